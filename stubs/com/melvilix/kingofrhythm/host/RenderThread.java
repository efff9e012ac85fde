// Stand-in for the GL thread of the game view's GLSurfaceView, which needs EGL and a surface that
// the host (Robolectric) lacks. It tells libGDX's renderer the surface size once, which creates
// the game, then draws a frame every 16 ms with a GL10 that does nothing, until the activity is
// destroyed. Gdx.gl stays null, so nothing is drawn.
package com.melvilix.kingofrhythm.host;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class RenderThread extends Thread {
	private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> method.getReturnType().isPrimitive() && method.getReturnType() != void.class
					? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null);
	private static RenderThread current;

	private final AndroidApplication activity;
	private int frames;

	private RenderThread(AndroidApplication activity) {
		super("GLThread");
		this.activity = activity;
		setDaemon(true);
	}

	public static synchronized void start(AndroidApplication activity) {
		current = new RenderThread(activity);
		current.start();
	}

	/**
	 * Waits until the game has drawn n more frames.
	 */
	public static void awaitFrames(int n) throws InterruptedException {
		RenderThread thread = current;
		synchronized (thread) {
			int until = thread.frames + n;
			while (thread.frames < until && thread.isAlive()) thread.wait(100);
		}
	}

	@Override
	public void run() {
		AndroidGraphics graphics = (AndroidGraphics) activity.getGraphics();
		graphics.onSurfaceChanged(GL, 480, 800);
		while (!activity.isDestroyed()) {
			graphics.onDrawFrame(GL);
			synchronized (this) {
				frames++;
				notifyAll();
			}
			try {
				Thread.sleep(16);
			} catch (InterruptedException ex) {
				return;
			}
		}
	}
}
