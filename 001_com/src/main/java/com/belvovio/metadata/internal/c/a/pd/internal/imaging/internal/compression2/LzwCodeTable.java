/*
 * Holds the code-width state used by LZW coding: clear, end and first codes fixed from the initial
 * bit count, plus the current width, mask and table-entry limit, which change only through the
 * protected methods. setCodeSize keeps widths between 2 and 12 bits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;

abstract class LzwCodeTable
{
	private static final String TABLE_BITS_SIZE_PARAM = "tableBitsSize";
	public static final int MAX_BYTE = 255;
	public static final int MAX_CODE_SIZE = 12;
	/**
	 Clear code
	*/
	private final int clearCode;
	/**
	 End code
	*/
	private final int endCode;
	/**
	 First code to write to string table
	*/
	private final int firstCode;
	/**
	 Used codes size in bits
	*/
	private int codeBits;
	/**
	 Initial code size in bits.
	*/
	private int initialBits;
	/**
	 Max code available for used code size
	*/
	private int maxCode;
	/**
	 Mask for current code, used to write or read code from compressed stream
	*/
	private int codeMask;
	private final int initialOffset;

	protected LzwCodeTable(int tableBitsSize, int initialOffset)
	{
		if (tableBitsSize > 8)
		{
			throw new ArgumentOutOfRangeException(TABLE_BITS_SIZE_PARAM, "Too big code size. The maximal allowed is 8 bits.");
		}
		if (tableBitsSize < 1)
		{
			throw new ArgumentOutOfRangeException(TABLE_BITS_SIZE_PARAM, "Too small code size. The minimal allowed is 1 bit.");
		}

		// A 1-bit size is raised to 2, so the first width is at least 3 bits.
		this.initialBits = tableBitsSize;
		if (this.initialBits == 1)
		{
			this.initialBits = 2;
		}
		if (this.initialBits < 2)
		{
			throw new ArgumentOutOfRangeException(TABLE_BITS_SIZE_PARAM, "Too small code size. The minimal allowed is 2 bits.");
		}
		// Example: 8 bits give width 9, mask 511, clear code 256, end code 257 and first code 258.
		this.codeBits = this.initialBits + 1;
		this.codeMask = (1 << this.codeBits) - 1;
		this.clearCode = 1 << this.initialBits;
		this.endCode = this.clearCode + 1;
		this.firstCode = this.endCode + 1;
		this.initialOffset = initialOffset;
	}

	public int getInitialOffset()
	{
		return this.initialOffset;
	}

	public int getEndCode()
	{
		return this.endCode;
	}

	public int getClearCode()
	{
		return this.clearCode;
	}

	public int getFirstCode()
	{
		return this.firstCode;
	}

	public int getInitialBits()
	{
		return this.initialBits;
	}

	protected int getCodeBits()
	{
		return this.codeBits;
	}

	protected void setCodeSize(int value)
	{
		if (value > MAX_CODE_SIZE)
		{
			throw new ArgumentOutOfRangeException("value", StringHelper.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[]{MAX_CODE_SIZE}));
		}
		if (value < 2)
		{
			throw new ArgumentOutOfRangeException("value", "Too small code size. The minimal allowed is 2 bits.");
		}
		// The mask is recomputed only when the width actually changes.
		if (this.codeBits != value)
		{
			this.codeBits = value;
			this.codeMask = (1 << this.codeBits) - 1;
		}
	}

	protected int getCodeMask()
	{
		return this.codeMask;
	}

	/**
	 Max code available for used code size.
	*/
	protected int getMaxCode()
	{
		// Zero until resetCodeSize, growCodeSize or updateMaxCode has run.
		return this.maxCode;
	}

	protected void updateMaxCode()
	{
		// Counts the entries the current width can address beyond the fixed codes, e.g. 512 - 258
		// = 254 at 9 bits, passed through limitMaxCode.
		this.maxCode = this.limitMaxCode((1 << this.codeBits) - this.firstCode);
	}

	protected void resetCodeSize()
	{
		// Returns to the first width, one bit above the initial bits.
		int newSize = this.initialBits + 1;
		if (newSize > MAX_CODE_SIZE)
		{
			newSize = MAX_CODE_SIZE;
		}
		this.setCodeSize(newSize);
		this.maxCode = this.limitMaxCode((1 << this.codeBits) - this.firstCode);
	}

	/**
	 * Hook that returns the count unchanged; every recomputation of maxCode goes through it.
	 */
	protected int limitMaxCode(int code)
	{
		return code;
	}

	protected void growCodeSize()
	{
		// Widens by one bit, clamped at 12; at the cap the width stays but maxCode is still
		// recomputed.
		int newSize = this.codeBits + 1;
		if (newSize > MAX_CODE_SIZE)
		{
			newSize = MAX_CODE_SIZE;
		}
		this.setCodeSize(newSize);
		this.maxCode = this.limitMaxCode((1 << this.codeBits) - this.firstCode);
	}

}
