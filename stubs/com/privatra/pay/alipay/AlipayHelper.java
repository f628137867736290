/*
 * Billing stand-in for the Alipay SDK: Alipay is not available here, so an order is never paid;
 * the answer is shown as the pay result.
 */
package com.privatra.pay.alipay;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.privatra.R;

public class AlipayHelper {
	public static void pay(Context context, Bundle order) {
		Toast.makeText(context, context.getString(R.string.wxpay_callback,
				context.getString(R.string.errcode_error)), Toast.LENGTH_LONG).show();
	}
}
