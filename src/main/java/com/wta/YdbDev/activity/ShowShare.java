/*
 * Supplies a local picture that sharing can fall back on. The first time it is asked for, the
 * picture is copied out of the app's resources into the share folder.
 */
package com.wta.YdbDev.activity;

import android.content.Context;
import android.util.Log;

import com.wta.YdbDev.ansyimageutil.FileManager;
import com.wta.YdbDev.appbywta.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class ShowShare {
    public ShowShare(Context context) {
    }

    // 默认分享图片的路径，不存在时从资源写出
    public String initImagePath(Context context) {
        // Every call returns the same file name in the share folder, so later calls reuse the copy
        // made by the first call.
        File file = new File(FileManager.getSaveFilePath(), "share_default.png");
        if (!file.exists()) {
            // Files.copy does not create missing folders, so the share folder is made first.
            file.getParentFile().mkdirs();
            try (InputStream in = context.getResources().openRawResource(R.drawable.share_default)) {
                Files.copy(in, file.toPath());
            } catch (Exception e) {
                Log.e("ShowShare", "default share picture: " + e);
            }
        }
        return file.getPath();
    }
}
