/*
 * Hosts the Unity player and gives the game helpers to call: manifest meta-data lookups for app
 * id, channel and game name, a packed battery-and-wifi status, asset copy and load through
 * AssetsHelper, and message sending into Unity objects. The login, logout, payment, reporting and
 * customer-service hooks are empty, and each lifecycle override only forwards to the base class.
 * onCreate keeps the screen on and then runs initSdk, which is empty.
 */
package com.qy.yxj.yxjsdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.Stack;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity  extends UnityPlayerActivity
{
    /**
    * If a SDK need some metadata in AndroidManifest.xml, 
    * you can get it using this method.
    * @param metaKey      key of the meta-data in AndroidManifest.xml
    * @param defaultValue if not found the metaKey, this method will return this value.
    */
    public final int tryGetApplicationMetaDataIntValue(String metaKey, int defaultValue){
        int result ;
        ApplicationInfo appInfo;
        try{
            // Any throw lands in the catch and returns defaultValue, including a null metaData
            // when the manifest declares no meta-data. A key missing from a bundle that does exist
            // gives Bundle's own 0 instead.
            appInfo = getPackageManager().getApplicationInfo( getPackageName(), PackageManager.GET_META_DATA );
            result = appInfo.metaData.getInt(metaKey);
            Log.d(getPackageName(), "getApplicationMetaData : " + metaKey +" -> " + result);
        }catch(Exception e){
            result = defaultValue;
        }
        return result;
    }
    
    /**
    * If a SDK need some metadata in AndroidManifest.xml, 
    * you can get it using this method.
    * @param metaKey      key of the meta-data in AndroidManifest.xml
    */
    public final String tryGetApplicationMetaDataStringValue(String metaKey){
        String result ;
        ApplicationInfo appInfo;
        try{
            appInfo = getPackageManager().getApplicationInfo( getPackageName(), PackageManager.GET_META_DATA );
            // getString returns null for a missing key, and a failed lookup also yields null, so
            // callers cannot tell the two cases apart.
            result = appInfo.metaData.getString(metaKey);
            Log.d(getPackageName(), "getApplicationMetaData : " + metaKey +" -> " + result);
        }catch(Exception e){
            result = null;
        }
        return result;
    }

    

    public final String getImei()
    {
       return Stack.getDeviceId();
    }
    
    public final int getAppId()
    {
          return tryGetApplicationMetaDataIntValue( "appId", 0 );
    }
    
    public final int getChannel()
    {
          return tryGetApplicationMetaDataIntValue("channelId", 0);
    }
    
    public final String getChannelName()
    {
          String platform = tryGetApplicationMetaDataStringValue( "QYPlatform" );
		  // With no QYPlatform entry the numeric channel is used as text, e.g. channelId 12 gives
		  // "12", and "0" when that key is also absent.
		  if( platform == null)platform = String.valueOf(getChannel());
          return platform;
    }
    
    // Battery percentage in the high 16 bits, wifi signal level (0-4) in the low bits.
    public final int getBatteryAndNetState(){
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for this sticky broadcast returns the last battery intent
        // without subscribing to later ones.
        Intent batteryStatus = registerReceiver(null, ifilter);

        int level    = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale    = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        // Example: level 45 of scale 50 gives 90 percent. A zero or missing extra falls back to
        // the fixed value instead.
        int battery  = (level > 0 && scale > 0) ? (level * 100 / scale) : 79;

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // A null BSSID is taken as no wifi connection and gives level 0. Otherwise the RSSI is
        // bucketed into levels 0 to 4.
        int wifiLevel = ( wifiInfo.getBSSID() != null) ?  WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5) : 0;
        // With 90 percent and level 3 this returns (90 << 16) | 3 = 5898243. The two values come
        // back out with >> 16 and & 0xFFFF.
        return (battery << 16) | wifiLevel;
    }
    
    public final boolean copyStreamingAssets(String oldPath, String newPath){
       return AssetsHelper.CopyAssets(this,oldPath,newPath);
    }
    
    public final byte[] loadStreamingAssets(String path){
       return AssetsHelper.LoadAssets(this,path);
    }
	
	protected final void SendUnityMessage(String unityObjName,String methodName , String args){
		UnityPlayer.UnitySendMessage( unityObjName, methodName,args);
	}
	
		/**
		 * Same as the three-argument form, but always addressed to the Unity object named
		 * SDKCallBack.
		 */
		protected final void SendUnityMessage(String methodName , String args){
		UnityPlayer.UnitySendMessage( "SDKCallBack", methodName,args);
	}

    public void doLogin() 
    {
    }

    public void doLogout() 
    {
    }
      
    public String getUserName() 
    {
         return uid;
    }
    
    public String getGameName() 
    {
          String result = tryGetApplicationMetaDataStringValue( "GameName" );
          // A missing GameName is returned as an empty string rather than null.
          if( result == null)result = "";
          return result;
    }
	
	public void submitExtraData(String extraData)
	{
	}
	
    public void pay(String productId, String goodsName, long goodsPrice, String orderId, String userId, String attach) 
    {
    }

    public void showCustomerServiceSystem(boolean bShow) 
    {
    }
    
    public void reportBI(String name, String jsonData) 
    {
    }

    private void initSdk()
    {

    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The flag is added to the window during creation, so the screen stays on while this
        // activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initSdk();
    }
    
    @Override
    protected void onNewIntent(Intent intent) 
    {
        super.onNewIntent(intent);
    } 

    @Override  
    protected void onRestart() 
    {
        super.onRestart();
    } 
      
    @Override  
    protected void onResume() 
    {  
        super.onResume();
    }
    
    @Override  
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override  
    protected void onStop() 
    {  
        super.onStop();
    } 
    
    @Override  
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    private String uid;
	
	
	/**
	 * Starts as an empty string, so it is never null before a rolename update arrives.
	 */
	private String currentCharacterName = "";
  
   
	private void OnUpdateData(String key,String value) 
	{
		// The key is compared ignoring case, so "RoleName" also updates the name. Every other key
		// is ignored.
		if("rolename".equalsIgnoreCase(key)){
				currentCharacterName = value;
		}
	}
	
	private String prePayInfo = null;
}
