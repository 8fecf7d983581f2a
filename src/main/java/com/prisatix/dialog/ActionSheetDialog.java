/*
 * Builds a dialog anchored to the bottom of the screen, whose rows are plain TextViews stacked in
 * a vertical LinearLayout. builder() creates both the dialog and that layout, so it has to be
 * called first. The setters, addSheetItem and show all use those objects and throw
 * NullPointerException if builder() has not run. Each setter returns this, so calls can be
 * chained.
 */
package com.prisatix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of rows at the bottom of the screen; tapping a row dismisses the sheet and calls that
 * row's listener with the row's number, counted from 1.
 */
public class ActionSheetDialog {
	public enum SheetItemColor {
		/**
		 * This is the only colour offered.
		 */
		Blue(Color.BLUE);

		final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private Context context;
	private Dialog dialog;
	private LinearLayout sheet;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		sheet = new LinearLayout(context);
		sheet.setOrientation(LinearLayout.VERTICAL);
		dialog = new Dialog(context);
		dialog.setContentView(sheet);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// The number is taken before the row is added, so the first row gets 1 and the third gets
		// 3, following the order of the addSheetItem calls.
		final int which = sheet.getChildCount() + 1;
		TextView item = new TextView(context);
		item.setText(text);
		item.setTextColor(color.color);
		item.setTextSize(18);
		item.setGravity(Gravity.CENTER);
		item.setPadding(0, 24, 0, 24);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet is dismissed before the listener runs, so the listener always sees it
				// closed.
				dialog.dismiss();
				listener.onClick(which);
			}
		});
		sheet.addView(item, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
