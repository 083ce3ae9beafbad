/*
 * Adapts a java.nio socket to ISocketOperations, reporting each outcome as a numeric code in
 * errorCode[0] rather than throwing. One of two pairs is active at a time: socket/channel for the
 * client side, or listener/serverChannel once listen has run, and most methods choose their
 * behaviour by which pair is non-null. The expected order is bind, which records localEndPoint,
 * then listen, which closes the client pair and rebinds a server channel to that address;
 * alternatively connect, whose non-blocking attempt is completed later by poll, finishConnect,
 * receive or send. poll registers with a temporary Selector through registerSelector, which forces
 * non-blocking mode, and then restores the previous mode. createSslSocket layers TLS over the
 * connected blocking socket, using a factory built by createSslFactory.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.socket;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.FeatureFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.sockets.LingerOption;
import com.belvovio.metadata.internal.c.a.pd.internal.sockets.PollCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.EndPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.IPEndPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.IPHostEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.SocketBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArraySegment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;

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
import java.nio.channels.ReadableByteChannel;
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

/**
 * Every status-reporting method first writes 0 into errorCode[0] and overwrites it on failure, so
 * callers must pass an array with at least one element and read it after each call.
 */
class SocketImpl implements ISocketOperations {

    //region Fields
    private Socket socket;
    /**
     * Non-null only after a successful listen. Its presence switches setBlocking,
     * getLocalEndPoint, close, poll, registerSelector and several options to server-socket
     * behaviour.
     */
    private ServerSocket listener;

    /**
     * Both constructors set socket to channel.socket(), so the two always describe the same
     * connection and are closed and nulled together.
     */
    private SocketChannel channel;
    /**
     * Opened by listen together with listener, and cleared together with it in close.
     */
    private ServerSocketChannel serverChannel;

    /**
     * Set only by bind, to the concrete address a probe socket received. listen rebinds the server
     * socket to this address, and getLocalEndPoint prefers it over querying the live socket.
     */
    private InetSocketAddress localEndPoint;
    //endregion

    //region Constructors
    public SocketImpl() {
        // Opens an unconnected, unbound channel in blocking mode. A constructor has no errorCode
        // array, so an open failure is rethrown unchecked.
        try {
            channel = SocketChannel.open();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        socket = channel.socket();
    }

    /**
     * Wraps an already open channel, as accept does with each incoming connection; the argument is
     * used as given.
     */
    public SocketImpl(SocketChannel socketChannel) {
        channel = socketChannel;
        socket = channel.socket();
    }
    //endregion

    //region Public methods

    //region Common

    @Override
    public int hashCode() {
        // Hashes the toString of whichever socket is active, or returns -1 when neither is. The
        // value of one instance therefore changes when listen or close swaps or clears the active
        // socket.
        if (socket == null && listener == null)
            return -1;
        if (listener != null)
            return listener.toString().hashCode();
        return socket.toString().hashCode();
    }

    //endregion

    //region Partial methods

    //region Required for GetAvailable
    @Override
    public int getAvailable(int[] errorCode) {
        // errorCode is set to 0 first, so when the socket is absent or unconnected the result is 0
        // bytes with no error.
        errorCode[0] = 0;

        int ret = 0;
        if (socket == null || !socket.isConnected())
            return ret;

        try {
            // The count of bytes readable without blocking. Any failure returns 0 with code 10054.
            ret = socket.getInputStream().available();

        } catch (Exception ex) {
            errorCode[0] = 10054;   // Connection reset by peer
        }
        return ret;
    }
    //endregion

    //region Required for SetBlocking
    @Override
    public void setBlocking(boolean value, int[] errorCode) {
        errorCode[0] = 0;

        // Reports 10022 once close has cleared both pairs, because there is no channel left to
        // configure.
        if (socket == null && listener == null) {
            errorCode[0] = 10022;
            return;
        }

        try {
            // When listening, the mode is applied to the server channel, since the client channel
            // was closed by listen.
            if (listener != null)
                serverChannel.configureBlocking(value);
            else
                channel.configureBlocking(value);
        } catch (Exception ex) {
            errorCode[0] = 10022; // Invalid argument
        }
    }
    //endregion

    //region Required for LocalEndPoint
    @Override
    public EndPoint getLocalEndPoint(int[] errorCode) {
        // errorCode is never set to a failure here. Any lookup problem, including a closed socket,
        // simply yields null.
        errorCode[0] = 0;
        Object ret = null;
        InetSocketAddress inetSocketAddress = null;
        try {
            // Prefers the address recorded by bind, which is also the address listen bound to, so
            // the answer stays the same across the switch from client to server socket.
            if (localEndPoint != null)
                inetSocketAddress = localEndPoint;
            else if (listener != null)
                inetSocketAddress = (InetSocketAddress) listener.getLocalSocketAddress();
            else
                inetSocketAddress = (InetSocketAddress) socket.getLocalSocketAddress();
        } catch (Exception ex) {

        }

        if (inetSocketAddress != null && inetSocketAddress.getAddress() != null && inetSocketAddress.getPort() >= 0) {
            IPHostEntry hostEntry = com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.Dns.resolve(inetSocketAddress.getAddress().getHostAddress());
            ret = new IPEndPoint(hostEntry.getAddressList()[0], inetSocketAddress.getPort());
        }

        return (EndPoint) ret;
    }
    //endregion

    //region Required for RemoteEndPoint
    @Override
    public EndPoint getRemoteEndPoint(int[] errorCode) {
        // Returns null with code 0 when there is no socket or it is unbound, but null with 10057
        // when it is bound yet has no usable remote address.
        errorCode[0] = 0;
        IPEndPoint ipEndPoint = null;
        if (socket == null || !socket.isBound())
            return ipEndPoint;

        InetSocketAddress inetSocketAddress = null;

        try {
            inetSocketAddress = (InetSocketAddress) socket.getRemoteSocketAddress();
        } catch (Exception ex) {
        }

        // A bound but unconnected socket has no remote address, or port 0, so it falls into the
        // 10057 branch.
        if (inetSocketAddress != null && inetSocketAddress.getAddress() != null && inetSocketAddress.getPort() > 0) {
            IPHostEntry hostEntry = com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.Dns.resolve(inetSocketAddress.getAddress().getHostAddress());
            ipEndPoint = new IPEndPoint(hostEntry.getAddressList()[0], inetSocketAddress.getPort());
        } else
            errorCode[0] = 10057;   // Socket is not connected
        return ipEndPoint;
    }
    //endregion

    //endregion

    //region Full methods

    //region Required for Accept
    @Override
    public ISocketOperations accept(int[] errorCode) {
        errorCode[0] = 0;
        // Misuse is raised as an exception here instead of an error code, unlike the other
        // methods.
        if (listener == null)
            throw new InvalidOperationException2("You must call Bind and Listen before calling Accept.");

        try {
            // In non-blocking mode accept returns null when no connection is waiting, which is
            // reported as 10035 with a null result. An accepted channel starts in blocking mode,
            // whatever mode the server channel is in.
            SocketChannel socket = serverChannel.accept();
            if (socket == null)
                errorCode[0] = 10035;
            else
                return new SocketImpl(socket);
        } catch (AsynchronousCloseException ex) {
            // The server channel was closed by another thread while accept was waiting.
            errorCode[0] = 10004;
        } catch (Exception ex) {
            // Every other failure shares one code.
            errorCode[0] = 10061;
        }
        return null;
    }
    //endregion

    //region Required for Bind
    @Override
    public void bind(EndPoint localEP, int[] errorCode) {
        errorCode[0] = 0;
        // Anything other than an IPEndPoint converts to null and is rejected with 10044.
        IPEndPoint inetEP = ValueConverter.castTo(localEP, IPEndPoint.class);
        if (inetEP == null) {
            errorCode[0] = 10044;
            return;
        }

        // A socket can be bound only once, and never after a connect has completed or started.
        if (socket == null || socket.isBound() || socket.isConnected() || channel.isConnectionPending()) {
            errorCode[0] = 10022;
            return;
        }

        try {
            // A throwaway socket is bound first to learn the concrete address. For example, port 0
            // becomes the port the system actually assigned. That address is stored, the probe is
            // closed to release it, and the real socket is bound to the same address. listen
            // relies on localEndPoint holding this concrete value.
            Socket s = new Socket();
            // The address is rebuilt from the toString of the IPEndPoint's address through
            // InetAddress.getByName, so that text must be resolvable.
            s.bind(new InetSocketAddress(InetAddress.getByName(inetEP.getAddress().toString()), inetEP.getPort()));
            localEndPoint = (InetSocketAddress) s.getLocalSocketAddress();
            s.close();
            socket.bind(localEndPoint);
        } catch (Exception ex) {
            // Any failure in the probe or the final bind, including an address already in use, is
            // reported as 10048.
            errorCode[0] = 10048;
        }
    }
    //endregion

    //region Required for Close
    @Override
    public void close(int[] errorCode) {
        errorCode[0] = 0;
        // Only the active pair is closed. Both close calls are attempted even if the first throws,
        // and 10022 remains if either failed.
        if (listener != null) {
            try {
                listener.close();
            } catch (Exception ex) {
                errorCode[0] = 10022;
            }
            try {
                serverChannel.close();
            } catch (Exception ex) {
                errorCode[0] = 10022;
            }
            // Nulling the fields turns a repeated close into a no-op. Later calls then take their
            // "no socket" branches.
            listener = null;
            serverChannel = null;
        } else if (socket != null) {
            try {
                socket.close();
            } catch (Exception ex) {
                errorCode[0] = 10022;
            }
            try {
                channel.close();
            } catch (Exception ex) {
                errorCode[0] = 10022;
            }

            // From here on, send and receive report 10057 and most other methods report 10022.
            socket = null;
            channel = null;
        }
    }
    //endregion

    //region Required for Connect
    @Override
    public void connect(EndPoint remoteEP, int[] errorCode) {
        errorCode[0] = 0;
        IPEndPoint inetEP = ValueConverter.castTo(remoteEP, IPEndPoint.class);
        if (inetEP == null) {
            errorCode[0] = 10044;
            return;
        }

        if (socket == null) {
            errorCode[0] = 10022;
            return;
        }

        // A completed connection and a pending non-blocking attempt are both rejected with 10056.
        if (socket.isConnected() || channel.isConnectionPending()) {
            errorCode[0] = 10056;       // Socket is already connected
            return;
        }

        try {
            // In non-blocking mode the connect only starts, returns false and is reported as
            // 10035. poll, finishConnect, send or receive must complete it later. In blocking mode
            // the call returns true or throws.
            if (channel.connect(new InetSocketAddress(InetAddress.getByName(inetEP.getAddress().toString()), inetEP.getPort())) == false)
                errorCode[0] = 10035;
        } catch (AlreadyConnectedException e) {
            // Each NIO failure type is mapped to its own code. The catch-all below covers the
            // rest, such as refused connections.
            errorCode[0] = 10056;
        } catch (ConnectionPendingException e) {
            errorCode[0] = 10036;
        } catch (UnresolvedAddressException e) {
            errorCode[0] = 10039;
        } catch (UnsupportedAddressTypeException e) {
            errorCode[0] = 10041;
        } catch (AsynchronousCloseException e) {
            errorCode[0] = 10004;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }


    }
    //endregion

    //region Required for Listen
    @Override
    public void listen(int backlog, int[] errorCode) {
        errorCode[0] = 0;

        // listen rebinds to localEndPoint, so bind must have run first.
        if (socket == null || !socket.isBound()) {
            errorCode[0] = 10022;
            return;
        }

        // A socket that has connected, or is connecting, cannot become a listener.
        if (socket.isConnected() || channel.isConnectionPending()) {
            errorCode[0] = 10056;
            return;
        }

        // The blocking mode and reuse-address setting are captured before the client socket is
        // closed, so they can be carried over to the new server channel.
        boolean s = channel.isBlocking();
        boolean ra = false;

        try {
            ra = socket.getReuseAddress();
        } catch (SocketException ex) {
        }

        try {
            // The client socket is closed to release the address bind took, so the server socket
            // can bind to the same localEndPoint. Close errors are ignored.
            socket.close();
        } catch (Exception ex) {
        }
        try {
            channel.close();
        } catch (Exception ex) {
        }

        // From this point socket and channel stay null even if the steps below fail. The instance
        // is then neither a client nor a working listener.
        socket = null;
        channel = null;

        try {
            // Any failure opening, binding or configuring the server channel is reported as 10048.
            serverChannel = ServerSocketChannel.open();
            listener = serverChannel.socket();
            listener.bind(localEndPoint, backlog);
            serverChannel.configureBlocking(s);
            listener.setReuseAddress(ra);
        } catch (Exception ex) {
            errorCode[0] = 10048;   // Address already in use
        }
    }
    //endregion

    //endregion

    //region Required (Server) from Poll
    @Override
    public boolean poll(int mode, int microSeconds, PollCallback callback, int[] errorCode) {
        errorCode[0] = 0;
        // Mode 2 only reports on a pending connect. Without one, the method returns false
        // immediately, before any selector is created.
        if (mode == 2 && (channel == null || !channel.isConnectionPending()))
            return false;
        // Captured because registerSelector switches the channel to non-blocking. restoreBlocking
        // puts it back on every return path after registration.
        boolean wasBlocking = listener != null ? serverChannel.isBlocking() : channel != null && channel.isBlocking();

        Selector selector = null;
        try {
            // A fresh selector is opened on each call and closed before returning, so no
            // registration outlives the poll.
            selector = Selector.open();
        } catch (IOException e) {
            errorCode[0] = 0;
        }
        // Mode 0 registers for read, or for accept on a listener. Modes 1 and 2 register for
        // write, or for connect while a connect is pending. A listener ignores modes other than 0
        // without an error, so select finds no keys, times out and poll returns false.
        registerSelector(selector, mode == 0 ? 0 : 1, callback, errorCode);
        // A registration failure is swallowed. The result is true only for mode 2, so the failure
        // surfaces as an error condition in that mode.
        if (errorCode[0] != 0) {
            errorCode[0] = 0;
            SelectorUtils.close(selector);
            restoreBlocking(wasBlocking);
            return mode == 2;
        }

        boolean ret = false;
        // select timeout in milliseconds: 1 by default, 0 (no limit) for a negative wait
        long ms = ValueConverter.castToLong(1, 9);
        if (microSeconds < 0)
            ms = ValueConverter.castToLong(0, 9);
        else if (microSeconds > 999)
            ms = ValueConverter.castToLong(microSeconds / 1000, 9);

        int count = 0;
        try {
            // A select failure leaves count at 0. The method then returns false with 10022.
            count = selector.select(ms);
        } catch (Exception ex) {
            errorCode[0] = 10022;   // Invalid argument
        }
        if (count > 0) {
            // When the readiness came from a pending connect, finishing it decides the answer.
            // Success gives true for modes 0 and 1 and false for mode 2, and failure gives the
            // reverse.
            if (socket != null && channel.isConnectionPending()) {

                boolean success = false;
                try {
                    success = channel.finishConnect();
                } catch (Exception ex) {
                }

                if (success)
                    ret = mode != 2;
                else
                    ret = mode == 2;
            } else
                ret = true;
        }

        // The selector is closed before the blocking mode is restored. A channel cannot return to
        // blocking mode while it is still registered with a selector, and closing the selector
        // cancels the key.
        SelectorUtils.close(selector);
        restoreBlocking(wasBlocking);
        return ret;
    }
    //endregion

    //region Required for RegisterSelector
    @Override
    public void registerSelector(Selector selector, int mode, PollCallback callback, int[] errorCode) {
        // 0 - to accept (listener) or read, otherwise to write (or connect while pending)

        errorCode[0] = 0;

        // A listener only supports accept interest. Other modes return without registering and
        // without an error.
        if (listener != null) {
            if (mode != 0)
                return;

            try {
                // NIO requires non-blocking mode before register, and this method never restores
                // the earlier mode. poll does that for its own calls, and any other caller must do
                // it itself.
                if (serverChannel.isBlocking()) {
                    serverChannel.configureBlocking(false);
                }
                // The callback is attached to the selection key, so whoever processes the selector
                // can map the key back to it.
                serverChannel.register(selector, SelectionKey.OP_ACCEPT, callback);
            } catch (Exception ex) {
                errorCode[0] = 10022;       // Invalid argument
            }

        } else {
            try {
                // The values 1, 4 and 8 match SelectionKey.OP_READ, OP_WRITE and OP_CONNECT.
                int ops = 1;                // to Read

                if (mode > 0) {
                    if (channel.isConnectionPending())
                        ops = 8;            // Connect
                    else
                        ops = 4;            // Write
                }

                if (channel.isBlocking())
                    channel.configureBlocking(false);
                channel.register(selector, ops, callback);
            } catch (Exception ex) {
                errorCode[0] = 10022;       // Invalid argument
            }
        }
    }
    //endregion

    //region Required for FinishConnect
    @Override
    public boolean finishConnect() {
        // Returns true when nothing is pending, which includes a closed socket or an already
        // connected one. It returns false when finishing throws, or when a non-blocking connect is
        // still in progress.
        boolean ret = true;
        if (socket != null && channel.isConnectionPending()) {
            try {
                ret = channel.finishConnect();
            } catch (Exception ex) {
                ret = false;
            }
        }
        return ret;
    }
    //endregion

    //region Required for Receive
    @Override
    public int receive(byte buffer[], int offset, int size, int socketFlags, int[] errorCode) {
        int ret = 0;
        errorCode[0] = 0;

        if (socket == null) {
            errorCode[0] = 10057;   // Socket is not connected
            return ret;
        }

        try {
            // check if we are asynchronously waiting for the connect to complete
            if (channel.isConnectionPending()) {
                // In non-blocking mode finishConnect also returns false while the connect is still
                // in progress, so "not yet" and "failed" both give 10022 here.
                if (!channel.finishConnect()) {
                    // the connection attempt failed
                    errorCode[0] = 10022; // Invalid argument
                    return ret;
                }
            } else if (!channel.isConnected()) {
                errorCode[0] = 10057;   // Socket is not connected
                return ret;
            }

            // Only the window from offset for size bytes of the array from
            // ByteHelper.toByteArray(buffer) is filled. An offset or size outside the array
            // throws, and that is reported as 10054.
            ByteBuffer byteBuffer = ByteBuffer.wrap(com.belvovio.metadata.internal.c.a.pd.internal.bytes.ByteHelper.toByteArray(buffer), offset, size);
            // In blocking mode the read goes through the socket's input stream, so the read
            // timeout set by setOption applies. In non-blocking mode the channel is read directly.
            ReadableByteChannel readableByteChannel = channel.isBlocking() ? Channels.newChannel(channel.socket().getInputStream()) : channel;
            ret = readableByteChannel.read(byteBuffer);

            // End of stream (-1) is returned as 0 with code 0.
            if (ret < 0) return 0;

        } catch (Exception ex) {
            errorCode[0] = 10054;   // Connection reset by peer
        }

        // In non-blocking mode an empty read with no error gets 10035. Callers can therefore tell
        // "no data yet" (0, 10035) from end of stream (0, 0).
        if (errorCode[0] == 0 && ret == 0 && !channel.isBlocking())
            errorCode[0] = 10035;

        return ret;
    }
    //endregion

    //region Required for ReceiveMessages
    @Override
    public int receiveMessages(byte buffer[], int offset, int size, int socketFlags, SocketBuffer receiveBuffers[], int[] errorCode) {
        // receiveBuffers is ignored; this is a plain receive into buffer.
        return receive(buffer, offset, size, socketFlags, errorCode);
    }
    //endregion

    //region Required for Send
    @Override
    public int send(byte buffer[], int offset, int size, int socketFlags, int[] errorCode) {
        int ret = 0;
        errorCode[0] = 0;

        if (socket == null) {
            errorCode[0] = 10057;   // Socket is not connected
            return ret;
        }

        try {
            // check if we are asynchronously waiting for the connect to complete
            if (channel.isConnectionPending()) {
                // As in receive, a connect still in progress and a failed one both report 10022.
                if (!channel.finishConnect()) {
                    // the connection attempt failed
                    errorCode[0] = 10022; // Invalid argument
                    return ret;
                }
            } else if (!channel.isConnected()) {
                errorCode[0] = 10057;   // Socket is not connected
                return ret;
            }

            ByteBuffer byteBuffer = ByteBuffer.wrap(com.belvovio.metadata.internal.c.a.pd.internal.bytes.ByteHelper.toByteArray(buffer), offset, size);
            // A non-blocking write may accept fewer than size bytes, so callers must use the
            // returned count and resend the rest. For example, 1000 requested and 600 written
            // returns 600.
            ret = channel.write(byteBuffer);

            if (ret < 0) ret = 0;

        } catch (Exception ex) {
            errorCode[0] = 10054;   // Connection reset by peer
        }

        // In non-blocking mode, zero bytes accepted with no error (a full send buffer) is reported
        // as 10035.
        if (errorCode[0] == 0 && ret == 0 && !channel.isBlocking())
            errorCode[0] = 10035;


        return ret;
    }
    //endregion

    //region Required for SendTo
    @Override
    public int sendTo(byte buffer[], int offset, int size, int socketFlags, EndPoint remoteEP, int[] errorCode) {
        // remoteEP is ignored; the data goes to the peer the channel is already connected to.
        return send(buffer, offset, size, socketFlags, errorCode);
    }
    //endregion

    //region Required for SetOption
    @Override
    public void setOption(int level, int name, Object optionValue, byte[] optionValueArray, int optionLength, int[] errorCode) {
        errorCode[0] = 0;

        // Only the object form is handled. An array value sets -1 and then throws.
        if (optionValueArray != null) {
            errorCode[0] = -1;  // not implemented
            throw new NotSupportedException3();
        }

        // Close clears both pairs, so options on a closed instance report 10022.
        if (socket == null && listener == null) {
            errorCode[0] = 10022;   // invalid argument;
            return;
        }

        // Levels are screened first. 41 and 17 are always refused, and 0 and 6 allow only name 1.
        // Any other level goes straight to the per-name handling below.
        switch (level) {
            case 41:                // Level:IPv6
                errorCode[0] = 10042;   //  not implemented or unknown protocol
                return;

            case 0:
                if (name != 1) {        // Option: TcpNoDelay
                    errorCode[0] = 10042;   // not implemented or unknown protocol
                    return;
                }
                break;

            case 6:
                if (name != 1) {        // Option: TcpNoDelay
                    errorCode[0] = 10022;   // invalid argument
                    return;
                }
                break;

            case 17:
                if (name != 1) {
                    errorCode[0] = 10022;   // invalid argument
                    return;
                }
                errorCode[0] = 10042;   // not implemented or unknown protocol
                return;

            default:
                break;
        }

        try {
            // In listening mode socket is null. Only reuse address, receive buffer and read
            // timeout use listener; the other names throw there, and the catch reports 10022.
            Socket s = socket;
            int val = 0;
            switch (name) {
                case -129:              // Option: DontLinger
                    // DontLinger always turns linger off, whatever value is passed.
                    s.setSoLinger(false, 0);
                    break;

                case 1:                 // Option: TcpNoDelay
                    // The integer comes from optionValue when present, otherwise optionLength is
                    // used as the value, and any nonzero value enables the option. For example,
                    // null and 1 turn TCP no-delay on.
                    if (optionValue != null)
                        val = ValueConverter.<Integer>requireNotNull(optionValue, int.class).intValue();
                    else
                        val = optionLength;

                    s.setTcpNoDelay(val != 0);
                    break;

                case 4:                 // Option: Reuse Address
                    if (optionValue != null)
                        val = ValueConverter.<Integer>requireNotNull(optionValue, int.class).intValue();
                    else
                        val = optionLength;

                    if (listener != null)
                        listener.setReuseAddress(val != 0);
                    else
                        s.setReuseAddress(val != 0);
                    break;

                case 8:                 // Option: KeepAlive
                    if (optionValue != null)
                        val = ValueConverter.<Integer>requireNotNull(optionValue, int.class).intValue();
                    else
                        val = optionLength;

                    s.setKeepAlive(val != 0);
                    break;

                case 128:               // Option: Linger
                    // Linger needs a LingerOption. Any other value, including null, gives 10022.
                    LingerOption lingerOption = ValueConverter.castTo(optionValue, LingerOption.class);
                    if (lingerOption != null)
                        s.setSoLinger(lingerOption.isEnabled(), lingerOption.getLingerTime());
                    else
                        errorCode[0] = 10022;   // Invalid argument
                    break;

                case 256:               // Option: OOBInline
                    if (optionValue != null)
                        val = ValueConverter.<Integer>requireNotNull(optionValue, int.class).intValue();
                    else
                        val = optionLength;

                    s.setOOBInline(val != 0);
                    break;

                case 4097:                 // Option: Send Buffer
                    // The size defaults to optionLength and is replaced by optionValue when
                    // present. This is the same precedence as above, written in the opposite
                    // order.
                    val = optionLength;
                    if (optionValue != null)
                        val = ValueConverter.<Integer>requireNotNull(optionValue, int.class).intValue();

                    s.setSendBufferSize(val);
                    break;

                case 4098:                 // Option: Receive Buffer
                    val = optionLength;
                    if (optionValue != null)
                        val = ValueConverter.<Integer>requireNotNull(optionValue, int.class).intValue();

                    if (listener != null)
                        listener.setReceiveBufferSize(val);
                    else
                        s.setReceiveBufferSize(val);
                    break;

                // The timeout is in milliseconds, as Socket.setSoTimeout expects, and 0 means no
                // timeout. It limits blocking reads and accept.
                case 4102:                 // Option: Read Timeout
                    val = optionLength;
                    if (optionValue != null)
                        val = ValueConverter.<Integer>requireNotNull(optionValue, int.class).intValue();

                    if (listener != null)
                        listener.setSoTimeout(val);
                    else
                        s.setSoTimeout(val);
                    break;

                default:
                    // Unknown option names are reported as invalid, not ignored.
                    errorCode[0] = 10022;   // Invalid argument
                    break;
            }
        } catch (Exception ex) {
            errorCode[0] = 10022;   // Invalid argument
        }
    }
    //endregion

    //region Required for GetOption
    @Override
    public void getOption(int level, int name, Object[] optionValue, int[] errorCode) {
        // optionValue[0] stays null on every error path, including the catch below, so callers can
        // detect failure from either output.
        optionValue[0] = null;
        errorCode[0] = 0;

        if (socket == null && listener == null) {
            errorCode[0] = 10022;   // invalid argument;
            return;
        }

        // Applies the same level screening as setOption, so the set and get forms accept the same
        // combinations.
        switch (level) {
            case 41:                // Level:IPv6
                errorCode[0] = 10042;   //  not implemented or unknown protocol
                return;

            case 0:
                if (name != 1) {        // Option: TcpNoDelay
                    errorCode[0] = 10042;   //  not implemented or unknown protocol
                    return;
                }
                break;

            case 6:
                if (name != 1) {        // Option: TcpNoDelay
                    errorCode[0] = 10022;   // invalid argument;
                    return;
                }
                break;

            case 17:
                if (name != 1) {
                    errorCode[0] = 10022;   // invalid argument;
                    return;
                }
                errorCode[0] = 10042;   // not implemented or unknown protocol;
                return;

            default:
                break;
        }

        try {
            // As in setOption, only reuse address, receive buffer and read timeout work while
            // listening. Other names hit the null socket and report 10022.
            Socket s = socket;
            int val = 0;
            switch (name) {
                case -129:              // Option: DontLinger
                    // getSoLinger returns -1 when linger is disabled, which reads as DontLinger =
                    // 1.
                    if (s.getSoLinger() == -1)
                        optionValue[0] = ValueConverter.cloneIfCloneable(1);
                    else
                        optionValue[0] = ValueConverter.cloneIfCloneable(0);
                    break;

                case 1:                 // Option: TcpNoDelay
                    // Boolean options are returned as the integers 1 and 0, matching the integer
                    // values setOption accepts.
                    optionValue[0] = ValueConverter.cloneIfCloneable(s.getTcpNoDelay() ? 1 : 0);
                    break;

                case 4:                 // Option: Reuse Address
                    if (listener != null)
                        val = listener.getReuseAddress() ? 1 : 0;
                    else
                        val = s.getReuseAddress() ? 1 : 0;

                    optionValue[0] = ValueConverter.cloneIfCloneable(val);
                    break;

                case 8:                 // Option: KeepAlive
                    optionValue[0] = ValueConverter.cloneIfCloneable(s.getKeepAlive() ? 1 : 0);
                    break;

                case 128:               // Option: Linger
                    // A disabled linger (-1) becomes LingerOption(false, 0). A 5-second linger
                    // becomes LingerOption(true, 5).
                    val = s.getSoLinger();
                    if (val == -1)
                        val = 0;

                    optionValue[0] = new LingerOption(val != 0, val);
                    break;

                case 256:               // Option: OOBInline
                    optionValue[0] = ValueConverter.cloneIfCloneable(s.getOOBInline() ? 1 : 0);
                    break;

                case 4097:                 // Option: Send Buffer
                    optionValue[0] = ValueConverter.cloneIfCloneable(s.getSendBufferSize());
                    break;

                case 4098:                 // Option: Receive Buffer
                    if (listener != null)
                        val = listener.getReceiveBufferSize();
                    else
                        val = s.getReceiveBufferSize();

                    optionValue[0] = ValueConverter.cloneIfCloneable(val);
                    break;

                case 4102:                 // Option: Read Timeout
                    if (listener != null)
                        val = listener.getSoTimeout();
                    else
                        val = s.getSoTimeout();

                    optionValue[0] = ValueConverter.cloneIfCloneable(val);
                    break;

                default:
                    errorCode[0] = 10022;   // Invalid argument
                    break;
            }
        } catch (Exception ex) {
            errorCode[0] = 10022;   // Invalid argument
            optionValue[0] = null;
        }
    }
    //endregion

    //region Required for IOControl
    @Override
    public void ioControl(int controlCode, int optionInValue, byte[][] optionInValueArray, int[] errorCode) {
        // Not supported: -1 is written first so the code is visible even though the call throws.
        errorCode[0] = -1;  // not implemented
        throw new NotSupportedException3();
    }
    //endregion

    //region Required for IOControlBytes
    @Override
    public int ioControlBytes(int controlCode, byte[] optionInValue, byte[] optionOutValue, int[] errorCode) {
        // Same as ioControl: -1 is recorded, then the exception is thrown.
        errorCode[0] = -1;  // not implemented
        throw new NotSupportedException3();
    }
    //endregion

    //region Required for Shutdown
    @Override
    public void shutdown(int how, int[] errorCode) {
        errorCode[0] = 0;
        // Listeners, closed instances and unconnected sockets all report 10057.
        if (listener != null || socket == null || !socket.isConnected()) {
            errorCode[0] = 10057;   // Socket is not connected
            return;
        }

        try {
            // SocketShutdown.Receive:0, Send:1, Both:2
            switch (how) {
                // Values of how other than 0, 1 and 2 fall through the switch without any action
                // and leave code 0.
                case 0:
                    socket.shutdownInput();
                    break;

                case 1:
                    socket.shutdownOutput();
                    break;

                case 2:
                    socket.shutdownInput();
                    socket.shutdownOutput();
                    break;
            }
        } catch (Exception ex) {
            errorCode[0] = 10022;
        }
    }
    //endregion

    //region Private methods

    private void restoreBlocking(boolean wasBlocking) {
        // Only ever switches back to blocking. The error code goes into a throwaway array, so a
        // failed restore is silent. It acts on whichever pair is active at the time of the call.
        if (wasBlocking)
            setBlocking(true, new int[]{0});
    }

    /**
     * Opens the JRE's cacerts file under java.home. It returns null when the property is missing,
     * the file is absent or opening fails, and the caller owns the returned stream.
     */
    private FileInputStream openDefaultCacerts() {
        try {
            String javaHome = System.getProperty("java.home");
            if (javaHome == null)
                return null;

            String certPath = StringHelper.concat5(new String[]{javaHome, "/lib/security/cacerts"});
            File cacerts = new File(certPath);

            if (!cacerts.exists())
                return null;

            return new FileInputStream(cacerts);

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns null on any failure, which createSslSocket turns into a DecodeException.
     */
    private SSLSocketFactory createSslFactory() {
        SSLSocketFactory ret = null;
        try {
            // The key store is the javax.net.ssl.keyStore file if that file exists, otherwise the
            // JRE cacerts. If neither opens, an empty store is used.
            String certNode = System.getProperty("javax.net.ssl.keyStore");
            FileInputStream st = null;
            if (certNode != null) {
                File file = new File(certNode);
                if (file.exists())
                    st = new FileInputStream(file);
                else
                    st = openDefaultCacerts();
            } else
                st = openDefaultCacerts();

            // Without the password property, a fixed default password is used both to load the
            // store and to unlock its keys.
            String certPsw = System.getProperty("javax.net.ssl.keyStorePassword");
            if (certPsw == null)
                certPsw = "changeit";

            char[] passphrase = StringHelper.toCharArray(certPsw);

            SSLContext context = SSLContext.getInstance("TLS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The store is read as JKS. load(null, null) creates an empty store, so the key
            // managers then hold no keys.
            KeyStore ks = KeyStore.getInstance("JKS");

            if (st != null)
                ks.load(st, passphrase);
            else
                ks.load(null, null);

            kmf.init(ks, passphrase);
            // A null KeyStore makes the trust managers use the JVM's default trust store.
            tmf.init((KeyStore) null);

            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            ret = context.getSocketFactory();
        } catch (Exception ex) {
        }
        return ret;
    }

    //endregion

    //region Others !!!!!!!!!!!!!!!!

    //region Required for CreateSslSocket
    @Override
    public ISocketOperations createSslSocket(EndPoint remoteEp) {
        // An instance that has listened or closed has no client socket to wrap.
        if (socket == null)
            throw new InvalidOperationException2("The underlying socket is null");

        // The handshake below runs synchronously over the existing socket, so blocking mode is
        // required.
        if (!channel.isBlocking())
            throw new NotSupportedException3("The SSL Socket for non-blocking mode is not supported");

        SSLSocketFactory factory = createSslFactory();
        if (factory == null)
            throw new DecodeException("Can't get SSL Socket Factory");

        // The remote end comes from the argument when it is an IPEndPoint, otherwise from
        // getRemoteEndPoint. Any error code there leaves it null.
        IPEndPoint remoteIP = ValueConverter.castTo(remoteEp, IPEndPoint.class);
        if (remoteIP == null) {
            int[] errorCode = new int[]{0};
            Object ep = getRemoteEndPoint(errorCode);
            if (errorCode[0] != 0)
                remoteIP = null;
            else
                remoteIP = (IPEndPoint) ep;
        }

        IPEndPoint localIP = null;

        Socket sslSocket = null;
        try {
            // With a remote end, the factory wraps the existing connected socket with autoClose
            // false, so closing the SSL socket leaves the underlying socket open. Without one, an
            // unconnected SSL socket is created.
            if (remoteIP != null) {
                if (localIP != null)
                    sslSocket = factory.createSocket(InetAddress.getByName(remoteIP.getAddress().toString()), remoteIP.getPort(), InetAddress.getByName(localIP.getAddress().toString()), localIP.getPort());
                else
                    sslSocket = factory.createSocket(socket, remoteIP.getAddress().toString(), remoteIP.getPort(), false);

                // Client mode is set and the handshake is run immediately. A handshake failure
                // therefore goes through the catch and yields null, not a half-initialized socket.
                if (sslSocket != null) {
                    String[] protocols = new String[]{"TLSv1", "SSLv3"};
                    ((SSLSocket) sslSocket).setUseClientMode(true);
                    ((SSLSocket) sslSocket).startHandshake();
                }
            } else
                sslSocket = factory.createSocket();

        } catch (Exception ex) {
            // Every creation or handshake failure is reported by returning null, not through an
            // exception or error code.
            sslSocket = null;
        }

        if (sslSocket == null)
            return null;

        // On success the result is a different ISocketOperations implementation built on the SSL
        // socket, not a SocketImpl.
        return new SocketHandle(sslSocket);
    }
    //endregion

    @Override
    public boolean canRead() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return false;
    }

    @Override
    public AsyncResult beginSend(PollCallback socketToSend, int timeout, AsyncCallback2 callback, Object state) {
        return null;
    }

    @Override
    public PollCallback endAccept(byte[][] socketBuffer, int[] bytesContributedToCurrentBuffer, AsyncResult asyncResult) {
        return null;
    }

    @Override
    public AsyncResult beginReceiveBytes(byte buffer[], int offset, int size, int socketFlags, int[] errorCode, AsyncCallback2 callback, Object state) {
        return null;
    }

    @Override
    public AsyncResult beginReceiveList(IGenericList<ArraySegment<Byte>> list, int socketFlags, int[] errorCode, AsyncCallback2 callback, Object state) {
        return null;
    }

    @Override
    public int endReceive(AsyncResult asyncResult, int[] errorCode) {
        return 0;
    }

    @Override
    public AsyncResult beginSendBytes(byte buffer[], int offset, int size, int socketFlags, int[] errorCode, AsyncCallback2 callback, Object state) {
        return null;
    }

    @Override
    public AsyncResult beginSendList(IGenericList<ArraySegment<Byte>> list, int socketFlags, int[] errorCode, AsyncCallback2 callback, Object state) {
        return null;
    }

    @Override
    public int endSend(AsyncResult asyncResult, int[] errorCode) {
        return 0;
    }

    @Override
    public int getReceiveBufferSize() {
        // Answers from the client socket only. When socket is null (listening or closed), or the
        // query fails, NotSupportedException2 is thrown, and a failed query is first passed to
        // FeatureFlags.report.
        try {
            if (socket != null)
                return socket.getReceiveBufferSize();
        } catch (SocketException e) {
            FeatureFlags.report(e.toString(), e);
        }
        throw new NotSupportedException2();
    }

    //endregion !!!!!!!!!!!!!!!!

    //endregion
}
