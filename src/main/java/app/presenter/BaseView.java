package app.presenter;

/**
 * Marker for the screens a presenter reports to; it bounds the presenter's view type.
 */
public interface BaseView {
}
