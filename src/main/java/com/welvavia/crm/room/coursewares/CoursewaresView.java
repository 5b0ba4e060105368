/*
 * Hosts the classroom's courseware pages and answer boards in one FrameLayout and keeps them in
 * step with the room's key-value store and pen data stream. Metadata lives in cwMetaList, whose
 * order matches the child order of pageContainer, while pageViews maps each cw_id to its view and
 * answerBoards holds the boards that ids of 1000 and above are routed to. During the initial sync,
 * onSyncCourseOperation stores metas and buffers draw commands; when kvType 2 arrives it builds
 * the views, replays the buffered commands and shows the top page. After that, onCourseOperation
 * applies writes and deletes as they arrive. Local drawing goes out through onLocalGraphData,
 * onWriteShapeData and sendShapeObject, and both pen byte buffers are reused on every call.
 */
package com.welvavia.crm.room.coursewares;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.JsonObject;

import common.text.StringUtils;
import app.net.cmd.UserInfo;
import app.net.cmd.PageActionCommand;
import app.net.cmd.CwFileCommand;
import app.net.cmd.BoardCommand;
import app.net.cmd.DrawCommand;
import app.net.cmd.PageTurnCommand;
import app.net.cmd.BaseCommand;
import app.net.cmd.MessageCodec;
import app.net.cmd.MaxIdMessage;
import app.net.cmd.CompositeId;
import app.net.cmd.AtomicTagInfo;
import whiteboard.pen.codec.WritingPenEvent;
import whiteboard.pen.codec.PenMessage;
import whiteboard.pen.codec.PenMessageCodec;
import whiteboard.pen.codec.ErasePenEvent;
import whiteboard.pen.codec.CoordinateConverter;
import app.room.user.RoomInfo;
import app.room.control.RoomController;
import app.room.control.RoomMirodexController;
import app.courseware.view.MainBoardTagView;
import app.courseware.view.BasePageView;
import app.courseware.view.PdfPageView;
import app.courseware.view.SimplePdfPageView;
import app.courseware.view.WhiteboardView;
import app.courseware.view.BoardContainerView;
import app.courseware.view.AudioCoursewareView;
import app.courseware.view.ErrorCoursewareView;
import app.courseware.view.VideoCoursewareView;
import app.courseware.view.CwH5View;
import app.courseware.view.MediaStateTask;
import app.courseware.view.CoursewaresScrollListener;
import app.courseware.view.CoursewaresResizeTask;
import app.cache.CoursewareDownloader;
import app.cache.FormatUtils;
import app.board.media.BoardView;
import app.board.media.BoardItemTag;
import app.db.AtomicIdDao;
import app.mirodex.callback.MirodexListener;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.views.AppFrameLayout;
import com.welvavia.mirodex.PanoMirodexSdk;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 管理课件、白板
 */
public class CoursewaresView extends FrameLayout implements WhiteboardView.WhiteboardDataListener, BoardContainerView.PenStateListener {
    public static final String TAG = CoursewaresView.class.getSimpleName();

    /**
     * Size from the latest non-zero onSizeChanged. Both stay 0 until then, and layoutPageView does
     * nothing while either is 0.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Holds one child per courseware page. showPage finds a page's child by that page's index in
     * cwMetaList, so children must be added and removed in the same order as that list.
     */
    public AppFrameLayout pageContainer;
    public Context context;

    /**
     * Page views keyed by cw_id. Commands whose id is 1000 or above are routed to answerBoards
     * instead of this map.
     */
    public Map<Integer, BasePageView> pageViews;
    /**
     * Draw commands received during the initial sync, grouped by cw_id in arrival order.
     * onSyncCourseOperation replays them and clears this map when the sync ends.
     */
    public Map<Integer, List<DrawCommand>> pendingUpdates;
    //课件列表，包括当前白板
    public List<CwFileCommand> cwMetaList;
    /**
     * Filled by type 40 commands. createAnswerBoard does nothing while this list is empty, and it
     * gives the board one page per entry.
     */
    public List<UserInfo> answerBoardMembers;
    /**
     * Answer boards keyed by board id. They are added as direct children of this view, not of
     * pageContainer.
     */
    public Map<Integer,BoardContainerView>answerBoards;

    /**
     * Read once from the room config at construction. It is compared with pen sender ids and
     * object creators during sync.
     */
    public int localUid;
    /**
     * -1 means no page is shown. showPage sets this field and clear2 resets it.
     */
    public int currentCwId = -1;
    /**
     * Allocated at 50 bytes, so every encoded outgoing pen event must fit. Its position after
     * encoding is the length that is sent.
     */
    public ByteBuffer penBuffer; // re-usable pen buffer
    /**
     * Receives a copy of each incoming pen payload for decoding, and is 128 bytes long. A longer
     * payload makes put throw, and the callers' catch blocks log that.
     */
    public ByteBuffer dataBuffer; // incoming pen data buffer

    //绘制标记
    public long shapeObjectId;

    /**
     * Set after the first parse failure in onLocalPenData so that only that failure is logged.
     * Nothing here resets it.
     */
    public boolean parseErrorLogged = false;
    public OnSizeChangeListener sizeChangeListener;

    public boolean answerBoardActive;//是否启用答卷
    /**
     * Id of the board from the latest createAnswerBoard; clear2 sets it to -1. After a type 8
     * delete removes the board from answerBoards, lookups with this id find nothing.
     */
    public int answerBoardId;


    /**
     * Builds the empty collections and the page container, then registers the default main board
     * meta. Only the meta is stored here; its page view is made later by addPageView, as when
     * onSyncCourseOperation ends the sync.
     */
    public CoursewaresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        pageViews = new HashMap<>();
        pendingUpdates = new HashMap<>();
        cwMetaList = new ArrayList<>();
        answerBoardMembers = new ArrayList<>();
        answerBoards = new HashMap<>();

        localUid = RoomMirodexController.instance.config.uid;

        penBuffer = ByteBuffer.allocate(50);
        dataBuffer = ByteBuffer.wrap(new byte[128]);

        pageContainer = new AppFrameLayout(context, null);
        pageContainer.setBackgroundColor(getResources().getColor(R.color.cw_container_bg));
        pageContainer.setOnSizeChangeListener(new CoursewaresScrollListener(this));

        //默认主白板
        CwFileCommand fileMeta = new CwFileCommand();
        fileMeta.cw_name = "白板";
        fileMeta.cw_type = 1;
        fileMeta.cw_id = 1;
        // The list is still empty here, so getMaxZOrder gives 0 and the main board gets z-order 1.
        fileMeta.cw_zorder = getNextZOrder();
        fileMeta.cw_flags = 1;
        fileMeta.uid = RoomMirodexController.instance.hostUid;
        // RoomMirodexController.instance must already be set before this view is built, since it
        // is read above and again inside upsertCwMeta.
        upsertCwMeta(fileMeta);
    }

    /**
     * Decides whether an incoming meta should bring its page to the front. It returns true when
     * the update has no positive z-order or no page is shown yet, and false when it targets the
     * page already shown. Otherwise it returns false only if the shown page's z-order is above the
     * update's. Example: shown page 3 at z 5 with an update for page 7 at z 4 gives false; z 5 or
     * 6 gives true, because the test is strict.
     */
    public final boolean isCwOrderValid(CwFileCommand metaUpdate) {
        boolean state = true;

        boolean result = metaUpdate.cw_zorder > 0 && currentCwId != -1;
        if (result && metaUpdate.cw_id != currentCwId) {
            for (CwFileCommand cw : cwMetaList) {
                if (cw.cw_id == currentCwId && cw.cw_zorder > metaUpdate.cw_zorder) {
                    AppLog.error(TAG, "Server cw_order is smaller than current cw_order");
                    state = false;
                    break;
                }
            }
        } else if(result){
            state = false;
        }

        return state;
    }


    /**
     * 答卷宽高
     */
    public final void resizeAnswerBoards(int width, int height) {
        // Only boards that already exist are resized; createAnswerBoard sizes new ones from
        // viewWidth and viewHeight. Each board has layout params because createAnswerBoard adds it
        // to this view with params.
        for (BoardContainerView view : answerBoards.values()) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = width;
            lp.height = height;
            view.requestLayout();
        }
    }

    /**
     * Shows the meta with the highest z-order. Because the comparison is strict, the first one in
     * list order wins a tie. Metas with z-order 0 or less are never picked, and nothing changes
     * when none qualifies. Example: z-orders 1, 4, 4 pick the second entry.
     */
    public final void focusTopCourseware() {
        int topId = 0, topOrder = 0;

        for (CwFileCommand fileMeta : cwMetaList) {
            if (fileMeta.cw_zorder > topOrder) {
                topOrder = fileMeta.cw_zorder;
                topId = fileMeta.cw_id;
            }
        }

        if (topId > 0) {
            showPage(topId);
        }
    }

    /**
     * Places a page from its last state message, whose x, y, width and height are in the standard
     * space that CoordinateConverter maps to this view's size. It returns early before the first
     * size is known or while the state has no size. It requests layout only when a value actually
     * differs, so repeating an identical state costs nothing.
     */
    public final void layoutPageView(BasePageView pageView) {
        if (viewHeight == 0 || viewWidth == 0) {
            return;
        }

        DrawCommand pageState = pageView.getStateMsg();
        if (pageState == null || pageState.width == 0 || pageState.height == 0) {
            return;
        }

        int vw = viewWidth;
        int vh = viewHeight;

        int width = CoordinateConverter.stdToLocalX(vw, pageState.width);
        int height = CoordinateConverter.stdToLocalY(vh, pageState.height);
        int offsetX = CoordinateConverter.stdToLocalX(vw, pageState.x);
        int offsetY = CoordinateConverter.stdToLocalY(vh, pageState.y);

        // The cast holds because addPageView adds every page to pageContainer with FrameLayout
        // params.
        FrameLayout.LayoutParams params = (LayoutParams) pageView.getLayoutParams();
        if (params.width != width || params.height != height || params.leftMargin != offsetX || params.topMargin != offsetY) {
            params.width = width;
            params.height = height;
            params.leftMargin = offsetX;
            params.topMargin = offsetY;

            pageView.requestLayout();
        }
    }

    /**
     * Applies one draw command to its target. For ids of 1000 and above, only the board object
     * goes to the matching answer board. A command of cw_cmd_type 1 adds a board object to the
     * page. Any other command updates the page's placement and then its type-specific position.
     * sync is true when replaying commands buffered during the initial sync.
     */
    public final void updatePageUI(DrawCommand draw, boolean sync) {
        boolean addGraph = draw.cw_id >= 1000;
        if (addGraph) {
            BoardContainerView view = answerBoards.get(draw.cw_id);
            if (view != null && draw.detailBoard != null) {
                view.board.addObject(draw.detailBoard);
            }
            return;
        }
        BasePageView page = pageViews.get(draw.cw_id);
        // A command for a page with no view is logged and dropped. A draw that arrives before its
        // page view exists is lost here.
        if (page == null) {
            AppLog.error(TAG, StringUtils.newBuilder("updatePageUI error, no page view for cwId: ").append(draw.cw_id).toString());
            return;
        }

        if (draw.cw_cmd_type == 1) {
            if (draw.detailBoard != null) {
                page.boardView.addObject(draw.detailBoard);
            }
            return;
        }

        DrawCommand prevState = page.getStateMsg();
        int status = draw.status;
        int x = draw.x;
        int y = draw.y;
        int width = draw.width;
        int height = draw.height;

        // The page is laid out again only when status, position or size differs from its stored
        // state. The first command for a page always counts as a change, because it has no prior
        // state.
        boolean sizeChanged = prevState == null || status != prevState.status || x != prevState.x
                || y != prevState.y || width != prevState.width || height != prevState.height;

        if (sizeChanged) {
            // The state is stored first because layoutPageView reads the position from the page,
            // not from this command.
            page.setStateMsg(draw);
            layoutPageView(page);
        }

        switch (page.getCwType()) {
            // Main board: the command's pos becomes both the board view's ctrlOffset and the
            // page's stdOffset, and postInvalidate schedules a redraw.
            case 1:
                MainBoardTagView boardPage = page.asType(MainBoardTagView.class);
                if (draw.detailMainBoard != null) {
                    int pos = draw.detailMainBoard.pos;
                    boardPage.boardView.ctrlOffset = pos;
                    boardPage.boardView.postInvalidate();
                    boardPage.stdOffset = pos;
                }
                break;
            // H5 pages jump to the given step and slide, and sync is passed through to
            // gotoStepPage.
            case 4:
                CwH5View h5View = page.asType(CwH5View.class);
                if (draw.detailPPT != null) {
                    h5View.gotoStepPage(draw.detailPPT.step, draw.detailPPT.slide, draw.detailPPT.flag, sync);
                }
                break;
            // Both PDF view kinds move to the command's page and offset the same way.
            case 2:
                PdfPageView pdfPage = page.asType(PdfPageView.class);
                if (draw.detailPdfWord != null) {
                    pdfPage.moveToPage(draw.detailPdfWord.page, draw.detailPdfWord.offset);
                }
                break;
            case 3:
                SimplePdfPageView simplePdfPage = page.asType(SimplePdfPageView.class);
                if (draw.detailPdfWord != null) {
                    simplePdfPage.moveToPage(draw.detailPdfWord.page, draw.detailPdfWord.offset);
                }
                break;
            case 5:
                // Video courseware plays through ExoPlayer.
                VideoCoursewareView videoPage = page.asType(VideoCoursewareView.class);
                if (draw.detailAudioVideo != null) {
                    // Each flag bit is tested on its own, so one command can both seek and start
                    // or pause. Bit 1 seeks only on sync or necessary updates, but starts playback
                    // only on live, unnecessary ones. Bit 8 always seeks. Bits 2 and 4 each seek,
                    // show the pause icon and stop playing, and bit 0x10 picks repeat mode 1 over
                    // 0. Example: flags 0x11 on a live update starts playback with repeat on.
                    int flags = draw.detailAudioVideo.flag;
                    int pos = draw.detailAudioVideo.pos;
                    boolean necessary = draw.detailAudioVideo.necessary;
                    videoPage.repeatMode = pos;
                    videoPage.autoPlay = flags;
                    // With no player view yet, only the two fields set just above keep this
                    // command's values.
                    if (videoPage.playerView == null) {
                        break;
                    }
                    if ((sync || necessary) && (flags & 1) > 0) {
                        SimpleExoPlayer player = videoPage.player;
                        if (player != null) {
                            player.seekTo(pos);
                        }
                    }
                    if ((flags & 8) > 0) {
                        SimpleExoPlayer player = videoPage.player;
                        if (player != null) {
                            player.seekTo(pos);
                        }
                    }
                    if (!sync && !necessary && (flags & 1) > 0) {
                        videoPage.startPlayback();
                    }
                    if ((flags & 2) > 0) {
                        videoPage.pauseIcon.setVisibility(VISIBLE);
                        SimpleExoPlayer player = videoPage.player;
                        if (player != null) {
                            player.seekTo(pos);
                            // Playback stops only if the player was set to play when ready, so an
                            // already paused player is left alone.
                            if (videoPage.player.getPlayWhenReady()) {
                                videoPage.player.setPlayWhenReady(false);
                            }
                        }
                    }
                    if ((flags & 4) > 0) {
                        videoPage.pauseIcon.setVisibility(VISIBLE);
                        SimpleExoPlayer player = videoPage.player;
                        if (player != null) {
                            player.seekTo(pos);
                            if (videoPage.player.getPlayWhenReady()) {
                                videoPage.player.setPlayWhenReady(false);
                            }
                        }
                    }
                    SimpleExoPlayer loopPlayer = videoPage.player;
                    if (loopPlayer != null) {
                        // In ExoPlayer, repeat mode 1 repeats the current item and 0 turns repeat
                        // off.
                        loopPlayer.setRepeatMode((flags & 0x10) > 0 ? 1 : 0);
                    }
                }
                break;
            case 6:
                // Audio courseware plays through a VideoView and MediaPlayer.
                AudioCoursewareView audioPage = page.asType(AudioCoursewareView.class);
                if (draw.detailAudioVideo != null) {
                    // Same bit handling as the video case, applied to the VideoView. start is
                    // skipped when it is already playing, and bit 0x10 sets MediaPlayer looping
                    // when that player exists.
                    int flags = draw.detailAudioVideo.flag;//状态
                    int pos = draw.detailAudioVideo.pos;//进度 单位毫秒
                    boolean necessary = draw.detailAudioVideo.necessary;
                    audioPage.seekPosition = pos;
                    audioPage.playFlags = flags;
                    VideoView videoView = audioPage.videoView;
                    if (videoView == null) {
                        break;
                    }
                    if ((sync || necessary) && (flags & 1) > 0) {
                        videoView.seekTo(pos);
                    }
                    if ((flags & 8) > 0) {
                        audioPage.videoView.seekTo(pos);
                    }
                    if (!sync && !necessary && (flags & 1) > 0 && !audioPage.videoView.isPlaying()) {
                        audioPage.videoView.start();
                    }
                    if ((flags & 2) > 0) {
                        audioPage.videoView.seekTo(pos);
                        audioPage.videoView.pause();
                    }
                    if ((flags & 4) > 0) {
                        audioPage.videoView.seekTo(pos);
                        audioPage.videoView.pause();
                    }
                    MediaPlayer mediaPlayer = audioPage.mediaPlayer;
                    if (mediaPlayer != null) {
                        mediaPlayer.setLooping((flags & 0x10) > 0);
                    }
                }
                break;
            default:
                AppLog.error(TAG, StringUtils.newBuilder("updatePageUI: unknow courseware type: ").append(page.getCwType()).toString());
                break;
        }
    }

    /**
     * Creates the view for a meta according to cw_type, wires it to this view, and appends it to
     * pageContainer and pageViews. Types 2 and 3 also start a download. Type 4 downloads a package
     * when a package url is given; otherwise it uses the converted url when one is present. Types
     * 7, 8 and unknown types get an ErrorCoursewareView, so every call appends exactly one child
     * and the index match with cwMetaList holds.
     */
    public final void addPageView(CwFileCommand meta) {
        BasePageView pageView = null;
        switch (meta.cw_type) {
            case 1:
                pageView = new MainBoardTagView(context, meta);
                break;
            case 2:
                pageView = new PdfPageView(context, meta);
                CoursewareDownloader.instance.download(meta);
                break;
            case 3:
                pageView = new SimplePdfPageView(context, meta);
                CoursewareDownloader.instance.download(meta);
                break;
            case 4: {
                if (!TextUtils.isEmpty(meta.cw_package_url)) {
                    CwH5View h5View = new CwH5View(context, meta);
                    pageView = h5View;
                    // When this cw_id is already downloading, neither the download layout, the
                    // cache registration nor a second download is set up.
                    if (!CoursewareDownloader.instance.isDownloading(meta.cw_id)) {
                        h5View.showDownloadLayout();
                        h5View.registerToCache();
                        CoursewareDownloader.instance.download(meta);
                    }
                } else if (!TextUtils.isEmpty(meta.cw_conv_url)) {
                    pageView = new CwH5View(context, meta, meta.cw_conv_url);
                } else {
                    pageView = new CwH5View(context, meta);
                }
                break;
            }
            case 5:
                pageView = new VideoCoursewareView(context, meta);
                break;
            case 6:
                pageView = new AudioCoursewareView(context, meta);
                break;
            case 7:
            case 8:
                break;
            default:
                AppLog.error(TAG, StringUtils.newBuilder("unknow courseware type: ").append(meta.cw_type).toString());
                break;
        }

        if (pageView == null) {
            pageView = new ErrorCoursewareView(context, meta);
        }

        pageView.setCwsBoxView(this);

        // This view implements WhiteboardDataListener and receives the board's data callbacks.
        pageView.boardView.setOnBoardDataListener(this);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pageContainer.addView(pageView, lp);

        pageViews.put(pageView.getCwId(), pageView);
    }

    /**
     * Replaces the meta with the same cw_id in place, which keeps its list position and so its
     * container index; otherwise it appends the meta. It returns true only on replacement, and
     * callers read false as a page view still to be added. Room tools are refreshed in both cases.
     */
    public final boolean upsertCwMeta(CwFileCommand cwFile) {
        boolean updated = false;
        for (int i = 0; i < cwMetaList.size(); i++) {
            CwFileCommand current = cwMetaList.get(i);
            if (current.cw_id == cwFile.cw_id) {
                cwMetaList.set(i, cwFile);
                updated = true;
                break;
            }
        }
        if (!updated) {
            cwMetaList.add(cwFile);
        }
        RoomMirodexController.instance.refreshRoomTools();
        return updated;
    }

    /**
     * The list for a cw_id is created by its first command, and arrival order is kept so the
     * replay runs in the same order.
     */
    public final void cachePendingUpdate(DrawCommand draw) {
        if (!pendingUpdates.containsKey(draw.cw_id)) {
            pendingUpdates.put(draw.cw_id, new ArrayList<DrawCommand>());
        }
        List<DrawCommand> list = pendingUpdates.get(draw.cw_id);
        list.add(draw);
    }

    /**
     * Applies a page action to the current answer board. showerName is the name of the member
     * whose page equals showpageIndex. Action 1 moves a member with identity 6 whose uid is the
     * board's uid into answer mode on their own page; otherwise it titles the board with the shown
     * member's name. Any other action leaves answer mode with a toast, then titles the board the
     * same way.
     */
    public final void updateAnswerPaperState(int action, int showpageIndex) {
        BoardContainerView answerView = answerBoards.get(answerBoardId);
        if (answerView != null) {
            String showerName = null;
            for (UserInfo info : answerView.boardsById.values()) {
                if(info.page == showpageIndex){
                    showerName = info.name;
                    break;
                }
            }
            if (action == 1) {//显示
                answerView.visible = false;
                UserInfo boardUser = answerView.boardsById.get(answerView.uid);//用户答卷
                if (boardUser != null) {
                    if(boardUser.identity == 6 && !answerView.board.myAnswerMode){//自动切换到用户页面显示
                        showpageIndex = boardUser.page;
                        answerView.titleView.setText(answerView.context.getString(R.string.str_answer_paper_ing));
                        answerView.currPage = showpageIndex;
                        answerView.board.setMyAnswer(true);
                        answerView.board.setCtrlPageIdx(showpageIndex);
                    }
                } else {
                    if(showerName != null && !showerName.equals("")){
                        answerView.titleView.setText(String.format(answerView.context.getString(R.string.str_answer_paper_show), showerName));
                    }else{
                        answerView.titleView.setText(answerView.context.getString(R.string.str_answer_paper));
                    }
                }
            } else {
                if (answerView.board.myAnswerMode) {
                    answerView.board.setMyAnswer(false);
                    answerView.visible = true;
                    String text = answerView.context.getString(R.string.str_answer_paper_close);
                    CommonUtils.showToast(answerView.context, text, Toast.LENGTH_SHORT);
                }

                if(showerName != null && !showerName.equals("")){
                    answerView.titleView.setText(String.format(answerView.context.getString(R.string.str_answer_paper_show), showerName));
                }else{
                    answerView.titleView.setText(answerView.context.getString(R.string.str_answer_paper));
                }
            }

            // In answer mode currPage was already set above, so this only moves a board that is
            // following the shown page.
            if (showpageIndex != answerView.currPage && !answerView.board.myAnswerMode) {
                answerView.board.setCtrlPageIdx(showpageIndex);
                answerView.currPage = showpageIndex;
            }

            // createAnswerBoard registers this view through setPenStateInterface, so the cast back
            // to CoursewaresView holds. The room's recording flag ends up following answer mode.
            BoardContainerView.PenStateListener listener = answerView.penStateListener;
            if(listener != null){
                if(answerView.board.myAnswerMode){
                    ((CoursewaresView) listener).notifyAnswerBoardVisible(true);
                }else{
                    ((CoursewaresView) listener).notifyAnswerBoardVisible(false);
                }
            }
        }
    }

    /**
     * Shows one page by hiding every child of pageContainer and making visible the child at the
     * page's index in cwMetaList. Nothing happens when the page is already current or has no meta,
     * and currentCwId changes only when that child exists.
     */
    public final void showPage(int pageId) {
        StringUtils.logDebugPair(StringUtils.formatIdPair("checkPage cw_id:", pageId, " curCwId:"), currentCwId, TAG);

        if (currentCwId == pageId) {
            return;
        }

        int index = findCwIndex(pageId);

        StringUtils.logDebugInt("checkPage index:", index, TAG);
        if (index >= 0) {
            View pageView = pageContainer.getChildAt(index);
            if (pageView != null) {

                int count = pageContainer.getChildCount();
                for (int i = 0; i < count; i++) {
                    if (pageContainer.getChildAt(i) != null) {
                        pageContainer.getChildAt(i).setVisibility(GONE);
                    }
                }
                pageView.setVisibility(VISIBLE);

                currentCwId = pageId;
                RoomMirodexController.instance.refreshRoomTools();
            }
        }
    }

    /**
     * 清除白板拖动状态并重绘
     */
    public void refreshAllPages() {
        BasePageView currentView = this.getCurPageView();
        if (currentView != null) {
            WhiteboardView boardView = currentView.boardView;
            // Only a replayed board that has an object being dragged, meaning draggedObjId is not
            // -1, needs clearing and a redraw.
            if (boardView != null && boardView.replayed && boardView.draggedObjId != -1) {
                boardView.clearDragState();
                boardView.postInvalidate();
            }
        }

        BoardContainerView view = answerBoards.get(this.answerBoardId);
        if (view != null) {
            WhiteboardView boardView = view.board;
            if (boardView != null && boardView.replayed && boardView.draggedObjId != -1) {
                boardView.clearDragState();
                boardView.postInvalidate();
            }
        }
    }

    /**
     * Passes a media state to an H5 page by posting a MediaStateTask to its web view, so the task
     * runs later on the UI thread. Other page types and destroyed H5 pages ignore the call.
     */
    public void postPageEvent(int pageId, String json, int state, int currTime) {
        BasePageView page = pageViews.get(pageId);
        if (page instanceof CwH5View) {
            CwH5View view = (CwH5View) page;
            if (!view.destroyed.get()) {
                view.webView.post(new MediaStateTask(view, state, currTime, json));
            }
        }
    }

    /**
     * While an answer board is active, drawing and touch checks target it, so its id is returned
     * instead of the shown page's id.
     */
    public int getCourseCwId() {
        if(answerBoardActive){
            return answerBoardId;
        }
        return this.currentCwId;
    }

    /**
     * Returns -1 when there is no board under answerBoardId.
     */
    public int getCurAnswerBoardOwnerId(){
        BoardContainerView view = answerBoards.get(answerBoardId);
        int uid = -1;
        if (view != null) {
            uid = view.getOwnerId();
        }
        return uid;
    }

    /**
     * Returns the page index of whichever target is active, or -1 when that view is missing.
     */
    public int getCurPageIndex() {
        if(answerBoardActive){
            BoardContainerView view = answerBoards.get(this.answerBoardId);
            if (view != null) {
                return view.getCurrPage();
            }
        }else{
            BasePageView page = pageViews.get(this.currentCwId);
            if (page != null) {
                return page.getCurrPage();
            }
        }
        return -1;
    }

    public BasePageView getCurPageView() {
        return pageViews.get(this.currentCwId);
    }

    /**
     * Returns the live list, not a copy, so changes made through it also shift the indexes that
     * showPage relies on.
     */
    public List<CwFileCommand> getCwMetaList() {
        return cwMetaList;
    }

    /**
     * Returns 0 for an empty list or for z-orders that are all 0 or less, so getNextZOrder starts
     * at 1.
     */
    public int getMaxZOrder() {
        int maxZOrder = 0;
        for (CwFileCommand fileMeta : cwMetaList) {
            if (fileMeta.cw_zorder > maxZOrder)
                maxZOrder = fileMeta.cw_zorder;
        }
        return maxZOrder;
    }

    public int getNextZOrder() {
        return getMaxZOrder() + 1;
    }

    public FrameLayout getPageContainer() {
        return pageContainer;
    }

    /**
     * Drops drag state on the shown page and on the answer board without redrawing, unlike
     * refreshAllPages.
     */
    public void pauseCurrentPages() {
        BasePageView p = getCurPageView();
        if (p != null && p.boardView != null) {
            p.boardView.clearDragState();
        }

        BoardContainerView view = answerBoards.get(this.answerBoardId);
        if (view != null && view.board != null) {
            view.board.clearDragState();
        }
    }

    /**
     * Resets everything: pending commands, page views (each released), all metas including the
     * default board, answer boards (destroyed) and their members, both buffers, and all children.
     * Afterwards currentCwId and answerBoardId are -1 and answer mode is off. pageContainer is
     * detached too, so the next non-zero onSizeChanged adds it back.
     */
    public void clear2() {
        if (pendingUpdates != null)
            pendingUpdates.clear();

        for (BasePageView pageView : pageViews.values()) {
            pageView.release();
        }
        pageViews.clear();
        cwMetaList.clear();
        currentCwId = -1;

        for(BoardContainerView view : answerBoards.values()){
            view.boardsById.clear();
            view.board.destroyBoard();
            view.removeAllViews();
        }
        answerBoards.clear();
        answerBoardMembers.clear();
        answerBoardActive = false;
        this.answerBoardId = -1;

        penBuffer.clear();
        pageContainer.removeAllViews();
        dataBuffer.clear();
        removeAllViews();
    }

    /**
     * Returns the index in cwMetaList, which is also the page's child index in pageContainer, or
     * -1 when absent. The long pageId is compared with cw_id after widening.
     */
    public final int findCwIndex(long pageId) {
        for (int i = 0; i < cwMetaList.size(); i++) {
            CwFileCommand fileMeta = cwMetaList.get(i);
            if (pageId == fileMeta.cw_id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends a member from a page-turn command, taking identity and name from the room's user
     * states. A user not found there gets identity 6 and an empty name. A repeated command adds
     * the same user again.
     */
    public final void collectAnswerMember(BaseCommand cmd){
        PageTurnCommand pageReq = cmd.cast(PageTurnCommand.class);
        if (pageReq != null) {
            int id = pageReq.id;
            int page = pageReq.page;
            UserInfo u = null;
            MirodexListener.UserInfo sInfo = RoomMirodexController.instance.userStates.get(id);
            if(sInfo != null){
                u = new UserInfo(id,page,sInfo.identity,sInfo.name);
            }else{
                u = new UserInfo(id,page,6,"");
            }

            answerBoardMembers.add(u);
        }
    }

    /**
     * Adds the target's scroll offset to detail.pos_y and sets detail.page. On a page, a main
     * board rolls a sum of 10800 or more over to the next page, once. Example: offset 9000 plus
     * pos_y 2500 gives 11500, stored as y 700 on page + 1. An answer board only adds its offset
     * and never rolls over.
     */
    public void fillDetailPosition(DrawCommand.BoardDetail detail) {
        if(answerBoardActive){
            BoardContainerView view = answerBoards.get(answerBoardId);
            if (view != null) {
                int _page = view.getCurrPage();
                int y = view.getCurrOffset();
                detail.pos_y += y;
                detail.page = _page;
            }
        }else{
            BasePageView current = getCurPageView();
            if (current != null) {
                int page = current.getCurrPage();
                int y = current.getCurrStdOffsetY();
                y += detail.pos_y;
                if (y >= 10800 && current instanceof MainBoardTagView) {
                    y -= 10800;
                    page += 1;
                }
                detail.pos_y = y;
                detail.page = page;
            }
        }
    }

    /**
     * 判断是否画了图形
     */
    public boolean hasOwnShapeOnPage() {
        // Only an answer board in answer mode is checked; outside that mode this returns false. It
        // returns true when the board's current page holds an object whose creator is myUid and
        // whose object_type is 2.
        BoardContainerView view = answerBoards.get(answerBoardId);
        if(view != null){
            WhiteboardView board = view.board;
            if(board.myAnswerMode){
                boolean hasObject = false;
                if(board.myAnswerMode){
                    int page = board.getCurPage();
                    Map<Integer, DrawCommand.BoardDetail> map = board.objectsByPage.get(page);
                    if (map != null) {
                        for (DrawCommand.BoardDetail detail : map.values()) {
                            if (detail.creator_id == board.myUid && detail.object_type == 2) {
                                hasObject = true;
                                break;
                            }
                        }
                    }
                }
                return hasObject;
            }
        }
        return false;
    }

    /**
     * 答卷是否隐藏
     */
    public boolean isAnswerPaperHidden(){
        // Returns the board's visible field, which updateAnswerPaperState sets false on action 1
        // and true when leaving answer mode. It returns false when there is no board.
        BoardContainerView view = answerBoards.get(answerBoardId);
        if(view != null){
            return view.visible;
        }
        return false;
    }

    // 触摸是否在白板中
    // 1. 触摸在白板中
    // 2. 触摸在当前课件的上下页框框中
    public boolean isTouchInsideBoard(float touchY, float touchX) {

        // 答卷
        BoardContainerView view = answerBoards.get(answerBoardId);
        // In answer mode, an interaction already running on the answer board claims the touch
        // before the page is checked.
        if(view != null && view.board.myAnswerMode == true && view.board.isInteracting()){
            return true;
        }

        // 课件
        BasePageView page = pageViews.get(this.getCourseCwId());
        if (page == null) {
            return false;
        }
        boolean res = false;
        // Checked in order: an ongoing board interaction, the page's operation view, and then the
        // retry button, but only while the download layout is shown. Coordinates are passed on in
        // the same y, x order.
        if (page.boardView.isInteracting()) {
            res = true;
        } else if (page.getPageOpView() != null
                && CommonUtils.isPointInViewOnScreen(page.getPageOpView(), touchY, touchX)) {
            res = true;
        } else if (page.retryBtn != null && page.downloadShown) {
            res = CommonUtils.isPointInViewOnScreen(page.retryBtn, touchY, touchX);
        }
        return res;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) return;

        AppLog.info(TAG, String.format(Locale.getDefault(), "onSizeChanged: (%d,%d)=>(%d,%d)", oldw, oldh, w, h));
        this.viewWidth = w;
        this.viewHeight = h;

        if (pageContainer.getParent() == null) {
            LayoutParams lp = new LayoutParams(viewWidth, viewHeight);
            lp.gravity = Gravity.CENTER;
            addView(pageContainer, lp);
            resizeAnswerBoards(viewWidth,viewHeight);
        } else {
            post(new CoursewaresResizeTask(this));
        }
    }

    /**
     * Copies answer-mode visibility into the room controller's recording flag, and does nothing
     * without a room view.
     */
    public void notifyAnswerBoardVisible(boolean visible) {
        RoomController view = RoomMirodexController.instance.view;
        if(view != null){
            view.setRecording(visible);
        }
    }

    // 移除用户在当前课件上的标记
    public void removeUserMark(int uid) {
        // The board listener is cast to BoardView, so on the current page it must be one.
        if (getCurPageView() != null) {
            BoardItemTag tag = getCurPageView().boardView.boardListener;
            if (tag != null) {
                BoardView boardView = (BoardView) tag;
                app.room.user.UserInfo userState = RoomMirodexController.instance.userStates.get(uid);
                // A mark is removed only for users who have left the room, so are no longer in
                // userStates; the view is redrawn only if a mark was there.
                if (userState == null && boardView.pointMap.remove(Integer.valueOf(uid)) != null) {
                    boardView.invalidate();
                }
            }
        }
    }

    /**
     * Drives one shape stroke through the course's object id range. Down takes the next id by
     * raising lastPos, for example 41 to 42, and stores the record. A range that is missing or
     * used up triggers a request for a new one. Move draws the shape locally under that id; up
     * hands it to the room view and resets it. An id of 0 means none was taken, so such a stroke
     * is neither drawn nor sent.
     */
    public void onWriteShapeData(DrawCommand.BoardDetail detail, int type) {
        if (type == MotionEvent.ACTION_DOWN) {
            AtomicTagInfo atomicTagInfo = RoomMirodexController.instance.getCourseRecord();
            if (atomicTagInfo != null && atomicTagInfo.isInRange()) {
                //获取一个可用的id
                atomicTagInfo.lastPos += 1;
                shapeObjectId = atomicTagInfo.lastPos;
                AppLog.debug(TAG, StringUtils.newBuilder("draw object shape, used objectId:").append(shapeObjectId).toString());
                //更新当前分配到的id
                RoomMirodexController.instance.courseDb.update(atomicTagInfo);

                // Taking the last id leaves the range empty, so a new range is requested at once
                // instead of on the next stroke.
                if (!atomicTagInfo.isInRange()) {
                    RoomMirodexController.instance.applyDrawObjIdRange();
                }
            } else {
                AppLog.error(TAG, "onWriteShapeData get atomicId == null");
                RoomMirodexController.instance.applyDrawObjIdRange();
            }
        } else if (type == MotionEvent.ACTION_UP) {
            AppLog.debug(TAG, StringUtils.newBuilder("sendShapeObject onWriteShapeData ACTION_UP objectId:").append(shapeObjectId).toString());
            if (shapeObjectId != 0) {
                detail.object_id = shapeObjectId;
                RoomController view = RoomMirodexController.instance.view;
                if (view != null) {
                    view.addPendingBoardObject(detail);
                }
            }
            // The id is reset even when nothing was sent, so the next stroke cannot reuse it.
            shapeObjectId = 0;
        } else if (type == MotionEvent.ACTION_MOVE) {
            if (shapeObjectId != 0) {
                detail.object_id = shapeObjectId;
                onLocalGraphObj(detail);
            }
        }
    }

    /**
     * Decodes pen data copied into dataBuffer and applies it to the board with the message's board
     * id. An id of 1000 or above tries the answer boards first and falls back to pageViews when no
     * such board exists. Any failure, including a payload over 128 bytes, is caught, and only the
     * first one is logged.
     */
    public void onLocalPenData(int cmdType, byte[] data) {
        try {
            dataBuffer.clear();
            dataBuffer.put(data);
            // clear, put and flip leave position 0 and the limit at the payload length, which is
            // the range the decoder reads.
            dataBuffer.flip();
            PenMessage msg = PenMessageCodec.decode(cmdType, dataBuffer);
            boolean addGraph = msg.boardId >= 1000;
            if (addGraph) {
                BoardContainerView view = answerBoards.get(msg.boardId);
                if (view != null) {
                    view.board.onPenEvent(msg);
                    return;
                }
            }
            BasePageView p = pageViews.get(msg.boardId);
            if (p != null) {
                p.boardView.onPenEvent(msg);
            }
        } catch (Exception e) {
            if (!parseErrorLogged) {
                AppLog.warn(TAG, StringUtils.newBuilder("parse pen error: ")
                        .append(FormatUtils.getStackTrace(e)).toString());
                parseErrorLogged = true;
            }
        }
    }

    public void setOnSizeChangeListener(OnSizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }



    /**
     * Applies pen data replayed during sync. Status 1 decodes and routes one message as
     * onLocalPenData does; status 2 flushes what each page and answer board deferred; other
     * statuses are logged. For the local user's writing events, defaultLevel is only ever raised:
     * at 3, a unitId of 7 makes it 7, while a unitId of 2 leaves it.
     */
    public void onGraphSyncData(int syncStatus, int cmdId, byte[] data) {
        try {
            if (syncStatus == 1) {
                dataBuffer.clear();
                dataBuffer.put(data);
                dataBuffer.flip();
                try {
                    PenMessage msg = PenMessageCodec.decode(cmdId, dataBuffer);
                    if (cmdId == localUid && msg instanceof WritingPenEvent) {
                        WritingPenEvent event = (WritingPenEvent) msg;
                        if(event.unitId > RoomMirodexController.defaultLevel){
                            RoomMirodexController.defaultLevel = event.unitId;
                        }
                    }
                    boolean addGraph = msg.boardId >= 1000;
                    if (addGraph) {
                        BoardContainerView view = answerBoards.get(msg.boardId);
                        if(view != null){
                            view.board.onPenEvent(msg);
                            return;
                        }
                    }
                    BasePageView page = pageViews.get(msg.boardId);
                    if (page != null) {
                        page.boardView.onPenEvent(msg);
                    }
                } catch (Exception e) {
                    // A bad message is logged and skipped without ending the sync, and every such
                    // failure is logged, unlike in onLocalPenData.
                    AppLog.warn(TAG, "parse pen error on sync: " + FormatUtils.getStackTrace(e));
                }
            } else if (syncStatus == 2) { // End
                AppLog.debug("LOG_MIRODEX", "on_graph_sync_data, SyncDone");
                for (BasePageView view : pageViews.values()) {
                    view.boardView.flushDeferred();
                }
                for (BoardContainerView view:answerBoards.values()) {
                    view.board.flushDeferred();
                }
            } else {
                AppLog.error(TAG, "on_graph_sync_data, unknown status: " + syncStatus);
            }
        } catch (Exception e) {
            StringUtils.logException(e, StringUtils.newBuilder("on_graph_sync_data exception msg:"), TAG);
        }
    }

    /**
     * Handles live room key-value changes. kvType 1 is a write whose JSON is decoded by command
     * type: 4 for metas, 5 for draws, 40 to 42 for answer-board members, creation and page
     * actions, and 6 for the max id. Other types are ignored, and a failure anywhere in a write is
     * logged and ends that command. kvType 2 is a delete whose key CompositeId splits into type,
     * cw id and object id.
     */
    public void onCourseOperation(int kvType, long cameId, int senderId, String kvStr) {
        if (kvType == 1) {
            AppLog.debug(TAG, "kv op, key: " + cameId + ", data: " + kvStr);
            try {
                BaseCommand baseCmd = MessageCodec.decode(kvStr);
                int type = baseCmd.getType();
                if (type == 4) {
                    CwFileCommand fileMeta = baseCmd.cast(CwFileCommand.class);
                    boolean old_fileMeta = upsertCwMeta(fileMeta);
                    // An updated meta refreshes its existing view; a new one gets a view appended,
                    // which keeps container order equal to list order.
                    if (old_fileMeta) {
                        if (pageViews.containsKey(fileMeta.cw_id)) {
                            BasePageView basePageView = pageViews.get(fileMeta.cw_id);
                            basePageView.setPageMeta(fileMeta);
                        } else {
                            AppLog.error(TAG, "onCourseOperation error, cw meta update but no course view found!");
                        }
                    } else {
                        addPageView(fileMeta);
                    }
                    // The new or updated page comes to the front unless isCwOrderValid rejects it.
                    if (isCwOrderValid(fileMeta)) {
                        showPage(fileMeta.cw_id);
                    }
                } else if (type == 5) {
                    DrawCommand draw = baseCmd.cast(DrawCommand.class);
                    // Commands for ids of 1000 and above skip the ordering step and go straight to
                    // updatePageUI.
                    boolean addGraph = draw.cw_id >= 1000;
                    if (!addGraph) {

                        boolean isCwOrderValid = true;
                        // This is the same test as isCwOrderValid, applied to the draw's cw_id and
                        // z-order.
                        boolean result = draw.cw_zorder > 0 && currentCwId != -1;
                        if (result && draw.cw_id != currentCwId) {
                            for (CwFileCommand cw : cwMetaList) {
                                if (cw.cw_id == currentCwId && cw.cw_zorder > draw.cw_zorder) {
                                    isCwOrderValid = false;
                                    AppLog.error(TAG, "Server cw_order is smaller than current cw_order");
                                }
                            }
                        } else if(result){
                            isCwOrderValid = false;
                        }

                        // A positive z-order also becomes the page's stored z-order after the show
                        // decision, so focusTopCourseware sees it later. The page's meta must
                        // already be in cwMetaList; otherwise the lookup throws and the catch
                        // drops this command, including its updatePageUI.
                        if (draw.cw_zorder > 0) {
                            if (isCwOrderValid) {
                                showPage(draw.cw_id);
                            }

                            // reorder the cw
                            CwFileCommand meta = cwMetaList.get(findCwIndex(draw.cw_id));
                            meta.cw_zorder = draw.cw_zorder;
                        }
                    }
                    updatePageUI(draw, false);
                } else if (type == 40){
                    collectAnswerMember(baseCmd);
                } else if (type == 41){
                    BoardCommand board = baseCmd.cast(BoardCommand.class);
                    if(board != null){
                        createAnswerBoard(board.boardId, senderId);
                    }
                } else if (type == 42) {
                    PageActionCommand page = baseCmd.cast(PageActionCommand.class);
                    if(page != null){
                        updateAnswerPaperState(page.action,page.page);
                    }
                } else if (type == 6) {
                    MaxIdMessage maxId = baseCmd.cast(MaxIdMessage.class);
                    RoomMirodexController.maxRetryCount = maxId.max_id;
                }
            } catch (Exception e2) {
                AppLog.error(TAG, StringUtils.newBuilder("onCourseOperation exception: ")
                        .append(FormatUtils.getStackTrace(e2)).toString());
            }
        } else if (kvType == 2) {
            // The deleted key is split into a type, a cw id and an object id, which choose the
            // branch below.
            CompositeId compositeId = new CompositeId(cameId);
            AppLog.info(TAG, "on kv delete: " + compositeId);
            switch ((int) compositeId.type) {
                case 0:
                // Types 0 and 1 delete a page. They remove its pending commands, its child and
                // meta, and its view, which is released, then show the remaining page with the
                // highest z-order.
                case 1: {
                    // remove page
                    int cwId = (int) compositeId.cwId;

                    // clear pending updates
                    pendingUpdates.remove(cwId);

                    // remove page view
                    long pageId = compositeId.cwId;
                    int index = findCwIndex(pageId);
                    if (index >= 0) {
                        AppLog.debug(TAG, StringUtils.newBuilder("removePageView pageContainer:").append(pageContainer).append(" index :").append(index).toString());
                        // The child and the meta are removed at the same index, so the match that
                        // showPage relies on still holds.
                        pageContainer.removeViewAt(index);
                        cwMetaList.remove(index);
                        RoomMirodexController.instance.refreshRoomTools();
                    }

                    BasePageView page = pageViews.remove(cwId);
                    if (page != null) {
                        page.release();
                    }

                    focusTopCourseware();
                    break;
                }
                // Type 3 deletes one object from the page or answer board named in the key.
                case 3: {
                    long pageId = compositeId.cwId;
                    long objId = compositeId.objId;
                    if (pageId >= 1000) {
                        BoardContainerView view = answerBoards.get((int) pageId);
                        if(view != null){
                            view.board.removeObjectById(objId);
                        }
                    } else {
                        BasePageView view = pageViews.get((int) pageId);
                        if (view != null) {
                            view.boardView.removeObjectById(objId);
                        } else {
                            AppLog.error(TAG, "updatePageUI error, no page view for cwId: " + pageId);
                        }
                    }
                    break;
                }
                // Type 100 deletes the object id from every page and every answer board, since the
                // key names no board.
                case 100: {
                    long objId = compositeId.objId;
                    for (BasePageView pageView : pageViews.values()) {
                        pageView.boardView.removeObjectById(objId);
                    }
                    for (BoardContainerView view : answerBoards.values()) {
                        view.board.removeObjectById(objId);
                    }
                    break;
                }
                case 8:
                    //移除答卷
                    if(compositeId.cwId == 1001){
                        // Only a key with cw id 1001 acts. It removes the board stored under
                        // answerBoardId and turns drawing back on for the current page's
                        // BoardView, which createAnswerBoard had turned off. It then tears the
                        // board down, leaves answer mode and clears the recording flag.
                        BoardContainerView view = answerBoards.remove(this.answerBoardId);
                        if(view != null){
                            BasePageView bp = getCurPageView();
                            if(bp != null){
                                BoardItemTag tag = bp.boardView.boardListener;
                                if(tag != null){
                                    BoardView b = (BoardView)tag;
                                    b.drawEnabled = true;
                                    b.invalidate();
                                }
                            }
                            view.boardsById.clear();
                            view.board.destroyBoard();
                            view.removeAllViews();
                            view.setPenStateInterface(null);
                            removeView(view);
                        }
                        answerBoardMembers.clear();
                        answerBoardActive = false;
                        notifyAnswerBoardVisible(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the room's initial key-value sync. Writes only store metas and buffer draws, but
     * answer-board and max id commands take effect at once. kvType 2 ends the sync: page views are
     * created from the metas, each buffered draw is replayed with sync true, and the top page is
     * shown.
     */
    public void onSyncCourseOperation(int kvType, long cameId, int senderId, String kvStr) {
        if (kvType == 1) {
            AppLog.debug(TAG, "kv sync, key: " + cameId + ", data: " + kvStr);
            try {
                BaseCommand baseCmd = MessageCodec.decode(kvStr);
                int cmdType = baseCmd.getType();
                if (cmdType == 4) {
                    upsertCwMeta(baseCmd.cast(CwFileCommand.class));
                } else if (cmdType == 5) {
                    cachePendingUpdate(baseCmd.cast(DrawCommand.class));
                } else if (cmdType == 40){
                    collectAnswerMember(baseCmd);
                } else if (cmdType == 41){
                    BoardCommand board = baseCmd.cast(BoardCommand.class);
                    if(board != null){
                        createAnswerBoard(board.boardId, senderId);
                    }
                } else if (cmdType == 42) {
                    PageActionCommand page = baseCmd.cast(PageActionCommand.class);
                    if(page != null){
                        updateAnswerPaperState(page.action,page.page);
                    }
                } else if (cmdType == 6) {
                    MaxIdMessage maxId = baseCmd.cast(MaxIdMessage.class);
                    RoomMirodexController.maxRetryCount = maxId.max_id;
                }
            } catch (Exception e2) {
                StringUtils.logException(e2, StringUtils.newBuilder("onSyncCourseOperation exception: "), TAG);
            }
        } else if (kvType == 2) {
            // Each meta takes the z-order of its last buffered page command before its view is
            // created; shape commands of cw_cmd_type 1 are skipped. Views are added in list order,
            // which keeps child indexes equal to list indexes.
            for (CwFileCommand item : cwMetaList) {
                if (pendingUpdates.containsKey(item.cw_id)) {
                    List<DrawCommand> commands = pendingUpdates.get(item.cw_id);
                    if (commands == null || commands.isEmpty()) {
                        continue;
                    }
                    for (DrawCommand draw : commands) {
                        if (draw.cw_cmd_type != 1) {
                            item.cw_zorder = draw.cw_zorder;
                        }
                    }
                }
                addPageView(item);
            }

            // update obj_id
            AtomicIdDao atomicIdDao = new AtomicIdDao();
            RoomInfo roomInfo = RoomMirodexController.instance.config;
            AtomicTagInfo atomicId = atomicIdDao.query2(roomInfo.courseId, String.valueOf(roomInfo.uid));
            for (Integer cwId : pendingUpdates.keySet()) {
                List<DrawCommand> commands = pendingUpdates.get(cwId);
                for (DrawCommand draw : commands) {
                    if (atomicId != null && draw.detailBoard != null && draw.detailBoard.creator_id == localUid) {
                        long curr = draw.detailBoard.object_id;
                        AppLog.info(TAG, "updateUserLastCwObjId: objectId update to " + curr);
                        atomicId.lastPos = curr;
                        atomicIdDao.update(atomicId);
                    }

                    // Replayed with sync true. Draws for pages that still have no view are logged
                    // and dropped by updatePageUI.
                    updatePageUI(draw, true);
                }
            }
            // Cleared so that later live commands are not mixed with a second replay.
            pendingUpdates.clear();
            focusTopCourseware();
        }
    }



    /**
     * Stamps a locally drawn pen message with the active target's id: the answer board while one
     * is active, otherwise the current page. Writing and erase events are then sent to the room,
     * and every message is applied locally. Audio and video pages take no pen input outside answer
     * mode. When an event does not fit the 50-byte penBuffer, the error is printed and the message
     * is still applied locally.
     */
    public void onLocalGraphData(PenMessage msg) {
        try {
            BasePageView page = null;
            BoardContainerView view = null;
            if(answerBoardActive){
                msg.boardId = answerBoardId;
                view = answerBoards.get(answerBoardId);
            }else{
                msg.boardId = currentCwId;
                page = pageViews.get(currentCwId);
            }
            if (!answerBoardActive && (page instanceof AudioCoursewareView || page instanceof VideoCoursewareView)) {
                return;
            }
            if(msg instanceof WritingPenEvent){
                try {
                    penBuffer.clear();
                    PenMessageCodec.encode(msg, penBuffer);
                    // penBuffer.position() after encoding is the encoded length, so only those
                    // bytes of the backing array are sent.
                    PanoMirodexSdk.instance.sendPenData(1, penBuffer.array(), penBuffer.position());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(msg instanceof ErasePenEvent){
                try {
                    penBuffer.clear();
                    PenMessageCodec.encode(msg, penBuffer);
                    PanoMirodexSdk.instance.sendPenData(1, penBuffer.array(), penBuffer.position());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(answerBoardActive){
                if (view != null) {
                    view.board.onPenEvent(msg);
                }
            }else if (page != null) {
                page.boardView.onPenEvent(msg);
            }
        } catch (Exception e) {
            StringUtils.logException(e, StringUtils.newBuilder("on_local_graph_data exception msg:"), TAG);
        }
    }

    /**
     * A picture needs a fresh object id from the course's atomic id range; with none left there is
     * no room for another one.
     */
    public boolean isPictureOverflow() {
        // A missing course record also counts as having no ids left.
        AtomicTagInfo info = RoomMirodexController.instance.getCourseRecord();
        return info == null || !info.isInRange();
    }

    /**
     * Adds an object to the active target's board on this device only; nothing is sent from here.
     */
    public void onLocalGraphObj(DrawCommand.BoardDetail detail) {
        try {
            if(answerBoardActive){
                BoardContainerView view = answerBoards.get(answerBoardId);
                if(view != null){
                    view.board.addObject(detail);
                }
            }else{
                BasePageView page = pageViews.get(currentCwId);
                if (page != null) {
                    page.boardView.addObject(detail);
                }
            }
        } catch (Exception e) {
            StringUtils.logException(e, StringUtils.newBuilder("on_local_graph_obj exception msg:"), TAG);
        }
    }

    /**
     * Gives the current page a picture taken in class, from its file on this device, so its image
     * is decoded while it uploads. It is drawn and stored in the room once uploaded, under its
     * address on the server, when the room hands it a z value.
     */
    public void insertBoardObject(DrawCommand.BoardDetail detail) {
        // Uri.fromFile turns the plain path into a file URI string, which is stored back into
        // detail.path before the board receives it.
        detail.path = Uri.fromFile(new File(detail.path)).toString();
        onLocalGraphObj(detail);
    }

    /**
     * Creates or refreshes the answer board for boardId from the collected members, and does
     * nothing until a type 40 command has added one. A new board fills this view, centred, calls
     * showUnsupportedOpDialog(2) for privileged users, and turns off drawing on the current page's
     * BoardView. Every call adds another answer sheet layout, maps members by uid, asks for a new
     * object id range and turns answer mode on for this board.
     */
    public final void createAnswerBoard(int boardId, int uid){
        if(answerBoardMembers.size() == 0){
            return;
        }
        BoardContainerView view = answerBoards.get(boardId);
        if(view == null){
            view = new BoardContainerView(context,1,uid);
            view.setBoardType(4);
            answerBoards.put(boardId, view);

            LayoutParams lp = new LayoutParams(viewWidth,viewHeight);
            lp.gravity = Gravity.CENTER;
            addView(view,lp);

            RoomMirodexController instance = RoomMirodexController.instance;
            if(instance.isSelfPrivileged()){
                RoomController roomView = instance.view;
                if(roomView != null){
                    ((app.classroom.RoomController)roomView).showUnsupportedOpDialog(2);
                }
            }

            BasePageView bp = getCurPageView();
            if(bp != null){
                BoardItemTag tag = bp.boardView.boardListener;
                if(tag != null){
                    BoardView b = (BoardView)tag;
                    b.drawEnabled = false;
                    b.invalidate();
                }
            }
        }
        view.setBoardId(boardId);
        List<UserInfo> cp = answerBoardMembers;
        int size = cp.size();
        //添加答卷页面
        view.board.maxPageIdx = size;
        View answerSheet = View.inflate(view.context, R.layout.view_answerboard, null);
        view.titleView = (TextView) answerSheet.findViewById(R.id.answerboard_titile);
        view.addView(answerSheet,new FrameLayout.LayoutParams(-1,-1));

        // A later entry with the same uid replaces an earlier one in boardsById, while maxPageIdx
        // above counts every entry.
        for (int i = 0; i < size; i++) {
            UserInfo info = cp.get(i);
            view.boardsById.put(info.uid, info);
        }

        view.setOnTouchChanged(this);
        // Registering this view as the pen state listener is what lets updateAnswerPaperState cast
        // that listener back to CoursewaresView.
        view.setPenStateInterface(this);
        //请求绘图id
        RoomMirodexController.instance.applyDrawObjIdRange();

        answerBoardActive = true;
        answerBoardId = boardId;
    }

    /**
     * Deletes the object being dragged, on the answer board while one is active and otherwise on
     * the current page, for the whole room. Nothing happens when no object is being dragged.
     */
    public void deleteDraggedItem() {
        WhiteboardView board = null;
        if (answerBoardActive) {
            BoardContainerView view = answerBoards.get(answerBoardId);
            if (view != null) {
                board = view.board;
            }
        } else {
            BasePageView page = getCurPageView();
            if (page != null) {
                board = page.boardView;
            }
        }
        // -1 means nothing is being dragged. An id with no stored object is also ignored.
        if (board != null && board.draggedObjId != -1L) {
            DrawCommand.BoardDetail object = board.objectsById.get(board.draggedObjId);
            if (object != null) {
                board.deleteRemoteObject(object);
            }
        }
    }

    /**
     * Publishes a shape to the room as a key-value entry keyed by the detail's global id. The
     * command targets the answer board only while that board is in answer mode, otherwise the
     * current page; the test here is myAnswerMode, not answerBoardActive. The JSON is sent as
     * bytes in the platform default charset. If encoding fails, the error is printed and nothing
     * is sent.
     */
    public void sendShapeObject(DrawCommand.BoardDetail detail) {
        DrawCommand draw = new DrawCommand();
        draw.cw_cmd_type = 1;
        draw.detailBoard = detail;
        BoardContainerView view = answerBoards.get(answerBoardId);
        boolean cond = view != null && view.board.myAnswerMode;
        if(cond){
            draw.cw_id = answerBoardId;
        }else {
            draw.cw_id = currentCwId;
        }

        JsonObject json2 = new JsonObject();
        try {
            MessageCodec.encode(draw, json2);
            byte[] bytes = json2.toString().getBytes();
            AppLog.debug(TAG, "sendShapeObject detail:" + json2.toString());
            RoomMirodexController.instance.setKv(detail.getGlobalId(), bytes);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public interface OnSizeChangeListener {

    }

}
