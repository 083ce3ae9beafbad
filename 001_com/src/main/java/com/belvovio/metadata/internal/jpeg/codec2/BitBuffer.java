/*
 * Holds the Huffman decoder's bit reservoir: an int of buffered bits plus a count of how many
 * low-order bits are still unread. Copying, cloning and equality all work through these two
 * fields, so a clone is a separate instance holding the same bits.
 */
package com.belvovio.metadata.internal.jpeg.codec2;

import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.core.shared.framework.internal.cloning.CloneableObject;

class BitBuffer extends CloneableObject
{
	// Bits read ahead from the stream and how many of them are still unread.
	public int value;
	public int count;


	public BitBuffer()
	{
	}

	/**
	 * Overwrites both fields of target; when target is this instance nothing changes.
	 */
	public void copyTo(BitBuffer target)
	{
		target.value = value;
		target.count = count;
	}

	public BitBuffer copy()
	{
		BitBuffer copy = new BitBuffer();
		copyTo(copy);
		return copy;
	}

	private boolean sameBits(BitBuffer other)
	{
		return other.value == value && other.count == count;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	@Override
	public boolean equals(Object obj)
	{
		assert obj != null;
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}

		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}

		if (!(obj instanceof BitBuffer))
		{
			return false;
		}

		// Two buffers are equal when both the buffered bits and the unread count match.
		return sameBits((BitBuffer)obj);
	}

	public static boolean bitsEqual(BitBuffer a, BitBuffer b)
	{
		return a.equals(b);
	}


	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		copyTo((BitBuffer)target);
	}
}
