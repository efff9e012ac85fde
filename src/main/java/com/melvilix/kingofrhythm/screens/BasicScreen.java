package com.melvilix.kingofrhythm.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;

/**
 * What the game's screens share. The screens draw nothing here.
 */
public abstract class BasicScreen extends InputAdapter implements Screen {
	protected final Game game;

	public BasicScreen(Game game) {
		this.game = game;
	}

	/**
	 * Hands libGDX input to this screen.
	 */
	public void EnableInput() {
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void render(float delta) {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
