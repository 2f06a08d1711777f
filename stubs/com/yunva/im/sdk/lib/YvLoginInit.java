// Stand-in for the Yunva IM SDK's login, a sign-in service that is not rebuilt here: it logs the call and
// does nothing more.
package com.yunva.im.sdk.lib;

import android.app.Application;
import android.util.Log;

public class YvLoginInit {
    public static void initApplicationOnCreate(Application application, String appId, long value) {
        Log.i("YvLoginInit", "initApplicationOnCreate " + application.getPackageName() + " " + appId + " " + value);
    }
}
