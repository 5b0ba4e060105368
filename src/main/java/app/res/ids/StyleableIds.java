/*
 * Groups constant int arrays under names and holds no instance state. Any code that reads these
 * arrays by index depends on the order of their values, so inserting or reordering an entry shifts
 * every later index.
 */
package app.res.ids;

public final class StyleableIds {
    public static final int[] recyclerAttrIds = {2130903281, 2130903282, 2130903283, 2130903284, 2130903285, 2130903286, 2130903287};
    public static final int[] buttonAttrIds = {2130903114, 2130903219, 2130903455};
    public static final int[] badgeAttrIds = {2130903189};
    public static final int[] dialogAttrIds = {2130903142, 2130903143, 2130903144};
    public static final int[] tabAttrIds = {2130903394, 2130903395, 2130903396};
    public static final int[] iconAttrIds = {2130903411, 2130903412, 2130903413, 2130903414, 2130903415};
    public static final int[] spinnerAttrIds = {2130903419, 2130903421};
    public static final int[] cardAttrIds = {2130903192, 2130903203, 2130903268, 2130903303, 2130903304, 2130903416, 2130903665,
            2130903666};
    public static final int[] switchAttrIds = {2130903696, 2130903697};
}
