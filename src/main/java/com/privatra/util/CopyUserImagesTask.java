/*
 * Copies the bundled images under the assets folder web/image/userinfo into files/image/userinfo
 * in app storage, first creating that directory if needed. The copy runs only when the directory
 * holds fewer than three entries. As a Runnable, it can be run off the calling thread.
 */
package com.privatra.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

final class CopyUserImagesTask implements Runnable {
    final Context context;
    CopyUserImagesTask(Context context) {
        this.context = context;
    }
    public void run() {
        /*复制userinfo的资源图片到应用程序空间*/
        String imgRoot = context.getApplicationContext().getFilesDir().getAbsolutePath()+"/image/userinfo";
        File imgDir=new File(imgRoot);
        // The result of mkdirs is ignored. If creation fails, list returns null below and the copy
        // is still attempted.
        if (!imgDir.exists() || !imgDir.isDirectory()){
            imgDir.mkdirs();
        }
        String[] children = imgDir.list();
        // With two entries present, for example, the whole asset folder is written again. With
        // three or more, nothing is copied.
        if (children == null || children.length < 3) {
            AssetManager mgr = context.getAssets();
            String dir = "web/image/userinfo";
            FileCacheUtil fileCache = new FileCacheUtil();
            try {
                String[] imgList = mgr.list(dir);
                if (imgList == null) return;
                for (String img : imgList) {
                    InputStream is = mgr.open(dir + "/" + img);
                    fileCache.writeStreamToPath(imgRoot, img, is);
                }
            } catch (IOException e) {
                HongLog.error("UserInfo image copy error");
            }
        }
    }
}
