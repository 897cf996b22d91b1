/*
 * Drives MainActivity's static voice calls under Robolectric, with the microphone fed a square
 * wave through ShadowAudioRecord and speaker output counted through ShadowAudioTrack listeners.
 * record() feeds exactly SAMPLES samples, stops only once all of them were read, then waits for
 * recordFinished, so every recorded file has the same length. listen() tallies samples per
 * AudioTrack, which tells one player from another. The tests check file size and volume, that a
 * second start or play ends the first without reporting its end, and that calls with nothing
 * running or a missing file return and still finish. Recorder and player state is static and
 * carries over between tests, so the last test clears two GaussRecorderTool fields by reflection
 * first.
 */
package com.galranex.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import com.jallevel.XProject.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/** Voice messages as the game records and plays them through MainActivity's static methods. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {

	/**
	 * record feeds exactly this many samples, so the file always holds whole frames and its length
	 * is fixed.
	 */
	private static final int SAMPLES = 1600; // ten Speex frames of 160 samples

	/** Feeds the microphone a square wave of the given level, `limit` samples (endless if < 0). */
	private static AtomicInteger feed(final int limit, final int level) {
		// Counts samples handed to the recorder so far; tests poll it to learn when the recorder
		// has read what they need.
		final AtomicInteger fed = new AtomicInteger();
		ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buf, int off, int len, boolean blocking) {
				// With a limit, a read returns only what is left and then 0; e.g. limit 1600, 1500
				// already fed, len 320 gives n = 100.
				int n = limit < 0 ? len : Math.min(len, limit - fed.get());
				for (int i = 0; i < n; i++) {
					// The sign flips every ten samples, a square wave of period 20 at amplitude
					// level; indexing by the running total keeps the wave continuous across reads.
					buf[off + i] = (short) (((fed.get() + i) / 10) % 2 == 0 ? level : -level);
				}
				fed.addAndGet(n);
				return n;
			}
		});
		return fed;
	}

	private static void await(String what, BooleanSupplier done) throws InterruptedException {
		// Polls every 5 ms for up to 5 s and fails with the name of the awaited condition, so a
		// hung recorder or player fails the test rather than blocking it.
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	private static String record(int level) throws Exception {
		File file = new File(File.createTempFile("voice", ".spx").getPath());
		// Only a unique path is wanted; deleting the file leaves the recorder to create it.
		assertTrue(file.delete());
		AtomicInteger fed = feed(SAMPLES, level);
		MainActivity.startRecording(file.getPath());
		// Stopping only after every sample was read makes the file length exact.
		await("samples read", () -> fed.get() == SAMPLES);
		MainActivity.stopRecording();
		await("recordFinished", MainActivity::recordFinished);
		return file.getPath();
	}

	private static Map<AudioTrack, Integer> listen() {
		Map<AudioTrack, Integer> played = new ConcurrentHashMap<>(); // samples per speaker track
		// Each PCM sample is two bytes, so bytes.length / 2 counts samples; merge adds up every
		// write of the same track.
		ShadowAudioTrack.addAudioDataListener((t, bytes, fmt) -> played.merge(t, bytes.length / 2, Integer::sum));
		return played;
	}

	@Test
	public void recordsAndPlaysAVoiceMessage() throws Exception {
		String path = record(1000);
		// 1600 samples make 10 frames of 160; each frame takes 38 bytes plus one length byte, 10 ×
		// 39 = 390 bytes.
		assertEquals("ten frames of 38 bytes, each after its length byte", 10 * 39, new File(path).length());
		// Every sample has magnitude 1000, so the reported volume is 1000.
		assertEquals(1000.0, MainActivity.getVolume(), 0.001);

		Map<AudioTrack, Integer> played = listen();
		MainActivity.playRecording(path);
		await("playFinished", MainActivity::playFinished);
		// One track played the whole file: all ten frames, 1600 samples.
		assertEquals(1, played.size());
		assertEquals(SAMPLES, (int) played.values().iterator().next());
	}

	@Test
	public void secondRecordingStopsAndFinishesTheFirst() throws Exception {
		File first = File.createTempFile("voice", ".spx");
		// An endless feed means the first recording would never end by itself; only the second
		// start can end it.
		AtomicInteger fed = feed(-1, 600);
		MainActivity.startRecording(first.getPath());
		// More than SAMPLES read guarantees the first file already holds frames.
		await("samples read", () -> fed.get() > SAMPLES);
		MainActivity.startRecording(File.createTempFile("voice", ".spx").getPath());
		// the first file is complete and no longer written; its end does not count for the second
		long firstLength = first.length();
		assertTrue(firstLength > 0);
		assertFalse(MainActivity.recordFinished());
		Thread.sleep(100);
		// After 100 ms the length is unchanged, so nothing writes to the first file any more.
		assertEquals(firstLength, first.length());
		MainActivity.stopRecording();
		await("recordFinished", MainActivity::recordFinished);
	}

	@Test
	public void secondPlayStopsTheFirst() throws Exception {
		String path = record(700);
		final Map<AudioTrack, Integer> played = listen();
		final Map<AudioTrack, Thread> players = new ConcurrentHashMap<>();
		final CountDownLatch firstWrite = new CountDownLatch(1), secondWrite = new CountDownLatch(1);
		final CountDownLatch releaseFirst = new CountDownLatch(1), releaseSecond = new CountDownLatch(1);
		// each player is held inside its first write until the test lets it go
		ShadowAudioTrack.addAudioDataListener((t, bytes, fmt) -> {
			// Only a track's first write is held; later writes of the same track return at once.
			if (players.putIfAbsent(t, Thread.currentThread()) != null) {
				return;
			}
			// After putIfAbsent, a map of size one means this is the first track seen.
			boolean first = players.size() == 1;
			(first ? firstWrite : secondWrite).countDown();
			try {
				(first ? releaseFirst : releaseSecond).await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		MainActivity.playRecording(path);
		// The first player is now blocked inside its first write, so its thread is the only entry
		// in players.
		assertTrue(firstWrite.await(5, TimeUnit.SECONDS));
		Thread firstPlayer = players.values().iterator().next();
		MainActivity.playRecording(path);
		assertTrue(secondWrite.await(5, TimeUnit.SECONDS));

		// Let go, the first player sees it was stopped and its thread ends.
		releaseFirst.countDown();
		firstPlayer.join(5000);
		assertFalse(firstPlayer.isAlive());
		assertFalse("a stopped player must not report the end", MainActivity.playFinished());

		releaseSecond.countDown();
		await("playFinished", MainActivity::playFinished);
		assertEquals(2, played.size());
		int firstSamples = 0;
		for (Map.Entry<AudioTrack, Integer> e : played.entrySet()) {
			if (players.get(e.getKey()) == firstPlayer) {
				firstSamples = e.getValue();
			} else {
				assertEquals(SAMPLES, (int) e.getValue());
			}
		}
		// The first player got no further than the frame it was held in: one frame of 160 samples.
		assertEquals("the first stops after the frame it was playing", 160, firstSamples);
	}

	@Test
	public void stopBeforeRecordingCancelAndMissingFile() throws Exception {
		// nothing recorded or played yet: the calls do nothing
		for (String name : new String[] {"recorderInstance", "splayer"}) {
			// Nulling the static recorder and player puts the tool in the state of a fresh start.
			Field field = GaussRecorderTool.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		MainActivity.mRecordFinished = false;
		MainActivity.stopRecording();
		MainActivity.cancelRecording();
		MainActivity.stopPlayRecording();
		// With no recorder the volume reads 0.
		assertEquals(0.0, MainActivity.getVolume(), 0);
		assertFalse(MainActivity.recordFinished());

		// cancel ends a recording that would go on forever
		AtomicInteger fed = feed(-1, 500);
		MainActivity.startRecording(File.createTempFile("voice", ".spx").getPath());
		// Waiting for the first read makes sure the recording runs before it is cancelled.
		await("samples read", () -> fed.get() > 0);
		MainActivity.cancelRecording();
		await("recordFinished after cancel", MainActivity::recordFinished);

		// a missing file plays nothing and still ends, so the game's wait for playFinished ends
		Map<AudioTrack, Integer> played = listen();
		MainActivity.playRecording(new File("/nonexistent/voice.spx").getPath());
		await("playFinished", MainActivity::playFinished);
		// No track received any data.
		assertTrue(played.isEmpty());
	}
}
