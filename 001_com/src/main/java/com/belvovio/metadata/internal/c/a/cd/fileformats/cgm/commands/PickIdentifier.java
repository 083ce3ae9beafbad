/*
 * Models the pick identifier attribute command: a single integer that is read and written as a CGM
 * name value in binary and written as one " PICKID <name>;" line in clear text.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IClearTextWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.enums.ClassCode;

public class PickIdentifier extends Command
{
	/** Pick Identifier */
	private int identifier;


	public final int getIdentifier()
	{
		return identifier;
	}
	public final void setIdentifier(int value)
	{
		identifier = value;
	}

	public PickIdentifier(CgmFile container)
	{
			// Registered as attribute element 36.
			super(new CommandConstructorArguments(ClassCode.AttributeElements, 36, container));
	}

	public PickIdentifier(CgmFile container, int pickIdentifier) 
	{
		this(container);
		setIdentifier(pickIdentifier);
	}
	@Override
	public void readFromBinary(IBinaryReader reader)
	{
		// The identifier is read as a name rather than an index or plain integer, and
		// writeAsBinary uses the matching writeName, so both directions agree.
		setIdentifier(reader.readName());
	}


	@Override
	public void writeAsBinary(IBinaryWriter writer)
	{
		writer.writeName(getIdentifier());
	}

	@Override
	public void writeAsClearText(IClearTextWriter writer)
	{
		writer.writeLine(String.format(" PICKID %s;", writeName(getIdentifier())));
	}
}
