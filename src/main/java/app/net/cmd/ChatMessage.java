/*
 * Chat line model for display: one constructor fills a user message with sender and identity, the
 * other a prompt notice carrying only text and the prompt flag.
 */
package app.net.cmd;

import app.util.CommonUtils;

import com.welvavia.crm.R;

public class ChatMessage {
    public int uid;
    public String msg;
    public String name;
    public boolean isSelfNotify;
    public boolean isPromptNotify;  // 是否提示消息
    public int identity;
    public int chatPri;
    
    public ChatMessage(int uid, String msg, String name, boolean isSelfNotify, int identity) {
        this.uid = uid;
        this.msg = msg;
        this.name = name;
        this.isSelfNotify = isSelfNotify;
        this.identity = identity;
    }
    
    /**
     * 在名字后拼文本，如(admin)
     */
    public String getDisplayName() {
        String displayName = name;
        // Identity codes 9, 12 and 10 append a localized role label in brackets, so name N with
        // identity 9 yields "N(<label>): "; other identities get only ": ".
        if (identity == 9) {
            displayName = name + String.format("(%s): ", CommonUtils.getStringById(R.string.str_identity_teacher));
        } else if (identity == 12) {
            displayName = name + String.format("(%s): ", CommonUtils.getStringById(R.string.str_identy_admin));
        } else if(identity == 10){
            displayName = name + String.format("(%s): ", CommonUtils.getStringById(R.string.str_identity_cohost));
        }else if (name != null) {
            displayName = name + ": ";
        }
        return displayName;
    }
    
    /**
     * Leaves uid, name and identity at 0 or null, so getDisplayName returns null for such a
     * message unless name is set later.
     */
    public ChatMessage(String msg, boolean isPromptNotify) {
        this.msg = msg;
        this.isPromptNotify = isPromptNotify;
    }
}
