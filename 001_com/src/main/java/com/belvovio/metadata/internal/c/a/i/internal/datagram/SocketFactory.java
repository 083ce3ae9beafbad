/*
 * Chooses a socket backend from the requested socket type, address family and protocol, writing 0
 * or 10044 into result[0]. It also holds the selector teardown that UdpEndpoint.select runs after
 * each wait.
 */
package com.belvovio.metadata.internal.c.a.i.internal.datagram;

import com.belvovio.metadata.internal.common.core.platform.internal.sync.SocketEvent;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

public class SocketFactory {

    public static SocketBackend create(int socketType, int addressFamily, int protocolType, int[] result) {
        // The TCP branch accepts family 1 or -1 with protocol 6, -1 or 0, so (2, 1, 6), (2, -1,
        // -1) and (2, 1, 0) all give TcpEndpoint. Only (2, 2, 17) gives UdpEndpoint. A request
        // such as (2, 2, 6) matches neither and returns null with 10044.
        if ((socketType == 2) && ((addressFamily == 1) || (addressFamily == -1)) && ((protocolType == 6) || (protocolType == -1) || (protocolType == 0))) {
            result[0] = 0;
            return new TcpEndpoint();
        }
        if ((socketType == 2) && (addressFamily == 2) && (protocolType == 17)) {
            result[0] = 0;
            return new UdpEndpoint();
        }
        result[0] = 10044;
        return null;
    }

    // Cancels every key, signals waiting listeners and closes the selector.
    static void closeSelector(Selector s) {
        for (SelectionKey key : s.keys()) {
            SocketEvent listener = (SocketEvent) key.attachment();
            key.cancel();
            // A null attachment or a failing listener is swallowed, so the remaining keys are
            // still cancelled and the selector is still closed.
            try {
				if (listener.isWaiting()) {
				    listener.setSignaled(true);
				}
            } catch (RuntimeException e) {
            }
        }

        try {
            s.close();
        } catch (Exception e) {
        }
    }
}
