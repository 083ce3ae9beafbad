/*
 * Flag object fixed to the code 0x0002 and the name PNT.
 */
package com.belvovio.metadata.internal.digest;

class PntBlock extends NamedFlagBase
{
	public PntBlock()
	{
		super(0x0002, "PNT");
	}
}
