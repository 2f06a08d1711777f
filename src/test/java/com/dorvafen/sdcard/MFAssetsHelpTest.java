/*
 * Robolectric tests of MFAssetsHelp's storage, device and clipboard helpers, each run against a
 * freshly started MainActivity. The storage tests steer the helper's choices by writing a
 * vold.fstab into the emulated system root and registering fake StatFs sizes for chosen paths.
 * Clipboard results are checked in the log, because UnitySendMessage writes
 * "object.method(message)" under the tag "Unity".
 */
package com.dorvafen.sdcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContextWrapper;
import android.os.Build;
import android.os.Environment;

import com.qy.yxj.yxjsdk.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MFAssetsHelpTest {
    // EXTERNAL_STORAGE and SECONDARY_STORAGE, as the build's test settings give them.
    private static final String EXTERNAL = "/storage/emulated/0";
    private static final String SECONDARY = "/storage/sdcard1";
    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so every test gets a live
        // Context.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Writes the file DevMountInfo reads: a comment line, then one dev_mount line per argument, in
     * order. For example, "/mnt/sdcard" becomes "dev_mount sdcard0 /mnt/sdcard auto
     * /devices/platform/mmc0", whose third field is the mount point.
     */
    private static void writeVoldFstab(String... mountPoints) throws IOException {
        File fstab = new File(Environment.getRootDirectory(), "etc/vold.fstab");
        // The emulated system root may not have etc/ yet, so it is created first.
        fstab.getParentFile().mkdirs();
        // FileWriter truncates the file, so each call replaces the mounts written by the one
        // before.
        FileWriter out = new FileWriter(fstab);
        out.write("# vold fstab\n");
        for (int i = 0; i < mountPoints.length; i++) {
            out.write("dev_mount sdcard" + i + " " + mountPoints[i] + " auto /devices/platform/mmc" + i + "\n");
        }
        out.close();
    }

    @Test
    public void externalStorageDirIsVoldsSecondMount() throws IOException {
        writeVoldFstab("/mnt/sdcard", "/mnt/external_sd");
        assertEquals("/mnt/external_sd", MFAssetsHelp.getExternalStorageDir());
        writeVoldFstab("/mnt/sdcard");
        // With only one mount there is no second entry, so no external dir is reported.
        assertNull(MFAssetsHelp.getExternalStorageDir());
    }

    @Test
    public void sdCardNameIsTheLargestStorage() throws IOException {
        writeVoldFstab("/mnt/sdcard", "/mnt/external_sd");
        // Only block counts are set (free and available are 0), so total size alone decides which
        // path is largest.
        ShadowStatFs.registerStats(EXTERNAL, 300, 0, 0);
        ShadowStatFs.registerStats(SECONDARY, 200, 0, 0);
        ShadowStatFs.registerStats("/mnt/external_sd", 100, 0, 0);
        assertEquals(EXTERNAL, MFAssetsHelp.getSDCardName());
        // Raising the secondary path to 400 puts it above 300 and 100, so it becomes the pick.
        ShadowStatFs.registerStats(SECONDARY, 400, 0, 0);
        assertEquals(SECONDARY, MFAssetsHelp.getSDCardName());
        // The vold external mount competes too: 500 now beats 400 and 300.
        ShadowStatFs.registerStats("/mnt/external_sd", 500, 0, 0);
        assertEquals("/mnt/external_sd", MFAssetsHelp.getSDCardName());
    }

    @Test
    public void sdCardNameOfContextIsTheLargestExternalFilesDir() {
        final File small = new File("/storage/emulated/0/Android/data/files");
        final File large = new File("/storage/sdcard1/Android/data/files");
        ContextWrapper cx = new ContextWrapper(activity) {
            @Override
            public File[] getExternalFilesDirs(String type) {
                // The null entry sits between the two dirs, so the result shows a null entry is
                // passed over rather than ending the scan.
                return new File[] {small, null, large};
            }
        };
        ShadowStatFs.registerStats(small, 100, 0, 0);
        ShadowStatFs.registerStats(large, 200, 0, 0);
        // The full external files dir path is expected, not its volume root; 200 blocks beats 100.
        assertEquals(large.getPath(), MFAssetsHelp.getSDCardName(cx));
    }

    @Test
    public void modelAndUserAgent() {
        assertEquals(Build.MODEL, MFAssetsHelp.getProductModel());
        // Only non-emptiness is checked, because the user agent text depends on the runtime.
        assertFalse(MFAssetsHelp.getUserAgent(activity).isEmpty());
    }

    @Test
    public void pasteboardTextIsSentToUnity() {
        MFAssetsHelp.setPasteboard(activity, "copied text");
        // The text comes back through a Unity message rather than as a return value; index 0 means
        // it is the first Unity log of this test.
        MFAssetsHelp.getPasteboard(activity);
        assertEquals("SDKCallBack.OnPasteboardCB(copied text)", ShadowLog.getLogsForTag("Unity").get(0).msg);
    }
}
