/*
 * Builds the About screen. It inflates the layout and pads the title bar for the status bar. The
 * four info rows share one debounced listener that opens pages through FgtActivity, and the
 * launcher icon is loaded with rounded corners into the tappable icon view. The two agreement rows
 * pass a URL and a title in a Bundle, while the contact and certificate rows open by page code
 * alone.
 */
package app.settings.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welvavia.crm.R;
import com.welvavia.crm.base.FgtActivity;

import app.cache.DebouncedClickListener;
import app.glide.ImageRequestBuilder;
import app.glide.ImageRequestManager;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;

public class AboutFragment extends BaseFragment {

    public ImageView backdoorIcon;

    /**
     * One debounced listener serves all four rows and picks a branch by view id, so a view whose
     * id matches no branch does nothing. Both agreement rows open page code 1 with a URL, a title
     * from string resources and fragment_free set to true. Contact and certificate open codes 9
     * and 16 with no arguments.
     */
    public final DebouncedClickListener clickListener = new DebouncedClickListener() {

        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.v_user_agreement) {
                Bundle args = new Bundle();
                args.putString("url", "https://www.company.example/agreement/terms-of-service.html");
                args.putString("title", getString(R.string.user_agreement));
                args.putBoolean("fragment_free", true);
                FgtActivity.startFragmentWithArgs(activity, 1, args);
            } else if (v.getId() == R.id.v_privacy_agreement) {
                Bundle args = new Bundle();
                args.putString("url", "https://www.company.example/agreement/privacy.html");
                args.putString("title", getString(R.string.privacy_agreement));
                args.putBoolean("fragment_free", true);
                FgtActivity.startFragmentWithArgs(activity, 1, args);
            } else if (v.getId() == R.id.v_contact_us) {
                FgtActivity.startFreeFragment(activity, 9);
            } else if (v.getId() == R.id.v_quality_certificate) {
                FgtActivity.startFreeFragment(activity, 16);
            }
        }
    };

    public int tapCount = 0;
    public Handler handler = null;
    /**
     * Built when the fragment is constructed and holds this fragment; handler starts null and
     * tapCount starts at zero, and onCreateView changes neither.
     */
    public Runnable backdoorResetTask = new ResetCounterRunnable(this);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        CommonUtils.addStatusBarPadding(getActivity(), view.findViewById(R.id.v_title_bar));

        TextView titleView = view.findViewById(R.id.common_title);
        titleView.setText(R.string.str_about_us);

        // The back arrow gets its own listener; clickListener's branches cover only the four info
        // rows.
        view.findViewById(R.id.common_back).setOnClickListener(new FragmentFinishListener(this));
        view.findViewById(R.id.v_user_agreement).setOnClickListener(clickListener);
        view.findViewById(R.id.v_privacy_agreement).setOnClickListener(clickListener);
        view.findViewById(R.id.v_contact_us).setOnClickListener(clickListener);
        view.findViewById(R.id.v_quality_certificate).setOnClickListener(clickListener);

        // The icon is both the click target for DebugTapListener and the image target below, so it
        // is looked up once and kept in the field.
        backdoorIcon = view.findViewById(R.id.v_backdoor);
        backdoorIcon.setOnClickListener(new DebugTapListener(this));

        TextView tvVersion = view.findViewById(R.id.tv_version);
        // Center-crops first, then rounds the corners by the dp_13 dimension in pixels; the
        // transforms run in that order.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(CommonUtils.getDimensionPixelSize2(R.dimen.dp_13)));

        ImageRequestManager requestManager = CommonUtils.getFragmentComponent(this);
        ((ImageRequestBuilder<Drawable>) requestManager.asDrawable().load(R.mipmap.ic_launcher)).applyOptions(options)
                .into(backdoorIcon);

        // The label is the localized prefix followed by a fixed literal, so it does not follow the
        // installed build's version.
        String versionName = getString(R.string.version_number);
        tvVersion.setText(versionName + ": v1.2.25");

        return view;
    }

}
