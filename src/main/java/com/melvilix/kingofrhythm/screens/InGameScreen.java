/*
 * Pauses and resumes the shared player. PauseGame also records PauseScreen, while PlayGame leaves
 * gameScreen for its caller to set.
 */
package com.melvilix.kingofrhythm.screens;

import com.badlogic.gdx.Game;
import com.melvilix.kingofrhythm.GameGlobal;

/**
 * The song being played is in GameGlobal.mainMediaPlayer.
 */
public class InGameScreen extends BasicScreen {

	public InGameScreen(Game game) {
		super(game);
	}

	public void PauseGame() {
		GameGlobal.mainMediaPlayer.pause();
		GameGlobal.gameScreen = GameGlobal.GameScreens.PauseScreen;
	}

	public void PlayGame() {
		GameGlobal.mainMediaPlayer.start();
	}
}
