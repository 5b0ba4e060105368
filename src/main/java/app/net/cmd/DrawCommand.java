/*
 * Display and drawing sync command (type 5) for courseware windows. writeJson sends the window
 * geometry and then a detail object whose shape follows cw_cmd_type: type 1 builds the board
 * object field by field by object_type, and types 2 to 4 serialize their detail class through
 * JsonUtils. readJson parses only the detail, switching on the cw_cmd_type the object already
 * holds, so that field must be set before it is called.
 */
package app.net.cmd;

import android.graphics.Bitmap;

import app.cache.JsonUtils;
import app.mirodex.callback.AppLog;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

public class DrawCommand extends BaseCommand {
    
    public static final String TAG = "e0";

    public int cw_cmd_type; // 1: 白板，2: 主白板，3: ppt
    public int cw_id;
    public int cw_zorder;

    public int status; //0,清理， 1,更新
    public int x;
    public int y;
    public int width;
    public int height;

    /**
     * Only the detail field that matches cw_cmd_type is written or filled by readJson; the others
     * keep their previous value.
     */
    public BoardDetail detailBoard;
    public MainBoardDetail detailMainBoard;
    public PptDetail detailPPT;
    public PdfWordDetail detailPdfWord;
    public AudioVideoDetail detailAudioVideo;
    
    @Override
    public void writeJson(JsonObject jsonObject) {
        jsonObject.addProperty("cw_cmd_type", cw_cmd_type);
        jsonObject.addProperty("cw_id", cw_id);
        jsonObject.addProperty("cw_zorder", cw_zorder);
        jsonObject.addProperty("status", status);
        // A clear overwrites the object's own geometry fields with origin 0,0 and 19200 by 10800,
        // so the caller's values are gone after the call.
        if (status == 0) {
            x = y = 0;
            width = 19200;
            height = 10800;
        }
        jsonObject.addProperty("x", x);
        jsonObject.addProperty("y", y);
        jsonObject.addProperty("width", width);
        jsonObject.addProperty("height", height);

        // detailBoard is read without a null check here, so it must be set; only the keys for its
        // object_type are added, and an unmatched object_type sends just creator_id, object_id,
        // object_type and z.
        if (cw_cmd_type == 1) {
            JsonObject jsonDetail = new JsonObject();
            jsonDetail.addProperty("creator_id", detailBoard.creator_id);
            jsonDetail.addProperty("object_id", detailBoard.object_id);
            jsonDetail.addProperty("object_type", detailBoard.object_type);
            jsonDetail.addProperty("z", detailBoard.z);

            if (detailBoard.object_type == 0) { //clear
                jsonDetail.addProperty("base",detailBoard.base);
                jsonDetail.addProperty("limit",detailBoard.limit);
            } else if (detailBoard.object_type == 1) { //text
                jsonDetail.addProperty("color",detailBoard.color);
                jsonDetail.addProperty("value",detailBoard.value);
                jsonDetail.addProperty("font_size",detailBoard.font_size);
                jsonDetail.addProperty("page",detailBoard.page);
                jsonDetail.addProperty("pos_x",detailBoard.pos_x);
                jsonDetail.addProperty("pos_y",detailBoard.pos_y);
            } else if (detailBoard.object_type == 2) { //image
                jsonDetail.addProperty("page",detailBoard.page);
                jsonDetail.addProperty("pos_x",detailBoard.pos_x);
                jsonDetail.addProperty("pos_y",detailBoard.pos_y);
                jsonDetail.addProperty("width",detailBoard.width);
                jsonDetail.addProperty("height",detailBoard.height);
                jsonDetail.addProperty("path",detailBoard.path);
                jsonDetail.addProperty("angle",detailBoard.angle);
            } else if (detailBoard.object_type == 3) {  //line
                jsonDetail.addProperty("page",detailBoard.page);
                jsonDetail.addProperty("color",detailBoard.color);
                jsonDetail.addProperty("type",detailBoard.type);
                jsonDetail.addProperty("width",detailBoard.width);
                jsonDetail.addProperty("style",detailBoard.style);
                // Each endpoint is optional; a null point leaves its key out instead of sending
                // JSON null.
                if (detailBoard.point1 != null) {
                    JsonElement p1 = detailBoard.point1.toJson();
                    jsonDetail.add("point1", p1);
                }
                if (detailBoard.point2 != null) {
                    JsonElement p2 = detailBoard.point2.toJson();
                    jsonDetail.add("point2", p2);
                }
            }

            jsonObject.add("detail", jsonDetail);
        } else if (cw_cmd_type == 2) {
            // A null result from JsonUtils is sent as JSON null, so the detail key is present for
            // types 2 to 4 even without a detail.
            JsonElement eleDetail = JsonUtils.toJsonElement(detailMainBoard);
            jsonObject.add("detail",eleDetail == null? JsonNull.INSTANCE : eleDetail);
        } else if (cw_cmd_type == 3) {
            JsonElement eleDetail = JsonUtils.toJsonElement(detailPPT);
            jsonObject.add("detail",eleDetail == null? JsonNull.INSTANCE : eleDetail);
        } else if (cw_cmd_type == 4) {
            JsonElement eleDetail = JsonUtils.toJsonElement(detailPdfWord);
            jsonObject.add("detail",eleDetail == null? JsonNull.INSTANCE : eleDetail);
        }

    }
    
    @Override
    public void readJson(JsonObject jsonObject) {
        JsonElement detailElement = jsonObject.get("detail");
        // A missing detail, or one that is not a JSON object, is passed on as null.
        JsonObject detailJson = detailElement != null && detailElement.isJsonObject() ? detailElement.getAsJsonObject() : null;
        switch (cw_cmd_type) {
            case 1:
                detailBoard = JsonUtils.fromElement(detailJson,BoardDetail.class);
                break;
            case 2:
                detailMainBoard = JsonUtils.fromElement(detailJson,MainBoardDetail.class);
                break;
            case 3:
                detailPPT = JsonUtils.fromElement(detailJson,PptDetail.class);
                break;
            case 4:
                detailPdfWord = JsonUtils.fromElement(detailJson,PdfWordDetail.class);
                break;
            case 5:
                detailAudioVideo = JsonUtils.fromElement(detailJson,AudioVideoDetail.class);
                break;
            // Type 6 carries no detail; unknown types are only logged and leave every detail field
            // as it was.
            case 6:
                break;
            default:
                AppLog.error(TAG, "onRawJson: unknown cmd type: " + cw_cmd_type);
                break;
        }
    }
    
    @Override
    public int getType() {
        return 5;
    }

    /**
     * Point of a line object; toJson builds an object with keys p, x and y.
     */
    public static class Point2 {
        public int x;
        public int y;
        public int p;

        public JsonElement toJson() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("p", p);
            jsonObject.addProperty("x", x);
            jsonObject.addProperty("y", y);
            return jsonObject;
        }
    }


    public static class AudioVideoDetail {
        public int pos;
        public boolean necessary;
        public int flag;
    }

    public static class PdfWordDetail {
        public int page;
        public int offset;
    }

    public static class PptDetail {
        public int flag;
        public int slide;
        public int step;
    }

    public static class MainBoardDetail {
        public int pos;

    }

    /**
     * Field set shared by all whiteboard object kinds; writeJson sends only the subset chosen by
     * object_type.
     */
    public static class BoardDetail {
        public long object_id;
        public int object_type;
        public int creator_id;
        /**
         * Starts at -1, and that value is sent as z unless it is assigned.
         */
        public int z = -1;
        public boolean deleted;
        public String path;
        public String url;
        public String icon;
        public String name;
        public int type;
        public boolean play;
        public int time;
        public boolean isDrag;
        public int key;

        public int color;
        public int width;


        public int style;
        public int angle;
        public int pos_x;
        public int pos_y;

        public int base;
        public int limit;

        public int height;

        public int page;
        public int pos;

        public int font_size;

        public String value;

        public List<Point2> points;
        public Point2 point1;
        public Point2 point2;

        /**
         * transient keeps the bitmap out of Gson serialization and parsing, so it is filled
         * locally only.
         */
        public transient Bitmap image;
        
        /**
         * Maps width level 1, 2, 3 and 4 to stroke sizes 2, 4, 8 and 14; any other width, such as
         * 0, falls back to 2.
         */
        public int getStrokeSize() {
            int size = 2;
            if (width == 1) {
                size = 2;
            } else if (width == 2) {
                size = 4;
            } else if (width == 3) {
                size = 8;
            } else if (width == 4) {
                size = 14;
            }
            return size;
        }

        /**
         * Scales the stroke size by level: width 1 gives 5 x 2 = 10, width 2 gives 3 x 4 = 12,
         * width 3 gives 2 x 8 = 16, width 4 gives 2 x 14 = 28, and any other width gives 2 x 2 =
         * 4.
         */
        public int getSize() {
            int size;
            if (width == 1) {
                size = 5 * getStrokeSize();
            } else if (width == 2) {
                size = 3 * getStrokeSize();
            } else {
                size = 2 * getStrokeSize();
            }
            return size;
        }

        /**
         * ORs the bits of 0x64000000 into object_id, so object_id 5 gives 0x64000005 (1677721605);
         * an id that already has those bits set is returned unchanged.
         */
        public long getGlobalId() {
            return (object_id | 0x64000000L);
        }
    }
}
