/*
 * Tests the ring buffer's state rules and blocking. A read before start reports not started, and a
 * read on an empty started buffer reports end. A writer larger than the buffer waits until a
 * reader drains it. Finally, finish wakes a blocked writer and refuses any later reads and writes.
 */
package com.velvalia.synthesis;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class AudioRingBufferTest {

	@Test
	public void handsBytesInOrderAcrossWrapAndMarksEnd() throws Exception {
		AudioRingBuffer rb = new AudioRingBuffer();
		rb.allocate(4);
		byte[] out = new byte[4];
		assertEquals(AudioRingBuffer.RESULT_NOT_STARTED, rb.read(out, 4));
		rb.start();
		assertEquals(AudioRingBuffer.RESULT_END, rb.read(out, 4));
		byte[] data = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
		// Starts at 99, so the assertion proves the writer thread really stored its result.
		int[] written = {99};
		Thread writer = new Thread(() -> written[0] = rb.write(data, data.length)); // blocks while full
		writer.start();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		// With only 4 bytes of room and 3-byte reads, the 10 bytes arrive over several partial
		// reads, so the writer must wait and wrap past the buffer end.
		while (got.size() < data.length) {
			int n = rb.read(out, 3);
			if (n > 0)
				got.write(out, 0, n);
		}
		writer.join(2000);
		assertEquals(AudioRingBuffer.RESULT_OK, written[0]);
		assertArrayEquals(data, got.toByteArray());
		assertEquals(AudioRingBuffer.RESULT_END, rb.read(out, 4));
	}

	@Test
	public void finishWakesBlockedWriterAndEndsReads() throws Exception {
		AudioRingBuffer rb = new AudioRingBuffer();
		rb.allocate(4);
		rb.start();
		int[] written = {99};
		Thread writer = new Thread(() -> written[0] = rb.write(new byte[6], 6));
		writer.start();
		// Polls until the writer is parked, since 6 bytes exceed the 4-byte buffer; only then does
		// finish test the wake-up.
		while (writer.getState() != Thread.State.WAITING)
			Thread.sleep(5);
		rb.finish();
		writer.join(2000);
		assertEquals(AudioRingBuffer.RESULT_NOT_STARTED, written[0]);
		assertEquals(AudioRingBuffer.RESULT_NOT_STARTED, rb.read(new byte[4], 4));
		assertEquals(AudioRingBuffer.RESULT_NOT_STARTED, rb.write(new byte[1], 1));
	}
}
