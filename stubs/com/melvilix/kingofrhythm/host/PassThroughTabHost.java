// Host shadows: Robolectric's own TabHost shadow records tabs without making their views; these
// let the real TabHost and TabSpec run.
package com.melvilix.kingofrhythm.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class PassThroughTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class PassThroughTabSpec {
	}
}
