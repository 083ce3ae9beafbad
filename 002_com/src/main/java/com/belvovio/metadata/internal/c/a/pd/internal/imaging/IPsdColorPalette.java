/*
 * Extends a color palette with a transparent entry, given as index, color and ARGB value, plus raw
 * entry bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

public interface IPsdColorPalette extends IColorPalette {

    short getTransparentIndex();

    boolean hasTransparentColor();

    Color getTransparentColor();

    int getTransparentArgbColor();

    byte[] getRawEntries();

    int getRawEntriesCount();
}
