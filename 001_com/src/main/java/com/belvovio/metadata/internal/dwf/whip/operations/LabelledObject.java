/*
 * Reads a numbered, labelled block record. After checking that the opcode type is 1, it reads an
 * integer count, then a label string, then a description string, skipping whitespace before each,
 * and finally skips to the opcode end. The two strings are created in the constructor and read
 * fills those same instances, so getLabel and getDescription return the same objects before and
 * after read.
 */
package com.belvovio.metadata.internal.dwf.whip.operations;

import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.Opcode;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.WhipStream;

/**
 The names for a block.
*/
public class LabelledObject extends DwfWhipObject
{
	/**
	 Gets the label of block.
	*/
	public DwfString getLabel()
	{
		return label;
	}
	protected void setLabel(DwfString value)
	{
		label = value;
	}
	private DwfString label;
	/**
	 Gets the order of block.
	*/
	public int getCount()
	{
		return count;
	}
	protected void setCount(int value)
	{
		count = value;
	}
	private int count;
	/**
	 Gets the description of block.
	*/
	public DwfString getDescription()
	{
		return description;
	}
	protected void setDescription(DwfString value)
	{
		description = value;
	}
	private DwfString description;
	/**
	 Initializes a new instance of the <see cref="LabelledObject"/> class.
	*/
	public LabelledObject()
	{
		setLabel(new DwfString());
        setDescription(new DwfString());
	}

	@Override
	public void read(Opcode header, WhipStream reader)
	{
		super.read(header, reader);
		if (header.getType() != 1)
		{
            throw new Exception("Operation code is not valid for this object");
        }
		reader.skipWhitespace();
		// The order count, label, description must match the stream layout; reading them in
		// another order would put values into the wrong fields.
		setCount(reader.readInteger());
		reader.skipWhitespace();
		getLabel().read(reader);
		reader.skipWhitespace();
		getDescription().read(reader);
		header.skipToEnd(reader);
		setLoaded(true);
	}
}
