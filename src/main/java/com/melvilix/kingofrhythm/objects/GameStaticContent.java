/*
 * Creates and frees the game's sound resources. Each load step first checks for null, so
 * LooperGame can call LoadElements after every resume and only the missing parts are built.
 */
package com.melvilix.kingofrhythm.objects;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.melvilix.kingofrhythm.GameActivity;
import com.melvilix.kingofrhythm.GameGlobal;
import com.melvilix.kingofrhythm.R;

/**
 * The game's sounds: the click sound in a sound pool and the looping menu music.
 */
public class GameStaticContent {
	public static GameActivity gameActivity;
	public static SoundPool soundPool;
	public static int clickSoundID;

	/**
	 * Loads whatever is not loaded yet.
	 */
	public static void LoadElements() {
		if (soundPool == null) {
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			clickSoundID = soundPool.load(gameActivity, R.raw.click, 1);
		}
		// MediaPlayer.create returns null on failure, so the next line then throws; LooperGame
		// catches that, and because the player is still null the next resume tries again.
		if (GameGlobal.mainMediaPlayer == null) {
			GameGlobal.mainMediaPlayer = MediaPlayer.create(gameActivity, R.raw.menu);
			GameGlobal.mainMediaPlayer.setLooping(true);
			GameGlobal.mainMediaPlayer.setVolume(GameSaveData.MusicVolume, GameSaveData.MusicVolume);
		}
	}

	public static void UnloadElements() {
		if (soundPool != null) soundPool.unload(clickSoundID);
	}

	/**
	 * Setting the pool to null lets the next LoadElements build a new one.
	 */
	public static void UnloadLoading() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
}
