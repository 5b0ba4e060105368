/*
 * When run with a listener set, casts it to RoomController, logs a debug line and shows a confirm
 * dialog with the server-error string resource.
 */
package app.mirodex.callback;

import com.welvavia.crm.R;
import com.welvavia.mirodex.PanoMirodexSdk;

import app.classroom.RoomController;
import app.util.CommonUtils;

public final class RebalanceNotifyTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public RebalanceNotifyTask(PanoMirodexSdk panoMirodexSdk) {
        this.sdk = panoMirodexSdk;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MirodexListener mirodexListener = this.sdk.listener;
        if (mirodexListener != null) {
            // Requires the listener to be a RoomController; any other implementation makes this
            // cast throw ClassCastException.
            RoomController roomController = (RoomController) mirodexListener;
            AppLog.debug("LOG_MIRODEX", "onMirodexRebalanceNotify");
            roomController.showConfirmDialog(CommonUtils.getStringById(R.string.error_server_exception));
        }
    }
}
