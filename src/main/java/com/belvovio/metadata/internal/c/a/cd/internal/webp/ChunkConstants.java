/*
 * Groups constant int identifiers and small short values in one final class, for static use; the
 * class has no methods or state.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.webp;

public final class ChunkConstants {
    public static final int chunkIdPrimary = 1380533830;
    public static final int chunkIdSecondary = 1179011410;
    public static final short shortValue16 = 16;
    public static final short shortValue2 = 2;
    public static final short shortValue8 = 8;
    public static final short shortValue32 = 32;
    public static final short shortValue4 = 4;
    public static final int formatIdA = 1464156752;
    public static final int formatIdB = 1346520407;
}
