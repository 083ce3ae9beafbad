/*
 * Adapts a java.nio SocketChannel to a Winsock-style SocketOperations interface, where each call
 * reports its status through errorCode[0] instead of throwing. Zero means success; other values
 * are numeric socket error codes. The constructor opens a client channel and keeps its Socket.
 * close clears the fields it used, after which most calls report an error because socket is null.
 * poll creates a temporary Selector, registers the channel through register, waits, and then
 * restores blocking mode, since registering forces the channel to non-blocking.
 */
package com.aspose.tasks.private_.socket;

import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.private_.net.AddressHolder;
import com.aspose.tasks.private_.net.BlobFunction;
import com.aspose.tasks.private_.net.LayoutBase;
import com.aspose.tasks.private_.util.ColorRounding;
import com.aspose.tasks.private_.arrays.ByteArrays;
import com.aspose.tasks.private_.netio.LingerOption;
import com.aspose.tasks.private_.netio.SelectorAttachment;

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
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;

class SocketChannelWrapper implements SocketOperations {

    private Socket socket;
    private ServerSocket serverSocket;

    private ServerSocketChannel serverChannel;
    private SocketChannel channel;

    /**
     * Holds the concrete address that bind resolved from the requested endpoint and then bound.
     */
    private InetSocketAddress localAddress;

    /**
     * An open failure is rethrown unchecked, so construction either yields an open, unconnected
     * channel or fails.
     */
    public SocketChannelWrapper()
    {
        try 
        {
            channel = SocketChannel.open();
        } 
        catch (IOException ex) 
        {
            throw new RuntimeException(ex);
        }

        socket = channel.socket();
    }

    /**
     * The hash comes from the socket's string form, so it follows the current endpoints and
     * changes after connect or close; a wrapper with both sockets cleared hashes to -1.
     */
    @Override
    public int hashCode() 
    {
        if (socket == null && serverSocket == null)
        {
            return -1;
        }
        else if (serverSocket != null)
        {
            return serverSocket.toString().hashCode();
        }
        else
        {
            return socket.toString().hashCode();
        }
    }
    
    /**
     * Switches whichever channel is active. With neither socket present the call reports 10022,
     * and any exception from configureBlocking is folded into the same code.
     */
    @Override
    public void setBlocking(boolean blocking, int[] errorCode)
    {
        errorCode[0] = 0;
        
        if (socket == null && serverSocket == null)
        {
            errorCode[0] = 10022;
            return;
        }
        
        try
        {
            if (serverSocket != null) 
            {
                serverChannel.configureBlocking(blocking);
            } 
            else
            {
                channel.configureBlocking(blocking);
            }
        }
        catch (Exception ex) 
        {
            errorCode[0] = 10022;
        }
    }
    
    @Override
    public void bind(LayoutBase address, int[] errorCode) 
    {
        errorCode[0] = 0;
        
        BlobFunction endpoint = ColorRounding.castAs(address, BlobFunction.class);
        if (endpoint == null)
        {
            errorCode[0] = 10044;
            return;
        }

        // Binding is allowed only once and only before any connect attempt; a socket that is
        // bound, connected or mid-connect reports 10022.
        if (socket == null || socket.isBound() || socket.isConnected() || channel.isConnectionPending())
        {
            errorCode[0] = 10022;
            return;
        }

        try 
        {
            // A throwaway socket binds first to resolve the requested host and port into a
            // concrete local address, including an ephemeral port when port 0 is requested. That
            // resolved address is then bound on the real socket and kept in localAddress.
            Socket probe = new Socket();
            probe.bind(new InetSocketAddress(InetAddress.getByName(endpoint.getAddress().toString()), endpoint.getPort()));
            localAddress = (InetSocketAddress) probe.getLocalSocketAddress();
            probe.close();

            socket.bind(localAddress);
        }
        catch (Exception ex) 
        {
            errorCode[0] = 10048; // WSAEADDRINUSE (address already in use)
        }
    }

    @Override
    public void close(int[] errorCode) 
    {
        errorCode[0] = 0;
        
        // Only the server pair or the client pair is closed. Each close is attempted even if the
        // one before it failed, and the fields are nulled regardless, so later calls see a closed
        // wrapper.
        if (serverSocket != null) 
        {
            try 
            {
                serverSocket.close();
            } 
            catch (Exception ex) 
            {
                errorCode[0] = 10022;
            }
            
            try
            {
                serverChannel.close();
            }
            catch (Exception ex) 
            {
                errorCode[0] = 10022;
            }
            
            serverSocket = null;
            serverChannel = null;
        }
        else if (socket != null) 
        {
            try 
            {
                socket.close();
            } 
            catch (Exception ex) 
            {
                errorCode[0] = 10022;
            }
            
            try
            {
                channel.close();
            }
            catch (Exception ex) 
            {
                errorCode[0] = 10022;
            }
            
            socket = null;
            channel = null;
        }
    }

    @Override
    public void connect(LayoutBase address, int[] errorCode) 
    {
        errorCode[0] = 0;
        
        BlobFunction endpoint = ColorRounding.castAs(address, BlobFunction.class);
        if (endpoint == null)
        {
            errorCode[0] = 10044;
            return;
        }

        if (socket == null)
        {
            errorCode[0] = 10022;
            return;
        }

        // A second connect while connected or pending is rejected with 10056 before the channel is
        // touched.
        if (socket.isConnected() || channel.isConnectionPending())
        {
            errorCode[0] = 10056;
            return;
        }

        try 
        {
            // In non-blocking mode, connect returns false while the handshake is still in
            // progress, which is reported as 10035. The handshake is finished later in poll,
            // receive or send.
            if (!channel.connect(new InetSocketAddress(InetAddress.getByName(endpoint.getAddress().toString()), endpoint.getPort())))
            {
                errorCode[0] = 10035;
            }
        }
        catch (AlreadyConnectedException ex)
        {
            errorCode[0] = 10056;
        }
        catch (ConnectionPendingException ex)
        {
            errorCode[0] = 10036;
        }
        catch (UnresolvedAddressException ex)
        {
            errorCode[0] = 10039;
        }
        catch (UnsupportedAddressTypeException ex)
        {
            errorCode[0] = 10041;
        }
        catch (AsynchronousCloseException ex)
        {
            errorCode[0] = 10004;
        }
        catch (Exception ex)
        {
            // Any other failure, including an unknown host thrown by getByName or a refused
            // connection, is reported as 10061.
            errorCode[0] = 10061;
        }
    }
    
    @Override
    public boolean poll(int mode, int timeout, SelectorAttachment function, int[] errorCode)
    {
        errorCode[0] = 0;

        // Mode 2 applies only while a connect is pending; otherwise it returns false at once. Mode
        // 0 registers for read or accept, and any other mode registers for connect or write (see
        // register).
        if (mode == 2 && !channel.isConnectionPending())
        {
            return false;
        }
        // The blocking state is captured before register switches the channel to non-blocking, so
        // it can be restored on each exit path below.
        boolean wasBlocking = serverSocket != null ? serverChannel.isBlocking() : channel != null && channel.isBlocking();
        
        Selector selector = null;

        try 
        {
            selector = Selector.open();
        } 
        catch (IOException ex) 
        {
            errorCode[0] = 0;
        }

        // A registration failure is not reported to the caller: the code is reset, the selector
        // closed and blocking restored, and the result is true only for mode 2.
        register(selector, (mode == 0) ? 0 : 1, function, errorCode);
        if (errorCode[0] != 0)
        {
            errorCode[0] = 0;            
            SelectorHelper.close(selector);            
            if (wasBlocking)
                setBlocking(true, new int[]{0});
            return (mode == 2);
        }

        boolean ready = false;
        
        // Timeouts from 0 to 999 share toTimeout(1, 9), a negative timeout uses toTimeout(0, 9),
        // and larger values are first truncated by integer division; for example, 2500 becomes
        // toTimeout(2, 9).
        long waitTime = ColorRounding.toTimeout(1, 9);
        if (timeout < 0)
        {
            waitTime = ColorRounding.toTimeout(0, 9);
        }
        else if (timeout > 999)
        {
            waitTime = ColorRounding.toTimeout(timeout / 1000, 9);
        }
        
        int readyCount = 0;
        
        try
        {
            readyCount = selector.select(waitTime);
        }
        catch (Exception ex) 
        {
            errorCode[0] = 10022;
        }

        // While a connect is pending, readiness reflects the handshake: a finished connect makes
        // modes other than 2 ready, while an unfinished one makes only mode 2 ready. An exception
        // from finishConnect counts as unfinished.
        if (readyCount > 0)
        {
            if (socket != null && channel.isConnectionPending())
            {
                boolean finished = false;                
                try
                {
                    finished = channel.finishConnect();
                }
                catch (Exception ex)
                {
                }
                
                if (finished)
                {
                    ready = (mode != 2);
                }
                else
                {
                    ready = (mode == 2);
                }
            }
            else
            {
                ready = true;
            }
        }
        
        SelectorHelper.close(selector);
        // Blocking mode is restored only if it was on before poll, and the status of that restore
        // is discarded.
        if (wasBlocking)
            setBlocking(true, new int[]{0});
        
        return ready;
    }
    
    /**
     * Registration needs a non-blocking channel, so either channel is switched to non-blocking
     * here and left that way; poll restores the mode itself.
     */
    public void register(Selector selector, int mode, SelectorAttachment function, int[] errorCode)
    {
        errorCode[0] = 0;
        
        if (serverSocket != null) 
        {
            // A listening socket is registered only for accept, so any nonzero mode registers
            // nothing and still reports success.
            if (mode != 0)
            {
                return;
            }

            try 
            {
                if (serverChannel.isBlocking())
                {
                    serverChannel.configureBlocking(false);
                }

                serverChannel.register(selector, SelectionKey.OP_ACCEPT, function);
            } 
            catch (Exception ex) 
            {
                errorCode[0] = 10022;
            }
        }
        else 
        {
            try 
            {
                // Mode 0 waits for readable data; any other mode waits for connect completion
                // while a connect is pending, and for writability otherwise.
                int ops = SelectionKey.OP_READ;
                if (mode > 0)
                {
                    if (channel.isConnectionPending())
                    {
                        ops = SelectionKey.OP_CONNECT;
                    }
                    else 
                    {
                        ops = SelectionKey.OP_WRITE;
                    }
                }

                if (channel.isBlocking())
                {
                    channel.configureBlocking(false);
                }

                channel.register(selector, ops, function);
            } 
            catch (Exception ex) 
            {
                errorCode[0] = 10022;
            }
        }
    }

    @Override
    public int receive(byte[] buf, int off, int len, int op, int[] errorCode) 
    {
        errorCode[0] = 0;

        int receivedCount = 0;
        
        // Status rules: no socket, or a socket that is not connected, gives 10057; a pending
        // connect that has not finished gives 10022; and a read failure gives 10054 with zero
        // bytes.
        if (socket == null) 
        {
            errorCode[0] = 10057;
            return receivedCount;
        }

        try 
        {
            // A pending non-blocking connect is completed here first, so a receive soon after
            // connect can go ahead once the handshake is done.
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

            ByteBuffer buffer = ByteBuffer.wrap(ByteArrays.toArray(buf), off, len);
            // Blocking channels are read through a stream adapter over the socket's input stream,
            // while non-blocking channels are read directly and may return 0.
            ReadableByteChannel readablechannel = channel.isBlocking() ? Channels.newChannel(channel.socket().getInputStream()) : channel;
            receivedCount = readablechannel.read(buffer);
            // End of stream returns 0 at once with status 0, skipping the check below. This lets
            // callers tell a closed peer apart from a non-blocking read that found no data, which
            // gets 10035.
            if (receivedCount < 0)
            {
                return 0;
            }
        }
        catch (Exception ex) 
        {
            errorCode[0] = 10054;
            receivedCount = 0;
        }
        
        if (errorCode[0] == 0 && receivedCount == 0 && !channel.isBlocking())
        {
            errorCode[0] = 10035; // WSAEWOULDBLOCK
        }
        
        return receivedCount;
    }

    @Override
    public int receive(byte[] buf, int off, int len, int op, AddressHolder[] remoteEP, int[] errorCode) 
    {
        // The remote endpoint array is left untouched, and data comes only from the connected
        // peer.
        return receive(buf, off, len, op, errorCode);
    }

    @Override
    public int send(byte[] buf, int off, int len, int op, int[] errorCode) 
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
            // Uses the same connect-completion and status rules as receive: pending but unfinished
            // gives 10022, not connected gives 10057, and a write failure gives 10054.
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
            
            ByteBuffer buffer = ByteBuffer.wrap(ByteArrays.toArray(buf), off, len);
            // On a non-blocking channel, write may accept fewer than len bytes; the returned count
            // is what was written, and zero with no error becomes 10035 below.
            sentCount = channel.write(buffer);
            if (sentCount < 0)
            {
                sentCount = 0;
            }
        } 
        catch (Exception ex) 
        {
            errorCode[0] = 10054;
            sentCount = 0;
        }
        
        if (errorCode[0] == 0 && sentCount == 0 && !channel.isBlocking())
        {
            errorCode[0] = 10035; // WSAEWOULDBLOCK
        }
        
        return sentCount;
    }

    @Override
    public int send(byte[] buf, int off, int len, int op, LayoutBase remoteEP, int[] errorCode) 
    {
        // The destination endpoint is ignored, and data goes to the connected peer.
        return send(buf, off, len, op, errorCode);
    }

    @Override
    public void setOption(int level, int name, Object optVal, byte[] optValB, int intVal, int[] errorCode) 
    {
        errorCode[0] = 0;
        
        // Byte-array option values are rejected by throwing, after the status is set to -1.
        if (optValB != null)
        {
            // NotImplemented
            errorCode[0] = -1;
            throw new NotSupportedException2();
        }
        
        if (socket == null && serverSocket == null) 
        {
            errorCode[0] = 10022;
            return;
        }
        
        // The level check only filters. The TCP level accepts only name 1 (10022 otherwise), the
        // IP level accepts only name 1 (10042 otherwise), and the IPv6 and UDP levels always fail.
        // Any other level passes straight to the switch below, which is keyed on name alone.
        switch (level)
        {
            case 6:   // IPPROTO_TCP
            {
                if (name != 1)    // TCP_NODELAY
                {
                    errorCode[0] = 10022;
                    return;
                }
            }
            break;
            case 0:   // IPPROTO_IP
            {
                if (name != 1)    // IP_OPTIONS
                {
                    errorCode[0] = 10042;
                    return;
                }
            }
            break;
            case 41:  // IPPROTO_IPV6
            {
                errorCode[0] = 10042;
                return;
            }
            case 17:  // IPPROTO_UDP
            {
                if (name == 1)    // UDP_NOCHECKSUM
                {
                    errorCode[0] = 10042;
                }
                else
                {
                    errorCode[0] = 10022;
                }
                return;
            }
        }

        try 
        {
            boolean enable =  false;
            int size =  0;
            int timeout =  0;

            // Boolean options use optVal, unboxed as an int, when it is present and intVal
            // otherwise, with nonzero meaning true; the size and timeout options follow the same
            // precedence.
            switch (name) 
            {
                case 1: // TCP_NODELAY
                    if (optVal != null)
                    {
                        enable = (ColorRounding.unbox(optVal, int.class).intValue() != 0);
                    }
                    else
                    {
                        enable = (intVal != 0);
                    }
                    socket.setTcpNoDelay(enable);
                    break;
                    
                case 0x0008: // SO_KEEPALIVE
                    if (optVal != null)
                    {
                        enable = (ColorRounding.unbox(optVal, int.class).intValue() != 0);
                    }
                    else
                    {
                        enable = (intVal != 0);
                    }
                    socket.setKeepAlive(enable);
                    break;

                case 0x0004: // SO_REUSEADDR
                    if (optVal != null)
                    {
                        enable = (ColorRounding.unbox(optVal, int.class).intValue() != 0);
                    }
                    else
                    {
                        enable = (intVal != 0);
                    }
                    // Reuse-address, receive-buffer and receive-timeout options go to the
                    // listening socket when one exists; the rest always go to the client socket.
                    if (serverSocket != null) 
                    {
                        serverSocket.setReuseAddress(enable);
                    } 
                    else 
                    {
                        socket.setReuseAddress(enable);
                    }
                    break;

                // Turning linger off ignores both optVal and intVal.
                case -129: // SO_DONTLINGER
                    socket.setSoLinger(false, 0);
                    break;

                case 0x0080: // SO_LINGER
                    // A linger value that is not a LingerOption reports 10022 and leaves the
                    // socket unchanged.
                    LingerOption optionLinger = ColorRounding.castAs(optVal, LingerOption.class);
                    if (optionLinger != null)
                    {
                        socket.setSoLinger(optionLinger.isEnabled(), optionLinger.getLingerTime());
                    }
                    else
                    {
                        errorCode[0] = 10022;
                    }
                    break;

                case 0x0100: // SO_OOBINLINE
                    if (optVal != null)
                    {
                        enable = (ColorRounding.unbox(optVal, int.class).intValue() != 0);
                    }
                    else
                    {
                        enable = (intVal != 0);
                    }
                    socket.setOOBInline(enable);
                    break;

                case 0x1001: // SO_SNDBUF
                    size = intVal;
                    if (optVal != null) 
                    {
                        size = ColorRounding.unbox(optVal, int.class).intValue();
                    }
                    socket.setSendBufferSize(size);
                    break;

                case 0x1002: // SO_RCVBUF
                    size = intVal;
                    if (optVal != null)
                    {
                        size = ColorRounding.unbox(optVal, int.class).intValue();
                    }
                    if (serverSocket != null) 
                    {
                        serverSocket.setReceiveBufferSize(size);
                    } 
                    else 
                    {
                        socket.setReceiveBufferSize(size);                       
                    }
                    break;

                case 0x1006: // SO_RCVTIMEO
                    timeout = intVal;
                    if (optVal != null)
                    {
                        timeout = ColorRounding.unbox(optVal, int.class).intValue();
                    }
                    if (serverSocket != null) 
                    {
                        serverSocket.setSoTimeout(timeout);
                    } 
                    else 
                    {
                        socket.setSoTimeout(timeout);
                    }
                    break;

                default:
                    errorCode[0] = 10022;
                    break;
            }
        }
        catch (Exception ex) 
        {
            // Any exception from the socket setters, such as an illegal argument for a
            // non-positive buffer size, becomes 10022.
            errorCode[0] = 10022;
            Object local = null;
        }
    }
}
