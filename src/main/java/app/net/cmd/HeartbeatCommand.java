/*
 * Heartbeat command with type code 47 and no payload; writeJson adds nothing.
 */
package app.net.cmd;

import com.google.gson.JsonObject;

public class HeartbeatCommand extends BaseCommand {
    
    @Override
    public void writeJson(JsonObject jsonObject) {
    
    }
    
    @Override
    public int getType() {
        return 47;
    }
}
