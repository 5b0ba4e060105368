/*
 * Handles the enter-room submit tap. It first hides the soft keyboard, then checks that the
 * fragment's nickname and roomId are non-empty, showing a prompt toast for the first one missing.
 * With both present, it copies the password field into roomPassword. It then enters the room
 * directly when the name field still matches the user's nickName, or otherwise loads
 * sensitive-word keywords and continues in NicknameCheckCallback.
 */
package app.settings.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welvavia.crm.R;
import com.welvavia.crm.app.App;

import app.cache.DebouncedClickListener;
import app.login.input.SensitiveWordFilter;
import app.util.CommonUtils;

/**
 * 提交按钮
 */
public class SubmitClickListener extends DebouncedClickListener {
    public final EnterRoomFragment fragment;

    public SubmitClickListener(EnterRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(View v) {
        // 关闭软键盘
        EnterRoomFragment fragment = this.fragment;
        Window window = fragment.activity.getWindow();
        View currentFocusView = window.getCurrentFocus();

        // With nothing focused, a zero-size EditText tagged keyboardTagView is added to the decor
        // view once and reused on later taps, so hideSoftInputFromWindow has a view and window
        // token to use.
        if (currentFocusView == null) {
            View decorView = window.getDecorView();
            currentFocusView = decorView.findViewWithTag("keyboardTagView");

            if (currentFocusView == null) {
                currentFocusView = new EditText(window.getContext());
                currentFocusView.setTag("keyboardTagView");

                ((ViewGroup) decorView).addView(currentFocusView, 0, 0);
            }
            currentFocusView.requestFocus();
        }

        InputMethodManager imm = (InputMethodManager) App.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
        }

        if (TextUtils.isEmpty(fragment.nickname)) {
            // 弹出提示
            CommonUtils.showShortToast(CommonUtils.getStringById(R.string.please_input_name));
        } else if (TextUtils.isEmpty(fragment.roomId)) {
            CommonUtils.showShortToast(CommonUtils.getStringById(R.string.please_input_room_id));
        } else {
            // If the field returns null text, roomPassword keeps its previous value.
            if( fragment.passwordInput.getText() != null ) {
                fragment.roomPassword = fragment.passwordInput.getText().toString();
            }

                if (fragment.userInfo != null && TextUtils.equals(fragment.userInfo.nickName, fragment.nameInput.getText().toString())) {
                    fragment.enterRoom();

                } else {
                    // Created once per fragment and kept for later submits.
                    if( fragment.nameValidator == null ) {
                        fragment.nameValidator = new SensitiveWordFilter();
                    }
                    fragment.nameValidator.loadKeywords(new NicknameCheckCallback(fragment));
                }
        }
    }
}
