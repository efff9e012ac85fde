package com.melvilix.kingofrhythm;

import android.media.MediaPlayer;
import android.os.Handler;

import com.badlogic.gdx.Game;
import com.melvilix.kingofrhythm.screens.AdjustScreen;
import com.melvilix.kingofrhythm.screens.HelpScreen;
import com.melvilix.kingofrhythm.screens.InGameScreen;
import com.melvilix.kingofrhythm.screens.MainMenuScreen;
import com.melvilix.kingofrhythm.screens.OptionScreen;
import com.melvilix.kingofrhythm.screens.SelectMusicScreen;

/**
 * State shared by the activity (UI thread) and the game (render thread).
 */
public class GameGlobal {
	public static final String TAG = "MH";

	public enum GameScreens {
		LoadingScreen, MainMenuScreen, SelectMusicScreen, OptionScreen, AdjustScreen, HelpScreen, InGameScreen, PauseScreen, ScoreScreen
	}

	public static GameActivity gameActivity;
	public static Handler handler;
	public static Game game;
	public static GameScreens gameScreen;

	public static boolean fileChoosen;
	public static boolean musicReading;
	public static int loadingTask;
	public static boolean tipShow;
	public static boolean otherAdded;
	public static boolean loadFail;
	public static boolean definedChanged;
	public static boolean hasFocus;
	// Set on every resume; the game loads its content and hides the loading view while it is set.
	public static boolean showLoading;

	// The menu music, and the song while one is played.
	public static MediaPlayer mainMediaPlayer;

	public static MainMenuScreen mainMenuScreen;
	public static SelectMusicScreen selectMusicScreen;
	public static OptionScreen optionScreen;
	public static AdjustScreen adjustScreen;
	public static HelpScreen helpScreen;
	public static InGameScreen inGameScreen;

	/**
	 * Releases the music and the screens.
	 */
	public static void Dispose() {
		if (mainMediaPlayer != null) {
			mainMediaPlayer.release();
			mainMediaPlayer = null;
		}
		if (mainMenuScreen != null) mainMenuScreen.dispose();
		if (selectMusicScreen != null) selectMusicScreen.dispose();
		if (optionScreen != null) optionScreen.dispose();
		if (adjustScreen != null) adjustScreen.dispose();
		if (helpScreen != null) helpScreen.dispose();
		if (inGameScreen != null) inGameScreen.dispose();
		mainMenuScreen = null;
		selectMusicScreen = null;
		optionScreen = null;
		adjustScreen = null;
		helpScreen = null;
		inGameScreen = null;
	}
}
