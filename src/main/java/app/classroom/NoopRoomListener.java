package app.classroom;

import app.mirodex.callback.MirodexExtras;

/**
 * Empty MirodexExtras implementation; the parent argument is ignored.
 */
public class NoopRoomListener implements MirodexExtras {
    public NoopRoomListener(RoomController parent) {
    }
}
