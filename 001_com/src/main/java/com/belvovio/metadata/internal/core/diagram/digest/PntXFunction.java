/*
 * Named flag entry that pairs code 1 with the function name PNTX.
 */
package com.belvovio.metadata.internal.core.diagram.digest;

class PntXFunction extends NamedFlagBase
{

	public PntXFunction()
	{
		super(1, "PNTX");
	}

}
