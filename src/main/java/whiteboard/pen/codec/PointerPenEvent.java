/*
 * Carries a pointer position on a page as message type 1, with a 10-byte body: a 16-bit page, then
 * 32-bit x and y.
 */
package whiteboard.pen.codec;

import java.nio.ByteBuffer;

public class PointerPenEvent extends PenMessage {

    public int page;
    public int x;
    public int y;

    @Override
    public void encodeBody(ByteBuffer buf) {
        buf.putShort((short)page);
        buf.putInt(x);
        buf.putInt(y);
    }

    @Override
    public void decodeBody(int version, ByteBuffer buf) throws Exception {
        // Every version from 1 upward is read with the same layout.
        if (version >= 1) {
            // page is read as a signed short.
            page = buf.getShort();
            x = buf.getInt();
            y = buf.getInt();
        } else {
            throw new Exception("unknown version: " + version + ", msg type: PointerPenEvent");
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
