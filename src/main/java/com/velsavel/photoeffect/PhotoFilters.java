package com.velsavel.photoeffect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The photo filters behind FilterPreviewLoader.applyFilter. Every method leaves the source untouched
 * and returns a new ARGB_8888 bitmap of the source's size.
 */
public class PhotoFilters {

    // Luminance weights, the same ones ColorMatrix.setSaturation uses.
    private static final float LR = 0.213f, LG = 0.715f, LB = 0.072f;

    /** Sepia with the classic sepia tone matrix. */
    public static Bitmap sepia(Bitmap src) {
        return matrix(src, new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** Saturation changed by value percent; -70 keeps 30% of the colour. */
    public static Bitmap saturate(Bitmap src, int value) {
        return tone(src, 0, 1 + value / 100f, 1, 0, 0);
    }

    /** Contrast around mid grey, by the factor ((100 + value) / 100) squared. */
    public static Bitmap contrast(Bitmap src, int value) {
        float f = (100 + value) / 100f;
        return tone(src, 0, 1, f * f, 0, 0);
    }

    /** Sharpen: centre 5, the four neighbours -1. */
    public static Bitmap sharpen(Bitmap src) {
        return convolve(src, new float[]{0, -1, 0, -1, 5, -1, 0, -1, 0}, 3, 3);
    }

    /** Box blur over (2 * radius + 1) pixels each way, as a row pass then a column pass. */
    public static Bitmap blur(Bitmap src, int radius) {
        float[] k = new float[2 * radius + 1];
        java.util.Arrays.fill(k, 1f / k.length);
        Bitmap rows = convolve(src, k, k.length, 1);
        Bitmap out = convolve(rows, k, 1, k.length);
        rows.recycle();
        return out;
    }

    /** Gamma value / 10 (15 gives 1.5): out = 255 * (in / 255) ^ (1 / gamma), lifting midtones. */
    public static Bitmap gamma(Bitmap src, int value) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = clamp(255 * Math.pow(i / 255d, 10d / value));
        }
        return lut(src, null, t, t, t);
    }

    /** Posterize: each channel rounded to one of levels evenly spaced values. */
    public static Bitmap posterize(Bitmap src, int levels) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = clamp(Math.round(i * (levels - 1) / 255f) * 255d / (levels - 1));
        }
        return lut(src, null, t, t, t);
    }

    /** Negative of each colour channel; alpha kept. */
    public static Bitmap invert(Bitmap src) {
        int[] t = table(-1, 255);
        return lut(src, null, t, t, t);
    }

    /** Alpha lowered by value percent; 10 leaves 90% opacity. */
    public static Bitmap alpha(Bitmap src, int value) {
        return lut(src, table(1 - value / 100f, 0), null, null, null);
    }

    /** Adds value to each colour channel. */
    public static Bitmap brighten(Bitmap src, int value) {
        int[] t = table(1, value);
        return lut(src, null, t, t, t);
    }

    /** Red channel raised by half. */
    public static Bitmap boostRed(Bitmap src) {
        return lut(src, null, table(1.5f, 0), null, null);
    }

    /** Auto levels: each colour channel stretched from its own darkest to its brightest value. */
    public static Bitmap adjust(Bitmap src) {
        int[] px = pixels(src);
        int[][] t = new int[3][];
        for (int c = 0; c < 3; c++) {
            int min = 255, max = 0;
            for (int p : px) {
                int v = (p >> (16 - 8 * c)) & 0xFF;
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            float scale = max > min ? 255f / (max - min) : 1;
            t[c] = table(scale, max > min ? -min * scale : 0);
        }
        return lut(src, null, t[0], t[1], t[2]);
    }

    /** Adds red, green and blue to their channels (Slumber, Perpeta, Greenish). */
    public static Bitmap shiftChannels(Bitmap src, int red, int green, int blue) {
        return lut(src, null, table(1, red), table(1, green), table(1, blue));
    }

    /** Exposure: value counts twentieths of a stop, so 10 multiplies the channels by 1.41. */
    public static Bitmap expose(Bitmap src, int value) {
        int[] t = table((float) Math.pow(2, value / 20d), 0);
        return lut(src, null, t, t, t);
    }

    /** Lomo: saturated, hard contrast and a dark vignette. */
    public static Bitmap lomo(Bitmap src) {
        return vignette(tone(src, 0, 1.3f, 1.4f, 0, 0), 0.8f);
    }

    /** EarlyBird: faded, warm and a little flat. */
    public static Bitmap earlyBird(Bitmap src) {
        return tone(src, 0, 0.7f, 0.9f, 0xFFFFC87A, 0.25f);
    }

    /** EarlyBird2: a stronger warm fade with a soft vignette. */
    public static Bitmap earlyBird2(Bitmap src) {
        return vignette(tone(src, 0, 0.6f, 0.85f, 0xFFE8A050, 0.3f), 0.5f);
    }

    public static Bitmap anna1(Bitmap src) {
        return tone(src, 0, 0.8f, 1.1f, 0xFF6A5ACD, 0.15f);
    }

    public static Bitmap anna2(Bitmap src) {
        return tone(src, 0, 1.1f, 1, 0xFFFFB6C1, 0.2f);
    }

    /** Sepia2: grey scaled into a brown tone. */
    public static Bitmap sepia2(Bitmap src) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrix brown = new ColorMatrix();
        brown.setScale(1.07f, 0.74f, 0.43f, 1);
        cm.postConcat(brown);
        return matrix(src, cm);
    }

    /** Bluegreen: red damped, green and blue mixed into each other. */
    public static Bitmap bluegreen(Bitmap src) {
        return matrix(src, new ColorMatrix(new float[]{
                0.4f, 0, 0, 0, 0,
                0, 1, 0.2f, 0, 0,
                0, 0.2f, 1, 0, 0,
                0, 0, 0, 1, 0}));
    }

    public static Bitmap pop1(Bitmap src) {
        return tone(src, 0, 1.6f, 1.2f, 0, 0);
    }

    public static Bitmap pop2(Bitmap src) {
        return tone(src, 0, 1.8f, 1.35f, 0, 0);
    }

    /** RedScale: brightness shown in red-orange, as on film exposed through its back. */
    public static Bitmap redScale(Bitmap src) {
        return matrix(src, new ColorMatrix(new float[]{
                1.3f * LR, 1.3f * LG, 1.3f * LB, 0, 0,
                0.55f * LR, 0.55f * LG, 0.55f * LB, 0, 0,
                0.15f * LR, 0.15f * LG, 0.15f * LB, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** Gray: saturation 0. */
    public static Bitmap gray(Bitmap src) {
        return tone(src, 0, 0, 1, 0, 0);
    }

    /** Toster: warm coral cast, more contrast and a vignette. */
    public static Bitmap toaster(Bitmap src) {
        return vignette(tone(src, 0, 1, 1.2f, 0xFFFF7F50, 0.2f), 0.6f);
    }

    // DXeffect entries: hue turn, saturation, contrast and a tint colour with its strength.
    public static Bitmap dxEffect1(Bitmap src) { return tone(src, 0, 0, 1.1f, 0xFF704214, 0.35f); }
    public static Bitmap dxEffect2(Bitmap src) { return tone(src, 0, 0, 1, 0xFF1E3A8A, 0.4f); }
    public static Bitmap dxEffect3(Bitmap src) { return tone(src, 0, 0, 1.2f, 0xFF0B6623, 0.35f); }
    public static Bitmap dxEffect5(Bitmap src) { return tone(src, 180, 1, 1, 0, 0); }
    public static Bitmap dxEffect4(Bitmap src) { return tone(src, 120, 1, 1, 0, 0); }
    public static Bitmap dxEffect7(Bitmap src) { return tone(src, 240, 1, 1, 0, 0); }
    public static Bitmap dxEffect6(Bitmap src) { return tone(src, 30, 1.2f, 1, 0, 0); }
    public static Bitmap dxEffect8(Bitmap src) { return tone(src, -30, 1.2f, 1, 0, 0); }
    public static Bitmap dxEffect9(Bitmap src) { return tone(src, 0, 1.6f, 1.2f, 0xFFFFFFFF, 0.05f); }
    public static Bitmap dxEffect10(Bitmap src) { return tone(src, 0, 0.5f, 0.9f, 0xFFF5DEB3, 0.2f); }
    public static Bitmap dxEffect11(Bitmap src) { return tone(src, 0, 0.6f, 0.85f, 0xFFB0C4DE, 0.25f); }
    public static Bitmap dxEffect12(Bitmap src) { return tone(src, 0, 1, 1.1f, 0xFFFF8C00, 0.2f); }
    public static Bitmap dxEffect13(Bitmap src) { return tone(src, 0, 1, 1.1f, 0xFF00BFFF, 0.2f); }
    public static Bitmap dxEffect14(Bitmap src) { return tone(src, 0, 1, 1, 0xFFFF69B4, 0.25f); }
    public static Bitmap dxEffect15(Bitmap src) { return tone(src, 0, 1, 1, 0xFF8A2BE2, 0.25f); }
    public static Bitmap dxEffect16(Bitmap src) { return tone(src, 0, 1.3f, 1, 0xFFFFD700, 0.2f); }
    public static Bitmap dxEffect17(Bitmap src) { return tone(src, 0, 0, 1.4f, 0, 0); }
    public static Bitmap dxEffect18(Bitmap src) { return tone(src, 0, 0, 0.8f, 0xFFFFF8DC, 0.2f); }
    public static Bitmap dxEffect19(Bitmap src) { return tone(src, 60, 1, 1.1f, 0, 0); }
    public static Bitmap dxEffect20(Bitmap src) { return tone(src, -60, 1, 1.1f, 0, 0); }
    public static Bitmap dxEffect21(Bitmap src) { return tone(src, 90, 0.8f, 1, 0, 0); }
    public static Bitmap dxEffect23(Bitmap src) { return tone(src, 0, 0.8f, 1.1f, 0xFF6A5ACD, 0.25f); }
    public static Bitmap dxEffect24(Bitmap src) { return tone(src, -90, 0.8f, 1, 0, 0); }
    public static Bitmap dxEffect22(Bitmap src) { return tone(src, 0, 0.3f, 1.2f, 0xFF2F4F4F, 0.2f); }
    public static Bitmap dxEffect25(Bitmap src) { return tone(src, 0, 1, 0.7f, 0xFFFFFFFF, 0.15f); }
    public static Bitmap dxEffect26(Bitmap src) { return tone(src, 0, 1.2f, 1.3f, 0xFF000000, 0.15f); }
    public static Bitmap dxEffect27(Bitmap src) { return tone(src, 15, 1.4f, 1.1f, 0xFFFF4500, 0.1f); }
    public static Bitmap dxEffect28(Bitmap src) { return tone(src, 150, 1.2f, 1, 0xFF00FFFF, 0.1f); }
    public static Bitmap dxEffect29(Bitmap src) { return tone(src, 0, 0, 1, 0xFF800000, 0.4f); }
    public static Bitmap dxEffect30(Bitmap src) { return tone(src, 0, 0, 1, 0xFF4B0082, 0.4f); }
    public static Bitmap dxEffect31(Bitmap src) { return tone(src, 0, 0.7f, 1.1f, 0xFF556B2F, 0.3f); }
    public static Bitmap dxEffect32(Bitmap src) { return tone(src, 0, 1, 1, 0xFF40E0D0, 0.3f); }
    public static Bitmap dxEffect34(Bitmap src) { return tone(src, 0, 1.5f, 1, 0xFFFF1493, 0.15f); }
    public static Bitmap dxEffect33(Bitmap src) { return tone(src, 45, 0.9f, 1.2f, 0xFF8B4513, 0.2f); }
    public static Bitmap dxEffect35(Bitmap src) { return tone(src, -45, 0.9f, 1.2f, 0xFF4682B4, 0.2f); }
    public static Bitmap dxEffect36(Bitmap src) { return tone(src, 0, 2, 1, 0, 0); }
    public static Bitmap dxEffect37(Bitmap src) { return tone(src, 0, 0.2f, 1, 0xFFDAA520, 0.3f); }
    public static Bitmap dxEffect38(Bitmap src) { return tone(src, 270, 1, 1, 0xFF000080, 0.1f); }
    public static Bitmap dxEffect39(Bitmap src) { return tone(src, 0, 1, 1.5f, 0xFFFFFFE0, 0.1f); }

    /**
     * Turns the hue by hue degrees, then sets saturation, then contrast around mid grey, then
     * blends amount of the tint colour into every pixel.
     */
    private static Bitmap tone(Bitmap src, float hue, float saturation, float contrast, int tint, float amount) {
        double rad = Math.toRadians(hue);
        float c = (float) Math.cos(rad), s = (float) Math.sin(rad);
        ColorMatrix cm = new ColorMatrix(new float[]{
                LR + c * (1 - LR) - s * LR, LG - c * LG - s * LG, LB - c * LB + s * (1 - LB), 0, 0,
                LR - c * LR + s * 0.143f, LG + c * (1 - LG) + s * 0.140f, LB - c * LB - s * 0.283f, 0, 0,
                LR - c * LR - s * (1 - LR), LG - c * LG + s * LG, LB + c * (1 - LB) + s * LB, 0, 0,
                0, 0, 0, 1, 0});
        ColorMatrix step = new ColorMatrix();
        step.setSaturation(saturation);
        cm.postConcat(step);
        float t = 128 * (1 - contrast);
        cm.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, t,
                0, contrast, 0, 0, t,
                0, 0, contrast, 0, t,
                0, 0, 0, 1, 0}));
        float k = 1 - amount;
        cm.postConcat(new ColorMatrix(new float[]{
                k, 0, 0, 0, amount * ((tint >> 16) & 0xFF),
                0, k, 0, 0, amount * ((tint >> 8) & 0xFF),
                0, 0, k, 0, amount * (tint & 0xFF),
                0, 0, 0, 1, 0}));
        return matrix(src, cm);
    }

    /** Draws src through the colour matrix onto a new bitmap. */
    private static Bitmap matrix(Bitmap src, ColorMatrix cm) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        // Same density as the source, so the canvas draws it unscaled.
        out.setDensity(src.getDensity());
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    /** Table of clamp(i * scale + add) for the 256 channel values. */
    private static int[] table(float scale, float add) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = clamp(i * scale + add);
        }
        return t;
    }

    /** Maps each channel through its table; a null table leaves that channel as it is. */
    private static Bitmap lut(Bitmap src, int[] a, int[] r, int[] g, int[] b) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            int pa = p >>> 24, pr = (p >> 16) & 0xFF, pg = (p >> 8) & 0xFF, pb = p & 0xFF;
            px[i] = (a == null ? pa : a[pa]) << 24 | (r == null ? pr : r[pr]) << 16
                    | (g == null ? pg : g[pg]) << 8 | (b == null ? pb : b[pb]);
        }
        return create(src, px);
    }

    /**
     * Convolves the colour channels with a kw x kh kernel centred on each pixel; pixels past the
     * border repeat the edge. Alpha is kept.
     */
    private static Bitmap convolve(Bitmap src, float[] kernel, int kw, int kh) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = pixels(src);
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = 0, g = 0, b = 0;
                for (int j = 0; j < kh; j++) {
                    int yy = Math.min(h - 1, Math.max(0, y + j - kh / 2));
                    for (int i = 0; i < kw; i++) {
                        int p = px[yy * w + Math.min(w - 1, Math.max(0, x + i - kw / 2))];
                        float k = kernel[j * kw + i];
                        r += k * ((p >> 16) & 0xFF);
                        g += k * ((p >> 8) & 0xFF);
                        b += k * (p & 0xFF);
                    }
                }
                out[y * w + x] = (px[y * w + x] & 0xFF000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
            }
        }
        return create(src, out);
    }

    /**
     * Darkens towards the corners: the corners keep 1 - strength of their brightness. Recycles
     * src, which is always an intermediate result here.
     */
    private static Bitmap vignette(Bitmap src, float strength) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = pixels(src);
        float cx = (w - 1) / 2f, cy = (h - 1) / 2f, max = cx * cx + cy * cy;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = px[y * w + x];
                float f = max == 0 ? 1 : 1 - strength * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max;
                px[y * w + x] = (p & 0xFF000000) | clamp(f * ((p >> 16) & 0xFF)) << 16
                        | clamp(f * ((p >> 8) & 0xFF)) << 8 | clamp(f * (p & 0xFF));
            }
        }
        Bitmap out = create(src, px);
        src.recycle();
        return out;
    }

    private static int[] pixels(Bitmap src) {
        int[] px = new int[src.getWidth() * src.getHeight()];
        src.getPixels(px, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return px;
    }

    private static Bitmap create(Bitmap src, int[] px) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        out.setDensity(src.getDensity());
        out.setPixels(px, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return out;
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }
}
