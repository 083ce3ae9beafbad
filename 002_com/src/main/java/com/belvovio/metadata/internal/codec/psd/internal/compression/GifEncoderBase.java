package com.belvovio.metadata.internal.codec.psd.internal.compression;

import com.belvovio.metadata.internal.codec.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.util.StringFormatter;

/**
 * Base class for LZW encoders family
 */
abstract class GifEncoderBase {
	/**
	 * Code size of the table in bits
	 */
	private int tableBitsSize;

	/**
	 * special code character that indicates the LZW compression code table should be removed (max + 1)
	 */
	private final int clearCode;

	/**
	 * special code character signals that the LZW compression stream is complete (clear code + 1)
	 */
	private final int endCode;

	/**
	 * first table code, after clearCode and endCode
	 */
	private final int firstCode;

	/**
	 * Extra value passed by subclasses
	 */
	private final int extraValue;

	/**
	 * Can be variable (tableBitsSize for start and tableBitsSize+1 before change)
	 */
	private int currentCodeLength;

	/**
	 * Number of table entries available for the current code length
	 */
	private int maxCode;

	/**
	 * depends on codeLengthBits: 0000 0011 , 0000 0111
	 */
	private int codeMask;

	/**
	 * @param tableBitsSize The size of the Table.
	 * @param extraValue Extra Value.
	 */
	protected GifEncoderBase(int tableBitsSize, int extraValue) {
		// The argument must be from 1 to 8 bits.
		if (tableBitsSize > 8) {
			throw new ArgumentException("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");
		}

		if (tableBitsSize < 1) {
			throw new ArgumentException("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");
		}

		// a code size of 1 is stored as 2
		this.tableBitsSize = tableBitsSize;
		if (this.tableBitsSize == 1) {
			this.tableBitsSize = 2;
		}

		if (this.tableBitsSize + 1 > 12) {
			throw new ArgumentException("tableBitsSize", StringFormatter.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[]{12}));
		}

		if (this.tableBitsSize < 2) {
			throw new ArgumentException("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");
		}

		// Example for 8 bits: codes start at 9 bits with mask 0x1FF, clear code 256, end code 257,
		// and first table code 258.
		this.currentCodeLength = this.tableBitsSize + 1;
		this.codeMask = (1 << this.currentCodeLength) - 1;
		this.clearCode = 1 << this.tableBitsSize;
		this.endCode = this.clearCode + 1;
		this.firstCode = this.endCode + 1;
		this.extraValue = extraValue;
	}

	/**
	 * Gets the extra value.
	 *
	 * @return Extra Value.
	 */
	public int getExtraValue() {
		return this.extraValue;
	}

	/**
	 * Gets the End Code.
	 *
	 * @return End Code.
	 */
	public int getEndCode() {
		return this.endCode;
	}

	/**
	 * Gets the clear code.
	 *
	 * @return Clear code.
	 */
	public int getClearCode() {

		return this.clearCode;
	}

	/**
	 * Gets the first code.
	 *
	 * @return First code.
	 */
	public int getFirstCode() {

		return this.firstCode;
	}

	/**
	 * Gets the code size.
	 *
	 * @return Code Size.
	 */
	public int getCodeSize() {
		return this.tableBitsSize;
	}

	/**
	 * Gets the length of codes for compression.
	 *
	 * @return Length of code.
	 */
	protected int getCodeLength() {
		return this.currentCodeLength;
	}

	/**
	 * Sets the length of codes for compression.
	 *
	 * @param val Length of codes.
	 */
	protected void setCodeLength(int val) {
		// 12 bits is the LZW ceiling, which limits the table to 4096 codes.
		if (val > 12) {
			throw new ArgumentException("value", StringFormatter.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[]{12}));
		}

		if (val < 2) {
			throw new ArgumentException("value", "Too small code size. The minimal allowed is 2 bits.");
		}

		// The mask is recomputed only when the length actually changes.
		if (this.currentCodeLength != val) {
			this.currentCodeLength = val;
			this.codeMask = (1 << this.currentCodeLength) - 1;
		}
	}

	/**
	 * Gets the code mask.
	 *
	 * @return The code mask.
	 */
	protected int getCodeMask() {
		return this.codeMask;
	}

	/**
	 * Gets the maximum compression code value.
	 *
	 * @return maxCode code
	 */
	protected int getMaxCode() {
		return this.maxCode;
	}

	/**
	 * Recalculates the maximum code for the current code length
	 */
	protected void updateMaxCode() {
		// This is the number of table codes that fit in the current length. Example: 9 bits give
		// 512 - 258 = 254.
		this.maxCode = this.adjustMaxCode((1 << this.currentCodeLength) - this.firstCode);
	}

	/**
	 * Restarts the length of codes for compression.
	 */
	protected void resetCodeLength() {
		// This returns to the starting length, one bit wider than the table size and capped at 12.
		int val = tableBitsSize + 1;
		if (val > 12) {
			val = 12;
		}

		setCodeLength(val);
		this.maxCode = this.adjustMaxCode((1 << this.currentCodeLength) - this.firstCode);
	}

	/**
	 * Hook for subclasses to adjust the maximum code.
	 *
	 * @param lastResourceFreePosition The last resource free position.
	 * @return Resource Free Position.
	 */
	protected int adjustMaxCode(int lastResourceFreePosition) {
		// The base returns the value unchanged. Subclasses may shift the point at which the code
		// length grows.
		return lastResourceFreePosition;
	}

	/**
	 * Increases the length of codes for compression.
	 */
	protected void increaseCodeLength() {
		// The length grows by one bit, capped at 12. At 12 bits it stays the same and only maxCode
		// is recomputed.
		int val = getCodeLength() + 1;
		if (val > 12) {
			val = 12;
		}

		setCodeLength(val);
		this.maxCode = this.adjustMaxCode((1 << this.currentCodeLength) - +this.firstCode);
	}
}
