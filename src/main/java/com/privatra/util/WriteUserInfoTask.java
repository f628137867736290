/*
 * Fetches a page from ServiceApi as a string and, when it is non-empty, writes it to userinfo.php
 * in the app's files directory.
 */
package com.privatra.util;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

final class WriteUserInfoTask implements Runnable {
    final Context context;
    WriteUserInfoTask(Context context) {
        this.context = context;
    }
    public void run() {
        /*写入用户中心到应用程序空间*/
        String ui = ServiceApi.postForString(ServiceApi.interfaceUrl17, null, null);
        // A null or empty response leaves any earlier file untouched.
        if (ui != null && ui.length() > 0) {
            HongLog.info("get UserInfoPage:" + ui.length());
            String filename = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/userinfo" + ".php";
            FileWriter fWriter;
            try {
                // false opens the file for overwrite rather than append, so each successful fetch
                // replaces the whole file.
                fWriter = new FileWriter(new File(filename), false);
                BufferedWriter bWriter = new BufferedWriter(fWriter);
                bWriter.write(ui);
                bWriter.close();
            } catch (IOException e) {
                HongLog.error("UserInfo file write error");
            }
        }
    }
}
