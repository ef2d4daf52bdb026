package com.normetia.polwork.view;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * The input dialog of DialogUtil.DialogEtTwo: its window brings up the soft keyboard for the
 * EditText and resizes above it.
 */
public class Mydialog extends Dialog {

	public Mydialog(Context context, int themeResId) {
		super(context, themeResId);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
}
