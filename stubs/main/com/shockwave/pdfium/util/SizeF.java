// Stand-in for pdfium's com.shockwave.pdfium.util.SizeF (a page size in points), which is not served.
package com.shockwave.pdfium.util;

/**
 * Width and height of a PDF page.
 */
public class SizeF {
    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
