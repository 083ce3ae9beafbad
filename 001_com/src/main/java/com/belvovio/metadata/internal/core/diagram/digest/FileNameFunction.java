/*
 * Named flag entry that pairs code 0 with the function name FILENAME.
 */
package com.belvovio.metadata.internal.core.diagram.digest;

class FileNameFunction extends NamedFlagBase
{

	public FileNameFunction()
	{
		super(0, "FILENAME");
	}

}
