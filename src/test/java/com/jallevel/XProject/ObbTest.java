/*
 * Tests the expansion file's handling under Robolectric: the size check, the download start and
 * its messages to Unity, the alarm that restarts the download service, unzipping the assets out of
 * the file with progress and resume, reading an unzipped data file, and the path rules. writeObb
 * builds a zip of ENTRIES padded to a chosen size, bytes() gives each entry's content, and sent()
 * pulls the messages of one callback type out of those recorded by UnityPlayer. Resume index,
 * unzip flag, downloader stub and sent messages are static, so resetStatics runs before and after
 * each test.
 */
package com.jallevel.XProject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObbTest {

	/**
	 * Package name that every expected path is built from.
	 */
	private static final String PKG = "com.bladewingsid.lorbevio";
	/**
	 * Three entries at one, two and three folders below assets.
	 */
	private static final String[] ENTRIES = {"assets/a.txt", "assets/data/b.bin", "assets/data/deep/c.txt"};

	@Before
	@After
	public void resetStatics() throws Exception {
		// Restores mounted storage, which pathAndNameRules changes, and clears the statics the
		// other tests set.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setStatic(MainActivity.class, "mDownloaderClientStub", null);
		setStatic(UnityPlayerActivity.class, "mOnUnzipOBB", false);
		ObbFileManager.mobbEntryStartIndex = 0;
		UnityPlayer.clearSentMessages();
	}

	@Test
	public void checkFollowsTheFileAndAFileInPlaceNeedsNoDownload() throws Exception {
		MainActivity game = Game.start(true);
		assertFalse(game.obbIsOBBExist());
		// A file one byte short of OBBByteSize counts as missing; one of the full size counts as
		// present.
		writeObb(game.GetOBBFileFullPath(), ObbFileManager.OBBByteSize() - 1);
		assertFalse(game.obbIsOBBExist());
		writeObb(game.GetOBBFileFullPath(), ObbFileManager.OBBByteSize());
		assertTrue(game.obbIsOBBExist());

		game.obbDownloadOBB();
		Game.settle();
		// A file in place starts no component service and sends no download messages.
		for (Intent started : shadowOf(Game.app()).getAllStartedServices()) {
			assertNull(started.getComponent());
		}
		assertTrue(sent("obbDownloadStateChanged").isEmpty() && sent("obbDownloadProgress").isEmpty());
	}

	@Test
	public void downloadReportsTheLicenceRefusalToUnity() throws Exception {
		MainActivity game = Game.start(true);
		game.obbDownloadOBB();
		Game.settle();
		// the download service started; the activity connects to it when it comes back to the front
		Game.controller.pause().resume();
		Game.settle();
		assertEquals("[STATE_FETCHING_URL, STATE_FAILED_UNLICENSED]", sent("obbDownloadStateChanged").toString());
		// The refusal arrives as code -2 with data 11.
		assertEquals("[-2 11]", sent("obbDownloadProgress").toString());
	}

	@Test
	public void alarmRestartsTheDownloadServiceOnlyWhileTheFileIsMissing() throws Exception {
		Intent alarm = new Intent(Game.app(), SampleAlarmReceiver.class);
		// With the file missing the alarm starts SampleDownloaderService; after the file is
		// written the same alarm starts nothing.
		Game.app().sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SampleDownloaderService.class.getName(),
				shadowOf(Game.app()).getNextStartedService().getComponent().getClassName());
		writeObb(ObbFileManager.OBBPath(Game.app()), ObbFileManager.OBBByteSize());
		Game.app().sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(Game.app()).getNextStartedService());
	}

	@Test
	public void unzipWritesEachAssetAndReportsProgressTo100() throws Exception {
		MainActivity game = Game.start(true);
		writeObb(game.GetOBBFileFullPath(), ObbFileManager.OBBByteSize());
		game.obbUnzipObbFile();
		// The unzip runs on a thread named UnzipOBBThread; joining it waits for the copy to end.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("UnzipOBBThread".equals(t.getName())) {
				t.join(20000);
			}
		}
		Game.settle();
		for (String name : ENTRIES) {
			// An entry's output is its folder from GetDataFilePathFromObb joined with its file
			// name.
			File out = new File(ObbFileManager.GetDataFilePathFromObb(name, PKG) + ObbFileManager.GetDataFileNameFromOBB(name));
			assertArrayEquals(name, bytes(name), Files.readAllBytes(out.toPath()));
		}
		List<String> progress = sent("obbUnzipProgress");
		assertEquals(ENTRIES.length, progress.size());
		// The third message reports 3 of 3 entries at 100 percent, with code 1.
		assertEquals("1 {\"OverallProgress\":3,\"OverallTotal\":3,\"DownloadPercent\":100}", progress.get(2));
	}

	@Test
	public void aSecondUnzipCallWhileTheFirstRunsStartsNoSecondCopy() throws Exception {
		MainActivity game = Game.start(true);
		writeObb(game.GetOBBFileFullPath(), ObbFileManager.OBBByteSize());
		List<Thread> unzips = new ArrayList<Thread>();
		// while the game is busy the unzip's first progress message waits, so the unzip still runs
		Field busy = UnityPlayer.class.getDeclaredField("messages");
		busy.setAccessible(true);
		// Both calls and the thread count happen while the lock is held, so the first unzip is
		// still running when the second call comes.
		synchronized (busy.get(null)) {
			game.obbUnzipObbFile();
			game.obbUnzipObbFile();
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if ("UnzipOBBThread".equals(t.getName())) {
					unzips.add(t);
				}
			}
		}
		// Only one UnzipOBBThread exists.
		assertEquals(1, unzips.size());
		unzips.get(0).join(20000);
		Game.settle();
		assertEquals(ENTRIES.length, sent("obbUnzipProgress").size());
	}

	@Test
	public void aFileThatCannotBeWrittenStopsTheUnzipAndTheResumeWritesIt() throws Exception {
		// Size 0 means no padding: the file is the bare zip.
		writeObb(ObbFileManager.OBBPath(Game.app()), 0);
		// a file stands where the entries' folder "data" goes, so b.bin cannot be written
		File blocker = new File(ObbFileManager.GetDataFilePathFromObb(ENTRIES[1], PKG));
		blocker.getParentFile().mkdirs();
		Files.write(blocker.toPath(), new byte[1]);
		List<Integer> counts = new ArrayList<Integer>();
		ObbFileManager.copyFileFromObbZip(Game.app(), PKG, (stage, percent, count, total) -> counts.add(count));
		// The copy stops after a.txt, reports one count and keeps 1 as the index to resume from.
		assertEquals("[1]", counts.toString());
		assertEquals(1, ObbFileManager.mobbEntryStartIndex);

		assertTrue(blocker.delete());
		ObbFileManager.copyFileFromObbZip(Game.app(), PKG, (stage, percent, count, total) -> counts.add(count));
		// The second call resumes at b.bin, adding counts 2 and 3.
		assertEquals("[1, 2, 3]", counts.toString());
		assertArrayEquals(bytes(ENTRIES[1]), Files.readAllBytes(new File(blocker, "b.bin").toPath()));
	}

	@Test
	public void aDataFileReadsWholeWhereACharacterCrossesTheReadChunks() throws Exception {
		MainActivity game = Game.start(true);
		File file = new File(ObbFileManager.GetDataFilePathFromObb("assets/day.txt", PKG), "day.txt");
		file.getParentFile().mkdirs();
		// The two-byte UTF-8 é takes byte offsets 32767 and 32768, so it straddles a 32768-byte
		// boundary; the three-byte 中 follows.
		String text = "a".repeat(32767) + "\u00e9\u4e2d";
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		assertEquals(text, game.ReadDayDayString("day.txt"));
		assertEquals(text, game.ReadDayDayStringForPath(file.getPath(), ""));
	}

	@Test
	public void unzipResumesAfterTheEntriesAlreadyCopied() throws Exception {
		writeObb(ObbFileManager.OBBPath(Game.app()), 0);
		// Starting at index 2 copies only the third entry.
		ObbFileManager.mobbEntryStartIndex = 2;
		List<Integer> counts = new ArrayList<Integer>();
		ObbFileManager.copyFileFromObbZip(Game.app(), PKG, (stage, percent, count, total) -> counts.add(count));
		assertEquals("[3]", counts.toString());
		// The skipped first entry is never written.
		assertFalse(new File(ObbFileManager.GetDataFilePathFromObb(ENTRIES[0], PKG), "a.txt").exists());
	}

	@Test
	public void pathAndNameRules() {
		String ext = Environment.getExternalStorageDirectory().toString();
		// The expansion file is main.65.<package>.obb under Android/obb/<package>.
		assertEquals(ext + "/Android/obb/" + PKG + "/main.65." + PKG + ".obb", ObbFileManager.OBBPath(Game.app()));
		String files = ext + "/Android/data/" + PKG + "/files/";
		assertEquals(files + "ui/icons/", ObbFileManager.GetDataFilePathFromObb("assets/ui/icons/x.png", PKG));
		// A name with assets below its top folder lands in the files folder itself.
		assertEquals(files, ObbFileManager.GetDataFilePathFromObb("root/assets/top.txt", PKG));
		// A name with no assets folder gets an empty path, as does any name while storage is not
		// mounted.
		assertEquals("", ObbFileManager.GetDataFilePathFromObb("lib/x.so", PKG));
		assertEquals("x.png", ObbFileManager.GetDataFileNameFromOBB("assets/ui/icons/x.png"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("", ObbFileManager.GetDataFilePathFromObb("assets/ui/x.png", PKG));
	}

	/** The expansion zip at path, padded in front (a sparse hole) to size bytes when size is larger. */
	private static void writeObb(String path, long size) throws Exception {
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
			for (String name : ENTRIES) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(bytes(name));
			}
		}
		new File(path).getParentFile().mkdirs();
		try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
			// Truncating first drops an earlier file's contents, so the length ends up exactly
			// max(size, zip length).
			out.setLength(0);
			// The zip goes at the end; zip readers locate entries from the end of the file, so the
			// hole in front does not hide them.
			out.seek(Math.max(0, size - zipped.size()));
			out.write(zipped.toByteArray());
		}
	}

	private static byte[] bytes(String name) {
		// The text is repeated 40 times per character of the name; e.g. "assets/a.txt" has 12
		// characters, so 480 repeats.
		return ("bytes of " + name + "\n").repeat(name.length() * 40).getBytes(StandardCharsets.UTF_8);
	}

	/** "code data" of each message of that type sent to Unity (data alone for code 0). */
	private static List<String> sent(String type) throws Exception {
		List<String> out = new ArrayList<String>();
		for (String message : UnityPlayer.sentMessages()) {
			JSONObject json = new JSONObject(message);
			if (type.equals(json.getString("callbackType"))) {
				int code = json.getInt("code");
				// E.g. code -2 with data 11 gives "-2 11".
				out.add((code == 0 ? "" : code + " ") + json.getString("data"));
			}
		}
		return out;
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// The field is static, so set on null.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
