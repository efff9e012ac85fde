/*
 * Holds one media-store song's file path, title and artist, filled by Mp3Adapter from the cursor's
 * three columns in that order.
 */
package com.melvilix.kingofrhythm.musicchooser;

/**
 * One song of the media store.
 */
public class Mp3Info {
	private final String path;
	private final String title;
	private final String artist;

	public Mp3Info(String path, String title, String artist) {
		this.path = path;
		this.title = title;
		this.artist = artist;
	}

	public String getPath() {
		return path;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}
}
