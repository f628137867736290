/*
 * Builds a focusable popup holding a ListView of entries from the ReadSettingMenuMoreList string
 * array, and forwards item clicks to the caller's listener. When voice playback is off and the
 * array has more than two entries, only the third entry is shown. Click positions are then shifted
 * so that the listener still receives that entry's index in the full array.
 */
package com.privatra.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privatra.R;

import java.util.Arrays;
import java.util.List;

/**
 * 阅读设置菜单弹出的下部次级菜单，列表形式，滚动。
 */
public class MoreMenuPopup extends PopupWindow {
    private ListView listView;


    public MoreMenuPopup(Context context, final AdapterView.OnItemClickListener listener, boolean isVoicePlayable) {
        super(context);
        /**
         * 读取下部次级菜单xml配置文件,并初始化为View视图
         */
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView=inflate.inflate(R.layout.booksetting_readsettingmenumore, null);
        listView= (ListView) menuView.findViewById(R.id.list);

        /**
         * 读取ReadSettingMenuMoreList列表
         */
        String[] moreListItems = context.getResources().getStringArray(R.array.ReadSettingMenuMoreList);
        // With four entries and isVoicePlayable false, items holds only entry 2. With two or fewer
        // entries, the full array is shown regardless of the flag, since index 2 would not exist.
        List<String> items = isVoicePlayable||moreListItems.length<=2 ? Arrays.asList(moreListItems) : Arrays.asList(moreListItems[2]);
        /**
         * 下部次级菜单配置，名称、间隔、适配器等
         */
        listView.setAdapter(new MoreMenuAdapter(context, items));
        // A transparent selector hides the default press highlight on rows.
        listView.setSelector(new ColorDrawable(0));
        // the listener is handed the entry's index in the array, also when only the third shows
        final int first = items.size() < moreListItems.length ? 2 : 0;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With four entries, voice off and one row shown, a tap at position 0 reaches the
                // listener as 2; with the full list, positions pass through unchanged.
                listener.onItemClick(parent, view, position + first, id);
            }
        });
        /**
         * 下部次级菜单panel配置，出现模式、尺寸、背景等
         */
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Giving a PopupWindow a background, even an empty one, is what lets it close on outside
        // touches and the back key on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
    }
}
