/*
 * Click handler that ignores clicks; its dialog argument is accepted but never stored.
 */
package app.room.dialog;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener(TwoButtonDialog twoButtonDialog) {
    }

    @Override
    public void onClick(View v) {
        // Do nothing
    }
}
