/*
 * Pairs a page's Bitmap with writing events still to be drawn onto it and a redraw flag that
 * starts true.
 */
package whiteboard.pen.codec;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PageBuffer {
    public Bitmap bitmap;
    public List<WritingPenEvent> pendingTask = new ArrayList<>();
    public boolean redraw = true;

    public PageBuffer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
