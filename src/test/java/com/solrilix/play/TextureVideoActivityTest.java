/*
 * Drives TextureVideoActivity under Robolectric, where the player kit stub plays through a
 * VideoView whose shadow state shows what the activity asked of it. Beyond playback and closing,
 * it covers link handling before and after OpenNewWindow. It also covers MultiPicShare, which
 * downloads pictures from a local HTTP server into the share folder. The pictures then go to QQ,
 * WeChat or Moments by Intent, or to ShareSDK for QZone when that app is missing. The dialog, SSL
 * and mini-program checks reuse the ones in LiveActivityTest.
 */
package com.solrilix.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.VideoView;

import com.solrilix.live.LiveActivityTest;
import com.sun.net.httpserver.HttpServer;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.wta.YdbDev.activity.NewAboutActivity;
import com.wta.YdbDev.ansyimageutil.FileManager;
import com.wta.YdbDev.appbywta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TextureVideoActivityTest {
    /**
     * lvburl gives the video to play, and loadurl gives the page.
     */
    private ActivityController<TextureVideoActivity> start(String loadurl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextureVideoActivity.class)
                .putExtra("loadurl", loadurl).putExtra("lvburl", "http://127.0.0.1/v.mp4");
        return Robolectric.buildActivity(TextureVideoActivity.class, intent).setup();
    }

    /**
     * Returns the page's JavaScript bridge, registered under the name App9vCom.
     */
    private static TextureVideoActivity.Javascript js(TextureVideoActivity activity) {
        return (TextureVideoActivity.Javascript) shadowOf(activity.webView).getJavascriptInterface("App9vCom");
    }

    @Test
    public void playsPausesResumesAndReleases() {
        // The flag is set to true first, so the later assertion proves that the activity itself
        // turned the float window off.
        SuperPlayerGlobalConfig.getInstance().enableFloatWindow = true;
        ActivityController<TextureVideoActivity> controller = start("http://127.0.0.1/page");
        TextureVideoActivity activity = controller.get();
        // The player stub adds its VideoView as its first child, so that child's shadow shows what
        // the activity asked the player to do.
        ShadowVideoView video = shadowOf((VideoView) ((android.view.ViewGroup) activity.findViewById(R.id.superVodPlayerView)).getChildAt(0));
        assertEquals("http://127.0.0.1/v.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(SuperPlayerGlobalConfig.getInstance().enableFloatWindow);
        // The window must keep the screen on while the video plays.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // A previous state of SUSPEND and a current state of STOP mean that, on teardown, the
        // VideoView was suspended first and then had its playback stopped.
        controller.pause().stop().destroy();
        assertEquals(ShadowVideoView.SUSPEND, video.getPrevVideoState());
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    @Test
    public void pageLoadsWithAppUrlMappedAndCloses() {
        TextureVideoActivity activity = start("app://index.html").get();
        assertEquals(LiveActivityTest.zip() + "/index.html", shadowOf(activity.webView).getLastLoadedUrl());
        // The return button in the layout finishes the activity, and GoTop from the page does the
        // same on a fresh activity.
        activity.findViewById(R.id.pusher_ll_return).performClick();
        assertTrue(activity.isFinishing());
        activity = start("http://127.0.0.1/page").get();
        js(activity).GoTop();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensNewWindowOnlyAfterOpenNewWindow() {
        TextureVideoActivity activity = start("http://127.0.0.1/page").get();
        WebView webView = activity.webView;
        // Before OpenNewWindow is called, a link is swallowed: it is reported as handled, yet
        // nothing is started.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/held"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        js(activity).OpenNewWindow();
        // After OpenNewWindow, the next link opens NewAboutActivity with the folder passed in
        // outPathString, and this activity finishes.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "app://about.html");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewAboutActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.outPathString, intent.getStringExtra("outPathString"));
        assertTrue(activity.isFinishing());

        NewAboutActivity about = Robolectric.buildActivity(NewAboutActivity.class, intent).setup().get();
        assertEquals(LiveActivityTest.zip() + "/about.html", shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void sharesMiniProgramToWechat() {
        js(start("http://127.0.0.1/page").get()).ShareWxMini("T", "X", "http://127.0.0.1/i.png", "http://127.0.0.1/u", "gh_1", "pages/a");
        LiveActivityTest.assertSharedMiniProgram();
    }

    @Test
    public void webDialogsAndSslErrors() {
        LiveActivityTest.checkWebDialogsAndSsl(start("http://127.0.0.1/page").get().webView);
    }

    /**
     * Runs MultiPicShare, then idles the main looper so that work posted back from the download
     * completes. It returns the Intent that was started, or null if none was.
     */
    private static Intent share(TextureVideoActivity activity, int pfid, String pictures) {
        js(activity).MultiPicShare(pfid, pictures, "words");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void multiPictureShareSavesPicturesAndSendsThem() throws Exception {
        // Makes AsyncTask work run at once on the calling thread, so the downloads finish before
        // MultiPicShare returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 takes a free port. Every path under /pic is answered with three bytes, while a
        // path outside any context, such as /none, gets a 404 from the server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        TextureVideoActivity activity = start("http://127.0.0.1/page").get();

        // pfid 0 sends all the pictures to QQ in one ACTION_SEND_MULTIPLE Intent, with one stream
        // URI per picture in list order.
        Intent qq = share(activity, 0, base + "/pic/a.png," + base + "/pic/b," + base + "/none/e.png");
        server.stop(0);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, qq.getAction());
        assertEquals("com.tencent.mobileqq/.activity.JumpActivity", qq.getComponent().flattenToShortString());
        ArrayList<Uri> uris = qq.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // A picture name without an extension is saved as .jpg. Each file is shared as a
        // FileProvider content URI under the external storage root.
        assertEquals("content://com.wta.YdbDev.appbywta.camera_photos.fileprovider/external/YdbDev/share/b.jpg", uris.get(1).toString());
        // The download is stored exactly as sent, which here is three bytes.
        assertEquals(3, new File(FileManager.getSaveFilePath(), "a.png").length());
        // a picture the server doesn't have (404) leaves no file behind and becomes the default share picture
        assertTrue(uris.get(2).toString().endsWith("/share/share_default.png"));
        // No file is left behind for the picture the server did not have.
        assertFalse(new File(FileManager.getSaveFilePath(), "e.png").exists());

        // the server is gone: a saved picture is reused, a missing one becomes the default share picture
        Intent wechat = share(activity, 2, base + "/pic/a.png," + base + "/pic/c.png");
        // pfid 2 sends a single picture to WeChat friends with ACTION_SEND; here that picture is
        // a.png, the first in the list.
        assertEquals(Intent.ACTION_SEND, wechat.getAction());
        assertEquals("com.tencent.mm/.ui.tools.ShareImgUI", wechat.getComponent().flattenToShortString());
        assertTrue(wechat.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/share/a.png"));
        Intent moments = share(activity, 3, base + "/pic/d.png");
        // pfid 3 goes to WeChat Moments, with the words carried in the Kdescription extra.
        assertEquals("com.tencent.mm/.ui.tools.ShareToTimeLineUI", moments.getComponent().flattenToShortString());
        assertEquals("words", moments.getStringExtra("Kdescription"));
        // d.png was never downloaded, so the default share picture is sent instead.
        assertTrue(moments.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/share/share_default.png"));

        // pfid 1 is QZone. With no QZone app installed, nothing is started, and ShareSDK receives
        // the words and the first picture's URL instead.
        assertNull(share(activity, 1, base + "/pic/a.png"));
        assertEquals("share to QZone {text=words, imageUrl=" + base + "/pic/a.png}", ShadowLog.getLogsForTag("ShareSDK").get(0).msg);
        PackageInfo qzone = new PackageInfo();
        qzone.packageName = "com.qzone";
        // Once the package com.qzone is installed, the same share opens that app's publish screen
        // directly.
        shadowOf(activity.getPackageManager()).installPackage(qzone);
        assertEquals("com.qzone/com.qzonex.module.operation.ui.QZonePublishMoodActivity",
                share(activity, 1, base + "/pic/a.png").getComponent().flattenToShortString());
    }
}
