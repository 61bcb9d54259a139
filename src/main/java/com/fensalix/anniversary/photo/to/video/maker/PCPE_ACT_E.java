/*
 * Reads the Video folder once in onCreate, keeps only its video files, sorts them newest first and
 * shows their names in a list whose positions match list_video. A tap stores the chosen path and
 * sets openedFromCreations in PCPE_ACT_13's static fields, which PCPE_ACT_D reads.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * My creations: lists the videos saved in the app folder's Video folder, newest first. A tap plays
 * one in PCPE_ACT_D; back returns to the main menu, which closed itself on opening this screen.
 */
public class PCPE_ACT_E extends Activity {
	/**
	 * A tapped list position indexes this list directly, so its order must stay the same as the
	 * names list.
	 */
	ArrayList<File> list_video = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pcpe_file_mmcr);
		File[] files = new File(Environment.getExternalStorageDirectory().getPath() + "/"
				+ ProjectState.fld_name + "/Video").listFiles();
		// listFiles returns null when the folder is absent or unreadable; the list then stays
		// empty and the empty view shows.
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && StorageUtils.isVideo(file))
					list_video.add(file);
			}
		}
		Collections.sort(list_video, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// The arguments are swapped to sort newest first: times 200 and 100 put the file
				// from 200 first.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		ArrayList<String> names = new ArrayList<String>();
		for (File file : list_video)
			names.add(file.getName());
		ListView list_creation = findViewById(R.id.list_creation);
		list_creation.setEmptyView(findViewById(R.id.txt_creation_empty));
		list_creation.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		list_creation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PCPE_ACT_13.videoPath = list_video.get(position).getPath();
				// PCPE_ACT_D's back reads this flag to return here rather than to the main menu.
				PCPE_ACT_13.openedFromCreations = true;
				startActivity(new Intent(PCPE_ACT_E.this, PCPE_ACT_D.class));
			}
		});
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, PCPE_ACT_16.class));
		finish();
	}
}
