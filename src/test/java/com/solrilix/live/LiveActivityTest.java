package com.solrilix.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.wta.YdbDev.appbywta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    public static String zip() {
        return "file://" + Environment.getExternalStorageDirectory() + "/com.wta.YdbDev.appbywta/zip/appbywta";
    }

    /**
     * callback names the page function that the activity calls with 'start' and 'stop'. setup runs
     * create, start and resume, so the page has been loaded when this method returns.
     */
    private ActivityController<LiveActivity> start(String loadurl, String lvburl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("loadurl", loadurl).putExtra("lvburl", lvburl).putExtra("callback", "onLive");
        return Robolectric.buildActivity(LiveActivity.class, intent).setup();
    }

    /**
     * Returns the last URL handed to loadUrl. That includes javascript: calls, which is how the
     * tests see what the activity told the page.
     */
    private static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void pageLoadsWithAppUrlMappedAndLinksFollow() {
        LiveActivity activity = start("app://index.html", "rtmp://127.0.0.1/live").get();
        assertEquals(zip() + "/index.html", loaded(activity.webView));
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // loaded here, so the WebView is told not to load it again
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "app://next.html"));
        assertEquals(zip() + "/next.html", loaded(activity.webView));
        // Ordinary web links are handled the same way: the activity loads them itself and reports
        // them as overridden.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://example.org/a"));
        assertEquals("http://example.org/a", loaded(activity.webView));
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, running the main looper each round so
     * that results posted there by threads are delivered. On timeout it returns quietly, and the
     * assertion after it fails.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void streamsAndTellsThePageWhenOpenedAndClosed() throws Exception {
        // The permissions are granted before start, so the activity streams as soon as it is
        // created without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        int closedPort;
        // Binding port 0 and closing the socket at once yields a free port, on which the next
        // connection should be refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = closed.getLocalPort();
        }
        LiveActivity refused = start("http://127.0.0.1/page", "rtmp://127.0.0.1:" + closedPort + "/live/s").get();
        // The refused connection reaches the listener as result -1.
        idleUntil(() -> ShadowLog.getLogsForTag("StreamLiveCameraView").stream().anyMatch(log -> log.msg.equals("onOpenConnectionResult -1")));
        // A failed open leaves the page alone, because no javascript: call replaces it.
        assertEquals("http://127.0.0.1/page", loaded(refused.webView));
        // A backlog of 1 is enough for the single connection, and the 10 s accept timeout keeps a
        // missed connection from hanging the test.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(10000);
            ActivityController<LiveActivity> controller = start("http://127.0.0.1/page", "rtmp://127.0.0.1:" + server.getLocalPort() + "/live/s");
            // Accepting a connection here shows that the stub connected to this port.
            Socket pushed = server.accept();
            idleUntil(() -> loaded(controller.get().webView).startsWith("javascript:"));
            // After a successful open, the page's callback is called with 'start'.
            assertEquals("javascript:onLive('start');", loaded(controller.get().webView));
            // Teardown reaches the camera view's destroy, which closes the socket and reports the
            // close; the activity turns that report into the 'stop' call.
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("javascript:onLive('stop');", loaded(controller.get().webView));
            pushed.setSoTimeout(10000);
            // read returning -1 means end of stream, so the activity's side of the connection was
            // closed.
            assertEquals(-1, pushed.getInputStream().read());
        }
    }

    @Test
    public void asksForPermissionsAndStreamsOnlyWhenGranted() {
        // No permissions are granted in this test, so creating the activity asks for them under
        // request code 100.
        LiveActivity activity = start("http://127.0.0.1/page", "rtmp://127.0.0.1/live").get();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // A denial of either the first or the second of the four permissions must keep streaming
        // off. The value 0 is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0});
        activity.onRequestPermissionsResult(100, asked, new int[]{0, PackageManager.PERMISSION_DENIED, 0, 0});
        // Not even the init line or the filter line was logged, so no part of the camera view was
        // set up.
        assertTrue(ShadowLog.getLogsForTag("StreamLiveCameraView").isEmpty());
        activity.onRequestPermissionsResult(100, asked, new int[]{0, 0, 0, 0});
        // Streaming starts only when all four permissions are granted. The startStreaming line is
        // the third line logged by the camera view, after two others.
        assertEquals("startStreaming rtmp://127.0.0.1/live", ShadowLog.getLogsForTag("StreamLiveCameraView").get(2).msg);
    }

    @Test
    public void backButtonAndGoTopClose() {
        LiveActivity activity = start("http://127.0.0.1/page", "rtmp://127.0.0.1/live").get();
        // The back button in the layout finishes the activity.
        activity.findViewById(R.id.pusher_back).performClick();
        assertTrue(activity.isFinishing());
        activity = start("http://127.0.0.1/page", "rtmp://127.0.0.1/live").get();
        ((LiveActivity.Javascript) shadowOf(activity.webView).getJavascriptInterface("App9vCom")).GoTop();
        // GoTop, called on a fresh activity through the JavaScript interface App9vCom, must finish
        // it the same way.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharesMiniProgramToWechat() {
        LiveActivity activity = start("http://127.0.0.1/page", "rtmp://127.0.0.1/live").get();
        ((LiveActivity.Javascript) shadowOf(activity.webView).getJavascriptInterface("App9vCom"))
                .ShareWxMini("T", "X", "http://127.0.0.1/i.png", "http://127.0.0.1/u", "gh_1", "pages/a");
        assertSharedMiniProgram();
    }

    public static void assertSharedMiniProgram() {
        // The ShareSDK stub logs its parameters in the order they were set. shareType 11 is
        // Platform.SHARE_WXMINIPROGRAM, and the six arguments of ShareWxMini appear in order as
        // title, text, imageUrl, url, wxUserName and wxPath.
        assertEquals("share to Wechat {title=T, text=X, imageUrl=http://127.0.0.1/i.png, url=http://127.0.0.1/u, shareType=11, wxUserName=gh_1, wxPath=pages/a}",
                ShadowLog.getLogsForTag("ShareSDK").get(0).msg);
    }

    @Test
    public void webDialogsAndSslErrors() {
        checkWebDialogsAndSsl(start("http://127.0.0.1/page", "rtmp://127.0.0.1/live").get().webView);
    }

    /**
     * Works on the WebChromeClient and WebViewClient that the activity installed. Alert, confirm
     * and prompt must each show the app's dialog with the right parts visible, and closing the
     * dialog must settle the page's result. An SSL error must cancel the load.
     */
    public static void checkWebDialogsAndSsl(WebView webView) {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The receiver ignores results, because each result is read back from the JsResult itself.
        JsResult.ResultReceiver receiver = result -> { };

        JsResult alert = new JsResult(receiver);
        chrome.onJsAlert(webView, "", "hello", alert);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("hello", ((TextView) dialog.findViewById(R.id.savetext)).getText().toString());
        // An alert has only a confirm button and no text field.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialogcancels).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.edittextreleative).getVisibility());
        dialog.findViewById(R.id.dialogconfirms).performClick();
        assertFalse(dialog.isShowing());
        // Pressing confirm on the alert confirms its JsResult.
        assertTrue(alert.getResult());

        JsResult confirm = new JsResult(receiver);
        chrome.onJsConfirm(webView, "", "sure?", confirm);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialogcancels).getVisibility());
        // A confirm dialog also offers a cancel button, and pressing it must cancel the result.
        dialog.findViewById(R.id.dialogcancels).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(confirm).wasCancelled());

        JsPromptResult prompt = new JsPromptResult(receiver);
        chrome.onJsPrompt(webView, "", "name?", "def", prompt);
        dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.edittext);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.edittextreleative).getVisibility());
        // The prompt's field starts with the page's default value, and whatever is typed is what
        // the page receives.
        assertEquals("def", field.getText().toString());
        field.setText("typed");
        dialog.findViewById(R.id.dialogconfirms).performClick();
        assertEquals("typed", prompt.getStringResult());

        SslErrorHandler handler = new SslErrorHandler();
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, null);
        // Cancelling the handler stops the page from loading over a certificate that failed the
        // check.
        assertTrue(shadowOf(handler).wasCancelCalled());
    }
}
