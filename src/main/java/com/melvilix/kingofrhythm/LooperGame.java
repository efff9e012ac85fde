package com.melvilix.kingofrhythm;

import com.badlogic.gdx.Game;
import com.melvilix.kingofrhythm.GameGlobal.GameScreens;
import com.melvilix.kingofrhythm.objects.GameStaticContent;
import com.melvilix.kingofrhythm.screens.MainMenuScreen;

/**
 * The libGDX game. Runs on the render thread.
 */
public class LooperGame extends Game {

	public LooperGame() {
		GameGlobal.game = this;
	}

	@Override
	public void create() {
		GameGlobal.gameScreen = GameScreens.LoadingScreen;
	}

	/**
	 * While showLoading is set (first frame, and after every resume) the content is loaded, the
	 * main menu is made and shown the first time, and the loading view is hidden. When the content
	 * cannot be loaded the activity shows its load-failed dialog (message 0) and the next resume
	 * tries again.
	 */
	@Override
	public void render() {
		if (GameGlobal.showLoading) {
			GameGlobal.showLoading = false;
			try {
				GameStaticContent.LoadElements();
			} catch (RuntimeException ex) {
				GameGlobal.handler.sendEmptyMessage(0);
				return;
			}
			if (GameGlobal.mainMenuScreen == null) {
				GameGlobal.mainMenuScreen = new MainMenuScreen(this);
				GameGlobal.gameScreen = GameScreens.MainMenuScreen;
				GameGlobal.mainMenuScreen.EnableInput();
				setScreen(GameGlobal.mainMenuScreen);
				GameGlobal.mainMediaPlayer.start();
			}
			GameGlobal.gameActivity._showLoadingView(false);
		}
		super.render();
	}
}
