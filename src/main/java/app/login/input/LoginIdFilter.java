/*
 * Input filter for the login id: each inserted chunk is matched whole against the regex_login_id
 * string resource, which is compiled on every call; returning null keeps the edit, and returning
 * an empty string drops the whole chunk.
 */
package app.login.input;

import android.text.InputFilter;
import android.text.Spanned;

import app.util.CommonUtils;

import com.welvavia.crm.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginIdFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned d, int dstart, int dend) {
        String input = source.toString();
        Pattern loginIdPattern = Pattern.compile(CommonUtils.getStringById(R.string.regex_login_id));
        Matcher matcher = loginIdPattern.matcher(input);
        return matcher.matches() ? null : "";
    }
}
