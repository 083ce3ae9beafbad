/*
 * Holds one long value that can be set but not read.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

public class Counter
{
	private long __value;

	public void setValue(long value)
	{
		this.__value = value;
	}
}
