/*
 * Code-width bookkeeping shared by LZW coders. The constructor derives the clear, end and first
 * free codes from the table bit size. Subclasses widen codes with incrementCodeSize or return to
 * the starting width with resetCodeSize; both cap the width at 12 bits and recompute the mask and
 * the max code. computeMaxCode is a hook subclasses may override to adjust that max code.
 */
package com.belvovio.metadata.internal.compression2;

import com.belvovio.metadata.internal.core.shared.base.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.shared.base.ms.System.StringHelper;

abstract class LzwCodec {
	private final int flushMode;
	private final int endCode;
	private final int clearCode;
	private final int firstCode;
	private int codeBits;
	private int codeSize;
	private int codeMask;
	/**
	 * Stays 0 until updateMaxCode, resetCodeSize or incrementCodeSize runs.
	 */
	private int maxCode;

	/**
	 * Accepts 1 to 8 table bits. For 8 bits: codeBits 8, codeSize 9, codeMask 511, clear code 256,
	 * end code 257, first free code 258.
	 */
	protected LzwCodec(int tableBitsSize, int flushMode) {
		if (tableBitsSize > 8) {
			throw new ArgumentOutOfRangeException("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");
		}

		if (tableBitsSize < 1) {
			throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");
		}

		this.codeBits = tableBitsSize;
		// A 1-bit table is widened to 2 bits.
		if (codeBits == 1)
			codeBits = 2;
		if (codeBits + 1 > 12) {
			throw new ArgumentOutOfRangeException("tableBitsSize", StringHelper.format(
					"Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
					12));
		}
		if (codeBits < 2) {
			throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");
		}
		codeSize = codeBits + 1;
		codeMask = (1 << codeSize) - 1;
		clearCode = 1 << codeBits;
		endCode = clearCode + 1;
		firstCode = endCode + 1;
		this.flushMode = flushMode;
	}

	public final int getFlushMode() {
		return flushMode;
	}

	public final int getEndCode() {
		return endCode;
	}

	public final int getClearCode() {
		return clearCode;
	}

	public final int getFirstCode() {
		return firstCode;
	}

	public final int getCodeBits() {
		return codeBits;
	}

	protected final int getCodeSize() {
		return codeSize;
	}

	/**
	 * Accepts 2 to 12 bits and recomputes the mask only when the width actually changes.
	 */
	protected final void setCodeSize(int value) {
		if (value > 12) {
			throw new ArgumentOutOfRangeException("value", StringHelper.format(
					"Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
					12));
		}
		if (value < 2) {
			throw new ArgumentOutOfRangeException("value", "Too small code size. The minimal allowed is 2 bits.");
		}
		if (codeSize != value) {
			codeSize = value;
			codeMask = (1 << codeSize) - 1;
		}
	}

	protected final int getCodeMask() {
		return codeMask;
	}

	protected final int getMaxCode() {
		return maxCode;
	}

	protected final void updateMaxCode() {
		// Counts the codes left at the current width after the reserved ones: width 9 with first
		// code 258 gives 512 - 258 = 254 before the hook.
		maxCode = computeMaxCode((1 << getCodeSize()) - getFirstCode());
	}

	protected final void resetCodeSize() {
		int size = codeBits + 1;
		if (size > 12)
			size = 12;
		setCodeSize(size);
		maxCode = computeMaxCode((1 << getCodeSize()) - getFirstCode());
	}

	protected int computeMaxCode(int maxCode) {
		return maxCode;
	}

	/**
	 * At 12 bits the width stays 12, so repeated calls keep maxCode at 4096 minus the first code,
	 * for example 3838 with 8-bit tables.
	 */
	protected final void incrementCodeSize() {
		int size = codeSize + 1;
		if (size > 12)
			size = 12;
		setCodeSize(size);
		maxCode = computeMaxCode((1 << getCodeSize()) - getFirstCode());
	}
}
