// Stand-in for the device's media scanner, which the host lacks: on ACTION_MEDIA_MOUNTED with a
// file: URI it announces the scan, adds every .mp3 under that folder that the media store does not
// hold yet (title and artist from the file's ID3v1 tag when it has one, else the file's name and
// "<unknown>"), and announces the end of the scan.
package com.melvilix.kingofrhythm.host;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class MediaScanner extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, intent.getData()));
		scan(new File(intent.getData().getPath()), context.getContentResolver());
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, intent.getData()));
	}

	private static void scan(File folder, ContentResolver resolver) {
		File[] files = folder.listFiles();
		if (files == null) return;
		for (File file : files) {
			if (file.isDirectory()) {
				scan(file, resolver);
			} else if (file.getName().toLowerCase().endsWith(".mp3")) {
				Cursor known = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.MediaColumns._ID },
						MediaStore.MediaColumns.DATA + "=?", new String[] { file.getPath() }, null);
				boolean indexed = known.getCount() > 0;
				known.close();
				if (!indexed) resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tags(file));
			}
		}
	}

	/**
	 * An ID3v1 tag is the file's last 128 bytes: "TAG", a 30-byte title, a 30-byte artist, ...
	 */
	private static ContentValues tags(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getPath());
		values.put(MediaStore.MediaColumns.TITLE, file.getName().substring(0, file.getName().length() - 4));
		values.put(MediaStore.Audio.Media.ARTIST, MediaStore.UNKNOWN_STRING);
		byte[] tag = new byte[128];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			if (in.length() < 128) return values;
			in.seek(in.length() - 128);
			in.readFully(tag);
		} catch (IOException ex) {
			return values;
		}
		if (!new String(tag, 0, 3, StandardCharsets.ISO_8859_1).equals("TAG")) return values;
		String title = field(tag, 3);
		String artist = field(tag, 33);
		if (!title.isEmpty()) values.put(MediaStore.MediaColumns.TITLE, title);
		if (!artist.isEmpty()) values.put(MediaStore.Audio.Media.ARTIST, artist);
		return values;
	}

	private static String field(byte[] tag, int offset) {
		String text = new String(tag, offset, 30, StandardCharsets.ISO_8859_1);
		int end = text.indexOf('\0');
		return (end < 0 ? text : text.substring(0, end)).trim();
	}
}
