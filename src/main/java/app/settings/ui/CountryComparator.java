/*
 * Comparator that orders country items for the area list. For CN or TW country codes it compares
 * the comma-separated pinyin segments, ignoring case. For any other code it compares the name
 * field, ignoring case.
 */
package app.settings.ui;

import android.text.TextUtils;

import java.util.Comparator;
import java.util.Locale;

import app.net.cmd.FontItem;

public class CountryComparator implements Comparator {
    public final AreaListFragment owner;

    public CountryComparator(AreaListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        FontItem first = (FontItem) obj1;
        FontItem second = (FontItem) obj2;
        int result = 0;
        if(TextUtils.equals(owner.countryCode, Locale.CHINA.getCountry()) || TextUtils.equals(owner.countryCode, Locale.TAIWAN.getCountry())) {
            // 按照拼音排序
            String[] firstParts = first.pinyin.split(",");
            String[] secondParts = second.pinyin.split(",");
            // Segments are compared pair by pair up to the length of the shorter list. If all
            // shared segments match, the item with fewer segments sorts first; for example,
            // "zhong" sorts before "zhong,guo".
            int len = Math.min(firstParts.length, secondParts.length);
            for(int i=0; i<len; i++) {
                result = firstParts[i].compareToIgnoreCase(secondParts[i]);
                if(result != 0) break;
            }
            if(result == 0) {
                if(firstParts.length < secondParts.length) result = -1;
                else if(firstParts.length > secondParts.length) result = 1;
            }
        }else result = first.name.compareToIgnoreCase(second.name);
        return result;
    }
}
