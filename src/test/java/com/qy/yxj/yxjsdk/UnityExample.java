/*
 * Sets up device inputs on the application before the activity exists: a device id and a sticky
 * battery broadcast. It then launches the manifest's launcher activity. It calls each MainActivity
 * and MFAssetsHelp query in turn and prints the results, so the whole surface can be read from one
 * run.
 */
package com.qy.yxj.yxjsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.dorvafen.sdcard.MFAssetsHelp;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric is the Android, which creates YXJSDKApplication and the launcher activity from the
 * manifest; then this does what the game's scripts do and prints each result.
 * Run it with: mvn test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() throws Exception {
        // Sends the log to the console, so Unity messages logged under the tag "Unity" appear
        // among the printed lines.
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        // What the device gives: its phone's id, and the battery's sticky broadcast.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // Sent as sticky, so the activity can read it later without a receiver having been
        // registered; 45 of 50 prints as 90%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cast throws if the manifest's launcher is not MainActivity.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        System.out.println("application: " + activity.getApplication().getClass().getName());
        System.out.println("getAppId: " + activity.getAppId());
        System.out.println("getChannel: " + activity.getChannel());
        System.out.println("getChannelName: " + activity.getChannelName());
        System.out.println("getGameName: " + activity.getGameName());
        System.out.println("getImei: " + activity.getImei());
        int state = activity.getBatteryAndNetState();
        // Unpacks the int: the high 16 bits hold the battery percent and the low 16 bits the wifi
        // level.
        System.out.println("getBatteryAndNetState: battery " + (state >> 16) + "%, wifi " + (state & 0xFFFF));
        // example.txt has to be among the assets, because a null result would make the String
        // constructor throw.
        System.out.println("loadStreamingAssets: " + new String(activity.loadStreamingAssets("example.txt"), "UTF-8"));
        // The streaming/ dir does not need to exist first, since the copy creates missing parent
        // dirs.
        String copy = new File(activity.getFilesDir(), "streaming/example.txt").getPath();
        System.out.println("copyStreamingAssets: " + activity.copyStreamingAssets("example.txt", copy) + " -> " + copy);
        System.out.println("getSDCardName: " + MFAssetsHelp.getSDCardName());
        System.out.println("getSDCardName(context): " + MFAssetsHelp.getSDCardName(activity));
        System.out.println("getExternalStorageDir: " + MFAssetsHelp.getExternalStorageDir());
        System.out.println("getDirFreeMemory(files): " + MFAssetsHelp.getDirFreeMemory(activity.getFilesDir().getPath()));
        System.out.println("getDirTotalMemory(files): " + MFAssetsHelp.getDirTotalMemory(activity.getFilesDir().getPath()));
        System.out.println("getProductModel: " + MFAssetsHelp.getProductModel());
        System.out.println("getUserAgent: " + MFAssetsHelp.getUserAgent(activity));
        MFAssetsHelp.setPasteboard(activity, "copied by the game");
        System.out.println("getPasteboard: (the callback follows)");
        // Returns nothing; the clipboard text shows up as the Unity message logged right after
        // this call.
        MFAssetsHelp.getPasteboard(activity);
    }
}
