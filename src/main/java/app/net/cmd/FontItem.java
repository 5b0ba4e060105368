/*
 * Plain font record holding name, code and localized-name values, with no behavior.
 */
package app.net.cmd;

public class FontItem {
    public String name;
    public String ft;
    public int code;
    public String pinyin;
    public String cnName;
}
