/*
 * Shows a screen with a title bar, a back button and one image loaded from a fixed remote address.
 * The address is passed through ServerConfig.localize, and the image is then loaded with the
 * fragment's image request manager into the ImageView.
 */
package app.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.graphics.drawable.Drawable;

import app.core.ServerConfig;
import app.glide.ImageRequestBuilder;
import app.glide.ImageRequestManager;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;

import com.welvavia.crm.R;

public class CertifyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_certify, container, false);
        CommonUtils.addStatusBarPadding(getActivity(), view.findViewById(R.id.v_title_bar));
        ((TextView)view.findViewById(R.id.common_title)).setText(R.string.qualification_certificate);
        view.findViewById(R.id.common_back).setOnClickListener(new CloseFinishListener2(CertifyFragment.this));
        ImageView iv = (ImageView) view.findViewById(R.id.iv_certify);
        // The request manager is taken from the fragment, so the load is tied to this fragment
        // rather than to the whole app.
        ImageRequestManager rm = CommonUtils.getFragmentComponent(CertifyFragment.this);
        // The builder is asked for a Drawable result. load() sets the source, and into() starts
        // the request and shows the result in the view.
        ImageRequestBuilder<Drawable> builder = rm.asDrawable();
        builder.load(ServerConfig.localize("https://www.vendor.example/upgrade/Vendor/Android/Common/images/business_license.jpg"));
        builder.into(iv);
        return view;
    }
}
