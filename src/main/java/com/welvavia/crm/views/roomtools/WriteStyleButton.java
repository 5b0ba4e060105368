/*
 * Draws a filled, anti-aliased circle centred in the view, whose colour and radius show the
 * currently chosen style. The constructor reads a starting colour and radius from layout
 * attributes. onSizeChanged records the centre, and onDraw paints the circle from the color and
 * radius fields. Callers change the look through updateColorAndThickness or updateThickness, which
 * set the fields and then request a redraw with postInvalidate, so they may be called off the UI
 * thread.
 */
package com.welvavia.crm.views.roomtools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.CommonUtils;

import com.welvavia.crm.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WriteStyleButton extends View {

    /**
     * Holds the four pixel sizes used as radii. They are non-constant fields, so they are computed
     * from dimension resources when the interface is first initialised, and setThick picks among
     * them by index.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ThicknessDimens {

        float thinStroke = CommonUtils.getDimensionPixelSize2(R.dimen.dp_4);

        float mediumStroke = CommonUtils.getDimensionPixelSize2(R.dimen.dp_6);

        float thickStroke = CommonUtils.getDimensionPixelSize2(R.dimen.dp_8);

        float heavyStroke = CommonUtils.getDimensionPixelSize2(R.dimen.dp_10);
    }

    public int color;
    public float radius;
    public float centerX;
    public float centerY;
    public final Paint paint;

    public WriteStyleButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Attributes are read by position in the styleable array: index 0 gives the colour and
        // index 1 the radius, and each falls back to a default when the attribute is absent.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.writeStyleButton);
        color = arr.getColor(0, 0xFFFF5A5A);
        radius = arr.getDimension(1, ThicknessDimens.mediumStroke);
        // Returns the array to the shared pool, so it must come after the last read.
        arr.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private void setColor(int color) {
        this.color = color;
    }

    // Maps a thickness index (0..3) to a radius; any other index falls back to the medium stroke.
    private void setThick(@ThicknessDimens int i) {
        // Example: an index of 1, or an out-of-range value such as 7, matches no branch and lands
        // on mediumStroke, the same value the constructor uses when no attribute is given.
        if (i == 0) {
            radius = ThicknessDimens.thinStroke;
        } else if (i == 2) {
            radius = ThicknessDimens.thickStroke;
        } else if (i == 3) {
            radius = ThicknessDimens.heavyStroke;
        } else {
            radius = ThicknessDimens.mediumStroke;
        }
    }

    public void updateColorAndThickness(int color, @ThicknessDimens int thick) {
        setColor(color);
        setThick(thick);
        postInvalidate();
    }

    public void updateThickness(@ThicknessDimens int thick) {
        setThick(thick);
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour is re-applied on every draw because setColor only stores the field and does
        // not touch the Paint.
        paint.setColor(color);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each centre is half a side as a float, so a width of 101 gives 50.5 rather than a
        // truncated 50. Both stay 0 until the first size change.
        centerX = ((1f * w) / 2f);
        centerY = ((1f * h) / 2f);
    }
}
