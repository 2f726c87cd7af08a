/*
 * Plays a video stream in a player view and shows a web page beneath it, in one screen. The start
 * intent supplies both addresses. The page is loaded from the network or from unpacked local
 * files. The page talks to the activity through the App9vCom bridge: it can close the screen, open
 * its next link in a new activity, share a mini-program card, or share several pictures.
 * Multi-picture sharing downloads the images on a background task, then hands the local files to a
 * chosen sharing target. The player is paused, resumed and released from the activity lifecycle
 * callbacks.
 */
package com.solrilix.play;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.wta.YdbDev.activity.NewAboutActivity;
import com.wta.YdbDev.activity.ShowShare;
import com.wta.YdbDev.ansyimageutil.FileManager;
import com.wta.YdbDev.appbywta.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns the player view and the WebView. The isopennewwindow flag is shared between the bridge,
 * which sets it, and the WebViewClient, which reads and clears it on the next navigation.
 */
public class TextureVideoActivity extends AppCompatActivity {

    private SuperPlayerView mSuperPlayerView;
    LinearLayout  pusher_ll_return;
    WebView webView;
    WebSettings settings;
    /**
     * Root folder for unpacked local pages on external storage. It is also passed to
     * NewAboutActivity so that screen can resolve the same files.
     */
    String outPathString = "";
    String appid = "";
    String loadurl;
    /**
     * Set by the page through OpenNewWindow; consumed and reset by the next
     * shouldOverrideUrlLoading call.
     */
    public boolean isopennewwindow = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The intent must carry "loadurl"; if it is missing, the startsWith check below throws
        // before anything loads.
        super.onCreate(savedInstanceState);

        // Keeps the display on while this activity is in the foreground, so playback isn't
        // interrupted by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.texture_player);

        mSuperPlayerView = findViewById(R.id.superVodPlayerView);
        // The floating-window option is turned off globally before playback starts, so this player
        // is not moved to a floating window.
        SuperPlayerGlobalConfig.getInstance().enableFloatWindow=false;
        SuperPlayerModel superPlayerModel = new SuperPlayerModel();
        superPlayerModel.url=getIntent().getStringExtra("lvburl");
        // The stream address comes from the "lvburl" extra; playback starts immediately, before
        // the web page begins loading.
        mSuperPlayerView.playWithModel(superPlayerModel);

        appid=TextureVideoActivity.this.getResources().getString(R.string.appsid);
        webView= findViewById(R.id.webview);
        pusher_ll_return=findViewById(R.id.pusher_ll_return);
        loadurl=getIntent().getStringExtra("loadurl");
        outPathString= Environment.getExternalStorageDirectory()+"/"+getPackageName()+"/zip";
        // Settings, the JS bridge and both clients must be installed before loadUrl, or the first
        // page would run without the App9vCom object and the custom dialogs.
        getwebset();
        if (loadurl.startsWith("app:"))
        {
            loadurl=outPathString +"/"+appid+loadurl.substring(5);
            loadurl="file://"+loadurl;
        }
        webView.loadUrl(loadurl);
        pusher_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Configures the WebView. It enables JavaScript and DOM storage, registers the bridge, and
     * installs a chrome client that replaces JS alert, confirm and prompt with one shared custom
     * dialog layout. It also installs a view client that controls navigation and certificate
     * errors.
     */
    public void getwebset()// 优化浏览器
    {
        WebSettings settings = webView.getSettings();
        // 开启javascript
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        // 数据库存储API
        settings.setDatabaseEnabled(false);
        // 开启DOM storage API 功能
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);// 是用于设置页面是否适应屏幕
        // Exposes the Javascript instance to page scripts as the global App9vCom; only its
        // @JavascriptInterface methods are reachable from the page.
        webView.addJavascriptInterface(new Javascript(TextureVideoActivity.this), "App9vCom");
        // 设置布局样式，适应屏幕大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置背景色为透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Each handler returns true and resolves the JsResult itself from a button. The page's
        // script stays blocked until the user taps one, which is why every dialog is made
        // non-cancelable.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsPrompt(WebView view, String url, final String message, String defaultValue, final JsPromptResult result) {
                //用自定义对话框显示输入框，点击确定之后调用result.confirm()
                LayoutInflater inflater = LayoutInflater.from(TextureVideoActivity.this);
                RelativeLayout dialog = (RelativeLayout)inflater.inflate(R.layout.layout_submitdialog, null);
                final AlertDialog deleteDialog = new AlertDialog.Builder(TextureVideoActivity.this).create();
                deleteDialog.setCancelable(false);
                // The dialog is shown before its window content is replaced, so the inflated
                // layout is what findViewById searches afterwards.
                deleteDialog.show();
                deleteDialog.getWindow().setContentView(dialog);
                TextView savetext = deleteDialog.findViewById(R.id.savetext);
                savetext.setText(message);
                RelativeLayout dialogcancels = deleteDialog.findViewById(R.id.dialogcancels);
                RelativeLayout dialogconfirms = deleteDialog.findViewById(R.id.dialogconfirms);
                RelativeLayout edittextreleative = deleteDialog.findViewById(R.id.edittextreleative);
                // Prompt is the only variant that shows the text field; it is prefilled with the
                // page's default value, and confirm returns whatever the user typed.
                edittextreleative.setVisibility(View.VISIBLE);
                final EditText edittext = deleteDialog.findViewById(R.id.edittext);
                edittext.setText(defaultValue);
                dialogcancels.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        result.cancel();
                    }
                });

                dialogconfirms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        result.confirm(edittext.getText().toString());
                    }
                });


                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                //这里弹出对话框确定和取消2个按钮。确定调用result.confirm()
                LayoutInflater inflater = LayoutInflater.from(TextureVideoActivity.this);
                RelativeLayout dialog = (RelativeLayout)inflater.inflate(R.layout.layout_submitdialog, null);
                final AlertDialog deleteDialog = new AlertDialog.Builder(TextureVideoActivity.this).create();
                deleteDialog.setCancelable(false);
                deleteDialog.show();
                deleteDialog.getWindow().setContentView(dialog);
                TextView savetext = deleteDialog.findViewById(R.id.savetext);
                RelativeLayout edittextreleative = deleteDialog.findViewById(R.id.edittextreleative);
                savetext.setText(message);
                RelativeLayout dialogcancels = deleteDialog.findViewById(R.id.dialogcancels);
                // Confirm hides the text field but keeps both buttons, so the page receives true
                // or false.
                edittextreleative.setVisibility(View.GONE);
                final RelativeLayout dialogconfirms = deleteDialog.findViewById(R.id.dialogconfirms);
                dialogcancels.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        result.cancel();
                    }
                });

                dialogconfirms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        result.confirm();
                    }
                });

                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                //这里弹出只显示确定按钮的对话框。确定调用result.confirm()
                LayoutInflater inflater = LayoutInflater.from(TextureVideoActivity.this);
                RelativeLayout dialog = (RelativeLayout)inflater.inflate(R.layout.layout_submitdialog, null);
                final AlertDialog deleteDialog = new AlertDialog.Builder(TextureVideoActivity.this).create();
                deleteDialog.setCancelable(false);
                deleteDialog.show();
                deleteDialog.getWindow().setContentView(dialog);
                TextView savetext = deleteDialog.findViewById(R.id.savetext);
                savetext.setText(message);
                RelativeLayout dialogcancels = deleteDialog.findViewById(R.id.dialogcancels);
                RelativeLayout edittextreleative = deleteDialog.findViewById(R.id.edittextreleative);
                edittextreleative.setVisibility(View.GONE);
                // Alert hides the cancel button, so the only way out is confirm.
                dialogcancels.setVisibility(View.GONE);
                final RelativeLayout dialogconfirms = deleteDialog.findViewById(R.id.dialogconfirms);
                dialogcancels.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        result.cancel();
                    }
                });
                dialogconfirms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        result.confirm();
                    }
                });
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isopennewwindow)
                {
                    // Cleared first so only one navigation per OpenNewWindow call is redirected.
                    isopennewwindow = false;
                    view.stopLoading();
                    Intent intent = new Intent();
                    intent.putExtra("weburl", url);
                    intent.putExtra("outPathString", outPathString);
                    intent.setClass(TextureVideoActivity.this, NewAboutActivity.class);//开始activity
                    startActivity(intent);
                    TextureVideoActivity.this.finish();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("camerapush","onpage"+url);
                // JavaScript is re-enabled at the start and end of every page load, so each page
                // keeps script access to the bridge.
                view.getSettings().setJavaScriptEnabled(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getSettings().setJavaScriptEnabled(true);
                Log.i("camerapush","onpagefinish"+url);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                errorResponse.getStatusCode();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request, so pages with invalid certificates
                // never load.
                handler.cancel();// 证书无效时停止加载
            }
        });
    }
    /**
     * Bridge object exposed to page scripts. Its methods run on the WebView's JavaScript thread,
     * not the main thread. Fields hold state for one multi-picture share: the text, the image
     * addresses rewritten to local paths, the first remote address, the downloaded files and the
     * target platform.
     */
    public class Javascript {
        private Context context;
        File file;
        String contents = "";
        String[] imageArray = null;
        String imageurl = "";
        File[] files = null;
        String platform = null;
        public Javascript(Context context) {
            this.context = context;
        }
        @JavascriptInterface
        public void GoTop() {//执行函数的方法
            // Lets the page close this screen, which also releases the player through onDestroy.
            finish();
        }
        @JavascriptInterface
        public void OpenNewWindow() {//执行函数的方法
            isopennewwindow=true;
        }
        @JavascriptInterface
        public void ShareWxMini(String title, String description, String imageurl, String pageurls, String userName,String minipath) {
            OnekeyShare oks = new OnekeyShare();
            oks.setPlatform(Wechat.NAME);
            oks.setTitle(title);
            oks.setText(description);
            oks.setImageUrl(imageurl);
            oks.setUrl(pageurls);
            oks.setSilent(false);
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                @Override
                public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                    paramsToShare.setShareType(Platform.SHARE_WXMINIPROGRAM);
                    paramsToShare.setWxUserName(userName);//原始ID
                    paramsToShare.setWxPath(minipath);//小程序页面路径
                }
            });
            // 启动分享GUI
            oks.show(TextureVideoActivity.this);
        }
        /**
         * 检查应用是否安装
         */
        public boolean checkApkExist(Context context, String pkgName) {
            if (pkgName == null || "".equals(pkgName))
                return false;
            try {
                context.getPackageManager()
                        .getApplicationInfo(pkgName,
                                PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        /**
         * share_pfid 0 to 3 selects QQ, QZone, Wechat or WechatMoments. Any other value leaves
         * platform at its previous value, initially null, and then onPostExecute matches no
         * branch. Picurl is comma-separated; the first entry is kept as imageurl for the SDK
         * fallback path.
         */
        @JavascriptInterface
        public void MultiPicShare(int share_pfid,String Picurl,String content) {//执行函数的方法
            switch (share_pfid) {
                case 0:
                    platform = QQ.NAME;
                    break;
                case 1:
                    platform = QZone.NAME;
                    break;
                case 2:
                    platform = Wechat.NAME;
                    break;
                case 3:
                    platform = WechatMoments.NAME;
                    break;
            }
            contents= content;
            imageArray = Picurl.split(",");//获取网络图片url第一个
            imageurl = imageArray[0];
            SaveImages saveimage = new SaveImages();
            // Download runs off the calling thread; the actual share starts in onPostExecute once
            // every entry of imageArray has been turned into a local path.
            saveimage.execute(imageArray);
        }
        /**
         * Sends the files straight to another app's activity by explicit component. Each file is
         * wrapped as a FileProvider content Uri, so the authority built here must match a provider
         * declared for that package. The two class names checked below receive only the first
         * image with ACTION_SEND; every other target gets the full list with ACTION_SEND_MULTIPLE.
         */
        private void shareMultiplePictureToTimeLine(File[] imageFiles, String packagename, String classname) {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName(packagename, classname);
            intent.setComponent(comp);
            intent.setType("image/*");
            ArrayList<Uri> imageUri = new ArrayList<>();
            for (File imageFile : imageFiles) {
                imageUri.add(FileProvider.getUriForFile(context, getPackageName()+".camera_photos.fileprovider", imageFile));
            }
            if (classname.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                // Only the timeline target gets the share text, under the "Kdescription" extra.
                intent.putExtra("Kdescription", "" + contents);
            }
            if (classname.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareToTimeLineUI") || classname.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareImgUI")) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri.get(0));
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUri);
            }
            startActivity(intent);
        }

        // 在后台下载要分享的图片，已存在的直接使用，失败时换成默认图片
        private class SaveImages extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... imageUrls) {
                // Images are cached by file name in this folder. A later share of the same address
                // reuses the file and does not download again.
                File images = new File(FileManager.getSaveFilePath());
                if (!images.exists()) {
                    images.mkdirs();
                }
                ShowShare showShare = new ShowShare(context);
                List<File> imageFiles = new ArrayList<>();
                for (int i = 0; i < imageUrls.length; i++) {
                    String filename= "";
                    String imagepath= "";
                    try {
                        imagepath= imageUrls[i];
                        if (imagepath.endsWith(".png") || imagepath.endsWith(".jpg") || imagepath.endsWith(".jpeg") || imagepath.endsWith(".gif")) {
                            filename = imagepath.substring((imagepath.lastIndexOf("/")) + 1);
                        } else {
                            filename = imagepath.substring((imagepath.lastIndexOf("/")) + 1) + ".jpg";
                        }
                        file = new File(images + "/" + filename);
                        if (file.exists()) {
                            // Each entry of imageArray is overwritten with its local path, so
                            // indexes stay aligned with the original address list.
                            imageArray[i] = images + "/" + filename;
                        } else {
                            //下载图片
                            URL url = new URL(imagepath);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("GET");
                            // Only the connect phase is limited, to 20 seconds; reading the body
                            // has no timeout set here.
                            conn.setConnectTimeout(20000);
                            int code = conn.getResponseCode();
                            InputStream inStream = null;
                            if (code == 200) {
                                inStream = conn.getInputStream();
                            }
                            byte[] buffer = new byte[4 * 1024];
                            int len = 0;
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                while ((len = inStream.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                }
                            } catch (Exception e) {
                                // A failed copy deletes the partly written file before rethrowing;
                                // otherwise the existence check above would reuse a truncated
                                // image next time.
                                file.delete();
                                throw e;
                            } finally {
                                fos.close();
                                if (inStream != null) {
                                    inStream.close();
                                }
                                conn.disconnect();
                            }
                            imageArray[i] = images + "/" + filename;
                        }
                    } catch (Exception e) {
                        // Any download failure, or running out of memory, replaces that entry with
                        // the default image path from ShowShare. One bad address still yields a
                        // full list of files.
                        imageArray[i] = showShare.initImagePath(context);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        imageArray[i] = showShare.initImagePath(context);
                    }
                    imageFiles.add(new File(imageArray[i]));
                }
                // Written on the background thread and read in onPostExecute; the task runs
                // onPostExecute only after doInBackground returns.
                files = imageFiles.toArray(new File[imageFiles.size()]);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                //QZONE 分享
                boolean isinstaller = false;
                // For QZone, a direct post is used only if "com.qzone" is installed. Otherwise the
                // SDK share UI is used with the text and the first remote address, not the
                // downloaded files.
                if (QZone.NAME.equals(platform)) {
                    isinstaller = checkApkExist(context, "com.qzone");
                    //如果没有安装客户端，使用sdk分享
                    if (!isinstaller) {
                        final OnekeyShare oks = new OnekeyShare();
                        // 关闭sso授权
                        oks.disableSSOWhenAuthorize();
                        oks.setText("" + contents);
                        oks.setImageUrl(imageurl);
                        if (platform != null && platform.length() != 0) {
                            oks.setPlatform(platform);
                        }
                        // 启动分享GUI
                        oks.show(context);
                    } else {//如果安装了客户端，直接调用客户端的发布页面
                        shareMultiplePictureToTimeLine(files, "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                    }
                }
                // The other three platforms always go straight to a client activity by explicit
                // component, with no installed-app check.
                if (QQ.NAME.equals(platform)) {
                    //客户端有自己独特的 activity or service
                    shareMultiplePictureToTimeLine(files, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                }
                if (Wechat.NAME.equals(platform)) {
                    //客户端有自己独特的 activity or service
                    shareMultiplePictureToTimeLine(files, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                }
                if (WechatMoments.NAME.equals(platform)) {
                    //客户端有自己独特的 activity or service
                    shareMultiplePictureToTimeLine(files, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                }
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The player is paused when the activity leaves the foreground, except in play mode 3.
        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only when the player reports play state 1, so a player that was not in that
        // state before the pause is not restarted.
        if (mSuperPlayerView.getPlayState() == 1) {
            mSuperPlayerView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release runs first; the reset that follows is skipped in play mode 3, matching the check
        // in onPause.
        mSuperPlayerView.release();
        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.resetPlayer();
        }
    }
}
