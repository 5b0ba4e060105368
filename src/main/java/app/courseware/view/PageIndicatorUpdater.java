/*
 * Runnable that refreshes a CwH5View's page indicator when run; handleUrlCommand posts it.
 */
package app.courseware.view;

public class PageIndicatorUpdater implements Runnable {

    public final CwH5View page;

    public PageIndicatorUpdater(CwH5View page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.updatePageIndicator();
    }
}
