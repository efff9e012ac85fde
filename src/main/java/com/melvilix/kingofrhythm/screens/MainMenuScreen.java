/*
 * Adds nothing to BasicScreen, whose Screen methods are all empty.
 */
package com.melvilix.kingofrhythm.screens;

import com.badlogic.gdx.Game;

public class MainMenuScreen extends BasicScreen {

	public MainMenuScreen(Game game) {
		super(game);
	}
}
