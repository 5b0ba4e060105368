/*
 * Binds chat messages to rows of a recycler list and renders each message as HTML, where image
 * tags load emotion pictures from the app's assets. bindItem passes the message text through
 * CommonUtils to convert newlines and image tags. It then picks a text colour from the prompt
 * flag, the identity and the sender name, and puts the display name in front of the text when
 * there is one. The shared imageGetter accepts only relative asset names, opens them under the
 * Emotion folder and sizes them to 20 dp using the density held in ServerConfig.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import common.text.StringUtils;
import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.core.ServerConfig;
import app.net.cmd.ChatMessage;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.app.App;

import java.io.IOException;
import java.util.List;

public class ChatListAdapter extends BaseRecyclerAdapter {

    /**
     * Returns null for a rejected name, so Html.fromHtml draws no picture for that tag; it also
     * returns null when opening the asset throws, after printing the stack trace.
     */
    public final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable d = null;
            if (!isEmotionAssetName(source)) {
                return null;
            }
            try {
                d = Drawable.createFromStream(App.instance.getAssets().open("Emotion/" + source), source);
                float density = ServerConfig.Holder.INSTANCE.density;
                // The bounds are square and scale with density: at density 3.0 an emotion is 60 by
                // 60 pixels.
                d.setBounds(0, 0, (int) (density * 20.0f), (int) (density * 20.0f));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return d;
        }
    };

    public ChatListAdapter(List dataList) {
        super(dataList);
    }

    /**
     * Rejects null, empty, absolute and backslash names and any name with a '..' segment, so the
     * name cannot leave the Emotion asset folder. For example, "smile/a.png" passes and
     * "a/../b.png" fails.
     */
    private static boolean isEmotionAssetName(String source) {
        if (source == null || source.isEmpty() || source.startsWith("/") || source.indexOf('\\') >= 0) {
            return false;
        }
        for (String segment : source.split("/")) {
            if (segment.equals("..")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_live_chat;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, Object data) {
        ChatMessage item = (ChatMessage) data;
        String msg = item.msg;
        // When msg is null, conversion is skipped. Without a sender the row then shows empty text;
        // with a sender the null is handed to StringUtils.concat unchanged.
        if (msg != null) {
            msg = CommonUtils.replaceImageTags(CommonUtils.convertNewlinesToBr(msg));
        }
        TextView text_msg = (TextView) holder.findView(R.id.chat_msg);
        String fromName = item.getDisplayName();
        // The prompt flag takes priority over identity, and identities 9, 10 and 12 share one
        // colour. White (-1) is set only when a sender name exists; in every other case no colour
        // is set, so a recycled row keeps its previous colour.
        if (item.isPromptNotify) {
            text_msg.setTextColor(-42406);
        } else if (item.identity == 9) {
            text_msg.setTextColor(-543488);
        } else if (item.identity == 12) {
            text_msg.setTextColor(-543488);
        } else if (item.identity == 10) {
            text_msg.setTextColor(-543488);
        } else if (fromName != null) {
            text_msg.setTextColor(-1);
        }
        if (fromName == null) {
            text_msg.setText(Html.fromHtml(msg != null ? msg : "", this.imageGetter, null));
        } else {
            String txt = StringUtils.concat(fromName, msg);
            text_msg.setText(Html.fromHtml(txt, this.imageGetter, null));
        }
    }
}
