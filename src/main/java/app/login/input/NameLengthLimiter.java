/*
 * Caps an EditText at a weighted length of 12, where each character in U+4E00–U+9FA5 counts 2 and
 * any other code point counts 1. attach installs a FocusCursorListener and a TextWatcher; after
 * each change the watcher weighs the text and, if it is over the cap, cuts the tail and moves the
 * caret to the end.
 */
package app.login.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameLengthLimiter {
    private final int maxLength = 12;

    // 长度上限固定，参数不起作用
    public NameLengthLimiter(int max) {
    }

    public void attach(final EditText editText) {
        // Replaces any focus listener already set on the view.
        editText.setOnFocusChangeListener(new FocusCursorListener(editText));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                String editString = editable.toString();
                int cpEditStringLength = editString.codePointCount(0, editString.length());
                String pureZhString = editString.replaceAll("[^\u4e00-\u9fa5]+", "");
                int cpPureZhString = pureZhString.codePointCount(0, pureZhString.length());
                // 汉字按两个字符计算
                int cpTotalLength = cpEditStringLength + cpPureZhString;
                // 如果输入字符数没有超过限制，则什么都不做
                if (cpTotalLength <= maxLength) {
                    return;
                }

                // 否则需要对尾部字符做删剪逻辑
                int remain = maxLength;
                int limit = 0;
                // Walks code points, adding each one's UTF-16 char count to limit until the budget
                // goes negative, so limit is a char offset that never splits a surrogate pair.
                // Example: "你好abcdefghij" weighs 14; after 你好 and a–h, remain is 0 and limit is
                // 10, then "i" drives remain to -1, so the text becomes "你好abcdefgh".
                for (int i = 0; i < cpEditStringLength; i++) {
                    int codepoint = editString.codePointAt(
                            editString.offsetByCodePoints(0, i)
                    );
                    String str = String.valueOf(Character.toChars(codepoint));
                    Pattern p = Pattern.compile("^[\u4e00-\u9fa5]$");
                    Matcher matcher = p.matcher(str);
                    boolean isChinese = matcher.matches();
                    remain = isChinese ? remain - 2 : remain - 1;
                    if (remain < 0) {
                        break;
                    }
                    limit = limit + Character.charCount(codepoint);
                }

                // 对尾部字符做删剪后同步更新数据
                CharSequence truncatedEditable = editable.subSequence(0, limit);
                // setText fires afterTextChanged again; the shortened text weighs at most 12, so
                // that pass returns early instead of cutting again.
                editText.setText(truncatedEditable);
                editText.setSelection(editText.getText().length());
            }
        });
    }
}
