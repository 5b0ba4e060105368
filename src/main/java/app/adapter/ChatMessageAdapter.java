/*
 * Shows chat messages in a one-text-view row layout and renders each as HTML. The sender name is
 * escaped, given a suffix chosen by identity, and put in front of the message body. CommonUtils
 * rewrites the body's newlines and image tags before Html.fromHtml parses it. Image tags resolve
 * through imageGetter, which loads files from the Emotion asset folder and sizes them from the
 * density held by ServerConfig.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.core.ServerConfig;
import app.net.cmd.ChatMessage;
import app.util.CommonUtils;

import common.text.StringUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.app.App;

import java.io.IOException;
import java.util.List;

public class ChatMessageAdapter extends BaseRecyclerAdapter<ChatMessage> {

    /**
     * Every bind shares this getter. It returns null for a null source, for a path with a ".."
     * segment, or for an asset that fails to open.
     */
    public final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            if (source == null || leavesEmotionFolder(source)) {
                return drawable;
            }
            try {
                drawable = Drawable.createFromStream(App.instance.getAssets().open("Emotion/" + source), source);
                float density = ServerConfig.Holder.INSTANCE.density;
                // Bounds are 20 dp converted to pixels and truncated. For example, at density 2.75
                // this is (int) 55.0 = 55 px square.
                drawable.setBounds(0, 0, (int) (20 * density), (int) (20 * density));
            } catch (IOException e) {
                e.printStackTrace();
                return drawable;
            }
            return drawable;
        }
    };

    public ChatMessageAdapter(List<ChatMessage> data) {
        super(data);
    }

    private static boolean leavesEmotionFolder(String source) {
        // The split is on both forward and back slashes, so "a/../b" and "a\..\b" each yield a
        // ".." segment. A name like "..png" passes, because a segment must equal ".." exactly.
        for (String segment : source.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_notice;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, ChatMessage item) {
        String content = item.msg;
        // Body conversion runs only for non-null text. Newlines become breaks before HTML parsing,
        // which would otherwise collapse them as whitespace.
        if (content != null) {
            content = CommonUtils.convertNewlinesToBr(content);
            content = CommonUtils.replaceImageTags(content);
        }
        String name = item.name;
        if (name != null) {
            // The name is escaped so markup in a user's name is shown as text, while the body is
            // still parsed as HTML.
            name = Html.escapeHtml(name);
        }

        // Identities 9, 10 and 12 append a bracketed label from a string resource plus ": ". For
        // example, "Ann" with identity 9 becomes "Ann(<label>): ". Any other non-null name just
        // gets ": ".
        if (item.identity == 9) {
            name = StringUtils.newBuilder(name).append(String.format("(%s): ", CommonUtils.getStringById(R.string.str_identity_teacher))).toString();
        } else if (item.identity == 10) {
            name = StringUtils.newBuilder(name).append(String.format("(%s): ", CommonUtils.getStringById(R.string.str_identity_cohost))).toString();
        } else if (item.identity == 12) {
            name = StringUtils.newBuilder(name).append(String.format("(%s): ", CommonUtils.getStringById(R.string.str_identy_admin))).toString();
        } else if (name != null) {
            name = StringUtils.concat(name, ": ");
        }
        // With no name the row shows only the body, and a null body renders as an empty string.
        if (name == null) {
            holder.setText(R.id.chat_msg, Html.fromHtml(content != null ? content : "", imageGetter, null));
            return;
        }
        CharSequence text = Html.fromHtml(StringUtils.concat(name, content), imageGetter, null);
        holder.setText(R.id.chat_msg, text);
    }

}
