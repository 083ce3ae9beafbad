/*
 * A SystemException for data that failed to decode, with a fixed default message or a
 * caller-supplied one.
 */
package com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.IO;

import com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.SystemException;

public class InvalidDataException2 extends SystemException
{
	public InvalidDataException2()
	{
		super("Found invalid data while decoding");
	}
	
	public InvalidDataException2(String message)
	{
		super(message); 
	}
}
