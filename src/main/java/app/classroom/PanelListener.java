/*
 * Guide listener for the whiteboard guide dialog; it keeps its page and adds no methods of its
 * own.
 */
package app.classroom;

import app.room.dialog.WhiteboardGuideDialog;

public final class PanelListener implements WhiteboardGuideDialog.GuideListener {
    public final ClassRoomPage host;

    public PanelListener(ClassRoomPage host) {
        this.host = host;
    }
}
