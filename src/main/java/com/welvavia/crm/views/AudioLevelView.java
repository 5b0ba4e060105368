/*
 * A vertical meter that stacks up to five rounded green bars from the bottom according to a 0 to
 * 100 level. setLevel scales a raw amplitude, averages it with the previous level, accepts at most
 * one update per 150 ms and requests a redraw. onSizeChanged sets the bar height that onDraw uses.
 */
package com.welvavia.crm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util.CommonUtils;

public class AudioLevelView extends View {
    public Paint barPaint;
    public int level;//0~100
    public long lastLevelTime;
    public float barGap = CommonUtils.dpToPixelsSystemAlt(0.5f);
    public float barHeight;
    public float cornerRadius = CommonUtils.dpToPixelsSystemAlt(1.4f);
    public RectF barRect;
    public AudioLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(Color.parseColor("#49D58D"));

        barRect = new RectF();
    }

    public int getLatestLevel() {
        return level;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (level > 0) {
            // one bar per 20 level steps, at most 5 bars
            int i = level / 20 + 1;
            int j = 5;
            if (i < 5) {
                j = i;
            }
            for (int k = 0; k < j; k++) {
                // Bar k runs from the bottom edge minus k bar-plus-gap steps upward by one bar
                // height, so bar 0 sits on the bottom edge and each next bar is one gap above the
                // previous one.
                barRect.set(0, getHeight() - (k + 1) * barHeight - k * barGap, getWidth(), getHeight() - k * (barHeight + barGap));
                canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, barPaint);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Budgets five bars and six gaps in the height; e.g. h = 100 px with a 1 px gap gives (100
        // - 6) / 5 = 18.8 px per bar.
        barHeight = (h - barGap * 6) / 5;
    }

    public void setLevel(int amplitude) {
        // Calls within 150 ms of the last accepted one are dropped entirely, level included.
        if (System.currentTimeMillis() - lastLevelTime > 150) {
            lastLevelTime = System.currentTimeMillis();
            int newLevel = amplitude / 128;
            // Averages the scaled amplitude with the current level to smooth jumps; e.g. level 40
            // and amplitude 12800 give (40 + 100) / 2 = 70, then the result is clamped to 0..100.
            int i = (level + newLevel) / 2;

            if (i > 100) {
                i = 100;
            } else if (i < 0) {
                i = 0;
            }

            level = i;

            // postInvalidate allows calls from any thread; a hidden view still stores the new
            // level but skips the redraw.
            if (getVisibility() == VISIBLE) {
                postInvalidate();
            }
        }
    }
}
