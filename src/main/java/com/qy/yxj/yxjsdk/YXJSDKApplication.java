/*
 * Sets up the YvLoginInit library from Application.onCreate, which runs once per process before
 * any activity is created.
 */
package com.qy.yxj.yxjsdk;

import android.app.Application;

import com.yunva.im.sdk.lib.YvLoginInit;

public class YXJSDKApplication extends Application
{
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化互动云登录功能，须在Application.onCreate里调用
        // 参数一：Application对象，参数二：appid
          YvLoginInit.initApplicationOnCreate( this,"YOUR_YUNVA_APP_ID",5400000L);
    }
}
