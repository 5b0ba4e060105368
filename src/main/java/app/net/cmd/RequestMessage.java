/*
 * Command of type 44 with one integer that writeJson and readJson both map to the "request_type"
 * key, so encoding and decoding round-trip it.
 */
package app.net.cmd;

import com.google.gson.JsonObject;

public class RequestMessage extends BaseCommand {
    public int requestType;

    @Override
    public int getType() {
        return 44;
    }

    @Override
    public void writeJson(JsonObject data) {
        data.addProperty("request_type", this.requestType);
    }

    @Override
    public void readJson(JsonObject data) {
        this.requestType = data.get("request_type").getAsInt();
    }
}
