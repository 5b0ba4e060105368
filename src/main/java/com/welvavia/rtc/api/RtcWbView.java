package com.welvavia.rtc.api;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The surface a whiteboard draws on. It tells its callbacks when the surface is ready, resized or
 * gone, and hands touches to the SDK's listener unless it is set to pass them through.
 */
public class RtcWbView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Surface life-cycle events; sizes are in pixels.
     */
    public interface Callback {
        void onViewReady(int width, int height);

        void onViewSizeChanged(int width, int height);

        void onViewDestroyed();
    }

    /**
     * Guarded by this. The surface callbacks notify from a copy, so a callback may add or remove
     * callbacks without a ConcurrentModificationException.
     */
    private final List<Callback> mCallbacks = new ArrayList<>();
    private View.OnTouchListener mRtcTouchListener;
    /**
     * Set while no drawing tool is chosen, so touches reach the views underneath.
     */
    private boolean mPassThrough = false;
    private boolean mTransparent = false;
    /**
     * Written by the surface callbacks outside the lock; isViewReady reports it.
     */
    private boolean mViewReady = false;

    public RtcWbView(Context context) {
        this(context, null);
    }

    public RtcWbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public synchronized void addCallback(Callback callback) {
        // Null and duplicate registrations are ignored, so each callback gets one call per event.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public synchronized void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public boolean isViewReady() {
        return mViewReady;
    }

    public void setRtcTouchListener(View.OnTouchListener listener) {
        mRtcTouchListener = listener;
    }

    public void setPassThrough(boolean passThrough) {
        mPassThrough = passThrough;
    }

    /**
     * A transparent board sits above the content it annotates, so the surface goes on top and
     * keeps an alpha channel.
     */
    public void setTransparent(boolean transparent) {
        mTransparent = transparent;
        setZOrderOnTop(transparent);
        getHolder().setFormat(transparent ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE);
    }

    public boolean isTransparent() {
        return mTransparent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPassThrough) {
            // Returning false lets the touch fall through to the views behind this one.
            return false;
        }
        // The SDK listener sees the event first; if it does not consume it, SurfaceView's default
        // handling runs.
        if (mRtcTouchListener != null && mRtcTouchListener.onTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Nothing to do yet, because the size is known only in surfaceChanged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * The first change after creation makes the view ready; later ones are size changes.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        List<Callback> callbacks;
        synchronized (this) {
            callbacks = new ArrayList<>(mCallbacks);
        }
        if (!mViewReady) {
            mViewReady = true;
            for (Callback callback : callbacks) {
                callback.onViewReady(width, height);
            }
        } else {
            for (Callback callback : callbacks) {
                callback.onViewSizeChanged(width, height);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first, so the first surfaceChanged after the surface is created again reports
        // onViewReady again.
        mViewReady = false;
        List<Callback> callbacks;
        synchronized (this) {
            callbacks = new ArrayList<>(mCallbacks);
        }
        for (Callback callback : callbacks) {
            callback.onViewDestroyed();
        }
    }
}
