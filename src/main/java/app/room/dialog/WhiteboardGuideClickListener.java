package app.room.dialog;

import android.view.View;

/**
 * Click handler on the guide's "I know" button that closes the WhiteboardGuideDialog it was built
 * with.
 */
public final class WhiteboardGuideClickListener implements View.OnClickListener {
    /**
     * The button keeps a strong reference to the dialog for as long as this listener is attached.
     */
    public final WhiteboardGuideDialog dialog;

    public WhiteboardGuideClickListener(WhiteboardGuideDialog whiteboardGuideDialog) {
        this.dialog = whiteboardGuideDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
