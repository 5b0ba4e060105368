/*
 * Gson type token that describes a List of FontItem for generic deserialization.
 */
package app.settings.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.net.cmd.FontItem;

public class FontListType extends TypeToken<List<FontItem>> {
    public FontListType(AreaListFragment owner) {}
}
