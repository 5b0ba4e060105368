/*
 * An edit text whose input connection turns qualifying deleteSurroundingText calls into DEL key
 * down and up events. It also passes every key event sent through that connection to an optional
 * listener before forwarding it.
 */
package app.ui.smscode;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class DeleteEventEditText extends androidx.appcompat.widget.AppCompatEditText{

    public View.OnKeyListener deleteListener;//删除监听
    public DeleteEventEditText(Context context) {
        super(context,null);
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wrapping the default connection, marked mutable, leaves normal input unchanged while
        // routing deletes and key events through the wrapper.
        return new DeleteKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    public void setDeleteEventListener(View.OnKeyListener listener) {
        deleteListener = listener;
    }

    /**
     * 真正的删除监听 控制在此处
     */
    public class DeleteKeyInputConnection extends InputConnectionWrapper {

        public DeleteKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {

            // A delete is sent as a key press when it removes one character before the cursor,
            // nothing after it, or nothing before it. For example, (1,0) and (3,0) send DEL, while
            // (2,1) is forwarded as a plain text deletion.
            boolean sendEvent = beforeLength == 1 || afterLength == 0 || beforeLength == 0;


            return sendEvent ? sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_DEL)) : super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // The listener sees each event before the wrapped connection handles it, and the
            // listener's return value is ignored.
            if (deleteListener != null) {
                deleteListener.onKey(DeleteEventEditText.this, event.getKeyCode(), event);
            }
            return super.sendKeyEvent(event);
        }
    }
}
