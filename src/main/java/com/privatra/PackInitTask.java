/*
 * Runnable that, when run, calls EmbeddedBookImporter.syncAllTablesToProvider with the context it
 * was given.
 */
package com.privatra;

import android.content.Context;

import com.privatra.util.EmbeddedBookImporter;

class PackInitTask implements Runnable {
   final PackReceiver receiver;
   final Context context;

   PackInitTask(PackReceiver receiver, Context context) {
      this.receiver = receiver;
      this.context = context;
   }

    @Override
    public void run() {
        EmbeddedBookImporter.syncAllTablesToProvider(this.context);
    }
}
