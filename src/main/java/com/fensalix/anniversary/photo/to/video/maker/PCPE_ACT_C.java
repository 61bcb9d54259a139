/*
 * Turns the selected frame images into an MP4 with FFmpeg, then lets the user re-encode it with a
 * music track, a speed change or a centered PNG overlay before saving it. Each edit writes a
 * fixed-name file in Temp_Video (output, music, framerate, theme). The boolean flags and
 * speedSource record which of those files is newest, so the next edit reads from it. Commands run
 * asynchronously through the FFmpeg wrapper, and the handler classes drive the shared
 * progressDialog; on finish they point PCPE_ACT_13.videoPath and the player view at
 * str_video_path. Saving copies the latest file into the Video folder, deletes the files in the
 * working folders and opens PCPE_ACT_D.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class PCPE_ACT_C extends Activity {
	private static final  String TAG = PCPE_ACT_C.class.getSimpleName();
	
	//FFMPEG
	private FFmpeg ffmpeg;

	//LAYOUT
	private PCPE_ACT_A layout_video;
	private Button btn_audio, btn_frame, btn_frame_rate, btn_last_save;
	
	private Dialog optionsDialog;
	
	private ProgressDialog pd_a;
	private HorizontalScrollView themeStrip;
	
	private ImageView img_1,img_2,img_3,img_4,img_5;
	private ImageView img_6,img_7,img_8,img_9,img_10;
	private ImageView img_11,img_12,img_13,img_14,img_15;
	private ImageView img_16,img_17,img_18,img_frame;
	
	private String stra, str_video_path;
	
	/**
	 * Written by the theme thumbnails: the first nine store 0 to 8, and each of the remaining nine
	 * stores 9.
	 */
	private int themeNumber = 1;

	private ListView musicList;
	
	private boolean firstConversion=true;
	
	private int rate_frame_a = 5;
	private double dou_sec_a = 1.0;
	
	private SlideshowDatabase slideshowDb;
	
	/**
	 * Numerator and denominator of the setpts factor used when changing speed; ptsDenominator is also
	 * the output frame rate. For example, 2 and 10 give setpts=2/10*PTS at -r 10, so the clip
	 * plays five times faster.
	 */
	private int ptsNumerator = 25, ptsDenominator = 25;
	
	/**
	 * framePattern is a printf-style pattern that FFmpeg expands with the frame index. Combined
	 * with -start_number 0, the frames must be named MYFRAME0.jpg, MYFRAME1.jpg and so on with no
	 * gaps, or the input stops at the first missing number.
	 */
	private String Appname_Folder = android.os.Environment.getExternalStorageDirectory().getPath() + "/"+ ProjectState.fld_name,
			tempVideoDir = Appname_Folder+"/Temp_Video/",
			framePattern = ProjectState.selectedImagesDir + "/MYFRAME%d.jpg",
			str_path_overlay = ProjectState.str_path_overlay +"/overlay.png";

	/**
	 * SaveVideoWithTheme, PhotoToVideo_With_Music and PhotoToVideo_Framerate each set one of the
	 * first three flags and clear the other two, so the flags name the temp file that holds the
	 * newest result. All three stay false until one of those steps runs, and until then output.mp4
	 * is the newest file. boolean_theme_frame is set once an overlay has been chosen, and it makes
	 * the save button burn the overlay in first.
	 */
	private boolean 
		boolean_music = false,
		boolean_theme = false,
		boolean_framerate = false,
		boolean_theme_frame = false;
	
	/**
	 * Names the step whose file feeds the next speed change: "output" at first, "theme" after
	 * SaveVideoWithTheme, "music" after PhotoToVideo_With_Music. PhotoToVideo_Framerate leaves it
	 * unchanged, so a second speed change re-reads that earlier file and not framerate.mp4, which
	 * it is about to overwrite. It also decides whether the speed change maps the copied song back
	 * in.
	 */
	private String speedSource = "output";
	private boolean boolean_b = false;
	/**
	 * Shared by every FFmpeg handler, which show, update and dismiss whichever instance is
	 * current. initUI creates it; OverlayImages and Saving_Final_Video replace it with a new
	 * dialog while they run. The onFinish handlers act only if it is still showing.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Receives one MusicTrack per MediaStore row each time the music dialog opens.
	 */
	private ArrayList<MusicTrack> musicTracks = new ArrayList<MusicTrack>();

	/**
	 * Assigned only inside onCreate's ad block, so each lifecycle method checks it for null before
	 * forwarding resume, pause or destroy.
	 */
	private AdView mAdView;
	
	/**
	 * Screen width is stored before layout work, because the overlay view is later sized from it.
	 * loadFFmpeg and initUI must run before any FFmpeg command, because the handlers call progressDialog. The
	 * first clip is built after all setup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			Display display = getWindowManager().getDefaultDisplay();
			// Kept in a static so PhototoVideo_Theme can size the overlay view as a square of the
			// screen width, for example 1080 by 1080 on a screen 1080 pixels wide.
			PCPE_ACT_13.width_screen = display.getWidth();
			setContentView(R.layout.pcpe_file_asdewr);
			// Keeps the display on while long encodes run and the result plays.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			loadFFmpeg();
			initUI();

			// Ads are optional here. Without a connection the ad view is collapsed to zero height
			// so it takes no room, and any exception is swallowed so the rest of the setup still
			// runs.
			try{
				if(AdNetworkConfig.isInternetConnected(getApplicationContext()))
				{
					mAdView = findViewById(R.id.mainLayout1);
					mAdView.setVisibility(View.VISIBLE);
					AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice("YOUR_TEST_DEVICE_ID")
						.tagForChildDirectedTreatment(true)
						.build();
					mAdView.loadAd(adRequest);
				}
				else
				{
					mAdView = findViewById(R.id.mainLayout1);
					mAdView.getLayoutParams().height = 0;
				}
			}
			catch (Exception e){
			
			}
			
			themeStrip = findViewById(R.id.horizontalsv_first);
			slideshowDb=new SlideshowDatabase(this);
			btn_audio = findViewById(R.id.btn_add_audio);
			btn_frame = findViewById(R.id.btn_change_theme);
			btn_frame_rate = findViewById(R.id.btn_change_asd);
			btn_last_save = findViewById(R.id.btn_get_final_video);

			// Saving takes one of two paths: a chosen theme must first be encoded into theme.mp4,
			// while without one the file at str_video_path is saved as it is.
			btn_last_save.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					
					// For example, after a music step and then a theme tap, the overlay is applied
					// to music.mp4. ConversionThemeHandler then starts Saving_Final_Video, so both
					// paths end in the same save task.
					if(boolean_theme_frame)
					{
						SaveVideoWithTheme();
					}
					else
					{
						new Saving_Final_Video(1).execute();
					}
				}
			});
			
			// Speed dialog: each entry sets the setpts ratio and output rate in ptsNumerator and
			// ptsDenominator, then re-encodes through PhotoToVideo_Framerate.
			btn_frame_rate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// optionsDialog is shared by the speed and music dialogs and holds whichever was
					// opened last.
					optionsDialog= new Dialog(PCPE_ACT_C.this, android.R.style.Theme_Translucent);
					optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					optionsDialog.setCancelable(true);
					optionsDialog.setContentView(R.layout.pcpe_file_t);
					
					ImageView imgclose = optionsDialog.findViewById(R.id.img_close_a);
					
					imgclose.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						
							optionsDialog.dismiss();
						}
					});
					
					final TextView
						txt_1 = optionsDialog.findViewById(R.id.txt_first),
						txt_2 = optionsDialog.findViewById(R.id.txt_second),
						txt_3 = optionsDialog.findViewById(R.id.txt_third),
						txt_4 = optionsDialog.findViewById(R.id.txt_forth),
						txt_5 = optionsDialog.findViewById(R.id.txt_five),
						txt_6 = optionsDialog.findViewById(R.id.txt_six),
						txt_7 = optionsDialog.findViewById(R.id.txt_seven),
						txt_8 = optionsDialog.findViewById(R.id.txt_eight),
						txt_9 = optionsDialog.findViewById(R.id.txt_nine),
						txt_10 = optionsDialog.findViewById(R.id.txt_ten);
					
					txt_1.setOnClickListener(new View.OnClickListener() { 
						
						@Override
						public void onClick(View v) {
							optionsDialog.dismiss();
							// 1/10 at -r 10 gives setpts=1/10*PTS, so a 30 s clip lasts 3 s.
							ptsNumerator = 1;
							ptsDenominator = 10;
							
							PhotoToVideo_Framerate(2);
						}
					});
					
					txt_2.setOnClickListener(new View.OnClickListener() { 
						
						@Override
						public void onClick(View v) {
							
							optionsDialog.dismiss();
		
							ptsNumerator = 2;
							ptsDenominator = 10;
							PhotoToVideo_Framerate(0.16);
						}
					});
					
					txt_3.setOnClickListener(new View.OnClickListener() { 
						
						@Override
						public void onClick(View v) {
							
							optionsDialog.dismiss();
				
							ptsNumerator = 3;
							ptsDenominator = 10;
							PhotoToVideo_Framerate(0.2);
						}
					});
					
					txt_4.setOnClickListener(new View.OnClickListener() { 
						
						@Override
						public void onClick(View v) {

							optionsDialog.dismiss();
				
							ptsNumerator = 4;
							ptsDenominator = 10;
							PhotoToVideo_Framerate(0.3);
						}
					});
					
					txt_5.setOnClickListener(new View.OnClickListener() { 
						
						@Override
						public void onClick(View v) {
							
							optionsDialog.dismiss();
							
							ptsNumerator = 1;
							// 1/2 at -r 2 halves every timestamp, so a 30 s clip becomes 15 s,
							// written at two frames per second.
							ptsDenominator = 2;
							PhotoToVideo_Framerate(0.4);
						}
					});
					
					txt_6.setOnClickListener(new View.OnClickListener() { 
						
						@Override
						public void onClick(View v) {
							
							optionsDialog.dismiss();
							
							ptsNumerator = 6;
							ptsDenominator = 10;
							PhotoToVideo_Framerate(0.5);
						}
					});
					
					txt_7.setOnClickListener(new View.OnClickListener() { 
						
						@Override
						public void onClick(View v) {
							
							optionsDialog.dismiss();
				
							ptsNumerator = 7;
							ptsDenominator = 10;
							PhotoToVideo_Framerate(0.6);
						}
					});
					
					txt_8.setOnClickListener(new View.OnClickListener() { 
						
						@Override
						public void onClick(View v) {
				
							optionsDialog.dismiss();
							
							ptsNumerator = 8;
							ptsDenominator = 10;
							PhotoToVideo_Framerate(0.7);
							
						}
					});
					
					txt_9.setOnClickListener(new View.OnClickListener() { 
						
						@Override
						public void onClick(View v) {
				
							optionsDialog.dismiss();
							
							ptsNumerator = 9;
							ptsDenominator = 10;
							PhotoToVideo_Framerate(0.8);
						}
					});
					
					txt_10.setOnClickListener(new View.OnClickListener() { 
						
						@Override
						public void onClick(View v) {
				
							optionsDialog.dismiss();
				
							ptsNumerator = 1;
							// 1/1 leaves the timestamps unchanged; only the output rate becomes
							// one frame per second.
							ptsDenominator = 1;
							PhotoToVideo_Framerate(0.9);
						}
					});
					
					optionsDialog.show();
				}
			});
			
			btn_frame.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
				
					// The theme strip starts in whatever state the layout gives it, and each tap
					// flips it between shown and gone.
					if(themeStrip.getVisibility()==View.VISIBLE)
					{
						themeStrip.setVisibility(View.GONE);
					}
					else
					{
						themeStrip.setVisibility(View.VISIBLE);
					}
				}
			});
			
			
			img_1 = findViewById(R.id.themea);
			img_2 = findViewById(R.id.themeb);
			img_3 = findViewById(R.id.themec);
			img_4 = findViewById(R.id.themed);
			img_5 = findViewById(R.id.themee);
			img_6 = findViewById(R.id.themef);
			img_7 = findViewById(R.id.themeg);
			img_8 = findViewById(R.id.themeh);
			img_9 = findViewById(R.id.themei);
			img_10 = findViewById(R.id.themej);
			img_11 = findViewById(R.id.themek);
			img_12 = findViewById(R.id.themel);
			img_13 = findViewById(R.id.themem);
			img_14 = findViewById(R.id.themen);
			img_15 = findViewById(R.id.themeo);
			img_16 = findViewById(R.id.themep);
			img_17 = findViewById(R.id.themeq);
			img_18 = findViewById(R.id.themer);
			
			// Each thumbnail starts OverlayImages with its own drawable, which writes overlay.png
			// in the background and then calls PhototoVideo_Theme. The strip is hidden at once and
			// does not wait for the task to finish.
			img_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					new OverlayImages(R.drawable.theme_a).execute();
					themeNumber = 0;
					themeStrip.setVisibility(View.GONE);
					
				}
			});
			
			img_2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					new OverlayImages(R.drawable.theme_c).execute();
					themeNumber = 1;
					themeStrip.setVisibility(View.GONE);
					
				}
			});
			
			img_3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					new OverlayImages(R.drawable.theme_d).execute();
					themeNumber = 2;
					themeStrip.setVisibility(View.GONE);
					
				}
			});
			
			img_4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					new OverlayImages(R.drawable.theme_e).execute();
					themeNumber = 3;
					themeStrip.setVisibility(View.GONE);
				}
			});
			
			img_5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					new OverlayImages(R.drawable.theme_f).execute();
					themeNumber = 4;
					themeStrip.setVisibility(View.GONE);
				}
			});
			
			img_6.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					new OverlayImages(R.drawable.theme_g).execute();
					themeNumber = 5;
					themeStrip.setVisibility(View.GONE);
				}
			});
			
			img_7.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					new OverlayImages(R.drawable.theme_h).execute();
					themeNumber = 6;
					themeStrip.setVisibility(View.GONE);
				}
			});
			
			img_8.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					new OverlayImages(R.drawable.theme_i).execute();
					themeNumber = 7;
					themeStrip.setVisibility(View.GONE);
				}
			});
			
			img_9.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					new OverlayImages(R.drawable.theme_j).execute();
					themeNumber = 8;
					themeStrip.setVisibility(View.GONE);
				}
			});
			
			img_10.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					new OverlayImages(R.drawable.theme_b).execute();
					themeNumber = 9;
					themeStrip.setVisibility(View.GONE);
				}
			});
			
			img_11.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					new OverlayImages(R.drawable.theme_k).execute();
					themeNumber = 9;
					themeStrip.setVisibility(View.GONE);
				}
			});
			
			img_12.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					new OverlayImages(R.drawable.theme_l).execute();
					themeNumber = 9;
					themeStrip.setVisibility(View.GONE);
				}
			});
			
			img_13.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					new OverlayImages(R.drawable.theme_m).execute();
					themeNumber = 9;
					themeStrip.setVisibility(View.GONE);
				}
			});
			
			img_14.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					new OverlayImages(R.drawable.theme_n).execute();
					themeNumber = 9;
					themeStrip.setVisibility(View.GONE);
				}
			});
			
			img_15.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					new OverlayImages(R.drawable.theme_o).execute();
					themeNumber = 9;
					themeStrip.setVisibility(View.GONE);
				}
			});
			
			img_16.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					new OverlayImages(R.drawable.theme_p).execute();
					themeNumber = 9;
					themeStrip.setVisibility(View.GONE);
				}
			});
			
			img_17.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					new OverlayImages(R.drawable.theme_q).execute();
					themeNumber = 9;
					themeStrip.setVisibility(View.GONE);
				}
			});
			
			img_18.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					new OverlayImages(R.drawable.theme_r).execute();
					themeNumber = 9;
					themeStrip.setVisibility(View.GONE);
				}
			});
			
			btn_audio.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
							
									// Music picker: lists the device's music tracks, copies the
									// chosen one into the app folder and muxes it onto the newest
									// video.
									optionsDialog = new Dialog(PCPE_ACT_C.this, android.R.style.Theme_Translucent);
									optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									optionsDialog.setCancelable(true);
									optionsDialog.setContentView(R.layout.pcpe_file_asdeww);
									
									musicList=optionsDialog.findViewById(R.id.list_arraymusic);
									
									ImageView imgclose = optionsDialog.findViewById(R.id.img_close_a);
									
									imgclose.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
										
											optionsDialog.dismiss();
										}
									});
									
									
									Cursor musicCursor;
									// The adapter below is built on these static lists, so they
									// are emptied before the cursor rows are read.
									MusicTrack.trackPaths.clear();
									MusicTrack.trackTitles.clear();
									musicCursor = queryMusic(PCPE_ACT_C.this);
									if (musicCursor != null) {
										// the cursor starts before the first row, so moveToNext visits every row
										while (musicCursor.moveToNext())
											musicTracks.add(new MusicTrack(musicCursor));
										musicCursor.close();
									}
				
									musicList.invalidate();
									new MusicAdapter().notifyDataSetChanged();
									musicList.setAdapter(new MusicAdapter(PCPE_ACT_C.this, MusicTrack.trackTitles, MusicTrack.trackPaths));
									
									musicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
																								
												@Override
												public void onItemClick(AdapterView<?> arg0, View view,int position, long arg3) {
													
									            	// pathView holds the track's file path and titleView its
									            	// display text. The track is copied as music.<ext>
									            	// into the app's music folder before
									            	// PhotoToVideo_With_Music runs, because that step
									            	// reads the copied name from str_file_song.
									            	TextView
									            		pathView = view.findViewById(R.id.txt_pcpe_asd_2),
									            		titleView = view.findViewById(R.id.txt_pcpe_asd_1);
									            		 ProjectState.songTitle = titleView.getText().toString();
									            		 String musicDir = android.os.Environment.getExternalStorageDirectory().getPath()+"/"+ProjectState.fld_name+"/"+"music";
									            		 ProjectState.songPath = pathView.getText().toString();
									            		 ProjectState.URI_song = Uri.parse(ProjectState.songPath);
									            		 
									   				 // If the copy fails, the method returns before the
									   				 // dialog is dismissed and before any encoding
									   				 // starts, so the user can pick another track.
									   				 try {
														copySong(new File(ProjectState.songPath), new File(musicDir));
													} catch (IOException e) {
														e.printStackTrace();
														Toast.makeText(getApplicationContext(), "Could not add the song", Toast.LENGTH_SHORT).show();
														return;
													}
									   				 
													optionsDialog.dismiss();
													
													PCPE_ACT_C.this.PhotoToVideo_With_Music();
													// The toast is shown as soon as the command is
													// queued, because FFmpeg runs asynchronously and has
													// not finished yet.
													Toast.makeText(getApplicationContext(), "Add successfully", Toast.LENGTH_SHORT).show();
												}
										});
									
									optionsDialog.show();
						}
				});
			
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
		
		// Builds output.mp4 from the frames so the player has a clip to show when the screen
		// opens.
		PhototoVideo();
	}
	/**
	 * Encodes the frame images into Temp_Video/output.mp4 and sets str_video_path to that file.
	 * The command runs as a one-element chain through AudioConversionHandler, which loads the
	 * result into the player when it finishes.
	 */
	private void PhototoVideo() {
		File dir=new File(tempVideoDir);
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		String 
				outputVideo = tempVideoDir + "output" + ".mp4";
				str_video_path = outputVideo;
		
		File oldVideo = new File(outputVideo);
		
		// The old file is removed and rescanned so the media store drops its stale entry before
		// the new encode writes the same path.
		if(oldVideo.isFile())
		{
			oldVideo.delete();
			new MyMediaScannerConnectionClient(getApplicationContext(), oldVideo, null);
		}
		
		// -framerate 1/5 shows each image for 5 s, and -r 25 resamples that to 25 fps. For
		// example, 6 frames give a 30 s clip of 750 frames at 480x480. Splitting on spaces means
		// framePattern and the output path must contain no spaces.
		String[] PicToVideo = ("-y -framerate 1/5 -start_number 0 -i "+framePattern +" -c:v libx264 -c:a copy -shortest -pix_fmt yuv420p -r 25 -vf scale=480x480 "+outputVideo).split(" ");
		
		ArrayList<String[]> commands = new ArrayList<String[]>();
		commands.add(PicToVideo);
		
		execFFmpegBinary(0, commands, outputVideo);
	}
	
	/**
	 * Burns overlay.png, centered, into the newest temp video and writes Temp_Video/theme.mp4. It
	 * marks the theme step as the newest and sets speedSource to "theme", then hands off to
	 * ConversionThemeHandler, which starts the save.
	 */
	private void SaveVideoWithTheme(){
		
		speedSource = "theme";
		File dir=new File(tempVideoDir);
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		
		String
			final_save = tempVideoDir+"theme"+".mp4",
			inputVideo;
	
			str_video_path = final_save;
			
			// The inputs are ranked music.mp4, then framerate.mp4, then output.mp4. theme.mp4 is
			// never an input here because it is this step's output.
			if(boolean_music){
				
				inputVideo = tempVideoDir + "music" + ".mp4";
			} 
			else if(boolean_framerate) {
				
				inputVideo = tempVideoDir + "framerate" + ".mp4";
			}
			else {
				inputVideo = tempVideoDir + "output" + ".mp4";
			}
			
			boolean_theme=true;
			boolean_music = false;
			boolean_framerate = false;
			
			// Playback is stopped before re-encoding, so the player no longer streams the file
			// that FFmpeg reads.
			if (layout_video != null) 
				layout_video.stop();
			
			// The overlay expressions center the PNG. A 400-pixel overlay on the 480-pixel video
			// gets x = (480 - 400) / 2 = 40, and a 480-pixel overlay sits at 0.
			String[] overlayCommand = ("-y -i "+inputVideo+" -i "+str_path_overlay+" -filter_complex overlay=x=(main_w-overlay_w)/2:y=(main_h-overlay_h)/2 "+final_save).split(" ");
			
			ArrayList<String[]> commands = new ArrayList<String[]>();
			commands.add(overlayCommand);
			
			execFFmpegBinary_withTheme(0, commands, final_save);
	}
	
	/**
	 * Marks a theme as chosen, shows overlay.png in a square view of screen width above the player
	 * and reloads the player with str_video_path. Nothing is encoded until the save button runs
	 * SaveVideoWithTheme.
	 */
	private void PhototoVideo_Theme() {
		
		boolean_theme_frame = true;
		
		img_frame = findViewById(R.id.img_theme);
		
		img_frame.getLayoutParams().height = PCPE_ACT_13.width_screen;
		img_frame.getLayoutParams().width = PCPE_ACT_13.width_screen;
		
		// Reads the PNG that saveImg has just written; OverlayImages calls this only after that
		// write.
		Bitmap bmp = BitmapFactory.decodeFile(str_path_overlay);
		img_frame.setImageBitmap(bmp);
		
		layout_video = findViewById(R.id.photovideomaker_layout);
		layout_video.setActivity(this);
		layout_video.setShouldAutoplay(true);
		layout_video.setKeepScreenOn(true);
		// The player is reset before the new URI is set, and the URI comes from the same static
		// path that the FFmpeg handlers update.
		layout_video.reset();
		
		PCPE_ACT_13.videoPath = str_video_path;
		Uri videoUri = Uri.parse(PCPE_ACT_13.videoPath);
		try {
			layout_video.setVideoURI(videoUri);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds a clip from the frames with secondsPerFrame seconds per image into music.mp4 at 20
	 * fps. If the copied song file exists, a second chained command muxes it into framerate2.mp4.
	 * Both commands run in order through AudioConversionHandler, because the second one reads the
	 * file the first one writes.
	 */
	public void changeDuration(float secondsPerFrame) {

		String 
			picturePattern = framePattern,
			simpleVideo = tempVideoDir + "music" + ".mp4",
			sound = Appname_Folder+"/music/"+ProjectState.str_file_song,
			
			videoWithAudio = tempVideoDir + "framerate2" + ".mp4";

		// The float is concatenated as written, so secondsPerFrame 2.5 gives -framerate 1/2.5 and
		// each image lasts 2.5 s.
		String[] cmdinitial = ("-y -framerate 1/" + secondsPerFrame +" -start_number 0 -i " +
								picturePattern 
								+ " -c:v libx264 -r 20 -pix_fmt yuv420p -vf scale=480x480 " + simpleVideo
				).split(" ");
		
		File songFile=new File(sound);
		// Without a copied song only the picture encode runs, and the chain has one command.
		if(!songFile.isFile())
		{
			ArrayList<String[]>commands = new ArrayList<String[]>(); 
	        commands.add(cmdinitial);
	        execFFmpegBinary(0, commands, simpleVideo);  
	        System.out.println("Not File");
		}
		else
		{
			System.out.println("Is File");
			MediaPlayer mp = MediaPlayer.create(PCPE_ACT_C.this, Uri.parse(ProjectState.songPath));
			// The song length in milliseconds is read through a temporary MediaPlayer, which is
			// released right after, and is compared below.
			int duration_music = mp.getDuration();
			mp.release();
			String[] cmdFinal;
			
	     // The threshold is 4 × secondsPerFrame seconds in milliseconds. With 2.5 s per frame that
	     // is 10000 ms; a 180000 ms song exceeds it, so -shortest cuts the output to the video's
	     // length. Otherwise the song plays out in full.
	     if((int) (1000.0F * (4.0F * secondsPerFrame)) < duration_music){
	    	 
	    	 System.out.println("Is duration "+duration_music);
	    	 cmdFinal = new String[]{"-y", "-i",simpleVideo, "-i",sound, "-c:v","copy", "-c:a","aac","-strict","experimental","-shortest",videoWithAudio };
	    	 }
	     else
	     {
	    	 System.out.println("not duration");
	    	 cmdFinal = new String[]{"-y", "-i",simpleVideo, "-i",sound, "-c:v","copy", "-c:a","aac", "-strict","experimental", videoWithAudio };
	    	 }
	     ArrayList<String[]>commands = new ArrayList<String[]>();
	     commands.add(cmdinitial);
	     commands.add(cmdFinal);
	     execFFmpegBinary(0, commands, videoWithAudio);
		}
	}
	
	/**
	 * Muxes the copied song onto the newest video and writes Temp_Video/music.mp4. It sets
	 * speedSource to "music" and marks the music step as the newest, then runs the command through
	 * ConversionHandler, which reloads the player.
	 */
	private void PhotoToVideo_With_Music() {
		
		speedSource = "music";
		
		File dir=new File(tempVideoDir);
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		String  songPath =  Appname_Folder+"/music/"+ProjectState.str_file_song, 
				Finalsave = tempVideoDir  + "music" + ".mp4",
				inputVideo;
				
				str_video_path = Finalsave;
				
				// The inputs are ranked theme.mp4, then framerate.mp4, then output.mp4; music.mp4
				// is not an input because it is the target.
				if(boolean_theme){
					inputVideo = tempVideoDir+"theme"+".mp4";
				}
				else if(boolean_framerate){
					inputVideo = tempVideoDir+"framerate"+".mp4";
				} 
				else {
						inputVideo = tempVideoDir+"output"+".mp4";
					 }
				boolean_theme=false;
				boolean_music=true;
				boolean_framerate=false;
				
				// -map 0:v:0 and -map 1:a:0 take the picture from the video and the sound only
				// from the song, replacing any earlier audio. The video stream is copied and not
				// re-encoded. With -shortest, a 30 s video and a 3 min song give 30 s.
				String[] PicToVideo_Audio = (
													  "-y -i "+ inputVideo +" -i "+ songPath +" -c:v copy -c:a aac -strict experimental -map 0:v:0 -map 1:a:0 -shortest " + Finalsave
							).split(" ");
				
					if (layout_video != null)
						layout_video.stop();
					
					ArrayList<String[]> commands = new ArrayList<String[]>();
					commands.add(PicToVideo_Audio);
					execFFmpegBinary_Audio(0, commands, Finalsave);
		
	}
	
	/**
	 * Re-times the newest video with setpts ptsNumerator/ptsDenominator at -r ptsDenominator into
	 * Temp_Video/framerate.mp4. When speedSource is "music" it also maps the copied song back in.
	 * The command runs through ConversionHandler, and the ratio is reset afterwards.
	 */
	private void PhotoToVideo_Framerate(double framerate) {
		
		File dir=new File(tempVideoDir);
		
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		
		String 
			songPath = 	Appname_Folder+"/music/"+ProjectState.str_file_song,
			framerate_temp = tempVideoDir + "framerate"+ ".mp4",
			inputVideo=null,
			Finalsave = tempVideoDir + "framerate"+ ".mp4";
			
		File frameratetemp=new File(framerate_temp);
		// The target is removed first, so the command never reads the file it is writing; the
		// input choice below also never selects framerate.mp4.
		if(frameratetemp.isFile())
		{
			frameratetemp.delete();
			new MyMediaScannerConnectionClient(getApplicationContext(), frameratetemp, null);
		}
			
			str_video_path = Finalsave;
									
			// After an earlier speed change, speedSource picks the file that fed it, so repeated
			// changes each start from that source and do not compound.
			if(boolean_theme){
				
				inputVideo = tempVideoDir+"theme"+".mp4";
				} 
			else if(boolean_music){
				
				inputVideo = tempVideoDir+"music"+".mp4";
		        }
			else if(boolean_framerate){
				if(speedSource.equalsIgnoreCase("output")){
					inputVideo = tempVideoDir+"output"+".mp4";
				}
				else if(speedSource.equalsIgnoreCase("theme")){
					inputVideo = tempVideoDir+"theme"+".mp4";
				}
				else if(speedSource.equalsIgnoreCase("music")){
					inputVideo = tempVideoDir+"music"+".mp4";
				}
			} 
			
			else {
						inputVideo = tempVideoDir+"output"+".mp4";
				 }
			
			boolean_theme = false;
			boolean_music = false;
			boolean_framerate = true;
			
			String[] PicToVideo_framerates;
			
			// The filter graph outputs only the label [v], so audio would be lost. In the music
			// case the song is mapped again as input 1, and -shortest trims the result to the
			// faster video.
			if(speedSource.equalsIgnoreCase("music")){
				
				System.out.println("music file mp4 - "+inputVideo);
				
				// For example, 2 and 10 produce -r 10 -filter_complex [0:v]setpts=2/10*PTS[v].
				PicToVideo_framerates = (
						
						"-y -i "+ inputVideo +" -i "+songPath + " -r "+ptsDenominator+" -filter_complex [0:v]setpts="+ptsNumerator+"/"+ptsDenominator+"*PTS[v] -map [v] -c:a aac -strict experimental -map 1:a:0 -shortest "+Finalsave
						).split(" ");
				}
			else {
				System.out.println("music file mp4 - "+inputVideo);
				PicToVideo_framerates = (
						"-y -i "+ inputVideo +" -r "+ptsDenominator+" -filter_complex [0:v]setpts="+ptsNumerator+"/"+ptsDenominator+"*PTS[v] -map [v] "+ Finalsave 
						).split(" ");

				}
			
				if (layout_video != null)
					layout_video.stop();
				
				ArrayList<String[]> commands = new ArrayList<String[]>();
				commands.add(PicToVideo_framerates);
				execFFmpegBinary_Audio(0, commands, Finalsave);
	
		// The command array already holds its values, so this reset affects only later commands.
		// The numerator equals the denominator, which gives a ratio of 1.
		ptsNumerator = ptsDenominator;
	}

	/**
	 * Gets the shared FFmpeg instance used by every command and runs -version, logging its output.
	 */
	private void loadFFmpeg() {

		ffmpeg = FFmpeg.getInstance(this);
		ffmpeg.execute(new String[]{"-version"}, new ExecuteBinaryResponseHandler() {

		    @Override
		    public void onSuccess(String message) {
		        Log.d("onSuccess", message);
		    }

		    @Override
		    public void onProgress(String message) {
		        Log.d("onProgress", message);
		    }
		});
		
	}
	
	private void execFFmpegBinary(final String[] command) {
		
		ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
			
			@Override
			public void onSuccess(String s) {
			}
			
			@Override
			public void onProgress(String s) {
				
				Log.d(TAG, "Started command : /data/data/com.photovideomaker.free/ffmpeg " + command);
				progressDialog.setMessage("Processing\n" + s);
			}
			
			@Override
			public void onStart() {
				
				Log.d(TAG, "Started command : /data/data/com.photovideomaker.free/ffmpeg " + command);
				progressDialog.setMessage("Processing...");
				progressDialog.show();
			}
			
			@Override
			public void onFinish() {
				Log.d(TAG, "Finished command : /data/data/com.photovideomaker.free/ffmpeg " + command);
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(String s) {
		           System.out.println("FAILED with output : "+s);
		       }
		   
		});
	}
	
	/**
	 * Starts command number startIndex of the list. The handler stores index = startIndex + 1,
	 * which is the count of commands run so far, and uses it to chain the next one. Exceptions are
	 * swallowed, so a failed start shows no dialog and runs no handler.
	 */
	private void execFFmpegBinary(final int startIndex, final ArrayList<String[]> command, final String nameOutput) {
		
		int index = startIndex + 1;
		try {
			FFmpeg.getInstance(this);
			ffmpeg.execute(command.get(index - 1), new AudioConversionHandler(index, command, nameOutput));
		} catch (Exception e) { e.toString();
		}
	}
	
	/**
	 * Handler for single commands started by execFFmpegBinary_Audio. It shows the shared dialog on
	 * start, streams progress text into it, and on finish loads str_video_path into the player.
	 */
	class ConversionHandler extends ExecuteBinaryResponseHandler {
		ConversionHandler(int index, ArrayList command, String nameOutput) {
			}

		@Override
		   public void onStart() {
			   progressDialog.setMessage("Processing...");
			   progressDialog.setCancelable(false);
			   progressDialog.setCanceledOnTouchOutside(false);
			   progressDialog.show();
		   }

		@Override
		public void onFinish() {
				
			// The player is reloaded only if the dialog is still showing, so a dialog already
			// dismissed elsewhere skips the reload.
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
				
				layout_video=findViewById(R.id.photovideomaker_layout);
				layout_video.setActivity(PCPE_ACT_C.this);
				layout_video.setShouldAutoplay(true);
				layout_video.setKeepScreenOn(true);
				layout_video.reset();
				
				PCPE_ACT_13.videoPath = str_video_path;
				Uri videoUri = Uri.parse(PCPE_ACT_13.videoPath);
				try {
					layout_video.setVideoURI(videoUri);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if(firstConversion){
					firstConversion=false;
				}
			}
		}
		   
		@Override
		public void onSuccess(String message) {
				Log.d("TAG", "SUCCESS with output"+ message);
		}

		   @Override
		   public void onProgress(String message) {
		       Log.d("TAG", "Process command : ffmpeg " + message);
		       progressDialog.setMessage("Processing\n" + message);
		   }

		   @Override
		   public void onFailure(String message) {
		       Log.d("TAG", "Fail with output " + message);
		   }
	}
	
	/**
	 * Runs a single command whose completion starts the save task through ConversionThemeHandler.
	 */
	private void execFFmpegBinary_withTheme(final int startIndex, final ArrayList<String[]> command, final String nameOutput) {
		
		int index = startIndex + 1;
		try {
			FFmpeg.getInstance(this);
			ffmpeg.execute(command.get(index - 1), new ConversionThemeHandler(index, command, nameOutput));
		} catch (Exception e) { e.toString();
		}
	}
	/**
	 * On finish it dismisses the shared dialog and starts Saving_Final_Video, which copies
	 * str_video_path (theme.mp4) into the Video folder. The player is not reloaded.
	 */
	class ConversionThemeHandler extends ExecuteBinaryResponseHandler {
		ConversionThemeHandler(int index, ArrayList command, String nameOutput) {}

		@Override
		   public void onStart() {
			   progressDialog.setMessage("Processing...");
			   progressDialog.setCancelable(false);
			   progressDialog.setCanceledOnTouchOutside(false);
			   progressDialog.show();
		   }

		@Override
		public void onFinish() {
			if (progressDialog!= null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
				
				// The save task creates its own progress dialog, so dismissing this one first
				// avoids two dialogs stacked on screen.
				new Saving_Final_Video(1).execute();
				
				if(firstConversion){
					firstConversion=false;
				}
			}
		}
  
		@Override
		public void onSuccess(String message) {
			Log.d("TAG", "SUCCESS with output"+ message);
			}

		@Override
		   public void onProgress(String message) {
		       Log.d("TAG", "Process command : ffmpeg " + message);
		       progressDialog.setMessage("Processing\n" + message);
		   }

		@Override
		   public void onFailure(String message) {
		       Log.d("TAG", "Fail with output " + message);
		   }
	}
	/**
	 * Starts a single command with ConversionHandler; the handler does no chaining.
	 */
	private void execFFmpegBinary_Audio(final int startIndex, final ArrayList<String[]> command, final String nameOutput) {
		
		int index = startIndex + 1;
		try {
			FFmpeg.getInstance(this);
			ffmpeg.execute(command.get(index - 1), new ConversionHandler(index, command, nameOutput));
		} catch (Exception e) { e.toString();
		}
	}
	
	/**
	 * Builds a time stamp from year down to seconds, joined by underscores, so the strings sort in
	 * time order.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String createNameTime() {
	    return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
	            .format(new Date());
	}

	/**
	 * Runs a list of commands one after another. Each onFinish either starts the next command or,
	 * after the last one, loads str_video_path into the player. The dialog is shown on each start
	 * but dismissed only at the end.
	 */
	class AudioConversionHandler extends ExecuteBinaryResponseHandler {
		private final int index;
		private final ArrayList command;
		private final String nameOutput;

		AudioConversionHandler(int index, ArrayList command, String nameOutput) {
			this.index = index;
			this.command = command;
			this.nameOutput = nameOutput;
		}

		@Override
		public void onStart() {
			PCPE_ACT_C.this.progressDialog.setMessage("Processing...");
			PCPE_ACT_C.this.progressDialog.setCancelable(false);
			PCPE_ACT_C.this.progressDialog.setCanceledOnTouchOutside(false);
			PCPE_ACT_C.this.progressDialog.show();
		}

		@Override
		public void onFinish() {
			// Example with two commands: index 1 differs from size 2, so command 1 starts; its
			// handler has index 2, which equals the size, so the video is loaded.
			if (this.index != this.command.size()) {
				PCPE_ACT_C.this.execFFmpegBinary(this.index, this.command, this.nameOutput);
			} else if (PCPE_ACT_C.this.progressDialog != null && PCPE_ACT_C.this.progressDialog.isShowing()) {
				PCPE_ACT_C.this.progressDialog.dismiss();
				PCPE_ACT_C.this.layout_video = PCPE_ACT_C.this.findViewById(R.id.photovideomaker_layout);
				PCPE_ACT_C.this.layout_video.setActivity(PCPE_ACT_C.this);
				PCPE_ACT_C.this.layout_video.setShouldAutoplay(true);
				PCPE_ACT_C.this.layout_video.setKeepScreenOn(true);
				PCPE_ACT_C.this.layout_video.reset();
				PCPE_ACT_13.videoPath = PCPE_ACT_C.this.str_video_path;
				Uri videoUri = Uri.parse(PCPE_ACT_13.videoPath);
				try {
					PCPE_ACT_C.this.layout_video.setVideoURI(videoUri);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onSuccess(String message) {
			Log.d("TAG", "SUCCESS with output" + message);
		}

		@Override
		public void onProgress(String message) {
			Log.d("TAG", "Process command : ffmpeg " + message);
			PCPE_ACT_C.this.progressDialog.setMessage("Processing\n" + message);
		}

		@Override
		public void onFailure(String message) {
			Log.d("TAG", "Fail with output " + message);
		}
	}


	/**
	 * Queries MediaStore for rows flagged as music, sorted by title. The _data column carries the
	 * file path that the list rows show and copySong later reads.
	 */
	private Cursor queryMusic(PCPE_ACT_C mainActivity) {
		String[] projection = new String[]{"title", "artist", "album", "duration", "_data", "_id"};
		return getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "is_music != 0", null, "title");
	}
	
	/**
	 * Copies the newest result into the Video folder, then deletes the files in the music,
	 * selected-image, Temp_Video and overlay folders. It finishes by scanning the saved video and
	 * opening PCPE_ACT_D.
	 */
	public class Saving_Final_Video extends AsyncTask<Void, Void, Void> {
		
		public Saving_Final_Video(int i) {
			}
		
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				// Replaces the shared dialog with an indeterminate one that stays up until
				// onPostExecute.
				progressDialog = new ProgressDialog(PCPE_ACT_C.this);
				progressDialog.setMessage("\tPlease Wait...");
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
			
			@Override
			protected Void doInBackground(Void... params){
				
				File 
					file = new File(str_video_path),
					dir = new File(Appname_Folder +"/Video");
				try {
					// The move has to run before Temp_Video is cleared, because str_video_path
					// points into that folder.
					moveFileVideo(file, dir);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// deleting music
				 File  music_delete = new File(Appname_Folder+"/music/");
				 
				 // Only files directly inside each folder are deleted; File.delete fails on a
				 // subfolder that is not empty.
				 if (music_delete.isDirectory()) {
					 
					 String[] music_delete_children_file = music_delete.list();
					 for (int i = 0; i < music_delete_children_file.length; i++) {
						 
		 						new File(music_delete,music_delete_children_file[i]).delete();
								// Scanning a deleted path lets the media store remove its entry.
								new MyMediaScannerConnectionClient(getApplicationContext(),
										new File(music_delete, music_delete_children_file[i]), null);
					 }
				 }
				
				// deleting SelectedPIC	 
				File SelectedPIC_delete = new File(Appname_Folder+"/"+ProjectState.fle_select_img+"/");
				
				if (SelectedPIC_delete.isDirectory()) {
						String[] Selected_delete_children_file = SelectedPIC_delete.list();
						for (int i = 0; i < Selected_delete_children_file.length; i++) {
		 						new File(SelectedPIC_delete, Selected_delete_children_file[i]).delete();
							
							new MyMediaScannerConnectionClient(getApplicationContext(),
									new File(SelectedPIC_delete, Selected_delete_children_file[i]), null);
						}
				}
				
				//deleting Temp_Video
				File Temp_Video_delete = new File(Appname_Folder+"/Temp_Video/");
				
				if (Temp_Video_delete.isDirectory()) {
						String[] temp_delete_children_file = Temp_Video_delete.list();
						for (int i = 0; i < temp_delete_children_file.length; i++) {
		 						new File(Temp_Video_delete, temp_delete_children_file[i]).delete();
							
							new MyMediaScannerConnectionClient(getApplicationContext(),
									new File(Temp_Video_delete, temp_delete_children_file[i]), null);
						}	 
				}
				//deleting Overlay
				File Overlay_delete = new File(ProjectState.str_path_overlay);
					
					if (Overlay_delete.isDirectory()) {
							String[] Overlay_delete_children_file = Overlay_delete.list();
							for (int i = 0; i < Overlay_delete_children_file.length; i++) {
			 						new File(Overlay_delete, Overlay_delete_children_file[i]).delete();
								
								new MyMediaScannerConnectionClient(getApplicationContext(),
										new File(Overlay_delete, Overlay_delete_children_file[i]), null);
							}
					return null;	 
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result){
				super.onPostExecute(result);
				try{
					// PCPE_ACT_13.videoPath now holds the new path in the Video folder, set by
					// moveFileVideo, so this scans the saved file and not the deleted temp one.
					new MyMediaScannerConnectionClient(getApplicationContext(), new File(PCPE_ACT_13.videoPath), null);
					PCPE_ACT_13.openedFromCreations = false;
					Intent i = new Intent(PCPE_ACT_C.this, PCPE_ACT_D.class);
					// CLEAR_TOP removes the activities above an existing PCPE_ACT_D in the task
					// instead of stacking a new copy on top of them.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					if (progressDialog != null || progressDialog.isShowing())
						progressDialog.dismiss();
					
				}catch (Exception e){
					
				}
			}
		}
	
	/**
	 * Scans one file per instance: the constructor connects to the scanner service, the scan is
	 * requested once the connection is up, and the client disconnects when the scan completes.
	 * mMimetype is never assigned, so scanFile always receives null.
	 */
	final class MyMediaScannerConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {
		
	    private MediaScannerConnection mConn;
		private String mFilename;
	    private String mMimetype;
		
	    public MyMediaScannerConnectionClient(Context ctx, File file, String mimetype) {
	    	mFilename = file.getAbsolutePath();
	        mConn = new MediaScannerConnection(ctx, this);
	        mConn.connect();
	    }
		
	    @Override
		public void onMediaScannerConnected() {
	    	// scanFile needs a live connection, so it waits for this callback and is not called in
	    	// the constructor.
	    	mConn.scanFile(mFilename, mMimetype);
	    }
		
	    @Override
		public void onScanCompleted(String path, Uri uri) {
	    	mConn.disconnect();
	    }
	}
	
	private void copyFile(File source, File dest) throws IOException {
	    FileChannel inChannel = new FileInputStream(source).getChannel();
	    FileChannel outChannel = new FileOutputStream(dest).getChannel();
	    try {
	        inChannel.transferTo(0, inChannel.size(), outChannel);
	        if(inChannel!=null){
	        	inChannel.close();
	        }
	        if(outChannel!=null){
	        	outChannel.close();
	        }
	    } catch (Throwable e) {
	    	if(inChannel!=null){
	        	inChannel.close();
	        }
	        if(outChannel!=null){
	        	outChannel.close();
	        }
	    }
	}

	/**
	 * Decodes and writes the overlay off the UI thread. A new progress dialog replaces progressDialog while
	 * it runs.
	 */
	public class OverlayImages extends AsyncTask<Void, Void, Void>{

		private int resourceId;
		public OverlayImages(int resourceId) {
			this.resourceId = resourceId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(PCPE_ACT_C.this);
			progressDialog.setMessage("\tPlease Wait...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show(); 
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Runs on a worker thread, so decoding and writing the PNG do not block the UI.
			saveImg(resourceId);

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			try{
			if (progressDialog != null || progressDialog.isShowing())
				progressDialog.dismiss();
			// Called from onPostExecute because it touches views, which must happen on the UI
			// thread.
			PhototoVideo_Theme();
			}
			catch (Exception e) {}
			
		}
	}
	
	/**
	 * Decodes the drawable and writes it as overlay.png in the overlay folder, replacing any
	 * earlier file. It records the path in PCPE_ACT_13.overlayFilePath and asks the media scanner
	 * to index it. OverlayImages calls it off the UI thread.
	 */
	private void saveImg(int resourceId)
	{
		
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resourceId);
		 
		File myDir = new File(ProjectState.str_path_overlay);
		File  overlayFile = new File(ProjectState.str_path_overlay +"/overlay.png");
					
		if(overlayFile.isFile()){
				overlayFile.delete();
		
				new MyMediaScannerConnectionClient(getApplicationContext(), overlayFile, null);
			}
		
				// mkdirs creates the overlay folder and any missing parents on the first run and
				// does nothing if they already exist.
				myDir.mkdirs();
				File file = new File(myDir, "overlay.png");
				PCPE_ACT_13.overlayFilePath = file.getPath();

				if (file.exists()){
					file.delete();
					new MyMediaScannerConnectionClient(getApplicationContext(), file, null);
					}
				
				try {
					if(!file.exists())
					{
						file.createNewFile();
					} 
					FileOutputStream ostream = new FileOutputStream(file);
					// PNG is lossless, so the quality value 100 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
					ostream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
	
		// A scan broadcast for the new file, alongside the connection-based scans used for the
		// deleted ones.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(new File(PCPE_ACT_13.overlayFilePath));
					
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
		
	}  	
	     
	/**
	 * Copies the chosen track into dir as music.<ext>. Before the copy it stores that name in
	 * ProjectState.str_file_song, which the music and speed steps use to build the song path. A
	 * later pick with the same extension overwrites the earlier copy.
	 */
	private  void copySong(File file, File dir) throws IOException {

		  if (!dir.exists()) {
			   dir.mkdirs();
		  }

		  ProjectState.str_file_song  =  file.getName();		
		  // For example, "Song.mp3" becomes "music.mp3".
		  ProjectState.str_file_song = "music." +  getFileExt(ProjectState.str_file_song);


		  File newFile = new File(dir, ProjectState.str_file_song);
		  FileChannel outputChannel = null;
		  FileChannel inputChannel = null;
		  try {
		   outputChannel = new FileOutputStream(newFile).getChannel();
		   inputChannel = new FileInputStream(file).getChannel();
		   // transferTo copies the whole input in one call, from offset 0 to the input's size.
		   inputChannel.transferTo(0, inputChannel.size(), outputChannel);
			   inputChannel.close();
			  } 
		  finally {
			  if (inputChannel != null) {
				  inputChannel.close();
			  }
		   if (outputChannel != null) {
				   outputChannel.close();
			  }

		  }   
	 }
	
/**
 * Returns the text after the last dot. With no dot, lastIndexOf gives -1 and substring(0) returns
 * the whole name, so "track" yields "track".
 */
public static String getFileExt(String fileName) {
		
		return fileName.substring((fileName.lastIndexOf(".") + 1), fileName.length());
		 
	}

	/**
	 * Copies an existing file into dir as video<currentTimeMillis>.mp4 and points
	 * PCPE_ACT_13.videoPath at it, then deletes and rescans the source. If the source is not a
	 * file, nothing is copied and videoPath keeps its old value.
	 */
	private  void moveFileVideo(File file, File dir) throws IOException {

		  if (!dir.exists()) {
			   dir.mkdirs();
		  }
		  if(file.isFile()){
			  String  videoName = "video"+System.currentTimeMillis();
			  
			  String fileextension = ".mp4";

			  File newFile = new File(dir, videoName+fileextension);
			  
			  PCPE_ACT_13.videoPath = (Appname_Folder + "/Video/" + videoName + fileextension);
			  
			  FileChannel outputChannel = null;
			  FileChannel inputChannel = null;
		
			  try {
				  outputChannel = new FileOutputStream(newFile).getChannel();
				  inputChannel = new FileInputStream(file).getChannel();
				  inputChannel.transferTo(0, inputChannel.size(), outputChannel);
				  inputChannel.close();
				  // The source is deleted only after transferTo returns; an exception thrown by
				  // the copy skips the deletion.
				  file.delete();
	
				  new MyMediaScannerConnectionClient(getApplicationContext(), file, null);
						  
			  } finally {
				  if (inputChannel != null) {
					   inputChannel.close();
				  }
				  if (outputChannel != null) {
					   outputChannel.close();
				  }
			  }
		  }
	 }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		    super.onActivityResult(requestCode, resultCode, data);
		    // Request code 1 stores the returned audio URI as the current song.
		    if(requestCode==1){
		    	
		    	    ProjectState.URI_song = data.getData();
		    }
		}
	private void initUI() {
		// Must run before any FFmpeg command, because every handler calls this dialog without a
		// null check.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(null);
	}
		   
	@Override
	public void onBackPressed(){
		// The song URI is cleared so that the next screen does not start with this session's
		// track.
		ProjectState.URI_song = null;
	
		finish();
	}
	
	@Override
	protected void onResume(){
		// Called before super.onResume, on the class itself and not on an instance.
		PCPE_ACT_A.showPlayIcon();
		super.onResume();
		
		if (mAdView != null) {
		 mAdView.resume();
		}
		
	}

	@Override
	public void onPause() {
		if (mAdView != null) {
			  mAdView.pause();
			}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (mAdView != null) {
			  mAdView.destroy();
			}
		super.onDestroy();
	}
	
	private void showUnsupportedExceptionDialog() {
		   new AlertDialog.Builder(this)
		   .setIcon(android.R.drawable.ic_dialog_alert)
		   .setTitle(getString(R.string.device_not_supported))
		   .setMessage(getString(R.string.device_not_supported_message))
		   .setCancelable(false)
		   .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		       @Override
		       public void onClick(DialogInterface dialog, int which) {
		    	   PCPE_ACT_C.this.finish();
		       }
		   })
		   .create()
		   .show();
		}
	
	/**
	 * Full-screen dialog asking for a permission: "later" only closes it, while the other button
	 * opens this app's system settings page and shows a toast.
	 */
	private void permission_Dialog() {

	        final Dialog permission_Dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	        permission_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			permission_Dialog.setContentView(R.layout.pcpe_file_asdr);
			permission_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			permission_Dialog.setCanceledOnTouchOutside(false);
			
			Button
			btn_later = permission_Dialog.findViewById(R.id.btn_per_later),
			btn_letdothis = permission_Dialog.findViewById(R.id.btn_per_letdothis);
			
			btn_later.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					permission_Dialog.dismiss();
				}
			});
			
			btn_letdothis.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					permission_Dialog.dismiss();
					
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.fromParts("package", PCPE_ACT_C.this.getPackageName(), null);
					intent.setData(uri);
					PCPE_ACT_C.this.startActivity(intent);
					
					Toast.makeText(getApplicationContext(), "Please Give Permission First !!!", Toast.LENGTH_SHORT).show();
					
				}
			});
        permission_Dialog.show();
}
	
	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked; if it was denied, the settings dialog opens.
		if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
		       permission_Dialog();
		}
	}
	
	/**
	 * Returns true only on Android M or later when the app may change system settings. If it may
	 * not, the system write-settings screen for this package is opened and false is returned;
	 * below M it returns false without checking.
	 */
	@SuppressLint("NewApi")
	public static boolean isWriteSettingsGranted(Activity hostActivity) {
		boolean writeGranted = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.System.canWrite(hostActivity)) {

				writeGranted = true;
			} else {
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:" + hostActivity.getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				hostActivity.startActivity(intent);
			}
		}
		return writeGranted;
	}
	
}
