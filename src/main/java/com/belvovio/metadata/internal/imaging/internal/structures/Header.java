/*
 * Holds header values in public mutable fields and has no explicit constructor, so a new Header
 * starts with every instance field at zero until code assigns it.
 */
package com.belvovio.metadata.internal.imaging.internal.structures;

public class Header
{
    /**
     * FalseValue and TrueValue are static, so they are shared by all instances and are not part of
     * any single header's state.
     */
    public static byte FalseValue = 0;
    public static byte TrueValue = 1;
    public short majorVersion;
    public short minorVersion;
    public int length;
    public int checksum;

    public byte reserved7;

    public byte reserved8;

    public byte reserved9;

    public byte reserved10;

    public byte reserved11;

    public byte reserved12;

    public byte reserved13;

    public byte reserved14;

    public byte reserved15;

    public byte reserved16;

    public byte reserved17;

    public byte reserved18;

    public byte reserved19;

    public byte reserved20;

    public byte reserved21;

    public byte reserved22;

    public byte reserved23;

    public byte reserved24;

    public byte reserved25;

    public int extra26;

    public int extra27;

    public int extra28;
}
