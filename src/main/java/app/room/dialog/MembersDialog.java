package app.room.dialog;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.callback.RoomCallback;
import app.event.RoomEventSource;
import app.room.control.RoomMirodexController;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.room.members.MembersView;
import com.welvavia.crm.room.members.MoreSettingView;

/**
 * Meeting members panel on the right edge. It shows the member list, and for the host the room
 * settings in its place; both panels send their buttons here through RoomEventSource.
 */
public class MembersDialog extends RtlDialog implements RoomEventSource {
    public RoomCallback dismissListener;

    public MembersView membersView;
    public MoreSettingView moreSettingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(inflater.getContext());
        membersView = new MembersView(inflater.getContext(), null);
        moreSettingView = new MoreSettingView(inflater.getContext(), null);
        // Hidden at first: the member list shows first, and only btn_more swaps in the settings.
        moreSettingView.setVisibility(View.GONE);
        content.addView(membersView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added second, so the settings panel is drawn above the member list.
        content.addView(moreSettingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set here because both panels exist only once onCreateView has run.
        membersView.setOnEventListener(this);
        moreSettingView.setOnEventListener(this);
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        // One 300dp column, as tall as the shorter screen side, which fills the height in
        // landscape.
        Point size = CommonUtils.getRealScreenSize();
        layoutParams.width = CommonUtils.getDimensionPixelSize2(R.dimen.dp_300);
        // A 2340x1080 screen gives a height of 1080 whichever way it is turned.
        layoutParams.height = Math.min(size.x, size.y);
    }

    /**
     * Close dismisses; more swaps the member list for the room settings and back swaps them
     * again; the all-mute buttons set or clear the muted-mic bit 4096 for the whole room (uid 0).
     */
    @Override
    public void onButtonClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            dismiss();
        } else if (id == R.id.btn_more) {
            membersView.setVisibility(View.GONE);
            moreSettingView.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_back) {
            moreSettingView.setVisibility(View.GONE);
            membersView.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_all_mute || id == R.id.btn_all_unmute) {
            // Both all-mute buttons share this branch; the id picks operation 6 to unmute or 5 to
            // mute.
            boolean isUnMute = id == R.id.btn_all_unmute;
            // The toast shows before the request is sent, even when no controller exists.
            CommonUtils.showShortToast(CommonUtils.getStringById(
                    isUnMute ? R.string.request_all_unmute : R.string.request_all_mute));
            RoomMirodexController controller = RoomMirodexController.instance;
            // Without a controller the request is not sent, although the toast has already shown.
            if (controller != null) {
                controller.setMeetingCtrl(isUnMute ? 6 : 5, 0, 4096);
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Optional; when set, it is told on every dismissal, whether by the close button or
        // otherwise.
        if (dismissListener != null) {
            dismissListener.onInviteDismissed();
        }
    }
}
