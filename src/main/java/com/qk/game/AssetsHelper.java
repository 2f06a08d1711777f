/*
 * Reads files packed in the app's assets, either copying one to a filesystem path or loading it
 * whole into a byte array. Both methods log failures under the package name and report them by
 * return value, false or null.
 */
package com.qk.game;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetsHelper{

	/**
	 * 提供直接复制assets下文件 资源库的方法
	 * 
	 * @param oldPath
	 * @param newPath
	 * @return
	 */
	
    public static boolean CopyAssets(Context context,String oldPath,String newPath) 
    { 
            // try-with-resources closes the asset stream on both success and failure.
            try (InputStream is = context.getAssets().open(oldPath)) { 
                    File file = new File(newPath);
                    // A missing file gets its parent folders and the file created. An existing
                    // file is overwritten from the start, because FileOutputStream truncates it.
                    if(!file.exists()){
                    	 Log.d( context.getPackageName(),"Create the file:" + newPath);
                    	 file.getParentFile().mkdirs();
                    	 file.createNewFile();
                    }
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024]; 
                        int byteCount=0; 
                        while((byteCount=is.read(buffer)) != -1){
                        	fos.write(buffer, 0, byteCount);
                        }

                        fos.flush();
                    }
                    return true;
            } catch (Exception e) { 
                	// Any exception, including a missing asset, ends here and the method returns
                	// false.
                	Log.e(context.getPackageName(),e.getMessage());
            } 
            return false;
    } 
	/**
	 * 提供直接加载assets下文件资源库的方法
	 * 
	 * @param oldPath
	 * @return
	 */
	public static byte[] LoadAssets(Context context,String oldPath) {
		byte[] map = null;
		try (InputStream is = context.getAssets().open(oldPath)) {
			// The size is taken from available(); a value of 0 leaves map null, just as a failure
			// does.
			int fSize = is.available();
			if(fSize>0)
			{
			
				map = new byte[fSize];
				 // readFully either fills the whole array or throws, and the catch then returns
				 // null.
				 new DataInputStream(is).readFully(map);
			}
			 
		} catch (Exception e) {
			Log.e(context.getPackageName(), e.getMessage());
			map = null;
		}
		return map;
	}
}
