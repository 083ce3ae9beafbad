/*
 * Each flag is a single-bit int value, so flags can be combined with bitwise OR and tested with
 * AND.
 */
package com.belvovio.metadata.internal.imaging.internal.flags;

public class ResourceFlags
{
    public static int Flag1 = 0x2;
    public static int Flag2 = 0x4;
    public static int Flag3 = 0x10;
    public static int Flag4 = 0x80;
    public static int Flag5 = 0x100;
    public static int Flag6 = 0x200;
    public static int Flag7 = 0x400;
    public static int Flag8 = 0x800;
    public static int Flag9 = 0x1000;
    public static int Flag10 = 0x2000;
    public static int Flag11 = 0x1000;
}
