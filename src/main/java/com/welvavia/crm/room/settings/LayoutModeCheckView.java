/*
 * A selectable layout-mode tile whose icon, title and initial checked state come from the
 * layoutModeCheck XML attributes, with setChecked switching the check mark and the title colour
 * together.
 */
package com.welvavia.crm.room.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.util.CommonUtils;

import com.welvavia.crm.R;

public class LayoutModeCheckView extends FrameLayout {

    public AppCompatImageView icon;
    public View checkedMark;
    public TextView titleView;

    public int iconRes;
    public String title;
    /**
     * Mirrors the shown state; setChecked keeps it in step with the mark and the title colour.
     */
    public boolean checked;

    public LayoutModeCheckView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_layout_mode_check, this);

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.layoutModeCheck);

        // Attribute indexes in R.styleable.layoutModeCheck are 0 checked, 1 icon and 2 title. A
        // missing icon falls back to the private-class drawable, and a missing title gives null.
        iconRes = array.getResourceId(1, R.drawable.ic_private_class);
        title = array.getString(2);
        checked = array.getBoolean(0, false);
        array.recycle();

        icon = findViewById(R.id.iv_layout_mode);
        checkedMark = findViewById(R.id.v_checked);
        titleView = findViewById(R.id.tv_title);

        icon.setImageResource(iconRes);
        titleView.setText(title);
        // Goes through setChecked so the XML value sets both the mark and the colour.
        setChecked(checked);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Checked shows the mark and a theme-coloured title; unchecked hides the mark and uses
        // white.
        checkedMark.setVisibility(checked ? View.VISIBLE: View.GONE);
        int color = CommonUtils.getColor(checked ? R.color.theme_color : R.color.white);
        titleView.setTextColor(color);
    }
}
