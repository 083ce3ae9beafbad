/*
 * Defines the exception for a dictionary lookup whose key is absent; it is marked with
 * SerializableAttribute and always carries the fixed missing-key message.
 */
package com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.Collections.Generic;

import com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.thirdparty.core.netcompat.system.SerializableAttribute;

@SerializableAttribute
public class KeyNotFoundException2 extends SystemException
{
	public KeyNotFoundException2()
	{
		super("The given key was not present in the dictionary.");
	}
}
