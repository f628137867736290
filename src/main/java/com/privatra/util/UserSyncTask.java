/*
 * Loads the stored user data first. With no usercode stored, it asks the server for a user by
 * device id and model. With a usercode stored, it checks the login and logs out when the check
 * fails. Both paths set GlobalDATA.mHasChangedUser only when the user actually changes.
 * EmbeddedBookImporter's background sync starts at the end, whatever the outcome.
 */
package com.privatra.util;

import android.content.Context;
import android.os.Build;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.UserEntity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

final class UserSyncTask implements Runnable {
    final Context context;
    UserSyncTask(Context context) {
        this.context = context;
    }
    public void run() {
        GlobalDATA theDATA= GlobalDATA.getInstance();
        // Must run first so userEntity reflects what is stored before usercode is tested.
        theDATA.getDATA(context);
        HongLog.info("user:"+theDATA.userEntity.usercode);
        // A null usercode and an empty one both count as having no user.
        if(theDATA.userEntity.usercode==null||theDATA.userEntity.usercode.length()<=0){

            ArrayList<NameValuePair> userParams = new ArrayList<>();
            userParams.add(new BasicNameValuePair("action", "get"));
            userParams.add(new BasicNameValuePair("uuid", GlobalDATA.mDeviceId));
            userParams.add(new BasicNameValuePair("device", Build.MODEL));

            HongLog.info("action=get;uuid="+ GlobalDATA.mDeviceId+";device="+Build.MODEL);

            UserEntity resultUser=ServiceApi.getUser(ServiceApi.interfaceUrl6,userParams,null);

            // A null result leaves the stored entity and the change flag as they were.
            if(resultUser !=null){
                theDATA.userEntity =resultUser;
                theDATA.saveDATA(context);
                GlobalDATA.mHasChangedUser = true;
            }
        }else {
            boolean succeed = ServiceApi.checkLogin(ServiceApi.interfaceUrl9, null);
            // A failed check clears the stored login and flags the change so the rest of the app
            // can pick up the new state.
            if(!succeed){
                theDATA.logout(context);
                GlobalDATA.mHasChangedUser = true;
            }
        }
        EmbeddedBookImporter.startBackgroundSync(context);
    }
}
