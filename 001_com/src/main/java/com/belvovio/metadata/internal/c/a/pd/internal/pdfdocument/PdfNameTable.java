/*
 * Maps small integer codes to PDF name strings, each with a leading slash, for page boxes, page
 * modes, page layouts and form field types. The static initializer fills the four tables once, and
 * each public getter reads one of them through a shared lookup. A code that is not in a table
 * raises ArgumentException2 instead of returning null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;

import java.util.HashMap;
import java.util.Map;

public class PdfNameTable {

    private static Map<Integer, String> boxNames = new HashMap<Integer, String>();
    private static Map<Integer, String> pageModeNames = new HashMap<Integer, String>();
    private static Map<Integer, String> pageLayoutNames = new HashMap<Integer, String>();
    private static Map<Integer, String> fieldTypeNames = new HashMap<Integer, String>();

    static {
        // Java runs static initializers in textual order, so this block must stay below the map
        // field declarations or the init methods would hit null maps.
        initBoxNames();
        initPageModeNames();
        initPageLayoutNames();
        initFieldTypeNames();
    }

    /**
     * Tests containsKey before get, so an unknown code throws rather than yielding null; for
     * example getBoxName(5) throws, because box codes stop at 4.
     */
    private static <TKey, TValue> TValue lookup(Map<TKey, TValue> dict, TKey key) {
        if (!dict.containsKey(key)) throw new ArgumentException2("sourceValue");
        return dict.get(key);
    }

    public static String getBoxName(int value) {
        return lookup(boxNames, value);
    }

    public static String getPageModeName(int value) {
        return lookup(pageModeNames, value);
    }

    public static String getPageLayoutName(int value) {
        return lookup(pageLayoutNames, value);
    }

    public static String getFieldTypeName(int value) {
        return lookup(fieldTypeNames, value);
    }

    private PdfNameTable() {
    }

    /**
     * Box codes run 0 to 4, and put order is irrelevant to a HashMap; for example getBoxName(3)
     * returns "/TrimBox".
     */
    private static void initBoxNames() {
        boxNames.put(0, "/MediaBox");
        boxNames.put(1, "/CropBox");
        boxNames.put(2, "/BleedBox");
        boxNames.put(4, "/ArtBox");
        boxNames.put(3, "/TrimBox");
    }

    private static void initPageModeNames() {
        pageModeNames.put(3, "/FullScreen");
        pageModeNames.put(0, "/UseNone");
        pageModeNames.put(4, "/UseOC");
        pageModeNames.put(1, "/UseOutlines");
        pageModeNames.put(2, "/UseThumbs");
    }

    /**
     * Layout codes run 0 to 5, one more than the other tables.
     */
    private static void initPageLayoutNames() {
        pageLayoutNames.put(1, "/OneColumn");
        pageLayoutNames.put(0, "/SinglePage");
        pageLayoutNames.put(2, "/TwoColumnLeft");
        pageLayoutNames.put(3, "/TwoColumnRight");
        pageLayoutNames.put(4, "/TwoPageLeft");
        pageLayoutNames.put(5, "/TwoPageRight");
    }

    private static void initFieldTypeNames() {
        fieldTypeNames.put(0, "/Btn");
        fieldTypeNames.put(2, "/Ch");
        fieldTypeNames.put(3, "/Sig");
        fieldTypeNames.put(1, "/Tx");
    }
}
