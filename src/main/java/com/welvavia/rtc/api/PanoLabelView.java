/*
 * Draws remote user cursors as an overlay. A map from cursor id to name, position, colour and tool
 * type is filled by addCursor and updateCursor and emptied by removeCursor. onDraw paints each
 * entry as a tool icon at its point plus a coloured tag showing the name. updateCursor ignores ids
 * that addCursor has not registered, and each change shows on screen through invalidate.
 */
package com.welvavia.rtc.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;

import com.welvavia.rtc.R;

import java.util.Map;

public class PanoLabelView extends View {
    private static final String TAG = "PanoLabelView";
    /**
     * Shared by every cursor; its colour is set again for each tag and each name.
     */
    private final Paint paint = new Paint();
    private final RectF rect = new RectF();
    private ArrayMap<String, CursorInfo> mCursorMap = new ArrayMap<>();
    private Drawable selectDrawable;
    private Drawable eraseDrawable;
    private Drawable pencilDrawable;
    private Drawable plusDrawable;
    private Drawable textDrawable;

    /**
     * Pixels from the cursor y to the tag's nearer edge; the tag spans y - 32 to y - 62.
     */
    private static final int kLabelOffset = -32;
    private static final int kRoundRadius = 2;
    private static final int kLabelTextSize = 24;

    /**
     * Fields stay 0 until updateCursor sets them, so a cursor that has only been added is drawn at
     * (0, 0) with colour 0, which is transparent, and with the type 0 icon.
     */
    public static class CursorInfo {
        public String name;
        public int color;
        public float x;
        public float y;
        public int type;
    }

    public PanoLabelView(Context context) {
        this(context, null);
    }

    public PanoLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawable();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(kLabelTextSize);
    }

    /**
     * Most icons are 16 by 16 pixels with (x, y) as a corner: types 0 and 2 sit above and right of
     * the point, and types 1 and 3 below and right of it. Type 4 is a 24 by 24 box starting 8
     * pixels up and left, and any other type draws no icon. E.g. type 0 at (100, 50) gets bounds
     * 100, 34, 116, 50.
     */
    private void drawIcon(Canvas canvas, int type, int x, int y) {

        if (type == 0) {
            pencilDrawable.setBounds(x, y - 16, x + 16, y);
            pencilDrawable.draw(canvas);
        }

        else if (type == 1) {
            selectDrawable.setBounds(x, y, x + 16, y + 16);
            selectDrawable.draw(canvas);
        }

        else if (type == 2) {
            eraseDrawable.setBounds(x, y - 16, x + 16, y);
            eraseDrawable.draw(canvas);
        }

        else if (type == 3) {
            textDrawable.setBounds(x, y, x + 16, y + 16);
            textDrawable.draw(canvas);
        }

        else if (type == 4) {
            plusDrawable.setBounds(x - 8, y - 8, x + 16, y + 16);
            plusDrawable.draw(canvas);
        }
    }

    private void loadDrawable() {
        // Loaded once in the constructor, so every drawable exists before the first draw.
        selectDrawable = this.getResources().getDrawable(R.drawable.select);
        eraseDrawable = this.getResources().getDrawable(R.drawable.eraser);
        pencilDrawable = this.getResources().getDrawable(R.drawable.pencil);
        plusDrawable = this.getResources().getDrawable(R.drawable.plus);
        textDrawable = this.getResources().getDrawable(R.drawable.text);
    }

    /**
     * An id that is already present keeps its first name, and nothing is redrawn until the next
     * invalidate.
     */
    public void addCursor(String id, String name) {
        CursorInfo info = mCursorMap.get(id);
        if (info == null) {
            info = new CursorInfo();
            info.name = name;
            mCursorMap.put(id, info);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Map.Entry<String, CursorInfo> entry : mCursorMap.entrySet()) {
            CursorInfo cursorInfo = entry.getValue();
            float offset = kLabelOffset;
            float top = cursorInfo.y + offset;
            drawIcon(canvas, cursorInfo.type, (int) cursorInfo.x, (int) cursorInfo.y);
            // The tag is the text width plus 3 pixels of padding on each side. E.g. at (200, 300)
            // with text 40 pixels wide, the tag spans x 200 to 246 between y 268 and 238, and the
            // name's baseline starts at (203, 265).
            float width = paint.measureText(cursorInfo.name) + 6;
            paint.setColor(cursorInfo.color);
            canvas.drawRoundRect(cursorInfo.x, top, cursorInfo.x + width, top - 30,
                    kRoundRadius, kRoundRadius, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(cursorInfo.name, cursorInfo.x + 3, top - 3, paint);
        }
    }

    /**
     * Redraws at once so the removed tag disappears.
     */
    public void removeCursor(String id) {
        mCursorMap.remove(id);
        invalidate();
    }

    public void updateCursor(String id, float x, float y, int color, int type) {
        CursorInfo info = mCursorMap.get(id);
        if (info != null) {
            info.x = x;
            info.y = y;
            info.color = color;
            info.type = type;
            mCursorMap.put(id, info);
            invalidate();
        }
    }
}
