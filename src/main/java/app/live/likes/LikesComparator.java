/*
 * Sorts ranked users by likes, most first. Equal like counts fall back to ascending uid, so the
 * order is fixed.
 */
package app.live.likes;

import app.room.user.RankedUser;
import app.mirodex.callback.MirodexListener;

import com.welvavia.crm.room.likes.LikesListView;

import java.util.Comparator;

public class LikesComparator implements Comparator {

    public LikesComparator(LikesListView likesListView) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        // An element that is not a RankedUser makes this cast throw ClassCastException.
        MirodexListener.UserInfo userInfo1 = (RankedUser) o1;
        MirodexListener.UserInfo userInfo2 = (RankedUser) o2;
        // The arguments are swapped to get descending order, so 5 likes sorts before 3.
        int likesCompare = Integer.compare(userInfo2.likes, userInfo1.likes);
        if (likesCompare == 0) {
            return Integer.compare(userInfo1.uid, userInfo2.uid);
        } else {
            return likesCompare;
        }
    }
}
