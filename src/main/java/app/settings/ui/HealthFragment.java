/*
 * Builds the health-protection settings screen. It has a back button, a debounced button that
 * opens a parent-monitor screen, and an eye-protect switch. The switch state is read from the
 * "eye_protect" preference when the screen is built. Later changes go through
 * EyeProtectSwitchListener, which reaches the activity through the host field set here.
 */
package app.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.cache.DebouncedClickListener;
import app.core.PrefsStore;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.base.FgtActivity;

public class HealthFragment extends BaseFragment {

    public Host host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_health, container, false);
        CommonUtils.addStatusBarPadding(getActivity(), view.findViewById(R.id.v_title_bar));
        ((TextView)view.findViewById(R.id.common_title)).setText(R.string.health_protection);
        view.findViewById(R.id.common_back).setOnClickListener(new CloseFinishListener(HealthFragment.this));
        view.findViewById(R.id.btn_parents_monitor).setOnClickListener(monitorClickListener);

        // This must be set before the switch listener can fire, because that listener reads host
        // to apply or remove the filter.
        host = (FgtActivity) activity;

        SwitchCompat checkBoxProtectEye = (SwitchCompat) view.findViewById(R.id.checkbox_protect_eye);
        boolean isEyeProtect = PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getBoolean("eye_protect", false);
        // The saved state is applied before the listener is attached. This way the listener does
        // not fire for the initial value and does not rewrite the preference or reapply the
        // filter.
        checkBoxProtectEye.setChecked(isEyeProtect);
        checkBoxProtectEye.setOnCheckedChangeListener(new EyeProtectSwitchListener(this));
        return view;
    }

    public interface Host {
    }

    /**
     * Repeated taps pass through DebouncedClickListener before onSingleClick runs, and the id
     * check ignores any other view this is attached to.
     */
    public DebouncedClickListener monitorClickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_parents_monitor) {
                Bundle arguments = new Bundle();
                arguments.putBoolean("fragment_free", true);
                // Screen number 6 is opened with the "fragment_free" flag set to true, as
                // OpenActivityClickListener does for screen 4.
                FgtActivity.startFragmentWithArgs(activity, 6, arguments);
            }
        }
    };
}
