/*
 * Constants that pair a short id with start, end and exceptions arrays of shorts. The two UNBOUND
 * constants carry null for all three arrays, so callers must test for null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public enum CharacterRange
{
	BOUND_1((short) 0, new short[] { 0x20 }, new short[] { 0x7F }, null),
	BOUND_2((short) 1, new short[] { 0x20, 0xA0 }, new short[] { 0x7F, 0xFF },null),
	BOUND_3((short) 2, new short[] { 0x00 }, new short[] { 0xFF }, new short[] { 0x00, 0x07, 0x0F, 0x1B }),
	UNBOUND_ITELLIFONT((short) 10, null, null, null), 
	UNBOUND_TRUETYPE((short) 11, null, null, null);
	
	short id;
	short[] start;
	short[] end;
	short[] exceptions;
	
	private CharacterRange(short id, short[] start, short[] end, short[] exceptions)
	{
		this.id = id;
		this.start = start;
		this.end = end;
		this.exceptions = exceptions;
	}
	
	/**
	 * Returns the short id widened to int, e.g. 10 for UNBOUND_ITELLIFONT.
	 */
	public int getId() {
		return this.id;
	}
	
	public short[] getStart() {
		return this.start;
	}
	
	public short[] getEnd() {
		return this.end;
	}
	
	public short[] getExceptions() {
		return this.exceptions;
	}
}
