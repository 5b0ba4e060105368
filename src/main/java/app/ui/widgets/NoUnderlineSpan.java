/*
 * Clickable span drawn in the paint's link color with the underline removed; subclasses supply
 * onClick.
 */
package app.ui.widgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class NoUnderlineSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        // super runs first so the two settings below override what ClickableSpan applies.
        super.updateDrawState(ds);
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
