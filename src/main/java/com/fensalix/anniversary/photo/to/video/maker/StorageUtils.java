/*
 * Reports device storage capacity, classifies files by their extension, and deletes file trees
 * while adding up the bytes removed. getStorageRoots, getTotalBytes and getAvailableBytes each
 * resolve the primary root the same way: the EXTERNAL_STORAGE environment path if it is set,
 * otherwise the external storage directory. Each then adds the first path of SECONDARY_STORAGE
 * when that is set. getUsedBytes is derived from the two byte totals. Every type check goes
 * through getExtension, and deleteRecursively feeds deletedBytes as it walks a tree.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Static storage helpers; the results are also kept in shared static fields, so concurrent calls
 * overwrite each other.
 */
@SuppressLint({"DefaultLocale"})
public class StorageUtils {
    // Read once when the class loads; it is null when the variable is unset, which sends every
    // method to externalStorageDir instead.
    static final String externalStorage = System.getenv("EXTERNAL_STORAGE");
    // Not final because the first call that meets a ':' trims it in place.
    static String secondaryStorage = System.getenv("SECONDARY_STORAGE");
    public static int int_d = 0;
    public static int int_b = 1;
    public static int int_c = 2;
    public static int int_a = 3;
    // Running total of File.length() values added by deleteRecursively, one for each entry it
    // reaches, whether or not that entry's delete succeeds.
    public static long deletedBytes = 0;
    public static String keyVideo = "key_video";
    public static String keyApk = "key_apk";
    public static String keyAudio = "key_audio";
    public static String keyBig = "key_big";
    public static String keyCacheDir = "key_cache_dir";
    public static String keyEmptyDir = "key_empty_dir";
    public static String keyImage = "key_image";
    public static String keyDownload = "key_download";
    public static String keyThumbnail = "key_thumbnail";
    // Evaluated at class load, so it holds whatever path the platform reported at that moment.
    public static File externalStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    public static File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    public static long totalBytes = 0;
    public static long long_b = 0;
    public static long availableBytes = 0;
    public static long usedBytes = 0;

    // Resets the running byte counter that deleteRecursively adds to.
    public StorageUtils() {
        deletedBytes = 0;
    }

    // Returns one or two roots: the primary one, plus the secondary one when SECONDARY_STORAGE is
    // set. The paths are not checked for existence here.
    public static List<File> getStorageRoots() {
        totalBytes = 0;
        List<File> storages = new ArrayList();
        if (externalStorage != null) {
            storages.add(new File(externalStorage));
        } else if (externalStorageDir != null) {
            storages.add(externalStorageDir);
        }
        if (secondaryStorage != null) {
            // Keeps only the first ':'-separated path and stores it back, so later calls see the
            // trimmed value.
            if (secondaryStorage.contains(":")) {
                secondaryStorage = secondaryStorage.substring(0, secondaryStorage.indexOf(":"));
            }
            storages.add(new File(secondaryStorage));
        }
        return storages;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static Long getTotalBytes() {
        // Reset at the start so that repeated calls do not add onto an earlier result.
        totalBytes = 0;
        if (externalStorage != null) {
            StatFs stat = new StatFs(externalStorage);
            // On API 18 and above the long getters are used. Below that, the int results are
            // widened before multiplying: 4,000,000 blocks of 4096 bytes is 16,384,000,000, which
            // would overflow an int product.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                totalBytes += stat.getBlockCountLong() * stat.getBlockSizeLong();
            } else {
                totalBytes += ((long) stat.getBlockCount()) * ((long) stat.getBlockSize());
            }
        } else if (externalStorageDir != null) {
            StatFs stat1 = new StatFs(externalStorageDir.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                totalBytes += stat1.getBlockCountLong() * stat1.getBlockSizeLong();
            } else {
                totalBytes += ((long) stat1.getBlockCount()) * ((long) stat1.getBlockSize());
            }
        }
        // Trims and stores secondaryStorage in the same way as getStorageRoots, so whichever
        // method runs first shortens the shared value. Both branches then measure that single
        // path.
        if (secondaryStorage != null) {
            StatFs stat2;
            if (secondaryStorage.contains(":")) {
                secondaryStorage = secondaryStorage.substring(0, secondaryStorage.indexOf(":"));
                stat2 = new StatFs(secondaryStorage);
            } else {
                stat2 = new StatFs(secondaryStorage);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                totalBytes += stat2.getBlockCountLong() * stat2.getBlockSizeLong();
            } else {
                totalBytes += ((long) stat2.getBlockCount()) * ((long) stat2.getBlockSize());
            }
        }
        return totalBytes;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static Long getAvailableBytes() {
        availableBytes = 0;
        if (externalStorage != null) {
            // The trailing slash is added only to the environment path; the fallback branch passes
            // the absolute path unchanged.
            StatFs stat = new StatFs(externalStorage + "/");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Counts blocks available to the app, which can be fewer than the blocks that are
                // free on the volume.
                availableBytes += stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            } else {
                availableBytes += ((long) stat.getAvailableBlocks()) * ((long) stat.getBlockSize());
            }
        } else if (externalStorageDir != null) {
            StatFs stat1 = new StatFs(externalStorageDir.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                availableBytes += stat1.getAvailableBlocksLong() * stat1.getBlockSizeLong();
            } else {
                availableBytes += ((long) stat1.getAvailableBlocks()) * ((long) stat1.getBlockSize());
            }
        }
        if (secondaryStorage != null) {
            StatFs stat2;
            if (secondaryStorage.contains(":")) {
                secondaryStorage = secondaryStorage.substring(0, secondaryStorage.indexOf(":"));
                stat2 = new StatFs(secondaryStorage);
            } else {
                stat2 = new StatFs(secondaryStorage);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                availableBytes += stat2.getAvailableBlocksLong() * stat2.getBlockSizeLong();
            } else {
                availableBytes += ((long) stat2.getAvailableBlocks()) * ((long) stat2.getBlockSize());
            }
        }
        return availableBytes;
    }

    public static Long getUsedBytes() {
        // Used bytes are total minus available; each call queries StatFs twice.
        usedBytes = getTotalBytes() - getAvailableBytes();
        return usedBytes;
    }

    @SuppressLint({"DefaultLocale"})
    public static String formatBytes(long bytes, boolean si) {
        int i;
        // si picks decimal units (base 1000, e.g. kB); otherwise binary units (base 1024, e.g.
        // KiB).
        if (si) {
            i = 1000;
        } else {
            i = 1024;
        }
        String unitText;
        if (bytes < ((long) i)) {
            unitText = bytes + " B";
        } else {
            // The exponent is floor(log base i of bytes). For example, 1536 gives exponent 1 and
            // "1.5 KiB", or "1.5 kB" when si sets the base to 1000. Values below the base,
            // including negatives, print raw, e.g. "512 B".
            unitText = new StringBuilder(String.valueOf((si ? "kMGTPE" : "KMGTPE").charAt(((int) (Math.log((double) bytes) / Math.log((double) i))) - 1))).append(si ? "" : "i").toString();
            // Divides by base to the power of the exponent and prints one decimal in the default
            // locale, so the separator may be a comma. With si, 1,500,000 gives exponent 2, "M",
            // and "1.5 MB". Long.MAX_VALUE only reaches exponent 6, the letter E, so the charAt
            // index stays in range.
            return String.format("%.1f %sB", new Object[]{Double.valueOf(((double) bytes) / Math.pow((double) i, (double) ((int) (Math.log((double) bytes) / Math.log((double) i))))), unitText});
        }
        return unitText;
    }

    public static boolean isBigFile(File file) {
        // 10485760 is 10 x 1024 x 1024, i.e. 10 MiB.
        if (file.length() >= 10485760L) {
            return true;
        }
        return false;
    }

    public static String getExtension(File file) {
        String name = file.getName();
        // Returns the lowercased text after the last dot, e.g. "a.tar.gz" gives "gz". A name
        // without a dot returns the whole name lowercased.
        return name.substring(name.lastIndexOf(".") + 1).toLowerCase();
    }

    // getExtension already lowercases, so "ZIP" and "Rar" both match here.
    public static boolean isArchive(File file) {
        String s = getExtension(file);
        if (s.toLowerCase().equals("zip") || s.toLowerCase().equals("rar")) {
            return true;
        }
        return false;
    }

    // Matches fourteen video extensions. A name with no dot is compared whole, so a file named
    // "mp4" also counts as video.
    public static boolean isVideo(File file) {
        String fileExtension = getExtension(file);
        if (fileExtension.toLowerCase().equals("mp4") || fileExtension.toLowerCase().equals("3gp") || fileExtension.toLowerCase().equals("3g2") || fileExtension.toLowerCase().equals("flv") || fileExtension.toLowerCase().equals("avi") || fileExtension.toLowerCase().equals("mpeg") || fileExtension.toLowerCase().equals("asf") || fileExtension.toLowerCase().equals("mpg") || fileExtension.toLowerCase().equals("mov") || fileExtension.toLowerCase().equals("rm") || fileExtension.toLowerCase().equals("swf") || fileExtension.toLowerCase().equals("vob") || fileExtension.toLowerCase().equals("mkv") || fileExtension.toLowerCase().equals("wmv")) {
            return true;
        }
        return false;
    }

    // Matches five audio extensions, with the same whole-name fallback as the other checks.
    public static boolean isAudio(File file) {
        String fileExtension = getExtension(file);
        if (fileExtension.toLowerCase().equals("mp3") || fileExtension.toLowerCase().equals("wav") || fileExtension.toLowerCase().equals("ogg") || fileExtension.toLowerCase().equals("aac") || fileExtension.toLowerCase().equals("wma")) {
            return true;
        }
        return false;
    }

    // Matches four image extensions: jpg, jpeg, png and bmp.
    public static boolean isImage(File file) {
        String fileExtension = getExtension(file);
        if (fileExtension.toLowerCase().equals("jpg") || fileExtension.toLowerCase().equals("bmp") || fileExtension.toLowerCase().equals("png") || fileExtension.toLowerCase().equals("jpeg")) {
            return true;
        }
        return false;
    }

    // Checks only image extensions, built from the path string.
    public static boolean isImagePath(String file_path) {
        return isImage(new File(file_path));
    }

    // True only for the extension apk, in any letter case.
    public static boolean isApk(File file) {
        if (getExtension(file).toLowerCase().equals("apk")) {
            return true;
        }
        return false;
    }

    // Returns false for null or a missing file. Deletes recursively; only the top-level delete
    // decides the result, so a directory with a child that could not be removed stays and gives
    // false.
    public static boolean deleteRecursively(File file) {
        int i = 0;
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            if (file.isDirectory()) {
                // listFiles returns null when the directory cannot be read; in that case the
                // children are skipped and the delete below is still attempted.
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    int length = files.length;
                    while (i < length) {
                        File childFile = files[i];
                        // Counted inside the call. deletedBytes is never reset here, only by the
                        // constructor.
                        deleteRecursively(childFile);
                        i++;
                    }
                }
                deletedBytes += file.length();
                // File.delete removes a directory only when it is empty, so this returns true only
                // if every child was removed first.
                return file.delete();
            }
            deletedBytes += file.length();
            // For a plain file, its length is counted before the delete runs.
            return file.delete();
        }
        // A path that does not exist adds nothing to deletedBytes.
        return false;
    }
}
