/*
 * Page action command with type code 42 holding a page and an action; writeJson adds neither
 * field.
 */
package app.net.cmd;

import com.google.gson.JsonObject;

public class PageActionCommand extends BaseCommand {
    
    public int page;
    public int action;
    
    @Override
    public void writeJson(JsonObject jsonObject) {
    
    }
    
    @Override
    public int getType() {
        return 42;
    }
}
