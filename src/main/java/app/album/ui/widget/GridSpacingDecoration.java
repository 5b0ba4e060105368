package app.album.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的 item 间隔：按列分配左右偏移，非第一行的 item 加上顶部间隔
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing; //间隔
    public int columnCount; //列数

    /**
     * @param spanCount    每一行的item 个数
     * @param spacing      item 之间的间隔
     * @param includeEdge  未使用
     */
    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.columnCount = spanCount;
        this.spacing = spacing;
    }

    /**
     * @param outRectObj 通过它设置 Item 的上下左右的偏移量
     * @param view       Item的view
     * @param parent     RecyclerView本身
     * @param state      RecyclerView的状态
     */
    @Override
    public void getItemOffsets(Rect outRectObj, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example with spacing 12 and 3 columns: left/right are 0/8, 4/4 and 8/0. Every gap is
        // then 12, and every item gives up 8 px in total.
        int column = position % columnCount;

        outRectObj.left = spacing * column / columnCount;//item left
        outRectObj.right = spacing - (column + 1) * spacing / columnCount;//item right

        if (position >= columnCount) { //不在第一行
            outRectObj.top = spacing;//item top，从第二行开始加上间隔距离
        }
    }
}
