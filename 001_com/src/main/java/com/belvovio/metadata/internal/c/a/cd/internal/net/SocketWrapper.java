/*
 * Adapts a java.nio SocketChannel, and after listen a ServerSocketChannel, to the ISocketImpl
 * contract, where most calls report failure by writing a numeric code into errorCode[0] rather
 * than throwing. A wrapper starts as an unbound client channel; bind fixes localAddress, and then
 * either connect uses the client channel or listen closes it and opens a server channel on the
 * same address, after which accept hands out new wrappers around accepted channels. The mode is
 * decided by which fields are non-null: serverSocket when listening, socket for a client, neither
 * once closed. poll and register check readiness through a Selector and switch the channel to
 * non-blocking for that. createSecureSocket builds a TLS context from a keystore named by system
 * properties and layers a TLS socket over the connected one.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.net;

import com.belvovio.metadata.internal.common.runtime.dotnet.internal.Exceptions.ApplicationException;
import com.belvovio.metadata.internal.common.runtime.dotnet.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.common.runtime.dotnet.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.common.runtime.dotnet.internal.arrays.Segment;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.runtime.dotnet.internal.addressing.Dns;
import com.belvovio.metadata.internal.common.runtime.dotnet.internal.addressing.EndPoint;
import com.belvovio.metadata.internal.common.runtime.dotnet.internal.addressing.HostEntry;
import com.belvovio.metadata.internal.common.runtime.dotnet.internal.addressing.IpEndPoint;
import com.belvovio.metadata.internal.common.runtime.dotnet.internal.addressing.WsaBuffer;
import com.belvovio.metadata.internal.common.runtime.dotnet.internal.sockets.LingerOption;
import com.belvovio.metadata.internal.common.runtime.dotnet.internal.sockets.PollAttachment;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.common.runtime.dotnet.internal.bytes.ByteArrayHelper;
import com.belvovio.metadata.internal.common.runtime.dotnet.system.AsyncCallback;
import com.belvovio.metadata.internal.common.runtime.dotnet.system.IAsyncResult;
import com.belvovio.metadata.internal.common.runtime.dotnet.system.collections.Generic.IGenericList;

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

class SocketWrapper implements ISocketImpl
{
    /**
     * Address chosen by bind, with any system-assigned port already filled in; listen binds the
     * server socket to it, and getLocalEndPoint prefers it over asking the socket.
     */
    private InetSocketAddress localAddress;
    /**
     * Client-side socket of channel; it becomes null once listen converts the wrapper or close
     * runs, and most methods test it to detect those states.
     */
    private Socket socket;
    private SocketChannel channel;
    /**
     * Set only by listen; a non-null serverSocket marks the wrapper as listening, and the client
     * fields are null by then.
     */
    private ServerSocketChannel serverChannel;
    private ServerSocket serverSocket;
    /**
     * Mirrors the client channel's mode as last set through setBlocking, and is not updated on the
     * listening side; receive and send read it to turn a zero-byte result into 10035.
     */
    private boolean blocking = true;

    /**
     * Opens a fresh channel that is neither bound nor connected; an IOException is rethrown
     * unchecked because a constructor can't report through an error code.
     */
    public SocketWrapper()
    {
        try
        {
            channel = SocketChannel.open();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        socket = channel.socket();
    }

    /**
     * Wraps a channel returned by accept. NIO hands out accepted channels in blocking mode, which
     * matches the default of the blocking field.
     */
    public SocketWrapper(SocketChannel clientChannel)
    {
        channel = clientChannel;
        socket = channel.socket();
    }

    @Override
    public int hashCode()
    {
        // The hash comes from the string form of the listening socket if there is one, else of the
        // client socket, and is -1 once both are null, so the value changes across listen and
        // close.
        return (socket == null && serverSocket == null)
                ? -1
                : (serverSocket != null)
                ? serverSocket.toString().hashCode()
                : socket.toString().hashCode();
    }

    @Override
    public boolean isBroadcast()
    {
        return false;
    }

    @Override
    public boolean isMulticast()
    {
        return false;
    }

    @Override
    public int getAvailable(int[] errorCode)
    {
        // Returns the byte count the input stream reports as readable without blocking; an
        // unconnected, listening or closed wrapper gives 0 with no error, and a failure reading
        // the stream gives 0 with 10054.
        errorCode[0] = 0;
        int dataAvailable = 0;
        if (socket != null && socket.isConnected())
        {
            try
            {
                dataAvailable = socket.getInputStream().available();
            }
            catch (Exception e)
            {
                errorCode[0] = 10054;
            }
        }
        return dataAvailable;
    }

    @Override
    public void setBlocking(boolean blocking, int[] errorCode)
    {
        errorCode[0] = 0;
        if (socket == null && serverSocket == null)
        {
            errorCode[0] = 10022;
        }
        else
        {
            try
            {
                // In listening mode only the server channel changes; the blocking field keeps its
                // last client value.
                if (serverSocket != null)
                {
                    serverChannel.configureBlocking(blocking);
                }
                else
                {
                    channel.configureBlocking(blocking);
                    this.blocking = blocking;
                }
            }
            catch (Exception e1)
            {
                errorCode[0] = 10022;
            }
        }
    }

    @Override
    public EndPoint getLocalEndPoint(int[] errorCode)
    {
        errorCode[0] = 0;
        EndPoint returnEndPoint = null;
        InetSocketAddress address = null;
        try
        {
            // The preferred source is the address stored by bind, then the listening socket's
            // address, then the client socket's; any exception here leaves address null, and the
            // method returns null with no error code.
            address = (localAddress != null)
                    ? localAddress
                    : (serverSocket != null)
                    ? (InetSocketAddress) serverSocket.getLocalSocketAddress()
                    : (InetSocketAddress) socket.getLocalSocketAddress();
        }
        catch (Exception ex)
        {
        }
        // Port 0 is accepted here, unlike in getRemoteEndPoint. The host text is resolved through
        // Dns and only the first address it returns is kept, paired with the socket's port, e.g.
        // port 5000 stays 5000 whatever address list comes back.
        if (address != null && address.getAddress() != null && address.getPort() >= 0)
        {
            HostEntry entry = Dns.resolve(address.getAddress().getHostAddress());
            returnEndPoint = new IpEndPoint(entry.getAddresses()[0], address.getPort());
        }
        return returnEndPoint;
    }

    @Override
    public EndPoint getRemoteEndPoint(int[] errorCode)
    {
        errorCode[0] = 0;
        EndPoint returnEndPoint = null;
        // Closed, listening and unbound wrappers return null without setting an error code.
        if (socket == null || !socket.isBound())
        {
            return returnEndPoint;
        }
        InetSocketAddress address = null;
        try
        {
            address = (InetSocketAddress) socket.getRemoteSocketAddress();
        }
        catch (Exception ex)
        {
        }
        // An unconnected socket reports no remote address or port 0, and both cases give 10057.
        if (address == null || address.getAddress() == null || address.getPort() <= 0)
        {
            errorCode[0] = 10057;
        }
        else
        {
            HostEntry entry = Dns.resolve(address.getAddress().getHostAddress());
            returnEndPoint = new IpEndPoint(entry.getAddresses()[0], address.getPort());
        }
        return returnEndPoint;
    }

    @Override
    public ISocketImpl accept(int[] errorCode)
    {
        errorCode[0] = 0;
        // A wrapper that has not been through listen throws here instead of returning an error
        // code.
        if (serverSocket == null)
        {
            throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
        }
        try
        {
            // A non-blocking server channel returns null when no connection is waiting; that case
            // is reported as 10035 with a null result.
            SocketChannel clientChannel = serverChannel.accept();
            if (clientChannel == null)
            {
                errorCode[0] = 10035;
                return null;
            }
            return new SocketWrapper(clientChannel);
        }
        catch (AsynchronousCloseException ace)
        {
            // Closing the channel while accept waits gives 10004; any other failure gives 10061.
            errorCode[0] = 10004;
        }
        catch (Exception e)
        {
            errorCode[0] = 10061;
        }
        return null;
    }

    @Override
    public void bind(EndPoint endPoint, int[] errorCode)
    {
        errorCode[0] = 0;
        // The cast yields null for anything that is not an IpEndPoint, which gives 10044.
        IpEndPoint ipEndPoint = TypeConverter.cast(endPoint, IpEndPoint.class);
        if (ipEndPoint == null)
        {
            errorCode[0] = 10044;
        }
        else if (socket == null || socket.isBound() || socket.isConnected() || channel.isConnectionPending())
        {
            // A closed, already bound, connected or connecting socket can't be bound again.
            errorCode[0] = 10022;
        }
        else
        {
            try
            {
                // The address is first bound on a throwaway socket so that localAddress records
                // the concrete address the system picked, e.g. a requested port 0 becoming an
                // ephemeral port such as 53124, before the real socket binds to it. Closing the
                // probe frees the port for the real bind, and listen later reuses this exact
                // address. A failure in either step, such as the port being in use, gives 10048.
                Socket boundDetectionSocket = new Socket();
                boundDetectionSocket.bind(new InetSocketAddress(
                        InetAddress.getByName(ipEndPoint.getAddress().toString()), ipEndPoint.getPort()));
                localAddress = (InetSocketAddress) boundDetectionSocket.getLocalSocketAddress();
                boundDetectionSocket.close();
                socket.bind(localAddress);
            }
            catch (Exception e)
            {
                errorCode[0] = 10048;
            }
        }
    }

    @Override
    public void close(int[] errorCode)
    {
        errorCode[0] = 0;
        // The socket and its channel are both closed even if the first close fails, and each
        // failure sets 10022. The fields are then nulled, so later calls see a closed wrapper and
        // a second close does nothing.
        if (serverSocket != null)
        {
            // server channel
            /** close underlying server Socket */
            try
            {
                serverSocket.close();
            }
            catch (Exception e)
            {
                errorCode[0] = 10022;
            }
            /** close ServerSocketChannel */
            try
            {
                serverChannel.close();
            }
            catch (Exception e1)
            {
                errorCode[0] = 10022;
            }
            serverSocket = null;
            serverChannel = null;
        }
        else if (socket != null)
        {
            // client channel
            /** close underlying Socket */
            try
            {
                socket.close();
            }
            catch (Exception e)
            {
                errorCode[0] = 10022;
            }
            /** close client channel*/
            try
            {
                channel.close();
            }
            catch (Exception e1)
            {
                errorCode[0] = 10022;
            }
            socket = null;
            channel = null;
        }
    }

    @Override
    public void connect(EndPoint endPoint, int[] errorCode)
    {
        errorCode[0] = 0;
        IpEndPoint ipEndPoint = TypeConverter.cast(endPoint, IpEndPoint.class);
        if (ipEndPoint == null)
        {
            errorCode[0] = 10044;
        }
        else if (socket == null)
        {
            errorCode[0] = 10022;
        }
        else if (socket.isConnected() || channel.isConnectionPending())
        {
            // A socket that is connected or has a connect in progress gives 10056 without another
            // attempt.
            errorCode[0] = 10056;
        }
        else
        {
            try
            {
                // On a non-blocking channel, connect returns false while the connection is still
                // being set up; this is reported as 10035, and finishConnect in poll,
                // completeConnect, receive or send completes it later. Each NIO exception type
                // maps to its own code, and anything else, e.g. a refused connection, gives 10061.
                if (!channel.connect(new InetSocketAddress(
                        InetAddress.getByName(ipEndPoint.getAddress().toString()), ipEndPoint.getPort())))
                {
                    errorCode[0] = 10035;
                }
            }
            catch (AlreadyConnectedException ex1)
            {
                errorCode[0] = 10056;
            }
            catch (ConnectionPendingException ex2)
            {
                errorCode[0] = 10036;
            }
            catch (UnresolvedAddressException ex3)
            {
                errorCode[0] = 10039;
            }
            catch (UnsupportedAddressTypeException ex4)
            {
                errorCode[0] = 10041;
            }
            catch (AsynchronousCloseException ex5)
            {
                errorCode[0] = 10004;
            }
            catch (Exception ex6)
            {
                errorCode[0] = 10061;
            }
        }
    }

    @Override
    public void listen(int backlog, int[] errorCode)
    {
        errorCode[0] = 0;

        // listen needs a bound client socket that is not connected, because the address stored by
        // bind is moved to a new server channel.
        if (socket == null || !socket.isBound())
        {
            errorCode[0] = 10022;
        }
        else if (socket.isConnected() || channel.isConnectionPending())
        {
            errorCode[0] = 10056;
        }
        else
        {
            // The blocking mode and reuse flag are read before the client socket is closed, so the
            // server channel can take them over.
            boolean blocking = channel.isBlocking();
            boolean reuseAddress = false;
            try
            {
                reuseAddress = socket.getReuseAddress();
            }
            catch (SocketException e1)
            {
            }
            // Closing the client socket releases the address it is bound to, which the server
            // socket then binds; failures while closing are ignored.
            try
            {
                socket.close();
            }
            catch (Exception e1)
            {
            }
            try
            {
                channel.close();
            }
            catch (Exception ex)
            {
            }
            // From here on the client fields stay null. If opening or binding the server channel
            // fails, the error is 10048 and the wrapper can't return to client use.
            socket = null;
            channel = null;
            try
            {
                serverChannel = ServerSocketChannel.open();
                serverSocket = serverChannel.socket();
                // backlog goes to ServerSocket.bind, where a value below 1 means the
                // implementation default.
                serverSocket.bind(localAddress, backlog);
                serverChannel.configureBlocking(blocking);
                serverSocket.setReuseAddress(reuseAddress);
            }
            catch (Exception e2)
            {
                errorCode[0] = 10048;
            }
        }
    }

    @Override
    public boolean poll(int type, int usec, PollAttachment attachUserData, int[] errorCode)
    {
        // Type 0 registers for read, or for accept on a listening wrapper; any other type
        // registers for write, or for connect while a connect is pending. Type 2 gets an answer
        // only for a pending connect, and it is true when that connect can't be finished.
        errorCode[0] = 0;
        if (type == 2 && (channel == null || !channel.isConnectionPending()))
        {
            // mode 2 only reports on a pending connection
            return false;
        }
        // The mode is captured before register switches the channel to non-blocking, so every exit
        // path can restore it.
        boolean wasBlocking = serverSocket != null ? serverChannel.isBlocking() : channel != null && channel.isBlocking();
        boolean hit = false;
        Selector selector = null;
        try
        {
            selector = Selector.open();
        }
        catch (IOException ioe)
        {
            errorCode[0] = 0;
        }
        register(selector, type == 0 ? 0 : 1, attachUserData, errorCode);
        // A registration failure, such as on a closed channel, is not reported: the selector is
        // closed, the blocking mode is restored, and the result is true only for type 2.
        if (errorCode[0] != 0)
        {
            errorCode[0] = 0; // ignore error caused by closed sockets during checking.
            // The selector must be closed before blocking mode is restored, because NIO refuses to
            // make a channel blocking while it is still registered with an open selector.
            SelectorUtils.closeSelector(selector);
            if (wasBlocking)
                setBlocking(true, new int[]{0});
            return type == 2;
        }
        // The select timeout in milliseconds comes from usec by integer division, with 1 below
        // 1000 microseconds and 0 for a negative usec, e.g. usec 2500 gives 2 and usec 400 gives
        // 1; each value goes through TypeConverter.toInt64. If it stays 0, Selector.select waits
        // with no time limit.
        long timeout = TypeConverter.toInt64(Integer.valueOf(1), 9);
        if (usec < 0)
        {
            timeout = TypeConverter.toInt64(Integer.valueOf(0), 9);
        }
        else if (usec > 999)
        {
            timeout = TypeConverter.toInt64(Integer.valueOf(usec / 1000), 9);
        }
        int nSelKeys = 0;
        try
        {
            // A failed select gives 10022 and leaves nSelKeys at 0, so the result is false.
            nSelKeys = selector.select(timeout);
        }
        catch (Exception ex)
        {
            errorCode[0] = 10022;
        }
        if (nSelKeys > 0)
        {
            // For a pending connect, readiness only means the attempt has ended; finishConnect
            // tells success from failure, and an exception counts as not connected. A successful
            // finishConnect also completes the connection, so later calls see the socket as
            // connected.
            if (socket != null && channel.isConnectionPending())
            {
                boolean connected = false;
                try
                {
                    connected = channel.finishConnect();
                }
                catch (Exception ex)
                {
                }
                // Success makes every type except 2 a hit, and failure makes only type 2 a hit,
                // e.g. a refused connect polled with type 1 returns false and with type 2 returns
                // true.
                if (connected)
                {
                    hit = type != 2 ? true : false;
                }
                else
                {
                    hit = type == 2 ? true : false;
                }
            }
            else
            {
                // With no pending connect, any selected key counts as a hit for every type.
                hit = true;
            }
        }
        // This is the same cleanup order as the early exit above: close the selector first, then
        // restore blocking mode.
        SelectorUtils.closeSelector(selector);
        if (wasBlocking)
            setBlocking(true, new int[]{0});
        return hit;
    }

    /**
     * Registering forces the channel into non-blocking mode, which NIO requires; poll restores the
     * mode afterwards. The server side only registers for accept (type 0); other types are
     * silently skipped.
     */
    @Override
    public void register(Selector selector, int selectorType, PollAttachment attachUserData, int[] errorCode)
    {
        errorCode[0] = 0;
        if (serverSocket != null)
        {
            if (selectorType != 0)
            {
                return;
            }
            try
            {
                if (serverChannel.isBlocking())
                {
                    serverChannel.configureBlocking(false);
                }
                // The attachment is stored on the SelectionKey and can be read back from the keys
                // a select returns.
                serverChannel.register(selector, SelectionKey.OP_ACCEPT, attachUserData);
            }
            catch (Exception e)
            {
                errorCode[0] = 10022;
            }
        }
        else
        {
            try
            {
                // selectorType 0 and negative types get OP_READ; a positive type gets OP_CONNECT
                // while a connect is pending, otherwise OP_WRITE.
                int selOps = selectorType > 0 ? channel.isConnectionPending() ? SelectionKey.OP_CONNECT
                        : SelectionKey.OP_WRITE : SelectionKey.OP_READ;
                if (channel.isBlocking())
                {
                    channel.configureBlocking(false);
                }
                channel.register(selector, selOps, attachUserData);
            }
            catch (Exception e)
            {
                errorCode[0] = 10022;
            }
        }
    }

    @Override
    public boolean completeConnect()
    {
        // Returns true when no connect is pending, which includes a closed wrapper. Otherwise it
        // returns finishConnect's result, which is false on a non-blocking channel while the
        // connect is still in progress, and an exception such as a refused connection also gives
        // false.
        boolean connected = true;
        if (socket != null && channel.isConnectionPending())
        {
            try
            {
                connected = channel.finishConnect();
            }
            catch (Exception success)
            {
                connected = false;
            }
        }
        return connected;
    }

    @Override
    public int receive(byte[] data, int offset, int size, int socketFlags, int[] errorCode)
    {
        errorCode[0] = 0;
        int receivedCount = 0;
        if (socket == null)
        {
            // A closed or listening wrapper has no client socket and gives 10057.
            errorCode[0] = 10057;
            return receivedCount;
        }
        try
        {
            // A pending connect is completed first, and the read is refused with 10022 if it is
            // still in progress; a socket that is simply unconnected gives 10057.
            if (channel.isConnectionPending())
            {
                if (!channel.finishConnect())
                {
                    errorCode[0] = 10022;
                    return 0;
                }
            }
            else if (!channel.isConnected())
            {
                errorCode[0] = 10057;
                return receivedCount;
            }
            // The buffer covers offset to offset+size of the array returned by
            // ByteArrayHelper.toByteArray(data); ByteBuffer.wrap throws when that range falls
            // outside the array, and the catch below reports it.
            ByteBuffer buffer = ByteBuffer.wrap(ByteArrayHelper.toByteArray(data), offset, size);
            // A blocking channel is read through the socket's input stream, a non-blocking one
            // through the channel itself.
            ReadableByteChannel rChannel = channel.isBlocking() ? Channels.newChannel(channel.socket().getInputStream()) : channel;
            receivedCount = rChannel.read(buffer);
            if (receivedCount < 0)
            {
                // end of stream is reported as nothing received, with no error code
                return 0;
            }
        }
        catch (Exception e)
        {
            // Any read failure, whether a reset connection or a bad range, gives 10054 and a count
            // of 0.
            errorCode[0] = 10054;
            receivedCount = 0;
        }
        // On a non-blocking socket zero bytes is turned into 10035.
        if (errorCode[0] == 0 && receivedCount == 0 && !blocking)
        {
            errorCode[0] = 10035;
        }
        // With errorCode 0, a return of 0 means end of stream or an empty request on a blocking
        // wrapper; 10035 means no data yet on a non-blocking wrapper; any other code means
        // failure.
        return receivedCount;
    }

    @Override
    public int receiveWithBuffers(byte[] data, int offset, int size, int socketFlags,
                                  WsaBuffer[] bufferList, int[] errorCode)
    {
        return receive(data, offset, size, socketFlags, errorCode);
    }

    @Override
    public IAsyncResult beginPoll(PollAttachment attachUserData, int usec, AsyncCallback callback,
                                  Object state)
    {
        return null;
    }

    @Override
    public PollAttachment endPoll(byte[][] outAcceptBuffer, int[] errorCode, IAsyncResult ar)
    {
        return null;
    }

    @Override
    public IAsyncResult beginReceive(byte[] data, int offset, int size, int socketFlags, int[] errorCode,
                                     AsyncCallback callback, Object state)
    {
        return null;
    }

    @Override
    public IAsyncResult beginReceiveList(IGenericList<Segment<Byte>> bufferList, int socketFlags,
                                         int[] errorCode, AsyncCallback callback, Object state)
    {
        return null;
    }

    @Override
    public int endReceive(IAsyncResult ar, int[] errorCode)
    {
        return 0;
    }

    @Override
    public int send(byte[] data, int offset, int size, int socketFlags, int[] errorCode)
    {
        errorCode[0] = 0;
        int sentCount = 0;
        if (socket == null)
        {
            errorCode[0] = 10057;
            return sentCount;
        }
        try
        {
            // The connection checks match receive: a pending connect must finish first (else
            // 10022), and an unconnected socket gives 10057.
            if (channel.isConnectionPending())
            {
                if (!channel.finishConnect())
                {
                    errorCode[0] = 10022;
                    return 0;
                }
            }
            else if (!channel.isConnected())
            {
                errorCode[0] = 10057;
                return sentCount;
            }
            ByteBuffer buffer = ByteBuffer.wrap(ByteArrayHelper.toByteArray(data), offset, size);
            // A non-blocking write may take only part of the buffer, e.g. 3000 of 8000 bytes when
            // the send buffer is nearly full, and the returned count tells the caller how far it
            // got; a blocking socket channel writes all requested bytes before returning.
            sentCount = channel.write(buffer);
            if (sentCount < 0)
            {
                sentCount = 0;
            }
        }
        catch (Exception e)
        {
            errorCode[0] = 10054;
            sentCount = 0;
        }
        // This is the same zero-to-10035 rule as receive: on a non-blocking wrapper, a full send
        // buffer leaves 0 written and the code asks the caller to try again.
        if (errorCode[0] == 0 && sentCount == 0 && !blocking)
        {
            errorCode[0] = 10035;
        }
        return sentCount;
    }

    @Override
    public IAsyncResult beginSend(byte[] data, int offset, int size, int socketFlags, int[] errorCode,
                                  AsyncCallback callback, Object state)
    {
        return null;
    }

    @Override
    public IAsyncResult beginSendList(IGenericList<Segment<Byte>> bufferList, int socketFlags,
                                      int[] errorCode, AsyncCallback callback, Object state)
    {
        return null;
    }

    @Override
    public int endSend(IAsyncResult ar, int[] errorCode)
    {
        return 0;
    }

    @Override
    public int sendTo(byte[] data, int offset, int size, int socketFlags, EndPoint remoteEndPoint,
                      int[] errorCode)
    {
        return send(data, offset, size, socketFlags, errorCode);
    }

    @Override
    public void setOption(int level, int optionName, Object optionValue, byte[] optionSource,
                          int optionLength, int[] errorCode)
    {
        errorCode[0] = 0;
        // A raw byte option source is not accepted; errorCode is set to -1 before the exception is
        // thrown.
        if (optionSource != null)
        {
            errorCode[0] = -1;
            throw new NotImplementedException();
        }
        // A closed wrapper gives 10022 before any option is looked at.
        if (socket == null && serverSocket == null)
        {
            errorCode[0] = 10022;
            return;
        }
        // The level filter runs before option handling: IP and TCP levels accept only option 1,
        // UDP and IPv6 levels reject everything, and any other level passes every option through.
        // The switch below ignores the level, so level 0 with option 1 reaches the same
        // setTcpNoDelay call as level 6 with option 1.
        switch (level)
        {
            case 0: // IP
                if (optionName != 1)
                {
                    errorCode[0] = 10042;
                    return;
                }
                break;
            case 6: // TCP
                if (optionName != 1)
                {
                    errorCode[0] = 10022;
                    return;
                }
                break;
            case 17: // UDP
                switch (optionName)
                {
                    case 1:
                        errorCode[0] = 10042;
                        return;
                    default:
                        errorCode[0] = 10022;
                        return;
                }
            case 41: // IPv6
                errorCode[0] = 10042;
                return;
            default:
                break;
        }
        try
        {
            int intOptionValue = 0;
            boolean boolOptionValue = false;
            // Boolean options take an int optionValue, nonzero meaning on, and with a null
            // optionValue the optionLength decides, e.g. length 4 turns the option on and length 0
            // turns it off. Int options use optionLength as the value unless optionValue is given,
            // e.g. option 4097 with a null value and length 8192 sets a send buffer of 8192.
            switch (optionName)
            {
                case 128:
                    // A value that is not a LingerOption gives 10022 instead of throwing.
                    LingerOption linger = TypeConverter.cast(optionValue, LingerOption.class);
                    if (linger != null)
                    {
                        socket.setSoLinger(linger.isEnabled(), linger.getSeconds());
                    }
                    else
                    {
                        errorCode[0] = 10022;
                    }
                    break;
                case -129:
                    // This case turns lingering off whatever value is passed.
                    socket.setSoLinger(false, 0);
                    break;
                case 8:
                    if (optionValue != null)
                    {
                        boolOptionValue = TypeConverter.requireValue(optionValue, int.class).intValue() != 0;
                    }
                    else
                    {
                        boolOptionValue = optionLength != 0;
                    }
                    socket.setKeepAlive(boolOptionValue);
                    break;
                case 1:
                    if (optionValue != null)
                    {
                        boolOptionValue = TypeConverter.requireValue(optionValue, int.class).intValue() != 0; // else exception
                    }
                    else
                    {
                        boolOptionValue = optionLength != 0;
                    }
                    socket.setTcpNoDelay(boolOptionValue);
                    break;
                case 4:
                    if (optionValue != null)
                    {
                        boolOptionValue = TypeConverter.requireValue(optionValue, int.class).intValue() != 0; // else exception
                    }
                    else
                    {
                        boolOptionValue = optionLength != 0;
                    }
                    // On a listening wrapper only options 4, 4098 and 4102 reach the server
                    // socket; the others use socket, which listen set to null, so they end in the
                    // catch with 10022.
                    if (serverSocket != null)
                    {
                        serverSocket.setReuseAddress(boolOptionValue);
                    }
                    else
                    {
                        socket.setReuseAddress(boolOptionValue);
                    }
                    break;
                case 4097:
                    intOptionValue = optionLength;
                    if (optionValue != null)
                    {
                        intOptionValue = TypeConverter.requireValue(optionValue, int.class).intValue(); // else exception
                    }
                    socket.setSendBufferSize(intOptionValue);
                    break;
                case 4098:
                    intOptionValue = optionLength;
                    if (optionValue != null)
                    {
                        intOptionValue = TypeConverter.requireValue(optionValue, int.class).intValue(); // else exception
                    }
                    if (serverSocket != null)
                    {
                        serverSocket.setReceiveBufferSize(intOptionValue);
                    }
                    else
                    {
                        socket.setReceiveBufferSize(intOptionValue);
                    }
                    break;
                case 4102:
                    intOptionValue = optionLength;
                    if (optionValue != null)
                    {
                        intOptionValue = TypeConverter.requireValue(optionValue, int.class).intValue(); // else exception
                    }
                    if (serverSocket != null)
                    {
                        serverSocket.setSoTimeout(intOptionValue);
                    }
                    else
                    {
                        socket.setSoTimeout(intOptionValue);
                    }
                    break;
                case 256:
                    if (optionValue != null)
                    {
                        boolOptionValue = TypeConverter.requireValue(optionValue, int.class).intValue() != 0;
                    }
                    else
                    {
                        boolOptionValue = optionLength != 0;
                    }
                    socket.setOOBInline(boolOptionValue);
                    break;
                default:
                    errorCode[0] = 10022;
                    break;
            }
        }
        catch (Exception e)
        {
            // Any rejection from the socket library or the conversion, such as a negative buffer
            // size or a value that can't be read as an int, is reported as 10022.
            errorCode[0] = 10022;
            optionValue = null;
        }
    }

    @Override
    public void getOption(int level, int optionName, Object[] optionValue, int[] errorCode)
    {
        // The result slot is cleared first, so every failure path leaves it null.
        optionValue[0] = null;
        errorCode[0] = 0;
        if (socket == null && serverSocket == null)
        {
            errorCode[0] = 10022;
            return;
        }
        // The same level filter as in setOption applies before the option switch.
        switch (level)
        {
            case 0: // IP
                if (optionName != 1)
                {
                    errorCode[0] = 10042;
                    return;
                }
                break;
            case 6: // TCP
                if (optionName != 1)
                {
                    errorCode[0] = 10022;
                    return;
                }
                break;
            case 17: // UDP
                switch (optionName)
                {
                    case 1:
                        errorCode[0] = 10042;
                        return;
                    default:
                        errorCode[0] = 10022;
                        return;
                }
            case 41: // IPv6
                errorCode[0] = 10042;
                return;
            default:
                break;
        }
        try
        {
            boolean okOptionValue = false;
            int intOptionValue = 0;
            switch (optionName)
            {
                case 128:
                    // getSoLinger returns -1 when lingering is off; that becomes a disabled
                    // LingerOption with 0 seconds, e.g. -1 gives (false, 0) and 5 gives (true, 5).
                    int soLinger = socket.getSoLinger();
                    if (soLinger == -1)
                    {
                        soLinger = 0;
                    }
                    optionValue[0] = new LingerOption(soLinger != 0, soLinger);
                    break;
                case -129:
                    // This reports 1 when lingering is off, the reverse sense of option 128.
                    // Booleans come back as boxed 1 or 0, the same int form setOption accepts.
                    okOptionValue = (socket.getSoLinger() == -1);
                    optionValue[0] = okOptionValue ? 1 : 0;
                    break;
                case 8:
                    okOptionValue = socket.getKeepAlive();
                    optionValue[0] = okOptionValue ? 1 : 0;
                    break;
                case 1:
                    okOptionValue = socket.getTcpNoDelay();
                    optionValue[0] = okOptionValue ? 1 : 0;
                    break;
                case 4:
                    okOptionValue = (serverSocket != null) ? serverSocket.getReuseAddress() : socket.getReuseAddress();
                    optionValue[0] = okOptionValue ? 1 : 0;
                    break;
                case 256:
                    okOptionValue = socket.getOOBInline();
                    optionValue[0] = okOptionValue ? 1 : 0;
                    break;
                case 4097:
                    intOptionValue = socket.getSendBufferSize();
                    optionValue[0] = intOptionValue;
                    break;
                case 4098:
                    // The receive buffer size and timeout are read from the server socket on a
                    // listening wrapper; the other options need the client socket, so they end in
                    // the catch with 10022 and a null value.
                    intOptionValue = serverSocket != null ? serverSocket.getReceiveBufferSize() :
                            socket.getReceiveBufferSize();
                    optionValue[0] = intOptionValue;
                    break;
                case 4102:
                    intOptionValue = serverSocket != null ? serverSocket.getSoTimeout() :
                            socket.getSoTimeout();
                    optionValue[0] = intOptionValue;
                    break;
                default:
                    errorCode[0] = 10022;
                    break;
            }
        }
        catch (Exception e)
        {
            errorCode[0] = 10022;
            optionValue[0] = null;
        }
    }

    @Override
    public void ioControl(int ioControlCode, int optionInValue, byte[][] optionOutValue, int[] errorCode)
    {
        errorCode[0] = -1; // not supported;
        throw new NotImplementedException();
    }

    @Override
    public int ioControlBuffers(int ioControlCode, byte[] dataIn, byte[] dataOut, int[] errorCode)
    {
        errorCode[0] = -1; // not supported;
        throw new NotImplementedException();
    }

    @Override
    public void shutdown(int how, int[] errorCode)
    {
        errorCode[0] = 0;
        // Only a connected client socket can be shut down; listening, closed and unconnected
        // wrappers give 10057.
        if (serverSocket != null || socket == null || !socket.isConnected())
        {
            errorCode[0] = 10057;
        }
        else
        {
            try
            {
                // how 0 stops input, 1 stops output and 2 stops both; any other value does nothing
                // and reports no error.
                switch (how)
                {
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
            }
            catch (Exception e)
            {
                errorCode[0] = 10022;
            }
        }
    }

    /**
     * Auxiliary method. Open File InputStream for default Java KeyStore
     *
     * @return opened FileInputStream or null when Java default KeyStore not found
     */
    private FileInputStream openDefaultKeyStore()
    {
        try
        {
            String javaHome = System.getProperty("java.home");
            if (javaHome == null)
            {
                return null;
            }
            String jks_f = StringHelper.concat(new String[]{javaHome, "/lib/security/cacerts"});
            File ks_f = new File(jks_f);
            // A missing file returns null without opening anything; the stream returned otherwise
            // is left open for the caller to read.
            if (ks_f.exists())
            {
                return new FileInputStream(ks_f);

            }
        }
        catch (Exception ex)
        {
        }
        return null;
    }

    /**
     * Returns null instead of throwing when any step fails, for example a wrong password or an
     * unreadable store. The store is used for key managers; trust managers use the platform default.
     */
    private SSLSocketFactory createSslSocketFactory()
    {
        FileInputStream jssePath = null;

        // Use the keystore named by javax.net.ssl.keyStore if it exists,
        // otherwise fall back to the JRE's default cacerts keystore.
        SSLSocketFactory factory = null;
        try
        {
            String keyFName = System.getProperty("javax.net.ssl.keyStore");
            if (keyFName != null)
            {
                File keyFile = new File(keyFName);
                jssePath = keyFile.exists() ? new FileInputStream(keyFile) : openDefaultKeyStore();
            }
            else
            {
                jssePath = openDefaultKeyStore();
            }
            // The same password both loads the store and unlocks its keys in kmf.init; if the
            // property is unset, a fixed default is used.
            String jssePasswd = System.getProperty("javax.net.ssl.keyStorePassword");
            if (jssePasswd == null)
            {
                jssePasswd = "changeit";
            }
            char[] passwd = StringHelper.toCharArray(jssePasswd);
            SSLContext ctx = SSLContext.getInstance("TLS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            // Without a readable file the store is initialised empty. The key managers are still
            // built, but they then contain no keys.
            KeyStore ks = KeyStore.getInstance("JKS");
            if (jssePath != null)
            {
                ks.load(jssePath, passwd);
            }
            else
            {
                ks.load(null, null);
            }

            kmf.init(ks, passwd);
            tmf.init((KeyStore) null);

            // A null SecureRandom makes the context use its default source of randomness.
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            factory = ctx.getSocketFactory();
        }
        catch (Exception ex)
        {
        }
        return factory;
    }

    @Override
    public ISocketImpl createSecureSocket(EndPoint remoteEndPoint)
    {
        Socket sslSocket = null;
        // Only a blocking client socket can be secured; a closed or listening wrapper throws, and
        // so does a non-blocking one.
        if (socket == null)
        {
            // basic checks.
            throw new InvalidOperationException("The underlying socket is null");
        }
        else if (!channel.isBlocking())
        {
            throw new NotImplementedException("The SSL Socket for non-blocking mode is not supported");
        }

        // Any failure while building the factory, which createSslSocketFactory returns as null, is
        // thrown here as ApplicationException.
        SSLSocketFactory factory = createSslSocketFactory();
        if (factory == null)
        {
            throw new ApplicationException("Can't get SSL Socket Factory");
        }
        {
            int port = 0;
            IpEndPoint localAddress = null;
            // When remoteEndPoint is not an IpEndPoint, the address of the connected peer is used
            // instead; an error from getRemoteEndPoint leaves ipEndPoint null.
            IpEndPoint ipEndPoint = TypeConverter.cast(remoteEndPoint, IpEndPoint.class);
            if (ipEndPoint == null)
            {
                // no exception should be thrown
                int[] err = new int[]{0};
                ipEndPoint = (IpEndPoint) getRemoteEndPoint(err);
                if (err[0] != 0)
                {
                    ipEndPoint = null;
                }
            }
            try
            {
                if (ipEndPoint != null)
                {
                    if (localAddress != null)
                    {
                        sslSocket = factory.createSocket(
                                InetAddress.getByName(ipEndPoint.getAddress().toString()), ipEndPoint.getPort(),
                                InetAddress.getByName(localAddress.getAddress().toString()), localAddress.getPort());
                    }
                    else
                    {
                        // TLS is layered over the socket that is already connected, with the
                        // endpoint's address text as the host and its port. autoClose false means
                        // closing the TLS socket leaves the underlying socket open.
                        sslSocket = factory.createSocket(socket,
                                ipEndPoint.getAddress().toString(), ipEndPoint.getPort(), false);
                    }
                    // The TLS socket acts as the client and the handshake runs at once, so
                    // certificate or protocol failures surface here; the catch turns them into a
                    // null result.
                    if (sslSocket != null)
                    {
                        String[] proto = {
                                "TLSv1", "SSLv3"
                        };
                        ((SSLSocket) sslSocket).setUseClientMode(true);
                        ((SSLSocket) sslSocket).startHandshake();
                    }
                }
                else
                {
                    // With no remote endpoint at all, the factory creates an unconnected TLS
                    // socket.
                    sslSocket = factory.createSocket();
                }
            }
            catch (Exception ex)
            {
                sslSocket = null;
            }
        }
        // A TLS socket is returned wrapped in a SocketAdapter, and any failure gives null; this
        // wrapper keeps its own socket and channel fields unchanged.
        return (sslSocket == null) ? null : new SocketAdapter(sslSocket);
    }
}
