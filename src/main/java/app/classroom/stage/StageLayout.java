/*
 * Base for the layouts that arrange user head views on a ClassHeadStageView. It works on three
 * collections taken from the stage view: the ordered list of staged uids, the uid-to-UserView map
 * of head and background views, and the ordered map of big-head tiles. addHead and removeHead keep
 * the list, the map and the stage's children in step. Removing a remote user who has a tile can
 * rebuild the tile list without them, encode it as a tiles message, apply it locally, and store or
 * delete it under a fixed key through the Mirodex controller. handleMirodexMessage replaces the
 * tile map and reports removed and changed uids to the subclass hooks.
 */
package app.classroom.stage;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.CommonUtils;
import app.mirodex.callback.AppLog;
import app.room.control.RoomMirodexController;
import app.meeting.head.UserHeadView;
import app.net.cmd.BaseCommand;
import app.net.cmd.MessageCodec;
import app.net.cmd.TilesMessage;
import app.net.cmd.TilesMessage.Tile;
import app.room.user.UserInfo;
import app.room.user.UserView;

import com.google.gson.JsonObject;

import com.welvavia.crm.R;
import com.welvavia.crm.rtcroom.views.ClassHeadStageView;
import com.welvavia.mirodex.PanoMirodexSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class StageLayout {

    /**
     * The concrete subclass's simple name.
     */
    public final String tag;
    public final ClassHeadStageView stage;
    public final RoomMirodexController mirodexConfig;
    /**
     * Both uids are copied once from the controller singleton when the layout is built.
     */
    public final int localUid;
    public final int hostUid;
    /**
     * Set by subclasses in their size computation. isBigSize and isTall compare the height against
     * 720.
     */
    public int headHeight;
    public int headWidth;

    /**
     * Taken from the stage view at construction and changed in place by this class.
     */
    public final ArrayList<Integer> stageUids;
    public final HashMap<Integer, UserView> headMap;
    public final LinkedHashMap<Integer, Tile> bigHeadMap;

    public StageLayout(ClassHeadStageView view) {
        this.tag = getClass().getSimpleName();

        mirodexConfig = RoomMirodexController.instance;
        localUid = mirodexConfig.localUid;
        hostUid = mirodexConfig.hostUid;

        stage = view;
        stageUids = view.getStageUidList();
        headMap = view.getStageHeadMap();
        bigHeadMap = view.getBigHeadMap();
    }

    public boolean isScrollable() {
        return false;
    }

    public boolean onTouch(MotionEvent event) {
        return false;
    }

    public void drawBackground(Canvas canvas) {
    }

    public void drawFrame(Canvas canvas) {
    }

    public void onStart() {
        // Override by sub-class
    }

    public abstract void onRefresh();

    public abstract void removeViews();

    public abstract void refresh();

    public abstract boolean isTall(int uid);

    public abstract int getLayoutType();

    /**
     * Unknown users get a new head carrying their info, and known ones have their info replaced.
     * Binding then happens in both cases.
     */
    public void updateUser(UserInfo userInfo) {
        UserView holder = getHolder(userInfo.uid);
        if (holder == null) {
            addHead(userInfo.uid, userInfo);
        } else {
            holder.userInfo = userInfo;
        }
        bindHead(userInfo.uid);
    }

    public void onUserUpdated(Integer uid) {
    }

    public void onUserRemoved(Integer uid) {
    }

    public void onUserChanged(UserInfo info) {
    }

    public abstract void onSpeakChanged(int uid, boolean useGesture);

    public void onVisibilityChanged(boolean isShown) {
    }

    /**
     * Does nothing for a uid without a holder. Otherwise the views are detached and the uid is
     * dropped from the list and the map before any tile handling.
     */
    public void removeHead(int uid, boolean useGesture) {
        UserView holder = headMap.get(uid);
        if (holder != null) {
            stage.removeView(holder.bgView);
            stage.removeView(holder.view);

            // Integer.valueOf makes the list remove by value, not by index.
            stageUids.remove(Integer.valueOf(uid));
            headMap.remove(uid);

            // Only a remote user who currently has a big-head tile can trigger a tile update.
            if (uid != localUid && bigHeadMap.get(uid) != null) {
                UserInfo user = holder.userInfo;
                // Without user info the views are already gone, but no tile message is sent.
                if (user == null) {
                    return;
                }
                boolean onStage = mirodexConfig.canControl();
                boolean stillStage = onStage && (user.stageStateOpUid == hostUid);
                // The message is sent when a non-gesture removal comes from a controlling client
                // whose stage state was set by the host, when a gesture removal happens on the
                // host, or when the state's operator is the first applicant.
                if ((!useGesture && stillStage)
                        || (useGesture && (hostUid == localUid))
                        || mirodexConfig.isFirstApplicant(user.stageStateOpUid)
                ) {
                    // The new tile list keeps the map's order and leaves out only the removed uid.
                    List<Tile> newData = new ArrayList<>();
                    int without = user.uid;
                    if (!bigHeadMap.isEmpty()) {
                        for (Integer i : bigHeadMap.keySet()) {
                            Tile tile = bigHeadMap.get(i);
                            if (!(without == i)) {
                                newData.add(tile);
                            }
                        }
                    }
                    sendStageMessage(without, useGesture, newData);
                }
            }
        }
    }

    public void removeUserInfo(UserInfo user, boolean useGesture) {
        if (user != null) {
            removeHead(user.uid, useGesture);
        }
    }

    public void sendStageMessage(int uid, boolean useGesture, List<Tile> newData) {
        // Only clients for which isSelf or isSelfTeacher holds send anything.
        boolean canOp = mirodexConfig.isSelf()
                || mirodexConfig.isSelfTeacher();
        if (!canOp) {
            return;
        }
        RoomMirodexController controller = RoomMirodexController.instance;
        if (controller == null) {
            return;
        }

        final TilesMessage message = new TilesMessage();
        // The array has exactly as many slots as remaining tiles, so an empty list gives an empty
        // array, not null.
        message.data = new Tile[newData.size()];
        if (newData.size() > 0) {
            for (int i = 0; i < newData.size(); i++) {
                message.data[i] = newData.get(i);
            }
        }

        JsonObject object = new JsonObject();
        try {
            MessageCodec.encode(message, object);

            String json = object.toString();
            byte[] data = object.toString().getBytes();

            // 没有剩余大头像时清除全部
            boolean clearMirodex = !useGesture && message.data.length == 0 && bigHeadMap.size() > 0;
            // The clear case applies only to a non-gesture removal that leaves no tiles while the
            // map still has entries. A gesture removal always stores the list, even an empty one.
            // The message is applied locally first: op 2 empties the map, and op 1 decodes the
            // json back into it.
            handleMirodexMessage(clearMirodex ? 2 : 1, json);

            // The same fixed key is deleted in the clear case and overwritten with the encoded
            // json otherwise.
            if (clearMirodex) {
                AppLog.info("LOG_MIRODEX", "sendMirodexHeadVideoMsg: local-mirodex-kv, del_kv");
                PanoMirodexSdk.instance.delKv(83886080L);
            } else {
                AppLog.info("LOG_MIRODEX", "sendMirodexHeadVideoMsg: local-mirodex-kv, json is " + json);
                controller.setKv(83886080L, data);
            }

            // The big-head state is reported only if the uid is still in the staged list at this
            // point.
            if (stageUids.contains(uid)) {
                controller.notifyBigHeadState(uid, useGesture);
            }
        } catch (Exception e) {
            // Any encoding or SDK failure is printed and the method returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Nothing is bound unless the holder, its head view and its user info all exist.
     */
    public void bindHead(int uid) {
        UserView holder = headMap.get(uid);
        if (holder != null) {
            UserHeadView head = holder.view;
            if (head != null) {
                UserInfo user = holder.userInfo;
                if (user != null) {
                    head.uid = user.uid;

                    // 音频状态
                    if (!CommonUtils.hasFlag(user.state_bits, 1)) {
                        // State flag 1 drives both the audio level view here and the mic icon
                        // below.
                        head.resetAudioLevel();
                    } else {
                        head.audioLevelView.setVisibility(View.VISIBLE);
                    }

                    // 身份
                    if (user.identity == 9) {
                        // Identity 9 shows the top note, hides the broadcasting view and the auth
                        // badge, and returns before a praise count is set.
                        head.topNoteView.setVisibility(View.VISIBLE);
                        head.broadcastingView.setVisibility(View.GONE);
                        ImageView authImg = head.findViewById(R.id.auth_status);
                        authImg.setVisibility(View.GONE);
                        head.findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
                        ImageView micStatus = head.findViewById(R.id.mic_status);
                        if (CommonUtils.hasFlag(user.state_bits, 1)) {
                            micStatus.setBackgroundResource(R.drawable.icon_mike_open);
                        } else {
                            micStatus.setBackgroundResource(R.drawable.icon_mike_close);
                        }
                        TextView name = head.findViewById(R.id.user_name);
                        name.setText(user.name);
                        head.updateHeadPlace(user);
                        head.updatePermissionState(user);
                        return;
                    } else {
                        head.topNoteView.setVisibility(View.GONE);
                        ImageView authImg = head.findViewById(R.id.auth_status);
                        // Teachers never get a badge. Otherwise flag 16 shows the all-rights icon
                        // and takes priority over flag 64, which shows the pen icon. For example,
                        // state bits 80 (16 + 64) show the all-rights icon.
                        if (user.isTeacher() || !CommonUtils.hasFlag(user.state_bits, 16)) {
                            if (user.isTeacher() || !CommonUtils.hasFlag(user.state_bits, 64)) {
                                authImg.setVisibility(View.GONE);
                            } else {
                                authImg.setImageResource(R.drawable.ic_auth_pen);
                                authImg.setVisibility(View.VISIBLE);
                            }
                        } else {
                            authImg.setImageResource(R.drawable.btn_auth_all);
                            authImg.setVisibility(View.VISIBLE);
                        }

                        head.findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
                        ImageView micStatus = head.findViewById(R.id.mic_status);
                        if (CommonUtils.hasFlag(user.state_bits, 1)) {
                            micStatus.setBackgroundResource(R.drawable.icon_mike_open);
                        } else {
                            micStatus.setBackgroundResource(R.drawable.icon_mike_close);
                        }
                        TextView name = head.findViewById(R.id.user_name);
                        name.setText(user.name);
                        head.setPraiseCount(user.likes);
                        head.updateHeadPlace(user);
                        head.updatePermissionState(user);
                    }
                }

            }
        }
    }

    /**
     * A uid already staged is ignored, so repeated calls never add duplicate views.
     */
    public void addHead(int uid, UserInfo user) {
        boolean exist = stageUids.contains(uid);
        if (exist) {
            return;
        }
        ImageView bgView = new ImageView(getContext());
        bgView.setImageResource(R.drawable.course_head_bg);
        bgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Views start at 1x1 until a subclass's layout sizes them. The background is added before
        // the head so the head draws on top.
        ViewGroup.LayoutParams bgParams = createLayoutParams();
        stage.addView(bgView, bgParams);

        UserHeadView head = new UserHeadView(getContext(), uid);
        ViewGroup.LayoutParams hParams = createLayoutParams();
        stage.addView(head, hParams);

        if (localUid == uid) {
            // The local uid is kept at the front of the staged list, and remote uids are appended.
            stageUids.add(0, uid);
        } else {
            stageUids.add(uid);
        }

        headMap.put(uid, new UserView(user, head, bgView));
    }

    /**
     * The muted flag is set on the controller's view only for staged uids, and only when the
     * controller and its view exist.
     */
    public void dispatchRemove(int uid, boolean remove) {
        boolean canCancel = mirodexConfig != null
                && stageUids.contains(uid)
                && mirodexConfig.view != null;
        if (canCancel) {
            mirodexConfig.view.setUserMuted(uid, remove);
        }
    }

    public ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(1, 1);
    }

    public Context getContext() {
        return stage.getContext();
    }

    public UserHeadView getHead(int uid) {
        UserView holder = headMap.get(uid);
        if (holder != null) {
            return holder.view;
        }
        return null;
    }

    public int getHeight() {
        return stage.getHeight();
    }

    public int getWidth() {
        return stage.getWidth();
    }

    public UserView getHolder(int uid) {
        return headMap.get(uid);
    }

    public boolean isInBigMap(int uid) {
        return bigHeadMap.containsKey(uid);
    }

    /**
     * 720 px is the height at which a head counts as big.
     */
    public boolean isBigSize(int bigSize) {
        return bigSize >= 720;
    }

    public boolean hasSize() {
        return getWidth() > 0 && getHeight() > 0;
    }

    /**
     * True when there is no controller or when the controller holds no state for the uid.
     */
    public boolean isNotPresent(int uid) {
        return mirodexConfig == null
                || mirodexConfig.userStates.get(uid) == null;
    }

    public boolean isOnStage(int uid) {
        return stageUids.contains(uid);
    }

    // op: 1 = 按 json 更新大头像, 2 = 清除全部大头像
    public void handleMirodexMessage(int op, String json) {
        // op 1 rebuilds the tile map from a tiles message (type 9) and ignores other types. op 2
        // empties it. Any other op does nothing.
        if (op == 1) {
            try {
                BaseCommand base = MessageCodec.decode(json);

                switch (base.getType()) {
                    case 9: {
                        TilesMessage message = base.cast(TilesMessage.class);
                        if (message == null || message.data == null) {
                            return;
                        }

                        // The old tiles are snapshotted before clearing so the removed and changed
                        // uids can be worked out afterwards.
                        final LinkedHashMap<Integer, Tile> oldData =
                                new LinkedHashMap<>(bigHeadMap);

                        bigHeadMap.clear();

                        // Tiles are stored in message order. If a uid repeats, the later tile
                        // replaces the earlier one.
                        for (int i = 0; i < message.data.length; i++) {
                            Tile data = message.data[i];
                            bigHeadMap.put(data.uid, data);
                        }

                        // Each uid that had a tile before but has none now is reported once
                        // through onUserRemoved.
                        Set<Integer> remove = oldData.keySet();
                        for (Integer id : remove) {
                            if (!bigHeadMap.containsKey(id)) {
                                onUserRemoved(id);
                            }
                        }

                        Set<Map.Entry<Integer, Tile>> entrySet = bigHeadMap.entrySet();
                        for (Map.Entry<Integer, Tile> entry : entrySet) {
                            Integer id = entry.getKey();
                            Tile oldTile = oldData.get(id);

                            Tile newTile = entry.getValue();

                            // A tile counts as unchanged only if it existed before with the same
                            // x, y, width and height. New or moved tiles trigger onUserUpdated.
                            boolean sameState = (oldTile != null)
                                    && oldTile.x == newTile.x && oldTile.y == newTile.y
                                    && oldTile.width == newTile.width && oldTile.height == newTile.height;

                            if (!sameState) {
                                onUserUpdated(id);
                            }
                        }

                    }
                    break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (op == 2) {
            // Removing through the iterator lets each id leave the map before its hook runs, so
            // onUserRemoved sees the map without that id.
            Iterator<Integer> it = bigHeadMap.keySet().iterator();
            while (it.hasNext()) {
                Integer id = it.next();
                it.remove();
                onUserRemoved(id);
            }
        }
    }
}
