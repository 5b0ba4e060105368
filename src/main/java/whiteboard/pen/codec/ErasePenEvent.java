/*
 * Carries an erase request that names a stroke by its 64-bit uniqueId plus the operator who erased
 * it, as message type 12, and exposes both as a PenKey.
 */
package whiteboard.pen.codec;

import java.nio.ByteBuffer;

public class ErasePenEvent extends PenMessage {
    public long uniqueId;
    public PenKey key;

    @Override
    public void encodeBody(ByteBuffer buf) {
        // Writes the version-2 layout: an 8-byte uniqueId, then a 4-byte operatorId.
        buf.putLong(uniqueId);
        buf.putInt(operatorId);
    }

    @Override
    public void decodeBody(int version, ByteBuffer buf) throws Exception {
        if (version == 1) {
            uniqueId = buf.getLong();
            // Version 1 has no operator field, so operatorId comes from the low 32 bits of
            // uniqueId and replaces the value the codec set.
            operatorId = (int) (uniqueId & (long) (Math.pow(2, 32) - 1));
        } else if (version >= 2) {
            uniqueId = buf.getLong();
            operatorId = buf.getInt();
        } else {
            throw new Exception("unknown version: " + version + ", msg type: ErasePenEvent");
        }

        // A key assigned before decoding is kept as it is.
        if (key == null) {
            key = new PenKey(operatorId, uniqueId);
        }
    }

    @Override
    public int getType() {
        return 12;
    }

    @Override
    public int getVersion() {
        return 2;
    }

    public PenKey getKey() {
        if (key == null) {
            key = new PenKey(operatorId, uniqueId);
        }
        return key;
    }
}
