/*
 * Page turn command with type code 40 holding a page and an id; writeJson adds neither field.
 */
package app.net.cmd;

import com.google.gson.JsonObject;

public class PageTurnCommand extends BaseCommand {
    
    public int page;
    public int id;
    
    @Override
    public void writeJson(JsonObject jsonObject) {
    
    }
    
    @Override
    public int getType() {
        return 40;
    }
}
