package com.fensalix.anniversary.photo.to.video.maker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * List adapter with one row per font file name in the assets; each row shows the name in its
 * own font.
 */
public class FontAdapter extends BaseAdapter {
	Context ctx_font;
	String[] str_font;
	Typeface[] type_font;

	public FontAdapter(Context ctx, String[] fonts) {
		this.ctx_font = ctx;
		this.str_font = fonts;
		this.type_font = new Typeface[fonts.length];
	}

	@Override
	public int getCount() {
		return str_font.length;
	}

	@Override
	public Object getItem(int i) {
		return str_font[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(ctx_font).inflate(R.layout.pcpe_file_font, parent, false);
		}
		TextView txt = (TextView) view.findViewById(R.id.txt_font_name);
		// Each font is loaded from the assets once, when its row is first shown.
		if (type_font[i] == null) {
			type_font[i] = Typeface.createFromAsset(ctx_font.getAssets(), str_font[i]);
		}
		txt.setTypeface(type_font[i]);
		txt.setText(str_font[i].substring(0, str_font[i].lastIndexOf('.')));
		return view;
	}
}
