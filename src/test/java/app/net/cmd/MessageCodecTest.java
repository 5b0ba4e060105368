/*
 * Checks that MessageCodec round-trips a ChatCommand through JSON and throws for messages it must
 * not accept.
 */
package app.net.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;

import org.junit.Test;

public class MessageCodecTest {

    @Test
    public void chatDecodesAsEncoded() throws Exception {
        ChatCommand chat = new ChatCommand();
        chat.uid = 42;
        chat.msg = "hello [:12:]";
        chat.name = "Ann";
        chat.identity = 9;
        JsonObject json = new JsonObject();
        MessageCodec.encode(chat, json);

        // The encoded object is decoded from its text, and all four fields must survive, including
        // the brackets in msg.
        ChatCommand back = (ChatCommand) MessageCodec.decode(json.toString());

        assertEquals(42, back.uid);
        assertEquals("hello [:12:]", back.msg);
        assertEquals("Ann", back.name);
        assertEquals(9, back.identity);
    }

    @Test
    public void otherVersionsAndUnknownTypesAreRejected() {
        // The rejected inputs are version 2, type 99, and a valid message followed by extra text.
        for (String message : new String[]{
                "{\"ver\":2,\"type\":1,\"data\":{}}",
                "{\"ver\":1,\"type\":99,\"data\":{}}",
                "{\"ver\":1,\"type\":1,\"data\":{}} {}"}) {
            try {
                MessageCodec.decode(message);
                // fail throws AssertionError, an Error, so the catch below does not take it. Only
                // an Exception from decode passes, and its message must be non-null.
                fail(message);
            } catch (Exception e) {
                assertTrue(e.getMessage(), e.getMessage() != null);
            }
        }
    }
}
