/*
 * Command (type 21) that only receives a number; writeJson sends no fields.
 */
package app.net.cmd;

import com.google.gson.JsonObject;

public class NumberCommand extends BaseCommand {
    public int number;
    
    @Override
    public void writeJson(JsonObject jsonObject) {
    }
    
    @Override
    public void readJson(JsonObject jsonObject) {
        // Throws when the number key is missing, because get returns null for it.
        this.number = jsonObject.get("number").getAsInt();
    }
    
    @Override
    public int getType() {
        return 21;
    }
}
