/*
 * Command of type 46 whose writeJson puts the layout integer under the "layout" key.
 */
package app.net.cmd;

import com.google.gson.JsonObject;

public class LayoutMessage extends BaseCommand {
    public int layout;

    @Override
    public int getType() {
        return 46;
    }

    @Override
    public void writeJson(JsonObject data) {
        data.addProperty("layout", layout);
    }
}
