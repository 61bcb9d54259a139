/*
 * Stores saved slideshows in the SQLite file lite.db: one slideshow row per show (music URI, first
 * photo path, frame, creation time in milliseconds) and one photos row per photo, whose _id holds
 * the owning show's id. The constructor opens the database at once, and DatabaseHelper builds both
 * tables when the file is new. addSlideshow writes a show with its photos, getAllSlideShowCursor
 * lists shows, and getShowCursor returns one show's photo paths by that id.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SlideshowDatabase {

	public SlideshowDatabase(Context context) {
		this.dbHelper = new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		this.open();
	}

	private Context context;

	private SQLiteDatabase database;

	private DatabaseHelper dbHelper;

	public Context getContext() {
		return this.context;
	}

	/**
	 * Falls back to a read-only connection when the writable open fails, and then writes through
	 * this object can't succeed; returns this for chaining.
	 */
	public SlideshowDatabase open() throws SQLiteException {
		try {
			database = dbHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			database = dbHelper.getReadableDatabase();
		}
		return this;
	}

	/**
	 * Does nothing when the database was never opened or is already closed.
	 */
	public void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	public boolean isOpen() {
		return database != null ? database.isOpen() : false;
	}

	/**
	 * The table name goes straight into the SQL text; createTables rebuilds dropped tables.
	 */
	public void dropTable(String tableName) {

		database.execSQL("DROP TABLE IF EXISTS " + tableName + ";");
	}

	/**
	 * Runs plain CREATE TABLE statements, so both tables must be absent first, e.g. after
	 * dropTable on each; otherwise SQLite throws.
	 */
	public void createTables() {
		dbHelper.createTables(database);
	}

	public void addSlideshow(String musicuri, ArrayList<String> photoPaths, String framenumber) {

		ContentValues contentValues = new ContentValues();

		contentValues.put(SlideShow.COLUMN_MUSIC, musicuri);
		contentValues.put(SlideShow.COLUMN_FRAME, framenumber);
		// use the first photo as front image

		contentValues.put("front_url", (photoPaths.size() > 0) ? photoPaths.get(0) : null);

		contentValues.put(SlideShow.COLUMN_DATE, System.currentTimeMillis());

		// insertWithOnConflict returns -1 when the row isn't inserted, and then no photo rows are
		// written; otherwise each path gets a row whose _id is the new show's id, in list order.
		long id = database.insertWithOnConflict(SLIDESHOW_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
		if (id != -1) {
			for (String path : photoPaths) {

				ContentValues contentValue = new ContentValues();
				contentValue.put("_id", id);
				contentValue.put("url", path);
				// CONFLICT_IGNORE: if the row already exists in the database, ignore it
				database.insertWithOnConflict(PHOTOS_TABLE, null, contentValue, SQLiteDatabase.CONFLICT_IGNORE);
			}
		}
	}

	/**
	 * Removes every row but keeps the table, and SQLite does not reset its autoincrement counter.
	 */
	public void deleteTable(String tableName) {

		database.execSQL("DELETE FROM " + tableName + ";");
	}

	private static final String DATABASE_NAME = "lite.db";

	private static final byte DATABASE_VERSION = 1;

	// Tables
	private static final String SLIDESHOW_TABLE = "slideshow";
	private static final String PHOTOS_TABLE = "photos";

	// SlideShow Table Columns

	public interface SlideShow {

		String COLUMN_ID = "_id";
		String COLUMN_DATE = "date";
		String COLUMN_FRONT_URL = "front_url";
		String COLUMN_MUSIC = "music";
		String COLUMN_FRAME = "frame";

	}

	/**
	 * Here _id is the owning slideshow's id, not the photo row's own key, which is photoid.
	 */
	public interface Photos {
		String COLUMN_ID = "_id";
		String COLUMN_PHOTO_ID = "photoid";
		String COLUMN_URL = "url";

	}

	/**
	 * Returns every show with the cursor already on the first row, or null if the query throws;
	 * the caller must close it.
	 */
	public Cursor getAllSlideShowCursor() {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT " + SLIDESHOW_TABLE + "." + SlideShow.COLUMN_ID + "," + SlideShow.COLUMN_DATE + "," + SlideShow.COLUMN_MUSIC + ","
					+ SlideShow.COLUMN_FRONT_URL + "," + SlideShow.COLUMN_FRAME + " from " + SLIDESHOW_TABLE + ";", null);
			cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * The id is bound as a parameter; the cursor starts on the first row, and with no ORDER BY the
	 * row order is not fixed.
	 */
	public Cursor getShowCursor(String id) {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT " + Photos.COLUMN_ID + "," + Photos.COLUMN_URL + " from " + PHOTOS_TABLE + " where " + Photos.COLUMN_ID
					+ "=?;", new String[] { String.valueOf(id) });
			cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * onCreate runs when lite.db is first created and builds both tables.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onCreate(db);
		}

		public void createTables(SQLiteDatabase db) {
			db.execSQL(CREATE_SLIDESHOW_TABLE);
			db.execSQL(CREATE_PHOTOS_TABLE);

		}

	}

	/**
	 * date is NOT NULL; addSlideshow always fills it with System.currentTimeMillis().
	 */
	public static final String CREATE_SLIDESHOW_TABLE = "CREATE TABLE " + SLIDESHOW_TABLE + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," + "music" + " TEXT, " + "front_url"
			+ " TEXT, " + "date" + " INTEGER NOT NULL," + "frame Text " + " );";

	/**
	 * Nothing in this schema ties _id to an existing slideshow row.
	 */
	public static final String CREATE_PHOTOS_TABLE = "CREATE TABLE " + PHOTOS_TABLE + " (" + "photoid" + " INTEGER PRIMARY KEY AUTOINCREMENT," + "_id" + " INTEGER, " + "url"
			+ " TEXT );";
}
