/*
 * Builds and shows dialogs from layout resources, most sized close to the full screen by
 * setDialogFullSize. Each builder returns the dialog already shown, and callers find its views
 * themselves. It also has helpers that work out screen coordinates for placing a popup centred
 * above an anchor view.
 */
package com.solroria.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.solroria.app.R;

public class DialogUtils {

	/**
	 * Follows the shared pattern: create the dialog with the MyDialog style, set the layout, show
	 * it, then shrink it by 20 px on each axis; tapping outside dismisses it.
	 */
	public static Dialog showEdit(Context context) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.trade_pwd_item);
		dialog.show();
		setDialogFullSize(context, dialog, 20);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;

	}

	public static Dialog showPay(Context context) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.show_pay);
		dialog.show();
		setDialogFullSize(context, dialog, 20);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;

	}

	public static Dialog ShowRedDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.show_red);
		dialog.show();
		setDialogFullSize(context, dialog, 20);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;

	}

	public static Dialog showLogin(Context context) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.show_login);
		dialog.show();
		setDialogFullSize(context, dialog, 20);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;

	}

	/**
	 * Unlike showEdit and the others, this does not call setCanceledOnTouchOutside, so outside
	 * taps follow the style's default.
	 */
	public static Dialog showExchange(Context context) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.exchangedolig);
		dialog.show();
		setDialogFullSize(context, dialog, 20);
		return dialog;

	}

	public static Dialog showVersion(Context context) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.versiondialog);
		dialog.show();
		setDialogFullSize(context, dialog, 20);
		return dialog;

	}

	/**
	 * The context must be an Activity, or the cast throws ClassCastException. The size comes from
	 * the default display: on a 1080x1920 screen with dw 20 the dialog becomes 1060x1900, and dw 0
	 * gives the full display size.
	 */
	public static void setDialogFullSize(Context context, Dialog dialog, int dw) {
		WindowManager wm = ((Activity) context).getWindowManager();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels - dw;
		lp.height = dm.heightPixels - dw;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * 创建加载页面对话框
	 * 
	 * @param context
	 * @return Dialog
	 */
	public static Dialog getLoadingDialog(Context context) {
		// Unlike the other builders, this one is neither shown nor resized; the caller must call
		// show(). The translucent, untitled theme is used instead of MyDialog.
		Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.loading_fullscreen);
		return dialog;
	}

	/**
	 * Measures the content with UNSPECIFIED specs to get its natural size, then centres it
	 * horizontally on the anchor with its bottom edge at the anchor's top. Example: an anchor with
	 * left 100, right 300 and top 500 and content of 80x40 gives x = 100 + 100 - 40 = 160 and y =
	 * 460. y goes negative when the content is taller than the space above the anchor.
	 */
	public static int[] calcPopupXY(final View contentView, final View anchorView) {
		final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		contentView.measure(measureSpec, measureSpec);
		int width = contentView.getMeasuredWidth();
		int height = contentView.getMeasuredHeight();

		Rect location = getViewAbsoluteLocation(anchorView);

		int x = location.left + (location.right - location.left) / 2 - width / 2;
		int y = location.top - height;

		return new int[] { x, y };
	}

	/**
	 * A null view yields an empty Rect at 0,0. Otherwise the Rect uses screen coordinates and the
	 * measured size, so it is only meaningful after the view has been measured.
	 */
	public static Rect getViewAbsoluteLocation(View view) {
		Rect rect;
		if (view == null) {
			rect = new Rect();
		}
		else {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int w = view.getMeasuredWidth();
			int h = view.getMeasuredHeight();
			rect = new Rect();
			rect.left = location[0];
			rect.top = location[1];
			rect.right = rect.left + w;
			rect.bottom = rect.top + h;
		}
		return rect;
	}

	public static Dialog showPhoto(Context context) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.photo_detail);
		dialog.show();
		// A dw of 0 fills the whole display, and outside taps do not dismiss this dialog.
		setDialogFullSize(context, dialog, 0);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;

	}

	public static Dialog SignDialog(Context context) {
		// Uses the dialog style rather than MyDialog, at full display size.
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.sign_bu_dialog);
		dialog.show();
		setDialogFullSize(context, dialog, 0);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;

	}
}
