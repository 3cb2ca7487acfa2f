/*
 * Dialog subclass adding a public mContext field that only the theme constructor fills; the other
 * two constructors leave it null.
 */
package com.brivevia.medibasehealth.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class BaseDialog extends Dialog {

	public Context mContext;
	protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.mContext = context;
	}
}
