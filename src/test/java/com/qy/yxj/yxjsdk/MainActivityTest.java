/*
 * Robolectric tests of MainActivity, started the way a launcher would start it: from the launch
 * intent that the manifest declares. They check the settings read from the manifest's meta-data
 * and their fallbacks, the device id, and the packing of battery and wifi state. They also check
 * copying and loading of streaming assets through two entry points that share one check, messages
 * sent to Unity objects, and that the role name is kept. Unity messages are checked in the log,
 * where UnitySendMessage writes them under the tag "Unity".
 */
package com.qy.yxj.yxjsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.function.BiPredicate;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void startFromManifest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolving the launcher through the package manager proves that the manifest names this
        // activity for launch; the cast below throws if the launcher is some other class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    @Test
    public void startsFromManifestAndReadsItsSettings() {
        // The application class is taken from the manifest as well.
        assertTrue(activity.getApplication() instanceof YXJSDKApplication);
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(1001, activity.getAppId());
        assertEquals(1, activity.getChannel());
        // No QYPlatform in the manifest: the channel id as text.
        assertEquals("1", activity.getChannelName());
        assertEquals("Game", activity.getGameName());
    }

    @Test
    public void settingsFallBackWithoutMetaData() {
        // Clearing the application's metaData makes every lookup miss, so each getter returns its
        // default: 7 as passed in, "0", and "".
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = null;
        assertEquals(7, activity.tryGetApplicationMetaDataIntValue("appId", 7));
        assertEquals("0", activity.getChannelName());
        assertEquals("", activity.getGameName());
    }

    @Test
    public void imeiComesFromTelephony() {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        assertEquals("860000000000001", activity.getImei());
    }

    @Test
    public void batteryAndWifiArePacked() {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(wifi);
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // Battery percent sits in the high 16 bits and the wifi level in the low 16 bits: 45 of 50
        // is 90%, and the test expects level 4 for RSSI -50.
        assertEquals(90 << 16 | 4, activity.getBatteryAndNetState());

        // Without a BSSID no wifi level is packed; a battery broadcast with no extras is expected
        // to give 79 in the high bits.
        shadowOf(wifi).setBSSID(null);
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertEquals(79 << 16, activity.getBatteryAndNetState());
    }

    @Test
    public void streamingAssetsThroughMainActivity() throws Exception {
        checkAssets(activity::copyStreamingAssets, activity::loadStreamingAssets);
    }

    @Test
    public void streamingAssetsThroughQkGameHelper() throws Exception {
        // Both entry points must behave alike, so they go through the same checks.
        checkAssets((src, dst) -> com.qk.game.AssetsHelper.CopyAssets(activity, src, dst),
                path -> com.qk.game.AssetsHelper.LoadAssets(activity, path));
    }

    private void checkAssets(BiPredicate<String, String> copy, Function<String, byte[]> load) throws Exception {
        byte[] asset = "streaming asset\n".getBytes("UTF-8");
        // The count is recorded so the last assertion can show that the copies and loads leave it
        // unchanged, meaning each asset stream was closed.
        int openStreams = ReflectionHelpers.getField(activity.getAssets(), "mNumRefs");
        // The parent dirs new/dir do not exist yet, so the copy has to create them.
        File fresh = new File(activity.getFilesDir(), "new/dir/example.txt");
        assertTrue(copy.test("example.txt", fresh.getPath()));
        assertArrayEquals(asset, Files.readAllBytes(fresh.toPath()));

        File longer = new File(activity.getFilesDir(), "longer.txt");
        FileOutputStream out = new FileOutputStream(longer);
        out.write("an older and much longer file than the asset".getBytes("UTF-8"));
        out.close();
        // The existing file is longer than the asset, so comparing bytes afterwards catches any
        // leftover tail from writing over it in place.
        assertTrue(copy.test("example.txt", longer.getPath()));
        assertArrayEquals(asset, Files.readAllBytes(longer.toPath()));

        assertArrayEquals(asset, load.apply("example.txt"));
        // A missing asset gives false from the copy and null from the load, not an exception.
        assertFalse(copy.test("missing.txt", new File(activity.getFilesDir(), "missing.txt").getPath()));
        assertNull(load.apply("missing.txt"));
        assertEquals(openStreams, (int) ReflectionHelpers.getField(activity.getAssets(), "mNumRefs"));
    }

    @Test
    public void unityMessagesGoToTheNamedObject() {
        // The three-argument form names the target object; the two-argument form sends to
        // SDKCallBack.
        activity.SendUnityMessage("Login", "OnLoginCB", "ok");
        activity.SendUnityMessage("OnPayCB", "paid");
        assertEquals("Login.OnLoginCB(ok)", ShadowLog.getLogsForTag("Unity").get(0).msg);
        assertEquals("SDKCallBack.OnPayCB(paid)", ShadowLog.getLogsForTag("Unity").get(1).msg);
    }

    @Test
    public void updateDataKeepsTheRoleName() throws Exception {
        // Called through reflection; the second call uses another key, so it must leave the stored
        // role name "hero" untouched.
        Method update = MainActivity.class.getDeclaredMethod("OnUpdateData", String.class, String.class);
        update.setAccessible(true);
        update.invoke(activity, "RoleName", "hero");
        update.invoke(activity, "level", "9");
        Field name = MainActivity.class.getDeclaredField("currentCharacterName");
        name.setAccessible(true);
        assertEquals("hero", name.get(activity));
    }
}
