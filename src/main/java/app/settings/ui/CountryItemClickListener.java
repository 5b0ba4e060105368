/*
 * Item-click handler for the country list. It returns the tapped item's dialing code to the
 * calling screen as the "phone_area" extra with RESULT_OK, then closes the activity.
 */
package app.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.net.cmd.FontItem;

public class CountryItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final AreaListFragment owner;
    public final BaseRecyclerAdapter adapter;

    public CountryItemClickListener(AreaListFragment fragment, BaseRecyclerAdapter adapter) {
        this.owner = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int itemPosition) {
        Log.d("onItemClick", "itemPosition=" + itemPosition);
        Intent intent = new Intent();
        // Reads from the adapter's current data list, so itemPosition must index into that list.
        FontItem fontItem = (FontItem) adapter.data.get(itemPosition);
        intent.putExtra("phone_area", fontItem.code);
        owner.activity.setResult(Activity.RESULT_OK, intent);
        owner.activity.finish();
    }
}
