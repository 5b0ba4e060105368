/*
 * Whiteboard container that keeps one child view per audio, image and video command and draws
 * other users' laser pointers above them. setBoardSize drives updateVisiblePages. That method
 * updates media on the current page and its two neighbours through updatePage and updateItem, and
 * drops cached views outside that window. updateItem creates views with addItemView or rebinds
 * existing ones. dataMap, mediaMap and pointMap are read here but not filled by this class.
 * viewCacheMap, keyed by object id, tracks the added children. Detaching clears everything and
 * stops pointer drawing.
 */
package app.board.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import app.filecache.CrashHandler;
import app.net.cmd.DrawCommand;
import whiteboard.pen.codec.CoordinateConverter;
import whiteboard.pen.codec.PointerPenEvent;
import app.room.control.RoomMirodexController;
import app.mirodex.callback.AppLog;
import app.mirodex.callback.MirodexListener;
import app.util.CommonUtils;

import com.welvavia.crm.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BoardView extends FrameLayout implements BoardItemTag {

    public boolean addDirectly = true;
    /**
     * -1 means no page has been shown yet, so the first updateVisiblePages call sees a page
     * change.
     */
    public int currentPage = -1;
    /**
     * Commands by object id; updateVisiblePages reads each cached view's page from here.
     */
    public Map<Long, DrawCommand.BoardDetail> dataMap = new HashMap();
    public boolean drawEnabled = true;
    public Bitmap laserBitmap;

    public int mH;
    /**
     * Commands grouped by page, then by an integer key; updatePage walks one page's entries.
     */
    public Map<Integer, Map<Integer, DrawCommand.BoardDetail>> mediaMap = new HashMap();

    public int mW;
    /**
     * Live pointer events that dispatchDraw paints each frame.
     */
    public Map<Integer, PointerPenEvent> pointMap = new HashMap();
    public Paint paint;
    public final float radius;
    /**
     * Object id of the one video kept on the board, or -1 when there is none.
     */
    public long singleVideoId = -1;

    public String tag = BoardView.class.getSimpleName();
    public Rect tempRect = new Rect();

    public int vH;
    public Map<Long, BoardItemView> viewCacheMap = new HashMap();

    public BoardView(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
        this.paint = new Paint(1);
        this.paint.setColor(-1297328);
        this.paint.setStyle(Paint.Style.FILL);
        // The radius is 8 dp in pixels, and the bitmap is a square of twice the truncated radius:
        // density 2.75 gives a radius of 22.0 and a 44 px bitmap.
        this.radius = getResources().getDisplayMetrics().density * 8.0f;
        this.laserBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_laser_pen);
        this.laserBitmap = Bitmap.createScaledBitmap(this.laserBitmap, ((int) this.radius) * 2, ((int) this.radius) * 2, true);
    }

    @Override
    public void onDetachedFromWindow() {
        // drawEnabled is cleared before the bitmap and paint are released, so a later dispatchDraw
        // skips pointer drawing instead of using them.
        removeAllViews();
        this.dataMap.clear();
        this.mediaMap.clear();
        this.viewCacheMap.clear();
        if (!(this.laserBitmap == null || this.laserBitmap.isRecycled())) {
            this.laserBitmap.recycle();
            this.laserBitmap = null;
        }
        this.drawEnabled = false;
        this.pointMap.clear();
        this.paint = null;
        super.onDetachedFromWindow();
    }

    public int getBoardWidth() {
        return this.mW;
    }

    public int getBoardHeight() {
        return this.mH;
    }

    public int getVirtualHeight() {
        return this.vH;
    }

    public final boolean isBoardReady() {
        return (getBoardWidth() <= 0 || getBoardWidth() <= 0 || getVirtualHeight() <= 0) ? false : true;
    }

    @Override
    public void dispatchDraw(Canvas c) {
        // Children are drawn first so pointers appear above the media items.
        super.dispatchDraw(c);
        RoomMirodexController controller = RoomMirodexController.instance;
        if (controller != null && this.drawEnabled) {
            for (PointerPenEvent event : this.pointMap.values()) {
                // Pointer coordinates are in the standard space. They are converted to local
                // pixels, shifted down by page times virtual height, and moved back by the radius
                // so the bitmap is centred on the point.
                int x = CoordinateConverter.stdToLocalX(getBoardWidth(), event.x);
                int y = CoordinateConverter.stdToLocalY(getBoardHeight(), event.y);
                int left = (int) (((float) x) - this.radius);
                int top = ((int) (((float) y) - this.radius)) + (event.page * getVirtualHeight());
                MirodexListener.UserInfo userState = controller.getUserState(event.operatorId);
                // only pointers of other users are drawn
                if (controller.localUid != event.operatorId && userState != null) {
                    c.drawBitmap(this.laserBitmap, (float) left, (float) top, null);
                    String str = userState.name;
                    this.paint.setTextSize((float) CommonUtils.getDimensionPixelSize2(R.dimen.sp_10));
                    this.tempRect.setEmpty();
                    this.paint.getTextBounds(str, 0, str.length(), this.tempRect);
                    int bitmapHeight = this.laserBitmap.getHeight();
                    int bitmapWidth = this.laserBitmap.getWidth();
                    int w = this.tempRect.width();
                    // Centres the name under the icon: a 60 px label under a 44 px bitmap starts 8
                    // px further left, and a 30 px label starts 7 px further right.
                    if (w > bitmapWidth) {
                        left -= (w - bitmapWidth) / 2;
                    } else if (w < bitmapWidth) {
                        left += (bitmapWidth - w) / 2;
                    }
                    // The baseline is at the bitmap's bottom plus the text height, so the name
                    // sits just below the icon.
                    c.drawText(str, (float) left, (float) (bitmapHeight + top + this.tempRect.height()), this.paint);
                }
            }
        }
    }

    public final void addItemView(BoardItemView view, DrawCommand.BoardDetail data) {
        int mW = getBoardWidth();
        int mH = getBoardHeight();
        int vH = getVirtualHeight();
        // Data and board size are given to the view before it is cached and added, so they are in
        // place when refresh posts its setup.
        view.setData(data);
        // -2 is WRAP_CONTENT for both dimensions.
        view.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        view.setBoardSize(mW, mH, vH);
        this.viewCacheMap.put(Long.valueOf(data.object_id), view);
        int zIndex = getZIndex(data);
        // The view is added invisible and revealed by the posted ShowViewTask after its first
        // layout.
        view.setVisibility(View.INVISIBLE);
        if (!this.addDirectly) {
            throw new NullPointerException();
        }
        addView(view);
        // Z is applied after addView. Videos get Integer.MAX_VALUE from getZIndex, so they draw
        // above items with any lower z.
        view.setZ((float) zIndex);
        post(new ShowViewTask(view));
        view.refresh();
    }

    public final void updateItem(DrawCommand.BoardDetail data, boolean settingChanged) {
        BoardItemView bv;
        if (isBoardReady()) {
            // Images, commands with key 0 and a set position, and non-playing commands skip the
            // loop. A playing audio or video command stops and releases the player of every other
            // cached view.
            if (data.object_type == 6 || ((data.key == 0 && data.pos != -1) || !data.play)) {
                bv = null;
            } else {
                bv = null;
                // only one audio or video plays at a time
                for (BoardItemView mv : this.viewCacheMap.values()) {
                    if (mv.getPlayer() != null && mv.getData().object_id != data.object_id) {
                        if (!(mv.player == null || !mv.player.getPlayWhenReady())) {
                            mv.player.setPlayWhenReady(false);
                        }
                        mv.releasePlayer();
                    }
                }
            }
            if (bv == null) {
                bv = this.viewCacheMap.get(Long.valueOf(data.object_id));
            }
            // When no view exists, types 5, 6 and 7 create AudioItemView, ImageItemView and
            // VideoItemView. An existing view is rebound only when settingChanged is set, and
            // other types are ignored.
            switch (data.object_type) {
                case 5:
                    if (bv == null) {
                        addItemView(new AudioItemView(getContext()), data);
                        return;
                    } else if (settingChanged) {
                        rebindItem(bv, data);
                        return;
                    } else {
                        return;
                    }
                case 6:
                    if (bv == null) {
                        addItemView(new ImageItemView(getContext()), data);
                        return;
                    } else if (settingChanged) {
                        rebindItem(bv, data);
                        return;
                    } else {
                        return;
                    }
                case 7:
                    // Switching to another video drops the previous video's view from the cache
                    // and from the children, but only if it is still a child.
                    if (this.singleVideoId != -1 && this.singleVideoId != data.object_id) {
                        BoardItemView muv = this.viewCacheMap.get(Long.valueOf(this.singleVideoId));
                        if (!(muv == null || indexOfChild(muv) == -1)) {
                            this.viewCacheMap.remove(Long.valueOf(this.singleVideoId));
                            removeView(muv);
                        }
                    }
                    this.singleVideoId = data.object_id;
                    if (bv == null) {
                        addItemView(new VideoItemView(getContext()), data);
                        return;
                    } else if (settingChanged) {
                        rebindItem(bv, data);
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    }

    public final int getZIndex(DrawCommand.BoardDetail detail) {
        int index = detail.z;
        if (detail.object_type == 7) {
            return Integer.MAX_VALUE;
        }
        return index;
    }

    public void setBoardSize(int w, int h, int vH) {
        // Any zero dimension is ignored and the previous sizes are kept. Visible pages are
        // refreshed with settingChanged only when a dimension actually changed.
        if (w != 0 && h != 0 && vH != 0) {
            int boardWidth = getBoardWidth();
            int boardHeight = getBoardHeight();
            int virtualHeight = getVirtualHeight();
            this.mW = w;
            this.mH = h;
            this.vH = vH;
            if (boardWidth != w || boardHeight != h || virtualHeight != vH) {
                updateVisiblePages(getScrollY(), true);
            }
        }
    }

    public final void rebindItem(BoardItemView view, DrawCommand.BoardDetail data) {
        // Sizes are pushed before bind because bind positions the view from them.
        view.setBoardSize(getBoardWidth(), getBoardHeight(), getVirtualHeight());
        view.bind(data);
    }

    public final void updatePage(int page, boolean settingChanged) {
        Map<Integer, DrawCommand.BoardDetail> mediaMap2;
        // Negative pages, such as the page before page 0, and pages with no media are skipped.
        if (page >= 0 && (mediaMap2 = this.mediaMap.get(Integer.valueOf(page))) != null) {
            for (DrawCommand.BoardDetail data : mediaMap2.values()) {
                updateItem(data, settingChanged);
            }
        }
    }

    public final void updateVisiblePages(int scrollY, boolean settingChanged) {
        if (isBoardReady()) {
            // scrollY 2500 with a virtual height of 1000 gives page 2, so pages 1 to 3 are
            // updated.
            int curPage = scrollY / getVirtualHeight();
            // The same page with no setting change does nothing, so scrolling within a page costs
            // nothing here.
            if (curPage != this.currentPage || settingChanged) {
                int prevPage = curPage - 1;
                int nextPage = curPage + 1;
                updatePage(prevPage, settingChanged);
                updatePage(curPage, settingChanged);
                updatePage(nextPage, settingChanged);
                this.currentPage = curPage;
                // Removing through the iterator lets views be dropped during the loop without a
                // ConcurrentModificationException.
                Set<Long> mvK = this.viewCacheMap.keySet();
                Iterator<Long> itr = mvK.iterator();
                while (itr.hasNext()) {
                    long mediaId = itr.next().longValue();
                    DrawCommand.BoardDetail detail = this.dataMap.get(Long.valueOf(mediaId));
                    // A cached view with no matching command is reported and logged but kept.
                    if (detail == null) {
                        String errMsg = "found error, detail null, media id is " + mediaId + ", curPage is " + curPage + ", viewCacheMap key set is " + Arrays.toString(mvK.toArray()) + ", objMap key set is " + Arrays.toString(this.dataMap.keySet().toArray());
                        CrashHandler.Holder.INSTANCE.reportException(new NullPointerException(errMsg));
                        AppLog.error(this.tag, "found error, detail null, media id is " + mediaId);
                    } else if (detail.page < prevPage || detail.page > nextPage) {
                        removeView(this.viewCacheMap.get(Long.valueOf(mediaId)));
                        itr.remove();
                    }
                }
            }
        }
    }
}
