/*
 * Int constants 0 through 20 naming web failure states, held in a class that cannot be
 * instantiated. A static initializer passes an EnumWrapper to register. That wrapper pairs each
 * constant's name string with its value through addConstant, in the same order as the fields.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions.Net;

import com.belvovio.metadata.internal.c.a.i.y.b;

public final class WebExceptionStatus extends b {
    /**
     * Values are consecutive from 0; a new status needs both a field here and a matching
     * addConstant line below, since nothing links the two.
     */
    public final static int Success = 0;
    public final static int NameResolutionFailure = 1;
    public final static int ConnectFailure = 2;
    public final static int ReceiveFailure = 3;
    public final static int SendFailure = 4;
    public final static int PipelineFailure = 5;
    public final static int RequestCanceled = 6;
    public final static int ProtocolError = 7;
    public final static int ConnectionClosed = 8;
    public final static int TrustFailure = 9;
    public final static int SecureChannelFailure = 10;
    public final static int ServerProtocolViolation = 11;
    public final static int KeepAliveFailure = 12;
    public final static int Pending = 13;
    public final static int Timeout = 14;
    public final static int ProxyNameResolutionFailure = 15;
    /**
     * WebException uses this as its status when none is supplied.
     */
    public final static int UnknownError = 16;
    public final static int MessageLengthLimitExceeded = 17;
    public final static int CacheEntryNotFound = 18;
    public final static int RequestProhibitedByCachePolicy = 19;
    public final static int RequestProhibitedByProxy = 20;

    /**
     * Private, so no instances exist and the type serves only as a holder for the constants.
     */
    private WebExceptionStatus() {}

    private static class EnumWrapper extends b.e {
        EnumWrapper() {
            // Passes this class and Integer.class to the b.e constructor, matching the int type of
            // the constants.
            super(WebExceptionStatus.class, Integer.class);

            // Names are written to match the field names, but the compiler does not check these
            // strings against the fields.
            addConstant("Success", WebExceptionStatus.Success);
            addConstant("NameResolutionFailure", WebExceptionStatus.NameResolutionFailure);
            addConstant("ConnectFailure", WebExceptionStatus.ConnectFailure);
            addConstant("ReceiveFailure", WebExceptionStatus.ReceiveFailure);
            addConstant("SendFailure", WebExceptionStatus.SendFailure);
            addConstant("PipelineFailure", WebExceptionStatus.PipelineFailure);
            addConstant("RequestCanceled", WebExceptionStatus.RequestCanceled);
            addConstant("ProtocolError", WebExceptionStatus.ProtocolError);
            addConstant("ConnectionClosed", WebExceptionStatus.ConnectionClosed);
            addConstant("TrustFailure", WebExceptionStatus.TrustFailure);
            addConstant("SecureChannelFailure", WebExceptionStatus.SecureChannelFailure);
            addConstant("ServerProtocolViolation", WebExceptionStatus.ServerProtocolViolation);
            addConstant("KeepAliveFailure", WebExceptionStatus.KeepAliveFailure);
            addConstant("Pending", WebExceptionStatus.Pending);
            addConstant("Timeout", WebExceptionStatus.Timeout);
            addConstant("ProxyNameResolutionFailure", WebExceptionStatus.ProxyNameResolutionFailure);
            addConstant("UnknownError", WebExceptionStatus.UnknownError);
            addConstant("MessageLengthLimitExceeded", WebExceptionStatus.MessageLengthLimitExceeded);
            addConstant("CacheEntryNotFound", WebExceptionStatus.CacheEntryNotFound);
            addConstant("RequestProhibitedByCachePolicy", WebExceptionStatus.RequestProhibitedByCachePolicy);
            addConstant("RequestProhibitedByProxy", WebExceptionStatus.RequestProhibitedByProxy);
        }
    }

    static {
        // Runs once at class initialization. Because the fields are compile-time constants, code
        // that reads one, such as WebExceptionStatus.Timeout, gets it inlined and does not by
        // itself trigger this registration.
        register(new EnumWrapper());
    }
}
