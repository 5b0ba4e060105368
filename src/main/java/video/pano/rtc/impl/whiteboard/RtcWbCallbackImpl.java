/*
 * Declares the whiteboard event callbacks: document operations report an int code together with
 * the document id they concern, while the rest carry state changes such as undo and redo
 * availability, page numbers, role, view scale and user join or leave timestamps. An
 * implementation must supply every method, even those it ignores.
 */
package video.pano.rtc.impl.whiteboard;

public interface RtcWbCallbackImpl {
    /**
     * Raw message bytes arrive together with the sender's remote user id.
     */
    void onMessage(long remoteUserId, byte[] msg);
    void onDocTranscodeStatus(int code, String docId, int status, int progess);
    void onSwitchDoc(int code, String docId);
    void onCreateDoc(int code, String docId);
    void onDeleteDoc(int code, String docId);
    void onSaveDoc(int code, String docId, String fileId);
    void onAddH5File(int code, String fileId);
    void onAddBackgroundImages(int code, String images);

    void onSnapshotComplete(int code, String url);
    void onDocThumbnailReady(String thumb, String[] urls);
    void onUndoStatusChanged(boolean canUndo);
    void onRedoStatusChanged(boolean canRedo);
    void onContentUpdated();
    void onRoleTypeChanged(int role);

    void onStatusSynced();
    void onUserJoined(long ts, String roomKey);
    void onUserLeft(long ts);

    void onExternalHtmlMessageReceived(String jsonMsg, String url);
    void onPageNumberChanged(int page, int total);
    void onImageStateChanged(String url, int page);
    void onHtmlStateChanged(String url, String states, int total);
    void onVisionShareStarted(long ts);
    void onVisionShareStopped(long ts);
    void onDrawEvent(int drawEvent);
    void onViewScaleChanged(float scale);
}
