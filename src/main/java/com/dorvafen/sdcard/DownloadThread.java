/*
 * Downloads a file over HTTP on a background thread and reports the bytes read to a progress
 * dialog. The file goes to a download folder in external storage, or to the app's internal files
 * folder when external storage is not mounted or lacks space. After the write it cancels the
 * dialog, finishes the activity on the UI thread and opens the saved file with a package-archive
 * view intent. A lack of space or an IOException ends the run through MFUpdate.showAlert, which
 * cancels the same dialog. MFUpdate.downFile shows the dialog before it starts this thread.
 */
package com.dorvafen.sdcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadThread extends Thread {
    private final ProgressDialog pBar;
    private final Activity c;
    private final String fileName;
    private final String url;

    DownloadThread(Activity c, String url, ProgressDialog pBar, String fileName) {
        this.c = c;
        this.url = url;
        this.pBar = pBar;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        String filePath = "";
        try {
            // Records whether the final target is external storage; it later decides whether the
            // chmod step runs.
            boolean isSDcardUse = false;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                filePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/download/";
                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                isSDcardUse = true;
            } else {
                filePath = c.getFilesDir().getPath() + "/";
            }
            System.out.println("path:  " + filePath);
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            HttpResponse res = client.execute(get);
            HttpEntity entity = res.getEntity();
            // The byte length reported by the entity is used both for the free-space check and as
            // the progress maximum.
            long length = entity.getContentLength();

            // 存储卡空间不足时退回到应用内部存储
            if (MFAssetsHelp.getDirFreeMemory(filePath) < length) {
                // When external space is short, the target switches to internal storage and is
                // checked again. The run stops only when both are short, or when internal was
                // already the target. For example, a 50 MB file with 30 MB free externally and 80
                // MB internally is saved internally.
                if (isSDcardUse) {
                    isSDcardUse = false;
                    filePath = c.getFilesDir().getPath() + "/";
                    if (MFAssetsHelp.getDirFreeMemory(filePath) < length) {
                        MFUpdate.showAlert("版本更新", "存储空间不足，请清理存储卡后再试。",
                                pBar, c);
                        return;
                    }
                } else {
                    MFUpdate.showAlert("版本更新", "存储空间不足，请插入存储卡后再试。",
                            pBar, c);
                    return;
                }

            }

            // Progress is counted in bytes, so this maximum and setProgress below use the same
            // unit.
            pBar.setMax((int) length);
            InputStream is = entity.getContent();
            FileOutputStream fileOutputStream = null;
            File file = null;
            if (is != null) {
                file = new File(filePath, fileName);
                fileOutputStream = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int ch = -1;
                int count = 0;
                // Copies in 1 KB chunks. The count holds the total bytes written so far, so the
                // bar reaches its maximum when the stream ends at the reported length.
                while ((ch = is.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, ch);
                    count += ch;
                    pBar.setProgress(count);
                }
            }
            fileOutputStream.flush();
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            // Only internal-storage files get mode 644, which makes them readable by all users,
            // before they are handed to the view intent. External downloads skip this step.
            if (!isSDcardUse) {
                try {
                    String command = "chmod 644 " + file.getAbsolutePath();
                    Log.i("zyl", "command = " + command);
                    Runtime runtime = Runtime.getRuntime();
                    runtime.exec(command);
                } catch (IOException e) {
                    Log.i("zyl", "chmod fail!!!!");
                    e.printStackTrace();
                    MFUpdate.showAlert("版本更新", "下载失败！", pBar, c);
                    return;
                }
            }
            // A final copy of filePath, because the anonymous Runnable can only capture final
            // locals.
            final String apkPath = filePath;
            // Dialog and activity calls are posted to the main thread, since this code runs on the
            // download thread.
            c.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The dialog is cancelled and the activity finished first; startActivity is
                    // then still called on that same activity.
                    if (pBar != null) {
                        pBar.cancel();
                    }
                    if (c != null) {
                        c.finish();
                    }
                    intent.setAction(Intent.ACTION_VIEW);
                    // Builds a file URI to the saved file and types it as an Android package
                    // archive, so the system picks an installer to view it.
                    intent.setDataAndType(Uri.fromFile(new File(apkPath,
                            fileName)), "application/vnd.android.package-archive");
                    c.startActivity(intent);
                }
            });

        } catch (IOException e) {
            // Any IOException from the network, file creation or write lands here and shows the
            // generic failure alert.
            e.printStackTrace();
            MFUpdate.showAlert("版本更新", "下载失败！", pBar, c);
        }
    }
}
