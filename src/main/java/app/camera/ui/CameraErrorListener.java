/*
 * Callback through which CameraPreview reports that no camera could be opened.
 */
package app.camera.ui;

public interface CameraErrorListener {
	void onCameraFailed();
}
