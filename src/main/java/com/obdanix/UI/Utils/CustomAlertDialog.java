/*
 * Wraps a CustomDialog whose content view is the alert_dialog_layout resource, set once in the
 * constructor; build it with a context, then call showDialog() to display it.
 */
package com.obdanix.UI.Utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.obdanix.R;

public class CustomAlertDialog {

	private Context mContext;
	private TextView titleTextView;
	private TextView msgTextView;
	Button leftBtn, rightBtn;
	private Dialog mDialog;

	public CustomAlertDialog(Context context) {
		mContext = context;
		mDialog = new CustomDialog(context);
		mDialog.setContentView(R.layout.alert_dialog_layout);
	}

	/**
	 * Shows the alert layout that the constructor set.
	 */
	public void showDialog() {

		mDialog.show();

	}

}
