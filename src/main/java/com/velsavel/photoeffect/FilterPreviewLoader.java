/*
 * Builds filtered previews of one source bitmap and puts them into ImageViews without blocking the
 * UI thread. showPreview uses bitmapCache when the filter's weak reference still holds a bitmap.
 * Otherwise queueLoad pushes a LoadRequest onto RequestStack and starts LoaderThread the first
 * time. The worker pops the newest request, runs applyFilter on sourceBitmap and caches the
 * result. When the view's tag still matches, it posts a DisplayTask to the UI thread.
 * setSourceBitmap must come before loads, since applyFilter returns null without a source, and
 * onDestroy recycles that source.
 */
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
     * Synchronized, since the worker writes it while the UI thread and ClearMemoryTask use it.
     */
    private Map<FilterType, WeakReference<Bitmap>> bitmapCache = Collections.synchronizedMap(new HashMap());
    /**
     * Input to every filter; the worker thread reads it inside applyFilter, setSourceBitmap
     * replaces it and onDestroy recycles and clears it.
     */
    Bitmap sourceBitmap;
    /**
     * The only worker thread; queueLoad starts it on the first request and stopLoading ends it.
     */
    LoaderThread loadThread;
    private File cacheFolder;
    /**
     * Pending requests, newest on top; the inner Stack is also the monitor that queueLoad notifies
     * and LoaderThread waits on.
     */
    RequestStack loadStack;
    int loadCount;
    /**
     * Image resource that DisplayTask shows when a filter gives null; 0 leaves the view's current
     * image in place.
     */
    final int placeholderResId;
    int sampleSize;
    int reqWidth;
    int reqHeight;
    public abstract interface BitmapCallback
    {
        public abstract void onDone(Bitmap bitmap);

        public abstract void onError();
    }
    /**
     * cacheFolder is only created here and emptied by clearmemory; no bitmap is written to it in this
     * class.
     */
    public FilterPreviewLoader(Context context, int placeholderResId, int reqHeight, int reqWidth) {
        this.loadCount = 1;
        this.loadStack = new RequestStack();
        this.loadThread = new LoaderThread();
        this.reqHeight = reqHeight;
        this.reqWidth = reqWidth;
        // Priority 4 is one step below Thread.NORM_PRIORITY (5), so filtering yields to the UI
        // thread.
        this.loadThread.setPriority(4);
        // External storage goes to ProjectState.filterPath when it is mounted; otherwise the app's
        // internal cache directory is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            this.cacheFolder = new File(ProjectState.filterPath);
        } else {
            this.cacheFolder = context.getCacheDir();
        }
        if (!this.cacheFolder.exists()) {
            this.cacheFolder.mkdirs();
        }
        this.placeholderResId = placeholderResId;
    }
    /**
     * On a hit the bitmap is set at once on the calling thread. On a miss the view keeps its
     * current image until DisplayTask replaces it. loc_file travels into the request, but
     * applyFilter does not read it, and context is not used here.
     */
    public void showPreview(FilterType effect, String loc_file, Context context, ImageView imageView, View pbar) {
        Bitmap bitmap;
        WeakReference<Bitmap> cachedRef = bitmapCache.get(effect);
        if (cachedRef != null) {
            bitmap = cachedRef.get();
        } else {
            bitmap = null;
        }
        if (bitmap == null) {
            if (pbar != null) {
                // Progress shows for a filter never cached, such as the first Sepia request. It
                // stays hidden when an entry exists whose bitmap was collected or stored as null,
                // and that filter is reloaded quietly.
                if (cachedRef == null || !bitmapCache.containsKey(effect)) {
                    pbar.setVisibility(View.VISIBLE);
                } else {
                    pbar.setVisibility(View.GONE);
                }
            }
            queueLoad(effect, loc_file, context, imageView, pbar);
            return;
        }
        if (pbar != null) {
            pbar.setVisibility(View.GONE);
        }
        imageView.setImageBitmap(bitmap);
    }
    /**
     * Older pending requests for the same view are dropped first, so a view bound again to another
     * filter gets only its latest one.
     */
    private void queueLoad(FilterType effect, String loc_file, Context context, ImageView imageView, View pbar) {
        this.loadStack.removeRequestsFor(imageView);
        LoadRequest photoToLoad = new LoadRequest(effect,loc_file, imageView, pbar);
        synchronized (this.loadStack.requests) {
            // Pushing and notifying under the stack's lock wakes a worker blocked in wait.
            this.loadStack.requests.push(photoToLoad);
            this.loadStack.requests.notifyAll();
        }
        // A Thread can be started only once; after stopLoading ends the worker, requests are still
        // pushed but nothing pops them.
        if (this.loadThread.getState() == Thread.State.NEW) {
            this.loadThread.start();
        }
    }

    private Bitmap decodeThumbnail(File f) {
        Bitmap b = null;
        try {
            Options o = new Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            // Worked case for 1000x800: the loop goes 500x400, 250x200, 125x100 and stops before
            // 62. That gives scale 4. BitmapFactory rounds inSampleSize down to a power of two, so
            // 4 decodes at a quarter per side, while scale 3 would decode at half.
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
     * An interrupt makes a waiting worker return through InterruptedException. A busy one finishes
     * its current filter and leaves at the loop's Thread.interrupted check.
     */
    public void stopLoading() {
        this.loadThread.interrupt();
    }
    /**
     * Clearing runs on an AsyncTask so file deletion stays off the UI thread; previews already
     * shown keep their bitmaps.
     */
    public void clearmemory() {
        new ClearMemoryTask().execute(new Void[0]);
    }
    /**
     * Maps each FilterType to one PhotoFilters call on sourceBitmap, passing fixed strengths where
     * a filter takes them. Returns null with no source, with a type that has no branch, or when
     * the filter throws an Exception. An OutOfMemoryError is not caught here and reaches
     * LoaderThread. Original returns sourceBitmap itself, not a new bitmap. location is not read.
     */
    public Bitmap applyFilter(FilterType filterType, String location) {
        Bitmap result = null;
        if (this.sourceBitmap != null) {
            try {
                if (filterType == FilterType.Original) {
                    result = this.sourceBitmap;
                } else if (filterType == FilterType.Sepia) {
                    result = PhotoFilters.sepia(this.sourceBitmap);
                } else if (filterType == FilterType.Saturate) {
                    result = PhotoFilters.saturate(this.sourceBitmap, -70);
                } else if (filterType == FilterType.Contrast) {
                    result = PhotoFilters.contrast(this.sourceBitmap, 70);
                } else if (filterType == FilterType.Sharpen) {
                    result = PhotoFilters.sharpen(this.sourceBitmap);
                } else if (filterType == FilterType.Blur) {
                    result = PhotoFilters.blur(this.sourceBitmap, 5);
                } else if (filterType == FilterType.Gama) {
                    result = PhotoFilters.gamma(this.sourceBitmap, 15);
                } else if (filterType == FilterType.Posterize) {
                    result = PhotoFilters.posterize(this.sourceBitmap, 8);
                } else if (filterType == FilterType.Invert) {
                    result = PhotoFilters.invert(this.sourceBitmap);
                } else if (filterType == FilterType.Alpha) {
                    result = PhotoFilters.alpha(this.sourceBitmap, 10);
                } else if (filterType == FilterType.Brighten) {
                    result = PhotoFilters.brighten(this.sourceBitmap, 30);
                } else if (filterType == FilterType.BoostRed) {
                    result = PhotoFilters.boostRed(this.sourceBitmap);
                } else if (filterType == FilterType.Adjust) {
                    result = PhotoFilters.adjust(this.sourceBitmap);
                } else if (filterType == FilterType.Slumber) {
                    result = PhotoFilters.shiftChannels(this.sourceBitmap, 0, 0, -30);
                } else if (filterType == FilterType.Perpeta) {
                    result = PhotoFilters.shiftChannels(this.sourceBitmap, 28, 22, -16);
                } else if (filterType == FilterType.Greenish) {
                    result = PhotoFilters.shiftChannels(this.sourceBitmap, -14, 24, -15);
                } else if (filterType == FilterType.Expose) {
                    result = PhotoFilters.expose(this.sourceBitmap, 10);
                } else if (filterType == FilterType.Lomo) {
                    result = PhotoFilters.lomo(this.sourceBitmap);
                } else if (filterType == FilterType.EarlyBird) {
                    result = PhotoFilters.earlyBird(this.sourceBitmap);
                } else if (filterType == FilterType.EarlyBird2) {
                    result = PhotoFilters.earlyBird2(this.sourceBitmap);
                } else if (filterType == FilterType.Anna1) {
                    result = PhotoFilters.anna1(this.sourceBitmap);
                } else if (filterType == FilterType.Anna2) {
                    result = PhotoFilters.anna2(this.sourceBitmap);
                } else if (filterType == FilterType.Sepia2) {
                    result = PhotoFilters.sepia2(this.sourceBitmap);
                } else if (filterType == FilterType.Bluegreen) {
                    result = PhotoFilters.bluegreen(this.sourceBitmap);
                } else if (filterType == FilterType.Pop1) {
                    result = PhotoFilters.pop1(this.sourceBitmap);
                } else if (filterType == FilterType.Pop2) {
                    result = PhotoFilters.pop2(this.sourceBitmap);
                } else if (filterType == FilterType.RedScale) {
                    result = PhotoFilters.redScale(this.sourceBitmap);
                } else if (filterType == FilterType.Gray) {
                    result = PhotoFilters.gray(this.sourceBitmap);
                } else if (filterType == FilterType.Toster) {
                    result = PhotoFilters.toaster(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect1) {
                    result = PhotoFilters.dxEffect1(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect2) {
                    result = PhotoFilters.dxEffect2(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect3) {
                    result = PhotoFilters.dxEffect3(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect4) {
                    result = PhotoFilters.dxEffect4(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect5) {
                    result = PhotoFilters.dxEffect5(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect6) {
                    result = PhotoFilters.dxEffect6(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect7) {
                    result = PhotoFilters.dxEffect7(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect8) {
                    result = PhotoFilters.dxEffect8(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect9) {
                    result = PhotoFilters.dxEffect9(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect10) {
                    result = PhotoFilters.dxEffect10(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect11) {
                    result = PhotoFilters.dxEffect11(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect12) {
                    result = PhotoFilters.dxEffect12(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect13) {
                    result = PhotoFilters.dxEffect13(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect14) {
                    result = PhotoFilters.dxEffect14(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect15) {
                    result = PhotoFilters.dxEffect15(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect16) {
                    result = PhotoFilters.dxEffect16(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect17) {
                    result = PhotoFilters.dxEffect17(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect18) {
                    result = PhotoFilters.dxEffect18(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect19) {
                    result = PhotoFilters.dxEffect19(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect20) {
                    result = PhotoFilters.dxEffect20(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect21) {
                    result = PhotoFilters.dxEffect21(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect22) {
                    result = PhotoFilters.dxEffect22(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect23) {
                    result = PhotoFilters.dxEffect23(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect24) {
                    result = PhotoFilters.dxEffect24(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect25) {
                    result = PhotoFilters.dxEffect25(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect26) {
                    result = PhotoFilters.dxEffect26(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect27) {
                    result = PhotoFilters.dxEffect27(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect28) {
                    result = PhotoFilters.dxEffect28(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect29) {
                    result = PhotoFilters.dxEffect29(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect30) {
                    result = PhotoFilters.dxEffect30(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect31) {
                    result = PhotoFilters.dxEffect31(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect32) {
                    result = PhotoFilters.dxEffect32(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect33) {
                    result = PhotoFilters.dxEffect33(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect34) {
                    result = PhotoFilters.dxEffect34(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect35) {
                    result = PhotoFilters.dxEffect35(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect36) {
                    result = PhotoFilters.dxEffect36(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect37) {
                    result = PhotoFilters.dxEffect37(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect38) {
                    result = PhotoFilters.dxEffect38(this.sourceBitmap);
                } else if (filterType == FilterType.DXeffect39) {
                    result = PhotoFilters.dxEffect39(this.sourceBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Carries what the worker needs for one job. removeRequestsFor matches on the identity of
     * targetView, and progressView may be null.
     */
    public class LoadRequest {
        public ImageView targetView;
        public String location;
        public FilterType filterType;
        public View progressView;
        public LoadRequest(FilterType filter,String location, ImageView imageView, View progressView) {
            this.filterType=filter;
            this.targetView = imageView;
            this.location = location;
            this.progressView = progressView;
        }
    }
    /**
     * Two-pass decode: bounds first, then the bitmap with a sample size from calculateSampleSize. A missing
     * file leaves the bounds at 0, which gives sample size 1, and the method returns null.
     */
    public static Bitmap decodeSampledFile(File f, int width, int imageHeight) {
        Bitmap bitmap = null;
        Options options = new Options();
        options.inJustDecodeBounds = true;
        try (InputStream bounds = new FileInputStream(f)) {
            BitmapFactory.decodeStream(bounds, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        options.inSampleSize = calculateSampleSize(options, width, imageHeight);
        // A 16 KB scratch buffer for the decoder, set only for the full decode pass.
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
     * Same two passes as decodeSampledFile, both reading from in: what the first reads is kept, and the
     * second starts again from the mark.
     */
    public static Bitmap decodeSampledStream(InputStream in, int width, int imageHeight) {
        Bitmap bitmap = null;
        Options options = new Options();
        options.inJustDecodeBounds = true;
        in = new BufferedInputStream(in);
        // The mark limit of Integer.MAX_VALUE lets the buffer grow to hold everything the bounds
        // pass reads, so reset still works even if the whole image was read; memory grows with the
        // image size.
        in.mark(Integer.MAX_VALUE);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        options.inSampleSize = calculateSampleSize(options, width, imageHeight);
        options.inTempStorage = new byte[16384];
        options.inJustDecodeBounds = false;
        try {
            // If the bounds pass failed, outWidth and outHeight stay 0, sample size becomes 1, and
            // this pass still tries a full decode.
            in.reset();
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return bitmap;
    }
    // sample size from the ratio of the shorter side to the requested size
    public static int calculateSampleSize(Options opt, int reqWidth, int reqHeight) {
        int inSampleSize;
        int imageHeight = opt.outHeight;
        int imageWidth = opt.outWidth;
        if (imageHeight <= reqHeight && imageWidth <= reqWidth) {
            inSampleSize = 1;
        } else if (imageWidth > imageHeight) {
            // Example: a 4000x3000 image asked for at 400x300 is landscape, so round(3000/300) =
            // 10, which BitmapFactory rounds down to 8. For 600x100 against 500x500,
            // round(100/500) = 0, and BitmapFactory treats values below 1 as 1.
            inSampleSize = Math.round(((float) imageHeight) / ((float) reqHeight));
        } else {
            inSampleSize = Math.round(((float) imageWidth) / ((float) reqWidth));
        }

        return inSampleSize;
    }
    /**
     * Stack gives last-in, first-out order, so the preview asked for most recently is rendered
     * before older ones.
     */
    class RequestStack {
        private Stack<LoadRequest> requests = new Stack();
        /**
         * j moves on only when nothing was removed, because remove shifts the next element into
         * slot j. An exception from get or remove ends the scan and leaves the rest of the stack
         * as it is.
         */
        public void removeRequestsFor(ImageView img) {
            int j = 0;
            while (j < this.requests.size()) {
                try {
                    // Compares by reference, so only requests for this exact ImageView are
                    // dropped.
                    if (this.requests.get(j).targetView == img){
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
     * Serves one request per loop pass until interrupted or out of memory. Both end the thread for
     * good, because queueLoad starts it only from the NEW state.
     */
    class LoaderThread extends Thread {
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
                    // Rechecked after waking, since removeRequestsFor may have emptied the stack or the
                    // wake-up may be spurious.
                    if (loadStack.requests.size() != 0) {
                        LoadRequest request =null;
                        synchronized (loadStack.requests) {
                            // removeRequestsFor may have emptied the stack since the check above.
                            if (loadStack.requests.size() == 0) {
                                continue;
                            }
                            request = loadStack.requests.pop();
                        }
                        // Filtering runs outside the lock, so queueLoad can push new requests
                        // while a slow filter is running.
                        Bitmap filteredBitmap = applyFilter(request.filterType,request.location);
                        // Cached even when filteredBitmap is null; showPreview then keeps reloading that
                        // filter.
                        bitmapCache.put(request.filterType, new WeakReference(filteredBitmap));
                            // Shown only if the view's tag still equals this filter, so a view
                            // rebound to another filter in the meantime waits for its newer
                            // request. The tag must be a non-null FilterType and the view's
                            // context an Activity.
                            if( ((FilterType)request.targetView.getTag()).equals(request.filterType)) {
                                ((Activity) request.targetView.getContext()).runOnUiThread(new DisplayTask(filteredBitmap,request.targetView,request.progressView));
                        }
                    }
                } catch (OutOfMemoryError ex) {
                    // Leaving run here stops all further loading, even though later requests can
                    // still be queued.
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
     * Runs on the UI thread through runOnUiThread, since views may only be changed there. It hides
     * the progress view, then shows the bitmap, or the placeholder when the bitmap is null.
     */
    class DisplayTask implements Runnable {
        Bitmap loadedBitmap;
        View progressView;
        ImageView targetView;
        public DisplayTask(Bitmap b ,ImageView imgview,View progress) {
            loadedBitmap = b;
            targetView = imgview;
            progressView = progress;
        }
        @Override
        public void run() {
            try {
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                if (loadedBitmap != null) {
                    targetView.setImageBitmap(loadedBitmap);
                } else if (placeholderResId != 0) {
                    targetView.setImageResource(placeholderResId);
                }
            } catch (OutOfMemoryError ex) {
                // The bitmap is recycled and the reference dropped before the gc hint, so its
                // memory can be reclaimed.
                if (loadedBitmap != null) {
                    loadedBitmap.recycle();
                }
                loadedBitmap = null;
                System.gc();
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Clears the cache and deletes the direct entries of cacheFolder. listFiles is not recursive, and
     * delete fails on non-empty subdirectories.
     */
    public class ClearMemoryTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... par) {
            // After this every showPreview is a miss, so progress views show again and each filter
            // runs again on the current source.
            bitmapCache.clear();
            File[] files = cacheFolder.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            return null;
        }
    }
    /**
     * Only loads made after this call see the new bitmap; the worker reads the field on its next
     * applyFilter.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }
    /**
     * Recycling also affects a preview shown for Original, since applyFilter returned this same
     * bitmap for it. Later loads get null and fall back to the placeholder.
     */
    public void onDestroy() {
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }
}
