package com.fensalix.anniversary.photo.to.video.maker;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Test help shared by the test classes. ProjectState keeps its folders in static fields, made once
 * a JVM, so every test gets the same external storage folder, emptied before it.
 */
public final class TestStorage {
	private TestStorage() {
	}

	/** Puts the device's external storage at the JVM's one folder, emptied; returns the app folder. */
	public static File reset() throws Exception {
		String path = System.getProperty("test.external.storage");
		if (path == null) {
			path = Files.createTempDirectory("external-storage").toString();
			System.setProperty("test.external.storage", path);
		}
		Path root = Paths.get(path);
		ShadowEnvironment.setExternalStorageDirectory(root);
		delete(root.toFile());
		root.toFile().mkdirs();
		return new File(Environment.getExternalStorageDirectory(), ProjectState.fld_name);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Runs the main looper until the condition holds, for work that other threads post to it. */
	public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}
}
