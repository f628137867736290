/*
 * Opens the server's reply page for a feedback entry when a row of the advice list is tapped. It
 * starts a web dialog activity, passing a title and a URL built from the entry's id plus user
 * parameters added by RestClient.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.privatra.entity.AdviceEntity;
import com.privatra.net.RestClient;
import com.privatra.util.ServiceApi;

class AdviceItemClickListener implements AdapterView.OnItemClickListener {
    final AdviceList list;
    
    AdviceItemClickListener(AdviceList aty) {
        list = aty;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes adviceList directly, so the list's rows must stay in the same order
        // as that list.
        AdviceEntity advice = list.adviceList.get(position);
        int aid = advice.id;
        Intent replayIntent = new Intent();
        replayIntent.setClass(list.context, WebDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", list.context.getString(R.string.feedback_replay_title));
        // The entry id replaces the {fid} placeholder in the URL template, so id 42 puts 42 where
        // {fid} stood.
        String theUrl = ServiceApi.interfaceUrl8.replace("{fid}", Integer.toString(aid));
        RestClient client = new RestClient(list.context);
        bundle.putString("loadurl", client.appendUserParam(theUrl));
        replayIntent.putExtras(bundle);
        list.startActivity(replayIntent);
    }
}
