/*
 * Translates a numeric section and cell pair into a fixed cell-name string such as "PinX" or
 * "PaperSource". fieldNameFromKey turns the pair into a text key with buildKey, asks the static
 * lookupKeys index for that key's position, and switches on that position to one of 223 one-line
 * methods, each returning a constant; a position the switch does not cover yields an empty string.
 * The constructor separately fills fieldMap with an empty-string entry per pair, and a
 * DrawingContext can be attached through the getter and setter. fieldNameFromKey reads neither
 * fieldMap nor context, so its answer does not depend on the order in which the other methods are
 * called.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.support.text.KeyEncoder;
import com.belvovio.metadata.internal.digest.support.collections.lookup.FieldKeyIndex;

import java.util.HashMap;

/**
 * Package-private, so only classes in the same package can create one. The name lookup depends
 * only on the static index, so a single instance can answer any number of lookups, and separate
 * instances always give the same answers.
 */
class SimpleFieldsFactory {
    /**
     * Raw-typed map keyed by buildKey results, with the empty string as every value. The
     * constructor makes 223 puts and nothing else in this class reads or changes it. If buildKey
     * ever produced the same key for two pairs, the later put would replace the earlier one and
     * the map would end up with fewer than 223 entries.
     */
    private HashMap fieldMap = new HashMap();
    /**
     * Stays null until setContext is called. Nothing in this class reads it apart from getContext,
     * so it has no effect on the names that fieldNameFromKey returns.
     */
    private DrawingContext context;
    /**
     * Static, so every instance shares these 223 literals. The switch in fieldNameFromKey has
     * cases 0 to 222 and relies on the order of this list: inserting, removing or reordering a
     * literal moves every later key onto a different case, if indexOf reports positions in the
     * list. The literals line up with the constructor's pairs read as section then cell. For
     * example, "310" at position 30 matches (3, 10) and "522" at position 44 matches (5, 22). A
     * match still depends on what KeyEncoder.encode produces.
     */
    private static final FieldKeyIndex lookupKeys = new FieldKeyIndex("10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "310", "311", "312", "313", "314", "40", "41", "42", "43", "50", "51", "52", "53", "54", "522", "60", "80", "81", "82", "83", "90", "91", "92", "93", "100", "101", "102", "103", "104", "105", "106", "107", "1026", "1034", "1035", "1036", "1037", "1038", "110", "111", "112", "113", "114", "115", "116", "1110", "1111", "120", "121", "122", "123", "124", "125", "126", "130", "131", "132", "133", "134", "135", "150", "151", "152", "153", "154", "155", "156", "157", "158", "159", "1510", "1511", "1512", "1513", "1514", "1515", "1516", "1517", "1518", "1519", "160", "161", "170", "171", "172", "173", "174", "175", "178", "179", "1710", "1711", "1712", "1713", "1716", "1717", "1718", "1719", "1725", "1726", "1727", "1728", "180", "181", "184", "185", "186", "187", "188", "189", "1810", "1811", "200", "201", "203", "204", "209", "2010", "2019", "210", "211", "212", "213", "214", "215", "216", "220", "221", "222", "223", "224", "225", "230", "231", "232", "233", "238", "239", "2310", "2311", "2312", "2313", "2314", "2316", "2317", "2318", "2319", "2320", "2321", "2322", "240", "241", "242", "243", "244", "248", "249", "2410", "2411", "2412", "2413", "2414", "2415", "2416", "2417", "2418", "2419", "2420", "2421", "2422", "2423", "2424", "2425", "2426", "2427", "2428", "2429", "2430", "250", "251", "252", "253", "254", "255", "256", "257", "258", "259", "2510", "2511", "2516", "2517", "2518");

    /**
     * Registers one entry per pair, grouped by section in rising order. No pair uses section 7, 14
     * or 19, and several sections skip cells, such as section 17, which leaves out cells 6, 7, 14,
     * 15 and 20 to 24. Each put calls buildKey, so KeyEncoder must already work while an instance
     * is being built.
     */
    public SimpleFieldsFactory() {
        this.fieldMap.put(buildKey(1, 0), "");
        this.fieldMap.put(buildKey(1, 1), "");
        this.fieldMap.put(buildKey(1, 2), "");
        this.fieldMap.put(buildKey(1, 3), "");
        this.fieldMap.put(buildKey(1, 4), "");
        this.fieldMap.put(buildKey(1, 5), "");
        this.fieldMap.put(buildKey(1, 6), "");
        this.fieldMap.put(buildKey(1, 7), "");
        this.fieldMap.put(buildKey(1, 8), "");
        this.fieldMap.put(buildKey(1, 9), "");
        this.fieldMap.put(buildKey(2, 0), "");
        this.fieldMap.put(buildKey(2, 1), "");
        this.fieldMap.put(buildKey(2, 2), "");
        this.fieldMap.put(buildKey(2, 3), "");
        this.fieldMap.put(buildKey(2, 4), "");
        this.fieldMap.put(buildKey(2, 5), "");
        this.fieldMap.put(buildKey(2, 6), "");
        this.fieldMap.put(buildKey(2, 7), "");
        this.fieldMap.put(buildKey(2, 8), "");
        this.fieldMap.put(buildKey(2, 9), "");
        this.fieldMap.put(buildKey(3, 0), "");
        this.fieldMap.put(buildKey(3, 1), "");
        this.fieldMap.put(buildKey(3, 2), "");
        this.fieldMap.put(buildKey(3, 3), "");
        this.fieldMap.put(buildKey(3, 4), "");
        this.fieldMap.put(buildKey(3, 5), "");
        this.fieldMap.put(buildKey(3, 6), "");
        this.fieldMap.put(buildKey(3, 7), "");
        this.fieldMap.put(buildKey(3, 8), "");
        this.fieldMap.put(buildKey(3, 9), "");
        this.fieldMap.put(buildKey(3, 10), "");
        this.fieldMap.put(buildKey(3, 11), "");
        this.fieldMap.put(buildKey(3, 12), "");
        this.fieldMap.put(buildKey(3, 13), "");
        this.fieldMap.put(buildKey(3, 14), "");
        this.fieldMap.put(buildKey(4, 0), "");
        this.fieldMap.put(buildKey(4, 1), "");
        this.fieldMap.put(buildKey(4, 2), "");
        this.fieldMap.put(buildKey(4, 3), "");
        this.fieldMap.put(buildKey(5, 0), "");
        this.fieldMap.put(buildKey(5, 1), "");
        this.fieldMap.put(buildKey(5, 2), "");
        this.fieldMap.put(buildKey(5, 3), "");
        this.fieldMap.put(buildKey(5, 4), "");
        this.fieldMap.put(buildKey(5, 22), "");
        this.fieldMap.put(buildKey(6, 0), "");
        this.fieldMap.put(buildKey(8, 0), "");
        this.fieldMap.put(buildKey(8, 1), "");
        this.fieldMap.put(buildKey(8, 2), "");
        this.fieldMap.put(buildKey(8, 3), "");
        this.fieldMap.put(buildKey(9, 0), "");
        this.fieldMap.put(buildKey(9, 1), "");
        this.fieldMap.put(buildKey(9, 2), "");
        this.fieldMap.put(buildKey(9, 3), "");
        this.fieldMap.put(buildKey(10, 0), "");
        this.fieldMap.put(buildKey(10, 1), "");
        this.fieldMap.put(buildKey(10, 2), "");
        this.fieldMap.put(buildKey(10, 3), "");
        this.fieldMap.put(buildKey(10, 4), "");
        this.fieldMap.put(buildKey(10, 5), "");
        this.fieldMap.put(buildKey(10, 6), "");
        this.fieldMap.put(buildKey(10, 7), "");
        this.fieldMap.put(buildKey(10, 26), "");
        this.fieldMap.put(buildKey(10, 34), "");
        this.fieldMap.put(buildKey(10, 35), "");
        this.fieldMap.put(buildKey(10, 36), "");
        this.fieldMap.put(buildKey(10, 37), "");
        this.fieldMap.put(buildKey(10, 38), "");
        this.fieldMap.put(buildKey(11, 0), "");
        this.fieldMap.put(buildKey(11, 1), "");
        this.fieldMap.put(buildKey(11, 2), "");
        this.fieldMap.put(buildKey(11, 3), "");
        this.fieldMap.put(buildKey(11, 4), "");
        this.fieldMap.put(buildKey(11, 5), "");
        this.fieldMap.put(buildKey(11, 6), "");
        this.fieldMap.put(buildKey(11, 10), "");
        this.fieldMap.put(buildKey(11, 11), "");
        this.fieldMap.put(buildKey(12, 0), "");
        this.fieldMap.put(buildKey(12, 1), "");
        this.fieldMap.put(buildKey(12, 2), "");
        this.fieldMap.put(buildKey(12, 3), "");
        this.fieldMap.put(buildKey(12, 4), "");
        this.fieldMap.put(buildKey(12, 5), "");
        this.fieldMap.put(buildKey(12, 6), "");
        // Section 13 ends at cell 5 and the next put starts section 15; no pair uses section 14,
        // just as lookupKeys has no literal starting "14".
        this.fieldMap.put(buildKey(13, 0), "");
        this.fieldMap.put(buildKey(13, 1), "");
        this.fieldMap.put(buildKey(13, 2), "");
        this.fieldMap.put(buildKey(13, 3), "");
        this.fieldMap.put(buildKey(13, 4), "");
        this.fieldMap.put(buildKey(13, 5), "");
        this.fieldMap.put(buildKey(15, 0), "");
        this.fieldMap.put(buildKey(15, 1), "");
        this.fieldMap.put(buildKey(15, 2), "");
        this.fieldMap.put(buildKey(15, 3), "");
        this.fieldMap.put(buildKey(15, 4), "");
        this.fieldMap.put(buildKey(15, 5), "");
        this.fieldMap.put(buildKey(15, 6), "");
        this.fieldMap.put(buildKey(15, 7), "");
        this.fieldMap.put(buildKey(15, 8), "");
        this.fieldMap.put(buildKey(15, 9), "");
        this.fieldMap.put(buildKey(15, 10), "");
        this.fieldMap.put(buildKey(15, 11), "");
        this.fieldMap.put(buildKey(15, 12), "");
        this.fieldMap.put(buildKey(15, 13), "");
        this.fieldMap.put(buildKey(15, 14), "");
        this.fieldMap.put(buildKey(15, 15), "");
        this.fieldMap.put(buildKey(15, 16), "");
        this.fieldMap.put(buildKey(15, 17), "");
        this.fieldMap.put(buildKey(15, 18), "");
        this.fieldMap.put(buildKey(15, 19), "");
        this.fieldMap.put(buildKey(16, 0), "");
        this.fieldMap.put(buildKey(16, 1), "");
        this.fieldMap.put(buildKey(17, 0), "");
        this.fieldMap.put(buildKey(17, 1), "");
        this.fieldMap.put(buildKey(17, 2), "");
        this.fieldMap.put(buildKey(17, 3), "");
        this.fieldMap.put(buildKey(17, 4), "");
        this.fieldMap.put(buildKey(17, 5), "");
        // Cell 9 is put before cell 8 here, while lookupKeys lists "178" before "179". A HashMap
        // does not keep insertion order, so the swap has no effect.
        this.fieldMap.put(buildKey(17, 9), "");
        this.fieldMap.put(buildKey(17, 8), "");
        this.fieldMap.put(buildKey(17, 10), "");
        this.fieldMap.put(buildKey(17, 11), "");
        this.fieldMap.put(buildKey(17, 12), "");
        this.fieldMap.put(buildKey(17, 13), "");
        this.fieldMap.put(buildKey(17, 16), "");
        this.fieldMap.put(buildKey(17, 17), "");
        this.fieldMap.put(buildKey(17, 18), "");
        this.fieldMap.put(buildKey(17, 19), "");
        this.fieldMap.put(buildKey(17, 25), "");
        this.fieldMap.put(buildKey(17, 26), "");
        this.fieldMap.put(buildKey(17, 27), "");
        this.fieldMap.put(buildKey(17, 28), "");
        this.fieldMap.put(buildKey(18, 0), "");
        this.fieldMap.put(buildKey(18, 1), "");
        this.fieldMap.put(buildKey(18, 4), "");
        this.fieldMap.put(buildKey(18, 5), "");
        this.fieldMap.put(buildKey(18, 6), "");
        this.fieldMap.put(buildKey(18, 7), "");
        this.fieldMap.put(buildKey(18, 8), "");
        this.fieldMap.put(buildKey(18, 9), "");
        this.fieldMap.put(buildKey(18, 10), "");
        this.fieldMap.put(buildKey(18, 11), "");
        // Section 19 is skipped, and section 20 uses only cells 0, 1, 3, 4, 9, 10 and 19, matching
        // the seven literals "200" to "2019".
        this.fieldMap.put(buildKey(20, 0), "");
        this.fieldMap.put(buildKey(20, 1), "");
        this.fieldMap.put(buildKey(20, 3), "");
        this.fieldMap.put(buildKey(20, 4), "");
        this.fieldMap.put(buildKey(20, 9), "");
        this.fieldMap.put(buildKey(20, 10), "");
        this.fieldMap.put(buildKey(20, 19), "");
        this.fieldMap.put(buildKey(21, 0), "");
        this.fieldMap.put(buildKey(21, 1), "");
        this.fieldMap.put(buildKey(21, 2), "");
        this.fieldMap.put(buildKey(21, 3), "");
        this.fieldMap.put(buildKey(21, 4), "");
        this.fieldMap.put(buildKey(21, 5), "");
        this.fieldMap.put(buildKey(21, 6), "");
        this.fieldMap.put(buildKey(22, 0), "");
        this.fieldMap.put(buildKey(22, 1), "");
        this.fieldMap.put(buildKey(22, 2), "");
        this.fieldMap.put(buildKey(22, 3), "");
        this.fieldMap.put(buildKey(22, 4), "");
        this.fieldMap.put(buildKey(22, 5), "");
        this.fieldMap.put(buildKey(23, 0), "");
        this.fieldMap.put(buildKey(23, 1), "");
        this.fieldMap.put(buildKey(23, 2), "");
        this.fieldMap.put(buildKey(23, 8), "");
        this.fieldMap.put(buildKey(23, 9), "");
        this.fieldMap.put(buildKey(23, 10), "");
        this.fieldMap.put(buildKey(23, 12), "");
        this.fieldMap.put(buildKey(23, 13), "");
        this.fieldMap.put(buildKey(23, 14), "");
        this.fieldMap.put(buildKey(23, 16), "");
        this.fieldMap.put(buildKey(23, 17), "");
        this.fieldMap.put(buildKey(23, 18), "");
        // Cell 11 comes after 18 here, and cell 3 is the last put of section 23. Only the set of
        // keys matters for the map. The positions that decide the switch case come from
        // lookupKeys, where "233" sits at position 165.
        this.fieldMap.put(buildKey(23, 11), "");
        this.fieldMap.put(buildKey(23, 19), "");
        this.fieldMap.put(buildKey(23, 20), "");
        this.fieldMap.put(buildKey(23, 21), "");
        this.fieldMap.put(buildKey(23, 22), "");
        this.fieldMap.put(buildKey(23, 3), "");
        this.fieldMap.put(buildKey(24, 0), "");
        this.fieldMap.put(buildKey(24, 1), "");
        this.fieldMap.put(buildKey(24, 2), "");
        this.fieldMap.put(buildKey(24, 3), "");
        this.fieldMap.put(buildKey(24, 4), "");
        this.fieldMap.put(buildKey(24, 8), "");
        this.fieldMap.put(buildKey(24, 9), "");
        this.fieldMap.put(buildKey(24, 10), "");
        this.fieldMap.put(buildKey(24, 11), "");
        this.fieldMap.put(buildKey(24, 12), "");
        this.fieldMap.put(buildKey(24, 13), "");
        this.fieldMap.put(buildKey(24, 14), "");
        this.fieldMap.put(buildKey(24, 15), "");
        this.fieldMap.put(buildKey(24, 16), "");
        this.fieldMap.put(buildKey(24, 17), "");
        this.fieldMap.put(buildKey(24, 18), "");
        this.fieldMap.put(buildKey(24, 19), "");
        this.fieldMap.put(buildKey(24, 20), "");
        this.fieldMap.put(buildKey(24, 21), "");
        this.fieldMap.put(buildKey(24, 22), "");
        this.fieldMap.put(buildKey(24, 23), "");
        this.fieldMap.put(buildKey(24, 24), "");
        this.fieldMap.put(buildKey(24, 25), "");
        this.fieldMap.put(buildKey(24, 26), "");
        this.fieldMap.put(buildKey(24, 27), "");
        this.fieldMap.put(buildKey(24, 28), "");
        this.fieldMap.put(buildKey(24, 29), "");
        this.fieldMap.put(buildKey(24, 30), "");
        this.fieldMap.put(buildKey(25, 0), "");
        this.fieldMap.put(buildKey(25, 1), "");
        this.fieldMap.put(buildKey(25, 2), "");
        this.fieldMap.put(buildKey(25, 3), "");
        this.fieldMap.put(buildKey(25, 4), "");
        this.fieldMap.put(buildKey(25, 5), "");
        this.fieldMap.put(buildKey(25, 6), "");
        this.fieldMap.put(buildKey(25, 7), "");
        this.fieldMap.put(buildKey(25, 8), "");
        this.fieldMap.put(buildKey(25, 9), "");
        this.fieldMap.put(buildKey(25, 10), "");
        this.fieldMap.put(buildKey(25, 11), "");
        this.fieldMap.put(buildKey(25, 16), "");
        this.fieldMap.put(buildKey(25, 17), "");
        this.fieldMap.put(buildKey(25, 18), "");
    }

    /**
     * Returns the reference given to the last setContext call, or null if setContext has never
     * been called.
     */
    public DrawingContext getContext() {
        return this.context;
    }

    /**
     * Stores the reference as given and accepts null. Because only a reference is assigned, any
     * later change to that DrawingContext object is visible through getContext.
     */
    public void setContext(DrawingContext context) {
        this.context = context;
    }

    /**
     * Gets the result in three steps: build the key from the pair, find its position in
     * lookupKeys, and switch on that position to a method that returns a constant name. For
     * example, a pair whose key equals "20" has position 10, which selects case 10, and
     * lineLineWeight returns "LineWeight". The section and cell are not range-checked here;
     * negative or very large numbers go straight to buildKey, and a pair with no matching literal
     * gets "". The throws clause only lets exceptions from the key building or the index lookup
     * pass up to the caller.
     */
    public String fieldNameFromKey(int section, int cell) throws Exception {
        // The key is built once per call and never cached, so each lookup pays for two encode
        // calls and one index search.
        String key = this.buildKey(section, cell);

        try {

            // The case numbers follow the order of the literals in lookupKeys when indexOf returns
            // a zero-based position: position 0 holds "10" and leads to "PinX", and position 222
            // holds "2518" and leads to "PaperSource". Both lists have 223 entries, so a new key
            // needs a literal and a case added at the same spot.
            switch(lookupKeys.indexOf(key)) {
            // Cases 0 to 9 sit opposite literals "10" to "19", which line up with constructor
            // pairs (1, 0) to (1, 9).
            case 0:
                return this.xFormPinX();
            case 1:
                return this.xFormPinY();
            case 2:
                return this.xFormWidth();
            case 3:
                return this.xFormHeight();
            case 4:
                return this.xFormLocPinX();
            case 5:
                return this.xFormLocPinY();
            case 6:
                return this.xFormAngle();
            case 7:
                return this.xFormFlipX();
            case 8:
                return this.xFormFlipY();
            case 9:
                return this.xFormResizeMode();
            case 10:
                return this.lineLineWeight();
            case 11:
                return this.lineLineColor();
            case 12:
                return this.lineLinePattern();
            case 13:
                return this.lineRounding();
            case 14:
                return this.lineEndArrowSize();
            case 15:
                return this.lineBeginArrow();
            case 16:
                return this.lineEndArrow();
            case 17:
                return this.lineLineCap();
            case 18:
                return this.lineBeginArrowSize();
            case 19:
                return this.lineLineColorTrans();
            case 20:
                return this.fillFillForegnd();
            case 21:
                return this.fillFillBkgnd();
            case 22:
                return this.fillFillPattern();
            case 23:
                return this.fillShdwForegnd();
            case 24:
                return this.fillShdwBkgnd();
            case 25:
                return this.fillShdwPattern();
            case 26:
                return this.fillFillForegndTrans();
            case 27:
                return this.fillFillBkgndTrans();
            case 28:
                return this.fillShdwForegndTrans();
            case 29:
                return this.fillShdwBkgndTrans();
            case 30:
                return this.fillShapeShdwType();
            case 31:
                return this.fillShapeShdwOffsetX();
            case 32:
                return this.fillShapeShdwOffsetY();
            case 33:
                return this.fillShapeShdwObliqueAngle();
            case 34:
                return this.fillShapeShdwScaleFactor();
            case 35:
                return this.xForm1DBeginX();
            case 36:
                return this.xForm1DBeginY();
            case 37:
                return this.xForm1DEndX();
            case 38:
                return this.xForm1DEndY();
            case 39:
                return this.eventTheData();
            case 40:
                return this.eventTheText();
            case 41:
                return this.eventEventDblClick();
            case 42:
                return this.eventEventXFMod();
            case 43:
                return this.eventEventDrop();
            case 44:
                return this.eventEventMultiDrop();
            // Case 44 sits opposite "522", the only literal in the event group that does not
            // follow on from the one before it. Cases 39 to 43 cover "50" to "54", and this one
            // matches pair (5, 22).
            case 45:
                return this.layerMemLayerMember();
            case 46:
                return this.stylePropEnableLineProps();
            case 47:
                return this.stylePropEnableFillProps();
            case 48:
                return this.stylePropEnableTextProps();
            case 49:
                return this.stylePropHideForApply();
            case 50:
                return this.foreignImgOffsetX();
            case 51:
                return this.foreignImgOffsetY();
            case 52:
                return this.foreignImgWidth();
            case 53:
                return this.foreignImgHeight();
            case 54:
                return this.pagePropsPageWidth();
            case 55:
                return this.pagePropsPageHeight();
            case 56:
                return this.pagePropsShdwOffsetX();
            case 57:
                return this.pagePropsShdwOffsetY();
            case 58:
                return this.pagePropsPageScale();
            case 59:
                return this.pagePropsDrawingScale();
            case 60:
                return this.pagePropsDrawingSizeType();
            case 61:
                return this.pagePropsDrawingScaleType();
            case 62:
                return this.pagePropsInhibitSnap();
            case 63:
                return this.pagePropsUIVisibility();
            case 64:
                return this.pagePropsShdwType();
            case 65:
                return this.pagePropsShdwObliqueAngle();
            case 66:
                return this.pagePropsShdwScaleFactor();
            case 67:
                return this.pagePropsDrawingResizeType();
            case 68:
                return this.textBlockLeftMargin();
            case 69:
                return this.textBlockRightMargin();
            case 70:
                return this.textBlockTopMargin();
            case 71:
                return this.textBlockBottomMargin();
            case 72:
                return this.textBlockVerticalAlign();
            case 73:
                return this.textBlockTextBkgnd();
            case 74:
                return this.textBlockDefaultTabStop();
            case 75:
                return this.textBlockTextDirection();
            case 76:
                return this.textBlockTextBkgndTrans();
            case 77:
                return this.textXFormTxtPinX();
            case 78:
                return this.textXFormTxtPinY();
            case 79:
                return this.textXFormTxtWidth();
            case 80:
                return this.textXFormTxtHeight();
            case 81:
                return this.textXFormTxtLocPinX();
            case 82:
                return this.textXFormTxtLocPinY();
            case 83:
                return this.textXFormTxtAngle();
            case 84:
                return this.alignAlignLeft();
            case 85:
                return this.alignAlignCenter();
            case 86:
                return this.alignAlignRight();
            case 87:
                return this.alignAlignTop();
            case 88:
                return this.alignAlignMiddle();
            case 89:
                return this.alignAlignBottom();
            case 90:
                return this.protectionLockWidth();
            case 91:
                return this.protectionLockHeight();
            case 92:
                return this.protectionLockMoveX();
            case 93:
                return this.protectionLockMoveY();
            case 94:
                return this.protectionLockAspect();
            case 95:
                return this.protectionLockDelete();
            case 96:
                return this.protectionLockBegin();
            case 97:
                return this.protectionLockEnd();
            case 98:
                return this.protectionLockRotate();
            case 99:
                return this.protectionLockCrop();
            case 100:
                return this.protectionLockVtxEdit();
            case 101:
                return this.protectionLockTextEdit();
            case 102:
                return this.protectionLockFormat();
            case 103:
                return this.protectionLockGroup();
            case 104:
                return this.protectionLockCalcWH();
            case 105:
                return this.protectionLockSelect();
            case 106:
                return this.protectionLockCustProp();
            case 107:
                return this.protectionLockFromGroupFormat();
            case 108:
                return this.protectionLockThemeColors();
            case 109:
                return this.protectionLockThemeEffects();
            case 110:
                return this.helpHelpTopic();
            case 111:
                return this.helpCopyright();
            case 112:
                return this.miscNoObjHandles();
            case 113:
                return this.miscNonPrinting();
            case 114:
                return this.miscNoCtlHandles();
            case 115:
                return this.miscNoAlignBox();
            case 116:
                return this.miscUpdateAlignBox();
            case 117:
                return this.miscHideText();
            case 118:
                return this.miscDynFeedback();
            // Case 118 returns the DynFeedback name and case 119 the GlueType name, even though
            // the two methods are declared in the opposite order. Case numbers follow lookupKeys,
            // not the order of declarations.
            case 119:
                return this.miscGlueType();
            case 120:
                return this.miscWalkPreference();
            case 121:
                return this.miscBegTrigger();
            case 122:
                return this.miscEndTrigger();
            case 123:
                return this.miscObjType();
            case 124:
                return this.miscComment();
            case 125:
                return this.miscIsDropSource();
            case 126:
                return this.miscNoLiveDynamics();
            case 127:
                return this.miscLocalizeMerge();
            case 128:
                return this.miscCalendar();
            case 129:
                return this.miscLangID();
            case 130:
                return this.miscShapeKeywords();
            case 131:
                return this.miscDropOnPageScale();
            case 132:
                return this.rulerGridXRulerDensity();
            case 133:
                return this.rulerGridYRulerDensity();
            case 134:
                return this.rulerGridXRulerOrigin();
            case 135:
                return this.rulerGridYRulerOrigin();
            case 136:
                return this.rulerGridXGridDensity();
            case 137:
                return this.rulerGridYGridDensity();
            case 138:
                return this.rulerGridXGridSpacing();
            case 139:
                return this.rulerGridYGridSpacing();
            case 140:
                return this.rulerGridXGridOrigin();
            case 141:
                return this.rulerGridYGridOrigin();
            case 142:
                return this.docPropsOutputFormat();
            case 143:
                return this.docPropsLockPreview();
            case 144:
                return this.docPropsAddMarkup();
            case 145:
                return this.docPropsViewMarkup();
            case 146:
                return this.docPropsPreviewQuality();
            case 147:
                return this.docPropsPreviewScope();
            case 148:
                return this.docPropsDocLangID();
            case 149:
                return this.imageGamma();
            case 150:
                return this.imageContrast();
            case 151:
                return this.imageBrightness();
            case 152:
                return this.imageSharpen();
            case 153:
                return this.imageBlur();
            case 154:
                return this.imageDenoise();
            case 155:
                return this.imageTransparency();
            case 156:
                return this.groupSelectMode();
            case 157:
                return this.groupDisplayMode();
            case 158:
                return this.groupIsDropTarget();
            case 159:
                return this.groupIsSnapTarget();
            case 160:
                return this.groupIsTextEditTarget();
            case 161:
                return this.groupDontMoveChildren();
            case 162:
                return this.layoutShapePermeableX();
            case 163:
                return this.layoutShapePermeableY();
            case 164:
                return this.layoutShapePermeablePlace();
            // Case 165 sits opposite "233" and calls layoutRelationships, which is declared last
            // in the layout group. The declaration order of the getters cannot be used to find a
            // case number.
            case 165:
                return this.layoutRelationships();
            case 166:
                return this.layoutShapeFixedCode();
            case 167:
                return this.layoutShapePlowCode();
            case 168:
                return this.layoutShapeRouteStyle();
            case 169:
                return this.layoutShapePlaceStyle();
            case 170:
                return this.layoutConFixedCode();
            case 171:
                return this.layoutConLineJumpCode();
            case 172:
                return this.layoutConLineJumpStyle();
            case 173:
                return this.layoutConLineJumpDirX();
            case 174:
                return this.layoutConLineJumpDirY();
            case 175:
                return this.layoutShapePlaceFlip();
            case 176:
                return this.layoutConLineRouteExt();
            case 177:
                return this.layoutShapeSplit();
            case 178:
                return this.layoutShapeSplittable();
            case 179:
                return this.layoutDisplayLevel();
            case 180:
                return this.pageLayoutResizePage();
            case 181:
                return this.pageLayoutEnableGrid();
            case 182:
                return this.pageLayoutDynamicsOff();
            case 183:
                return this.pageLayoutCtrlAsInput();
            case 184:
                return this.pageLayoutAvoidPageBreaks();
            case 185:
                return this.pageLayoutPlaceStyle();
            case 186:
                return this.pageLayoutRouteStyle();
            case 187:
                return this.pageLayoutPlaceDepth();
            case 188:
                return this.pageLayoutPlowCode();
            case 189:
                return this.pageLayoutLineJumpCode();
            case 190:
                return this.pageLayoutLineJumpStyle();
            case 191:
                return this.pageLayoutPageLineJumpDirX();
            case 192:
                return this.pageLayoutPageLineJumpDirY();
            case 193:
                return this.pageLayoutLineToNodeX();
            case 194:
                return this.pageLayoutLineToNodeY();
            case 195:
                return this.pageLayoutBlockSizeX();
            case 196:
                return this.pageLayoutBlockSizeY();
            case 197:
                return this.pageLayoutAvenueSizeX();
            case 198:
                return this.pageLayoutAvenueSizeY();
            case 199:
                return this.pageLayoutLineToLineX();
            case 200:
                return this.pageLayoutLineToLineY();
            case 201:
                return this.pageLayoutLineJumpFactorX();
            case 202:
                return this.pageLayoutLineJumpFactorY();
            case 203:
                return this.pageLayoutLineAdjustFrom();
            case 204:
                return this.pageLayoutLineAdjustTo();
            case 205:
                return this.pageLayoutPlaceFlip();
            case 206:
                return this.pageLayoutLineRouteExt();
            case 207:
                return this.pageLayoutPageShapeSplit();
            case 208:
                return this.printPropsPageLeftMargin();
            case 209:
                return this.printPropsPageRightMargin();
            case 210:
                return this.printPropsPageTopMargin();
            case 211:
                return this.printPropsPageBottomMargin();
            case 212:
                return this.printPropsScaleX();
            case 213:
                return this.printPropsScaleY();
            case 214:
                return this.printPropsPagesX();
            case 215:
                return this.printPropsPagesY();
            case 216:
                return this.printPropsCenterX();
            case 217:
                return this.printPropsCenterY();
            case 218:
                return this.printPropsOnPage();
            case 219:
                return this.printPropsPrintGrid();
            case 220:
                return this.printPropsPrintPageOrientation();
            case 221:
                return this.printPropsPaperKind();
            case 222:
                return this.printPropsPaperSource();
            // Reached for any position outside 0 to 222, including whatever indexOf returns for a
            // key it does not hold. The empty string is the only result that means no name, since
            // every named case returns a non-empty constant.
            default:
                return "";
            }
        } catch (Exception e) {

            // The exception is rethrown unchanged, so the caller sees the same type and stack
            // trace as if there were no try block.
            throw e;
        }
    }

    // Joins the encoded section and cell numbers into one lookup key.
    private String buildKey(int section, int cell) {
        // Section comes first and cell second, so swapping the arguments gives a different key. No
        // separator is put between the two encoded parts, so keys stay distinct only as far as
        // KeyEncoder's output makes the joined strings differ.
        return KeyEncoder.encode(section) + KeyEncoder.encode(cell);
    }

    /**
     * Cases 0 to 9 call this group, in declaration order, for literals "10" to "19". Each method
     * returns its name without the prefix, so xFormPinX gives "PinX" and a caller cannot tell from
     * the result alone which group produced it.
     */
    public String xFormPinX() {
        return "PinX";
    }

    public String xFormPinY() {
        return "PinY";
    }

    public String xFormWidth() {
        return "Width";
    }

    public String xFormHeight() {
        return "Height";
    }

    public String xFormLocPinX() {
        return "LocPinX";
    }

    public String xFormLocPinY() {
        return "LocPinY";
    }

    public String xFormAngle() {
        return "Angle";
    }

    public String xFormFlipX() {
        return "FlipX";
    }

    public String xFormFlipY() {
        return "FlipY";
    }

    public String xFormResizeMode() {
        return "ResizeMode";
    }

    /**
     * Reached from cases 10 to 19, for literals "20" to "29". Case 14, for "24", returns the
     * EndArrowSize name before the BeginArrow name at case 15, which is the same order in which
     * these methods are declared.
     */
    public String lineLineWeight() {
        return "LineWeight";
    }

    public String lineLineColor() {
        return "LineColor";
    }

    public String lineLinePattern() {
        return "LinePattern";
    }

    public String lineRounding() {
        return "Rounding";
    }

    public String lineEndArrowSize() {
        return "EndArrowSize";
    }

    public String lineBeginArrow() {
        return "BeginArrow";
    }

    public String lineEndArrow() {
        return "EndArrow";
    }

    public String lineLineCap() {
        return "LineCap";
    }

    public String lineBeginArrowSize() {
        return "BeginArrowSize";
    }

    public String lineLineColorTrans() {
        return "LineColorTrans";
    }

    /**
     * Covers cases 20 to 34. The first ten, for "30" to "39", run from FillForegnd to
     * ShdwBkgndTrans. The last five, for "310" to "314", return names that all start with
     * "ShapeShdw". Those five are distinct from the page group's "ShdwOffsetX" and related names,
     * so a shape shadow offset and a page shadow offset give different strings.
     */
    public String fillFillForegnd() {
        return "FillForegnd";
    }

    public String fillFillBkgnd() {
        return "FillBkgnd";
    }

    public String fillFillPattern() {
        return "FillPattern";
    }

    public String fillShdwForegnd() {
        return "ShdwForegnd";
    }

    public String fillShdwBkgnd() {
        return "ShdwBkgnd";
    }

    public String fillShdwPattern() {
        return "ShdwPattern";
    }

    public String fillFillForegndTrans() {
        return "FillForegndTrans";
    }

    public String fillFillBkgndTrans() {
        return "FillBkgndTrans";
    }

    public String fillShdwForegndTrans() {
        return "ShdwForegndTrans";
    }

    public String fillShdwBkgndTrans() {
        return "ShdwBkgndTrans";
    }

    public String fillShapeShdwType() {
        return "ShapeShdwType";
    }

    public String fillShapeShdwOffsetX() {
        return "ShapeShdwOffsetX";
    }

    public String fillShapeShdwOffsetY() {
        return "ShapeShdwOffsetY";
    }

    public String fillShapeShdwObliqueAngle() {
        return "ShapeShdwObliqueAngle";
    }

    public String fillShapeShdwScaleFactor() {
        return "ShapeShdwScaleFactor";
    }

    /**
     * Cases 35 to 38, for literals "40" to "43", return the begin and end coordinates in X-then-Y
     * order. These are the only names here that start with "Begin" or "End" and have no other
     * prefix.
     */
    public String xForm1DBeginX() {
        return "BeginX";
    }

    public String xForm1DBeginY() {
        return "BeginY";
    }

    public String xForm1DEndX() {
        return "EndX";
    }

    public String xForm1DEndY() {
        return "EndY";
    }

    /**
     * Reached from cases 39 to 44. The first five match "50" to "54", and eventEventMultiDrop at
     * case 44 matches "522", the single gap in this section's cell numbers.
     */
    public String eventTheData() {
        return "TheData";
    }

    public String eventTheText() {
        return "TheText";
    }

    public String eventEventDblClick() {
        return "EventDblClick";
    }

    public String eventEventXFMod() {
        return "EventXFMod";
    }

    public String eventEventDrop() {
        return "EventDrop";
    }

    public String eventEventMultiDrop() {
        return "EventMultiDrop";
    }

    /**
     * Section 6 has exactly one literal, "60", at position 45, so this method is the only case for
     * that section.
     */
    public String layerMemLayerMember() {
        return "LayerMember";
    }

    /**
     * Cases 46 to 49, for literals "80" to "83". Section 8 has only these four cells, in the same
     * order as the methods here.
     */
    public String stylePropEnableLineProps() {
        return "EnableLineProps";
    }

    public String stylePropEnableFillProps() {
        return "EnableFillProps";
    }

    public String stylePropEnableTextProps() {
        return "EnableTextProps";
    }

    public String stylePropHideForApply() {
        return "HideForApply";
    }

    /**
     * Cases 50 to 53, for literals "90" to "93". These return names starting with "Img" and are
     * the only results that carry that prefix.
     */
    public String foreignImgOffsetX() {
        return "ImgOffsetX";
    }

    public String foreignImgOffsetY() {
        return "ImgOffsetY";
    }

    public String foreignImgWidth() {
        return "ImgWidth";
    }

    public String foreignImgHeight() {
        return "ImgHeight";
    }

    /**
     * Reached from cases 54 to 67. Cases 54 to 61 match "100" to "107", case 62 (InhibitSnap)
     * matches "1026", and cases 63 to 67 match "1034" to "1038". The return strings have no "Page"
     * prefix when the name itself lacks one, so pagePropsShdwType returns just "ShdwType".
     */
    public String pagePropsPageWidth() {
        return "PageWidth";
    }

    public String pagePropsPageHeight() {
        return "PageHeight";
    }

    public String pagePropsShdwOffsetX() {
        return "ShdwOffsetX";
    }

    public String pagePropsShdwOffsetY() {
        return "ShdwOffsetY";
    }

    public String pagePropsPageScale() {
        return "PageScale";
    }

    public String pagePropsDrawingScale() {
        return "DrawingScale";
    }

    public String pagePropsDrawingSizeType() {
        return "DrawingSizeType";
    }

    public String pagePropsDrawingScaleType() {
        return "DrawingScaleType";
    }

    public String pagePropsInhibitSnap() {
        return "InhibitSnap";
    }

    public String pagePropsUIVisibility() {
        return "UIVisibility";
    }

    public String pagePropsShdwType() {
        return "ShdwType";
    }

    public String pagePropsShdwObliqueAngle() {
        return "ShdwObliqueAngle";
    }

    public String pagePropsShdwScaleFactor() {
        return "ShdwScaleFactor";
    }

    public String pagePropsDrawingResizeType() {
        return "DrawingResizeType";
    }

    /**
     * Cases 68 to 76. The first seven match "110" to "116", and the last two, TextDirection at
     * case 75 and TextBkgndTrans at case 76, match "1110" and "1111". TextBkgndTrans is declared
     * after TextDirection, in the same order as the cases.
     */
    public String textBlockLeftMargin() {
        return "LeftMargin";
    }

    public String textBlockRightMargin() {
        return "RightMargin";
    }

    public String textBlockTopMargin() {
        return "TopMargin";
    }

    public String textBlockBottomMargin() {
        return "BottomMargin";
    }

    public String textBlockVerticalAlign() {
        return "VerticalAlign";
    }

    public String textBlockTextBkgnd() {
        return "TextBkgnd";
    }

    public String textBlockDefaultTabStop() {
        return "DefaultTabStop";
    }

    public String textBlockTextDirection() {
        return "TextDirection";
    }

    public String textBlockTextBkgndTrans() {
        return "TextBkgndTrans";
    }

    /**
     * Cases 77 to 83 for literals "120" to "126". Each name here is the transform name with a
     * "Txt" prefix, so a text pin and a shape pin come back as different strings, "TxtPinX" versus
     * "PinX".
     */
    public String textXFormTxtPinX() {
        return "TxtPinX";
    }

    public String textXFormTxtPinY() {
        return "TxtPinY";
    }

    public String textXFormTxtWidth() {
        return "TxtWidth";
    }

    public String textXFormTxtHeight() {
        return "TxtHeight";
    }

    public String textXFormTxtLocPinX() {
        return "TxtLocPinX";
    }

    public String textXFormTxtLocPinY() {
        return "TxtLocPinY";
    }

    public String textXFormTxtAngle() {
        return "TxtAngle";
    }

    /**
     * Cases 84 to 89 for "130" to "135": the three horizontal positions first, then the three
     * vertical ones.
     */
    public String alignAlignLeft() {
        return "AlignLeft";
    }

    public String alignAlignCenter() {
        return "AlignCenter";
    }

    public String alignAlignRight() {
        return "AlignRight";
    }

    public String alignAlignTop() {
        return "AlignTop";
    }

    public String alignAlignMiddle() {
        return "AlignMiddle";
    }

    public String alignAlignBottom() {
        return "AlignBottom";
    }

    /**
     * The largest group that follows on without gaps: cases 90 to 109, with "150" to "159" for the
     * first ten and "1510" to "1519" for the rest. Every name starts with "Lock", but the
     * doc-properties group's "LockPreview" is separate and comes from case 143.
     */
    public String protectionLockWidth() {
        return "LockWidth";
    }

    public String protectionLockHeight() {
        return "LockHeight";
    }

    public String protectionLockMoveX() {
        return "LockMoveX";
    }

    public String protectionLockMoveY() {
        return "LockMoveY";
    }

    public String protectionLockAspect() {
        return "LockAspect";
    }

    public String protectionLockDelete() {
        return "LockDelete";
    }

    public String protectionLockBegin() {
        return "LockBegin";
    }

    public String protectionLockEnd() {
        return "LockEnd";
    }

    public String protectionLockRotate() {
        return "LockRotate";
    }

    public String protectionLockCrop() {
        return "LockCrop";
    }

    public String protectionLockVtxEdit() {
        return "LockVtxEdit";
    }

    public String protectionLockTextEdit() {
        return "LockTextEdit";
    }

    public String protectionLockFormat() {
        return "LockFormat";
    }

    public String protectionLockGroup() {
        return "LockGroup";
    }

    public String protectionLockCalcWH() {
        return "LockCalcWH";
    }

    public String protectionLockSelect() {
        return "LockSelect";
    }

    public String protectionLockCustProp() {
        return "LockCustProp";
    }

    public String protectionLockFromGroupFormat() {
        return "LockFromGroupFormat";
    }

    public String protectionLockThemeColors() {
        return "LockThemeColors";
    }

    public String protectionLockThemeEffects() {
        return "LockThemeEffects";
    }

    /**
     * Cases 110 and 111 only, for literals "160" and "161".
     */
    public String helpHelpTopic() {
        return "HelpTopic";
    }

    public String helpCopyright() {
        return "Copyright";
    }

    /**
     * Cases 112 to 131 for section 17: "170" to "175", then "178" and "179", "1710" to "1713",
     * "1716" to "1719" and "1725" to "1728". The gaps in cell numbers do not shift cases, since
     * positions in lookupKeys count only the literals that are present.
     */
    public String miscNoObjHandles() {
        return "NoObjHandles";
    }

    public String miscNonPrinting() {
        return "NonPrinting";
    }

    public String miscNoCtlHandles() {
        return "NoCtlHandles";
    }

    public String miscNoAlignBox() {
        return "NoAlignBox";
    }

    public String miscUpdateAlignBox() {
        return "UpdateAlignBox";
    }

    public String miscHideText() {
        return "HideText";
    }

    /**
     * Declared before miscDynFeedback but dispatched after it, at case 119, for literal "179".
     */
    public String miscGlueType() {
        return "GlueType";
    }

    /**
     * Case 118, for literal "178".
     */
    public String miscDynFeedback() {
        return "DynFeedback";
    }

    public String miscWalkPreference() {
        return "WalkPreference";
    }

    public String miscBegTrigger() {
        return "BegTrigger";
    }

    public String miscEndTrigger() {
        return "EndTrigger";
    }

    public String miscObjType() {
        return "ObjType";
    }

    public String miscComment() {
        return "Comment";
    }

    public String miscIsDropSource() {
        return "IsDropSource";
    }

    public String miscNoLiveDynamics() {
        return "NoLiveDynamics";
    }

    public String miscLocalizeMerge() {
        return "LocalizeMerge";
    }

    public String miscCalendar() {
        return "Calendar";
    }

    public String miscLangID() {
        return "LangID";
    }

    public String miscShapeKeywords() {
        return "ShapeKeywords";
    }

    public String miscDropOnPageScale() {
        return "DropOnPageScale";
    }

    /**
     * Cases 132 to 141. Section 18 skips cells 2 and 3, so "180" and "181" feed cases 132 and 133
     * and "184" to "1811" feed cases 134 to 141.
     */
    public String rulerGridXRulerDensity() {
        return "XRulerDensity";
    }

    public String rulerGridYRulerDensity() {
        return "YRulerDensity";
    }

    public String rulerGridXRulerOrigin() {
        return "XRulerOrigin";
    }

    public String rulerGridYRulerOrigin() {
        return "YRulerOrigin";
    }

    public String rulerGridXGridDensity() {
        return "XGridDensity";
    }

    public String rulerGridYGridDensity() {
        return "YGridDensity";
    }

    public String rulerGridXGridSpacing() {
        return "XGridSpacing";
    }

    public String rulerGridYGridSpacing() {
        return "YGridSpacing";
    }

    public String rulerGridXGridOrigin() {
        return "XGridOrigin";
    }

    public String rulerGridYGridOrigin() {
        return "YGridOrigin";
    }

    /**
     * Cases 142 to 148 for the scattered cells of section 20: "200", "201", "203", "204", "209",
     * "2010" and "2019". The last one returns "DocLangID", which is a different string from the
     * misc group's "LangID".
     */
    public String docPropsOutputFormat() {
        return "OutputFormat";
    }

    public String docPropsLockPreview() {
        return "LockPreview";
    }

    public String docPropsAddMarkup() {
        return "AddMarkup";
    }

    public String docPropsViewMarkup() {
        return "ViewMarkup";
    }

    public String docPropsPreviewQuality() {
        return "PreviewQuality";
    }

    public String docPropsPreviewScope() {
        return "PreviewScope";
    }

    public String docPropsDocLangID() {
        return "DocLangID";
    }

    /**
     * Cases 149 to 155, for literals "210" to "216", in the same order as these declarations.
     */
    public String imageGamma() {
        return "Gamma";
    }

    public String imageContrast() {
        return "Contrast";
    }

    public String imageBrightness() {
        return "Brightness";
    }

    public String imageSharpen() {
        return "Sharpen";
    }

    public String imageBlur() {
        return "Blur";
    }

    public String imageDenoise() {
        return "Denoise";
    }

    public String imageTransparency() {
        return "Transparency";
    }

    /**
     * Cases 156 to 161 for "220" to "225". Several of these names start with "Is" and look like
     * flags, but each method still just returns its name.
     */
    public String groupSelectMode() {
        return "SelectMode";
    }

    public String groupDisplayMode() {
        return "DisplayMode";
    }

    public String groupIsDropTarget() {
        return "IsDropTarget";
    }

    public String groupIsSnapTarget() {
        return "IsSnapTarget";
    }

    public String groupIsTextEditTarget() {
        return "IsTextEditTarget";
    }

    public String groupDontMoveChildren() {
        return "DontMoveChildren";
    }

    /**
     * Cases 162 to 179. The literals "230" to "233", "238", "239", "2310" to "2314" and "2316" to
     * "2322" match, in order, PermeableX, PermeableY, PermeablePlace, Relationships,
     * ShapeFixedCode, ShapePlowCode, ShapeRouteStyle, ShapePlaceStyle and the connector names that
     * follow. These methods are declared in a different order from the cases.
     */
    public String layoutShapePermeableX() {
        return "ShapePermeableX";
    }

    public String layoutShapePermeableY() {
        return "ShapePermeableY";
    }

    public String layoutShapePermeablePlace() {
        return "ShapePermeablePlace";
    }

    public String layoutShapeFixedCode() {
        return "ShapeFixedCode";
    }

    public String layoutShapePlowCode() {
        return "ShapePlowCode";
    }

    public String layoutShapeRouteStyle() {
        return "ShapeRouteStyle";
    }

    public String layoutConFixedCode() {
        return "ConFixedCode";
    }

    public String layoutConLineJumpCode() {
        return "ConLineJumpCode";
    }

    public String layoutConLineJumpStyle() {
        return "ConLineJumpStyle";
    }

    public String layoutConLineJumpDirX() {
        return "ConLineJumpDirX";
    }

    public String layoutConLineJumpDirY() {
        return "ConLineJumpDirY";
    }

    public String layoutShapePlaceFlip() {
        return "ShapePlaceFlip";
    }

    /**
     * Dispatched at case 169 for literal "2313", between ShapeRouteStyle and ConFixedCode, even
     * though it is declared further down.
     */
    public String layoutShapePlaceStyle() {
        return "ShapePlaceStyle";
    }

    public String layoutConLineRouteExt() {
        return "ConLineRouteExt";
    }

    public String layoutShapeSplit() {
        return "ShapeSplit";
    }

    public String layoutShapeSplittable() {
        return "ShapeSplittable";
    }

    public String layoutDisplayLevel() {
        return "DisplayLevel";
    }

    /**
     * Case 165, literal "233". It is declared last but comes fourth in the switch.
     */
    public String layoutRelationships() {
        return "Relationships";
    }

    /**
     * Cases 180 to 207. "240" to "244" give the first five, "248" and "249" give PlaceStyle and
     * RouteStyle, and "2410" to "2430" give the other twenty-one. Several of these names repeat a
     * layout-group name without the "Shape" or "Con" prefix, e.g. "PlowCode" versus
     * "ShapePlowCode".
     */
    public String pageLayoutResizePage() {
        return "ResizePage";
    }

    public String pageLayoutEnableGrid() {
        return "EnableGrid";
    }

    public String pageLayoutDynamicsOff() {
        return "DynamicsOff";
    }

    public String pageLayoutCtrlAsInput() {
        return "CtrlAsInput";
    }

    public String pageLayoutAvoidPageBreaks() {
        return "AvoidPageBreaks";
    }

    public String pageLayoutPlaceStyle() {
        return "PlaceStyle";
    }

    public String pageLayoutRouteStyle() {
        return "RouteStyle";
    }

    public String pageLayoutPlaceDepth() {
        return "PlaceDepth";
    }

    public String pageLayoutPlowCode() {
        return "PlowCode";
    }

    public String pageLayoutLineJumpCode() {
        return "LineJumpCode";
    }

    public String pageLayoutLineJumpStyle() {
        return "LineJumpStyle";
    }

    public String pageLayoutPageLineJumpDirX() {
        return "PageLineJumpDirX";
    }

    public String pageLayoutPageLineJumpDirY() {
        return "PageLineJumpDirY";
    }

    public String pageLayoutLineToNodeX() {
        return "LineToNodeX";
    }

    public String pageLayoutLineToNodeY() {
        return "LineToNodeY";
    }

    public String pageLayoutBlockSizeX() {
        return "BlockSizeX";
    }

    public String pageLayoutBlockSizeY() {
        return "BlockSizeY";
    }

    public String pageLayoutAvenueSizeX() {
        return "AvenueSizeX";
    }

    public String pageLayoutAvenueSizeY() {
        return "AvenueSizeY";
    }

    public String pageLayoutLineToLineX() {
        return "LineToLineX";
    }

    public String pageLayoutLineToLineY() {
        return "LineToLineY";
    }

    public String pageLayoutLineJumpFactorX() {
        return "LineJumpFactorX";
    }

    public String pageLayoutLineJumpFactorY() {
        return "LineJumpFactorY";
    }

    public String pageLayoutLineAdjustFrom() {
        return "LineAdjustFrom";
    }

    public String pageLayoutLineAdjustTo() {
        return "LineAdjustTo";
    }

    public String pageLayoutPlaceFlip() {
        return "PlaceFlip";
    }

    public String pageLayoutLineRouteExt() {
        return "LineRouteExt";
    }

    public String pageLayoutPageShapeSplit() {
        return "PageShapeSplit";
    }

    /**
     * Cases 208 to 222: "250" to "259" for the margins through CenterY, "2510" and "2511" for
     * OnPage and PrintGrid, and "2516" to "2518" for the orientation and paper names.
     */
    public String printPropsPageLeftMargin() {
        return "PageLeftMargin";
    }

    public String printPropsPageRightMargin() {
        return "PageRightMargin";
    }

    public String printPropsPageTopMargin() {
        return "PageTopMargin";
    }

    public String printPropsPageBottomMargin() {
        return "PageBottomMargin";
    }

    public String printPropsScaleX() {
        return "ScaleX";
    }

    public String printPropsScaleY() {
        return "ScaleY";
    }

    public String printPropsPagesX() {
        return "PagesX";
    }

    public String printPropsPagesY() {
        return "PagesY";
    }

    public String printPropsCenterX() {
        return "CenterX";
    }

    public String printPropsCenterY() {
        return "CenterY";
    }

    public String printPropsOnPage() {
        return "OnPage";
    }

    public String printPropsPrintGrid() {
        return "PrintGrid";
    }

    public String printPropsPrintPageOrientation() {
        return "PrintPageOrientation";
    }

    public String printPropsPaperKind() {
        return "PaperKind";
    }

    /**
     * Case 222, the last one; its literal "2518" is the last entry in lookupKeys. Any new key
     * added after it needs a case 223 and a method in this position.
     */
    public String printPropsPaperSource() {
        return "PaperSource";
    }
}
