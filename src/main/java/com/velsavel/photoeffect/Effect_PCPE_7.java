package com.velsavel.photoeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensalix.anniversary.photo.to.video.maker.PCPE_ACT_13;
import com.fensalix.anniversary.photo.to.video.maker.R;

import java.util.ArrayList;

/**
 * Horizontal strip with one thumbnail cell per entry of PCPE_ACT_13.Array_filters; a cell's
 * index is the position reported to FilterClickListener.
 */
public class Effect_PCPE_7 extends HorizontalScrollView {
	public interface FilterClickListener {
        void onFilterClick(int position);
    }
    private static final int int_dis_a = 5;
    private static final int int_dis_b = 300;
    private static final int int_dis_c = 2000;
    private Bitmap bitmap_nice;
    private Bitmap bitmspa;
    private FilterClickListener click_system;
    private Context ctxa;
    private FilterPreviewLoader loader_effects;
    private GestureDetector more_gesture;
    private long long_final = System.currentTimeMillis();
    private ArrayList my_arraylist = null;
    private int int_sec = 0;

    public Effect_PCPE_7(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
    }

    public void setFilterClickListener(FilterClickListener click_items) {
        this.click_system = click_items;
    }

    public Effect_PCPE_7(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public Effect_PCPE_7(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Call setFilterClickListener first, or the final callback throws a NullPointerException.
     * arrArray_filter needs at least Array_filters.length entries; arrayList may be shorter.
     */
    public void showFilters(Context context, FilterPreviewLoader effect_PCPE_12, Bitmap bitmap, Bitmap bitmap2, ArrayList<String> arrayList, Point point, PCPE_ACT_13.FilterType[] arrArray_filter) {
        this.ctxa = context;
        this.loader_effects = effect_PCPE_12;
        this.bitmspa = bitmap;
        this.my_arraylist = arrayList;
        this.bitmap_nice = bitmap2;
        this.int_sec = 0;
        // A HorizontalScrollView accepts only one direct child, so a second call without this
        // would throw when the new row is added.
        removeAllViews();
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LayoutParams(-1, -1));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout);
        // Cells are a quarter of point.x wide and 0.57 of that high, e.g. 1080 gives 270 x 153.
        int i = point.x / 4;
        for (int i2 = 0; i2 <= PCPE_ACT_13.Array_filters.length - 1; i2++) {
            RelativeLayout inflate = (RelativeLayout) View.inflate(getContext(), R.layout.pcpe_file_w, null);
            inflate.setLayoutParams(new ViewGroup.LayoutParams(i, (int) (((double) i) * 0.57d)));
            TextView txt_asd = (TextView) inflate.findViewById(R.id.txt_asd);
            try {
                // A short or null label list leaves the remaining cells with empty text instead of
                // failing.
                txt_asd.setText(arrayList.get(i2));
            } catch (Exception e) {
                txt_asd.setText("");
            }
            ImageButton img_asd = (ImageButton) inflate.findViewById(R.id.img_asd);
            ProgressBar pb_asd = (ProgressBar) inflate.findViewById(R.id.pb_asd);
            // The view id is set to the index so on_item_click can turn a tap back into a
            // position.
            img_asd.setId(i2);
            img_asd.setOnClickListener(new on_item_click());
            img_asd.setImageBitmap(bitmap);
            img_asd.setTag(arrArray_filter[i2]);
            effect_PCPE_12.diaplay_imges(arrArray_filter[i2], "", context, img_asd, pb_asd);
            linearLayout.addView(inflate);
        }
        this.int_sec = 0;
        // Position 0 is always reported as the initial selection after a rebuild.
        this.click_system.onFilterClick(this.int_sec);
    }

    /**
     * Recycles the two bitmaps passed to showFilters and clears the caller's own label list, since
     * the fields hold those same references. The buttons show one of these bitmaps, so the strip
     * must not be drawn after this.
     */
    public void onDestroyView() {
        if (this.bitmap_nice != null) {
            this.bitmap_nice.recycle();
            this.bitmap_nice = null;
        }
        if (this.bitmspa != null) {
            this.bitmspa.recycle();
            this.bitmspa = null;
        }
        if (this.my_arraylist != null) {
            this.my_arraylist.clear();
        }
        System.gc();
    }

    class on_item_click implements OnClickListener {
        @Override
        public void onClick(View view) {
            // The id equals the loop index assigned in showFilters.
            Effect_PCPE_7.this.int_sec = view.getId();
            Effect_PCPE_7.this.click_system.onFilterClick(Effect_PCPE_7.this.int_sec);
        }
    }

}
