/*
 * Holds the text-annotation state that subclasses fill in while reading or writing records: raw
 * encoded bytes, a decoded string, an anchor point, an optional rectangle, a flag word and an
 * optional int array.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Point;
import java.awt.Rectangle;

public abstract class Annotation2
{
    String text;
    byte[] data;
    Point location;
    Rectangle bounds;
    int flags;
    int[] ints;
    
    Annotation2() {
        this.text = null;
        this.data = null;
    }
    
    /**
     * Copies length bytes from pos into a new array; a position or length outside source ends in
     * an ArrayIndexOutOfBoundsException, not a MetafileException.
     */
    protected static byte[] copyBytes(final byte[] source, int pos, final int length) throws MetafileException {
        final byte[] copy = new byte[length];
        int index = 0;
        while (index < length) {
            copy[index] = source[pos];
            ++pos;
            ++index;
        }
        return copy;
    }
}
