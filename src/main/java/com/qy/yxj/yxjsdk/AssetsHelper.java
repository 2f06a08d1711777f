/*
 * Copies files bundled in the app's assets either to a file on disk or into memory. Both helpers
 * catch every exception, log it under the package name and report failure through the return value
 * (false or null) instead of throwing.
 */
package com.qy.yxj.yxjsdk;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetsHelper {

    //从assets复制资源文件到新的路径。
    public static boolean CopyAssets(Context context, String srcPath, String dstPath) {
        try (InputStream fis = context.getAssets().open(srcPath)) {
            File outFile = new File(dstPath);
            if(!outFile.exists()){
                Log.d(context.getPackageName(),"Create the file:" + dstPath);
                // Parent directories must exist first, because createNewFile fails when they are
                // missing.
                outFile.getParentFile().mkdirs();
                outFile.createNewFile();
            }
            // Opening without append truncates any existing file, so a repeated copy replaces the
            // old contents rather than extending them.
            try (FileOutputStream fos = new FileOutputStream(outFile)) {
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
            }
            return true;
        }catch (Exception e){
            Log.e(context.getPackageName(),e.getMessage());
        }
        return false;
    }

    //从assets读取资源文件字节数组
    public static byte[] LoadAssets(Context context, String oldPath) {
        byte[] bytes = null;
        try (InputStream fis = context.getAssets().open(oldPath)) {
            int fSize = fis.available();
            // An empty asset, or one whose size is not reported, leaves bytes null, the same
            // result as a failed open.
            if(fSize > 0){
                bytes = new byte[fSize];
                new DataInputStream(fis).readFully(bytes);
            }
        }catch (Exception e){
            Log.e(context.getPackageName(),e.getMessage());
        }
        return bytes;

    }
}
