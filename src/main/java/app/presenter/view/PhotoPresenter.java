/*
 * Binds BasePresenter to PhotoView so getView returns that view type.
 */
package app.presenter.view;

import app.presenter.BasePresenter;

public abstract class PhotoPresenter extends BasePresenter<PhotoView> {
    public PhotoPresenter(PhotoView view) {
        super(view);
    }
}
