/*
 * Fills a ListView with the media store's .mp3 songs. initMusics queries the store and refills the
 * list, getView shows each song's title and artist, and getItem hands back the whole Mp3Info so a
 * click can read the song's path.
 */
package com.melvilix.kingofrhythm.musicchooser;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvilix.kingofrhythm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The .mp3 songs of the media store, a title and an artist a row.
 */
public class Mp3Adapter extends BaseAdapter {
	private final Context context;
	private final List<Mp3Info> musics = new ArrayList<Mp3Info>();

	public Mp3Adapter(Context context) {
		this.context = context;
	}

	/**
	 * Reads the list again from the media store; it stays empty when the store answers nothing.
	 */
	public void initMusics() {
		// Clearing first lets initMusics run again after a rescan without duplicating rows; it
		// does not notify the list view, so the caller has to refresh the view itself.
		musics.clear();
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE, MediaStore.Audio.Media.ARTIST },
				MediaStore.MediaColumns.DATA + " LIKE ?", new String[] { "%.mp3" }, MediaStore.MediaColumns.TITLE);
		if (cursor == null) return;
		try {
			while (cursor.moveToNext()) {
				// The column indexes follow the projection order: 0 is the path, 1 the title and 2
				// the artist.
				musics.add(new Mp3Info(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
			}
		} finally {
			// Closing in finally frees the cursor even when reading a row fails.
			cursor.close();
		}
	}

	@Override
	public int getCount() {
		return musics.size();
	}

	@Override
	public Mp3Info getItem(int position) {
		return musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.mp3_row, parent, false);
		((TextView) row.findViewById(R.id.musicTitle)).setText(musics.get(position).getTitle());
		((TextView) row.findViewById(R.id.musicArtist)).setText(musics.get(position).getArtist());
		return row;
	}
}
