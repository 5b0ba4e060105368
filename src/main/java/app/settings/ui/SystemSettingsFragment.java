/*
 * System settings screen with a camera switch stored in preferences, a privacy switch mirrored
 * from the session, and a clear-cache row. onCreateView wires the views and runs an
 * AccountInfoTask through the profile presenter. Presenter callbacks such as onCodeSent and
 * onPrivacyChanged re-sync the privacy switch from ServerConfig's session. onResume queues a
 * DelayedRefreshTask each time. Clearing the cache reports a metric before it runs a RefreshTask.
 * The remaining PhotoView and CodeView callbacks are passed on to shared helper classes.
 */
package app.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import app.account.presenter.AccountInfoTask;
import app.account.presenter.ProfilePresenterImpl;
import app.account.presenter.RoomMemberLoader;
import app.cache.TaskRunner;
import app.core.PrefsStore;
import app.core.ServerConfig;
import app.metrics.MetricsReporter;
import app.presenter.view.CodeView;
import app.presenter.view.PhotoView;
import app.presenter.view.PhotoViewHelper;
import app.presenter.view.ViewHelper;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;

import com.welvavia.crm.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemSettingsFragment extends BaseFragment implements View.OnClickListener, PhotoView, CodeView {

    public AppCompatTextView cacheText;

    public SwitchCompat cameraSwitch;
    public SwitchCompat privacySwitch;

    public RoomMemberLoader cachePresenter;
    public ProfilePresenterImpl settingsPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_settings, container, false);
        CommonUtils.addStatusBarPadding(getActivity(), view.findViewById(R.id.v_title_bar));

        TextView titleText = view.findViewById(R.id.common_title);
        cacheText = view.findViewById(R.id.tv_cache);
        cameraSwitch = view.findViewById(R.id.switch_camera);
        SwitchCompat micSwitch = view.findViewById(R.id.switch_mic);
        privacySwitch = view.findViewById(R.id.switch_privacy);

        titleText.setText(R.string.system_settings);
        View backView = view.findViewById(R.id.common_back);
        backView.setOnClickListener(new FinishClickListener3(this));

        view.findViewById(R.id.btn_health).setOnClickListener(new OpenActivityClickListener(this));
        view.findViewById(R.id.btn_clear_cache).setOnClickListener(this);
        view.findViewById(R.id.btn_focus_remind).setOnClickListener(this);

        // Reads open_camera with a default of true and writes the value back, so the key exists in
        // preferences after the first visit.
        PrefsStore prefsStore = PrefsStore.PrefsStoreHolder.INSTANCE;
        boolean enableMirror = prefsStore.prefs.getBoolean("open_camera", true);
        prefsStore.putBoolean("open_camera", enableMirror);
        cameraSwitch.setChecked(enableMirror);
        // The camera listener is attached after setChecked, so the initial state does not reach
        // CameraSwitchListener2.
        cameraSwitch.setOnCheckedChangeListener(new CameraSwitchListener2(this));

        privacySwitch.setOnCheckedChangeListener(new CheckedChangeListener(this));
        // This runs after the privacy listener is attached, so any change it makes also reaches
        // CheckedChangeListener.
        refreshPrivacySwitch();

        settingsPresenter = new ProfilePresenterImpl(this);
        TaskRunner.execute(new AccountInfoTask(settingsPresenter));
        return view;
    }

    @Override
    public void onCodeSent(int codeResult) {
        refreshPrivacySwitch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new DelayedRefreshTask is queued on every resume, not only the first.
        TaskRunner.execute(new DelayedRefreshTask(this));
    }

    @Override
    public void onPrivacyChanged() {
        refreshPrivacySwitch();
    }

    public final void refreshPrivacySwitch() {
        ServerConfig serverConfig = ServerConfig.Holder.INSTANCE;
        // A privacy value of 1 means checked and any other value means unchecked. setChecked runs
        // only on a mismatch: for privacy 1 with the switch unchecked it checks the switch, and if
        // the switch already matches, no change listener fires.
        boolean privateSwitchChecked = serverConfig.session.privacy == 1;
        if (privateSwitchChecked != privacySwitch.isChecked()) {
            privacySwitch.setChecked(privateSwitchChecked);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_clear_cache) {
            // The trimmed cache-size text, as displayed at the moment of the tap, is reported with
            // the session id before RefreshTask runs.
            String value = cacheText.getText().toString().trim();
            String tag = MetricsReporter.TAG;
            HashMap<String, Object> params = new HashMap<>();
            params.put("uid", ServerConfig.Holder.INSTANCE.session.id);
            params.put("size", value);
            MetricsReporter.uploadMetrics(5, 507, params);
            TaskRunner.execute(new RefreshTask(this));
        } else if (v.getId() == R.id.btn_focus_remind) {
            CommonUtils.showShortToast(getString(R.string.focus_mode_prompt));
        }
    }


    @Override
    public void onMemberCounts(HashMap<String, Integer> counts) {
        PhotoViewHelper.handleMemberCounts(this, counts);
    }

    @Override
    public void onRoomTypes(ArrayList<String> types) {
        PhotoViewHelper.handleRoomTypes(this, types);
    }

    @Override
    public void onCodeFailed(String message) {
        ViewHelper.handleMessage(this, message);
    }

    @Override
    public void onCodeVerified(int codeType) {
        ViewHelper.handleCode(this, codeType);
    }

    @Override
    public void onRoomClosed(boolean success) {
        PhotoViewHelper.handleRoomClosed(this, success);
    }
}
