package app.account.presenter;

import java.util.HashMap;

import app.presenter.view.PhotoView;

/**
 * Main-thread delivery of room member counts.
 */
public final class NotifyMapTask implements Runnable {
    
    public final RoomMemberLoader callback;
    public final HashMap members;

    /**
     * No null check here; the poster checks the view before posting, but it could detach before
     * this runs.
     */
    @Override
    public final void run() {
        ((PhotoView) callback.getView()).onPhotoCounts(members);
    }

    public NotifyMapTask(RoomMemberLoader callback, HashMap members) {
        this.callback = callback;
        this.members = members;
    }
}
