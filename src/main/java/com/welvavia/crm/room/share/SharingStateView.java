/*
 * A frame view with an end-share control. Tapping it stops the room's screen share and then the
 * capture service. This happens only when the shared controller, its view and the capture intent
 * are all present.
 */
package com.welvavia.crm.room.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.room.control.RoomMirodexController;
import app.classroom.RoomController;

import com.welvavia.crm.R;

public class SharingStateView extends FrameLayout implements View.OnClickListener {

    public SharingStateView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        inflate(context, R.layout.view_sharing_state, this);
        findViewById(R.id.v_end_share).setOnClickListener(SharingStateView.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_end_share: {
                RoomMirodexController controller = RoomMirodexController.instance;
                if (controller != null && controller.view != null) {
                    // The controller's view is cast straight to RoomController, so any other view
                    // type here throws ClassCastException.
                    RoomController roomController = (RoomController) controller.view;
                    //只有共享服务在运行时才停止
                    if (roomController.screenCaptureIntent != null) {
                        // The share is stopped before the service that was started with the same
                        // intent, and the intent is only read, never cleared, here.
                        roomController.avController.stopScreenShare();
                        roomController.activity.stopService(roomController.screenCaptureIntent);
                    }
                }
                break;
            }
        }
    }
}
