/*
 * Debounced click handler that toggles the engine's loudspeaker output. It records the current
 * route into routeController.mode first, then calls updateRouteIcon(true), so a route that changed
 * shows a toast.
 */
package app.rtc.call;

import android.view.View;

import app.cache.DebouncedClickListener;
import app.mirodex.callback.AppLog;
import common.text.StringUtils;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcEngine;

public class LoudspeakerClickListener extends DebouncedClickListener {

    public final AudioRouteController routeController;

    public LoudspeakerClickListener(AudioRouteController routeController) {
        this.routeController = routeController;
    }

    @Override
    public void onSingleClick(View v) {
        final RtcCallManager controller = routeController.controller;
        if (controller == null) {
            return;
        }
        // Example: the loudspeaker is on, so mode becomes 0. After the toggle the route is
        // earphone, tempMode is 1, and the earphone toast appears.
        routeController.mode = controller.isLoudspeakerOn() ? 0 : 1;
        RtcEngine engine = controller.engine;
        if (engine != null) {
            // The value to invert is read from the engine itself rather than from
            // controller.isLoudspeakerOn.
            boolean isLoudspeakerOn = engine.isLoudspeakerOn();
            StringUtils.logBoolean("switchLoudSpeacker, loud speacker status=", isLoudspeakerOn, "LOG_TAG_AV_FLOW");

            // 设置音频输出是来自外放还是Ear-Piece
            Constants.QResult qResult = engine.setLoudspeakerStatus(!isLoudspeakerOn);
            // A failed switch is only logged; the icon is still refreshed from the actual route.
            if (qResult != Constants.QResult.OK) {
                AppLog.error("LOG_TAG_AV_FLOW", "switchLoudSpeacker, qResult=" + qResult);
            }
        }
        AppLog.debug(routeController.tag, "switch loud speacker");
        // This also runs when the engine is null. mode then matches the route, so no toast
        // appears.
        routeController.updateRouteIcon(true);
    }
}
