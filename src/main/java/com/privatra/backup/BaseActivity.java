/*
 * Shows one activity at a time inside the LinearLayout container, chosen by a grid of tab buttons.
 * Subclasses pass tab titles, classes and icons to the constructor, then call setupActivity from
 * onCreate with a layout that has the container and bottom_tab views. When the grid is shown, a
 * TabHandler message selects startIndex once the grid's child views exist. When the grid is
 * hidden, the first class is embedded directly. The class also builds the exit dialog and can
 * check for and launch an app store package.
 */
package com.privatra.backup;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.privatra.MenuItemAdapter;
import com.privatra.OnlineActivity;
import com.privatra.R;
import com.privatra.entity.GlobalDATA;
import com.privatra.util.CustomAlertDialog;

import java.util.List;

public abstract class BaseActivity extends ActivityGroup {
	/**
	 * Static, so every construction of any subclass replaces the icons for all instances;
	 * initViews hands this array to the adapter.
	 */
	public static int[] tabIcons;
	
	public Class[] tabClasses;
	public String[] tabTitles;

	/**
	 * Index of the highlighted tab. A value of -1 means nothing is selected yet, so selectTab has
	 * no previous background to clear.
	 */
	public int currentIndex;
	public LinearLayout container;
	public GridView tabGrid;
	public MenuItemAdapter tabAdapter;
	Handler handler;
	public GlobalDATA app;
	public Context activity;
	private Animation outToLeft;
	private Animation inFromRight;
	private Animation inFromLeft;
	private Animation outToRight;

	/**
	 * Handled by TabHandler, which selects the start tab.
	 */
	static final int MSG_SWITCH_TAB = 0x100;
	private static final int TAB_CELL_SIZE = 120;
	
	/**
	 * Extra keys and values put on the intent built in launchAppStore.
	 */
	private static final String EXTRA_FROM_OUTSIDE = "from_out_side";
	private static final String EXTRA_START_TYPE = "from_out_side_start_type";
	private static final String EXTRA_START_INDEX = "start_activity_index";
	private static final String APPSTORE_PACKAGE = "com.qihoo.appstore";
	private static final int APPSTORE_START_INDEX = 24;
	
	/**
	 * Set from the "curid" extra in initViews and 0 otherwise. TabHandler always selects this
	 * index, whatever the caller wanted.
	 */
	int startIndex = 0;

	public BaseActivity(String[] tabTitles, Class[] classes, int icons[]) {
		this.tabTitles = tabTitles;
		this.tabClasses = classes;
		tabIcons = icons;
	}

	/**
	 * Calls super.onCreate itself, so a subclass's onCreate should call this instead. It must run
	 * before any view access, because initViews looks views up in the layout passed here.
	 */
	public void setupActivity(Bundle savedInstanceState, int layoutId) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		activity = this;
		initViews();
	}

	private void initViews() {
        /* Read the initial tab index from the 'curid' extra */
		Bundle extras = getIntent().getExtras();
		// With no extras, for example an intent with no extras, startIndex stays 0.
		if (extras != null) {
			startIndex = extras.getInt("curid", 0);
		}

        /*
         * Setup sub activities container, and adapter of bottom tab bars.
         */
		container = (LinearLayout) findViewById(R.id.Container);
		tabGrid = (GridView) findViewById(R.id.bottom_tab);
		tabAdapter = new MenuItemAdapter(this, tabIcons, tabTitles);

		if (tabGrid.isShown()) {
			tabGrid.setAdapter(tabAdapter);
			/*
			 * 保存当前的View选中下标，便于下次更新View状态
			 */
			tabGrid.setNumColumns(tabTitles.length);
			tabGrid.setOnItemClickListener(new TabItemClickListener(this));
			handler = new TabHandler(this);
			// During onCreate the grid has no laid-out children yet, so selection is deferred by
			// 80 ms. selectTab posts the message again until the child view exists.
			handler.sendEmptyMessageDelayed(MSG_SWITCH_TAB, 80);
			// Reset to -1 so the first selectTab(startIndex) is not rejected as the current index,
			// even when startIndex is 0.
			currentIndex = -1;
		} else {
			tabGrid.setNumColumns(0);
			tabGrid.setVisibility(View.GONE);
			// Uses the same "index subactivity" tag format as selectTab, so tab 0 gets the same id
			// whichever path shows it.
			Intent intent = new Intent(this, tabClasses[0]);
			String tag = 0 + " subactivity";
			Window subActivity = getLocalActivityManager().startActivity(tag, intent);
			container.removeAllViews();
			container.addView(subActivity.getDecorView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			// 让容器获取焦点
			subActivity.getDecorView().requestFocus();
		}
	}
	
	/**
	 * Sets the app field before showing the dialog, because ExitDialogListener calls
	 * app.saveMiscDATA through this activity.
	 */
	protected void showExitDialog(){		
		app = GlobalDATA.getInstance();
		app.getMiscDATA(activity);
		final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(this);
		customBuilder.setBodyText(getString(R.string.ifexit));
		customBuilder.setTitleText(getString(R.string.prompt));
		customBuilder.setLeftButtonListener(new ExitDialogListener(this, customBuilder));
		customBuilder.show();
	}

	public void selectTab(int index) {
		selectTab(index, false);
	}

	/**
	 * 切换选项卡
	 *
	 * @param index
	 *            对应下标
	 * @param animate
	 */
	public void selectTab(int index, boolean animate) {
		// Out-of-range indices are ignored without effect.
		if (index < 0 || index >= tabTitles.length) {
			return;
		}
		if (currentIndex == index) {
			return;
		}

		// A null child means the grid is not laid out yet. The retry message later selects
		// startIndex, not this index, so a click that lands here is replaced by the start tab.
		if (null == tabGrid.getChildAt(index)) {
			handler.sendEmptyMessageDelayed(MSG_SWITCH_TAB, 80);
		} else {
			if (currentIndex != -1) {
				View backView = tabGrid.getChildAt(currentIndex);
				// If the old cell is missing, the method returns before currentIndex changes, so
				// the retry still sees the old state.
				if (null == backView) {
					handler.sendEmptyMessageDelayed(MSG_SWITCH_TAB, 80);
					return;
				}
				backView.setBackgroundDrawable(null);
			}

			tabGrid.getChildAt(index).setBackgroundResource(R.drawable.bg_mainbutton);

			// The old index decides the animation direction below.
			int oldIndex = currentIndex;
			currentIndex = index;

			Intent intent = new Intent(this, tabClasses[index]);
			String tag = index + " subactivity";
			
			// OnlineActivity is never embedded. This group finishes and starts it as a separate
			// activity. currentIndex is already updated, so with three classes index 2 adds
			// gotouser=true and index 1 adds no extra.
			if(tabClasses[index] == OnlineActivity.class){			
				finish();
				if(currentIndex == tabClasses.length-1){
					Bundle data = new Bundle();
					data.putBoolean("gotouser", true);
					intent.putExtras(data);
				}
				this.startActivity(intent);
			}else{
				Window subActivity = getLocalActivityManager().startActivity(tag, intent);
				// Only the two-argument call with animate=true gets here. Moving to a lower index
				// slides the old view out left and the new one in from the right; moving higher
				// does the reverse.
				if (animate) {
					View backTarget = container.getChildAt(0);
					View backSource = subActivity.getDecorView();
					if (oldIndex > index) {
						backTarget.startAnimation(outToLeft);
						backSource.startAnimation(inFromRight);
					} else {
						backSource.startAnimation(inFromLeft);
						backTarget.startAnimation(outToRight);
					}
				}
				// The new decor view replaces whatever the container held and fills it in both
				// directions.
				container.removeAllViews();
				container.addView(subActivity.getDecorView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				// 让容器获取焦点
				subActivity.getDecorView().requestFocus();
			}
		}
	}

	/**
	 * Returns false here; subclasses may override it.
	 */
	public boolean interceptTouch(MotionEvent event) {
		return false;
	}

	protected abstract View.OnClickListener createClickListener();
	
	/*
	 * 打开奇虎应用市场
	 * */
	public void openAppStore(Context ctx, GlobalDATA app){
		// If the package is not among the installed packages, nothing happens.
		if(isAppInstalled(ctx, APPSTORE_PACKAGE)){
			launchAppStore(ctx, app.getPackageName(), 10001);
		}
	}
	
	/*
	 * packageName 启动应用的包名
	 * startType 启动应用市场哪一页，值参考应用市场
	 * 
	 * */
	public void launchAppStore(Context ctx, String packageName, int startType){
		PackageManager pm = ctx.getPackageManager();
		// The package must be installed, as openAppStore checks, because getLaunchIntentForPackage
		// returns null otherwise and the putExtra calls need a real intent.
		Intent intent = pm.getLaunchIntentForPackage(APPSTORE_PACKAGE);
		intent.putExtra(EXTRA_START_TYPE, startType);
		// NEW_TASK lets a non-activity Context start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_FROM_OUTSIDE, packageName);
		intent.putExtra(EXTRA_START_INDEX, APPSTORE_START_INDEX);
		ctx.startActivity(intent);
	}

	/*
	 * 检查应用是否安装
	 * */
	private boolean isAppInstalled(Context ctx, String packageName){
		// Scans every installed package and compares names without regard to case. Returns false
		// if the list is null or has no match.
		boolean isInstalled = false;
		List<PackageInfo> installedPkgs = ctx.getPackageManager()
				.getInstalledPackages(0);
		if (installedPkgs == null) {
			return isInstalled;
		}

		for (int i = 0; i < installedPkgs.size(); i++) {
			PackageInfo pkgInfo = installedPkgs.get(i);
			if (packageName.equalsIgnoreCase(pkgInfo.packageName)) {
				isInstalled = true;
				break;
			}
		}
		return isInstalled;
	}
}
