/*
 * Draws a blurred, tinted copy of whatever the view given to setBlurredView shows behind this
 * view's bounds. Each onDraw renders that view into a small bitmap, shifted by the gap between the
 * two views' screen positions and scaled down by downsampleFactor. It blurs the bitmap with the
 * RenderScript objects in BlurScriptHolder, stretches the result over this view and paints the
 * overlay color on top. Bitmaps and script objects are kept between draws and rebuilt when the
 * size or radius changes. They are freed on detach or when the radius is zero, and any failure
 * leaves only the overlay color drawn.
 */
package app.widget.blur;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.welvavia.crm.R;

public class BlurView extends View {

    public final String tag = BlurView.class.getSimpleName();

    public Bitmap inputBitmap, outputBitmap;
    public final BlurScriptHolder blurHelper = new BlurScriptHolder();
    public View blurredView;

    public Canvas bitmapCanvas;
    /**
     * Set when the bitmap size or the radius changes. The next draw then applies the radius,
     * creates allocations for the current input bitmap and clears the flag.
     */
    public boolean dirty;

    public float blurRadius;
    public float downsampleFactor;
    public int overlayColor;

    public Paint paint = new Paint();

    public final Rect srcRect = new Rect();
    public final Rect dstRect = new Rect();

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BlurView);

        // Defaults are radius 10, downsample 6 and white with 0x99 alpha. The attributes are read
        // as ints and held as floats.
        blurRadius = attributes.getInt(R.styleable.BlurView_blurRadius, 10);
        downsampleFactor = attributes.getInt(R.styleable.BlurView_downsampleFactor, 6);
        overlayColor = attributes.getColor(R.styleable.BlurView_overlayColor, 0x99FFFFFF);

        attributes.recycle();

    }

    public void setBlurredView(View view) {
        this.blurredView = view;
    }

    /**
     * Only right and bottom are updated, so both rects keep their origin at 0,0. The whole small
     * bitmap is stretched over the whole view, for example 180x50 onto 1080x300. The overlay is
     * painted over the same rect afterwards.
     */
    public void drawBlurred(Canvas canvas, Bitmap bitmap, int overlayColor) {
        if (bitmap != null) {
            srcRect.right = bitmap.getWidth();
            srcRect.bottom = bitmap.getHeight();

            dstRect.right = getWidth();
            dstRect.bottom = getHeight();

            canvas.drawBitmap(bitmap, srcRect, dstRect, null);
        }

        paint.setColor(overlayColor);
        canvas.drawRect(dstRect, paint);
    }

    public void setBlurRadius(float radius) {
        Log.i("LOG_TAG", "setBlurRadius(), radius = " + radius);
        // Only a changed value marks the state dirty, so the next draw passes it to setRadius. An
        // equal value costs nothing.
        if (blurRadius != radius) {
            blurRadius = radius;
            dirty = true;
        }
    }


    /**
     * Also releases the RenderScript objects, so the next blur must recreate the context and the
     * script.
     */
    public void releaseBitmaps() {
        if (null != inputBitmap) {
            inputBitmap.recycle();
            inputBitmap = null;
        }

        if (null != outputBitmap) {
            outputBitmap.recycle();
            outputBitmap = null;
        }

        blurHelper.release();

    }


    @Override
    public void onDetachedFromWindow() {
        releaseBitmaps();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean isSuccess = false;

        if (null != blurredView) {
            // A zero radius means no blur. Everything is freed and the draw falls through to the
            // plain overlay color.
            if (blurRadius != 0) {
                // Each break out of this block leaves isSuccess false, so the fallback below
                // paints just the overlay.
                blur:
                {
                    int blurredViewWidth = getWidth();
                    int blurredViewHeight = getHeight();

                    // This view's size, not the blurred view's, sets the bitmap size. For example,
                    // 1080x300 with factor 6 gives 180x50, and Math.max keeps at least 1x1 when
                    // the view is smaller than the factor.
                    int width = Math.max(1, (int) (blurredViewWidth / downsampleFactor));
                    int height = Math.max(1, (int) (blurredViewHeight / downsampleFactor));

                    // The bitmapCanvas check makes the first draw allocate. Setting dirty here
                    // forces new allocations, because the old ones match the old bitmap size.
                    if (bitmapCanvas == null || outputBitmap == null || outputBitmap.getWidth() != width || outputBitmap.getHeight() != height) {
                        dirty = true;


                        if (inputBitmap != null) {
                            inputBitmap.recycle();
                            inputBitmap = null;
                        }

                        if (outputBitmap != null) {
                            outputBitmap.recycle();
                            outputBitmap = null;
                        }


                        // Catching OutOfMemoryError turns a failed allocation into the
                        // overlay-only fallback instead of a crash.
                        try {
                            inputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                            if (null == inputBitmap) {
                                break blur;
                            }

                            outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            if (null == outputBitmap) {
                                break blur;
                            }

                            isSuccess = true;
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            Log.e(tag, "found error is " + e.getMessage());
                            isSuccess = false;
                        }

                        if (!isSuccess) {
                            releaseBitmaps();
                            break blur;
                        }



                    }


                    if (dirty) {
                        // The context and the script are created once and then reused. If creation
                        // throws, everything is released so a later draw tries again.
                        if (blurHelper.renderScript == null) {
                            try {
                                RenderScript script = RenderScript.create(getContext());
                                blurHelper.renderScript = script;
                                blurHelper.blurScript = ScriptIntrinsicBlur.create(script, Element.U8_4(script));
                            } catch (Exception e) {
                                e.printStackTrace();
                                blurHelper.release();
                                isSuccess = false;
                                break blur;
                            }
                        }

                        blurHelper.blurScript.setRadius(blurRadius);
                        // The allocations take their type from the current inputBitmap. This is
                        // why they must be rebuilt whenever that bitmap is replaced.
                        blurHelper.inputAllocation = Allocation.createFromBitmap(blurHelper.renderScript, inputBitmap,
                                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                        blurHelper.outputAllocation = Allocation.createTyped(blurHelper.renderScript,
                                blurHelper.inputAllocation.getType());

                        dirty = false;
                    }


                    // Clears to the overlay color with its alpha removed, for example 0x99FFFFFF
                    // becomes 0x00FFFFFF. Parts the blurred view does not paint stay fully
                    // transparent.
                    inputBitmap.eraseColor(overlayColor & 0xffffff);

                    // A new Canvas wraps the current inputBitmap on each draw. The scale maps view
                    // pixels onto the small bitmap, for example 180/1080 = 1/6.
                    int saveCount = (bitmapCanvas = new Canvas(inputBitmap)).save();
                    bitmapCanvas.scale(inputBitmap.getWidth() * 1.0f / getWidth(), inputBitmap.getHeight() * 1.0f / getHeight());

                    int location[] = new int[2];
                    blurredView.getLocationOnScreen(location);

                    // left and top end up as this view's screen position minus the blurred view's.
                    // With the blurred view at (0,100) and this view at (0,400) that gives
                    // (0,300). The translate then brings that point of the blurred view to the
                    // bitmap's origin.
                    int left = -location[0];
                    int top = -location[1];

                    getLocationOnScreen(location);

                    left += location[0];
                    top += location[1];

                    bitmapCanvas.translate(-left, -top);

                    if (null != blurredView.getBackground()) {
                        blurredView.getBackground().draw(bitmapCanvas);
                    }

                    blurredView.draw(bitmapCanvas);

                    bitmapCanvas.restoreToCount(saveCount);

                    // The pixels are copied in, blurred from input to output, and copied into
                    // outputBitmap. inputBitmap itself is not blurred.
                    blurHelper.inputAllocation.copyFrom(inputBitmap);
                    blurHelper.blurScript.setInput(blurHelper.inputAllocation);
                    blurHelper.blurScript.forEach(blurHelper.outputAllocation);
                    blurHelper.outputAllocation.copyTo(outputBitmap);

                    isSuccess = true;
                }


            } else {
                releaseBitmaps();
                isSuccess = false;
            }

            if (isSuccess) {
                drawBlurred(canvas, outputBitmap, overlayColor);
            }
        }

        // Covers a missing blurred view, a zero radius and every failed step above.
        if (!isSuccess) {
            canvas.drawColor(overlayColor);
        }
    }
}
