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
	Context context;
	String[] fontFiles;
	Typeface[] typefaces;

	public FontAdapter(Context ctx, String[] fonts) {
		this.context = ctx;
		this.fontFiles = fonts;
		this.typefaces = new Typeface[fonts.length];
	}

	@Override
	public int getCount() {
		return fontFiles.length;
	}

	@Override
	public Object getItem(int i) {
		return fontFiles[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.pcpe_file_font, parent, false);
		}
		TextView txt = view.findViewById(R.id.txt_font_name);
		// Each font is loaded from the assets once, when its row is first shown.
		if (typefaces[i] == null) {
			typefaces[i] = Typeface.createFromAsset(context.getAssets(), fontFiles[i]);
		}
		txt.setTypeface(typefaces[i]);
		txt.setText(fontFiles[i].substring(0, fontFiles[i].lastIndexOf('.')));
		return view;
	}
}
