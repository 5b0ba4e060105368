package app.cache;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.internal.bind.JsonTreeWriter;

import org.json.JSONObject;

public class JsonUtils {

    public static class GsonHolder {
        public static final Gson GSON = new Gson();
    }

    /**
     * Reads the element through Gson's tree reader, so a parsed JsonElement is converted without
     * re-serialising it to text.
     */
    public static <T> T fromElement(JsonElement element, Class<T> typeOfT) {
        Gson gson = GsonHolder.GSON;
        return gson.fromJson(element, typeOfT);
    }

    /**
     * 安全取字符串(不会是 null)
     *
     * @param json json对象
     * @param name 名称
     * @return 返回 json[name] 值
     */
    public static String optStringOrEmpty(JSONObject json, String name) {
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // yields an empty string.
        if (json.isNull(name)) {
            return "";
        }
        return json.optString(name, "");
    }

    public static <T> T fromJson(String s, Class<T> type) {
        Gson gson = GsonHolder.GSON;
        return gson.fromJson(s, type);
    }

    public static String toJson(Object object) {
        Gson gson = GsonHolder.GSON;
        return gson.toJson(object);
    }

    /**
     * A null input maps to JsonNull.INSTANCE rather than null. Otherwise the object's runtime
     * class drives serialisation, so subclass fields are included.
     */
    public static JsonElement toJsonElement(Object object) {
        if (object == null) {
            return JsonNull.INSTANCE;
        }
        Class<?> clazz = object.getClass();
        Gson gson = GsonHolder.GSON;
        JsonTreeWriter out = new JsonTreeWriter();
        gson.toJson(object, clazz, out);
        return out.get();
    }

}
