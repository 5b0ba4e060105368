/*
 * A RecyclerView that caps its measured width and height at optional maximums read from styled
 * attributes. After the normal measure pass, any side above its positive limit is cut to that
 * limit and the measured size reset; a limit of 0 leaves that side uncapped.
 */
package com.welvavia.crm.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavia.crm.R;

public class MaxLimitRecyclerView extends RecyclerView {
    public int maxWidth, maxHeight;
    public boolean limitEnabled;

    public MaxLimitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxLimitRecyclerView);
        maxWidth = (int) typedArray.getDimension(1, 0);
        maxHeight = (int) typedArray.getDimension(0, 0);
        typedArray.recycle();

        // With neither attribute set both limits stay 0 and onMeasure skips the check.
        if(maxHeight > 0 || maxWidth > 0){
            limitEnabled = true;
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        if(limitEnabled) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();

            int changedSize = 0;

            // E.g. maxHeight 300 with maxWidth 0 turns a measured 800x500 into 800x300, leaving
            // the width alone.
            if (maxWidth > 0 && w > maxWidth) {
                w = maxWidth;
                changedSize = 1;
            }

            if (maxHeight > 0 && h > maxHeight) {
                h = maxHeight;
                changedSize = 1;
            }

            if (changedSize == 1) {
                setMeasuredDimension(w, h);
            }
        }
    }


}
