/*
 * Registers named web status codes with NamedEnum when the class loads, mapping Success through
 * RequestProhibitedByProxy to 0 through 20 with Integer as the value type.
 */
package com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.Net;

import com.belvovio.metadata.internal.thirdparty.core.netcompat.system.NamedEnum;

public final class WebExceptionStatus extends NamedEnum
{
	static
	{
		// Values run consecutively from 0. WebStatusException's default status of 16 equals
		// UnknownError here, so renumbering changes what that default means.
		register(new EnumDefinition(WebExceptionStatus.class, Integer.class)
		{
			{
				addConstant("Success", 0L);
				addConstant("NameResolutionFailure", 1L);
				addConstant("ConnectFailure", 2L);
				addConstant("ReceiveFailure", 3L);
				addConstant("SendFailure", 4L);
				addConstant("PipelineFailure", 5L);
				addConstant("RequestCanceled", 6L);
				addConstant("ProtocolError", 7L);
				addConstant("ConnectionClosed", 8L);
				addConstant("TrustFailure", 9L);
				addConstant("SecureChannelFailure", 10L);
				addConstant("ServerProtocolViolation", 11L);
				addConstant("KeepAliveFailure", 12L);
				addConstant("Pending", 13L);
				addConstant("Timeout", 14L);
				addConstant("ProxyNameResolutionFailure", 15L);
				addConstant("UnknownError", 16L);
				addConstant("MessageLengthLimitExceeded", 17L);
				addConstant("CacheEntryNotFound", 18L);
				addConstant("RequestProhibitedByCachePolicy", 19L);
				addConstant("RequestProhibitedByProxy", 20L);
			}
		});
	}

	/**
	 * Private so that no instances exist; the type only carries the registered constants.
	 */
	private WebExceptionStatus()
	{
	}
}
