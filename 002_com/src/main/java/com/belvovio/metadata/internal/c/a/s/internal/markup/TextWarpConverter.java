/*
 * Converts text-warp preset names to byte codes and back, using the position of each name in one
 * fixed list.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.css.EnumNameList;

public class TextWarpConverter extends Object {

    /**
     * The codes come from list position, so inserting or reordering a name changes the code of
     * every name after it. Stored codes would then map to different names.
     */
    private static final EnumNameList textWarpNames = new EnumNameList(new String[]{
        "textNoShape",
        "textPlain",
        "textStop",
        "textTriangle",
        "textTriangleInverted",
        "textChevron",
        "textChevronInverted",
        "textRingInside",
        "textRingOutside",
        "textArchUp",
        "textArchDown",
        "textCircle",
        "textButton",
        "textArchUpPour",
        "textArchDownPour",
        "textCirclePour",
        "textButtonPour",
        "textCurveUp",
        "textCurveDown",
        "textCanUp",
        "textCanDown",
        "textWave1",
        "textWave2",
        "textDoubleWave1",
        "textWave4",
        "textInflate",
        "textDeflate",
        "textInflateBottom",
        "textDeflateBottom",
        "textInflateTop",
        "textDeflateTop",
        "textDeflateInflate",
        "textDeflateInflateDeflate",
        "textFadeRight",
        "textFadeLeft",
        "textFadeUp",
        "textFadeDown",
        "textSlantUp",
        "textSlantDown",
        "textCascadeUp",
        "textCascadeDown"});


    /**
     * The list has 41 entries, so every position fits in a byte without wrapping.
     */
    public static byte parseTextWarp(String value) {
        return (byte) textWarpNames.indexOf(value);
    }


    /**
     * This is the inverse of parseTextWarp: a code returned there maps back to the same name here.
     */
    public static String formatTextWarp(byte value) {
        return textWarpNames.nameAt(value);
    }

}
