package stubs.shadows;

import com.welvavia.mirodex.PanoMirodexSdk;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for libSlk, the native classroom messaging library behind PanoMirodexSdk. Its server
 * side is the in-memory MirodexRoom. Like the native library it answers through the SDK's own
 * private jnicb_* methods, which post to the main looper (pen data goes to the SDK's pen queue).
 * Entering a room reports connected, then the other members, every KV pair and the end of the
 * KV sync, then sync done. A member enters allowed to chat, with the identity its token gives
 * (see {@link #identity}); while the room's waiting room is on, every member after the first
 * waits to be admitted. What a member sends (chat, control messages, pen data, KV pairs) reaches
 * the members it is meant for but not the sender, which shows its own at once; a change of state
 * bits reaches every member. Natives without a body here return 0/false/null: the stage count,
 * user tip and layout mode, which the app never calls, and the group ASL report and the old KV
 * set, which no callback answers. Calls that need a room return -1 while the SDK is in none.
 */
@Implements(PanoMirodexSdk.class)
public class ShadowPanoMirodexSdk {
    /** KV sync status of one pair, and of the end of the sync. */
    private static final int KV_SYNC_ITEM = 1;
    private static final int KV_SYNC_END = 2;
    /** KV operation kinds. */
    private static final int KV_SET = 1;
    private static final int KV_DELETE = 2;
    /** Control operations: set or clear bits of one user, set or clear bits of the room. */
    private static final int CTRL_USER_SET = 3;
    private static final int CTRL_USER_CLEAR = 4;
    private static final int CTRL_ROOM_SET = 5;
    private static final int CTRL_ROOM_CLEAR = 6;
    /** Room bit: newcomers wait to be admitted. User bit: this member waits. */
    private static final int ROOM_WAITING_ROOM = 1048576;
    private static final int USER_WAITING = 16384;
    /** User bit every member enters with: chat allowed. */
    private static final int USER_CHAT = 4;

    @RealObject
    private PanoMirodexSdk sdk;
    /** The room this SDK is in and its uid there; null while in none. */
    private MirodexRoom room;
    private int uid;

    @Implementation
    protected int jni_enter_room(String configStr) {
        String courseId;
        int roomId;
        String userName;
        int enterUid;
        String token;
        try {
            JSONObject config = new JSONObject(configStr);
            courseId = config.getString("courseId");
            roomId = config.optInt("roomId");
            enterUid = config.optInt("uid");
            userName = config.optString("userName");
            token = config.optString("token");
        } catch (JSONException e) {
            return -1;
        }
        synchronized (MirodexRoom.class) {
            if (room != null) {
                return -1;
            }
            room = MirodexRoom.open(courseId, roomId);
            uid = enterUid;
            MirodexRoom.Member self = new MirodexRoom.Member(uid, userName, sdk, identity(token));
            self.stateBits = USER_CHAT;
            // With the waiting room on, everyone but the first member waits to be admitted.
            if ((room.stateBits & ROOM_WAITING_ROOM) != 0 && !room.members.isEmpty()) {
                self.stateBits |= USER_WAITING;
            }
            room.members.put(uid, self);

            callback(sdk, "jnicb_onMirodexConnectNotify", ClassParameter.from(int.class, 0),
                    ClassParameter.from(int.class, room.mode), ClassParameter.from(int.class, room.stateBits),
                    ClassParameter.from(String.class, self.toJson()));
            for (MirodexRoom.Member member : room.members.values()) {
                if (member != self) {
                    callback(sdk, "jnicb_onMirodexAddUser", ClassParameter.from(String.class, member.toJson()));
                    callback(member.client, "jnicb_onMirodexAddUser", ClassParameter.from(String.class, self.toJson()));
                }
            }
            for (Long key : room.kv.keySet()) {
                MirodexRoom.KvItem item = room.kv.get(key);
                kvSync(KV_SYNC_ITEM, key, item.ownerId, item.version, item.value);
            }
            kvSync(KV_SYNC_END, 0L, 0, 0, new byte[0]);
            callback(sdk, "jnicb_onSyncDone");
        }
        return 0;
    }

    @Implementation
    protected int jni_leave_room() {
        synchronized (MirodexRoom.class) {
            if (room == null) {
                return -1;
            }
            MirodexRoom.Member self = room.members.get(uid);
            // A later entry with the same uid has taken this member's place; that one stays.
            if (self != null && self.client == sdk) {
                room.remove(uid);
                for (MirodexRoom.Member member : room.members.values()) {
                    callback(member.client, "jnicb_onMirodexDelUser", ClassParameter.from(String.class, self.toJson()));
                }
            }
            room = null;
        }
        return 0;
    }

    @Implementation
    protected int jni_send_chat_message(int dstUid, int priv, byte[] msg) {
        synchronized (MirodexRoom.class) {
            if (room == null) {
                return -1;
            }
            for (PanoMirodexSdk client : room.recipients(uid, dstUid)) {
                callback(client, "jnicb_onMirodexChatMessage", ClassParameter.from(int.class, uid),
                        ClassParameter.from(int.class, priv), ClassParameter.from(int.class, 0),
                        ClassParameter.from(byte[].class, msg.clone()));
            }
        }
        return 0;
    }

    @Implementation
    protected int jni_send_ctrl_message(int dstUid, int priv, byte[] msg) {
        synchronized (MirodexRoom.class) {
            if (room == null) {
                return -1;
            }
            int seq = ++room.ctrlSeq;
            for (PanoMirodexSdk client : room.recipients(uid, dstUid)) {
                callback(client, "jnicb_onMirodexCtrlMessage", ClassParameter.from(int.class, uid),
                        ClassParameter.from(int.class, priv), ClassParameter.from(int.class, 0),
                        ClassParameter.from(byte[].class, msg.clone()), ClassParameter.from(int.class, seq));
            }
        }
        return 0;
    }

    /**
     * A notice to the waiting room reaches the waiting members (or the one named), as
     * (sender, receiver, 0, message).
     */
    @Implementation
    protected int jni_send_wait_room_notice(int from, int to, byte[] msg) {
        synchronized (MirodexRoom.class) {
            if (room == null) {
                return -1;
            }
            for (MirodexRoom.Member member : room.members.values()) {
                if ((member.stateBits & USER_WAITING) != 0 && (to == 0 || member.uid == to)) {
                    callback(member.client, "jnicb_onMirodexWaitRoomNotice", ClassParameter.from(int.class, from),
                            ClassParameter.from(int.class, to), ClassParameter.from(int.class, 0),
                            ClassParameter.from(byte[].class, msg.clone()));
                }
            }
        }
        return 0;
    }

    /**
     * A resource lock (0 is the screen share) goes to the first asker. The result reaches the
     * caller as the app reads it: (0 granted or 1 held, resource, holder's uid).
     */
    @Implementation
    protected int jni_res_lock(int resId) {
        synchronized (MirodexRoom.class) {
            if (room == null) {
                return -1;
            }
            Integer holder = room.locks.get(resId);
            if (holder == null) {
                holder = uid;
                room.locks.put(resId, uid);
            }
            callback(sdk, "jnicb_onResLockResult", ClassParameter.from(int.class, holder == uid ? 0 : 1),
                    ClassParameter.from(int.class, resId), ClassParameter.from(int.class, holder));
        }
        return 0;
    }

    /** Releases a lock this member holds and reports (resource, 0). */
    @Implementation
    protected int jni_res_unlock(int resId) {
        synchronized (MirodexRoom.class) {
            if (room == null) {
                return -1;
            }
            if (Integer.valueOf(uid).equals(room.locks.get(resId))) {
                room.locks.remove(resId);
            }
            callback(sdk, "jnicb_onResUnlockResult", ClassParameter.from(int.class, resId),
                    ClassParameter.from(int.class, 0));
        }
        return 0;
    }

    /**
     * The third argument is the length of the pen data at the start of body, as CoursewaresView
     * passes its buffer's position; the first (the pen type) stays with the sender.
     */
    @Implementation
    protected int jni_send_pen(int penType, byte[] body, int length) {
        synchronized (MirodexRoom.class) {
            if (room == null) {
                return -1;
            }
            byte[] pen = Arrays.copyOf(body, Math.min(length, body.length));
            // Members get the pen data with its sender's uid, which the app reads as the operator.
            for (PanoMirodexSdk client : room.recipients(uid, 0)) {
                callback(client, "jnicb_onMirodexPen", ClassParameter.from(int.class, uid),
                        ClassParameter.from(byte[].class, pen.clone()));
            }
        }
        return 0;
    }

    @Implementation
    protected int jni_set_kv2(long key, int ownerId, int version, byte[] value, int length) {
        synchronized (MirodexRoom.class) {
            if (room == null) {
                return -1;
            }
            byte[] stored = Arrays.copyOf(value, Math.min(length, value.length));
            MirodexRoom.KvItem item = new MirodexRoom.KvItem(ownerId, version, stored);
            room.kv.put(key, item);
            kvOp(KV_SET, key, item, item.value);
        }
        return 0;
    }

    @Implementation
    protected int jni_del_kv(long key) {
        synchronized (MirodexRoom.class) {
            if (room == null) {
                return -1;
            }
            MirodexRoom.KvItem item = room.kv.remove(key);
            if (item != null) {
                kvOp(KV_DELETE, key, item, new byte[0]);
            }
        }
        return 0;
    }

    /**
     * Hands out the next count ids of the tag's counter as [start, end) to the caller only.
     */
    @Implementation
    protected int jni_req_atomic_id(int tag, int count) {
        synchronized (MirodexRoom.class) {
            if (room == null || count <= 0) {
                return -1;
            }
            Integer next = room.nextIds.get(tag);
            int start = next == null ? 1 : next;
            int end = start + count;
            room.nextIds.put(tag, end);
            callback(sdk, "jnicb_onMirodexAtomicIdNotify", ClassParameter.from(int.class, tag),
                    ClassParameter.from(int.class, start), ClassParameter.from(int.class, end));
        }
        return 0;
    }

    /**
     * Keeps the member's answer to the quiz card's question (a later one replaces it) and tells
     * the member all its answers so far, as [{"quizIdx", "answer"}].
     */
    @Implementation
    protected int jni_quiz_card_answer(int quizIdx, byte[] answer) {
        synchronized (MirodexRoom.class) {
            if (room == null) {
                return -1;
            }
            JSONArray answers = room.members.get(uid).quizAnswers;
            try {
                int i = 0;
                while (i < answers.length() && answers.getJSONObject(i).getInt("quizIdx") != quizIdx) {
                    i++;
                }
                answers.put(i, new JSONObject().put("quizIdx", quizIdx).put("answer", new String(answer)));
            } catch (JSONException e) {
                return -1;
            }
            callback(sdk, "jnicb_onQuizCardAnsNotify", ClassParameter.from(int.class, quizIdx),
                    ClassParameter.from(String.class, answers.toString()));
        }
        return 0;
    }

    /**
     * The first member to answer the responder wins, and every member hears who did (state 4).
     * Later answers change nothing.
     */
    @Implementation
    protected int jni_preemt_answer() {
        synchronized (MirodexRoom.class) {
            if (room == null) {
                return -1;
            }
            if (room.preemptWinner == null) {
                room.preemptWinner = uid;
                String result = "{\"state\":4,\"winnerUid\":" + uid + "}";
                for (PanoMirodexSdk client : room.everyone()) {
                    callback(client, "jnicb_onPreemtAnsNotify", ClassParameter.from(String.class, result));
                }
            }
        }
        return 0;
    }

    /**
     * Puts the member in the group (0 is the main class) and tells it the group's base info; the
     * stand-in runs no group discussion, so its state is 0.
     */
    @Implementation
    protected int jni_enter_group(int groupId, int type) {
        synchronized (MirodexRoom.class) {
            if (room == null) {
                return -1;
            }
            room.members.get(uid).groupId = groupId;
            callback(sdk, "jnicb_onGroupBaseInfoNotify",
                    ClassParameter.from(String.class, "{\"groupId\":" + groupId + ",\"groupState\":0}"));
        }
        return 0;
    }

    /** Turns the room's loop cast on or off; every member hears of it. */
    @Implementation
    protected int jni_set_loop_cast(boolean enabled) {
        synchronized (MirodexRoom.class) {
            if (room == null) {
                return -1;
            }
            for (PanoMirodexSdk client : room.everyone()) {
                callback(client, "jnicb_onLoopcastNotify", ClassParameter.from(boolean.class, enabled));
            }
        }
        return 0;
    }

    @Implementation
    protected int jni_set_ctrl(int op, int targetUid, int bits) {
        return applyCtrl(op, targetUid, bits);
    }

    @Implementation
    protected int jni_set_meet_ctrl(int op, int targetUid, int bits) {
        return applyCtrl(op, targetUid, bits);
    }

    /**
     * Class and meeting controls work alike: they set or clear bits of one user's state or of
     * the room's, and every member hears of the new state. Other operations are accepted and
     * change nothing.
     */
    private int applyCtrl(int op, int targetUid, int bits) {
        synchronized (MirodexRoom.class) {
            if (room == null) {
                return -1;
            }
            if (op == CTRL_USER_SET || op == CTRL_USER_CLEAR) {
                MirodexRoom.Member target = room.members.get(targetUid);
                if (target == null) {
                    return -1;
                }
                target.stateBits = op == CTRL_USER_SET ? target.stateBits | bits : target.stateBits & ~bits;
                for (PanoMirodexSdk client : room.everyone()) {
                    callback(client, "jnicb_onMirodexUserStateNotify", ClassParameter.from(int.class, uid),
                            ClassParameter.from(int.class, targetUid), ClassParameter.from(int.class, target.stateBits));
                }
            } else if (op == CTRL_ROOM_SET || op == CTRL_ROOM_CLEAR) {
                room.stateBits = op == CTRL_ROOM_SET ? room.stateBits | bits : room.stateBits & ~bits;
                for (PanoMirodexSdk client : room.everyone()) {
                    callback(client, "jnicb_onMirodexRoomStateNotify", ClassParameter.from(int.class, room.roomId),
                            ClassParameter.from(int.class, room.mode), ClassParameter.from(int.class, room.stateBits));
                }
            }
        }
        return 0;
    }

    /**
     * The identity a member's token gives. The backend stand-in's meet/join hands out tokens
     * "identity-random": 9 for a class's teacher, 6 for its students, 0 in a meeting. Any other
     * token gives 0.
     */
    static int identity(String token) {
        int dash = token.indexOf('-');
        try {
            return dash > 0 ? Integer.parseInt(token.substring(0, dash)) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void kvSync(int status, long key, int ownerId, int version, byte[] value) {
        callback(sdk, "jnicb_onMirodexKVSyncNotify2", ClassParameter.from(int.class, status),
                ClassParameter.from(long.class, key), ClassParameter.from(int.class, ownerId),
                ClassParameter.from(int.class, version), ClassParameter.from(byte[].class, value.clone()));
    }

    private void kvOp(int op, long key, MirodexRoom.KvItem item, byte[] value) {
        for (PanoMirodexSdk client : room.recipients(uid, 0)) {
            callback(client, "jnicb_onMirodexKvOpNotify2", ClassParameter.from(int.class, op),
                    ClassParameter.from(long.class, key), ClassParameter.from(int.class, item.ownerId),
                    ClassParameter.from(int.class, item.version), ClassParameter.from(byte[].class, value.clone()));
        }
    }

    private static void callback(PanoMirodexSdk client, String name, ClassParameter<?>... args) {
        ReflectionHelpers.callInstanceMethod(client, name, args);
    }
}
