/*
 * Builds a dialog from the actionsheet layout, pins it to the bottom of the window at full width,
 * shows it and returns it. Either button dismisses the dialog first and then reports the choice.
 * Touching outside cancels the dialog, which reaches only cancelListener, not the selection
 * callback.
 */
package com.solroria.app.widget.deleteView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solroria.app.R;

/**
 * Bottom sheet asking to confirm a delete: button 0 = delete, 1 = cancel.
 */
public class ActionSheet {

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		View layout = LayoutInflater.from(context).inflate(R.layout.actionsheet, null);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Any clicked view other than content maps to 1.
				actionSheetSelected.onClick(v.getId() == R.id.content ? 0 : 1);
			}
		};
		layout.findViewById(R.id.content).setOnClickListener(listener);
		layout.findViewById(R.id.cancel).setOnClickListener(listener);
		dlg.setContentView(layout);
		dlg.getWindow().setGravity(Gravity.BOTTOM);
		dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setOnCancelListener(cancelListener);
		dlg.show();
		return dlg;
	}
}
