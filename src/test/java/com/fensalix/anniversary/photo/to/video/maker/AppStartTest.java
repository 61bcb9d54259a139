/*
 * Starts the app under Robolectric as the platform would, then records its first screen. The test
 * checks the Application's class and resolves the package's launch intent to an activity class. It
 * builds that activity through setup and expects PCPE_ACT_16. The window's decor view is then
 * drawn into an ARGB_8888 bitmap and written as a PNG. The test passes only when that file is
 * non-empty.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: the app starts as Android starts it (its Application, then the launcher
 * activity of the manifest) and its first screen is saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
	@Test
	public void startsAtTheMainMenuAndSavesItsScreen() throws Exception {
		TestStorage.reset();
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof PCPE_ACT_13);
		// The launch intent names the manifest's launcher activity, so the class built below comes
		// from the manifest and not from this test.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
		assertEquals(PCPE_ACT_16.class, first.getClass());

		View screen = first.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The buildDir system property picks the folder, falling back to target when it is unset;
		// mkdirs creates the folder when it is missing.
		File png = new File(System.getProperty("buildDir", "target"), "first-screen.png").getAbsoluteFile();
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("First screen saved as " + png);
		assertTrue(png.length() > 0);
	}
}
