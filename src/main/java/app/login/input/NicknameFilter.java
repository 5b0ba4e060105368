/*
 * Validates nicknames against the regex_nickname string resource, compiling it on each call.
 * isValidNickname can be called on its own; as an input filter, an inserted chunk is kept only if
 * the whole chunk matches, so one bad character in a paste drops the entire paste.
 */
package app.login.input;

import android.text.InputFilter;
import android.text.Spanned;

import app.util.CommonUtils;

import com.welvavia.crm.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NicknameFilter implements InputFilter {
    public static boolean isValidNickname(String input) {
        Pattern emoji = Pattern.compile(CommonUtils.getStringById(R.string.regex_nickname));
        Matcher matcher = emoji.matcher(input);
        return matcher.matches();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned d, int dstart, int dend) {
        return isValidNickname(source.toString()) ? null : "";
    }
}
