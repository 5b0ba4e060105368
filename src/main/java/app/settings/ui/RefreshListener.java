/*
 * Pull-to-refresh handler that reloads CourseListFragment from its first page.
 */
package app.settings.ui;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 下拉刷新回调
 */
public final class RefreshListener implements OnRefreshListener {
    public final CourseListFragment owner;

    @Override
    public final void onRefresh(@NonNull RefreshLayout layout) {
        CourseListFragment fragment = owner;
        // 从第一页重新加载
        fragment.currentPage = 1;
        // refreshCourses runs after the reset, so it reads currentPage as 1 however far paging had
        // gone.
        fragment.refreshCourses();
    }

    public RefreshListener(CourseListFragment fragment) {
        owner = fragment;
    }
}
