/*
 * Shows the four layout-mode tiles and lets the user pick one, keeping an integer layout code and
 * the tiles' check marks in step. A tile click maps its view id to a code, and setLayout stores
 * that code and checks the matching tile. OK reads the code from the fragment's layout view,
 * passes it to the controller's view and dismisses the dialog. Back and close act on the fragment
 * held by the LayoutModeCallback listener. Detaching or hiding the view releases the controller
 * lock requested by ClassSettingView.
 */
package com.welvavia.crm.room.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.room.control.RoomMirodexController;
import app.room.dialog.ClassSettingFragment.LayoutModeCallback;
import common.text.StringUtils;

import com.welvavia.crm.R;

import java.util.ArrayList;
import java.util.List;

public class SetLayoutModeView extends FrameLayout implements View.OnClickListener {

    /**
     * Layout code, as mapped by setLayout and modeClickListener: 0 private, 1 cw_1v1, 2 1v1, 3
     * public.
     */
    public int layout = 0;

    @Nullable
    public SetLayoutModeListener listener;

    public LayoutModeCheckView privateMode;
    public LayoutModeCheckView publicMode;
    public LayoutModeCheckView cw1v1Mode;
    public LayoutModeCheckView oneOnOneMode;

    /**
     * Fixed list of the four tiles that selectMode walks to set their marks.
     */
    public List<LayoutModeCheckView> modes;

    public SetLayoutModeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_class_set_layout, this);

        privateMode = findViewById(R.id.v_mode_private);
        publicMode = findViewById(R.id.v_mode_public);
        cw1v1Mode = findViewById(R.id.v_mode_cw_1v1);
        oneOnOneMode = findViewById(R.id.v_mode_1v1);

        modes = new ArrayList<>();
        modes.add(privateMode);
        modes.add(publicMode);
        modes.add(cw1v1Mode);
        modes.add(oneOnOneMode);

        for (LayoutModeCheckView mode : modes) {
            mode.setOnClickListener(modeClickListener);
        }

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    public final void selectMode(@NonNull View modeView) {
        for (LayoutModeCheckView modeView2 : modes) {
            // Matches by id, so the tile whose id equals the given view's id is checked and the
            // rest are unchecked; an id that matches none unchecks all four.
            modeView2.setChecked(modeView2.getId() == modeView.getId());
        }
    }

    /**
     * 返回当前选中的布局
     */
    public int getLayout() {
        return layout;
    }

    /*************************
     * 实现父类及接口的方法
     ************************/
    @Override
    public void onClick(View v) {
        // Without a listener the three buttons do nothing, since each branch reaches the fragment
        // through it.
        if (listener == null) {
            return;
        }

        if (v.getId() == R.id.btn_back) { // 返回到班级设置页面
            ((LayoutModeCallback) listener).fragment.setLayoutModeView.setVisibility(GONE);
            ((LayoutModeCallback) listener).fragment.classSettingView.setVisibility(VISIBLE);
        } else if (v.getId() == R.id.btn_close) { // 关闭整个弹框
            ((LayoutModeCallback) listener).fragment.dismiss();
        } else if (v.getId() == R.id.btn_ok) { // 确认布局模式，进行设置并关闭弹框
            // The code is read from the fragment's setLayoutModeView. The controller's view gets
            // it only when both the controller and its view exist, and the dialog closes either
            // way.
            SetLayoutModeView view = ((LayoutModeCallback) listener).fragment.setLayoutModeView;
            int newLayout = view.getLayout();
            StringUtils.logWithTag("SetLayoutModeView, setSelectedListener->layout=", newLayout, "LOG_TAG_DEBUG");
            if (RoomMirodexController.instance != null && RoomMirodexController.instance.view != null) {
                RoomMirodexController.instance.view.setLayout(newLayout);
            }
            ((LayoutModeCallback) listener).fragment.dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // 若仍持有锁则解锁
        RoomMirodexController controller = RoomMirodexController.instance;
        // Both release paths check locked first, so the unlock is requested only while the
        // controller reports the lock as held.
        if (controller != null && controller.locked) {
            controller.unlockResource(1);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only the new visibility value is checked, so a change to GONE on an ancestor also
        // releases the lock; INVISIBLE does not.
        if (visibility == GONE) {
            // 若仍持有锁则解锁
            RoomMirodexController controller = RoomMirodexController.instance;
            if (controller != null && controller.locked) {
                controller.unlockResource(1);
            }
        }
    }

    /*************************
     * 内部类及接口
     ************************/
    public interface SetLayoutModeListener {

    }

    public void setEventListener(SetLayoutModeListener listener) {
        this.listener = listener;
    }

    public void setLayout(int newLayout) {
        layout = newLayout;
        // Codes other than 0 to 3 are still stored but leave the check marks unchanged.
        if (layout == 0) {
            selectMode(privateMode);
        } else if (layout == 3) {
            selectMode(publicMode);
        } else if (layout == 1) {
            selectMode(cw1v1Mode);
        } else if (layout == 2) {
            selectMode(oneOnOneMode);
        }
    }

    public final OnClickListener modeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any id other than the public, cw_1v1 and 1v1 tiles, including the private tile, maps
            // to 0.
            int newLayout = 0;
            if (v.getId() == R.id.v_mode_public) {
                newLayout = 3;
            } else if (v.getId() == R.id.v_mode_cw_1v1) {
                newLayout = 1;
            } else if (v.getId() == R.id.v_mode_1v1) {
                newLayout = 2;
            }
            setLayout(newLayout);
        }
    };
}
