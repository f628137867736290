package com.privatra.view;

import android.widget.PopupWindow;

/**
 * 书架操作弹出框。
 */
public class ActionPopup extends PopupWindow {
}
