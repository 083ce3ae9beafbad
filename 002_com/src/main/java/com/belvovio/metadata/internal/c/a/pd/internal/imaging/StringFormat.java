package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.FloatList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringUtils;

///
/// Encapsulates text layout information (such as alignment, trimming and tab stops) and display manipulations 
/// (such as hotkey prefix and digit substitution). 
/// This class cannot be inherited.
///
public final class StringFormat extends DisposableObject {
    /**
     * The int fields hold values of the matching enum-like classes, such as StringAlignment and
     * StringTrimming.
     */
    private int alignment;
    private int digitSubstitutionLanguage;
    private int digitSubstitutionMethod;
    private int formatFlags;
    private int trimming;
    private int hotkeyPrefix;
    private int lineAlignment;
    private float firstTabOffset;

    ///
/// The distances between tab stops.
///
    private FloatList tabStopList = new FloatList();



    ///
/// Initializes a new instance of the <see cref="StringFormat"></see> class.
///
    public StringFormat() {
        this(0);
    }



    ///
/// Initializes a new instance of the <see cref="StringFormat"></see> class.
/// <param name="formatFlags">The new string format flags.</param>
///
    public StringFormat(int formatFlags) {
        this.formatFlags = formatFlags;
        this.digitSubstitutionLanguage = 0;
        this.digitSubstitutionMethod = 0;
        // Trimming 1 is StringTrimming.Character, so a new format trims by character.
        this.trimming = 1;
        this.alignment = 0;
        this.hotkeyPrefix = 0;
        this.lineAlignment = 0;
    }



    ///
/// Initializes a new instance of the <see cref="StringFormat"></see> class from the specified existing <see cref="StringFormat"></see>.
/// <param name="format">The <see cref="StringFormat"></see> from which to initialize the new <see cref="StringFormat"></see>.</param>
/// <exception cref="ArgumentNullException">format cannot be null.</exception>
///
    public StringFormat(StringFormat format) {
        if (format == null) {
            throw new ArgumentNullException("format");
        } else {
            this.alignment = format.alignment;
            this.digitSubstitutionLanguage = format.digitSubstitutionLanguage;
            this.digitSubstitutionMethod = format.digitSubstitutionMethod;
            this.firstTabOffset = format.firstTabOffset;
            this.formatFlags = format.formatFlags;
            this.hotkeyPrefix = format.hotkeyPrefix;
            this.lineAlignment = format.lineAlignment;
            // Values are copied into this instance's own list, so changing one format's tab stops
            // does not affect the other.
            this.tabStopList.addAll(format.tabStopList.toArray());
            this.trimming = format.trimming;
        }
    }

    ///
/// Creates a <see cref="StringFormat"></see>.
/// <returns>The created <see cref="StringFormat"></see>.</returns>
///
    public static StringFormat getGenericDefault() {
        return new StringFormat();
    }

    ///
/// Creates a <see cref="StringFormat"></see>.
/// <returns>The created <see cref="StringFormat"></see>.</returns>
///
    public static StringFormat getGenericTypographic() {
        // 24580 is NoClip, LineLimit and FitBlackBox combined (16384 + 8192 + 4); trimming is also
        // switched to StringTrimming.None.
        StringFormat format = new StringFormat(24580);
        format.trimming = 0;
        return format;
    }




    ///
/// Gets or sets the FormatFlags of this <see cref="StringFormat"></see>.
    ///
    public int getFormatFlags() {
        return formatFlags;
    }

    public void setFormatFlags(int value) {
        formatFlags = value;
    }

    ///
/// Gets or sets the string alignment. The string alignment specifies the alignment of the string on the drawing surface.
/// <value>The alignment.</value>
///
    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int value) {
        alignment = value;
    }

    ///
/// Gets or sets the line alignment. The line alignment specifies the alignment of the string on the drawing surface.
/// <value>The line alignment.</value>
///
    public int getLineAlignment() {
        return lineAlignment;
    }

    public void setLineAlignment(int value) {
        lineAlignment = value;
    }

    ///
/// Gets or sets the HotkeyPrefix of this <see cref="StringFormat"></see>.
    ///
    public int getHotkeyPrefix() {
        return hotkeyPrefix;
    }

    public void setHotkeyPrefix(int value) {
        hotkeyPrefix = value;
    }

    ///
/// Gets or sets the system trimming.
/// <value>The trimming.</value>
///
    public int getTrimming() {
        return trimming;
    }

    public void setTrimming(int value) {
        trimming = value;
    }

    ///
/// Gets the method of digit substitution to use for the string.
/// <returns>A <see cref="StringDigitSubstitute"></see> enumeration that specifies the digit substitution method.</returns>
///
    public int getDigitSubstitutionMethod() {
        return digitSubstitutionMethod;
    }

    public void setDigitSubstitutionMethod(int value) {
        digitSubstitutionMethod = value;
    }

    ///
/// Gets the user locale ID (LCID) of the digit substitution language to use for the string.
/// <returns>An integer representing the user locale ID (LCID) of the digit substitution language.</returns>
///
    public int getDigitSubstitutionLanguage() {
        return digitSubstitutionLanguage;
    }

    public void setDigitSubstitutionLanguage(int value) {
        digitSubstitutionLanguage = value;
    }

    ///
/// Gets the offset of the first tab stop.
/// <returns>The offset in number of spaces of the first tab stop.</returns>
///
    public float getFirstTabOffset() {
        return firstTabOffset;
    }

    ///
/// Gets the tab stops for this <see cref="StringFormat"></see>.
/// <returns>The distances in number of spaces between tab stops.</returns>
///
    public float[] getTabStops() {
        // Reads from tabStopList, so the caller gets an array rather than the list itself.
        return tabStopList.toArray();
    }

    ///
/// Creates a deep clone of the <see cref="StringFormat"></see> object.
/// <returns>The cloned <see cref="StringFormat"></see> object.</returns>
///
    public StringFormat deepClone() {
        return new StringFormat(this);
    }

    ///
/// Sets the tab stops for this <see cref="StringFormat"></see>.
/// <param name="firstTabOffset">The offset in spaces of the first tab stop.</param>
/// <param name="tabStops">The distances in number of spaces between tab stops.</param>
/// <exception cref="ArgumentNullException">tabStops cannot be null.</exception>
/// <exception cref="ArgumentException">firstTabOffset must be equals or greater than 0.</exception>
///
    public void setTabStops(float firstTabOffset, float[] tabStops) {
        // Zero is allowed even though the message says positive.
        if (firstTabOffset < 0f) {
            throw new ArgumentException("Must be positive number.", "firstTabOffset");
        } else if (tabStops == null) {
            throw new ArgumentNullException("tabStops");
        } else {
            this.firstTabOffset = firstTabOffset;
            // Existing stops are replaced, not appended to.
            tabStopList.clear();
            tabStopList.addAll(tabStops);
        }
    }

    ///
/// Returns a <see cref="String"></see> that represents this <see cref="StringFormat"></see>.
/// <returns>A <see cref="String"></see> that represents this <see cref="StringFormat"></see> object.</returns>
///
    @Override
    public String toString() {
        // The flags are written as names through the flag enum registration.
        return StringUtils.concat(new String[]{"[StringFormat, FormatFlags=", com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.toString(StringFormatFlags.class, formatFlags), "]"});
    }

}
