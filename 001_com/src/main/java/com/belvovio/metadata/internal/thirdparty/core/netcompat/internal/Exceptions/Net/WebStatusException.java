/*
 * Carries a web failure's status code and, when given, the server response, alongside the message
 * and inner cause held by WebProtocolBase. Constructors that omit the status keep the default.
 * Only the four-argument constructor sets the response.
 */
package com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.Net;

import com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.InnerException;
import com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.WebProtocolBase;
import com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.net.WebResponse;
import com.belvovio.metadata.internal.thirdparty.core.netcompat.system.SerializableAttribute;

@SerializableAttribute
public class WebStatusException extends WebProtocolBase
{
	/**
	 * Stays null unless the four-argument constructor supplied it, so callers of getResponse must
	 * handle null.
	 */
	private WebResponse response;
	private int status = 16; //WebExceptionStatus.UnknownError

	public WebStatusException()
	{
	}

	public WebStatusException(String message)
	{
		super(message);
	}

	public WebStatusException(String message, int status)
	{
		super(message);
		this.status = status;
	}

	/**
	 * The RuntimeException goes to the base as the cause.
	 */
	public WebStatusException(String message, RuntimeException exception, int status)
	{
		super(message, exception);
		this.status = status;
	}

	public WebStatusException(String message, InnerException innerException, int status, WebResponse response)
	{
		super(message, innerException);
		this.status = status;
		this.response = response;
	}
	
	public WebResponse getResponse()
	{
		return this.response;
	}
	
	public int getStatus()
	{
		return this.status;
	}
}
