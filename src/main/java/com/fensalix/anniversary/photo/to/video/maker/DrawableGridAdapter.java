/*
 * Feeds an adapter-backed grid with one image cell per drawable resource id, where the position
 * both selects the id and serves as the item id.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class DrawableGridAdapter extends BaseAdapter {
    Context context;
    int[] drawableIds;

    public DrawableGridAdapter() {
        this.context = null;
        this.drawableIds = null;
    }

    public DrawableGridAdapter(Context ctx, int[] drawableIds) {
        this.context = ctx;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        // The no-argument constructor leaves this array null, so only the two-argument form gives
        // a usable count.
        return this.drawableIds.length;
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
        // A new cell is inflated on every call and the passed view is not reused; attach is false
        // because the grid adds the returned cell itself.
        View cell = LayoutInflater.from(this.context).inflate(R.layout.pcpe_file_l, viewGroup, false);
        ((ImageView) cell.findViewById(R.id.img_grid_stickers)).setImageResource(this.drawableIds[i]);
        return cell;
    }
}
