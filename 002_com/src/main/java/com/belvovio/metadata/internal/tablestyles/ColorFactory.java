/*
 * Declares shared static lookup tables and no methods of its own. Most tables are paired maps that
 * translate between byte codes and integer codes in one direction or the other. There are also
 * fixed int arrays, a locale data array and two integer-keyed dictionaries of abstract callbacks.
 * Each callback takes a width, a height and an array of adjust values. One kind returns an int
 * array; the other writes into an array that the caller passes in.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.formats.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.formats.tablestyles.Collections.Generic.SimpleDictionary;
import com.belvovio.metadata.internal.core.formats.tablestyles.internal.lookup.LookupMap;
import com.belvovio.metadata.internal.core.formats.tablestyles.ms.System.ResourceBase;

class ColorFactory {

    /**
     * Callback whose invoke computes a new int array from a width, a height and adjust values;
     * anglesByIndexB holds instances of it, keyed by integer.
     */
    private abstract static class AngleCalculator extends ResourceBase {
        public abstract int[] invoke(float width, float height, AdjustValue[] adjustValues);
    }

    /**
     * Counterpart to AngleCalculator that returns nothing and fills a caller-supplied output
     * array, so the caller must size that array before the call.
     */
    private abstract static class AngleApplier extends ResourceBase {
        public abstract void invoke(float width, float height, AdjustValue[] adjustValues, int[] output);
    }

    private static final LookupMap<Integer, Byte> byteByCode;
    private static final LookupMap<Byte, Integer> byteToCodeA;
    private static final LookupMap<Byte, Integer> byteToCodeB;
    private static final LookupMap<Byte, Integer> byteToCodeC;
    private static final LookupMap<Byte, Integer> byteToCodeD;
    private static final LookupMap<Byte, Integer> byteToCodeE;
    private static final LookupMap<Integer, Integer> indexToOffsetTable;
    private static final LookupMap<Integer, Integer> codeToViewType;
    private static final LookupMap<Integer, Byte> codeToByteAlign;
    private static final LookupMap<Byte, Integer> byteToAlign;
    /**
     * These anchor maps are package-private, unlike most tables here, so other classes in this
     * package can read them; A and B each have a reverse map below, while C has none in this
     * class.
     */
    static final LookupMap<Byte, Integer> byteToAnchorA;
    static final LookupMap<Integer, Byte> anchorAToByte;
    static final LookupMap<Byte, Integer> byteToAnchorB;
    static final LookupMap<Integer, Byte> anchorBToByte;
    static final LookupMap<Byte, Integer> byteToAnchorC;
    private static final LookupMap<Integer, Byte> codeToByteA;
    private static final LookupMap<Integer, Byte> codeToByteB;
    private static final LookupMap<Byte, Integer> byteToCenterA;
    private static final LookupMap<Byte, Integer> byteToCenterB;
    /**
     * The length is fixed at 203, so any index outside 0 to 202 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] lookupTable = new int[203];
    private static final Dictionary<Integer, Integer> indexMap;
    private static final int[] calendarIds = new int[] { 0, 1, 2, 3, 4, 5, 10, 11 };
    /**
     * Starts empty and, being static, is one instance shared by every user of the class.
     */
    private static final SimpleDictionary<Integer, Integer> cacheMap = new SimpleDictionary<>();
    // Per-locale (LCID) entries of date and time format indices and patterns.
    private static final Object[] localeData = new Object[] { 1033, 0, 1, 8, 2, 5, 9, 10, 11, 12, 15, 16, 13, 14, 2057, 0, 1, "d MMMM, yyy",
            2, 5, 9, 10, 11, 12, 15, 16, 13, 14, 3081, 0, 1, "d MMMM, yyy", 2, 5, 9, 10, 11, 12, 15, 16, 13, 14, 1041,
            0, 8, 7, 3, 0, 9, 5, 11, 12, "HH:mm", "HH:mm:ss", 15, 16, 1028, 0, 1, 3, 7, 12, 9, 10, 4, 11, "HH:mm",
            "HH:mm:ss", "H:mm AMPM", "H:mm:ss AMPM", 2052, 0, 1, 2, 2, 4, 9, 5, 11, 12, "HH:mm", "HH:mm:ss", 13, 14,
            1042, 0, 1, 6, 3, 4, 10, 7, 12, 11, "HH:mm", "HH:mm:ss", 13, 14, 1025, 0, 1, 2, 3, 4, 5, 8, 7, 8, 1, 10, 11,
            5, 1037, 0, 1, 2, 6, 11, 5, 12, 7, 8, 9, 1, 11, 6, 1053, 0, 1, 3, 2, 7, 9, 10, 11, 12, 15, 16, 13, 14, 4100,
            0, 1, 3, 2, 4, 9, 5, 11, 12, "HH:mm", "HH:mm:ss", 13, 14, 5124, 0, 1, 3, 2, 4, 9, 5, 11, 12, "HH:mm",
            "HH:mm:ss", 13, 14, 3076, 0, 1, 3, 2, 4, 9, 5, 11, 12, "HH:mm", "HH:mm:ss", 13, 14, 1054, 0, 1, 2, 3, 5, 6,
            7, 8, 9, 10, 11, 13, 14, 1066, 0, 1, 2, 3, 5, 6, 10, 11, 12, 13, 14, 15, 16, 1081, 1, 2, 3, 5, 7, 11, 13, 0,
            1, 5, 10, 11, 14, 1114, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
    /**
     * Both callback dictionaries use integer keys; this one holds the appliers that write into a
     * caller's array.
     */
    private static final Dictionary<Integer, AngleApplier> anglesByIndexA;
    private static final Dictionary<Integer, AngleCalculator> anglesByIndexB;

}
