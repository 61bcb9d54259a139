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
    private Bitmap secondBitmap;
    private Bitmap thumbBitmap;
    private FilterClickListener listener;
    private Context context;
    private FilterPreviewLoader loader_effects;
    private GestureDetector more_gesture;
    private long createdTime = System.currentTimeMillis();
    private ArrayList labels = null;
    private int selectedPosition = 0;

    public Effect_PCPE_7(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
    }

    public void setFilterClickListener(FilterClickListener listener) {
        this.listener = listener;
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
     * filters needs at least Array_filters.length entries; arrayList may be shorter.
     */
    public void showFilters(Context context, FilterPreviewLoader loader, Bitmap bitmap, Bitmap bitmap2, ArrayList<String> arrayList, Point point, PCPE_ACT_13.FilterType[] filters) {
        this.context = context;
        this.loader_effects = loader;
        this.thumbBitmap = bitmap;
        this.labels = arrayList;
        this.secondBitmap = bitmap2;
        this.selectedPosition = 0;
        // A HorizontalScrollView accepts only one direct child, so a second call without this
        // would throw when the new row is added.
        removeAllViews();
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout);
        // Cells are a quarter of point.x wide and 0.57 of that high, e.g. 1080 gives 270 x 153.
        int cellWidth = point.x / 4;
        for (int position = 0; position <= PCPE_ACT_13.Array_filters.length - 1; position++) {
            RelativeLayout cell = (RelativeLayout) View.inflate(getContext(), R.layout.pcpe_file_w, null);
            cell.setLayoutParams(new ViewGroup.LayoutParams(cellWidth, (int) (((double) cellWidth) * 0.57d)));
            TextView labelView = cell.findViewById(R.id.txt_asd);
            try {
                // A short or null label list leaves the remaining cells with empty text instead of
                // failing.
                labelView.setText(arrayList.get(position));
            } catch (Exception e) {
                labelView.setText("");
            }
            ImageButton thumbButton = cell.findViewById(R.id.img_asd);
            ProgressBar progressBar = cell.findViewById(R.id.pb_asd);
            // The view id is set to the index so ItemClickListener can turn a tap back into a
            // position.
            thumbButton.setId(position);
            thumbButton.setOnClickListener(new ItemClickListener());
            thumbButton.setImageBitmap(bitmap);
            thumbButton.setTag(filters[position]);
            loader.showPreview(filters[position], "", context, thumbButton, progressBar);
            linearLayout.addView(cell);
        }
        this.selectedPosition = 0;
        // Position 0 is always reported as the initial selection after a rebuild.
        this.listener.onFilterClick(this.selectedPosition);
    }

    /**
     * Recycles the two bitmaps passed to showFilters and clears the caller's own label list, since
     * the fields hold those same references. The buttons show one of these bitmaps, so the strip
     * must not be drawn after this.
     */
    public void onDestroyView() {
        if (this.secondBitmap != null) {
            this.secondBitmap.recycle();
            this.secondBitmap = null;
        }
        if (this.thumbBitmap != null) {
            this.thumbBitmap.recycle();
            this.thumbBitmap = null;
        }
        if (this.labels != null) {
            this.labels.clear();
        }
        System.gc();
    }

    class ItemClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // The id equals the loop index assigned in showFilters.
            Effect_PCPE_7.this.selectedPosition = view.getId();
            Effect_PCPE_7.this.listener.onFilterClick(Effect_PCPE_7.this.selectedPosition);
        }
    }

}
