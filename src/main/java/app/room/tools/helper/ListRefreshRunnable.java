/*
 * Posted work that reshapes the emoji grid when the item count changes. It picks a grid argument
 * by comparing the count with the limit, then redraws every item.
 */
package app.room.tools.helper;

import com.welvavia.crm.room.tools.RoomToolsView;

import java.util.Objects;

public final class ListRefreshRunnable implements Runnable {
    public final RoomToolsView roomTools;
    /**
     * New item count; oldCount is the count before the change.
     */
    public final int count;
    public final int oldCount;
    public final int limit;

    public ListRefreshRunnable(RoomToolsView roomTools, int count, int oldCount, int limit) {
        this.roomTools = roomTools;
        this.count = count;
        this.oldCount = oldCount;
        this.limit = limit;
    }

    @Override
    public final void run() {
        RoomToolsView roomTools = this.roomTools;
        int count = this.count;
        int oldCount = this.oldCount;
        int limit = this.limit;
        Objects.requireNonNull(roomTools);
        // Skips when the count is zero or negative, unchanged, or the adapter has not been built
        // yet.
        if (count > 0 && count != oldCount && roomTools.emojiAdapter != null) {
            // With limit 6, count 8 gives setupEmojiGrid(12), while count 5 or 6 gives
            // setupEmojiGrid(6).
            if (count > limit) {
                roomTools.setupEmojiGrid(12);
            } else {
                roomTools.setupEmojiGrid(6);
            }
            roomTools.emojiAdapter.notifyDataSetChanged();
        }
    }

}
