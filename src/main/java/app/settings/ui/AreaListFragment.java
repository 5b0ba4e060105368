/*
 * Builds a dial-code picker list from a bundled JSON asset. Entries whose codes were saved under
 * "logined_area_num" are copied to the top of the list. The JSON is read line by line into one
 * string, parsed with the shared Gson into FontItem objects and sorted with CountryComparator. The
 * combined list then feeds both the CountryAdapter and the SectionIndexDecoration, and item clicks
 * go to CountryItemClickListener.
 */
package app.settings.ui;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.base.BaseRecyclerAdapter;
import app.cache.JsonUtils;
import app.core.PrefsStore;
import app.net.cmd.FontItem;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;
import app.widget.sectionindex.SectionIndexDecoration;

import com.google.gson.reflect.TypeToken;
import com.welvavia.crm.R;
import com.welvavia.crm.app.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AreaListFragment extends BaseFragment {
    public String countryCode;
    public List<FontItem> loggedAreas;
    public List<FontItem> areaItems;
    public RecyclerView areaList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_area, container, false);
        CommonUtils.addStatusBarPadding(getActivity(),layout.findViewById(R.id.v_title_bar));


        // The two-letter region of the default locale, such as "US" for en_US; it is handed to the
        // section decoration below.
        countryCode = Locale.getDefault().getCountry();
        Log.d("LOG_TAG","countryCode="+countryCode);

        layout.findViewById(R.id.v_back).setOnClickListener(new CloseClickListener22(this));
        areaList = layout.findViewById(R.id.rv_list);
        loggedAreas = new ArrayList<>();

        // A TypeToken carries the generic List<FontItem> type to Gson, which a plain class literal
        // cannot express.
        Type type = new TypeToken<List<FontItem>>(){}.getType();
        StringBuilder json = new StringBuilder();
        AssetManager assets = App.instance.getAssets();
        InputStream in = null;
        BufferedReader reader = null;
        try {
            in = assets.open("area_code.json");
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null)
                json.append(line);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (reader != null)
                    reader.close();
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        areaItems = JsonUtils.GsonHolder.GSON.fromJson(json.toString(), type);
        Collections.sort(areaItems, new CountryComparator(this));

        // This local is the same list object as the field, so the addAll below also changes what
        // the decoration receives.
        List<FontItem> areaItems = this.areaItems;

        String areaNums = PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getString("logined_area_num","");
        if (!TextUtils.isEmpty(areaNums)){
            // A saved value of "86,1" splits into ["86","1"], and each item's code is matched as a
            // string against these entries.
            List<String> nums = Arrays.asList(areaNums.split(","));
            for (FontItem areaItem:areaItems){
                if (nums.contains(String.valueOf(areaItem.code)))
                    loggedAreas.add(areaItem);
            }
        }

        // The matches already follow the sorted order of the full list, so this sort keeps that
        // order for the top group.
        Collections.sort(loggedAreas, new CountryComparator(this));

        // previously used areas are listed again at the top
        areaItems.addAll(0,loggedAreas);
        BaseRecyclerAdapter<FontItem> adapter = new CountryAdapter(this,areaItems,R.layout.item_area);

        // This is the position of the last entry in the top group: two saved areas give 1, and
        // none gives -1.
        int loggedIndex = loggedAreas.size() - 1;
        areaList.addItemDecoration(new SectionIndexDecoration(this.areaItems,countryCode,loggedIndex));
        areaList.setAdapter(adapter);
        // The adapter is attached to the list first and gets its click listener after, so the
        // listener can reach the adapter and its items.
        adapter.listener = new CountryItemClickListener(this, adapter);
        return layout;
    }
}
