package app.mirodex.callback;

import static org.junit.Assert.assertEquals;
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
        final List<String> events = new ArrayList<>();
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
        public void onChatMessage(int fromUid, int priv, int arg, byte[] data) {
            events.add("chat from " + fromUid);
            try {
                chat = (ChatCommand) MessageCodec.decode(new String(data));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void enteredRoomSyncsAndDeliversChat() throws Exception {
        PanoMirodexSdk sdk = new PanoMirodexSdk(new NoExtras());
        RecordingListener listener = new RecordingListener();
        sdk.listener = listener;
        sdk.start(RuntimeEnvironment.getApplication());
        JSONObject params = new JSONObject();
        params.put("courseId", "301");
        params.put("roomId", 5);
        params.put("uid", 42);
        params.put("userName", "Ann");

        assertEquals(0, sdk.enterRoom(params));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("connected 0", "kv sync 2", "sync done"), listener.events);
        assertEquals(42, listener.self.uid);
        assertEquals("Ann", listener.self.name);

        ChatCommand chat = new ChatCommand();
        chat.uid = 42;
        chat.msg = "hello";
        JsonObject json = new JsonObject();
        MessageCodec.encode(chat, json);
        assertEquals(0, sdk.sendChatMessage(0, 0, json.toString().getBytes()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("chat from 42", listener.events.get(3));
        assertEquals("hello", listener.chat.msg);

        sdk.destroy();
        assertTrue(sdk.sendChatMessage(0, 0, json.toString().getBytes()) < 0);
    }
}
