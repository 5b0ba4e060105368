/*
 * Network command base: each subclass supplies a numeric type code and writes its fields into a
 * Gson object, and reading does nothing unless overridden.
 */
package app.net.cmd;

import com.google.gson.JsonObject;

public abstract class BaseCommand {
    
    public abstract void writeJson(JsonObject jsonObject);
    
    public void readJson(JsonObject jsonObject) {
    }
    
    public abstract int getType();
    
    @SuppressWarnings("unchecked")
    public <T> T cast(Class<T> cls) {
        if (cls.isInstance(this)) {
            return (T) this;
        }
        return null;
    }
}
