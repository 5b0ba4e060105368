/*
 * Element command (type 30) that always writes a courseware id, an element id string, a flag and a
 * value; a null element_id goes out as JSON null.
 */
package app.net.cmd;

import com.google.gson.JsonObject;

public class ElementCommand extends BaseCommand {
    public int cw_id;
    public String element_id;
    public int flag;
    public int value;
    
    @Override
    public void writeJson(JsonObject jsonObject) {
        jsonObject.addProperty("cw_id", cw_id);
        jsonObject.addProperty("element_id", element_id);
        jsonObject.addProperty("flag", flag);
        jsonObject.addProperty("value", value);
    }
    
    @Override
    public int getType() {
        return 30;
    }
}
