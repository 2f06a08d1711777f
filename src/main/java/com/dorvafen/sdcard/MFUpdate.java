/*
 * Starts an update download. On the UI thread it builds a horizontal progress dialog that cannot
 * be cancelled, shows it and starts DownloadThread with a fixed file name. DownloadThread reports
 * failures through showAlert, which cancels that dialog and shows a message box from the UI
 * thread.
 */
package com.dorvafen.sdcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

public class MFUpdate {

	public final static int UPDATE_RESULT_CANCEL = 0; // 取消
	public final static int UPDATE_RESULT_FINISH = 1; // 更新结束

	public static void updateApk(final String url, final Activity c) {
		c.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialog pBar = new ProgressDialog(c);
				pBar.setTitle("正在下载");
				pBar.setMessage("请稍候...");
				pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// The back key cannot dismiss the dialog while the download thread is still
				// updating it.
				pBar.setCancelable(false);
				downFile(url, "king3d_update.apk", pBar, c);
			}
		});
	}

	private static void downFile(final String url, final String fileName,
			ProgressDialog pBar, Activity c) {
		// Must run on the UI thread; updateApk calls it from there before the thread starts.
		pBar.show();
		new DownloadThread(c, url, pBar, fileName).start();
	}

	static void showAlert(final String title, final String message,
			final ProgressDialog pBar, final Activity c) {
		c.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// pBar may be null; the alert is shown either way.
				if (pBar != null)
					pBar.cancel();
				AlertDialog.Builder error = new AlertDialog.Builder(c);
				error.setTitle(title);
				error.setMessage(message);
				// With a null listener the button only dismisses the alert.
				error.setPositiveButton("确定", null);
				error.show();
			}
		});
	}
}
