/*
 * Carries one stroke segment from (x1, y1) to (x2, y2) as message type 11, with flag, page, color
 * and unit id. Version 2 adds pen width and pressure, and version 3 adds an owner uid. Decoding
 * builds a PenKey whose creator is that owner, which depends on the kvVersion the codec sets
 * first.
 */
package whiteboard.pen.codec;

import java.nio.ByteBuffer;
import java.util.Locale;

public class WritingPenEvent extends PenMessage {
    /**
     * Palette indexed by the color byte through colorOf.
     */
    public static final int[] COLORS = new int[]{
        0, -1297328, -13401601, -14868960, -12010190, -6018614
    };

    public byte flag;
    public short page;
    public byte color;
    public int unitId;
    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public int width = 0;
    public int pressure = 0;
    public int uid;

    public boolean deleted = false;

    public PenKey key;
    public boolean isVirtual;

    public static int colorOf(int id) {
        // Out-of-range ids fall back to -14868960, the same value as index 3.
        if (id < 0 || id >= COLORS.length) {
            return -14868960;
        } else {
            return COLORS[id];
        }
    }

    @Override
    public void encodeBody(ByteBuffer buf) {
        // Writes the version-3 layout: 24 bytes of base fields, width and pressure as one byte
        // each, then uid, 30 bytes in all.
        buf.put(flag);
        buf.putShort(page);
        buf.put(color);
        buf.putInt(unitId);
        buf.putInt(x1);
        buf.putInt(y1);
        buf.putInt(x2);
        buf.putInt(y2);
        buf.put((byte)width);
        buf.put((byte)pressure);
        buf.putInt(uid);
    }

    @Override
    public void decodeBody(int version, ByteBuffer buf) throws Exception {
        if (version == 1) {
            readFields(buf);
        } else if (version == 2) {
            readFields(buf);
            // Read as unsigned bytes, so values 128–255 do not turn negative.
            width = buf.get() & 0x00FF;
            pressure = buf.get() & 0x00FF;
        }
        else if (version == 3) {
            readFields(buf);

            width = buf.get() & 0x00FF;
            pressure = buf.get() & 0x00FF;

            uid = buf.getInt();
        } else {
            throw new Exception("unknown version: " + version + ", msg type: WritingPenEvent");
        }

        // A key set before decoding is kept; otherwise version 3 uses uid as creator and earlier
        // versions use operatorId.
        if (key == null) {
            key = new PenKey(getOwnerId(), operatorId, unitId);
        }
    }

    public final void readFields (ByteBuffer buf) {
        flag = buf.get();
        page = buf.getShort();
        color = buf.get();

        unitId = buf.getInt();
        x1 = buf.getInt();
        y1 = buf.getInt();
        x2 = buf.getInt();
        y2 = buf.getInt();
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public int getVersion() {
        return 3;
    }

    public int getOwnerId() {
        // Relies on kvVersion holding the received version, which PenMessageCodec.decode sets
        // before decodeBody.
        if (kvVersion == 3) {
            return uid;
        } else {
            return operatorId;
        }
    }

    public PenKey getKey() {
        if (key == null) {
            key = new PenKey(getOwnerId(), operatorId, unitId);
        }
        return key;
    }

    public int getPenSize() {
        // Maps width codes 1–4 to sizes 2, 4, 8 and 14; any other code, 0 included, gives 2.
        if (width == 1) {
            return 2;
        } else if (width == 2) {
            return 4;
        } else if (width == 3) {
            return 8;
        } else if (width == 4) {
            return 14;
        } else {
            return 2;
        }
    }

    public String toString() {
        return String.format(Locale.getDefault(), "{flag: %s, unitId: %s, page: %d, x1: %d, y1: %d, x2: %d, y2: %d, version: %s}",
            flag, unitId, page, x1, y1, x2, y2, this.kvVersion);
    }
}
