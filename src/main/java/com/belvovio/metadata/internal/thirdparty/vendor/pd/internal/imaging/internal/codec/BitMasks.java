/*
 * Holds 16-bit mask constants: single-bit masks from 0x0001 up to 0x4000, plus three multi-bit
 * masks for the low byte and two nibbles. Every value is positive as a short, so widening it to
 * int leaves it unchanged.
 */
package com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.codec;

public final class BitMasks
{
	public static final short ONE_BIT_MASK = (short)0x0001;
	/**
	 * The number in each BITn name is the mask's value, not the bit position; BIT16 is 0x0010,
	 * which is bit 4.
	 */
	public static final short BIT2 = (short)0x0002;
	public static final short BIT4 = (short)0x0004;
	public static final short BIT8 = (short)0x0008;
	public static final short BIT16 = (short)0x0010;
	public static final short BIT32 = (short)0x0020;
	public static final short BIT64 = (short)0x0040;
	public static final short BIT128 = (short)0x0080;
	public static final short LOW_BYTE_MASK = (short)0x00FF;
	public static final short HIGH_NIBBLE_MASK = (short)0x00F0;
	public static final short BIT256 = (short)0x0100;
	public static final short BIT512 = (short)0x0200;
	public static final short BIT1024 = (short)0x0400;
	public static final short BIT2048 = (short)0x0800;
	public static final short NIBBLE_MASK_0F00 = (short)0x0F00;
	public static final short BIT4096 = (short)0x1000;
	public static final short BIT8192 = (short)0x2000;
	public static final short BIT16384 = (short)0x4000;
}
