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
     * The view is checked here too; the poster checks the view before posting, but it could
     * detach before this runs.
     */
    @Override
    public final void run() {
        PhotoView view = (PhotoView) callback.getView();
        if (view != null) {
            view.onMemberCounts(members);
        }
    }

    public NotifyMapTask(RoomMemberLoader callback, HashMap members) {
        this.callback = callback;
        this.members = members;
    }
}
