/*
 * Adapts TextWatcher to a string callback: the before and on-change hooks do nothing, and after
 * every edit the field's whole current text is handed to the callback, if one is set.
 */
package app.cache;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.room.message.callback.ResultCallback;

public class TextChangeWatcher implements TextWatcher
{
    public ResultCallback<String> callback;

    public TextChangeWatcher(ResultCallback<String> callback)
    {
        super();

        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (callback != null) callback.accept(TextUtils.isEmpty(editable.toString())?"":editable.toString());
    }
}
