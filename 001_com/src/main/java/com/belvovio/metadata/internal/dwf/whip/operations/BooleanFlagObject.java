/*
 * Decodes a WHIP flag record whose opcode type must be 1 into a boolean. Any nonzero integer read
 * from the stream means enabled and zero means disabled, after which the rest of the opcode is
 * skipped and the object is marked loaded.
 */
package com.belvovio.metadata.internal.dwf.whip.operations;

import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.Opcode;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.WhipStream;

/**
 Represent a flag.
*/
public class BooleanFlagObject extends DwfWhipObject
{
	/**
	 Gets Enables Flag.
	*/
	public boolean getEnabled()
	{
		return enabled;
	}
	private void setEnabled(boolean value)
	{
		enabled = value;
	}
	private boolean enabled;

	@Override
	public void read(Opcode header, WhipStream reader)
	{
		super.read(header, reader);
		// Other opcode types throw before any field is read from the stream.
		if (header.getType() != 1)
		{
            throw new Exception("Operate is not valid for this object");
        }
		if (reader.readInteger() != 0)
		{
			this.setEnabled(true);
		}
		else
		{
			this.setEnabled(false);
		}
		header.skipToEnd(reader);
		setLoaded(true);
	}
}
