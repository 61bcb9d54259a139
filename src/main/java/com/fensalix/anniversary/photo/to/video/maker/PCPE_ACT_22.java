/*
 * Sets the count text once in onCreate from ProjectState.savedFramePaths, then waits for a tap:
 * Preview hands that same shared list to PCPE_ACT_18 with the "preview" extra set, and Next opens
 * PCPE_ACT_C.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**
 * After the last photo is edited: Preview plays the saved frames in the slideshow PCPE_ACT_18,
 * Next opens the video maker PCPE_ACT_C.
 */
public class PCPE_ACT_22 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pcpe_file_next);
		((TextView) findViewById(R.id.txt_next_count)).setText(ProjectState.savedFramePaths.size() + " photos are ready");
		findViewById(R.id.btn_next_preview).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PCPE_ACT_22.this, PCPE_ACT_18.class);
				// The list is read at tap time, so it holds every frame saved by then, while the
				// count text above is set only once in onCreate.
				i.putExtra("list", ProjectState.savedFramePaths);
				i.putExtra("preview", true);
				startActivity(i);
			}
		});
		findViewById(R.id.btn_next_video).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PCPE_ACT_22.this, PCPE_ACT_C.class));
			}
		});
	}
}
