/*
 * Checks the activity's handling of the state it shares with the game in GameGlobal: startup
 * reaching the main menu, the messages the game posts to its handler, the folder chooser, how
 * focus and the lifecycle start and stop the music, release on destroy, and the chooser's tab
 * backgrounds. Each test starts the activity through the Launcher rule and lets it settle before
 * checking views or GameGlobal.
 */
package com.melvilix.kingofrhythm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.melvilix.kingofrhythm.GameGlobal.GameScreens;
import com.melvilix.kingofrhythm.host.Launcher;
import com.melvilix.kingofrhythm.objects.GameSaveData;
import com.melvilix.kingofrhythm.objects.GameStaticContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	@Rule
	public Launcher launcher = new Launcher();
	/**
	 * The temporary folder sits under /tmp, so the folder chooser can reach it in two clicks:
	 * first /tmp, then the folder itself.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder(new File("/tmp"));

	@Test
	public void startReachesTheMainMenuAndEveryResumeLoadsAgain() throws Exception {
		ActivityController<GameActivity> controller = launcher.start();
		GameActivity activity = controller.get();
		View loadingView = activity.findViewById(R.id.loadingView);
		assertEquals(View.GONE, loadingView.getVisibility());
		assertEquals(View.GONE, activity.selectView.getVisibility());
		// The two chooser tabs are titled Songs and Folders, and the folder list is already filled
		// at start.
		assertEquals("Songs", ((TextView) activity.listWidget.findViewById(android.R.id.title)).getText().toString());
		assertEquals("Folders", ((TextView) activity.folderWidget.findViewById(android.R.id.title)).getText().toString());
		assertTrue(((ListView) activity.findViewById(R.id.fileListView)).getAdapter().getCount() > 0);
		assertEquals(GameScreens.MainMenuScreen, GameGlobal.gameScreen);
		assertEquals(GameGlobal.mainMenuScreen, Gdx.input.getInputProcessor());
		assertTrue(GameGlobal.mainMediaPlayer.isPlaying());

		// A resume sets showLoading, so the loading view stays visible until LooperGame's next
		// render loads the content and hides it.
		controller.pause().resume();
		assertEquals(View.VISIBLE, loadingView.getVisibility());
		launcher.settle();
		assertEquals(View.GONE, loadingView.getVisibility());
	}

	@Test
	public void messagesFromTheGame() throws Exception {
		ActivityController<GameActivity> controller = launcher.start();
		GameActivity activity = controller.get();
		// Message 0 is the one LooperGame sends when loading fails; it should show a dialog, and
		// the next resume dismisses that dialog.
		GameGlobal.handler.sendEmptyMessage(0);
		launcher.settle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		controller.pause().resume();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Message 1 should start an activity for the game's details URI, and message 6 should show
		// the chooser.
		GameGlobal.handler.sendEmptyMessage(1);
		GameGlobal.handler.sendEmptyMessage(6);
		launcher.settle();
		assertEquals("market://details?id=com.melvilix.kingofrhythm", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(View.VISIBLE, activity.selectView.getVisibility());
		// Messages 7 and 8 together leave the chooser hidden and the loading view shown; message 9
		// then hides the loading view.
		GameGlobal.handler.sendEmptyMessage(7);
		GameGlobal.handler.sendEmptyMessage(8);
		launcher.settle();
		assertEquals(View.GONE, activity.selectView.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingView).getVisibility());
		GameGlobal.handler.sendEmptyMessage(9);
		launcher.settle();
		assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
	}

	@Test
	public void folderTabListsFoldersThenSongsAndPicksOne() throws Exception {
		File sub = temp.newFolder("album");
		File song = temp.newFile("Song One.mp3");
		temp.newFile("notes.txt");
		GameActivity activity = launcher.start().get();
		ListView files = (ListView) activity.findViewById(R.id.fileListView);
		click(files, "/tmp");
		click(files, temp.getRoot().getPath());
		ListAdapter rows = files.getAdapter();
		// The list has three rows: the back entry pointing at /tmp, then the folder, then the
		// song; notes.txt is left out because it is not an .mp3.
		assertEquals(3, rows.getCount());
		assertEquals("..", ((TextView) rows.getView(0, null, files).findViewById(R.id.fileName)).getText().toString());
		assertEquals("/tmp", rows.getItem(0));
		assertEquals(sub.getPath(), rows.getItem(1));
		assertEquals(song.getPath(), rows.getItem(2));

		GameGlobal.handler.sendEmptyMessage(6);
		launcher.settle();
		click(files, song.getPath());
		// Picking a file stores its path with a /mnt prefix and keeps its name without the
		// extension. It also expects a hard score of 0 for a song with no saved score, marks a
		// file as chosen and hides the chooser.
		assertEquals("/mnt" + song.getPath(), GameSaveData.definedMusic);
		assertEquals("Song One", activity.gCustomFileName);
		assertEquals(0, GameSaveData.definedHardScore);
		assertTrue(GameGlobal.fileChoosen);
		assertEquals(View.GONE, activity.selectView.getVisibility());
	}

	/**
	 * Clicks the row whose getItem equals the given path, which for the folder list is the full
	 * path; the view passed is null and the row id is the position. Fails when no row matches.
	 */
	private static void click(ListView list, String path) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).equals(path)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(path + " not listed");
	}

	@Test
	public void focusAndStopPauseTheMusicAndFocusRestartsItOnMenusOnly() throws Exception {
		ActivityController<GameActivity> controller = launcher.start();
		GameActivity activity = controller.get();
		activity.onWindowFocusChanged(false);
		assertFalse(GameGlobal.mainMediaPlayer.isPlaying());
		activity.onWindowFocusChanged(true);
		assertTrue(GameGlobal.mainMediaPlayer.isPlaying());
		// During play, getting focus back must leave the song paused.
		GameGlobal.gameScreen = GameScreens.InGameScreen;
		activity.onWindowFocusChanged(false);
		activity.onWindowFocusChanged(true);
		assertFalse(GameGlobal.mainMediaPlayer.isPlaying());
		// On the options menu, focus comes back, yet pausing and stopping the activity must still
		// leave the music paused.
		GameGlobal.gameScreen = GameScreens.OptionScreen;
		activity.onWindowFocusChanged(true);
		controller.pause().stop();
		assertFalse(GameGlobal.mainMediaPlayer.isPlaying());
	}

	@Test
	public void destroyReleasesMusicScreensAndSounds() throws Exception {
		ActivityController<GameActivity> controller = launcher.start();
		// Destroy must release the player, drop the main menu screen and release the sound pool,
		// leaving all three null.
		controller.pause().stop().destroy();
		assertNull(GameGlobal.mainMediaPlayer);
		assertNull(GameGlobal.mainMenuScreen);
		assertNull(GameStaticContent.soundPool);
	}

	@Test
	public void theSelectedTabGetsTheSelectedBackground() throws Exception {
		GameActivity activity = launcher.start().get();
		TabHost tabs = (TabHost) activity.findViewById(R.id.tabhost);
		// The selected tab's widget gets a ColorDrawable background and the other widget does not;
		// tab 1 is the Songs widget and tab 0 the Folders widget.
		tabs.setCurrentTab(1);
		assertTrue(activity.listWidget.getBackground() instanceof ColorDrawable);
		assertFalse(activity.folderWidget.getBackground() instanceof ColorDrawable);
		tabs.setCurrentTab(0);
		assertFalse(activity.listWidget.getBackground() instanceof ColorDrawable);
		assertTrue(activity.folderWidget.getBackground() instanceof ColorDrawable);
	}
}
