/*
 * Frames pen messages as a 4-byte little-endian header (type byte, version byte, 16-bit board id)
 * followed by a subclass body. A static registry, filled in the static block, maps type numbers to
 * message classes.
 */
package whiteboard.pen.codec;

import common.text.StringUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class PenMessageCodec {
    public static Map<Integer, Class<? extends PenMessage>> decoders = new HashMap<>();

    static {
        register(1, PointerPenEvent.class);
        register(11, WritingPenEvent.class);
        register(12, ErasePenEvent.class);
    }

    public static PenMessage decode(int operatorId, ByteBuffer buf) throws Exception {
        buf.order(ByteOrder.LITTLE_ENDIAN);
        // Bytes and the short are masked as unsigned, so type and version span 0–255 and boardId
        // 0–65535.
        int msgType = buf.get() & 0x00FF;
        int version = buf.get() & 0x00FF;
        int boardId = buf.getShort() & 0x00FFFF;

        PenMessage msg = null;

        Class<? extends PenMessage> clazz = decoders.get(msgType);
        if (clazz != null) {
            try {
                // Needs an accessible no-argument constructor; a failure here is reported the same
                // way as an unregistered type.
                msg = clazz.newInstance();
            } catch (Exception e) {
                msg = null;
            }
        }

        if (msg == null) {
            throw new Exception(StringUtils.join("unknow decoder msg type: ", msgType));
        }

        // Header fields, kvVersion among them, are set before decodeBody because subclasses read
        // them while decoding.
        msg.boardId = boardId;
        msg.kvVersion = version;
        msg.operatorId = operatorId;

        msg.decodeBody(version, buf);
        return msg;
    }

    public static void encode(PenMessage msg, ByteBuffer buf) {
        buf.order(ByteOrder.LITTLE_ENDIAN);

        buf.put((byte) msg.getType());
        // Writes the class's current version, not kvVersion, matching the layout encodeBody
        // produces.
        buf.put((byte)msg.getVersion());
        buf.putShort((short) msg.boardId);

        msg.encodeBody(buf);
    }

    public static void register(int msgType, Class<? extends PenMessage> clazz) {
        // Registering the same msgType again replaces the earlier class.
        decoders.put(msgType, clazz);
    }
}
