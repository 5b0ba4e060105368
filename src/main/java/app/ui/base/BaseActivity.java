/*
 * Base activity that adds itself to the shared ActivityStack list on create, removes itself on
 * destroy, and logs each lifecycle step under a per-class tag. On every resume it reads the
 * eye_protect preference and either tints or clears an overlay. The overlay is a full-size
 * FrameLayout that is added to the content view once and afterwards only recolored.
 */
package app.ui.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.core.ActivityStack;
import app.core.PrefsStore;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.welvavia.crm.R;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    
    /**
     * Built from the runtime class, so a subclass named X logs under PageLog_X.
     */
    public final String logTag = "PageLog_" + (getClass().getSimpleName());
    
    /**
     * Acts only when the real screen is wider than it is tall, then requests the opposite of the
     * current orientation: a portrait configuration asks for landscape and a landscape one asks
     * for portrait.
     */
    public void adaptSpecialScreen() {
        Point point = CommonUtils.getRealScreenSize();
        final int width = point.x;
        final int height = point.y;
        
        if (width > height) {
            AppLog.debug(logTag, String.format(Locale.getDefault(), "adaptSpecialScreen, screen, width=%s, height=%s", width, height));
            final boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            AppLog.debug(logTag, "adaptSpecialScreen, screen orientaion: " + (portrait ? "portrait" : "landscape"));
            setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    
    public ViewGroup contentView;
    public FrameLayout eyeProtectLayer;
    
    /**
     * Only clears the color; the layer stays attached so applyEyeProtect can reuse it.
     */
    public void removeEyeProtect() {
        if (eyeProtectLayer != null) {
            eyeProtectLayer.setBackgroundColor(0);
        }
    }
    
    /**
     * Creates the overlay on the first call and reuses it after that; its flags keep it from
     * taking focus or touches, so input reaches the views underneath.
     */
    public void applyEyeProtect() {
        if (eyeProtectLayer == null) {
            if (eyeProtectLayer == null) {
                contentView = findViewById(android.R.id.content);
                eyeProtectLayer = new FrameLayout(this);
                eyeProtectLayer.setBackgroundColor(0);
                WindowManager.LayoutParams para = new WindowManager.LayoutParams();
                para.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                para.width = WindowManager.LayoutParams.MATCH_PARENT;
                para.height = WindowManager.LayoutParams.MATCH_PARENT;
                // Appended as the last child of android.R.id.content, so it draws above the layout
                // added before it.
                contentView.addView(eyeProtectLayer, para);
            }
        }
        // Alpha 0.2 keeps the tint translucent over the content.
        eyeProtectLayer.setAlpha(0.2f);
        eyeProtectLayer.setBackgroundColor(getResources().getColor(R.color.eye_protect));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.debug(logTag, "onCreate");
        super.onCreate(savedInstanceState);
        // Added after super.onCreate and removed after super.onDestroy; a subclass that skips
        // these super calls never enters or leaves the list.
        ActivityStack.activityStack.add(this);
    }
    
    @Override
    public void onDestroy() {
        AppLog.debug(logTag, "onDestroy");
        super.onDestroy();
        ActivityStack.activityStack.remove(this);
    }
    
    @Override
    public void onPause() {
        AppLog.debug(logTag, "onPause");
        super.onPause();
    }
    
    @Override
    public void onRestart() {
        AppLog.debug(logTag, "onRestart");
        super.onRestart();
    }
    
    @Override
    public void onResume() {
        AppLog.debug(logTag, "onResume");
        super.onResume();
        
        // Checked on every resume, so a change to the preference made elsewhere takes effect when
        // the activity returns to the foreground.
        if (PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getBoolean("eye_protect", false)) {
            applyEyeProtect();
        } else {
            removeEyeProtect();
        }
    }
    
    @Override
    public void onStop() {
        AppLog.debug(logTag, "onStop");
        super.onStop();
    }
}
