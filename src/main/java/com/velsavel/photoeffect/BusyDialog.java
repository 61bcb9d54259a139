/*
 * Shows a translucent dialog with no title while other work runs. The user cannot cancel it. It
 * holds a frame animation and an optional line of text. The constructor builds everything once.
 * show starts the animation and opens the dialog, and dismiss stops the animation and closes it.
 * showMessage and hideMessage switch the text on and off in between.
 */
package com.velsavel.photoeffect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalix.anniversary.photo.to.video.maker.R;

public class BusyDialog {

	private Dialog dialog;
	private AnimationDrawable busyAnimation;
	private Activity activity;
	private ImageView imageView;
	private TextView messageView;

	public BusyDialog(Activity activity) {
		this.activity = activity;
		initDialog();
	}

	@SuppressLint("InflateParams")
	private void initDialog() {
		dialog = new Dialog(activity, android.R.style.Theme_Translucent);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(activity.getLayoutInflater().inflate(R.layout.pcpe_file_y, null));
		// Not cancelable, so it stays until dismiss is called.
		dialog.setCancelable(false);

		imageView = dialog.findViewById(R.id.img_color_dia);
		messageView = dialog.findViewById(R.id.txt_color_dia);

		// The layout's image must hold an AnimationDrawable, or this cast throws inside the
		// constructor. setCallback lets each new frame redraw imageView.
		busyAnimation = (AnimationDrawable) imageView.getDrawable();
		busyAnimation.setCallback(imageView);
		busyAnimation.setVisible(true, true);
	}

	public void show() {
		// Returning early while the dialog is showing keeps a repeated show from restarting the
		// animation.
		if (busyAnimation == null || dialog.isShowing()) {
			return;
		}
		busyAnimation.start();
		dialog.show();
	}

	public void showMessage(String message) {
		if (messageView != null) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}
	}

	public void hideMessage(String message) {
		if (messageView != null) {
			messageView.setVisibility(View.GONE);
		}
	}

	public void dismiss() {
		if (busyAnimation != null) {
			busyAnimation.stop();
		}
		dialog.dismiss();
	}
}
