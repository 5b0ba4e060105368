/*
 * Menu of four brand rows. Tapping a row opens screen 7 with a "brand" argument holding that row's
 * key, the same keys BrandMonitorFragment switches on. The back button uses
 * ActivityBackClickListener, and the title bar is padded for the status bar.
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
import com.welvavia.crm.base.FgtActivity;

public class ParentMonitorFragment extends BaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_monitor, container, false);
        CommonUtils.addStatusBarPadding(getActivity(), view.findViewById(R.id.v_title_bar));

        TextView titleText = view.findViewById(R.id.common_title);
        titleText.setText(R.string.parental_supervision);
        View backView = view.findViewById(R.id.common_back);
        backView.setOnClickListener(new ActivityBackClickListener(this));

        // The fragment itself handles the clicks of all four rows in onClick.
        view.findViewById(R.id.v_huawei).setOnClickListener(this);
        view.findViewById(R.id.v_xiaomi).setOnClickListener(this);
        view.findViewById(R.id.v_vivo).setOnClickListener(this);
        view.findViewById(R.id.v_oppo).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        args.putBoolean("fragment_free", true);

        // A click from any other view falls to the default case and still opens screen 7, just
        // without a brand argument.
        switch (v.getId()) {
            case R.id.v_huawei:
                args.putString("brand", "huawei");
                break;
            case R.id.v_xiaomi:
                args.putString("brand", "xiaomi");
                break;
            case R.id.v_vivo:
                args.putString("brand", "vivo");
                break;
            case R.id.v_oppo:
                args.putString("brand", "oppo");
                break;
            default:
                break;
        }

        FgtActivity.startFragmentWithArgs(activity, 7, args);
    }
}
