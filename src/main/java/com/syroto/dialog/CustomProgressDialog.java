/*
 * createDialog builds a centred dialog from the loading layout and its style. onStart starts the
 * image's frame animation each time the dialog shows, and setMessage fills the text view, so both
 * need that layout already set.
 */
package com.syroto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.syroto.chengshijiaoyu.R;

/**
 * Loading dialog: a turning frame animation above a message.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The image's background must be an AnimationDrawable, or the cast fails here.
		ImageView imageView = findViewById(R.id.loadingImageView);
		((AnimationDrawable) imageView.getBackground()).start();
	}

	public void setMessage(String strMessage) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(strMessage);
	}
}
