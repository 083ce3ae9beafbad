/*
 * Invalid-operation exception for protocol violations, adding no state and forwarding either
 * nothing or a message to InvalidOperationException.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions.Net;

import com.belvovio.metadata.internal.c.a.i.t.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.i.y.j;

@j
public class ProtocolViolationException extends InvalidOperationException {
    public ProtocolViolationException() {
        super();
    }

    public ProtocolViolationException(String message) {
        super(message);
    }
}
