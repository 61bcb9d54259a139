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
    static final String str_j = System.getenv("EXTERNAL_STORAGE");
    // Not final because the first call that meets a ':' trims it in place.
    static String str_k = System.getenv("SECONDARY_STORAGE");
    public static int int_d = 0;
    public static int int_b = 1;
    public static int int_c = 2;
    public static int int_a = 3;
    public static long long_c = 0;
    public static String str_i = "key_video";
    public static String str_a = "key_apk";
    public static String str_b = "key_audio";
    public static String str_c = "key_big";
    public static String str_d = "key_cache_dir";
    public static String str_f = "key_empty_dir";
    public static String str_g = "key_image";
    public static String str_e = "key_download";
    public static String str_h = "key_thumbnail";
    public static File file_b = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    public static File file_a = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    public static long long_d = 0;
    public static long long_b = 0;
    public static long long_a = 0;
    public static long long_e = 0;

    // Resets the running byte counter that deleteRecursively adds to.
    public StorageUtils() {
        long_c = 0;
    }

    public static List<File> getStorageRoots() {
        long_d = 0;
        List<File> storages = new ArrayList();
        if (str_j != null) {
            storages.add(new File(str_j));
        } else if (file_b != null) {
            storages.add(file_b);
        }
        if (str_k != null) {
            // Keeps only the first ':'-separated path and stores it back, so later calls see the
            // trimmed value.
            if (str_k.contains(":")) {
                str_k = str_k.substring(0, str_k.indexOf(":"));
            }
            storages.add(new File(str_k));
        }
        return storages;
    }

    @TargetApi(18)
    public static Long get_all_file() {
        long_d = 0;
        if (str_j != null) {
            StatFs stat = new StatFs(str_j);
            if (Build.VERSION.SDK_INT >= 18) {
                long_d += stat.getBlockCountLong() * stat.getBlockSizeLong();
            } else {
                long_d += ((long) stat.getBlockCount()) * ((long) stat.getBlockSize());
            }
        } else if (file_b != null) {
            StatFs stat1 = new StatFs(file_b.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= 18) {
                long_d += stat1.getBlockCountLong() * stat1.getBlockSizeLong();
            } else {
                long_d += ((long) stat1.getBlockCount()) * ((long) stat1.getBlockSize());
            }
        }
        if (str_k != null) {
            StatFs stat2;
            if (str_k.contains(":")) {
                str_k = str_k.substring(0, str_k.indexOf(":"));
                stat2 = new StatFs(str_k);
            } else {
                stat2 = new StatFs(str_k);
            }
            if (Build.VERSION.SDK_INT >= 18) {
                long_d += stat2.getBlockCountLong() * stat2.getBlockSizeLong();
            } else {
                long_d += ((long) stat2.getBlockCount()) * ((long) stat2.getBlockSize());
            }
        }
        return Long.valueOf(long_d);
    }

    @TargetApi(18)
    public static Long get_file_size() {
        long_a = 0;
        if (str_j != null) {
            StatFs stat = new StatFs(new StringBuilder(String.valueOf(str_j)).append("/").toString());
            if (Build.VERSION.SDK_INT >= 18) {
                long_a += stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            } else {
                long_a += ((long) stat.getAvailableBlocks()) * ((long) stat.getBlockSize());
            }
        } else if (file_b != null) {
            StatFs stat1 = new StatFs(file_b.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= 18) {
                long_a += stat1.getAvailableBlocksLong() * stat1.getBlockSizeLong();
            } else {
                long_a += ((long) stat1.getAvailableBlocks()) * ((long) stat1.getBlockSize());
            }
        }
        if (str_k != null) {
            StatFs stat2;
            if (str_k.contains(":")) {
                str_k = str_k.substring(0, str_k.indexOf(":"));
                stat2 = new StatFs(str_k);
            } else {
                stat2 = new StatFs(str_k);
            }
            if (Build.VERSION.SDK_INT >= 18) {
                long_a += stat2.getAvailableBlocksLong() * stat2.getBlockSizeLong();
            } else {
                long_a += ((long) stat2.getAvailableBlocks()) * ((long) stat2.getBlockSize());
            }
        }
        return Long.valueOf(long_a);
    }

    public static Long file_using_get() {
        // Used bytes are total minus available; each call queries StatFs twice.
        long_e = get_all_file().longValue() - get_file_size().longValue();
        return Long.valueOf(long_e);
    }

    @SuppressLint({"DefaultLocale"})
    public static String get_num(long bytes, boolean si) {
        int i;
        if (si) {
            i = 1000;
        } else {
            i = 1024;
        }
        String asd;
        if (bytes < ((long) i)) {
            asd = new StringBuilder(String.valueOf(bytes)).append(" B").toString();
        } else {
            // The exponent is floor(log base i of bytes). For example, 1536 gives exponent 1 and
            // "1.5 KiB", or "1.5 kB" when si sets the base to 1000. Values below the base,
            // including negatives, print raw, e.g. "512 B".
            asd = new StringBuilder(String.valueOf((si ? "kMGTPE" : "KMGTPE").charAt(((int) (Math.log((double) bytes) / Math.log((double) i))) - 1))).append(si ? "" : "i").toString();
            return String.format("%.1f %sB", new Object[]{Double.valueOf(((double) bytes) / Math.pow((double) i, (double) ((int) (Math.log((double) bytes) / Math.log((double) i))))), asd});
        }
        return asd;
    }

    public static boolean if_file(File file) {
        // 10485760 is 10 x 1024 x 1024, i.e. 10 MiB.
        if (file.length() >= 10485760L) {
            return true;
        }
        return false;
    }

    public static String get_names1(File file) {
        String name = file.getName();
        // Returns the lowercased text after the last dot, e.g. "a.tar.gz" gives "gz". A name
        // without a dot returns the whole name lowercased.
        return name.substring(name.lastIndexOf(".") + 1).toLowerCase();
    }

    public static boolean is_filenamed(File file) {
        String s = get_names1(file);
        if (s.toLowerCase().equals("zip") || s.toLowerCase().equals("rar")) {
            return true;
        }
        return false;
    }

    public static boolean boolean_set_video(File file) {
        String file_name = get_names1(file);
        if (file_name.toLowerCase().equals("mp4") || file_name.toLowerCase().equals("3gp") || file_name.toLowerCase().equals("3g2") || file_name.toLowerCase().equals("flv") || file_name.toLowerCase().equals("avi") || file_name.toLowerCase().equals("mpeg") || file_name.toLowerCase().equals("asf") || file_name.toLowerCase().equals("mpg") || file_name.toLowerCase().equals("mov") || file_name.toLowerCase().equals("rm") || file_name.toLowerCase().equals("swf") || file_name.toLowerCase().equals("vob") || file_name.toLowerCase().equals("mkv") || file_name.toLowerCase().equals("wmv")) {
            return true;
        }
        return false;
    }

    public static boolean boolean_set_audio(File file) {
        String file_name = get_names1(file);
        if (file_name.toLowerCase().equals("mp3") || file_name.toLowerCase().equals("wav") || file_name.toLowerCase().equals("ogg") || file_name.toLowerCase().equals("aac") || file_name.toLowerCase().equals("wma")) {
            return true;
        }
        return false;
    }

    public static boolean isImage(File file) {
        String file_name = get_names1(file);
        if (file_name.toLowerCase().equals("jpg") || file_name.toLowerCase().equals("bmp") || file_name.toLowerCase().equals("png") || file_name.toLowerCase().equals("jpeg")) {
            return true;
        }
        return false;
    }

    // Checks only image extensions, built from the path string.
    public static boolean boolean_set_file(String file_path) {
        return isImage(new File(file_path));
    }

    public static boolean boolean_set_APK(File file) {
        if (get_names1(file).toLowerCase().equals("apk")) {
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
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    int length = files.length;
                    while (i < length) {
                        File file2 = files[i];
                        // Counted inside the call. long_c is never reset here, only by the
                        // constructor.
                        deleteRecursively(file2);
                        i++;
                    }
                }
                long_c += file.length();
                return file.delete();
            }
            long_c += file.length();
            return file.delete();
        }
        return false;
    }
}
