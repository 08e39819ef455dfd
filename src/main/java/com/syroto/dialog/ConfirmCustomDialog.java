/*
 * Purchase confirmation dialog made through a nested Builder. Setters store app and package text
 * plus two button listeners. create inflates the layout, fills the text views, loads the icon
 * through RemoteImageHelper and wires the two buttons. Focusing the buy button shows the app
 * description and hides the package description, and focusing the package button does the reverse,
 * so only one panel shows at a time. Clicks pass the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE
 * to the stored listeners.
 */
package com.syroto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroto.chengshijiaoyu.R;
import com.syroto.utils.RemoteImageHelper;

public class ConfirmCustomDialog extends Dialog {

	public ConfirmCustomDialog(Context context) {
		super(context);
	}

	public ConfirmCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private String appName = "";// 应用名称
		private String appIcon = "";// 应用图标
		private String appType = "";// 应用类别
		private String appPrice = "";// 应用资费
		private String appDesc = "";// 应用描述
		private String packageDesc = "";// 资费包描述
		private String packagePrice = "";// 资费包资费
		private View contentView;

		RemoteImageHelper imageHelper = new RemoteImageHelper();

		LinearLayout ll_app_desc, ll_pkg_desc;
		
		DialogInterface.OnClickListener positiveButtonClickListener,
				negativeButtonClickListener;
		/**
		 * Holds the dialog from the latest create call; the click handlers pass this instance to
		 * the listeners.
		 */
		ConfirmCustomDialog dialog = null;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setAppInfo(String appName, String appIcon,
				String appType, String appPrice, String appDesc) {

			this.appName = appName;
			this.appIcon = appIcon;
			// A fixed category label is put before the type, so "Game" is shown as "类别: Game".
			this.appType = "类别: " + appType;
			this.appPrice = appPrice;
			this.appDesc = appDesc;

			return this;
		}

		public Builder setPackageInfo(String packageDesc, String price) {
			this.packageDesc = packageDesc;
			this.packagePrice = price;

			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(
				DialogInterface.OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(
				DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Returns null until create has been called.
		 */
		public ConfirmCustomDialog getDialogInstance() {
			return dialog;
		}

		public ConfirmCustomDialog create() {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The dialog uses the ConfirmDialog style.
			dialog = new ConfirmCustomDialog(context, R.style.ConfirmDialog);
			View layout = inflater.inflate(R.layout.confirm_box_new, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			((TextView) layout.findViewById(R.id.pop_txt_appName))
					.setText(appName);
			((TextView) layout.findViewById(R.id.pop_txt_prodType))
					.setText(appType);
			((TextView) layout.findViewById(R.id.pop_txt_price))
					.setText(appPrice);
			((TextView) layout.findViewById(R.id.pop_txt_prodDesc))
					.setText(appDesc);

			// The icon is fetched from the appIcon string into the image view.
			imageHelper.loadImage(
					layout.findViewById(R.id.pop_img_appIcon),
					appIcon, true);

			((TextView) layout.findViewById(R.id.pop_txt_packageDesc))
					.setText(packageDesc);

			ll_app_desc = layout.findViewById(R.id.ll_appDesc);
			ll_pkg_desc = layout
					.findViewById(R.id.ll_packageDesc);

			// Without a positive listener the buy button gets neither a focus handler nor a click
			// handler.
			if (positiveButtonClickListener != null) {
				layout.findViewById(R.id.btn_buy)
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							@Override
							public void onFocusChange(View view, boolean isfocus) {
								if (isfocus) {
									// The swap happens only while the app panel is hidden, so
									// focusing the button again changes nothing.
									if (ll_app_desc.getVisibility() == View.GONE) {
										ll_app_desc
												.setVisibility(View.VISIBLE);
										ll_pkg_desc.setVisibility(View.GONE);
									}
								}
							}
						});
				layout.findViewById(R.id.btn_buy)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// The listener receives this builder's dialog, not the view that
								// was clicked.
								positiveButtonClickListener.onClick(dialog,
										Dialog.BUTTON_POSITIVE);
							}
						});
			}

			if (negativeButtonClickListener != null) {
				layout.findViewById(R.id.btn_buyPackage)
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							@Override
							public void onFocusChange(View view, boolean isfocus) {
								// Switches to the package description, as btn_buy switches back.
								if (isfocus && ll_pkg_desc.getVisibility() == View.GONE) {
									ll_pkg_desc.setVisibility(View.VISIBLE);
									ll_app_desc.setVisibility(View.GONE);
								}
							}
						});
				layout.findViewById(R.id.btn_buyPackage)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								negativeButtonClickListener.onClick(dialog,
										Dialog.BUTTON_NEGATIVE);
							}
						});

			}

			// Makes the inflated layout the dialog's content, in place of whatever addContentView
			// attached.
			dialog.setContentView(layout);
			return dialog;

		}
	}
}
