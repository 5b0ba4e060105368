/*
 * Command of type 6 whose writeJson puts max_id under the "max_id" key.
 */
package app.net.cmd;

import com.google.gson.JsonObject;

public class MaxIdMessage extends BaseCommand {
    public int max_id;

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public void writeJson(JsonObject data) {
        data.addProperty("max_id", this.max_id);
    }
}
