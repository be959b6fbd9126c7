/*
 * Keeps the right compound drawable in step with the text. The constructor takes that drawable
 * from the layout or a default. onTextChanged shows or hides it, and onTouchEvent clears the text
 * when a touch lifts over it.
 */
package com.solroria.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.solroria.app.R;

/** EditText showing a clear icon on the right while it has text; tapping the icon clears it. */
public class ClearEditText extends EditText {
	private Drawable clear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = getCompoundDrawables()[2];
		if (clear == null) {
			clear = getResources().getDrawable(R.drawable.edit_clear);
		}
		// setCompoundDrawables needs explicit bounds, or the drawable is drawn at zero size.
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		showClear(length() > 0);
	}

	private void showClear(boolean show) {
		// EditText can call onTextChanged from its own constructor, before clear has been
		// assigned.
		if (clear == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], show ? clear : null, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		showClear(text.length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The icon's strip runs from the right edge minus the total right padding (which includes
		// the drawable) to the right edge minus the plain padding.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
