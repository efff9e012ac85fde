/*
 * Returns from help to the main menu. mainMenuScreen must already exist, and the help screen
 * disposes itself only after the switch is made.
 */
package com.melvilix.kingofrhythm.screens;

import com.badlogic.gdx.Game;
import com.melvilix.kingofrhythm.GameGlobal;

public class HelpScreen extends BasicScreen {

	public HelpScreen(Game game) {
		super(game);
	}

	/**
	 * Back from help returns to the main menu.
	 */
	public void OnBack() {
		GameGlobal.gameScreen = GameGlobal.GameScreens.MainMenuScreen;
		GameGlobal.mainMenuScreen.EnableInput();
		game.setScreen(GameGlobal.mainMenuScreen);
		dispose();
	}
}
