package com.belvovio.metadata.internal.c.a.i.internal.datatree;

import com.belvovio.metadata.internal.ported.engine.core.internal.lang.CharUtil;
import com.belvovio.metadata.internal.ported.engine.core.internal.lang.StringConcat;

/**
 * Helper for working with different types of BOM markers
 */
public final class BomHelper {
    /**
     * A single U+FEFF character.
     */
    public static final String bom = CharUtil.fromCode(0xFEFF);
    public static final String replacement = CharUtil.fromCode(0x3F3F);
    public static final String bomCr = StringConcat.concat(new String[]{bom, "\r"});
    /**
     * Ensures the string starts with BOM
     *
     * @param text Input
     * @return Output
     */
    public static String prependBom(String text) {
        // Null or empty input becomes BOM plus carriage return. Only the first character is
        // checked, so an existing BOM is never doubled.
        if (StringConcat.isNullOrEmpty(text)) {
            text = bomCr;
        }
        if (!StringConcat.equals(CharUtil.toStr(text.charAt(0)), bom)) {
            text = StringConcat.concat(new String[]{bom, text});
        }

        return text;
    }
    /**
     * Normalizes BOM (Byte Order Mark)
     *
     * @param text Input string
     * @return String starting with BOM
     */
    public static String normalizeBom(String text) {
        if (StringConcat.isNullOrEmpty(text)) {
            text = bom;
        }
        // One leading replacement character is dropped before the BOM check; null or empty input
        // yields just the BOM.
        if (StringConcat.equals(CharUtil.toStr(text.charAt(0)), replacement)) {
            text = StringConcat.skip(text, StringConcat.length(replacement));
        }
        if (StringConcat.isNullOrEmpty(text) || !StringConcat.equals(CharUtil.toStr(text.charAt(0)), bom)) {
            text = StringConcat.concat(new String[]{bom, text});
        }

        return text;
    }
}
