/*
 * A Dialog that asks for no title bar in its constructor, before any content view is set, as that
 * window feature requires.
 */
package com.obdanix.UI.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog without the platform title; its layout brings its own.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
