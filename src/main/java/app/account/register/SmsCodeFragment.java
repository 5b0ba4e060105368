/*
 * Collects a six-digit SMS code for the account and area number passed in the arguments and logs
 * in with it. On creation it either resumes a countdown, when the stored last send time is within
 * 60 seconds, or asks LoginPresenter for a new code. onVerifyCodeSent then starts the countdown or
 * offers the resend button again. trySubmitSmsCode calls presenter.login once the code is complete
 * and the network is up; it is retried on connectivity broadcasts and on every resume after the
 * first. isPaused and hasResumed carry the lifecycle state these retries rely on.
 */
package app.account.register;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.account.presenter.LoginPresenter;
import app.core.PrefsStore;
import app.filecache.ResendCountdown;
import app.net.cmd.UserProfile;
import app.presenter.view.LoginView;
import app.presenter.view.LoginViewHelper;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.views.smscode.SmsCodeEditText;

import java.util.HashMap;

public class SmsCodeFragment extends AccountBaseFragment implements LoginView {
    public TextView sendPhoneText;
    public TextView sendSmsButton;
    public SmsCodeEditText smsCodeEdit;
    public TextView remainSecondsText;
    public View remindView;

    public ResendCountdown countDownTimer;
    public LoginPresenter presenter;
    public String account;
    public int areaNumber;
    /**
     * Set in onPause and cleared in onResume; while it is true the connectivity receiver drops
     * broadcasts.
     */
    public boolean isPaused;
    /**
     * False until the first onResume, so the resume that follows creation does not submit.
     */
    public boolean hasResumed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_input_sms, container, false);
        CommonUtils.addStatusBarPadding(getActivity(), view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (getActivity() != null) {
            // Unregistering pairs with the registration in onViewCreated; both happen only while
            // an activity is attached.
            getActivity().unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onUserInfo(UserProfile info) {
        handleUserInfo(info);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Only resumes after the first retry the submit.
        if (hasResumed){
            trySubmitSmsCode();
        }else {
            hasResumed = true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        presenter = new LoginPresenter(this);

        view.findViewById(R.id.v_back).setOnClickListener(new BackClickListener(this));

        smsCodeEdit = view.findViewById(R.id.et_sms_code);
        remainSecondsText = view.findViewById(R.id.tv_remain_seconds);
        sendPhoneText = view.findViewById(R.id.tv_send_phone);
        sendSmsButton = view.findViewById(R.id.tv_send_sms);
        remindView = view.findViewById(R.id.tv_remind);

        sendSmsButton.setVisibility(View.VISIBLE);

        smsCodeEdit.setInputCompleteListener(new VerifyCodeCallback(this));

        sendSmsButton.setOnClickListener(new ResendSmsClickListener(this));
        countDownTimer = new ResendCountdown(remainSecondsText, new CodeSentCallback(this));

        Bundle bundle = getArguments();
        if (null != bundle) {
            // Without arguments, areaNumber stays 0 and account stays null, so no code is
            // requested and nothing is shown. An empty account behaves the same way.
            areaNumber = bundle.getInt("areaNumber");
            account = bundle.getString("userAccount");
            if (!TextUtils.isEmpty(account)) {
                sendPhoneText.setText(String.format(getString(R.string.sms_will_be_sent_to), account));
                // Example: a send 20 s ago gives second = 20 and a 40-second countdown. A stored
                // 0, or a send more than 60 s ago, requests a fresh code. A send exactly 60 s ago
                // starts the countdown at 0.
                long sendTime = PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getLong("old_send_sms_time", 0L);
                long ms = System.currentTimeMillis() - sendTime;
                long second = ms / 1000;
                if (sendTime > 0 && second <= 60) {
                    remainSecondsText.setVisibility(View.VISIBLE);
                    sendSmsButton.setVisibility(View.GONE);
                    countDownTimer.start((int) (60 - second));
                } else {
                    presenter.requestCaptcha(2, account, areaNumber);
                }
            }
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        if (null != getActivity()) {
            // Only broadcasters holding the given permission can deliver to this receiver.
            getActivity().registerReceiver(connectivityReceiver, intentFilter, "com.welvavia.crm.PCRM_BROADCAST", null);
        }

        if (getActivity() != null) {
            // Keeps the keyboard visible and pans the window, then toggles the keyboard with
            // HIDE_NOT_ALWAYS.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("LOG_CAT", "isPause=" + isPaused);
            // Broadcasts arriving while paused are dropped; onResume retries the submit on resume.
            if (isPaused) return;
            String action = intent.getAction();
            if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, action)) {
                trySubmitSmsCode();
            }
        }
    };

    public final void trySubmitSmsCode() {
        // Submits only when the network is available and all 6 digits are entered; with 5 digits
        // nothing happens.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            if (smsCodeEdit.getContent().length() == 6) {
                presenter.login(account, smsCodeEdit.getContent(), areaNumber);
            }
        }
    }

    @Override
    public void onLoginFailed() {
        // 从最后一位往前清空验证码，焦点最终落在第一位
        for (int i = smsCodeEdit.editTexts.size() - 1; i >= 0; i--) {
            smsCodeEdit.editTexts.get(i).setText("");
            smsCodeEdit.editTexts.get(i).requestFocus();
        }
    }

    @Override
    public void onVerifyCodeSent(int type, int code) {
        // type is ignored. Success switches the text to the sent-to message and counts down 60
        // seconds. Any failure shows the resend button again, and result 10429 also shows the
        // remind view.
        if (code == 0) {
            sendPhoneText.setText(String.format(getString(R.string.sms_has_been_sent_to), account));
            remainSecondsText.setVisibility(View.VISIBLE);
            sendSmsButton.setVisibility(View.GONE);
            countDownTimer.start(60);
        } else {
            if (code == 10429) {
                remindView.setVisibility(View.VISIBLE);
            }
            sendSmsButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoginFlag(int code, boolean remind) {
        // Login flags and login results are both handled by the shared LoginViewHelper.
        LoginViewHelper.handleLoginFlag(this, code, remind);
    }

    @Override
    public void onLoginResult(int code, boolean isUserInfo, HashMap<String, String> formMap) {
        LoginViewHelper.handleLoginResult(this, code, isUserInfo, formMap);
    }
}
