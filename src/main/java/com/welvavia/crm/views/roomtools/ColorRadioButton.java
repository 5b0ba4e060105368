/*
 * Draws a filled circle in a color taken from the ColorRadioButton styleable, opaque white by
 * default, centered over the radio button. Its radius is the dp_9 dimension in pixels. The center
 * is recomputed from the view size on each size change, and the circle is painted after the normal
 * radio button drawing.
 */
package com.welvavia.crm.views.roomtools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.util.CommonUtils;

import com.welvavia.crm.R;

public class ColorRadioButton extends AppCompatRadioButton {
    public final Paint paint;
    public final int radius;
    public float centerX;
    public float centerY;

    public ColorRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.radioButtonStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColorRadioButton);
        // Styleable index 0 holds the circle color. It falls back to opaque white when unset.
        int color = ta.getColor(0, 0xFFFFFFFF);
        ta.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        radius = CommonUtils.getDimensionPixelSize2(R.dimen.dp_9);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super so the circle sits on top of the standard button graphics.
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until the first size change both coordinates are 0, so the circle would sit at the
        // top-left corner.
        centerX = w * 1f / 2;
        centerY = h * 1f / 2;
    }
}
