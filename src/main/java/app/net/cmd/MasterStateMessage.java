/*
 * Command of type 43 carrying a master value and state bits; encoding writes an empty data object.
 */
package app.net.cmd;

import com.google.gson.JsonObject;

public class MasterStateMessage extends BaseCommand {
    public int state_bits;
    public int master;

    @Override
    public int getType() {
        return 43;
    }

    @Override
    public void writeJson(JsonObject data) {

    }

    @Override
    public void readJson(JsonObject data) {
        // Both keys must be present, since data.get returns null for a missing key and the
        // getAsInt call then throws.
        this.master = data.get("master").getAsInt();
        this.state_bits = data.get("state_bits").getAsInt();
    }
}
