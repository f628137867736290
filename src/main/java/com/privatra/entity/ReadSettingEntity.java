/*
 * Holds the reader's display and behaviour settings in memory and mirrors each one into the
 * private SharedPreferences file named by FILENAME. The one-argument constructor loads every
 * stored value over the in-code defaults through readSetting. The two-argument constructor instead
 * writes a default set back to storage without reading it first. Every setter updates its field
 * and then commits that single key synchronously, so the object and the stored file stay in step
 * after each call. Several integer options are kept as strings and parsed back with
 * Integer.parseInt. Night mode stashes the current background and text colour under separate keys
 * so they can be restored later.
 */
package com.privatra.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.privatra.R;
import com.privatra.util.BackgroundPickerPopup;
import com.privatra.util.AppLog;

//阅读界面设置
public class ReadSettingEntity {
	/**
	 * Bounds for the font size setting; setFontSize in this class stores whatever it is given and
	 * does not clamp to them.
	 */
	public static int FONT_SIZE_MIN = 16;
	public static int FONT_SIZE_MAX = 34;
	public static int FONT_SIZE_DEFAULT = 18;

	/**
	 * Name of the private SharedPreferences file that both constructors open; it is read only at
	 * construction time, so changing it later affects new instances only.
	 */
	public static String FILENAME = "ReadSetting";
	public static int NIGHT_BRIGHTNESS = 1;

	private int fontSize = FONT_SIZE_DEFAULT; // 字体大小
	/**
	 * Colours are packed ARGB ints; the leading 0xff byte makes them fully opaque.
	 */
	private int textColor = 0xff000000; // 字体颜色
	private int backColor = 0xffff9e85; // 背景颜色

	private int marginWidth = 24; // 左右与屏幕边界距离
	private int marginTop = 24; // 上方与状态栏距离
	private int marginBottom = 24; // 下方与状态栏距离
	private int verticalSpacing = 25; // 文字间隔
	/**
	 * Background selection number that IsOnNightMode passes to BackgroundPickerPopup.isDarkIndex;
	 * stored under the key backgroudimage, while night mode stashes it under backgroudImage1.
	 */
	private int backgroudImage = 0; // 背景图片

	private int infoFontSize =12;	//底部信息字体大小
	private int infoTextColor = 0xff000000;	//底部信息字体颜色
	
	private int brightness =60;	//屏幕亮度
	private int emptyLineHeight = 15;	//空行高度
	/**
	 * Stored as a string under changePage and parsed back on load, unlike the int-typed keys
	 * around it.
	 */
	private int changePage=3;	//翻页方式
	
	private int shelf_sort=1;	//书架排序方式
	/**
	 * These are boxed Booleans, so passing null to one of their setters throws
	 * NullPointerException when putBoolean unboxes it.
	 */
	private Boolean showfullscreen =true;	//是否显示标题和状态栏
	private Boolean disableLight =true;		//退出阅读界面后是否恢复手机自动亮度
	private Boolean continueread=false;		//是否自动阅读下一章
	private int screenOffTime=120000;		//休眠时间	
	private int shelfDisplay=1;			//书架列表显示
	private Boolean volumekey=true;		//是否启音量键翻页
	private int autoPlayTime=25;			//自动阅读时间
	
	private int autoCheckNewVersion=1;	//检查新版本
	private int autoDownLoadCount=3;	//自动下载的书籍数量
	private int autoCheckBookUpdate=1800000;	//检查图书更新间隔
	
	private int batteryDisplay = 0; // 电池显示类型

	private String fontType="default";	//字体类型
	SharedPreferences settings;
	Context mContext;
	/**
	 * Loads stored values at once, so getters are valid as soon as construction returns; a key
	 * missing from storage leaves its field at the initial value.
	 */
	public ReadSettingEntity(Context context)
	{
		mContext =context;
		settings= mContext.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		readSetting();
	}
	/**
	 * Overwrites the stored value of each key listed below with the current in-code default; keys
	 * it does not list, such as backColor, infoFontSize, shelfDisplay and the night-mode stash,
	 * keep whatever was stored. readSetting is not called, so the fields hold the defaults plus
	 * the font size and brightness probed below.
	 */
	public ReadSettingEntity(Context context,boolean reset)
	{
		mContext =context;
		settings= mContext.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		try {
			// Font size comes from a string resource; if the lookup or the parse fails, the
			// exception is swallowed and fontSize stays at FONT_SIZE_DEFAULT (18).
			fontSize = Integer.parseInt(GlobalDATA.getInstance().getResources().getString(R.string.reading_fontsize));
			AppLog.info("size:"+fontSize);
		} catch (Exception e) {}
		
		try {
			// Seeds brightness from the system screen-brightness setting; if that cannot be read,
			// 100 is used rather than the field default of 60.
			brightness =Settings.System.getInt(
    				  mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			AppLog.info("brightness:"+brightness);
		  } catch (Exception e) {	
			 brightness=100;
		}
		
		editor.putInt("backgroudimage", backgroudImage);
		editor.putInt("verticalSpacing", verticalSpacing);
		editor.putInt("fontSize", fontSize);
		editor.putInt("textColor", textColor);
		editor.putInt("infoTextColor", infoTextColor);

		editor.putInt("marginWidth", marginWidth);
		editor.putInt("marginTop", marginTop);
		editor.putInt("marginBottom", marginBottom);
		editor.putInt("brightness", brightness);
		editor.putString("fontType", fontType);
		// These options are written as strings to match how readSetting and their setters handle
		// them; an int stored under the same key would make getString throw ClassCastException on
		// load.
		editor.putString("changePage", Integer.toString(changePage));
		
		editor.putString("autoDownLoadCount", Integer.toString(autoDownLoadCount));
		editor.putString("autoCheckBookUpdate", Integer.toString(autoCheckBookUpdate));
		editor.putString("autoCheckNewVersion", Integer.toString(autoCheckNewVersion));
		editor.putString("autoPlayTime", Integer.toString(autoPlayTime));
		editor.putBoolean("volumekey", volumekey);
		editor.putString("screenOffTime", Integer.toString(screenOffTime));
		
		editor.putBoolean("disableLight", disableLight);
		editor.putBoolean("showfullscreen", showfullscreen);
		editor.putBoolean("continueread", continueread);
		
		editor.putInt("shelf_sort", shelf_sort);
		editor.putInt("emptyLineHeight", emptyLineHeight);
		editor.putString("batteryDisplay", Integer.toString(batteryDisplay));
		
		
		// All the puts above become visible together in one synchronous commit; nothing reaches
		// storage before this line.
		editor.commit();
	}
	private void readSetting()
	{
		// Each lookup falls back to the field's current value, so a key absent from storage keeps
		// the in-code default. The main background key is backgroudimage, distinct from the
		// night-mode key backgroudImage1.
		backgroudImage = settings.getInt("backgroudimage", backgroudImage);
		fontSize = settings.getInt("fontSize", fontSize);
		textColor = settings.getInt("textColor", textColor);
		backColor = settings.getInt("backColor", backColor);
		
		marginWidth = settings.getInt("marginWidth", marginWidth);
		marginTop = settings.getInt("marginTop", marginTop);
		marginBottom = settings.getInt("marginBottom", marginBottom);

		verticalSpacing = settings.getInt("verticalSpacing", verticalSpacing);
		
		infoFontSize = settings.getInt("infoFontSize", infoFontSize);
		infoTextColor = settings.getInt("infoTextColor", infoTextColor);
		
		// String-typed keys are parsed with Integer.parseInt; a stored value that is not a decimal
		// integer throws NumberFormatException out of the constructor.
		autoPlayTime = Integer.parseInt(settings.getString("autoPlayTime", Integer.toString(autoPlayTime)));
		
		// getBrightness() returns the field as it stands at this point, the initial 60, so this is
		// the same fallback used for the other keys.
		brightness =settings.getInt("brightness", getBrightness());
		emptyLineHeight = settings.getInt("emptyLineHeight", emptyLineHeight);
		shelf_sort=settings.getInt("shelf_sort", shelf_sort);
		shelfDisplay=settings.getInt("shelfDisplay", shelfDisplay);
		disableLight = settings.getBoolean("disableLight", disableLight);
		continueread = settings.getBoolean("continueread", continueread);
		showfullscreen = settings.getBoolean("showfullscreen", showfullscreen);
		fontType = settings.getString("fontType", fontType);
		changePage = Integer.parseInt(settings.getString("changePage", Integer.toString(changePage) ));
		batteryDisplay=Integer.parseInt(settings.getString("batteryDisplay", Integer.toString(batteryDisplay)));
		
		autoCheckNewVersion=Integer.parseInt(settings.getString("autoCheckNewVersion", Integer.toString(autoCheckNewVersion) ));
		autoCheckBookUpdate=Integer.parseInt(settings.getString("autoCheckBookUpdate", Integer.toString(autoCheckBookUpdate) ));
		// Going through the setters writes these keys back to storage on every load. For example,
		// a missing autoDownLoadCount is read as the default 3 and then committed as the string
		// "3"; volumekey below is handled the same way.
		this.setAutoCheckBookUpdate(autoCheckBookUpdate);
		this.setAutoDownLoadCount(Integer.parseInt(settings.getString("autoDownLoadCount", Integer.toString(this.getAutoDownLoadCount()) )));
		screenOffTime=Integer.parseInt(settings.getString("screenOffTime", Integer.toString(screenOffTime) ));

		this.setVolumekey(settings.getBoolean("volumekey", getVolumekey()));
	}
	
	
	/**
	 * Saves background, text colour and brightness under the keys ending in 1, then switches to
	 * BackgroundPickerPopup.defaultBackground with one fixed colour for both body and info text.
	 * Brightness is saved here but not changed. Calling this twice overwrites the stash with the
	 * night values.
	 */
	public void setNightOn(){
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("backgroudImage1", backgroudImage);
		editor.putInt("textColor1", textColor);
		editor.putInt("brightness1", brightness);
		editor.commit();
		this.setBackgroudImage(BackgroundPickerPopup.defaultBackground);
		this.setTextColor(-792674112);
		this.setInfoTextColor(-792674112);
	}
	/**
	 * Restores background and text colour from the stash written by setNightOn; if no stash
	 * exists, the current values are kept. The info text colour is restored from the stashed body
	 * text colour, and brightness1 is not read back.
	 */
	public void setNightOff(){
		this.setBackgroudImage(settings.getInt("backgroudImage1", backgroudImage));		
		this.setTextColor(settings.getInt("textColor1", textColor));
		this.setInfoTextColor(settings.getInt("textColor1", textColor));
	}
	
	public int getVerticalSpacing()
	{
		return verticalSpacing;
	}
	/**
	 * Like every setter below, this updates the field, then commits just this key synchronously on
	 * the calling thread; the boolean that commit returns is ignored.
	 */
	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("verticalSpacing", this.verticalSpacing);
		editor.commit();
	}
	public int getBackgroudImage() {
		return backgroudImage;
	}
	public void setBackgroudImage(int backgroudImage) {
		this.backgroudImage = backgroudImage;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("backgroudimage", backgroudImage);
		editor.commit();
	}
	
	
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("fontSize", fontSize);
		editor.commit();
	}
	public int getTextColor() {
		return textColor;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("textColor", textColor);
		editor.commit();
	}
	public int getBackColor() {
		return backColor;
	}
	public void setBackColor(int backColor) {
		this.backColor = backColor;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("backColor", backColor);
		editor.commit();
	}
	public int getMarginWidth() {
		return marginWidth;
	}
	public void setMarginWidth(int marginWidth) {
		this.marginWidth = marginWidth;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("marginWidth", marginWidth);
		editor.commit();

	}
	public int getMarginTop() {
		return marginTop;
	}
	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("marginTop", marginTop);
		editor.commit();

	}
	public int getMarginBottom() {
		return marginBottom;
	}
	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("marginBottom", marginBottom);
		editor.commit();

	}
	public int getInfoFontSize() {
		return infoFontSize;
	}
	public void setInfoFontSize(int infoFontSize) {
		this.infoFontSize = infoFontSize;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("infoFontSize", infoFontSize);
		editor.commit();
	}
	public int getInfoTextColor() {
		return infoTextColor;
	}
	public void setInfoTextColor(int infoTextColor) {
		this.infoTextColor = infoTextColor;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("infoTextColor", infoTextColor);
		editor.commit();
	}
	
	
	
	public int getBrightness() {
		return brightness;
	}
	public void setBrightness(int brightness) {
		this.brightness = brightness;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("brightness", brightness);
		editor.commit();
	}
	
	
	public int getEmptyLineHeight() {
		return emptyLineHeight;
	}
	public void setEmptyLineHeight(int emptyLineHeight) {
		this.emptyLineHeight = emptyLineHeight;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("emptyLineHeight", emptyLineHeight);
		editor.commit();
	}
	public int getChangePage() {
		return changePage;
	}
	public void setChangePage(int changePage) {
		this.changePage = changePage;
		SharedPreferences.Editor editor = settings.edit();
		// Stored as a string so that readSetting's parseInt round-trips it; for example, 3 is
		// saved as "3".
		editor.putString("changePage", Integer.toString(changePage));
		editor.commit();
	}
	public int getShelfSort() {
		return shelf_sort;
	}
	public void setShelfSort(int shelf_sort) {
		this.shelf_sort = shelf_sort;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("shelf_sort", shelf_sort);
		editor.commit();
	}
	public Boolean getDisableLight() {
		return disableLight;
	}
	public void setDisableLight(Boolean disableLight) {
		this.disableLight = disableLight;
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("disableLight", disableLight);
		editor.commit();
	}
	
	public Boolean getContinueread() {
		return continueread;
	}
	public void setContinueread(Boolean continueread) {
		this.continueread = continueread;
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("continueread", continueread);
		editor.commit();
	}
	public int getScreenOffTime() {
		return screenOffTime;
	}
	public void setScreenOffTime(int screenOffTime) {
		this.screenOffTime = screenOffTime;
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("screenOffTime", Integer.toString(screenOffTime));
		editor.commit();
	}
	public int getShelfDisplay() {
		return 1;
	}
	public void setShelfDisplay(int shelfDisplay) {
		this.shelfDisplay = shelfDisplay;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("shelfDisplay", shelfDisplay);
		editor.commit();
	}
	public Boolean getVolumekey() {
		return volumekey;
	}
	public void setVolumekey(Boolean volumekey) {
		this.volumekey = volumekey;
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("volumekey", volumekey);
		editor.commit();
	}
	public int getAutoPlayTime() {
		return autoPlayTime;
	}
	public void setAutoPlayTime(int autoPlayTime) {
		this.autoPlayTime = autoPlayTime;
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("autoPlayTime", Integer.toString(autoPlayTime));
		editor.commit();
	}
	public int getAutoCheckNewVersion() {
		return autoCheckNewVersion;
	}
	public void setAutoCheckNewVersion(int autoCheckNewVersion) {
		this.autoCheckNewVersion = autoCheckNewVersion;
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("autoCheckNewVersion", Integer.toString(autoCheckNewVersion));
		editor.commit();
	}
	public int getAutoDownLoadCount() {
		return autoDownLoadCount;
	}
	public void setAutoDownLoadCount(int autoDownLoadCount) {
		this.autoDownLoadCount = autoDownLoadCount;
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("autoDownLoadCount", Integer.toString(autoDownLoadCount));
		editor.commit();
	}
	public int getAutoCheckBookUpdate() {
		return autoCheckBookUpdate;
	}
	public void setAutoCheckBookUpdate(int autoCheckBookUpdate) {
		this.autoCheckBookUpdate = autoCheckBookUpdate;
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("autoCheckBookUpdate", Integer.toString(autoCheckBookUpdate));
		editor.commit();
	}
	public String getFontType() {
		return fontType;
	}
	public void setFontType(String fontType) {
		this.fontType = fontType;
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("fontType", fontType);
		editor.commit();
	}
	public Boolean getShowfullscreen() {
		return showfullscreen;
	}
	public void setShowfullscreen(Boolean showfullscreen) {
		this.showfullscreen = showfullscreen;
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("showfullscreen", showfullscreen);
		editor.commit();
	}
	public int getBatteryDisplay() {
		return batteryDisplay;
	}
	
	/**
	 * Night mode is inferred from the current background selection through
	 * BackgroundPickerPopup.isDarkIndex rather than from a stored flag, so choosing a dark
	 * background by hand also counts.
	 */
	public boolean IsOnNightMode(){
		return BackgroundPickerPopup.isDarkIndex(this.getBackgroudImage());
	}
		
	/**
	 * Kept as a string under batteryDisplay, matching the parse in readSetting.
	 */
	public void setBatteryDisplay(int batteryDisplay) {
		this.batteryDisplay = batteryDisplay;
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("batteryDisplay", Integer.toString(batteryDisplay));
		editor.commit();
	}
}
