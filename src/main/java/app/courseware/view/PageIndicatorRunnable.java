/*
 * Posted task that writes a "current/total" label into the PageOpView, clamping current to total,
 * so 7 of 5 shows "5/5".
 */
package app.courseware.view;

public final class PageIndicatorRunnable implements Runnable {
    public final PageOpView owner;
    public final int current;
    public final int total;

    public PageIndicatorRunnable(PageOpView owner, int current, int total) {
        this.owner = owner;
        this.current = current;
        this.total = total;
    }

    @Override
    public final void run() {
        PageOpView v = this.owner;
        int i = this.current;
        int t = this.total;
        if (i > t) {
            i = t;
        }
        String info = i + "/" + t;
        v.pageInfoText.setText(info);
    }
}
