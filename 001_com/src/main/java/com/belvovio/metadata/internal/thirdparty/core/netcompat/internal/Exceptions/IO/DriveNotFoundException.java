/*
 * An IOException2 raised for a path that is not on an available disk, with a default text or a
 * caller-supplied message.
 */
package com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.IO;

import com.belvovio.metadata.internal.thirdparty.core.netcompat.system.SerializableAttribute;

@SerializableAttribute
public class DriveNotFoundException extends IOException2
{
	public DriveNotFoundException()
	{
		super("Attempted to access a path that is not on the disk.");
	}

	public DriveNotFoundException(String message)
	{
		super(message);
	}
}
