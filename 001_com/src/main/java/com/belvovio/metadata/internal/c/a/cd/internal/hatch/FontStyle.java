/*
 * Provides font defaults as constants and a cloneable style object whose copy, clone and Clone all
 * go through copyInto. Because copyInto copies nothing and matchesStyle returns true, any two
 * FontStyle instances compare equal, and a copy is a new default instance.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

/**
 * Font style with the default font settings.
 * 
 */
public class FontStyle extends com.belvovio.metadata.internal.conversion2.CloneableValue implements Cloneable {

    public static final String DEFAULT_FONT_NAME = "Courier New";
    public static final int DEFAULT_FLAGS;
    public static final float DEFAULT_SIZE = 11.5f;
    public static final int DEFAULT_CHARSET = 252;

    static {
        DEFAULT_FLAGS = 0;
    }

    public void copyInto(FontStyle dest) {
    }

    public FontStyle copy() {
        FontStyle dest = new FontStyle();
        copyInto(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matchesStyle(FontStyle fs) {

        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FontStyle)) {
            return false;
        }
        return matchesStyle((FontStyle) obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public static boolean areEqual(FontStyle a, FontStyle b) {
        // Calls equals on a, so a must not be null; a null b gives false through the instanceof
        // check.
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        copyInto((FontStyle) obj);
    }
}
