/*
 * Keeps the code-size bookkeeping shared by LZW coders. This covers the reserved clear and end
 * codes, the first free table code, and the current code width, capped at 12 bits, with its mask.
 * It also tracks how many table entries fit before the width must grow. Subclasses call
 * resetCodeSize after a clear code and growCodeSize when the table reaches tableLimit, and they
 * can shift that limit through adjustTableLimit.
 */
package com.aspose.tasks.private_.deflate;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.private_.convert.StringFormatter;

abstract class LzwCodeTable {

	protected LzwCodeTable(int tableBitsSize, int earlyChange) {
		if (tableBitsSize > 8) {
			throw new ArgumentException2("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");
		}

		if (tableBitsSize < 1) {
			throw new ArgumentException2("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");
		}

		this.codeBits = tableBitsSize;
		// A one-bit size is stored as two code bits.
		if (this.codeBits == 1) {
			this.codeBits = 2;
		}

		if (this.codeBits + 1 > 12) {
			throw new ArgumentException2("tableBitsSize", StringFormatter.format(
					"Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
					new Object[] { 12 }));
		}

		if (this.codeBits < 2) {
			throw new ArgumentException2("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");
		}

		// For a size of 8, codes start 9 bits wide with mask 511, clear is 256, end is 257 and the
		// first table code is 258. A size of 1 becomes 2 code bits, giving 3-bit codes with clear
		// 4, end 5 and first code 6.
		currentBits = this.codeBits + 1;
		bitMask = (1 << currentBits) - 1;
		clearCode = 1 << this.codeBits;
		endCode = clearCode + 1;
		firstCode = endCode + 1;
		this.earlyChange = earlyChange;
	}

	private final int earlyChange;

	public final int getEarlyChange() {
		return earlyChange;
	}

	private final int endCode;

	public final int getEndCode() {
		return endCode;
	}

	private final int clearCode;

	public final int getClearCode() {
		return clearCode;
	}

	private final int firstCode;

	public final int getFirstCode() {
		return firstCode;
	}

	private int codeBits;
	public final int getCodeBits() {
		return codeBits;
	}

	private int currentBits;

	protected final int getCurrentBits() {
		return currentBits;
	}

	protected final void setCurrentBits(int value) {
		// Accepts widths from 2 to 12 and recomputes the mask only when the width actually
		// changes.
		if (value > 12)
			throw new ArgumentException2("value",
					StringFormatter.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
							new Object[] { 12 }));
		if (value < 2) {
			throw new ArgumentException2("value", "Too small code size. The minimal allowed is 2 bits.");
		}

		if (currentBits != value) {
			currentBits = value;
			bitMask = (1 << currentBits) - 1;
		}
	}

	private int bitMask;

	protected final int getBitMask() {
		return bitMask;
	}

	/**
	 * Stays 0 until resetTableLimit, resetCodeSize or growCodeSize runs.
	 */
	private int tableLimit;

	protected final int getTableLimit() {
		return tableLimit;
	}

	/**
	 * reset the tableLimit according to the currentBits
	 */
	protected final void resetTableLimit() {
		// The limit is 2 to the power of the width minus the first code, passed through
		// adjustTableLimit. With 9 bits and first code 258 this is 254, or 253 under the encoder's
		// override.
		tableLimit = adjustTableLimit((1 << getCurrentBits()) - getFirstCode());
	}

	protected final void resetCodeSize() {
		// Returns to the initial width of codeBits + 1, never above 12, and recomputes the limit.
		int codeSize = codeBits + 1;
		if (codeSize > 12) {
			codeSize = 12;
		}
		setCurrentBits(codeSize);
		tableLimit = adjustTableLimit((1 << getCurrentBits()) - getFirstCode());
	}

	protected int adjustTableLimit(int value) {
		return value;
	}

	protected final void growCodeSize() {
		// Widens by one bit and recomputes the limit; at 12 bits the width and the limit stay the
		// same.
		int codeSize = currentBits + 1;
		if (codeSize > 12) {
			codeSize = 12;
		}
		setCurrentBits(codeSize);
		tableLimit = adjustTableLimit((1 << getCurrentBits()) - getFirstCode());
	}
}
