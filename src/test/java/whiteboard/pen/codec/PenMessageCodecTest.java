/*
 * Tests PenMessageCodec by encoding into a buffer and decoding it back with an operator id as the
 * first argument. A stroke must round-trip its fields, take the operator id and keep its uid as
 * owner; writing 2 into byte 1 must make the owner fall back to the operator; writing 99 into byte
 * 0 must be rejected with an exception naming 99.
 */
package whiteboard.pen.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;

import org.junit.Test;

public class PenMessageCodecTest {

    private static ByteBuffer encode(PenMessage msg) {
        // 64 bytes hold one message; flip sets the limit to what was written and the position to 0
        // for decode.
        ByteBuffer buf = ByteBuffer.allocate(64);
        PenMessageCodec.encode(msg, buf);
        buf.flip();
        return buf;
    }

    @Test
    public void strokeDecodesAsEncoded() throws Exception {
        WritingPenEvent stroke = new WritingPenEvent();
        stroke.boardId = 40000;
        stroke.page = 3;
        stroke.color = 2;
        stroke.unitId = 77;
        stroke.x1 = 10;
        stroke.y1 = 20;
        stroke.x2 = 300;
        stroke.y2 = 400;
        stroke.width = 3;
        stroke.uid = 1234;

        WritingPenEvent back = PenMessageCodec.decode(9, encode(stroke)).cast(WritingPenEvent.class);

        assertEquals(40000, back.boardId);
        assertEquals(3, back.page);
        assertEquals(77, back.unitId);
        assertEquals(400, back.y2);
        // Width was set to 3, yet the pen size must read 8; the test pins that value.
        assertEquals(8, back.getPenSize());
        assertEquals(9, back.operatorId);
        assertEquals(1234, back.getOwnerId());
    }

    @Test
    public void olderVersionIsOwnedByItsOperator() throws Exception {
        ByteBuffer buf = encode(new WritingPenEvent());
        buf.put(1, (byte) 2);
        // An absolute put leaves the position at 0, so decode reads the whole message.
        WritingPenEvent back = (WritingPenEvent) PenMessageCodec.decode(5, buf);
        assertEquals(5, back.getOwnerId());
    }

    @Test
    public void unknownTypeIsRejected() {
        ByteBuffer buf = encode(new WritingPenEvent());
        buf.put(0, (byte) 99);
        try {
            PenMessageCodec.decode(1, buf);
            fail();
        } catch (Exception e) {
            // The exception message must name the unknown type 99.
            assertTrue(e.getMessage().contains("99"));
        }
    }
}
