/*
 * A dialog click handler that only tells the UI listener the local user's audio (type 1) and video
 * (type 2) are off. It calls no engine method and changes none of the manager's uid lists or
 * flags.
 */
package app.rtc.call;

import android.content.DialogInterface;

import app.room.user.UserEventListener;

/**
 * 对话框按钮点击事件：通知UI本地音频/视频已关闭
 */
public final class StopMediaClickListener implements DialogInterface.OnClickListener {
    public final RtcCallManager owner;

    public StopMediaClickListener(RtcCallManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RtcCallManager manager = owner;
        UserEventListener listener = manager.uiListener;
        if (listener != null) {
            listener.onUserMediaChanged(manager.session.uid, 1, false);
            manager.uiListener.onUserMediaChanged(manager.session.uid, 2, false);
        }
    }
}
