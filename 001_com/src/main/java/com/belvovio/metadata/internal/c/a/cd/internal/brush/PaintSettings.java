/*
 * Holds the settings for laying out text: horizontal and line alignment, hotkey prefix, a format
 * flag bitmask, digit substitution, trimming, tab stops and measurement ranges. Setters for
 * enum-like values check their range before storing. The alignment, flag, hotkey and trimming
 * accessors and the digit substitution getters call checkNotDisposed, so after dispose() they
 * throw ArgumentException. The is... methods read single bits of the flag mask as laid out in
 * StringFormatFlags. The copy constructor takes only scalar settings, while deepClone also
 * duplicates the arrays.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.shaded.lib.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.lib.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.lib.drawing.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.shaded.lib.drawing.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.shaded.lib.drawing.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.shaded.lib.drawing.internal.arrays.IDeepCloneable;
import com.belvovio.metadata.internal.shaded.lib.drawing.internal.arrays.Disposable;
import com.belvovio.metadata.internal.shaded.lib.drawing.system.EnumExtensions;

/**
 * Cloneable lets copy() use Object.clone, which copies every field, the disposed flag included.
 */
public final class PaintSettings implements IDeepCloneable, Disposable, Cloneable {
    private int alignment;
    private int lineAlignment;
    private int hotkeyPrefix;
    /**
     * Bitmask of StringFormatFlags bits; stored unchecked, so unknown bits are kept.
     */
    private int formatFlags;
    private int digitSubstitutionMethod;
    private int digitSubstitutionLanguage;
    private int trimming;
    private float firstTabOffset;
    /**
     * Null means no tab stops; getTabStops then reports offset 0 and an empty array.
     */
    private float[] tabStops;
    /**
     * Null until setMeasurementRanges gets a non-empty array; never more than 32 entries.
     */
    private Point2[] measurementRanges;
    private boolean genericTypographic = false;
    private boolean disposed = false;

    public PaintSettings() {
        this(0, 0);
    }

    public PaintSettings(int formatFlags) {
        this(formatFlags, 0);
    }

    public PaintSettings(int formatFlags, int language) {
        this.alignment = 0;
        this.digitSubstitutionLanguage = 0;
        this.digitSubstitutionMethod = 0;
        this.formatFlags = formatFlags;
        this.hotkeyPrefix = 0;
        this.lineAlignment = 0;
        // Trimming starts at 1, character in StringTrimming; the other enum-like fields start at
        // 0.
        this.trimming = 1;
    }

    /**
     * Reads through the getters, so a disposed source throws ArgumentException; tab stops, first
     * tab offset and measurement ranges are not taken over and stay unset.
     */
    public PaintSettings(PaintSettings format) {
        if (format == null) {
            throw new ArgumentNullException("format");
        }
        this.alignment = format.getAlignment();
        this.digitSubstitutionLanguage = format.getDigitSubstitutionLanguage();
        this.digitSubstitutionMethod = format.getDigitSubstitutionMethod();
        this.formatFlags = format.getFormatFlags();
        this.hotkeyPrefix = format.getHotkeyPrefix();
        this.lineAlignment = format.getLineAlignment();
        this.trimming = format.getTrimming();
        this.genericTypographic = format.isGenericTypographic();
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new ArgumentException("Already disposed");
        }
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    public int getAlignment() {
        checkNotDisposed();
        return this.alignment;
    }

    public void setAlignment(int alignment) {
        // The range check comes before the disposed check, so a value outside 0 to 2 throws
        // InvalidEnumArgumentException even on a disposed object.
        if ((alignment < 0) || (alignment > 2)) {
            throw new InvalidEnumArgumentException("value");
        }
        checkNotDisposed();
        this.alignment = alignment;
    }

    public int getLineAlignment() {
        checkNotDisposed();
        return this.lineAlignment;
    }

    public void setLineAlignment(int lineAlignment) {
        if ((lineAlignment < 0) || (lineAlignment > 2)) {
            throw new InvalidEnumArgumentException("value");
        }
        checkNotDisposed();
        this.lineAlignment = lineAlignment;
    }

    public int getFormatFlags() {
        checkNotDisposed();
        return this.formatFlags;
    }

    public void setFormatFlags(int formatFlags) {
        checkNotDisposed();
        this.formatFlags = formatFlags;
    }

    public int getHotkeyPrefix() {
        checkNotDisposed();
        return this.hotkeyPrefix;
    }

    public void setHotkeyPrefix(int hotkeyPrefix) {
        if ((hotkeyPrefix < 0) || (hotkeyPrefix > 2)) {
            throw new InvalidEnumArgumentException("value");
        }
        checkNotDisposed();
        this.hotkeyPrefix = hotkeyPrefix;
    }

    public int getTrimming() {
        checkNotDisposed();
        return this.trimming;
    }

    public void setTrimming(int trimming) {
        // 0 to 5 are the six StringTrimming codes.
        if ((trimming < 0) || (trimming > 5)) {
            throw new InvalidEnumArgumentException("value");
        }
        checkNotDisposed();
        this.trimming = trimming;
    }

    public int getDigitSubstitutionLanguage() {
        checkNotDisposed();
        return this.digitSubstitutionLanguage;
    }

    public int getDigitSubstitutionMethod() {
        checkNotDisposed();
        return this.digitSubstitutionMethod;
    }

    public static PaintSettings createDefault() {
        return new PaintSettings();
    }

    public static PaintSettings createGenericTypographic() {
        // 16384 | 8192 | 4 sets noClip, lineLimit and fitBlackBox, 24580 in total; trimming is
        // then changed from the default 1 to 0, none.
        PaintSettings result = new PaintSettings(16384 | 8192 | 4, 0);
        result.setTrimming(0);
        result.genericTypographic = true;
        return result;
    }

    /**
     * Each test masks getFormatFlags with one bit; with flags 24580, isNoClip, isLineLimit and
     * isFitBlackBox are true and isNoWrap is false. Because they go through getFormatFlags, they
     * throw after dispose().
     */
    public boolean isNoWrap() {
        return (getFormatFlags() & 0x1000) != 0;
    }

    public boolean isDirectionVertical() {
        return (getFormatFlags() & 0x2) != 0;
    }

    public boolean isMeasureTrailingSpaces() {
        return (getFormatFlags() & 0x800) != 0;
    }

    public boolean isLineLimit() {
        return (getFormatFlags() & 0x2000) != 0;
    }

    public boolean isNoClip() {
        return (getFormatFlags() & 0x4000) != 0;
    }

    public boolean isDirectionRightToLeft() {
        return (getFormatFlags() & 0x1) != 0;
    }

    public boolean isFitBlackBox() {
        return (getFormatFlags() & 0x4) != 0;
    }

    Point2[] getMeasurementRanges() {
        return this.measurementRanges;
    }

    public boolean isGenericTypographic() {
        return genericTypographic;
    }

    /**
     * Null throws NullReferenceException and more than 32 entries OverflowException; exactly 32 is
     * allowed. An empty array returns early and keeps any earlier ranges.
     */
    public void setMeasurementRanges(final Point2[] range) {
        if (range == null) {
            throw new NullReferenceException("Value of 'range' cannot be null");
        }
        if (range.length > 32) {
            throw new OverflowException("Value of 'range.length' should be less than 32");
        }
        if (range.length == 0) {
            return;
        }

        // Storing a clone means later replacement of elements in the caller's array does not reach
        // this object.
        this.measurementRanges = (Point2[]) range.clone();
    }

    @Override
    public Object deepClone() {
        // Object.clone shares both arrays with the original, so each non-null array is cloned;
        // their Point2 elements are still shared references.
        PaintSettings item = (PaintSettings) copy();
        if (this.measurementRanges != null) {
            item.measurementRanges = (Point2[]) this.measurementRanges.clone();
        }

        if (this.tabStops != null) {
            item.tabStops = (float[]) this.tabStops.clone();
        }
        return item;
    }

    @Override
    public String toString() {
        return "[StringFormat, FormatFlags=" + EnumExtensions.toString(StringFormatFlags.class, getFormatFlags()) + "]";
    }

    /**
     * Clears the old stops first. Offset 10 with {20, 30} stores offset 10 and a new two-element
     * copy; with an empty array the offset is stored but the stops stay null, so getTabStops
     * reports offset 0.
     */
    private void setTabStopsInternal(float firstTabOffset, float[] tabStops) {
        this.tabStops = null;
        this.firstTabOffset = tabStops.length >= 0 ? firstTabOffset : 0;

        if (tabStops.length <= 0) {
            return;
        }

        this.tabStops = new float[tabStops.length];
        System.arraycopy(tabStops, 0, this.tabStops, 0, tabStops.length);
    }

    public void setTabStops(float firstTabOffset, float[] tabStops) {
        // Null stops throw NullReferenceException and a negative offset ArgumentException; an
        // offset of 0 passes.
        if (tabStops == null) {
            throw new NullReferenceException("Value of 'tabStops' cannot be null");
        }

        if (firstTabOffset < 0) {
            throw new ArgumentException("Value of 'firstTabOffset' is invalid");
        }

        setTabStopsInternal(firstTabOffset, tabStops);
    }

    public void setDigitSubstitution(int language, int substitute) {
        this.digitSubstitutionMethod = substitute;
        this.digitSubstitutionLanguage = language;
    }

    /**
     * firstTabOffset is an out parameter: element 0 receives the offset, so it needs at least one
     * element. The stops come back as a new array, so editing it leaves the stored stops
     * unchanged.
     */
    public float[] getTabStops(float[] firstTabOffset) {
        if (firstTabOffset == null) {
            throw new ArgumentNullException("Value of 'firstTabOffset' cannot be null");
        }

        if (this.tabStops == null) {
            firstTabOffset[0] = 0;
            return new float[0];
        }

        firstTabOffset[0] = this.firstTabOffset;

        float[] result = new float[this.tabStops.length];
        System.arraycopy(this.tabStops, 0, result, 0, this.tabStops.length);

        return result;
    }

    /**
     * clone() cannot fail here since the class implements Cloneable; the checked exception is
     * wrapped because clone() declares it.
     */
    protected Object copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
