/*
 * Runnable that, when run, passes the AppService it was given to the static
 * AppService.handleLogout.
 */
package app.task;

import com.welvavia.crm.service.AppService;

public class AppInitTask implements Runnable {
    private final AppService service;

    public AppInitTask(AppService appService) {

        this.service = appService;
    }

    public void run() {
        AppService.handleLogout(this.service);
    }
}
