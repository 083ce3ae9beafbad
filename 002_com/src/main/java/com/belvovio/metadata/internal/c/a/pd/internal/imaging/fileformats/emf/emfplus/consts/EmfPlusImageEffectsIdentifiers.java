/*
 * Lists the image-effect GUIDs as brace-wrapped text and answers whether a given string is one of
 * them. Callers can compare against a single named constant, or use contain to test for membership
 * in the whole set of 11.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ArrayExtensions;

public class EmfPlusImageEffectsIdentifiers {
    public static final String BLUR_EFFECT_GUID = "{633C80A4-1843-482B-9EF2-BE2834C5FDD4}";
    public static final String BRIGHTNESS_CONTRAST_EFFECT_GUID = "{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}";
    public static final String COLOR_BALANCE_EFFECT_GUID = "{537E597D-251E-48DA-9664-29CA496B70F8}";
    public static final String COLOR_CURVE_EFFECT_GUID = "{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}";
    public static final String COLOR_LOOKUP_TABLE_EFFECT_GUID = "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}";
    public static final String COLOR_MATRIX_EFFECT_GUID = "{718F2615-7933-40E3-A511-5F68FE14DD74}";
    public static final String HUE_SATURATION_LIGHTNESS_EFFECT_GUID = "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}";
    public static final String LEVELS_EFFECT_GUID = "{99C354EC-2A31-4F3A-8C34-17A803B33A25}";
    public static final String RED_EYE_CORRECTION_EFFECT_GUID = "{74D29D05-69A4-4266-9549-3CC52836B632}";
    public static final String SHARPEN_EFFECT_GUID = "{63CBF3EE-C526-402C-8F71-62C540BF5142}";
    public static final String TINT_EFFECT_GUID = "{1077AF00-2848-4441-9489-44AD4C2D7A2C}";
    /**
     * Holds the 11 public constants in one array so contain can search them in a single pass. A
     * GUID added above is not recognized by contain until it is also added to this array.
     */
    private static final String[] effectGuids = new String[] {
            BLUR_EFFECT_GUID,
            BRIGHTNESS_CONTRAST_EFFECT_GUID,
            COLOR_BALANCE_EFFECT_GUID,
            COLOR_CURVE_EFFECT_GUID,
            COLOR_LOOKUP_TABLE_EFFECT_GUID,
            COLOR_MATRIX_EFFECT_GUID,
            HUE_SATURATION_LIGHTNESS_EFFECT_GUID,
            LEVELS_EFFECT_GUID,
            RED_EYE_CORRECTION_EFFECT_GUID,
            SHARPEN_EFFECT_GUID,
            TINT_EFFECT_GUID
    };


    public static boolean contain(String guid)
    {
        // Uses the index that ArrayExtensions.indexOf returns and treats any value above -1 as a
        // hit. For example, the tint GUID sits at index 10, so the result is true, while a string
        // that matches no entry gives false.
        return ArrayExtensions.indexOf(effectGuids, guid) > -1;
    }
}
