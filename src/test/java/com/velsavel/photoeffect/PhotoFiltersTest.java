/*
 * Checks PhotoFilters' pixel effects against hand-worked values, FilterPreviewLoader's stream
 * decoding, and the effect strip of the PCPE_ACT_3 editor from end to end. The filter tests build
 * one-row or tiny images, so each expected pixel can be worked out by hand, and they compare
 * channels through assertRgb, mostly with no tolerance. The editor test sets static ProjectState
 * and PCPE_ACT_13 fields before building the activity. It then idles the main looper until bitmaps
 * from worker threads appear, noticing each new result by a change in the ImageView's bitmap
 * identity.
 */
package com.velsavel.photoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fensalix.anniversary.photo.to.video.maker.PCPE_ACT_13;
import com.fensalix.anniversary.photo.to.video.maker.ProjectState;
import com.fensalix.anniversary.photo.to.video.maker.PCPE_ACT_3;
import com.fensalix.anniversary.photo.to.video.maker.R;
import com.fensalix.anniversary.photo.to.video.maker.TestStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFiltersTest {

    private static Bitmap row(int... colors) {
        // Width is the number of colours and height is 1, so pixel i of the row is colors[i].
        return Bitmap.createBitmap(colors, colors.length, 1, Bitmap.Config.ARGB_8888);
    }

    private static void assertRgb(int r, int g, int b, int actual, int tolerance) {
        // Alpha is not compared; red, green and blue may each be off by at most tolerance.
        String msg = "expected " + r + "," + g + "," + b + " but was " + Color.red(actual) + ","
                + Color.green(actual) + "," + Color.blue(actual);
        assertTrue(msg, Math.abs(Color.red(actual) - r) <= tolerance
                && Math.abs(Color.green(actual) - g) <= tolerance
                && Math.abs(Color.blue(actual) - b) <= tolerance);
    }

    private static Bitmap shown(ImageView view) {
        // Returns null when the view has no drawable or one that is not a BitmapDrawable. Tests
        // compare the result by identity to notice a new bitmap.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void editorStripPreviewsEachEffectAndATapFiltersThePhoto() throws Exception {
        TestStorage.reset();
        // the state the photo picker leaves for the editor
        PCPE_ACT_13.width = 200;
        ProjectState.pickedPhotoPaths = new String[]{"a.png", "b.png"};
        ProjectState.currentPhotoBitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        ProjectState.currentPhotoBitmap.eraseColor(Color.rgb(200, 60, 30));
        PCPE_ACT_3 editor = Robolectric.buildActivity(PCPE_ACT_3.class).setup().get();
        // The strip is the first child of effect_asd and holds one view per entry of
        // Array_filters.
        ViewGroup strip = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.effect_asd)).getChildAt(0);
        assertEquals(PCPE_ACT_13.Array_filters.length, strip.getChildCount());
        // Each preview's view id is its position in the strip, so id 8 is the ninth filter, which
        // its tag shows to be Invert.
        final ImageView original = (ImageView) strip.findViewById(0);
        final ImageView invert = (ImageView) strip.findViewById(8);
        assertEquals(PCPE_ACT_13.FilterType.Invert, invert.getTag());
        // the previews come from a worker thread; Invert's differs from the plain thumbnail
        TestStorage.waitFor(() -> shown(invert) != null && shown(invert) != shown(original), 20000);
        Bitmap thumb = shown(original), preview = shown(invert);
        // The preview is 100 by 100, whatever the photo's 300 by 200 size.
        assertEquals(100, preview.getWidth());
        assertEquals(100, preview.getHeight());
        int t = thumb.getPixel(50, 50);
        // Inversion is exact, so each channel at the preview's centre must be 255 minus the
        // thumbnail's, with no tolerance.
        assertRgb(255 - Color.red(t), 255 - Color.green(t), 255 - Color.blue(t), preview.getPixel(50, 50), 0);

        // the strip reports position 0 when built, which shows the photo as it is
        final ImageView photo = (ImageView) editor.findViewById(R.id.set_image_edit);
        // Waiting for a bitmap other than currentPhotoBitmap shows that position 0 produced a new
        // bitmap rather than reusing the source.
        TestStorage.waitFor(() -> shown(photo) != null && shown(photo) != ProjectState.currentPhotoBitmap, 20000);
        final Bitmap before = shown(photo);
        // The centre pixel is sampled before the click, because the filtered result replaces
        // before in the view.
        int x = before.getWidth() / 2, y = before.getHeight() / 2, p = before.getPixel(x, y);
        invert.performClick();
        TestStorage.waitFor(() -> shown(photo) != before, 20000);
        Bitmap after = shown(photo);
        assertEquals(before.getWidth(), after.getWidth());
        assertRgb(255 - Color.red(p), 255 - Color.green(p), 255 - Color.blue(p), after.getPixel(x, y), 0);
    }

    @Test
    public void loaderDecodesFromAStream() throws Exception {
        // A 400 by 300 PNG decoded with a 100 by 100 request must come back narrower, showing that
        // the stream decode subsamples rather than decoding at full size.
        File file = new File(TestStorage.reset(), "a.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileInputStream in = new FileInputStream(file)) {
            assertTrue(FilterPreviewLoader.decodeSampledStream(in, 100, 100).getWidth() < 400);
        }
    }

    @Test
    public void channelEffectsShiftInvertBrightenAndPosterize() {
        Bitmap src = row(Color.rgb(100, 100, 100), Color.rgb(250, 5, 10));

        // Perpeta's shift (28, 22, -16), clamped to 0..255
        Bitmap shifted = PhotoFilters.shiftChannels(src, 28, 22, -16);
        assertRgb(128, 122, 84, shifted.getPixel(0, 0), 0);
        // 250 + 28 = 278 clips to 255, 5 + 22 = 27, and 10 - 16 = -6 clips to 0.
        assertRgb(255, 27, 0, shifted.getPixel(1, 0), 0);

        Bitmap inverted = PhotoFilters.invert(src);
        // 255 - 100 = 155 in each channel; the second pixel gives 5, 250, 245 and keeps full
        // alpha.
        assertRgb(155, 155, 155, inverted.getPixel(0, 0), 0);
        assertRgb(5, 250, 245, inverted.getPixel(1, 0), 0);
        assertEquals(255, Color.alpha(inverted.getPixel(1, 0)));

        Bitmap bright = PhotoFilters.brighten(src, 30);
        assertRgb(130, 130, 130, bright.getPixel(0, 0), 0);
        // 250 + 30 clips to 255, while 5 and 10 become 35 and 40.
        assertRgb(255, 35, 40, bright.getPixel(1, 0), 0);

        // the source is left as it was
        assertRgb(100, 100, 100, src.getPixel(0, 0), 0);

        int[] ramp = new int[256];
        for (int i = 0; i < 256; i++) {
            // Red and blue run from 0 to 255 and green the other way, so every channel covers
            // every value.
            ramp[i] = Color.rgb(i, 255 - i, i);
        }
        Bitmap poster = PhotoFilters.posterize(row(ramp), 8);
        Set<Integer> levels = new HashSet<>();
        for (int i = 0; i < 256; i++) {
            int p = poster.getPixel(i, 0);
            levels.add(Color.red(p));
            // Red and blue carry the same input, so they must land on the same level.
            assertEquals(Color.red(p), Color.blue(p));
            // each value goes to the nearest of the 8 levels 0, 36.4, 72.9, ... 255
            assertTrue(Math.abs(Color.red(p) - i) <= 19);
        }
        // 255 / 7 is about 36.4 between levels, so the worst rounding error is about 18.2, inside
        // the 19 allowed; all 8 levels appear, both ends included.
        assertEquals(8, levels.size());
        assertTrue(levels.contains(0) && levels.contains(255));
    }

    @Test
    public void colourMatrixEffectsGreySepiaAndContrast() {
        Bitmap src = row(Color.rgb(200, 60, 30), Color.rgb(100, 100, 100), Color.WHITE, Color.rgb(128, 128, 128));

        Bitmap grey = PhotoFilters.gray(src);
        int g = grey.getPixel(0, 0);
        // A grey result has equal channels, allowed to differ by 1 for rounding.
        assertEquals(Color.red(g), Color.green(g), 1);
        assertEquals(Color.red(g), Color.blue(g), 1);
        // luminance 0.213 * 200 + 0.715 * 60 + 0.072 * 30
        assertEquals(88, Color.red(g), 2);
        // The first pixel works out to 42.6 + 42.9 + 2.16 = 87.7, about 88; the three weights sum
        // to 1.000, so white stays 255.
        assertRgb(255, 255, 255, grey.getPixel(2, 0), 1);

        Bitmap sepia = PhotoFilters.sepia(src);
        // 100 grey times the row sums 1.351, 1.203, 0.937; white clips to 255, 255, 239
        assertRgb(135, 120, 94, sepia.getPixel(1, 0), 2);
        assertRgb(255, 255, 239, sepia.getPixel(2, 0), 2);

        // 70 gives the factor 1.7 squared = 2.89 around mid grey
        Bitmap contrast = PhotoFilters.contrast(src, 70);
        // Mid grey 128 is the pivot and stays put, and 100 becomes 128 + (100 - 128) * 2.89 =
        // 47.1. The first pixel's 200, 60, 30 become 336, -68, -155, clipped to 255, 0, 0.
        assertRgb(128, 128, 128, contrast.getPixel(3, 0), 2);
        assertRgb(47, 47, 47, contrast.getPixel(1, 0), 2);
        assertRgb(255, 0, 0, contrast.getPixel(0, 0), 2);
    }

    @Test
    public void blurAndSharpenAcrossAnEdge() {
        int w = 12;
        // Four identical rows, dark in columns 0 to 5 and light in 6 to 11, so values can change
        // only near the edge between columns 5 and 6.
        int[] px = new int[w * 4];
        for (int i = 0; i < px.length; i++) {
            px[i] = i % w < w / 2 ? Color.rgb(50, 50, 50) : Color.rgb(200, 200, 200);
        }
        Bitmap src = Bitmap.createBitmap(px, w, 4, Bitmap.Config.ARGB_8888);

        Bitmap blur = PhotoFilters.blur(src, 5);
        assertEquals(w, blur.getWidth());
        assertEquals(4, blur.getHeight());
        // 11-pixel window: column 5 sees columns 0..10, six dark and five light
        assertRgb(118, 118, 118, blur.getPixel(5, 2), 0);
        // Column 5 gives (6 * 50 + 5 * 200) / 11 = 118.2. Column 6 sees columns 1 to 11, five dark
        // and six light: (5 * 50 + 6 * 200) / 11 = 131.8, rounded to 132.
        assertRgb(132, 132, 132, blur.getPixel(6, 2), 0);
        // the border repeats the edge pixel, so the outer columns stay flat
        assertRgb(50, 50, 50, blur.getPixel(0, 0), 0);
        assertRgb(200, 200, 200, blur.getPixel(w - 1, 3), 0);

        Bitmap sharp = PhotoFilters.sharpen(src);
        // 5 * 50 - 3 * 50 - 200 undershoots, 5 * 200 - 3 * 200 - 50 overshoots
        assertRgb(0, 0, 0, sharp.getPixel(5, 1), 0);
        assertRgb(255, 255, 255, sharp.getPixel(6, 1), 0);
        // Away from the edge a pixel matches its neighbours, so 5 * 50 - 4 * 50 = 50 leaves flat
        // areas unchanged, the top row included.
        assertRgb(50, 50, 50, sharp.getPixel(2, 0), 0);
        assertRgb(200, 200, 200, sharp.getPixel(9, 3), 0);
    }
}
