/*
 * Shows a dialog holding three settings panels and sizes its window to a fixed width and the
 * screen's shorter side. Once the view exists, the panels are looked up and each gets a small
 * holder carrying this fragment, which is how a panel reaches back to the dialog. If arguments
 * were set before the view was created, an int under the "layout" key preselects the layout-mode
 * panel.
 */
package app.room.dialog;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.room.settings.AudioReportView;
import com.welvavia.crm.room.settings.ClassSettingView;
import com.welvavia.crm.room.settings.SetLayoutModeView;

public class ClassSettingFragment extends RtlDialog {
    public ClassSettingView classSettingView;
    public SetLayoutModeView setLayoutModeView;
    public AudioReportView audioReportView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable  Bundle saveInstanceState) {
        // Two-argument inflate: with a non-null container the layout is attached to it and the
        // container itself is returned.
        return inflater.inflate(R.layout.dialog_class_setting,container);
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams wl) {
        // Width is 360dp plus 15dp in pixels, and height is the shorter side of the full screen,
        // so a 2400x1080 screen gives a height of 1080 in either orientation.
        Point realScreenSize = CommonUtils.getRealScreenSize();
        int dp_360 = CommonUtils.getDimensionPixelSize2(R.dimen.dp_360);
        int dp_15 = CommonUtils.getDimensionPixelSize2(R.dimen.dp_15);
        int width = dp_360 + dp_15;
        int height = Math.min(realScreenSize.x, realScreenSize.y);
        wl.width = width;
        wl.height = height;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        classSettingView = view.findViewById(R.id.csv);
        setLayoutModeView = view.findViewById(R.id.slmv);
        audioReportView = view.findViewById(R.id.v_audio_report);
        // The three ids must exist in the layout, since findViewById returns null otherwise and
        // these calls would throw.
        classSettingView.setEventListener(new ClassSettingCallback(this));
        audioReportView.setEventListener(new AudioReportCallback(this));
        setLayoutModeView.setEventListener(new LayoutModeCallback(this));
        Bundle arg = getArguments();

        if(arg != null){
            // A missing key falls back to 0, and with no arguments at all setLayout is not called,
            // so the panel keeps its own default.
            int curLayout = arg.getInt("layout",0);
            setLayoutModeView.setLayout(curLayout);
        }
    }

    /**
     * The three panels cast their listener back to these holders to reach this dialog, which
     * switches between the panels and closes.
     */
    public static final class ClassSettingCallback implements ClassSettingView.ClassSettingListener {
        /**
         * Back-reference the panel uses to reach the dialog; the two holders below repeat the same
         * pattern.
         */
        public final ClassSettingFragment fragment;

        public ClassSettingCallback(ClassSettingFragment fragment) {
            this.fragment = fragment;
        }
    }

    public static final class AudioReportCallback implements AudioReportView.AudioReportListener {
        public final ClassSettingFragment fragment;

        public AudioReportCallback(ClassSettingFragment fragment) {
            this.fragment = fragment;
        }
    }

    public static final class LayoutModeCallback implements SetLayoutModeView.SetLayoutModeListener {
        public final ClassSettingFragment fragment;

        public LayoutModeCallback(ClassSettingFragment fragment) {
            this.fragment = fragment;
        }
    }
}
