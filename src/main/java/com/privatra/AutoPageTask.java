/*
 * Timer task that calls the reader's autoChangePageRun on each tick of the timer it is scheduled
 * on.
 */
package com.privatra;

import java.util.TimerTask;

class AutoPageTask extends TimerTask {

    AutoPageTask(ShowContent showcontent) {
        super();
        content = showcontent;
    }

    public void run()
    {
        content.autoChangePageRun();
    }

    final ShowContent content;
}
