/*
 * Named field entry that reads its data at offset and carries the name TEXTWIDTH.
 */
package com.belvovio.metadata.internal.core.diagram.digest;

class TextWidthFunction extends NamedFieldBase
{

	public TextWidthFunction(byte[] data, int offset) throws Exception
	{
		super(data, offset, "TEXTWIDTH");
	}

}
