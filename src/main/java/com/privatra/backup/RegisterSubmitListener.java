/*
 * Checks the registration form on click. Once every check passes, it shows a progress dialog and
 * starts RegisterRequestTask on a new thread with the trimmed values. The checks run in a fixed
 * order and only the first failure is toasted: any empty field, a username of 3 characters or
 * fewer, a confirm that differs from the password, a password of 4 characters or fewer, and then
 * an email that does not fully match the activity's pattern.
 */
package com.privatra.backup;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

class RegisterSubmitListener implements View.OnClickListener {
    final Register activity;
    final TextView usernameView;
    final TextView passwordView;
    final TextView confirmView;
    final TextView emailView;

    RegisterSubmitListener(
            Register activity,
            TextView usernameView,
            TextView passwordView,
            TextView confirmView,
            TextView emailView
    ) {
        this.activity = activity;
        this.usernameView = usernameView;
        this.passwordView = passwordView;
        this.confirmView = confirmView;
        this.emailView = emailView;
    }

    @Override
    public void onClick(View v) {
        // Every input is trimmed before the checks and before sending, so surrounding spaces
        // neither count toward a length nor reach the server.
        String userName = usernameView.getText().toString().trim();
        String password = passwordView.getText().toString().trim();
        String confirm = confirmView.getText().toString().trim();
        String email = emailView.getText().toString().trim();

        if (userName.length() == 0 || password.length() == 0
                || confirm.length() == 0 || email.length() == 0) {
            Toast.makeText(activity.context, "用户名、密码、邮箱不能为空，请重新输入。",
                    Toast.LENGTH_SHORT).show();
        } else if (userName.length() <= 3) {
            Toast.makeText(activity.context, "用户名必须大于3个字符，请重新输入。",
                    Toast.LENGTH_SHORT).show();
        } else if (!password.equals(confirm)) {
            Toast.makeText(activity.context, "两次输入密码不相同，请重新输入。",
                    Toast.LENGTH_SHORT).show();
        } else if (password.length() <= 4) {
            Toast.makeText(activity.context, "密码必须大于4个字符，请重新输入。",
                    Toast.LENGTH_SHORT).show();
        } else if (!Pattern.compile(activity.emailPattern).matcher(
                email).matches()) {
            Toast.makeText(activity.context, "不是合法的邮箱地址，请重新输入。",
                    Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is created once as indeterminate and not cancelable, and later submits
            // reuse it through show(). It stays up until code dismisses it, as
            // RegisterResultHandler does on 273.
            if (activity.progressDialog == null) {
                activity.progressDialog = ProgressDialog.show(activity.context, null, "正在注册，请稍等...", true, false);
            }
            activity.progressDialog.show();
            new Thread(new RegisterRequestTask(this, userName, password, email)).start();
        }
    }
}
