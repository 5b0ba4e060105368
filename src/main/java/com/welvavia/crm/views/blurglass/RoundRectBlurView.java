/*
 * Draws the blurred backdrop that BlurView supplies, clipped to a rounded rectangle with 8 dp
 * corners, and then paints the overlay color over the same shape. A single reused Paint draws both
 * passes. It is reset between the passes so that the shader from the first pass does not carry
 * into the tint.
 */
package com.welvavia.crm.views.blurglass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import app.widget.blur.BlurView;
import app.util.CommonUtils;

public class RoundRectBlurView extends BlurView {

    /**
     * Reused on every draw. Left and top stay 0, so after right and bottom are set it covers the
     * whole view.
     */
    public RectF rect = new RectF();
    public Paint paint2 = new Paint();

    public RoundRectBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void drawBlurred(Canvas canvas, Bitmap blurredBitmap, int overlayColor) {
        // With a null bitmap nothing is drawn at all, not even the overlay tint.
        if (blurredBitmap != null) {
            // Converts the 8 dp corner radius to pixels for both the x and y radii.
            int rad = CommonUtils.dpToPixelsSystemAlt(8.0F);
            rect.right = getWidth();
            rect.bottom = getHeight();
            paint2.reset();
            paint2.setAntiAlias(true);
            BitmapShader bitmapShader = new BitmapShader(blurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Stretches the bitmap to fill the view. For example, a 100×50 bitmap in a 400×200
            // view gets a scale of 4 on both axes.
            matrix.postScale(rect.width() / blurredBitmap.getWidth(), rect.height() / blurredBitmap.getHeight());
            bitmapShader.setLocalMatrix(matrix);
            paint2.setShader(bitmapShader);
            canvas.drawRoundRect(rect, rad, rad, paint2);
            // Clears the shader so the second pass fills with the flat overlay color only.
            paint2.reset();
            paint2.setAntiAlias(true);
            paint2.setColor(overlayColor);
            canvas.drawRoundRect(rect, rad, rad, paint2);
        }
    }
}
