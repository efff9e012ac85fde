/*
 * Adds nothing to BasicScreen, so it draws nothing and ignores input.
 */
package com.melvilix.kingofrhythm.screens;

import com.badlogic.gdx.Game;

public class AdjustScreen extends BasicScreen {

	public AdjustScreen(Game game) {
		super(game);
	}
}
