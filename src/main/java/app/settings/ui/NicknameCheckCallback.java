/*
 * Handles the result of loading the sensitive word list for EnterRoomFragment and continues the
 * join: a rejected nickname stops with a toast, a changed nickname is uploaded through
 * NicknameUpdater, and an unchanged one enters the room directly.
 */
package app.settings.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.welvavia.crm.R;

import app.account.presenter.NicknameUpdater;
import app.room.message.callback.ResultCallback;
import app.util.CommonUtils;

/**
 * 敏感词库加载结果回调
 */
public class NicknameCheckCallback implements ResultCallback {
    public final EnterRoomFragment owner;

    public NicknameCheckCallback(EnterRoomFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void accept(Object result) {
        // The result is unboxed from a Boolean. With no userInfo, a passing result goes no further
        // than the sensitive word test.
        boolean passed = (Boolean) result;
        if (passed) {
            if (this.owner.nameValidator.containsSensitiveWord(this.owner.nickname)) {
                // 昵称包含敏感词汇，提示用户重新输入
                CommonUtils.showToast(this.owner.activity,
                        this.owner.getString(R.string.remind_name_illegal), Toast.LENGTH_LONG);
                return;
            }

            // 用户信息更新
            if (this.owner.userInfo != null) {
                // 姓名发生修改
                if (!TextUtils.equals(this.owner.nickname, this.owner.userInfo.nickName)) {
                    // 上传姓名
                    if (this.owner.nicknameUpdater == null) {
                        // The updater is made once and reused on later attempts.
                        this.owner.nicknameUpdater = new NicknameUpdater(this.owner);
                    }
                    this.owner.nicknameUpdater.runInBackground(this.owner.nickname);
                } else {
                    // 不需要更新昵称，直接进入房间
                    this.owner.enterRoom();
                }
            }
        } else {
            // 敏感词检测下载失败
            CommonUtils.showToast(this.owner.activity,
                    this.owner.getString(R.string.down_sensi_failed), Toast.LENGTH_SHORT);
        }
    }
}
