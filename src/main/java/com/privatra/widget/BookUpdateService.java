/*
 * Runs a background service that keeps a home-screen widget showing how many shelf books are
 * flagged for update. Each start sends an update broadcast, and the service's own registered
 * receiver turns it into a worker thread. The worker counts flagged books, asks the handler thread
 * to redraw the widget, may run a network check, and then sets a one-shot alarm that re-sends the
 * same broadcast after checkInterval. The fields shelfBooks, updatedCount, checkInterval and
 * lastUpdateTime are shared with that worker thread.
 */
package com.privatra.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.privatra.R;
import com.privatra.Splash;
import com.privatra.entity.ReadSettingEntity;
import com.privatra.entity.ShelfEntity;
import com.privatra.util.HongLog;

import java.util.List;

public class BookUpdateService extends Service {
	public String settingsName = "ReadSetting";
	/**
	 * The handler acts only on this message; any other is ignored.
	 */
	static final int MSG_UPDATE_WIDGET = 256;
	/**
	 * The same action is used for the alarm intent, the receiver's filter and the start broadcast,
	 * so all three reach the same receiver.
	 */
	static final String ACTION_UPDATE = "com.privatra.action.update_bookstatus";
	private final int retryCount = 0;

	private HandlerThread updateThread;

	Context context;
	UpdateHandler updateHandler;

	List<ShelfEntity> shelfBooks;

	private RemoteViews widgetViews;

	int updatedCount;
	int checkInterval;

	/**
	 * Static, so the value survives a new service instance in the same process. lastUpdateTime
	 * stays 0 until the first alarm is set, which lets the first pass skip the interval test.
	 * refreshCounter cycles through 0 to 49.
	 */
	static int refreshCounter = 0;
	static long lastUpdateTime = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public BookUpdateService() {
	}

	/**
	 * The same request code and action yield the same PendingIntent, which FLAG_UPDATE_CURRENT
	 * reuses. A new call therefore replaces any pending alarm, and cancel removes it.
	 */
	public void scheduleUpdate(Context context, boolean schedule) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setAction(ACTION_UPDATE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (schedule) {
			lastUpdateTime = System.currentTimeMillis();
			// checkInterval is the delay in milliseconds: with 3600000 the broadcast
			// fires one hour from now.
			alarmManager.set(AlarmManager.RTC, lastUpdateTime
					+ checkInterval, pendingIntent);
		} else {
			alarmManager.cancel(pendingIntent);
		}
	}

	public void onCreate() {
		super.onCreate();
		context = getApplication();
		this.widgetViews = new RemoteViews(getApplication().getPackageName(),
				R.layout.book_update_widget);

		Intent intent = new Intent(this,Splash.class);
		// Tapping the widget background opens the Splash activity.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intent, 0);
		this.widgetViews.setOnClickPendingIntent(R.id.widgetBkgLayer,
				pendingIntent);
		ComponentName componentName = new ComponentName(getApplication(),
				BookUpdateWidget.class);
		// Pushes the click handler to the widget before any count is known.
		AppWidgetManager.getInstance(context).updateAppWidget(
				componentName, this.widgetViews);
		ReadSettingEntity  settings = new ReadSettingEntity(context);
		// Read once per service creation, so a changed setting takes effect only when the service
		// is created again.
		checkInterval = settings.getAutoCheckBookUpdate();
		this.updateThread = new HandlerThread("UpdateHanler");
		this.updateThread.start();
		// Widget refreshes run on this thread's looper; the worker thread hands them off as
		// messages instead of updating the views itself.
		this.updateHandler = new UpdateHandler(this.updateThread.getLooper());
		registerUpdateReceiver();
		HongLog.info("service onCreate...");
	}

	final void runBookUpdate() {
		HongLog.info("updateWeather.........");
		new UpdateThread(this).start();
	}

	private void refreshWidgetView() {
		HongLog.info("update Widget View.........");
		// The badge shows only when at least one book is flagged: updatedCount 3 shows "3", and 0
		// hides it.
		this.widgetViews.setViewVisibility(R.id.updateStatus,
				this.updatedCount > 0 ? View.VISIBLE : View.GONE);
		this.widgetViews.setTextViewText(R.id.updateStatus,Integer.toString(this.updatedCount));
		ComponentName componentName = new ComponentName(getApplication(),
				BookUpdateWidget.class);
		AppWidgetManager.getInstance(getApplication()).updateAppWidget(
				componentName, this.widgetViews);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// The receiver is registered in onCreate, before the broadcast is sent, so every start
		// triggers a check at once.
		Intent updateIntent = new Intent();
		updateIntent.setAction(ACTION_UPDATE);
		this.context.sendBroadcast(updateIntent);
		HongLog.info("service onStart...");

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The receiver holds this service so that a broadcast can call back into runBookUpdate.
	 */
	private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

	private void registerUpdateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_UPDATE);
		registerReceiver(updateReceiver, filter);
	}

	public void onDestroy() {
		super.onDestroy();
		if (this.updateReceiver != null)
			unregisterReceiver(this.updateReceiver);
		// Cancels the pending alarm so that no further checks are scheduled for this instance.
		scheduleUpdate(this.context, false);
		// Quitting the looper drops any refresh messages still queued.
		this.updateThread.quit();
		HongLog.info("service onDestroy...");
	}

	class UpdateHandler extends Handler {

		public UpdateHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message message) {
			switch (message.what) {
			default:
				break;
			case MSG_UPDATE_WIDGET:
				BookUpdateService.this.refreshWidgetView();
				break;

			}
		}
	}
}
