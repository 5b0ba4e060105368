/*
 * Static screen that shows the cancelled-agreement layout under a title bar padded for the status
 * bar. Its only action is the back button, which goes through FinishClickListener.
 */
package app.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.base.BaseFragment;
import app.util.CommonUtils;

import com.welvavia.crm.R;

public class CancelledAgreementFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cancelled_agreement, container, false);
        CommonUtils.addStatusBarPadding(getActivity(), view.findViewById(R.id.v_title_bar));

        TextView titleText = view.findViewById(R.id.common_title);
        titleText.setText(R.string.user_cancel_agreement);
        View backView = view.findViewById(R.id.common_back);
        backView.setOnClickListener(new FinishClickListener(this));
        return view;
    }
}
