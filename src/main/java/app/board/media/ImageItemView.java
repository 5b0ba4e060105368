package app.board.media;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.net.cmd.DrawCommand;

import com.welvavia.crm.R;

import java.util.Objects;

/**
 * Static placeholder that shows a thumbnail while the item is not playing.
 */
public class ImageItemView extends BoardItemView {

    public ImageView thumbnail;
    public String imageUrl;

    public ImageItemView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        // Content stays invisible until a posted task positions it, so it never shows at a stale
        // location.
        getContentView().setVisibility(INVISIBLE);
        thumbnail = getContentView().findViewById(R.id.iv_video);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_video_placeholder;
    }

    public View getVideoView() {
        return thumbnail;
    }

    @Override
    public void refresh() {
        if (detached) {
            return;
        }
        post(new VideoSetupTask(this));
    }

    @Override
    public void bind(DrawCommand.BoardDetail data) {
        if (detached) {
            return;
        }
        // The placeholder hides while data.play is set and shows otherwise.
        setVisibility(data.play ? GONE : VISIBLE);
        DrawCommand.BoardDetail oldData = getData();
        setData(data);
        loadThumbnail(data.icon);
        // Repositions only when the position changed or the board was resized; sizeDirty is
        // cleared here so the next bind does not reposition again.
        if (oldData.pos_x != data.pos_x || oldData.pos_y != data.pos_y || sizeDirty) {
            sizeDirty = false;
            // Each page sits one virtualHeight below the previous, so page 2 with virtualHeight
            // 1000 offsets by 2000 pixels.
            int pageOffsetY = getData().page * getVirtualHeight();
            post(new VideoPositionTask(this, data, pageOffsetY));
        }
    }

    @Override
    public void setBoardSize(int boardWidth, int boardHeight, int virtualHeight) {
        super.setBoardSize(boardWidth, boardHeight, virtualHeight);
        // Standard 256 by 144 thumbnail and 61 by 61 pause icon are scaled by the board ratio.
        scaleView(thumbnail, 256, 144);
        scaleView(getContentView().findViewById(R.id.iv_pause), 61, 61);
    }

    public final void loadThumbnail(String url) {
        // Skips detached views, empty URLs and a repeat of the URL already loaded, so rebinding
        // the same data does not reload the image.
        if (detached || TextUtils.isEmpty(url) || TextUtils.equals(imageUrl, url)) {
            return;
        }
        imageUrl = url;
        b.d.a.p.l retriever = b.d.a.c_2.c(getContext());
        Objects.requireNonNull(retriever);
        b.d.a.j requestManager;
        if (b.d.a.u.j.g()) {
            requestManager = retriever.f(getContext().getApplicationContext());
        } else {
            Objects.requireNonNull(getContext(), "Unable to obtain a request manager for a view without a Context");
            // Resolve the request manager from the fragment or activity hosting this view.
            Activity activity = b.d.a.p.l.a(getContext());
            if (activity != null) {
                if (activity instanceof a.l.a.e_2) {
                    a.l.a.e_2 fragmentActivity = (a.l.a.e_2) activity;
                    retriever.h.clear();
                    b.d.a.p.l.c(fragmentActivity.H().d(), retriever.h);
                    View rootView = fragmentActivity.findViewById(android.R.id.content);
                    Fragment fragment = null;
                    // Climbs from this view toward the content root until a fragment owning one of
                    // the ancestors is found or the parent is no longer a View.
                    for (View current = this; !current.equals(rootView); current = (View) current.getParent()) {
                        fragment = retriever.h.getOrDefault(current, null);
                        if (fragment != null || !(current.getParent() instanceof View)) {
                            break;
                        }
                    }
                    // The lookup map is cleared after use so it holds no view references between
                    // loads.
                    retriever.h.clear();
                    requestManager = fragment != null ? retriever.g(fragment) : retriever.h(fragmentActivity);
                } else {
                    retriever.i.clear();
                    retriever.b(activity.getFragmentManager(), retriever.i);
                    View rootView = activity.findViewById(android.R.id.content);
                    android.app.Fragment fragment = null;
                    for (View current = this; !current.equals(rootView); current = (View) current.getParent()) {
                        fragment = retriever.i.getOrDefault(current, null);
                        if (fragment != null || !(current.getParent() instanceof View)) {
                            break;
                        }
                    }
                    retriever.i.clear();
                    if (fragment == null) {
                        requestManager = retriever.e(activity);
                    } else {
                        if (fragment.getActivity() == null) {
                            // A fragment that has no activity yet cannot host the load.
                            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
                        }
                        if (!b.d.a.u.j.g()) {
                            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                            requestManager = retriever.d(fragment.getActivity(), childFragmentManager, fragment, fragment.isVisible());
                        } else {
                            requestManager = retriever.f(fragment.getActivity().getApplicationContext());
                        }
                    }
                }
            } else {
                requestManager = retriever.f(getContext().getApplicationContext());
            }
        }
        // The same drawable serves as placeholder and error image.
        requestManager.r(url)
                .q(R.drawable.ic_video_thumb)
                .h(R.drawable.ic_video_thumb)
                .I(thumbnail);
    }
}
