/*
 * Drives the activity's key handling from each game screen and checks where Back leads, whether
 * the key is consumed and whether the click sound plays. press clears the sound pool's record of
 * played sounds before each key, so a check sees only that key's sound. back() sets the starting
 * screen, presses Back and checks all three.
 */
package com.melvilix.kingofrhythm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.melvilix.kingofrhythm.GameGlobal.GameScreens;
import com.melvilix.kingofrhythm.host.Launcher;
import com.melvilix.kingofrhythm.objects.GameStaticContent;
import com.melvilix.kingofrhythm.screens.AdjustScreen;
import com.melvilix.kingofrhythm.screens.HelpScreen;
import com.melvilix.kingofrhythm.screens.InGameScreen;
import com.melvilix.kingofrhythm.screens.OptionScreen;
import com.melvilix.kingofrhythm.screens.SelectMusicScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
	@Rule
	public Launcher launcher = new Launcher();
	private GameActivity activity;

	private boolean press(int keyCode) throws Exception {
		shadowOf(GameStaticContent.soundPool).clearPlayed();
		boolean consumed = activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		launcher.settle();
		return consumed;
	}

	private void back(GameScreens from, GameScreens to) throws Exception {
		GameGlobal.gameScreen = from;
		assertTrue(press(KeyEvent.KEYCODE_BACK));
		assertEquals(to, GameGlobal.gameScreen);
		ShadowSoundPool pool = shadowOf(GameStaticContent.soundPool);
		// A click is expected from every screen except LoadingScreen and InGameScreen. For
		// example, starting from PauseScreen the check expects true, and starting from
		// InGameScreen it expects false.
		assertEquals(from != GameScreens.LoadingScreen && from != GameScreens.InGameScreen, pool.wasResourcePlayed(R.raw.click));
	}

	@Test
	public void backClosesTheChooserFirstAndIsSwallowedWhileMusicIsRead() throws Exception {
		activity = launcher.start().get();
		// Message 6 opens the chooser; the first Back should close it and leave the main menu in
		// place.
		GameGlobal.handler.sendEmptyMessage(6);
		launcher.settle();
		assertTrue(press(KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, activity.selectView.getVisibility());
		assertEquals(GameScreens.MainMenuScreen, GameGlobal.gameScreen);

		// While music is being read, Back is swallowed and the activity does not finish.
		GameGlobal.musicReading = true;
		assertTrue(press(KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		GameGlobal.musicReading = false;
		// The menu, search and camera keys are also consumed, and none of them may finish the
		// activity.
		assertTrue(press(KeyEvent.KEYCODE_MENU));
		assertTrue(press(KeyEvent.KEYCODE_SEARCH));
		assertTrue(press(KeyEvent.KEYCODE_CAMERA));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backOnEachScreen() throws Exception {
		activity = launcher.start().get();
		back(GameScreens.LoadingScreen, GameScreens.LoadingScreen);

		GameGlobal.selectMusicScreen = new SelectMusicScreen(GameGlobal.game);
		back(GameScreens.SelectMusicScreen, GameScreens.MainMenuScreen);
		assertSame(GameGlobal.mainMenuScreen, GameGlobal.game.getScreen());

		// The OptionScreen constructor stores itself in GameGlobal.optionScreen, so no assignment
		// is needed here.
		new OptionScreen(GameGlobal.game);
		back(GameScreens.OptionScreen, GameScreens.MainMenuScreen);

		// With no option screen held, Back from the adjust screen has to build one; its
		// constructor registers it in GameGlobal, which the assertSame below then finds. The
		// adjust screen is expected to be released to null.
		GameGlobal.optionScreen = null;
		GameGlobal.adjustScreen = new AdjustScreen(GameGlobal.game);
		back(GameScreens.AdjustScreen, GameScreens.OptionScreen);
		assertSame(GameGlobal.optionScreen, GameGlobal.game.getScreen());
		assertEquals(null, GameGlobal.adjustScreen);
		back(GameScreens.OptionScreen, GameScreens.MainMenuScreen);

		GameGlobal.helpScreen = new HelpScreen(GameGlobal.game);
		back(GameScreens.HelpScreen, GameScreens.MainMenuScreen);
		assertSame(GameGlobal.mainMenuScreen, GameGlobal.game.getScreen());

		GameGlobal.inGameScreen = new InGameScreen(GameGlobal.game);
		// Back pauses the running song and moves to PauseScreen without a click; Back from
		// PauseScreen resumes the same InGameScreen.
		back(GameScreens.InGameScreen, GameScreens.PauseScreen);
		assertFalse(GameGlobal.mainMediaPlayer.isPlaying());
		back(GameScreens.PauseScreen, GameScreens.InGameScreen);
		assertTrue(GameGlobal.mainMediaPlayer.isPlaying());
		assertSame(GameGlobal.inGameScreen, GameGlobal.game.getScreen());

		// ScoreScreen returns to the select screen that was set up earlier in this test.
		back(GameScreens.ScoreScreen, GameScreens.SelectMusicScreen);
		assertSame(GameGlobal.selectMusicScreen, GameGlobal.game.getScreen());

		// Back on the main menu stays on it and finishes the activity.
		back(GameScreens.MainMenuScreen, GameScreens.MainMenuScreen);
		assertTrue(activity.isFinishing());
	}
}
