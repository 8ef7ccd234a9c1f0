/*
 * Drives the speech player under Robolectric against the engine and checks its output, state codes
 * and completion broadcast. A shadow audio listener collects every byte written to the track,
 * along with its sample rate. Each test compares those bytes with the PCM the engine makes for the
 * same text when called directly. Two latches let a progress callback hold the engine mid-text, so
 * tests can pause, stop, change mode or set volume while speaking is under way. File mode, WAV
 * output and the demo text source are checked as well.
 */
package com.velvalia.synthesis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioTrack;

import com.velvalia.ejtts.TTSEngine;
import com.velvalia.ejtts.e;
import com.velvalia.ejtts.j;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TtsPlayerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Holds every PCM byte the shadow audio track receives, in write order.
	 */
	private final ByteArrayOutputStream played = new ByteArrayOutputStream();
	/**
	 * Volatile because the audio listener can run on a thread other than the test's.
	 */
	private volatile int playedRate;
	/**
	 * held opens when the engine reaches the hold point, and go is opened by the test to let the
	 * engine continue.
	 */
	private final CountDownLatch held = new CountDownLatch(1);
	private final CountDownLatch go = new CountDownLatch(1);
	private TtsPlayer tts;
	private long s;

	/** Progress callback that holds the engine before its third character until go opens. */
	private final e hold = (session, index) -> {
		if (index == 2) {
			held.countDown();
			try {
				// The 5-second limit keeps a test that never opens go from leaving the engine
				// thread stuck.
				go.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException x) {
			}
		}
		return 0;
	};

	@Before
	public void open() throws Exception {
		// Registered before the player is built, so every track write in the test is recorded.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			played.write(data, 0, data.length);
			playedRate = format.getSampleRate();
		});
		tts = new TtsPlayer(RuntimeEnvironment.getApplication());
		j params = new j();
		// initEngine must return 0 here, since every test depends on the session value read from
		// params next.
		assertEquals(0, tts.initEngine(tmp.newFile("voice.dat").getPath(), "ENLIB", "EMLIB", params));
		s = params.a;
	}

	/** The PCM the engine makes for text. */
	private byte[] enginePcm(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Sends the engine's output straight into a buffer, bypassing the player, to get the
		// reference PCM. This replaces the session's output callback, so tests call it only after
		// the player's run has ended.
		TTSEngine.jtTTSSetOutputVoiceCB(s, (session, data, len) -> {
			out.write(data.a, 0, (int) len);
			return 0;
		});
		TextInput input = new TextInput();
		input.setText(text);
		TTSEngine.jtTTSSetInputTextCB(s, input);
		TTSEngine.jtTTSSynthesize(s);
		return out.toByteArray();
	}

	private byte[] playedStart(int length) {
		// Arrays.copyOf pads with zero bytes when fewer than length bytes were played.
		return Arrays.copyOf(played.toByteArray(), length);
	}

	private List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	private void awaitBroadcast() throws InterruptedException {
		// Polls up to 500 times at 10 ms, about 5 seconds in all.
		for (int i = 0; i < 500 && broadcasts().isEmpty(); i++)
			Thread.sleep(10);
		assertFalse("no completion broadcast", broadcasts().isEmpty());
		assertEquals("com.velvalia.action.OnTTSCompleteBroadcast", broadcasts().get(0).getAction());
	}

	private int state() {
		j out = new j();
		tts.queryStatus(out, s);
		// The tests read 1 after speaking ends, 3 while the engine is held in stream mode, and 4
		// while paused.
		return (int) out.a;
	}

	private AudioTrack track() {
		// Reads the player's private track field by reflection, so tests can check its play state
		// and volume.
		return ReflectionHelpers.getField(tts.getOutputBuffer(), "track");
	}

	/** Starts speaking in stream mode; waits till the engine is held and the player has begun. */
	private void speakHeld(String text) throws InterruptedException {
		tts.setProgressCallback(hold, s);
		tts.setPlayMode(TtsPlayer.MODE_STREAM);
		// Stream mode returns 0 before the text is spoken, so the test waits on held rather than
		// on speak.
		assertEquals(0, tts.speak(text, null, s));
		assertTrue(held.await(5, TimeUnit.SECONDS));
		for (int i = 0; i < 500 && played.size() == 0; i++)
			Thread.sleep(10);
	}

	@Test
	public void openSetsParamsAndCloses() throws Exception {
		// Parameter 7 set to 2 reads back as 2, and the file-mode test below relies on that value
		// giving 8 kHz, 16-bit output.
		assertEquals(0, tts.updateParam(7, 2, s));
		j value = new j();
		assertEquals(0, tts.queryParam(7, value, s));
		assertEquals(2, value.a);
		assertEquals(0, tts.setTextParam(tmp.newFile("back.wav").getPath(), s));
		// After the first stop the engine no longer answers for this session, and a second stop
		// returns 5.
		assertEquals(0, tts.stopEngine(s));
		assertNotEquals(0, TTSEngine.jtTTSGetParam(s, 7, value));
		assertEquals(5, tts.stopEngine(s));

		// A player built without a context fails to open a missing file and leaves getParams null.
		TtsPlayer missing = new TtsPlayer();
		assertNotEquals(0, missing.initEngine(new File(tmp.getRoot(), "none.dat").getPath(), "ENLIB", "EMLIB", new j()));
		assertNull(missing.getParams());
	}

	@Test
	public void speakInFileModeBlocksTillPlayedAndBroadcasts() throws Exception {
		tts.updateParam(7, 2, s); // 8 kHz, 16 bit
		assertEquals(0, tts.speak("hello", null, s));
		// In file mode speak returns only after the audio has been written, so the rate is already
		// recorded and the state is 1.
		assertEquals(8000, playedRate);
		assertEquals(1, state());
		awaitBroadcast();
		assertArrayEquals(enginePcm("hello"), playedStart(enginePcm("hello").length));
	}

	@Test
	public void speakInStreamModeReturnsAtOnceAndFinishesInBackground() throws Exception {
		speakHeld("stream");
		// While the engine is held the state is 3, and no broadcast has come because speaking has
		// not ended.
		assertEquals(3, state());
		assertTrue(broadcasts().isEmpty());
		go.countDown();
		awaitBroadcast();
		assertArrayEquals(enginePcm("stream"), playedStart(enginePcm("stream").length));
	}

	@Test
	public void pauseHoldsOutputTillResume() throws Exception {
		speakHeld("pause me");
		assertEquals(0, tts.pauseEngine(s));
		assertEquals(4, state());
		// A second pause while already paused is refused with 52.
		assertEquals(52, tts.pauseEngine(s));
		go.countDown();
		// Opening go lets synthesis run on while paused, yet after 700 ms there is still no
		// broadcast and the track stays paused.
		Thread.sleep(700);
		assertTrue(broadcasts().isEmpty());
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, track().getPlayState());
		assertEquals(0, tts.resumeEngine(s));
		awaitBroadcast();
		assertArrayEquals(enginePcm("pause me"), playedStart(enginePcm("pause me").length));
	}

	@Test
	public void pauseRightAfterStreamSpeakHoldsTillResume() throws Exception {
		tts.setPlayMode(TtsPlayer.MODE_STREAM);
		assertEquals(0, tts.speak("at once", null, s));
		// Pausing at once, before any hold point, checks that the pause still takes effect on a
		// run that has only just begun.
		assertEquals(0, tts.pauseEngine(s));
		Thread.sleep(700);
		assertEquals(4, state());
		assertTrue(broadcasts().isEmpty());
		assertEquals(0, tts.resumeEngine(s));
		awaitBroadcast();
		assertArrayEquals(enginePcm("at once"), playedStart(enginePcm("at once").length));
	}

	@Test
	public void stopWhilePausedIsBusyAndSpeakingEnds() throws Exception {
		speakHeld("close me");
		assertEquals(0, tts.pauseEngine(s));
		// Stop is refused as busy while paused; the run then resumes, ends normally, and only
		// after that does stop succeed.
		assertEquals(TtsPlayer.STATUS_BUSY, tts.stopEngine(s));
		go.countDown();
		assertEquals(0, tts.resumeEngine(s));
		awaitBroadcast();
		assertEquals(1, state());
		assertEquals(0, tts.stopEngine(s));
	}

	@Test
	public void stopWhilePausedInSingleModeWaitsTillEnded() throws Exception {
		speakHeld("halt me");
		assertEquals(0, tts.pauseEngine(s));
		go.countDown();
		// After this mode change the state is already 1 and stop succeeds, while the run's
		// completion broadcast still arrives.
		assertEquals(0, tts.setParam(1, s)); // MODE_SINGLE
		assertEquals(1, state());
		assertEquals(0, tts.stopEngine(s));
		awaitBroadcast();
	}

	@Test
	public void stopDropsTheQueuedAudio() throws Exception {
		CountDownLatch writing = new CountDownLatch(1), free = new CountDownLatch(1);
		int[] firstWrite = new int[1];
		// firstWrite records only the size of the first write; the final checks use it to split
		// real audio from the silence that follows.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> { // a full track: the first write waits
			if (writing.getCount() > 0)
				firstWrite[0] = data.length;
			writing.countDown();
			try {
				free.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException x) {
			}
		});
		// Character 1 waits until the first write has begun, and character 3 holds the engine, so
		// later audio is still queued when the mode changes.
		tts.setProgressCallback((session, index) -> { // characters 1 and 2 queue behind that write
			try {
				if (index == 1)
					writing.await(5, TimeUnit.SECONDS);
				if (index == 3) {
					held.countDown();
					go.await(5, TimeUnit.SECONDS);
				}
			} catch (InterruptedException x) {
			}
			return 0;
		}, s);
		tts.setPlayMode(TtsPlayer.MODE_STREAM);
		assertEquals(0, tts.speak("queued", null, s));
		assertTrue(held.await(5, TimeUnit.SECONDS));
		// Mode 0 is set while audio waits in the queue, and that queued audio is expected never to
		// be played.
		assertEquals(0, tts.setParam(0, s)); // MODE_NORMAL
		go.countDown();
		free.countDown();
		awaitBroadcast();
		assertEquals(1, state());
		byte[] all = played.toByteArray();
		// Only the first write matches the engine's output for the first three characters;
		// everything after it must be zero bytes.
		assertArrayEquals(Arrays.copyOf(enginePcm("que"), firstWrite[0]), playedStart(firstWrite[0]));
		assertArrayEquals(new byte[all.length - firstWrite[0]], Arrays.copyOfRange(all, firstWrite[0], all.length)); // only silence
	}

	@Test
	public void demoTextIsSpokenAgainOnALaterRun() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TTSEngine.jtTTSSetOutputVoiceCB(s, (session, data, len) -> {
			out.write(data.a, 0, (int) len);
			return 0;
		});
		int[] sizes = new int[2];
		for (int run = 0; run < 2; run++) { // each FileSynthesisDemo run hands the engine a new DemoTextSource
			TTSEngine.jtTTSSetInputTextCB(s, new DemoTextSource());
			TTSEngine.jtTTSSynthesize(s);
			sizes[run] = out.size();
		}
		assertTrue(sizes[0] > 0);
		// The second run adds as many bytes as the first, so a fresh DemoTextSource gives its full
		// text again.
		assertEquals(2 * sizes[0], sizes[1]);
	}

	@Test
	public void stopEndsSpeakingAndBusyWhileRunning() throws Exception {
		speakHeld("stop me");
		// While the held run is in progress, both a new speak and stop are refused as busy.
		assertEquals(TtsPlayer.STATUS_BUSY, tts.speak("other", null, s));
		assertEquals(TtsPlayer.STATUS_BUSY, tts.stopEngine(s));
		// Normal mode lets the run end once released, after which the state is 1 and a file-mode
		// speak works again.
		assertEquals(0, tts.setParam(0, s)); // MODE_NORMAL
		go.countDown();
		awaitBroadcast();
		assertEquals(1, state());
		tts.setPlayMode(TtsPlayer.MODE_FILE);
		assertEquals(0, tts.speak("again", null, s));
		assertEquals(1, state());
	}

	@Test
	public void synthesizeTextWritesWavOfTheText() throws Exception {
		tts.updateParam(7, 1, s); // 8 kHz, 8 bit
		tts.speak("first", null, s);
		File wav = new File(tmp.getRoot(), "out.wav");
		// A session that has already played is reused here, and synthesizeText writes the text to
		// a WAV file instead of playing it.
		assertEquals(0, tts.synthesizeText("wav text", wav.getPath(), s));
		byte[] file = Files.readAllBytes(wav.toPath());
		byte[] pcm = enginePcm("wav text");
		ByteBuffer h = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(file, 0, 4, "US-ASCII"));
		// The RIFF size is 36 plus the data length, because the header is 44 bytes and the first 8
		// are not counted; 1000 PCM bytes would give 1036.
		assertEquals(36 + pcm.length, h.getInt(4));
		assertEquals("WAVEfmt ", new String(file, 8, 8, "US-ASCII"));
		// At 8 kHz and 8 bits both the sample rate and the byte rate are 8000, and a byte rate
		// equal to the rate means one channel.
		assertEquals(8000, h.getInt(24));
		assertEquals(8000, h.getInt(28));
		assertEquals(8, h.getShort(34));
		// The data size at offset 40 equals the PCM length, and the samples follow from offset 44.
		assertEquals(pcm.length, h.getInt(40));
		assertArrayEquals(pcm, Arrays.copyOfRange(file, 44, file.length));
		assertEquals(3, tts.synthesizeText(null, wav.getPath(), s));
	}

	@Test
	public void volumeOffAndOn() throws Exception {
		tts.setVolumeEnabled(false); // no player yet: kept for the next speak
		speakHeld("volume");
		// Volume off puts the track at 0.00001 rather than 0, and enabling it restores the
		// maximum; setMuted on the output buffer switches between the same two levels.
		assertEquals(0.00001f, (float) ReflectionHelpers.getField(track(), "mLeftVolume"), 0f);
		tts.setVolumeEnabled(true);
		assertEquals(AudioTrack.getMaxVolume(), (float) ReflectionHelpers.getField(track(), "mLeftVolume"), 0f);
		tts.getOutputBuffer().setMuted(true);
		assertEquals(0.00001f, (float) ReflectionHelpers.getField(track(), "mLeftVolume"), 0f);
		tts.getOutputBuffer().setMuted(false);
		assertEquals(AudioTrack.getMaxVolume(), (float) ReflectionHelpers.getField(track(), "mLeftVolume"), 0f);
		go.countDown();
		awaitBroadcast();
	}
}
