/*
 * Robolectric tests of MFUpdate.updateApk against a local HTTP server that serves fixed bytes on a
 * free loopback port. updateApk finishes asynchronously, so each test polls the main looper until
 * an install intent or an alert appears. The cases are: room in internal storage, where the file
 * downloads there and an install view is started; no room anywhere, which gives the storage alert;
 * and a refused connection, which gives the download-failed alert.
 */
package com.dorvafen.sdcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.qy.yxj.yxjsdk.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MFUpdateTest {
    /**
     * The install test compares these exact bytes with the downloaded file.
     */
    private static final byte[] APK = "not really an apk, but bytes to install".getBytes();
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which apkUrl reads back once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/game.apk", exchange -> {
            // The length is sent up front, so the client knows the full body size before reading
            // it.
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(APK);
            }
        });
        server.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private String apkUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s in all), and returns the first non-null
     * value. Each pass first runs queued main-thread work, so callbacks posted from the download
     * thread get their turn.
     */
    private static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = what.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static AlertDialog waitForAlert() throws InterruptedException {
        // A ProgressDialog is also an AlertDialog, so while the download's progress dialog is the
        // latest one the alert counts as not yet shown.
        return waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog
                ? null : ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void downloadsToInternalStorageWhenTheCardIsFullThenInstalls() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only the internal files dir reports free space (100 of 100 blocks available), which
        // steers the download there even though the card is mounted.
        ShadowStatFs.registerStats(activity.getFilesDir(), 100, 100, 100);
        MFUpdate.updateApk(apkUrl(), activity);

        Intent install = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The download goes to a fixed file name directly under the app's files dir.
        assertEquals(new File(activity.getFilesDir(), "king3d_update.apk"), apk);
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void alertsWhenNoStorageHasRoom() throws Exception {
        // Neither the storage state nor any sizes are set up here, and the test expects the
        // storage-full alert rather than a download.
        MFUpdate.updateApk(apkUrl(), activity);
        AlertDialog alert = waitForAlert();
        assertEquals("存储空间不足，请插入存储卡后再试。", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void alertsWhenTheDownloadFails() throws Exception {
        // Binding a socket and then closing it leaves a loopback port with nothing listening, so
        // the download's connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        MFUpdate.updateApk("http://127.0.0.1:" + closed.getLocalPort() + "/game.apk", activity);
        AlertDialog alert = waitForAlert();
        assertEquals("下载失败！", shadowOf(alert).getMessage().toString());
    }
}
