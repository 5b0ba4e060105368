/*
 * File entry from a remote listing, with helpers that sort the file into a numeric type by its
 * extension and map that type to a drawable icon. getFileType reads the name through getFileName,
 * which cuts off any path before the last slash when a prefix is set.
 */
package app.net.cmd;

import com.welvavia.crm.R;

import java.util.List;
import java.util.Locale;

public class FileItem {
    public long id;
    public String name;
    public String originalUrl;
    public String prefix;
    public long size;
    public long lastModifyTime;
    public int transStatus;
    public List<String> transUrls;
    public List<String> originalUrls;
    public List<String> docUrls;
    public String md5;
    
    public boolean isChecked;
    
    
    // type codes: 1 other, 2 image, 3 video, 4 audio, 5 ppt, 6 word, 7 html, 8 pdf
    public int getFileType() {
        String suffix = null;
        String name = getFileName();
        // A name without a dot, or ending in one, falls through to type 1.
        if (name.contains(".")) {
            // The lowercased extension is wrapped in commas so it matches only whole list entries:
            // report.PNG gives ",png," and type 2, while "pn" cannot match inside ",png,".
            suffix = "," + name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT) + ",";
        }
        if (suffix != null) {
            if (",bmp,png,jpg,jpeg,".contains(suffix)) {
                return 2;
            }
            if (",pptx,ppt,pptm,".contains(suffix)) {
                return 5;
            }
            if (",docx,doc,".contains(suffix)) {
                return 6;
            }
            if (",pdf,".contains(suffix)) {
                return 8;
            }
            if (",html,htm,".contains(suffix)) {
                return 7;
            }
            // ogg appears only in the video list, so .ogg files come out as type 3 while .oga is
            // audio.
            if (",mp3,wav,wma,aac,flac,m4a,oga,opus,".contains(suffix)) {
                return 4;
            }
            if (",mp4,3gp,mpg,mpeg,3g2,avi,flv,wmv,h264,m4v,mj2,mov,ogg,ogv,rm,qt,vob,webm,".contains(suffix)) {
                return 3;
            }
        }
        return 1;
    }
    
    public String getFileName() {
        if (prefix != null) {
            // Overwrites the name field itself, so the leading path is lost after the first call;
            // a name with no slash stays whole, and a null name with a prefix set throws.
            name = name.substring(name.lastIndexOf("/") + 1);
        }
        return name;
    }
    
    /**
     * Type 1 and any unknown type fall back to the folder icon.
     */
    public static int getIconRes(int type) {
        if (type == 2) {
            return R.drawable.ic_image;
        }
        if (type == 3) {
            return R.drawable.ic_video;
        }
        if (type == 4) {
            return R.drawable.ic_audio;
        }
        if (type == 5) {
            return R.drawable.ic_ppt;
        }
        if (type == 6) {
            return R.drawable.ic_word;
        }
        if (type == 7) {
            return R.drawable.ic_html;
        }
        if (type == 8) {
            return R.drawable.ic_pdf;
        }
        return R.drawable.ic_folder;
    }
}
