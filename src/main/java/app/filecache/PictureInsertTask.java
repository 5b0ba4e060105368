/*
 * Places a captured photo on the current courseware page and starts its upload. run looks up the
 * id-counter row keyed by the owner's pathPrefix and position; if there is none, or isInRange is
 * false, it logs and calls postFailure. Otherwise it decodes the image, shrinks it to fit the
 * board minus margins, and centres it in standard page units. It then inserts it with the next
 * object id, saves the advanced counter, and starts an UploadFileTask while the activity is alive.
 * An image that fails to decode ends the task with no board object and no failure call.
 */
package app.filecache;

import android.graphics.Bitmap;

import app.account.presenter.UploadFileTask;
import app.cache.TaskRunner;
import app.courseware.view.BasePageView;
import app.db.AtomicIdDao;
import app.net.cmd.AtomicTagInfo;
import app.net.cmd.DrawCommand;
import whiteboard.pen.codec.CoordinateConverter;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.welvavia.crm.app.App;

public final class PictureInsertTask implements Runnable {
    public final PhotoCapture owner;

    public PictureInsertTask(PhotoCapture owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // This local named owner holds the path prefix used as the cw_id key, not the
        // PhotoCapture.
        String owner = this.owner.pathPrefix;
        AtomicIdDao dao = new AtomicIdDao();
        AtomicTagInfo tag = dao.query2(owner, String.valueOf(this.owner.position));
        if (tag != null && tag.isInRange()) {
            BasePageView curPageView = this.owner.coursewaresView.getCurPageView();
            int pageWidth = curPageView.getBoardView().getWidth();
            int pageHeight = curPageView.getBoardView().getHeight();
            int stdPageWidth = curPageView.getBoardView().getPageWidth();
            int stdPageHeight = curPageView.getBoardView().getPageHeight();
            Bitmap bitmap = CommonUtils.decodeBitmapFile(this.owner.imagePath);
            if (bitmap != null) {
                int itemWidth = bitmap.getWidth();
                int itemHeight = bitmap.getHeight();
                // Margins of 24 dp top and bottom and 82 dp left and right, converted to pixels,
                // are kept clear of the image.
                int maxHeight = pageHeight - CommonUtils.dpToPixels(App.instance, 24.0F) * 2;
                int maxWidth = pageWidth - CommonUtils.dpToPixels(App.instance, 82.0F) * 2;
                float ratio = 1.0F * (float)itemWidth / (float)itemHeight;
                // For a wide image the width is capped first and for a tall one the height,
                // keeping the aspect ratio. A wide image is then capped by height too, since a
                // wide board can still be shorter than its capped height.
                if (ratio >= 1.0F) {
                    // Example with maxWidth 1000 and maxHeight 400: a 2000x1000 image (ratio 2)
                    // becomes 1000x500 by width, then 800x400 by height. A 600x1200 image (ratio
                    // 0.5) takes the tall branch and becomes 200x400.
                    if (itemWidth > maxWidth) {
                        itemWidth = maxWidth;
                        itemHeight = (int)((float)maxWidth * 1.0F / ratio);
                    }
                    if (itemHeight > maxHeight) {
                        itemHeight = maxHeight;
                        itemWidth = (int)((float)maxHeight * ratio);
                    }
                } else if (itemHeight > maxHeight) {
                    itemHeight = maxHeight;
                    itemWidth = (int)((float)maxHeight * ratio);
                } else if (itemWidth > maxWidth) {
                    itemWidth = maxWidth;
                    itemHeight = (int)((float)maxWidth * 1.0F / ratio);
                }

                DrawCommand.BoardDetail bd = new DrawCommand.BoardDetail();
                bd.creator_id = this.owner.position;
                bd.page = this.owner.coursewaresView.getCurPageIndex();
                bd.object_type = 2;
                bd.width = CoordinateConverter.localToStdX(stdPageWidth, itemWidth);
                bd.height = CoordinateConverter.localToStdY(stdPageHeight, itemHeight);
                // Top-left corner that centres the image, in integer pixels: a 1200-pixel board
                // and an 800-pixel image give 600 - 400 = 200.
                bd.pos_x = CoordinateConverter.localToStdX(stdPageWidth, pageWidth / 2 - itemWidth / 2);
                bd.pos_y = CoordinateConverter.localToStdY(stdPageHeight, pageHeight / 2 - itemHeight / 2);
                bd.path = this.owner.imagePath;
                // The id continues from the stored lastPos and is written back after insertion, so
                // the next photo for this key gets the following id. The counter advances even
                // when no upload starts below.
                bd.object_id = tag.lastPos + 1L;
                AppLog.debug(PhotoCapture.TAG, "take picture and push, used objectId:" + bd.object_id);
                this.owner.coursewaresView.insertBoardObject(bd);
                tag.lastPos = bd.object_id;
                dao.update(tag);
                // With no live activity, the object stays on the board, but pendingCallback is not
                // set and no upload runs.
                if (this.owner.activity != null && !this.owner.activity.isFinishing()) {
                    this.owner.pendingCallback = bd;
                    TaskRunner.execute(new UploadFileTask(this.owner.uploader, this.owner.imagePath));
                }

            }
        } else {
            AppLog.error(PhotoCapture.TAG, "atomic id info: " + tag);
            this.owner.postFailure();
        }
    }
}
