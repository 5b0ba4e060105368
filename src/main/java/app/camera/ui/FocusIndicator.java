/*
 * Empty marker type implemented by FocusRingView, declaring no methods.
 */
package app.camera.ui;

public interface FocusIndicator {
}
