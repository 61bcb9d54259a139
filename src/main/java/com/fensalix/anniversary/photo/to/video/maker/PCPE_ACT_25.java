package com.fensalix.anniversary.photo.to.video.maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The photo picker: lists the images on the storage roots that StorageUtils names, lets the user
 * pick several in order, and hands them on to the editor PCPE_ACT_3.
 */
public class PCPE_ACT_25 extends Activity {
	/** PCPE_ACT_3's first save opens the second photo, so a project needs two at least. */
	static final int MIN_PHOTOS = 2;
	ArrayList<String> array_photos = new ArrayList<String>();
	ArrayList<String> array_picked = new ArrayList<String>();
	TextView txt_count;
	Photo_adapter adapter;
	/** The small copies last shown, so that a tap redraws the grid without decoding again. */
	LruCache<String, Bitmap> cache_thumb = new LruCache<String, Bitmap>(60);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pcpe_file_pick);
		for (File root : StorageUtils.getStorageRoots()) {
			find_photos(root);
		}
		txt_count = findViewById(R.id.txt_pick_count);
		GridView grid = findViewById(R.id.grid_pick);
		adapter = new Photo_adapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap picks a photo, a second tap unpicks it.
				String path = array_photos.get(position);
				if (!array_picked.remove(path)) {
					array_picked.add(path);
				}
				adapter.notifyDataSetChanged();
				show_count();
			}
		});
		findViewById(R.id.btn_pick_done).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startProject();
			}
		});
		show_count();
	}

	/** Adds the images under the folder, skipping hidden folders and the app's own folder. */
	private void find_photos(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				if (!f.getName().startsWith(".") && !f.getName().equals(ProjectState.fld_name)) {
					find_photos(f);
				}
			} else if (StorageUtils.isImage(f)) {
				array_photos.add(f.getPath());
			}
		}
	}

	private void show_count() {
		txt_count.setText("Picked " + array_picked.size() + " of " + array_photos.size() + " photos");
	}

	/** Starts a new project with the picked photos, the first one in the editor. */
	private void startProject() {
		if (array_picked.size() < MIN_PHOTOS) {
			Toast.makeText(getApplicationContext(), "Pick " + MIN_PHOTOS + " photos at least", Toast.LENGTH_SHORT).show();
			return;
		}
		ProjectState.pickedPhotoPaths = array_picked.toArray(new String[array_picked.size()]);
		ProjectState.currentPhotoPath = ProjectState.pickedPhotoPaths[0];
		// sampled as the editor's crop dialog does
		ProjectState.currentPhotoBitmap = SlideImageLoader.decodeSampledBitmap(ProjectState.currentPhotoPath, 2 * PCPE_ACT_13.width, 2 * PCPE_ACT_13.width);
		ProjectState.currentPhotoIndex = 0;
		// Back from the editor comes here, so a new pick starts its frames afresh as Start does.
		ProjectState.savedFrameCount = 0;
		ProjectState.firstSave = true;
		ProjectState.savedFramePaths = new ArrayList<String>();
		StorageUtils.deleteRecursively(new File(ProjectState.selectedImagesDir));
		startActivity(new Intent(PCPE_ACT_25.this, PCPE_ACT_3.class));
	}

	/** The grid of photos: a small copy of each, with its pick number on the picked ones. */
	class Photo_adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return array_photos.size();
		}

		@Override
		public Object getItem(int i) {
			return array_photos.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(PCPE_ACT_25.this).inflate(R.layout.pcpe_file_pick_cell, parent, false);
			}
			String path = array_photos.get(i);
			Bitmap b = cache_thumb.get(path);
			if (b == null && (b = thumbnail(path)) != null) {
				cache_thumb.put(path, b);
			}
			((ImageView) view.findViewById(R.id.img_pick_photo)).setImageBitmap(b);
			TextView mark = view.findViewById(R.id.txt_pick_mark);
			int n = array_picked.indexOf(path);
			mark.setVisibility(n < 0 ? View.GONE : View.VISIBLE);
			mark.setText(String.valueOf(n + 1));
			return view;
		}
	}

	/** Decodes the photo at about 200 pixels on its shorter side. */
	static Bitmap thumbnail(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inSampleSize = 1;
		while (Math.min(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= 200) {
			o.inSampleSize *= 2;
		}
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, o);
	}
}
