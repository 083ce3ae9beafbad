/*
 * Holds the code-width state shared by LZW readers and writers. This covers the clear, end and
 * first free codes derived from the table size, the current code width in bits, and the code limit
 * at that width. resetCodeSize and growCodeSize change the width and recompute maxCode. Subclasses
 * override onCodeBitsChanged to react to width changes and limitCode to adjust the limit.
 */
package com.belvovio.metadata.internal.c.a.i.internal.deflate;

import com.belvovio.metadata.internal.shared.core.streams.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

abstract class LzwCodeTable {

	private int codeSize;
	
	private final int clearCode;
	private final int endCode;
	private final int firstCode;
	private final int earlyChange;
	private int codeBits;
	private int maxCode;

	protected LzwCodeTable(int tableBitsSize, int earlyChange) {
		// Only table sizes from 1 to 8 bits are accepted.
		if (tableBitsSize > 8)
			throw new ArgumentException2("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");
		
		if (tableBitsSize < 1)
			throw new ArgumentException2("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");
		
		codeSize = tableBitsSize;
		
		// A 1-bit code size is widened to 2 bits.
		if (codeSize == 1)
			codeSize = 2;
		
		if ((tableBitsSize + 1) > 12)
			throw new ArgumentException2("tableBitsSize", StringHelper.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[] {12}));
		
		if (codeSize < 2)
			throw new ArgumentException2("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");
		
		// Codes start one bit wider than the table size, leaving room for the clear and end codes.
		// Example: size 8 gives 9-bit codes, clear code 256, end code 257 and first free code 258.
		codeBits = codeSize+1;
		
		clearCode = 1 << codeSize;
		endCode = clearCode+1;
		firstCode = endCode+1;
		this.earlyChange = earlyChange;
	}
	
	public int getEndCode() {
		return endCode;
	}

	public int getClearCode() {
		return clearCode;
	}

	public int getFirstCode() {
		return firstCode;
	}

	public int getCodeSize() {
		return codeSize;
	}

	protected int getCodeBits() {
		return codeBits;
	}
	
	protected void setCodeBits(int value) {
		if (value > 12)
			throw new ArgumentException2("value", StringHelper.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[] {12}));
		
		if (value < 2)
			throw new ArgumentException2("value", "Too small code size. The minimal allowed is 2 bits.");
		
		// onCodeBitsChanged runs only on a real change, so subclasses recompute masks just when
		// needed.
		if (this.codeBits != value) {
			this.codeBits = value;
			this.onCodeBitsChanged();
		}
	}
	
	protected int getMaxCode() {
		return this.maxCode;
	}
	
	protected void onCodeBitsChanged() {
		
	}

	protected void resetMaxCode() {
		// Example: 9 bits with first code 258 gives 512 - 258 = 254, before limitCode adjusts it.
		maxCode = this.limitCode((1 << getCodeBits()) - getFirstCode());
	}
	
	protected void resetCodeSize() {
		// Returns to the starting width of codeSize + 1, capped at 12.
		int targetBits = this.codeSize + 1;
		
		if (targetBits > 12)
			targetBits = 12;
		
		this.setCodeBits(targetBits);
		
		this.maxCode = this.limitCode((1 << getCodeBits()) - getFirstCode());
	}
	
	/**
	 * The base version returns its argument unchanged.
	 */
	protected int limitCode(int headMaxCode) {
		return headMaxCode;
	}
	
	protected void growCodeSize() {
		// Adds one bit up to the 12-bit cap. At the cap the width stays 12, so onCodeBitsChanged
		// is not called, and maxCode is recomputed unchanged.
		int targetBits = codeBits + 1;
		
		if (targetBits > 12)
			targetBits = 12;
		
		setCodeBits(targetBits);
		
		maxCode = this.limitCode((1 << getCodeBits()) - getFirstCode());
	}
}
