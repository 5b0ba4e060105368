/*
 * Command of type 2 whose writeJson writes uid and nick_name under keys of the same names.
 */
package app.net.cmd;

import com.google.gson.JsonObject;

public class NickNameMessage extends BaseCommand {
    public int uid;
    public String nick_name;

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void writeJson(JsonObject data) {
        data.addProperty("uid", this.uid);
        data.addProperty("nick_name", this.nick_name);
    }
}
