/*
 * Closes the enter-room screen: a click on the back view finishes the activity held by the owning
 * EnterRoomFragment.
 */
package app.settings.ui;

import android.view.View;

/**
 * 进入房间界面后退按钮
 */
public final class BackClickListener4 implements View.OnClickListener {
    public final EnterRoomFragment owner;

    @Override
    public final void onClick(View view) {
        // 退出当前界面
        this.owner.activity.finish();
    }

    public BackClickListener4(EnterRoomFragment owner) {
        this.owner = owner;
    }
}
