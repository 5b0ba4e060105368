/*
 * Debounced click handler for the account-cancel button. If the agreement box is ticked, it shows
 * a confirmation dialog that is kept on the fragment. Otherwise a toast asks the user to agree
 * first.
 */
package app.settings.ui;

import android.view.View;
import android.widget.Toast;

import com.welvavia.crm.R;

import app.room.dialog.TwoButtonDialog;
import app.cache.DebouncedClickListener;
import app.util.CommonUtils;

/**
 * 注销按钮点击事件
 */
public class CancelAccountClickListener extends DebouncedClickListener {

    public final UnregisterFragment owner;

    public CancelAccountClickListener(UnregisterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSingleClick(View v) {
        if (owner.agreeCheckBox.isChecked()) {
            UnregisterFragment fragment = owner;
            String content = fragment.getString(R.string.str_remind_cancel_account);
            // The dialog is created once and cached on the fragment, so later taps reuse the same
            // instance.
            if (fragment.confirmDialog == null) {
                fragment.confirmDialog = new TwoButtonDialog(fragment.activity, R.style.CommonDialog);
                fragment.confirmDialog.immersive = false;
            }
            // A tap while the dialog is already showing does nothing. Otherwise the title and both
            // listeners are set again, pointing at this fragment, before the dialog is shown.
            if (!fragment.confirmDialog.isShowing()) {
                fragment.confirmDialog.setTitle(content);
                fragment.confirmDialog.setConfirmListener(new ConfirmClickListener(fragment));
                fragment.confirmDialog.setCancelListener(new DismissClickListener(fragment));
                fragment.confirmDialog.show();
            }
        } else {
            // 提示必须同意协议
            CommonUtils.showToastByResId(owner.activity, R.string.please_agree_cancel_agreement, Toast.LENGTH_SHORT);
        }
    }
}
