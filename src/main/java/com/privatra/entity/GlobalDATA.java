/*
 * Android application object that also serves as a process-wide store. Most state lives in static
 * fields, which are loaded from and written to one private preferences file by paired methods
 * (misc, guide, fav, laba, user). Callers must call these explicitly; only the client id is loaded
 * automatically. onCreate fills in the version, ids and channel and installs the crash handler,
 * and the constructor publishes the instance for getInstance.
 */
package com.privatra.entity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privatra.crash.CrashHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 全局数据：应用实例及保存在 SharedPreferences 里的状态
 */
public class GlobalDATA extends Application {

	/**
	 * Set by the constructor when Android creates the application, so getInstance returns null
	 * only before that.
	 */
	private static GlobalDATA instance;

	public static boolean SINGLEBOOKMODE = false;	//单本书模式
	public static boolean mIsFirstRun = true;	//首次运行
	public static int mLastVersionCode;
	/**
	 * Stored as one comma-joined string, so the ids must not contain commas.
	 */
	public static ArrayList<String> mLastEmbeddedBookid = new ArrayList<String>();
	public static boolean mHasBookImportedToSDcard;
	public static boolean mImportEmbeddedBook;
	public static boolean mMandatoryUpdate;	//强制升级
	public static boolean mHasChangedUser;
	public static boolean mHasMainProgramInstalled;
	public static int mFavGender;	//0-未选 1-男 2-女
	public static int mGuideBtnOnline;	//1-已看过引导
	public static String mFirstRunDate = "";
	public static int mRunTimes;
	public static List<LabaEntity> mLabaEnity = new ArrayList<LabaEntity>();
	public static String mDeviceId;
	public static String mClientId;
	public static String mChannel;
	/**
	 * getDATA and logout replace this object rather than change it, so code holding the old
	 * reference keeps stale data.
	 */
	public static UserEntity userEntity = new UserEntity();

	public int mVesrionCode;
	public String mVersionName;
	public boolean hasCheckedUpdate;
	public boolean IsFirstRun;
	public List<ShelfEntity> shelfList;
	public ShelfEntity lastShelfEntity;

	/**
	 * Holds strong references to every added activity until clearActivity runs.
	 */
	private List<Activity> activities = new ArrayList<Activity>();
	private HashMap<Integer, Boolean> downLoadList = new HashMap<Integer, Boolean>();
	/**
	 * One shared instance, so a change made by one caller is seen by all.
	 */
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

	public GlobalDATA() {
		instance = this;
	}

	public static GlobalDATA getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			mVesrionCode = info.versionCode;
			mVersionName = info.versionName;
		} catch (Exception e) {
		}
		SharedPreferences sp = prefs(this);
		mClientId = sp.getString("clientId", null);
		// Generated once and then saved, so the id stays the same across launches until the app's
		// data is cleared.
		if (mClientId == null) {
			mClientId = UUID.randomUUID().toString();
			sp.edit().putString("clientId", mClientId).commit();
		}
		mDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Falls back to the client id when ANDROID_ID is unavailable.
		if (mDeviceId == null)
			mDeviceId = mClientId;
		try {
			// Any exception here, such as a missing meta-data bundle, sets the channel to
			// "default".
			mChannel = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			mChannel = "default";
		}
		CrashHandler.getInstance().init(this);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("GlobalDATA", Context.MODE_PRIVATE);
	}

	public void getMiscDATA(Context context) {
		SharedPreferences sp = prefs(context);
		mIsFirstRun = sp.getBoolean("isFirstRun", true);
		mLastVersionCode = sp.getInt("lastVersionCode", 0);
		String ids = sp.getString("lastEmbeddedBookid", "");
		// "".split(",") would yield one empty id, so an empty string maps to an empty list; "12,7"
		// gives ["12", "7"].
		mLastEmbeddedBookid = ids.length() == 0 ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(ids.split(",")));
		mHasBookImportedToSDcard = sp.getBoolean("hasBookImported", false);
		mMandatoryUpdate = sp.getBoolean("mandatoryUpdate", false);
		mFirstRunDate = sp.getString("firstRunDate", "");
		mRunTimes = sp.getInt("runTimes", 0);
		mGuideBtnOnline = sp.getInt("guideBtnOnline", 0);
	}

	/**
	 * guideBtnOnline is read by getMiscDATA but written only by saveGuideDATA.
	 */
	public void saveMiscDATA(Context context) {
		StringBuilder ids = new StringBuilder();
		for (String id : mLastEmbeddedBookid)
			ids.append(ids.length() > 0 ? "," : "").append(id);
		// commit writes synchronously, so the values are on disk when this returns.
		prefs(context).edit().putBoolean("isFirstRun", mIsFirstRun).putInt("lastVersionCode", mLastVersionCode)
				.putString("lastEmbeddedBookid", ids.toString()).putBoolean("hasBookImported", mHasBookImportedToSDcard)
				.putBoolean("mandatoryUpdate", mMandatoryUpdate).putString("firstRunDate", mFirstRunDate)
				.putInt("runTimes", mRunTimes).commit();
	}

	public void saveGuideDATA(Context context) {
		prefs(context).edit().putInt("guideBtnOnline", mGuideBtnOnline).commit();
	}

	public void getFavDATA(Context context) {
		mFavGender = prefs(context).getInt("favGender", 0);
	}

	public void saveFavDATA(Context context) {
		prefs(context).edit().putInt("favGender", mFavGender).commit();
	}

	public void getLabaDATA(Context context) {
		List<LabaEntity> list = new Gson().fromJson(prefs(context).getString("laba", "[]"),
				new TypeToken<List<LabaEntity>>() {}.getType());
		// A stored "null" parses to null, so it falls back to an empty list.
		mLabaEnity = list != null ? list : new ArrayList<LabaEntity>();
	}

	public void saveLabaDATA(Context context) {
		prefs(context).edit().putString("laba", new Gson().toJson(mLabaEnity)).commit();
	}

	public void getDATA(Context context) {
		// The default "{}" yields a UserEntity with its default field values.
		UserEntity user = new Gson().fromJson(prefs(context).getString("user", "{}"), UserEntity.class);
		userEntity = user != null ? user : new UserEntity();
	}

	public void saveDATA(Context context) {
		prefs(context).edit().putString("user", new Gson().toJson(userEntity)).commit();
	}

	public void logout(Context context) {
		// Replaces the user rather than clearing its fields, then saves the empty user.
		userEntity = new UserEntity();
		saveDATA(context);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void clearActivity() {
		// Finishes every tracked activity, then drops the references.
		for (Activity activity : activities)
			activity.finish();
		activities.clear();
	}

	public void setDownLoadList(int bookId, boolean downloading) {
		downLoadList.put(bookId, downloading);
	}

	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}
}
