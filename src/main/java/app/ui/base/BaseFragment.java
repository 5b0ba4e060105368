package app.ui.base;

import a.b.c.h;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.mirodex.callback.AppLog;

/**
 * Fragment base that logs lifecycle steps under a per-class tag and keeps its host as type h.
 */
public class BaseFragment extends Fragment {
    
    public h activity;
    
    public boolean resumedOnce;
    
    public final String logTag = "PageLog_" + (getClass().getSimpleName());
    
    @Override
    public void B0(Bundle savedInstanceState) {
        AppLog.debug(logTag, "onCreate");
        super.B0(savedInstanceState);
    }
    
    @Override
    public void E0() {
        AppLog.debug(logTag, "onDestroy");
        // Sets the flag directly instead of calling super.
        E = true;
    }
    
    @Override
    public void N0() {
        // resumedOnce turns true on the first call and never goes back to false.
        E = true;
        if (!resumedOnce) {
            resumedOnce = true;
        }
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context is not an h.
        activity = (h) context;
    }
}
