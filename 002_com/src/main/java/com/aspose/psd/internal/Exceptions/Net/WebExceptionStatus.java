/*
 * Names the status codes used by WebException as static int constants on a class that cannot be
 * instantiated. A static initializer passes the same names and values to b_2.register.
 */
package com.aspose.psd.internal.Exceptions.Net;

import com.aspose.psd.p.b_2;

public final class WebExceptionStatus extends b_2 {
	/**
	 * The values run from Success (0) to RequestProhibitedByProxy (20) with no gaps and no
	 * duplicates.
	 */
	public static final int Success =0;
	public static final int NameResolutionFailure =1;
	public static final int ConnectFailure =2;
	public static final int ReceiveFailure =3;
	public static final int SendFailure =4;
	public static final int PipelineFailure =5;
	public static final int RequestCanceled =6;
	public static final int ProtocolError =7;
	public static final int ConnectionClosed =8;
	public static final int TrustFailure =9;
	public static final int SecureChannelFailure =10;
	public static final int ServerProtocolViolation =11;
	public static final int KeepAliveFailure =12;
	public static final int Pending =13;
	public static final int Timeout =14;
	public static final int ProxyNameResolutionFailure =15;
	/**
	 * WebException starts its status at this value (16). A status of 16 can therefore mean either
	 * an unknown error or that no status was ever passed.
	 */
	public static final int UnknownError =16;
	public static final int MessageLengthLimitExceeded =17;
	public static final int CacheEntryNotFound =18;
	public static final int RequestProhibitedByCachePolicy =19;
	public static final int RequestProhibitedByProxy =20;

	private WebExceptionStatus() {
	}

	static {
		// Each addConstant pair must match the field of the same name. The values are given as
		// long literals while the fields are int, and Integer.class is passed as the second
		// argument.
		b_2.register(new b_2.e(WebExceptionStatus.class,Integer.class) {
			{
				addConstant("Success",0L);
				addConstant("NameResolutionFailure",1L);
				addConstant("ConnectFailure",2L);
				addConstant("ReceiveFailure",3L);
				addConstant("SendFailure",4L);
				addConstant("PipelineFailure",5L);
				addConstant("RequestCanceled",6L);
				addConstant("ProtocolError",7L);
				addConstant("ConnectionClosed",8L);
				addConstant("TrustFailure",9L);
				addConstant("SecureChannelFailure",10L);
				addConstant("ServerProtocolViolation",11L);
				addConstant("KeepAliveFailure",12L);
				addConstant("Pending",13L);
				addConstant("Timeout",14L);
				addConstant("ProxyNameResolutionFailure",15L);
				addConstant("UnknownError",16L);
				addConstant("MessageLengthLimitExceeded",17L);
				addConstant("CacheEntryNotFound",18L);
				addConstant("RequestProhibitedByCachePolicy",19L);
				addConstant("RequestProhibitedByProxy",20L);

			}
		});
	}
}
