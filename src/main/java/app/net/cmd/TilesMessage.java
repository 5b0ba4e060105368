/*
 * Command of type 9 carrying an array of tiles, each with a uid, position, size, state and index,
 * which writeJson expands into JSON objects.
 */
package app.net.cmd;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class TilesMessage extends BaseCommand {
    public static class Tile {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int state;
        public int index;
    }

    public Tile[] data;

    @Override
    public int getType() {
        return 9;
    }

    @Override
    public void writeJson(JsonObject data) {
        // this.data is the tile array and data is the output object. A null array adds no "data"
        // key, while an empty array still adds "data":[].
        if (this.data != null) {
            JsonArray a = new JsonArray();
            for (Tile tile : this.data) {
                // One object per tile, in array order, with all seven integer fields under their
                // own names; two tiles give a two-element array.
                final JsonObject o = new JsonObject();

                o.addProperty("uid", tile.uid);
                o.addProperty("x", tile.x);
                o.addProperty("y", tile.y);
                o.addProperty("width", tile.width);
                o.addProperty("height", tile.height);
                o.addProperty("state", tile.state);
                o.addProperty("index", tile.index);
                a.add(o);
            }
            data.add("data", a);
        }
    }
}
