/*
 * Keeps ten fixed sets of five tuning numbers, indexed by level 0 to 9, and hands them out through
 * forLevel.
 */
package com.belvovio.metadata.internal.c.a.s.internal.codectables;

public class CodecParams
{
    public int minLength;
    public int maxLength;
    public int dictSize;
    public int windowSize;
    public int variant;

    private static final CodecParams[] levels = new CodecParams[]
    {
        new CodecParams(0, 0, 0, 0, 0),
        new CodecParams(4, 4, 8, 4, 1),
        new CodecParams(4, 5, 16, 8, 1),
        new CodecParams(4, 6, 32, 32, 1),
        new CodecParams(4, 4, 16, 16, 2),
        new CodecParams(8, 16, 32, 32, 2),
        new CodecParams(8, 16, 128, 128, 2),
        new CodecParams(8, 32, 128, 256, 2),
        new CodecParams(32, 128, 258, 1024, 2),
        new CodecParams(32, 258, 258, 4096, 2)
    };

    private CodecParams(int minLength, int maxLength, int dictSize, int windowSize, int variant)
    {
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.dictSize = dictSize;
        this.windowSize = windowSize;
        this.variant = variant;
    }

    public static CodecParams forLevel(int level)
    {
        // Returns the shared table entry, not a copy, so writing its public fields changes it for
        // every later caller; a level outside 0 to 9 throws ArrayIndexOutOfBoundsException.
        return levels[level];
    }
}
