/*
 * Shows a purchase popup for a book and turns the user's choice into handler messages. onCreate
 * reads the book and order details from the intent extras and builds the prompt text; onClick then
 * queues messages for BookOrderHandler or finishes. showProgress and hideProgress manage one
 * progress dialog that is created on first use and reused afterwards.
 */
package com.privatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privatra.entity.BookEntity;
import com.privatra.util.BookUtil;
import com.privatra.util.HongLog;

public class BookOrderActivity extends Activity implements View.OnClickListener{

	private Button freeButton ;
	private Button payButton ;
	private Button noPayButton ;
	private Button cancelButton ;
	private TextView promptView ;
	private TextView prompt2View ;
	private LinearLayout popLayout;
	
	/**
	 * Message codes for BookOrderHandler; onClick sends MSG_FREE and MSG_BUY_ALL.
	 */
	private static final int MSG_FREE = 0x1000;
	private static final int MSG_PAY = 0x1001;
	private static final int MSG_BUY_ALL = 0x1002;
	private static final int MSG_CANCEL = 0x1003;
	
	Handler handler;
	BookEntity book;
	Context context ;
	
	private int chapterCount;
	private boolean insufficient;
	private String title;
	
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_order);
		context = this;
		freeButton = (Button) findViewById(R.id.all_free);
		payButton = (Button) findViewById(R.id.all_moenyyes);
		noPayButton = (Button) findViewById(R.id.all_moenyno);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		promptView = (TextView) findViewById(R.id.prompt);
		prompt2View = (TextView) findViewById(R.id.prompt2);
		popLayout = (LinearLayout) findViewById(R.id.pop_layout);
		popLayout.setOnClickListener(new BookOrderClickListener(this));
		freeButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		noPayButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		final Bundle extras=getIntent().getExtras();
		book=(BookEntity) extras.getParcelable("entity");
		
		// Missing boolean and int extras read as false and 0; book is cast from the entity
		// parcelable.
		insufficient = extras.getBoolean("isInsufficient");
		chapterCount = extras.getInt("chaptercount",0);
		title = extras.getString("title");
		int need_total_money = extras.getInt("need_total_money");
		boolean is_buyall_discount = extras.getBoolean("is_buyall_discount");
		int buyall_discount_set = extras.getInt("buyall_discount_set");
		HongLog.info("orderinfo:"+chapterCount+","+need_total_money+","+buyall_discount_set);
		// A title of two or more characters replaces both prompts; a null, empty or one-character
		// title falls back to the amount text.
		if(title!=null && title.length()>1){
			promptView.setText(title);
			prompt2View.setVisibility(View.GONE);
		}else{
			String prompt=getResources().getString(R.string.order_prompt);
			promptView.setText(prompt);
			String prompt2=String.format(getResources().getString(R.string.order_prompt2), need_total_money);
			// The discount text built from buyall_discount_set is put in front only when the
			// discount flag is on and the value is positive.
			if(!is_buyall_discount || buyall_discount_set<=0){
				prompt2View.setText(prompt2);
			}else{
				String prompt1=String.format(getResources().getString(R.string.order_prompt1), buyall_discount_set);
				prompt2View.setText(prompt1+prompt2);
			}
		}
		handler = new BookOrderHandler(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		// The MSG_BUY_ALL message is obtained for every click but sent only from the two buy
		// branches.
		Message message=handler.obtainMessage();
		message.what=MSG_BUY_ALL;
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.finish();
			break;
		case R.id.all_free:
			// MSG_FREE is queued before MSG_BUY_ALL on the same handler, so it is handled first;
			// arg1 is 1 here and 0 for the paid choice.
			handler.sendEmptyMessage(MSG_FREE);
			message.arg1=1;
			handler.sendMessage(message);
			break;
		case R.id.all_moenyyes:
			// With too little balance only a toast appears and nothing is sent.
			if(insufficient){
				Toast.makeText(context, getResources().getString(R.string.order_charge_money), Toast.LENGTH_SHORT).show();
			}else{
				handler.sendEmptyMessage(MSG_FREE);
				message.arg1=0;
				handler.sendMessage(message);
			}
			break;
		case R.id.all_moenyno:
			BookUtil.openHelpPage(context);
			break;

		default:
			this.finish();
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * The first call builds an indeterminate, non-cancelable dialog with no title; later calls
	 * show the same one again. Any exception is ignored.
	 */
	final void showProgress() {
		try {
			if(progressDialog==null){
				progressDialog = ProgressDialog.show(context, null,
						getString(R.string.reading_please_wait), true, false);
			}else{
				progressDialog.show();
			}
		}
		catch (Exception e) {
		}
	}

	final void hideProgress() {
		try {
			// Dismisses only a dialog that exists and is showing, so calling it before
			// showProgress does nothing.
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
		catch (Exception e) {
		}
	}
}
