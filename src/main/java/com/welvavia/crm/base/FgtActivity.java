/*
 * Single host activity that shows one fragment, picked by the int extra fragment_id, inside one of
 * two layouts, picked by the fragment_free flag in the "arguments" bundle extra. onCreate reads
 * both extras, builds the chosen layout, creates the fragment and places it in v_container,
 * handing it that same bundle. The static helpers build the intent, either with a fresh bundle
 * holding only fragment_free true or with the caller's bundle. They start the activity directly,
 * or for a result from a fragment. The activity also implements HealthFragment.Host for the health
 * screen.
 */
package com.welvavia.crm.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.account.register.RegisterFragment;
import app.account.register.SmsCodeFragment;
import app.account.register.WelcomeLoginFragment;
import app.settings.ui.AboutFragment;
import app.settings.ui.AccountFragment;
import app.settings.ui.AreaListFragment;
import app.settings.ui.AvatarFragment;
import app.settings.ui.BrandMonitorFragment;
import app.settings.ui.CancelledAgreementFragment;
import app.settings.ui.CertifyFragment;
import app.settings.ui.CloudDiskFolderFragment;
import app.settings.ui.ContactUsFragment;
import app.settings.ui.EnterRoomFragment;
import app.settings.ui.FeedbackFragment;
import app.settings.ui.HealthFragment;
import app.settings.ui.ParentMonitorFragment;
import app.settings.ui.PersonalInfoFragment;
import app.settings.ui.ScheduleCourseFragment;
import app.settings.ui.ScheduleFragment;
import app.settings.ui.SsoFragment;
import app.settings.ui.SsoLoginFragment;
import app.settings.ui.SystemSettingsFragment;
import app.settings.ui.UnregisterFragment;
import app.settings.ui.WebViewFragment;
import app.settings.ui.WeekDaysFragment;
import app.ui.base.BaseActivity;
import app.ui.base.FinishClickListener;
import app.ui.preview.ImagePreviewFragment;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.welvavia.crm.R;

public class FgtActivity extends BaseActivity implements HealthFragment.Host {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adaptSpecialScreen();
        CommonUtils.setStatusBarDarkMode(this);
        Intent intent = getIntent();
        Bundle args = intent.getBundleExtra("arguments");

        // free defaults to false, so a missing bundle or a missing flag gives the titled layout.
        boolean free = false;
        if (args != null) free = args.getBoolean("fragment_free", false);
        if (free) {
            setContentView(R.layout.activity_fgt);
        } else {
            // Titled layout: the title comes from the bundle key "title" and is left unset when
            // args is null, and the back view is shown and wired to a FinishClickListener.
            setContentView(R.layout.activity_fgt_title);
            CommonUtils.addStatusBarPadding(this, findViewById(R.id.v_title_bar));
            TextView tvTitle = findViewById(R.id.tv_title);
            if (args != null) tvTitle.setText(args.getString("title"));
            View vBack = findViewById(R.id.v_back);
            vBack.setVisibility(View.VISIBLE);
            vBack.setOnClickListener(new FinishClickListener(this));
        }

        FragmentTransaction txn = getSupportFragmentManager().beginTransaction();
        // A missing fragment_id reads as 0, which matches no case and falls to the default branch.
        int fragmentId = getIntent().getIntExtra("fragment_id", 0);
        Fragment f = null;
        // Ids come in separate groups (single digits, the teens and twenties, the thirties, and
        // 257 upward), with gaps such as 3, 19 and 258 that map to nothing. App.openLoginScreen,
        // for example, sends 257 to get WelcomeLoginFragment.
        switch (fragmentId) {
            case 1:
                f = new WebViewFragment();
                break;
            case 4:
                f = new HealthFragment();
                break;
            case 2:
                f = new ScheduleFragment();
                break;
            case 5:
                f = new AboutFragment();
                break;

            case 6:
                f = new ParentMonitorFragment();
                break;
            case 7:
                f = new BrandMonitorFragment();
                break;
            case 9:
                f = new ContactUsFragment();
                break;
            case 8:
                f = new UnregisterFragment();
                break;
            case 16:
                f = new CertifyFragment();
                break;
            case 17:
                f = new CancelledAgreementFragment();
                break;
            case 18:
                f = new EnterRoomFragment();
                break;
            case 20:
                f = new SsoFragment();
                break;
            case 21:
                f = new AccountFragment();
                break;
            case 22:
                f = new SystemSettingsFragment();
                break;
            case 23:
                f = new AvatarFragment();
                break;
            case 24:
                f = new PersonalInfoFragment();
                break;
            case 25:
                f = new WeekDaysFragment();
                break;
            case 32:
                f = new ScheduleCourseFragment();
                break;
            case 33:
                f = new AreaListFragment();
                break;
            case 34:
                f = new FeedbackFragment();
                break;
            case 35:
                f = new CloudDiskFolderFragment();
                break;
            case 36:
                f = new ImagePreviewFragment();
                break;

            case 257:
                f = new WelcomeLoginFragment();
                break;
            case 259:
                f = new SmsCodeFragment();
                break;
            case 260:
                f = new RegisterFragment();
                break;
            case 261:
                f = new SsoLoginFragment();
                break;

            default: AppLog.error(logTag, "free fragment id is unkown");
            }
        // The fragment receives the whole arguments bundle, so fragment_free and title travel with
        // it along with any keys the caller added.
        if (f != null) f.setArguments(args);
        txn.replace(R.id.v_container, f, null);
        txn.commit();
    }

    /**
     * Opens the fragment without a title bar; no title is shown because the fresh bundle carries
     * only fragment_free.
     */
    public static void startFreeFragment(Context context, int fragmentId) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("fragment_free", true);
        startFragmentWithArgs(context, fragmentId, arguments);
    }

    /**
     * The caller's bundle decides the layout, and a null bundle or one without the flag gives the
     * titled layout. Unlike App.openLoginScreen, this adds no NEW_TASK flag, so the context must
     * be able to start an activity without it.
     */
    public static void startFragmentWithArgs(Context context, int fragmentId, Bundle arguments) {
        Intent intent = new Intent(context, FgtActivity.class);
        intent.putExtra("fragment_id", fragmentId);
        intent.putExtra("arguments", arguments);
        context.startActivity(intent);
    }

    /**
     * Free-layout form of startFragmentForResult, using the same one-key bundle as
     * startFreeFragment.
     */
    public static void startFreeFragmentForResult(Fragment fragment, int fragmentId, int requestCode) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("fragment_free", true);
        startFragmentForResult(fragment, fragmentId, arguments, requestCode);
    }

    public static void startFragmentForResult(Fragment fragment, int fragmentId,
                                              Bundle args, int requestCode) {
        // requireContext throws if the fragment is not attached. The result returns to that
        // fragment's onActivityResult with requestCode.
        Intent intent = new Intent(fragment.requireContext(), FgtActivity.class);
        intent.putExtra("fragment_id", fragmentId);
        intent.putExtra("arguments", args);
        fragment.startActivityForResult(intent, requestCode);
    }
}
