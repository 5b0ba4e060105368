/*
 * Shows a side panel listing the user ids from the controller's bigHeadUids, each row bound by
 * HandsListAdapter. On view creation it copies that id list into the adapter and registers with
 * the controller as both listener and observer. From then on, onBigHeadChanged keeps the adapter's
 * list in step with additions and removals. On dismiss it unregisters, clears the controller's id
 * list and calls onObserverReset on every observer still registered.
 */
package app.room.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welvavia.crm.R;

import app.adapter.base.BaseRecyclerAdapter;
import app.room.control.RoomMirodexController;
import app.util.CommonUtils;

import java.util.ArrayList;

public class HandsListDialog extends AppCompatDialogFragment implements RoomMirodexController.Listener, RoomMirodexController.UserObserver {

    public BaseRecyclerAdapter<Integer> adapter;
    public RecyclerView handsView;

    /**
     * Set in onViewCreated from the controller. It stays false when no controller exists, and
     * PutOnStageListener then never changes a user's stage.
     */
    public boolean isGroupState;

    public RequestOptions sizeHolder;

    @Override
    public void onBigHeadChanged(Integer num, boolean added) {
        if (added) {
            if (!this.adapter.data.contains(num)) {
                this.adapter.data.add(num);
                BaseRecyclerAdapter<Integer> baseRecyclerAdapter = this.adapter;
                baseRecyclerAdapter.notifyItemInserted(baseRecyclerAdapter.data.size() - 1);
            }
        } else {
            int indexOf = this.adapter.data.indexOf(num);
            if (indexOf != -1) {
                this.adapter.data.remove(indexOf);
                this.adapter.notifyItemRemoved(indexOf);
            }
        }
    }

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
        return inflater.inflate(R.layout.dialog_hands_list, container, false);
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            CommonUtils.hideSystemUI(getDialog().getWindow());

        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            Window window = dialog2.getWindow();
            // The width is the dp_360 dimension plus dp_15, in pixels. The height is the shorter
            // screen side, so on a 2340 by 1080 screen the panel is 1080 pixels tall in either
            // orientation.
            Point point = CommonUtils.getRealScreenSize();
            int w = CommonUtils.getDimensionPixelSize2(R.dimen.dp_360);
            int width = w + CommonUtils.getDimensionPixelSize2(R.dimen.dp_15);
            int height = Math.min(point.x, point.y);
            WindowManager.LayoutParams attribute = window.getAttributes();
            attribute.width = width;
            attribute.height = height;

            attribute.gravity = 8388693;

            // A zero dim amount leaves the content behind the panel undimmed.
            attribute.dimAmount = 0f;
            window.setAttributes(attribute);
            window.setWindowAnimations(R.style.DialogRtlIOAnim);
        }
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.btn_close).setOnClickListener(new DialogCloseListener(this));

        RoomMirodexController instance = RoomMirodexController.instance;

        if (instance != null) {
            isGroupState = instance.isSelf() || // 自己是主持人
                    instance.isSelfTeacher(); //自己是老师
        }

        // Avatars show the default member icon while loading and on error, cache the source data
        // on disk, and are center-cropped before getting dp_15 rounded corners.
        sizeHolder = new RequestOptions().placeholder(R.drawable.ic_member_avatar).error(R.drawable.ic_member_avatar).diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new CenterCrop(), new RoundedCorners(CommonUtils.getDimensionPixelSize2(R.dimen.dp_15)));

        handsView = view.findViewById(R.id.rv_hands);
        // No change animation, so a rebound row does not flash.
        handsView.getItemAnimator().setChangeDuration(0);

        // The adapter works on a copy, so its changes in onBigHeadChanged do not alter the
        // controller's own list.
        ArrayList<Integer> values = new ArrayList<>(RoomMirodexController.instance.bigHeadUids);

        RoomMirodexController.instance.addObserver(this);
        RoomMirodexController.instance.addListener(this);


        adapter = new HandsListAdapter(this, values, R.layout.item_hands_list);
        handsView.setAdapter(adapter);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // With bigHeadUids cleared, the next opening of the panel starts from an empty list unless
        // ids are added in the meantime.
        RoomMirodexController.instance.removeListener(this);
        RoomMirodexController.instance.removeObserver(this);
        RoomMirodexController.instance.bigHeadUids.clear();
        for (RoomMirodexController.UserObserver userObserver : RoomMirodexController.instance.observers) {
            userObserver.onObserverReset();
        }

        super.onDismiss(dialog);
    }
}
