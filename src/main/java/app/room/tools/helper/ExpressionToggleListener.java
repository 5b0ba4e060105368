/*
 * Closes the emoji panel on click: resets the emoji button to the expression icon and hides the
 * grid with GONE, so it frees its layout space.
 */
package app.room.tools.helper;

import android.view.View;

import com.welvavia.crm.R;
import com.welvavia.crm.room.tools.RoomToolsView;

public class ExpressionToggleListener implements View.OnClickListener {
    public final RoomToolsView roomTools;

    public ExpressionToggleListener(RoomToolsView roomTools) {
        this.roomTools = roomTools;
    }

    @Override
    public void onClick(View v) {
        roomTools.emojiButton.setImageResource(R.drawable.btn_expression);
        roomTools.emojiGrid.setVisibility(View.GONE);
    }
}
