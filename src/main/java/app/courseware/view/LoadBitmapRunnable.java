/*
 * Background task that fetches a board image with Picasso, stores it on the board detail and then
 * asks the whiteboard to redraw. It decodes the image as RGB_565, resizes it to the given width
 * and height, and bypasses the memory cache for both reading and storing.
 */
package app.courseware.view;

import android.graphics.Bitmap;

import app.net.cmd.DrawCommand;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;

public final class LoadBitmapRunnable implements Runnable {
    public final WhiteboardView owner;
    public final DrawCommand.BoardDetail data;
    public final int width;
    public final int height;

    public LoadBitmapRunnable(WhiteboardView owner, DrawCommand.BoardDetail data, int width, int height) {
        this.owner = owner;
        this.data = data;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        WhiteboardView v = this.owner;
        DrawCommand.BoardDetail d = this.data;
        int targetWidth = this.width;
        int targetHeight = this.height;
        // A null context skips the load entirely and leaves d.image unchanged.
        if (v.getContext() != null) {
            try {
                RequestCreator creator = Picasso.get().load(d.path);
                Bitmap.Config rgb565 = Bitmap.Config.RGB_565;
                if (rgb565 != null) {
                    creator.config(rgb565);
                    creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                    creator.resize(targetWidth, targetHeight);
                    // Picasso's get() fetches synchronously and refuses to run on the main thread,
                    // so this runnable must run in the background; an IOException is printed and
                    // leaves the image unset.
                    d.image = creator.get();
                    // postInvalidate is used because this code runs off the UI thread.
                    v.postInvalidate();
                    return;
                }
                throw new IllegalArgumentException("config == null");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
