/*
 * Click listener that starts the AdviceList activity, using the context and startActivity of the
 * Advice instance it was built with.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

class AdviceListNavListener implements View.OnClickListener {
   final Advice advice;

   AdviceListNavListener(Advice advice) {
      this.advice = advice;
   }

   @Override
   public void onClick(View view) {
      Intent intent = new Intent(this.advice.context, AdviceList.class);
      this.advice.startActivity(intent);
   }
}
