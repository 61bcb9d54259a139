/*
 * Runs one step of a multi-photo editor: it shows the shared current photo, lets the user flip it,
 * run filters on it and lay picture and text stickers over it, then saves the square composition
 * as a JPEG frame. Filters flow through two loaders: set_effect_image feeds a capture of
 * photoHolder to both, onFilterClick picks an entry of PCPE_ACT_13.Array_filters, and
 * ApplyEffectTask runs it off the UI thread and shows the result. Saving goes from
 * touch_right_button to saveFirstImg once and then to saveNextImg; each save adds a path to
 * ProjectState.savedFramePaths, raises savedFrameCount and opens dialog_for_crop for the next
 * picked photo. When savedFrameCount reaches the length of pickedPhotoPaths, the activity finishes
 * and starts PCPE_ACT_22. Most progress lives in static fields of ProjectState and PCPE_ACT_13, so
 * it outlives any one instance of this activity.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velsavel.photoeffect.FilterPreviewLoader;
import com.velsavel.photoeffect.BusyDialog;
import com.velsavel.photoeffect.Effect_PCPE_7;
import com.velsavel.photosorterview.PhotoSorterView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

/**
 * Implements the filter strip's click callback, so a tap on a preview in filterStrip arrives at
 * onFilterClick with that preview's index.
 */
public class PCPE_ACT_3  extends Activity implements Effect_PCPE_7.FilterClickListener{
	/** Variable Declaration **/
	ImageView img_save;
	InputMethodManager inputManager;
	TextView txt_main_view;
	EditText edittxt;	
	ListView fontList;
	GridView grid_color;
	ImageView img_color;
	Button btn_metal,btn_font,btn_color,btn_candy,btn_shader,btn_texture;
	/**
	 * int_txt_color holds the text color picked in the custom color dialog, and fontPosition holds
	 * the last font row tapped; both are reset each time the text dialog opens.
	 */
	int int_txt_color,fontPosition,int_b,int_bg_color;
	int int_c;
	/**
	 * Index of the last swatch tapped in the color grid; each tap in setupColorGrid overwrites it.
	 */
	int colorPosition=9;
	/**
	 * Selects which texture array shaderGrid's positions refer to: 0 for Array_candy, 1 for
	 * Array_metal, 2 for Array_txt.
	 */
	int shaderKind=0;
	LinearLayout lin_shader;
	private RelativeLayout rel_txt_sticker,rel_btn;
	RelativeLayout rel_a,textBackground;
	private PhotoSorterView stickerView;
	private GestureDetector gestureDetector;
	/**
	 * previewThumbnail is the 100 by 100 source for the filter strip's previews and is recycled
	 * before each replacement; filteredBitmap holds the result of the last filter run.
	 */
	private Bitmap previewThumbnail, filteredBitmap;
	private Effect_PCPE_7 filterStrip;
	/**
	 * fullSizeLoader renders the chosen filter for display, bounded to twice the screen size in
	 * each direction; previewLoader works on the 100 by 100 thumbnail for the strip.
	 */
	private FilterPreviewLoader fullSizeLoader,previewLoader;
	private ProgressDialog progressDialog;
	/**
	 * Counter behind the MYFRAME file names; it is shared by both save methods and moved back by
	 * one when a write fails.
	 */
	private int frameNumber=0;
	private Dialog stickerDialog,cropdialog; 
	private RelativeLayout saveArea;
	private int degreerotation=0;
	private ImageView photoView,flipDownButton,img_c,img_d;
	private View editPanel,viewer_b,viewer_c,viewer_e,viewer_d,flipPanel,seekbarPanel;
	private RelativeLayout photoHolder;
	private ImageView img_edit,flipAcrossButton;
	Bitmap textBitmap;
	/**
	 * Set by onFilterClick and read by ApplyEffectTask on its background thread.
	 */
	private PCPE_ACT_13.FilterType chosenFilter;
	private BusyDialog busyDialog;
	private Point screenSize;	
	private TextView progressText;
	GridView shaderGrid;	
	DrawableGridAdapter shaderAdapter;
	int textStyle,shaderPosition;
	/**
	 * Starting color of the background picker; the picker's result goes straight to textBackground
	 * and is not written back here, so each opening starts from yellow.
	 */
	int bgPickerColor= Color.YELLOW;
	private AdView mAdView;
	
	@SuppressLint("ClickableViewAccessibility") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pcpe_file_s);
		
		// With a connection the banner loads a child-directed ad request; without one it is
		// collapsed to zero height so it takes no room in the layout.
		if (AdNetworkConfig.isInternetConnected(getApplicationContext())==true) {
			mAdView = findViewById(R.id.mainLayout1);		
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").tagForChildDirectedTreatment(true).build();
			mAdView.loadAd(adRequest);
		}else{
			mAdView = findViewById(R.id.mainLayout1);		
			mAdView.getLayoutParams().height=0;			
		}	

		// The same dialog is shown and dismissed around each filter run in ApplyEffectTask.
		busyDialog=new BusyDialog(PCPE_ACT_3.this);
		busyDialog.showMessage("Loading");
		
		saveArea = findViewById(R.id.rel_save_main);
		// The saved area is a square with the shared width on each side; dialog_for_crop sets that
		// width to the screen width, so each saved frame is square.
		saveArea.getLayoutParams().width=PCPE_ACT_13.width;
		saveArea.getLayoutParams().height=PCPE_ACT_13.width;		
		/**Layout Find**/
		rel_btn = findViewById(R.id.rel_many_btn);
		photoHolder = findViewById(R.id.last_img_save);		
		rel_txt_sticker = findViewById(R.id.rel_sticker_for_text);
		// The sticker view is built in code and made the only child of rel_txt_sticker; picture
		// stickers from onblur_method and text pictures from onframe_method are both added to it.
		stickerView = new PhotoSorterView(PCPE_ACT_3.this, null);
		rel_txt_sticker.removeAllViews();
		rel_txt_sticker.addView(stickerView);
		/**Image Set** */
		photoView=findViewById(R.id.set_image_edit);
		// Shows whatever bitmap the shared state holds when the activity starts; later crops and
		// filters replace only what photoView shows, and a crop also replaces the shared bitmap.
		photoView.setImageBitmap(ProjectState.currentPhotoBitmap);
		/** Include Layout **/
		seekbarPanel= findViewById(R.id.include_seekbar);
		editPanel= findViewById(R.id.include_editview);
		flipPanel= findViewById(R.id.include_back_btn);		
		/** For Edit Button ***/
		stickerView.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View v, MotionEvent event) {				
				// `gestureDetector` is assigned after this listener is set. That works because no touch
				// can arrive before `onCreate` returns.
				return gestureDetector.onTouchEvent(event);
			}
		});
		// A double tap on the sticker layer asks for confirmation before removeImage; the dialog
		// ignores touches outside, so only its yes or no button closes it.
		gestureDetector = new GestureDetector(new SimpleOnGestureListener() {
			public boolean onDoubleTap(MotionEvent e) {				
				final Dialog del_dialog = new Dialog(PCPE_ACT_3.this);
				del_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				del_dialog.setContentView(R.layout.pcpe_file_q);
				del_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				del_dialog.setCanceledOnTouchOutside(false);
				View img_yes = del_dialog.findViewById(R.id.img_yes);
				img_yes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {						
						stickerView.removeImage();
						del_dialog.dismiss();
					}
				});
				View img_no = del_dialog.findViewById(R.id.img_no);
				img_no.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						del_dialog.dismiss();
					}
				});
				del_dialog.show();				
				return true;
			}
		});		
		// Toggles the edit panel; opening it hides the main button row, shows the done row and
		// plays the round button animation.
		img_edit = findViewById(R.id.img_left_side);
		img_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editPanel.isShown()) {
					editPanel.setVisibility(View.GONE);
					findViewById(R.id.lin_done_item).setVisibility(View.GONE);
				} else {					
					rel_btn.setVisibility(View.GONE);
					findViewById(R.id.lin_done_item).setVisibility(View.VISIBLE);
					editPanel.setVisibility(View.VISIBLE);
					round_button_animation();
				}
			}
		});
		/**For Effect Apply**/
		screenSize = getScreenSize();
		filterStrip = findViewById(R.id.effect_asd);
		filterStrip.setFilterClickListener(this);
		// The full-size loader is bounded by twice the screen size; on a 1080 by 1920 screen that
		// is 2160 by 3840.
		fullSizeLoader = new FilterPreviewLoader(getApplicationContext(), 0, screenSize.x * 2, screenSize.y * 2);
		previewLoader = new FilterPreviewLoader(getApplicationContext(), 0, 100, 100);
		// Feeds the filter strip a capture of the photo as laid out now, so previews match what
		// the user sees.
		set_effect_image(bitmapsofviews(photoHolder));		
		/**For Text Set**/
		progressText = findViewById(R.id.txt_fastly_addding);
		// Shows progress as saved count over picked count, for example 0/5 before any save.
		progressText.setText(ProjectState.savedFrameCount+"/"+ProjectState.pickedPhotoPaths.length);		
	}		
	/**
	 * Closes the flip panel and captures photoHolder again, so later filters start from the
	 * flipped image rather than from the one captured before flipping.
	 */
	public void done_backgtound(View v) {
		degreerotation = 0;
		set_effect_image(bitmapsofviews(photoHolder));
		findViewById(R.id.include_back_btn).setVisibility(View.GONE);
		editPanel.setVisibility(View.VISIBLE);		
		findViewById(R.id.lin_done_item).setVisibility(View.VISIBLE);
		animation_button_done(editPanel, findViewById(R.id.include_back_btn));
	}	
	/**
	 * Shows a fullscreen help dialog that the close button, the back key or a touch outside
	 * dismisses.
	 */
	public void back_mtd(View v) {		
		final Dialog helpDialog = new Dialog(PCPE_ACT_3.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		helpDialog.setContentView(R.layout.pcpe_file_k);
		helpDialog.setCancelable(true);
		helpDialog.setCanceledOnTouchOutside(true);
		ImageView closeButton = helpDialog.findViewById(R.id.img_close);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				helpDialog.dismiss();
			}
		});		
		helpDialog.show();
	}
	/*********************************/
	public void onblur_method(View v){
		// Builds a sticker picker; the grid and the click handler both index
		// PCPE_ACT_13.Array_stickers, so a tapped position decodes that same resource and adds it
		// to stickerView before the dialog closes.
		stickerDialog = new Dialog(PCPE_ACT_3.this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.pcpe_file_m);
        GridView stickerGrid = stickerDialog.findViewById(R.id.grid_first);
        stickerGrid.setAdapter(new DrawableGridAdapter(getApplicationContext(),PCPE_ACT_13.Array_stickers));
        View btn_cancel = stickerDialog.findViewById(R.id.btn_grid_close);
        btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				PCPE_ACT_3.this.stickerDialog.cancel();
			}
		});
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				BitmapDrawable stickerDrawable = new BitmapDrawable(PCPE_ACT_3.this.getResources(),BitmapFactory.decodeResource(PCPE_ACT_3.this.getResources(),PCPE_ACT_13.Array_stickers[position]));
				stickerView.addImage(PCPE_ACT_3.this.getApplicationContext(), stickerDrawable);
				PCPE_ACT_3.this.stickerDialog.cancel();				
			}
		});
        stickerDialog.show();
	}
	/*********************************/
	public void onframe_method(View v){
		// Opens the text editor dialog; font, color and style state are reset on each opening,
		// while the shader kind keeps its value from the previous dialog.
		final Dialog textDialog = new Dialog(PCPE_ACT_3.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);		
		textDialog.setContentView(R.layout.pcpe_file_p);
		textDialog.setCancelable(true);
		textDialog.setTitle(" Edit Your Name : ");
		fontPosition=0;
		int_txt_color=Color.WHITE;
		textStyle=0;
		try {
			// Clears focus on the preview from the previous dialog; on the first opening the field
			// is still null and the try absorbs the exception.
			txt_main_view.clearFocus();
		} catch (Exception e) {}
		inputManager = (InputMethodManager) getBaseContext().getSystemService(
				INPUT_METHOD_SERVICE);
		/** Layout Find **/
		textBackground = textDialog.findViewById(R.id.rel_img_edit);
		fontList = textDialog.findViewById(R.id.list_fonts);
		lin_shader = textDialog.findViewById(R.id.lin_shader);
		edittxt = textDialog.findViewById(R.id.edit_txt_diaview);
		txt_main_view = textDialog
				.findViewById(R.id.txt_main_txtdia);
		grid_color = textDialog.findViewById(R.id.grid_color);
		/** Button Set **/
		btn_font = textDialog.findViewById(R.id.btn_font);
		btn_shader = textDialog.findViewById(R.id.btn_shade);
		btn_candy = textDialog.findViewById(R.id.btn_candy);
		btn_metal = textDialog.findViewById(R.id.btn_metal);
		btn_texture = textDialog.findViewById(R.id.btn_texture);
		btn_color = textDialog.findViewById(R.id.btn_color);
		/** Image Set **/
		img_save = textDialog.findViewById(R.id.img_done_txtdia);
		// Opens a color picker whose result becomes the background of the text preview area only,
		// not the text.
		View bgColorButton = textDialog.findViewById(R.id.img_color_bg_top);
		bgColorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(PCPE_ACT_3.this,
						bgPickerColor, true, new OnAmbilWarnaListener() {
							@Override
							public void onOk(AmbilWarnaDialog dialog, int color) {								
								textBackground.setBackgroundColor(color);							
							}

							@Override
							public void onCancel(AmbilWarnaDialog dialog) {								
							}
						});
				dialog.show();
			}
		});
		shaderGrid = textDialog.findViewById(R.id.grid_shader_main);
		// Mirrors the typed text into the preview and shrinks it as it grows: up to 20 characters
		// size 30, 21 to 499 size 20, 500 to 1000 size 10, 1001 and above size 9; a 25-character
		// name gets size 20.
		edittxt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (s.toString().length() <= 20) {
					txt_main_view.setTextSize(30);
				} else if (s.toString().length() < 500) {
					txt_main_view.setTextSize(20);
				} else if ((s.toString().length() >= 500)
						&& (s.toString().length() <= 1000)) {
					txt_main_view.setTextSize(10);
				} else if (s.toString().length() >= 1001) {
					txt_main_view.setTextSize(9);
				}
				txt_main_view.setText(edittxt.getText().toString());
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		// The keyboard is hidden whenever the input loses focus, which includes the clearFocus
		// call in the shader grid's click handler.
		edittxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					inputManager.hideSoftInputFromWindow(v.getWindowToken(),
							0);
				}
			}
		});		
		// Each row from 0 to 17 loads one font file from the app's assets; a row past 17 only
		// updates fontPosition and leaves the typeface as it was.
		fontList.setAdapter(new FontAdapter(PCPE_ACT_3.this,PCPE_ACT_13.Array_font_style));
		fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				fontPosition=position;
				if (position == 0) {
					Typeface font = Typeface.createFromAsset(getAssets(), "font_1.otf");
					txt_main_view.setTypeface(font);
				} else if (position == 1) {
					Typeface font = Typeface.createFromAsset(getAssets(), "font_2.ttf");
					txt_main_view.setTypeface(font);
				} else if (position == 2) {
					Typeface font = Typeface.createFromAsset(getAssets(), "font_3.ttf");
					txt_main_view.setTypeface(font);
				} else if (position == 3) {
					Typeface font = Typeface.createFromAsset(getAssets(), "font_4.ttf");
					txt_main_view.setTypeface(font);
				} else if (position == 4) {
					Typeface font = Typeface.createFromAsset(getAssets(), "font_5.ttf");
					txt_main_view.setTypeface(font);
				} else if (position == 5) {
					Typeface font = Typeface.createFromAsset(getAssets(), "font_6.otf");
					txt_main_view.setTypeface(font);
				} else if (position == 6) {
					Typeface font = Typeface.createFromAsset(getAssets(), "font_7.otf");
					txt_main_view.setTypeface(font);
				} else if (position == 7) {
					Typeface font = Typeface.createFromAsset(getAssets(), "font_8.otf");
					txt_main_view.setTypeface(font);
				} else if (position == 8) {
					Typeface font = Typeface.createFromAsset(getAssets(), "font_9.ttf");
					txt_main_view.setTypeface(font);
				} else if (position == 9) {
					Typeface font = Typeface.createFromAsset(getAssets(), "font_10.otf");
					txt_main_view.setTypeface(font);
				} else if (position == 10) {
					Typeface font = Typeface.createFromAsset(getAssets(), "font_11.otf");
					txt_main_view.setTypeface(font);
				} else if (position == 11) {
					Typeface font = Typeface.createFromAsset(getAssets(), "font_12.otf");
					txt_main_view.setTypeface(font);
				} else if (position == 12) {
					Typeface font = Typeface.createFromAsset(getAssets(), "font_13.ttf");
					txt_main_view.setTypeface(font);
				} else if (position == 13) {
					Typeface font = Typeface.createFromAsset(getAssets(), "font_14.ttf");
					txt_main_view.setTypeface(font);
				} else if (position == 14) {
					Typeface font = Typeface.createFromAsset(getAssets(), "font_15.ttf");
					txt_main_view.setTypeface(font);
				} else if (position == 15) {
					Typeface font = Typeface.createFromAsset(getAssets(), "font_16.ttf");
					txt_main_view.setTypeface(font);
				} else if (position == 16) {
					Typeface font = Typeface.createFromAsset(getAssets(), "font_17.otf");
					txt_main_view.setTypeface(font);
				} else if (position == 17) {
					Typeface font = Typeface.createFromAsset(getAssets(), "font_18.ttf");
					txt_main_view.setTypeface(font);
				}
			}
		});
		// Must come after the lookups above, because setupColorGrid uses grid_color and
		// txt_main_view from this dialog.
		setupColorGrid();
		// The three tab buttons each show one of the font list, shader panel and color grid, hide
		// the other two and close the keyboard.
		btn_font.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				fontList.setVisibility(View.VISIBLE);
				lin_shader.setVisibility(View.GONE);
				grid_color.setVisibility(View.GONE);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		btn_shader.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				fontList.setVisibility(View.GONE);
				lin_shader.setVisibility(View.VISIBLE);
				grid_color.setVisibility(View.GONE);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		btn_color.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				fontList.setVisibility(View.GONE);
				lin_shader.setVisibility(View.GONE);
				grid_color.setVisibility(View.VISIBLE);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		// The candy textures are listed first whenever the dialog opens.
		shaderAdapter = new DrawableGridAdapter(getApplicationContext(),PCPE_ACT_13.Array_candy);
		shaderGrid.setAdapter(shaderAdapter);
		btn_candy.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				shaderKind=0;
				shaderAdapter = new DrawableGridAdapter(getApplicationContext(),PCPE_ACT_13.Array_candy);
				shaderGrid.setAdapter(shaderAdapter);
			}
		});		
		btn_metal.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				shaderKind=1;
				shaderAdapter = new DrawableGridAdapter(getApplicationContext(),PCPE_ACT_13.Array_metal);
				shaderGrid.setAdapter(shaderAdapter);
			}
		});		
		btn_texture.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				shaderKind=2;
				shaderAdapter = new DrawableGridAdapter(getApplicationContext(),PCPE_ACT_13.Array_txt);
				shaderGrid.setAdapter(shaderAdapter);
			}
		});
		shaderGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				shaderPosition=position;
				// `shaderKind` must match the array given to the adapter currently shown, because
				// `position` indexes that array. Each button sets both together.
				if (shaderKind==0) {
					textBitmap=BitmapFactory.decodeResource(getResources(), PCPE_ACT_13.Array_candy[position]);
				}else if (shaderKind==1) {
					textBitmap=BitmapFactory.decodeResource(getResources(), PCPE_ACT_13.Array_metal[position]);
				}else if (shaderKind==2) {
					textBitmap=BitmapFactory.decodeResource(getResources(), PCPE_ACT_13.Array_txt[position]);
				}
				// Mirror tiling repeats the texture in both directions, so a texture smaller than
				// the text still covers every glyph.
				BitmapShader textureShader = new BitmapShader(textBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);				
				edittxt.clearFocus();
				txt_main_view.getPaint().setShader(textureShader);
				txt_main_view.invalidate();
				// `textStyle` records the last style: 0 none, 1 texture shader, 2 plain
				// color.
				textStyle=1;
			}
		});
		// Only non-blank text becomes a sticker; the preview's drawing cache is round-tripped
		// through PNG bytes to make a separate bitmap, so the sticker does not depend on the
		// cache, which is turned off right after. The dialog closes whether or not a sticker was
		// added.
		img_save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if ((txt_main_view.getText() != null)
						&& (txt_main_view.getText().toString().trim()
								.length() > 0)) {
					
					txt_main_view.buildDrawingCache();
					
					Bitmap  cacheBitmap= txt_main_view.getDrawingCache();
					
					   ByteArrayOutputStream pngBytes = new ByteArrayOutputStream();
					   cacheBitmap.compress(Bitmap.CompressFormat.PNG, 100, pngBytes);
					   textBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(pngBytes.toByteArray()));
					   
				    BitmapDrawable textSticker = new BitmapDrawable(getResources(), textBitmap);
		            stickerView.addImage(getApplicationContext(), textSticker);

					txt_main_view.setDrawingCacheEnabled(false);
					textBitmap=null;
				}				
				textDialog.cancel();				
			}
		});
		textDialog.show();
	}
	/**
	 * The adapter shows Array_color_swatch while clicks read Array_color at the same position, so
	 * both arrays must line up entry by entry. Swatch 8 opens a custom picker starting at green
	 * instead of using the array. Both paths clear the shader first so the plain color shows.
	 */
	protected void setupColorGrid() {
		grid_color.setAdapter(new DrawableGridAdapter(getApplicationContext(),PCPE_ACT_13.Array_color_swatch));
		grid_color.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				colorPosition=position;							
				textStyle=2;
				if (position==8) {
					AmbilWarnaDialog dialog = new AmbilWarnaDialog(PCPE_ACT_3.this, Color.GREEN,true, 
							new OnAmbilWarnaListener() {							
						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {	
							int_txt_color=-1;
							txt_main_view.getPaint().setShader(null);
							txt_main_view.setTextColor(color);
							int_txt_color=color;									
						}
						@Override
						public void onCancel(AmbilWarnaDialog dialog) {	
						}
					});
					dialog.show();
				}else{
					txt_main_view.getPaint().setShader(null);
					txt_main_view.setTextColor(PCPE_ACT_13.Array_color[position]);
				}
			}
		});
	}	
	/**  Background **/
	public void onbg_method(View v){
		// Swaps the edit panel for the flip panel and keeps a capture of the current photo in the
		// shared bitmap_temp field before any flip is applied.
		rel_btn.setVisibility(View.GONE);
		editPanel.setVisibility(View.GONE);
		findViewById(R.id.lin_done_item).setVisibility(View.GONE);
		flipPanel.setVisibility(View.VISIBLE);
		flipAcrossButton=flipPanel.findViewById(R.id.img_h_v);
		flipDownButton=flipPanel.findViewById(R.id.img_t_b);
		PCPE_ACT_13.bitmap_temp=bitmapsofviews(photoHolder);
		flipAcrossButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Each tap flips a fresh capture of `photoHolder`, so flips add up: two taps
				// on the same button bring back the first image.
				photoView.setImageBitmap(flip(bitmapsofviews(photoHolder), 1));
				// Recaptures after the flip so the filter loaders work on the flipped image.
				set_effect_image(bitmapsofviews(photoHolder));
			}
		});
		flipDownButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				photoView.setImageBitmap(flip(bitmapsofviews(photoHolder), 2));
				set_effect_image(bitmapsofviews(photoHolder));				
			}
		});		
		animateIn(findViewById(R.id.include_back_btn));
	}	
	/**
	 * Mirrors a bitmap with a scale of minus one on one axis: type 1 flips left to right, type 2
	 * top to bottom. Any other type returns the same src object without copying. Size is kept, so
	 * a 200 by 100 bitmap stays 200 by 100.
	 */
	public static Bitmap flip(Bitmap src, int type) {
		// create new matrix for transformation
		Matrix matrix = new Matrix();
		// if horizontal
		if (type == 1) {
			// x = x * -1
			matrix.preScale(-1, 1);
		}
		// if vertical
		else if (type == 2) {
			// y = y * -1
			matrix.preScale(1, -1);
		}
		// if unknown type
		else {
			return src;
		}
		// return transformed image
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}
	/**
	 * Returns a rotated copy whose size is the bounding box of the turned image; 90 degrees turns
	 * a 200 by 100 bitmap into 100 by 200.
	 */
	public Bitmap rotate(Bitmap mBitmap, float degrees) {
		Matrix mat = new Matrix();
		mat.postRotate(degrees);
		return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mat, true);
	}
	/********************************/
	public void touch_right_button(View view) {		
		
		// With three picked photos: the first tap saves frame 1 and opens photo 1 for cropping,
		// the second saves frame 2 and opens photo 2, and the third saves frame 3, reaches 3 of 3
		// and moves on. A tap when all frames are already saved moves on without saving. Any
		// exception is printed and the tap ends.
		try {
			
			// On the first save the flag is cleared and `saveFirstImg` runs. Every later tap goes to
			// the counter check below instead.
			if (ProjectState.firstSave) {
				ProjectState.firstSave=false;
				saveFirstImg();
			}else{
				if (ProjectState.savedFrameCount==ProjectState.pickedPhotoPaths.length) {	
					Intent i = new Intent(PCPE_ACT_3.this, PCPE_ACT_22.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(i);
				}else{
					saveNextImg();
				}
			}
		} catch (Exception e) {e.printStackTrace();	}
	}	
	/**
	 * Opens a fullscreen crop editor for picked photo position; saving the crop replaces both the
	 * shared current bitmap and what photoView shows.
	 */
	@SuppressLint("NewApi") public void dialog_for_crop(int position) {
		cropdialog = new Dialog(PCPE_ACT_3.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);				
		cropdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		cropdialog.setContentView(R.layout.pcpe_file_j);
		final RelativeLayout cropArea = cropdialog.findViewById(R.id.rel_img_edit);
		final PCPE_ACT_ERFD cropView = cropdialog.findViewById(R.id.photovideo_touch);
		// Refreshes the shared width and height from the display, which saveArea and this crop
		// area both read.
		Display d =this.getWindowManager().getDefaultDisplay();
	    Point s = new Point();
	    d.getSize(s);
		PCPE_ACT_13.width = s.x;
		PCPE_ACT_13.height = s.y;
		// The crop area is a square with the screen width on each side. That matches
		// `saveArea`, so a crop fills the saved frame.
		cropArea.getLayoutParams().width=PCPE_ACT_13.width;
		cropArea.getLayoutParams().height=PCPE_ACT_13.width;
		// The crop dialog works on entry `position` of `ProjectState.pickedPhotoPaths`, so `position`
		// must be below that array's length. The chosen index is stored in `currentPhotoIndex`, and the
		// decoded bitmap goes into the shared `currentPhotoBitmap`.
		ProjectState.currentPhotoPath = ProjectState.pickedPhotoPaths[position];
		ProjectState.currentPhotoIndex=position;
		// If the file cannot be decoded this is null. The view then shows nothing, and the rotate
		// handler's exception is swallowed, so a tap does nothing. A large photo is sampled down
		// to about twice the square's side, so a camera photo and its turned copies fit in memory.
		ProjectState.currentPhotoBitmap = SlideImageLoader.decodeSampledBitmap(ProjectState.currentPhotoPath, 2 * PCPE_ACT_13.width, 2 * PCPE_ACT_13.width);
		cropView.setImageBitmap(ProjectState.currentPhotoBitmap);
		// The move callback is required by the view but nothing here reacts to it.
		cropView.setOnTouchImageViewListener(new PCPE_ACT_ERFD.OnTouchImageViewListener() {
			@Override
			public void onMove() {			
			}
		});		
		Button saveButton = cropdialog.findViewById(R.id.btn_save);
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The crop is whatever is visible inside `cropArea`, captured at its on-screen size.
				// The dialog stays open if no bitmap comes back.
				Bitmap cropped=load_from_view(cropArea);
			    	if (cropped!=null) {
			    		ProjectState.currentPhotoBitmap = cropped; 
			    		photoView.setImageBitmap(ProjectState.currentPhotoBitmap);
			    		cropdialog.dismiss();
					}				
			}
		});
		// Each tap turns the shared bitmap a further 90 degrees and swaps its sides, so a 4000 by
		// 3000 photo becomes 3000 by 4000; four taps bring back the first orientation.
		Button rotateButton = cropdialog.findViewById(R.id.btn_rotation);
		rotateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					ProjectState.currentPhotoBitmap = Bitmap.createBitmap(
							ProjectState.currentPhotoBitmap, 0, 0,
							ProjectState.currentPhotoBitmap.getWidth(), ProjectState.currentPhotoBitmap.getHeight(),
							matrix, true);
					cropView.setImageBitmap(ProjectState.currentPhotoBitmap);
				} catch (Exception e) {
				}
			}
		});
		cropdialog.show();
	}
	/**
	 * Draws a view into a new ARGB_8888 bitmap so transparent areas stay transparent. A view not
	 * yet measured is measured and laid out at the origin first; otherwise it is captured at its
	 * current size and position.
	 */
	public static Bitmap load_from_view(View v) {
		Bitmap b;
		if (v.getMeasuredHeight() <= 0) {
	        v.measure(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	        b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
	        Canvas c = new Canvas(b);
	        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	        v.draw(c);
	    } else {
	        b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas c = new Canvas(b);
	        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	        v.draw(c);
	    }
	    return b;
	}	
	/**
	 * Saves the square composition as the next numbered frame and either opens the next photo for
	 * cropping or, after the last one, moves on.
	 */
	private void saveNextImg() {		
		Bitmap bitmap = bitmapsofviews(saveArea);
		File myDir = new File(ProjectState.selectedImagesDir);
		myDir.mkdirs();
		// `frameNumber` starts at 0 for each activity instance, so the first save is `MYFRAME1.jpg`,
		// then `MYFRAME2.jpg`. A new instance starts again at 1, and the delete below replaces any
		// file already there with that name.
		frameNumber++;
		String imgName = "MYFRAME" + frameNumber + ".jpg";
		File file = new File(myDir, imgName);
		PCPE_ACT_13.savedFramePath = file.getPath();
		// Deleting first and then creating makes sure the write starts from an empty file of that
		// name.
		if (file.exists()) {
			file.delete();
		}
		try {
			if (!file.exists()){
				file.createNewFile();
			};		
			// JPEG at quality 100; the try-with-resources block closes the stream even when
			// compress throws.
			try (FileOutputStream ostream = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Nothing is queued and the number is taken again, so a later tap saves this photo.
			frameNumber--;
			return;
		}
		// Only reached after a successful write, so the path list and the counter grow together.
		ProjectState.savedFramePaths.add(PCPE_ACT_13.savedFramePath);	
		ProjectState.savedFrameCount=ProjectState.savedFrameCount+1;
		progressText.setText(ProjectState.savedFrameCount+"/"+ProjectState.pickedPhotoPaths.length);

		// The counter was raised above, so in the else branch it already points at the next
		// unsaved photo; after the third of five frames it is 3, and photo 3 opens. Either branch
		// asks the media scanner to index the file just written.
		if (ProjectState.savedFrameCount==ProjectState.pickedPhotoPaths.length) {
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(PCPE_ACT_13.savedFramePath);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);
			Intent i = new Intent(PCPE_ACT_3.this, PCPE_ACT_22.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(i);
		}else{				
			dialog_for_crop(ProjectState.savedFrameCount);			
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(PCPE_ACT_13.savedFramePath);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);
		}
	}
	/**
	 * Same save steps as saveNextImg, but it always opens photo 1 next and never checks for the
	 * last frame, so it only suits the first of several photos.
	 */
	private void saveFirstImg() {
		Bitmap bitmap = bitmapsofviews(saveArea);
		File myDir = new File(ProjectState.selectedImagesDir);
		myDir.mkdirs();
		frameNumber++;
		String imgName = "MYFRAME" + frameNumber + ".jpg";
		File file = new File(myDir, imgName);
		PCPE_ACT_13.savedFramePath = file.getPath();
		if (file.exists()) {
			file.delete();
		}
		try {
			if (!file.exists()){
				file.createNewFile();
			};		
			try (FileOutputStream ostream = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
			}
		} catch (Exception e) {
			e.printStackTrace();
			frameNumber--;
			return;
		}
		ProjectState.savedFramePaths.add(PCPE_ACT_13.savedFramePath);	
		// This opens the second source image for cropping before the counter goes up, which
		// assumes `pickedPhotoPaths` holds at least two paths.
		dialog_for_crop(1);
		ProjectState.savedFrameCount=ProjectState.savedFrameCount+1;
		progressText.setText(ProjectState.savedFrameCount+"/"+ProjectState.pickedPhotoPaths.length);
		/****************************************************/
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(PCPE_ACT_13.savedFramePath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);			
	}
	/**********************************/
	@SuppressLint("NewApi") private Point getScreenSize() {
		Display d = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		Point p = new Point();
		try {
			d.getSize(p);
		} catch (NoSuchMethodError e) {
			p.x = d.getWidth();
			p.y = d.getHeight();
		}
		return p;
	}
	/**
	 * Gives both loaders the new source, clears the preview loader, then rebuilds the strip from a
	 * 100 by 100 center-cropped thumbnail of b. Every failure is swallowed, leaving the strip as
	 * it was.
	 */
	private void set_effect_image(Bitmap b) {
		try {
			if (b != null) {
				fullSizeLoader.setSourceBitmap(b);
			}else {
				fullSizeLoader.setSourceBitmap(b);
			}
		} catch (Exception e) {} 
		try {
			fullSizeLoader.setSourceBitmap(b);
			previewLoader.clearmemory();
			ArrayList<String> effectNames = new ArrayList<String>();
			// Copies every effect name in order, so name i labels filter i in the strip.
			for (int i = 0; i <= PCPE_ACT_13.Array_effect_name.length - 1; i++) {
				effectNames.add(PCPE_ACT_13.Array_effect_name[i]);
			}
			try {
				if (previewThumbnail != null) {
					// Recycling frees the old thumbnail's pixels; anything still holding it must
					// not draw it afterwards.
					previewThumbnail.recycle();
					previewThumbnail = null;
				}
			} catch (Exception e) {}
			previewThumbnail = ThumbnailUtils.extractThumbnail(b, 100, 100);
			previewLoader.setSourceBitmap(previewThumbnail);
			Bitmap transparent = bitmapFromResource(R.drawable.ic_transparent, false);
			filterStrip.showFilters(getApplicationContext(), previewLoader, previewThumbnail, transparent,
					effectNames, screenSize, PCPE_ACT_13.Array_filters);
		} catch (Exception e) {}
	}
	@Override
	public void onFilterClick(int index) {		
		// The index must be within PCPE_ACT_13.Array_filters; the filter then runs on the source
		// last given to fullSizeLoader.
		chosenFilter = PCPE_ACT_13.Array_filters[index];
		effect_on_bg();
	}
	private void effect_on_bg() {
		try {
			new ApplyEffectTask().execute();
		} catch (Exception e) {}
	}
	/**
	 * Decodes a resource as RGB_565, two bytes per pixel and no alpha; with scaled false the
	 * bitmap keeps its stored pixel size instead of being scaled for screen density. Returns null
	 * if decoding throws.
	 */
	private Bitmap bitmapFromResource(int resId, boolean scaled) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inDither = true;
			o.inPreferredConfig = Bitmap.Config.RGB_565;
			if (scaled) {
				o.inScaled = true;
			} else {
				o.inScaled = false;
			}
			bitmap = BitmapFactory.decodeResource(getResources(), resId, o);
		} catch (Exception e) {}
		return bitmap;
	}
	/**
	 * Closes the filter panel and brings back the edit panel and done row.
	 */
	public void effect_done_method(View v) {
		findViewById(R.id.include_filter).setVisibility(View.GONE);
		editPanel.setVisibility(View.VISIBLE);
		
		findViewById(R.id.lin_done_item).setVisibility(View.VISIBLE);		
		animation_button_done(editPanel, findViewById(R.id.include_filter));
	}
	/**
	 * Recaptures the photo before opening the filter panel, so previews reflect any flips or
	 * earlier filters.
	 */
	public void onbg_effect(View v) {
		set_effect_image(bitmapsofviews(photoHolder));		
		findViewById(R.id.include_filter).setVisibility(View.VISIBLE);
		editPanel.setVisibility(View.GONE);
		
		findViewById(R.id.lin_done_item).setVisibility(View.GONE);
		rel_btn.setVisibility(View.GONE);
		animateIn(findViewById(R.id.include_filter));
	}	
	private void animateIn(View v) {
		v.startAnimation(AnimationUtils.loadAnimation(PCPE_ACT_3.this,
				R.anim.animation2));
	}
	/**
	 * Returns from the edit panel to the main button row.
	 */
	public void touch_left_button(View v) {
		editPanel.setVisibility(View.GONE);
		
		findViewById(R.id.lin_done_item).setVisibility(View.GONE);
		rel_btn.setVisibility(View.VISIBLE);
		animation_button_done(rel_btn, editPanel);
	}
	/**
	 * v1 gets animation1 and v gets animation2; callers pass the panel being shown as v and the
	 * panel being hidden as v1.
	 */
	private void animation_button_done(View v, View v1) {
		v1.startAnimation(AnimationUtils.loadAnimation(PCPE_ACT_3.this,
				R.anim.animation1));
		v.startAnimation(AnimationUtils.loadAnimation(PCPE_ACT_3.this,
				R.anim.animation2));
	}
	/**
	 * One animation instance drives all five round buttons, so they move in step.
	 */
	private void round_button_animation() {
		Animation anim = AnimationUtils.loadAnimation(PCPE_ACT_3.this,
				R.anim.animation4);
		findViewById(R.id.img_help).startAnimation(anim);
		findViewById(R.id.img_stickers).startAnimation(anim);
		findViewById(R.id.img_txt).startAnimation(anim);
		findViewById(R.id.img_rotation).startAnimation(anim);
		findViewById(R.id.img_filter).startAnimation(anim);
	}
	/** Inner Class **/
	public class PleaseWaitTask extends AsyncTask<Void, Void, Void> {
		int chk_eff;		
		public PleaseWaitTask(int param) {
			chk_eff = param;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shows a non-cancelable progress dialog; the background step does no work, so the
			// dialog is dismissed on the next post-execute.
			progressDialog = new ProgressDialog(PCPE_ACT_3.this);
			progressDialog.setMessage("\tPlease Wait...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@SuppressLint({ "ClickableViewAccessibility", "CutPasteId" })
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@SuppressLint({ "ClickableViewAccessibility", "InlinedApi" })
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (progressDialog != null || progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {	}					
		}
	}
	/**
	 * Same capture as load_from_view. A photoHolder laid out at 1080 by 1080 gives a 1080 by 1080
	 * ARGB_8888 bitmap of 4,665,600 bytes, and each flip or filter refresh makes a new one.
	 */
	public static Bitmap bitmapsofviews(View view) {
		Bitmap bitmap;
		if (view.getMeasuredHeight() <= 0) {
			view.measure(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
					view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.draw(canvas);
		} else {
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			view.layout(view.getLeft(), view.getTop(), view.getRight(),
					view.getBottom());
			view.draw(canvas);
		}
		return bitmap;
	}
	
	@Override
	public void onBackPressed() {
		// The crop dialog is closed first so its window does not outlive the activity.
		if (cropdialog != null) {
			cropdialog.dismiss();
		}
		// super is not called, so the default finish does not run; CLEAR_TOP removes this activity
		// only if PCPE_ACT_25 already sits below it in the task.
		Intent i = new Intent(PCPE_ACT_3.this, PCPE_ACT_25.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	/**
	 * Shows the busy dialog on the UI thread, runs the chosen filter on the full-size loader in
	 * the background, then shows the result in photoView.
	 */
	class ApplyEffectTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			try {
				busyDialog.show();
			} catch (Exception e) {}
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {	
				// If the effect fails, `filteredBitmap` keeps its previous value, which is null
				// before the first success, and the view shows that.
				filteredBitmap = fullSizeLoader.applyFilter(chosenFilter, "0");
			} catch (Exception e) {}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			try {
				busyDialog.dismiss();
				photoView.setImageBitmap(filteredBitmap);
				photoView.invalidate();
			} catch (Exception e) {}
		}
	}
	@Override
	   public void onPause() {
	      // The banner is paused with the activity and resumed after it, so it does not refresh
	      // while hidden.
	      if (mAdView != null) {
	         mAdView.pause();
	      }
	      super.onPause();
	   }
	   
	   @Override
	   public void onResume() {
	      super.onResume();
	      if (mAdView != null) {
	         mAdView.resume();
	      }
	   }

	   @Override
	   public void onDestroy() {
	      // Destroying the banner before the activity releases its resources.
	      if (mAdView != null) {
	         mAdView.destroy();
	      }
	      super.onDestroy();
	   }
}
