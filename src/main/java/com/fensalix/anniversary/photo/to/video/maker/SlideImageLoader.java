/*
 * Decodes image files into bitmaps, either at full size or reduced by an integer sample size
 * worked out from the image bounds, and manages a cache directory. The sampled decoders read each
 * file twice: first with inJustDecodeBounds to learn its size, then with inSampleSize set. The
 * constructor picks and creates the cache directory, which clearCache empties on a background
 * task.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SlideImageLoader {
	private Context context;
	private File cacheDir;
	private short size;

	/**
	 * Uses a slide_show folder on external storage when it is mounted, otherwise the app's
	 * internal cache directory, and creates it if missing.
	 */
	public SlideImageLoader(final Context context, final short size) {
		this.size = size;
		this.context = context;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// if we can write on sdcard then we are setting our cache
			cacheDir = new File(Environment.getExternalStorageDirectory(), "slide_show");
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public static HashMap<String, WeakReference<Bitmap>> bitmap_hashmap = new HashMap<String, WeakReference<Bitmap>>();

	/**
	 * Decodes the whole file at its original resolution as ARGB_8888, 4 bytes per pixel, so a
	 * 4000x3000 photo takes about 48 MB; returns null when the file can't be decoded.
	 */
	public Bitmap decodeFullSize(final String url, boolean animate) {
		final File f = new File(url);

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
	}

	// decodes image and scales it to reduce memory consumption
	private Bitmap decodeScaled(final File file) throws IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new FileInputStream(file), null, o);

		// Find the correct scale value. It should be the power of 2.
		final int REQUIRED_SIZE = 1000;
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		if (height_tmp > REQUIRED_SIZE || width_tmp > REQUIRED_SIZE) {
			scale = (int) Math.pow(2, (int) Math.round(Math.log(REQUIRED_SIZE / (double) Math.max(height_tmp, width_tmp)) / Math.log(0.5)));
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;

		final InputStream is = new FileInputStream(file);
		Bitmap b = BitmapFactory.decodeStream(is, null, o2);
		is.close();

		int rotate = 0;

		try {
			final ExifInterface exif = new ExifInterface(pathFromUri(Uri.fromFile(file)));
			final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_270 :
					rotate = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180 :
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90 :
					rotate = 90;
					break;
			}

		} catch (final IOException e) {
		}

		if (rotate != 0) {

			final Matrix matrix = new Matrix();
			matrix.postRotate(rotate);

			final Bitmap rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
			b.recycle();
			b = rotated;

		}

		return b;
	}

	private String pathFromUri(final Uri uri) {
		final ContentResolver resolver = context.getContentResolver();
		final Cursor cursor = resolver.query(uri, null, null, null, null);
		String path;
		if (cursor == null) {
			path = uri.getPath();
		} else {
			cursor.moveToFirst();
			int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			path = cursor.getString(index);
		}
		return path;
	}

	/**
	 * Always produces a square bitmap of wantedheight x wantedheight, ignoring aspect ratio.
	 * filter is createScaledBitmap's filter flag. On OutOfMemoryError the input is returned unchanged.
	 */
	public static Bitmap bitmap_scaling(Bitmap my_bitmap, float wantedheight, boolean filter) {
		int pic_h = (int) wantedheight;
		int pic_w = (int) wantedheight;

		try {
			my_bitmap = Bitmap.createScaledBitmap(my_bitmap, pic_h, pic_w, filter);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return my_bitmap;
	}

	/**
	 * Deletion runs on an AsyncTask background thread, so files may still exist right after this
	 * returns.
	 */
	public void clearCache() {

		new ClearCacheTask().execute();

	}

	public class ClearCacheTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// listFiles gives null when cacheDir is missing or unreadable; only direct entries are
			// deleted, and File.delete leaves non-empty subfolders in place.
			File[] files = cacheDir.listFiles();
			if (files == null) {
				return null;
			}

			for (File f : files) {
				f.delete();
			}

			return null;
		}

	}

	public static Bitmap bitmap_a;

	/**
	 * Uses two separate streams because the bounds pass consumes the first. Open and read errors
	 * are swallowed, and the result is null when the file can't be opened or decoded.
	 */
	public static Bitmap decodeSampledFile(final File file, short new_size) {

		Bitmap b = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream bounds = new FileInputStream(file)) {
			BitmapFactory.decodeStream(bounds, null, options);
		} catch (IOException e1) {
		}

		options.inSampleSize = SlideImageLoader.sampleSizeForSide(options, new_size);

		// Gives the decoder a 1 KB scratch buffer for the full decode.
		options.inTempStorage = new byte[1024];
		options.inJustDecodeBounds = false;

		try (InputStream input = new FileInputStream(file)) {
			b = BitmapFactory.decodeStream(input, null, options);

		} catch (final IOException e) {
		}

		return b;
	}

	/**
	 * Divides the shorter side by new_size and rounds, e.g. 4000x3000 with new_size 1000 gives
	 * round(3000 / 1000) = 3. Images no larger than new_size on either side get 1, and rounding
	 * can also give 1, e.g. 1400x1400 gives round(1.4).
	 */
	public static int sampleSizeForSide(final BitmapFactory.Options options, short new_size) {
		final short height = (short) options.outHeight;
		final short width = (short) options.outWidth;
		int inSampleSize = 1;
		if (height > new_size || width > new_size) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) new_size);
			} else {
				inSampleSize = Math.round((float) width / (float) new_size);
			}
		}
		return inSampleSize;
	}

	/**
	 * Callback pair for a load: onComplete receives the decoded bitmap, onError reports a failure.
	 */
	public interface ImageLoaderListener {

		void onComplete(Bitmap result);

		void onError();

	}

	/**
	 * Copies in 1 KB chunks until EOF. Neither stream is closed here; that is left to the caller.
	 * Returns false when an error stopped the copy, so the output may be partial.
	 */
	public boolean copyStream(InputStream input, OutputStream output) {
		try {
			byte[] buf = new byte[1024];
			int len;
			while ((len = input.read(buf, 0, buf.length)) != -1) {
				output.write(buf, 0, len);
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * The synchronized method and the inner block both take the SlideImageLoader class lock, so
	 * concurrent callers decode one at a time; returns null when the path can't be decoded.
	 */
	public static synchronized Bitmap decodeSampledBitmap(String path, int required_width, int required_height) {
		synchronized (SlideImageLoader.class) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = SlideImageLoader.calculateInSampleSize(options, required_width, required_height);
			options.inJustDecodeBounds = false;

			return BitmapFactory.decodeFile(path, options);
		}
	}

	/**
	 * Starts from the shorter side divided by the matching required side, then raises the value
	 * until the sampled pixel count is at most twice required_width x required_height. Example:
	 * 3000x3000 with 3000x100 starts at 1; the budget is 600,000, and 9,000,000 / 16 = 562,500 is
	 * the first to fit, so it returns 4. An image within both limits gets 1.
	 */
	public static int calculateInSampleSize(final BitmapFactory.Options options, int required_width, int required_height) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > required_height || width > required_width) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) required_height);
			} else {
				inSampleSize = Math.round((float) width / (float) required_width);
			}
			final float totalPixels = width * height;
			final float maxPixels = required_width * required_height * 2;
			while (totalPixels / (inSampleSize * inSampleSize) > maxPixels) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

}
