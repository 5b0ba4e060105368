/*
 * Screen for changing the current user's nickname. The field starts with the session nickname,
 * NicknameFilter filters input and NameLengthLimiter caps it at 12. EditNameTextWatcher manages
 * the right title button and the clear icon. Submitting validates locally, then runs
 * SensitiveWordFilter.loadKeywords with an EditNameCallback that carries the name on. The
 * ProfileView callbacks report success or failure with a toast, and both close the screen.
 * onDestroy releases the keyword filter and any NicknameUpdater stored in pendingRequest.
 */
package com.welvavia.crm.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.base.BaseActivity;
import app.core.ServerConfig;
import app.account.presenter.NicknameUpdater;
import app.presenter.view.ProfileView;
import app.ui.setup.EditNameBackListener;
import app.ui.setup.EditNameCallback;
import app.ui.setup.EditNameTextWatcher;
import app.login.input.NameLengthLimiter;
import app.login.input.NicknameFilter;
import app.login.input.SensitiveWordFilter;
import app.util.CommonUtils;

import com.welvavia.crm.R;

/**
 * 更改昵称界面类
 */
public class EditNameActivity extends BaseActivity implements View.OnClickListener, ProfileView {


    public EditText nameEdit;
    /**
     * Created on the first valid submit and reused after that; released in onDestroy.
     */
    public SensitiveWordFilter nameUpdater;
    /**
     * Not set in this class; onDestroy releases it if another class stored one.
     */
    public NicknameUpdater pendingRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adaptSpecialScreen();
        CommonUtils.setStatusBarDarkMode(this);
        setContentView(R.layout.activity_editname);
        CommonUtils.addStatusBarPadding(this, findViewById(R.id.v_title_bar));
        findViewById(R.id.common_back).setOnClickListener(new EditNameBackListener(this));

        TextView titleTv = (TextView) findViewById(R.id.common_title);
        TextView rightTv = (TextView) findViewById(R.id.common_title_right);
        ImageView clearIv = (ImageView) findViewById(R.id.editname_clear);
        nameEdit = (EditText) findViewById(R.id.editname_edit);
        nameEdit.setText(ServerConfig.Holder.INSTANCE.session.nickName);
        // Places the cursor after the preloaded nickname.
        nameEdit.setSelection(nameEdit.getText().length());
        titleTv.setText(R.string.set_name);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(this);
        clearIv.setOnClickListener(this);
        nameEdit.setFilters(new InputFilter[]{new NicknameFilter()});
        new NameLengthLimiter(12).attach(nameEdit);
        nameEdit.addTextChangedListener(new EditNameTextWatcher(this, rightTv, clearIv));
        CommonUtils.showSoftInputForView(nameEdit);
    }

    @Override
    public void onProfileLoaded() {
        CommonUtils.showShortToast(getString(R.string.edit_name_ok));
        finish();
    }

    @Override
    public void onProfileError() {
        CommonUtils.showShortToast(getString(R.string.edit_name_failed));
        finish();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_right:
                // The keyboard is hidden before validation, so the error toast is not covered.
                CommonUtils.hideSoftInputFromView(v);
                String name = nameEdit.getText().toString();
                // Empty or invalid names are rejected before any request: a long toast is shown
                // and the field is cleared.
                if (TextUtils.isEmpty(name) || !NicknameFilter.isValidNickname(name)) {
                    CommonUtils.showToast(this, getString(R.string.str_invalid_nickname), Toast.LENGTH_LONG);
                    nameEdit.setText("");
                } else {
                    if (null == nameUpdater) {
                        nameUpdater = new SensitiveWordFilter();
                    }
                    // The callback receives the name that was submitted, so later typing does not
                    // change the pending request.
                    nameUpdater.loadKeywords(new EditNameCallback(this, name));
                }
                break;
            case R.id.editname_clear:
                nameEdit.setText("");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != nameUpdater) {
            nameUpdater.release();
            nameUpdater = null;
        }
        if (null != pendingRequest) {
            pendingRequest.release();
            pendingRequest = null;
        }
    }
}
