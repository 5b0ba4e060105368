/*
 * Holds the RenderScript context, the intrinsic blur script and the two allocations for one blur,
 * so they can be reused across draws and freed together. release() destroys each non-null object
 * and nulls its field, so a second call does nothing.
 */
package app.widget.blur;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

@TargetApi(17)
public class BlurScriptHolder {

    public Allocation inputAllocation;
    public Allocation outputAllocation;
    public ScriptIntrinsicBlur blurScript;
    public RenderScript renderScript;

    public void release() {
        if (null != inputAllocation) {
            inputAllocation.destroy();
            inputAllocation = null;
        }

        if (null != outputAllocation) {
            outputAllocation.destroy();
            outputAllocation = null;
        }

        if (null != blurScript) {
            blurScript.destroy();
            blurScript = null;
        }

        // The context is destroyed last, after the script and allocations that were created from
        // it.
        if (null != renderScript) {
            renderScript.destroy();
            renderScript = null;
        }
    }

}
