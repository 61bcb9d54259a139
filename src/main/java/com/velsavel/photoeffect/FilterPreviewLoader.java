package com.velsavel.photoeffect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.fensalix.anniversary.photo.to.video.maker.PCPE_ACT_13.FilterType;
import com.fensalix.anniversary.photo.to.video.maker.ProjectState;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Loads filtered previews of one source bitmap (set by setSourceBitmap) on a single background thread and
 * shows them in ImageViews. Requests are served newest first, and results are cached per filter
 * through weak references.
 */
public class FilterPreviewLoader {
    /**
     * Keyed by filter alone, not by source bitmap, so after setSourceBitmap older results stay until
     * clearmemory runs or the collector clears them. A key can remain with a cleared referent.
     * Synchronized, since the worker writes it while the UI thread and clear_memmory use it.
     */
    private Map<FilterType, WeakReference<Bitmap>> bitmapCache = Collections.synchronizedMap(new HashMap());
    Bitmap bitmap_ste;
    class_loadab loadThread;
    private File my_file;
    class_loadac loadStack;
    int loadCount;
    final int placeholderResId;
    int sampleSize;
    int reqWidth;
    int reqHeight;
    public abstract interface ImageBitampsview
    {
        public abstract void onDone(Bitmap bitmap);

        public abstract void onError();
    }
    /**
     * my_file is only created here and emptied by clearmemory; no bitmap is written to it in this
     * class.
     */
    public FilterPreviewLoader(Context context, int placeholderResId, int reqHeight, int reqWidth) {
        this.loadCount = 1;
        this.loadStack = new class_loadac();
        this.loadThread = new class_loadab();
        this.reqHeight = reqHeight;
        this.reqWidth = reqWidth;
        // Just below Thread.NORM_PRIORITY (5), so filtering yields to the UI thread.
        this.loadThread.setPriority(4);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            this.my_file = new File(ProjectState.filterPath);
        } else {
            this.my_file = context.getCacheDir();
        }
        if (!this.my_file.exists()) {
            this.my_file.mkdirs();
        }
        this.placeholderResId = placeholderResId;
    }
    /**
     * Shows the cached result for effect at once, otherwise queues a load. The ImageView's tag
     * must already equal effect, or the worker caches the result without displaying it.
     */
    public void diaplay_imges(FilterType effect, String loc_file, Context context, ImageView imageView, View pbar) {
        Bitmap bitmap;
        WeakReference<Bitmap> bitMapra = bitmapCache.get(effect);
        if (bitMapra != null) {
            bitmap = bitMapra.get();
        } else {
            bitmap = null;
        }
        if (bitmap == null) {
            if (pbar != null) {
                // The progress view is shown only for a filter never loaded; if the key exists but
                // its bitmap was collected or is null, the reload runs with the progress view
                // hidden.
                if (bitMapra == null || !bitmapCache.containsKey(effect)) {
                    pbar.setVisibility(0);
                } else {
                    pbar.setVisibility(8);
                }
            }
            method_get(effect, loc_file, context, imageView, pbar);
            return;
        }
        if (pbar != null) {
            pbar.setVisibility(8);
        }
        imageView.setImageBitmap(bitmap);
    }
    private void method_get(FilterType effect, String loc_file, Context context, ImageView imageView, View pbar) {
        // Drops older pending requests for the same ImageView so a reused view receives only its
        // latest filter.
        this.loadStack.refresh(imageView);
        class_loada photoToLoad = new class_loada(effect,loc_file, imageView, pbar);
        synchronized (this.loadStack.requests) {
            this.loadStack.requests.push(photoToLoad);
            // Wakes the worker if it is waiting on the empty stack.
            this.loadStack.requests.notifyAll();
        }
        // A Thread can be started only once; after stopd ends the worker, requests are still
        // pushed but nothing pops them.
        if (this.loadThread.getState() == Thread.State.NEW) {
            this.loadThread.start();
        }
    }

    /**
     * Returns null when the file cannot be opened or decoding runs out of memory.
     */
    private Bitmap decode_strings(File f) {
        Bitmap b = null;
        try {
            Options o = new Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            // scale is the number of halvings plus one: 1000x800 halves to 500x400, 250x200 and
            // 125x100, then stops before 62x50, giving 4. An unreadable file leaves outWidth at
            // -1, so scale stays 1.
            int scale = 1;
            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            // halve the size until a side would drop below 72 pixels
            while (width_tmp / 2 >= 72 && height_tmp / 2 >= 72) {
                width_tmp /= 2;
                height_tmp /= 2;
                scale++;
            }
            Options o2 = new Options();
            // The decoder rounds values that are not powers of two down, so a scale of 3 decodes
            // at half size.
            o2.inSampleSize = scale;
            o2.inPurgeable = true;
            o2.inInputShareable = true;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
        }
        return b;
    }
    /**
     * Interrupting ends run() whether it is waiting or between requests.
     */
    public void stopd() {
        this.loadThread.interrupt();
    }
    public void clearmemory() {
        new clear_memmory().execute(new Void[0]);
    }
    /**
     * Returns null when no source has been set or the filter has no branch. Exceptions from a
     * filter are printed and also yield null. Original returns the source instance itself, so
     * recycling in onDestroy affects that result too.
     */
    public Bitmap applyFilter(FilterType effcts_name, String Strs) {
        Bitmap result = null;
        if (this.bitmap_ste != null) {
            try {
                if (effcts_name == FilterType.Original) {
                    result = this.bitmap_ste;
                } else if (effcts_name == FilterType.Sepia) {
                    result = PhotoFilters.sepia(this.bitmap_ste);
                } else if (effcts_name == FilterType.Saturate) {
                    result = PhotoFilters.effect52(this.bitmap_ste, -70);
                } else if (effcts_name == FilterType.Contrast) {
                    result = PhotoFilters.contrast(this.bitmap_ste, 70);
                } else if (effcts_name == FilterType.Sharpen) {
                    result = PhotoFilters.sharpen(this.bitmap_ste);
                } else if (effcts_name == FilterType.Blur) {
                    result = PhotoFilters.blur(this.bitmap_ste, 5);
                } else if (effcts_name == FilterType.Gama) {
                    result = PhotoFilters.effect54(this.bitmap_ste, 15);
                } else if (effcts_name == FilterType.Posterize) {
                    result = PhotoFilters.posterize(this.bitmap_ste, 8);
                } else if (effcts_name == FilterType.Invert) {
                    result = PhotoFilters.invert(this.bitmap_ste);
                } else if (effcts_name == FilterType.Alpha) {
                    result = PhotoFilters.effect57(this.bitmap_ste, 10);
                } else if (effcts_name == FilterType.Brighten) {
                    result = PhotoFilters.brighten(this.bitmap_ste, 30);
                } else if (effcts_name == FilterType.BoostRed) {
                    result = PhotoFilters.effect59(this.bitmap_ste);
                } else if (effcts_name == FilterType.Adjust) {
                    result = PhotoFilters.effect60(this.bitmap_ste);
                } else if (effcts_name == FilterType.Slumber) {
                    result = PhotoFilters.shiftChannels(this.bitmap_ste, 0, 0, -30);
                } else if (effcts_name == FilterType.Perpeta) {
                    result = PhotoFilters.shiftChannels(this.bitmap_ste, 28, 22, -16);
                } else if (effcts_name == FilterType.Greenish) {
                    result = PhotoFilters.shiftChannels(this.bitmap_ste, -14, 24, -15);
                } else if (effcts_name == FilterType.Expose) {
                    result = PhotoFilters.effect62(this.bitmap_ste, 10);
                } else if (effcts_name == FilterType.Lomo) {
                    result = PhotoFilters.effect565(this.bitmap_ste);
                } else if (effcts_name == FilterType.EarlyBird) {
                    result = PhotoFilters.effect63(this.bitmap_ste);
                } else if (effcts_name == FilterType.EarlyBird2) {
                    result = PhotoFilters.effect50(this.bitmap_ste);
                } else if (effcts_name == FilterType.Anna1) {
                    result = PhotoFilters.effect42(this.bitmap_ste);
                } else if (effcts_name == FilterType.Anna2) {
                    result = PhotoFilters.effect43(this.bitmap_ste);
                } else if (effcts_name == FilterType.Sepia2) {
                    result = PhotoFilters.effect44(this.bitmap_ste);
                } else if (effcts_name == FilterType.Bluegreen) {
                    result = PhotoFilters.effect45(this.bitmap_ste);
                } else if (effcts_name == FilterType.Pop1) {
                    result = PhotoFilters.effect46(this.bitmap_ste);
                } else if (effcts_name == FilterType.Pop2) {
                    result = PhotoFilters.effect47(this.bitmap_ste);
                } else if (effcts_name == FilterType.RedScale) {
                    result = PhotoFilters.effect48(this.bitmap_ste);
                } else if (effcts_name == FilterType.Gray) {
                    result = PhotoFilters.gray(this.bitmap_ste);
                } else if (effcts_name == FilterType.Toster) {
                    result = PhotoFilters.effect64(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect1) {
                    result = PhotoFilters.effect1(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect2) {
                    result = PhotoFilters.effect2(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect3) {
                    result = PhotoFilters.effect3(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect4) {
                    result = PhotoFilters.effect5(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect5) {
                    result = PhotoFilters.effect4(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect6) {
                    result = PhotoFilters.effect7(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect7) {
                    result = PhotoFilters.effect6(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect8) {
                    result = PhotoFilters.effect8(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect9) {
                    result = PhotoFilters.effect9(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect10) {
                    result = PhotoFilters.effect10(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect11) {
                    result = PhotoFilters.effect11(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect12) {
                    result = PhotoFilters.effect12(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect13) {
                    result = PhotoFilters.effect13(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect14) {
                    result = PhotoFilters.effect15(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect15) {
                    result = PhotoFilters.effect16(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect16) {
                    result = PhotoFilters.effect17(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect17) {
                    result = PhotoFilters.effect18(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect18) {
                    result = PhotoFilters.effect19(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect19) {
                    result = PhotoFilters.effect20(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect20) {
                    result = PhotoFilters.effect21(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect21) {
                    result = PhotoFilters.effect22(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect22) {
                    result = PhotoFilters.effect25(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect23) {
                    result = PhotoFilters.effect23(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect24) {
                    result = PhotoFilters.effect24(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect25) {
                    result = PhotoFilters.effect26(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect26) {
                    result = PhotoFilters.effect27(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect27) {
                    result = PhotoFilters.effect28(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect28) {
                    result = PhotoFilters.effect29(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect29) {
                    result = PhotoFilters.effect30(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect30) {
                    result = PhotoFilters.effect31(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect31) {
                    result = PhotoFilters.effect32(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect32) {
                    result = PhotoFilters.effect33(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect33) {
                    result = PhotoFilters.effect36(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect34) {
                    result = PhotoFilters.effect35(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect35) {
                    result = PhotoFilters.effect37(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect36) {
                    result = PhotoFilters.effect38(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect37) {
                    result = PhotoFilters.effect39(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect38) {
                    result = PhotoFilters.effect40(this.bitmap_ste);
                } else if (effcts_name == FilterType.DXeffect39) {
                    result = PhotoFilters.effect41(this.bitmap_ste);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    public class class_loada {
        public ImageView Img1;
        public String S1;
        public FilterType E1;
        public View View1;
        public class_loada(FilterType filter,String id, ImageView imageView, View view) {
            this.E1=filter;
            this.Img1 = imageView;
            this.S1 = id;
            this.View1 = view;
        }
    }
    /**
     * Two-pass decode: bounds first, then the bitmap with a sample size from mthd_c. A missing
     * file leaves the bounds at 0, which gives sample size 1, and the method returns null.
     */
    public static Bitmap mthsd_a(File f, int width, int height) {
        Bitmap bitmap = null;
        Options options = new Options();
        options.inJustDecodeBounds = true;
        try (InputStream bounds = new FileInputStream(f)) {
            BitmapFactory.decodeStream(bounds, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        options.inSampleSize = mthd_c(options, width, height);
        // 16 KB scratch buffer for the decoder.
        options.inTempStorage = new byte[16384];
        options.inJustDecodeBounds = false;
        try (InputStream pixels = new FileInputStream(f)) {
            bitmap = BitmapFactory.decodeStream(pixels, null, options);
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Same two passes as mthsd_a, both reading from in: what the first reads is kept, and the
     * second starts again from the mark.
     */
    public static Bitmap decodeSampledStream(InputStream in, int width, int height) {
        Bitmap bitmap = null;
        Options options = new Options();
        options.inJustDecodeBounds = true;
        in = new BufferedInputStream(in);
        in.mark(Integer.MAX_VALUE);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        options.inSampleSize = mthd_c(options, width, height);
        options.inTempStorage = new byte[16384];
        options.inJustDecodeBounds = false;
        try {
            in.reset();
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return bitmap;
    }
    // sample size from the ratio of the shorter side to the requested size
    public static int mthd_c(Options opt, int reqWidth, int reqHeight) {
        int inSampleSize;
        int heightra = opt.outHeight;
        int widthra = opt.outWidth;
        // Example: 4000x3000 against 1000x800 is wider than tall, so round(3000/800 = 3.75) = 4.
        // The ratio can round to 0: 3000x500 against 1000x1200 gives round(0.42) = 0, which the
        // decoder treats as 1.
        if (heightra <= reqHeight && widthra <= reqWidth) {
            inSampleSize = 1;
        } else if (widthra > heightra) {
            inSampleSize = Math.round(((float) heightra) / ((float) reqHeight));
        } else {
            inSampleSize = Math.round(((float) widthra) / ((float) reqWidth));
        }

        return inSampleSize;
    }
    /**
     * LIFO queue of pending requests; the worker pops the newest, so the last-requested preview is
     * filtered first.
     */
    class class_loadac {
        private Stack<class_loada> requests = new Stack();
        /**
         * Removes every pending request whose view is img, compared by identity. The index only
         * advances when nothing was removed, because a removal shifts later entries down.
         */
        public void refresh(ImageView img) {
            int j = 0;
            while (j < this.requests.size()) {
                try {
                    if (this.requests.get(j).Img1 == img){
                        this.requests.remove(j);
                    } else {
                        j++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
    /**
     * Single worker: waits while the stack is empty, filters one request, caches it and posts it
     * to the UI thread. Ends on interrupt or OutOfMemoryError.
     */
    class class_loadab extends Thread {
        @Override
        public void run() {
            do {
                try {
                    if (loadStack.requests.size() == 0) {
                        synchronized (loadStack.requests) {
                            // Checked again under the lock, so a push made since is not missed.
                            if (loadStack.requests.size() == 0) {
                                loadStack.requests.wait();
                            }
                        }
                    }
                    // Rechecked after waking, since refresh may have emptied the stack or the
                    // wake-up may be spurious.
                    if (loadStack.requests.size() != 0) {
                        class_loada cr =null;
                        synchronized (loadStack.requests) {
                            // refresh may have emptied the stack since the check above.
                            if (loadStack.requests.size() == 0) {
                                continue;
                            }
                            cr = (class_loada) loadStack.requests.pop();
                        }
                        Bitmap tmp = applyFilter(cr.E1,cr.S1);
                        // Cached even when tmp is null; diaplay_imges then keeps reloading that
                        // filter.
                        bitmapCache.put(cr.E1, new WeakReference(tmp));
                            // Shown only if the view's tag still equals this filter, so a view
                            // rebound to another filter in the meantime waits for its newer
                            // request. The tag must be a non-null FilterType and the view's
                            // context an Activity.
                            if( ((FilterType)cr.Img1.getTag()).equals(cr.E1)) {
                                ((Activity) cr.Img1.getContext()).runOnUiThread(new image_displayrs(tmp,cr.Img1,cr.View1));
                        }
                    }
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                    System.gc();
                    return;
                } catch (InterruptedException e) {
                    return;
                }
            } while (!Thread.interrupted());
        }
    }
    /**
     * Runs on the UI thread: hides the progress view, then shows the bitmap, or the placeholder
     * when the bitmap is null and placeholderResId is non-zero.
     */
    class image_displayrs implements Runnable {
        Bitmap bittmao_nice;
        View viewer_a;
        ImageView img_a;
        public image_displayrs(Bitmap b ,ImageView imgview,View viewert) {
            bittmao_nice = b;
            img_a = imgview;
            viewer_a = viewert;
        }
        @Override
        public void run() {
            try {
                if (viewer_a != null) {
                    viewer_a.setVisibility(View.GONE);
                }
                if (bittmao_nice != null) {
                    img_a.setImageBitmap(bittmao_nice);
                } else if (placeholderResId != 0) {
                    img_a.setImageResource(placeholderResId);
                }
            } catch (OutOfMemoryError ex) {
                // Recycled so its pixel memory is released before the collector runs.
                if (bittmao_nice != null) {
                    bittmao_nice.recycle();
                }
                bittmao_nice = null;
                System.gc();
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Clears the cache and deletes the direct entries of my_file. listFiles is not recursive, and
     * delete fails on non-empty subdirectories.
     */
    public class clear_memmory extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... par) {
            bitmapCache.clear();
            File[] files = my_file.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            return null;
        }
    }
    /**
     * Does not clear cached results or cancel queued requests made for the previous source.
     */
    public void setSourceBitmap(Bitmap bitmapras) {
        bitmap_ste = bitmapras;
    }
    /**
     * Recycles the source; a result shown for Original is the same bitmap and becomes unusable.
     */
    public void onDestroy() {
        if (bitmap_ste != null) {
            bitmap_ste.recycle();
            bitmap_ste = null;
        }
    }
}
