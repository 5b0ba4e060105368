/*
 * Pairs a current page with a page count, with no range checks.
 */
package app.net.cmd;

public class PageInfo {
    public int curPage;
    public int pages;

    public PageInfo(int curPage, int pages) {
        this.curPage = curPage;
        this.pages = pages;
    }
}
