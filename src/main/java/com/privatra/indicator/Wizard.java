/*
 * First-run screen: two buttons record the reader's gender choice and start the built-in book
 * import before moving on to the shelf.
 */
package com.privatra.indicator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.privatra.R;
import com.privatra.Shelf;
import com.privatra.entity.GlobalDATA;
import com.privatra.util.EmbeddedBookImporter;

/**
 * 首次运行向导：选择男生或女生，导入对应的内置图书后进入书架
 */
public class Wizard extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard);
		findViewById(R.id.wizard_male).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				chooseGender(1);
			}
		});
		findViewById(R.id.wizard_female).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				chooseGender(2);
			}
		});
	}

	/**
	 * The values 1 and 2 match the codes used by GlobalDATA.mFavGender, and the choice is saved
	 * before anything else happens.
	 */
	void chooseGender(int gender) {
		GlobalDATA.mFavGender = gender;
		GlobalDATA.getInstance().saveFavDATA(this);
		// The application context is passed because this activity finishes at once while the
		// import thread keeps running.
		final Context context = getApplicationContext();
		// 书架在导入完成前轮询等待（消息291）
		new Thread(new Runnable() {
			public void run() {
				EmbeddedBookImporter.importEmbeddedBooks(context, null);
			}
		}).start();
		startActivity(new Intent(this, Shelf.class));
		finish();
	}
}
