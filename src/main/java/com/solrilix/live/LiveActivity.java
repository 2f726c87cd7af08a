/*
 * Runs a camera live stream alongside a WebView whose background is transparent, and lets the page
 * and the stream signal each other. onCreate reads the RTMP address, the page address and a
 * JavaScript callback name from the launching intent, sets up the WebView and loads the page. It
 * then starts the camera once camera and microphone permissions are held, either at once or from
 * the permission result. When the stream connection opens, and again when the activity is
 * destroyed, a javascript: URL naming the callback is posted to mHandler, which loads it into the
 * WebView. The page can call back into the activity through the object registered as App9vCom to
 * close it or to open a WeChat mini-program share.
 */
package com.solrilix.live;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;

import com.wta.YdbDev.appbywta.R;

import java.util.LinkedList;

import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;
import me.lake.librestreaming.filter.hardvideofilter.HardVideoGroupFilter;
import me.lake.librestreaming.ws.StreamAVOption;
import me.lake.librestreaming.ws.StreamLiveCameraView;
import me.lake.librestreaming.ws.filter.hardfilter.GPUImageBeautyFilter;
import me.lake.librestreaming.ws.filter.hardfilter.extra.GPUImageCompatibleFilter;

public class LiveActivity extends AppCompatActivity {
    private static final String TAG = "LiveActivity";
    private StreamLiveCameraView mLiveCameraView;
    private StreamAVOption streamAVOption;
    /**
     * Replaced in onCreate by the "lvburl" intent extra. It is used both as
     * StreamAVOption.streamUrl and as the startStreaming target, and it is handed to LiveUI.
     */
    private String rtmpUrl = "";
    private LiveUI mLiveUI;

    WebView webView;
    String loadurl = "";
    LinearLayout pusher_back;
    /**
     * Created while the activity is constructed, so it is bound to the main thread. A message with
     * what 0 carries a URL string that is loaded into webView there, which keeps WebView calls on
     * its UI thread whichever thread posts them. Other what values are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String url = msg.obj.toString();
                    Log.i("camerapush", url + "----jsurl");
                    webView.loadUrl(url);
                    break;
            }
        }
    };
    /**
     * Root for app: URLs, built as external storage, then package name, then zip; the appid folder
     * is appended after it.
     */
    String outPathString = "";
    WebSettings settings;
    String appid = "";
    /**
     * Name of the page's JavaScript function that is told 'start' and 'stop'. It comes from the
     * "callback" extra.
     */
    String callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        appid = getResources().getString(R.string.appsid);
        webView = findViewById(R.id.webview);
        // The extras are read without checks. loadurl must be present, because startsWith is
        // called on it below.
        rtmpUrl = getIntent().getStringExtra("lvburl");
        loadurl = getIntent().getStringExtra("loadurl");
        callback = getIntent().getStringExtra("callback");
        pusher_back = findViewById(R.id.pusher_back);
        outPathString = Environment.getExternalStorageDirectory() + "/" + this.getPackageName() + "/zip";
        // Settings and clients are installed before the first loadUrl, so the first page already
        // gets JavaScript, the App9vCom interface and the custom dialogs.
        getwebset();
        if (loadurl.startsWith("app:")) {
            loadurl = outPathString + "/" + appid + loadurl.substring(5);
            loadurl = "file://" + loadurl;
        }
        Log.i("camerapush", loadurl + "load" + outPathString);
        webView.loadUrl(loadurl);
        // The camera work is requested only after the page load has been issued; streaming itself
        // begins inside initLiveConfig.
        startCameraPreviewWithPermCheck();
        pusher_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Starts streaming at once when camera and microphone permission are both granted. Otherwise,
     * on Android M and later, it asks for them with request code 100 and leaves the start to
     * onRequestPermissionsResult; older versions only log.
     */
    protected void startCameraPreviewWithPermCheck() {

        int cameraPerm = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int audioPerm = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (cameraPerm != PackageManager.PERMISSION_GRANTED
                || audioPerm != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE},
                        100);
            } else {
                Log.e(TAG, "No CAMERA or AudioRecord permission, please check");
            }
        } else {
            initLiveConfig();
            // LiveUI is built after initLiveConfig because it needs mLiveCameraView, which stays
            // null until initLiveConfig assigns it.
            mLiveUI = new LiveUI(this, mLiveCameraView, rtmpUrl);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            // Only the first two results are checked, and they match CAMERA and RECORD_AUDIO by
            // their order in the request array, so denied storage or phone-state permission does
            // not block streaming. A denial is only logged and nothing is asked again.
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                initLiveConfig();
                mLiveUI = new LiveUI(this, mLiveCameraView, rtmpUrl);
            } else {
                Log.e(TAG, "No CAMERA or AudioRecord permission");
            }
        }
    }

    /**
     * Applies the WebView setup for every page in this activity: JavaScript on, which the
     * javascript: callback URLs and App9vCom both need; DOM storage on; app cache and database
     * off; a transparent background; custom JS dialogs; and in-app URL handling.
     */
    public void getwebset() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setDatabaseEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        // Exposes the Javascript inner class to page scripts as window.App9vCom; only its
        // @JavascriptInterface methods can be called from the page.
        webView.addJavascriptInterface(new Javascript(this), "App9vCom");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebChromeClient(new WebChromeClient() {

            // Replaces prompt() with the shared submit dialog, showing its input row. Returning
            // true tells the WebView the app owns the dialog, so the script waits until a button
            // confirms with the typed text or cancels.
            @Override
            public boolean onJsPrompt(WebView view, String url, final String message, String defaultValue,
                                      final JsPromptResult result) {

                LayoutInflater factory = LayoutInflater.from(LiveActivity.this);
                RelativeLayout dialogView = (RelativeLayout) factory.inflate(R.layout.layout_submitdialog, null);
                final AlertDialog alertDialog = new AlertDialog.Builder(LiveActivity.this).create();
                // The dialog is not cancelable, so back presses or outside taps cannot close it
                // without settling result.
                alertDialog.setCancelable(false);
                alertDialog.show();
                // The custom layout is set after show() so that it replaces the content
                // AlertDialog builds; the views below are then looked up through the dialog.
                alertDialog.getWindow().setContentView(dialogView);
                TextView savetext = alertDialog.findViewById(R.id.savetext);
                savetext.setText(message);
                RelativeLayout cancels = alertDialog.findViewById(R.id.dialogcancels);
                RelativeLayout confirms = alertDialog.findViewById(R.id.dialogconfirms);
                RelativeLayout edittextreleative = alertDialog.findViewById(R.id.edittextreleative);
                edittextreleative.setVisibility(View.VISIBLE);
                final EditText editText = alertDialog.findViewById(R.id.edittext);
                editText.setText(defaultValue);
                cancels.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        result.cancel();
                    }
                });
                confirms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        result.confirm(editText.getText().toString());
                    }
                });
                return true;
            }

            // Uses the same dialog as the prompt, with the input row hidden. Confirm and cancel
            // become true and false for the script's confirm().
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                //覆盖JS的确定对话框
                LayoutInflater factory = LayoutInflater.from(LiveActivity.this);
                RelativeLayout dialogView = (RelativeLayout) factory.inflate(R.layout.layout_submitdialog, null);
                final AlertDialog alertDialog = new AlertDialog.Builder(LiveActivity.this).create();
                alertDialog.setCancelable(false);
                alertDialog.show();
                alertDialog.getWindow().setContentView(dialogView);
                TextView savetext = alertDialog.findViewById(R.id.savetext);
                RelativeLayout edittextreleative = alertDialog.findViewById(R.id.edittextreleative);
                savetext.setText(message);
                RelativeLayout cancels = alertDialog.findViewById(R.id.dialogcancels);
                edittextreleative.setVisibility(View.GONE);
                RelativeLayout confirms = alertDialog.findViewById(R.id.dialogconfirms);
                cancels.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        result.cancel();
                    }
                });
                confirms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        result.confirm();
                    }
                });
                return true;
            }

            // Alert variant: the input row and the cancel button are hidden, which leaves confirm
            // as the only way to release the script.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                //覆盖JS的警告对话框
                LayoutInflater factory = LayoutInflater.from(LiveActivity.this);
                RelativeLayout dialogView = (RelativeLayout) factory.inflate(R.layout.layout_submitdialog, null);
                final AlertDialog alertDialog = new AlertDialog.Builder(LiveActivity.this).create();
                alertDialog.setCancelable(false);
                alertDialog.show();
                alertDialog.getWindow().setContentView(dialogView);
                TextView savetext = alertDialog.findViewById(R.id.savetext);
                savetext.setText(message);
                RelativeLayout cancels = alertDialog.findViewById(R.id.dialogcancels);
                RelativeLayout edittextreleative = alertDialog.findViewById(R.id.edittextreleative);
                edittextreleative.setVisibility(View.GONE);
                cancels.setVisibility(View.GONE);
                RelativeLayout confirms = alertDialog.findViewById(R.id.dialogconfirms);
                cancels.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        result.cancel();
                    }
                });
                confirms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        result.confirm();
                    }
                });
                return true;
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("app")) {
                    String file = outPathString + "/" + appid + url.substring(5);
                    view.loadUrl("file://" + file);
                } else {
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("camerapush", "onpage" + url);
                // JavaScript is switched on again at each page start and finish, which keeps it
                // enabled for every page loaded here.
                view.getSettings().setJavaScriptEnabled(true);


            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getSettings().setJavaScriptEnabled(true);
                Log.i("camerapush", "onpagefinish" + url);


            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                errorResponse.getStatusCode();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书校验失败时不加载网页
            }
        });
    }

    /**
     * Binds the preview view and sets up a 960x540 stream toward rtmpUrl with videoBitrate
     * 500*1024*16 = 8,192,000. It then adds a single beauty filter and starts streaming
     * immediately.
     */
    public void initLiveConfig() {

        mLiveCameraView = findViewById(R.id.stream_previewView);
        streamAVOption = new StreamAVOption();
        streamAVOption.videoHeight = 540;
        streamAVOption.videoWidth = 960;
        streamAVOption.videoBitrate = 500 * 1024*16;
        streamAVOption.streamUrl = rtmpUrl;
        mLiveCameraView.init(this, streamAVOption);
        // The listener is added before startStreaming so that the open-connection result reaches
        // it.
        mLiveCameraView.addStreamStateListener(resConnectionListener);
        LinkedList<BaseHardVideoFilter> baseHardVideoFilters = new LinkedList<>();
        // The beauty filter is wrapped in GPUImageCompatibleFilter and placed in a one-element
        // group filter; further filters would be appended to this list.
        baseHardVideoFilters.add(new GPUImageCompatibleFilter(new GPUImageBeautyFilter()));
        mLiveCameraView.setHardVideoFilter(new HardVideoGroupFilter(baseHardVideoFilters));
        mLiveCameraView.startStreaming(rtmpUrl);
    }

    /**
     * Only a successful open matters. Result 0 posts the callback call through mHandler; for
     * example, a callback named liveState gives javascript:liveState('start');. Nonzero results,
     * write errors and close results are ignored.
     */
    RESConnectionListener resConnectionListener = new RESConnectionListener() {
        @Override
        public void onOpenConnectionResult(int result) {
            if (result != 0) {
                return;
            }
            String jsurl = "javascript:" + callback + "('start');";
            //通知js
            Message messages = new Message();
            messages.what = 0;
            messages.obj = jsurl;
            mHandler.sendMessage(messages);


        }

        @Override
        public void onWriteError(int error) {

        }

        @Override
        public void onCloseConnectionResult(int result) {
        }
    };

    /**
     * Posts the matching 'stop' call to the page, then releases the camera view. mLiveCameraView
     * is still null if permission was never granted, hence the check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        String jsurl = "javascript:" + callback + "('stop');";
        //通知js
        Message messages = new Message();
        messages.what = 0;
        messages.obj = jsurl;
        mHandler.sendMessage(messages);

        if (mLiveCameraView != null) {
            mLiveCameraView.destroy();
        }
    }


    /**
     * Object registered as App9vCom; its methods run when page script calls them. GoTop finishes
     * the activity, just as the back button does.
     */
    public class Javascript {
        private Context context;

        public Javascript(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void GoTop() {
            finish();
        }

        @JavascriptInterface
        public void ShareWxMini(final String share_title, final String share_text, final String ishare_imgUrl, final String younewurl, final String wxuser_name, final String minipath) {
            OnekeyShare oks = new OnekeyShare();
            oks.setPlatform(Wechat.NAME);

            oks.setTitle(share_title);
            oks.setText(share_text);
            oks.setImageUrl(ishare_imgUrl);
            oks.setUrl(younewurl);

            oks.setSilent(false);
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

                @Override
                public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

                    //wechat to MiniProgram
                    paramsToShare.setShareType(Platform.SHARE_WXMINIPROGRAM);
                    paramsToShare.setWxUserName(wxuser_name);
                    paramsToShare.setWxPath(minipath);

                }
            });

            oks.show(LiveActivity.this);
        }


    }
}
