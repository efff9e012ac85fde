// The host's part of a start: launches GameActivity under Robolectric as Android would, with the
// stand-ins of stubs/, for the start command (main) and for the tests alike. As a test rule it
// closes the activity at the end of each test, as the end of its process would.
package com.melvilix.kingofrhythm.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.melvilix.kingofrhythm.GameActivity;
import com.melvilix.kingofrhythm.GameGlobal;
import com.melvilix.kingofrhythm.R;

import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Launcher extends ExternalResource {
	private ActivityController<GameActivity> controller;

	/**
	 * Launches GameActivity and lets the game load.
	 */
	public ActivityController<GameActivity> start() throws InterruptedException {
		// Skips loading libGDX's native libraries, which a device loads when the game starts.
		GdxNativesLoader.disableNativesLoading = true;
		// Every media source reports a duration of 60000 ms, whatever the file holds, unlike a
		// device's MediaPlayer, which reads the length from the file itself.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		IntentFilter mounted = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		mounted.addDataScheme("file");
		RuntimeEnvironment.getApplication().registerReceiver(new MediaScanner(), mounted);
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		RenderThread.start(controller.get());
		settle();
		return controller;
	}

	@Override
	protected void after() {
		if (controller != null && !controller.get().isDestroyed()) controller.destroy();
	}

	/**
	 * Lets the game draw a few frames, then delivers what it asked of the UI thread.
	 */
	public void settle() throws InterruptedException {
		RenderThread.awaitFrames(2);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void show() throws InterruptedException {
		GameActivity activity = start().get();
		System.out.println("game view: " + shown(((AndroidGraphics) activity.getGraphics()).getView()));
		System.out.println("loading view: " + shown(activity.findViewById(R.id.loadingView)));
		System.out.println("song chooser: " + shown(activity.selectView));
		System.out.println("chooser tabs: " + texts(activity.listWidget) + " | " + texts(activity.folderWidget));
		System.out.println("media-library rows: " + rows((ListView) activity.findViewById(R.id.musicListView)));
		System.out.println("folder " + ((TextView) activity.findViewById(R.id.mPath)).getText() + " rows: "
				+ rows((ListView) activity.findViewById(R.id.fileListView)));
		System.out.println("game screen: " + GameGlobal.gameScreen);
		System.out.println("menu music: " + (GameGlobal.mainMediaPlayer.isPlaying() ? "playing" : "not playing"));
	}

	private static String shown(View view) {
		return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(texts(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	private static String texts(View view) {
		if (view instanceof TextView) return ((TextView) view).getText().toString();
		String text = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String child = texts(((ViewGroup) view).getChildAt(i));
			text += text.isEmpty() || child.isEmpty() ? child : " - " + child;
		}
		return text;
	}

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Launcher.class);
		for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
