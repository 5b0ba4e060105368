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
    public ClassSettingView csv;
    public SetLayoutModeView slmv;
    public AudioReportView v_audio_report;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable  Bundle saveInstanceState) {
        // Inflates straight into the container with default attach behaviour, unlike
        // CourseDeleteDialog which passes false.
        return inflater.inflate(R.layout.dialog_class_setting,container);
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams wl) {
        // The panel is a fixed width strip as tall as the shorter screen side, so it fills the
        // height in landscape; a 360dp plus 15dp width gives 375dp.
        Point realScreenSize = CommonUtils.getRealScreenSize();
        int dp_360 = CommonUtils.getDimensionPixelSize2(R.dimen.dp_360);
        int dp_15 = CommonUtils.getDimensionPixelSize2(R.dimen.dp_15);
        int width = dp_360 + dp_15;
        // Using the shorter side keeps the height stable whichever way getRealScreenSize reports
        // the axes.
        int height = Math.min(realScreenSize.x, realScreenSize.y);
        wl.width = width;
        wl.height = height;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        csv = view.findViewById(R.id.csv);
        slmv = view.findViewById(R.id.slmv);
        v_audio_report = view.findViewById(R.id.v_audio_report);
        csv.setEventListener(createClassSettingViewListener());
        v_audio_report.setEventListener(createAudioReportViewListener());
        slmv.setEventListener(createSetLayoutModeViewListener());
        // Without arguments the layout mode view keeps whatever it starts with; a missing "layout"
        // key falls back to 0.
        Bundle arg = getArguments();

        if(arg != null){
            int curLayout = arg.getInt("layout",0);
            slmv.setLayout(curLayout);
        }
    }

    /**
     * Each listener is an empty anonymous implementation, so every callback keeps its interface
     * default.
     */
    private ClassSettingView.ClassSettingListener createClassSettingViewListener(){
        return new ClassSettingView.ClassSettingListener() {
        };
    }

    private AudioReportView.AudioReportListener createAudioReportViewListener(){
        return new AudioReportView.AudioReportListener() {
        };
    }

    private SetLayoutModeView.SetLayoutModeListener createSetLayoutModeViewListener(){
        return new SetLayoutModeView.SetLayoutModeListener() {
        };
    }
}
