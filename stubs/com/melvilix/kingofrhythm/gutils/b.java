// Stand-in: an outside helper whose code this project does not have. GameActivity calls a(this)
// at the end of onCreate; this stand-in does nothing.
package com.melvilix.kingofrhythm.gutils;

import android.app.Activity;

public class b {

	public static void a(Activity activity) {
	}
}
