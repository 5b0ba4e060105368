/*
 * Recycler adapter for the country list. Each row shows the country name in the variant that
 * matches the picker's country code, plus the dialing code with a leading plus.
 */
package app.settings.ui;

import android.text.TextUtils;

import com.welvavia.crm.R;

import java.util.List;
import java.util.Locale;

import common.text.StringUtils;
import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.net.cmd.FontItem;

/**
 * 国家列表适配器
 */
public class CountryAdapter extends BaseRecyclerAdapter {

    public final AreaListFragment picker;

    public CountryAdapter(AreaListFragment fragment, List data, int layoutId) {
        super(data, layoutId);
        this.picker = fragment;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, Object item) {
        FontItem fontItem = (FontItem) item;
        // A CN code picks cnName and a TW code picks ft. Any other code, or a null one, falls back
        // to name.
        if (TextUtils.equals(picker.countryCode, Locale.CHINA.getCountry())) {    //简体中文
            holder.setText(R.id.tv_country, fontItem.cnName);
        } else if (TextUtils.equals(picker.countryCode, Locale.TAIWAN.getCountry())) {  //繁体中文
            holder.setText(R.id.tv_country, fontItem.ft);
        } else {
            holder.setText(R.id.tv_country, fontItem.name);
        }
        // For example, a code of 86 is shown as +86.
        holder.setText(R.id.tv_area_code, StringUtils.newBuilder("+").append(fontItem.code).toString());
    }
}
