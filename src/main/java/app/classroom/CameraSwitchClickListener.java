/*
 * Debounced click handler that flips between cameras through the RtcEngine held by
 * host.avController. Only an OK result toggles controller.localMirror, notifies the UI listener,
 * and shows a front or back toast.
 */
package app.classroom;

import android.view.View;

import app.cache.DebouncedClickListener;
import app.rtc.call.RtcCallManager;
import app.mirodex.callback.AppLog;
import common.text.StringUtils;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcEngine;

public class CameraSwitchClickListener extends DebouncedClickListener {

    public final ClassRoomView host;
    public CameraSwitchClickListener(ClassRoomView host) {
        this.host = host;
    }

    @Override
    public void onSingleClick(View v) {
        RtcCallManager controller = host.avController;
        // Without a controller or engine the click does nothing.
        if (controller == null) {
            return;
        }
        RtcEngine engine = controller.engine;
        if(engine != null){
            Constants.QResult result = engine.switchCamera();
            AppLog.debug("LOG_TAG_AV_FLOW", StringUtils.startMessage("switchCamera, isFrontCamera=")
                    .append(controller.localMirror).append(", ").append("result=").append(result).toString());
            // On a non-OK result localMirror is left as it was, so it keeps describing the camera
            // still in use.
            if (result == Constants.QResult.OK) {
                controller.localMirror = !controller.localMirror;
                controller.uiListener.onLocalMirrorChanged(controller.localMirror);
                AppLog.debug("SWITCH_LOG", "camera front mode: " + controller.localMirror);
                // Once flipped, true is treated as the front camera, matching the isFrontCamera
                // label in the log above.
                if (controller.localMirror) {
                    CommonUtils.showShortToast(CommonUtils.getStringById(R.string.camera_switch_front));
                } else {
                    CommonUtils.showShortToast(CommonUtils.getStringById(R.string.camera_switch_back));
                }
            }
        }
    }
}
