/*
 * Feeds a list-view BaseAdapter from a list of ranked users, each row showing rank, avatar, name
 * and like count. Rows are recycled with the view-holder pattern: a new row is inflated and its
 * four views are cached in a ViewHolder stored as the view tag. A reused row reads that tag back
 * instead of searching its views again. Avatars load through the app's Glide component with a
 * placeholder, center crop and rounded corners.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.glide.ImageRequestBuilder;
import app.room.user.RankedUser;
import app.util.CommonUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.welvavia.crm.R;

import java.util.List;

public class RankAdapter extends BaseAdapter {

    public Context context;

    public List<RankedUser> items;

    public RankAdapter(Context context, List<RankedUser> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when the list order changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // Inflating with a null parent means the layout parameters on the row's root element
            // are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.layout_rank_item, null);
            holder = new ViewHolder();

            holder.crownView = view.findViewById(R.id.rank_item_crown);
            holder.headView = view.findViewById(R.id.rank_item_head);
            holder.nameView= view.findViewById(R.id.rank_item_name);
            holder.prizeView = view.findViewById(R.id.rank_item_prise);
            // The holder must be stored as the tag here, because the reuse branch below depends on
            // getTag returning it.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        RankedUser item = items.get(i);
        // Numbers go through String.valueOf because TextView.setText(int) would treat them as
        // string resource ids.
        holder.crownView.setText(String.valueOf(item.ranking));
        // Options are rebuilt for each row. The same drawable serves as placeholder and error
        // image, and DiskCacheStrategy.DATA caches the fetched source data rather than the
        // transformed bitmap.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_avatar_bg).error(R.drawable.ic_avatar_bg)
                .transform(new CenterCrop(), new RoundedCorners(CommonUtils.getDimensionPixelSize2(R.dimen.dp_7)))
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        Context holderContext = holder.headView.getContext();
        // A null URL still goes through Glide with the placeholder drawable. This replaces any
        // earlier request on a recycled ImageView and applies the same transforms.
        if (item.avatarUrl != null) {
            CommonUtils.getAppComponent(holderContext).loadFromString(item.avatarUrl).applyOptions(options).into(holder.headView);
        } else {
            Integer placeholder = R.drawable.ic_avatar_bg;
            ((ImageRequestBuilder) CommonUtils.getAppComponent(holderContext).asDrawable().load(placeholder)).applyOptions(options).into(holder.headView);
        }
        holder.nameView.setText(item.name);
        holder.prizeView.setText(String.valueOf(item.likes));
        return view;
    }

    /**
     * As an inner class, each holder keeps a reference to its adapter.
     */
    public class ViewHolder {
        public ImageView headView;
        public TextView crownView;
        public TextView nameView;
        public TextView prizeView;
    }
}
