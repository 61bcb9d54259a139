package com.fensalix.anniversary.photo.to.video.maker;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.util.ArrayList;

/**
 * Shared state of one project, from the photo picker to the saved video, and the folders it
 * uses under the app folder on external storage.
 */
public class ProjectState {
	/** The app folder under external storage. No folder name holds a space: PCPE_ACT_C splits its ffmpeg commands on spaces. */
	public static String fld_name = "AnniversaryVideoMaker";
	/** The edited frames, MYFRAME1.jpg and on, lie in this folder of the app folder. */
	public static String fle_select_img = "SelectedImages";
	public static String selectedImagesDir = Environment.getExternalStorageDirectory().getPath() + "/" + fld_name + "/" + fle_select_img;
	public static String str_path_overlay = Environment.getExternalStorageDirectory().getPath() + "/" + fld_name + "/Overlay";
	public static String filterPath = Environment.getExternalStorageDirectory().getPath() + "/" + fld_name + "/Filter";
	/** Theme frames by PCPE_ACT_C's theme number 0 to 9. */
	public static int[] Array_theme = new int[]{R.drawable.theme_a, R.drawable.theme_c, R.drawable.theme_d, R.drawable.theme_e, R.drawable.theme_f, R.drawable.theme_g, R.drawable.theme_h, R.drawable.theme_i, R.drawable.theme_j, R.drawable.theme_b};
	/** Paths of the saved frames, in order. */
	public static ArrayList<String> savedFramePaths = new ArrayList<String>();
	public static ArrayList<String> Array_abc = null;
	/** The picked photos' paths; currentPhotoPath and currentPhotoBitmap are the one being edited. */
	public static String[] pickedPhotoPaths = null;
	public static String currentPhotoPath = null;
	public static Bitmap currentPhotoBitmap = null;
	public static boolean firstSave = true;
	/** How many of pickedPhotoPaths are saved as frames. */
	public static int savedFrameCount = 0;
	public static int currentPhotoIndex = 0;
	/** The chosen music: its path and title, its copy's name in the music folder, its Uri. */
	public static String songPath = null;
	public static String songTitle = null;
	public static String str_file_song = null;
	public static Uri URI_song = null;
}
