package app.presenter.view;

import app.presenter.BaseView;

/**
 * Callback reporting whether the avatar operation succeeded.
 */
public interface AvatarView extends BaseView {
    void onAvatarState(boolean success);
}
