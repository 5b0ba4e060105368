/*
 * Answers the refresh layout's load-more gesture by advancing the fragment's currentPage and
 * asking its coursePresenter for that page, passing true as the first argument.
 */
package app.settings.ui;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public final class LoadMoreListener implements OnLoadMoreListener {
    public final CourseListFragment fragment;

    public LoadMoreListener(CourseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        CourseListFragment fragment = this.fragment;
        // Example: with currentPage 2 and totalPages 3, page 3 is requested; at 3 of 3 nothing is
        // fetched.
        if (fragment.currentPage < fragment.totalPages) {
            ++this.fragment.currentPage;
            this.fragment.coursePresenter.getCourseList(true, this.fragment.currentPage);
        }
    }
}
