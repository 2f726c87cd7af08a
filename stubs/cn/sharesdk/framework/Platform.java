// Stand-in for ShareSDK (a share service, served by no registry): no social network is reached;
// a platform writes one Logcat line naming itself and every parameter it is handed.
package cn.sharesdk.framework;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Platform {
    public static final int SHARE_WXMINIPROGRAM = 11;
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public void share(ShareParams params) {
        Log.i("ShareSDK", "share to " + name + " " + params.values);
    }

    public static class ShareParams {
        final Map<String, Object> values = new LinkedHashMap<>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setWxUserName(String wxUserName) {
            values.put("wxUserName", wxUserName);
        }

        public void setWxPath(String wxPath) {
            values.put("wxPath", wxPath);
        }
    }
}
