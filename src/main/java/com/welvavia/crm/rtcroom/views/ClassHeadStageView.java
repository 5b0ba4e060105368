/*
 * Hosts the classroom stage of user heads and hands layout, drawing, touch and head lookup to a
 * replaceable StageLayout object. The constructor takes the raised-hand uid list and the tile map
 * from the shared RoomMirodexController instance and starts in grid mode. Setting pendingMode and
 * calling updateStageLayout swaps the stage object when the mode really changes. It then posts a
 * refresh that runs only when the view's size is about 16:9. onSizeChanged drives the same path,
 * so each non-empty resize re-checks the mode and refreshes.
 */
package com.welvavia.crm.rtcroom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.mirodex.callback.AppLog;
import app.room.control.RoomMirodexController;
import app.meeting.head.HideOnAnimationEnd;
import app.meeting.head.UserHeadView;
import app.classroom.stage.DualStageLayout;
import app.classroom.stage.GridHeadStage;
import app.classroom.stage.SingleStageLayout;
import app.classroom.stage.SpotlightHeadStage;
import app.classroom.stage.StageLayout;
import app.net.cmd.TilesMessage.Tile;
import app.room.user.UserCallbackMarker;
import app.room.user.UserInfo;
import app.room.user.UserView;

import com.welvavia.avsdk.AppRtcView;
import com.welvavia.rtc.api.RtcView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class ClassHeadStageView extends FrameLayout implements UserCallbackMarker {

    public final String TAG = ClassHeadStageView.class.getSimpleName();
    public static final int DEFAULT_STAGE_INDEX = 0;
    public RoomMirodexController session;
    public StageLayout stageController;

    public LinkedHashMap<Integer, Tile> getBigHeadMap() {
        return bigHeadMap;
    }

    /**
     * Holds the same map object as session.entries, so changes made through the session show here
     * and the reverse.
     */
    public LinkedHashMap<Integer, Tile> bigHeadMap;
    public HashMap<Integer, UserView> stageHeadMap; //大画面：存放的是舞台头像的缓存
    /**
     * The same list object as session.handUids; isUserOnStage reads it for every uid except the
     * host's.
     */
    public ArrayList<Integer> stageUidList;
    /**
     * Mode numbers follow updateStageLayout: 0 grid, 1 single, 2 dual, 3 spotlight; currentMode
     * changes only when updateStageLayout sees a differing pendingMode.
     */
    public int currentMode = 0;
    public int pendingMode = 0;


    public ClassHeadStageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // FrameLayout skips onDraw by default; clearing this flag lets onDraw hand frame drawing
        // to the stage object.
        setWillNotDraw(false);

        session = RoomMirodexController.instance;
        stageUidList = session.handUids;
        stageHeadMap = new HashMap<>();
        bigHeadMap = session.entries;

        if (stageController != null) {
            stageController.removeViews();
            stageController = null;
        }
        stageController = new GridHeadStage(this);
        stageController.onRefresh();
    }

    /**
     * Any exception during lookup, such as a uid with no head, is logged and turns into a null
     * result instead of propagating.
     */
    public RtcView getRtcView(int uid) {
        AppRtcView rtcView = null;
        try {
            UserHeadView holder = stageController.getHead(uid);
            rtcView = holder.getHeadView();
        } catch (Exception ex) {
            ex.printStackTrace();
            String error = "getRtcView, found error is " + ex.getMessage();
            AppLog.error(UserCallbackMarker.class.getSimpleName(), error);
        }
        return rtcView;
    }

    /**
     * The host is on stage only when a cached stage head for that uid is bound to a user. Any
     * other uid is on stage when it appears in the raised-hand list.
     */
    public boolean isUserOnStage(int uid) {
        if (uid == getSession().hostUid) { //如果是主持人,根据舞台头像是否绑定了用户判断
            UserView holder = getStageHeadMap().get(uid);
            return holder != null && holder.userInfo != null;
        } else {
            return getStageUidList().contains(uid);
        }
    }

    /**
     * A uid with no holder in the current stage object is ignored, so the info is not stored
     * anywhere.
     */
    public void updateUserInfo(UserInfo userInfo) {
        UserView holder = stageController.getHolder(userInfo.uid);
        if (holder != null) {
            holder.userInfo = userInfo;
            stageController.bindHead(userInfo.uid);
        }
    }

    /**
     * The hand icon is shown and animated only for a uid with a head; the listener object is given
     * the head view.
     */
    public void playHeadAnimation(int uid) {
        UserHeadView headView = stageController.getHead(uid);
        if (headView != null) {
            headView.handView.setVisibility(VISIBLE);
            headView.handView.startAnimation(headView.handAnimation);
            headView.handAnimation.setAnimationListener(new HideOnAnimationEnd(headView));
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The stage background is painted after the children, so it is drawn above them.
        stageController.drawBackground(canvas);
    }

    /**
     * The stage object is rebuilt only when pendingMode differs from currentMode and from the
     * stage object's own layout type. The old views are removed before the new object refreshes.
     */
    public final void updateStageLayout() {
        if (currentMode != pendingMode) {
            currentMode = pendingMode;
            //如果模式改变了,重新生成舞台控制器
            if (pendingMode != stageController.getLayoutType()) {
                stageController.removeViews();
                if (currentMode == 0) {
                    stageController = new GridHeadStage(this);
                } else if (currentMode == 3) {
                    stageController = new SpotlightHeadStage(this);
                } else if (currentMode == 2) {
                    stageController = new DualStageLayout(this);
                } else if (currentMode == 1) {
                    stageController = new SingleStageLayout(this);
                }
                stageController.onRefresh();
            }
        }

        // Removing before posting leaves at most one pending refresh when this runs several times
        // in a row.
        removeCallbacks(updateStageLayoutTask);
        AppLog.debug(TAG, "post->updateStageLayoutTask");
        post(updateStageLayoutTask);
    }

    public final Runnable updateStageLayoutTask = new Runnable() {

        @Override
        public void run() {
            //宽高比约为16:9时才刷新
            if (getWidth() > 0 && getHeight() > 0 && getWidth() * 100 / getHeight() == 177) {
                AppLog.debug(TAG, "doing updateStageLayoutTask");
                stageController.refresh();
            }
        }
    };

    public RoomMirodexController getSession() {
        return session;
    }

    public HashMap<Integer, UserView> getStageHeadMap() {
        return stageHeadMap;
    }

    public ArrayList<Integer> getStageUidList() {
        return stageUidList;
    }

    @Override
    public void onDraw(Canvas canvas) {
        stageController.drawFrame(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zero sizes, e.g. while the view is hidden or not yet laid out, trigger no layout update.
        if (w > 0 && h > 0) {
            AppLog.debug(TAG, String.format(Locale.getDefault(), "onSizeChanged, (oldw=%d,oldh=%d)->(w=%d,h=%d)", oldw, oldh, w, h));
            updateStageLayout();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Only grid (0) and spotlight (3) modes let the stage object handle touch; otherwise, or
        // when it declines, the FrameLayout default applies.
        if (currentMode == 0 || currentMode == 3) {
            handled = stageController.onTouch(event);
        }

        if (handled) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
