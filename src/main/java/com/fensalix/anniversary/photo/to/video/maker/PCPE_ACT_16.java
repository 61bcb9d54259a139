/*
 * Serves as the app's start screen: it asks for storage permissions, logs the FFmpeg version when
 * the device supports FFmpeg, and records the screen size in PCPE_ACT_13.width and height for
 * later layout. When online, it runs AppListTask off the UI thread to fill the parallel static
 * lists AdnetworkA.pcpeappurl and pcpeappicon, then showAppGrid binds an AppIconAdapter so each
 * grid cell shows icon i and opens url i. The image options must exist before the task starts,
 * because the adapter passes them to the image loader. The buttons reset the ProjectState static
 * fields before starting the photo flow, or open creations, share, rating and more-apps screens.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velsavel.adsnetwork.AdnetworkA;
import com.velsavel.adsnetwork.AdnetworkE;
import com.velsavel.adsnetwork.AdnetworkG;

import java.io.File;
import java.util.ArrayList;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi") 
public class PCPE_ACT_16 extends Activity {
	GridView appsGrid;
	ImageView img_f, img_g, img_h, img_i, imageK;
	AppIconAdapter adapter;
	AdView mAdView;
	TextView adsBy;
	DisplayImageOptions image_display_option;
	ImageView startImage, moreAppsImage, rateImage, creationImage, shareImage;
	private String shareText;
	/**
	 * Built once at field initialisation from the external storage root plus
	 * ProjectState.fld_name; the start button clears one subfolder beneath it.
	 */
	private String Appname_Folder = Environment.getExternalStorageDirectory()
			.getPath() + "/" + ProjectState.fld_name;
	String str_appicon, str_applink;

	@SuppressLint("NewApi") 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the platform refuses to change window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pcpe_file_asdc);

		// Request code 1 is shared with checkWritePermission(). Refusals are handled in
		// onRequestPermissionsResult.
		ActivityCompat.requestPermissions(
				PCPE_ACT_16.this,
				new String[] {
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
		
		// versionFFmpeg only runs the bundled binary when this check passes; otherwise the only
		// result is a debug log line.
		FFmpeg ffmpeg = FFmpeg.getInstance(this);
		if (ffmpeg.isSupported()) {
			versionFFmpeg();
		} else {
			Log.d("FFMPEG", "ffmpeg not supported!");
		}
		
		// The share text holds three parts: the app name, a store details link for this package,
		// and a sentence that repeats the name.
		shareText = getResources().getString(R.string.app_name)+ "\n"+ "https://play.google.com/store/apps/details?id="+ getPackageName() + "\n"+getResources().getString(R.string.app_name)+ " is one of the best And beautiful video maker to your multiple photo.";
		
		ProjectState.savedFramePaths = new ArrayList<String>();
		Display d = getWindowManager().getDefaultDisplay();
		Point s = new Point();
		d.getSize(s);

		// The screen size in pixels goes into static fields that the adapter reads later to size
		// icons. For example, a width of 1080 gives icons 327 px square.
		PCPE_ACT_13.width = s.x;
		PCPE_ACT_13.height = s.y;
		adsBy = findViewById(R.id.AdsBy);
		try {
			if (AdNetworkConfig.isInternetConnected(getApplicationContext())) {
				appsGrid = findViewById(R.id.grid_mainact);
				appsGrid.setVisibility(View.VISIBLE);
				adsBy.setVisibility(View.VISIBLE);
				// Lifts every StrictMode thread restriction for the current thread, which is the
				// UI thread here.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			    StrictMode.setThreadPolicy(policy);
				// The loader shows placeholders while an icon loads, for an empty URI and on
				// failure, and it caches icons in memory and on disk. RGB_565 uses 2 bytes per
				// pixel instead of 4, with no alpha.
				image_display_option = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.ic_7)
						.showImageForEmptyUri(R.drawable.ic_3)
						.showImageOnFail(R.drawable.ic_4).cacheInMemory(true)
						.cacheOnDisk(true).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();

				// The app list is fetched off the UI thread. The grid is filled in onPostExecute
				// through showAppGrid().
				AppListTask task = new AppListTask();
				task.execute();
			} else {
				// When offline, the grid and its label are hidden and the task is never started,
				// so the static app lists keep whatever they held before.
				appsGrid = findViewById(R.id.grid_mainact);
				appsGrid.setVisibility(View.GONE);
				adsBy.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),
						"Please Cheack Your Internet Connection !!!",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}

		startImage = findViewById(R.id.img_doing_start);
		moreAppsImage = findViewById(R.id.img_more_apps_slash);
		rateImage = findViewById(R.id.img_rate_me);
		creationImage = findViewById(R.id.pcpe_creation);
		shareImage = findViewById(R.id.img_share_apps);

		startImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// checkWritePermission re-requests the permission and returns false when it is
				// missing, so nothing else happens until the user taps again after granting.
				if (checkWritePermission()) {
					File selectedDir = new File(Appname_Folder + "/"
							+ ProjectState.fle_select_img + "/");

					// Each entry directly inside the selected-images folder is deleted, so the new
					// project starts with no leftover picks.
					if (selectedDir.isDirectory()) {
						String[] children = selectedDir.list();
						for (int i = 0; i < children.length; i++) {
							new File(selectedDir, children[i]).delete();

						}
					}
					// Resets the shared project state so the next screen starts from zero frames,
					// with firstSave set and the picked paths cleared.
					ProjectState.savedFrameCount = 0;
					ProjectState.firstSave = true;
					ProjectState.pickedPhotoPaths = null;
					ProjectState.Array_abc = null;
					ProjectState.savedFramePaths = new ArrayList<String>();
					Intent intent = new Intent(PCPE_ACT_16.this,
							PCPE_ACT_25.class);
					startActivity(intent);
				}

			}
		});

		creationImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (checkWritePermission()) {
					Intent intent = new Intent(PCPE_ACT_16.this,
							PCPE_ACT_E.class);
					startActivity(intent);
					// Finishing removes this screen from the back stack once the creations screen
					// opens.
					finish();
				}

			}
		});

		shareImage.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				try {
					// A plain-text ACTION_SEND lets the system offer every app that accepts shared
					// text; any failure only shows a toast.
					Intent s = new Intent(android.content.Intent.ACTION_SEND);
					s.setType("text/plain");
					s.putExtra(Intent.EXTRA_TEXT, shareText);
					startActivity(s);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Sorry",
							Toast.LENGTH_SHORT).show();

				}
			}
		});

		rateImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A market: URI can only be opened by an installed store app; when none exists,
				// startActivity throws ActivityNotFoundException and a toast is shown.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(myAppLinkToMarket);

				} catch (ActivityNotFoundException e) {
					Toast.makeText(
							PCPE_ACT_16.this,
							"You don't have Google Play installed",
							Toast.LENGTH_LONG).show();

				}
			}
		});

		moreAppsImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The confirmation dialog is only built when a connection exists, since its Yes
				// button opens AdNetworkConfig.More_Apps.
				if (AdNetworkConfig
						.isInternetConnected(getApplicationContext())) {
					final Dialog moreAppsDialog = new Dialog(
							PCPE_ACT_16.this,
							android.R.style.Theme_Black_NoTitleBar_Fullscreen);
					// The no-title feature must be requested before setContentView.
					moreAppsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					moreAppsDialog.setContentView(R.layout.pcpe_file_plc_11);
					// Fully transparent, so only the layout's own background shows.
					moreAppsDialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					// Outside touches do not dismiss the dialog, while the back key still cancels
					// it because a Dialog is cancelable by default.
					moreAppsDialog.setCanceledOnTouchOutside(false);

					Button btn_later = moreAppsDialog
							.findViewById(R.id.pcpe_permission_btn_later);
					Button btn_letdothis = moreAppsDialog
							.findViewById(R.id.pcpe_permission_btn_letdothis);
					// The layout uses permission-dialog view IDs, so its button and text labels
					// are overwritten here for the more-apps question.
					btn_letdothis.setText("Yes");
					btn_later.setText("No");

					TextView pcpe_permission_top_text = moreAppsDialog
							.findViewById(R.id.pcpe_permission_top_text);
					TextView pcpe_permission_msg = moreAppsDialog
							.findViewById(R.id.pcpe_permission_msg);
					pcpe_permission_top_text.setText("More App");
					pcpe_permission_msg
							.setText("Are you sure want to go Google Play Store?");
					btn_letdothis.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							try {
								// The dialog is dismissed first, so it is already closed if
								// startActivity then throws and the exception is swallowed.
								moreAppsDialog.dismiss();
								Intent more = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(AdNetworkConfig.More_Apps));
								startActivity(more);
							} catch (Exception e) {
							}
						}
					});
					btn_later.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							moreAppsDialog.dismiss();

						}
					});

					moreAppsDialog.show();
				} else {
					Toast.makeText(
							PCPE_ACT_16.this,
							"You don't have Google Play installed OR Internet connection",
							Toast.LENGTH_LONG).show();
				}

			}
		});

	}

	@SuppressWarnings("deprecation")
	private void showAppGrid() {
		try {
			// Runs from onPostExecute on the UI thread. The adapter takes the icon list as it
			// stands after the task, and any exception is caught, leaving the grid unchanged.
			appsGrid = findViewById(R.id.grid_mainact);
			// The adapter holds the icon list filled by AppListTask.
			adapter = new AppIconAdapter(AdnetworkA.pcpeappicon);
			appsGrid.setAdapter(adapter);
		} catch (Exception e) {
		}
	}

	@SuppressLint("InlinedApi") 
	public void onBackPressed() {

		try {
			// When online, back leaves through AdnetworkE and this activity finishes. When
			// offline, a confirmation dialog decides instead.
			if (AdNetworkConfig
					.isInternetConnected(getApplicationContext())) {
				Intent start = new Intent(this, AdnetworkE.class);
				start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(start);
				finish();
			} else {
				// Yes finishes this activity and No only cancels the dialog; setCancelable(true)
				// also lets the back key close it.
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setMessage("Are you sure want to Exit ?");
				alertBuilder.setCancelable(true);
				alertBuilder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							@SuppressLint("InlinedApi") @Override
							public void onClick(DialogInterface dialog, int id) {
								try {
									finish();
								} catch (Exception e) {
								}
							}
						});

				alertBuilder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {

								dialog.cancel();

							}
						});
				AlertDialog alert = alertBuilder.create();
				alert.show();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * doInBackground runs on a worker thread and only fills the static lists. onPostExecute runs
	 * on the UI thread, which is the only place the grid may be touched.
	 */
	public class AppListTask extends AsyncTask<String, String, String> {

		final String TAG = "AsyncTaskParseJson.java";
		JSONArray jArray = null;

		protected void onPreExecute() {

		};

		protected String doInBackground(String... params) {

			try {
				AdnetworkG jp = new AdnetworkG();
				// A null result leaves both lists empty, so the grid shows no cells.
				JSONObject json = jp.jsonpar_from(AdNetworkConfig.adnetwork + "start.html");

				// Both lists are replaced before parsing, so entries from an earlier run never mix
				// with new ones.
				AdnetworkA.pcpeappurl = new ArrayList<String>();
				AdnetworkA.pcpeappicon = new ArrayList<String>();

				if (json != null) {
					jArray = json.getJSONArray("Applications");
					try {
						// If shuffling throws, the assignment never happens and the array keeps
						// its fetched order.
						jArray = AdNetworkConfig.shuffleJsonArray(jArray);
					} catch (Exception e) {
					}
					// Each entry appends exactly one url and one icon, so index i means the same
					// app in both lists; the adapter and click handler rely on that.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject c = jArray.getJSONObject(i);
						// An entry pointing at the configured same URL is replaced by the configured link and icon
						if (AdNetworkConfig.sameurl.equalsIgnoreCase(c
								.getString("ap_link"))) {
							AdnetworkA.pcpeappurl.add(AdNetworkConfig.link);
							AdnetworkA.pcpeappicon.add(AdNetworkConfig.Appicon);

						} else {
							// A missing ap_link or ap_icon key throws JSONException, which ends
							// the loop. The lists then keep only the entries added before it, and
							// the pair stays matched unless only ap_icon was missing.
							AdnetworkA.pcpeappurl.add(c.getString("ap_link"));
							AdnetworkA.pcpeappicon.add(c.getString("ap_icon"));
						}

					}
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Called on the UI thread after doInBackground returns, even when parsing stopped early.
		 */
		protected void onPostExecute(String strFromDoInBg) {

			try {
				showAppGrid();
			} catch (Exception e) {
			}

		}

	}

	/**
	 * The grid's cell count comes from the list passed in, while each cell reads its icon and url
	 * from the static AdnetworkA lists by position.
	 */
	public class AppIconAdapter extends BaseAdapter {
		private ArrayList<String> cList;

		public AppIconAdapter(ArrayList<String> c) {
			cList = c;
		}

		public int getCount() {
			return cList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(final int position, View convertview, ViewGroup parent) {
			// A new cell is inflated on every call, so the passed convertview is replaced each
			// time.
			View v = convertview;

			try {
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = li.inflate(R.layout.pcpe_file_a, null);

				final ImageView iconImage = v
						.findViewById(R.id.img_appicon);
				// The square side is the screen width divided by 3.3 and truncated. A width of 720
				// gives 218 px.
				iconImage.getLayoutParams().width = (int) (PCPE_ACT_13.width / 3.3);
				iconImage.getLayoutParams().height = (int) (PCPE_ACT_13.width / 3.3);
				final ProgressBar progressBar = v
						.findViewById(R.id.progressbar_ad);

				// The progress bar shows when loading starts and hides on success or failure, so
				// it never stays over a finished icon.
				ImageLoader.getInstance().displayImage(
						AdnetworkA.pcpeappicon.get(position),
						iconImage,
						image_display_option,
						new SimpleImageLoadingListener() {
							public void onLoadingStarted(String imageUri,
									View view) {
								progressBar.setProgress(0);
								progressBar.setVisibility(View.VISIBLE);
							};

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								progressBar.setVisibility(View.GONE);
							}

							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								progressBar.setVisibility(View.GONE);

							};
						}, new ImageLoadingProgressListener() {

							@Override
							public void onProgressUpdate(String imageUri,
									View view, int current, int total) {

								// Converts bytes read into a percentage. For example, 512 of 2048
								// gives 25.
								progressBar.setProgress(Math
										.round(100.0f * current / total));

							}
						});
				// The cell keeps its position as its tag, so the click handler reads the index
				// from the clicked view.
				v.setTag(position);
				v.setOnClickListener(new OnClickListener() {

					@SuppressLint("InlinedApi") @Override
					public void onClick(View v) {
						try {
							// The url is taken at the same index as the icon, relying on the two
							// lists staying parallel.
							AdnetworkA.ad_pcpe_position = (Integer) v.getTag();

							AdnetworkA.string_appurl = AdnetworkA.pcpeappurl
									.get(AdnetworkA.ad_pcpe_position).toString();
							Intent s = new Intent(Intent.ACTION_VIEW,
									Uri.parse(AdnetworkA.string_appurl));
							try {
								startActivity(s);

							} catch (ActivityNotFoundException e) {
								Toast.makeText(
										PCPE_ACT_16.this,
										"You don't have Google Play installed OR Internet connection",
										Toast.LENGTH_LONG).show();

							}
						} catch (Exception e) {
						}
					}
				});

			} catch (Exception e) {
			}

			return v;

		}
	}

	 /**
	  * Later only closes the dialog. The other button opens this package's settings page, where
	  * the user can grant storage access by hand.
	  */
	 private void showPermissionDialog() {
			final Dialog permission_Dialog = new Dialog(this,
					android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			permission_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			permission_Dialog.setContentView(R.layout.pcpe_file_asdr);
			permission_Dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			permission_Dialog.setCanceledOnTouchOutside(false);

			Button btn_later = permission_Dialog
					.findViewById(R.id.btn_per_later);
			Button btn_letdothis = permission_Dialog
					.findViewById(R.id.btn_per_letdothis);

			btn_later.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					permission_Dialog.dismiss();
				}
			});

			btn_letdothis.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					permission_Dialog.dismiss();
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.fromParts("package", getPackageName(), null);
					intent.setData(uri);
					startActivity(intent);
					Toast.makeText(getApplicationContext(),
							"Please Give Permission First !!!",
							Toast.LENGTH_SHORT).show();
				}
			});

			permission_Dialog.show();
		}

		@SuppressLint("NewApi")
		public void onRequestPermissionsResult(int requestCode,
				String[] permissions, int[] grantResults) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			
			// Only the first result is checked, which is WRITE_EXTERNAL_STORAGE in both requests.
			// An empty result array, as when the request is interrupted, shows nothing.
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				showPermissionDialog();
			}
		}

		@SuppressLint("NewApi")
		public boolean checkWritePermission() {
			// Below API 23, permissions are granted at install time, so the method returns true
			// without checking.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int check = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (check != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(PCPE_ACT_16.this,
							new String[] {
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
					return false;
				}
			}
			return true;
		}
		
		private void versionFFmpeg() {
			FFmpeg ffmpeg = FFmpeg.getInstance(this);
			// Runs the binary with only the version flag; its output and progress messages are
			// just written to the debug log.
			ffmpeg.execute(new String[] { "-version" },
					new ExecuteBinaryResponseHandler() {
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
}
