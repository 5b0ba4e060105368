package app.ui.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.mirodex.callback.AppLog;

/**
 * Fragment base that logs lifecycle steps under a per-class tag and keeps its host as an AppCompatActivity.
 */
public class BaseFragment extends Fragment {
    
    public AppCompatActivity activity;
    
    public boolean resumedOnce;
    
    public final String logTag = "PageLog_" + (getClass().getSimpleName());
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.debug(logTag, "onCreate");
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onDestroy() {
        AppLog.debug(logTag, "onDestroy");
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        // resumedOnce turns true on the first call and never goes back to false.
        super.onResume();
        if (!resumedOnce) {
            resumedOnce = true;
        }
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context is not an AppCompatActivity.
        activity = (AppCompatActivity) context;
    }
}
