/*
 * Student command (type 22) that writes and reads a uid and a student value.
 */
package app.net.cmd;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class StudentCommand extends BaseCommand {
    public int uid;
    public int student;
    
    @Override
    public void writeJson(JsonObject jsonObject) {
        jsonObject.addProperty("uid", this.uid);
        jsonObject.addProperty("student", this.student);
    }
    
    @Override
    public void readJson(JsonObject jsonObject) {
        // uid is required and a missing key throws, while student is optional and keeps its
        // current value when absent.
        int uid = jsonObject.get("uid").getAsInt();
        JsonElement eleStudent = jsonObject.get("student");
        if (eleStudent != null) {
            this.student = eleStudent.getAsInt();
        }
        // Stored last, so a student value that fails to parse leaves both fields unchanged.
        this.uid = uid;
    }
    
    @Override
    public int getType() {
        return 22;
    }
}
