/*
 * Dialog with a title, body text and left and right buttons from R.layout.alertdialog. The nested
 * Builder creates one with R.style.dialog and offers chained setters that act directly on its
 * views; show() displays the dialog and returns it. The right button dismisses the dialog until
 * another listener replaces it. The setters depend on views that only the two-argument constructor
 * looks up.
 */
package com.privatra.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.privatra.R;

public class CustomAlertDialog extends Dialog {
	private Button leftButton, rightButton;
	private TextView bodyView;
	private TextView titleView;

	public static class Builder {
		private CustomAlertDialog dialog;

		/**
		 * The builder keeps one dialog for its whole life, so calling show() again redisplays the
		 * same instance with its settings.
		 */
		public Builder(Context context) {
			dialog = new CustomAlertDialog(context, R.style.dialog);
		}

		public void dismiss() {
			dialog.dismiss();
		}

		public Builder setLeftButtonBackground(int leftButtonResId) {
			dialog.leftButton.setBackgroundResource(leftButtonResId);
			return this;
		}

		public Builder setLeftButtonListener(
				android.view.View.OnClickListener listener) {
			dialog.leftButton.setOnClickListener(listener);
			return this;
		}

		public Builder setBodyText(String text) {
			dialog.bodyView.setText(text);
			return this;
		}

		public Builder setRightButtonBackground(int rightButtonResId) {
			dialog.rightButton.setBackgroundResource(rightButtonResId);
			return this;
		}

		public Builder setRightButtonListener(
				android.view.View.OnClickListener listener) {
			dialog.rightButton.setOnClickListener(listener);
			return this;
		}

		public Builder setTitleText(String text) {
			dialog.titleView.setText(text);
			return this;
		}
		
		public CustomAlertDialog show(){
			dialog.show();
			return dialog;
		}

	}

	/**
	 * This constructor does not set the layout, so the view fields stay null and the setters below
	 * cannot be used with it.
	 */
	public CustomAlertDialog(Context context) {
		super(context);
	}

	public CustomAlertDialog(Context context, int resourceId) {
		super(context, resourceId);
		// The content must be set before the findViewById calls, because they search this layout.
		setContentView(R.layout.alertdialog);
		titleView = (TextView) findViewById(R.id.title);
		bodyView = (TextView) findViewById(R.id.text_body);
		leftButton = (Button) findViewById(R.id.left_button);
		rightButton = (Button) findViewById(R.id.right_button);

		// This is only the default: setRightButtonListener replaces it, so a custom listener has
		// to dismiss the dialog itself if that is wanted.
		rightButton.setOnClickListener( new DismissClickListener( this ) );
	}

	public void setLeftButtonBackground(int leftButtonResId) {
		leftButton.setBackgroundResource(leftButtonResId);
	}

	public void setLeftButtonListener(android.view.View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}
	
	public void setBodyText(String text){
		bodyView.setText( text);
	}
	public void setRightButtonBackground( int rightButtonResId){
		rightButton.setBackgroundResource(rightButtonResId);
	}
	public void setRightButtonListener( android.view.View.OnClickListener listener){
		rightButton.setOnClickListener(listener);
	}
	public void setTitleText( String text){
		titleView.setText(text);
	}
}
