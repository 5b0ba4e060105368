/*
 * Runs a meeting stage with a small draggable head and a big head, choosing who each shows from
 * the ordered stageUids list and the share-layout state. The local uid is inserted at index 0 when
 * put on stage. putOnStage, putOffStage, setDisplayVisibility and handleActiveSpeaker rebind both
 * heads by stage size; onUserVideoStateChanged2 then subscribes or releases video for the head
 * showing that user. renderCache maps uid to a WhiteboardPager whose views list holds the
 * renderers. New entries are cached only for uids in session.lockedUids, and clearDirtyVideos
 * prunes entries for uids neither head shows.
 */
package com.welvavia.crm.rtcroom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import common.text.StringUtils;
import app.mirodex.callback.AppLog;
import app.core.media.WhiteboardPager;
import app.room.control.RoomMirodexController;
import app.meeting.head.BaseHeadView;
import app.meeting.head.StageHeadLayoutTask;
import app.meeting.head.StageSwapClickListener;
import app.room.user.UserInfo;
import app.util.CommonUtils;

import com.welvavia.avsdk.AppRtcView;
import com.welvavia.crm.R;
import com.welvavia.rtc.api.RtcView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MeetingHeadStageView extends FrameLayout {

    public final String TAG = MeetingHeadStageView.class.getSimpleName();
    public static final int DEFAULT_STAGE_INDEX = 0;
    public List<Integer> stageUids = new ArrayList<>();
    public RoomMirodexController session;
    public Map<Integer, UserInfo> userInfos;
    public int currentActiveUid;

    public MeetingHeadView headView;
    public MeetingBigHeadView bigHeadView;
    public int lastStageWidth, lastStageHeight;
    public boolean isLayoutSwapped;
    public long[] activeSpeakerUids;
    public int myUid;

    public MeetingHeadStageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        currentActiveUid = myUid;
        View.inflate(getContext(), R.layout.view_meeting_video_stage, this);
        session = RoomMirodexController.instance;
        // The same map object as session.userStates, so lookups see the session's current user
        // data.
        userInfos = session.userStates;
        myUid = session.config.uid;
        headView = findViewById(R.id.v_head_view);
        headView.setSensor(true);
        headView.setDraggable(true);
        headView.setOnClickListener(new StageSwapClickListener(this));
        bigHeadView = findViewById(R.id.v_big_head_view);
        bigHeadView.setSensor(true);
    }

    private UserInfo getMyInfo() {
        return userInfos.get(myUid);
    }

    /**
     * On stage here means present in session.lockedUids, not in the local stageUids list.
     */
    public final boolean isOnStage(int uid) {
        return session.lockedUids.contains(uid);
    }

    public final HashMap<Integer, WhiteboardPager> renderCache = new HashMap<>();

    /**
     * For each cached uid that neither head shows, the renderers are cleared. Locked uids are
     * unsubscribed but stay cached; the others are dropped through the iterator, which avoids
     * ConcurrentModificationException.
     */
    public final void clearDirtyVideos() {
        for (Iterator<Integer> iterator = renderCache.keySet().iterator(); iterator.hasNext(); ) {
            Integer key = iterator.next();
            //只排除头像view对应的renderer
            if (key != headView.getUid() && key != bigHeadView.getUid()) {
                WhiteboardPager holder = renderCache.get(key);
                if (holder != null) {
                    holder.views.clear();
                }

                if (isOnStage(key)) {
                    AppLog.warn("LOG_TAG_AV_FLOW", "clearDirtyVideo, uid=" + key);
                    session.roomState.unsubscribeVideo(key);
                }

                if (!isOnStage(key)) {
                    iterator.remove();
                }
            }
        }
    }

    public final UserInfo getUserInfo(int uid) {
        return userInfos.get(uid);
    }

    /**
     * Picks which user goes with the local one. One entry shows the local user alone, and two pair
     * it with index 1. With more, the first active speaker that is on stage and not local is
     * picked, falling back to index 1. With stageUids [10, 20, 30], local uid 10 and speakers {10,
     * 30}, 30 is chosen; with no match, 20. An empty list changes nothing.
     */
    public final void handleActiveSpeaker() {
        AppLog.info("LOG_TAG_AV_FLOW", "------->[handleASL]<------");
        if (stageUids.size() == 1) {
            updateSoloLayout();
            currentActiveUid = myUid;
            onUserVideoStateChanged2(getMyInfo());
        } else if (stageUids.size() == 2) {
            int otherUid = stageUids.get(1);
            setActiveSpeaker(otherUid, false);
            currentActiveUid = otherUid;
            onUserVideoStateChanged2(getMyInfo());
            onUserVideoStateChanged2(getUserInfo(otherUid));
        } else if (stageUids.size() > 2) {
            int uid = myUid;
            if (activeSpeakerUids != null) {
                for (long activeSpeakerUid : activeSpeakerUids) {
                    // Speaker ids are narrowed from long to int to match the int uids in
                    // stageUids.
                    int active = (int) activeSpeakerUid;
                    if (active != myUid && stageUids.contains(active)) {
                        uid = active;
                        break;
                    }
                }
            }

            if (uid == myUid) {
                uid = stageUids.get(1);
            }

            UserInfo userInfo = getUserInfo(uid);
            // Without info for the chosen uid, the previous binding and currentActiveUid are kept.
            if (userInfo != null) {
                setActiveSpeaker(uid, true);
                currentActiveUid = uid;
                onUserVideoStateChanged2(getMyInfo());
                onUserVideoStateChanged2(userInfo);
            }
        }
        StringUtils.logBuilder(StringUtils.newBuilder("handleASL, currentActiveUid="), currentActiveUid, "LOG_TAG_AV_FLOW");
    }

    /**
     * enable is false in both branches, so the small head is made invisible. Only in share layout
     * does the big head receive the local user; otherwise it is cleared.
     */
    public final void updateSoloLayout() {
        if (isShareLayout()) {
            bindUserView(null, headView, false, false);
            UserInfo myInfo = getMyInfo();
            bigHeadView.bindUser(myInfo, false);
        } else {
            bindUserView(getMyInfo(), headView, false, true);
            bigHeadView.bindUser(null, false);
        }
    }

    /**
     * In share layout the small head shows the local user and the big head the speaker; otherwise
     * the small head shows the speaker and the big head is cleared. isMore is passed on as
     * bindUser's lastState.
     */
    public final void setActiveSpeaker(int uid, boolean isMore) {
        if (isShareLayout()) {
            bindUserView(getMyInfo(), headView, true, isMore);
            UserInfo userInfo = userInfos.get(uid);
            bigHeadView.bindUser(userInfo, isMore);
        } else {
            bindUserView(userInfos.get(uid), headView, true, isMore);
            bigHeadView.bindUser(null, false);
        }
    }

    /**
     * Share layout needs a session view, a locked session view and a visible big head;
     * setDisplayVisibility sets that visibility.
     */
    public final boolean isShareLayout() {
        return session.view != null && session.view.isLocked() && bigHeadView.getVisibility() == VISIBLE;
    }

    public MeetingBigHeadView getBigHeadView() {
        return bigHeadView;
    }

    public RtcView getHeadRtcView() {
        return headView.getRtcView();
    }

    public MeetingHeadView getUserView() {
        return headView;
    }

    /**
     * Only the head already showing this uid is rebound, checking the small head first.
     */
    public void onUserAudioStateChanged(UserInfo userInfo) {
        AppLog.debug("LOG_TAG_AV_FLOW", StringUtils.newBuilder("AV_Change, onUserAudioStateChanged->uid=").append(userInfo.uid).append(",audio isStarted=").append(userInfo.isAudioStart).toString());
        if (headView.getUid() == userInfo.uid) {
            headView.bindUser(userInfo, false);
        } else if (bigHeadView.getUid() == userInfo.uid) {
            bigHeadView.bindUser(userInfo, false);
        }
    }

    /**
     * Nothing happens, including pruning, when neither head shows this user. With video on,
     * playback starts only if the uid is in session.stageUids. With video off, the renderer is
     * released and the cache entry is emptied, and dropped unless the uid is locked.
     */
    public void onUserVideoStateChanged2(UserInfo userInfo) {
        AppLog.debug("LOG_TAG_AV_FLOW", StringUtils.newBuilder("AV_Change, onUserVideoStateChanged(), uid=").append(userInfo.uid).append(",video isStarted=").append(userInfo.isVideoStart).toString());
        BaseHeadView headView = null;
        if (this.headView.getUid() == userInfo.uid) {
            headView = this.headView;
        } else if (this.bigHeadView.getUid() == userInfo.uid) {
            headView = this.bigHeadView;
        }

        if (headView != null) {
            headView.bindUser(userInfo, false);
            if (userInfo.isVideoStart) {
                int userId = userInfo.uid;
                if (session.stageUids.contains(userId)) {
                    playUserVideo(userId, headView);
                }
            } else {
                int userId = userInfo.uid;
                AppRtcView view = headView.getRtcView();
                AppLog.warn("LOG_TAG_AV_FLOW", "stopUserVideo---------->userId=" + userId);
                releaseRenderer(view);
                WhiteboardPager holder = renderCache.get(userId);
                if (holder != null) {
                    holder.views.clear();
                    if (!session.lockedUids.contains(userId)) {
                        renderCache.remove(userId);
                    }
                }
            }
            clearDirtyVideos();
        }
    }

    public void putOffStage(int uid) {
        StringUtils.logValue("putOffStage, uid=", uid, "LOG_TAG_AV_FLOW");
        // Integer.valueOf makes this remove by value; a plain int would remove by index.
        stageUids.remove(Integer.valueOf(uid));
        if (stageUids.size() == 1) {
            updateSoloLayout();
            onUserVideoStateChanged2(getMyInfo());
        } else if (stageUids.size() == 2) {
            int otherUid = stageUids.get(1);
            setActiveSpeaker(otherUid, false);
            onUserVideoStateChanged2(getMyInfo());
            onUserVideoStateChanged2(getUserInfo(otherUid));
        } else if (stageUids.size() > 2) {
            // With more than two left, the speaker is re-picked only when the leaving user was the
            // active one.
            if (currentActiveUid == uid) {
                handleActiveSpeaker();
            }
        }
        clearDirtyVideos();
    }

    public void putOnStage(int uid) {
        StringUtils.logValue("putOnStage, uid=", uid, "LOG_TAG_AV_FLOW");

        // Duplicates are ignored, and the local uid goes first so index 1 is the first other user;
        // a third or later user causes no rebinding here.
        if (!stageUids.contains(uid)) {
            if (uid == myUid) {
                stageUids.add(0, uid);
            } else {
                stageUids.add(uid);
            }

            if (stageUids.size() == 1) {
                updateSoloLayout();
            } else if (stageUids.size() == 2) {
                int otherUid = stageUids.get(1);
                setActiveSpeaker(otherUid, false);
                // In share layout the local user moved into the small head, so its video is
                // refreshed there.
                if (isShareLayout()) {
                    onUserVideoStateChanged2(getMyInfo());
                }
            }
        }
    }

    /**
     * Moves the head's render view onto this uid's holder. A view still bound to another uid is
     * first released from that holder. The uid is subscribed again on every call, but a new holder
     * is cached only for a locked uid.
     */
    private void playUserVideo(int uid, BaseHeadView headView) {
        AppLog.debug("LOG_TAG_AV_FLOW", "playUserVideo---------->userId=" + uid);
        AppRtcView view = headView.getRtcView();
        if (view.getUid() != -1 && view.getUid() != uid) {
            releaseRenderer(view);
        }
        boolean isBig = headView instanceof MeetingBigHeadView;

        WhiteboardPager holder = renderCache.get(uid);
        if (holder == null) {
            holder = new WhiteboardPager();
            session.roomState.subscribeVideo(uid, holder, isBig);
            if (session.lockedUids.contains(uid)) {
                renderCache.put(uid, holder);
            }
        } else {
            session.roomState.subscribeVideo(uid, holder, isBig);
        }
        view.setUid(uid);
        // Leaves the view as the holder's only renderer: views [A, B] with view A become [A],
        // while view C replaces them with [C] and takes the holder's mirror setting.
        if (holder.views.contains(view)) {
            if (holder.views.size() > 1) {
                for (Iterator<AppRtcView> iterator = holder.views.iterator(); iterator.hasNext(); ) {
                    AppRtcView rtcView = iterator.next();
                    if (rtcView != view) {
                        iterator.remove();
                    }
                }
            }
        } else {
            if (holder.views.size() > 0) {
                holder.views.clear();
            }
            view.setMirror(holder.mirror);
            holder.views.add(view);
        }
    }

    /**
     * The view's uid is reset to -1 only when a cached holder exists for it; otherwise it keeps
     * its uid.
     */
    public final void releaseRenderer(AppRtcView view) {
        WhiteboardPager holder = renderCache.get(view.getUid());
        if (holder != null) {
            holder.views.remove(view);
            view.setUid(-1);
        }
    }

    public final void bindUserView(UserInfo info, BaseHeadView headView, boolean enable, boolean isMore) {
        headView.bindUser(info, isMore);
        // The small head uses INVISIBLE so it keeps its place in the layout, while the big head
        // uses GONE and frees its space.
        if (headView instanceof MeetingHeadView) {
            headView.setVisibility(enable ? VISIBLE : View.INVISIBLE);
        } else {
            headView.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    public void setDisplayVisibility(boolean display) {
        // The big head shows only while the session view is locked and display is requested. The
        // speaker is then re-picked because isShareLayout depends on this visibility.
        if ((session.view != null && session.view.isLocked()) && display) {
            bigHeadView.setVisibility(VISIBLE);
            bigHeadView.getRtcView().setVisibility(VISIBLE);
        } else {
            bigHeadView.getRtcView().setVisibility(GONE);
            bigHeadView.setVisibility(GONE);
        }
        handleActiveSpeaker();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        AppLog.debug(TAG, String.format(Locale.getDefault(), "onSizeChanged, (oldW=%d,oldH=%d->w=%d,h=%d)", oldw, oldh, w, h));
        // Runs only when a positive dimension actually changed, so repeated equal sizes do not
        // re-layout the small head.
        if ((w > 0 && w != oldw) || (h > 0 && h != oldh)) {
            LayoutParams hlp = (LayoutParams) headView.getLayoutParams();
            // Landscape stages get a 120 by 90 dp head and portrait stages a 90 by 120 dp head.
            if (w > h) {
                hlp.width = CommonUtils.getDimen(R.dimen.dp_120);
                hlp.height = CommonUtils.getDimen(R.dimen.dp_90);
            } else {
                hlp.width = CommonUtils.getDimen(R.dimen.dp_90);
                hlp.height = CommonUtils.getDimen(R.dimen.dp_120);
            }
            headView.setLayoutParams(hlp);
            // The layout task is posted so it runs after the new layout params are applied.
            headView.post(new StageHeadLayoutTask(this, w, hlp));
        }
    }
}
