/*
 * Holds one room's control-channel state and forwards room operations to the PanoMirodexSdk
 * singleton, logging each SDK return code. Member maps such as userStates, offlineStates,
 * sortedUids and bigHeadUids change through add and remove methods, which then notify the
 * registered Listener or UserObserver instances. Role checks compare a uid with hostUid or with
 * the identity stored for it in userStates. updateStateBits diffs old and new room flag bits to
 * choose which listener events fire. KV writes carry a per-key version from kvVersions that starts
 * at 1 and rises after each write. The constructor builds the collections and makes sure a course
 * record row exists in the local database.
 */
package app.room.control;

import android.database.Cursor;
import android.text.TextUtils;

import app.net.cmd.AtomicTagInfo;
import app.net.cmd.BaseCommand;
import app.net.cmd.CwFileCommand;
import app.net.cmd.MessageCodec;
import app.net.cmd.TilesMessage;
import app.room.user.RoomInfo;
import app.room.user.UserInfo;
import app.courseware.view.BasePageView;
import app.db.AtomicIdDao;
import app.rtc.call.RtcCallManager;
import app.mirodex.callback.AppLog;
import app.mirodex.callback.MirodexListener;

import com.google.gson.JsonObject;
import com.welvavia.avsdk.AppRtcView;
import com.welvavia.crm.R;
import com.welvavia.crm.room.coursewares.CoursewaresView;
import com.welvavia.crm.room.tools.RoomToolsView;
import com.welvavia.mirodex.PanoMirodexSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import static app.util.CommonUtils.getStringById;
import static app.util.CommonUtils.hasFlags;

/**
 * Room-wide state for the Mirodex control channel: member maps, stage, pen and big-head lists, KV
 * versions and listener fan-out. Class-mode-only collections stay null outside class mode.
 */
public class RoomMirodexController {
    /**
     * applyDrawObjIdRange reads courseDb through this static field rather than through this, so it
     * must point at a constructed controller before that call.
     */
    public static volatile RoomMirodexController instance;
    /**
     * Static, so it is shared by every controller; resetState restores 10 here and 1 in
     * defaultLevel, which means constructing any controller resets both for all instances.
     */
    public static int maxRetryCount = 10;
    public static int defaultLevel = 1;
    /**
     * Both ids are copied from config in the constructor; isSelf is true exactly when localUid
     * equals hostUid.
     */
    public final int hostUid;
    public final int localUid;
    public boolean paused;
    /**
     * Room flag bits: isScreenShared tests 1, isAudioOn 8, isBigHeadOn 32 and isDrawEnabled
     * 1048576. updateStateBits replaces the value and fires listener events for changes in bits 8,
     * 32 and 1048576.
     */
    public int stateBits;
    public RoomInfo config;
    public AtomicIdDao courseDb;
    public RoomController view;
    /**
     * The room's RTC call, set by the room controller that creates it; the head stage subscribes
     * and unsubscribes user video through it.
     */
    public RtcCallManager roomState;
    public final String logTag = RoomMirodexController.class.getSimpleName();

    /**
     * Members by uid, kept apart from userStates; getSelfUserState falls back to this map when the
     * local user is missing from userStates, and removeOfflineUser deletes from it.
     */
    public Map<Integer, UserInfo> offlineStates;
    /**
     * addBigHead keeps this list free of duplicates and limited to uids present in userStates;
     * removeUserState drops an entry only in class mode and when at least one observer is
     * registered.
     */
    public ArrayList<Integer> bigHeadUids;
    public HashSet<Integer> lockedUids;
    public List<UserObserver> observers;
    public List<Listener> listeners;

    /**
     * Ascending uids of the assistants and teachers added through addUserState; isFirstApplicant
     * compares its smallest entry with localUid. It is created at declaration, so resetState can
     * already clear it during construction.
     */
    public TreeSet<Integer> sortedUids = new TreeSet<>();
    /**
     * Created as a LinkedHashMap, so values iterate in insertion order; putting the same uid again
     * replaces the value but keeps its original position.
     */
    public Map<Integer, UserInfo> userStates;
    public List<Integer> audioUids;
    public ArrayList<Integer> handUids;
    /**
     * handUids, entries and bigAuthUids are created only in class mode, so code that can run in
     * other modes must check them for null first.
     */
    public LinkedHashMap<Integer, TilesMessage.Tile> entries;
    public List<Integer> bigAuthUids;
    public HashSet<Integer> pendingUids;
    /**
     * Next version to send for each KV key; see getKvVersion and increaseKvVersion.
     */
    public HashMap<Long, Integer> kvVersions;

    /**
     * Returns false while config is null; TextUtils.equals also treats a null mode as unequal to
     * the string.
     */
    public boolean isClassMode() {
        if (config == null) return false;
        return TextUtils.equals(config.mode, "CLASS");
    }

    public boolean isScreenShared() {
        return hasFlags(stateBits, 1);
    }

    public boolean isDrawEnabled() {
        return hasFlags(stateBits, 1048576);
    }

    /**
     * The host, whose config.uid equals config.hostId, is never in privacy mode; other members are
     * when config.privacy is 1.
     */
    public boolean isPrivacyMode() {
        if (config == null) return false;
        boolean isSelf = config.uid == config.hostId;
        return !isSelf && config.privacy == 1;
    }

    public boolean isTeacherUid(int uid) {
        int identity = getIdentity(uid);
        return identity == 10;
    }

    /**
     * Scans every value and matches the uid field instead of looking up the key, returning the
     * first match's identity or 0 when none matches. The code treats identity 10 as teacher in
     * isTeacherUid and 6 as student in isSelfStudent.
     */
    public int getIdentity(int uid) {
        for (MirodexListener.UserInfo userState : userStates.values()) {
            if (userState.uid == uid) {
                return userState.identity;
            }
        }
        return 0;
    }

    public List<Integer> stageUids;
    public boolean stageActive;
    public int stageMode = 1;
    public int stageType = 2;
    public int maxUsers = 50;
    public boolean handRaised;
    /**
     * Set while this user holds resource lock 1, the class layout lock; the layout page opens only
     * then.
     */
    public boolean locked;
    public int roleState = 0;
    public int stageState;

    public boolean loopCastEnabled;
    public boolean initialized;
    public whiteboard.sync.model.RoomInfo groupInfo;

    /**
     * All three conditions must hold. For example, a non-host with stageActive true, handRaised
     * true and stageState 8 is ready, but the same member with stageState 7 is not.
     */
    public boolean isStageReady() {
        return (isSelf() || stageActive) && handRaised && stageState == 8;
    }

    public boolean isPrimaryRole() {
        return roleState == 2;
    }

    /**
     * A null groupInfo, or a groupState of 0 or 4, counts as not in a group.
     */
    public boolean isInGroup() {
        return groupInfo != null && groupInfo.groupState != 0 && groupInfo.groupState != 4;
    }

    public boolean isAudioOn() {
        return hasFlags(stateBits, 8);
    }

    public boolean isSelf() {
        return isHost(localUid);
    }

    public boolean isHost(int uid) {
        return uid == hostUid;
    }

    public boolean isSelfTeacher() {
        return isTeacherUid(localUid);
    }


    /**
     * Returns false when there is no view, no rtcView, or when the rtc view reports uid -1.
     */
    public boolean isRtcConnected() {
        if (view == null) return false;
        // Casts view to app.classroom.RoomController, so any other RoomController implementation
        // will throw here.
        AppRtcView rtcView = ((app.classroom.RoomController) view).rtcView;
        if (rtcView == null) return false;
        return rtcView.getUid() != -1;
    }

    /**
     * Every callback has an empty default body, so a listener overrides only the events it
     * handles.
     */
    public interface Listener {
        default void onLoopCastChanged(boolean enabled) {
        }

        default void onBigAuthChanged() {
        }

        default void onPenChanged() {
        }

        default void onUserStateAdded(int uid) {
        }

        default void onUserStateRemoved(int uid) {
        }

        default void onUserEventDispatched(int uidEvent) {
        }

        default void onRoomToolsRefresh() {
        }

        default void onUserLeft(int uid) {
        }

        default void onMeetingModeChanged() {
        }

        default void onUserRemovedOffline(int uid) {
        }
    }

    /**
     * onObserverReset has an empty default body, for observers that keep no state of their own.
     */
    public interface UserObserver {
        void onBigHeadChanged(Integer uid, boolean isBigHead);

        default void onObserverReset() {
        }
    }

    /**
     * Clears the existing collections in place and skips any that are null, so class-mode
     * collections stay null outside class mode. Stage, user-limit and retry values are restored to
     * their declared defaults.
     */
    public void resetState() {
        if (bigAuthUids != null) bigAuthUids.clear();
        if (userStates != null) userStates.clear();
        if (sortedUids != null) sortedUids.clear();
        if (handUids != null) handUids.clear();
        if (entries != null) entries.clear();
        if (offlineStates != null) offlineStates.clear();
        if (kvVersions != null) kvVersions.clear();
        if (observers != null) observers.clear();
        if (listeners != null) listeners.clear();

        stageMode = 1;
        stageType = 2;
        maxUsers = 50;
        initialized = false;
        maxRetryCount = 10;
        defaultLevel = 1;
    }

    public boolean isSelfStudent() {
        return getIdentity(localUid) == 6;
    }

    /**
     * Any exception is caught and only printed, including one from a null PanoMirodexSdk.instance
     * or from encoding. The SDK result is only logged, and the JSON text is sent as bytes in the
     * platform default charset.
     */
    public void sendCtrlMessage(int uid, int ctrlDataType, BaseCommand bizMsg) {
        JsonObject jsObject = new JsonObject();
        try {
            MessageCodec.encode(bizMsg, jsObject);
            AppLog.debug("LOG_MIRODEX", "mirodexSendCtrlMsg: json is " + jsObject.toString());
            byte[] bytes = jsObject.toString().getBytes();
            int localRes = PanoMirodexSdk.instance.sendCtrlMessage(uid, ctrlDataType, bytes);
            AppLog.debug("LOG_MIRODEX", String.format(Locale.getDefault(), "mirodexSendCtrlMsg, uid=%s, priv=%s, ret=%s", uid, ctrlDataType, localRes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the courseware's z-order only when it is below the current maximum. For example, with
     * a maximum of 5, a cw_zorder of 3 becomes 6, while a cw_zorder equal to 5 is kept. The page
     * view is then switched to its own current page and offset so that the change is applied.
     */
    public void bringCoursewareToFront(CwFileCommand cwfile) {
        CoursewaresView view = getCoursewaresView();
        BasePageView pageView = view.pageViews.get(cwfile.cw_id);
        // keep the zorder of courseware is bigger than others
        if (view.getMaxZOrder() > cwfile.cw_zorder) {
            cwfile.cw_zorder = view.getMaxZOrder() + 1;
        }

        int page = pageView.getCurrPage();
        int stdOffsetY = pageView.getCurrStdOffsetY();
        pageView.switchPage(page, stdOffsetY, 0, true);
    }

    public void setDefaultEnterRoomState(boolean isOffStage) {
        AppLog.info("LOG_MIRODEX", "mirodexSetDefaultEnterRoomState, isOffStage: " + isOffStage);
        int index = 16;
        int opType = isOffStage ? 5 : 6;
        setUserCtrl(opType, 0, index);
    }

    /**
     * Returns -1 without calling anything when the SDK singleton is null; otherwise it returns the
     * SDK code, logging 0 at debug level and any other value as an error.
     */
    public int setUserCtrl(int opType, int uid, int data) {
        PanoMirodexSdk sdk = PanoMirodexSdk.instance;
        if (sdk == null) return -1;
        int ret_code = sdk.setCtrl(opType, uid, data);
        if (ret_code == 0) {
            AppLog.debug("LOG_MIRODEX", String.format(Locale.getDefault(), "setCtrl, opType=%s, uid=%s, ret=%s", opType, uid, ret_code));
        } else {
            AppLog.error("LOG_MIRODEX", String.format(Locale.getDefault(), "setCtrl, opType=%s, uid=%s, ret=%s", opType, uid, ret_code));
        }
        return ret_code;
    }

    /**
     * Sends the current loopCastEnabled value, so callers assign the field before calling this.
     */
    public final void notifyListenersLoopCast() {
        for (Listener listener : listeners) {
            listener.onLoopCastChanged(loopCastEnabled);
        }
    }

    public CoursewaresView getCoursewaresView() {
        if (view == null) return null;
        return view.getCoursewaresView();
    }

    /**
     * The entry is removed whatever the local role is, but listeners hear about it only when the
     * local user is host or teacher and an entry existed.
     */
    public void removeOfflineUser(int rtmUid) {
        MirodexListener.UserInfo value = offlineStates.remove(rtmUid);
        if ((isSelf() || isSelfTeacher()) && value != null) {
            if (!listeners.isEmpty()) {
                for (Listener listener : listeners) {
                    listener.onUserRemovedOffline(rtmUid);
                }
            }
        }
    }

    /**
     * Looks up the row by course id and the uid as a string, the same key the constructor inserts,
     * so it is found after construction unless the row was removed.
     */
    public AtomicTagInfo getCourseRecord() {
        String cw_id = config.courseId;
        int uid = config.uid;
        return courseDb.query2(cw_id, String.valueOf(uid));
    }

    public boolean requestPreemptAnswer() {
        if (PanoMirodexSdk.instance == null) return false;
        int result = PanoMirodexSdk.instance.preemtAnswer();
        AppLog.info("LOG_MIRODEX", "mirodexPreemtAnswer, ret=" + result);
        return result == 0;
    }

    /**
     * Assistants and teachers are also added to sortedUids. Re-adding a known uid replaces its
     * entry and notifies listeners again.
     */
    public void addUserState(UserInfo userState) {
        boolean isMaster = (userState.isAssistant() || userState.isTeacher());
        if (isMaster) {
            sortedUids.add(userState.uid);
        }
        userStates.put(userState.uid, userState);
        if (!listeners.isEmpty()) {
            for (Listener listener : listeners) {
                listener.onUserStateAdded(userState.uid);
            }
        }
    }

    /**
     * With a null view, neither the tools view nor any listener is refreshed.
     */
    public void refreshRoomTools() {
        if (view != null) {
            RoomToolsView toolsView = view.getToolsView();
            if (toolsView != null) {
                toolsView.updateCwSelector();
            }

            if (!listeners.isEmpty()) {
                for (Listener listener : listeners) {
                    listener.onRoomToolsRefresh();
                }
            }
        }
    }

    /**
     * Unknown uids are ignored. The code sends opType 3 to set a bit and 4 to clear it, as the
     * change methods do; for example, a user whose state_bits already include 32, asked for
     * isBigHead true, causes no call.
     */
    public void notifyBigHeadState(int uid, boolean isBigHead) {
        AppLog.debug("LOG_MIRODEX", String.format(Locale.getDefault(), "notifyMirodexBigHeadState, uid=%s, isBigHead=%s", uid, isBigHead));
        MirodexListener.UserInfo userState = userStates.get(uid);
        // only send the ctrl when the user's big head bit differs from the wanted state
        if (userState != null && hasFlags(userState.state_bits, 32) != isBigHead) {
            setUserCtrl(isBigHead ? 3 : 4, uid, 32);
        }
    }

    public void dispatchUserEvent(int uidEvent) {
        if (!listeners.isEmpty()) {
            for (Listener listener : listeners) {
                listener.onUserEventDispatched(uidEvent);
            }
        }
    }

    /**
     * Null and already registered listeners are ignored, so each listener receives an event once
     * per dispatch.
     */
    public void addListener(Listener listener) {
        if (listener == null) return;
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Null and duplicate observers are ignored, like listeners.
     */
    public void addObserver(UserObserver observer) {
        if (observer == null) return;
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(UserObserver observer) {
        observers.remove(observer);
    }

    /**
     * Gives the same result as canControl and isSelfPrivileged.
     */
    public boolean hasControlRight() {
        return isSelf() || isSelfTeacher();
    }

    /**
     * Messages are dropped while no view is attached.
     */
    public void forwardBinaryMessage(int peerId, long timestamp, byte[] data) {
        if (view == null) return;
        view.sendMessage(peerId, timestamp, data);
    }

    /**
     * Requests a range of 100 ids when this course and user have no record, or when the record
     * reports it is out of range; otherwise it only logs the last position used.
     */
    public void applyDrawObjIdRange() {
        if (config == null || RoomMirodexController.instance.courseDb == null) return;
        String cw_id = config.courseId;
        int uid = config.uid;
        AtomicTagInfo info = RoomMirodexController.instance.courseDb.query2(cw_id, String.valueOf(uid));
        if (info == null || !info.isInRange()) {
            int range = 100;
            // This call does not check PanoMirodexSdk.instance for null.
            int ret = PanoMirodexSdk.instance.reqAtomicId(0, range);
            AppLog.info(logTag, "applyForDrawObjIdRange: get_draw_obj_id_range ret is " + ret);
        } else {
            AppLog.info(logTag, "applyForDrawObjIdRange: id has been applied, lastId is " + info.lastPos);
        }
    }

    public void updateViewUserAudio(int uid, boolean isOn) {
        if (view == null) return;
        view.setMicOn(uid, isOn);
    }

    /**
     * The SDK result is only logged; this method does not change the locked field.
     */
    public final void lockResource(int resId) {
        if (PanoMirodexSdk.instance == null) return;
        int ret = PanoMirodexSdk.instance.applyResLock2(resId);
        AppLog.debug("LOG_MIRODEX", String.format(Locale.getDefault(), "mirodexLockRes, resId=%s, ret=%s", resId, ret));
    }

    /**
     * Observers are told only when the uid is newly added and already present in userStates.
     */
    public void addBigHead(int uid) {
        if (!bigHeadUids.contains(uid) && userStates.containsKey(uid)) {
            bigHeadUids.add(uid);
            for (UserObserver observer : observers) {
                observer.onBigHeadChanged(uid, true);
            }
        }
    }

    /**
     * sortedUids is cleaned up in any case, but listeners and observers hear about the removal
     * only when the user was in userStates.
     */
    public void removeUserState(int uid) {
        sortedUids.remove(uid);
        UserInfo remove = userStates.remove(uid);
        if (remove != null) {
            if (!listeners.isEmpty()) {
                for (Listener listener : listeners) {
                    listener.onUserStateRemoved(uid);
                }
            }

            if (isClassMode() && !observers.isEmpty()) {
                if (bigHeadUids.contains(uid)) {
                    // Casting to Integer selects remove(Object) rather than remove(int index), so
                    // the uid value is removed, not the element at that position.
                    bigHeadUids.remove((Integer) uid);
                    for (UserObserver observer : observers) {
                        observer.onBigHeadChanged(uid, false);
                    }
                }
            }
        }
    }

    /*-------------------------------------------------*/
    /*                  Mirodex SDK Ops                  */
    /*-------------------------------------------------*/
    public void setKv(long key, byte[] buffer) {
        if (PanoMirodexSdk.instance == null) return;
        try {
            // Reads the version, creating 1 for a new key, sends it, and then increments it
            // whatever the SDK returned. For example, the first write of a key sends version 1 and
            // leaves 2 stored. A null buffer throws here and is caught below.
            int kvMsgVer = getKvVersion(key);
            AppLog.debug("LOG_MIRODEX", String.format(Locale.getDefault(), "mirodexSetKv, key=%s, ownerid=%s, ver=%s", key, localUid, kvMsgVer));
            int result = PanoMirodexSdk.instance.setKv2(key, localUid, kvMsgVer, buffer, buffer.length);
            increaseKvVersion(key);
            AppLog.debug("LOG_MIRODEX", String.format(Locale.getDefault(), "mirodexSetKv, ret=%s", result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes a courseware for the room by deleting its file record, KV key 0x01000000|cwId. The
     * delete is also applied to this member's own view, as inserting does with
     * forwardBinaryMessage.
     */
    public void mirodexCloseCw(int cwId) {
        if (PanoMirodexSdk.instance == null) return;
        // For example, cwId 5 gives key 0x01000005, which is 16777221.
        long key = 0x01000000 | cwId;
        int ret = PanoMirodexSdk.instance.delKv(key);
        AppLog.debug("LOG_MIRODEX", String.format(Locale.getDefault(), "mirodexCloseCw, key=%s, ret=%s", key, ret));
        // The key is passed in the timestamp argument, with an empty payload and peer id 2.
        forwardBinaryMessage(2, key, new byte[0]);
    }

    public final void unlockResource(int resId) {
        if (PanoMirodexSdk.instance == null) return;
        int ret = PanoMirodexSdk.instance.releaseResLock2(resId);
        AppLog.debug("LOG_MIRODEX", String.format(Locale.getDefault(), "mirodexUnLockRes, resId=%s, ret=%s", resId, ret));
    }

    /**
     * The request is logged before the null check. The field changes and listeners fire only when
     * the SDK returns 0 and the value actually differs.
     */
    public void setLoopCast(boolean enable) {
        AppLog.debug("LOG_MIRODEX", String.format(Locale.getDefault(), "setLoopCast, enable=%b", enable));
        if (PanoMirodexSdk.instance == null) return;
        int ret = PanoMirodexSdk.instance.setLoopCast2(enable);
        AppLog.info("LOG_MIRODEX", "setLoopCast, ret=" + ret);

        if (ret == 0 && enable != loopCastEnabled) {
            loopCastEnabled = enable;
            notifyListenersLoopCast();
        }
    }

    /**
     * Codes not listed return the empty string. Only code 31 has a side effect.
     */
    public String getErrorMessage(int code) {
        String tip = "";
        switch (code) {
            case 11:
                tip = getStringById(R.string.error_invalid);
                break;
            case 14:
                tip = getStringById(R.string.error_err_connect);
                break;
            case 19:
                tip = getStringById(R.string.error_no_resource);
                break;
            case 23:
                tip = getStringById(R.string.error_permission_denied);
                break;
            case 24:
                tip = getStringById(R.string.error_invalid_param);
                break;
            case 20:
                tip = getStringById(R.string.error_forbidden);
                break;
            case 15:
                tip = getStringById(R.string.error_notexist_room);
                break;
            case 16:
                tip = getStringById(R.string.warning_lock_room);
                break;
            case 13:
                tip = getStringById(R.string.error_version_error);
                break;
            case 10:
                tip = getStringById(R.string.error_timeout);
                break;
            case 12:
                tip = getStringById(R.string.error_net_exception);
                break;
            case 22:
                tip = getStringById(R.string.net_stage_full);
                break;
            case 17:
                tip = getStringById(R.string.error_state);
                break;
            case 18:
                tip = getStringById(R.string.error_repeat_connect);
                break;
            case 21:
                tip = getStringById(R.string.error_txt_limited);
                break;
            case 31:
                tip = getStringById(R.string.net_set_loop_failed);
                // Loop cast is switched off and listeners are notified even if it was already off.
                loopCastEnabled = false;
                notifyListenersLoopCast();
                break;
            default:
                break;
        }
        return tip;
    }

    /* ===========  Meeting Ops  =========== */
    public void updateStateBits(int newBits) {
        // Equal bits mean nothing changed and nothing is notified.
        if (stateBits == newBits) return;
        // XOR keeps only the changed bits. For example, old 0x08 and new 0x28 give 0x20, so only
        // onBigAuthChanged fires. The field is stored before the listener check, so it updates
        // even with no listeners.
        int flipped = stateBits ^ newBits;
        stateBits = newBits;
        if (listeners.isEmpty()) return;

        boolean hasMeetingChange = hasFlags(flipped, 8);
        boolean hasPenChange = hasFlags(flipped, 1048576);
        boolean hasBigAuthChange = hasFlags(flipped, 32);
        // Each listener receives its events in the order big-auth, pen, meeting mode before the
        // next listener is called.
        for (Listener listener : listeners) {
            if (hasBigAuthChange) {
                listener.onBigAuthChanged();
            }
            if (hasPenChange) {
                listener.onPenChanged();
            }
            if (hasMeetingChange) {
                listener.onMeetingModeChanged();
            }
        }
    }

    /**
     * Same contract as setUserCtrl, but it calls the SDK meeting control: -1 when there is no SDK,
     * otherwise the SDK code.
     */
    public int setMeetingCtrl(int opType, int uid, int data) {
        PanoMirodexSdk sdk = PanoMirodexSdk.instance;
        if (sdk == null) return -1;
        int ret_code = sdk.setMeetCtrl(opType, uid, data);
        if (ret_code == 0) {
            AppLog.debug("LOG_MIRODEX", String.format(Locale.getDefault(), "setMeetCtrl, opType=%s, uid=%s, ret=%s", opType, uid, ret_code));
        } else {
            AppLog.error("LOG_MIRODEX", String.format(Locale.getDefault(), "setMeetCtrl, opType=%s, uid=%s, ret=%s", opType, uid, ret_code));
        }
        return ret_code;
    }

    public void setStageCount(int count) {
        if (PanoMirodexSdk.instance == null) return;
        int ret = PanoMirodexSdk.instance.setStageCount(count);
        AppLog.debug("LOG_MIRODEX", String.format(Locale.getDefault(), "mirodexSetStageCount, ret=%s", ret));
    }

    public void updateViewUser(int uid, boolean isOn) {
        if (view == null) return;
        view.setCameraOn(uid, isOn);
    }

    /**
     * Overwrites the local version, so the next setKv for this key sends exactly this value.
     */
    public void setKvVersion(long key, int version) {
        AppLog.debug(logTag, String.format(Locale.getDefault(), "mirodexSetKv->setKvMsgVer, key=%s, ver=%s", key, version));
        kvVersions.put(key, version);
    }

    // 获取kv版本
    public final int getKvVersion(long resId) {
        // An unseen key is stored as version 1 at once, so a later lookup returns the same value.
        Integer result = kvVersions.get(resId);
        if (result == null) {
            result = 1;
            kvVersions.put(resId, result);
        }
        return result;
    }

    public final void increaseKvVersion(long resId) {
        // For an unseen key, getKvVersion first stores 1, and then 2 is stored.
        int version = getKvVersion(resId) + 1;
        kvVersions.put(resId, version);
        AppLog.debug(logTag, String.format(Locale.getDefault(), "mirodexSetKv->increaseKvMsgVer, key=%s, ver=%s", resId, version));
    }

    /**
     * Uses the same set and clear operations (3 and 4) as changeUserStage, on data 16;
     * changeUserPenAuth uses data 64.
     */
    public void changeUserBigAuth(int userId, boolean isOnStage) {
        AppLog.debug("LOG_MIRODEX", String.format(Locale.getDefault(), "changeUserBigAuthState, isBigAuth=%s", isOnStage));
        int opType = isOnStage ? 3 : 4;
        setUserCtrl(opType, userId, 16);
    }

    public void changeUserPenAuth(int userId, boolean isOnStage) {
        AppLog.debug("LOG_MIRODEX", String.format(Locale.getDefault(), "changeUserPenState, isPenAuth=%s", isOnStage));
        int opType = isOnStage ? 3 : 4;
        setUserCtrl(opType, userId, 64);
    }

    public void changeUserStage(int userId, boolean isOnStage) {
        AppLog.debug("LOG_MIRODEX", String.format(Locale.getDefault(), "changeUserStageState, isOnStage=%s", isOnStage));
        int opType = isOnStage ? 3 : 4;
        // taking a non-host user off stage also clears further ctrl bits, depending on the user's role
        int data = !isOnStage && !isHost(userId) ? (isTeacherUid(userId) ? 34 : 114) : 2;
        setUserCtrl(opType, userId, data);
    }

    /**
     * Privacy mode blocks only members who are neither host nor teacher; isPrivacyMode is already
     * false for the host.
     */
    public boolean canEnterRoom() {
        return !isPrivacyMode() || this.isSelfTeacher() || this.isSelf();
    }

    public boolean isBigHeadOn() {
        return hasFlags(this.stateBits, 32);
    }

    public int getViewCount() {
        if (view == null) return 0;
        return view.getCount();
    }

    public boolean isViewReady() {
        if (this.getCoursewaresView() != null) {
            return this.getCoursewaresView().answerBoardActive;
        }
        return false;
    }

    /**
     * Reads bit 4 from the local user's own state_bits, not from the room stateBits, and returns
     * false when that user is missing from userStates.
     */
    public boolean isSelfSharing() {
        MirodexListener.UserInfo userInfo = userStates.get(localUid);
        if (userInfo == null) return false;
        return hasFlags(userInfo.state_bits, 4);
    }

    public boolean canControl() {
        return isSelf() || isSelfTeacher();
    }

    public boolean isSelfPrivileged() {
        return isSelf() || isSelfTeacher();
    }

    /**
     * Returns false for uids already in userStates. Otherwise the loop returns on its first pass,
     * comparing only the smallest sortedUids entry with localUid; for example, {3, 7} with
     * localUid 3 gives true, and an empty set gives false.
     */
    public boolean isFirstApplicant(int uid) {
        if (userStates.containsKey(uid)) return false;
        for (int firstId : sortedUids) {
            return firstId == localUid;
        }
        return false;
    }

    public UserInfo getUserState(int uid) {
        return userStates.get(uid);
    }

    /**
     * Falls back to offlineStates and returns null when neither map holds the local uid.
     */
    public UserInfo getSelfUserState() {
        UserInfo userInfo = getUserState(localUid);
        return userInfo == null ? offlineStates.get(localUid) : userInfo;
    }

    /**
     * Returns 2 while the stage is inactive, whatever stageMode holds.
     */
    public int getStageMode() {
        if (!stageActive) return 2;
        return stageMode;
    }

    public RoomMirodexController(RoomInfo config) {
        // Runs before the collections exist, so here it clears only sortedUids and resets the
        // scalar and static defaults. config must not be null, because the constructor
        // dereferences it.
        resetState();
        this.config = null;
        view = null;
        this.config = config;
        this.localUid = this.config.uid;
        this.hostUid = this.config.hostId;
        pendingUids = new HashSet<>();
        kvVersions = new HashMap<>();
        // Raised hands are kept in every mode.
        observers = new ArrayList<>();
        bigHeadUids = new ArrayList<>();
        // Must come after config is assigned, because isClassMode reads config; only class mode
        // creates handUids, entries and bigAuthUids.
        if (isClassMode()) {
            handUids = new ArrayList<>();
            entries = new LinkedHashMap<>();
            bigAuthUids = new ArrayList<>();
        }
        userStates = new LinkedHashMap<>();
        listeners = new ArrayList<>();
        stageUids = new ArrayList<>();
        audioUids = new ArrayList<>();
        lockedUids = new HashSet<>();
        offlineStates = new HashMap<>();
        courseDb = new AtomicIdDao();
        String cw_id = this.config.courseId;
        int uid = this.config.uid;
        String uidStr = String.valueOf(uid);
        boolean isCreated = false;
        // Opens a readable database and checks whether any row matches this course and uid; the
        // cursor and the database are closed before the insert below.
        Cursor query = (courseDb.database = courseDb.dbHelper.getReadableDatabase())
                .query(courseDb.tableName, null, "cw_id=? and uid=?", new String[]{cw_id, uidStr}, null, null, null);
        if (query != null) {
            isCreated = query.moveToNext();
            query.close();
        }
        if (courseDb.database.isOpen()) {
            courseDb.database.close();
        }
        // Inserts a zeroed record when none exists, so getCourseRecord and applyDrawObjIdRange
        // find a row for this course and user.
        if (!isCreated) {
            courseDb.insert(new AtomicTagInfo(cw_id, uidStr, 0, 0, 0));
        }
    }
}
