/*
 * Socket failures built on HResultException, so the message comes from the error-code lookup. The
 * no-argument form uses a fixed default code. The two-argument form also passes a native message
 * to the base.
 */
package com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.Net.Sockets;

import com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.ComponentModel.HResultException;
import com.belvovio.metadata.internal.thirdparty.core.netcompat.system.SerializableAttribute;

@SerializableAttribute
public class SocketException2 extends HResultException
{
	public SocketException2()
	{
		super(-2147467259);
	}
	
	public SocketException2(int errorCode)
	{
		super(errorCode);
	}
	
	public SocketException2(int errorCode, String nativeErrorMessage)
	{
		super(errorCode, nativeErrorMessage);
	}
	
	@Override
	public String getMessage()
	{
		return super.getMessage();
	}
}
