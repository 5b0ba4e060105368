/*
 * Focus listener for RegisterFragment that swaps the background of verifyCodeLayout between the
 * active and normal drawables, following the focus of the verification-code input.
 */
package app.account.register;

import android.view.View;

import com.welvavia.crm.R;

public class CodeFocusListener implements View.OnFocusChangeListener {
    public final RegisterFragment host;

    public CodeFocusListener(RegisterFragment host) {
        this.host = host;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            host.verifyCodeLayout.setBackgroundResource(R.drawable.xml_et_bg_actived);
        } else {
            host.verifyCodeLayout.setBackgroundResource(R.drawable.xml_et_bg_nor);
        }
    }
}
