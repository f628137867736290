/*
 * Reports the result of an advice submission on the handler's thread: message 0 is failure, 1 is
 * success, and any other value is ignored. Both cases close the progress dialog before the toast,
 * and only success stores the AdviceEntity carried in message.obj through BookDatabase.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privatra.entity.AdviceEntity;
import com.privatra.sqlite.BookDatabase;

class AdviceHandler extends Handler {

    AdviceHandler(Advice advice1) {
        super();
        advice = advice1;
    }

    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return;

        case 0:
            advice.progressDialog.dismiss();
            // On failure the entity's adviceContent is spliced into the toast text.
            Toast.makeText(advice.context, "\u63D0\u4EA4\u5931\u8D25\uFF0C\u539F\u56E0\uFF1A" + ((AdviceEntity)message.obj).adviceContent + ", \u8BF7\u91CD\u8BD5\uFF01", Toast.LENGTH_SHORT).show();
            return;

        case 1:
            advice.progressDialog.dismiss();
            Toast.makeText(advice.context, "\u63D0\u4EA4\u6210\u529F\uFF0C\u5BA2\u670D\u4EBA\u5458\u4F1A\u5C3D\u5FEB\u8DDF\u60A8\u8054\u7CFB\uFF01", Toast.LENGTH_SHORT).show();
            BookDatabase.getInstance(advice.context).saveAdvice((AdviceEntity)message.obj);
            return;
        }
    }

    final Advice advice;
}
