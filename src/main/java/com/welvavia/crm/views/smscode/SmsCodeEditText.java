package com.welvavia.crm.views.smscode;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.ui.smscode.DeleteEventEditText;
import app.ui.smscode.SmsFocusListener;
import app.ui.smscode.SmsKeyListener;
import app.ui.smscode.SmsTextWatcher;

import com.welvavia.crm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of six one-digit boxes, each with an underline; focus moves on as digits are typed and
 * back on delete, and the listeners in app.ui.smscode do that work.
 */
public class SmsCodeEditText extends LinearLayout {

    public static final int CODE_LENGTH = 6;

    public final List<DeleteEventEditText> editTexts = new ArrayList<>();
    public final List<View> lineViews = new ArrayList<>();
    public int currentIndex;
    /**
     * While true the focus listener leaves the underline colours alone.
     */
    public boolean errorShown;
    /**
     * Light grey underline for a box without focus; focusedLineColor comes from the theme in the
     * constructor.
     */
    public int normalLineColor = 0xFFDDDDDD;
    public int focusedLineColor;
    public OnInputCompleteListener inputCompleteListener;

    public SmsCodeEditText(Context context) {
        this(context, null);
    }

    public SmsCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        focusedLineColor = ContextCompat.getColor(context, R.color.theme_color);
        // Two density-independent pixels, never under one pixel. For example, density 3 gives 6 px
        // and density 0.4 gives 1 px.
        int lineHeight = Math.max(1, (int) (2 * getResources().getDisplayMetrics().density));
        for (int i = 0; i < CODE_LENGTH; i++) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            DeleteEventEditText box = new DeleteEventEditText(context);
            box.setGravity(Gravity.CENTER);
            // Removes the EditText's own underline so only the line view under the box shows.
            box.setBackground(null);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // One character per box, since each box holds one digit of the code.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            // The listeners get this view rather than the box, so they can reach every box and the
            // shared state.
            box.setOnFocusChangeListener(new SmsFocusListener(this));
            box.addTextChangedListener(new SmsTextWatcher(this));
            // Soft-keyboard deletes arrive as key events through the box's input connection.
            box.setDeleteEventListener(new SmsKeyListener(this));
            View line = new View(context);
            line.setBackgroundColor(normalLineColor);
            cell.addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            cell.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));
            // Zero width with weight 1 gives the six cells equal shares of the row.
            LayoutParams cellParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            // Four underline heights on each side, for example 8 px per side at density 1.
            int margin = lineHeight * 4;
            cellParams.setMargins(margin, 0, margin, 0);
            addView(cell, cellParams);
            // editTexts and lineViews are filled in step, so index i in both is the same cell.
            editTexts.add(box);
            lineViews.add(line);
        }
    }

    /**
     * The digits typed so far, in box order.
     */
    public String getContent() {
        StringBuilder builder = new StringBuilder();
        for (DeleteEventEditText box : editTexts) {
            // An empty box adds nothing, so the result is shorter than CODE_LENGTH until every box
            // is filled.
            builder.append(box.getText().toString());
        }
        return builder.toString();
    }

    public void setInputCompleteListener(OnInputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    /**
     * Marks the owner of a filled-in code; SmsTextWatcher reaches the fragment through it.
     */
    public interface OnInputCompleteListener {
    }
}
