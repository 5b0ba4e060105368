package app.room.message.callback;

/*
 * Callback without arguments.
 */
public interface Action {
    /**
     * Called with no value.
     */
    void call();
}
