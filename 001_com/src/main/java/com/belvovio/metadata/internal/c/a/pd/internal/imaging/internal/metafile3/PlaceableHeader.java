/*
 * Reads a fixed 22-byte header field by field and rejects it at once if the XOR checksum over its
 * first ten 16-bit words does not match. The stored edges then give bounds with a zero origin, and
 * the units-per-inch value is available for scaling. getBounds does no checking, so callers should
 * test hasValidBounds before relying on it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;

/**
 *  Defines a placeable metafile header. This header precedes a standard metafile when it is stored in
 * the Windows Metafile Format (WMF).
 */
public class PlaceableHeader
{
	/** 
	 Use 32-bit value for key.
	*/
	private long key;
	/** 
	 Metafile hWnd handle.
	*/
	private short handle;
	/** 
	 The left coordinate, in metafile units.
	*/
	private short left;
	/** 
	 The top coordinate, in metafile units.
	*/
	private short top;
	/** 
	 The right coordinate, in metafile units. 
	*/
	private short right;
	/** 
	 The bottom coordinate, in metafile units.
	*/
	private short bottom;
	/** 
	 Number of metafile units per inch.
	*/
	private short unitsPerInch;
	/** 
	 Reserved.
	*/
	private long reserved;
	/** 
	 The checksum value for the previous 10 WORDs.
	*/
	private short checksum;

	/** 
	 Reads the header from specified reader.
	 
	 @param reader The binary reader.
	*/
	public void read(BinaryReader reader)
	{
		// Field order follows the stored layout, 4 + 2*6 + 4 + 2 = 22 bytes; reading the fields in
		// another order would make the checksum fail.
		key = reader.readUInt32();
		handle = reader.readInt16();
		left = reader.readInt16();
		top = reader.readInt16();
		right = reader.readInt16();
		bottom = reader.readInt16();
		unitsPerInch = reader.readInt16();
		reserved = reader.readUInt32();
		checksum = reader.readInt16();
		// Validation throws, so read never returns with a header whose checksum fails.
		validateChecksum();
	}

	/** 
	 Validates checksum.
	 Throws <see cref="InvalidOperationException"/>
	*/
	private void validateChecksum()
	{
		short checkSum = 0x0;
		// Each 32-bit field contributes both of its halves; for XOR the order doesn't matter. For
		// example, words 0x0005 and 0x0003 alone give 0x0006.
		checkSum ^= (short)(key & 0xFFFF);
		checkSum ^= (short)(key >> 16 & 0xFFFF);
		checkSum ^= handle;
		checkSum ^= left;
		checkSum ^= top;
		checkSum ^= right;
		checkSum ^= bottom;
		checkSum ^= unitsPerInch;
		checkSum ^= (short)(reserved & 0xFFFF);
		checkSum ^= (short)(reserved >> 16 & 0xFFFF);
		if (checkSum != checksum)
		{
			throw new InvalidOperationException("Metafile checksum is invalid.");
		}
	}

	/** 
	 Determines whether this instance has valid bounds.
	 
	 @return <c>true</c> if this instance has valid bounds; otherwise, <c>false</c>.
	*/
	boolean hasValidBounds()
	{
		// Width and height must both be strictly positive. The subtraction runs in int, so the
		// shorts cannot overflow: right 32767 and left -32768 give 65535.
		return (right - left > 0) && (bottom - top > 0);
	}

	/** 
	 Gets the bounds specified by this header.
	*/
	public RectangleF2 getBounds()
	{
		// Uses only the span, e.g. left 100 and right 600 give width 500 at x 0.
		return new RectangleF2(0.0f, 0.0f, (float)(right - left), (float)(bottom - top));
	}

	public int getUnitsPerInch()
	{
		// The field is read as signed, so a stored value above 32767 comes back negative.
		return unitsPerInch;
	}
}
