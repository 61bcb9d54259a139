/*
 * Holds the app's process-wide state in static fields and, at startup, sets up the Universal Image
 * Loader singleton with its default configuration. The FilterType enum, Array_filters and
 * Array_effect_name form one index-aligned effect table that Effect_PCPE_7 turns into a thumbnail
 * strip, reporting a tapped cell's index back as the chosen effect. The other arrays hold drawable
 * resource ids, packed colour ints and font file names. Static fields last as long as the process,
 * so a value one screen writes is seen by every later screen until it is reassigned.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PCPE_ACT_13 extends Application {
    /**
     * ImageLoader.getInstance() returns one shared loader that must be initialised before any
     * image is displayed; Application.onCreate runs before any activity is created, so doing it
     * here covers every screen.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The more-apps grid loads its icons through the image loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * These mutable statics start as null or 0 and carry values between screens; a reader must
     * cope with the default when nothing has been stored yet.
     */
    public static String overlayFilePath = null;
    public static int height = 0;
    /**
     * The dot is included, so the constant is appended straight to a base name, e.g. "frame" +
     * pngExtension gives "frame.png".
     */
    public static final String pngExtension = ".png";
    public static int width = 0;
    public static int videoZoomPercent = 0;

    public static int int_videoplayer = 0;

    public static int width_screen = 0;

    /**
     * Video size and duration stay 0 until assigned, so any ratio built from them must wait until
     * they hold real values.
     */
    public static int width_video = 0;
    public static int height_video = 0;
    public static int duration_video = 0;

    public static String savedFramePath = null;
    public static String videoPath = null;
    /**
     * A static reference keeps this bitmap reachable for the whole process until the field is set
     * back to null.
     */
    public static Bitmap bitmap_temp = null;
    /**
     * Effect order matters. Array_filters and Array_effect_name list the same 68 entries in
     * the same order, and a strip position from Effect_PCPE_7 is an index into them. Keep all
     * three aligned when adding or removing an effect.
     */
    public enum FilterType {
        Original,
        Sepia,
        Saturate,
        Contrast,
        Sharpen,
        Blur,
        Gama,
        Posterize,
        Invert,
        Alpha,
        Brighten,
        BoostRed,
        Adjust,
        Slumber,
        Perpeta,
        Greenish,
        Expose,
        EarlyBird,
        Lomo,
        Bluegreen,
        Sepia2,
        Pop1,
        Pop2,
        RedScale,
        Anna1,
        Anna2,
        EarlyBird2,
        Gray,
        Toster,
        DXeffect1,
        DXeffect2,
        DXeffect3,
        DXeffect4,
        DXeffect5,
        DXeffect6,
        DXeffect7,
        DXeffect8,
        DXeffect9,
        DXeffect10,
        DXeffect11,
        DXeffect12,
        DXeffect13,
        DXeffect14,
        DXeffect15,
        DXeffect16,
        DXeffect17,
        DXeffect18,
        DXeffect19,
        DXeffect20,
        DXeffect21,
        DXeffect22,
        DXeffect23,
        DXeffect24,
        DXeffect25,
        DXeffect26,
        DXeffect27,
        DXeffect28,
        DXeffect29,
        DXeffect30,
        DXeffect31,
        DXeffect32,
        DXeffect33,
        DXeffect34,
        DXeffect35,
        DXeffect36,
        DXeffect37,
        DXeffect38,
        DXeffect39
    }
    /**
     * Its length sets how many thumbnails Effect_PCPE_7 builds, and showFilters indexes its filter
     * argument up to that length.
     */
    public static final FilterType[] Array_filters;
    /**
     * Each name equals the enum constant's name at the same index, so Array_effect_name[i] equals
     * Array_filters[i].name(); for example index 29 is "DXeffect1". The field is not final, so
     * reassigning it can break the alignment.
     */
    public static String[] Array_effect_name = new String[]{"Original", "Sepia", "Saturate", "Contrast", "Sharpen", "Blur", "Gama", "Posterize", "Invert", "Alpha", "Brighten", "BoostRed", "Adjust", "Slumber", "Perpeta", "Greenish", "Expose", "EarlyBird", "Lomo", "Bluegreen", "Sepia2", "Pop1", "Pop2", "RedScale", "Anna1", "Anna2", "EarlyBird2", "Gray", "Toster", "DXeffect1", "DXeffect2", "DXeffect3", "DXeffect4", "DXeffect5", "DXeffect6", "DXeffect7", "DXeffect8", "DXeffect9", "DXeffect10", "DXeffect11", "DXeffect12", "DXeffect13", "DXeffect14", "DXeffect15", "DXeffect16", "DXeffect17", "DXeffect18", "DXeffect19", "DXeffect20", "DXeffect21", "DXeffect22", "DXeffect23", "DXeffect24", "DXeffect25", "DXeffect26", "DXeffect27", "DXeffect28", "DXeffect29", "DXeffect30", "DXeffect31", "DXeffect32", "DXeffect33", "DXeffect34", "DXeffect35", "DXeffect36", "DXeffect37", "DXeffect38", "DXeffect39"};
    static {
        // The constants are listed in declaration order, so Array_filters[i].ordinal() equals i
        // and the contents match FilterType.values().
        Array_filters = new FilterType[]{FilterType.Original, FilterType.Sepia, FilterType.Saturate, FilterType.Contrast, FilterType.Sharpen, FilterType.Blur, FilterType.Gama, FilterType.Posterize, FilterType.Invert, FilterType.Alpha, FilterType.Brighten, FilterType.BoostRed, FilterType.Adjust, FilterType.Slumber, FilterType.Perpeta, FilterType.Greenish, FilterType.Expose, FilterType.EarlyBird, FilterType.Lomo, FilterType.Bluegreen, FilterType.Sepia2, FilterType.Pop1, FilterType.Pop2, FilterType.RedScale, FilterType.Anna1, FilterType.Anna2, FilterType.EarlyBird2, FilterType.Gray, FilterType.Toster, FilterType.DXeffect1, FilterType.DXeffect2, FilterType.DXeffect3, FilterType.DXeffect4, FilterType.DXeffect5, FilterType.DXeffect6, FilterType.DXeffect7, FilterType.DXeffect8, FilterType.DXeffect9, FilterType.DXeffect10, FilterType.DXeffect11, FilterType.DXeffect12, FilterType.DXeffect13, FilterType.DXeffect14, FilterType.DXeffect15, FilterType.DXeffect16, FilterType.DXeffect17, FilterType.DXeffect18, FilterType.DXeffect19, FilterType.DXeffect20, FilterType.DXeffect21, FilterType.DXeffect22, FilterType.DXeffect23, FilterType.DXeffect24, FilterType.DXeffect25, FilterType.DXeffect26, FilterType.DXeffect27, FilterType.DXeffect28, FilterType.DXeffect29, FilterType.DXeffect30, FilterType.DXeffect31, FilterType.DXeffect32, FilterType.DXeffect33, FilterType.DXeffect34, FilterType.DXeffect35, FilterType.DXeffect36, FilterType.DXeffect37, FilterType.DXeffect38, FilterType.DXeffect39};
    }

    /**
     * A boxed Boolean that starts false; assigning null to it would make later unboxing throw.
     */
    public static Boolean openedFromCreations = false;

    public static int int_progss = 0;


    /**
     * Ten drawable ids, the same count as Array_metal and Array_txt.
     */
    public static int[] Array_candy = new int[]{R.drawable.img_color_9, R.drawable.img_color_201, R.drawable.img_color_301, R.drawable.img_color_401, R.drawable.img_color_501, R.drawable.img_color_601, R.drawable.img_color_701, R.drawable.img_color_801, R.drawable.img_color_901, R.drawable.img_color_10};
    /**
     * Eight colours parsed once when the class loads; a malformed string here would make
     * Color.parseColor throw and the class would fail to initialise.
     */
    public static int[] Array_color = new int[]{Color.parseColor("#f44236"), Color.parseColor("#e91d62"), Color.parseColor("#9b27b0"), Color.parseColor("#3e50b4"), Color.parseColor("#2095f2"), Color.parseColor("#019587"), Color.parseColor("#4baf4f"), Color.parseColor("#fdc006")};
    /**
     * Nine entries, one more than Array_color, so index 8 has no counterpart there and code
     * pairing the two arrays must stop at 8.
     */
    public static int[] Array_color_swatch = new int[]{R.drawable.img_color_1, R.drawable.img_color_2, R.drawable.img_color_3, R.drawable.img_color_4, R.drawable.img_color_5, R.drawable.img_color_6, R.drawable.img_color_7, R.drawable.img_color_8, R.drawable.power_tool_paint};
    public static int[] Array_metal = new int[]{R.drawable.img_color_11, R.drawable.img_color_12, R.drawable.img_color_13, R.drawable.img_color_14, R.drawable.img_color_15, R.drawable.img_color_16, R.drawable.img_color_17, R.drawable.img_color_18, R.drawable.img_color_19, R.drawable.img_color_20};
    /**
     * Thirty-three sticker drawables, e.g. 33 cells when handed to DrawableGridAdapter.
     */
    public static int[] Array_stickers = new int[]{R.drawable.img_sticker_1, R.drawable.img_sticker_2, R.drawable.img_sticker_3, R.drawable.img_sticker_4, R.drawable.img_sticker_5, R.drawable.img_sticker_6, R.drawable.img_sticker_7, R.drawable.img_sticker_8, R.drawable.img_sticker_9, R.drawable.img_sticker_10, R.drawable.img_sticker_11, R.drawable.img_sticker_12, R.drawable.img_sticker_13, R.drawable.img_sticker_14, R.drawable.img_sticker_15, R.drawable.img_sticker_16, R.drawable.img_sticker_17, R.drawable.img_sticker_18, R.drawable.img_sticker_19, R.drawable.img_sticker_20, R.drawable.img_sticker_21, R.drawable.img_sticker_22, R.drawable.img_sticker_23, R.drawable.img_sticker_24, R.drawable.img_sticker_25, R.drawable.img_sticker_26, R.drawable.img_sticker_27, R.drawable.img_sticker_28, R.drawable.img_sticker_29, R.drawable.img_sticker_30, R.drawable.img_sticker_31, R.drawable.img_sticker_32, R.drawable.img_sticker_33};
    /**
     * Eighteen file names with mixed .otf and .ttf extensions, so each name must be used exactly
     * as written.
     */
    public static String[] Array_font_style = new String[]{"font_1.otf", "font_2.ttf", "font_3.ttf", "font_4.ttf", "font_5.ttf", "font_6.otf", "font_7.otf", "font_8.otf", "font_9.ttf", "font_10.otf", "font_11.otf", "font_12.otf", "font_13.ttf", "font_14.ttf", "font_15.ttf", "font_16.ttf", "font_17.otf", "font_18.ttf"};

    public static int[] Array_txt = new int[]{R.drawable.img_color_21, R.drawable.img_color_22, R.drawable.img_color_23, R.drawable.img_color_24, R.drawable.img_color_25, R.drawable.img_color_26, R.drawable.img_color_27, R.drawable.img_color_28, R.drawable.img_color_29, R.drawable.img_color_30};

    /**
     * A boxed Boolean that starts false, like openedFromCreations.
     */
    public static Boolean boolean_lock = false;
}
