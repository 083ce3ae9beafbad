package com.belvovio.metadata.internal.shaded.libs.cad.internal.huffman;

/**
 * Data for table entry
 */
class TableEntry {

	private short offset;
	private short bits;
	private short symbol;

	/**
	 * Symbol, or offset of the second-level table
	 */
	public final short getOffset() {
		return offset;
	}

	public final void setOffset(short value) {
		offset = value;
	}

	/**
	 * Quantity of bits (negative for a second-level table reference)
	 */
	public final short getBits() {
		return bits;
	}

	public final void setBits(short value) {
		bits = value;
	}

	/**
	 * Symbol
	 */
	public final short getSymbol() {
		return symbol;
	}

	public final void setSymbol(short value) {
		symbol = value;
	}
}
