/*
 * Lists color adjustment modes, which can be looked up by exact constant name or mapped from an
 * integer code, with allValues returning a copied array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

public enum ColorAdjustment {
    NO_ADJUSTMENT,
    PROCESS_BLUE,
    VIVID_GRAPHICS,
    TRANSPARENCY,
    OUT_OF_GAMMUT,
    CIE_LAB_MATCH,
    SCREEN_MATCH;


    public static ColorAdjustment[] allValues() {
        return values().clone();
    }

    public static ColorAdjustment fromName(String name) {
        return valueOf(ColorAdjustment.class, name);
    }

    /**
     * Code 1 gives SCREEN_MATCH and code 2 gives VIVID_GRAPHICS. Every other int, including 0 and
     * negatives, falls back to NO_ADJUSTMENT, so a code cannot produce the other four constants.
     */
    public static ColorAdjustment fromCode(int code) {
            switch (code) {

                case 1:
                    return SCREEN_MATCH;
                case 2:
                    return VIVID_GRAPHICS;
                default:
                    return NO_ADJUSTMENT;
            }
    }
}
