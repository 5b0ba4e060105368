/*
 * Offers a static handleSwitch whose body is empty, so calling it does nothing.
 */
package app.ui.widgets;

import com.welvavia.crm.views.AppSwitch;

public final class AppSwitchHelper {
    public static void handleSwitch(final AppSwitch.SwitchListener listener) {
    }
}
