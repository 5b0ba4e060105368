/*
 * Builds the feedback screen in onViewCreated. It binds the type group, description input,
 * character counter and log switch, and shows a commit button in the title bar that starts
 * disabled. Description edits reach DescriptionCallback through TextChangeWatcher, and a commit
 * click goes to FeedbackSubmitClick. The result comes back through onSettingChanged, which toasts
 * success or failure and closes the screen only on success.
 */
package app.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import com.welvavia.crm.R;

import app.cache.TextChangeWatcher;
import app.presenter.view.SettingsPresenter;
import app.presenter.view.SettingsView;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;

public class FeedbackFragment extends BaseFragment implements SettingsView {

    public SettingsPresenter presenter;

    public TextView commitButton;

    public RadioGroup typeGroup;
    public AppCompatEditText descInput;
    public TextView textCounter;

    public SwitchCompat logSwitch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates here; the views are bound in onViewCreated, once the inflated view exists.
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        CommonUtils.addStatusBarPadding(getActivity(), view.findViewById(R.id.v_title_bar));

        view.findViewById(R.id.common_back).setOnClickListener(new CloseClickListener(this));

        TextView titleView = view.findViewById(R.id.common_title);
        commitButton = view.findViewById(R.id.common_title_right);
        commitButton.setVisibility(View.VISIBLE);
        // Starts disabled, so the form cannot be submitted in its initial state until something
        // enables the button.
        commitButton.setEnabled(false);

        typeGroup = view.findViewById(R.id.rg_types);
        descInput = view.findViewById(R.id.et_fdk_desc);
        textCounter = view.findViewById(R.id.tv_text_num);
        logSwitch = view.findViewById(R.id.switch_log);

        titleView.setText(R.string.feedback);
        commitButton.setText(R.string.str_commit);

        descInput.addTextChangedListener(new TextChangeWatcher(new DescriptionCallback(this)));

        commitButton.setOnClickListener(new FeedbackSubmitClick(this));
    }

    @Override
    public void onSettingChanged(boolean feedbackFlag) {
        int message =
                feedbackFlag ? R.string.http_fbk_success : R.string.http_fbk_failure;

        CommonUtils.showShortToast(CommonUtils.getStringById(message));
        // On failure the screen stays open with its input intact, so the user can submit again.
        if (feedbackFlag) {
            activity.finish();
        }
    }
}
