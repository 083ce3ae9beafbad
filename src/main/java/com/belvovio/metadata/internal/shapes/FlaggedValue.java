/*
 * Pairs a fixed key and an optional tag with a flags byte that holds a 2-bit state in bits 0 and 1
 * and a marker in bit 6.
 */
package com.belvovio.metadata.internal.shapes;

class FlaggedValue
{
	final int key;
	Object tag;
	byte flags;

	FlaggedValue(int key)
	{
		this.key = key;
	}

	FlaggedValue(int key, int initialFlags)
	{
		this.key = key;
		this.flags = (byte) initialFlags;
	}

	boolean isFlagClear()
	{
		return (this.flags & 255 & 64) == 0;
	}

	void setFlag()
	{
		this.flags = (byte) (this.flags | 64);
	}

	int getState()
	{
		return this.flags & 255 & 3;
	}

	void setState(int state)
	{
		this.flags = (byte) (this.flags & 252);
		this.flags = (byte) (this.flags & 255 | state);
	}

	void setStateFromSum(int first, int second)
	{
		this.flags = (byte) (this.flags & 252);
		// The state becomes 3 - first - second, so 1 and 1 give state 1; setStateFromBool stores 0
		// for non-zero and 1 for zero.
		this.flags = (byte) (this.flags & 255 | 3 - first - second);
	}

	void setStateFromBool(int value)
	{
		this.flags = (byte) (this.flags & 252);
		this.flags = (byte) (this.flags & 255 | (value != 0 ? 0 : 1));
	}
}
