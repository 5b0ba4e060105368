/*
 * Command with type code 41 holding a board id; writeJson adds nothing, so boardId does not reach
 * the outgoing object.
 */
package app.net.cmd;

import com.google.gson.JsonObject;

public class BoardCommand extends BaseCommand {
    public int boardId;
    
    @Override
    public void writeJson(JsonObject jsonObject) {
    
    }
    
    @Override
    public int getType() {
        return 41;
    }
}
