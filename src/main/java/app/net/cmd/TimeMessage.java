/*
 * Command of type 24; readJson reads the integer "time" from the data object, and writeJson adds
 * nothing.
 */
package app.net.cmd;

import com.google.gson.JsonObject;

public class TimeMessage extends BaseCommand {
    public int time;

    @Override
    public int getType() {
        return 24;
    }

    @Override
    public void writeJson(JsonObject data) {

    }

    @Override
    public void readJson(JsonObject data) {
        time = data.get("time").getAsInt();
    }
}
