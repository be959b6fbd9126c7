/*
 * Shows three WheelViews in a bottom popup for picking a birth date. Each wheel is fed by a
 * NumberAdapter that turns an index into min + index plus a unit. Turning the year or month wheel
 * calls onChanged, which sets the day adapter's range to that month's length, and its observer in
 * WheelView then clamps the day. The submit button writes the chosen date into the target TextView
 * and closes.
 */
package com.solroria.app.personalcenter.picker;

import android.app.Activity;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solroria.app.R;

import java.util.Calendar;
import java.util.Locale;

/** Bottom popup of year/month/day wheels; 确定 writes the date as yyyy-MM-dd into the given TextView. */
public class SelectBirthday extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {
	private static final int MIN_YEAR = 1900;
	private TextView target;
	private WheelView year, month, day;
	private NumberAdapter days;

	public SelectBirthday(Activity context, TextView target) {
		super(context);
		this.target = target;
		View view = LayoutInflater.from(context).inflate(R.layout.birthday, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		year = (WheelView) view.findViewById(R.id.year);
		month = (WheelView) view.findViewById(R.id.month);
		day = (WheelView) view.findViewById(R.id.day);
		view.findViewById(R.id.submit).setOnClickListener(this);
		// The current year is read once, when the popup is built.
		year.setViewAdapter(new NumberAdapter(MIN_YEAR, Calendar.getInstance().get(Calendar.YEAR), "年"));
		month.setViewAdapter(new NumberAdapter(1, 12, "月"));
		days = new NumberAdapter(1, 31, "日");
		day.setViewAdapter(days);
		// The listeners are added after this, so starting at 1990 does not call onChanged; January
		// 1990 has the default 31 days anyway.
		year.setCurrentItem(1990 - MIN_YEAR);
		year.addChangingListener(this);
		month.addChangingListener(this);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// The month index is 0-based, as Calendar.MONTH expects, and clear() drops the time
		// fields; e.g. year index 100 and month index 1 give February 2000.
		c.set(MIN_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
		// For February 2000 this is 29; setMax notifies WheelView, whose setCurrentItem clamps a
		// day index of 30 down to 28, shown as 29日.
		days.setMax(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onClick(View v) {
		// Indices turn back into values by adding their offsets; Locale.US keeps the digits ASCII.
		target.setText(String.format(Locale.US, "%04d-%02d-%02d", MIN_YEAR + year.getCurrentItem(),
				month.getCurrentItem() + 1, day.getCurrentItem() + 1));
		dismiss();
	}

	/**
	 * Consecutive integers from min to max inclusive; only max can change, and each change
	 * notifies the registered observers.
	 */
	private static class NumberAdapter implements WheelViewAdapter {
		private final DataSetObservable observable = new DataSetObservable();
		private final int min;
		private int max;
		private final String unit;

		NumberAdapter(int min, int max, String unit) {
			this.min = min;
			this.max = max;
			this.unit = unit;
		}

		void setMax(int max) {
			this.max = max;
			observable.notifyChanged();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(18);
			tv.setTextColor(0xFF333333);
			tv.setPadding(0, 20, 0, 20);
			tv.setText((min + index) + unit);
			return tv;
		}

		@Override
		public int getItemsCount() {
			// e.g. days 1..29 give 29 items.
			return max - min + 1;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}
}
