/*
 * Renders a scrollable stack of whiteboard pages as a FrameLayout and turns touches into outgoing
 * pen, shape, erase and move commands. It draws freehand pen segments, text, image, shape and
 * polyline objects, and short-lived pen cursors. Incoming pen messages are queued by onPenEvent or
 * postPseudoPenEvent, and processEventsTask drains them on the view's handler, indexing strokes by
 * key and by page and flagging cached page bitmaps for redraw. Objects enter through addObject
 * into objectsById and objectsByPage, except types 5–7, which go to a companion BoardView.
 * dispatchDraw culls objects to the visible range in standard coordinates, draws them, then draws
 * each visible page's strokes directly or through a small bitmap cache, with cursors on top. Until
 * onSizeChanged or setVirtualHeight gives the page geometry real values, event processing, drawing
 * and touch handling return early.
 */
package app.courseware.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.mirodex.callback.AppLog;
import app.core.ServerConfig;
import app.room.control.RoomController;
import app.room.control.RoomMirodexController;
import app.room.user.UserInfo;
import app.net.cmd.DrawCommand;
import app.net.cmd.MessageCodec;
import whiteboard.pen.codec.BoardItem;
import whiteboard.pen.codec.CoordinateConverter;
import whiteboard.pen.codec.ErasePenEvent;
import whiteboard.pen.codec.PageBuffer;
import whiteboard.pen.codec.PenKey;
import whiteboard.pen.codec.PenMessage;
import whiteboard.pen.codec.PinchScaleDetector;
import whiteboard.pen.codec.PointerPenEvent;
import whiteboard.pen.codec.WritingPenEvent;
import app.filecache.CrashHandler;
import app.cache.TaskRunner;
import app.board.media.BoardItemTag;
import app.board.media.BoardView;
import app.util.CommonUtils;

import com.google.gson.JsonObject;
import com.welvavia.crm.R;
import com.welvavia.crm.room.coursewares.CoursewaresView;
import com.welvavia.mirodex.PanoMirodexSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The only constructor takes a display mode as well as a context, so this view cannot be inflated
 * from a layout; the lint check for the standard view constructors is suppressed for that reason.
 */
@SuppressLint("ViewConstructor")
public class WhiteboardView extends FrameLayout implements PinchScaleDetector.OnScaleListener {

    public static final String TAG = WhiteboardView.class.getSimpleName();

    /**
     * Image currently being pinch-scaled: onScaleBegin sets it from draggedObjId and
     * resetScaleState clears it, and moveObj applies the scale factor only to this object and only
     * when it is an image (type 2).
     */
    public DrawCommand.BoardDetail selectedObj;
    /**
     * Set on ACTION_DOWN and ACTION_UP from isRotateHit; while it is true, ACTION_MOVE does not
     * move the selected object.
     */
    public boolean rotatePressed;
    // 一次绘制单位（直线，画笔），笔迹擦除的最小控制单元
    public int currentUnitId;
    /**
     * View count captured on pen or eraser down; handleShapeTouch copies it into the page of each
     * shape it builds.
     */
    public int penPage;
    /**
     * In drag mode lastTouchX/lastTouchY hold the previous point with Y already offset by scroll.
     * In pen and shape modes they hold the clamped, view-relative start point, and ACTION_UP sets
     * both to 0.
     */
    public int lastTouchX;
    public int lastTouchY;
    /**
     * Timestamp shared by the eraser and the pen: both skip a MOVE that arrives less than
     * eraseIntervalMs after the last one they processed.
     */
    public long lastEraseTime;
    /**
     * Created on first use when a selected image is drawn, at rotateIconSize square.
     */
    public Bitmap rotateIcon;
    /**
     * Rewritten on every draw of a selected image, in content coordinates (scroll included), so
     * that isRotateHit can compare it with a scroll-adjusted touch point.
     */
    public Rect rotateIconRect;
    /**
     * True after flushDeferred or postPseudoPenEvent and false again after the next onPenEvent;
     * while true, handlePenStroke records no pen cursors.
     */
    public boolean inputPaused;
    public boolean replayed;
    /**
     * Chooses how onSizeChanged derives pageHeight: 1 gives a 16:9 page from the width, 4 uses the
     * full view height, and 2 or 3 take it from setVirtualHeight. onTouchEvent also blocks type 4
     * while the stage is ready.
     */
    public int boardType;
    public DashPathEffect dashEffect;
    // 白板位置定位回调，更新页码
    public ScrollCallback scrollCallback;
    /**
     * Cast to CoursewaresView wherever it is used, to send locally produced strokes, erases and
     * shapes outward.
     */
    public WhiteboardDataListener onBoardDataListener;
    /**
     * Cast to BoardView wherever it is used; media objects (types 5–7), pointer events and scroll
     * positions are forwarded to it.
     */
    public BoardItemTag boardListener;
    /**
     * When true, onTouchEvent returns false for every event, so touches pass to whatever lies
     * below.
     */
    public boolean cwTouchable;
    /**
     * Enables the range check in processEventsTask that skips invalidation when a batch touches
     * pages more than one page away from the current one.
     */
    public boolean answerWb;
    public int pageWidth;
    public int pageHeight;
    public int currentPage;

    /**
     * Extra outset, in pixels, that expandRect adds on every side of a selection frame or hit box.
     */
    public final int PADDING = CommonUtils.dpToPixelsSystem(2.0F);

    /**
     * Set whenever a cursor is recorded and cleared by clearCursorsTask; cursors are drawn only
     * while it is true.
     */
    public boolean penDirty = false;

    /**
     * Bound to the looper of the constructing thread; processEventsTask and clearCursorsTask both
     * run there, so the stroke maps are only touched from that thread by this class.
     */
    public Handler handler = new Handler(Looper.myLooper());

    /**
     * Erase events whose stroke key is not known yet; they are held back until flushDeferred moves
     * them onto eventQueue.
     */
    public List<PenMessage> deferredEvents = new ArrayList<>();

    /**
     * Keys that have been erased. Strokes that arrive later with one of these keys are dropped, so
     * an erase that overtakes its stroke still wins.
     */
    public final HashSet<PenKey> removedKeys = new HashSet<>();

    // content<pageNumber, pageContent>
    public Map<Integer, List<WritingPenEvent>> pageStrokes = new HashMap<>();

    // 笔迹对象列表
    public Map<PenKey, List<WritingPenEvent>> strokesByKey = new HashMap<>();

    // 笔迹矩形
    public Map<PenKey, BoardItem> rectsByKey = new HashMap<>();

    // map<ownerId, 最近一次笔迹>，用于绘制画笔光标
    public Map<Integer, WritingPenEvent> penCursors = new HashMap<>();

    /**
     * Page index to (z order to object). A second object with the same z on the same page replaces
     * the first in this map.
     */
    public Map<Integer, Map<Integer, DrawCommand.BoardDetail>> objectsByPage = new HashMap<>();
    public Map<Long, DrawCommand.BoardDetail> objectsById = new HashMap<>();

    // map<pageNumber, 页缓存>
    public Map<Integer, PageBuffer> pageCache = new LinkedHashMap<>();
    /**
     * Reusable canvas that renders into one page bitmap at a time; its bitmap is detached after
     * each page.
     */
    public Canvas cacheCanvas = new Canvas();

    /**
     * Mode 3 makes onSizeChanged call updateScale instead of setVirtualHeight, and mode 2 calls
     * setScrollable(false).
     */
    public int displayMode = 1;
    /**
     * getMaxScrollY treats at least maxPageIdx pages as existing even when no strokes reach that
     * far.
     */
    public int maxPageIdx = 50;
    /**
     * Pending jump target as a page index, consumed and reset by the next dispatchDraw; -1 means
     * no jump.
     */
    public int ctrlPageIdx = -1;
    // 控制跳转偏移量
    public int ctrlOffset = -1;

    // 虚拟高度（单页的实际高度）
    public int virtualHeight = -1;

    // 虚拟高度下的标准高度
    public int stdHeight = -1;

    /**
     * Turned off when a cache bitmap cannot be allocated; becoming VISIBLE again turns it back on.
     */
    public boolean cacheEnabled = true;
    // 最多分页缓存个数
    public int maxCacheSize = 3;

    /**
     * Page width divided by cache bitmap width, so cached bitmaps are scaled up by this factor
     * when drawn.
     */
    public float scale = 0.0F;
    public int scaledWidth = 0;
    public int scaledHeight = 0;
    public float penWidthScale = 0.0F;

    /**
     * Minimum distance, in pixels (density × 1), that a finger must move before the next pen
     * segment is emitted.
     */
    public final int touchSlop;
    /**
     * Minimum milliseconds between processed eraser or pen MOVE events.
     */
    public int eraseIntervalMs;
    /**
     * clampTouch keeps pen and shape points this many pixels inside the view.
     */
    public int edgeMargin;
    /**
     * Bytes of one full-screen ARGB_8888 frame, e.g. 1080 × 2400 × 4 = 10,368,000; allocBitmap
     * refuses cache bitmaps larger than three times this.
     */
    public long screenBytes;
    /**
     * Shared scratch path for lines, arrows and polylines; it is reset before each use.
     */
    public Path tmpPath;
    public HashMap<Integer, Point> lastPoints;
    /**
     * z order given to a shape while its preview is being dragged out, so the preview sorts above
     * ordinary objects.
     */
    public int maxZOrder;

    /**
     * Posted one second after the latest recorded pen stroke. Each new stroke removes and reposts
     * it, so all cursors vanish one second after the last incoming stroke.
     */
    public Runnable clearCursorsTask = new Runnable() {
        @Override
        public void run() {
            penDirty = false;
            penCursors.clear();
            postInvalidate();
        }
    };

    /**
     * Drains eventQueue on the handler thread: writing strokes (type 11) are indexed, erase events
     * (type 12) flag strokes deleted, and finally the view is invalidated unless the answer-mode
     * rules below suppress it.
     */
    public Runnable processEventsTask = new Runnable() {
        @Override
        public void run() {
            // Without page geometry nothing can be placed, so events stay queued until a later
            // schedulePendingEvents call.
            if (getPageWidth() == 0 || getPageHeight() == 0) {
                return;
            }

            // In myAnswerMode, the view is invalidated only if at least one event in the batch
            // came from this user.
            boolean mineReceived = false;
            // For answer boards, a single event more than one page from the current page is enough
            // to skip invalidation for the whole batch.
            boolean postInval = true;

            PenMessage event;

            while ((event = eventQueue.poll()) != null) {
                int type = event.getType();
                if (type == 11) {
                    WritingPenEvent stroke = event.cast(WritingPenEvent.class);

                    // handlePenStroke records the cursor and returns true when flag bit 2 is set;
                    // such a stroke moves the cursor only and is never stored.
                    if (!handlePenStroke(stroke)) {
                        PenKey key = stroke.getKey();
                        // A stroke whose key was already erased is dropped here, which keeps
                        // erased strokes from reappearing when events arrive out of order.
                        if (!removedKeys.contains(key)) {
                            if (!strokesByKey.containsKey(key)) {
                                strokesByKey.put(key, new ArrayList<>());
                                // First segment of a key: a BoardItem with no rectangle yet is
                                // created, and mergeRect gives it one from this segment.
                                rectsByKey.put(key, new BoardItem(stroke.boardId, stroke.getOwnerId(), stroke.page, null, key));
                            }

                            strokesByKey.get(key).add(stroke);
                            BoardItem item = rectsByKey.get(key);
                            mergeRect(item, stroke.x1, stroke.x2, stroke.y1, stroke.y2, stroke.page);
                            rectsByKey.put(key, item);
                            addStrokeToPage(stroke);
                        }
                    }

                    if (myAnswerMode) {
                        if (!mineReceived && stroke.getOwnerId() == myUid) {
                            mineReceived = true;
                        }
                    } else if (answerWb && postInval) {
                        // Example: on page 5, a stroke on page 4, 5 or 6 keeps invalidation, while
                        // a stroke on page 7 turns it off for this batch.
                        int currentPage = getCurPage();
                        if (stroke.page < currentPage - 1 || stroke.page > currentPage + 1) {
                            postInval = false;
                        }
                    }
                } else if (type == 12) {
                    ErasePenEvent erasePenEvent = event.cast(ErasePenEvent.class);

                    if (myAnswerMode) {
                        if (!mineReceived && event.operatorId == myUid) {
                            mineReceived = true;
                        }
                    } else if (answerWb) {
                        // The page of an erased stroke is taken from its first stored segment,
                        // before the key is removed below.
                        List<WritingPenEvent> erased = strokesByKey.get(erasePenEvent.getKey());
                        if (erased != null && !erased.isEmpty()) {
                            WritingPenEvent erasedStroke = erased.get(0);
                            int currentPage = getCurPage();
                            if (postInval && (erasedStroke.page < currentPage - 1 || erasedStroke.page > currentPage + 1)) { // 超出视图范围
                                postInval = false;
                            }
                        }
                    }

                    // The key goes into removedKeys even when none of its strokes have arrived
                    // yet, so a later stroke with this key is discarded.
                    PenKey key = erasePenEvent.getKey();
                    removedKeys.add(key);
                    List<WritingPenEvent> erased = strokesByKey.remove(key);
                    rectsByKey.remove(key);
                    // Nothing was drawn for an unknown key, so there is nothing to repaint.
                    if (erased == null) continue;

                    if (key.unitId == currentUnitId) {
                        currentUnitId = 0;
                    }

                    // Segments are flagged deleted rather than taken out of pageStrokes; the
                    // drawing loops drop them lazily. Any cached page they were on is marked for a
                    // full redraw, and its pending list is cleared because the redraw covers it.
                    HashSet<Integer> affectedPages = new HashSet<>();
                    for (WritingPenEvent stroke : erased) {
                        stroke.deleted = true;
                        affectedPages.add((int) stroke.page);
                    }
                    for (Integer page : affectedPages) {
                        if (pageCache.containsKey(page)) {
                            PageBuffer buffer = pageCache.get(page);
                            buffer.pendingTask.clear();
                            buffer.redraw = true;
                        }
                    }
                } else {
                    AppLog.error(TAG, "WTF! handlePenEvent unknown event type: " + event.getType());
                }
            }
            // Example: in myAnswerMode a batch made only of other users' strokes is stored but not
            // shown until something else invalidates the view.
            if ((myAnswerMode && !mineReceived) || !postInval)
                return;
            postInvalidate();
        }
    };

    public boolean myAnswerMode;

    public Rect objRect;
    public Rect objBounds;
    public RectF tmpRectF;
    public Rect textBounds;
    public Matrix pageMatrix;

    public TreeMap<Integer, DrawCommand.BoardDetail> visibleObjs;
    /**
     * Orders points by global standard Y, stdHeight × page + y. With stdHeight 1000, a point at
     * p=0, y=900 (900) sorts before p=1, y=200 (1200).
     */
    public final Comparator<DrawCommand.Point2> yComparator = new Comparator<DrawCommand.Point2>() {
        @Override
        public int compare(DrawCommand.Point2 o1, DrawCommand.Point2 o2) {
            int y1 = getVirtStdHeight() * o1.p + o1.y;
            int y2 = getVirtStdHeight() * o2.p + o2.y;
            return (y1 < y2 ? -1 : (y1 == y2 ? 0 : 1));
        }
    };
    /**
     * Reverse-ordered by z, so a hit test that walks it from the start reaches the topmost object
     * first.
     */
    public TreeMap<Integer, DrawCommand.BoardDetail> selectedObjs;
    public boolean objDraggable;
    public long activePointerId;
    public long hoverObjId;
    public long draggedObjId;
    public float scaleFactor;
    public int minPage;
    public boolean attached;
    public RectF scaleBaseRect;
    public RectF scaleRect;
    public PinchScaleDetector scaleHelper;
    public int defaultHeight;
    public int defaultWidth;
    public int minObjSize;
    public int maxObjSize;
    public int rotateIconSize;

    /**
     * A ConcurrentLinkedQueue lets producers offer events while the handler drains it, without
     * extra locking.
     */
    public Queue<PenMessage> eventQueue;

    // drawing related objects
    public Paint strokePaint;
    public Paint objPaint;
    public Paint fillPaint;
    public Paint textPaint;
    public Paint dragPaint;

    public Typeface typeface;
    public RoomMirodexController boardConfig;

    public Bitmap pencilRed;
    public Bitmap pencilBlue;
    public Bitmap pencilBlack;
    public Bitmap pencilGreen;
    public Bitmap pencilPurple;

    public int hitMargin;
    public int myUid;
    public boolean hasFullPermission;

    /**
     * The init calls run in a fixed order: initDimens writes into lastPoints, which is created
     * just above, and initConfigInfo calls setDisplayMode after the paints and queue exist.
     */
    public WhiteboardView(Context context, int displayMode) {
        super(context);

        ServerConfig config = ServerConfig.Holder.INSTANCE;
        // Example: at density 3.0, touchSlop is 3 pixels.
        touchSlop = (int) (config.density * 1.0F);
        eraseIntervalMs = 10;
        edgeMargin = 4;

        Point outSize = CommonUtils.getRealScreenSize();
        // Four bytes per pixel for ARGB_8888.
        long bytes = outSize.x * outSize.y * 4;
        AppLog.debug("AppUtils", "getScreenPixelSize, screen pixel size is " + bytes + " byte");
        screenBytes = bytes;

        tmpPath = new Path();
        lastPoints = new HashMap<>(2);
        maxZOrder = 100000;
        myAnswerMode = false;
        objRect = new Rect();
        objBounds = new Rect();
        tmpRectF = new RectF();
        textBounds = new Rect();
        pageMatrix = new Matrix();
        visibleObjs = new TreeMap<>();
        selectedObjs = new TreeMap<>(Collections.reverseOrder());
        objDraggable = false;
        activePointerId = -1L;
        hoverObjId = -1L;
        draggedObjId = -1L;
        scaleFactor = 1.0F;
        minPage = 0;
        attached = false;

        initComparativeObject();
        initDimens();
        initPaint();
        initConfigInfo(displayMode);
    }

    /**
     * Creates the pinch detector and its two rectangles once, with this view as the listener for
     * onScaleBegin and onScale.
     */
    private void initComparativeObject() {
        if (scaleHelper == null) {
            scaleBaseRect = new RectF();
            scaleRect = new RectF();
            scaleHelper = new PinchScaleDetector(this);
        }
    }

    /**
     * Fallback page size for image loading before layout: two thirds of the screen height, with a
     * 16:9 width. A 1080-pixel-high screen gives 720 × 1280. maxObjSize starts at 1.5 screen
     * widths and is later replaced with 1.5 view widths in onSizeChanged.
     */
    private void initDimens() {
        Point outSize = CommonUtils.getRealScreenSize();
        this.defaultHeight = outSize.y * 2 / 3;
        this.defaultWidth = this.defaultHeight * 16 / 9;

        this.minObjSize = CommonUtils.getDimensionPixelSize2(R.dimen.dp_150);
        this.maxObjSize = (int) (outSize.x * 1.5f);
        this.rotateIconSize = CommonUtils.getDimensionPixelSize2(R.dimen.dp_30);

        lastPoints.put(0, new Point(0, 0));
        lastPoints.put(1, new Point(0, 0));
    }

    /**
     * Fill and text paints start as copies of strokePaint, so they inherit its color,
     * anti-aliasing and round caps, and then switch to FILL. The drag paint draws dashed selection
     * frames.
     */
    private void initPaint() {
        eventQueue = new ConcurrentLinkedQueue<>();
        strokePaint = new Paint();
        strokePaint.setARGB(241, 86, 86, 86);
        strokePaint.setStrokeWidth(2f);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        objPaint = new Paint();
        fillPaint = new Paint(strokePaint);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(strokePaint);
        textPaint.setStyle(Paint.Style.FILL);
        dragPaint = new Paint();
        dragPaint.setStyle(Paint.Style.STROKE);
        dragPaint.setColor(CommonUtils.getColor(R.color.drag_frame_line));
        dragPaint.setStrokeWidth(2.0F);
        int dashLen = CommonUtils.dpToPixelsSystemAlt(2.0F);
        int dashInterval = CommonUtils.dpToPixelsSystemAlt(1.0F);
        // This local dashEffect is applied only to dragPaint; the field with the same name is set
        // per object in applyObjPaint.
        DashPathEffect dashEffect = new DashPathEffect(new float[]{dashLen, dashLen}, dashInterval);
        dragPaint.setPathEffect(dashEffect);

        // Font used for measuring and drawing every text object.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "BoardDefaultFont.ttf");
    }

    private void initConfigInfo(int displayMode) {
        this.boardConfig = RoomMirodexController.instance;

        // One cursor icon per pen color; dispatchDraw picks one by the cursor stroke's color and
        // falls back to red.
        pencilRed = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pencil_red);
        pencilBlue = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pencil_blue);
        pencilBlack = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pencil_black);
        pencilGreen = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pencil_green);
        pencilPurple = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pencil_purple);

        setDisplayMode(displayMode);

        float density = ServerConfig.Holder.INSTANCE.density;
        // Hit margin of 30 dp used by notifyHitObjects.
        hitMargin = (int) (density * 30.0F);

        this.myUid = boardConfig.config.uid;
        // With this set, the user may select, move and erase objects and strokes created by
        // anyone.
        this.hasFullPermission = boardConfig.isSelf();
    }

    /**
     * Turns a pending jump into a scroll offset and returns -1 if none is pending. Example:
     * virtualHeight 800, ctrlPageIdx 2 and ctrlOffset 5400 with pageHeight 800 give 1600 + 800 ×
     * 5400 / 10800 = 2000. When only ctrlOffset is set, the offset counts from 0.
     */
    private int getCtrlOffset() {
        int offset = -1;
        if (ctrlPageIdx >= 0) {
            offset = getVirtualHeight() * ctrlPageIdx;
        }

        if (ctrlOffset >= 0) {
            if (offset < 0) {
                offset = 0;
            }
            offset += getPageHeight() * ctrlOffset / 10800;
        }
        return offset;
    }

    /**
     * Largest of maxPageIdx - 1 and the highest page holding strokes, times the page stride; with
     * maxPageIdx 50 and strokes on page 60 this is 60 × virtualHeight.
     */
    private int getMaxScrollY() {
        int max = maxPageIdx > 0 ? maxPageIdx - 1 : 0;

        for (Integer key : pageStrokes.keySet()) {
            if (key > max) max = key;
        }
        return getVirtualHeight() * max;
    }

    private void setDraggedObjId(long l) {
        if (draggedObjId != l) {
            draggedObjId = l;
        }
    }

    /**
     * 页面单页缩放，动态计算缩放画板尺寸
     */
    public final void updateScale() {
        // Caps the cache bitmap at 1920 pixels wide, keeping the aspect ratio. Example: a 2560 ×
        // 1440 page gives a 1920 × 1080 bitmap, scale 1.333 and penWidthScale 1.5. Cached bitmaps
        // of the old size are freed when the target size changes.
        int w = getPageWidth();
        int h = getVirtualHeight();

        int finalW;
        int finalH;
        if (w > 1920) {
            finalH = h * 1920 / w;
            finalW = 1920;
        } else {
            finalW = w;
            finalH = h;
        }
        getPageHeight();
        if (scaledHeight != finalH || scaledWidth != finalW) {
            clearBitmapCache();
        }

        scaledWidth = finalW;
        scaledHeight = finalH;

        scale = (float) w / finalW;
        penWidthScale = 2.0f / scale;

        strokePaint.setStrokeWidth(penWidthScale);
    }

    /**
     * 单个对象删除
     *
     * @param id 对象唯一标识id
     */
    public void removeObjectById(long id) {
        // A local object is only flagged deleted; dispatchDraw drops it from objectsByPage later.
        // Otherwise the id is looked up in BoardView, where the child view and data entry are
        // removed, and the z slot is cleared only if it still holds this id, since a newer object
        // may have taken the same z.
        DrawCommand.BoardDetail remove = objectsById.remove(id);
        if (remove != null) {
            remove.deleted = true;
            postInvalidate();
        } else {
            if (boardListener != null) {
                BoardView boardView = (BoardView) boardListener;
                View view = boardView.viewCacheMap.remove(id);
                DrawCommand.BoardDetail detail = boardView.dataMap.remove(id);
                if (view != null && boardView.indexOfChild(view) > -1) {
                    boardView.removeView(view);
                }
                if (detail != null) {
                    DrawCommand.BoardDetail top = boardView.mediaMap.get(detail.page).get(detail.z);
                    if (id == top.object_id) {
                        boardView.mediaMap.get(detail.page).remove(detail.z);
                    }
                }
            }
        }
    }

    /**
     * Removing before posting merges many calls into a single pending run of processEventsTask.
     */
    public final void schedulePendingEvents() {
        handler.removeCallbacks(processEventsTask);
        handler.post(processEventsTask);
    }

    /**
     * Clears the isDrag flag on both the dragged and the hovered object, then forgets both ids.
     */
    public final void clearDragState() {
        if (draggedObjId != -1L) {
            DrawCommand.BoardDetail curObj = objectsById.get(draggedObjId);
            if (curObj != null) {
                curObj.isDrag = false;
            }
        }
        if (hoverObjId != -1L && hoverObjId != draggedObjId) {
            DrawCommand.BoardDetail prevObj = objectsById.get(hoverObjId);
            if (prevObj != null) {
                prevObj.isDrag = false;
            }
        }
        setDraggedObjId(-1L);
        hoverObjId = -1L;
    }

    /**
     * reset() drops any dash left from a previous object. ratio converts the object's standard
     * stroke size to pixels, and style 2 dashes use a dash and gap of getSize() × ratio.
     */
    public final void applyObjPaint(DrawCommand.BoardDetail object, float ratio) {
        objPaint.reset();
        objPaint.setColor(WritingPenEvent.colorOf(object.color));
        objPaint.setStrokeCap(Paint.Cap.ROUND);
        objPaint.setStyle(Paint.Style.STROKE);
        objPaint.setStrokeJoin(Paint.Join.ROUND);
        objPaint.setStrokeWidth(object.getStrokeSize() * ratio);
        if (object.style == 2) { // 虚线
            dashEffect = new DashPathEffect(new float[]{object.getSize() * ratio, object.getSize() * ratio}, 0.0F);
            objPaint.setPathEffect(dashEffect);
        }
    }

    /**
     * 重置缩放状态
     */
    public final void resetScaleState() {
        // An empty scaleBaseRect makes moveObj capture a fresh base box at the next scale step.
        // Zeroing originSpace and isScaling restarts the detector's gesture.
        scaleBaseRect.setEmpty();
        scaleRect.setEmpty();
        selectedObj = null;
        if (scaleHelper != null) {
            scaleHelper.originSpace = 0.0F;
            scaleHelper.isScaling = false;
        }
    }

    /**
     * Deletes the object's key from the remote store; the local copy is removed only when that
     * call returns 0.
     */
    public final void deleteRemoteObject(DrawCommand.BoardDetail object) {
        long objectId = object.object_id;
        int ret = PanoMirodexSdk.instance.delKv(object.getGlobalId());
        AppLog.debug(TAG, "mirodexDelObj id :" + objectId + " ret:" + ret + " createid:" + object.creator_id);
        if (ret == 0) {
            removeObjectById(objectId);
        }
    }

    public final void replaceObject(DrawCommand.BoardDetail object) {
        if (boardListener != null) {
            ((BoardView) boardListener).setBoardSize(getPageWidth(), getPageHeight(), getVirtualHeight());
            BoardView boardView = (BoardView) boardListener;
            // If the object moved to another page, its old z slot on the previous page is cleared
            // so it is not shown twice.
            if (boardView.dataMap.containsKey(object.object_id)) {
                DrawCommand.BoardDetail prev = boardView.dataMap.get(object.object_id);
                if (prev != null) {
                    int prevPage = prev.page;
                    if (prevPage != object.page) {
                        Map<Integer, DrawCommand.BoardDetail> pageObjs = boardView.mediaMap.get(prevPage);
                        if (pageObjs != null) {
                            pageObjs.remove(prev.z);
                        }
                    }
                }
            }
            boardView.dataMap.put(object.object_id, object);
            int page = object.page;
            if (!boardView.mediaMap.containsKey(page)) {
                boardView.mediaMap.put(page, new TreeMap<>());
            }
            boardView.mediaMap.get(page).put(object.z, object);
            int curPage = boardView.currentPage;
            // BoardView refreshes the item only when it is within one page of its own current
            // page; other objects are just stored.
            if (object.page >= curPage - 1 && object.page <= curPage + 1) {
                boardView.updateItem(object, true);
            }
        }
    }

    /**
     * Grows a stroke key's bounding box with one segment; arguments come in x1, x2, y1, y2 order.
     * Example, stdHeight 1000: an item on page 3 spanning 100–300, plus a segment on page 2 at
     * 900–950, becomes an item on page 2 spanning 900–1300. A segment on page 4 at y 50 is counted
     * as 1050 on page 3.
     */
    public final BoardItem mergeRect(BoardItem item, int left, int right, int top, int bottom, int page) {
        Rect rect = item.rect;
        if (rect == null) {
            if (left > right) {
                int temp = right;
                right = left;
                left = temp;
            }
            if (top > bottom) {
                int temp = bottom;
                bottom = top;
                top = temp;
            }
            // The first segment only sets the rectangle, normalized so that left ≤ right and top ≤
            // bottom.
            item.rect = new Rect(left, top, right, bottom);
            item.page = page;
            return item;
        }
        int itemPage = item.page;
        // Each step shifts by a single stdHeight, so only the neighbouring page is mapped exactly.
        if (page < itemPage) {
            // 矩形移到上一页的坐标系
            rect.bottom += stdHeight;
            rect.top += stdHeight;
            item.page = itemPage - 1;
        } else if (page > itemPage) {
            top += stdHeight;
            bottom += stdHeight;
        }
        if (left > right) {
            int temp = right;
            right = left;
            left = temp;
        }
        if (top > bottom) {
            int temp = bottom;
            bottom = top;
            top = temp;
        }
        if (rect.left > left) {
            rect.left = left;
        }
        if (rect.right < right) {
            rect.right = right;
        }
        if (rect.top > top) {
            rect.top = top;
        }
        if (rect.bottom < bottom) {
            rect.bottom = bottom;
        }
        item.rect = rect;
        return item;
    }

    /**
     * During a pinch, the new factor is applied through moveObj with zero offsets, which reaches
     * only its image-scaling branch.
     */
    @Override
    public void onScale(float factor) {
        if (selectedObj != null) {
            scaleFactor = factor;
            moveObj(selectedObj, 0, 0);
        }
    }

    /**
     * The pinch acts on whatever object is selected when it starts; with nothing selected, onScale
     * does nothing.
     */
    @Override
    public void onScaleBegin() {
        DrawCommand.BoardDetail baseObj = objectsById.get(draggedObjId);
        if (baseObj != null) {
            selectedObj = baseObj;
        }
    }

    // 扩大选框：每边至少30像素，再按笔宽和间距外扩
    public final void expandRect(Rect r, float strokeOffset) {
        // Example with a 10-pixel-wide rect from 100 to 110 and PADDING p: it is first widened by
        // 10 per side to 90–120, then outset by p to (90 - p)–(120 + p). The sign terms make an
        // inverted rect grow outward as well.
        int offset = (int) (strokeOffset + PADDING);
        int dx = r.right - r.left;
        int dy = r.bottom - r.top;
        int absX = Math.abs(dx);
        int signY = 1;
        int signX;
        if (dx >= 0) {
            signX = 1;
        } else {
            signX = -1;
        }
        if (absX < 30) {
            int grow = (30 - absX) * signX / 2;
            r.left -= grow;
            r.right += grow;
        }
        int offsetX = signX * offset;
        r.left -= offsetX;
        r.right += offsetX;
        int absY = Math.abs(dy);
        if (dy < 0) {
            signY = -1;
        }
        if (absY < 30) {
            int grow = (30 - absY) * signY / 2;
            r.top -= grow;
            r.bottom += grow;
        }
        int offsetY = offset * signY;
        r.top -= offsetY;
        r.bottom += offsetY;
    }

    /**
     * Catches exceptions from Canvas.drawBitmap, such as drawing a recycled bitmap, and logs and
     * reports them instead of letting them end the draw pass.
     */
    public final void drawBitmapSafe(Canvas canvas, DrawCommand.BoardDetail obj, Bitmap bitmap, Rect srcRect, Rect objRect) {
        try {
            canvas.drawBitmap(bitmap, srcRect, objRect, null);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(TAG, String.format(Locale.getDefault(), "canvasDrawBitmap\uff0c image url is %s, bitmap size is %d bytes, bitmap format is %s", obj.path, obj.image != null ? obj.image.getAllocationByteCount() : 0, obj.image.getConfig().name()));
            String crashTag = CrashHandler.TAG;
            CrashHandler.Holder.INSTANCE.reportException(e);
        }
    }

    /**
     * Children are drawn first, then objects, then page strokes and pen cursors on top.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Sets anti-aliasing and bitmap filtering on every paint used on this canvas, which also
        // smooths cached page bitmaps when they are scaled up.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));//取消锯齿

        if (getVirtualHeight() < 0) {
            return;
        }

        // With more than ten events waiting, this frame is skipped and the queue is processed
        // instead; processEventsTask invalidates again when it is done.
        if (eventQueue.size() > 10) {
            schedulePendingEvents();
            return;
        }

        // A pending jump is consumed once: both control fields are reset before scrolling.
        int offset = getCtrlOffset();
        if (offset >= 0) {
            ctrlPageIdx = -1;
            ctrlOffset = -1;
            if (getScrollY() != offset) {
                scrollToOffset(offset);
            }
        }

        if (getPageHeight() >= 0) {
            visibleObjs.clear();

            // Example: scrollY 2000 and pageHeight 800 give page 2 with 400 pixels into it, so
            // virtualStdY1 is 2 × stdHeight plus 400 pixels in standard units. A 1200-pixel view
            // ends at 3200, which is page 4 with 0 pixels into it.
            int durY = getScrollY();
            int y1Offset = durY % getPageHeight();
            int durPage = durY / getPageHeight();
            int virtualStdY1 = (getVirtStdHeight() * durPage) + CoordinateConverter.localToStdY(getPageHeight(), y1Offset);
            // Pages up to four above the top are also scanned, so that objects anchored higher up
            // but reaching into view are still found.
            int startPage = Math.max(durPage - 4, minPage); // 前移4页过滤图片

            int heightBoundEnd = getHeight() + durY;
            int durPageEnd = heightBoundEnd / getPageHeight(); // 需要绘制的页码范围
            int y2Offset = heightBoundEnd - (getPageHeight() * durPageEnd);
            int virtualStdY2 = (getVirtStdHeight() * durPageEnd) + CoordinateConverter.localToStdY(getPageHeight(), y2Offset);

            for (int i = startPage; i <= durPageEnd; i++) {
                Map<Integer, DrawCommand.BoardDetail> objsMap = objectsByPage.get(i);
                if (objsMap == null || objsMap.isEmpty()) {
                    continue;
                }

                Iterator<DrawCommand.BoardDetail> iterator = objsMap.values().iterator();
                while (iterator.hasNext()) {
                    DrawCommand.BoardDetail object = iterator.next();
                    if (object.deleted) {
                        iterator.remove();
                    }
                    int pageOffsetY1, pageOffsetY2;
                    // Shapes span their two corner points, which may lie on different pages;
                    // polylines span their lowest and highest points; all other objects span from
                    // page and pos_y down by their height.
                    if (object.object_type == 3) {
                        int gty1 = getVirtStdHeight() * object.point1.p + object.point1.y;
                        int gty2 = getVirtStdHeight() * object.point2.p + object.point2.y;
                        pageOffsetY1 = Math.min(gty1, gty2);
                        pageOffsetY2 = Math.max(gty1, gty2);
                    } else if (object.object_type == 4) {
                        DrawCommand.Point2 minPoint2 = Collections.min(object.points, yComparator);
                        DrawCommand.Point2 maxPoint2 = Collections.max(object.points, yComparator);
                        pageOffsetY1 = getVirtStdHeight() * minPoint2.p + minPoint2.y;
                        pageOffsetY2 = getVirtStdHeight() * maxPoint2.p + maxPoint2.y;
                    } else {
                        pageOffsetY1 = getVirtStdHeight() * object.page + object.pos_y;
                        // Text height is measured here with the same layout settings used for
                        // drawing, since object.height is only written during a draw.
                        if (object.object_type == 1) { // 文字
                            int h = getPageHeight();
                            float fontSize = CoordinateConverter.stdToFloat(getPageWidth() * 10);
                            fillPaint.setTextAlign(Paint.Align.LEFT);
                            fillPaint.setColor(WritingPenEvent.colorOf(object.color));
                            fillPaint.setTextSize(object.font_size * fontSize);
                            TextPaint textPaint = new TextPaint(fillPaint);
                            textPaint.setTypeface(typeface);
                            StaticLayout staticLayout;
                            if (Build.VERSION.SDK_INT >= 23) {
                                staticLayout = StaticLayout.Builder.obtain(object.value, 0, object.value.length(), textPaint, Integer.MAX_VALUE)
                                        .setLineSpacing(0, 1.5f)
                                        .setIncludePad(false)
                                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                                        .build();
                            } else {
                                staticLayout = new StaticLayout(object.value, textPaint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1.5f, 0, false);
                            }
                            float height = textPaint.descent() + staticLayout.getHeight();
                            pageOffsetY2 = CoordinateConverter.localToStdY(h, (int) height) + pageOffsetY1;
                        } else {
                            pageOffsetY2 = object.height + pageOffsetY1;
                        }
                    }

                    // Visible when the top lies in the view, the bottom lies in the view, or the
                    // object covers the whole view.
                    if ((pageOffsetY1 >= virtualStdY1 && pageOffsetY1 <= virtualStdY2) || (pageOffsetY2 >= virtualStdY1 && pageOffsetY2 <= virtualStdY2) || (pageOffsetY1 <= virtualStdY1 && pageOffsetY2 >= virtualStdY2)) {
                        // Keyed by z, so iteration draws lower z first and higher z on top; equal
                        // z values from different pages overwrite each other.
                        visibleObjs.put(object.z, object);
                    }
                }
            }

            if (!visibleObjs.isEmpty()) {
                // Selection frames survive only when the hand is raised and the stage state is 6,
                // which is the drag mode in onTouchEvent.
                boolean editable = boardConfig.handRaised && boardConfig.stageState == 6;
                Iterator<DrawCommand.BoardDetail> it = visibleObjs.values().iterator();
                while (it.hasNext()) {
                    DrawCommand.BoardDetail object = it.next();
                    if (!editable) {
                        object.isDrag = false;
                    }

                    if (object.deleted) {
                        it.remove();
                        continue;
                    }
                    int pageWidth = getPageWidth();
                    int pageHeight = getPageHeight();
                    int x = CoordinateConverter.stdToLocalX(pageWidth, object.pos_x);
                    int y = CoordinateConverter.stdToLocalY(pageHeight, object.pos_y);
                    int offsetY = getVirtualHeight() * object.page;
                    if (object.object_type == 1) { // 文字
                        canvas.save();
                        canvas.translate(x, offsetY + y);

                        // The font size is font_size scaled by the page width through
                        // CoordinateConverter.stdToFloat, the same factor used for stroke widths.
                        float fontSize = CoordinateConverter.stdToFloat(getPageWidth() * 10);
                        fillPaint.setTextAlign(Paint.Align.LEFT);
                        fillPaint.setColor(WritingPenEvent.colorOf(object.color));
                        fillPaint.setTextSize(object.font_size * fontSize);
                        TextPaint textPaint = new TextPaint(fillPaint);
                        textPaint.setTypeface(typeface);
                        StaticLayout staticLayout;
                        if (Build.VERSION.SDK_INT >= 23) {
                            staticLayout = StaticLayout.Builder.obtain(object.value, 0, object.value.length(), textPaint, Integer.MAX_VALUE)
                                    .setLineSpacing(0, 1.5f)
                                    .setIncludePad(false)
                                    .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
                        } else {
                            staticLayout = new StaticLayout(object.value, textPaint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1.5f, 0, false);
                        }

                        staticLayout.draw(canvas);
                        // 计算width，height
                        String[] strs = object.value.split("\n");
                        if (strs.length > 1) {
                            int max = 0;
                            for (String str : strs) {
                                float measureText = textPaint.measureText(str);
                                if (measureText > max) {
                                    max = (int) measureText;
                                }
                            }
                            object.width = max;
                        } else {
                            object.width = (int) textPaint.measureText(object.value);
                        }
                        object.height = (int) (textPaint.descent() + staticLayout.getHeight());
                        canvas.restore();

                        if (object.isDrag) { // 已选区域
                            float strokeSize = CoordinateConverter.stdToFloat(getPageWidth() * 10);
                            this.objRect.set(x, offsetY + y, object.width + x, object.height + offsetY + y);
                            float strokeOffset = object.getStrokeSize() * strokeSize / 2.0F;
                            expandRect(objRect, strokeOffset);
                            canvas.drawRect(objRect, dragPaint);
                        }
                    } else if (object.object_type == 2) { // 图片
                        if (object.image != null) {
                            int angle = object.angle;
                            int bmpW = object.image.getWidth();
                            int bmpH = object.image.getHeight();
                            // Image size and position are stored in standard units and converted
                            // to pixels for the current page size.
                            int w = CoordinateConverter.stdToLocalX(pageWidth, object.width);
                            int h = CoordinateConverter.stdToLocalY(pageHeight, object.height);
                            objBounds.set(0, 0, bmpW, bmpH);
                            objRect.set(0, 0, w, h);
                            objRect.offset(x, y + offsetY);
                            if (angle == 0) {
                                drawBitmapSafe(canvas, object, object.image, objBounds, objRect);
                            } else {
                                // For a quarter turn, the box is swapped around its center before
                                // rotating. Example: a 200 × 100 box centered at (300, 300)
                                // becomes 100 × 200, which after a 90° rotation covers the
                                // original 200 × 100 area.
                                if (angle == 90 || angle == 270) {
                                    int cx = objRect.centerX();
                                    int cy = objRect.centerY();
                                    objRect.set(cx - h / 2, cy - w / 2, cx + h / 2, cy + w / 2);
                                }
                                canvas.save();
                                canvas.rotate(angle, objRect.centerX(), objRect.centerY());
                                drawBitmapSafe(canvas, object, object.image, objBounds, objRect);
                                canvas.restore();
                                // The selection frame always uses the unrotated box.
                                if (object.isDrag) {
                                    objRect.set(0, 0, w, h);
                                    objRect.offset(x, y + offsetY);
                                }
                            }
                            if (object.isDrag) {
                                expandRect(objRect, 0.0F);
                                canvas.drawRect(objRect, dragPaint);
                                if (rotateIcon == null) {
                                    rotateIcon = CommonUtils.drawableToBitmap(getContext(), R.drawable.ic_img_rotate, rotateIconSize, rotateIconSize);
                                }
                                if (rotateIconRect == null) {
                                    rotateIconRect = new Rect();
                                }
                                // The rotate icon sits just right of the frame with its bottom
                                // edge at the frame's bottom; its rect is in content coordinates
                                // for isRotateHit.
                                int padding = CommonUtils.getDimensionPixelSize2(R.dimen.dp_8);
                                int offsetX = objRect.width() + x + padding;
                                int offsetYY = objRect.height() + y + offsetY - rotateIconSize;
                                rotateIconRect.set(offsetX, offsetYY, offsetX + rotateIconSize, rotateIconSize + offsetYY);
                                canvas.drawBitmap(rotateIcon, offsetX, offsetYY, null);
                            }
                        } else {
                            // Placeholder text until the asynchronous load in addObject sets
                            // object.image.
                            textPaint.setTextSize(22.0F);
                            textPaint.setColor(0xFF1D1E20);
                            canvas.drawText("loading...", x, y + offsetY, textPaint);
                        }
                    } else if (object.object_type == 3) { // 形状
                        int x1 = CoordinateConverter.stdToLocalX(pageWidth, object.point1.x);
                        // Each point's page index is multiplied by the page stride, so one shape
                        // can span pages.
                        int y1 = getVirtualHeight() * object.point1.p + CoordinateConverter.stdToLocalY(pageHeight, object.point1.y);
                        int x2 = CoordinateConverter.stdToLocalX(pageWidth, object.point2.x);
                        int y2 = getVirtualHeight() * object.point2.p + CoordinateConverter.stdToLocalY(pageHeight, object.point2.y);

                        float strokeRatio = CoordinateConverter.stdToFloat(pageWidth * 10);
                        applyObjPaint(object, strokeRatio);

                        switch (object.type) {
                            case 1: // 直线
                                tmpPath.reset();
                                tmpPath.moveTo(x1, y1);
                                tmpPath.lineTo(x2, y2);
                                canvas.drawPath(tmpPath, objPaint);
                                break;
                            // The head is an equilateral triangle with side headLen, so its height
                            // is halfHead × √3, and the line stops halfway into the head so its
                            // round cap stays hidden. Example: a horizontal 100-pixel line from x
                            // 0 with headLen 20 has its head base at x 82.68, the line ending at
                            // 91.34, and corners at (82.68, ±10).
                            case 2: { // 箭头，箭头指向线段终点
                                float arrowRatio = 0;
                                // Arrow width codes 1–4 select the head size; any other width
                                // leaves the ratio at 0 and gives no head.
                                if (object.width == 1) {
                                    arrowRatio = (float) (160 / 12.0);
                                } else if (object.width == 2) {
                                    arrowRatio = (float) (320 / 12.0);
                                } else if (object.width == 3) {
                                    arrowRatio = (float) (448 / 12.0);
                                } else if (object.width == 4) {
                                    arrowRatio = (float) (672 / 12.0);
                                }
                                float headLen = arrowRatio * strokeRatio;
                                float startX = x1;
                                float startY = y1;
                                float endX = x2;
                                float endY = y2;
                                Paint paint = objPaint;
                                float halfHead = headLen / 2.0F;
                                double sqrt3 = Math.sqrt(3.0);
                                float dx = endX - startX;
                                float dy = endY - startY;
                                float length = (float) Math.sqrt(dy * dy + dx * dx);
                                float headRatio = (float) (halfHead * sqrt3) / length;
                                float baseX = endX - headRatio * dx;
                                float baseY = endY - headRatio * dy;
                                // 线段画到箭头三角形的中部
                                tmpPath.reset();
                                tmpPath.moveTo(startX, startY);
                                tmpPath.lineTo((baseX + endX) / 2.0F, (baseY + endY) / 2.0F);
                                canvas.drawPath(tmpPath, paint);
                                // 实心箭头三角形
                                tmpPath.reset();
                                tmpPath.moveTo(endX, endY);
                                float sideRatio = halfHead / length;
                                float sideX = dy * sideRatio;
                                float sideY = sideRatio * dx;
                                tmpPath.lineTo(baseX + sideX, baseY - sideY);
                                tmpPath.lineTo(baseX - sideX, baseY + sideY);
                                tmpPath.close();
                                // FILL stays on objPaint only until the next applyObjPaint, which
                                // resets it.
                                paint.setStyle(Paint.Style.FILL);
                                canvas.drawPath(tmpPath, paint);
                                break;
                            }
                            case 3: // 椭圆
                                canvas.drawOval(x1, y1, x2, y2, objPaint);
                                break;
                            case 4: // 矩形
                                canvas.drawRect(x1, y1, x2, y2, objPaint);
                                break;
                            case 5: { // 三角形
                                float left = x1;
                                float right = x2;
                                float bottom = y2;
                                Path path = new Path();
                                // Apex at the top center, base along the bottom edge.
                                path.moveTo((right - left) / 2.0F + left, y1);
                                path.lineTo(left, bottom);
                                path.lineTo(right, bottom);
                                path.close();
                                canvas.drawPath(path, objPaint);
                                break;
                            }
                            case 6: { // 菱形
                                float left = x1;
                                float top = y1;
                                float right = x2;
                                float bottom = y2;
                                Path path = new Path();
                                // Vertices at the midpoints of the four edges of the bounding box.
                                float centerX = (right - left) / 2.0F + left;
                                path.moveTo(centerX, top);
                                float centerY = (bottom - top) / 2.0F + top;
                                path.lineTo(left, centerY);
                                path.lineTo(centerX, bottom);
                                path.lineTo(right, centerY);
                                path.close();
                                canvas.drawPath(path, objPaint);
                                break;
                            }
                            default:
                                break;
                        }
                        if (object.isDrag) { // 已选区域
                            this.objRect.set(x1, y1, x2, y2);
                            float strokeOffset = object.getStrokeSize() * strokeRatio / 2.0F;
                            expandRect(objRect, strokeOffset);
                            canvas.drawRect(objRect, dragPaint);
                        }
                    } else if (object.object_type == 4) { // 折线
                        applyObjPaint(object, CoordinateConverter.stdToFloat(pageWidth * 10));

                        // Type 51 is drawn as a closed polygon and type 52 as an open polyline;
                        // other types are not drawn.
                        if (object.type == 51) {
                            drawPolyline(canvas, object.points, true);
                        } else if (object.type == 52) {
                            drawPolyline(canvas, object.points, false);
                        }
                    }
                }
            }
        }

        if (getPageHeight() >= 0) {
            // 绘制笔迹
            int scrollY = getScrollY();
            // Strokes are drawn page by page, only for pages in the view.
            int durPage = scrollY / getPageHeight();
            int durPageEnd = (getHeight() + scrollY) / getPageHeight(); // 需要绘制的页码范围

            for (int i = durPage; i <= durPageEnd; i++) {
                if (pageStrokes.containsKey(i)) {
                    if (!cacheEnabled) {
                        drawPageStrokes(canvas, i);
                    } else {
                        pageMatrix.reset();

                        PageBuffer pageBuffer = pageCache.remove(i);
                        // A cached bitmap can be shown as it is only when it exists and has
                        // neither a redraw flag nor pending strokes.
                        boolean canDraw = pageBuffer != null && !(pageBuffer.redraw || pageBuffer.pendingTask.size() > 0);

                        if (canDraw) { // 页没有变化
                            canvas.save();
                            // The bitmap is scaled up from cache size to page size, then moved to
                            // the page's top in content pixels.
                            pageMatrix.postTranslate(0.0F, 0);
                            pageMatrix.postScale(scale, scale);
                            pageMatrix.postTranslate(0.0F, getVirtualHeight() * i);
                            canvas.concat(pageMatrix);
                            canvas.drawBitmap(pageBuffer.bitmap, 0.0F, 0.0F, null);
                            pageCache.put(i, pageBuffer);
                            canvas.restore();
                        } else { // 需要重绘
                            if (pageBuffer == null) {
                                // A new bitmap is allocated only while fewer than maxCacheSize
                                // pages are cached; a failed allocation is retried once after a
                                // manual GC and a 100 ms wait.
                                if (pageCache.size() < maxCacheSize) {
                                    long maxMemory = Runtime.getRuntime().maxMemory();
                                    long freeMemory = Runtime.getRuntime().freeMemory();
                                    long totalMemory = Runtime.getRuntime().totalMemory();
                                    String memory = String.format(Locale.getDefault(), "max/total/free(MB): %d/%d/%d",
                                            maxMemory / 1048576L, totalMemory / 1048576L, freeMemory / 1048576L);
                                    AppLog.info(TAG, String.format(Locale.getDefault(),
                                            "newCacheState called with: %s, cache size: %d, memory: %s",
                                            getHashTag(), pageCache.size(), memory));

                                    Bitmap freeSlot = allocBitmap();
                                    int tryGcCount = 0;
                                    while (freeSlot == null && tryGcCount < 1) {
                                        tryGcCount++;
                                        System.gc();
                                        try {
                                            Thread.sleep(100L);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        freeSlot = allocBitmap();

                                        if (freeSlot != null) {
                                            AppLog.info(TAG, "final alloc cache bitmap success after: " + tryGcCount + " manual gc");
                                            break;
                                        }
                                    }

                                    if (freeSlot != null) {
                                        pageBuffer = new PageBuffer(freeSlot);
                                    } else {
                                        pageBuffer = null;
                                    }
                                } else {
                                    // 缓存已满，复用最早的页缓存
                                    Iterator<PageBuffer> iter = pageCache.values().iterator();
                                    pageBuffer = iter.next();
                                    iter.remove();
                                    pageBuffer.pendingTask.clear();
                                    pageBuffer.redraw = true;
                                }

                                if (pageBuffer != null) {
                                    pageBuffer.pendingTask.clear();
                                    pageBuffer.redraw = true;
                                } else {
                                    // One failed allocation turns caching off for every page and
                                    // frees the existing bitmaps; pages are then drawn directly
                                    // until the view becomes VISIBLE again.
                                    cacheEnabled = false;
                                    clearBitmapCache();
                                }
                            }

                            if (pageBuffer == null) {
                                drawPageStrokes(canvas, i);
                            } else {
                                cacheCanvas.setBitmap(pageBuffer.bitmap);
                                cacheCanvas.translate(0.0F, 0);

                                Canvas target = cacheCanvas;
                                List<WritingPenEvent> penEvents;
                                // A redraw clears the bitmap and repaints every stroke of the
                                // page; otherwise only the pending strokes are painted over the
                                // existing content.
                                if (pageBuffer.redraw) { // 清屏
                                    pageBuffer.bitmap.eraseColor(Color.TRANSPARENT);
                                    penEvents = pageStrokes.get(i);
                                } else {
                                    penEvents = pageBuffer.pendingTask;
                                }

                                if (penEvents != null) {
                                    // Page height in bitmap space; e.g. a 2560 × 1440 page with
                                    // scaledWidth 1920 gives 1080. Stroke widths also use the
                                    // bitmap width, so they scale back up with the bitmap.
                                    int w = scaledWidth;
                                    int h = getPageHeight() * w / getPageWidth();

                                    Iterator<WritingPenEvent> iter = penEvents.iterator();

                                    while (iter.hasNext()) {
                                        WritingPenEvent stroke = iter.next();

                                        // Deleted segments are pruned from whichever list is being
                                        // drawn, the page list or the pending list.
                                        if (stroke.deleted) {
                                            iter.remove();
                                            continue;
                                        }

                                        strokePaint.setColor(WritingPenEvent.colorOf(stroke.color));
                                        strokePaint.setStrokeWidth(CoordinateConverter.stdToFloat(w * 10) * stroke.getPenSize());

                                        target.drawLine(CoordinateConverter.stdToLocalX(w, stroke.x1), CoordinateConverter.stdToLocalY(h, stroke.y1),
                                                CoordinateConverter.stdToLocalX(w, stroke.x2), CoordinateConverter.stdToLocalY(h, stroke.y2), strokePaint);
                                    }

                                    pageBuffer.pendingTask.clear();
                                    pageBuffer.redraw = false;
                                }

                                // Detaches the bitmap so the shared canvas keeps no reference to
                                // it once the bitmap is reused or recycled.
                                cacheCanvas.setBitmap(null);
                                pageCache.put(i, pageBuffer);

                                canvas.save();
                                pageMatrix.postTranslate(0.0F, 0);
                                pageMatrix.postScale(scale, scale);
                                pageMatrix.postTranslate(0.0F, getVirtualHeight() * i);
                                canvas.concat(pageMatrix);
                                canvas.drawBitmap(pageBuffer.bitmap, 0.0F, 0.0F, null);
                                canvas.restore();
                            }
                        }
                    }
                }

                // 画笔光标
                if (penDirty && !penCursors.isEmpty()) {
                    Iterator<Map.Entry<Integer, WritingPenEvent>> it = penCursors.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Integer, WritingPenEvent> next = it.next();
                        if (next == null) {
                            it.remove();
                            continue;
                        }
                        WritingPenEvent pe = next.getValue();
                        if (pe == null) continue;
                        if (i == pe.page) {
                            int x = CoordinateConverter.stdToLocalX(getPageWidth(), pe.x1);
                            int y = getVirtualHeight() * i + CoordinateConverter.stdToLocalY(getPageHeight(), pe.y1);

                            Bitmap target;

                            byte color = pe.color;
                            switch (WritingPenEvent.colorOf(color)) { // 笔颜色
                                case 0xFF1D1E20: // 黑色
                                    target = pencilBlack;
                                    break;
                                case 0xFF3381FF: // 蓝色
                                    target = pencilBlue;
                                    break;
                                case 0xFF48BD32: // 绿色
                                    target = pencilGreen;
                                    break;
                                case 0xFFA429CA: // 紫色
                                    target = pencilPurple;
                                    break;
                                case 0xFFEC3450: // 红色
                                    target = pencilRed;
                                    break;
                                default:
                                    target = pencilRed;
                                    break;
                            }

                            canvas.drawBitmap(target, x, y, strokePaint);

                            UserInfo userState = boardConfig.getUserState(pe.getOwnerId());
                            // The owner's name is drawn only for other users who have a known
                            // state, centered under the icon. Example: a 40-pixel icon and
                            // 60-pixel text shift x left by 10.
                            if (pe.getOwnerId() != myUid && userState != null) {
                                String userName = userState.name;

                                textPaint.setColor(WritingPenEvent.colorOf(color));
                                textPaint.setTextSize(CommonUtils.getDimensionPixelSize2(R.dimen.sp_10));

                                int h = target.getHeight();
                                int width = target.getWidth();

                                Paint paint = textPaint;
                                textBounds.setEmpty();
                                paint.getTextBounds(userName, 0, userName.length(), textBounds);
                                Rect boundsForWidth = textBounds;

                                int textWidth = boundsForWidth.width();
                                if (textWidth > width) {
                                    x -= (textWidth - width) / 2;
                                } else if (textWidth < width) {
                                    x += (width - textWidth) / 2;
                                }

                                int textHeight = boundsForWidth.height();
                                canvas.drawText(userName, x, y + h + (CommonUtils.getDimensionPixelSize2(R.dimen.dp_2) + textHeight), textPaint);
                            }

                            // A cursor older than one second is removed here, independently of
                            // clearCursorsTask.
                            if (System.currentTimeMillis() - pe.ts >= 1000L) {
                                it.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recycles every cached bitmap and empties the map; the next draw allocates new ones as
     * needed.
     */
    public final void clearBitmapCache() {
        if (pageCache.size() == 0) {
            return;
        }

        AppLog.info(TAG, "clearBitmapCache: " + getHashTag() + ", cache size: " + pageCache.size());

        for (PageBuffer info : pageCache.values()) {
            info.bitmap.recycle();
        }

        pageCache.clear();
    }

    /**
     * Scrolls to a content offset, drops the selection, derives the current page from the page
     * stride, and moves the companion BoardView to the same offset.
     */
    public final void scrollToOffset(int offset) { // 处理跳转
        clearDragState();
        setScrollY(offset);
        if (getVirtualHeight() > 0) {
            setCurrentPage(getScrollY() / getVirtualHeight());
        } else {
            setCurrentPage(0);
        }

        // 文档滚动时通知上层，更新当前页数
        if (this.boardListener != null) {
            ((BoardView) boardListener).setBoardSize(getPageWidth(), getPageHeight(), getVirtualHeight());
            BoardView boardView = (BoardView) this.boardListener;
            boardView.setScrollY(offset);
            boardView.updateVisiblePages(offset, false);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Deletes the selected object remotely; the local copy goes away only if that succeeds.
     */
    public void deleteCurDraggableObj() {
        if (boardConfig != null) {
            if (draggedObjId != -1L) {
                DrawCommand.BoardDetail obj = objectsById.get(draggedObjId);
                if (obj != null) {
                    AppLog.debug(TAG, "deleteCurDraggableObj id :" + obj.object_id);
                    deleteRemoteObject(obj);
                }
            }
        }
    }

    public int getCtrlPageIdx() {
        return ctrlPageIdx;
    }

    public int getCurPage() {
        return currentPage;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Content height: the largest scroll position plus one page height.
     */
    public int getMaxHeight() {
        int durPage = getMaxScrollY();
        return (getPageHeight() + durPage);
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getVirtStdHeight() {
        return this.stdHeight;
    }

    public int getVirtualHeight() {
        return this.virtualHeight;
    }

    /**
     * Frees the cache bitmaps, empties the stroke, object and deferred collections, and cancels
     * the cursor timer.
     */
    public void destroyBoard() {
        AppLog.info(TAG, "white board destroy called obj: " + getHashTag());

        clearBitmapCache();
        pageStrokes.clear();
        objectsByPage.clear();
        strokesByKey.clear();
        rectsByKey.clear();
        objectsById.clear();

        deferredEvents.clear();

        handler.removeCallbacks(clearCursorsTask);
    }

    /**
     * Draws a page's strokes straight onto the view at full page resolution, shifted down to the
     * page's top; used when caching is off or no bitmap is available.
     */
    public final void drawPageStrokes(Canvas canvas, int page) {
        List<WritingPenEvent> penEvents = pageStrokes.get(page);
        if (penEvents == null) return;

        int w = getPageWidth();
        int h = getPageHeight();
        int offy = getVirtualHeight() * page;

        Iterator<WritingPenEvent> iter = penEvents.iterator();

        while (iter.hasNext()) {
            WritingPenEvent stroke = iter.next();

            if (stroke.deleted) {
                iter.remove();
                continue;
            }

            strokePaint.setColor(WritingPenEvent.colorOf(stroke.color));
            strokePaint.setStrokeWidth(CoordinateConverter.stdToFloat(w * 10) * stroke.getPenSize());

            int x1 = CoordinateConverter.stdToLocalX(w, stroke.x1);
            int y1 = CoordinateConverter.stdToLocalY(h, stroke.y1);
            int x2 = CoordinateConverter.stdToLocalX(w, stroke.x2);
            int y2 = CoordinateConverter.stdToLocalY(h, stroke.y2);

            canvas.drawLine(x1, y1 + offy, x2, y2 + offy, strokePaint);
        }
    }

    /**
     * Draws with objPaint, so applyObjPaint must run first. Each point carries its own page index,
     * and the path is closed only when isAdded is true and there are at least three points.
     */
    public final void drawPolyline(Canvas canvas, List<DrawCommand.Point2> points, boolean isAdded) {
        if (points == null || points.isEmpty()) {
            return;
        }
        int pageWidth = getPageWidth();
        int pageHeight = getPageHeight();

        tmpPath.reset();
        /*  移动到坐标点  绘画线*/
        for (int i = 0; i < points.size(); i++) {
            DrawCommand.Point2 point = points.get(i);
            int x = CoordinateConverter.stdToLocalX(pageWidth, point.x);
            int y = getVirtualHeight() * point.p + CoordinateConverter.stdToLocalY(pageHeight, point.y);
            if (i == 0) {
                tmpPath.moveTo(x, y);
            } else {
                tmpPath.lineTo(x, y);
            }
        }
        /*  首尾连接 封闭图形  */
        if (isAdded && points.size() > 2) {
            tmpPath.close();
        }
        canvas.drawPath(tmpPath, objPaint);
    }

    // 擦除触点附近的笔迹
    public final void notifyHitObjects(int touchX, int touchY) {
        // With no session id there is nowhere to send erases, so nothing is checked.
        if (ServerConfig.Holder.INSTANCE.session.id == null) return;
        ArrayList<BoardItem> erasedObjects = new ArrayList<>();
        for (BoardItem item : rectsByKey.values()) {
            // Without full or edit permission, only this user's own strokes can be erased.
            if (!hasFullPermission && !RoomMirodexController.instance.getSelfUserState().hasEditPermission() && item.createUid != myUid) {
                continue;
            }

            Rect r = item.rect;
            if (r == null) continue;

            int left = r.left;
            int right = r.right;
            int top = r.top;
            int bottom = r.bottom;
            int page = item.page;

            int x = CoordinateConverter.localToStdX(getPageWidth(), touchX);
            int pageIdx = touchY / getPageHeight();
            int offsetY = touchY % getPageHeight();
            int y = CoordinateConverter.localToStdY(getPageHeight(), offsetY);

            boolean hit = false;
            if (pageIdx >= page) {
                if (pageIdx > page) {
                    y += (pageIdx - page) * stdHeight;
                }
                int margin = hitMargin;
                // A hit is either the touch lying inside the box grown by hitMargin, or the whole
                // box fitting inside a hitMargin window around the touch.
                hit = (x > left - margin && x < right + margin
                        && y > top - margin && y < bottom + margin)
                        || (left > x - margin && right < x + margin
                        && top > y - margin && bottom < y + margin);
            }

            if (hit) {
                // With no listener the whole scan stops at the first hit, and nothing is sent.
                if (onBoardDataListener == null) {
                    return;
                }
                erasedObjects.add(item);
            }
        }

        // Each hit key is sent outward as an erase event built from its unique id and operator id;
        // local stroke data is not changed here.
        for (BoardItem item : erasedObjects) {
            WhiteboardDataListener listener = onBoardDataListener;
            PenKey key = item.key;
            CoursewaresView view = (CoursewaresView) listener;
            ErasePenEvent erase = new ErasePenEvent();
            erase.uniqueId = key.uniqueId;
            erase.operatorId = key.operatorId;
            view.onLocalGraphData(erase);
        }
        erasedObjects.clear();
    }

    /**
     * Shapes use point1's page, polylines their first point's page, and all other objects their
     * page field; missing points are logged and give page 0.
     */
    public final int getObjPageIdx(DrawCommand.BoardDetail object) {
        int pageIdx = 0;

        if (object.object_type == 3) {
            if (object.point1 != null) {
                pageIdx = object.point1.p;
            } else {
                AppLog.error(TAG, "getGraphicsObjectPageIdx, found a error point1 == null");
            }
        } else if (object.object_type == 4) {
            if (object.points != null && object.points.size() > 0) {
                pageIdx = object.points.get(0).p;
            } else {
                AppLog.error(TAG, "getGraphicsObjectPageIdx, found a error points is null or empty");
            }
        } else {
            pageIdx = object.page;
        }
        return pageIdx;
    }

    /**
     * 记录画笔光标，并判断笔迹是否为不绘制的虚拟点
     *
     * @return flag 含 2 时返回true
     */
    public final boolean handlePenStroke(WritingPenEvent event) {
        // A cursor is recorded unless input is paused, answer mode hides other users, or flag bit
        // 8 is set. The return value reads bit 2 alone. Example: flag 6 records a cursor and
        // returns true, while flag 4, which this view sends, records one and returns false, so the
        // stroke is stored.
        if (!inputPaused && (!myAnswerMode || event.getOwnerId() == myUid) && !CommonUtils.hasFlag(event.flag, 8)) {
            event.ts = System.currentTimeMillis();
            penCursors.put(event.getOwnerId(), event);

            penDirty = true;
            handler.removeCallbacks(clearCursorsTask);
            handler.postDelayed(clearCursorsTask, 1000L);
        }

        return (event.flag & 2) == 2;
    }

    public final String getHashTag() {
        return "0x" + Integer.toHexString(hashCode());
    }

    /**
     * Only possible while an object is selected; the icon rect comes from the last draw of that
     * object.
     */
    public final boolean isRotateHit(int touchX, int touchY) {
        if (draggedObjId != -1L) {
            Rect rect = rotateIconRect;
            if (rect != null && rect.contains(touchX, touchY)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Sets pageWidth to the new width and pageHeight by board type (width 1600 with type 1 gives
     * 900), refreshes the page stride or scale, and keeps the scroll position at the same point in
     * the document.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        AppLog.info(TAG, String.format(Locale.getDefault(), "whiteboard, onSizeChanged: %d, %d -> %d, %d", oldw, oldh, w, h));

        if (w == 0 || h == 0) {
            return;
        }

        int oldPageHeight = pageHeight;
        pageWidth = w;
        if (boardType == 1) {
            pageHeight = w * 9 / 16;
        } else if (boardType == 4) {
            pageHeight = h;
        }

        // Types other than 1 and 4 keep the pageHeight they already had, and until one is known
        // nothing else is updated.
        if (pageHeight == 0) return;

        if (displayMode != 3) {
            setVirtualHeight(getPageHeight());
        } else {
            updateScale();
        }

        // 高度发生改变，按当前滚动比例修正位置
        if (oldh != 0) {
            // Example: scroll 1800 with old page height 900 gives progress 2.0, so a new height of
            // 1200 scrolls to 2400.
            float progress = (float) getScrollY() / oldPageHeight;
            int newY = (int) (progress * pageHeight);
            scrollToOffset(newY);
        }

        // Caps the largest side an image may reach when pinch-scaled.
        maxObjSize = (int) (w * 1.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without page geometry, touches go to the default view handling.
        if (getPageHeight() <= 0) {
            return super.onTouchEvent(event);
        }
        boolean touchBlocked;
        // Touches are refused whenever cwTouchable is true, or when the stage is ready on a board
        // of type 4.
        if (!cwTouchable) {
            RoomMirodexController instance = RoomMirodexController.instance;
            if (instance != null) {
                boolean isWriteBoard = boardType == 4;
                touchBlocked = instance.isStageReady() && isWriteBoard;
            } else {
                touchBlocked = false;
            }
        } else {
            touchBlocked = true;
        }
        if (touchBlocked) {
            return false;
        }

        RoomMirodexController room = boardConfig;
        int currentState = room.stageState;
        boolean handRaised = room.handRaised;
        // With the hand raised, stage states 0–5 are writing modes, 6 is dragging and 7 is
        // erasing; anything else is consumed without effect.
        boolean writable = handRaised && currentState >= 0 && currentState <= 5;
        boolean draggable = handRaised && currentState == 6;
        boolean erasable = handRaised && currentState == 7;

        if (objDraggable && !draggable) {
            setObjDraggable(false);
        }

        if (!(writable || draggable || erasable)) {
            return true;
        }

        int defaultPenWidth = 2;
        if (draggable) {
            setObjDraggable(true);
            if (objDraggable) {
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                // Drag-mode Y is converted to content coordinates so it can be compared with
                // object boxes and the rotate icon.
                int absY = getScrollY() + touchY;
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        resetScaleState();
                        activePointerId = event.getPointerId(0);
                        lastTouchX = touchX;
                        lastTouchY = absY;
                        if (rotatePressed = isRotateHit(touchX, absY)) {
                            AppLog.error("LOG_TAG_DEBUG", "touchDragObject, isRotatePressed=true, rotate");
                            return true;
                        }

                        DrawCommand.BoardDetail curObj = objectsById.get(draggedObjId);
                        // The selected object is hit-tested first, so a touch on it keeps it
                        // selected; otherwise the visible objects are searched from the highest z
                        // down and the first hit becomes the selection.
                        if (draggedObjId == -1L || hitTestObj(curObj, touchX, absY) == -1L) {
                            selectedObjs.clear();
                            selectedObjs.putAll(visibleObjs);
                            long hitId = -1L;
                            if (!selectedObjs.isEmpty()) {
                                for (DrawCommand.BoardDetail obj : selectedObjs.values()) {
                                    long objId = hitTestObj(obj, touchX, absY);
                                    if (objId != -1L) {
                                        hitId = objId;
                                        break;
                                    }
                                }
                            }

                            setDraggedObjId(hitId);
                        }
                        if (draggedObjId != -1L && hoverObjId != -1L && draggedObjId != hoverObjId) {
                            invalidate();
                        }
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        DrawCommand.BoardDetail obj = objectsById.get(draggedObjId);

                        if ((rotatePressed = isRotateHit(touchX, absY)) && obj != null) {
                            // 顺时针90度旋转
                            obj.angle = (obj.angle + 90) % 360;
                            int offsetY = getVirtualHeight() * obj.page;
                            int x = CoordinateConverter.stdToLocalX(getPageWidth(), obj.pos_x);
                            int y = CoordinateConverter.stdToLocalY(getPageHeight(), obj.pos_y) + offsetY;
                            int w = CoordinateConverter.stdToLocalX(getPageWidth(), obj.width);
                            int h = CoordinateConverter.stdToLocalY(getPageHeight(), obj.height);
                            textBounds.set(0, 0, w, h);
                            textBounds.offset(x, y);
                            int cx = textBounds.centerX();
                            int cy = textBounds.centerY();
                            // 更新宽高
                            obj.width = CoordinateConverter.localToStdX(getPageWidth(), h);
                            obj.height = CoordinateConverter.localToStdY(getPageHeight(), w);
                            int xx = cx - h / 2;
                            int yy = cy - w / 2;
                            obj.pos_x = CoordinateConverter.localToStdX(getPageWidth(), xx);
                            // The new top may lie on another page, so it is split into a page
                            // index and an offset within that page.
                            obj.pos_y = CoordinateConverter.localToStdY(getPageHeight(), yy % getVirtualHeight());
                            obj.page = yy / getVirtualHeight();
                            invalidate();
                        } else if (draggedObjId != hoverObjId) {
                            hoverObjId = draggedObjId;
                            invalidate();
                        }
                        // After any release with a selection, the selected object is encoded as
                        // JSON with command type 1 and written to the remote store, whether or not
                        // it moved.
                        if (draggedObjId != -1L && onBoardDataListener != null) {
                            CoursewaresView taskView = (CoursewaresView) onBoardDataListener;
                            if (obj != null) {
                                // 更新图形远端数据
                                DrawCommand boardRef = new DrawCommand();
                                boardRef.cw_cmd_type = 1;
                                boardRef.detailBoard = obj;
                                boardRef.cw_id = taskView.getCourseCwId();
                                String cwTag = CoursewaresView.TAG;
                                AppLog.info(cwTag, "onUpdateShapeData, board id is " + boardRef.cw_id);
                                JsonObject json = new JsonObject();
                                try {
                                    MessageCodec.encode(boardRef, json);
                                    AppLog.info(cwTag, "onUpdateShapeData: json is " + json.toString());
                                    byte[] data = json.toString().getBytes();
                                    RoomMirodexController.instance.setKv(obj.getGlobalId(), data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        resetScaleState();
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (rotatePressed || draggedObjId == -1L) {
                            return true;
                        }
                        int count = event.getPointerCount();
                        // Only the finger that started the gesture moves the object, by the pixel
                        // delta since the previous point.
                        if (count == 1 && (lastTouchX != touchX || lastTouchY != absY)) {
                            int pointerId = event.getPointerId(0);
                            if (activePointerId == pointerId) {
                                DrawCommand.BoardDetail object = objectsById.get(draggedObjId);
                                if (object != null) {
                                    int offsetX = touchX - lastTouchX;
                                    int offsetY = absY - lastTouchY;

                                    // 移动图片或者图形
                                    lastTouchX = touchX;
                                    lastTouchY = absY;

                                    moveObj(object, offsetX, offsetY);
                                    return true;
                                }
                            }
                            return true;
                        }
                        // Two fingers pass the event to the pinch detector, which calls
                        // onScaleBegin and onScale.
                        if (count == 2) {
                            if (scaleHelper != null) {
                                // 双指缩放
                                scaleHelper.handleMotionEvent(event);
                                return true;
                            }
                        }
                        return true;
                    }
                    default:
                        return true;
                }
            }
            currentState = 6;
        }

        // Outside drag mode, any selection is dropped.
        clearDragState();

        final int touchX = (int) event.getX();
        final int touchY = (int) event.getY();

        if (erasable) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastEraseTime < eraseIntervalMs) break;
                    lastEraseTime = currentTime;
                    int offsetY = getScrollY() + touchY;
                    // 查找当前可见页附近的对象，删除触点命中的图形对象
                    int startPage = Math.max(getScrollY() / getPageHeight() - 1, 0);
                    int durPageEnd = (getHeight() + getScrollY()) / getPageHeight();
                    Map<Integer, DrawCommand.BoardDetail> tempMap = new HashMap<>();
                    for (int i = startPage; i <= durPageEnd; i++) {
                        Map<Integer, DrawCommand.BoardDetail> temp = objectsByPage.get(i);
                        if (temp != null) {
                            tempMap.putAll(temp);
                        }
                    }
                    if (!tempMap.isEmpty()) {
                        AppLog.debug(TAG, "eraseShapeMoveToDelete nearObjMap size :" + tempMap.size());
                        Collection<DrawCommand.BoardDetail> values = tempMap.values();
                        for (DrawCommand.BoardDetail tempObject : values) {
                            long result = hitTestObj(tempObject, touchX, offsetY);
                            DrawCommand.BoardDetail hitObject = objectsById.get(result);
                            // The eraser deletes shapes and text but never images (type 2).
                            if (result != -1L && hitObject != null && hitObject.object_type != 2) {
                                AppLog.debug(TAG, "eraseShapeMoveToDelete id: " + result);
                                deleteRemoteObject(hitObject);
                            }
                        }
                    }

                    // Strokes under the eraser are erased too, on every throttled move and on
                    // release.
                    notifyHitObjects(touchX, getScrollY() + touchY);
                    break;
                case MotionEvent.ACTION_DOWN:
                    penPage = boardConfig.getViewCount();
                    break;
                case MotionEvent.ACTION_UP:
                    notifyHitObjects(touchX, getScrollY() + touchY);
                    break;
            }
        } else if (writable) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    penPage = boardConfig.getViewCount();
                    lastTouchX = clampTouch(true, touchX);
                    lastTouchY = clampTouch(false, touchY);

                    if (currentState == 0) { // 笔迹
                        // A new unit id is taken from the shared counter; if the counter moves on
                        // before the next move, this view stops emitting segments for the stroke.
                        currentUnitId = ++RoomMirodexController.defaultLevel;
                    } else if (currentState == 1) {
                        RoomController videoView = boardConfig.view;
                        // The status update is sent only when no video is playing, as a page index
                        // plus standard coordinates.
                        boolean canSend = videoView != null ? !videoView.isPlaying() : true;
                        if (canSend) {
                            int offsetX = lastTouchX;
                            int offsetY = getScrollY() + lastTouchY;
                            int durPage = offsetY / getPageHeight();
                            offsetY = offsetY % getPageHeight();
                            int absoluteX = CoordinateConverter.localToStdX(getPageWidth(), offsetX);
                            int absoluteY = CoordinateConverter.localToStdY(getPageHeight(), offsetY);
                            RoomController statusView = boardConfig.view;
                            if (statusView != null) {
                                statusView.updateStatus(absoluteX, absoluteY, durPage);
                            }
                        }
                    }
                    // 图形绘制
                    else {
                        handleShapeTouch(currentState, lastTouchX, lastTouchY, 0);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (currentState != 0) {
                        handleShapeTouch(currentState, touchX, touchY, 2);
                    } else {
                        if (currentUnitId != RoomMirodexController.defaultLevel) break;

                        // Moves are skipped when less than eraseIntervalMs has passed since the
                        // last one or the finger moved less than touchSlop.
                        if (System.currentTimeMillis() - lastEraseTime < eraseIntervalMs) break;
                        else if (Math.sqrt(Math.pow(touchX - lastTouchX, 2) + Math.pow(touchY - lastTouchY, 2)) < touchSlop)
                            break;
                        else lastEraseTime = System.currentTimeMillis();

                        int oriX = lastTouchX;
                        int oriY = lastTouchY;
                        int tarX = clampTouch(true, touchX);
                        int tarY = clampTouch(false, touchY);
                        lastTouchX = tarX;
                        lastTouchY = tarY;
                        oriY += getScrollY();
                        tarY += getScrollY();

                        // A segment belongs to the page of its start point, and its end Y is
                        // measured from that page's top, so it may exceed the page or go negative.
                        // Example, pageHeight 800: a start at 1590 and an end at 1610 give page 1,
                        // y1 790 and y2 810; addStrokeToPage then copies the part that crosses the
                        // boundary.
                        int durPage = oriY / getPageHeight();
                        int val = oriY % getPageHeight();
                        int offsetY = tarY - (getPageHeight() * durPage);
                        WritingPenEvent event1 = new WritingPenEvent();
                        // Pen width comes from stageType while the stage is active, otherwise 2.
                        event1.width = boardConfig.stageActive ? boardConfig.stageType : defaultPenWidth;
                        event1.flag = 4;
                        event1.x1 = CoordinateConverter.localToStdX(getPageWidth(), oriX);
                        event1.y1 = CoordinateConverter.localToStdY(getPageHeight(), val);
                        event1.x2 = CoordinateConverter.localToStdX(getPageWidth(), tarX);
                        event1.y2 = CoordinateConverter.localToStdY(getPageHeight(), offsetY);
                        event1.color = (byte) boardConfig.getStageMode();
                        event1.unitId = currentUnitId;
                        event1.uid = myUid;
                        event1.page = (short) durPage;
                        event1.operatorId = myUid;
                        if (onBoardDataListener != null) {
                            ((CoursewaresView) onBoardDataListener).onLocalGraphData(event1);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Finishes a shape with action type 1; for pen strokes handleShapeTouch does
                    // nothing because state 0 is not a shape state.
                    handleShapeTouch(currentState, touchX, touchY, 1);
                    lastTouchX = 0;
                    lastTouchY = 0;
                    break;
            }
        }
        return true;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hidden boards free their bitmaps right away; becoming VISIBLE re-enables caching,
        // including after an allocation failure.
        if (visibility != VISIBLE) {
            clearBitmapCache();
        } else {
            cacheEnabled = true;
        }
    }

    // 命中检测：命中时标记为拖动并返回对象id，否则返回-1
    public final long hitTestObj(DrawCommand.BoardDetail object, int touchX, int touchY) {
        // Only text (1), images (2) and shapes (3) can be hit, and only with full or edit
        // permission or when the user created the object. Text uses the pixel width and height
        // stored during drawing, and the box is normalized because a shape's points may be in any
        // order.
        if (object != null && (hasFullPermission || RoomMirodexController.instance.getSelfUserState().hasEditPermission() || object.creator_id == myUid)) {
            int type = object.object_type;
            if (type == 3 || type == 1 || type == 2) {
                float ratio = CoordinateConverter.stdToFloat(getPageWidth() * 10);
                int left;
                int top;
                int right;
                int bottom;
                if (object.object_type == 1) {
                    left = CoordinateConverter.stdToLocalX(getPageWidth(), object.pos_x);
                    top = getVirtualHeight() * object.page + CoordinateConverter.stdToLocalY(getPageHeight(), object.pos_y);
                    right = object.width + left;
                    bottom = object.height + top;
                } else if (object.object_type == 3) {
                    left = CoordinateConverter.stdToLocalX(getPageWidth(), object.point1.x);
                    top = getVirtualHeight() * object.point1.p + CoordinateConverter.stdToLocalY(getPageHeight(), object.point1.y);
                    right = CoordinateConverter.stdToLocalX(getPageWidth(), object.point2.x);
                    bottom = CoordinateConverter.stdToLocalY(getPageHeight(), object.point2.y) + getVirtualHeight() * object.point2.p;
                } else if (object.object_type == 2) {
                    int w = CoordinateConverter.stdToLocalX(getPageWidth(), object.width);
                    int h = CoordinateConverter.stdToLocalY(getPageHeight(), object.height);
                    int pageOffset = getVirtualHeight() * object.page;
                    left = CoordinateConverter.stdToLocalX(getPageWidth(), object.pos_x);
                    top = pageOffset + CoordinateConverter.stdToLocalY(getPageHeight(), object.pos_y);
                    right = w + left;
                    bottom = h + top;
                } else {
                    left = 0;
                    right = 0;
                    bottom = 0;
                    top = 0;
                }
                // isDrag is cleared first, so a miss leaves the object unselected.
                object.isDrag = false;
                objBounds.set(left, top, right, bottom);
                float strokeOffset = object.getStrokeSize() * ratio / 2.0F;
                expandRect(objBounds, strokeOffset);
                objRect.set(Math.min(objBounds.left, objBounds.right), Math.min(objBounds.top, objBounds.bottom),
                        Math.max(objBounds.left, objBounds.right), Math.max(objBounds.top, objBounds.bottom));
                if (objRect.contains(touchX, touchY)) {
                    object.isDrag = true;
                    return object.object_id;
                }
            }
        }
        return -1L;
    }

    /**
     * True while a drag-mode selection exists, or when nothing is being dragged but an object is
     * still hovered.
     */
    public boolean isInteracting() {
        if (objDraggable && draggedObjId != -1L) {
            return true;
        }
        return draggedObjId == -1L && hoverObjId != -1L;
    }

    /**
     * Returns null instead of throwing: for requests over three screens' worth of bytes, and for
     * any Error thrown while allocating. Example: a 1920 × 1080 cache bitmap needs 8,294,400
     * bytes.
     */
    public final Bitmap allocBitmap() {
        try {
            int w = scaledWidth;
            int h = scaledHeight;
            int size = w * h * 4;
            AppLog.info(TAG, "size is " + size / 1048576 + "MB");
            AppLog.info(TAG, "screen size is " + screenBytes / 1048576 + "MB");
            float limitSize = screenBytes * 3.0F;
            AppLog.warn(TAG, "limitSize is " + limitSize / 1048576 + "MB");
            if (size > limitSize) {
                AppLog.error(TAG, "we skip to create to large buffer in newBitmapNoError(), target size: " + size / 1048576 + "MB");
                return null;
            }
            AppLog.info(TAG, "bitmap size is " + size / 1048576 + "MB");
            AppLog.info(TAG, String.format(Locale.getDefault(), "whiteboard, newBitmapNoError, w=%d,h=%d", w, h));
            return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (Error e) {
            return null;
        }
    }

    public final void moveObj(DrawCommand.BoardDetail object, int offsetX, int offsetY) {
        int changed = 0;
        int moved = 0;
        if (offsetY != 0) {
            int vYdiff = getVirtStdHeight();
            // Y moves are added to the global standard Y and split back into page and offset.
            // Example with vYdiff 1000: p=1, y=950 moved by +100 gives 2050, which is p=2, y=50.
            int stdY = CoordinateConverter.localToStdY(getPageHeight(), offsetY);
            if (object.object_type == 3) {
                DrawCommand.Point2 point1 = object.point1;
                int stdY1 = point1.p * vYdiff + (point1.y + stdY);
                DrawCommand.Point2 point2 = object.point2;
                int stdY2 = point2.p * vYdiff + (point2.y + stdY);
                point1.y = stdY1 % vYdiff;
                point2.y = stdY2 % vYdiff;
                point1.p = stdY1 / vYdiff;
                point2.p = stdY2 / vYdiff;
            } else if (object.object_type == 1 || object.object_type == 2) {
                int stdY1 = object.page * vYdiff + (object.pos_y + stdY);
                object.pos_y = stdY1 % vYdiff;
                object.page = stdY1 / vYdiff;
            }
            moved = 1;
        }
        if (offsetX != 0) {
            int stdX = CoordinateConverter.localToStdX(getPageWidth(), offsetX);
            if (object.object_type == 3) {
                object.point1.x += stdX;
                object.point2.x += stdX;
            } else if (object.object_type == 1 || object.object_type == 2) {
                object.pos_x += stdX;
            }
            moved = 1;
        }
        // Pinch scaling of the selected image: the base box is captured once per gesture and
        // scaled about its center. The result is kept only when its larger side is strictly
        // between minObjSize and maxObjSize.
        if (selectedObj != null && selectedObj == object && object.object_type == 2) { // 处理缩放
            int prevX = CoordinateConverter.stdToLocalX(getPageWidth(), object.pos_x);
            int prevY = getVirtualHeight() * object.page + CoordinateConverter.stdToLocalY(getPageHeight(), object.pos_y);
            int prevWidth = CoordinateConverter.stdToLocalX(getPageWidth(), object.width);
            int prevHeight = CoordinateConverter.stdToLocalY(getPageHeight(), object.height);
            if (scaleBaseRect.isEmpty()) {
                scaleBaseRect.set(0.0F, 0.0F, prevWidth, prevHeight);
                scaleBaseRect.offset(prevX, prevY);
            }
            pageMatrix.reset();
            pageMatrix.setScale(scaleFactor, scaleFactor, scaleBaseRect.centerX(), scaleBaseRect.centerY());
            pageMatrix.mapRect(scaleRect, scaleBaseRect);
            int left = (int) scaleRect.left;
            int top = (int) scaleRect.top;
            float f1 = scaleRect.width();
            float f2 = scaleRect.height();
            float max = Math.max(f1, f2);
            if (!(max >= maxObjSize) && !(max <= minObjSize)) {
                object.width = CoordinateConverter.localToStdX(getPageWidth(), (int) f1);
                object.height = CoordinateConverter.localToStdY(getPageHeight(), (int) f2);
                object.pos_x = CoordinateConverter.localToStdX(getPageWidth(), left);
                object.pos_y = CoordinateConverter.localToStdY(getPageHeight(), top % getVirtualHeight());
                object.page = top / getVirtualHeight();
                changed = 1;
            }
        } else {
            changed = moved;
        }
        // Any change is re-registered through addObject, which re-indexes the object by page and
        // z.
        if (changed != 0) {
            addObject(object);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Also updates the page indicator of the MainBoardTagView callback: the page is y divided
        // by its board's page height, shown one-based.
        super.scrollTo(x, y);
        CoordinateConverter.localToStdY(getPageHeight(), y);
        ScrollCallback callback = this.scrollCallback;
        if (callback != null) {
            MainBoardTagView layout = (MainBoardTagView) callback;
            layout.currPage = y / layout.boardView.getPageHeight();
            layout.updatePageInfo(layout.currPage + 1, layout.getPageCounts());
        }
    }

    public void setAnswerWb(boolean answerWb) {
        this.answerWb = answerWb;
    }

    public void setBoardListener(BoardItemTag boardListener) {
        this.boardListener = boardListener;
    }

    public void setBoardType(int boardType) {
        this.boardType = boardType;
    }

    /**
     * 页面触发跳转(第IDX页）
     */
    public void setCtrlPageIdx(int offset) {
        if (offset < 0) return;
        this.ctrlPageIdx = offset;
        postInvalidate();
    }

    public void setCurrentPage(int page) {
        this.currentPage = page;
    }

    public void setCwTouchable(boolean cwTouchable) {
        this.cwTouchable = cwTouchable;
    }

    public void setDisplayMode(int displayMode) {
        // Mode 2 turns scrolling off; other modes leave scrolling as it was.
        this.displayMode = displayMode;
        if (displayMode == 2) {
            setScrollable(false);
        }
    }

    public void setMyAnswer(boolean isMyAnswer) {
        myAnswerMode = isMyAnswer;
    }

    public void setObjDraggable(boolean objDraggable) {
        this.objDraggable = objDraggable;
    }

    public void setOnBoardDataListener(WhiteboardDataListener listener) {
        onBoardDataListener = listener;
    }

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    /**
     * Sets the page stride. For board types 2 and 3 it also becomes the page height. The
     * standard-unit stride is recomputed, BoardView gets the new size, and the cache scale is
     * refreshed.
     */
    public void setVirtualHeight(int pp) {
        if (boardType == 2 || boardType == 3) {
            pageHeight = pp;
        }

        this.virtualHeight = pp;
        if (getPageHeight() > 0) {
            this.stdHeight = CoordinateConverter.localToStdY(getPageHeight(), pp);
        }
        if (boardListener != null) {
            ((BoardView) boardListener).setBoardSize(getPageWidth(), getPageHeight(), getVirtualHeight());
        }

        updateScale();
        postInvalidate();
    }

    /**
     * Pointer events (type 1) go straight to BoardView's pointer map, where (-2, -2) removes that
     * operator's pointer. All other events are queued for processEventsTask and unpause input.
     */
    public void onPenEvent(PenMessage event) {
        int type = event.getType();
        if (type == 1) {
            if (boardListener != null) {
                ((BoardView) boardListener).setBoardSize(getPageWidth(), getPageHeight(), getVirtualHeight());
                PointerPenEvent pointer = event.cast(PointerPenEvent.class);
                BoardView boardView = (BoardView) boardListener;
                if (pointer.x != -2 || pointer.y != -2) {
                    boardView.pointMap.put(pointer.operatorId, pointer);
                } else {
                    boardView.pointMap.remove(pointer.operatorId);
                }
                if (boardView.drawEnabled) {
                    boardView.invalidate();
                }
            }
            return;
        }
        inputPaused = false;
        eventQueue.offer(event);
        schedulePendingEvents();
    }

    /**
     * Builds a shape from the drag start (lastTouchX, lastTouchY) to the current point for states
     * 2–5 (line, arrow, ellipse, rectangle). Press sends null, moves send previews with z
     * maxZOrder, and release sends the final shape with z 1.
     */
    public final void handleShapeTouch(int state, int touchX, int touchY, int actionType) {
        if (onBoardDataListener == null) return;

        if (state == 2 || state == 3 || state == 4 || state == 5) {
            if (actionType == 0) { // 按下时同步图形绘制状态
                ((CoursewaresView) onBoardDataListener).onWriteShapeData(null, actionType);
                return;
            }
            DrawCommand.BoardDetail obj = new DrawCommand.BoardDetail();
            switch (state) {
                case 2:
                    obj.type = 1; // 直线
                    break;
                case 3:
                    obj.type = 2; // 箭头
                    break;
                case 4:
                    obj.type = 3; // 椭圆
                    break;
                case 5:
                    obj.type = 4; // 矩形
                    break;
            }
            int startX = lastTouchX;
            int startY = lastTouchY;
            int endX = clampTouch(true, touchX);
            int endY = clampTouch(false, touchY);
            // 直线和箭头保留方向，其余图形规整为左上到右下
            if (state != 2 && state != 3) {
                if (startX > endX) {
                    int temp = startX;
                    startX = endX;
                    endX = temp;
                }
                if (startY > endY) {
                    int temp = startY;
                    startY = endY;
                    endY = temp;
                }
            }
            // Each corner gets its own page index, so a shape can span pages; scroll is added
            // before splitting.
            int durY = getScrollY() + startY;
            int pageIdx = durY / getPageHeight();
            int pageOffsetY = durY % getPageHeight();
            DrawCommand.Point2 point1 = new DrawCommand.Point2();
            point1.p = pageIdx;
            point1.x = CoordinateConverter.localToStdX(getPageWidth(), startX);
            point1.y = CoordinateConverter.localToStdY(getPageHeight(), pageOffsetY);
            obj.point1 = point1;

            durY = getScrollY() + endY;
            pageIdx = durY / getPageHeight();
            pageOffsetY = durY % getPageHeight();
            DrawCommand.Point2 point2 = new DrawCommand.Point2();
            point2.p = pageIdx;
            point2.x = CoordinateConverter.localToStdX(getPageWidth(), endX);
            point2.y = CoordinateConverter.localToStdY(getPageHeight(), pageOffsetY);
            obj.point2 = point2;

            obj.color = boardConfig.getStageMode();
            obj.width = (!boardConfig.stageActive ? 2 : boardConfig.stageType);
            obj.z = 1;
            obj.object_type = 3;
            obj.creator_id = myUid;
            obj.style = 1;
            obj.page = penPage;
            if (actionType == 2) {
                obj.z = maxZOrder;
            }
            ((CoursewaresView) onBoardDataListener).onWriteShapeData(obj, actionType);
        }
    }

    public void flushDeferred() {
        // Pauses cursor recording, queues every erase that was waiting for its stroke, and
        // processes the queue.
        inputPaused = true;
        replayed = true;

        for (PenMessage event : deferredEvents) {
            eventQueue.offer(event);
        }
        deferredEvents.clear();

        schedulePendingEvents();
    }

    public void postPseudoPenEvent(PenMessage message) {
        // Erase events for keys not seen yet are held in deferredEvents; everything else is queued
        // without scheduling, so it is processed by the next schedulePendingEvents.
        inputPaused = true;

        if (message.getType() == 12) {
            PenKey key = ((ErasePenEvent) message).getKey();
            if (!strokesByKey.containsKey(key)) {
                deferredEvents.add(message);
            } else {
                eventQueue.offer(message);
            }
        } else {
            eventQueue.offer(message);
        }
    }

    /**
     * Types 5–7 are forwarded to BoardView. All others replace any older instance with the same
     * id, flagging it deleted and freeing its z slot, and are indexed by page and z. An object
     * with a negative z is stored by id only, so it is never drawn.
     */
    public void addObject(DrawCommand.BoardDetail object) {
        int type = object.object_type;
        if (type != 5 && type != 6 && type != 7) {
            DrawCommand.BoardDetail prev = objectsById.put(object.object_id, object);
            if (prev != null && prev != object) {
                prev.deleted = true;

                int prevPage = getObjPageIdx(prev);
                Map<Integer, DrawCommand.BoardDetail> oldPage = objectsByPage.get(prevPage);
                if (oldPage != null) {
                    oldPage.remove(prev.z);
                }
            }

            int pageIdx = getObjPageIdx(object);
            if (object.z >= 0) {
                minPage = Math.min(pageIdx, minPage);
                if (!objectsByPage.containsKey(pageIdx)) {
                    objectsByPage.put(pageIdx, new TreeMap<>());
                }
                objectsByPage.get(pageIdx).put(object.z, object);
            }

            // 图片异步加载
            if (object.object_type == 2) {
                Bitmap image;
                // An image whose path has not changed reuses the bitmap already loaded.
                if (prev != null && prev.path.equals(object.path) && (image = prev.image) != null) {
                    object.image = image;
                } else if (getContext() != null && object.width > 0 && object.height > 0) {
                    int w, h;
                    if (getPageWidth() > 0 && getPageHeight() > 0) {
                        w = CoordinateConverter.stdToLocalX(getPageWidth(), object.width);
                        h = CoordinateConverter.stdToLocalY(getPageHeight(), object.height);
                    } else {
                        w = CoordinateConverter.stdToLocalX(defaultWidth, object.width);
                        h = CoordinateConverter.stdToLocalY(defaultHeight, object.height);
                    }
                    if (h > defaultHeight) {
                        w = defaultWidth * defaultHeight / defaultHeight;
                        h = defaultHeight;
                    }
                    if (w > defaultWidth) {
                        h = defaultHeight * defaultWidth / defaultWidth;
                        w = defaultWidth;
                    }
                    AppLog.debug(TAG, String.format(Locale.getDefault(), "picassoLoadImage, imgW=%s, imgH=%s", w, h));
                    TaskRunner.execute(new LoadBitmapRunnable(this, object, w, h));
                }
            }

            postInvalidate();
            return;
        }
        // Before the view is attached, media objects are handed over on a later message through
        // post.
        if (attached) {
            replaceObject(object);
        } else {
            post(new BoardShowRunnable(this, object));
        }
    }

    /**
     * Example with edgeMargin 4 and a width of 1080: -10 becomes 4 and 1079 becomes 1076.
     */
    public final int clampTouch(boolean isW, int val) {
        if (val < edgeMargin) {
            val = edgeMargin;
        } else {
            int m = isW ? getWidth() : getHeight();
            int thershold = m - edgeMargin;
            if (val > thershold) {
                val = thershold;
            }
        }
        return val;
    }

    /**
     * Adds a segment to its page list, and to the pending list of a cached page. A segment that
     * crosses into the next page, or into the previous one from page 1 or later, also gets a
     * virtual copy on that neighbour page, shifted by stdHeight.
     */
    public void addStrokeToPage(WritingPenEvent stroke) {
        short page = stroke.page;
        if (!pageStrokes.containsKey((int) page)) {
            pageStrokes.put((int) page, new LinkedList<>());
        }
        pageStrokes.get((int) page).add(stroke);
        if (pageCache.containsKey((int) page)) {
            pageCache.get((int) page).pendingTask.add(stroke);
        }

        // 跨页的笔迹在相邻页补一条虚拟笔迹
        if (stdHeight > 0 && !stroke.isVirtual && (stroke.y2 > stdHeight || (stroke.page > 0 && stroke.y2 < 0))) {
            boolean down = stroke.y2 > stdHeight;
            WritingPenEvent newStroke = new WritingPenEvent();
            if (down) {
                newStroke.page = (short) (stroke.page + 1);
                newStroke.y1 = stroke.y1 - stdHeight;
                newStroke.y2 = stroke.y2 - stdHeight;
            } else {
                newStroke.page = (short) (stroke.page - 1);
                newStroke.y1 = stroke.y1 + stdHeight;
                newStroke.y2 = stroke.y2 + stdHeight;
            }
            newStroke.x1 = stroke.x1;
            newStroke.x2 = stroke.x2;
            newStroke.flag = stroke.flag;
            newStroke.unitId = stroke.unitId;
            newStroke.operatorId = stroke.operatorId;
            newStroke.uid = stroke.uid;
            newStroke.boardId = stroke.boardId;
            newStroke.color = stroke.color;
            newStroke.isVirtual = true;
            newStroke.width = stroke.width;

            // The original stroke goes through handlePenStroke again, refreshing its cursor, and
            // the copy is stored only when that flag check says the stroke is not cursor-only.
            boolean consumed = handlePenStroke(stroke);
            if (!consumed) {
                PenKey key = newStroke.getKey();
                if (!strokesByKey.containsKey(key)) {
                    strokesByKey.put(key, new ArrayList<>());
                    rectsByKey.put(key, new BoardItem(newStroke.boardId, newStroke.getOwnerId(), newStroke.page, null, key));
                }

                strokesByKey.get(key).add(newStroke);

                BoardItem item = rectsByKey.get(key);
                mergeRect(item, newStroke.x1, newStroke.x2, newStroke.y1, newStroke.y2, newStroke.page);
                rectsByKey.put(key, item);

                addStrokeToPage(newStroke);
            }
        }
    }

    public void setScrollable(boolean scrollable) {
    }

    /**
     * Declares no methods; the view casts the listener to CoursewaresView wherever it is used.
     */
    public interface WhiteboardDataListener {
    }

    /**
     * Declares no methods; scrollTo casts the callback to MainBoardTagView.
     */
    public interface ScrollCallback {
    }
}
