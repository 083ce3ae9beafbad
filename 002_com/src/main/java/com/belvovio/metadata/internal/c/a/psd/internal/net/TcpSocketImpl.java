/*
 * Adapts a TCP client connection to SocketAdapter on top of NIO, reporting results through a
 * one-element int array whose slot 0 carries a numeric code. The constructor opens a SocketChannel
 * and uses its socket. Wherever the server-side fields are non-null, hashCode, setBlocking, close,
 * register, select and setOption act on them instead. In non-blocking mode, connect can leave the
 * connection pending with code 10035, and select, receive and send later complete it through
 * finishConnect. Blocking mode is switched off while select registers the channel and switched
 * back once the selector is closed.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.net;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.webrequest.EndPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.webrequest.RemoteEndPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.webrequest.IpEndPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.sockets.LingerOption;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.sockets.SocketCallback;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.lang.TypeUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.bytes.ByteArrayConverter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.Channels;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;

class TcpSocketImpl implements SocketAdapter {

    /**
     * Listener pair. When serverSocket is non-null, methods that check it take the listener
     * branch.
     */
    private ServerSocket serverSocket;
    private Socket socket;
    private ServerSocketChannel serverChannel;
    private SocketChannel socketChannel;
    /**
     * Mirrors the client channel's mode. receive and send read this field rather than the channel,
     * because register switches the channel to non-blocking without updating it.
     */
    private boolean blocking;
    /**
     * Local address resolved by bind through a temporary socket.
     */
    private InetSocketAddress localAddress;

    public TcpSocketImpl() {
        // Starts true, matching a freshly opened channel, which is blocking.
        this.blocking = true;
        try {
            this.socketChannel = SocketChannel.open();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }

        this.socket = this.socketChannel.socket();
    }

    ///
    /// @returns Hash code
    ///
    @Override
    public int hashCode() {
        // With neither socket present the hash is -1; the listener's string form takes precedence
        // over the client's.
        if (this.socket == null && this.serverSocket == null)
        {
            return -1;
        }

        if (this.serverSocket != null)
        {
            return this.serverSocket.toString().hashCode();
        }

        return this.socket.toString().hashCode();
    }

    @Override
    public void setBlocking(boolean pVal, int[] pError) {
        pError[0] = 0;

        if (this.socket == null && this.serverSocket == null) {
            pError[0] = (10022);
            return;
        }

        try {
            // Only the client branch updates the blocking field, which receive and send consult.
            if (this.serverSocket != null) {
                this.serverChannel.configureBlocking(pVal);
            } else {
                this.socketChannel.configureBlocking(pVal);
                this.blocking = pVal;
            }
        } catch (Exception ex) {
            pError[0] = 10022;
        }
    }

    @Override
    public void bind(EndPoint pAddr, int[] pError) {
        pError[0] = 0;
        IpEndPoint tmpAddr = TypeUtils.castOrNull(pAddr, IpEndPoint.class);


        if (tmpAddr == null) {
            pError[0] = (10044);
            return;
        }

        // Besides a closed, bound or connected socket, a connection still pending also refuses
        // binding.
        if (this.socket == null || this.socket.isBound() || this.socket.isConnected() || this.socketChannel.isConnectionPending()) {
            pError[0] = (10022);
            return;
        }

        try {
            // resolve the local address with a temporary socket, then bind to it
            Socket tmpSocket = new Socket();
            // The endpoint address is resolved by name, and a throwaway socket reports the
            // concrete local address, including a system-picked port when the port is 0.
            tmpSocket.bind(new InetSocketAddress(InetAddress.getByName(tmpAddr.getAddress().toString()), tmpAddr.getPort()));
            this.localAddress = (InetSocketAddress)tmpSocket.getLocalSocketAddress();
            tmpSocket.close();

            this.socket.bind(this.localAddress);
        } catch (Exception ex) {
            // Any failure reports 10048.
            pError[0] = (10048);
        }
    }

    @Override
    public void close(int[] pError) {
        pError[0] = 0;

        // The listener pair is closed when present. Otherwise the client socket and channel are
        // closed, each attempted even if the other fails, and then nulled.
        if (this.serverSocket != null) {
            try {
                this.serverSocket.close();
            } catch (Exception ex) {
                pError[0] = (10022);
            }

            // close the channel

            try {
                this.serverChannel.close();
            } catch (Exception ex) {
                pError[0] = (10022);
            }

            this.serverSocket = null;
            this.serverChannel = null;
        } else if (this.socket != null) {
            try {
                this.socket.close();
            } catch (Exception ex) {
                pError[0] = (10022);
            }

            // close the channel

            try {
                this.socketChannel.close();
            } catch (Exception ex) {
                pError[0] = (10022);
            }

            this.socket = null;
            this.socketChannel = null;
        }
    }

    @Override
    public void connect(EndPoint pAddr, int[] pError) {

        pError[0] = 0;
        IpEndPoint tmpAddr = TypeUtils.castOrNull(pAddr, IpEndPoint.class);

        if (tmpAddr == null) {
            pError[0] = (10044);
            return;
        }

        if (this.socket == null) {
            pError[0] = (10022);
            return;
        }

        // A connected socket or one with a connect in progress reports 10056.
        if (this.socket.isConnected() || this.socketChannel.isConnectionPending()) {
            pError[0] = (10056);
            return;
        }

        // connect
        try {
            // A blocking channel connects before returning true. A non-blocking one may return
            // false while the attempt is pending; that is reported as 10035 and finished later by
            // select, receive or send.
            boolean contact = this.socketChannel.connect(new InetSocketAddress(InetAddress.getByName(tmpAddr.getAddress().toString()), tmpAddr.getPort()));

            if (!contact) {
                pError[0] = (10035);
            }
        } catch (AlreadyConnectedException ex) {
            pError[0] = (10056);
        } catch (ConnectionPendingException ex) {
            pError[0] = (10036);
        } catch (UnresolvedAddressException ex) {
            pError[0] = (10039);
        } catch (UnsupportedAddressTypeException ex) {
            pError[0] = (10041);
        } catch (AsynchronousCloseException ex) {
            pError[0] = (10004);
        } catch (Exception ex) {
            pError[0] = (10061);
        }
    }

    @Override
    public boolean select(int pAccess, int pLen, SocketCallback pCallback, int[] pError) {
        boolean result = false;

        pError[0] = 0;

        int n;

        // pAccess 2 with no pending connection returns false without selecting.
        if (pAccess == 2
                && !this.socketChannel.isConnectionPending())
        {
            return false;
        }
        // The mode is captured before register switches the channel to non-blocking, so that it
        // can be restored later.
        boolean wasBlocking = this.serverSocket != null ? this.serverChannel.isBlocking() : this.socketChannel != null && this.socketChannel.isBlocking();

        Selector selector = null;
        try {
            selector = Selector.open();
        } catch (IOException ex) {
            pError[0] = (0);
        }

        // pAccess 0 waits to read or accept; 1 or 2 waits to write or for the connection to
        // complete.
        register(selector, (int) (pAccess == 0 ? 0 : 1), pCallback, pError);

        // A failed registration clears the code and answers true only for pAccess 2.
        if (pError[0] != 0) {
            pError[0] = 0;
            SelectorHelper.closeSelector(selector);
            if (wasBlocking)
                setBlocking(true, new int[]{0});
            return (pAccess == 2);
        }

        // The timeout is castToLong(1, 9) by default, castToLong(0, 9) for a negative pLen, and
        // castToLong(pLen / 1000, 9) above 999. For example, pLen 4200 gives castToLong(4, 9).
        long timeout = TypeUtils.castToLong(1, 9);

        if (pLen < 0) {
            timeout = TypeUtils.castToLong(0, 9);
        } else if (pLen > 999) {
            timeout = TypeUtils.castToLong((pLen / 1000), 9);
        }

        try {
            n = selector.select(timeout);
        } catch (Exception ex) {
            n = 0;
            pError[0] = 10022;
        }

        // With a ready key and a pending connection, finishConnect decides. Success gives true for
        // pAccess 0 or 1 and false for 2. Failure, including a thrown exception, gives true only
        // for 2, so a refused connection polled with pAccess 2 returns true. With no pending
        // connection, any ready key gives true.
        if (n > 0) {
            if (this.socket != null
                    && this.socketChannel.isConnectionPending()) {
                boolean test = false;
                try {
                    test = this.socketChannel.finishConnect();
                } catch (Exception ex) {
                }
                if (test) {
                    result = (pAccess != 2);
                } else {
                    result = (pAccess == 2);
                }
            } else {
                result = true;
            }
        }

        SelectorHelper.closeSelector(selector);
        // setBlocking restores whichever channel is active and updates the blocking field for the
        // client.
        if (wasBlocking)
            setBlocking(true, new int[]{0});

        return result;
    }

    /**
     * Helper for select that attaches pCallback to the key. Every failure reports 10022.
     */
    public void register(Selector pSelector, int pAccess, SocketCallback pCallback, int[] pError) {
        pError[0] = 0;

        if (this.serverSocket != null) {
            // A listener registers only for accept and only when pAccess is 0. Any other pAccess
            // returns with no key and no error, so the selector then has nothing to report.
            if (pAccess != 0) {
                return;
            }

            try {
                if (this.serverChannel.isBlocking()) {
                    this.serverChannel.configureBlocking(false);
                }
                this.serverChannel.register(pSelector, SelectionKey.OP_ACCEPT, pCallback);
            } catch (Exception ex) {
                pError[0] = 10022;
            }
        } else {
            try {
                int op = SelectionKey.OP_READ;

                // For a client, a positive pAccess waits for connection completion while a connect
                // is pending and for writability otherwise; pAccess 0 waits for readability.
                if (pAccess > 0) {
                    if (this.socketChannel.isConnectionPending()) {
                        op = SelectionKey.OP_CONNECT;
                    } else {
                        op = SelectionKey.OP_WRITE;
                    }
                }

                // A blocking channel cannot be registered, so it is switched to non-blocking
                // first.
                if (this.socketChannel.isBlocking()) {
                    this.socketChannel.configureBlocking(false);
                }
                this.socketChannel.register(pSelector, op, pCallback);
            } catch (Exception ex) {
                pError[0] = 10022;
            }
        }
    }

    @Override
    public int receive(byte[] pBuf, int pOffSet, int pLen, int pFlags, int[] pError) {
        pError[0] = 0;
        int n = 0;

        if (this.socket == null) {
            pError[0] = (10057);
            return n;
        }

        try {
            // A pending connection is finished first; if it is still incomplete the call reports
            // 10022. A socket that is not connected reports 10057.
            if (this.socketChannel.isConnectionPending()) {
                if (this.socketChannel.finishConnect() == false) {
                    pError[0] = (10022);
                    return n;
                }
            } else if (!this.socketChannel.isConnected()) {
                pError[0] = (10057);
                return n;
            }

            ByteBuffer buffer = ByteBuffer.wrap(ByteArrayConverter.convert(pBuf), pOffSet, pLen);
            // A blocking channel is read through the socket's input stream, a non-blocking one
            // through the channel itself. It fills a copy made by ByteArrayConverter.
            n = (this.socketChannel.isBlocking() ? Channels.newChannel(this.socketChannel.socket().getInputStream()) : this.socketChannel).read(buffer);


            // End of stream (-1) is reported as 0 bytes with no error code.
            if (n < 0) {
                return 0;
            }
        } catch (Exception ex) {
            // Any failure reports 10054, including an exception from finishConnect when the
            // pending connection failed.
            pError[0] = 10054;
            n = 0;
        }

        // The 10035 check reads the blocking field, not the channel's current mode.
        if (pError[0] == 0 && n == 0 && !this.blocking) {
            pError[0] = 10035;
        }

        return n;
    }

    @Override
    public int receiveFrom(byte[] pBuf, int pOffSet, int pLen, int pFlags, RemoteEndPoint[] pAddress, int[] pError) {
        // Delegates to receive, so data comes from the connected peer only.
        return receive(pBuf, pOffSet, pLen, pFlags, pError);
    }

    @Override
    public int send(byte[] pBuf, int pOffSet, int pLen, int pFlags, int[] pError) {
        pError[0] = 0;
        int n = 0;

        if (this.socket == null) {
            pError[0] = (10057);
            return n;
        }

        try {
            // Same connection handling as receive: a pending connect is finished first, and an
            // unconnected socket reports 10057.
            if (this.socketChannel.isConnectionPending()) {
                if (this.socketChannel.finishConnect() == false) {
                    pError[0] = (10022);
                    return n;
                }
            } else if (!this.socketChannel.isConnected()) {
                pError[0] = (10057);
                return n;
            }

            ByteBuffer buffer = ByteBuffer.wrap(ByteArrayConverter.convert(pBuf), pOffSet, pLen);
            // write can take fewer than pLen bytes. The count actually written is returned, and a
            // non-blocking channel can return 0.
            n = this.socketChannel.write(buffer);

            if (n < 0) {
                n = 0;
            }
        } catch (Exception ex) {
            pError[0] = (10054);
            n = 0;
        }

        // A zero count with no error reports 10035 only when the blocking field is false.
        if (pError[0] == 0 && n == 0 && !this.blocking) {
            pError[0] = (10035);
        }

        return n;
    }

    @Override
    public int sendTo(byte[] pBuf, int pOffSet, int pLen, int pFlags, EndPoint pAddress, int[] pError) {
        // The destination is not used; data goes to the connected peer through send.
        return send(pBuf, pOffSet, pLen, pFlags, pError);
    }

    @Override
    public void setOption(int pLevel, int pOptName, Object pObject, byte[] pValue, int pLenOrValue, int[] pError) {
        pError[0] = (0);

        // A raw byte value is not supported: the code is set to -1 and UnsupportedFeatureException
        // is thrown.
        if (pValue != null) {
            pError[0] = (-1);
            throw new UnsupportedFeatureException();
        }

        if (this.socket == null && this.serverSocket == null) {
            pError[0] = (10022);
            return;
        }

        // Level 0x29 reports 10042. Level 0x06 lets only NoDelay through. Level 0x11 never applies
        // anything and reports 10042 for option 0x0001 and 10022 otherwise. Level 0 lets only
        // 0x0001 through. Other levels go straight to the option switch.
        switch (pLevel) {
            case 0x0029: {
                pError[0] = (10042);
                return;
            }
            case 0x06: {
                switch (pOptName) {
                    case 0x0001: {//SocketOptionName.NoDelay:
                        // valid
                        break;
                    }
                    default: {
                        pError[0] = (10022);
                        return;
                    }
                }
                break;
            }
            case 0x0011: {
                if (pOptName == 0x0001) {
                    pError[0] = (10042);
                } else {
                    pError[0] = (10022);
                }
                return;
            }
            case 0x0000: {
                if (pOptName != 0x0001) {
                    pError[0] = (10042);
                    return;
                }
                break;
            }
            default:
                break;
        }

        try {
            int tmpIntvalue = 0;
            boolean tmpBoolvalue;
            // Values come from pObject when it is non-null, else from pLenOrValue, with nonzero
            // meaning true for flags. ReceiveTimeout, ReceiveBuffer and ReuseAddress go to the
            // listener when there is one; the other options act on the client socket.
            switch (pOptName) {

                case 0x0080: {//SocketOptionName.Linger:
                    // Linger needs a LingerOption in pObject; anything else reports 10022.
                    LingerOption linger = (TypeUtils.castOrNull(pObject, LingerOption.class));

                    if (linger != null) {
                        this.socket.setSoLinger(linger.isEnabled(), linger.getLingerTime());
                    } else {
                        pError[0] = (10022);
                    }
                    break;
                }
                case 0x0100: {//SocketOptionName.OutOfBandInline:
                    tmpBoolvalue = (pLenOrValue != 0);

                    if (pObject != null) {
                        tmpBoolvalue = (TypeUtils.unboxAs(pObject, int.class)).intValue() != 0;
                    }

                    this.socket.setOOBInline(tmpBoolvalue);
                    break;
                }

                case 0x1006: {//SocketOptionName.ReceiveTimeout:
                    tmpIntvalue = pLenOrValue;
                    if (pObject != null) {
                        tmpIntvalue = (TypeUtils.unboxAs(pObject, int.class)).intValue();
                    }
                    if (this.serverSocket != null) {
                        this.serverSocket.setSoTimeout(tmpIntvalue);
                    } else {
                        this.socket.setSoTimeout(tmpIntvalue);
                    }
                    break;
                }

                case 0x1001: {//SocketOptionName.SendBuffer:
                    tmpIntvalue = pLenOrValue;
                    if (pObject != null) {
                        tmpIntvalue = (TypeUtils.unboxAs(pObject, int.class)).intValue();
                    }

                    this.socket.setSendBufferSize(tmpIntvalue);
                    break;
                }

                case 0x1002: {//SocketOptionName.ReceiveBuffer:
                    tmpIntvalue = pLenOrValue;
                    if (pObject != null) {
                        tmpIntvalue = (TypeUtils.unboxAs(pObject, int.class)).intValue();
                    }

                    if (this.serverSocket != null) {
                        this.serverSocket.setReceiveBufferSize(tmpIntvalue);
                    } else {
                        this.socket.setReceiveBufferSize(tmpIntvalue);
                    }
                    break;
                }

                case 0x0004: {//SocketOptionName.ReuseAddress:
                    tmpBoolvalue = (pLenOrValue != 0);
                    if (pObject != null) {
                        tmpBoolvalue = (TypeUtils.unboxAs(pObject, int.class)).intValue() != 0;
                    }

                    if (this.serverSocket != null) {
                        this.serverSocket.setReuseAddress(tmpBoolvalue);
                    } else {
                        this.socket.setReuseAddress(tmpBoolvalue);
                    }
                    break;
                }

                case 0x0008: {//SocketOptionName.KeepAlive:
                    tmpBoolvalue = (pLenOrValue != 0);
                    if (pObject != null) {
                        tmpBoolvalue = (TypeUtils.unboxAs(pObject, int.class)).intValue() != 0;
                    }

                    this.socket.setKeepAlive(tmpBoolvalue);
                    break;
                }

                case -129: {//SocketOptionName.DontLinger:
                    // Turns lingering off whatever value was supplied.
                    this.socket.setSoLinger(false, 0);
                    break;
                }

                case 0x0001: {//SocketOptionName.NoDelay:
                    tmpBoolvalue = (pLenOrValue != 0);
                    if (pObject != null) {
                        tmpBoolvalue = (TypeUtils.unboxAs(pObject, int.class)).intValue() != 0;
                    }
                    this.socket.setTcpNoDelay(tmpBoolvalue);
                    break;
                }
                default: {
                    // Unlisted options report 10022.
                    pError[0] = (10022);
                    break;
                }
            }
        } catch (Exception ex) {
            // Failures from unboxing or from the socket setters report 10022.
            pError[0] = (10022);
            ex = null;
        }
    }
}
