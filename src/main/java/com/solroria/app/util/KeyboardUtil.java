/*
 * Attaches the number_keyboard layout to the activity's keyboard_view and sends every key press to
 * the caller's listener. showKeyboard and hideKeyboard only change whether that view is visible.
 */
package com.solroria.app.util;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.solroria.app.R;

/**
 * 数字键盘：0-9，4896删除，4899完成，按键交给调用方的listener处理
 */
public class KeyboardUtil {

	private KeyboardView keyboardView;
	private EditText ed;

	public KeyboardUtil(Activity act, Context ctx, EditText edit,
			KeyboardView.OnKeyboardActionListener listener) {
		this.ed = edit;
		// The activity's current layout must already contain a KeyboardView with id keyboard_view.
		keyboardView = (KeyboardView) act.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(new Keyboard(ctx, R.xml.number_keyboard));
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(listener);
	}

	public void showKeyboard() {
		// TYPE_NULL stops the system soft keyboard from opening for this field, so only this
		// keyboard is used.
		ed.setInputType(InputType.TYPE_NULL);
		keyboardView.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
	}
}
