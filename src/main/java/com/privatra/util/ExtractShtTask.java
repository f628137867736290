/*
 * Runs the copy as a Runnable and writes each matching asset through
 * FileCacheUtil.writeStreamToDir. The id is used only in the log line. When opening or writing one
 * file fails, its stack trace is printed and the loop moves on to the next name.
 */
package com.privatra.util;

import android.content.res.AssetManager;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

/**
 * Copies each .sht asset under dir into targetDir, skipping names that start with firstChapterId.
 */
final class ExtractShtTask implements Runnable {
    final String[] files;
    final String firstChapterId;
    final int id;
    final AssetManager mgr;
    final String dir;
    final String targetDir;
    final Handler handler;
    ExtractShtTask(String[] files, String firstChapterId, int id, AssetManager mgr,
                   String dir, String targetDir, Handler handler) {
        this.files = files;
        this.firstChapterId = firstChapterId;
        this.id = id;
        this.mgr = mgr;
        this.dir = dir;
        this.targetDir = targetDir;
        this.handler = handler;
    }
    public void run() {
        FileCacheUtil fileCache=new FileCacheUtil();
        for (String file : files){
            // startsWith is a prefix test: with firstChapterId "12", the file "123.sht" is skipped
            // as well as "12.sht".
            if (file.endsWith(".sht") && !file.startsWith(firstChapterId)){
                HongLog.info(id+"-"+file);
                InputStream is;
                try {
                    is = mgr.open(dir+"/"+file);
                    fileCache.writeStreamToDir(targetDir,file,is);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (handler != null) {


        }
    }
}
