/*
 * Adds no behavior; it draws and handles input only as BasicScreen does.
 */
package com.melvilix.kingofrhythm.screens;

import com.badlogic.gdx.Game;

public class SelectMusicScreen extends BasicScreen {

	public SelectMusicScreen(Game game) {
		super(game);
	}
}
