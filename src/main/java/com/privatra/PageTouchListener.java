/*
 * Turns touches on the page widget into page turns and opens the menu for a tap in the middle. On
 * finger down it prepares the turn: auto reading is stopped, the current page is drawn, the
 * factory moves one page forward or back depending on the touch point, and both bitmaps go to the
 * widget. Every later event on the widget is passed to the widget's own touch handling, and its
 * result is returned.
 */
package com.privatra;

import android.view.MotionEvent;
import android.view.View;

class PageTouchListener implements android.view.View.OnTouchListener {

    PageTouchListener(ShowContent showcontent) {
        super();
        content = showcontent;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean handled = false;
        // Events from any other view are not handled and return false.
        if(view == content.mPageWidget)
        {
            if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
            {
                // A page turn is only prepared when the finger goes down. On a 720x1280 screen the
                // menu area is x 240-480 and y 320-960.
                int x = (int)motionevent.getX();
                int y = (int)motionevent.getY();
                // a touch in the middle area of the page opens the menu
                if(x >= content.screenWidth / 3 && x <= (content.screenWidth / 3) * 2 && y >= content.screenHeight / 4 && y <= (content.screenHeight / 4) * 3)
                {
                    content.openMenu();
                    return handled;
                }
                if(content.timer != null && content.timerIsRuning)
                {
                    content.stopAutoReading();
                }
                // The current page is drawn into its canvas before pageNext or pageUp changes the
                // factory's position.
                content.mPageWidget.abortAnimation();
                content.mPageWidget.calcCornerXY(motionevent.getX(), motionevent.getY());
                content.pagefactoryOnDraw(content.mCurPageCanvas);
                if(content.mPageWidget.isPageNext(motionevent.getX(), motionevent.getY()))
                {
                    // When the move fails, the gesture returns false without reaching the widget,
                    // and no position is saved.
                    if(!content.pageNext(false).booleanValue())
                    {
                        return handled;
                    }
                } else
                if(!content.pageUp(false).booleanValue())
                {
                    return handled;
                }
                content.mPageWidget.setBitmaps(content.mCurPageBitmap, content.mNextPageBitmap);
                content.savePos();
            }
            handled = content.mPageWidget.doTouchEvent(motionevent);
        }
        return handled;
    }

    final ShowContent content;
}
