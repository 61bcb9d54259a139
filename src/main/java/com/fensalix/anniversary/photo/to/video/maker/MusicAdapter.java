package com.fensalix.anniversary.photo.to.video.maker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter of the music dialog: one row per track, txt_pcpe_asd_1 with its display text and
 * txt_pcpe_asd_2 with its file path, which PCPE_ACT_C reads back from the tapped row.
 */
public class MusicAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list_names, list_paths;

	public MusicAdapter() {
		this.list_names = new ArrayList<String>();
		this.list_paths = new ArrayList<String>();
	}

	public MusicAdapter(Context context, ArrayList<String> names, ArrayList<String> paths) {
		this.context = context;
		this.list_names = names;
		this.list_paths = paths;
	}

	@Override
	public int getCount() {
		return list_paths.size();
	}

	@Override
	public Object getItem(int position) {
		return list_paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.pcpe_file_asdm, parent, false);
		}
		((TextView) row.findViewById(R.id.txt_pcpe_asd_1)).setText(list_names.get(position));
		((TextView) row.findViewById(R.id.txt_pcpe_asd_2)).setText(list_paths.get(position));
		return row;
	}
}
