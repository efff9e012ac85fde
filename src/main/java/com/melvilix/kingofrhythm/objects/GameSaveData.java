package com.melvilix.kingofrhythm.objects;

/**
 * The saved settings and scores, read and written by GameActivity.
 */
public class GameSaveData {
	// Best scores of the built-in songs, one entry per song.
	public static int[] score;
	public static int[] simpleScore;
	public static int[] hardScore;
	public static float SoundVolume;
	public static float MusicVolume;
	public static int TimeAdjust;
	public static boolean VibrateOn;
	public static int EffectsDetail;
	// The custom song's "/mnt" path, "NULL" when none is chosen, and its scores (-1: none loaded).
	public static String definedMusic;
	public static int definedSimpleScore;
	public static int definedStdScore;
	public static int definedHardScore;
}
