/*
 * A ViewHolder that caches child views by id and offers chainable setters for text, images and
 * click listeners. Every setter resolves its view through findView.
 */
package app.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public View itemView;
    public static final int DEFAULT_TYPE = 0;
    /**
     * Keyed by view id. A lookup that finds no view caches null too, so the search through the row
     * is not repeated.
     */
    public SparseArray<View> views;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        views = new SparseArray<>();
    }

    /**
     * Returns this so calls can chain; an id with no TextView in the row throws
     * NullPointerException.
     */
    public BaseViewHolder setText(int id, CharSequence text) {
        TextView textView = findView(id);
        textView.setText(text);
        return this;
    }

    // Looks the view up once and caches it by id
    public <T extends View> T findView(int id) {
        int index = views.indexOfKey(id);
        View view;
        if (index < 0) {
            view = itemView.findViewById(id);
            views.put(id, view);
        } else {
            view = views.valueAt(index);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public BaseViewHolder setImageRes(int id, int imgResId) {
        ImageView imageView = findView(id);
        imageView.setImageResource(imgResId);
        return this;
    }
    public BaseViewHolder setOnClick(int id, View.OnClickListener listener) {
        findView(id).setOnClickListener(listener);
        return this;
    }


}
