package app.net.cmd;

import java.util.Locale;

public class CompositeId {
    public long type;
    public long objId;
    public long cwId;

    // the type sits in bits 24-31; the layout of the remaining bits depends on it
    public CompositeId(long id) {
        type = (id >>> 24) & 0x00FF;
        if (type == 100) {
            // The int literal 0xFFFFFFFF is -1, so cwId becomes -1 here, not 4294967295.
            cwId = 0xFFFFFFFF;
            objId = id & 0x00FFFFFF;
        } else if (type == 8) {
            // objId stays 0 for this type.
            cwId = id & 0x00FFFFFF;
        } else {
            // Example: id 0x05123456 gives type 5, objId 0x123, cwId 0x456.
            cwId = id & 0x00000FFF;
            objId = (id >>> 12) & 0xFFF;
        }
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "{type: %d, obj_id: %d, cw_id: %d}", type, objId, cwId);
    }
}
