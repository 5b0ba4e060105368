/*
 * Command of type 8 whose writeJson puts uid under the "uid" key.
 */
package app.net.cmd;

import com.google.gson.JsonObject;

public class UidMessage extends BaseCommand {
    public int uid;

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public void writeJson(JsonObject data) {
        data.addProperty("uid", this.uid);
    }
}
