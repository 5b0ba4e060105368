/*
 * Base of every pen message: holds the header fields the codec fills and leaves the body layout,
 * type number and version to subclasses.
 */
package whiteboard.pen.codec;

import java.nio.ByteBuffer;

public abstract class PenMessage {
    public int operatorId;
    public int boardId;
    public int kvVersion;
    public long ts;

    public PenMessage() {
        // Starts kvVersion at the subclass's current version; decoding then replaces it with the
        // version received.
        kvVersion = getVersion();
    }

    abstract public void encodeBody(ByteBuffer buf);

    abstract public void decodeBody(int version, ByteBuffer buf) throws Exception;

    abstract public int getType();

    abstract public int getVersion();

    public <T> T cast (Class<T> clazz) {
        // Returns null instead of throwing when the message is not of the requested class.
        if (clazz.isInstance (this)) {
            return (T)this;

        }

        return null;

    }
}
