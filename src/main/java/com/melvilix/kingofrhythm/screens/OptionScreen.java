package com.melvilix.kingofrhythm.screens;

import com.badlogic.gdx.Game;
import com.melvilix.kingofrhythm.GameGlobal;

public class OptionScreen extends BasicScreen {

	/**
	 * The newest option screen is the one GameGlobal holds, so Back from it always finds one.
	 */
	public OptionScreen(Game game) {
		super(game);
		GameGlobal.optionScreen = this;
	}
}
