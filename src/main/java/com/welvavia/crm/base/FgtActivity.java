package com.welvavia.crm.base;

import a.l.a.k;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.base.BaseActivity;
import app.ui.base.FinishClickListener;
import app.ui.preview.ImagePreviewFragment;
import b.h.c.ui.login.LoginFragment;
import b.h.c.ui.login.LoginPhoneFragment;
import b.h.c.ui.login.LoginQrCodeFragment;
import b.h.c.ui.settings.AboutUsFragment;
import app.settings.ui.AccountFragment;
import b.h.c.ui.settings.CameraMicFragment;
import b.h.c.ui.settings.ChangeAreaFragment;
import b.h.c.ui.settings.ChangeDisplayNameFragment;
import b.h.c.ui.settings.ChangeNicknameFragment;
import b.h.c.ui.settings.ChangePasswordFragment;
import b.h.c.ui.settings.ChangePhoneFragment;
import b.h.c.ui.settings.DevelopTestFragment;
import b.h.c.ui.settings.DeviceLogFragment;
import app.settings.ui.FeedbackFragment;
import b.h.c.ui.settings.FriendDetailFragment;
import b.h.c.ui.settings.FriendRemarkFragment;
import b.h.c.ui.settings.InviteFriendFragment;
import b.h.c.ui.settings.PaymentFragment;
import b.h.c.ui.settings.PermissionFragment;
import b.h.c.ui.settings.ProfileFragment;
import app.account.register.RegisterFragment;
import b.h.c.ui.settings.SettingFragment;
import b.h.c.ui.settings.ThirdPartyFragment;
import b.h.c.ui.settings.UpgradeFragment;
import b.h.c.ui.settings.VersionFragment;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.welvavia.crm.R;

public class FgtActivity extends BaseActivity implements SettingFragment.Host {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adaptSpecialScreen();
        CommonUtils.setStatusBarDarkMode(this);
        Intent intent = getIntent();
        Bundle args = intent.getBundleExtra("arguments");

        // Without an arguments bundle the titled layout is used and the title is left unset.
        boolean free = false;
        if (args != null) free = args.getBoolean("fragment_free", false);
        if (free) {
            setContentView(R.layout.activity_fgt);
        } else {
            setContentView(R.layout.activity_fgt_title);
            // The title bar is padded by the status bar height because the status bar is drawn in
            // dark mode over the layout.
            CommonUtils.addStatusBarPadding(this, findViewById(R.id.v_title_bar));
            TextView tvTitle = findViewById(R.id.tv_title);
            if (args != null) tvTitle.setText(args.getString("title"));
            View vBack = findViewById(R.id.v_back);
            vBack.setVisibility(View.VISIBLE);
            vBack.setOnClickListener(new FinishClickListener(this));
        }

        k fragmentManager = (k) H();
        a.l.a.a_2 txn = new a.l.a.a_2(fragmentManager);
        // The id is read again from the intent. The default of 0 matches no case, so it falls to
        // the error log.
        int fragmentId = getIntent().getIntExtra("fragment_id", 0);
        Fragment f = null;
        // Ids do not follow their order in the switch, and several numbers such as 3 and 10–15
        // have no case. Any new id must be unique across every caller.
        switch (fragmentId) {
            case 1:
                f = new FriendRemarkFragment();
                break;
            case 4:
                f = new SettingFragment();
                break;
            case 2:
                f = new InviteFriendFragment();
                break;
            case 5:
                f = new PermissionFragment();
                break;

            case 6:
                f = new AccountFragment();
                break;
            case 7:
                f = new DevelopTestFragment();
                break;
            case 9:
                f = new ChangePasswordFragment();
                break;
            case 8:
                f = new ChangeNicknameFragment();
                break;
            case 16:
                f = new RegisterFragment();
                break;
            case 17:
                f = new CameraMicFragment();
                break;
            case 18:
                f = new AboutUsFragment();
                break;
            case 19:
                f = new VersionFragment();
                break;
            case 20:
                f = new PaymentFragment();
                break;
            case 21:
                f = new FeedbackFragment();
                break;
            case 22:
                f = new ProfileFragment();
                break;
            case 23:
                f = new ChangePhoneFragment();
                break;
            case 24:
                f = new DeviceLogFragment();
                break;
            case 25:
                f = new FriendDetailFragment();
                break;
            case 32:
                f = new UpgradeFragment();
                break;
            case 33:
                f = new ThirdPartyFragment();
                break;
            case 34:
                f = new ChangeAreaFragment();
                break;
            case 35:
                f = new ChangeDisplayNameFragment();
                break;
            case 36:
                f = new ImagePreviewFragment();
                break;

            case 257:
                f = new LoginFragment();
                break;
            case 259:
                f = new LoginPhoneFragment();
                break;
            case 258:
                f = new LoginQrCodeFragment();
                break;

            default: AppLog.error(logTag, "free fragment id is unkown");
            }
        // When the id is unknown, f stays null and no arguments are set. The transaction below
        // still runs with a null fragment.
        if (f != null) f.f1(args);
        txn.d(R.id.v_container, f, null, 2);
        txn.h();
    }

    /**
     * Opens the fragment in the layout without a title bar. Nothing else goes into the arguments.
     */
    public static void startFreeFragment(Context context, int fragmentId) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("fragment_free", true);
        startFragmentWithArgs(context, fragmentId, arguments);
    }

    /**
     * Unless arguments carries fragment_free set to true, FgtActivity shows a title bar that reads
     * "title" from this bundle.
     */
    public static void startFragmentWithArgs(Context context, int fragmentId, Bundle arguments) {
        Intent intent = new Intent(context, FgtActivity.class);
        intent.putExtra("fragment_id", fragmentId);
        intent.putExtra("arguments", arguments);
        context.startActivity(intent);
    }

    /**
     * Same as startFreeFragment, but the result is sent back to the calling fragment under
     * requestCode.
     */
    public static void startFreeFragmentForResult(Fragment fragment, int fragmentId, int requestCode) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("fragment_free", true);
        startFragmentForResult(fragment, fragmentId, arguments, requestCode);
    }

    /**
     * A null args gives the titled layout with no title, and the fragment receives null arguments.
     */
    public static void startFragmentForResult(Fragment fragment, int fragmentId,
                                              Bundle args, int requestCode) {
        Intent intent = new Intent(fragment.V(), FgtActivity.class);
        intent.putExtra("fragment_id", fragmentId);
        intent.putExtra("arguments", args);
        fragment.m1(intent, requestCode);
    }
}
