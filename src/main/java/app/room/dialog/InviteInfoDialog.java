/*
 * Shows the room's invitation details: host name, class id, optional password, a room size label
 * and an invite link, with buttons to copy them or close the dialog. Room data is taken from the
 * controller's config in onViewCreated. If no member counts have arrived yet, a RoomMemberLoader
 * is created to request them. The counts come back through onMemberCounts, which replaces the size
 * label with the count for this room's type. The loader is released when the view is destroyed,
 * and dismissal notifies the optional RoomCallback.
 */
package app.room.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvavia.crm.R;

import app.account.presenter.RoomMemberLoader;
import app.callback.RoomCallback;
import app.core.ServerConfig;
import app.presenter.view.PhotoView;
import app.presenter.view.PhotoViewHelper;
import app.room.control.RoomMirodexController;
import app.room.user.RoomInfo;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 邀请信息
 */
public class InviteInfoDialog extends AppCompatDialogFragment implements PhotoView {

    /**
     * Copied from the controller's config when the view is created, and read later by
     * onMemberCounts.
     */
    public RoomInfo room;
    /**
     * Null until counts arrive; because it is kept on the fragment, a recreated view does not
     * request the counts again.
     */
    public HashMap<String, Integer> info;
    public RoomCallback callback;

    public RoomMemberLoader roomService;
    public View contentView;
    public TextView roomTypeView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(1, R.style.AppDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.view_invite_info, container, false);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (roomService != null) {
            roomService.release();
            roomService = null;
        }
    }

    @Override // app.presenter.view.PhotoView
    public void onMemberCounts(HashMap<String, Integer> hashMap) {
        info = hashMap;
        if (!info.isEmpty()) {
            Integer num = info.get(room.roomType);
            if (num != null) {
                roomTypeView.setText(String.format(Locale.getDefault(),CommonUtils.getStringById(R.string.n_people), num));
            }
        }
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);

            Window window = getDialog().getWindow();

            CommonUtils.hideSystemUI(window);

            Point point = CommonUtils.getRealScreenSize();

            // A square screen counts as portrait, since only a wider-than-tall size selects the
            // horizontal background.
            boolean isPortrait = point.x > point.y ? false : true;

            if (contentView != null) {
                int resId = isPortrait ? R.drawable.dialog_invite_bg_v : R.drawable.dialog_invite_bg_h;
                contentView.setBackgroundResource(resId);
            }

            // The window spans the shorter screen side and is shorter than that by the status bar
            // height. On a 2340 by 1080 screen with an 80 pixel status bar, the window is 1080
            // wide and 1000 tall.
            int width = Math.min(point.x, point.y);
            int statusBarHeight = CommonUtils.getStatusBarHeight(getContext());
            int height = width - statusBarHeight;

            WindowManager.LayoutParams attribute = window.getAttributes();
            attribute.width = width;
            attribute.height = height;

            attribute.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            // No dimming of the content behind the dialog.
            attribute.dimAmount = 0f;
            window.setAttributes(attribute);
            window.setWindowAnimations(R.style.DialogBottomIOAnim);
        }
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        this.room = RoomMirodexController.instance.config;
        TextView teacherNameView = view.findViewById(R.id.tv_hostname);
        teacherNameView.setText(room.hostName);

        TextView classIdView = view.findViewById(R.id.tv_class_id);
        classIdView.setText(room.inviteCode);

        TextView v_room_pwd = view.findViewById(R.id.v_room_pwd);
        TextView classPwdView = view.findViewById(R.id.tv_class_pwd);
        // The password label and value are shown only for a non-empty password, and are hidden
        // together otherwise.
        if(!TextUtils.isEmpty(room.password)) {
            classPwdView.setText(room.password);
            v_room_pwd.setVisibility(View.VISIBLE);
            classPwdView.setVisibility(View.VISIBLE);
        }else {
            v_room_pwd.setVisibility(View.GONE);
            classPwdView.setVisibility(View.GONE);
        }

        roomTypeView = view.findViewById(R.id.tv_room_type);

        String roomType = room.roomType;
        String text;
        // Picks a maximum-size label by room type; any type other than the four listed, including
        // null, gets the trial text. onMemberCounts may later replace it with a member count.
        if(TextUtils.equals(roomType, "TRIAL")){
            text = CommonUtils.getStringById(R.string.room_type_trial_max);
        }else if(TextUtils.equals(roomType, "SMALL")){
            text = CommonUtils.getStringById(R.string.room_type_small_max);
        }else if(TextUtils.equals(roomType, "MIDDLE")){
            text = CommonUtils.getStringById(R.string.room_type_middle_max);
        }else if(TextUtils.equals(roomType, "LARGE")){
            text = CommonUtils.getStringById(R.string.room_type_large_max);
        }else {
            text = CommonUtils.getStringById(R.string.room_type_trial_max);
        }
        roomTypeView.setText(text);

        TextView invitelinkView = view.findViewById(R.id.tv_invite_link);
        String inviteLink = buildInviteLink();
        invitelinkView.setText(inviteLink);

        view.findViewById(R.id.btn_copy_class_id).setOnClickListener(new CopyTextListener(classIdView));

        view.findViewById(R.id.btn_copy).setOnClickListener(new InviteInfoCopyListener(this));

        view.findViewById(R.id.btn_copy_invite_link).setOnClickListener(new InviteLinkCopyListener(this));

        view.findViewById(R.id.btn_close).setOnClickListener(new DialogCloseListener2(this));

        // The request is made only while counts are missing. A loader released in onDestroyView is
        // created again here if a new view is made before any counts arrive.
        if (info == null) {
            if (roomService == null) {
                roomService = new RoomMemberLoader(this);
            }
            roomService.loadRoomMemberCount();
        }
    }

    /**
     * 当手机转变方向时调用！
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the reported orientation rather than comparing screen sides as onStart does, then
        // applies the same background choice.
        boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        AppLog.error("LOG_TAG", "orientation, isPortrait=" + isPortrait);

        if (contentView != null) {
            int resId = isPortrait ? R.drawable.dialog_invite_bg_v : R.drawable.dialog_invite_bg_h;
            contentView.setBackgroundResource(resId);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs after the superclass handling; with no callback set, nothing is reported.
        if (null != callback) {
            callback.onInviteDismissed();
        }
    }

    /**
     * Builds the invite link from the environment prefix and the room's inviteKey, or returns an
     * empty string when there is no controller.
     */
    public final String buildInviteLink() {
        RoomMirodexController instance = RoomMirodexController.instance;
        if (instance == null) {
            return "";
        }

        RoomInfo config = instance.config;

        StringBuilder bulider = new StringBuilder();

        ServerConfig serverConfig = ServerConfig.Holder.INSTANCE;
        String[] prefix = ServerConfig.ENV_PREFIXES;
        String defaultPrefix = prefix[0];
        int env = serverConfig.env;
        // An env outside the prefix array falls back to the first entry. With three prefixes, env
        // 2 uses prefix[2], while env 5 or -1 uses prefix[0].
        if(env >=0 && env < prefix.length){
            defaultPrefix = prefix[env];
        }

        String start = String.format(Locale.getDefault(), "https://%smeeting.example/j/", defaultPrefix);
        String inviteLink = bulider.append(start).append(config.inviteKey).toString();

        return inviteLink;
    }

    /**
     * Shows this instance again if it is already added under the class-name tag, and otherwise
     * adds it with that tag. executePendingTransactions runs the transaction before the method
     * returns.
     */
    public void showDialog(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String simpleName = InviteInfoDialog.class.getSimpleName();
        if (isAdded() && fragmentManager.findFragmentByTag(simpleName) != null) {
            transaction.show(this);
        } else {
            transaction.add(this, simpleName);
        }
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * These PhotoView callbacks are not handled here and are passed to PhotoViewHelper.
     */
    @Override // app.presenter.view.PhotoView
    public void onRoomTypes(ArrayList<String> types) {
        PhotoViewHelper.handleRoomTypes(this, types);
    }

    @Override // app.presenter.view.PhotoView
    public void onRoomClosed(boolean success) {
        PhotoViewHelper.handleRoomClosed(this, success);
    }

    @Override // app.presenter.view.PhotoView
    public void onPrivacyChanged() {
        PhotoViewHelper.handlePrivacyChanged(this);
    }

}
