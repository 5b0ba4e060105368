/*
 * Builds the bottom page bar with previous, next and play buttons and a page info text, inflated
 * from a layout. All three buttons share one debounced click listener that forwards to the
 * registered listener, which must be a BasePageView. Previous and next take the neighbouring page
 * from getCurrPage and call switchPage with offset 0 and forwarding on, but only when the target
 * lies from 0 to getPageCounts() - 1.
 */
package app.courseware.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.cache.DebouncedClickListener;
import app.mirodex.callback.AppLog;

import com.welvavia.crm.R;

import java.util.Objects;

public class PageOpView extends FrameLayout {
    public AppCompatImageView previousButton;
    public AppCompatImageView nextButton;
    public TextView pageInfoText;
    public AppCompatImageView pptPlayButton;
    public PageEventListener pageListener;

    public PageOpView(Context context) {
        super(context, null, 0);
        inflate(context, R.layout.view_page_op, this);
        this.previousButton = findViewById(R.id.btn_previous_page);
        this.nextButton = findViewById(R.id.btn_next_page);
        this.pageInfoText = findViewById(R.id.tv_page_info);
        this.pptPlayButton = findViewById(R.id.btn_ppt_play);
        previousButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        pptPlayButton.setOnClickListener(clickListener);
    }

    public void setPageEvent(PageEventListener pageEvent) {
        this.pageListener = pageEvent;
    }

    /**
     * Declares no methods; clicks cast the listener to BasePageView, so only BasePageView
     * implementations work here.
     */
    public interface PageEventListener {
    }

    public final View.OnClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View view) {
            // With no listener registered, clicks are ignored.
            if (pageListener == null) {
                return;
            }

            if (view.getId() == R.id.btn_previous_page) {
                BasePageView basePageView = ((BasePageView) pageListener);
                // On page 0 previous does nothing; e.g. from page 3 it switches to page 2.
                if (basePageView.getCurrPage() > 0) {
                    int page = basePageView.getCurrPage() - 1;
                    AppLog.debug(basePageView.logTag, "prePage(), will switch page " + page);
                    basePageView.switchPage(page, 0, 0,true);
                }
            } else if (view.getId() == R.id.btn_next_page) {
                BasePageView basePageView = ((BasePageView) pageListener);
                // Example: with 5 pages, page 4 is the last, so next does nothing there.
                if (basePageView.getCurrPage() + 1 < basePageView.getPageCounts()) {
                    int page = basePageView.getCurrPage() + 1;
                    AppLog.debug(basePageView.logTag, "nextPage(), will switch page " + page);
                    basePageView.switchPage(page, 0, 0,true);
                }
            } else if (view.getId() == R.id.btn_ppt_play) {
                Objects.requireNonNull(pageListener);
            }
        }
    };
}
