/*
 * A click listener that BaseRecyclerAdapter attaches to each row. It forwards clicks to the
 * adapter's current listener, together with the holder's position at the time of the click.
 */
package app.adapter.base;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {

    public final BaseRecyclerAdapter adapter;
    public final BaseViewHolder holder;

    public ItemClickListener(BaseRecyclerAdapter adapter, BaseViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        BaseRecyclerAdapter.OnItemClickListener listener = adapter.listener;
        if (listener != null) {
            // The position is read at click time, so it reflects moves since binding. It can be
            // RecyclerView.NO_POSITION (-1) while the data is being updated.
            listener.onItemClick(v, holder, holder.getAdapterPosition());
        }
    }
}
