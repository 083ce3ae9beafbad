/*
 * Looks up page models by paper id, with one map for portrait sizes and one for landscape sizes,
 * plus a table from ids to paper size codes, all filled once in the static initializer. Lookups by
 * id fall back to DEFAULT_PAPER_ID when the id is absent. Lookup by name scans the values of the
 * chosen map and falls back the same way. Orientation codes choose between the maps by their
 * parity. Stored models are returned as shared instances, while createCustomPaperSize builds a new
 * model on each call and stores nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.page;

import java.util.HashMap;
import java.util.Map;

/**
 * Standard paper size definitions with PCL codes and dimensions.
 * <p>
 * Contains portrait and landscape orientations for all standard paper sizes supported by PCL.
 * </p>
 */
public class PaperSizes {

    /** A4 paper id, used as fallback. */
    public static final int DEFAULT_PAPER_ID = 2;

    /**
     * Keyed by ids 0 to 21 and 96; several entries are registered with zero width and height.
     */
    private static Map<Integer, Pcl6PageModel> portraitSizes = new HashMap<Integer, Pcl6PageModel>();
    /**
     * Holds the same ids and names as the portrait map, with width and height swapped and the
     * landscape flag set.
     */
    private static Map<Integer, Pcl6PageModel> landscapeSizes = new HashMap<Integer, Pcl6PageModel>();
    /**
     * Only ids 0 to 6 have entries; getPclCode handles ids above 19 without this table.
     */
    private static Map<Integer, Integer> pclCodes = new HashMap<Integer, Integer>();

    static {
        // Define standard paper sizes for portrait orientation (dimensions at 300 DPI)
        Pcl6PageModel portrait_0 = new Pcl6PageModel(0, "LETTER", 2550f, 3300f, false);
        portraitSizes.put(0, portrait_0);
        Pcl6PageModel portrait_1 = new Pcl6PageModel(1, "Legal", 2550f, 4200f, false);
        portraitSizes.put(1, portrait_1);
        Pcl6PageModel portrait_2 = new Pcl6PageModel(2, "A4", 2480f, 3507f, false);
        portraitSizes.put(2, portrait_2);
        Pcl6PageModel portrait_3 = new Pcl6PageModel(3, "EXECUTIVE", 2175f, 3150f, false);
        portraitSizes.put(3, portrait_3);
        Pcl6PageModel portrait_4 = new Pcl6PageModel(4, "LEDGER", 3300f, 5100f, false);
        portraitSizes.put(4, portrait_4);
        Pcl6PageModel portrait_5 = new Pcl6PageModel(5, "A3", 3507f, 4960f, false);
        portraitSizes.put(5, portrait_5);
        Pcl6PageModel portrait_6 = new Pcl6PageModel(6, "COM-10", 1237f, 2850f, false);
        portraitSizes.put(6, portrait_6);
        Pcl6PageModel portrait_7 = new Pcl6PageModel(7, "MONARCH", 1162f, 2250f, false);
        portraitSizes.put(7, portrait_7);
        Pcl6PageModel portrait_8 = new Pcl6PageModel(8, "C5", 1913f, 2704f, false);
        portraitSizes.put(8, portrait_8);
        Pcl6PageModel portrait_9 = new Pcl6PageModel(9, "DL", 1299f, 2598f, false);
        portraitSizes.put(9, portrait_9);
        // Zero-size entries such as this one still resolve by id and by name, but the model
        // carries no dimensions.
        Pcl6PageModel portrait_10 = new Pcl6PageModel(10, "JB4", 0f, 0f, false);
        portraitSizes.put(10, portrait_10);
        Pcl6PageModel portrait_11 = new Pcl6PageModel(11, "JB5", 2149f, 3035f, false);
        portraitSizes.put(11, portrait_11);
        Pcl6PageModel portrait_12 = new Pcl6PageModel(12, "B5Envelope", 0f, 0f, false);
        portraitSizes.put(12, portrait_12);
        Pcl6PageModel portrait_13 = new Pcl6PageModel(13, "B5", 2078f, 2952f, false);
        portraitSizes.put(13, portrait_13);
        Pcl6PageModel portrait_14 = new Pcl6PageModel(14, "JPostcard", 0f, 0f, false);
        portraitSizes.put(14, portrait_14);
        Pcl6PageModel portrait_15 = new Pcl6PageModel(15, "JDoublePostcard", 0f, 0f, false);
        portraitSizes.put(15, portrait_15);
        Pcl6PageModel portrait_16 = new Pcl6PageModel(16, "A5", 0f, 0f, false);
        portraitSizes.put(16, portrait_16);
        Pcl6PageModel portrait_17 = new Pcl6PageModel(17, "A6", 0f, 0f, false);
        portraitSizes.put(17, portrait_17);
        Pcl6PageModel portrait_18 = new Pcl6PageModel(18, "JB6", 0f, 0f, false);
        portraitSizes.put(18, portrait_18);
        Pcl6PageModel portrait_19 = new Pcl6PageModel(19, "JIS8K", 0f, 0f, false);
        portraitSizes.put(19, portrait_19);
        Pcl6PageModel portrait_20 = new Pcl6PageModel(20, "JIS16K", 0f, 0f, false);
        portraitSizes.put(20, portrait_20);
        Pcl6PageModel portrait_21 = new Pcl6PageModel(21, "JISExec", 0f, 0f, false);
        portraitSizes.put(21, portrait_21);
        Pcl6PageModel portrait_96 = new Pcl6PageModel(96, "DefaultPaperSize", 0f, 0f, false);
        portraitSizes.put(96, portrait_96);

        // Define landscape variants (dimensions swapped from portrait)
        Pcl6PageModel landscape_0 = new Pcl6PageModel(0, "LETTER", 3300f, 2550f, true);
        landscapeSizes.put(0, landscape_0);
        Pcl6PageModel landscape_1 = new Pcl6PageModel(1, "Legal", 4200f, 2550f, true);
        landscapeSizes.put(1, landscape_1);
        Pcl6PageModel landscape_2 = new Pcl6PageModel(2, "A4", 3507f, 2480f, true);
        landscapeSizes.put(2, landscape_2);
        Pcl6PageModel landscape_3 = new Pcl6PageModel(3, "EXECUTIVE", 3150f, 2175f, true);
        landscapeSizes.put(3, landscape_3);
        Pcl6PageModel landscape_4 = new Pcl6PageModel(4, "LEDGER", 5100f, 3300f, true);
        landscapeSizes.put(4, landscape_4);
        Pcl6PageModel landscape_5 = new Pcl6PageModel(5, "A3", 4960f, 3507f, true);
        landscapeSizes.put(5, landscape_5);
        Pcl6PageModel landscape_6 = new Pcl6PageModel(6, "COM-10", 2850f, 1237f, true);
        landscapeSizes.put(6, landscape_6);
        Pcl6PageModel landscape_7 = new Pcl6PageModel(7, "MONARCH", 2250f, 1162f, true);
        landscapeSizes.put(7, landscape_7);
        Pcl6PageModel landscape_8 = new Pcl6PageModel(8, "C5", 2704f, 1913f, true);
        landscapeSizes.put(8, landscape_8);
        Pcl6PageModel landscape_9 = new Pcl6PageModel(9, "DL", 2598f, 1299f, true);
        landscapeSizes.put(9, landscape_9);
        Pcl6PageModel landscape_10 = new Pcl6PageModel(10, "JB4", 0f, 0f, true);
        landscapeSizes.put(10, landscape_10);
        Pcl6PageModel landscape_11 = new Pcl6PageModel(11, "JB5", 3035f, 2149f, true);
        landscapeSizes.put(11, landscape_11);
        Pcl6PageModel landscape_12 = new Pcl6PageModel(12, "B5Envelope", 0f, 0f, true);
        landscapeSizes.put(12, landscape_12);
        Pcl6PageModel landscape_13 = new Pcl6PageModel(13, "B5", 2952f, 2078f, true);
        landscapeSizes.put(13, landscape_13);
        Pcl6PageModel landscape_14 = new Pcl6PageModel(14, "JPostcard", 0f, 0f, true);
        landscapeSizes.put(14, landscape_14);
        Pcl6PageModel landscape_15 = new Pcl6PageModel(15, "JDoublePostcard", 0f, 0f, true);
        landscapeSizes.put(15, landscape_15);
        Pcl6PageModel landscape_16 = new Pcl6PageModel(16, "A5", 0f, 0f, true);
        landscapeSizes.put(16, landscape_16);
        Pcl6PageModel landscape_17 = new Pcl6PageModel(17, "A6", 0f, 0f, true);
        landscapeSizes.put(17, landscape_17);
        Pcl6PageModel landscape_18 = new Pcl6PageModel(18, "JB6", 0f, 0f, true);
        landscapeSizes.put(18, landscape_18);
        Pcl6PageModel landscape_19 = new Pcl6PageModel(19, "JIS8K", 0f, 0f, true);
        landscapeSizes.put(19, landscape_19);
        Pcl6PageModel landscape_20 = new Pcl6PageModel(20, "JIS16K", 0f, 0f, true);
        landscapeSizes.put(20, landscape_20);
        Pcl6PageModel landscape_21 = new Pcl6PageModel(21, "JISExec", 0f, 0f, true);
        landscapeSizes.put(21, landscape_21);
        Pcl6PageModel landscape_96 = new Pcl6PageModel(96, "DefaultPaperSize", 0f, 0f, true);
        landscapeSizes.put(96, landscape_96);
        // Map paper IDs to paper size codes
        pclCodes.put(0, 0);
        pclCodes.put(1, 1);
        pclCodes.put(2, 2);
        pclCodes.put(3, 8);
        pclCodes.put(4, 9);
        pclCodes.put(5, 13);
        pclCodes.put(6, 6);

    }

    /** Retrieves paper size by ID and orientation. */
    public static Pcl6PageModel getPaperSize(int paperId, boolean landscape) {
        // Ends after at most one recursive call because id 2 is present in both maps. Removing
        // that entry from either map would make the fallback recurse without end.
        Pcl6PageModel size = null;
        if (landscape) {
            size = landscapeSizes.get(paperId);
        } else {
            size = portraitSizes.get(paperId);
        }

        if (size == null) {
            return getPaperSize(DEFAULT_PAPER_ID, landscape);
        } else {
            return size;
        }
    }

    /** Retrieves paper size by ID with orientation code. */
    public static Pcl6PageModel getPaperSizeForOrientation(int paperId, int orientation) {
        // Same lookup as getPaperSize, with landscape chosen by isLandscape. For example,
        // orientation 3 reads the landscape map and orientation 2 reads the portrait map.
        Pcl6PageModel size = null;
        if (isLandscape(orientation)) {
            size = landscapeSizes.get(paperId);
        } else {
            size = portraitSizes.get(paperId);
        }

        if (size == null) {
            return getPaperSizeForOrientation(DEFAULT_PAPER_ID, orientation);
        } else {
            return size;
        }
    }

    /** Searches for paper size by name and orientation. */
    public static Pcl6PageModel findPaperSizeByName(String name, int orientation) {
        // Matching is exact and case-sensitive: "Letter" does not match "LETTER", so it gets the
        // default A4 model. A null name matches nothing and also yields the default. Names are
        // unique within each map, so the unordered HashMap scan finds at most one match.
        Map<Integer, Pcl6PageModel> sizes = portraitSizes;
        if (isLandscape(orientation)) {
            sizes = landscapeSizes;
        }

        for (Pcl6PageModel size : sizes.values()) {
            if (size.getName().equals(name)) {
                return size;
            }
        }

        return sizes.get(DEFAULT_PAPER_ID);
    }

    /** Creates a custom paper size with specified dimensions. */
    public static Pcl6PageModel createCustomPaperSize(float width, float height, String name, int orientation) {
        // Id -1 sets custom models apart from the table ids, and they are not added to either map.
        return new Pcl6PageModel(-1, name, width, height, isLandscape(orientation));
    }

    /** Checks if orientation code represents landscape. */
    public static boolean isLandscape(int orientation) {
        // Odd codes count as landscape: 1 and 3 are landscape, while 0 and 2 are portrait. Java's
        // remainder keeps the sign, so -1 % 2 is -1 and -1 is treated as portrait.
        return orientation % 2 == 1;
    }

    /** Converts a paper ID to its paper size code. */
    public static int getPclCode(int paperId) {
        int pclCode = -1;
        // Any id above 19 gives code 4, so id 96 gives 4. Ids 0 to 6 use the table, so id 4 gives
        // 9. For ids 7 to 19 or below 0 the map has no entry, and unboxing the null result throws
        // NullPointerException.
        if (paperId > 19) {
            pclCode = 4;
        } else {
            pclCode = pclCodes.get(paperId);
        }

        return pclCode;
    }

}
