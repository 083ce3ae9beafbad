/*
 * Holds one paragraph style as plain fields behind the MetafileRecord getters and setters,
 * starting from fixed defaults that the constructor sets. The three spacing arrays are the only
 * checked values: their setters reject null or any length other than exactly three before storing.
 * apply hands this object and another record to ParagraphStyleHelper.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.text.MetafileRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.NameList;
import com.belvovio.metadata.internal.imaging.core.psd.internal.text.ParagraphStyleHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.MessageFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdArgumentException;

public class TextStyle implements MetafileRecord {
    /**
     * Word, letter and glyph spacing each hold exactly three values once set, and each is stored
     * by reference.
     */
    private double[] wordSpacing;
    private double[] letterSpacing;
    private double[] glyphSpacing;
    private int justification;
    private double firstLineIndent;
    private double startIndent;
    private double endIndent;
    private double spaceBefore;
    private double spaceAfter;
    private boolean autoHyphenate;
    private int hyphenatedWordSize;
    private int preHyphen;
    private int postHyphen;
    private int consecutiveHyphens;
    private double zone;
    private double lineHeight;
    /**
     * The constructor does not set this, hanging or glyphSpacingMode, so they start at the Java
     * defaults of 0 and false.
     */
    private int wordSpacingMode;
    private boolean hyphenateCapitalizedWords;
    private boolean hanging;
    private int glyphSpacingMode;
    private boolean everyLineComposer;

    private static final NameList propertyNames = new NameList("Justification", "FirstLineIndent", "StartIndent", "EndIndent", "SpaceBefore", "SpaceAfter", "AutoHyphenate", "HyphenatedWordSize", "PreHyphen", "PostHyphen", "ConsecutiveHyphens", "Zone", "HyphenateCapitalizedWords", "WordSpacing", "LetterSpacing", "GlyphSpacing", "Hanging", "EveryLineComposer");

    public TextStyle() {
        // Setting default values
        setJustification(0);
        setFirstLineIndent(0);
        setStartIndent(0);
        setEndIndent(0);
        setSpaceBefore(0);
        setSpaceAfter(0);
        setAutoHyphenate(false);
        setHyphenatedWordSize(6);
        setPreHyphen(0);
        setPostHyphen(0);
        setConsecutiveHyphens(0);
        setZone(36);
        // Each default spacing is a new array literal, so instances never share one.
        setWordSpacing(new double[]{1, 1, 1.33});
        setLetterSpacing(new double[]{1, 1, 1.33});
        setGlyphSpacing(new double[]{1, 1, 1.33});
        setHyphenateCapitalizedWords(false);
        setEveryLineComposer(false);
        // The float cast stores the float nearest 1.2 widened to double, about 1.2000000477, not
        // exactly 1.2.
        setLineHeight((float) 1.2);
    }

    @Override
    public final int getJustification() {
        return justification;
    }

    @Override
    public final void setJustification(int value) {
        justification = value;
    }

    @Override
    public final double getFirstLineIndent() {
        return firstLineIndent;
    }

    @Override
    public final void setFirstLineIndent(double value) {
        firstLineIndent = value;
    }

    @Override
    public final double getStartIndent() {
        return startIndent;
    }

    @Override
    public final void setStartIndent(double value) {
        startIndent = value;
    }

    @Override
    public final double getEndIndent() {
        return endIndent;
    }

    @Override
    public final void setEndIndent(double value) {
        endIndent = value;
    }

    @Override
    public final double getSpaceBefore() {
        return spaceBefore;
    }

    @Override
    public final void setSpaceBefore(double value) {
        spaceBefore = value;
    }

    @Override
    public final double getSpaceAfter() {
        return spaceAfter;
    }

    @Override
    public final void setSpaceAfter(double value) {
        spaceAfter = value;
    }

    @Override
    public final boolean isAutoHyphenate() {
        return autoHyphenate;
    }

    @Override
    public final void setAutoHyphenate(boolean value) {
        autoHyphenate = value;
    }

    @Override
    public final int getHyphenatedWordSize() {
        return hyphenatedWordSize;
    }

    @Override
    public final void setHyphenatedWordSize(int value) {
        hyphenatedWordSize = value;
    }

    @Override
    public final int getPreHyphen() {
        return preHyphen;
    }

    @Override
    public final void setPreHyphen(int value) {
        preHyphen = value;
    }

    @Override
    public final int getPostHyphen() {
        return postHyphen;
    }

    @Override
    public final void setPostHyphen(int value) {
        postHyphen = value;
    }

    @Override
    public final int getConsecutiveHyphens() {
        return consecutiveHyphens;
    }

    @Override
    public final void setConsecutiveHyphens(int value) {
        consecutiveHyphens = value;
    }

    @Override
    public final double getZone() {
        return zone;
    }

    @Override
    public final void setZone(double value) {
        zone = value;
    }

    @Override
    public final double[] getWordSpacing() {
        return wordSpacing;
    }

    @Override
    public final void setWordSpacing(double[] value) {
        // Validation runs before assignment, so a rejected array leaves the previous value in
        // place. An accepted array is kept as given rather than copied, and getWordSpacing returns
        // that same array.
        validateSpacing(value, "WordSpacing");
        wordSpacing = value;
    }

    @Override
    public final double[] getLetterSpacing() {
        return letterSpacing;
    }

    @Override
    public final void setLetterSpacing(double[] value) {
        // Same checks and by-reference storage as word spacing.
        validateSpacing(value, "LetterSpacing");
        letterSpacing = value;
    }

    @Override
    public final double[] getGlyphSpacing() {
        return glyphSpacing;
    }

    @Override
    public final void setGlyphSpacing(double[] value) {
        // Same checks and by-reference storage as word spacing.
        validateSpacing(value, "GlyphSpacing");
        glyphSpacing = value;
    }

    @Override
    public final double getLineHeight() {
        return lineHeight;
    }

    @Override
    public final void setLineHeight(double value) {
        lineHeight = value;
    }

    @Override
    public final int getWordSpacingMode() {
        return wordSpacingMode;
    }

    @Override
    public final void setWordSpacingMode(int value) {
        wordSpacingMode = value;
    }

    @Override
    public final boolean isHyphenateCapitalizedWords() {
        return hyphenateCapitalizedWords;
    }

    @Override
    public final void setHyphenateCapitalizedWords(boolean value) {
        hyphenateCapitalizedWords = value;
    }

    @Override
    public final boolean isHanging() {
        return hanging;
    }

    @Override
    public final void setHanging(boolean value) {
        hanging = value;
    }

    @Override
    public final int getGlyphSpacingMode() {
        return glyphSpacingMode;
    }

    @Override
    public final void setGlyphSpacingMode(int value) {
        glyphSpacingMode = value;
    }

    @Override
    public final boolean isEveryLineComposer() {
        return everyLineComposer;
    }

    @Override
    public final void setEveryLineComposer(boolean value) {
        everyLineComposer = value;
    }

    @Override
    public final void apply(MetafileRecord value) {
        // Passes itself and the given record to ParagraphStyleHelper; none of the merging is done
        // in this class.
        ParagraphStyleHelper.apply(this, value);
    }

    private static void validateSpacing(double[] spacing, String propertyName) {
        // A null array fails with "<name> property can not be null", using the property name
        // passed in.
        if (spacing == null) {
            throw new PsdArgumentException(MessageFormatter.concat(new String[]{propertyName ," property can not be null"})) ;
        }

        // Only the count is checked: {1, 1, 1.33} passes and {1, 1} fails; the values themselves
        // are not range-checked.
        if (spacing.length != 3) {
            throw new PsdArgumentException(MessageFormatter.concat(new String[]{"Length of ", propertyName," property must be equal to 3"}));
        }
    }
}
