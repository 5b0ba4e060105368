/*
 * Retry button handler for a courseware page. When the box view exists and no download of that
 * courseware id is running, it re-registers the page with the cache, shows the loading views,
 * hides the failure view and starts a new download.
 */
package app.courseware.view;

import android.view.View;

import app.cache.CoursewareDownloader;
import app.mirodex.callback.AppLog;

public final class RetryClickListener implements View.OnClickListener {
    public final BasePageView owner;

    public RetryClickListener(BasePageView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        BasePageView p = this.owner;
        AppLog.info("CoursePageView", "student clicked retry");
        // The isDownloading check keeps repeated taps from starting parallel downloads of the same
        // courseware id.
        if (p.cwsBoxView != null && !CoursewareDownloader.instance.isDownloading(p.fileCommand.cw_id)) {
            p.registerToCache();
            p.loadInfoView.setVisibility(View.VISIBLE);
            p.progress.setVisibility(View.VISIBLE);
            p.loadFailedView.setVisibility(View.GONE);
            CoursewareDownloader.instance.download(p.fileCommand);
        }
    }
}
