/*
 * Reads the phone's device id through the telephony service of UnityPlayer.currentActivity, which
 * the Unity player activity sets to itself in onCreate.
 */
package com;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

public class Stack {

    /**
     * 获取设备号：当前 Unity 界面的电话服务给出的设备 id
     */
    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
