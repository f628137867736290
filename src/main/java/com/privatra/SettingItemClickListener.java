/*
 * Drives the reader's settings grid by position. Positions 0 to 2 and 5 toggle the font,
 * background, brightness and progress panels; 3 starts or stops auto reading, 4 calls
 * markContentClick, 6 flips the orientation and 7 opens the Setting screen. Each panel is built on
 * first use and wired to listeners that hold this object and reach the reader through its content
 * field. The panel is then kept on the reader for reuse. Starting values come from the page
 * factory's settings, and the font and progress panels are refreshed again each time they are
 * shown.
 */
package com.privatra;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.privatra.entity.ReadSettingEntity;
import com.privatra.util.BackgroundPickerPopup;
import com.privatra.util.BrightnessPopup;
import com.privatra.util.FontSettingPopup;
import com.privatra.util.ProgressPopup;

/**
 * Handles the settings grid. Each panel item toggles its popup: a second tap closes it. Otherwise
 * the other panels are closed first so only one shows. The offset keeps the panel above the
 * settings menu.
 */
class SettingItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    SettingItemClickListener(ShowContent showcontent) {
        super();
        content = showcontent;
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        switch(position)
        {
        default:
            break;

        case 0:
            if(content.changeFont == null)
            {
                content.changeFont = new FontSettingPopup(content.mContext);
                int j = content.pagefactory.settings.getFontSize();
                if(j < ReadSettingEntity.FONT_SIZE_MIN || j > ReadSettingEntity.FONT_SIZE_MAX)
                {
                    j = ReadSettingEntity.FONT_SIZE_DEFAULT;
                }
                j -= ReadSettingEntity.FONT_SIZE_MIN;
                content.changeFont.setFontSize(j);
                content.changeFont.setFontSizeChangeListener(new FontSizeSeekListener(this));
                // The spacing control shows half the stored vertical spacing, truncated; stored 9
                // shows as 4.
                j = (int)(0.5D * (double)content.pagefactory.settings.getVerticalSpacing());
                content.changeFont.setFontSpace(j);
                content.changeFont.setFontSpaceChangeListener(new FontSpaceSeekListener(this));
                // The four step buttons go to the Decrease and Increase listeners, which write
                // back to the settings and redraw the page.
                content.changeFont.setFontDownClickListener(new DecreaseFontListener(this));
                content.changeFont.setFontUpClickListener(new IncreaseFontListener(this));
                content.changeFont.setSpaceDownClickListener(new DecreaseSpacingListener(this));
                content.changeFont.setSpaceUpClickListener(new IncreaseSpacingListener(this));
                content.changeFont.setFontTypeClickListener(new OpenFontTypeListener(this));
            }
            if(content.changeFont.isShowing())
            {
                content.changeFont.dismiss();
                break;
            }
            content.removeAllSettingWindows();
            // Size and spacing are read again on every show, so the panel reflects the current
            // settings rather than those at creation.
            int k = content.pagefactory.settings.getFontSize() - ReadSettingEntity.FONT_SIZE_MIN;
            content.changeFont.setFontSize(k);
            k = (int)(0.5D * (double)content.pagefactory.settings.getVerticalSpacing());
            content.changeFont.setFontSpace(k);
            content.changeFont.showAtLocation(content.mPageWidget, Gravity.BOTTOM, 0, content.settingMenu.getHeight());
            break;

        case 1:
            if(content.changeBackImage == null)
            {
                // The background panel starts at the stored background index; later selections go
                // through BackgroundSelectListener.
                content.changeBackImage = new BackgroundPickerPopup(content.mContext, content.pagefactory.settings.getBackgroudImage());
                content.changeBackImage.setGallerySelectionListener(new BackgroundSelectListener(this));
            }
            if(content.changeBackImage.isShowing())
            {
                content.changeBackImage.dismiss();
                break;
            }
            content.removeAllSettingWindows();
            content.changeBackImage.showAtLocation(content.mPageWidget, Gravity.BOTTOM, 0, content.settingMenu.getHeight());
            break;

        case 2:
            if(content.changeBrightness == null)
            {
                content.changeBrightness = new BrightnessPopup(content.mContext);
                // The bar's starting value is set only here; after that, the plus and minus
                // listeners update it themselves.
                content.changeBrightness.brightnessSeekBar.setProgress(content.pagefactory.settings.getBrightness());
                content.changeBrightness.brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
                content.changeBrightness.setBrightDownClickListener(new DecreaseBrightnessListener(this));
                content.changeBrightness.setBrightUpClickListener(new IncreaseBrightnessListener(this));
            }
            if(content.changeBrightness.isShowing())
            {
                content.changeBrightness.dismiss();
                break;
            }
            content.removeAllSettingWindows();
            content.changeBrightness.showAtLocation(content.mPageWidget, Gravity.BOTTOM, 0, content.settingMenu.getHeight());
            break;

        case 3:
            // A playheight of 0 starts auto reading; any other value stops it.
            if(content.playheight == 0)
            {
                content.startAutoReading();
            } else
            {
                content.stopAutoReading();
            }
            break;

        case 4:
            content.markContentClick();
            break;

        case 5:
            if(content.changeProgress == null)
            {
                content.changeProgress = new ProgressPopup(content.mContext);
                // Dragging the bar seeks within the text, while the previous and next buttons call
                // pageUp and pageNext and reset to the start.
                content.changeProgress.setProgressChangeListener(new ProgressSeekListener(this));
                content.changeProgress.setPrevChapterClickListener(new PageUpClickListener(this));
                content.changeProgress.setNextChapterClickListener(new PageNextClickListener(this));
            }
            if(content.changeProgress.isShowing())
            {
                content.changeProgress.dismiss();
                break;
            }
            content.removeAllSettingWindows();
            // keep the seek listener from reacting while the position is set programmatically
            content.changeProgress.enabled = false;
            content.changeProgress.setProgress(content.pagefactory.getProgress());
            content.changeProgress.enabled = true;
            // The text is the factory's progress times 100 in df's format plus "%"; for example,
            // 0.5 is formatted from 50.0.
            content.changeProgress.setProgressText(String.format(content.getResources().getString(R.string.reading_progress), content.df.format(content.pagefactory.getProgress() * 100F) + "%"));
            content.changeProgress.showAtLocation(content.mPageWidget, Gravity.BOTTOM, 0, content.settingMenu.getHeight());
            break;

        case 6:
            Configuration configuration = content.getResources().getConfiguration();
            // The request flips the orientation. The grid uses 8 columns in landscape and 6 in
            // portrait. Any other orientation value changes nothing.
            if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                content.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                content.settingMenu.setNumColumns(8);
            } else
            if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                content.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                content.settingMenu.setNumColumns(6);
            }
            // After the flip, an open settings menu and all its panels are closed.
            if(content.settingMenu.isShowing())
            {
                content.settingMenu.dismiss();
                content.removeAllSettingWindows();
            }
            break;

        case 7:
            Intent intent = new Intent(content.mContext, Setting.class);
            content.startActivity(intent);
            // The menu and its panels are closed after the Setting screen is started.
            if(content.settingMenu.isShowing())
            {
                content.settingMenu.dismiss();
                content.removeAllSettingWindows();
            }
            break;
        }
    }

    /**
     * The reader activity shared by every listener built here; they reach its state through
     * settingListener.content.
     */
    final ShowContent content;
}
