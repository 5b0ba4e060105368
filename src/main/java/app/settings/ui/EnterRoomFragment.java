/*
 * Screen for joining a room by number with a nickname and optional password. onCreateView wires
 * the inputs, saves the mic and camera switches to preferences and creates the CoursePresenter
 * that later joins and enters the course, while updateEnterButton decides when the enter button is
 * usable. Presenter results come back through the ProfileView and SessionView methods: both
 * profile outcomes lead to enterRoom, onItem enters the course and closes the page, and the other
 * session events go to SessionViewHelper. Both presenters are released in onDestroy.
 */
package app.settings.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import com.welvavia.crm.R;

import app.account.presenter.CoursePresenter;
import app.account.presenter.NicknameUpdater;
import app.login.input.NameLengthLimiter;
import app.cache.TextChangeWatcher;
import app.core.ServerConfig;
import app.login.input.NicknameFilter;
import app.login.input.SensitiveWordFilter;
import app.net.cmd.CourseRoom;
import app.net.cmd.UserProfile;
import app.presenter.view.ProfileView;
import app.net.cmd.PageInfo;
import app.presenter.view.SessionView;
import app.presenter.view.SessionViewHelper;

import java.util.List;

import org.json.JSONObject;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;

/**
 * 输入房间号和昵称进入房间的页面
 * 1. 需要将昵称更新到服务器 , PS: 若昵称相同,则跳过
 * 2. 需要进行敏感词检测
 */
public class EnterRoomFragment extends BaseFragment implements ProfileView, SessionView {

    /**
     * Values the join flow reads: NicknameCheckCallback checks nickname, and enterRoom sends
     * roomId and roomPassword.
     */
    public String nickname, roomId, roomPassword;
    public AppCompatEditText roomIdInput, nameInput, passwordInput;
    public SwitchCompat micSwitch, cameraSwitch;
    public View enterButton;

    /**
     * userInfo is set only when the server session has a token and stays null otherwise, so the
     * name is not prefilled.
     */
    public UserProfile userInfo;
    public CoursePresenter roomPresenter;
    /**
     * NicknameCheckCallback creates nicknameUpdater when an upload is needed and uses
     * nameValidator for the sensitive word test.
     */
    public NicknameUpdater nicknameUpdater;
    public SensitiveWordFilter nameValidator;

    /**
     * 房间号和昵称都有效时才可点击进入
     */
    public static void updateEnterButton(EnterRoomFragment fragment) {
        // Both texts are trimmed and must be non-empty, and the name must also pass
        // NicknameFilter.isValidNickname; a name of only spaces or a null text on either input
        // leaves the button disabled.
        if (fragment.roomIdInput.getText() != null && fragment.nameInput.getText() != null) {
            String roomIdText = fragment.roomIdInput.getText().toString().trim();
            String nameText = fragment.nameInput.getText().toString().trim();
            if (!TextUtils.isEmpty(roomIdText) && !TextUtils.isEmpty(nameText) && NicknameFilter.isValidNickname(nameText)) {
                fragment.enterButton.setEnabled(true);
                return;
            }
        }
        fragment.enterButton.setEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_enter_room, container, false);
        // 添加状态栏填充
        CommonUtils.addStatusBarPadding(getActivity(), rootView.findViewById(R.id.v_title_bar));
        // 获取服务器配置
        ServerConfig serverConfig = ServerConfig.Holder.INSTANCE;
        if (!TextUtils.isEmpty(serverConfig.session.token)) {
            userInfo = serverConfig.session;
        }

        // 返回按钮
        rootView.findViewById(R.id.v_back).setOnClickListener(new BackClickListener4(this));
        // 初始化输入框
        roomIdInput = rootView.findViewById(R.id.et_room_id);
        nameInput = rootView.findViewById(R.id.et_name);
        passwordInput = rootView.findViewById(R.id.et_room_pwd);
        enterButton = rootView.findViewById(R.id.v_enter);
        // 输入字符过滤和长度限制
        nameInput.setFilters(new InputFilter[]{new NicknameFilter()});
        new NameLengthLimiter(12).attach(nameInput);
        // The name watcher is attached before the prefill below, so setting the user's nickname
        // also reaches NameInputCallback.
        nameInput.addTextChangedListener(new TextChangeWatcher(new NameInputCallback(this)));
        if (userInfo != null) {
            // 显示当前用户昵称
            nameInput.setText(userInfo.nickName);
        }
        // 监听房间号输入
        roomIdInput.addTextChangedListener(new TextChangeWatcher(new EmailInputCallback(this)));
        // 麦克风设置
        micSwitch = rootView.findViewById(R.id.v_open_mic);
        // Each listener is attached before its switch is set on; if the switch starts off, that
        // change runs the listener and stores true.
        micSwitch.setOnCheckedChangeListener(new MicSwitchListener(this));
        // 默认设置麦克风开启
        micSwitch.setChecked(true);
        // 摄像头设置
        cameraSwitch = rootView.findViewById(R.id.v_open_camara);
        cameraSwitch.setOnCheckedChangeListener(new CameraSwitchListener(this));
        // 默认设置摄像头开启
        cameraSwitch.setChecked(true);
        // 进入按钮点击
        enterButton.setOnClickListener(new SubmitClickListener(this));
        // 创建房间Presenter
        roomPresenter = new CoursePresenter(this);
        // 保持键盘一直弹出
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The room number input gets focus with the keyboard shown, and the window mode above
        // keeps it visible.
        CommonUtils.showSoftInputForView(roomIdInput);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks allow for a presenter never having been created.
        if (roomPresenter != null) {
            roomPresenter.release();
            roomPresenter = null;
        }
        if (nicknameUpdater != null) {
            nicknameUpdater.release();
            nicknameUpdater = null;
        }
    }

    /**
     * enterCourse is given the activity before finish is called on it.
     */
    @Override
    public void onItem(CourseRoom courseRoom) {
        // 进入课堂
        roomPresenter.enterCourse(activity, courseRoom);
        // 关闭当前页面
        activity.finish();
    }

    @Override
    public void onIndex(int code) {
        // Any other code leaves the page open.
        if (code == 30006) {
            // 错误码30006时关闭当前页面
            activity.finish();
        }
    }

    /**
     * This and the SessionView callbacks below it, up to onDone, only forward to SessionViewHelper
     * with this fragment.
     */
    @Override
    public void onLoading() {
        SessionViewHelper.handleSessionEnd(this);
    }

    @Override
    public void onFlag(boolean flag) {
        SessionViewHelper.handleSessionFlag(this, flag);
    }

    @Override
    public void onCount(int value) {
        SessionViewHelper.handleSessionCode(this, value);
    }

    @Override
    public void onItemUpdate(CourseRoom room) {
        SessionViewHelper.handleSessionUpdate(this, room);
    }

    @Override
    public void onList(boolean success, PageInfo page, List<CourseRoom> rooms) {
        SessionViewHelper.handleSessionList(this, success, page, rooms);
    }

    @Override
    public void onJson(boolean flag, JSONObject result) {
        SessionViewHelper.handleSessionJson(this, flag, result);
    }

    @Override
    public void onDone() {
        SessionViewHelper.handleSessionStart(this);
    }

    /**
     * 表示服务器用户信息进行了更新
     */
    @Override
    public void onProfileLoaded() {
        // 进入课程
        enterRoom();
    }

    /**
     * Both profile callbacks call this, so joining goes on whether the nickname upload succeeded
     * or failed; roomId and roomPassword are read at call time.
     */
    public final void enterRoom() {
        // 房间号和房间密码
        roomPresenter.joinClass(roomId, roomPassword);
    }

    /**
     * 表示当前用户信息上传失败
     */
    @Override
    public void onProfileError() {
        enterRoom();
    }
}
