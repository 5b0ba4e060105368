/*
 * Supplies a list adapter with one emotion picture for each entry in names. Positions index
 * directly into that array: getItem returns the name and getItemId returns the position. getView
 * builds an HTML img tag around the name, and Html.fromHtml calls imageGetter with that source.
 * imageGetter opens the source under the Emotion asset folder and sizes it to 30 dp square.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import common.text.StringUtils;
import app.util.CommonUtils;

import com.welvavia.crm.R;

import java.io.IOException;

public class EmotionAdapter extends BaseAdapter {
    public Context context;
    public Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable d = null;
            // A missing asset prints its stack trace and returns null, so the row shows no picture
            // for that name.
            try {
                d = Drawable.createFromStream(EmotionAdapter.this.context.getAssets().open("Emotion/" + source), source);
                d.setBounds(0, 0, CommonUtils.dpToPixelsSystemAlt(30.0f), CommonUtils.dpToPixelsSystemAlt(30.0f));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return d;
        }
    };
    public String[] names;

    public EmotionAdapter(Context context, String[] names) {
        this.names = names;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.names.length;
    }

    @Override
    public Object getItem(int position) {
        return this.names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiItemHolder holder;
        if (convertView == null) {
            // Inflated against the parent without being attached, so the layout's root attributes
            // take effect and the adapter view adds the row itself.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_chat_img, parent, false);
            holder = new EmojiItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EmojiItemHolder) convertView.getTag();
        }
        String html = StringUtils.wrap("<img src=\"", this.names[position], "\"/>");
        // The same imageGetter instance serves every row, and each call reads the context given at
        // construction.
        holder.label.setText(Html.fromHtml(html, this.imageGetter, null));
        return convertView;
    }

    public static class EmojiItemHolder {
        public TextView label;

        public EmojiItemHolder(View view) {
            this.label = (TextView) view.findViewById(R.id.chat_item_emjoy);
        }
    }
}
