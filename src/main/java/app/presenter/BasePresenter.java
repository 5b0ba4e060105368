/*
 * Base for presenters that hold their view weakly, post work to the main thread through one
 * Handler and may own a spinner dialog. Worker tasks post Runnables through handler, and those
 * Runnables check getView. getView turns null once release runs or the view is collected, so late
 * results are dropped instead of reaching a closed screen.
 */
package app.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import common.text.StringUtils;

import java.lang.ref.WeakReference;

public class BasePresenter<T extends BaseView> {
    /**
     * Example: for ProfilePresenterImpl the tag is http-api_ProfilePresenterImpl.
     */
    public final String tag = StringUtils.newBuilder("http-api_").append(this.getClass().getSimpleName()).toString();
    public ProgressDialog progressDialog;
    public Handler handler;
    public WeakReference<T> viewRef;

    public BasePresenter(T view) {
        this.viewRef = new WeakReference<>(view);
        this.handler = new Handler(Looper.getMainLooper());
        // A dialog is made only for a Fragment or Activity view; otherwise it stays null and the
        // progress methods do nothing. requireContext throws if the fragment is not attached yet.
        if (this.viewRef.get() instanceof Fragment) {
            progressDialog = new ProgressDialog(((Fragment) this.viewRef.get()).requireContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        } else if (this.viewRef.get() instanceof Activity) {
            progressDialog = new ProgressDialog(((Context) this.viewRef.get()));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    public void release() {
        if (progressDialog != null) {
            dismissProgress();
            progressDialog = null;
        }
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    public T getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    public void showProgress(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    public void showError(String message) {
        handler.post(new ErrorToastTask(this, message));
    }
}
