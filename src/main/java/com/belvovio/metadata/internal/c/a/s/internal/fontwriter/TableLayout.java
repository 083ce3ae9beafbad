/*
 * Plain record of every value FontFileWriter.writeFont writes into its header. Unsigned 32-bit
 * values sit in long fields masked to 0..4294967295.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fontwriter;

/**
 Values written by FontFileWriter.writeFont.
 */
public class TableLayout
{
	public long totalSize;
	public long dataSize;
	public long version;
	public byte[] headerBytes;
	public long flags;

	public byte indexFormat;
	public byte indexFlags;
	public long bitmapSize;
	public int glyphCount;
	public long[] ranges;
	public long[] offsets;
	public long tableOffset;

	/**
	 * writeFont always sets the offsetN fields to zero.
	 */
	public int offset1;
	public int length1;
	public byte[] nameRecord1;
	public int offset2;
	public int length2;
	public byte[] nameRecord2;
	public int offset3;
	public int length3;
	public byte[] nameRecord3;
	public int offset4;
	public int length4;
	public byte[] nameRecord4;
	public int offset5;
	public int offset6;
}
