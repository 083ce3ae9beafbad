package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.arrays2.DeepCloneable;
import com.belvovio.metadata.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.arrays2.EnumUtils;
import com.belvovio.metadata.internal.shared.runtime.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.runtime.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shared.runtime.dotnet.system.exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.shared.runtime.dotnet.system.exceptions.NullReferenceException;
import com.belvovio.metadata.internal.shared.runtime.dotnet.system.exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.shared.runtime.dotnet.system.exceptions.OverflowException;

/**
 * Contains text layout information (such as alignment, orientation and tab stops).
 */
public final class StringFormat implements DeepCloneable, Disposable, Cloneable {
    private CharacterRange[] ranges;
    private int alignment;
    private int lineAlignment;
    private int trimming;

    private int flags;
    private int leadingIndent;
    private int trailingIndent;
    private int digitSubstitution;
    private float tabOffset;
    private float[] tabStops;
    private boolean generic = false;
    private boolean disposed = false;

    /**
     * Initializes a new instance of the StringFormat class.
     */
    public StringFormat() {
        // Delegates with no flags and language 0, so the defaults are those set by the
        // two-argument constructor.
        this(0, 0);
    }

    /**
     * Initializes a new instance of the StringFormat class.
     *
     * @param options (StringFormatFlags) One or more StringFormatFlags constants that specify the string format attributes that are used with a StringFormat object.
     */
    public StringFormat(int options) {
        this(options, 0);
    }

    /**
     * Initializes a new instance of the StringFormat class.
     *
     * @param options       (StringFormatFlags) One or more StringFormatFlags constants that specify the string format attributes that are used with a StringFormat object.
     * @param language      (int) Language identifier; not used.
     */
    public StringFormat(int options, int language) {
        // Alignment, line alignment and trimming start at 0 and digit substitution at 1;
        // createGeneric later lowers digit substitution to 0.
        alignment = 0;
        trailingIndent = 0;
        leadingIndent = 0;

        // The options value is stored as given, with no check against the known StringFormatFlags
        // bits, so any int is accepted.
        flags = options;
        trimming = 0;
        lineAlignment = 0;
        digitSubstitution = 1;
    }

    /**
     * Initializes a new instance of the StringFormat class.
     *
     * @param format  (StringFormat) The StringFormat containing the formatting attributes for the new StringFormat.
     */
    public StringFormat(StringFormat format) {
        // Copies only scalar settings; ranges, tab stops and the tab offset are not carried over,
        // so a copy starts with no ranges and no tab stops.
        if (format == null) {
            throw new ArgumentNullException("format");
        }

        // Each value is read through its getter, so copying from a disposed format throws from
        // checkNotDisposed.
        this.alignment = format.getAlignment();
        this.trailingIndent = format.getTrailingIndent();
        this.leadingIndent = format.getLeadingIndent();
        this.flags = format.getFlags();
        this.trimming = format.getTrimming();
        this.lineAlignment = format.getLineAlignment();
        this.digitSubstitution = format.getDigitSubstitution();
        this.generic = format.isGeneric();
    }

    /**
     * Guards the getters and most setters; isGeneric, getRanges, setRanges, the tab-stop methods
     * and setIndents skip this check and still work after dispose.
     */
    private void checkNotDisposed() {
        if (disposed) {
            throw new ArgumentException("Already disposed");
        }
    }

    /**
     * Releases all resources used by this StringFormat.
     */
    public void dispose() {
        // Only marks the object; nothing is released, and later guarded calls fail with
        // ArgumentException rather than a state error.
        disposed = true;
    }

    /**
     * Gets or sets horizontal alignment of the string.
     * <see cref="StringAlignment"></see>.
     *
     * @return StringAlignment Enumeration specifying the horizontal alignment of the string.
     */
    public int getAlignment() {
        checkNotDisposed();
        return this.alignment;
    }

    /**
     * Gets or sets horizontal alignment of the string.
     * <see cref="StringAlignment"></see>.
     *
     * @param value StringAlignment Enumeration specifying the horizontal alignment of the string.
     */
    public void setAlignment(int value) {
        // Range is checked before the disposed check, so an out-of-range value on a disposed
        // object reports InvalidEnumArgumentException, not "Already disposed".
        if (value < 0 || value > 2) {
            throw new InvalidEnumArgumentException("value");
        }

        checkNotDisposed();
        this.alignment = value;
    }

    /**
     * Gets or sets the vertical alignment of the string.
     * <see cref="StringAlignment"></see>.
     *
     * @return StringAlignment Enumeration specifying the vertical alignment of the string.
     */
    public int getLineAlignment() {
        checkNotDisposed();
        return this.lineAlignment;
    }

    /**
     * Gets or sets the vertical alignment of the string.
     * <see cref="StringAlignment"></see>.
     *
     * @param value StringAlignment Enumeration specifying the vertical alignment of the string.
     */
    public void setLineAlignment(int value) {
        if (value < 0 || value > 2) {
            throw new InvalidEnumArgumentException("value");
        }

        checkNotDisposed();
        this.lineAlignment = value;
    }

    /**
     * Gets or sets a FormatFlags enumeration that contains formatting information.
     * <see cref="FormatFlags"></see>.
     *
     * @return FormatFlags Enumeration that contains formatting information.
     */
    public int getFlags() {
        checkNotDisposed();
        return this.flags;
    }

    /**
     * Gets or sets a FormatFlags enumeration that contains formatting information.
     * <see cref="FormatFlags"></see>.
     *
     * @param value FormatFlags Enumeration that contains formatting information.
     */
    public void setFlags(int value) {
        // Unlike the other setters, any int is accepted here, including bits with no named
        // constant.
        checkNotDisposed();
        this.flags = value;
    }

    /**
     * Gets or sets the trimming.
     * <see cref="StringTrimming"></see>.
     *
     * @return StringTrimming Enumeration that indicates how to trim characters from a string that does not completely fit into a layout rectangle.
     */
    public int getTrimming() {
        checkNotDisposed();
        return this.trimming;
    }

    /**
     * Gets or sets the trimming.
     * <see cref="StringTrimming"></see>.
     *
     * @param value StringTrimming Enumeration that indicates how to trim characters from a string that does not completely fit into a layout rectangle.
     */
    public void setTrimming(int value) {
        if (value < 0 || value > 2) {
            throw new InvalidEnumArgumentException("value");
        }

        checkNotDisposed();
        this.trimming = value;
    }

    /**
     * Gets or sets the digit substitution.
     * <see cref="StringDigitSubstitution"></see>.
     *
     * @return StringDigitSubstitution Enumeration that indicates how to substitute digits in a string according to a user's locale or language.
     */
    public int getDigitSubstitution() {
        checkNotDisposed();
        return this.digitSubstitution;
    }

    /**
     * Gets or sets the digit substitution method.
     * <see cref="StringDigitSubstitution"></see>.
     *
     * @param value StringDigitSubstitution Enumeration that indicates how to substitute digits in a string according to a user's locale or language.
     */
    public void setDigitSubstitution(int value) {
        // Accepts 0 through 5, a wider range than alignment and trimming, which allow 0 through 2.
        if (value < 0 || value > 5) {
            throw new InvalidEnumArgumentException("value");
        }

        checkNotDisposed();
        this.digitSubstitution = value;
    }

    /**
     * Gets the trailing indent.
     *
     * @return int The trailing indent.
     */
    public int getTrailingIndent() {
        checkNotDisposed();
        return this.trailingIndent;
    }

    /**
     * Gets the count of leading spaces.
     *
     * @return int Count of leading spaces.
     */
    public int getLeadingIndent() {
        checkNotDisposed();
        return this.leadingIndent;
    }

    /**
     * Gets a generic default StringFormat object.
     *
     * @return StringFormat A generic default StringFormat object.
     */
    public static StringFormat createDefault() {
        // Returns a fresh object each call, so callers may change or dispose it without affecting
        // others.
        return new StringFormat();
    }

    /**
     * Gets a generic StringFormat object.
     *
     * @return StringFormat A generic StringFormat object.
     */
    public static StringFormat createGeneric() {
        // FitBlackBox | LineLimit | NoClip
        StringFormat format = new StringFormat(24580, 0);
        // Goes through the setter, so the 0..5 range check applies; the generic flag is then set
        // directly because no public setter exists for it.
        format.setDigitSubstitution(0);
        format.generic = true;
        return format;
    }

    public boolean isNoWrap() {
        // These flag tests call getFlags, so they throw once the object is disposed.
        return (this.getFlags() & StringFormatFlags.noWrap) != 0;
    }

    public boolean isDirectionVertical() {
        return (this.getFlags() & StringFormatFlags.directionVertical) != 0;
    }

    public boolean isMeasureTrailingSpaces() {
        return (this.getFlags() & StringFormatFlags.measureTrailingSpaces) != 0;
    }

    public boolean isLineLimit() {
        return (this.getFlags() & StringFormatFlags.lineLimit) != 0;
    }

    public boolean isNoClip() {
        return (this.getFlags() & StringFormatFlags.noClip) != 0;
    }

    public boolean isDirectionRightToLeft() {
        return (this.getFlags() & StringFormatFlags.directionRightToLeft) != 0;
    }

    /**
     * Returns the stored array itself, not a copy; callers inside the package can change it.
     */
    CharacterRange[] getRanges() {
        return ranges;
    }

    /**
     * Gets flag indicating that this is a generic string format.
     *
     * @return boolean Flag indicating that this is a generic string format.
     */
    public boolean isGeneric() {
        return generic;
    }

    /**
     * Sets an array of CharacterRange objects that represents the ranges of characters
     * measured by a call to the MeasureCharacterRanges method.
     *
     * @param value CharacterRange[] Array of CharacterRange objects that specifies the ranges of
     *              characters measured by a call to the MeasureCharacterRanges method.
     */
    public void setRanges(CharacterRange[] value) {
        // Null and more than 32 entries are rejected; an empty array returns early and leaves any
        // earlier ranges in place rather than clearing them.
        if (value == null) {
            throw new NullReferenceException("Value of 'range' cannot be null");
        }
        if (value.length > 32) {
            throw new OverflowException("Value of 'range.length' should be less than 32");
        }
        if (value.length == 0) {
            return;
        }

        // Stores a copy of the array, so later changes to the caller's array do not affect this
        // format; the CharacterRange elements themselves are shared.
        ranges = value.clone();
    }

    public Object deepClone() {
        // The shallow clone shares the arrays, so both are replaced with copies below; otherwise a
        // change to one object's tab stops would show in the other.
        StringFormat clone = (StringFormat) cloneObject();
        // deep copy range array
        if (ranges != null) {
            clone.ranges = ranges.clone();
        }
        if (tabStops != null) {
            clone.tabStops = tabStops.clone();
        }
        return clone;
    }

    /**
     * Returns a String that represents the current object.
     *
     * @return String A String that represents the current object.
     */
    public String toString() {
        // Builds the name from the EnumUtils registration in StringFormatFlags; flags combined
        // from several bits depend on how EnumUtils names them.
        return "[StringFormat, FormatFlags=" + EnumUtils.getName(StringFormatFlags.class, this.getFlags()) + "]";
    }

    /**
     * Set tab stops at the positions specified in the specified array.
     *
     * @param firstTabOffset Single value for the first tab offset.
     * @param tabStops       Array of values that specify the tab stop positions in the text
     *                       being formatted.
     */
    private void setTabStopsInternal(float firstTabOffset, float[] tabStops) {
        // Need to erase current data
        this.tabStops = null;

        // An array length is never negative, so this always keeps firstTabOffset.
        this.tabOffset = tabStops.length >= 0 ? firstTabOffset : 0f;

        // Special case
        if (tabStops.length <= 0) {
            this.tabStops = null;
            return;
        }

        // Else standard path
        this.tabStops = new float[tabStops.length];
        // new never returns null in Java, so this branch cannot run; lack of memory shows up as
        // OutOfMemoryError from the allocation instead.
        if (this.tabStops == null) {
            throw new OutOfMemoryException();
        }
        // Copies element by element so the stored array is independent of the caller's.
        for (int i = 0; i < tabStops.length; i++) {
            this.tabStops[i] = tabStops[i];
        }
    }

    /**
     * Sets tab stops in the current text line or paragraph.
     *
     * @param firstTabOffset Float value for the first tab offset.
     * @param tabStops       Float array of values that specify the tab stop positions in the
     *                       text being formatted. The number of integers in tabStops represents the
     *                       number of tab stops.
     */
    public void setTabStops(float firstTabOffset, float[] tabStops) {
        // Validates before any state changes, so a rejected call leaves the previous tab stops and
        // offset intact.
        if (tabStops == null) {
            throw new NullReferenceException("Value of 'tabStops' cannot be null");
        }
        if (firstTabOffset < 0) {
            throw new ArgumentException("Value of 'firstTabOffset' is invalid");
        }

        // An empty array clears the stored stops, but the offset is still set to firstTabOffset.
        setTabStopsInternal(firstTabOffset, tabStops);
    }

    /**
     * Sets the leading indent and trailing indent values for this StringFormat object.
     *
     * @param firstLineLeadingIndent Count of leading spaces in the first line.
     * @param nextLinesLeadingIndent Count of leading spaces in the next lines.
     */
    public void setIndents(int firstLineLeadingIndent, int nextLinesLeadingIndent) {
        // The first-line value is stored as the trailing indent and the next-lines value as the
        // leading indent, so getTrailingIndent returns firstLineLeadingIndent.
        this.leadingIndent = nextLinesLeadingIndent;
        this.trailingIndent = firstLineLeadingIndent;
    }

    /**
     * Gets the tab stops for this StringFormat object.
     *
     * @param firstTabOffset The offset of the first tab stop.
     * @return float Array containing the tab stops for this StringFormat object.
     */
    public float[] getTabStops(float[] firstTabOffset) {
        // firstTabOffset is an out parameter; its element 0 receives the offset, so it needs
        // length of at least 1.
        if (firstTabOffset == null) {
            throw new ArgumentNullException("Value of 'firstTabOffset' cannot be null");
        }

        // With no stops set, the result is a one-element array {0} with offset 0, never an empty
        // array.
        if (tabStops == null) {
            firstTabOffset[0] = 0f;
            return new float[]{0f};
        }

        firstTabOffset[0] = tabOffset;

        // Returns a copy so callers cannot change the stored stops.
        float[] result = new float[tabStops.length];
        for (int i = 0; i < tabStops.length; i++) {
            result[i] = tabStops[i];
        }

        return result;
    }

    /**
     * Creates a shallow copy of this object.
     *
     * @return The {@code StringFormat} instance.
     */
    protected Object cloneObject() {
        // The class implements Cloneable, so clone is not expected to throw here; the checked
        // exception is wrapped only to satisfy the compiler.
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
