/*
 * RecyclerView decoration that groups a list of FontItem entries by first letter. getItemOffsets
 * reserves headerHeight pixels above each item that starts a new letter, and onDraw writes that
 * letter into the gap. The letter comes from pinyin when region equals China's or Taiwan's country
 * code ("CN", "TW") and from name otherwise, upper-cased. Adapter positions index the list
 * directly, and no item at or before firstDataIndex gets a header.
 */
package app.widget.sectionindex;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.net.cmd.FontItem;
import app.util.CommonUtils;

import com.welvavia.crm.R;

import java.util.List;
import java.util.Locale;

public class SectionIndexDecoration extends RecyclerView.ItemDecoration {
    /**
     * Compared with Locale country codes to choose pinyin or name.
     */
    public final String region;
    public final List<FontItem> cities;
    public final int headerHeight;
    public final int textColor;
    public final int firstDataIndex;

    public final Paint paint;
    public final Rect textBounds;

    public SectionIndexDecoration(List<FontItem> data, String region, int firstDataIndex) {
        textColor = Color.parseColor("#1A1A1A");
        headerHeight = CommonUtils.getDimensionPixelSize2(R.dimen.dp_40);
        int textSize = CommonUtils.getDimensionPixelSize2(R.dimen.sp_15);

        this.paint = new Paint();
        this.paint.setTextSize(textSize);
        this.paint.setAntiAlias(true);

        this.textBounds = new Rect();
        this.cities = data;
        this.region = region;
        this.firstDataIndex = firstDataIndex;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        // Reset first, so items that are out of range or not section starts get no offset.
        outRect.set(0, 0, 0, 0);

        position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        if (isInvalidPosition(position)) {
            return;
        }

        // Skips views without a layout position (-1), which isInvalidPosition does not catch.
        if (position > RecyclerView.NO_POSITION) {


            if (isSectionStart(position)) {
                outRect.set(0, headerHeight, 0, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }


    // Draws the section letter into the header space above each section's first item
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();


        final int childCount = parent.getChildCount();
        int position;

        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            position = params.getViewLayoutPosition();

            // return, not continue: the first out-of-range child stops drawing for all children
            // after it.
            if (isInvalidPosition(position)) {
                return;
            }


            if (position > RecyclerView.NO_POSITION) {
                if (isSectionStart(position)) {
                    paint.setColor(textColor);
                    String sectionLetter = getSectionLetter(position);
                    paint.getTextBounds(sectionLetter, 0, sectionLetter.length(), textBounds);


                    // The text's x is the child's left padding measured from the RecyclerView's
                    // left edge. The baseline centres the glyphs in the gap. With headerHeight 120
                    // and text height 40 the baseline sits 40 above the item's top margin,
                    // spanning 80 to 40 above it.
                    c.drawText(sectionLetter, view.getPaddingLeft(),
                            view.getTop() - params.topMargin - (headerHeight * 1.0f / 2 - textBounds.height() * 1.0f / 2),
                            paint);
                }
            }
        }

    }

    /**
     * Negative positions are not rejected here. Callers check NO_POSITION themselves.
     */
    public final boolean isInvalidPosition(int position) {
        if (cities == null || cities.isEmpty() || position > (cities.size() - 1)) {
            return true;
        }
        return false;
    }

    /**
     * A null or empty name is returned as is. Otherwise only its first UTF-16 character is kept,
     * upper-cased with the default locale.
     */
    public final String getSectionLetter(int position) {
        FontItem font = cities.get(position);
        String name;
        if (TextUtils.equals(region, Locale.CHINA.getCountry()) || TextUtils.equals(region, Locale.TAIWAN.getCountry())) {
            name = font.pinyin;
        } else {
            name = font.name;
        }

        if (!TextUtils.isEmpty(name)) {
            name = name.substring(0, 1).toUpperCase();

        }
        return name;
    }

    /**
     * Whether the item at this position is the first one of a new letter section.
     */
    public final boolean isSectionStart(int position) {
        // Example with firstDataIndex 2 and names Apple, Avocado, Banana at 3, 4 and 5: 3 is true
        // as the first data item, 4 is false (A after A) and 5 is true (B after A). An item whose
        // own letter is empty, or whose predecessor's is, never starts a section.
        if (position <= firstDataIndex) {
            return false;
        }

        String sectionLetter = getSectionLetter(position);
        String preSectionLetter = null;
        // A previous letter exists only when the item before is also a data item.
        if (position > firstDataIndex + 1) {
            preSectionLetter = getSectionLetter(position - 1);
        }

        if (TextUtils.isEmpty(sectionLetter)) {
            return false;
        }

        if (position == firstDataIndex + 1) {
            return true;
        }

        if (TextUtils.isEmpty(preSectionLetter)) {
            return false;
        }

        if (!TextUtils.equals(sectionLetter, preSectionLetter)) {
            return true;
        }

        return false;
    }

}
