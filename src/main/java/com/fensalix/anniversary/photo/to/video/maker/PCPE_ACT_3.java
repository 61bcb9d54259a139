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

public class PCPE_ACT_3  extends Activity implements Effect_PCPE_7.FilterClickListener{
	/** Variable Declaration **/
	ImageView img_save;
	InputMethodManager input_mtd_manage;
	TextView txt_main_view;
	EditText edittxt;	
	ListView list_a;
	GridView grid_color;
	ImageView img_color;
	Button btn_metal,btn_font,btn_color,btn_candy,btn_shader,btn_txt_grid;
	int int_txt_color,int_txt_po,int_b,int_bg_color;
	int int_c;
	int int_d=9;
	int t_e=0;
	LinearLayout lin_shader;
	private RelativeLayout rel_txt_sticker,rel_btn;
	RelativeLayout rel_a,rel_b;
	private PhotoSorterView short_image;
	private GestureDetector my_gesture;
	private Bitmap bit_editphoto, pic_bit_img;
	private Effect_PCPE_7 gray;
	private FilterPreviewLoader effect18,effect18_sub;
	private ProgressDialog pd_a;
	private int int_a=0;
	private Dialog dialog_a,cropdialog; 
	private RelativeLayout get_image_save;
	private int degreerotation=0;
	private ImageView img_set_bit,img_b,img_c,img_d;
	private View viewer_a,viewer_b,viewer_c,viewer_e,viewer_d,viewer_f,viewer_g;
	private RelativeLayout last_bitmap_save;
	private ImageView img_edit,img_a;
	Bitmap bitmap_b;
	private PCPE_ACT_13.FilterType global_filters_name;
	private BusyDialog effect_pb;
	private Point power_point;	
	private TextView txt_a;
	GridView shader_img_set_grid;	
	DrawableGridAdapter sec_shade;
	int int_shade_color,int_shade_po;
	int int_f= Color.YELLOW;
	private AdView mAdView;
	
	@SuppressLint("ClickableViewAccessibility") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pcpe_file_s);
		
		if (AdNetworkConfig.isInternetConnected(getApplicationContext())==true) {
			mAdView = (AdView)findViewById(R.id.mainLayout1);		
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").tagForChildDirectedTreatment(true).build();
			mAdView.loadAd(adRequest);
		}else{
			mAdView = (AdView)findViewById(R.id.mainLayout1);		
			// When offline, the ad view collapses to zero height so the editor uses that space.
			mAdView.getLayoutParams().height=0;			
		}	

		effect_pb=new BusyDialog(PCPE_ACT_3.this);
		effect_pb.showMessage("Loading");
		
		get_image_save = (RelativeLayout)findViewById(R.id.rel_save_main);
		get_image_save.getLayoutParams().width=PCPE_ACT_13.width;
		get_image_save.getLayoutParams().height=PCPE_ACT_13.width;		
		/**Layout Find**/
		rel_btn = (RelativeLayout) findViewById(R.id.rel_many_btn);
		last_bitmap_save = (RelativeLayout) findViewById(R.id.last_img_save);		
		rel_txt_sticker = (RelativeLayout) findViewById(R.id.rel_sticker_for_text);
		short_image = new PhotoSorterView(PCPE_ACT_3.this, null);
		rel_txt_sticker.removeAllViews();
		rel_txt_sticker.addView(short_image);
		/**Image Set** */
		img_set_bit=(ImageView)findViewById(R.id.set_image_edit);
		img_set_bit.setImageBitmap(ProjectState.currentPhotoBitmap);
		/** Include Layout **/
		viewer_g= findViewById(R.id.include_seekbar);
		viewer_a= findViewById(R.id.include_editview);
		viewer_f= findViewById(R.id.include_back_btn);		
		/** For Edit Button ***/
		short_image.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View v, MotionEvent event) {				
				// `my_gesture` is assigned after this listener is set. That works because no touch
				// can arrive before `onCreate` returns.
				return my_gesture.onTouchEvent(event);
			}
		});
		my_gesture = new GestureDetector(new SimpleOnGestureListener() {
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
						short_image.removeImage();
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
		img_edit = (ImageView) findViewById(R.id.img_left_side);
		img_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewer_a.isShown()) {
					viewer_a.setVisibility(View.GONE);
					findViewById(R.id.lin_done_item).setVisibility(View.GONE);
				} else {					
					rel_btn.setVisibility(View.GONE);
					findViewById(R.id.lin_done_item).setVisibility(View.VISIBLE);
					viewer_a.setVisibility(View.VISIBLE);
					round_button_animation();
				}
			}
		});
		/**For Effect Apply**/
		power_point = get_screen_width();
		gray = (Effect_PCPE_7) findViewById(R.id.effect_asd);
		gray.setFilterClickListener(this);
		// The full-size effect canvas is twice the screen in each direction; a 1080x1920 screen
		// gives 2160x3840. The preview canvas matches the 100x100 thumbnails made in
		// `set_effect_image`.
		effect18 = new FilterPreviewLoader(getApplicationContext(), 0, power_point.x * 2, power_point.y * 2);
		effect18_sub = new FilterPreviewLoader(getApplicationContext(), 0, 100, 100);
		set_effect_image(bitmapsofviews(last_bitmap_save));		
		/**For Text Set**/
		txt_a = (TextView)findViewById(R.id.txt_fastly_addding);
		// Progress reads as saved count over total paths; 2 of 5 shows "2/5".
		txt_a.setText(ProjectState.savedFrameCount+"/"+ProjectState.pickedPhotoPaths.length);		
	}		
	public void done_backgtound(View v) {
		degreerotation = 0;
		set_effect_image(bitmapsofviews(last_bitmap_save));
		findViewById(R.id.include_back_btn).setVisibility(View.GONE);
		viewer_a.setVisibility(View.VISIBLE);		
		findViewById(R.id.lin_done_item).setVisibility(View.VISIBLE);
		animation_button_done(viewer_a, findViewById(R.id.include_back_btn));
	}	
	public void back_mtd(View v) {		
		final Dialog del_dialog = new Dialog(PCPE_ACT_3.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		del_dialog.setContentView(R.layout.pcpe_file_k);
		del_dialog.setCancelable(true);
		del_dialog.setCanceledOnTouchOutside(true);
		ImageView close_text = (ImageView) del_dialog.findViewById(R.id.img_close);
		close_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				del_dialog.dismiss();
			}
		});		
		del_dialog.show();
	}
	/*********************************/
	public void onblur_method(View v){
		dialog_a = new Dialog(PCPE_ACT_3.this);
        dialog_a.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_a.setContentView(R.layout.pcpe_file_m);
        GridView gv_1 = (GridView) dialog_a.findViewById(R.id.grid_first);
        gv_1.setAdapter(new DrawableGridAdapter(getApplicationContext(),PCPE_ACT_13.Array_stickers));
        View btn_cancel = dialog_a.findViewById(R.id.btn_grid_close);
        btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				PCPE_ACT_3.this.dialog_a.cancel();
			}
		});
        gv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				BitmapDrawable localBitmapDrawable = new BitmapDrawable(PCPE_ACT_3.this.getResources(),BitmapFactory.decodeResource(PCPE_ACT_3.this.getResources(),PCPE_ACT_13.Array_stickers[position]));
				short_image.addImage(PCPE_ACT_3.this.getApplicationContext(), localBitmapDrawable);
				PCPE_ACT_3.this.dialog_a.cancel();				
			}
		});
        dialog_a.show();
	}
	/*********************************/
	public void onframe_method(View v){
		final Dialog localDialog = new Dialog(PCPE_ACT_3.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);		
		localDialog.setContentView(R.layout.pcpe_file_p);
		localDialog.setCancelable(true);
		localDialog.setTitle(" Edit Your Name : ");
		int_txt_po=0;
		int_txt_color=Color.WHITE;
		int_shade_color=0;
		// On the first open `txt_main_view` is still null, and the exception is ignored.
		try {
			txt_main_view.clearFocus();
		} catch (Exception e) {}
		input_mtd_manage = (InputMethodManager) getBaseContext().getSystemService(
				INPUT_METHOD_SERVICE);
		/** Layout Find **/
		rel_b = (RelativeLayout) localDialog.findViewById(R.id.rel_img_edit);
		list_a = (ListView) localDialog.findViewById(R.id.list_fonts);
		lin_shader = (LinearLayout) localDialog.findViewById(R.id.lin_shader);
		edittxt = (EditText) localDialog.findViewById(R.id.edit_txt_diaview);
		txt_main_view = (TextView) localDialog
				.findViewById(R.id.txt_main_txtdia);
		grid_color = (GridView) localDialog.findViewById(R.id.grid_color);
		/** Button Set **/
		btn_font = (Button) localDialog.findViewById(R.id.btn_font);
		btn_shader = (Button) localDialog.findViewById(R.id.btn_shade);
		btn_candy = (Button) localDialog.findViewById(R.id.btn_candy);
		btn_metal = (Button) localDialog.findViewById(R.id.btn_metal);
		btn_txt_grid = (Button) localDialog.findViewById(R.id.btn_texture);
		btn_color = (Button) localDialog.findViewById(R.id.btn_color);
		/** Image Set **/
		img_save = (ImageView) localDialog.findViewById(R.id.img_done_txtdia);
		View img_pc = localDialog.findViewById(R.id.img_color_bg_top);
		img_pc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(PCPE_ACT_3.this,
						int_f, true, new OnAmbilWarnaListener() {
							@Override
							public void onOk(AmbilWarnaDialog dialog, int color) {								
								rel_b.setBackgroundColor(color);							
							}

							@Override
							public void onCancel(AmbilWarnaDialog dialog) {								
							}
						});
				dialog.show();
			}
		});
		shader_img_set_grid = (GridView)localDialog.findViewById(R.id.grid_shader_main);
		edittxt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Text size steps down as the text grows: up to 20 characters uses 30, 21 to 499
				// uses 20, 500 to 1000 uses 10, and 1001 or more uses 9.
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
		edittxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					input_mtd_manage.hideSoftInputFromWindow(v.getWindowToken(),
							0);
				}
			}
		});		
		list_a.setAdapter(new FontAdapter(PCPE_ACT_3.this,PCPE_ACT_13.Array_font_style));
		list_a.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				int_txt_po=position;
				// List positions 0 to 17 map to `font_1` through `font_18`. Any other position
				// leaves the typeface unchanged, so the font adapter must not hold more entries.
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
		for_color_three();
		btn_font.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				list_a.setVisibility(View.VISIBLE);
				lin_shader.setVisibility(View.GONE);
				grid_color.setVisibility(View.GONE);
				input_mtd_manage.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		btn_shader.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				list_a.setVisibility(View.GONE);
				lin_shader.setVisibility(View.VISIBLE);
				grid_color.setVisibility(View.GONE);
				input_mtd_manage.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		btn_color.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				list_a.setVisibility(View.GONE);
				lin_shader.setVisibility(View.GONE);
				grid_color.setVisibility(View.VISIBLE);
				input_mtd_manage.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		sec_shade = new DrawableGridAdapter(getApplicationContext(),PCPE_ACT_13.Array_candy);
		shader_img_set_grid.setAdapter(sec_shade);
		btn_candy.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				t_e=0;
				sec_shade = new DrawableGridAdapter(getApplicationContext(),PCPE_ACT_13.Array_candy);
				shader_img_set_grid.setAdapter(sec_shade);
			}
		});		
		btn_metal.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				t_e=1;
				sec_shade = new DrawableGridAdapter(getApplicationContext(),PCPE_ACT_13.Array_metal);
				shader_img_set_grid.setAdapter(sec_shade);
			}
		});		
		btn_txt_grid.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				t_e=2;
				sec_shade = new DrawableGridAdapter(getApplicationContext(),PCPE_ACT_13.Array_txt);
				shader_img_set_grid.setAdapter(sec_shade);
			}
		});
		shader_img_set_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				int_shade_po=position;
				// `t_e` must match the array given to the adapter currently shown, because
				// `position` indexes that array. Each button sets both together.
				if (t_e==0) {
					bitmap_b=BitmapFactory.decodeResource(getResources(), PCPE_ACT_13.Array_candy[position]);
				}else if (t_e==1) {
					bitmap_b=BitmapFactory.decodeResource(getResources(), PCPE_ACT_13.Array_metal[position]);
				}else if (t_e==2) {
					bitmap_b=BitmapFactory.decodeResource(getResources(), PCPE_ACT_13.Array_txt[position]);
				}
				// `MIRROR` tiling repeats the texture across the whole text without hard seams.
				BitmapShader localBitmapShader = new BitmapShader(bitmap_b, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);				
				// Clearing focus fires the focus listener, which hides the keyboard.
				edittxt.clearFocus();
				txt_main_view.getPaint().setShader(localBitmapShader);
				txt_main_view.invalidate();
				// `int_shade_color` records the last style: 0 none, 1 texture shader, 2 plain
				// color.
				int_shade_color=1;
			}
		});
		img_save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only text that is not blank becomes a sticker. The dialog closes either way.
				if ((txt_main_view.getText() != null)
						&& (txt_main_view.getText().toString().trim()
								.length() > 0)) {
					
					// The drawing cache bitmap belongs to the text view and is released when the
					// cache is disabled below. It is copied through PNG first, which also keeps
					// transparency, so the sticker survives.
					txt_main_view.buildDrawingCache();
					
					Bitmap  bis= txt_main_view.getDrawingCache();
					
					   ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
					   bis.compress(Bitmap.CompressFormat.PNG, 100, bos2);
					   bitmap_b = BitmapFactory.decodeStream(new ByteArrayInputStream(bos2.toByteArray()));
					   
				    BitmapDrawable bd1 = new BitmapDrawable(getResources(), bitmap_b);
		            short_image.addImage(getApplicationContext(), bd1);

					txt_main_view.setDrawingCacheEnabled(false);
					bitmap_b=null;
				}				
				localDialog.cancel();				
			}
		});
		localDialog.show();
	}
	protected void for_color_three() {
		DrawableGridAdapter localCustomColorGridAdapter = new DrawableGridAdapter(getApplicationContext(),PCPE_ACT_13.Array_color_swatch);
		grid_color.setAdapter(localCustomColorGridAdapter);
		grid_color.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				int_d=position;							
				int_shade_color=2;
				// Position 8 is the custom slot and opens the color picker. Every other position
				// takes its color from `Array_color`.
				if (position==8) {
					AmbilWarnaDialog dialog = new AmbilWarnaDialog(PCPE_ACT_3.this, Color.GREEN,true, 
							new OnAmbilWarnaListener() {							
						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {	
							int_txt_color=-1;
							// A paint shader overrides the text color, so the shader is removed
							// before the new color is set.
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
		rel_btn.setVisibility(View.GONE);
		viewer_a.setVisibility(View.GONE);
		findViewById(R.id.lin_done_item).setVisibility(View.GONE);
		viewer_f.setVisibility(View.VISIBLE);
		img_a=(ImageView)viewer_f.findViewById(R.id.img_h_v);
		img_b=(ImageView)viewer_f.findViewById(R.id.img_t_b);
		// The snapshot is taken before any flip, so it holds the background as it was when this
		// panel opened.
		PCPE_ACT_13.bitmap_temp=bitmapsofviews(last_bitmap_save);
		img_a.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Each tap flips a fresh capture of `last_bitmap_save`, so flips add up: two taps
				// on the same button bring back the first image.
				img_set_bit.setImageBitmap(flip(bitmapsofviews(last_bitmap_save), 1));
				set_effect_image(bitmapsofviews(last_bitmap_save));
			}
		});
		img_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				img_set_bit.setImageBitmap(flip(bitmapsofviews(last_bitmap_save), 2));
				set_effect_image(bitmapsofviews(last_bitmap_save));				
			}
		});		
		animation_method(findViewById(R.id.include_back_btn));
	}	
	/**
	 * Type 1 mirrors left to right and type 2 top to bottom, each into a new bitmap of the same
	 * size. Any other type returns the same object unchanged.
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
		src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		return src;
	}
	public Bitmap rotate(Bitmap mBitmap, float degrees) {
		Matrix mat = new Matrix();
		mat.postRotate(degrees);
		return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mat, true);
	}
	/********************************/
	public void touch_right_button(View view) {		
		
		try {
			
			// On the first save the flag is cleared and `saveImg` runs. Every later tap goes to
			// the counter check below instead.
			if (ProjectState.firstSave) {
				ProjectState.firstSave=false;
				saveImg();
			}else{
				// The counter already equals the number of source paths, so every image is saved.
				// The activity goes on to the next screen without writing another file.
				if (ProjectState.savedFrameCount==ProjectState.pickedPhotoPaths.length) {	
					Intent i = new Intent(PCPE_ACT_3.this, PCPE_ACT_22.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(i);
				}else{
					saveImg2();
				}
			}
		} catch (Exception e) {e.printStackTrace();	}
	}	
	@SuppressLint("NewApi") public void dialog_for_crop(int position) {
		cropdialog = new Dialog(PCPE_ACT_3.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);				
		cropdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		cropdialog.setContentView(R.layout.pcpe_file_j);
		final RelativeLayout rel1 = (RelativeLayout)cropdialog.findViewById(R.id.rel_img_edit);
		final PCPE_ACT_ERFD for_cut_view = (PCPE_ACT_ERFD) cropdialog.findViewById(R.id.photovideo_touch);
		Display d =this.getWindowManager().getDefaultDisplay();
	    Point s = new Point();
	    d.getSize(s);
		// Screen size is written into the shared `PCPE_ACT_13` fields. `onCreate` reads
		// `PCPE_ACT_13.width` to size the save area, so it relies on that value having been set
		// before this activity starts.
		PCPE_ACT_13.width = s.x;
		PCPE_ACT_13.height = s.y;
		// The crop area is a square with the screen width on each side. That matches
		// `get_image_save`, so a crop fills the saved frame.
		rel1.getLayoutParams().width=PCPE_ACT_13.width;
		rel1.getLayoutParams().height=PCPE_ACT_13.width;
		// The crop dialog works on entry `position` of `ProjectState.pickedPhotoPaths`, so `position`
		// must be below that array's length. The chosen index is stored in `currentPhotoIndex`, and the
		// decoded bitmap goes into the shared `currentPhotoBitmap`.
		ProjectState.currentPhotoPath = ProjectState.pickedPhotoPaths[position];
		ProjectState.currentPhotoIndex=position;
		// If the file cannot be decoded this is null. The view then shows nothing, and the rotate
		// handler's exception is swallowed, so a tap does nothing. A large photo is sampled down
		// to about twice the square's side, so a camera photo and its turned copies fit in memory.
		ProjectState.currentPhotoBitmap = SlideImageLoader.decodeSampledBitmap(ProjectState.currentPhotoPath, 2 * PCPE_ACT_13.width, 2 * PCPE_ACT_13.width);
		for_cut_view.setImageBitmap(ProjectState.currentPhotoBitmap);
		for_cut_view.setOnTouchImageViewListener(new PCPE_ACT_ERFD.OnTouchImageViewListener() {
			@Override
			public void onMove() {			
			}
		});		
		Button for_save_view = (Button) cropdialog.findViewById(R.id.btn_save);
		for_save_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The crop is whatever is visible inside `rel1`, captured at its on-screen size.
				// The dialog stays open if no bitmap comes back.
				Bitmap bitm=load_from_view(rel1);
			    	if (bitm!=null) {
			    		ProjectState.currentPhotoBitmap = bitm; 
			    		img_set_bit.setImageBitmap(ProjectState.currentPhotoBitmap);
			    		cropdialog.dismiss();
					}				
			}
		});
		Button img_rotation = (Button) cropdialog.findViewById(R.id.btn_rotation);
		img_rotation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					Matrix localMatrix = new Matrix();
					// Each tap replaces the shared bitmap with a copy turned 90 degrees, so
					// 400x300 becomes 300x400. Four taps return to the start.
					localMatrix.postRotate(90);
					ProjectState.currentPhotoBitmap = Bitmap.createBitmap(
							ProjectState.currentPhotoBitmap, 0, 0,
							ProjectState.currentPhotoBitmap.getWidth(), ProjectState.currentPhotoBitmap.getHeight(),
							localMatrix, true);
					for_cut_view.setImageBitmap(ProjectState.currentPhotoBitmap);
				} catch (Exception localException) {
				}
			}
		});
		cropdialog.show();
	}
	/**
	 * Does the same capture as `bitmapsofviews`, and the same sizing rules apply.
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
	private void saveImg2() {		
		Bitmap bitmap = bitmapsofviews(get_image_save);
		File myDir = new File(ProjectState.selectedImagesDir);
		myDir.mkdirs();
		// `int_a` starts at 0 for each activity instance, so the first save is `MYFRAME1.jpg`,
		// then `MYFRAME2.jpg`. A new instance starts again at 1, and the delete below replaces any
		// file already there with that name.
		int_a++;
		String imgname_set = "MYFRAME" + int_a + ".jpg";
		File file = new File(myDir, imgname_set);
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
			// Nothing is queued and the number is taken again, so a later tap saves this photo.
			int_a--;
			return;
		}
		ProjectState.savedFramePaths.add(PCPE_ACT_13.savedFramePath);	
		// The counter goes up before it is compared. The new value then serves both as the
		// progress text and as the index of the next image to crop. With 3 paths, counts 1 and 2
		// open images 1 and 2, and count 3 leaves the activity.
		ProjectState.savedFrameCount=ProjectState.savedFrameCount+1;
		txt_a.setText(ProjectState.savedFrameCount+"/"+ProjectState.pickedPhotoPaths.length);

		if (ProjectState.savedFrameCount==ProjectState.pickedPhotoPaths.length) {
			// The media scanner broadcast lets the gallery list the new file. It is sent on both
			// branches, so each saved frame is scanned.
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
	private void saveImg() {
		Bitmap bitmap = bitmapsofviews(get_image_save);
		File myDir = new File(ProjectState.selectedImagesDir);
		myDir.mkdirs();
		int_a++;
		String imgname_set = "MYFRAME" + int_a + ".jpg";
		File file = new File(myDir, imgname_set);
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
			int_a--;
			return;
		}
		ProjectState.savedFramePaths.add(PCPE_ACT_13.savedFramePath);	
		// This opens the second source image for cropping before the counter goes up, which
		// assumes `pickedPhotoPaths` holds at least two paths.
		dialog_for_crop(1);
		ProjectState.savedFrameCount=ProjectState.savedFrameCount+1;
		txt_a.setText(ProjectState.savedFrameCount+"/"+ProjectState.pickedPhotoPaths.length);
		/****************************************************/
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(PCPE_ACT_13.savedFramePath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);			
	}
	/**********************************/
	@SuppressLint("NewApi") private Point get_screen_width() {
		Display d = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		Point p = new Point();
		try {
			d.getSize(p);
		} catch (NoSuchMethodError e) {
			// `Display.getSize` is missing on older platforms, so the deprecated width and height
			// getters are used there.
			p.x = d.getWidth();
			p.y = d.getHeight();
		}
		return p;
	}
	/**
	 * Loads `b` into the full-size effect object and rebuilds the filter previews from a 100x100
	 * thumbnail. Every error is ignored, so a failure leaves the previous previews in place.
	 */
	private void set_effect_image(Bitmap b) {
		try {
			if (b != null) {
				effect18.setSourceBitmap(b);
			}else {
				effect18.setSourceBitmap(b);
			}
		} catch (Exception e) {} 
		try {
			effect18.setSourceBitmap(b);
			effect18_sub.clearmemory();
			ArrayList<String> array_list = new ArrayList<String>();
			for (int i = 0; i <= PCPE_ACT_13.Array_effect_name.length - 1; i++) {
				array_list.add(PCPE_ACT_13.Array_effect_name[i]);
			}
			try {
				// The previous thumbnail is recycled before it is replaced, so only one is held at
				// a time.
				if (bit_editphoto != null) {
					bit_editphoto.recycle();
					bit_editphoto = null;
				}
			} catch (Exception e) {}
			bit_editphoto = ThumbnailUtils.extractThumbnail(b, 100, 100);
			effect18_sub.setSourceBitmap(bit_editphoto);
			Bitmap bits = from_bitmapd(R.drawable.ic_transparent, false);
			gray.showFilters(getApplicationContext(), effect18_sub, bit_editphoto, bits,
					array_list, power_point, PCPE_ACT_13.Array_filters);
		} catch (Exception e) {}
	}
	@Override
	public void onFilterClick(int index) {		
		// The chosen filter is kept in a field and read later on the background thread. A second
		// tap before the task ends replaces it.
		global_filters_name = PCPE_ACT_13.Array_filters[index];
		effect_on_bg();
	}
	private void effect_on_bg() {
		try {
			new Effect_class().execute();
		} catch (Exception e) {}
	}
	private Bitmap from_bitmapd(int resId, boolean scaled) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inDither = true;
			o.inPreferredConfig = Bitmap.Config.RGB_565;
			// With scaling off, the resource is decoded at its stored pixel size instead of being
			// scaled for screen density. Null is returned if decoding fails.
			if (scaled) {
				o.inScaled = true;
			} else {
				o.inScaled = false;
			}
			bitmap = BitmapFactory.decodeResource(getResources(), resId, o);
		} catch (Exception e) {}
		return bitmap;
	}
	public void effect_done_method(View v) {
		findViewById(R.id.include_filter).setVisibility(View.GONE);
		viewer_a.setVisibility(View.VISIBLE);
		
		findViewById(R.id.lin_done_item).setVisibility(View.VISIBLE);		
		animation_button_done(viewer_a, findViewById(R.id.include_filter));
	}
	public void onbg_effect(View v) {
		set_effect_image(bitmapsofviews(last_bitmap_save));		
		findViewById(R.id.include_filter).setVisibility(View.VISIBLE);
		viewer_a.setVisibility(View.GONE);
		
		findViewById(R.id.lin_done_item).setVisibility(View.GONE);
		rel_btn.setVisibility(View.GONE);
		animation_method(findViewById(R.id.include_filter));
	}	
	private void animation_method(View v) {
		v.startAnimation(AnimationUtils.loadAnimation(PCPE_ACT_3.this,
				R.anim.animation2));
	}
	public void touch_left_button(View v) {
		viewer_a.setVisibility(View.GONE);
		
		findViewById(R.id.lin_done_item).setVisibility(View.GONE);
		rel_btn.setVisibility(View.VISIBLE);
		animation_button_done(rel_btn, viewer_a);
	}
	/**
	 * The first argument gets `animation2` and the second `animation1`. This is the reverse of the
	 * order in which they are named.
	 */
	private void animation_button_done(View v, View v1) {
		v1.startAnimation(AnimationUtils.loadAnimation(PCPE_ACT_3.this,
				R.anim.animation1));
		v.startAnimation(AnimationUtils.loadAnimation(PCPE_ACT_3.this,
				R.anim.animation2));
	}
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
	public class async_for_save extends AsyncTask<Void, Void, Void> {
		int chk_eff;		
		public async_for_save(int param) {
			chk_eff = param;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd_a = new ProgressDialog(PCPE_ACT_3.this);
			pd_a.setMessage("\tPlease Wait...");
			pd_a.setIndeterminate(true);
			pd_a.setCancelable(false);
			pd_a.show();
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
				if (pd_a != null || pd_a.isShowing()) {
					pd_a.dismiss();
				}
			} catch (Exception e) {	}					
		}
	}
	/**
	 * A view that has not been measured yet is measured and laid out at the origin before drawing.
	 * A view that is already laid out is drawn at its current bounds. A zero width or height makes
	 * `createBitmap` throw.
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
		// The crop dialog is dismissed before leaving, so its window does not outlive the
		// activity.
		if (cropdialog != null) {
			cropdialog.dismiss();
		}
		Intent i = new Intent(PCPE_ACT_3.this, PCPE_ACT_25.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	class Effect_class extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			try {
				effect_pb.show();
			} catch (Exception e) {}
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {	
				// If the effect fails, `pic_bit_img` keeps its previous value, which is null
				// before the first success, and the view shows that.
				pic_bit_img = effect18.applyFilter(global_filters_name, "0");
			} catch (Exception e) {}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			try {
				effect_pb.dismiss();
				img_set_bit.setImageBitmap(pic_bit_img);
				img_set_bit.invalidate();
			} catch (Exception e) {}
		}
	}
	@Override
	   public void onPause() {
	      // The ad view follows the activity lifecycle: it pauses before the activity pauses,
	      // resumes after it resumes, and is destroyed before the activity is.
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
	      if (mAdView != null) {
	         mAdView.destroy();
	      }
	      super.onDestroy();
	   }
}
