/*
 * Copies the current text of the given TextView to the clipboard on click and shows a short
 * confirmation toast.
 */
package app.room.dialog;

import android.view.View;
import android.widget.TextView;

import com.welvavia.crm.R;

import app.util.CommonUtils;

public final class CopyTextListener implements View.OnClickListener {
    public final TextView textView;

    public CopyTextListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        // The text is read at click time, so later changes to the view are what get copied.
        CommonUtils.copyToClipboard(this.textView.getText().toString());
        CommonUtils.showShortToast(CommonUtils.getStringById(R.string.invite_info_has_copied));
    }
}
