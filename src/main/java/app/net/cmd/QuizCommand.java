/*
 * Quiz command (type 12) that writes options and results as JSON string arrays, followed by its
 * own type value.
 */
package app.net.cmd;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class QuizCommand extends BaseCommand {
    public String[] options;
    public String[] results;
    /**
     * A payload value kept apart from getType, which returns 12 whatever this holds.
     */
    public int type;
    
    @Override
    public void writeJson(JsonObject jsonObject) {
        JsonArray option = new JsonArray();
        JsonArray result = new JsonArray();

        // A null array still yields an empty JSON array, so the options and results keys are
        // present in every message.
        if (options != null) {
            for (String key : options) {
                option.add(key);
            }
        }
        // Arrays go in through add since addProperty takes only primitives.
        jsonObject.add("options", option);

        if (results != null) {
            for (String value : results) {
                result.add(value);
            }
        }
        jsonObject.add("results", result);
        jsonObject.addProperty("type", type);
    }
    
    @Override
    public int getType() {
        return 12;
    }
}
