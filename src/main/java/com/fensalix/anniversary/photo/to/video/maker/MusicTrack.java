package com.fensalix.anniversary.photo.to.video.maker;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * One music track, read from the current row of a MediaStore audio cursor. Each new track also
 * adds its file path to trackPaths and its title to trackTitles, the lists that the music
 * dialog's adapter MusicAdapter shows. PCPE_ACT_C empties both lists before each query, so they
 * hold that query's rows alone.
 */
public class MusicTrack {

	public static ArrayList<String> trackPaths = new ArrayList<String>();
	public static ArrayList<String> trackTitles = new ArrayList<String>();

	public String title, path;

	public MusicTrack(Cursor cursor) {
		title = cursor.getString(cursor.getColumnIndex("title"));
		path = cursor.getString(cursor.getColumnIndex("_data"));

		if (path != null) {
			trackPaths.add(path);
			trackTitles.add(title);
		}
	}
}
