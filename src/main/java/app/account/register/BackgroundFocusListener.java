/*
 * Focus listener for RegisterFragment that swaps the background of accountInfoView between the
 * active and normal drawables while the account input has focus.
 */
package app.account.register;

import android.view.View;

import com.welvavia.crm.R;

public class BackgroundFocusListener implements View.OnFocusChangeListener {
    public final RegisterFragment host;

    public BackgroundFocusListener(RegisterFragment host) {
        this.host = host;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            host.accountInfoView.setBackgroundResource(R.drawable.xml_et_bg_actived);
        } else {
            host.accountInfoView.setBackgroundResource(R.drawable.xml_et_bg_nor);
        }
    }
}
