/*
 * Click listener that ignores clicks; the dialog passed to its constructor is not kept.
 */
package app.cache;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {

    public EmptyClickListener(UpdateDialog updateDialog) {

    }

    @Override
    public void onClick(View v) {

    }

}
