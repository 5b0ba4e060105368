/*
 * Courseware file command (type 4). writeJson sends the id, name, order, flags and type
 * unconditionally, and adds each path, cache key, URL and URL list only when it has content.
 * getDisplayName derives a local cache file name for types 2, 3 and 4 from the cache key and the
 * name's extension, and returns the plain name for every other type.
 */
package app.net.cmd;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class CwFileCommand extends BaseCommand {
    
    public int uid;
    public int cw_id;
    public int cw_type;
    public String cw_name;
    public int cw_zorder;
    public int cw_flags;
    public String cw_netpath;
    public String cw_cache_key;
    public String cw_ori_url;
    public String cw_conv_url;
    public String cw_package_url;
    public List<String> cw_doc_urls;
    public List<String> cw_ori_urls;
    
    @Override
    public int getType() {
        return 4;
    }
    
    @Override
    public void writeJson(JsonObject jsonObject) {
        jsonObject.addProperty("uid", uid);
        jsonObject.addProperty("cw_id", cw_id);
        jsonObject.addProperty("cw_name", cw_name);
        jsonObject.addProperty("cw_zorder", cw_zorder);
        jsonObject.addProperty("cw_flags", cw_flags);
        jsonObject.addProperty("cw_type", cw_type);
        // Null or empty strings are skipped instead of being sent as empty values, so the receiver
        // sees the key as absent.
        if (!TextUtils.isEmpty(cw_netpath)) {
            jsonObject.addProperty("cw_netpath", cw_netpath);
        }
        if (!TextUtils.isEmpty(cw_cache_key)) {
            jsonObject.addProperty("cw_cache_key", cw_cache_key);
        }
        if (!TextUtils.isEmpty(cw_ori_url)) {
            jsonObject.addProperty("cw_ori_url", cw_ori_url);
        }
        if (!TextUtils.isEmpty(cw_conv_url)) {
            jsonObject.addProperty("cw_conv_url", cw_conv_url);
        }
        if (!TextUtils.isEmpty(cw_package_url)) {
            jsonObject.addProperty("cw_package_url", cw_package_url);
        }
        // A null or empty list produces no key at all; otherwise each URL is copied in list order
        // into a new JsonArray.
        if (cw_doc_urls != null && !cw_doc_urls.isEmpty()) {
            JsonArray docArray = new JsonArray();
            for (String url : cw_doc_urls) {
                docArray.add(url);
            }
            jsonObject.add("cw_doc_urls", docArray);
        }
        
        if (cw_ori_urls != null && !cw_ori_urls.isEmpty()) {
            JsonArray oriArray = new JsonArray();
            for (String url : cw_ori_urls) {
                oriArray.add(url);
            }
            jsonObject.add("cw_ori_urls", oriArray);
        }
    }
    
    /**
     * For types 2 to 4, cw_name must be non-null because lastIndexOf and endsWith are called on
     * it.
     */
    public String getDisplayName() {
        String name;
        if (cw_type != 2 && cw_type != 3 && cw_type != 4) {
            name = cw_name;
        } else {
            // cache file name: cache key plus the original extension, word files are cached as pdf
            int dotIndex = cw_name.lastIndexOf('.');
            // With key k1, slides.pptx gives k1.pptx and notes.docx gives k1.pdf; the suffix test
            // is case-sensitive, so NOTES.DOCX keeps .DOCX.
            if (!cw_name.endsWith(".doc") && !cw_name.endsWith(".docx")) {
                // A name with no dot makes dotIndex -1 and has no extension to append.
                name = cw_cache_key + (dotIndex >= 0 ? cw_name.substring(dotIndex) : "");
            } else {
                name = cw_cache_key + ".pdf";
            }
        }
        return name;
    }
}
