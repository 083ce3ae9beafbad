/*
 * Compares and copies two kinds of text formatting: paragraph settings through Formatting, and
 * character style through Style and MutableTextStyle. It uses only their getters and setters, so
 * any implementation of those types can take part. Doubles are matched within an absolute
 * tolerance of 1e-5, while ints, booleans and the other scalars must match exactly. The copy
 * methods write the source's values into the target one setter at a time.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paragraph;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ArgumentChecks;

/**
 * Contains static helper methods for paragraph and text style formatting operations.
 */
public final class ParagraphFormatUtils {

    /** The double type comparison tolerance */
    private static final double DEFAULT_TOLERANCE = 1e-5;

    /**
     * Private, so the class serves only as a holder for static methods.
     */
    private ParagraphFormatUtils() {
    }

    /**
     * The && chain stops at the first mismatch, and a null argument throws NullPointerException on
     * its first getter call. Doubles compare by absolute difference: a line spacing of 1.2 against
     * 1.200004 differs by 4e-6 and counts as equal, while 1.20002 differs by 2e-5 and does not.
     * The three spacing arrays are compared with ArgumentChecks.areEqual rather than with the
     * tolerance.
     */
    public static boolean isEqual(Formatting expected, Formatting actual) {
        return (((((expected.getAlignment() == actual.getAlignment()) && (expected.isAutoHyphenate() == actual.isAutoHyphenate()))
                && (MathUtils.abs(expected.getLineSpacing() - actual.getLineSpacing()) < DEFAULT_TOLERANCE)) && (expected.isKeepTogether() == actual.isKeepTogether()))
                && (expected.getConsecutiveHyphens() == actual.getConsecutiveHyphens())
                && (expected.isEveryLineComposer() == actual.isEveryLineComposer())
                && (MathUtils.abs(expected.getFirstLineIndent() - actual.getFirstLineIndent()) < DEFAULT_TOLERANCE)
                && ArgumentChecks.areEqual(expected.getGlyphSpacing(), actual.getGlyphSpacing())
                && (expected.isHanging() == actual.isHanging())
                && (expected.getHyphenatedWordSize() == actual.getHyphenatedWordSize())
                && (MathUtils.abs(expected.getSpaceBefore() - actual.getSpaceBefore()) < DEFAULT_TOLERANCE)
                && (MathUtils.abs(expected.getSpaceAfter() - actual.getSpaceAfter()) < DEFAULT_TOLERANCE)
                && (MathUtils.abs(expected.getStartIndent() - actual.getStartIndent()) < DEFAULT_TOLERANCE)
                && (MathUtils.abs(expected.getEndIndent() - actual.getEndIndent()) < DEFAULT_TOLERANCE)
                && (expected.getIndentLevel() == actual.getIndentLevel())
                && (expected.getJustification() == actual.getJustification())
                && (expected.getPreHyphen() == actual.getPreHyphen())
                && (expected.getPostHyphen() == actual.getPostHyphen()))
                && ArgumentChecks.areEqual(expected.getWordSpacing(), actual.getWordSpacing())
                && (MathUtils.abs(expected.getZone() - actual.getZone()) < DEFAULT_TOLERANCE) && ArgumentChecks.areEqual(expected.getLetterSpacing(), actual.getLetterSpacing());
    }

    /**
     * Colors are matched with Color.op_Equality; font size, leading, both scales and baseline
     * shift are matched within the tolerance; the remaining properties are matched with ==. The
     * font name is not part of the check, so two styles that differ only in font name compare
     * equal.
     */
    public static boolean isEqual(Style expected, Style actual) {
        return Color.op_Equality(expected.getFillColor(), actual.getFillColor())
                && (expected.getFauxBold() == actual.getFauxBold())
                && (MathUtils.abs(expected.getFontSize() - actual.getFontSize()) < DEFAULT_TOLERANCE)
                && (expected.getFauxItalic() == actual.getFauxItalic())
                && (expected.getAutoLeading() == actual.getAutoLeading())
                && (expected.getAutoKerning() == actual.getAutoKerning())
                && (MathUtils.abs(expected.getLeading() - actual.getLeading()) < DEFAULT_TOLERANCE)
                && Color.op_Equality(expected.getStrokeColor(), actual.getStrokeColor())
                && (expected.getUnderline() == actual.getUnderline())
                && (expected.getTracking() == actual.getTracking())
                && (expected.getKerning() == actual.getKerning())
                && (expected.getFontCaps() == actual.getFontCaps())
                && (expected.getFontBaseline() == actual.getFontBaseline())
                && (expected.getStrikethrough() == actual.getStrikethrough())
                && (expected.getLigatures() == actual.getLigatures())
                && (expected.getDiscretionaryLigatures() == actual.getDiscretionaryLigatures())
                && (expected.getBaselineDirection() == actual.getBaselineDirection())
                && (expected.getStyleRunAlignment() == actual.getStyleRunAlignment())
                && (expected.getLanguage() == actual.getLanguage())
                && (expected.getNoBreak() == actual.getNoBreak())
                && (expected.getTsume() == actual.getTsume())
                && (MathUtils.abs(expected.getHorizontalScale() - actual.getHorizontalScale()) < DEFAULT_TOLERANCE)
                && (MathUtils.abs(expected.getVerticalScale() - actual.getVerticalScale()) < DEFAULT_TOLERANCE)
                && (MathUtils.abs(expected.getBaselineShift() - actual.getBaselineShift()) < DEFAULT_TOLERANCE);
    }

    /**
     * Every style value is copied in turn, including the colors exactly as the source getters
     * return them.
     */
    public static void copyProperties(MutableTextStyle target, MutableTextStyle source) {
        target.setFillColor(source.getFillColor());
        target.setFauxBold(source.getFauxBold());
        target.setFontSize(source.getFontSize());
        target.setFauxItalic(source.getFauxItalic());
        target.setAutoLeading(source.getAutoLeading());
        target.setAutoKerning(source.getAutoKerning());
        target.setLeading(source.getLeading());
        target.setStrokeColor(source.getStrokeColor());
        target.setUnderline(source.getUnderline());
        target.setKerning(source.getKerning());
        target.setFontCaps(source.getFontCaps());
        target.setFontBaseline(source.getFontBaseline());
        target.setStrikethrough(source.getStrikethrough());
        target.setLigatures(source.getLigatures());
        target.setBaselineShift(source.getBaselineShift());
        target.setDiscretionaryLigatures(source.getDiscretionaryLigatures());
        target.setBaselineDirection(source.getBaselineDirection());
        target.setStyleRunAlignment(source.getStyleRunAlignment());
        target.setLanguage(source.getLanguage());
        target.setNoBreak(source.getNoBreak());
        target.setHorizontalScale(source.getHorizontalScale());
        target.setVerticalScale(source.getVerticalScale());
        target.setTracking(source.getTracking());
        target.setTsume(source.getTsume());

        // A null or empty font name in the source leaves the target's font name as it was instead
        // of clearing it.
        if (!StringHelper.isNullOrEmpty(source.getFontName())) {
            target.setFontName(source.getFontName());
        }
    }

    /**
     * Sets exactly the properties that isEqual compares, in the same order. After a copy the two
     * objects therefore compare equal, as long as the target's setters store what they are given.
     */
    public static void copyFormat(Formatting target, Formatting source) {
        target.setAlignment(source.getAlignment());
        target.setAutoHyphenate(source.isAutoHyphenate());
        target.setLineSpacing(source.getLineSpacing());
        target.setKeepTogether(source.isKeepTogether());
        target.setConsecutiveHyphens(source.getConsecutiveHyphens());
        target.setEveryLineComposer(source.isEveryLineComposer());
        target.setFirstLineIndent(source.getFirstLineIndent());
        // Spacing arrays are passed on as the source getter returns them. Between two
        // ParagraphFormat objects this leaves both sharing the same array instances. A null or
        // wrong-length array makes the setter throw after the earlier properties have already been
        // copied.
        target.setGlyphSpacing(source.getGlyphSpacing());
        target.setHanging(source.isHanging());
        target.setHyphenatedWordSize(source.getHyphenatedWordSize());
        target.setSpaceBefore(source.getSpaceBefore());
        target.setSpaceAfter(source.getSpaceAfter());
        target.setStartIndent(source.getStartIndent());
        target.setEndIndent(source.getEndIndent());
        target.setIndentLevel(source.getIndentLevel());
        target.setJustification(source.getJustification());
        target.setPreHyphen(source.getPreHyphen());
        target.setPostHyphen(source.getPostHyphen());
        target.setWordSpacing(source.getWordSpacing());
        target.setZone(source.getZone());
        target.setLetterSpacing(source.getLetterSpacing());
    }
}
