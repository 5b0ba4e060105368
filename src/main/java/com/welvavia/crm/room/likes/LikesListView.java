/*
 * A frame layout that inflates the rank layout and binds its ListView to a RankAdapter over the
 * items list. A drag helper gets first claim on every touch, and the layout's own click handling
 * takes whatever the helper declines.
 */
package com.welvavia.crm.room.likes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.adapter.RankAdapter;
import app.room.control.RoomMirodexController;
import app.room.user.RankedUser;
import app.room.user.UserInfo;
import app.widget.drag.FreeDragHelper;

import com.welvavia.crm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LikesListView extends FrameLayout {
    public List<RankedUser> items = new ArrayList<>();
    public FreeDragHelper gestureHelper = new FreeDragHelper(this);

    public Map<Integer, UserInfo> usersById;
    public RankAdapter adapter;

    public ListView listView;
    public FrameLayout noPraiseView;

    public LikesListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A clickable view's onTouchEvent returns true, so touches the drag helper declines are
        // still consumed here and do not reach views behind.
        setClickable(true);

        View.inflate(context, R.layout.view_rank, this);

        listView = findViewById(R.id.rank_listview);
        noPraiseView = findViewById(R.id.rank_no_praise);

        // Holds the controller's map object itself, read once at construction.
        usersById = RoomMirodexController.instance.userStates;

        listView.setAdapter(adapter = new RankAdapter(context, items));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The drag helper sees each event first, and FrameLayout's default handling runs only when
        // the helper returns false.
        return gestureHelper.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
