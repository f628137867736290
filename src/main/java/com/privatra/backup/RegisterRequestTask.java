/*
 * Sends the registration form to the user web service and stores the reply in the Register
 * activity's userEntity. It then posts 273 to that activity's handler so RegisterResultHandler can
 * react. RegisterSubmitListener runs it on a new thread.
 */
package com.privatra.backup;

import com.privatra.util.ServiceApi;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

class RegisterRequestTask implements Runnable {
    final RegisterSubmitListener listener;
    final String username;
    final String password;
    final String email;

    RegisterRequestTask(RegisterSubmitListener listener, String username, String password, String email) {
        this.listener = listener;
        this.username = username;
        this.password = password;
        this.email = email;
    }

    @Override
    public void run() {
        ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // The form goes out as name-value pairs, with action set to save alongside username,
        // password and email.
        parameters.add(new org.apache.http.message.BasicNameValuePair("action", "save"));
        parameters.add(new org.apache.http.message.BasicNameValuePair("username", username));
        parameters.add(new org.apache.http.message.BasicNameValuePair("password", password));
        parameters.add(new org.apache.http.message.BasicNameValuePair("email", email));
        listener.activity.userEntity = ServiceApi.getUser(
                ServiceApi.interfaceUrl5, parameters, null);
        if (listener.activity.userEntity != null) {
            // The username as entered is copied onto the returned entity, which becomes the
            // application's user on success.
            listener.activity.userEntity.username = username;
        }
        // It is sent whether or not the call succeeded; a null userEntity is how the handler
        // learns the request failed.
        listener.activity.handler.sendEmptyMessage(273);
    }
}
