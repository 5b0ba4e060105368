/*
 * Static helpers that each take a RoomController first, but every body shown is empty. Setters
 * change nothing, and queries answer false or 0 without reading the controller. For example,
 * RoomStateUtil.isRecording(c) stays false even when c.isRecording() is true.
 */
package app.room.control;

import app.net.cmd.DrawCommand;

public final class RoomStateUtil {
    public static void addPendingBoardObject(RoomController controller, DrawCommand.BoardDetail boardDetail) {
    }

    public static void sendData(RoomController controller, byte[] data) {
    }

    public static void setVideoState(RoomController controller, int uid, boolean enabled, int err, int reason) {
    }

    public static void setMuteFlag(RoomController controller, boolean mute) {
    }

    /**
     * Answers false for any argument, null included, because the controller parameter is never
     * dereferenced.
     */
    public static boolean isMuted(RoomController controller) {
        return false;
    }

    public static boolean isCameraOn(RoomController controller) {
        return false;
    }

    public static void setSharingFlag(RoomController controller, int id, boolean on) {
    }

    public static boolean isSharing(RoomController controller) {
        return false;
    }

    public static void setCameraFlag(RoomController controller, int id, boolean on) {
    }

    public static void setRecordingFlag(RoomController controller, int id, boolean on) {
    }

    public static boolean isRecording(RoomController controller) {
        return false;
    }

    public static void setPageNumber(RoomController controller, int page) {
    }

    public static void updateLayout(RoomController controller, int layoutId, int primary, int secondary) {
    }

    public static void setLocked(RoomController controller, boolean locked) {
    }

    public static void setStage(RoomController controller, int stage) {
    }

    /**
     * Always 0, whatever stage was passed to setStage before, since neither method keeps state.
     */
    public static int getStage(RoomController controller) {
        return 0;
    }

    public static void reset(RoomController controller) {
    }
}
