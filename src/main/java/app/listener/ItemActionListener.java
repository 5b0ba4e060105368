package app.listener;

/**
 * Marker for the object a list dialog reports its item actions to; the dialog casts it to the
 * holder type it expects.
 */
public interface ItemActionListener {
}
