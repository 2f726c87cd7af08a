/*
 * Builds the share-picture folder path from the external storage root. Nothing here creates the
 * folder.
 */
package com.wta.YdbDev.ansyimageutil;

import android.os.Environment;

public class FileManager {
    // 分享图片保存的目录
    public static String getSaveFilePath() {
        return Environment.getExternalStorageDirectory() + "/YdbDev/share";
    }
}
