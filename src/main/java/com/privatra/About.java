/*
 * Builds a static about screen: two buttons get listener objects that hold this activity, then a
 * title and a body text are filled from string resources with the app name and GlobalDATA's
 * version name. The body takes one of two forms, chosen by GlobalDATA.SINGLEBOOKMODE, which is
 * read only after getMiscDATA(context) has run.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.privatra.entity.GlobalDATA;

public class About extends Activity{
	Context context;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        context=this;
        ((Button)findViewById(R.id.top_text1)).setOnClickListener(new AboutCloseListener(this));
        ((Button)findViewById(R.id.about_feedback)).setOnClickListener(new AdviceClickListener(this));
        TextView about_title=(TextView)findViewById(R.id.page_about_tv_title);
        String title=String.format(getResources().getString(R.string.about_tv_title), getResources().getString(R.string.app_name),GlobalDATA.getInstance().mVersionName);
        about_title.setText(title);
        TextView about_content=(TextView)findViewById(R.id.page_about_tv_content);
		GlobalDATA.getInstance().getMiscDATA(context);
        // In single-book mode the body is the about_tv_content_pre text (app_name, appmain_name,
        // version), a newline, then about_tv_content filled with appmain_name; otherwise it is
        // only about_tv_content, filled with app_name.
        if(GlobalDATA.SINGLEBOOKMODE){
    		String content=String.format(getResources().getString(R.string.about_tv_content), getResources().getString(R.string.appmain_name), GlobalDATA.getInstance().mVersionName);
    		about_content.setText(String.format(getResources().getString(R.string.about_tv_content_pre), getResources().getString(R.string.app_name),getResources().getString(R.string.appmain_name),GlobalDATA.getInstance().mVersionName)+ "\n" + content);
        }else{
    		about_content.setText(String.format(getResources().getString(R.string.about_tv_content), getResources().getString(R.string.app_name),GlobalDATA.getInstance().mVersionName));
        }
	}
}
