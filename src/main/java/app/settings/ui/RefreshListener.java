package app.settings.ui;

/**
 * 下拉刷新回调
 */
public final class RefreshListener implements b.i.a.b.d.d.f_2 {
    public final CourseListFragment owner;

    /**
     * Pull-to-refresh starts again from page 1 rather than loading the next page.
     */
    @Override
    public final void s(b.i.a.b.d.a.f_2 layout) {
        CourseListFragment fragment = owner;
        // 从第一页重新加载
        fragment.pageIndex = 1;
        fragment.loadData();
    }

    public RefreshListener(CourseListFragment fragment) {
        owner = fragment;
    }
}
