package app.listener;

/**
 * Marker for the listener of the class member panel; the panel casts it back to the dialog that
 * hosts it.
 */
public interface ClassMemberListener {
}
