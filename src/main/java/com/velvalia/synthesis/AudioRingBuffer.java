/*
 * A fixed-size circular byte queue that carries PCM data from a producer thread to a consumer
 * thread, with both sides coordinated through this object's monitor. allocate sizes the array, and
 * start resets the positions and sets running; neither write nor read does anything until start
 * has run. write copies data in and blocks in wait when the queue is full, until a read drains it
 * to half capacity or stop clears running. read never blocks: it returns what is queued or a
 * negative status code. copyIn and copyOut wrap at capacity and adjust available, and are called
 * from inside the synchronized read and write.
 */
package com.velvalia.synthesis;

/**
 * 一个用于生产者与消费者之间进行通讯缓冲队列
 * 
 */
public class AudioRingBuffer {

	public static final int RESULT_OK = 0;

	public static final int RESULT_END = -1;

	public static final int RESULT_ABORTED = -2;

	public static final int RESULT_PAUSED = -3;

	public static final int RESULT_NOT_STARTED = -4;

	public final int WAIT_NONE = 0;

	public final int WAIT_WRITER = 1; // <! 写入线程的阻塞状态

	public final int WAIT_READER = 2; // <! 读取线程的阻塞状态

	public final int FLAG_CLEAR = 0;

	public final int FLAG_SET = 1;

	private byte[] buffer = null;

	private int capacity = 0;

	/**
	 * Number of queued bytes; writePos equals readPos both when the queue is empty and when it is
	 * full, so only this count tells the two apart.
	 */
	private int available = 0;
	
	private int writePos = 0;

	private int readPos = 0;

	private int running = 0;

	/**
	 * Records which side is blocked in wait, so the other side knows when a notifyAll is due.
	 */
	private int waitState = WAIT_NONE;

	private int paused = 0;

	public AudioRingBuffer() {

	}

	public int getAvailable() {
		return available;
	}
	
	public int getCapacity() {
		return capacity;
	}
	
	/**
	 * Discards any queued data but leaves running unchanged, so start is still needed before reads
	 * and writes succeed.
	 */
	public int allocate(int size) {
		capacity = size;
		available = 0;
		buffer = new byte[size];
		
		readPos = 0;
		writePos = 0;
		
		waitState = WAIT_NONE;
		paused = FLAG_CLEAR;
		
		return 0;
	}

	/**
	 * Unlike stop, this notifies even when no wait state was recorded, which also wakes a thread
	 * in waitDrained.
	 */
	public synchronized int finish() {
		
		stop();
		
		this.notifyAll();
		
		return 0;
	}

	
	public int signalDone() {
		return 0;
	}
	
	public synchronized int start() {

		available = 0;

		readPos = 0;
		writePos = 0;

		running = FLAG_SET;

		return 0;
	}

	/**
	 * Wakes a blocked writer or reader; the writer then sees running cleared and returns
	 * RESULT_NOT_STARTED.
	 */
	public synchronized int stop() {
		
		if (FLAG_SET == running) {
			
			running = FLAG_CLEAR;

			if (WAIT_NONE != waitState) {
				waitState = WAIT_NONE;
				this.notifyAll();
			}
		}
		
		return 0;
	}

	public synchronized int pause() {

		if (FLAG_SET == running) {
			paused = FLAG_SET;
		}
		return 0;
	}

	public synchronized int resume() {

		if (FLAG_SET == running) {
			paused = FLAG_CLEAR;
		}

		return 0;
	}

	// 读取 len 大小的数据到缓存去
	public synchronized int read(byte[] buffer, int len) {

		int result;

		if (running == FLAG_SET) {

			if (paused == FLAG_CLEAR) {

				// Enough is queued for the whole request. Example: capacity 16384, available
				// 10000, len 4096 returns 4096 and leaves 5904, which is at most 8192, so a
				// waiting writer is released.
				if (available > len) {
					
					copyOut(buffer, len);
					
					// The writer is woken only once half the capacity is free, not after every
					// small read.
					if (WAIT_WRITER == waitState && available <= capacity/2) {
						waitState = WAIT_NONE;
						this.notifyAll();
					}
					
					result = len;
					
				} else if (available <= 0) {

					// An empty queue is reported as RESULT_END even while running; a thread in
					// waitDrained is woken because everything written has been consumed.
					if (WAIT_READER == waitState) {
						waitState = WAIT_NONE;
						this.notifyAll();
					}
					
					result = RESULT_END;
					
				} else {

					// Partial read: the caller gets fewer bytes than it asked for, exactly the
					// amount that was queued.
					result = available;

					copyOut(buffer, available);
					
					if (WAIT_WRITER == waitState && available <= capacity/2) {
						waitState = WAIT_NONE;
						this.notifyAll();
					}
				}
			} else {
				result = RESULT_PAUSED;
			}
		} else {
			result = RESULT_NOT_STARTED;
		}

		return result;
	}

	// 把数据写入到队列中
	public synchronized int write(byte[] buffer, int len) {

		int result;
		
		if (running == FLAG_SET) {
			
			result = RESULT_OK;

			byte[] buf = buffer;
			int size = len;
			
			// Fills whatever space is free, then waits. The remainder is copied into a new array
			// so that copyIn always reads from index 0. Example: capacity 16384, available 16000,
			// len 4096 copies 384 bytes, keeps 3712 and waits.
			while (size > 0) {
				int left = capacity - available;
				if (left < size) {
					if (left > 0) {
						copyIn(buf, left);
						size -= left;
						byte[] buf2 = new byte[size];
						System.arraycopy(buf, left, buf2, 0, size);
						buf = buf2;
					}

					waitState = WAIT_WRITER;

					try {
						// Waits with no timeout; only read, stop or finish calling notifyAll can
						// wake it, and an interrupt is printed and the loop continues.
						this.wait();
					} catch (InterruptedException x) {
						x.printStackTrace();
					}

					if (FLAG_CLEAR == running) {
						result = RESULT_NOT_STARTED;
						break;
					}

				} else {
					copyIn(buf, size);
					size = 0;
					break;
				}
			}

		} else {
			result = RESULT_NOT_STARTED;
		}
		
		return result;
	}

	/**
	 * Returns after the next notifyAll, whether it comes from read finding the queue empty or from
	 * stop or finish.
	 */
	public synchronized int waitDrained() {

		if (running == FLAG_SET) {
			
			waitState = WAIT_READER;
			
			try {
				this.wait();
			} catch (InterruptedException x) {
				
			}
		}
		
		return 0;
	}
	
	
	public int copyOut(byte[] out, int size) {

		// The data crosses the end of the array, so it is copied in two pieces: first up to
		// capacity, then from index 0.
		if (readPos + size > capacity) {

			int n = capacity - readPos;

			System.arraycopy(buffer, readPos, out, 0, n);
			System.arraycopy(buffer, 0,       out, n, size - n);

		} else { 
			System.arraycopy(buffer, readPos, out, 0, size);
		}

		// The modulo keeps the position within 0 to capacity-1; a read that ends exactly at
		// capacity sets it back to 0.
		readPos = (readPos + size) % capacity;

		available -= size;
		
		return 0;
	}

	public int copyIn(byte[] in, int size) {
		
		if (writePos + size > capacity) {
			
			int n = capacity - writePos;
			
			System.arraycopy(in, 0,       buffer, writePos, n);
			System.arraycopy(in, n,       buffer, 0,        size-n);
		
		} else {
			System.arraycopy(in, 0, buffer, writePos, size);
		}
		
		writePos = (writePos + size) % capacity;

		available += size;

		return 0;
	}

}
