package app.settings.ui;

import b.i.a.b.d.a.f_2;
import b.i.a.b.d.d.e_2;

public final class LoadMoreListener implements e_2 {
    public final CourseListFragment fragment;

    public LoadMoreListener(CourseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(f_2 refreshLayout) {
        CourseListFragment fragment = this.fragment;
        // Asks for the next page only while pages remain, so extra load-more events past the last
        // page do nothing.
        if (fragment.currentPage < fragment.totalPages) {
            ++this.fragment.currentPage;
            this.fragment.coursePresenter.getCourseList(true, this.fragment.currentPage);
        }
    }
}
