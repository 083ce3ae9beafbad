/*
 * Exception for socket failures whose message can carry a numeric error code, built on the
 * project's system exception base.
 */
package com.belvovio.metadata.internal.compat.dotnet.ms.core.System.Net.Sockets;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.SystemException2;

public class SocketException2 extends SystemException2 {

    private int errorCode;

    public SocketException2() {
        super("SocketException");
    }

    /**
     * The code is appended to the message text; the no-argument constructor leaves errorCode at
     * zero.
     */
    public SocketException2(int errorCode) {
        super("SocketException ErrorCode: " + errorCode);
        this.errorCode = errorCode;
    }
}
