/*
 * Text watcher for the edit-name field that keeps the save label and the clear icon in step with
 * the typed text. Only onTextChanged acts, and it reads the current nickname from the shared
 * session on every change.
 */
package app.ui.setup;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.ServerConfig;
import app.login.input.NicknameFilter;
import com.welvavia.crm.R;
import com.welvavia.crm.ui.activity.EditNameActivity;

public class EditNameTextWatcher implements TextWatcher {
    private final EditNameActivity activity;
    private final ImageView clearIcon;
    private final TextView nameView;

    public EditNameTextWatcher(EditNameActivity editNameActivity, TextView nameView, ImageView clearIcon) {
        this.activity = editNameActivity;
        this.nameView = nameView;
        this.clearIcon = clearIcon;
    }


    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }


    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The label is enabled and themed only for non-empty text that differs from the current
        // nickname and passes NicknameFilter. For example, retyping the unchanged name turns it
        // grey and disabled again.
        if (s.length() > 0 && !s.toString().equals(ServerConfig.Holder.INSTANCE.session.nickName)
                && NicknameFilter.isValidNickname(s.toString())) {

            nameView.setEnabled(true);
            nameView.setTextColor(activity.getResources().getColor(R.color.theme_color));

        } else {
            nameView.setEnabled(false);
            nameView.setTextColor(activity.getResources().getColor(R.color.gray_btn_bg));
        }
        // The clear icon shows whenever there is any text, even text that failed the name check.
        if (s.length() > 0) {
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's layout space.
            clearIcon.setVisibility(View.INVISIBLE);
        }
    }


    public void afterTextChanged(Editable editable) {
    }
}
