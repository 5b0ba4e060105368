package stubs.shadows;

import android.app.Application;

import com.welvavia.mirodex.PanoMirodexSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for what the classroom (Slk) server keeps for one room: its members with their state
 * bits, the room's own state bits, its KV pairs and its atomic id counters. Rooms live in this
 * process, keyed by course and room id, and end when their last member leaves. Every access goes
 * through the class lock, because rooms are entered from the app's serial thread and used from
 * the main thread.
 */
final class MirodexRoom {
    private static final Map<String, MirodexRoom> rooms = new HashMap<>();
    /**
     * Robolectric starts a new application for every test, its counterpart of a new process; the
     * rooms of the previous one go with it.
     */
    private static Application process;

    /**
     * A member of the room and the SDK object its callbacks go to.
     */
    static final class Member {
        final int uid;
        final String name;
        final PanoMirodexSdk client;
        /** What the member is in the room, as its token says: 9 teacher, 6 student, 0 unknown. */
        final int identity;
        int stateBits;
        int groupId;
        /** The member's quiz answers so far, as {"quizIdx", "answer"} objects. */
        final JSONArray quizAnswers = new JSONArray();

        Member(int uid, String name, PanoMirodexSdk client, int identity) {
            this.uid = uid;
            this.name = name;
            this.client = client;
            this.identity = identity;
        }

        /**
         * The user record the native library hands to jnicb_* callbacks.
         */
        String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("uid", uid);
                json.put("groupid", groupId);
                json.put("identity", identity);
                json.put("name", name);
                json.put("state_bits", stateBits);
                json.put("userTips", 0);
                json.put("likes", 0);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json.toString();
        }
    }

    /**
     * A KV pair as last written: who wrote it, the version the writer gave and the value.
     */
    static final class KvItem {
        final int ownerId;
        final int version;
        final byte[] value;

        KvItem(int ownerId, int version, byte[] value) {
            this.ownerId = ownerId;
            this.version = version;
            this.value = value;
        }
    }

    final String key;
    final int roomId;
    /**
     * Room mode reported with the connect and room state callbacks; the stand-in has one mode.
     */
    final int mode = 0;
    int stateBits;
    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<Long, KvItem> kv = new LinkedHashMap<>();
    /**
     * Next free atomic id per tag; ids start at 1.
     */
    final Map<Integer, Integer> nextIds = new HashMap<>();
    /**
     * Resource locks held, by resource id: the holder's uid.
     */
    final Map<Integer, Integer> locks = new HashMap<>();
    /**
     * Sequence number of the control messages the room has delivered.
     */
    int ctrlSeq;
    /**
     * The member who answered the responder first; the room's one race is his.
     */
    Integer preemptWinner;

    private MirodexRoom(String key, int roomId) {
        this.key = key;
        this.roomId = roomId;
    }

    /**
     * The room for this course and room id, opened on first entry.
     */
    static MirodexRoom open(String courseId, int roomId) {
        Application app = RuntimeEnvironment.getApplication();
        if (app != process) {
            rooms.clear();
            process = app;
        }
        String key = courseId + "/" + roomId;
        MirodexRoom room = rooms.get(key);
        if (room == null) {
            room = new MirodexRoom(key, roomId);
            rooms.put(key, room);
        }
        return room;
    }

    /**
     * Removes the member; the room ends with its last member.
     */
    void remove(int uid) {
        members.remove(uid);
        if (members.isEmpty()) {
            rooms.remove(key);
        }
    }

    /**
     * The clients a message from fromUid to dstUid reaches: every other member for 0, else that
     * member if present. The sender shows what it sends as it sends it, so it is left out.
     */
    List<PanoMirodexSdk> recipients(int fromUid, int dstUid) {
        List<PanoMirodexSdk> clients = new ArrayList<>();
        for (Member member : members.values()) {
            if (member.uid != fromUid && (dstUid == 0 || member.uid == dstUid)) {
                clients.add(member.client);
            }
        }
        return clients;
    }

    /**
     * Every member's client, for what the room changes and all members show once told.
     */
    List<PanoMirodexSdk> everyone() {
        return recipients(0, 0);
    }
}
