/*
 * Adapts a Java NIO TCP socket to a call style in which every operation reports failure by writing
 * a Winsock error number into err[0] instead of throwing. An instance starts as a client socket
 * (socket and channel) and switches to a listening pair (serverSocket and serverChannel) when
 * listen is called after bind; the rest of the class picks its branch by testing which pair is
 * non-null. The local address chosen by bind is kept in localEndPoint, which listen and
 * getLocalAddress reuse. Readiness is tested by opening a Selector in poll and registering the
 * channel through register. Non-blocking connects are completed by poll, finishConnect, read6 or
 * write, and upgradeToSsl layers a client-mode TLS socket over a connected blocking socket.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.asyncnet;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ApplicationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.DataBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.Dns;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.EndPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.IPEndPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.IPHostEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.PackedBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sockets.LingerOption;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sockets.SelectCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bytes.ByteArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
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
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

// Error codes reported through err[0] are Winsock error numbers.
class BerkeleySocket implements BaseSocket {

    /**
     * Client-side socket and its channel, always set and cleared together; both are null once
     * close or listen has run, which the other methods treat as not connected.
     */
    private Socket socket;
    private SocketChannel channel;
    /**
     * Listening pair created only by listen; while these are non-null the client pair is null, so
     * at most one pair is live at a time.
     */
    private ServerSocket serverSocket;
    private ServerSocketChannel serverChannel;
    /**
     * Concrete address recorded by bind, with any requested port 0 already resolved to the real
     * port; listen binds the server socket to it.
     */
    private InetSocketAddress localEndPoint;
    /**
     * Blocking mode most recently set through setBlocking on the client socket; read6 and write
     * use it to tell a would-block result from end of stream.
     */
    private boolean blocking = true;

    /**
     * Initializes a new instance of the {@link BerkeleySocket} class.
     */
    public BerkeleySocket() {
        // Opens an unconnected channel; an IOException is rethrown unchecked, so construction
        // either yields a usable channel or fails outright.
        try {
            channel = SocketChannel.open();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        socket = channel.socket();
    }

    /**
     * Initializes a new instance of the {@link BerkeleySocket} class.
     *
     * @param sc The socket channel
     */
    public BerkeleySocket(SocketChannel sc) {
        // Wraps a channel that already exists, as accept does for each incoming connection; the
        // blocking field keeps its default of true.
        channel = sc;
        socket = channel.socket();
    }

    // --------------------------------------------------------------------------------------------------------------
    // Public Methods
    // --------------------------------------------------------------------------------------------------------------

    @Override
    public boolean isDatagram() {
        // A stream socket, so never a datagram socket.
        return false;
    }

    @Override
    public boolean isMulticast() {
        return false;
    }

    /**
     * The hash comes from the string form of whichever socket is currently held, so it follows the
     * socket through listen, and it is -1 once close has cleared both pairs.
     */
    @Override
    public int hashCode() {
        if (socket == null && serverSocket == null)
            return -1;
        if (serverSocket != null) {
            return serverSocket.toString().hashCode();
        } else
            return socket.toString().hashCode();
    }

    @Override
    // Errors while querying the input stream are reported as a connection reset
    public int available4(int[] err) {
        err[0] = 0;
        // An unconnected or closed socket reports zero bytes with err[0] left at 0.
        if (socket == null || !socket.isConnected()) {
            return 0;
        } else {
            int bytes = 0;
            try {
                bytes = socket.getInputStream().available();
            } catch (Exception ex) {
                err[0] = 10054; // WSAECONNRESET
            }
            return bytes;
        }
    }

    @Override
    public void setBlocking(boolean blocking, int[] err) {
        err[0] = 0;
        // After close neither socket exists, so the mode cannot be changed.
        if (socket == null && serverSocket == null) {
            err[0] = 10022; // WSAEINVAL
            return;
        }
        try {
            if (serverSocket != null) {
                // For a listening socket only the channel mode is changed; the blocking field
                // tracks the client socket alone.
                serverChannel.configureBlocking(blocking);
            } else {
                channel.configureBlocking(blocking);
                this.blocking = blocking;
            }
        } catch (Exception ex) {
            err[0] = 10022; // WSAEINVAL
        }
    }

    @Override
    public EndPoint getLocalAddress(int[] err) {
        err[0] = 0;
        InetSocketAddress addr = null;
        try {
            // A port recorded by bind takes priority, so the address stays available after listen
            // replaces the client socket.
            if (localEndPoint != null) {
                addr = localEndPoint;
            } else if (serverSocket != null) {
                addr = (InetSocketAddress) serverSocket.getLocalSocketAddress();
            } else {
                addr = (InetSocketAddress) socket.getLocalSocketAddress();
            }
        } catch (Exception ex) {
            // addr remains null
        }
        // A null address, which an unbound socket produces, gives a null result without any error
        // code.
        if ((addr == null) || (addr.getAddress() == null) || (addr.getPort() < 0)) {
            return null;
        } else {
            // The numeric host string is resolved through Dns and the first entry of the address
            // list is paired with the socket's port.
            IPHostEntry host = Dns.resolve(addr.getAddress().getHostAddress());
            return new IPEndPoint(host.getAddressList()[0], addr.getPort());
        }
    }

    @Override
    public EndPoint getRemoteAddress(int[] err) {
        err[0] = 0;
        InetSocketAddress addr = null;
        // An unbound or closed socket gives null with err[0] still 0, unlike a bound but
        // unconnected socket, which reports WSAENOTCONN below.
        if (socket == null || !socket.isBound()) {
            // No socket or not bound: no error is reported
            return null;
        }
        try {
            addr = (InetSocketAddress) socket.getRemoteSocketAddress();
        } catch (Exception ex) {
            // addr remains null
        }
        // An unconnected socket has no remote address, so addr is null here and the call reports
        // not connected.
        if ((addr == null) || (addr.getAddress() == null) || (addr.getPort() <= 0)) {
            err[0] = 10057; // WSAENOTCONN
            return null;
        } else {
            IPHostEntry host = Dns.resolve(addr.getAddress().getHostAddress());
            return new IPEndPoint(host.getAddressList()[0], addr.getPort());
        }
    }

    @Override
    public BaseSocket accept(int[] err) {
        err[0] = 0;
        // Only a socket turned into a listener by listen can accept; this misuse throws instead of
        // setting err[0].
        if (serverSocket == null)
            throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
        try {
            // In non-blocking mode the channel gives null when no connection is waiting, which is
            // mapped to would-block so that callers can retry after poll.
            SocketChannel sc = serverChannel.accept();
            if (sc != null)
                return new BerkeleySocket(sc);
            else {
                err[0] = 10035; // WSAEWOULDBLOCK
                return null;
            }
        } catch (AsynchronousCloseException ace) {
            err[0] = 10004; // WSAEINTR
        } catch (Exception ex) {
            err[0] = 10061; // WSAECONNREFUSED
        }
        return null;
    }

    @Override
    public void bind(EndPoint ep, int[] err) {
        err[0] = 0;
        // Only IP endpoints are accepted; any other EndPoint type is reported as unsupported
        // without touching the socket.
        IPEndPoint endPoint = TypeCast.tryCast(ep, IPEndPoint.class);
        if (endPoint == null) {
            err[0] = 10044; // WSAESOCKTNOSUPPORT
            return;
        }
        // Binding is allowed once only, and only before any connect has started.
        if (socket == null || socket.isBound() || socket.isConnected() || channel.isConnectionPending()) {
            err[0] = 10022; // WSAEINVAL
            return;
        }
        try {
            // Parse and use local interface
            Socket s = new Socket();
            s.bind(new InetSocketAddress(InetAddress.getByName(endPoint.getAddress().toString()),
                    endPoint.getPort()));
            localEndPoint = (InetSocketAddress)s.getLocalSocketAddress();
            s.close();                  // close temporary socket
            // A failure of either the temporary or the real bind is reported as address in use.
            socket.bind(localEndPoint);
        } catch (Exception ex) {
            err[0] = 10048; // WSAEADDRINUSE
        }
    }

    @Override
    public void close(int[] err) {
        err[0] = 0;

        // Both the socket and its channel are closed even when the first close fails; a failure in
        // the second close overwrites the first code, and either way the fields are cleared.
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Exception ex) {
                err[0] = 10022; // WSAEINVAL
            }
            try {
                serverChannel.close();
            } catch (Exception ex) {
                err[0] = 10022; // WSAEINVAL
            }
            serverSocket = null;
            serverChannel = null;
        } else if (socket != null) {
            try {
                socket.close();
            } catch (Exception ex) {
                err[0] = 10022; // WSAEINVAL
            }
            try {
                channel.close();
            } catch (Exception ex) {
                err[0] = 10022; // WSAEINVAL
            }
            socket = null;
            channel = null;
        }
    }

    @Override
    public void connect(EndPoint ep, int[] err) {
        err[0] = 0;
        InetSocketAddress addr;
        IPEndPoint endPoint = TypeCast.tryCast(ep, IPEndPoint.class);
        if (endPoint == null) {
            err[0] = 10044; // WSAESOCKTNOSUPPORT
            return;
        }
        if (socket == null) {
            err[0] = 10022; // WSAEINVAL
            return;
        }

        // A connect already finished or still in progress is refused before any address is
        // resolved.
        if (socket.isConnected() || channel.isConnectionPending()) {
            err[0] = 10056; // WSAEISCONN
            return;
        }
        try {
            addr = new InetSocketAddress(InetAddress.getByName(endPoint.getAddress().toString()),
                    endPoint.getPort());
            // In non-blocking mode connect returns false while the handshake is still running; the
            // caller must later complete it through poll with mode 2, finishConnect, read6 or
            // write.
            if (!channel.connect(addr)) {
                // For non-blocking socket return 'would block'
                err[0] = 10035; // WSAEWOULDBLOCK
            }
        } catch (AlreadyConnectedException ace) {
            err[0] = 10056; // WSAEISCONN
        } catch (ConnectionPendingException cpe) {
            err[0] = 10036; // WSAEINPROGRESS
        } catch (UnresolvedAddressException uraEx) {
            err[0] = 10039; // WSAEDESTADDRREQ
        } catch (UnsupportedAddressTypeException uatEx) {
            err[0] = 10041; // WSAEPROTOTYPE
        } catch (AsynchronousCloseException ace) {
            err[0] = 10004; // WSAEINTR
        } catch (Exception ex) {
            err[0] = 10061; // WSAECONNREFUSED
        }

    }

    @Override
    public void listen(int backlog, int[] err) {
        err[0] = 0;
        // listen needs a prior bind, because the server socket is bound to the localEndPoint that
        // bind recorded.
        if (socket == null || !socket.isBound()) {
            err[0] = 10022; // WSAEINVAL
            return;
        }
        if (socket.isConnected() || channel.isConnectionPending()) {
            err[0] = 10056; // WSAEISCONN
            return;
        }
        // The blocking mode and reuse-address flag are read before the client socket is closed, so
        // the new server socket can be given the same settings.
        boolean blockingMode = channel.isBlocking();
        boolean reuseAddress = false;

        try {
            reuseAddress = socket.getReuseAddress();
        } catch (SocketException ignore) {
        }

        // Close currently opened sockets
        try {
            // The client socket is closed before the server socket binds, which frees the bound
            // address for it; failures here are ignored because the old socket is dropped anyway.
            socket.close();
        } catch (Exception ignore) {
        }
        try {
            channel.close();
        } catch (Exception ignore) {
        }

        socket = null;
        channel = null;
        try {
            // Construct new server socket
            serverChannel = ServerSocketChannel.open();
            serverSocket = serverChannel.socket();

            // From here on socket is null, which is what the other methods use to tell a listening
            // socket from a client socket.
            serverSocket.bind(localEndPoint, backlog);
            serverChannel.configureBlocking(blockingMode);
            serverSocket.setReuseAddress(reuseAddress);
        } catch (Exception ex) {
            err[0] = 10048; // WSAEADDRINUSE
        }
    }

    @Override
    public boolean poll(int mode, int microSeconds, SelectCallback sc, int[] err) {
        err[0] = 0;

        //  Special Case: mode 2 indicates if 'connect' was succeded - but only on
        //      non-blocking socket
        if (mode == 2) {
            // Mode 2 only makes sense while a connect is pending; otherwise the answer is false at
            // once.
            if (channel == null || !channel.isConnectionPending()) {
                return false;
            }
        }

        // If registration fails, mode 2 answers true and the other modes answer false.
        boolean defRes = mode == 2;
        // register switches the channel to non-blocking, so the original mode is recorded here and
        // restored after selecting.
        boolean wasBlocking = serverSocket != null ? serverChannel.isBlocking() : channel != null && channel.isBlocking();

        Selector sel = null;
        try {
            sel = Selector.open();
        } catch (IOException ioex) {
            err[0] = 0;
        }

        // Register current selector
        register(sel, (mode == 0 ? 0 : 1), sc, err);

        // In case of error just return defRes
        if (err[0] != 0) {
            err[0] = 0;
            SelectorHelper.close(sel); // just in case
            if (wasBlocking)
                setBlocking(true, new int[]{0});
            return defRes;
        }

        boolean res = false;
        int result = 0;

        // The timeout starts from 1 and is derived from microSeconds; a negative value uses 0
        // instead, and a value above 999 uses whole milliseconds, so 2500 microseconds gives 2 and
        // any value from 0 to 999 keeps 1.
        long timeout = TypeCast.toLong(Integer.valueOf(1), 9);
        if (microSeconds < 0) {
            timeout = TypeCast.toLong(Integer.valueOf(0), 9);
        } else if (microSeconds > 999) {
            timeout = TypeCast.toLong(Integer.valueOf(microSeconds / 1000), 9);
        }
        try {
            // A failure of select is reported as WSAEINVAL, and the result stays 0, so the call
            // answers false.
            result = sel.select(timeout);
        } catch (Exception ex) {
            err[0] = 10022; // WSAEINVAL
        }

        if (result > 0) {
            if (socket != null) {                                   // Connected socket (or connection was in progress)
                // When the channel is connect-ready, the connect is finished here so that later
                // reads and writes see a connected channel.
                if (channel.isConnectionPending()) {                // was connection in progress?
                    boolean connectResult = false;
                    try {
                        connectResult = channel.finishConnect();    // finish connection
                    } catch (Exception et) {
                        // connectResult remains false
                    }
                    res = connectResult ? mode != 2
                            : mode == 2;
                } else {
                    res = true;
                }
            } else {                // socket that is in 'listen' state
                res = true;
            }
        }
        // The selector is closed on every path; wasBlocking restores only blocking mode, so a
        // socket that was non-blocking stays non-blocking.
        SelectorHelper.close(sel);
        if (wasBlocking)
            setBlocking(true, new int[]{0});
        return res;
    }

    @Override
    public void register(Selector sel, int mode, SelectCallback callback, int[] err) {
        err[0] = 0;
        // A listening socket is registered only for accept, and only when mode is 0; for other
        // modes it returns with no registration and no error.
        if (serverSocket != null) {
            if (mode != 0)
                return;
            try {
                if (serverChannel.isBlocking())
                    serverChannel.configureBlocking(false);
                serverChannel.register(sel, SelectionKey.OP_ACCEPT, callback);
            } catch (Exception ex) {
                err[0] = 10022; // WSAEINVAL
            }
        } else {
            try {
                // Client sockets wait for read when mode is 0; for a positive mode they wait for
                // connect completion while a connect is pending and for write otherwise.
                int ops = SelectionKey.OP_READ;
                if (mode > 0) {
                    if (channel.isConnectionPending()) {
                        ops = SelectionKey.OP_CONNECT;
                    } else {
                        ops = SelectionKey.OP_WRITE;
                    }
                }
                // A NIO channel must be non-blocking to be registered with a selector, so the mode
                // is switched here and left that way; poll restores it afterwards.
                if (channel.isBlocking())
                    channel.configureBlocking(false);
                // The callback is attached to the selection key so that whoever handles the
                // selected key can retrieve it.
                channel.register(sel, ops, callback);
            } catch (Exception ex) {
                err[0] = 10022; // WSAEINVAL
            }
        }
    }

    @Override
    public boolean finishConnect() {
        // With no pending connect, or after close, the result is true; false means the connect is
        // still in progress or failed.
        boolean result = true;
        if (socket != null && channel.isConnectionPending()) {                // was connection in progress?
            try {
                result = channel.finishConnect();
            } catch (Exception et) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int read6(byte[] buf, int index, int count, int flags, int[] err) {
        err[0] = 0;
        int result = 0;
        if (socket == null) {
            err[0] = 10057; // WSAENOTCONN
            return result;
        }
        try {
            // A pending non-blocking connect is completed first; if it is not done yet the read
            // fails with WSAEINVAL rather than would-block.
            if (channel.isConnectionPending()) {
                if (!channel.finishConnect()) {
                    err[0] = 10022; // WSAEINVAL
                    return 0;
                }
            } else if (!channel.isConnected()) {
                err[0] = 10057; // WSAENOTCONN
                return result;
            }

            // The read fills the window from index to index plus count of the array that
            // ByteArrayHelper.toJavaBytes returns, and result is the number of bytes read.
            ByteBuffer sbuf = ByteBuffer.wrap(ByteArrayHelper.toJavaBytes(buf), index, count);
            // A blocking channel is read through a channel wrapped around the socket's input
            // stream, and a non-blocking one directly; end of stream gives -1, which returns 0 at
            // once with err[0] still 0.
            if ((result = (channel.isBlocking() ? Channels.newChannel(channel.socket().getInputStream()) : channel).read(sbuf)) < 0)
                return 0;
        } catch (Exception ex) {
            err[0] = 10054; // WSAECONNRESET
        }
        // In non-blocking mode a read of zero bytes means no data was ready, so it becomes
        // would-block; because end of stream already returned above, 0 with no error always means
        // the peer closed.
        if (err[0] == 0 && result == 0 && !blocking)
            err[0] = 10035; // WSAEWOULDBLOCK
        return result;
    }

    /**
     * Only the primary buffer is read; flags are passed through, but read6 does not use them.
     */
    @Override
    public int readVectors(byte[] buf, int index, int size, int flags, PackedBytes[] extraBuffers, int[] err) {
        // extraBuffers are ignored
        return read6(buf, index, size, flags, err);
    }

    @Override
    public int write(byte[] buf, int index, int count, int flags, int[] err) {
        err[0] = 0;
        int result = 0;
        if (socket == null) {
            err[0] = 10057; // WSAENOTCONN
            return result;
        }
        try {
            // As in read6, a pending connect must complete before writing, and an unfinished one
            // fails with WSAEINVAL.
            if (channel.isConnectionPending()) {
                if (!channel.finishConnect()) {
                    err[0] = 10022; // WSAEINVAL
                    return 0;
                }
            } else if (!channel.isConnected()) {
                err[0] = 10057; // WSAENOTCONN
                return result;
            }
            // The bytes from index to index plus count of the converted array are handed to the
            // channel; in non-blocking mode fewer bytes than count may be taken, and the count
            // actually written is returned.
            ByteBuffer sbuf = ByteBuffer.wrap(ByteArrayHelper.toJavaBytes(buf), index, count);
            if ((result = channel.write(sbuf)) < 0)
                result = 0;
        } catch (Exception ex) {
            err[0] = 10054; // WSAECONNRESET
        }
        // A non-blocking write that accepted nothing is reported as would-block so the caller
        // retries after poll.
        if (err[0] == 0 && result == 0 && !blocking)
            err[0] = 10035; // WSAEWOULDBLOCK
        return result;
    }

    /**
     * The socket is connected, so the remote endpoint is ignored and the data goes to the
     * connected peer.
     */
    @Override
    public int writeTo(byte[] buf, int index, int count, int flags, EndPoint remote, int[] err) {
        return write(buf, index, count, flags, err);
    }

    @Override
    public void setOption(int level, int optionName, Object value, byte[] data, int length, int[] err) {
        err[0] = 0;
        // Raw option data is not supported; err[0] is set to -1 before the exception so a caller
        // that catches it still sees a failure code.
        if (data != null) {
            err[0] = -1;
            throw new NotImplementedException();
        }
        // Socket-level and unknown levels fall through to the option switch below; level 0 with
        // option 1 and level 6 with option 1 both reach the TCP no-delay case.
        if (socket == null && serverSocket == null) {
            err[0] = 10022; // WSAEINVAL
            return;
        }

        switch (level) {
            case 0: // IP
                if (optionName != 1) {
                    err[0] = 10042; // WSAENOPROTOOPT
                    return;
                }
                break;
            case 6: // TCP: only option 1 (no delay) is supported
                if (optionName != 1) {
                    err[0] = 10022; // WSAEINVAL
                    return;
                }
                break;
            case 17: // UDP
                if (optionName == 1) {
                    err[0] = 10042; // WSAENOPROTOOPT
                } else {
                    err[0] = 10022; // WSAEINVAL
                }
                return;
            case 41: // IPv6
                err[0] = 10042; // WSAENOPROTOOPT
                return;
            default:
                break;
        }

        // For flag options a non-null value is read as an int and non-zero means on; with a null
        // value, length is used instead, so value null and length 1 enables the option.
        boolean b = false;
        int val = 0;
        try {
            switch (optionName) {
                case 4: // reuse address
                    b = (value != null) ? TypeCast.requireNotNull(value, int.class).intValue() != 0 : length != 0;
                    if (serverSocket != null) {
                        serverSocket.setReuseAddress(b);
                    } else {
                        socket.setReuseAddress(b);
                    }
                    break;
                case 8: // keep alive
                    b = (value != null) ? TypeCast.requireNotNull(value, int.class).intValue() != 0 : length != 0;
                    // Options applied only to socket fail on a listening socket because socket is
                    // null there; the exception is caught below and reported as WSAEINVAL.
                    socket.setKeepAlive(b);
                    break;
                case -129: // don't linger
                    socket.setSoLinger(false, 0);
                    break;
                case 128: // linger
                    // Linger takes its setting only from a LingerOption value; any other value
                    // type is rejected without changing the socket.
                    LingerOption lingerOption = TypeCast.tryCast(value, LingerOption.class);
                    if (lingerOption != null)
                        socket.setSoLinger(lingerOption.isEnabled(), lingerOption.getLingerTime());
                    else
                        err[0] = 10022; // WSAEINVAL
                    break;
                case 256: // out-of-band data inline
                    b = (value != null) ? TypeCast.requireNotNull(value, int.class).intValue() != 0 : length != 0;
                    socket.setOOBInline(b);
                    break;
                case 4097: // send buffer size
                    // Size and timeout options take the integer value, or length when value is
                    // null, so value null and length 8192 sets an 8192-byte buffer.
                    val = (value != null) ? TypeCast.requireNotNull(value, int.class).intValue() : length;
                    socket.setSendBufferSize(val);
                    break;
                case 4098: // receive buffer size
                    val = (value != null) ? TypeCast.requireNotNull(value, int.class).intValue() : length;
                    if (serverSocket != null) {
                        serverSocket.setReceiveBufferSize(val);
                    } else {
                        socket.setReceiveBufferSize(val);
                    }
                    break;
                case 4102: // receive timeout
                    val = (value != null) ? TypeCast.requireNotNull(value, int.class).intValue() : length;
                    if (serverSocket != null) {
                        serverSocket.setSoTimeout(val);
                    } else {
                        socket.setSoTimeout(val);
                    }
                    break;
                case 1: // TCP no delay
                    b = (value != null) ? TypeCast.requireNotNull(value, int.class).intValue() != 0 : length != 0;
                    socket.setTcpNoDelay(b);
                    break;
                default:
                    err[0] = 10022; // WSAEINVAL
                    break;
            }
        } catch (Exception ex) {
            err[0] = 10022; // WSAEINVAL
        }
    }

    @Override
    public void getOption(int level, int optionName,  Object[] outval, int[] err ) {
        // outval[0] is cleared first so that every failed call leaves it null.
        outval[0] = null;
        err[0] = 0;
        if (socket == null && serverSocket == null) {
            err[0] = 10022; // WSAEINVAL
            return;
        }

        // Level checks mirror setOption, so every level and option pair rejected there is rejected
        // here with the same code.
        switch (level) {
            case 0: // IP
                if (optionName != 1) {
                    err[0] = 10042; // WSAENOPROTOOPT
                    return;
                }
                break;
            case 6: // TCP: only option 1 (no delay) is supported
                if (optionName != 1) {
                    err[0] = 10022; // WSAEINVAL
                    return;
                }
                break;
            case 17: // UDP
                if (optionName == 1) {
                    err[0] = 10042; // WSAENOPROTOOPT
                } else {
                    err[0] = 10022; // WSAEINVAL
                }
                return;
            case 41: // IPv6
                err[0] = 10042; // WSAENOPROTOOPT
                return;
            default:
                break;
        }

        boolean b;
        int val;
        try {
            switch (optionName) {
                case 4: // reuse address
                    if (serverSocket != null) {
                        b = serverSocket.getReuseAddress();
                    } else {
                        b = socket.getReuseAddress();
                    }
                    // Flag options are reported as 1 or 0 rather than as booleans.
                    outval[0] = b ? 1 : 0;
                    break;
                case 8: // keep alive
                    b = socket.getKeepAlive();
                    outval[0] = b ? 1 : 0;
                    break;
                case -129: // don't linger
                    // getSoLinger gives -1 when lingering is off, which the don't-linger option
                    // reports as 1.
                    val = socket.getSoLinger();
                    outval[0] = val == -1 ? 1 : 0;
                    break;
                case 128: // linger
                    // A disabled linger, reported as -1, becomes LingerOption(false, 0); a linger
                    // time of 5 becomes LingerOption(true, 5).
                    val = socket.getSoLinger();
                    if (val == -1) val = 0;
                    outval[0] = new LingerOption(val != 0, val);
                    break;
                case 256: // out-of-band data inline
                    b = socket.getOOBInline();
                    outval[0] = b ? 1 : 0;
                    break;
                case 4097: // send buffer size
                    val = socket.getSendBufferSize();
                    outval[0] = val;
                    break;
                case 4098: // receive buffer size
                    if (serverSocket != null) {
                        val = serverSocket.getReceiveBufferSize();
                    } else {
                        val = socket.getReceiveBufferSize();
                    }
                    outval[0] = val;
                    break;
                case 4102: // receive timeout
                    if (serverSocket != null) {
                        val = serverSocket.getSoTimeout();
                    } else {
                        val = socket.getSoTimeout();
                    }
                    outval[0] = val;
                    break;
                case 1: // TCP no delay
                    b = socket.getTcpNoDelay();
                    outval[0] = b ? 1 : 0;
                    break;
                default:
                    err[0] = 10022; // WSAEINVAL
                    break;
            }
        } catch (Exception ex) {
            err[0] = 10022; // WSAEINVAL
            outval[0] = null;
        }
    
    }

    /**
     * Always fails: err[0] is set to -1 and the exception is thrown.
     */
    @Override
    public void control(int command, int size, byte[][] outval, int[] err) {
        // This is the ioctlsocket function, which Java does not provide access to
        err[0] = -1;
        throw new NotImplementedException();
    }

    @Override
    public int ioControl(int command, byte[] in, byte[] out, int[] err) {
        // Same behaviour as control: err[0] is -1 and the call throws.
        err[0] = -1;
        throw new NotImplementedException();
    }

    @Override
    public void shutdown(int how, int[] err) {
        err[0] = 0;
        // Listening sockets, closed sockets and unconnected sockets are all reported as not
        // connected.
        if (serverSocket != null || socket == null || !socket.isConnected()) {
            err[0] = 10057; // WSAENOTCONN
            return;
        }
        try {
            // 0 stops receiving, 1 stops sending, 2 stops both; any other value does nothing and
            // reports no error.
            switch (how) {
                case 0: // receive
                    socket.shutdownInput();
                    break;
                case 1: // send
                    socket.shutdownOutput();
                    break;
                case 2: // both
                    socket.shutdownInput();
                    socket.shutdownOutput();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            err[0] = 10022; // WSAEINVAL
        }
    }

    /**
     * Opens the runtime's default certificate store file under java.home, or gives null when the
     * property is unset, the file is missing or it cannot be opened; the caller owns the stream.
     */
    private FileInputStream openDefaultKeyStream() {
        try {
            String javaDir = System.getProperty("java.home");
            if (javaDir != null) {
                String defStore;
                defStore = StringHelper.concatAll(new String[]{javaDir, "/lib/security/cacerts"});
                File defFile = new File(defStore);
                if (defFile.exists()) {
                    return new FileInputStream(defFile); // opens input stream from default TrustStore
                }
            }
        } catch (Exception ex) {
            // ignore exception
        }
        return null;
    }

    /**
     * Builds a TLS socket factory whose key managers come from a JKS key store and whose trust
     * managers use the default trust store; any failure along the way yields null, which
     * upgradeToSsl turns into an ApplicationException.
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory res = null;
        try {
            String storeName = System.getProperty("javax.net.ssl.keyStore");
            String storePass;
            FileInputStream instream;
            // The key store named by javax.net.ssl.keyStore is used when that file exists;
            // otherwise the default certificate store is tried, and if neither opens the key store
            // is loaded empty.
            if (storeName != null) {
                File storeFile = new File(storeName);
                instream = storeFile.exists() ? new FileInputStream(storeFile) : openDefaultKeyStream();
            } else {
                instream = openDefaultKeyStream();
            }
            // Without a javax.net.ssl.keyStorePassword property a fixed default password is used,
            // and the same password also unlocks the keys in keyManagerFactory.init.
            storePass = System.getProperty("javax.net.ssl.keyStorePassword");
            if (storePass == null)
                storePass = "changeit"; // default password for Java Key Storage

            char[] storePassArray = StringHelper.toCharArray(storePass);

            // TLS context
            SSLContext serverContext = SSLContext.getInstance("TLS");

            // Create Key and Trust Manager factories based on default algorithms
            KeyManagerFactory keyManagerFactory =
                    KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            // Using JKS key storage type
            KeyStore ks = KeyStore.getInstance("JKS");

            // Load key store
            if (instream != null)
                ks.load(instream, storePassArray);
            else
                ks.load(null, null);

            // Initialize Key and Trust Managers
            keyManagerFactory.init(ks, storePassArray);
            // Passing a null KeyStore makes the trust manager factory fall back to the JSSE
            // default trust material.
            trustManagerFactory.init((KeyStore) null);
            serverContext.init(keyManagerFactory.getKeyManagers(),
                    trustManagerFactory.getTrustManagers(), null);

            res = serverContext.getSocketFactory();
        } catch (Exception ex) {
            // res remains null
        }
        return res;
    }

    // Wraps the connected socket in a client-mode SSL socket; the channel must be in blocking mode
    @Override
    public BaseSocket upgradeToSsl(EndPoint ep) {
        // The upgrade needs the client socket; a listening or closed socket makes this throw.
        if (socket == null)
            throw new InvalidOperationException("The underlying socket is null");
        if (!channel.isBlocking())
            throw new NotImplementedException("The SSL Socket for non-blocking mode is not supported");
        SSLSocketFactory ssf = createSslSocketFactory();
        if (ssf == null)
            throw new ApplicationException("Can't get SSL Socket Factory");
        Socket sslsock = null;
        int port = 0;
        IPEndPoint local = null;
        // A non-IP endpoint, or none at all, falls back to the peer address of the connected
        // socket; any error from that lookup leaves remote null.
        IPEndPoint remote = TypeCast.tryCast(ep, IPEndPoint.class);
        if (remote == null ) {
            // Remote end point not specified:
            // try to get it from the connected socket (if any)

            int[] err = {0};
            remote = (IPEndPoint)getRemoteAddress(err);
            if (err[0] != 0)
                remote = null;
        }

        try {
            if (remote != null) {
                if (local != null) {
                    InetAddress lip = InetAddress.getByName(local.getAddress().toString());
                    int lport = local.getPort();
                    sslsock = ssf.createSocket(InetAddress.getByName(remote.getAddress().toString()), remote.getPort(),
                            lip, lport);
                } else {
                    // The TLS layer is built over the existing connected socket, and autoClose
                    // false means closing the TLS socket does not close this underlying socket.
                    sslsock = ssf.createSocket(socket, remote.getAddress().toString(), remote.getPort(), false);
                }
                // The handshake starts at once in client mode, so a failing handshake is caught
                // below and the method returns null instead of a half-set-up socket.
                if (sslsock != null) {
                    String[] enabledProtocols = { "TLSv1", "SSLv3" };
                    ((SSLSocket)sslsock).setUseClientMode(true);
                    ((SSLSocket)sslsock).startHandshake();
                }
            } else {
                // With no known peer an unconnected TLS socket is created instead.
                sslsock = ssf.createSocket();
            }
        } catch (Exception ex) {
            sslsock = null;
        }
        // A successful TLS socket is wrapped in SecureSocket, and that new wrapper is used for
        // later traffic.
        return (sslsock != null) ? new SecureSocket(sslsock) : null;
    }

    /**
     * The asynchronous operations from here on always return null or 0 and never touch err or call
     * the callback.
     */
    @Override
    public AsyncResult beginSelect(SelectCallback sc, int microSeconds, AsyncCallback2 asyncCallback, Object state) {
        return null;
    }

    @Override
    public SelectCallback endSelect(byte[][] buf, int[] err, AsyncResult asyncResult) {
        return null;
    }

    @Override
    public AsyncResult beginRead(byte[] buf, int index,int count, int flags, int[] err, AsyncCallback2 callback, Object state) {
        return null;
    }

    @Override
    public AsyncResult beginReadBuffers(ElementList<DataBuffer<Byte>> buffers, int flags, int[] err, AsyncCallback2 callback, Object state) {
        return null;
    }

    @Override
    public int endRead(AsyncResult result, int[] err) {
        return 0;
    }

    @Override
    public AsyncResult beginWrite(byte[] buf, int index, int size, int flags, int[] err, AsyncCallback2 callback, Object data) {
        return null;
    }

    @Override
    public AsyncResult beginWriteBuffers(ElementList<DataBuffer<Byte>> buffers, int flags, int[] err, AsyncCallback2 callback,  Object data) {
        return null;
    }

    @Override
    public int endWrite(AsyncResult asyncResult, int[] err) {
        return 0;
    }
}
