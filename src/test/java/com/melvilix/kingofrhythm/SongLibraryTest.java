/*
 * Checks the song list fed from the media store: the scan button's rescan and reload, a platform
 * that refuses the rescan broadcast, picking a listed song, and setting the picked song as the
 * ringtone through handler message 11. The songs are real files written to external storage, so
 * their store rows come from scanning those files.
 */
package com.melvilix.kingofrhythm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilix.kingofrhythm.host.Launcher;
import com.melvilix.kingofrhythm.objects.GameSaveData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SongLibraryTest {
	@Rule
	public Launcher launcher = new Launcher();
	private GameActivity activity;
	private ListView songs;

	private void start() throws Exception {
		activity = launcher.start().get();
		songs = (ListView) activity.findViewById(R.id.musicListView);
	}

	/**
	 * An .mp3 in the external storage folder, with an ID3v1 tag when a title is given.
	 */
	private static File song(String name, String title, String artist) throws Exception {
		// The ID3v1 tag takes the last 128 bytes, so in a 400-byte file it starts at 400 - 128 =
		// 272. TAG and the title are written from there, and the artist field starts 33 bytes into
		// the tag, at 305.
		byte[] data = new byte[400];
		if (title != null) {
			// The title must fit the tag's 30-byte field; with a null title the file stays
			// untagged and artist is not read.
			System.arraycopy(("TAG" + title).getBytes(StandardCharsets.ISO_8859_1), 0, data, 272, 3 + title.length());
			System.arraycopy(artist.getBytes(StandardCharsets.ISO_8859_1), 0, data, 305, artist.length());
		}
		File file = new File(Environment.getExternalStorageDirectory(), name);
		// Creates the storage folder when the test environment does not have it.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	private String row(int position) {
		View row = songs.getAdapter().getView(position, null, songs);
		return ((TextView) row.findViewById(R.id.musicTitle)).getText() + " / " + ((TextView) row.findViewById(R.id.musicArtist)).getText();
	}

	/**
	 * Counts the registered ScanSdReceiver instances, so a test can check that a scan registers
	 * exactly one and unregisters it when done.
	 */
	private long scanReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(wrapper -> wrapper.broadcastReceiver instanceof GameActivity.ScanSdReceiver).count();
	}

	@Test
	public void scanDisablesTheListWhileTheScannerRunsThenReloadsIt() throws Exception {
		start();
		song("plain.mp3", null, null);
		View scan = activity.findViewById(R.id.scanmedia);
		// A second click during a scan must not register a second receiver, and the list stays
		// disabled until the scan ends.
		scan.performClick();
		scan.performClick();
		assertFalse(songs.isEnabled());
		assertEquals(1, scanReceivers());
		// Running the main looper lets the scan finish: the progress dialog has been shown and
		// closed, and the list is enabled again and reloaded with the one song.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Scanning Sdcard...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(songs.isEnabled());
		assertEquals(1, songs.getAdapter().getCount());
		assertEquals(0, scanReceivers());
	}

	/**
	 * A platform that forbids apps to send the rescan broadcast.
	 */
	@Implements(className = "android.app.ContextImpl")
	public static class ForbiddenRescan extends ShadowContextImpl {
		@Implementation
		@Override
		protected void sendBroadcast(Intent intent) {
			// Every broadcast sent from a context fails here with a permission denial.
			throw new SecurityException("Permission Denial: not allowed to send broadcast " + intent.getAction());
		}
	}

	@Test
	@Config(shadows = ForbiddenRescan.class)
	public void aForbiddenRescanLeavesNoReceiverAndScanStillAnswers() throws Exception {
		start();
		View scan = activity.findViewById(R.id.scanmedia);
		scan.performClick();
		// When the broadcast is refused, the scan answers with a toast and must leave no receiver
		// registered, the list enabled and refreshing cleared.
		assertEquals("Please insert the sdcard.", ShadowToast.getTextOfLatestToast());
		assertTrue(songs.isEnabled());
		assertEquals(0, scanReceivers());
		assertFalse(activity.refreshing);
	}

	@Test
	public void mediaLibraryListsScannedSongsAndAClickPicksOne() throws Exception {
		start();
		File tagged = song("a.mp3", "Tagged Title", "Some Artist");
		song("plain.mp3", null, null);
		// A standard score of 77 is saved under the /mnt key before the pick, so the test can show
		// that the pick reads it.
		activity.getSharedPreferences("MHGameSaveData", 0).edit().putInt("MHStd_/mnt" + tagged.getPath(), 77).commit();
		activity.findViewById(R.id.scanmedia).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, songs.getAdapter().getCount());
		assertEquals("Tagged Title / Some Artist", row(0));
		// A song without tags shows its file name without the extension, and its artist shows as
		// <unknown>.
		assertEquals("plain / <unknown>", row(1));

		GameGlobal.handler.sendEmptyMessage(6);
		launcher.settle();
		// Cleared first, so the check below proves that the click set it.
		GameGlobal.definedChanged = false;
		songs.performItemClick(null, 0, 0);
		assertEquals("/mnt" + tagged.getPath(), GameSaveData.definedMusic);
		assertEquals(77, GameSaveData.definedStdScore);
		assertEquals(0, GameSaveData.definedHardScore);
		assertTrue(GameGlobal.fileChoosen);
		assertTrue(GameGlobal.definedChanged);
		assertEquals(View.GONE, activity.selectView.getVisibility());
	}

	/**
	 * The song's row id, and whether it is flagged as a ringtone.
	 */
	private long[] storeRow(String path) {
		// The path must already have a row, because the result of moveToFirst is not checked. The
		// third element is the row count.
		Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_RINGTONE }, "_data=?", new String[] { path }, null);
		cursor.moveToFirst();
		long[] row = { cursor.getLong(0), cursor.getLong(1), cursor.getCount() };
		cursor.close();
		return row;
	}

	private void setRingtone(String expectedToast) throws Exception {
		GameGlobal.handler.sendEmptyMessage(11);
		launcher.settle();
		assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ringtoneUpdatesTheSongsRowOrInsertsOne() throws Exception {
		start();
		// With no song picked yet, setting a ringtone fails.
		setRingtone("Ringtone set failed. >_<");

		File scanned = song("a.mp3", null, null);
		activity.findViewById(R.id.scanmedia).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		long id = storeRow(scanned.getPath())[0];
		songs.performItemClick(null, 0, 0);
		setRingtone("Ringtone set successfully!");
		// A scanned song keeps its row id and gets its ringtone flag set, and the default ringtone
		// points to that row's URI.
		assertEquals(id, storeRow(scanned.getPath())[0]);
		assertEquals(1, storeRow(scanned.getPath())[1]);
		assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id),
				RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_RINGTONE));

		// A path the store has never seen gets a new row inserted, flagged as a ringtone and made
		// the default ringtone.
		activity.gCustomFilePath = "/sdcard/other.mp3";
		activity.gCustomFileName = "other";
		setRingtone("Ringtone set successfully!");
		long[] inserted = storeRow("/sdcard/other.mp3");
		assertEquals(1, inserted[1]);
		assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, inserted[0]),
				RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_RINGTONE));
	}
}
