/*
 * Command of type 45 whose writeJson puts state_bits under the "state_bits" key.
 */
package app.net.cmd;

import com.google.gson.JsonObject;

public class StateMessage extends BaseCommand {
    public int state_bits;

    @Override
    public int getType() {
        return 45;
    }

    @Override
    public void writeJson(JsonObject data) {
        data.addProperty("state_bits", this.state_bits);
    }
}
