package com.obdanix.UI.Utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

public class CustomAlertDialog {

	private Context mContext;
	private TextView titleTextView;
	private TextView msgTextView;
	Button leftBtn, rightBtn;
	private Dialog mDialog;

	/**
	 * mDialog must already be non-null when this is called.
	 */
	public void showDialog() {

		mDialog.show();

	}

}
