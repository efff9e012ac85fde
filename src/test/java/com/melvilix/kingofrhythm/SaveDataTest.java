/*
 * Checks how the activity saves and loads GameSaveData through its shared preferences, and checks
 * LoadScore, which looks up a custom song's score by path and mode.
 */
package com.melvilix.kingofrhythm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvilix.kingofrhythm.host.Launcher;
import com.melvilix.kingofrhythm.objects.GameSaveData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {
	@Rule
	public Launcher launcher = new Launcher();

	@Test
	public void version0GivesDefaultsAndWhatIsSavedIsReadBackAsVersion1() throws Exception {
		GameActivity activity = launcher.start().get();
		// On a first start the defaults are four zero scores, full sound volume, effects detail 2,
		// no custom song and -1 for the custom song's scores.
		assertArrayEquals(new int[4], GameSaveData.score);
		assertEquals(1.0f, GameSaveData.SoundVolume, 0);
		assertEquals(2, GameSaveData.EffectsDetail);
		assertEquals("NULL", GameSaveData.definedMusic);
		assertEquals(-1, GameSaveData.definedStdScore);

		GameSaveData.score = new int[] { 1, 2, 3, 4 };
		GameSaveData.simpleScore = new int[] { 5, 6, 7, 8 };
		GameSaveData.hardScore = new int[] { 9, 10, 11, 12 };
		GameSaveData.MusicVolume = 0.5f;
		GameSaveData.TimeAdjust = 7;
		GameSaveData.definedMusic = "/mnt/sdcard/a.mp3";
		GameSaveData.definedSimpleScore = 10;
		GameSaveData.definedStdScore = 20;
		GameSaveData.definedHardScore = 30;
		activity.SaveSaveData();
		GameSaveData.score = null;

		activity.LoadSaveData();
		assertArrayEquals(new int[] { 1, 2, 3, 4 }, GameSaveData.score);
		assertArrayEquals(new int[] { 9, 10, 11, 12 }, GameSaveData.hardScore);
		assertEquals(0.5f, GameSaveData.MusicVolume, 0);
		assertEquals(7, GameSaveData.TimeAdjust);
		// definedMusic is not read back from the save. The custom song's scores are kept per path,
		// with mode 0 for simple, 1 for standard and 2 for hard.
		assertEquals("NULL", GameSaveData.definedMusic);
		assertEquals(10, activity.LoadScore("/mnt/sdcard/a.mp3", 0));
		assertEquals(20, activity.LoadScore("/mnt/sdcard/a.mp3", 1));
		assertEquals(30, activity.LoadScore("/mnt/sdcard/a.mp3", 2));
	}

	@Test
	public void loadScoreTakesTheBetterOfTheMntKeyAndTheOlderKey() throws Exception {
		GameActivity activity = launcher.start().get();
		SharedPreferences prefs = activity.getSharedPreferences("MHGameSaveData", Context.MODE_PRIVATE);
		// A key is MH plus the mode name, an underscore and the path, and the same song is saved
		// both with and without the /mnt prefix.
		prefs.edit().putInt("MHStd_/mnt/sdcard/a.mp3", 40).putInt("MHStd_/sdcard/a.mp3", 50)
				.putInt("MHHard_/mnt/sdcard/a.mp3", 40).putInt("MHHard_/sdcard/a.mp3", 30)
				.putInt("MHSimple_/sdcard/b.mp3", 0).commit();
		// LoadScore returns the larger of the two keys: standard 40 against 50 gives 50, and hard
		// 40 against 30 gives 40. A missing key or a null path gives 0.
		assertEquals(50, activity.LoadScore("/mnt/sdcard/a.mp3", 1));
		assertEquals(40, activity.LoadScore("/mnt/sdcard/a.mp3", 2));
		assertEquals(0, activity.LoadScore("/mnt/sdcard/a.mp3", 0));
		assertEquals(0, activity.LoadScore("/mnt/sdcard/b.mp3", 0));
		assertEquals(0, activity.LoadScore(null, 0));
	}
}
