/*
 * Turns commands into and out of a JSON envelope {"ver":1,"type":n,"data":{...}}. A static table,
 * filled when the class loads, maps each type number to a BaseCommand subclass. decode checks the
 * version, finds the class for "type", builds the command from "data", confirms its getType
 * matches, then calls readJson. encode builds the same envelope from getType and writeJson.
 */
package app.net.cmd;

import app.cache.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class MessageCodec {
    // type, message class
    public static Map<Integer, Class<? extends BaseCommand>> registry = new HashMap();

    static {
        // register uses put, so reusing a number replaces the earlier class and only the last
        // registration for that number counts.
        register(1, ChatCommand.class);
        register(2, NickNameMessage.class);
        register(4, CwFileCommand.class);
        register(5, DrawCommand.class);
        register(8, UidMessage.class);
        register(6, MaxIdMessage.class);
        register(9, TilesMessage.class);
        register(20, ModeMessage.class);

        register(21, NumberCommand.class);
        register(24, TimeMessage.class);
        register(22, StudentCommand.class);
        register(12, QuizCommand.class);
        register(30, ElementCommand.class);
        register(40, PageTurnCommand.class);
        register(41, BoardCommand.class);
        register(42, PageActionCommand.class);
        register(44, RequestMessage.class);
        register(45, StateMessage.class);
        register(43, MasterStateMessage.class);
        register(46, LayoutMessage.class);
        register(47, HeartbeatCommand.class);
    }

    public static BaseCommand decode(String s) throws Exception {
        StringReader reader = new StringReader(s);
        JsonElement json;
        try {
            JsonReader jsonReader = new JsonReader(reader);
            json = JsonParser.parseReader(jsonReader);
            // After the first value, anything but END_DOCUMENT means trailing text, such as "{...}
            // x", and is rejected; a lone JSON null skips this check.
            if (!(json instanceof JsonNull) && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonSyntaxException("Did not consume the entire document.");
            }
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }

        // The top-level value must be an object holding "ver" and "type"; otherwise the cast or
        // the get calls throw before the checks below.
        JsonObject obj = (JsonObject) json;
        int protoVer = obj.get("ver").getAsInt();
        int cmdType = obj.get("type").getAsInt();

        if (protoVer != 1) {
            throw new Exception("unknown proto version: " + protoVer);
        }

        Class<?> cmdClass = registry.get(cmdType);

        if (cmdClass == null) {
            throw new Exception("msg type: " + cmdType + " is not registered");
        }

        JsonObject data = obj.get("data").getAsJsonObject();
        BaseCommand cmd = (BaseCommand) JsonUtils.fromElement(data, cmdClass);

        // Catches a class registered under the wrong number: registering ModeMessage under 21
        // would make every type-21 message throw here, since ModeMessage returns 20.
        if (cmd.getType() != cmdType) {
            throw new Exception(String.format("class: %s registered as type: %d, but instance returns type: %d",
                    cmdClass.getSimpleName(), cmdType, cmd.getType()));
        }

        // readJson runs after the generic conversion, so the values a subclass reads by hand are
        // the ones that remain.
        cmd.readJson(data);

        return cmd;
    }

    /**
     * Fills the caller's object in place; writeJson gets a fresh empty object, so a command that
     * writes nothing still yields "data":{}.
     */
    public static void encode(BaseCommand cmd, JsonObject obj) {
        obj.addProperty("ver", 1);
        obj.addProperty("type", cmd.getType());

        JsonObject data = new JsonObject();

        cmd.writeJson(data);

        obj.add("data", data);
    }

    public static void register(int type, Class<? extends BaseCommand> cmdClass) {
        registry.put(type, cmdClass);
    }
}
