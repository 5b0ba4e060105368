// Stand-in for the SDK's video.pano.rtc.api.PanoPdfView (a pdfium-backed PDF page view of a course page; no PDF rendering here).
package video.pano.rtc.api;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * One PDF shape on a course page. It keeps the shape id, document url, zoom and scroll position
 * the native whiteboard sets; nothing is rendered.
 */
public class PanoPdfView extends RelativeLayout {

    private String shapeId;
    private long nativeHandle;
    private String pdfUrl;
    private boolean enableTouchEvent = true;
    private float scale = 1.0f;
    private int page = 0;
    private float posY = 0f;

    public PanoPdfView(Context context) {
        super(context);
    }

    public String getShapeId() {
        return shapeId;
    }

    public void setShapeId(String shapeId) {
        this.shapeId = shapeId;
    }

    public void setNativeHandle(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public void setPdfUrl(String url) {
        this.pdfUrl = url;
    }

    public void setEnableTouchEvent(boolean enable) {
        this.enableTouchEvent = enable;
    }

    public void scaleTo(float factor, float x, float y) {
        this.scale = factor;
    }

    public void scrollTo(int page, float posY) {
        this.page = page;
        this.posY = posY;
    }

    /**
     * Nothing is drawn, so no snapshot file is written.
     */
    public void snapshot(String path) {
    }

    public void close() {
        pdfUrl = null;
        nativeHandle = 0;
    }
}
