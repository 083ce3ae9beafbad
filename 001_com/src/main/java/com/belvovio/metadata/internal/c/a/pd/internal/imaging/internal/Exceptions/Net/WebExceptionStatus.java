package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Net;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

/**
 * The statuses are plain int constants rather than Java enum values, so any int can be stored;
 * only the registered values below have names.
 */
public final class WebExceptionStatus extends EnumBase {

    /**
     * No error was encountered.
     **/
    public static final int Success = 0;
    /**
     * The name resolver service could not resolve the host name.
     **/
    public static final int NameResolutionFailure = 1;
    /**
     * The remote service point could not be contacted at the transport level.
     **/
    public static final int ConnectFailure = 2;
    /**
     * A complete response was not received from the remote server.
     **/
    public static final int ReceiveFailure = 3;
    /**
     * A complete request could not be sent to the remote server.
     **/
    public static final int SendFailure = 4;
    /**
     * The request was a pipelined request and the connection was closed before the response was received.
     **/
    public static final int PipelineFailure = 5;
    /**
     * The request was canceled.
     **/
    public static final int RequestCanceled = 6;
    /**
     * The response received from the server was complete but indicated a protocol-level error. For example, an invalid HTTP status code may have been received.
     **/
    public static final int ProtocolError = 7;
    /**
     * The connection was prematurely closed.
     **/
    public static final int ConnectionClosed = 8;
    /**
     * A server certificate could not be validated.
     **/
    public static final int TrustFailure = 9;
    /**
     * An error occurred while establishing a connection using SSL.
     **/
    public static final int SecureChannelFailure = 10;
    /**
     * The server response was not a valid HTTP response.
     **/
    public static final int ServerProtocolViolation = 11;
    /**
     * The connection for a request that specifies the Keep-alive header was closed unexpectedly.
     **/
    public static final int KeepAliveFailure = 12;
    /**
     * An internal asynchronous request is pending.
     **/
    public static final int Pending = 13;
    /**
     * No response was received during the time-out period for a request.
     **/
    public static final int Timeout = 14;
    /**
     * The name resolver service could not resolve the proxy host name.
     **/
    public static final int ProxyNameResolutionFailure = 15;
    /**
     * An exception of unknown type has occurred.
     **/
    public static final int UnknownError = 16;
    /**
     * An incoming message was too large.
     **/
    public static final int MessageLengthLimitExceeded = 17;
    /**
     * A cache entry was not found.
     **/
    public static final int CacheEntryNotFound = 18;
    /**
     * The request was not permitted by the cache policy.
     **/
    public static final int RequestProhibitedByCachePolicy = 19;
    /**
     * The request was not permitted by the proxy.
     **/
    public static final int RequestProhibitedByProxy = 20;

    /**
     * The private constructor prevents instances, so only the static constants are used.
     */
    private WebExceptionStatus() {
    }

    static {
        // Each name is registered with its numeric value widened to long; the names and values
        // here must stay in step with the constants above, or lookups by name or value will
        // disagree with the fields.
        register(new EnumTypeBuilder(WebExceptionStatus.class, Integer.class) {{
            addConstant("Success", ((Integer) (Success)).longValue());
            addConstant("NameResolutionFailure", ((Integer) (NameResolutionFailure)).longValue());
            addConstant("ConnectFailure", ((Integer) (ConnectFailure)).longValue());
            addConstant("ReceiveFailure", ((Integer) (ReceiveFailure)).longValue());
            addConstant("SendFailure", ((Integer) (SendFailure)).longValue());
            addConstant("PipelineFailure", ((Integer) (PipelineFailure)).longValue());
            addConstant("RequestCanceled", ((Integer) (RequestCanceled)).longValue());
            addConstant("ProtocolError", ((Integer) (ProtocolError)).longValue());
            addConstant("ConnectionClosed", ((Integer) (ConnectionClosed)).longValue());
            addConstant("TrustFailure", ((Integer) (TrustFailure)).longValue());
            addConstant("SecureChannelFailure", ((Integer) (SecureChannelFailure)).longValue());
            addConstant("ServerProtocolViolation", ((Integer) (ServerProtocolViolation)).longValue());
            addConstant("KeepAliveFailure", ((Integer) (KeepAliveFailure)).longValue());
            addConstant("Pending", ((Integer) (Pending)).longValue());
            addConstant("Timeout", ((Integer) (Timeout)).longValue());
            addConstant("ProxyNameResolutionFailure", ((Integer) (ProxyNameResolutionFailure)).longValue());
            addConstant("UnknownError", ((Integer) (UnknownError)).longValue());
            addConstant("MessageLengthLimitExceeded", ((Integer) (MessageLengthLimitExceeded)).longValue());
            addConstant("CacheEntryNotFound", ((Integer) (CacheEntryNotFound)).longValue());
            addConstant("RequestProhibitedByCachePolicy", ((Integer) (RequestProhibitedByCachePolicy)).longValue());
            // Values run 0 to 20 without gaps or repeats, so each value maps to exactly one name.
            addConstant("RequestProhibitedByProxy", ((Integer) (RequestProhibitedByProxy)).longValue());
        }});
    }
}
