/*
 * Shows a bottom-anchored action sheet for leaving or ending a room, with every button click
 * routed through onClick. The isGroupState argument decides whether the end-room button or the
 * leave-group button is visible. Leaving runs the Action callback at once. Ending the room starts
 * a CloseRoomTask through a RoomMemberLoader created on first use, and the result comes back
 * through onRoomClosed, which runs the callback only on success. The loader is released and
 * cleared on each dismissal, so the next end-room click builds a fresh one.
 */
package app.room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvavia.crm.R;
import com.welvavia.mirodex.PanoMirodexSdk;

import app.account.presenter.CloseRoomTask;
import app.account.presenter.RoomMemberLoader;
import app.cache.TaskRunner;
import app.presenter.view.PhotoView;
import app.presenter.view.PhotoViewHelper;
import app.room.message.callback.Action;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BottomActionDialog extends AppCompatDialogFragment implements View.OnClickListener, PhotoView {

    /**
     * Run when the user leaves, or after the room closes successfully; when null, those paths only
     * dismiss.
     */
    public Action callback;
    /**
     * Created on the first end-room click and released in onDismiss.
     */
    public RoomMemberLoader roomService;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(0, R.style.AppDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bottom_list, container, false);
    }

    @Override
    public void onStart() {
        // Resizes the dialog window, anchors it and sets the bottom enter and exit animation
        // before super.onStart shows it.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = -1;
            attributes.height = -2;
            attributes.gravity = 80;
            window.setAttributes(attributes);
            window.setWindowAnimations(R.style.DialogBottomIOAnim);
        }
        getDialog().setCanceledOnTouchOutside(true);
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        View closeBtn = view.findViewById(R.id.btn_leave_group);
        View overBtn = view.findViewById(R.id.btn_over);
        view.findViewById(R.id.btn_leave).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        overBtn.setOnClickListener(this);

        // A missing key reads as false, so without the argument the end-room button is shown and
        // the leave-group button is hidden.
        final boolean isGroupState = getArguments().getBoolean("isGroupState");
        if (isGroupState) {
            overBtn.setVisibility(View.GONE);
            closeBtn.setVisibility(View.VISIBLE);
        } else {
            overBtn.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRoomClosed(boolean success) {
        AppLog.debug("LOG_TAG_DEBUG", "onCloseRoom, result: " + success);
        if (callback != null) {
            if (!success) {
                CommonUtils.showShortToast(CommonUtils.getStringById(R.string.http_close_meet_failed));
            } else {
                callback.call();
            }
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Leaving starts no task: the callback runs directly and the dialog closes immediately.
        if (v.getId() == R.id.btn_leave) {
            if (callback != null) {
                callback.call();
            }
            dismiss();
        } else if (v.getId() == R.id.btn_over) {
            // The dialog stays open here and is dismissed only when onRoomClosed receives the task
            // result.
            if (roomService == null) {
                roomService = new RoomMemberLoader(this);
            }
            // The room id is read from the fragment arguments under the key id.
            String id = getArguments().getString("id");
            TaskRunner.execute(new CloseRoomTask(roomService, id));
        } else if (v.getId() == R.id.btn_leave_group) {
            // When the SDK singleton is not initialized, the call is skipped but the dialog still
            // closes; the return code is only logged.
            PanoMirodexSdk sdk = PanoMirodexSdk.instance;
            if (sdk != null) {
                int ret = sdk.enterGroup(0, 1);
                AppLog.debug("LOG_MIRODEX",
                        String.format(Locale.getDefault(), "mirodexEnterGroup, ret=%s", ret));
            }
            dismiss();
        } else if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Undoes the lazy creation in onClick, so a loader never outlives one showing of the
        // dialog.
        if (null != roomService) {
            roomService.release();
            roomService = null;
        }
    }

    /**
     * Shows an instance that is already added under the class-name tag, and otherwise adds it with
     * that tag. executePendingTransactions runs the transaction before this method returns rather
     * than on a later pass.
     */
    public void show(FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        String simpleName = BottomActionDialog.class.getSimpleName();
        if (isAdded() && manager.findFragmentByTag(simpleName) != null) {
            transaction.show(this);
        } else {
            transaction.add(this, simpleName);
        }
        transaction.commit();
        manager.executePendingTransactions();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * These PhotoView callbacks are not handled by this dialog and are passed to PhotoViewHelper.
     */
    @Override // app.presenter.view.PhotoView
    public void onRoomTypes(ArrayList<String> types) {
        PhotoViewHelper.handleRoomTypes(this, types);
    }

    @Override // app.presenter.view.PhotoView
    public void onMemberCounts(HashMap<String, Integer> counts) {
        PhotoViewHelper.handleMemberCounts(this, counts);
    }

    @Override // app.presenter.view.PhotoView
    public void onPrivacyChanged() {
        PhotoViewHelper.handlePrivacyChanged(this);
    }
}
