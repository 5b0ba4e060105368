/*
 * Checks the room behaviour of PanoMirodexSdk as a MirodexListener sees it. Entering syncs state,
 * and a later member is announced to earlier ones. Chat reaches other members, quiz answers come
 * back to their author, and the first responder wins a race. Each member is a separate SDK with
 * its own RecordingListener in the same room. The main looper is idled after SDK calls so queued
 * callbacks reach the listeners before the assertions.
 */
package app.mirodex.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.net.cmd.ChatCommand;
import app.net.cmd.MessageCodec;

import com.google.gson.JsonObject;
import com.welvavia.mirodex.PanoMirodexSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MirodexRoomTest {

    static class NoExtras implements MirodexExtras {
    }

    /**
     * Records what the room tells a classroom screen, in order.
     */
    static class RecordingListener implements MirodexListener {
        /**
         * Every callback appends one line here, so tests compare exact sequences and positions.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Holds the user info from onConnected; chat below holds the last decoded chat message.
         */
        UserInfo self;
        ChatCommand chat;

        @Override
        public void onConnected(int result, int mode, int roomState, UserInfo userInfo) {
            events.add("connected " + result);
            self = userInfo;
        }

        @Override
        public void onKvSync(int status, long key, int ownerId, int version, byte[] data) {
            events.add("kv sync " + status);
        }

        @Override
        public void onStop() {
            events.add("sync done");
        }

        @Override
        public void onUserAdded(UserInfo user) {
            events.add("user " + user.uid);
        }

        @Override
        public void onChatMessage(int fromUid, int priv, int arg, byte[] data) {
            events.add("chat from " + fromUid);
            try {
                // Any decoding failure becomes an AssertionError, so a malformed message fails the
                // test instead of passing unnoticed.
                chat = (ChatCommand) MessageCodec.decode(new String(data));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void onMyAnswers(int quizIdx, String answers) {
            events.add("answers " + answers);
        }

        @Override
        public void onRaceStateChanged(String text) {
            events.add("race " + text);
        }
    }

    /** A client that has entered room 5 of course 301 with the token meet/join gave it. */
    static PanoMirodexSdk enter(RecordingListener listener, int uid, String name, String token) throws Exception {
        PanoMirodexSdk sdk = new PanoMirodexSdk(new NoExtras());
        sdk.listener = listener;
        sdk.start(RuntimeEnvironment.getApplication());
        JSONObject params = new JSONObject();
        params.put("courseId", "301");
        params.put("roomId", 5);
        params.put("uid", uid);
        params.put("userName", name);
        params.put("token", token);
        // enterRoom must return 0, and idle() then delivers the connect and sync callbacks before
        // the SDK is returned.
        assertEquals(0, sdk.enterRoom(params));
        shadowOf(Looper.getMainLooper()).idle();
        return sdk;
    }

    /**
     * Members enter with the identity their token gives, and a chat message reaches the other
     * member once and not its sender, which lists its own as it sends it.
     */
    @Test
    public void enteredRoomSyncsAndDeliversChat() throws Exception {
        RecordingListener ann = new RecordingListener();
        PanoMirodexSdk annSdk = enter(ann, 42, "Ann", "9-a1");
        // A member entering an empty room sees exactly connected 0, kv sync status 2 and sync
        // done, in that order. The identity 9 is expected from token "9-a1".
        assertEquals(List.of("connected 0", "kv sync 2", "sync done"), ann.events);
        assertEquals(42, ann.self.uid);
        assertEquals("Ann", ann.self.name);
        assertEquals(9, ann.self.identity);
        RecordingListener bob = new RecordingListener();
        PanoMirodexSdk bobSdk = enter(bob, 43, "Bob", "6-b2");
        assertEquals(6, bob.self.identity);
        // Ann's fourth event, after her three entry events, announces Bob.
        assertEquals("user 43", ann.events.get(3));

        ChatCommand chat = new ChatCommand();
        chat.uid = 42;
        chat.msg = "hello";
        JsonObject json = new JsonObject();
        MessageCodec.encode(chat, json);
        // The chat travels as the bytes of its JSON text from MessageCodec.
        assertEquals(0, annSdk.sendChatMessage(0, 0, json.toString().getBytes()));
        shadowOf(Looper.getMainLooper()).idle();
        // Bob's last event is the chat from uid 42. Ann's chat stays null because the sender is
        // not delivered its own message.
        assertEquals(List.of("chat from 42"), bob.events.subList(bob.events.size() - 1, bob.events.size()));
        assertEquals("hello", bob.chat.msg);
        assertNull(ann.chat);

        annSdk.destroy();
        bobSdk.destroy();
        // Once destroyed, the SDK answers a send with a negative code.
        assertTrue(annSdk.sendChatMessage(0, 0, json.toString().getBytes()) < 0);
    }

    /**
     * A quiz answer is kept for its member, a later one for the same question replacing it, and
     * all of them come back to that member only; the first member to answer the responder wins,
     * and every member hears it once.
     */
    @Test
    public void quizAnswersComeBackAndTheFirstResponderWins() throws Exception {
        RecordingListener ann = new RecordingListener();
        PanoMirodexSdk annSdk = enter(ann, 42, "Ann", "9-a1");
        RecordingListener bob = new RecordingListener();
        PanoMirodexSdk bobSdk = enter(bob, 43, "Bob", "6-b2");
        // Clearing the entry events lets the checks below index from zero.
        ann.events.clear();
        bob.events.clear();

        bobSdk.quizCardAnswer(0, "B".getBytes());
        bobSdk.quizCardAnswer(1, "AC".getBytes());
        bobSdk.quizCardAnswer(0, "C".getBytes());
        shadowOf(Looper.getMainLooper()).idle();
        // Bob's third event lists both questions, with question 0 holding the later answer "C"
        // instead of "B". Ann receives nothing.
        assertEquals("answers [{\"quizIdx\":0,\"answer\":\"C\"},{\"quizIdx\":1,\"answer\":\"AC\"}]",
                bob.events.get(2));
        assertTrue(ann.events.isEmpty());

        // Bob preempts before Ann, so uid 43 must be the winner despite Ann's later attempt.
        bobSdk.preemtAnswer();
        annSdk.preemtAnswer();
        shadowOf(Looper.getMainLooper()).idle();
        // Ann gets exactly one race event, and it is also Bob's fourth and last, so each member
        // hears the result once.
        assertEquals(List.of("race {\"state\":4,\"winnerUid\":43}"), ann.events);
        assertEquals("race {\"state\":4,\"winnerUid\":43}", bob.events.get(3));
        assertEquals(4, bob.events.size());
        annSdk.destroy();
        bobSdk.destroy();
    }
}
