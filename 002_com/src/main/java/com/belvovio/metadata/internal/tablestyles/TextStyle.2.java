/*
 * Mutable bag of text formatting settings: font name, color, an enabled flag that defaults to
 * true, underline, strikethrough, a Layout format, size, alignment and a wrap flag. equals
 * compares font name and color with StringHelper, compares the enabled, underline and
 * strikethrough flags and size by value, and compares the format by reference.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

final class TextStyle {
    /**
     * The string fields start as null, size starts at 0 and format starts unset until a setter
     * assigns them.
     */
    private String fontName = null;
    private String color = null;
    private boolean enabled = true;
    private boolean underline = false;
    private boolean strikethrough = false;
    private Layout format;
    private int size = 0;
    private String alignment = null;
    private boolean wrapText = false;

    public TextStyle() {
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    public final String getColor() {
        return color;
    }

    public final void setColor(String value) {
        color = value;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final boolean getUnderline() {
        return underline;
    }

    public final void setUnderline(boolean value) {
        underline = value;
    }

    public final boolean getStrikethrough() {
        return strikethrough;
    }

    public final void setStrikethrough(boolean value) {
        strikethrough = value;
    }

    public final Layout getFormat() {
        return format;
    }

    public final void setFormat(Layout value) {
        format = value;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        size = value;
    }

    public final boolean getWrapText() {
        return wrapText;
    }

    public final void setWrapText(boolean value) {
        wrapText = value;
    }

    public final String getAlignment() {
        return alignment;
    }

    public final void setAlignment(String value) {
        alignment = value;
    }

    @Override
    public boolean equals(Object obj) {
        // Only objects that castTo turns into a TextStyle can compare equal.
        TextStyle other = TypeConverter.castTo(obj, TextStyle.class);
        // A null argument, or one that castTo does not turn into a TextStyle, yields false before
        // any field is read.
        return (other != null) && equalsOther(other);
    }

    /**
     * Fields are checked in order, and evaluation stops at the first mismatch. format is compared
     * with ==, so two distinct Layout objects with equal contents make the styles unequal.
     */
    private boolean equalsOther(TextStyle other) {
        return StringHelper.stringEquals(getFontName(), other.getFontName())
                && StringHelper.stringEquals(getColor(), other.getColor())
                && getEnabled() == other.getEnabled()
                && getUnderline() == other.getUnderline()
                && getStrikethrough() == other.getStrikethrough()
                && getSize() == other.getSize()
                && getFormat() == other.getFormat();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Returns 1 whatever the field values are.
     */
    final long getVersion() {
        return 1L;
    }
}
