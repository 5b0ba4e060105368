package app.room.dialog;

import com.welvavia.crm.room.members.ClassMoreSettingView;

/**
 * Listener of the class "more settings" panel; the panel's buttons cast it back to reach the
 * members dialog that hosts it.
 */
public final class ClassSettingCallback implements ClassMoreSettingView.MoreSettingListener {
    /**
     * The panel reaches the hosting dialog through this field after casting the listener.
     */
    public final ClassMembersDialog owner;

    public ClassSettingCallback(ClassMembersDialog owner) {
        this.owner = owner;
    }
}
