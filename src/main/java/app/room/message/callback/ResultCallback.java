package app.room.message.callback;

/**
 * Callback that receives a single value.
 *
 * @param <T>
 */
public interface ResultCallback<T> {
    /**
     * Called once per delivered value.
     */
    void accept(T t);
}
