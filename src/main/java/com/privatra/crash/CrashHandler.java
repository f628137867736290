/*
 * A singleton uncaught-exception handler for the process. init stores the context and the previous
 * default handler, then installs this handler. On a crash it starts a toast thread, deletes all
 * but the two newest files in the crash folder, and collects package and Build fields into
 * deviceInfo. It writes that data and the stack trace to a timestamped log, waits three seconds so
 * the toast can show, then kills the process.
 */
package com.privatra.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.privatra.util.FileCacheUtil;
import com.privatra.util.HongLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();

	private static FileCacheUtil appDirs = new FileCacheUtil();

	/**
	 * Computed once at class load from the cache root plus "crash/". Log file names are appended
	 * straight to it.
	 */
	private static String crashDir = appDirs.getRootDir() + "crash/";

	Context context;

	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Reused across calls, so each collectDeviceInfo call overwrites earlier values that have the
	 * same keys.
	 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();

	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private CrashHandler() {}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * Must be called with a Context before any crash, because handleCrash and ToastThread both use
	 * this context.
	 */
	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleCrash returns false only for a null throwable, and only then does the previous
		// handler take over. In every other case this handler sleeps and kills the process itself.
		if (!handleCrash(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// Gives the toast thread about three seconds to show its message before the
				// process dies.
				Thread.sleep(3000);
			} catch (InterruptedException exception) {
				HongLog.error("" + exception.getMessage());
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	private boolean handleCrash(Throwable ex) {
		if (ex == null)
			return false;

		new ToastThread(this).start();

		File dirFile = new File(crashDir);
		if (dirFile.exists() && dirFile.isDirectory()) {
			ArrayList<File> fileList = new ArrayList<File>();
			String[] nameList = dirFile.list();
			for (int i = 0; i < nameList.length; ++i) {
				fileList.add(new File(dirFile, nameList[i]));
			}
			// Files are sorted oldest first by lastModified, and all but the last two are deleted.
			// Example: five logs lose the three oldest, and with the new log three remain.
			if (fileList != null && fileList.size() > 2) {
				Collections.sort(fileList, new FileTimeComparator(this));
				for (int i = 0; i < fileList.size() - 2; ++i) {
					fileList.get(i).delete();
				}
			}
		} else {
			// If mkdirs fails, the check below skips writing the log, but the crash still counts
			// as handled.
			dirFile.mkdirs();
		}
		if (dirFile.exists()) {
			collectDeviceInfo(context);
			saveCrashLog(ex);
		}
		return true;
	}

	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			deviceInfo.put("PackageName", ctx.getPackageName());
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			HongLog.error("" + e.getMessage());
		}
		// Reads Build's declared fields by reflection. Each field has its own try block, so a
		// non-static field or a null value only logs an error and the loop goes on.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
				HongLog.info(field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				HongLog.error("" + e.getMessage());
			}
		}
	}

	private String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		// The log starts with one key=value line per collected entry, in HashMap order, followed
		// by the stack traces.
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter pwriter = new PrintWriter(writer);
		ex.printStackTrace(pwriter);
		Throwable cause = ex.getCause();
		// Walks the cause chain and prints each cause's trace into the same writer after the main
		// trace.
		while (cause != null) {
			cause.printStackTrace(pwriter);
			cause = cause.getCause();
		}
		pwriter.close();
		sb.append(writer.toString());

		try {
			long timetamp = System.currentTimeMillis();
			// The name is "crash-", the formatted local time, the epoch milliseconds, then ".log".
			// The millisecond part keeps names distinct within the same second.
			String fileName = "crash-" + dateFormat.format(new Date()) + "-" + timetamp + ".log";
			// Writes only when external storage is mounted. The file name is still returned when
			// nothing was written, and null is returned only on an exception.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				FileOutputStream fos = new FileOutputStream(crashDir + fileName);
				try {
					fos.write(sb.toString().getBytes());
				} finally {
					fos.close();
				}
			}
			return fileName;
		} catch (Exception e) {
			HongLog.error("" + e.getMessage());
		}
		return null;
	}
}
