/*
 * Adapts a NIO datagram channel to the SocketBackend calls and reports outcomes as numeric codes
 * in the caller's one-element array, with 0 for success. The channel and its peer DatagramSocket
 * are opened together in the constructor and cleared together by close. Several methods treat a
 * null socket as closed and return a code instead of acting. Receiving and sending need a
 * connected channel: connect fixes the peer, and sendTo reconnects when the target differs. select
 * registers the channel with a temporary selector and restores blocking mode afterwards.
 */
package com.belvovio.metadata.internal.c.a.i.internal.datagram;

import com.belvovio.metadata.internal.common.core.platform.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.common.core.platform.internal.arrays.ByteArrays;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;
import com.belvovio.metadata.internal.common.core.platform.internal.net.ClipShape;
import com.belvovio.metadata.internal.common.core.platform.internal.net.LayoutOptions;
import com.belvovio.metadata.internal.common.core.platform.internal.net.RasterImage2;
import com.belvovio.metadata.internal.common.core.platform.internal.sync.SocketEvent;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.Selector;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;

class UdpEndpoint implements SocketBackend {
    /**
     * The channel's own socket; close sets it to null, and the closed checks test this field.
     */
    private DatagramSocket socket;
    private DatagramChannel channel;
    /**
     * The concrete address the socket was bound to, as resolved by the temporary socket in bind.
     */
    private InetSocketAddress localAddress;

    public UdpEndpoint() {
        try {
            // An IOException from opening is rethrown unchecked, so construction either yields an
            // open channel or fails.
            channel = DatagramChannel.open();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The socket is a view of the same channel, so a bind or an option set through it applies
        // to the channel too.
        socket = channel.socket();
    }

    @Override
    public int hashCode() {
        // The hash follows the socket's string form, so it changes once close clears the socket
        // and stays -1 from then on.
        if (socket == null) {
            return -1;
        }

        return socket.toString().hashCode();
    }

    @Override
    public void setBlocking(boolean blocking, int[] platformError)
    {
        platformError[0] = 0;
        if (socket == null) {
            platformError[0] = 10022;
            return;
        }
        // A configureBlocking failure also gives 10022, for example asking for blocking mode while
        // the channel is still registered with a selector.
        try {
            channel.configureBlocking(blocking);
        } catch (Exception ex) {
            platformError[0] = 10022;
        }
    }

    @Override
    public void bind(LayoutOptions localEP, int[] platformError)
    {
        platformError[0] = 0;
        // Only RasterImage2 endpoints are accepted; a null result from asType is reported as
        // 10044.
        RasterImage2 remoteEP1 = ColorMath.asType(localEP, RasterImage2.class);
        if (remoteEP1 == null) {
            platformError[0] = 10044;
            return;
        }

        // A socket binds only once and not after connecting, so a repeat bind, or a bind after
        // connect, gives 10022 without touching the socket.
        if ((socket == null) || (socket.isBound()) || (socket.isConnected())) {
            platformError[0] = 10022;
            return;
        }

        try {
            // A temporary socket resolves the concrete local address before the datagram socket binds to it.
            Socket connector = new Socket();
            // The endpoint's address is turned into text, resolved by name and paired with its
            // port.
            connector.bind(new InetSocketAddress(InetAddress.getByName(remoteEP1.getAddress().toString()), remoteEP1.getPort()));
            localAddress = ((InetSocketAddress)connector.getLocalSocketAddress());
            connector.close();
            socket.bind(localAddress);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while resolving, during the temporary bind or during the final bind is
            // reported as 10048.
            platformError[0] = 10048;
        }
    }

    @Override
    public void close(int[] platformError)
    {
        platformError[0] = 0;
        if (socket != null) {
            // Both closes are attempted even if the first fails, and either failure leaves 10022.
            // A second call to close finds socket null and returns 0.
            try {
                socket.close();
            } catch (Exception ex) {
                platformError[0] = 10022;
            }

            try {
                channel.close();
            } catch (Exception ex) {
                platformError[0] = 10022;
            }

            // Clearing both fields marks the endpoint closed for the null checks in the other
            // methods.
            socket = null;
            channel = null;
        }
    }

    @Override
    public void connect(LayoutOptions remoteEP, int[] platformError)
    {
        platformError[0] = 0;
        RasterImage2 endpoint = ColorMath.asType(remoteEP, RasterImage2.class);
        if (endpoint == null) {
            platformError[0] = 10044;
            return;
        }

        if (socket == null) {
            platformError[0] = 10022;
            return;
        }

        // A second connect is refused with 10056 before the channel is asked, checking both the
        // socket view and the channel view.
        if ((socket.isConnected()) || (channel.isConnected())) {
            platformError[0] = 10056;
            return;
        }

        // Each NIO exception maps to its own code; any other failure, such as an IOException,
        // falls through to 10061.
        try {
            channel.connect(new InetSocketAddress(InetAddress.getByName(endpoint.getAddress().toString()), endpoint.getPort()));
        } catch (AlreadyConnectedException ex) {
            platformError[0] = 10056;
        } catch (ConnectionPendingException ex) {
            platformError[0] = 10036;
        } catch (UnresolvedAddressException ex) {
            platformError[0] = 10039;
        } catch (UnsupportedAddressTypeException ex) {
            platformError[0] = 10041;
        } catch (AsynchronousCloseException ex) {
            platformError[0] = 10004;
        } catch (Exception ex) {
            platformError[0] = 10061;
        }
    }

    @Override
    public boolean select(int mode, int microseconds, SocketEvent listener, int[] platformError)
    {
        platformError[0] = 0;
        Selector selector = null;
        try {
            selector = Selector.open();
        } catch (IOException ex) {
            platformError[0] = 0;
        }
        // Recorded before register switches the channel to non-blocking, so the original mode can
        // be restored afterwards.
        boolean wasBlocking = channel != null && channel.isBlocking();

        // Mode 0 asks for readability and any other mode for writability; for example, mode 2
        // registers write interest.
        register(selector, mode == 0 ? 0 : 1, listener, platformError);
        // A failed registration clears the error and returns mode == 2, so the result is true only
        // for mode 2.
        if (platformError[0] != 0) {
            platformError[0] = 0;
            SocketFactory.closeSelector(selector);
            if (wasBlocking)
                setBlocking(true, new int[]{0});
            return mode == 2;
        }

        boolean rv = false;
        // The default converts 1. Negative input converts 0, and values over 999 convert whole
        // milliseconds, so 2500 microseconds converts 2 and 999 still converts 1.
        long timeout = ColorMath.convertToLong(Integer.valueOf(1), 9);
        if (microseconds < 0) {
            timeout = ColorMath.convertToLong(Integer.valueOf(0), 9);
        } else if (microseconds > 999) {
            timeout = ColorMath.convertToLong(Integer.valueOf(microseconds / 1000), 9);
        }

        int numReady = 0;
        try {
            // Selector.select waits up to the timeout and returns the number of ready keys, so any
            // ready key makes the result true.
            numReady = selector.select(timeout);
            rv = numReady > 0;
        } catch (Exception ex) {
            platformError[0] = 10022;
        }

        // Closing the selector cancels the key and deregisters the channel. This must come first,
        // because a registered channel cannot be switched back to blocking mode.
        SocketFactory.closeSelector(selector);
        if (wasBlocking)
            setBlocking(true, new int[]{0});
        return rv;
    }

    /**
     * Sets read or write interest from mode and attaches the listener to the key, where
     * closeSelector finds and signals it. Any failure, including a null channel or selector, gives
     * 10022.
     */
    public void register(Selector selector, int mode, SocketEvent listener, int[] platformError)
    {
        platformError[0] = 0;
        try {
            // Read interest by default, write interest for a positive mode.
            int ops = 1;
            if (mode > 0) {
                ops = 4;
            }

            // A selector accepts only non-blocking channels, so registering makes the channel
            // non-blocking; select switches it back once its selector is closed.
            if (channel.isBlocking()) {
                channel.configureBlocking(false);
            }

            channel.register(selector, ops, listener);
        } catch (Exception ex) {
            platformError[0] = 10022;
        }
    }

    @Override
    public int receive2(byte[] buffer, int offset, int count, int socketFlags, int[] platformError)
    {
        platformError[0] = 0;
        int rv = 0;

        // Reading needs a connected peer; the null check runs first, so a closed endpoint gives
        // 10057 without touching the channel.
        if ((socket == null) || (!channel.isConnected())) {
            platformError[0] = 10057;
            return rv;
        }

        try {
            // In blocking mode the socket's receive fills the packet, and the packet's length is
            // the datagram size. In non-blocking mode the channel reads instead and returns 0 when
            // nothing is waiting.
            DatagramPacket packet = new DatagramPacket(buffer, offset, count);
            if (channel.isBlocking()) {
                channel.socket().receive(packet);
                rv = packet.getLength();
            } else {
                rv = channel.read(ByteBuffer.wrap(buffer, offset, count));
            }
            // A negative count from the channel is reported as 0 bytes.
            if (rv < 0) {
                rv = 0;
            }
        } catch (Exception ex) {
            // Any failure while receiving is reported as 10054.
            platformError[0] = 10054;
        }

        // Zero bytes in non-blocking mode with no other error becomes 10035; for example, polling
        // an empty queue returns 0 with 10035.
        if (platformError[0] == 0 && (rv == 0) && (!channel.isBlocking())) {
            platformError[0] = 10035;
        }

        return rv;
    }

    @Override
    public int receiveWithOptions(byte[] buffer, int offset, int count, int socketFlags, ClipShape[] remoteEP, int[] platformError)
    {
        // The remote-endpoint array is left as passed; the data and the status come from receive2.
        return receive2(buffer, offset, count, socketFlags, platformError);
    }

    @Override
    public int send(byte[] buffer, int offset, int count, int socketFlags, int[] platformError)
    {
        platformError[0] = 0;
        int rv = 0;
        if (socket == null) {
            platformError[0] = 10057;
            return rv;
        }

        // send writes only to the connected peer, so sendTo has to connect first.
        if (!channel.isConnected()) {
            platformError[0] = 10057;
            return rv;
        }

        try {
            // Wrapping at offset for count bytes limits the write to that range, which the channel
            // sends as one datagram.
            java.nio.ByteBuffer buf = ByteBuffer.wrap(ByteArrays.convert(buffer), offset, count);
            rv = channel.write(buf);
            if (rv < 0) {
                rv = 0;
            }
        } catch (Exception ex) {
            platformError[0] = 10054;
        }

        // As in receive2, writing 0 bytes in non-blocking mode gives 10035.
        if (platformError[0] == 0 && (rv == 0) && (!channel.isBlocking())) {
            platformError[0] = 10035;
        }

        return rv;
    }

    @Override
    public int sendTo(byte[] buffer, int offset, int count, int socketFlags, LayoutOptions remoteEP, int[] platformError)
    {
        // sendTo connects to remoteEP, first disconnecting from a different peer.
        if (channel.isConnected()) {
            try {
                RasterImage2 endpoint = ColorMath.asType(remoteEP, RasterImage2.class);
                // Comparing the resolved addresses keeps the connection when remoteEP is already
                // the peer. A failure while comparing also keeps the existing connection.
                if (endpoint != null && !new InetSocketAddress(InetAddress.getByName(endpoint.getAddress().toString()), endpoint.getPort()).equals(channel.getRemoteAddress())) {
                    channel.disconnect();
                }
            } catch (Exception ex) {
            }
        }
        if (!channel.isConnected()) {
            // connect writes its code into platformError; send then resets it and reports 10057 if
            // the channel is still unconnected.
            connect(remoteEP, platformError);
        }
        return send(buffer, offset, count, socketFlags, platformError);
    }

    @Override
    public void setOption(int optionLevel, int optionName, Object optionValue, byte[] optionValueBytes, int optionValueInt, int[] platformError)
    {
        platformError[0] = 0;
        // A byte-array option value is refused by throwing, after the code is set to -1.
        if (optionValueBytes != null) {
            platformError[0] = -1;
            throw new NotSupportedException2();
        }
        if (socket == null) {
            platformError[0] = 10022;
            return;
        }

        // Levels 0, 6 and 17 accept only option name 1 and report other names with 10042, 10022
        // and 10022. Level 17 returns here in every case, and level 41 always gives 10042.
        switch (optionLevel) {
            case 0:
                if (optionName != 1) {
                    platformError[0] = 10042;
                    return;
                }
                break;
            case 6:
                if (optionName != 1) {
                    platformError[0] = 10022;
                    return;
                }
                break;
            case 17:
                if (optionName != 1) {
                    platformError[0] = 10022;
                }
                return;
            case 41:
                platformError[0] = 10042;
                return;
        }
        try
        {
            // Each option takes its value from optionValue when it is non-null, else from
            // optionValueInt. For example, 4098 with a null optionValue and optionValueInt 65536
            // sets the receive buffer to 65536, and any non-zero value for 4 enables address
            // reuse.
            switch (optionName) {
                case 4:
                    boolean flag = false;
                    if (optionValue != null) {
                        flag = ColorMath.castTo(optionValue, Integer.TYPE).intValue() != 0;
                    } else {
                        flag = optionValueInt != 0;
                    }
                    socket.setReuseAddress(flag);
                    break;
                case 4097:
                    int sendBuffer = 0;
                    if (optionValue != null) {
                        sendBuffer = ColorMath.castTo(optionValue, Integer.TYPE).intValue();
                    } else {
                        sendBuffer = optionValueInt;
                    }
                    socket.setSendBufferSize(sendBuffer);
                    break;
                case 4098:
                    int receiveBuffer = 0;
                    if (optionValue != null) {
                        receiveBuffer = ColorMath.castTo(optionValue, Integer.TYPE).intValue();
                    } else {
                        receiveBuffer = optionValueInt;
                    }
                    socket.setReceiveBufferSize(receiveBuffer);
                    break;
                case 4102:
                    int timeout = 0;
                    if (optionValue != null) {
                        timeout = ColorMath.castTo(optionValue, Integer.TYPE).intValue();
                    } else {
                        timeout = optionValueInt;
                    }
                    // setSoTimeout takes milliseconds, with 0 meaning no limit.
                    socket.setSoTimeout(timeout);
                    break;
                default:
                    platformError[0] = 10022;
            }
        } catch (Exception ex) {
            // Rejected values, such as a negative buffer size, and socket errors give 10022.
            platformError[0] = 10022;
            ex = null;
        }
    }
}
