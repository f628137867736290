/*
 * Builds a full-width popup holding a four-column grid of eight menu items. Each item has an icon
 * and a title, placed in the same order as the MENU_ constants 0 to 7. Titles start as the first
 * eight entries of the ReadSettingMenuTabTitleList array. The auto-scroll and orientation slots
 * can later be relabeled from any entry of that array. Clicks go to the listener given to
 * setOnItemClickListener, and the menu key closes the popup through MenuKeyListener.
 */
package com.privatra.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.privatra.MenuItemAdapter;
import com.privatra.R;

public class ReadSettingMenuPopup extends PopupWindow {
    /**
     * text font size
     */
    public static final int MENU_FONT_SIZE = 0;
    /**
     * color theme
     */
    public static final int MENU_THEME = 1;
    /**
     * backlight level
     */
    public static final int MENU_LIGHT = 2;
    /**
     * auto scroll
     */
    public static final int MENU_AUTO_SCROLL = 3;
    /**
     * to bookmarks page
     */
    public static final int MENU_BOOKMARKS = 4;
    /**
     * to progress activity
     */
    public static final int MENU_PROGRESS = 5;
    /**
     * screen orientation
     */
    public static final int MENU_ORIENTATION = 6;
    /**
     * read setting activity
     */
    public static final int MENU_SETTINGS = 7;
    public static final int MENU_INDEX_8 = 8;
    public static final int MENU_INDEX_9 = 9;

    private LinearLayout container;
    private GridView grid;
    /**
     * Eight icons, in the same order as MENU_FONT_SIZE through MENU_SETTINGS.
     */
    private int[] menuIcons;
    private String[] tabTitles;
    /**
     * Fixed at eight slots. setScrollLabel and setOrientationLabel overwrite slots 3 and 6 here,
     * then notify the adapter.
     */
    private String[] menuTitles = new String[8];
    private MenuItemAdapter adapter;

    public ReadSettingMenuPopup(Context context) {
        super(context);
        menuIcons = new int[]{
                R.drawable.reading_board_btn_font_size,
                R.drawable.reading_board_btn_switch_theme,
                R.drawable.reading_board_btn_light,
                R.drawable.reading_board_btn_auto_scroll,
                R.drawable.reading_board_btn_bookmarks,
                R.drawable.reading_board_btn_reading_progress,
                R.drawable.reading_board_btn_switch_orientaion,
                R.drawable.reading_board_btn_setting
        };
        // init popup window container
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // init menu grid
        grid = new GridView(context);
        grid.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        grid.setSelector(new ColorDrawable(0));
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setVerticalSpacing(10);
        grid.setHorizontalSpacing(7);
        grid.setPadding(10, 5, 10, 5);
        grid.setGravity(Gravity.CENTER);
        grid.setNumColumns(4);
        tabTitles = context.getResources().getStringArray(R.array.ReadSettingMenuTabTitleList);
        // Copies only the first eight tab titles; the array resource must have at least eight
        // entries or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < menuTitles.length; i++) {
            menuTitles[i] = tabTitles[i];
        }
        adapter = new MenuItemAdapter(context, menuIcons, menuTitles, 1);
        grid.setAdapter(adapter);
        container.addView(grid);
        // The container must be focusable for its key listener to receive the menu key while the
        // popup is showing.
        container.setFocusableInTouchMode(true);
        container.setOnKeyListener(new MenuKeyListener(this));
        // setup panel
        setContentView(container);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // The color is ARGB, so 0xde000000 is black at about 87% opacity.
        setBackgroundDrawable(new ColorDrawable(0xde000000));
        setFocusable(true);
    }

    /**
     * Overrides PopupWindow.getHeight, which would return the WRAP_CONTENT constant -2, with the
     * laid-out height of the container. That height is 0 until the popup has been measured and
     * shown.
     */
    public int getHeight() {
        return container.getHeight();
    }

    /**
     * Replaces the four columns set in the constructor.
     */
    public void setNumColumns(int columns) {
        grid.setNumColumns(columns);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        grid.setOnItemClickListener(listener);
    }

    /**
     * The argument is used directly as an index into the full title array: setScrollLabel(9) puts
     * tabTitles[9] into slot 3, MENU_AUTO_SCROLL. It must be within that array's length.
     */
    public void setScrollLabel(int speed) {
        menuTitles[3] = tabTitles[speed];
        adapter.notifyDataSetChanged();
    }

    /**
     * Indexes the full title array the same way and writes into slot 6, MENU_ORIENTATION.
     */
    public void setOrientationLabel(int orientation) {
        menuTitles[6] = tabTitles[orientation];
        adapter.notifyDataSetChanged();
    }
}
