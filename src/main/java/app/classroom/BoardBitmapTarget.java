/*
 * Loads a board image with Picasso and places it on the whiteboard once it arrives. Both the
 * success and failure paths dismiss and clear the host's shared loadingDialog. On success it
 * scales the bitmap to fit inside the board view minus fixed dp margins, keeping the aspect ratio.
 * It then converts the size and centred position into page-standard coordinates and writes them
 * into the DrawCommand.BoardDetail. The detail is passed to host.addPendingBoardObject.
 */
package app.classroom;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.DialogFragment;

import app.courseware.view.BasePageView;
import app.courseware.view.WhiteboardView;
import app.net.cmd.DrawCommand;
import whiteboard.pen.codec.CoordinateConverter;
import app.picasso.PicassoTarget;
import app.mirodex.callback.AppLog;
import common.text.StringUtils;
import app.util.CommonUtils;

import com.welvavia.crm.app.App;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class BoardBitmapTarget extends PicassoTarget {
    public final RoomController host;
    public final DrawCommand.BoardDetail item;
    public final BasePageView board;

    public BoardBitmapTarget(RoomController handler, DrawCommand.BoardDetail item, BasePageView board) {
        this.host = handler;
        this.item = item;
        this.board = board;
    }
    @Override
    public void onBitmapFailed(Exception error, Drawable it) {
        // A null error is logged with an empty message, so logging never touches a null reference.
        String errMessage = error != null ? error.getMessage() : "";
        AppLog.error("PicassoTarget", StringUtils.startMessage("onBitmapFailed(), found a error: ")
                .append(errMessage).toString());
        // Clearing the field after dismissing means a later callback finds null and does not
        // dismiss the same dialog again.
        DialogFragment fragment = host.loadingDialog;
        if (fragment != null) {
            fragment.dismiss();
            host.loadingDialog = null;
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap it, Picasso.LoadedFrom from) {
        AppLog.debug("PicassoTarget", String.format(Locale.getDefault(), "onBitmapLoaded, bitmap, " +
                "width=%s, height=%s", it.getWidth(), it.getHeight()));
        DialogFragment fragment = host.loadingDialog;
        if (fragment != null) {
            fragment.dismiss();
            host.loadingDialog = null;
        }

        // Removes the object id, boxed as a Long, from host.userCache before the object is placed.
        host.userCache.remove(Long.valueOf(item.object_id));

        Bitmap bitmap = it;
        DrawCommand.BoardDetail cmd = item;
        BasePageView boardPage = board;
        // The margins are in dp and apply to each side: 24 at top and bottom, 82 at left and
        // right.
        final int margin = 24;
        final int horizontalMargin = (8+74);
        int screenWidth = boardPage.getBoardView().getWidth();
        int screenHeight = boardPage.getBoardView().getHeight();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float ratio = (bitmapWidth * 1.0f) / bitmapHeight;
        int maxWidth = screenWidth;
        int maxHeight = screenHeight;
        maxHeight -= CommonUtils.dpToPixels(App.instance, margin) * 2;
        maxWidth -= CommonUtils.dpToPixels(App.instance, horizontalMargin) * 2;
        // Example at a density of 1 on a 1000x600 board: maxWidth is 1000-164=836 and maxHeight is
        // 600-48=552. A 2000x1000 bitmap (ratio 2) becomes 836x418 and fits.
        if (ratio >= 1.0f) {
            // 适配maxWidth
            if (bitmapWidth > maxWidth) {
                bitmapWidth = maxWidth;
                bitmapHeight = (int) ((bitmapWidth * 1.0f) / ratio);
            }
            // Fitting the width can still leave the height too big. With ratio 1.2, a 1200x1000
            // bitmap becomes 836x696, then 662x552 after this step.
            if (bitmapHeight > maxHeight) { // 适配maxHeight
                bitmapHeight = maxHeight;
                bitmapWidth = (int) (bitmapHeight * ratio);
            }
        } else {
            // 适配maxHeight
            if (bitmapHeight > maxHeight) {
                bitmapHeight = maxHeight;
                bitmapWidth = (int) (bitmapHeight * ratio);
            } else if (bitmapWidth > maxWidth) {
                bitmapWidth = maxWidth;
                bitmapHeight = (int) ((bitmapWidth * 1.0f) / ratio);
            }
        }
        WhiteboardView boardView = boardPage.getBoardView();
        int pageWidth = boardView.getPageWidth();
        int pageHeight = boardView.getPageHeight();
        // The fitted pixel size is turned into the page's standard coordinates using the board's
        // page width and height.
        cmd.width = CoordinateConverter.localToStdX(pageWidth, bitmapWidth);
        cmd.height = CoordinateConverter.localToStdY(pageHeight, bitmapHeight);
        // center the image on the board
        int adjustX = (screenWidth - bitmapWidth) / 2;
        cmd.pos_x = CoordinateConverter.localToStdX(pageWidth, adjustX);
        int adjustY = (screenHeight - bitmapHeight) / 2;
        cmd.pos_y = CoordinateConverter.localToStdY(pageHeight, adjustY);

        // Queued for a z order, then drawn and sent.
        host.addPendingBoardObject(cmd);
    }

}
