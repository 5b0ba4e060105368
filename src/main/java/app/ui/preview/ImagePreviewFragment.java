/*
 * Full-screen viewer for one image given by URL. The view is inflated from its layout, the top bar
 * gets status bar padding, and the back button finishes the host activity through
 * BackClickListener. The URL comes from the "url" argument and is loaded into a zoomable
 * ImageViewTouch whose display type is set to fit the screen before the load starts.
 */
package app.ui.preview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.glide.ImageRequestBuilder;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;

import com.welvavia.crm.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * 文档图片仅仅预览类
 */
public class ImagePreviewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        CommonUtils.addStatusBarPadding(requireActivity(), view.findViewById(R.id.layout_top));

        view.findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));

        Bundle args = getArguments();
        // Without arguments, or without a "url" string in them, the screen shows only its top bar
        // and back button, and nothing is loaded.
        if (args != null) {
            String imageUrl = args.getString("url");
            if (imageUrl == null) {
                return;
            }

            ImageViewTouch imageView = view.findViewById(R.id.image_view);
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

            ImageRequestBuilder<Drawable> requestBuilder = CommonUtils.getFragmentComponent(this).asDrawable();
            requestBuilder.load(imageUrl);
            requestBuilder.into(imageView);
        }
    }
}
