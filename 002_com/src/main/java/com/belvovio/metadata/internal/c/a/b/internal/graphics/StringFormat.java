/*
 * Holds text layout settings: horizontal and line alignment, format flags, trimming, digit
 * substitution, a start/length range, tab stops and measurable character ranges. After dispose,
 * every accessor that calls checkNotDisposed throws, including the flag tests, which read through
 * getFormatFlags. The tab stop, range and measurable-range methods do not check. Range-limited
 * setters check the value first and the disposed state second. deepClone and getTabStops give
 * callers their own arrays.
 */
package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.array.TypeNames;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.exceptions.Component;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.exceptions.NullValueException;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.exceptions.RangeException;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.exceptions.UnsupportedImageException;

public final class StringFormat implements DeepCloneable, CloseableIterator, Cloneable {
    private int formatFlags;
    private int trimming;

    /**
     * Shared guard for the accessors: once dispose has run, each one that calls it throws.
     */
    private void checkNotDisposed() {
        if (disposed) {
            throw new ArgumentException("Already disposed");
        }
    }

    private int alignment;
    private int lineAlignment;

    public int getAlignment() {
        checkNotDisposed();
        return alignment;
    }

    /**
     * Values outside 0..2 throw before the disposed check, so a disposed format given a bad value
     * reports the range error.
     */
    public void setAlignment(int value) {
        if (value < 0 || value > 2) {
            throw new Component("value");
        }
        checkNotDisposed();
        alignment = value;
    }

    public int getLineAlignment() {
        checkNotDisposed();
        return lineAlignment;
    }

    public void setLineAlignment(int value) {
        if (value < 0 || value > 2) {
            throw new Component("value");
        }
        checkNotDisposed();
        lineAlignment = value;
    }

    public int getFormatFlags() {
        checkNotDisposed();
        return formatFlags;
    }

    /**
     * Any int is accepted; the is* methods below test single bits of this value.
     */
    public void setFormatFlags(int value) {
        checkNotDisposed();
        formatFlags = value;
    }

    public int getTrimming() {
        checkNotDisposed();
        return trimming;
    }

    public void setTrimming(int value) {
        if (value < 0 || value > 2) {
            throw new Component("value");
        }
        checkNotDisposed();
        trimming = value;
    }
    private int digitSubstitution;

    public int getDigitSubstitution() {
        checkNotDisposed();
        return digitSubstitution;
    }

    public void setDigitSubstitution(int value) {
        if (value < 0 || value > 5) {
            throw new Component("value");
        }
        checkNotDisposed();
        digitSubstitution = value;
    }

    private int rangeStart;
    private int rangeEnd;

    public int getRangeStart() {
        checkNotDisposed();
        return rangeStart;
    }

    public int getRangeEnd() {
        checkNotDisposed();
        return rangeEnd;
    }

    public static StringFormat create() {
        return new StringFormat();
    }

    /**
     * Uses a preset flag value and digit substitution 0 instead of the constructor's default 1,
     * and records that the format is generic typographic.
     */
    public static StringFormat createGenericTypographic() {
        StringFormat format = new StringFormat(24580, 0);
        format.setDigitSubstitution(0);
        format.genericTypographic = true;
        return format;
    }

    private boolean genericTypographic = false;

    public StringFormat() {
        this(0, 0);
    }

    /**
     * All fields except the flags are given their defaults; digit substitution starts at 1.
     */
    public StringFormat(int formatFlags, int language) {
        this.alignment = 0;
        this.rangeStart = 0;
        this.rangeEnd = 0;
        this.formatFlags = formatFlags;
        this.trimming = 0;
        this.lineAlignment = 0;
        this.digitSubstitution = 1;
    }

    private boolean disposed = false;

    @Override
    public void dispose() {
        disposed = true;
    }

    /**
     * Each test masks the flags with one bit. With flags 0x1000, isNoWrap is true and the other
     * tests are false.
     */
    public boolean isNoWrap() {
        return (getFormatFlags() & 0x1000) != 0;
    }

    public boolean isDirectionVertical() {
        return (getFormatFlags() & 2) != 0;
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
        return (getFormatFlags() & 1) != 0;
    }

    public boolean isNoFitBlackBox() {
        return (getFormatFlags() & 4) != 0;
    }

    public boolean isGenericTypographic() {
        return genericTypographic;
    }

    private Point2[] measurableRanges;

    /**
     * Accepts 0 to 32 ranges; 33 throws.
     */
    public void setMeasurableCharacterRanges(Point2[] range) {
        if (range == null) {
            throw new NullValueException("Value of 'range' cannot be null");
        }
        if (range.length > 32) {
            throw new RangeException("Value of 'range.length' should be less than 32");
        }
        // An empty array returns early and leaves any earlier ranges in place.
        if (range.length == 0) {
            return;
        }
        // Array clone is shallow: the Point2 elements are still shared with the caller.
        this.measurableRanges = range.clone();
    }

    /**
     * Shallow clone, then new copies of the ranges and tab stop arrays so the two formats do not
     * share them.
     */
    public Object deepClone() {
        StringFormat format = (StringFormat)this.cloneObject();
        if (measurableRanges != null) {
            format.measurableRanges = this.measurableRanges.clone();
        }
        if (this.tabStops != null) {
            format.tabStops = this.tabStops.clone();
        }

        return format;
    }

    @Override
    public String toString() {
        // Reads the flags through the getter, so a disposed format throws here too.
        String formatFlagsStr = TypeNames.getName(FormatFlags.class, this.getFormatFlags());
        return "[StringFormat, FormatFlags=" + formatFlagsStr + "]";
    }

    private float firstTabOffset;
    /**
     * Stores the offset. An empty array leaves tab stops null; otherwise the values are copied one
     * by one into a new array.
     */
    private void setTabStopsInternal(float firstTabOffset, float[] tabStops) {
        this.tabStops = null;
        this.firstTabOffset = tabStops.length >= 0 ? firstTabOffset : 0;
        if (tabStops.length <= 0) {
            this.tabStops = null;
            return;
        }
        this.tabStops = new float[tabStops.length];
        if (this.tabStops == null) {
            throw new UnsupportedImageException();
        }
        for (int i = 0; i < tabStops.length; i++) {
            this.tabStops[i] = tabStops[i];
        }
    }

    private float[] tabStops;

    /**
     * Rejects a null array and a negative first offset before storing.
     */
    public void setTabStops(float firstTabOffset, float[] tabStops) {
        if (tabStops == null) {
            throw new NullValueException("Value of 'tabStops' cannot be null");
        }
        if (firstTabOffset < 0) {
            throw new ArgumentException("Value of 'firstTabOffset' is invalid");
        }
        setTabStopsInternal(firstTabOffset, tabStops);
    }

    /**
     * rangeEnd receives the length as given, not first + length: setRange(5, 3) gives rangeStart 5
     * and rangeEnd 3.
     */
    public void setRange(int first, int length) {
        rangeEnd = length;
        this.rangeStart = first;
    }

    /**
     * Uses firstTabOffset as an out-parameter, writing to index 0, so it needs at least one
     * element. Returns a new copy of the stops.
     */
    public float[] getTabStops(float[] firstTabOffset) {
        if (firstTabOffset == null) {
            throw new ArgumentNullException("Value of 'firstTabOffset' cannot be null");
        }
        float[] result;
        if (tabStops == null) {
            result = new float[0];
            // With no tab stops, the result is an empty array and the offset written back is 0.
            firstTabOffset[0] = 0;
            return result;
        }
        firstTabOffset[0] = this.firstTabOffset;
        result = new float[tabStops.length];
        for (int i = 0; i < tabStops.length; i++) {
            result[i] = tabStops[i];
        }
        return result;
    }

    /**
     * Object.clone gives a shallow copy. The class implements Cloneable, and the checked exception
     * is wrapped in IllegalStateException.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
