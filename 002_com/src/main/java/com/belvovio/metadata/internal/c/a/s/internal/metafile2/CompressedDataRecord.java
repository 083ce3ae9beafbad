/*
 * Keeps a record's length, offset and size fields and a byte buffer, from which it derives a
 * decoded text prefix and a copied data block. setOffset and setUncompressedSize must run before
 * setCompressedData, because the split uses their current values and later changes to them do not
 * recompute the derived fields. Equality and hashing cover the stored fields and both derived
 * values.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;
import com.belvovio.metadata.internal.c.a.s.internal.util.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;

public class CompressedDataRecord extends ObjectRecord
{
	public CompressedDataRecord(EmfRecord record)
	{
		super(record);
	}

	public final long getDataLength()
	{
		return dataLength;
	}
	public final void setDataLength(long value)
	{
		dataLength = value;
	}

	public final long getOffset()
	{
		return offset;
	}
	public final void setOffset(long value)
	{
		offset = value;
	}

	public final long getUncompressedSize()
	{
		return uncompressedSize;
	}
	public final void setUncompressedSize(long value)
	{
		uncompressedSize = value;
	}

	public final byte[] getCompressedData()
	{
		return compressedData;
	}
	// Splits the buffer: the first offset bytes are text, the following uncompressedSize bytes are data
	public final void setCompressedData(byte[] value)
	{
		// Checking uncompressedSize against length minus offset avoids overflow in offset plus
		// size, and the bounds make the int casts below lossless; with a 10-byte buffer and offset
		// 4, size 6 passes and size 7 throws. A null buffer fails here on value.length.
		if (offset < 0 || uncompressedSize < 0 || offset > value.length || uncompressedSize > value.length - offset)
		{
			throw new ArgumentException2("value");
		}
		// The array is kept by reference, while the data block below is a fresh copy.
		compressedData = value;
		text = CodePageEncoding.getUnicode().decodeRangeToString(compressedData, 0, (int)offset);
		byte[] temp = new byte[(int)uncompressedSize];
		ArrayHelper.copy(SystemArray.wrap(compressedData), (int)offset, SystemArray.wrap(temp), 0, (int)uncompressedSize);
		expandedData = temp;
	}

	private long dataLength;
	private long offset;
	private long uncompressedSize;
	private byte[] compressedData;
	private String text;
	private byte[] expandedData;

	protected final boolean isEqualTo(CompressedDataRecord other)
	{
		return super.isEqualBase(other) && dataLength == other.dataLength && offset == other.offset && uncompressedSize == other.uncompressedSize && MetafileHelper.equalByteArrays(compressedData, other.compressedData) && StringHelper.stringEquals(text, other.text) && MetafileHelper.equalByteArrays(expandedData, other.expandedData);
	}

	@Override
	public boolean equals(Object tempObject)
	{
		Object obj = tempObject;
		if (ObjectUtil.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectUtil.referenceEquals(this, obj))
		{
			return true;
		}
		if (ObjectUtil.typeOf(obj) != ObjectUtil.typeOf(this))
		{
			return false;
		}
		return isEqualTo((CompressedDataRecord)obj);
	}

	@Override
	public int hashCode()
	{
		int hashCode = super.hashCode();
		// Long fields are cut to their low 32 bits, so values differing only above bit 31 hash
		// alike but still compare unequal.
		hashCode = (hashCode * 397) ^ (int)dataLength;
		hashCode = (hashCode * 397) ^ (int)offset;
		hashCode = (hashCode * 397) ^ (int)uncompressedSize;
		hashCode = (hashCode * 397) ^ (compressedData != null ? SystemArray.wrap(compressedData).hashCode() : 0);
		hashCode = (hashCode * 397) ^ (text != null ? text.hashCode() : 0);
		hashCode = (hashCode * 397) ^ (expandedData != null ? SystemArray.wrap(expandedData).hashCode() : 0);
		return hashCode;
	}
}
