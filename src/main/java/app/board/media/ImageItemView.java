package app.board.media;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.net.cmd.DrawCommand;

import com.bumptech.glide.Glide;
import com.welvavia.crm.R;

/**
 * Shows a board item as a still thumbnail with a pause icon, loading the image from the item's
 * icon URL with Glide. bind hides the whole view while data.play is set, stores the new data,
 * loads the thumbnail and, when the position or board size has changed, posts a VideoPositionTask
 * with the page offset. refresh posts a VideoSetupTask unless the view is detached. setBoardSize
 * scales the thumbnail and the pause icon, so it needs the views found in onContentViewCreated.
 */
public class ImageItemView extends BoardItemView {

    public ImageView thumbnail;
    public String imageUrl;

    public ImageItemView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onContentViewCreated(View contentView) {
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
        setVisibility(data.play ? GONE : VISIBLE);
        DrawCommand.BoardDetail oldData = getData();
        setData(data);
        loadThumbnail(data.icon);
        // getData() must be non-null here, so setData has to be called before the first bind.
        if (oldData.pos_x != data.pos_x || oldData.pos_y != data.pos_y || sizeDirty) {
            sizeDirty = false;
            // Pages are stacked vertically, so page 2 with a virtual height of 1000 starts 2000
            // pixels down.
            int pageOffsetY = getData().page * getVirtualHeight();
            post(new VideoPositionTask(this, data, pageOffsetY));
        }
    }

    @Override
    public void setBoardSize(int boardWidth, int boardHeight, int virtualHeight) {
        super.setBoardSize(boardWidth, boardHeight, virtualHeight);
        scaleView(thumbnail, 256, 144);
        scaleView(getContentView().findViewById(R.id.iv_pause), 61, 61);
    }

    public final void loadThumbnail(String url) {
        // imageUrl is stored before the load finishes, so rebinding the same icon never restarts a
        // request, even one that failed.
        if (detached || TextUtils.isEmpty(url) || TextUtils.equals(imageUrl, url)) {
            return;
        }
        imageUrl = url;
        // The same drawable serves as placeholder and error image.
        // The request follows the lifecycle of the fragment or activity hosting this view.
        Glide.with(this).load(url)
                .placeholder(R.drawable.ic_video_thumb)
                .error(R.drawable.ic_video_thumb)
                .into(thumbnail);
    }
}
