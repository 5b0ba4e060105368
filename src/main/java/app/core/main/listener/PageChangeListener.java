package app.core.main.listener;

/**
 * Told when an AppFrameLayout changes size; the call comes after the layout pass, posted by the
 * layout itself.
 */
public interface PageChangeListener {
    /**
     * Being posted, the call may arrive after the size has changed again.
     */
    void onSizeChanged(int oldWidth, int oldHeight, int width, int height);
}
