/*
 * Keeps the loudspeaker/earphone icon in step with the audio route. headsetReceiver reacts to
 * Bluetooth headset connection changes and wired headset plugs: it refreshes the icon and
 * reschedules loudspeakerCheckTask for 500 ms later, and that task keeps refreshing the icon once
 * a second. updateRouteIcon compares the current route with mode, which LoudspeakerClickListener
 * records before toggling, and logs or toasts on a difference.
 */
package app.rtc.call;

import android.app.Activity;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.ImageView;

import app.mirodex.callback.AppLog;
import common.text.StringUtils;
import app.util.CommonUtils;

import com.welvavia.crm.R;

import java.util.concurrent.atomic.AtomicInteger;

public class AudioRouteController {
    public final String tag = AudioRouteController.class.getSimpleName();
    public Activity activity;
    public RtcCallManager controller;
    public ImageView icon;

    /**
     * new Handler() binds to the looper of the thread running the constructor, so the posted tasks
     * run on that thread.
     */
    public Handler handler;
    public int mode;
    public final AtomicInteger retryCount = new AtomicInteger(0);
    public final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                    || Intent.ACTION_HEADSET_PLUG.equals(action)) {
                StringUtils.logInfo("broadcastReceiver, 蓝牙耳机或者有线耳机连接发生变化, action=", action,
                        tag);
                updateRouteIcon(false);
                // Removing before posting restarts a single chain instead of stacking one per
                // broadcast. The count is not reset here, so a chain restarted mid-cycle runs only
                // the remaining repeats.
                handler.removeCallbacks(loudspeakerCheckTask);
                handler.postDelayed(loudspeakerCheckTask, 500);
            }
        }
    };
    // Re-checks the loudspeaker state once a second, up to 10 times, then resets the counter.
    public Runnable loudspeakerCheckTask = new Runnable() {
        @Override
        public void run() {
            AppLog.debug(tag, "checkAudioTask, handle loudspeaker state!");
            updateRouteIcon(false);
            // From a count of 0 the task runs 11 times: it reposts while the count goes 0 to 10,
            // and the eleventh run resets.
            if(retryCount.get() < 10) {
                retryCount.set(retryCount.get()+1);
                handler.postDelayed(this, 1000);
            }else{
                // Resetting lets the next broadcast start a full cycle.
                retryCount.set(0);
                handler.removeCallbacks(this);
            }
        }
    };

    public AudioRouteController(Activity activity, RtcCallManager callManager, ImageView icon) {
        this.activity = activity;
        controller = callManager;
        handler = new Handler();

        this.icon = icon;
    }


    public final void updateRouteIcon(boolean showToast) {
        // With no controller the icon is left unchanged.
        if (null != controller) {
            if (controller.isLoudspeakerOn()) {
                icon.setImageResource(R.drawable.icon_loudspeaker);
            }
            else {
                icon.setImageResource(R.drawable.icon_earphone);
            }
            // 0 means loudspeaker and 1 means earphone, the same encoding LoudspeakerClickListener
            // stores in mode.
            final int tempMode = controller.isLoudspeakerOn() ? 0 : 1;
            // mode is not written here, so a mismatch means the route differs from the one
            // recorded before the last click.
            if (tempMode != mode) {
                StringUtils.logInt("voice mode: ", tempMode, tag);
                if (showToast) {
                    CommonUtils.showShortToast(
                            tempMode == 0 ? CommonUtils.getStringById(R.string.voice_switch_loud) :
                                    CommonUtils.getStringById(R.string.voice_switch_earphone)
                    );
                }
            }
        }
    }
}
