package com.fensalix.anniversary.photo.to.video.maker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;

/**
 * Player screen: plays PCPE_ACT_13.videoPath in a PCPE_ACT_14 as soon as it is ready. Back
 * returns to My creations when the video was opened from there, else to the main menu.
 */
public class PCPE_ACT_D extends Activity {
	PCPE_ACT_14 video_player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pcpe_file_mmpl);
		video_player = findViewById(R.id.video_player);
		video_player.setActivity(this);
		video_player.setShouldAutoplay(true);
		video_player.setKeepScreenOn(true);
		try {
			video_player.setVideoURI(Uri.parse(PCPE_ACT_13.videoPath));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, PCPE_ACT_13.openedFromCreations ? PCPE_ACT_E.class
				: PCPE_ACT_16.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
