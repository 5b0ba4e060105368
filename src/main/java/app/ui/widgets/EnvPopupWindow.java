/*
 * Popup list for switching the server environment among three fixed rows: production, BTS and DEV.
 * Tapping a row dismisses the popup, stores the row index as server_id, shows a matching toast,
 * sets the index as ServerConfig's env, stores auto_login as false and clears the session.
 * Dismissing re-enables the anchor view. EnvAdapter draws the rows through recycled views tagged
 * with an EnvItemHolder.
 */
package app.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.core.PrefsStore;
import app.core.ServerConfig;
import app.filecache.ActivityTracker;
import app.util.CommonUtils;

import com.welvavia.crm.R;

import java.util.ArrayList;
import java.util.List;

public class EnvPopupWindow extends PopupWindow {
    public EnvAdapter adapter;
    public EnvSelectListener listener;

    public EnvPopupWindow(Context context, View anchor, EnvSelectListener envSelectListener) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.pop_window, null, false);
        // Width is 100 density-independent pixels: at density 3.0 that is 300 px.
        setWidth((int) (ServerConfig.Holder.INSTANCE.density * 100.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view);
        setOutsideTouchable(false);
        setFocusable(false);
        listener = envSelectListener;
        // Row order matters: indexes 0, 1 and 2 map to server_id 0, 1 and 2 in the click handler
        // below, so reordering or inserting rows changes which environment a row selects.
        List<String> mData = new ArrayList<>();
        mData.add("生产环境");
        mData.add("BTS环境");
        mData.add("DEV环境");
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.setEnabled(true);
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.pop_listview);
        adapter = new EnvAdapter(mData, context);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isShowing()) {
                    dismiss();
                }
                // The listener passed to the constructor must be an ActivityTracker, or this cast
                // throws ClassCastException on the first tap; EnvSelectListener itself declares
                // nothing.
                ActivityTracker tracker = (ActivityTracker) listener;
                tracker.selectedEnv = position;
                String msg = "";
                switch (position) {
                    case 0:
                        PrefsStore.PrefsStoreHolder.INSTANCE.putInt2("server_id", 0);
                        msg = CommonUtils.getStringById(R.string.env_pd_started);
                        break;
                    case 1:
                        PrefsStore.PrefsStoreHolder.INSTANCE.putInt2("server_id", 1);
                        msg = CommonUtils.getStringById(R.string.env_bts_started);
                        break;
                    case 2:
                        PrefsStore.PrefsStoreHolder.INSTANCE.putInt2("server_id", 2);
                        msg = CommonUtils.getStringById(R.string.env_dev_started);
                        break;
                }
                CommonUtils.showShortToast(msg);
                // env comes from tracker.selectedEnv, set to the tapped position above, and it is
                // assigned before clearSession runs.
                ServerConfig config = ServerConfig.Holder.INSTANCE;
                config.env = tracker.selectedEnv;
                PrefsStore.PrefsStoreHolder.INSTANCE.putBoolean("auto_login", false);
                config.clearSession();
            }
        });
    }

    public class EnvAdapter extends BaseAdapter {
        public Context context;//运行上下文
        public List<String> items;
        /**
         * Row drawn in red_btn_bg; it defaults to 0, and nothing in this class changes it.
         */
        public int selectedIndex = 0;//选中的位置

        public EnvAdapter(List<String> list, Context _context) {
            this.items = list;
            this.context = _context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EnvItemHolder holder;
            // Inflates a row only when no recycled view is offered; the holder stored as the tag
            // saves a findViewById on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_popwindow, null);
                holder = new EnvItemHolder();
                holder.label = (TextView) convertView.findViewById(R.id.item_pop_tv);
                convertView.setTag(holder);
            } else {
                holder = (EnvItemHolder) convertView.getTag();
            }
            holder.label.setText(items.get(position));

            // Both branches set a color because a recycled row view keeps the color from its
            // previous position.
            if (position == selectedIndex) {
                holder.label.setTextColor(context.getResources().getColor(R.color.red_btn_bg));
            } else {
                holder.label.setTextColor(context.getResources().getColor(R.color.white));
            }
            return convertView;
        }
    }

    public class EnvItemHolder {
        public TextView label;
    }

    public interface EnvSelectListener {
    }
}
