/*
 * Gathers the layout settings of an EMF+ string format as independent values, with the tab stops
 * and character ranges kept apart in an EmfPlusStringFormatData. Every setter stores its argument
 * unchanged. Nothing here ties the two counts to the arrays they describe, or limits codes such as
 * alignment or trimming to a range.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusStringFormat
        extends EmfPlusGraphicsObjectType {
    private short digitLanguage;
    private int digitSubstitution;
    /**
     * firstTabOffset, the two margins and tracking are floats stored as given, with no check on
     * sign or NaN.
     */
    private float firstTabOffset;
    private int hotkeyPrefix;
    /**
     * digitLanguage and language are shorts, so a code above 32767 cast into them wraps to a
     * negative value.
     */
    private short language;
    private float leadingMargin;
    private int lineAlign;
    /**
     * Stored apart from the character range array in stringFormatData; changing one does not
     * update the other.
     */
    private int rangeCount;
    private int stringAlignment;
    /**
     * Null until set. The getter returns whatever was last set, and nothing creates a default
     * instance.
     */
    private EmfPlusStringFormatData stringFormatData;
    /**
     * Held as a long while the other codes are ints; the setter keeps all 64 bits as given.
     */
    private long stringFormatFlags;
    /**
     * Like rangeCount, independent of the tab stop array held in stringFormatData.
     */
    private int tabstopCount;
    private float tracking;
    private float trailingMargin;
    private int trimming;

    public short getDigitLanguage() {
        return digitLanguage;
    }

    public void setDigitLanguage(short digitLanguage) {
        this.digitLanguage = digitLanguage;
    }

    public int getDigitSubstitution() {
        return this.digitSubstitution;
    }

    public void setDigitSubstitution(int digitSubstitution) {
        this.digitSubstitution = digitSubstitution;
    }

    public float getFirstTabOffset() {
        return firstTabOffset;
    }

    public void setFirstTabOffset(float firstTabOffset) {
        this.firstTabOffset = firstTabOffset;
    }

    public int getHotkeyPrefix() {
        return this.hotkeyPrefix;
    }

    public void setHotkeyPrefix(int hotkeyPrefix) {
        this.hotkeyPrefix = hotkeyPrefix;
    }

    public short getLanguage() {
        return this.language;
    }

    public void setLanguage(short language) {
        this.language = language;
    }

    public float getLeadingMargin() {
        return leadingMargin;
    }

    public void setLeadingMargin(float leadingMargin) {
        this.leadingMargin = leadingMargin;
    }

    public int getLineAlign() {
        return this.lineAlign;
    }

    public void setLineAlign(int lineAlign) {
        this.lineAlign = lineAlign;
    }

    public int getRangeCount() {
        return rangeCount;
    }

    public void setRangeCount(int rangeCount) {
        this.rangeCount = rangeCount;
    }

    public int getStringAlignment() {
        return this.stringAlignment;
    }

    public void setStringAlignment(int stringAlignment) {
        this.stringAlignment = stringAlignment;
    }

    public EmfPlusStringFormatData getStringFormatData() {
        return stringFormatData;
    }

    public void setStringFormatData(EmfPlusStringFormatData stringFormatData) {
        this.stringFormatData = stringFormatData;
    }

    public long getStringFormatFlags() {
        return stringFormatFlags;
    }

    public void setStringFormatFlags(long stringFormatFlags) {
        this.stringFormatFlags = stringFormatFlags;
    }

    public int getTabstopCount() {
        return this.tabstopCount;
    }

    public void setTabstopCount(int tabstopCount) {
        this.tabstopCount = tabstopCount;
    }

    public float getTracking() {
        return tracking;
    }

    public void setTracking(float tracking) {
        this.tracking = tracking;
    }

    public float getTrailingMargin() {
        return trailingMargin;
    }

    public void setTrailingMargin(float trailingMargin) {
        this.trailingMargin = trailingMargin;
    }

    public int getTrimming() {
        return this.trimming;
    }

    public void setTrimming(int trimming) {
        this.trimming = trimming;
    }
}
