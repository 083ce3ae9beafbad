/*
 * Declares the socket operations a backend offers: blocking mode, binding, connecting, waiting for
 * readiness, receiving, sending and setting options. Each call writes its status code into the
 * caller's result array. SocketFactory chooses the implementation.
 */
package com.belvovio.metadata.internal.c.a.i.internal.datagram;

import com.belvovio.metadata.internal.common.core.platform.internal.net.ClipShape;
import com.belvovio.metadata.internal.common.core.platform.internal.net.LayoutOptions;
import com.belvovio.metadata.internal.common.core.platform.internal.sync.SocketEvent;

public interface SocketBackend {
    void setBlocking(boolean isBlocking, int[] result);

    void bind(LayoutOptions localEP, int[] result);

    void close(int[] result);

    void connect(LayoutOptions remoteEP, int[] result);

    /**
     * Returns whether the socket became ready for the given mode within the timeout; the listener
     * is attached while waiting.
     */
    boolean select(int mode, int timeout, SocketEvent eventListener, int[] result);

    int receive2(byte[] buffer, int offset, int size, int socketFlags, int[] result);

    int receiveWithOptions(byte[] buffer, int offset, int size, int socketFlags, ClipShape[] socketError, int[] result);

    int send(byte[] buffer, int offset, int size, int socketFlags, int[] result);

    int sendTo(byte[] buffer, int offset, int size, int socketFlags, LayoutOptions sendTo, int[] result);

    void setOption(int socketOptionLevel, int socketOptionName, Object optionValue, byte[] errorBuffer, int errorLength, int[] result);
}
