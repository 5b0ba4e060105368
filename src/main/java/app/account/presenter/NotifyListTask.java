/*
 * Hands the room type names gathered by LoadTypesTask to the view's onRoomTypes, and skips the
 * call once the view has detached.
 */
package app.account.presenter;

import java.util.ArrayList;

import app.presenter.view.PhotoView;

public final class NotifyListTask implements Runnable {
    
    public final LoadTypesTask callback;
    public final ArrayList items;

    @Override
    public final void run() {
        // The attached view must be a PhotoView, or the cast throws.
        if (callback.room.getView() != null) {
            ((PhotoView) callback.room.getView()).onRoomTypes(items);
        }
    }

    public NotifyListTask(LoadTypesTask callback, ArrayList items) {
        this.callback = callback;
        this.items = items;
    }
}
