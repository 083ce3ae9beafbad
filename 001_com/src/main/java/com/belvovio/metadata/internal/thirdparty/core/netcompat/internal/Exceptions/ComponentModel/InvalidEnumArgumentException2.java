/*
 * Signals an invalid enumeration argument through RecordException, using a fixed default text
 * unless the caller supplies a message.
 */
package com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.ComponentModel;

import com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.RecordException;

public class InvalidEnumArgumentException2 extends RecordException		
{
	public InvalidEnumArgumentException2()
	{
		super("Exception of type System.ComponentModel.InvalidEnumArgumentException was thrown.");
	}
	
	public InvalidEnumArgumentException2(String message)
	{
		super(message);
	}
}
