/*
 * Chat command (type 1) that writes the sender uid, message text, optional name and identity code
 * into the outgoing JSON.
 */
package app.net.cmd;

import android.text.TextUtils;

import com.google.gson.JsonObject;

public class ChatCommand extends BaseCommand {
    public int uid;
    public String msg;
    public String name;
    public int identity;
    
    @Override
    public void writeJson(JsonObject jsonObject) {
        jsonObject.addProperty("uid", this.uid);
        jsonObject.addProperty("msg", this.msg);
        // A null or empty name is left out entirely, so receivers must cope with a missing name
        // key.
        if (!TextUtils.isEmpty(name)) {
            jsonObject.addProperty("name", this.name);
        }
        jsonObject.addProperty("identity", this.identity);
    }
    
    @Override
    public int getType() {
        return 1;
    }
}
