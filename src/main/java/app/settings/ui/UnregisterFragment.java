/*
 * Account-cancel screen: it shows the user's SSO identity or phone number and wires the back,
 * agreement and cancel views. When the confirmation dialog opened by CancelAccountClickListener is
 * confirmed, ConfirmClickListener handles that tap. A course list callback that holds rooms shows
 * a failure hint, while an empty one hands a LogoutTask to TaskRunner. A verified code of 0 shows
 * a success toast, broadcasts "TokenInvalid" and closes the activity; other codes pick a toast
 * from the account level and the code. The remaining session callbacks are forwarded to
 * SessionViewHelper.
 */
package app.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavia.crm.R;

import java.util.List;

import org.json.JSONObject;

import app.ui.base.BaseFragment;
import app.core.ServerConfig;
import app.net.cmd.CourseRoom;
import app.net.cmd.PageInfo;
import app.net.cmd.UserProfile;
import app.account.presenter.CoursePresenter;
import app.account.presenter.LogoutTask;
import app.account.presenter.ProfilePresenterImpl;
import app.presenter.view.CodeView;
import app.presenter.view.SessionView;
import app.presenter.view.SessionViewHelper;
import app.presenter.view.ViewHelper;
import app.room.dialog.TwoButtonDialog;
import app.cache.TaskRunner;
import app.util.CommonUtils;

/**
 * 注销操作
 */
public class UnregisterFragment extends BaseFragment implements CodeView, SessionView {

    /**
     * Failure hint that onList shows when the returned room list is non-empty and hides otherwise.
     */
    public View unregisterFailedView;
    public View unregisterButton;
    /**
     * Must be ticked before the cancel button opens the confirmation dialog.
     */
    public CheckBox agreeCheckBox;
    public View agreementView;
    /**
     * Profile presenter whose logout task is started once onList reports no rooms.
     */
    public ProfilePresenterImpl unregisterPresenter;
    public CoursePresenter unregisterCallbackPresenter;
    /**
     * Created and reused by CancelAccountClickListener, and null until the first tap made with the
     * agreement ticked.
     */
    public TwoButtonDialog confirmDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_unregister, container, false);
        CommonUtils.addStatusBarPadding(getActivity(), contentView.findViewById(R.id.v_title_bar));
        TextView commonTitleView = contentView.findViewById(R.id.common_title);
        TextView phoneNumber = contentView.findViewById(R.id.tv_phone);
        unregisterFailedView = contentView.findViewById(R.id.tv_unregister_failed);
        unregisterButton = contentView.findViewById(R.id.v_unregister);
        agreeCheckBox = contentView.findViewById(R.id.cb_agree);
        agreementView = contentView.findViewById(R.id.v_agreement);
        commonTitleView.setText(R.string.cancel_account);
        UserProfile session = ServerConfig.Holder.INSTANCE.session;
        // The SSO identity takes precedence. The phone is shown only when the identity is empty or
        // null.
        if (!TextUtils.isEmpty(session.ssoIdentity)) {
            phoneNumber.setText(session.ssoIdentity);
        } else {
            phoneNumber.setText(session.phone);
        }
        View commonBackButton = contentView.findViewById(R.id.common_back);
        // The listeners read this fragment's public fields, so the views are assigned above before
        // the listeners are attached.
        commonBackButton.setOnClickListener(new FinishClickListener2(this));
        agreementView.setOnClickListener(new OpenSettingClickListener(this));
        unregisterButton.setOnClickListener(new CancelAccountClickListener(this));
        unregisterPresenter = new ProfilePresenterImpl(this);
        unregisterCallbackPresenter = new CoursePresenter(this);
        return contentView;
    }

    @Override
    public void onCodeSent(int code) {
        ViewHelper.handleStatus(this, code);
    }

    @Override
    public void onCodeVerified(int code) {
        // Zero means the cancel succeeded.
        if (code == 0) {
            // 提示注销成功
            CommonUtils.showToastByResId(activity, R.string.cancel_successful, Toast.LENGTH_SHORT);
            Intent invalidBroadcast = new Intent();
            invalidBroadcast.setAction("TokenInvalid");
            // Setting the package limits the TokenInvalid broadcast to receivers in that package.
            invalidBroadcast.setPackage("com.welvavia.crm");
            activity.sendBroadcast(invalidBroadcast);
            activity.finish();
        } else {
            UserProfile session = ServerConfig.Holder.INSTANCE.session;
            // A level-two account gets the contact-server toast whatever the code is. Only other
            // accounts reach the 21417 check.
            if(null != session && session.isLevelTwo()) {
                // 二级账号
                CommonUtils.showToastByResId(activity, R.string.cancel_remind_contact_server, Toast.LENGTH_SHORT);
            } else if (code == 21417) {
                CommonUtils.showToastByResId(activity, R.string.cancel_please_contact_admin, Toast.LENGTH_SHORT);
            } else {
                // Any other non-zero code falls back to the generic error toast.
                CommonUtils.showToastByResId(activity, R.string.cancel_found_error, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onCodeFailed(String msg) {
        ViewHelper.handleMessage(this, msg);
    }

    @Override
    public void onLoading() {
        // onLoading is forwarded to handleSessionEnd, and onDone below is forwarded to
        // handleSessionStart.
        SessionViewHelper.handleSessionEnd(this);
    }

    @Override
    public void onDone() {
        SessionViewHelper.handleSessionStart(this);
    }

    @Override
    public void onItem(CourseRoom room) {
        SessionViewHelper.handleSessionItem(this, room);
    }

    @Override
    public void onList(boolean isLoadMore, PageInfo page, List<CourseRoom> rooms) {
        // A non-empty room list stops the cancellation and shows the hint. Only an empty list goes
        // on to the logout task.
        if (rooms.size() > 0) {
            // 注销流程失败给出提示
            unregisterFailedView.setVisibility(View.VISIBLE);
        } else {
            unregisterFailedView.setVisibility(View.GONE);
            ProfilePresenterImpl presenter = this.unregisterPresenter;
            // The logout task receives the profile presenter and is handed to TaskRunner.
            TaskRunner.execute(new LogoutTask(presenter));
        }
    }

    @Override
    public void onJson(boolean isLoadMore, JSONObject object) {
        SessionViewHelper.handleSessionJson(this, isLoadMore, object);
    }

    @Override
    public void onItemUpdate(CourseRoom room) {
        SessionViewHelper.handleSessionUpdate(this, room);
    }

    @Override
    public void onIndex(int index) {
        SessionViewHelper.handleSessionIndex(this, index);
    }

    @Override
    public void onFlag(boolean result) {
        // Any flag result, true or false, shows the generic cancel error toast.
        CommonUtils.showToastByResId(activity, R.string.cancel_found_error, Toast.LENGTH_SHORT);
    }

    @Override
    public void onCount(int code) {
        SessionViewHelper.handleSessionCode(this, code);
    }
}
