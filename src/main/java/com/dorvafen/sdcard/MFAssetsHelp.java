/*
 * Provides static helpers for storage and the clipboard. The storage methods pick the volume with
 * the largest total size and measure a directory's free or total bytes through StatFs. They return
 * 0 when the path is null or StatFs throws. DownloadThread relies on getDirFreeMemory for its
 * space check. The clipboard methods read and write text, choosing the framework clipboard API by
 * SDK level. getPasteboard returns nothing and instead delivers the text to Unity through
 * UnityPlayer.UnitySendMessage.
 */
package com.dorvafen.sdcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.webkit.WebSettings;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class MFAssetsHelp {
    /**
     * Reset to false on every getSDCardName() call and set true only when external storage reports
     * mounted.
     */
    private static boolean isSDMounted = false;

    /**
     * 获取外部存储路径
     */
    public static String getExternalStorageDir() {
        // The path stays null when DevMountInfo.getInstance() or getExternalInfo() returns null.
        DevMountInfo info = DevMountInfo.getInstance();
        String path = null;
        if (info != null) {
            DevMountInfo.DevInfo ext = info.getExternalInfo();
            if (ext != null) {
                path = ext.getPath();
            }

        }
        return path;
    }

    /**
     * 动态获取sdcard 路径，取总空间最大的一个
     */
    public static String getSDCardName() {

        isSDMounted = false;
        String strSDCardPath = "";
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            isSDMounted = true;
        }
        // There are three candidates: the EXTERNAL_STORAGE and SECONDARY_STORAGE environment
        // variables and the DevMountInfo path. Any of them may be null, and getDirTotalMemory
        // measures a null or unreadable path as 0.
        String extStroage1 = System.getenv("EXTERNAL_STORAGE");
        String secStroage2 = System.getenv("SECONDARY_STORAGE");
        String extStroage3 = getExternalStorageDir();
        long total1 = getDirTotalMemory(extStroage1);
        long total2 = getDirTotalMemory(secStroage2);
        long total3 = getDirTotalMemory(extStroage3);

        // Picks the candidate with the largest total size. Strict comparisons let the earlier
        // candidate win ties. For example, totals of 8, 32 and 16 GB choose SECONDARY_STORAGE. If
        // all three are 0, the result is EXTERNAL_STORAGE, even if that is null.
        if (total2 > total1) {
            if (total3 > total2) {
                strSDCardPath = extStroage3;
            } else {
                strSDCardPath = secStroage2;
            }

        } else {
            if (total3 > total1) {
                strSDCardPath = extStroage3;
            } else {
                strSDCardPath = extStroage1;
            }

        }

        return strSDCardPath;
    }

    /**
     * 动态获取路径
     *
     * @param cx
     */
    public static String getSDCardName(Context cx) {
        // Measures the app-specific external files folder of each volume and returns the largest
        // one. It falls back to the path-based overload when nothing usable is found.
        File[] filesDirs = getExternalFilesDirs(cx, "");
        if (filesDirs != null && filesDirs.length > 0) {
            long maxStroage = 0;
            int maxIndex = -1;
            for (int i = 0; i < filesDirs.length; i++) {
                // Null entries in the array are skipped.
                if (filesDirs[i] == null) {
                    continue;
                }
                String path = filesDirs[i].getPath();
                long totalSize = getDirTotalMemory(path);
                // The strict comparison keeps the first of equal sizes and never picks a 0-byte
                // entry. If every entry is null or measures 0, maxIndex stays -1 and the fallback
                // runs.
                if (totalSize > maxStroage) {
                    maxStroage = totalSize;
                    maxIndex = i;
                }

            }
            if (maxIndex != -1) {
                return filesDirs[maxIndex].getPath();
            }

        }

        return getSDCardName();
    }

    private static File[] getExternalFilesDirs(Context cx, String type) {
        File filesDirs[] = null;

        // KitKat and later return one folder per volume. Older versions always give a one-element
        // array: getExternalFilesDir from Froyo, otherwise a hand-built
        // external/Android/data/<package>/files path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            filesDirs = cx.getExternalFilesDirs(type);
        } else {
            File filesDir = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                filesDir = cx.getExternalFilesDir(type);
            }

            // Also covers getExternalFilesDir returning null on Froyo and later.
            if (filesDir == null) {
                filesDir = buildPath(Environment.getExternalStorageDirectory(),
                        "Android", "data", cx.getPackageName(), "files", type);
            }
            filesDirs = new File[1];
            filesDirs[0] = filesDir;
        }
        return filesDirs;

    }

    /**
     * Appends the segments to base one at a time and skips null segments. A null base makes the
     * first segment the root. For example, base /sdcard with "Android", "data" gives
     * /sdcard/Android/data.
     */
    private static File buildPath(File base, String... segments) {
        File cur = base;
        for (String segment : segments) {
            if (cur == null) {
                cur = new File(segment);
            } else if (segment != null) {
                cur = new File(cur, segment);
            }
        }
        return cur;
    }

    /**
     * 获取可用存储空间 ，单位byte
     */
    public static long getDirFreeMemory(String dirPath) {
        long availableSize = 0;
        if (dirPath != null) {
            try {
                int version = Build.VERSION.SDK_INT;
                // Any exception from StatFs, such as one for a nonexistent path, is swallowed and
                // the method returns 0.
                StatFs fs = new StatFs(dirPath);
                // From KitKat the long getters are used. Before that, the int block size is cast
                // to long before multiplying, so the product cannot overflow int. For example,
                // 4096-byte blocks times 1,000,000 blocks is 4,096,000,000, which is beyond the
                // int range.
                if (version >= Build.VERSION_CODES.KITKAT) {
                    availableSize = fs.getBlockSizeLong()
                            * fs.getAvailableBlocksLong();
                } else {
                    availableSize = (long) fs.getBlockSize() * fs.getAvailableBlocks();
                }
            } catch (Exception e) {

            }
        }
        return availableSize;
    }

    /**
     * 获取总存储空间 ，单位byte
     *
     * @param dirPath
     */
    public static long getDirTotalMemory(String dirPath) {
        // 获得 总存储空间 ，单位byte
        long totalSize = 0;
        if (dirPath != null) {
            try {
                int version = Build.VERSION.SDK_INT;
                StatFs fs = new StatFs(dirPath);
                if (version >= Build.VERSION_CODES.KITKAT) {
                    // Uses the same scheme as getDirFreeMemory, but with the total block count
                    // instead of the available one; a null path or failure again gives 0.
                    totalSize = fs.getBlockSizeLong() * fs.getBlockCountLong();
                } else {
                    totalSize = (long) fs.getBlockSize() * fs.getBlockCount();
                }
            } catch (Exception e) {
            }
        }
        return totalSize;
    }

    public static String getProductModel() {
        return android.os.Build.MODEL;
    }

    public static String getUserAgent(Activity a) {
        return WebSettings.getDefaultUserAgent(a);
    }

    /**
     * Reads the clipboard on the UI thread and returns at once. The text reaches Unity later as
     * the OnPasteboardCB message on the SDKCallBack object, and is an empty string when the
     * clipboard has no content.
     */
    public static void getPasteboard(final Activity a) {
        a.runOnUiThread(new Runnable() {

            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            public void run() {

                String simpleText = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager cm = (ClipboardManager) a
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm.hasPrimaryClip()) {
                        ClipData cd = cm.getPrimaryClip();
                        int count = cd.getItemCount();
                        // Each item is coerced to text and concatenated without a separator, so
                        // items "ab" and "cd" are sent as "abcd".
                        for (int i = 0; i < count; i++) {
                            ClipData.Item item = cd.getItemAt(i);
                            CharSequence str = item.coerceToText(a);
                            simpleText += str;
                        }

                    }

                } else {
                    android.text.ClipboardManager clip = (android.text.ClipboardManager) a
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clip.hasText()) {
                        simpleText = clip.getText().toString();
                    }

                }
                Log.i("MFAssetsHelp", simpleText);
                UnityPlayer.UnitySendMessage("SDKCallBack",
                        "OnPasteboardCB", simpleText);
            }
        });
    }

    /**
     * Runs on the caller's thread. It replaces the clipboard content with txt, labelled "simple
     * text" on Honeycomb and later.
     */
    public static void setPasteboard(Context cx, String txt) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cm = (ClipboardManager) cx
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData cd = ClipData.newPlainText("simple text", txt);
            cm.setPrimaryClip(cd);
        } else {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) cx
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(txt);
        }

    }

}
