/*
 * Exception carrying a numeric socket error code; the second constructor also puts the code into
 * the message, for example "SocketException ErrorCode: 10054".
 */
package com.belvovio.metadata.internal.c.a.i.internal.datagram;

import com.belvovio.metadata.internal.common.core.platform.internal.Exceptions.PlatformException;
import com.belvovio.metadata.internal.common.core.platform.system.TypeMarker;

@TypeMarker
public class SocketErrorException extends PlatformException {
    private int errorCode;

    /**
     * The no-argument form leaves the code at 0 and uses a fixed message.
     */
    public SocketErrorException() {
        super("SocketException");
    }

    public SocketErrorException(int errorCode) {
        super("SocketException ErrorCode: " + errorCode);
        this.errorCode = errorCode;
    }
}
