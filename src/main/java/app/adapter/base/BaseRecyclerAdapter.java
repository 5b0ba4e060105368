/*
 * A generic RecyclerView adapter over a list, where subclasses supply bindItem and a layout,
 * either through the constructor or by overriding getLayoutRes. Each holder created here gets an
 * ItemClickListener that reads the adapter's listener field at click time. Because of that, the
 * listener can be set or replaced after holders already exist.
 */
package app.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The list is held by reference, so changes to it appear only after the adapter is notified.
     */
    public List<T> data;
    /**
     * This stays 0 with the one-argument constructor, so such subclasses must override
     * getLayoutRes.
     */
    public int layoutRes;

    public BaseRecyclerAdapter(List<T> data) {
        this.data = data;
    }

    public BaseRecyclerAdapter(List<T> data, int layoutRes) {
        this.data = data;
        this.layoutRes = layoutRes;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    /**
     * Subclasses must override this, because the base version throws a NullPointerException.
     */
    public void bindItem(BaseViewHolder holder, int pos, T item) {
        throw null;
    }

    public OnItemClickListener listener;

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem(holder, position, data.get(position));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // When payloads are present nothing is rebound, so a partial-change notification leaves
        // the row as it was.
        if (payloads.isEmpty()) {
            bindItem(holder, position, data.get(position));
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(), parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.itemView.setOnClickListener(new ItemClickListener(this, holder));
        return holder;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, BaseViewHolder holder, int pos);
    }


}
