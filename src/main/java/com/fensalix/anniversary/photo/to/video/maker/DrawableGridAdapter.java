package com.fensalix.anniversary.photo.to.video.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Grid adapter with one cell per sticker drawable id.
 */
public class DrawableGridAdapter extends BaseAdapter {
    Context ctx_stic;
    int[] int_stic;

    public DrawableGridAdapter() {
        this.ctx_stic = null;
        this.int_stic = null;
    }

    public DrawableGridAdapter(Context ctx, int[] int_stickers) {
        this.ctx_stic = ctx;
        this.int_stic = int_stickers;
    }

    @Override
    public int getCount() {
        // Only the two-argument constructor sets the array this relies on.
        return this.int_stic.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    @SuppressLint({"ViewHolder"})
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh view is inflated on every call and convertView is ignored, hence the ViewHolder
        // lint suppression.
        View gg = LayoutInflater.from(this.ctx_stic).inflate(R.layout.pcpe_file_l, viewGroup, false);
        ((ImageView) gg.findViewById(R.id.img_grid_stickers)).setImageResource(this.int_stic[i]);
        return gg;
    }
}
