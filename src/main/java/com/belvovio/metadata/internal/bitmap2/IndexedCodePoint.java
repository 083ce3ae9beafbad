/*
 * Pairs a code point with the char index in its source string where that code point begins.
 */
package com.belvovio.metadata.internal.bitmap2;

public class IndexedCodePoint
{
    public final int codePoint;
    public final int index;

    public IndexedCodePoint(int codePoint, int index)
    {
        this.codePoint = codePoint;
        this.index = index;
    }
}
