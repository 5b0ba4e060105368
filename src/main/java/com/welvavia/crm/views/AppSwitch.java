/*
 * A vertical on/off toggle made of an icon with an optional caption below it, reporting taps to a
 * SwitchListener. The constructor reads styled attributes, sizes the icon from them or from the on
 * drawable, adds the child views and calls updateView, which picks the drawable and caption from
 * turnedOn. A touch release flips turnedOn, refreshes the views and calls onCheckedChanged.
 * setTurnOn changes the state without calling the listener.
 */
package com.welvavia.crm.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.mirodex.callback.AppLog;
import com.welvavia.crm.R;

public class AppSwitch extends LinearLayout {
    public Drawable onDrawable, offDrawable;
    public boolean showText;
    public int iconWidth, iconHeight;
    public SwitchListener switchListener;

    public String onText, offText;

    public ImageView imageView;
    public TextView textView;

    /**
     * Starts on, so the constructor's updateView shows the on drawable and on text until a tap or
     * setTurnOn changes it.
     */
    public boolean turnedOn = true;

    /**
     * 过滤重复点击：<200ms点击一次，直接抛弃
     */
    public boolean filterRepeatClick;
    /**
     * Time in milliseconds of the last accepted release, read only while filterRepeatClick is set;
     * starting at 0 lets the first release through.
     */
    public long lastClickTime;

    public AppSwitch(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppSwitch);
        // Attribute indexes are positions in R.styleable.AppSwitch; onDrawable is required,
        // because its intrinsic size is read below.
        onDrawable = typedArray.getDrawable(5);
        offDrawable = typedArray.getDrawable(3);
        showText = typedArray.getBoolean(2, true);

        int iw = onDrawable.getIntrinsicWidth();
        int ih = onDrawable.getIntrinsicHeight();

        // Falls back to the on drawable's intrinsic size when the attribute is absent; e.g. a
        // 48x48 drawable with no size attributes gives a 48x48 icon, and the size is used only
        // when showText is true.
        iconWidth = (int) typedArray.getDimension(1, iw);
        iconHeight = (int) typedArray.getDimension(0, ih);

        onText = typedArray.getString(6);
        offText = typedArray.getString(4);
        typedArray.recycle();

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // With a caption the icon gets the fixed icon size and the text sits under it; without one
        // the icon fills the view and textView stays null, which updateView checks for.
        if (showText) {
            LinearLayout.LayoutParams params = new LayoutParams(iconWidth, iconHeight);
            addView(imageView, params);

            textView = new TextView(getContext());
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(11);
            LinearLayout.LayoutParams params2 = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            addView(textView, params2);
        } else {
            LinearLayout.LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            addView(imageView, params);
        }

        updateView();
    }

    public final void updateView() {
        imageView.setImageDrawable(turnedOn ? onDrawable : offDrawable);
        if (textView != null) {
            textView.setText(turnedOn ? onText : offText);
        }
    }

    public SwitchListener getSwitchListener() {
        return switchListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, touches fall through to the default LinearLayout handling; with one,
        // every event is consumed but only ACTION_UP acts, so down and move events return true
        // without toggling.
        SwitchListener listener = getSwitchListener();
        if (listener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A disabled switch reports the tap through onDisabledClick and keeps its state.
                if (!isEnabled()) {
                    listener.onDisabledClick();
                    return true;
                }

                if (filterRepeatClick) {
                    long t = System.currentTimeMillis();
                    // E.g. releases at 1000 ms and 1150 ms: the second is dropped and
                    // lastClickTime stays 1000, so a third at 1210 ms is accepted.
                    if (t - lastClickTime < 200) {//抛弃此次点击
                        return true;
                    }
                    lastClickTime = t;
                }

                turnedOn = !turnedOn;
                updateView();
                AppLog.debug("LOG_CAT", "setChecked, checked: " + turnedOn);
                listener.onCheckedChanged(turnedOn);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setFilterRepeatClick(boolean b) {
        this.filterRepeatClick = b;
    }

    public void setSwitchListener(SwitchListener listener) {
        this.switchListener = listener;
    }

    /**
     * Sets the state and refreshes the views without calling the listener, so a change made in
     * code does not come back as onCheckedChanged.
     */
    public void setTurnOn(boolean on) {
        this.turnedOn = on;
        updateView();
    }

    public interface SwitchListener {
        void onDisabledClick();
        void onCheckedChanged(boolean on);
    }


}
