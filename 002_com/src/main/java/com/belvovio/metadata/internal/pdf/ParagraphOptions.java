/*
 * Holds paragraph layout settings for StyleBase styles: a wrap mode, a line height multiplier of
 * 1.2, and ascender, descender and hyphenation values that are only read here. Both nested enums
 * pair each constant with a fixed integer code.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedEnum;

public final class ParagraphOptions extends StyleBase {
    private ReplaceMode replaceMode = ReplaceMode.REPLACE_FIRST;
    /**
     * ShiftRestOfLine unless the WrapMode constructor supplies another mode.
     */
    private WrapMode wrapMode = WrapMode.ShiftRestOfLine;
    private double lineHeightFactor = 1.2;
    /**
     * No setter or constructor assigns these three, so they keep Java's defaults of 0.0 and false.
     */
    private double ascender;
    private double descender;
    private boolean hyphenate;

    /**
     * Wrapping mode.
     */
    public WrapMode getWrapMode() {
        return this.wrapMode;
    }

    /**
     * The multiplier for line height calculation.
     */
    public double getLineHeightFactor() {
        return this.lineHeightFactor;
    }

    public final double getAscender() {
        return this.ascender;
    }

    public final double getDescender() {
        return this.descender;
    }

    public final boolean isHyphenate() {
        return this.hyphenate;
    }

    /**
     * Only the wrap mode is taken; every other field keeps its default.
     */
    public ParagraphOptions(WrapMode wrapMode) {
        this.wrapMode = wrapMode;
    }

    public ParagraphOptions() {
    }

    /**
     * Modes of text wrapping.
     */
    @ManagedEnum
    public enum WrapMode {
        /**
         * Codes run 0 to 4 in declaration order and are read through getValue.
         */
        None(0),
        AdjustSpaceWidth(1),
        WholeWordsHyphenation(2),
        IsFormFillingMode(3),
        ShiftRestOfLine(4);

        private final int value;

        WrapMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /*
     *            Modes of replacement text.
     */
    public enum ReplaceMode {
        REPLACE_FIRST(0),
        REPLACE_ALL(1);

        private final int value;

        ReplaceMode(int value) {
            this.value = value;
        }
    }
}
