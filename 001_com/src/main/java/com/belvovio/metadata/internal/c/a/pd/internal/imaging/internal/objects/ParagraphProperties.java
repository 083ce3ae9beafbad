/*
 * Holds paragraph formatting values behind the generic Settings interface. The accessor names of
 * that interface map onto unrelated paragraph fields: getIndex reads justification, getOpacity the
 * first-line indent, getRadius the zone and getPoints the word spacing. Values come in three ways:
 * through the typed setters, through setProperty, which looks a keyword up in a fixed table and
 * calls the matching setter, or through copyFrom, which copies from another Settings via
 * ParagraphPropertyUtil. Each set of one of the three spacing arrays checks that it is non-null
 * and has exactly three entries. isSameAs uses the same helper class and treats doubles as equal
 * within 1.0E-5.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

public class ParagraphProperties implements Settings {
    /**
     * The word, letter and glyph spacing arrays are stored by reference, and the getters return
     * the stored arrays, so a caller who edits a returned array changes this object.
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
    /**
     * hangingIndent (getWeight) and lineSpacingMode (getDepth) have no keyword in propertyNames,
     * so only their setters or copyFrom change them.
     */
    private double hangingIndent;
    private int lineSpacingMode;
    private boolean hanging;
    /**
     * wordSpacingOverride (isLocked) and tabAlignment (getMode) are not set by the constructor and
     * keep the Java defaults false and 0; no setProperty keyword reaches them either.
     */
    private boolean wordSpacingOverride;
    private int tabAlignment;
    private boolean everyLineComposer;
    /**
     * A keyword's position here is its case label in setProperty: Justification is 0, WordSpacing
     * 13 and EveryLineComposer 17. Inserting or reordering a name shifts every later position and
     * sends values to the wrong setter.
     */
    private static final KeywordTable propertyNames = new KeywordTable("Justification", "FirstLineIndent", "StartIndent", "EndIndent", "SpaceBefore", "SpaceAfter", "AutoHyphenate", "HyphenatedWordSize", "PreHyphen", "PostHyphen", "ConsecutiveHyphens", "Zone", "HyphenateCapitalizedWords", "WordSpacing", "LetterSpacing", "GlyphSpacing", "Hanging", "EveryLineComposer");

    /**
     * Sets defaults through the setters, so the spacing arrays pass validation. Justification, the
     * indents, space before and after and the hyphen counts start at 0, hyphenated word size at 6
     * and zone at 36.0. The three boolean flags set here start false, and each spacing array gets
     * its own new {1, 1, 1.33}.
     */
    public ParagraphProperties() {
        this.setIndex(0);
        this.setOpacity(0.0);
        this.setWidth(0.0);
        this.setHeight(0.0);
        this.setX(0.0);
        this.setY(0.0);
        this.setEnabled(false);
        this.setCount(6);
        this.setSize(0);
        this.setOffset(0);
        this.setLength(0);
        this.setRadius(36.0);
        this.setPoints(new double[]{1, 1, 1.33});
        this.setValues(new double[]{1, 1, 1.33});
        this.setCoefficients(new double[]{1, 1, 1.33});
        this.setVisible(false);
        this.setClosed(false);
        this.setDepth(0);
        // 1.2F is a float literal widened to double, so the stored value is about 1.2000000477,
        // not exactly 1.2; that is still within 1.0E-5 of 1.2 for isSameAs.
        this.setWeight(1.2F);
    }

    @Override
    public final int getIndex() {
        return this.justification;
    }

    @Override
    public final void setIndex(int value) {
        this.justification = value;
    }

    @Override
    public final double getOpacity() {
        return this.firstLineIndent;
    }

    @Override
    public final void setOpacity(double value) {
        this.firstLineIndent = value;
    }

    @Override
    public final double getWidth() {
        return this.startIndent;
    }

    @Override
    public final void setWidth(double value) {
        this.startIndent = value;
    }

    @Override
    public final double getHeight() {
        return this.endIndent;
    }

    @Override
    public final void setHeight(double value) {
        this.endIndent = value;
    }

    @Override
    public final double getX() {
        return this.spaceBefore;
    }

    @Override
    public final void setX(double value) {
        this.spaceBefore = value;
    }

    @Override
    public final double getY() {
        return this.spaceAfter;
    }

    @Override
    public final void setY(double value) {
        this.spaceAfter = value;
    }

    @Override
    public final boolean isEnabled() {
        return this.autoHyphenate;
    }

    @Override
    public final void setEnabled(boolean value) {
        this.autoHyphenate = value;
    }

    @Override
    public final int getCount() {
        return this.hyphenatedWordSize;
    }

    @Override
    public final void setCount(int value) {
        this.hyphenatedWordSize = value;
    }

    @Override
    public final int getSize() {
        return this.preHyphen;
    }

    @Override
    public final void setSize(int value) {
        this.preHyphen = value;
    }

    @Override
    public final int getOffset() {
        return this.postHyphen;
    }

    @Override
    public final void setOffset(int value) {
        this.postHyphen = value;
    }

    @Override
    public final int getLength() {
        return this.consecutiveHyphens;
    }

    @Override
    public final void setLength(int value) {
        this.consecutiveHyphens = value;
    }

    @Override
    public final double getRadius() {
        return this.zone;
    }

    @Override
    public final void setRadius(double value) {
        this.zone = value;
    }

    @Override
    public final double[] getPoints() {
        return this.wordSpacing;
    }

    @Override
    public final void setPoints(double[] value) {
        // Validation runs before the assignment, so a rejected array leaves the previous spacing
        // in place; the same holds for the letter and glyph setters.
        validateSpacing(value, "WordSpacing");
        this.wordSpacing = value;
    }

    @Override
    public final double[] getValues() {
        return this.letterSpacing;
    }

    @Override
    public final void setValues(double[] value) {
        validateSpacing(value, "LetterSpacing");
        this.letterSpacing = value;
    }

    @Override
    public final double[] getCoefficients() {
        return this.glyphSpacing;
    }

    @Override
    public final void setCoefficients(double[] value) {
        validateSpacing(value, "GlyphSpacing");
        this.glyphSpacing = value;
    }

    @Override
    public final double getWeight() {
        return this.hangingIndent;
    }

    @Override
    public final void setWeight(double value) {
        this.hangingIndent = value;
    }

    @Override
    public final int getDepth() {
        return this.lineSpacingMode;
    }

    @Override
    public final void setDepth(int value) {
        this.lineSpacingMode = value;
    }

    @Override
    public final boolean isVisible() {
        return this.hanging;
    }

    @Override
    public final void setVisible(boolean value) {
        this.hanging = value;
    }

    @Override
    public final boolean isLocked() {
        return this.wordSpacingOverride;
    }

    @Override
    public final void setLocked(boolean value) {
        this.wordSpacingOverride = value;
    }

    @Override
    public final int getMode() {
        return this.tabAlignment;
    }

    @Override
    public final void setMode(int value) {
        this.tabAlignment = value;
    }

    @Override
    public final boolean isClosed() {
        return this.everyLineComposer;
    }

    @Override
    public final void setClosed(boolean value) {
        this.everyLineComposer = value;
    }

    /**
     * When source is also a ParagraphProperties, the two objects end up sharing the three spacing
     * arrays, because copyFormat passes them to setters that store the reference.
     */
    @Override
    public final void copyFrom(Settings source) {
        ParagraphPropertyUtil.copyFormat(this, source);
    }

    @Override
    public final boolean isSameAs(Settings other) {
        return ParagraphPropertyUtil.areEqualFormats(this, other);
    }

    /**
     * Scalar values go through ValueConverter.requireNotNull and are unboxed; arrays go through
     * toTypedObject and then the validating setters, so a two-element LetterSpacing value throws
     * ImagingException. A name whose position has no case reaches default and throws
     * ImageFormatException.
     */
    public final void setProperty(String name, Object value) {
        switch (propertyNames.indexOf(name)) {
            case 0:
                this.setIndex(ValueConverter.requireNotNull(value, int.class).intValue());
                return;
            case 1:
                this.setOpacity(ValueConverter.requireNotNull(value, double.class).doubleValue());
                return;
            case 2:
                this.setWidth(ValueConverter.requireNotNull(value, double.class).doubleValue());
                return;
            case 3:
                this.setHeight(ValueConverter.requireNotNull(value, double.class).doubleValue());
                return;
            case 4:
                this.setX(ValueConverter.requireNotNull(value, double.class).doubleValue());
                return;
            case 5:
                this.setY(ValueConverter.requireNotNull(value, double.class).doubleValue());
                return;
            case 6:
                this.setEnabled(ValueConverter.requireNotNull(value, boolean.class).booleanValue());
                return;
            case 7:
                this.setCount(ValueConverter.requireNotNull(value, int.class).intValue());
                return;
            case 8:
                this.setSize(ValueConverter.requireNotNull(value, int.class).intValue());
                return;
            case 9:
                this.setOffset(ValueConverter.requireNotNull(value, int.class).intValue());
                return;
            case 10:
                this.setLength(ValueConverter.requireNotNull(value, int.class).intValue());
                return;
            case 11:
                this.setRadius(ValueConverter.requireNotNull(value, double.class).doubleValue());
                return;
            case 12:
                // HyphenateCapitalizedWords is accepted but ignored
                return;
            // Java matches case labels by value, so placing default among the cases does not
            // change which branch runs.
            default:
                throw new ImageFormatException("Unknown property name");
            case 13:
                this.setPoints(ValueConverter.toTypedObject(value, double[].class));
                return;
            case 14:
                this.setValues(ValueConverter.toTypedObject(value, double[].class));
                return;
            case 15:
                this.setCoefficients(ValueConverter.toTypedObject(value, double[].class));
                return;
            case 16:
                this.setVisible(ValueConverter.requireNotNull(value, boolean.class).booleanValue());
                return;
            case 17:
                // The last case has no return; leaving the switch ends the method.
                this.setClosed(ValueConverter.requireNotNull(value, boolean.class).booleanValue());
        }
    }

    /**
     * Throws ImagingException naming the field, e.g. "WordSpacing property can not be null" for
     * null, or "Length of GlyphSpacing property must be equal to 3" for a four-element array. The
     * element values themselves are not checked.
     */
    private static void validateSpacing(double[] arr, String fieldName) {
        if (arr == null) {
            throw new ImagingException(StringHelper.concatAll(new String[]{fieldName, " property can not be null"}));
        } else if (arr.length != 3) {
            throw new ImagingException(StringHelper.concatAll(new String[]{"Length of ", fieldName, " property must be equal to 3"}));
        }
    }
}
