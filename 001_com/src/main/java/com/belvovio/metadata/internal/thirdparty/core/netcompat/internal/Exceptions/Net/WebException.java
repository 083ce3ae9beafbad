/*
 * A web failure on WebExceptionBase, marked with SerializableAttribute. It can be built with no
 * arguments, a message, or a message plus an InnerException, each passed straight to the base.
 */
package com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.Net;

import com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.InnerException;
import com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.WebExceptionBase;
import com.belvovio.metadata.internal.thirdparty.core.netcompat.system.SerializableAttribute;

@SerializableAttribute
public class WebException extends WebExceptionBase
{
	public WebException()
	{
	}
	
	public WebException(String message)
	{
		super(message);
	}
	
	public WebException(String message, InnerException innerException)
	{
		super(message, innerException);
	}
}
