/*
 * Holds text layout settings as int fields and flag bits: the setters range-check alignment, line
 * alignment, hotkey prefix and trimming, while format flags are stored as given and read back
 * through the bit-test helpers. The int getters, the range-checked setters and setFormatFlags
 * first call checkNotDisposed, so after dispose they throw ArgumentException. Copies come either
 * from the copy constructor, which carries over only the scalar settings, or from copy, which
 * clones the object and then its arrays. getGenericDefault and getGenericTypographic build a fresh
 * instance on each call.
 */
package com.aspose.tasks.private_.font2;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentLengthException;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.ArgumentOutOfRangeException;
import com.aspose.tasks.exceptions.NullArgumentException;
import com.aspose.tasks.exceptions.OutOfMemoryException;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.convert.Disposable;
import com.aspose.tasks.private_.convert.EnumHelper;

public final class StringFormat implements Copyable, Disposable, Cloneable {
    /**
     * Valid range 0 to 2, enforced by setLineAlignment; the constructors start it at 0.
     */
    private int lineAlignment;

    private boolean genericTypographic = false;

    /**
     * Set once by dispose and never cleared; clone copies it, so a copy made by copy from a
     * disposed format is disposed as well.
     */
    private boolean disposed = false;

    /**
     * Guards the accessors; the bit-test helpers also reach it through getFormatFlags.
     */
    private void checkNotDisposed() {
        if (disposed)
            throw new ArgumentException("Already disposed"); //$NON-NLS-1$
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    public int getAlignment() {
        checkNotDisposed();
        return alignment;
    }

    public void setAlignment(int value) {
        // The range check runs before checkNotDisposed, so an out-of-range value on a disposed
        // format raises ArgumentOutOfRangeException rather than the disposed error.
        if (value < 0 || value > 2)
            throw new ArgumentOutOfRangeException("value"); //$NON-NLS-1$

        checkNotDisposed();

        alignment = value;
    }

    public int getLineAlignment() {
        checkNotDisposed();
        return lineAlignment;
    }

    public void setLineAlignment(int value) {
        if (value < 0 || value > 2)
            throw new ArgumentOutOfRangeException("value"); //$NON-NLS-1$

        checkNotDisposed();

        lineAlignment = value;
    }

    /**
     * Gets the bit field of StringFormatFlags values.
     * 
     * @return integer.
     */

    public int getFormatFlags() {
        checkNotDisposed();
        return formatFlags;
    }

    /**
     * Accepts any int without validation; each is/has helper below tests a single bit of it.
     */
    public void setFormatFlags(int value) {
        checkNotDisposed();
        formatFlags = value;
    }

    public int getHotkeyPrefix() {
        checkNotDisposed();
        return hotkeyPrefix;
    }

    public void setHotkeyPrefix(int value) {
        if (value < 0 || value > 2)
            throw new ArgumentOutOfRangeException("value"); //$NON-NLS-1$

        checkNotDisposed();

        hotkeyPrefix = value;
    }

    public int getTrimming() {
        checkNotDisposed();
        return trimming;
    }

    public void setTrimming(int value) {
        // Trimming allows 0 to 5, a wider range than the other enumerated settings; the
        // constructors default it to 1 and getGenericTypographic sets it to 0.
        if (value < 0 || value > 5)
            throw new ArgumentOutOfRangeException("value"); //$NON-NLS-1$
        checkNotDisposed();
        trimming = value;
    }

    public int getDigitLanguage() {
        checkNotDisposed();
        return digitLanguage;
    }

    public int getDigitMethod() {
        checkNotDisposed();
        return digitMethod;
    }

    /**
     * Gets an object that is the default object.
     * 
     * @return StringFormat.
     */

    public static StringFormat getGenericDefault() {
        // Returns a new instance on each call, with flags 0 and trimming 1, so a caller may change
        // or dispose it without affecting any other caller.
        return new StringFormat();
    }

    /**
     * Gets an object that is the default object for typography.
     * 
     * @return StringFormat.
     */

    public static StringFormat getGenericTypographic() {
        // LineLimit | NoClip | FitBlackBox
        StringFormat fmt = new StringFormat(24580, 0);
        // Overrides the trimming of 1 that the constructor sets; with flags 24580, isLineLimit,
        // isNoClip and isFitBlackBox return true and hasNoWrap returns false.
        fmt.setTrimming(0);
        fmt.genericTypographic = true;

        return fmt;
    }

    /**
     * Each helper masks one bit of the format flags, matching a StringFormatFlags value; for
     * example, 0x1000 is 4096, NoWrap. Because they go through getFormatFlags, they throw once the
     * format is disposed.
     */
    public boolean hasNoWrap() {
        return ((getFormatFlags() & 0x1000) != 0);
    }

    public boolean isDirectionVertical() {
        return ((getFormatFlags() & 2) != 0);
    }

    public boolean isMeasureTrailingSpaces() {
        return ((getFormatFlags() & 0x800) != 0);
    }

    public boolean isLineLimit() {
        return ((getFormatFlags() & 0x2000) != 0);
    }

    public boolean isNoClip() {
        return ((getFormatFlags() & 0x4000) != 0);
    }

    public boolean isDirectionRightToLeft() {
        return ((getFormatFlags() & 1) != 0);
    }

    public boolean isFitBlackBox() {
        return ((getFormatFlags() & 4) != 0);
    }

    public boolean isGenericTypographic() {
        return genericTypographic;
    }

    public StringFormat()
    {
        this(0, 0);
    }

    /**
     * Every scalar setting starts at 0 except trimming, which starts at 1, and formatFlags, which
     * takes options unchanged.
     */
    public StringFormat(int options, int language) {
        alignment = 0;
        digitLanguage = 0;
        digitMethod = 0;
        formatFlags = options;
        hotkeyPrefix = 0;
        lineAlignment = 0;
        trimming = 1;
    }

    /**
     * Reads the source through its getters, so copying a disposed format throws ArgumentException;
     * tab stops and character ranges are not carried over, unlike in copy.
     */
    public StringFormat(StringFormat format) {
        if (format == null)
            throw new ArgumentNullException3("format"); //$NON-NLS-1$

        alignment = format.getAlignment();
        digitLanguage = format.getDigitLanguage();
        digitMethod = format.getDigitMethod();
        formatFlags = format.getFormatFlags();
        hotkeyPrefix = format.getHotkeyPrefix();
        lineAlignment = format.getLineAlignment();
        trimming = format.getTrimming();
        genericTypographic = format.isGenericTypographic();
    }

    public void setMeasurableCharacterRanges(CharacterRange[] range) {
        if (range == null)
            throw new NullArgumentException("Value of 'range' cannot be null"); //$NON-NLS-1$

        // Up to 32 ranges are accepted. An empty array returns early and leaves any earlier ranges
        // in place; a non-empty one is stored as a cloned array, so later changes to the caller's
        // array do not reach it.
        if (range.length > 32)
            throw new ArgumentLengthException("Value of 'range.length' should be less than 32");

        if (range.length == 0)
            return;

        characterRanges = range.clone();
    }

    @Override
    public Object copy() {
        // clone gives a shallow copy, which would share the array fields; the two clones below
        // give the copy its own arrays, while the CharacterRange elements themselves stay shared.
        StringFormat fmt = (StringFormat) cloneObject();

        if(characterRanges != null)
            fmt.characterRanges = characterRanges.clone();

        if(tabStops != null)
            fmt.tabStops = tabStops.clone();

        return fmt;
    }

    @Override
    public String toString() {
        return "[StringFormat, FormatFlags=" + //$NON-NLS-1$
                EnumHelper.format(StringFormatFlags.class, getFormatFlags()) + "]"; //$NON-NLS-1$
    }

    private void applyTabStops(float firstTabOffset, float[] tabStops) {
        this.tabStops = null;
        this.firstTabOffset = tabStops.length >= 0 ? firstTabOffset : 0;

        // An empty array leaves tabStops null even though firstTabOffset was stored, so after
        // setTabStops(5, new float[0]), getTabStops reports offset 0 and an empty array.
        if (tabStops.length <= 0) {
            this.tabStops = null;
            return;
        }

        this.tabStops = new float[tabStops.length];
        if (this.tabStops == null)
            throw new OutOfMemoryException();

        for (int i = 0; i < tabStops.length; i++)
            this.tabStops[i] = tabStops[i];
    }

    /**
     * Rejects a null array or a negative offset before storing anything; the values are then
     * copied element by element, so the caller's array stays independent.
     */
    public void setTabStops(float firstTabOffset, float[] tabStops) {
        if (tabStops == null)
            throw new NullArgumentException("Value of 'tabStops' cannot be null"); //$NON-NLS-1$

        if (firstTabOffset < 0)
            throw new ArgumentException("Value of 'firstTabOffset' is invalid"); //$NON-NLS-1$

        applyTabStops(firstTabOffset, tabStops);
    }

    /**
     * Writes both fields directly, with no range or disposal check.
     */
    public void setDigitSubstitution(int language, int type) {
        digitMethod = type;
        digitLanguage = language;
    }

    /**
     * firstTabOffset works as an out parameter: its element 0 receives the offset, so it needs a
     * length of at least 1. The returned array is a fresh copy on each call.
     */
    public float[] getTabStops(float[] firstTabOffset) {
        if (firstTabOffset == null)
            throw new ArgumentNullException3("Value of 'firstTabOffset' cannot be null"); //$NON-NLS-1$

        if (tabStops == null) {
            firstTabOffset[0] = 0;
            return new float[0];
        }

        firstTabOffset[0] = this.firstTabOffset;

        float[] destination = new float[tabStops.length];
        for (int i = 0; i < tabStops.length; i++)
            destination[i] = this.tabStops[i];

        return destination;
    }

    /**
     * StringFormat implements Cloneable, so Object.clone does not throw here; the checked
     * exception is wrapped in IllegalStateException so that copy need not declare it.
     */
    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Stays null until setMeasurableCharacterRanges stores a non-empty array.
     */
    private CharacterRange[] characterRanges;

    private int alignment;

    private int hotkeyPrefix;

    private int formatFlags;

    private int digitMethod;

    private int digitLanguage;

    private int trimming;

    private float firstTabOffset;

    /**
     * Null means no tab stops; getTabStops then reports offset 0 and an empty array.
     */
    private float[] tabStops;
}
