/*
 * Lists one folder's rows for a ListView from two parallel lists owned by the caller: items gives
 * the row text and the count, and paths gives the full path that getItem returns and that picks
 * each row's icon.
 */
package com.melvilix.kingofrhythm.musicchooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilix.kingofrhythm.R;

import java.io.File;
import java.util.List;

/**
 * A folder's rows: the back entry "MusicHeroBack" (shown as ".."), folders and .mp3 files.
 * items holds the names, paths the parallel full paths.
 */
public class FileAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> items;
	private final List<String> paths;

	/**
	 * The lists are kept by reference, not copied, so the caller must keep them the same length;
	 * if paths is shorter than items, getItem and getView throw for the rows past its end.
	 */
	public FileAdapter(Context context, List<String> items, List<String> paths) {
		this.context = context;
		this.items = items;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.file_row, parent, false);
		TextView name = (TextView) row.findViewById(R.id.fileName);
		ImageView icon = (ImageView) row.findViewById(R.id.fileIcon);
		if ("MusicHeroBack".equals(items.get(position))) {
			name.setText("..");
			icon.setImageResource(R.drawable.folder_icon);
		} else {
			name.setText(items.get(position));
			// Each bind checks the file system again; a path that no longer exists is not a
			// directory, so its row gets the list icon.
			icon.setImageResource(new File(paths.get(position)).isDirectory() ? R.drawable.folder_icon : R.drawable.list_icon);
		}
		return row;
	}
}
