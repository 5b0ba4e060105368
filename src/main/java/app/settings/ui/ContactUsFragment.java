/*
 * Fragment for the contact page: it inflates its layout, pads the title bar, sets the contact-us
 * title and wires the back view to a click handler.
 */
package app.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavia.crm.R;

import app.ui.base.BaseFragment;
import app.util.CommonUtils;

/**
 * 联系页面
 */
public class ContactUsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        CommonUtils.addStatusBarPadding(getActivity(), contentView.findViewById(R.id.v_title_bar));
        TextView commonTitleView = contentView.findViewById(R.id.common_title);
        commonTitleView.setText(R.string.contact_us);
        View commonBackButton = contentView.findViewById(R.id.common_back);
        // The back handler keeps this fragment as its owner.
        commonBackButton.setOnClickListener(new BackClickListener3(this));
        return contentView;
    }
}
