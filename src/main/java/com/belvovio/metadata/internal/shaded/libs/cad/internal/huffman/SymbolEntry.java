/*
 * Carries one symbol through the table build: its code length, read as unsigned with & 0xff, its
 * value, and its code left-aligned in the low 32 bits of a long.
 */
package com.belvovio.metadata.internal.shaded.libs.cad.internal.huffman;

class SymbolEntry {

	private byte bits;
	private short value;
	private long code;

	public final byte getBits() {
		return bits;
	}

	public final void setBits(byte value) {
		bits = value;
	}

	public final short getValue() {
		return value;
	}

	public final void setValue(short value) {
		this.value = value;
	}

	public final long getCode() {
		return code;
	}

	public final void setCode(long value) {
		code = value;
	}
}
