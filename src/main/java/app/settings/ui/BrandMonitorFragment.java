/*
 * Shows a titled guide image for one phone brand, chosen by the "brand" argument. The brand key
 * picks both an image file name and a localized brand name. The title is formatted with that name,
 * and the image is loaded from a URL passed through ServerConfig.localize.
 */
package app.settings.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ServerConfig;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;

import com.welvavia.crm.R;

public class BrandMonitorFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_monitor, container, false);
        CommonUtils.addStatusBarPadding(getActivity(), view.findViewById(R.id.v_title_bar));

        TextView titleText = view.findViewById(R.id.common_title);
        ImageView contentImg = view.findViewById(R.id.iv_image);
        View backView = view.findViewById(R.id.common_back);
        backView.setOnClickListener(new CancelFinishClickListener(this));

        Bundle args = getArguments();
        // With no arguments or an empty brand, the title keeps its layout text and no image is
        // loaded.
        if (args != null) {
            String brand = args.getString("brand");
            if (!TextUtils.isEmpty(brand)) {
                String filename = null;
                String brandName = "";
                switch (brand) {
                    case "huawei":
                        filename = "img_monitor_huawei.webp";
                        brandName = getString(R.string.brand_huawei);
                        break;
                    case "xiaomi":
                        filename = "img_monitor_xiaomi.webp";
                        brandName = getString(R.string.brand_xiaomi);
                        break;
                    case "vivo":
                        filename = "img_monitor_vivo.webp";
                        brandName = getString(R.string.brand_vivo);
                        break;
                    case "oppo":
                        filename = "img_monitor_oppo.webp";
                        brandName = getString(R.string.brand_oppo);
                        break;
                    // An unknown key leaves filename null and brandName empty. The title is still
                    // set, with an empty name, but no image is requested.
                    default:
                        break;
                }
                titleText.setText(String.format(getString(R.string.brand_set_parental_supervision), brandName));

                if (filename != null) {
                    // Only the appended file name varies by brand; the rest of the path is fixed.
                    String url = ServerConfig.localize("https://www.lessons.example/upgrade/Lessons/Android/Common/images/" + filename);
                    CommonUtils.getFragmentComponent(this).load(url).into(contentImg);
                }
            }
        }

        return view;
    }
}
