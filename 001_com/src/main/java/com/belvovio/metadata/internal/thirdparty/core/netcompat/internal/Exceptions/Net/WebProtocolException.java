/*
 * A protocol failure on WebProtocolBase, marked with SerializableAttribute, that can be built with
 * no arguments or with a message passed to the base.
 */
package com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.Net;

import com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.WebProtocolBase;
import com.belvovio.metadata.internal.thirdparty.core.netcompat.system.SerializableAttribute;

@SerializableAttribute
public class WebProtocolException extends WebProtocolBase
{
	public WebProtocolException()
	{
	}
	
	public WebProtocolException(String message)
	{
		super(message);
	}
}
