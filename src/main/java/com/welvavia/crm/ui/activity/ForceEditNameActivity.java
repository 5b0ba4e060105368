/*
 * Mandatory nickname screen that leads into MainActivity once a name is saved. Unlike the optional
 * editor, it does not load the session nickname, and its back button is wired to
 * ForceEditNameLogoutListener. Submit, clear and text watching live in separate listener classes
 * that work through this activity's public fields. Success opens MainActivity and finishes;
 * failure only shows a toast and keeps the screen open for another try. onDestroy releases the
 * keyword filter and any pending NicknameUpdater if set.
 */
package com.welvavia.crm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;

import app.ui.base.BaseActivity;
import app.account.presenter.NicknameUpdater;
import app.presenter.view.ProfileView;
import app.ui.setup.ForceEditNameClearListener;
import app.ui.setup.ForceEditNameLogoutListener;
import app.ui.setup.ForceEditNameSubmitListener;
import app.ui.setup.ForceEditNameTextWatcher;
import app.login.input.NameLengthLimiter;
import app.login.input.NicknameFilter;
import app.login.input.SensitiveWordFilter;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.ui.MainActivity;

/**
 * 修改名字
 */
public class ForceEditNameActivity extends BaseActivity implements ProfileView {

    /**
     * Read by the submit, clear and text-watcher listeners through this public field.
     */
    public EditText nameEdit;
    public Button commitButton;
    public SensitiveWordFilter nameUpdater;
    public NicknameUpdater pendingRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adaptSpecialScreen();
        CommonUtils.setStatusBarDarkMode(this);
        setContentView(R.layout.activity_forceeditname);
        CommonUtils.addStatusBarPadding(this, findViewById(R.id.edit_parent));
        commitButton = (Button) findViewById(R.id.edit_commit_btn);
        nameEdit = (EditText) findViewById(R.id.editname_edit);
        findViewById(R.id.v_back).setOnClickListener(new ForceEditNameLogoutListener(this));
        // Puts the cursor after whatever text the layout supplies.
        nameEdit.setSelection(nameEdit.getText().length());
        nameEdit.setFilters(new InputFilter[]{new NicknameFilter()});
        // Same 12-length limit and character filter as the optional nickname editor.
        new NameLengthLimiter(12).attach(nameEdit);
        nameEdit.addTextChangedListener(new ForceEditNameTextWatcher(this));
        commitButton.setOnClickListener(new ForceEditNameSubmitListener(this));
        findViewById(R.id.editname_clear).setOnClickListener(new ForceEditNameClearListener(this));
        CommonUtils.showSoftInputForView(nameEdit);
    }

    @Override
    public void onProfileLoaded() {
        CommonUtils.showShortToast(getString(R.string.edit_name_ok));
        // Only a saved name leads on to the main screen; this screen is finished so back does not
        // return here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onProfileError() {
        // Unlike EditNameActivity, a failure keeps the screen open so the user can try again.
        CommonUtils.showShortToast(getString(R.string.edit_name_failed));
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
