/*
 * Holds a value clamped to minimum..maximum, shown between minus and plus buttons whose listeners
 * call back into this view. Repeating is driven by autoIncrement and autoDecrement. While one of
 * them is set, RepeatUpdater steps the value and re-posts itself every REPEAT_DELAY milliseconds.
 */
package com.privatra.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字选择器：“-”、数值、“+”，单击加减一次，长按连续加减直到松开。
 */
public class HongNumberPicker extends LinearLayout {
	static final long REPEAT_DELAY = 100;
	final Handler repeatHandler = new Handler();
	boolean autoIncrement = false;
	boolean autoDecrement = false;
	int value = 0, minimum = 0, maximum = 100;
	final TextView valueText;

	public HongNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		Button minus = new Button(context);
		minus.setText("-");
		minus.setOnClickListener(new MinusClickListener(this));
		minus.setOnLongClickListener(new MinusLongClickListener(this));
		minus.setOnTouchListener(new MinusTouchListener(this));
		valueText = new TextView(context);
		Button plus = new Button(context);
		plus.setText("+");
		plus.setOnClickListener(new PlusClickListener(this));
		plus.setOnLongClickListener(new PlusLongClickListener(this));
		plus.setOnTouchListener(new PlusTouchListener(this));
		addView(minus);
		addView(valueText);
		addView(plus);
		setValue(value);
	}

	public void setValue(int v) {
		// Out-of-range input lands on the limit: with 0..100, 150 becomes 100 and -3 becomes 0.
		// Steps taken at a limit leave the value unchanged.
		value = Math.max(minimum, Math.min(maximum, v));
		valueText.setText(Integer.toString(value));
	}

	public void increment() {
		setValue(value + 1);
	}

	public void decrement() {
		setValue(value - 1);
	}

	class RepeatUpdater implements Runnable {
		public void run() {
			if (autoIncrement)
				increment();
			else if (autoDecrement)
				decrement();
			else
				return;
			// Each step posts a fresh updater. The early return when neither flag is set is what
			// ends the chain.
			repeatHandler.postDelayed(new RepeatUpdater(), REPEAT_DELAY);
		}
	}
}
