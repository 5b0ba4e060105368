/*
 * Command of type 20; readJson reads the integer "type" from the data object, and writeJson adds
 * nothing.
 */
package app.net.cmd;

import com.google.gson.JsonObject;

public class ModeMessage extends BaseCommand {
    public int type;

    @Override
    public int getType() {
        return 20;
    }

    @Override
    public void writeJson(JsonObject data) {

    }

    @Override
    public void readJson(JsonObject data) {
        this.type = data.get("type").getAsInt();
    }
}
