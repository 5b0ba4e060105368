/*
 * Decides where the user goes once a profile is available, and checks phone length before an
 * account is used. handleUserInfo treats a nickname as valid only when it is present, differs from
 * both phone and email, and fully matches the regex_nickname string resource. A valid nickname
 * goes to the main screen; any other case opens ForceEditNameActivity. Both branches use the
 * inherited activity field.
 */
package app.account.register;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.core.ActivityStack;
import app.net.cmd.UserProfile;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.ui.activity.ForceEditNameActivity;

import java.util.Stack;
import java.util.regex.Pattern;

/**
 * 基类
 */
public class AccountBaseFragment extends app.ui.base.BaseFragment {

    /**
     * A null nickname, or one equal to the phone or email, leaves isOldUser false. For example,
     * nickName equal to phone opens the name editor.
     */
    public void handleUserInfo(UserProfile userInfoEntity) {
        String regex = CommonUtils.getStringById(R.string.regex_nickname);
        Pattern pattern = Pattern.compile(regex);
        boolean isOldUser = false;
        String nickName = userInfoEntity.nickName;
        if (nickName != null) {
            if (TextUtils.equals(userInfoEntity.phone, nickName) || TextUtils.equals(userInfoEntity.email, userInfoEntity.nickName)) {
                isOldUser = false;
            } else {

                // matches() needs the whole nickname to fit the regex; a match on only part of it
                // is not enough.
                isOldUser = pattern.matcher(userInfoEntity.nickName).matches();
            }
        }
        if (isOldUser) {
            Stack<Activity> activities = ActivityStack.activityStack;
            ActivityStack.ActivityStackHolder.INSTANCE.startMainAndFinish(activity);
        } else {
            startActivity(new Intent(activity, ForceEditNameActivity.class));
            // Finishing the current activity removes it from the back stack, so pressing back in
            // the name editor does not return here.
            activity.finish();
        }
    }

    /**
     * 非法判断
     * 86 (mainland China) numbers must have 11 digits.
     */
    public boolean checkAccount(int countryId, String phone) {
        // Only country id 86 is checked; every other id returns true. phone must not be null,
        // because length() is called on it. Example: 86 with "1380013" (7 digits) shows the toast
        // and returns false.
        if (86 == countryId && (phone.length() != 11)) {
            CommonUtils.showToast(CommonUtils.getStringById(R.string.invalid_phone_number));
            return false;
        }
        return true;
    }
}
