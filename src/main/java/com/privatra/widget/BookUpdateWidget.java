/*
 * Ties the service to the widget. Every update broadcast starts BookUpdateService, and removing
 * the last widget instance stops it.
 */
package com.privatra.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面小部件：启动 BookUpdateService，由它显示书架上有更新的书数，点击打开 Splash
 */
public class BookUpdateWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(new Intent(context, BookUpdateService.class));
	}

	@Override
	public void onDisabled(Context context) {
		context.stopService(new Intent(context, BookUpdateService.class));
	}
}
