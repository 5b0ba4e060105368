/*
 * Orders file names by the integer before their last dot, so "9.ts" sorts before "10.ts"; a name
 * with no dot or a non-numeric stem throws.
 */
package app.cache;

import java.util.Comparator;

/**
 * 该类比较two文件名的数字前缀
 */
public final class NumericFileNameComparator implements Comparator<String> {
    @Override
    public int compare(String o1, String o2) {
        final int lastDot1 = o1.lastIndexOf(".");
        o1 = o1.substring(0, lastDot1);

        final int lastDot2 = o2.lastIndexOf(".");
        o2 = o2.substring(0, lastDot2);

        return Integer.valueOf(o1).compareTo(Integer.valueOf(o2));
    }
}
