package com.privatra.util;

import android.content.res.AssetManager;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

/**
 * Copies each .sht asset under dir into tmpDir, skipping names that start with dirName.
 */
final class ExtractShtTask implements Runnable {
    final String[] files;
    final String dirName;
    final int id;
    final AssetManager mgr;
    final String dir;
    final String tmpDir;
    final Handler handler;
    ExtractShtTask(String[] files, String dirName, int id, AssetManager mgr,
                   String dir, String tmpDir, Handler handler) {
        this.files = files;
        this.dirName = dirName;
        this.id = id;
        this.mgr = mgr;
        this.dir = dir;
        this.tmpDir = tmpDir;
        this.handler = handler;
    }
    public void run() {
        FileCacheUtil fileCache=new FileCacheUtil();
        for (String file : files){
            if (file.endsWith(".sht") && !file.startsWith(dirName)){
                HongLog.info(id+"-"+file);
                InputStream is;
                // An IOException on one file is printed and that file is skipped, while the loop
                // continues with the rest.
                try {
                    is = mgr.open(dir+"/"+file);
                    fileCache.writeStreamToDir(tmpDir,file,is);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (handler != null) {


        }
    }
}
