/*
 * Calls expandGroup on the fragment's courseList for each index from 0 up to one less than the
 * size of its groups collection.
 */
package app.settings.ui;

public final class ExpandGroupsTask implements Runnable {
    public final CourseListFragment listFragment;

    public ExpandGroupsTask(CourseListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public final void run() {
        CourseListFragment fragment = this.listFragment;
        for(int i = 0; i < fragment.groups.size(); ++i) {
            fragment.courseList.expandGroup(i);
        }
    }
}
