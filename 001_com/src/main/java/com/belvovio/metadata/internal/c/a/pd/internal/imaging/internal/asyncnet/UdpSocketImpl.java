/*
 * Adapts a java.nio DatagramChannel, together with the DatagramSocket view that the channel
 * returns, to the SocketOperations interface. Most outcomes are reported as numeric codes written
 * into a one-element errorCode array rather than as exceptions. The constructor opens the channel,
 * and close shuts both views and nulls both fields, which is why many methods test the socket for
 * null first. Data moves only over a connected channel: connect fixes the peer, send and receive
 * then handle single datagrams, and sendTo re-points the peer before delegating to send. poll
 * borrows a temporary Selector through register, which forces non-blocking mode, and restores
 * blocking mode afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.asyncnet;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Net.Sockets.SocketException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ArrayRef;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.Dns;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.EndPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.IPAddress;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.IPEndPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.PackedBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bytes.ByteArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;

import java.io.File;
import java.io.FileInputStream;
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

class UdpSocketImpl implements SocketOperations {
    private DatagramSocket socket;
    private DatagramChannel channel;

    /**
     * Set only by bind, to the address the probe socket reported; getLocalEndPoint prefers it over
     * asking the socket.
     */
    private InetSocketAddress localAddress;

    /**
     * An open failure is rethrown unchecked, so every constructed instance starts with a non-null
     * channel and socket, and the channel starts in the blocking mode that new channels have by
     * default.
     */
    public UdpSocketImpl() {
        try {
            this.channel = DatagramChannel.open();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        this.socket = this.channel.socket();
    }

    @Override
    public boolean isStream() {
        return false;
    }

    @Override
    public boolean isSecure() {
        return false;
    }

    @Override
    public int hashCode() {
        if (this.socket == null) {
            return -1;
        }

        return this.socket.toString().hashCode();
    }

    /**
     * Never reports pending bytes: the return is always 0 and only the code varies, 0 when the
     * channel is connected and 10054 when it is not.
     */
    @Override
    public int available(int[] errorCode) {
        errorCode[0] = this.socket.getChannel().isConnected() ? 0 : 10054;
        return 0;
    }

    /**
     * Switches the channel's mode; 10022 covers both a closed instance and any exception from
     * configureBlocking.
     */
    @Override
    public void setBlocking(boolean blocking, int[] errorCode) {
        errorCode[0] = 0;

        if (this.socket == null) {
            errorCode[0] = 10022;
            return;
        }

        try {
            this.channel.configureBlocking(blocking);
        } catch (Exception e) {
            errorCode[0] = 10022;
        }
    }

    @Override
    public void bind(EndPoint localEP, int[] errorCode) {
        errorCode[0] = 0;

        IPEndPoint endp = TypeCast.tryCast(localEP, IPEndPoint.class);
        // Anything the cast cannot turn into an IPEndPoint is rejected with 10044 before the
        // socket is examined.
        if (endp == null) {
            errorCode[0] = 10044;
            return;
        }

        // Binding is allowed once and only before any connect; a second bind, or a bind after
        // connecting, returns 10022.
        if (this.socket == null || this.socket.isBound() || this.socket.isConnected()) {
            errorCode[0] = 10022;
            return;
        }

        try {
            // a temporary socket resolves the concrete local address before binding the datagram socket
            Socket ss = new Socket();
            // The IPAddress text is resolved with InetAddress.getByName. With port 0 the system
            // picks a free port and getLocalSocketAddress reports the chosen one, so the datagram
            // socket is bound to that concrete port rather than to 0.
            ss.bind(new InetSocketAddress(InetAddress.getByName(endp.getAddress().toString()), endp.getPort()));
            this.localAddress = (InetSocketAddress) ss.getLocalSocketAddress();
            ss.close();

            this.socket.bind(this.localAddress);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure here, including a host name that does not resolve or a port already
            // taken, is reported as 10048.
            errorCode[0] = 10048;
        }
    }

    /**
     * Closes the socket view and then the channel; a failure in either sets 10022, but both fields
     * are still nulled, so every later call sees a closed instance and a second close returns 0.
     */
    @Override
    public void close(int[] errorCode) {
        errorCode[0] = 0;

        if (this.socket == null) {
            return;
        }

        try {
            this.socket.close();
        } catch (Exception e) {
            errorCode[0] = 10022;
        }

        try {
            this.channel.close();
        } catch (Exception e) {
            errorCode[0] = 10022;
        }
        this.socket = null;
        this.channel = null;
    }

    @Override
    public void connect(EndPoint remoteEP, int[] errorCode) {
        errorCode[0] = 0;

        IPEndPoint endp = TypeCast.tryCast(remoteEP, IPEndPoint.class);
        if (endp == null) {
            errorCode[0] = 10044;
            return;
        }

        if (this.socket == null) {
            errorCode[0] = 10022;
            return;
        }
        if (this.socket.isConnected() || this.channel.isConnected()) {
            errorCode[0] = 10056;
            return;
        }

        try {
            // On a DatagramChannel, connect exchanges no packets; it only fixes the peer address,
            // so that read and write are allowed and datagrams from other addresses are filtered
            // out.
            this.channel.connect(new InetSocketAddress(InetAddress.getByName(endp.getAddress().toString()), endp.getPort()));
        } catch (AlreadyConnectedException e) {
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

    @Override
    public void listen(int backlog, int[] errorCode) {
        errorCode[0] = 0;

        if (this.socket == null || !this.socket.isBound()) {
            errorCode[0] = 10022;
            return;
        }
        if (this.socket.isConnected() || this.channel.isConnected()) {
            errorCode[0] = 10056;
            return;
        }

        // Once the socket is bound and unconnected, listen throws SocketException with code 0
        // instead of returning a code, since a datagram socket has no listening state.
        throw new SocketException(0);
    }

    @Override
    public AsyncResult beginPoll(AsyncState state, int microSeconds, AsyncCallback2 callback, Object asyncState) {
        return null;
    }

    /**
     * Once registration succeeds, returns whether the channel became ready. When registration
     * fails, it returns true only for pollMode 2 and clears the error code.
     */
    @Override
    public boolean poll(int pollMode, int microSeconds, AsyncState state, int[] errorCode) {
        errorCode[0] = 0;

        Selector selector = null;
        try {
            selector = Selector.open();
        } catch (IOException e) {
            errorCode[0] = 0;
        }
        // register switches the channel to non-blocking mode, so the original mode is captured
        // first and restored on both exit paths below.
        boolean wasBlocking = this.channel != null && this.channel.isBlocking();
        // pollMode 0 becomes operations 0, which register maps to 1 (OP_READ); every other
        // pollMode becomes 1, which register maps to 4 (OP_WRITE), so mode 2 waits for
        // writability.
        this.register(selector, pollMode == 0 ? 0 : 1, state, errorCode);
        if (errorCode[0] != 0) {
            errorCode[0] = 0;
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.asyncnet.SelectorHelper.release(selector);
            if (wasBlocking)
                setBlocking(true, new int[]{0});
            return pollMode == 2 ? true : false;
        }

        boolean result = false;
        // Selector.select takes milliseconds: microSeconds above 999 are divided by 1000 (2500
        // gives 2), values from 0 to 999 keep the 1 set here, and negative values use the one
        // converted from 0, where a zero timeout means select waits without limit.
        long timeout = TypeCast.toLong(Integer.valueOf(1), 9);
        if (microSeconds < 0) {
            timeout = TypeCast.toLong(Integer.valueOf(0), 9);
        } else if (microSeconds > 999) {
            timeout = TypeCast.toLong(Integer.valueOf(microSeconds / 1000), 9);
        }

        try {
            // Only this channel is registered on the temporary selector, so any ready key means
            // this channel is ready; an exception during select yields false with 10022.
            result = selector.select(timeout) > 0;
        } catch (Exception e) {
            errorCode[0] = 10022;
        }
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.asyncnet.SelectorHelper.release(selector);
        if (wasBlocking)
            setBlocking(true, new int[]{0});

        return result;
    }

    @Override
    public AsyncState endReceive(byte[][] buffers, int[] errorCode, AsyncResult asyncResult) {
        return null;
    }

    /**
     * Zero or negative operations become 1 (OP_READ) and any positive value becomes 4 (OP_WRITE),
     * so both cannot be requested together. The channel is made non-blocking because a selectable
     * channel must be non-blocking to register, and state becomes the key's attachment.
     */
    @Override
    public void register(Selector selector, int operations, AsyncState state, int[] errorCode) {
        errorCode[0] = 0;

        try {
            if (operations <= 0) {
                operations = 1;
            } else {
                operations = 4;
            }
            if (this.channel.isBlocking()) {
                this.channel.configureBlocking(false);
            }
            this.channel.register(selector, operations, state);
        } catch (Exception e) {
            errorCode[0] = 10022;
        }

    }

    @Override
    public boolean isConnected() {
        return this.channel.isConnected();
    }

    @Override
    public AsyncResult beginReceive(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode, AsyncCallback2 callback, Object asyncState) {
        return null;
    }

    @Override
    public AsyncResult beginReceive(ElementList<ArrayRef<Byte>> buffers, int socketFlags, int[] errorCode, AsyncCallback2 callback, Object asyncState) {
        return null;
    }

    @Override
    public int endReceive(AsyncResult asyncResult, int[] errorCode) {
        return 0;
    }

    /**
     * Requires a connected channel, otherwise 10057. The packet is limited to size bytes
     * starting at offset.
     */
    @Override
    public int receive(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode) {
        errorCode[0] = 0;

        int lengthReceived = 0;
        if (this.socket == null) {
            errorCode[0] = 10057;
            return lengthReceived;
        }

        try {
            if (!this.channel.isConnected()) {
                errorCode[0] = 10057;
                return lengthReceived;
            }

            // The packet covers only size bytes starting at offset, and a datagram longer than
            // size is truncated, losing its excess bytes.
            DatagramPacket packet = new DatagramPacket(buffer, offset, size);
            // Blocking mode waits on the socket view for a datagram and takes its length from the
            // packet; non-blocking mode reads through the channel, which returns 0 at once when
            // nothing has arrived.
            if (this.channel.isBlocking()) {
                this.channel.socket().receive(packet);
                lengthReceived = packet.getLength();
            } else {
                lengthReceived = this.channel.read(ByteBuffer.wrap(buffer, offset, size));
            }

            if (lengthReceived < 0) {
                lengthReceived = 0;
            }
        } catch (Exception e) {
            // Any exception, including a receive timeout or a closed channel, is reported as 10054
            // with the length left at 0.
            errorCode[0] = 10054;
        }

        // In non-blocking mode, an empty result with no error is reported as 10035.
        if (errorCode[0] == 0 && lengthReceived == 0 && !this.channel.isBlocking()) {
            errorCode[0] = 10035;
        }

        return lengthReceived;
    }

    @Override
    public int receive(byte[] buffer, int offset, int size, int socketFlags, PackedBytes[] bytes, int[] errorCode) {
        return this.receive(buffer, offset, size, socketFlags, errorCode);
    }

    @Override
    public AsyncResult beginSend(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode, AsyncCallback2 callback, Object asyncState) {
        return null;
    }

    @Override
    public AsyncResult beginSend(ElementList<ArrayRef<Byte>> buffers, int socketFlags, int[] errorCode, AsyncCallback2 callback, Object asyncState) {
        return null;
    }

    @Override
    public int endSend(AsyncResult asyncResult, int[] errorCode) {
        return 0;
    }

    @Override
    public int send(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode) {
        errorCode[0] = 0;

        int lengthSent = 0;
        if (this.socket == null) {
            errorCode[0] = 10057;
            return lengthSent;
        }

        try {
            if (!this.channel.isConnected()) {
                errorCode[0] = 10057;
                return lengthSent;
            }

            // The buffer goes through ByteArrayHelper.toByteArray, and offset and size then select
            // the slice, so one call sends at most size bytes.
            ByteBuffer bb = ByteBuffer.wrap(ByteArrayHelper.toByteArray(buffer), offset, size);
            // On a connected DatagramChannel, write sends the whole slice as one datagram or, in
            // non-blocking mode, may return 0 when the datagram cannot be sent yet.
            lengthSent = this.channel.write(bb);

            if (lengthSent < 0) {
                lengthSent = 0;
            }
        } catch (Exception e) {
            errorCode[0] = 10054;
        }

        // As in receive, a zero-length result with no error in non-blocking mode becomes 10035.
        if (errorCode[0] == 0 && lengthSent == 0 && !this.channel.isBlocking()) {
            errorCode[0] = 10035;
        }

        return lengthSent;
    }

    /**
     * If the channel is unconnected, it is connected to remoteEP first. If it is connected to a
     * different peer, it is disconnected and connected to remoteEP. A failed connect code is
     * overwritten by send, which then reports 10057.
     */
    @Override
    public int sendTo(byte[] buffer, int offset, int size, int socketFlags, EndPoint remoteEP, int[] errorCode) {
        if (this.channel.isConnected()) {
            try {
                IPEndPoint endp = TypeCast.tryCast(remoteEP, IPEndPoint.class);
                // The target is compared with the current peer as an InetSocketAddress; when
                // remoteEP is not an IPEndPoint, or an exception is thrown here, the existing
                // connection is kept and the data goes to the old peer.
                if (endp != null && !new InetSocketAddress(InetAddress.getByName(endp.getAddress().toString()), endp.getPort()).equals(this.channel.getRemoteAddress())) {
                    this.channel.disconnect();
                }
            } catch (Exception e) {
            }
        }
        if (!this.channel.isConnected()) {
            this.connect(remoteEP, errorCode);
        }
        return this.send(buffer, offset, size, socketFlags, errorCode);
    }

    @Override
    public void setOption(int optionLevel, int optionName, Object optionValue, byte[] optionBytes, int optionInt, int[] errorCode) {
        errorCode[0] = 0;

        // Any non-null optionBytes sets -1 and throws before the socket or the level is examined.
        if (optionBytes != null) {
            errorCode[0] = -1;
            throw new NotImplementedException();
        }
        if (this.socket == null) {
            errorCode[0] = 10022;
            return;
        }

        // IPv6 always yields 10042, and Udp returns in every case (10022 unless the name is 1). IP
        // and Tcp continue only for name 1, which the name switch below sends to its default
        // 10022, so only unlisted levels, such as 65535, reach the handled names.
        switch (optionLevel) {
            case 0: // IP
                if (optionName != 1) {
                    errorCode[0] = 10042;
                    return;
                }
                break;
            case 6: // Tcp
                if (optionName != 1) {
                    errorCode[0] = 10022;
                    return;
                }
                break;
            case 17: // Udp
                if (optionName != 1) {
                    errorCode[0] = 10022;
                }
                return;
            case 41: // IPv6
                errorCode[0] = 10042;
                return;
        }

        try {
            boolean reuseAddress = false;
            int value = 0;
            // A non-null optionValue, converted through TypeCast, overrides optionInt. Name 4
            // treats any nonzero value as true (5 enables reuse, 0 disables it), and names 4102,
            // 4097 and 4098 pass the integer to the timeout and buffer-size setters.
            switch (optionName) {
                case 4:
                    if (optionValue != null) {
                        reuseAddress = TypeCast.requireNotNull(optionValue, int.class).intValue() == 0 ? false : true;
                    } else {
                        reuseAddress = optionInt == 0 ? false : true;
                    }

                    this.socket.setReuseAddress(reuseAddress);

                    break;
                case 4102:
                    value = optionInt;
                    if (optionValue != null) {
                        value = TypeCast.requireNotNull(optionValue, int.class).intValue();
                    }
                    this.socket.setSoTimeout(value);

                    break;
                case 4097:
                    value = optionInt;
                    if (optionValue != null) {
                        value = TypeCast.requireNotNull(optionValue, int.class).intValue();
                    }
                    this.socket.setSendBufferSize(value);

                    break;
                case 4098:
                    value = optionInt;
                    if (optionValue != null) {
                        value = TypeCast.requireNotNull(optionValue, int.class).intValue();
                    }
                    this.socket.setReceiveBufferSize(value);

                    break;
                default:
                    errorCode[0] = 10022;
                    break;
            }
        } catch (Exception e) {
            errorCode[0] = 10022;
        }
    }

    @Override
    public void getOption(int optionLevel, int optionName, Object[] optionValue, int[] errorCode) {
        // The output slot is cleared first, so every early return and every error path leaves
        // null.
        optionValue[0] = null;
        errorCode[0] = 0;

        if (this.socket == null) {
            errorCode[0] = 10022;
            return;
        }

        switch (optionLevel) {
            case 0: // IP
                if (optionName != 1) {
                    errorCode[0] = 10042;
                    return;
                }
                break;
            case 6: // Tcp
                if (optionName != 1) {
                    errorCode[0] = 10022;
                    return;
                }
                break;
            case 17: // Udp
                if (optionName != 1) {
                    errorCode[0] = 10022;
                }
                return;
            case 41: // IPv6
                errorCode[0] = 10042;
                return;
        }

        try {
            switch (optionName) {
                case 4:
                    // Reuse is returned as 1 or 0, which matches the integer form that setOption
                    // accepts; the other names box the socket's int values.
                    optionValue[0] = this.socket.getReuseAddress() ? 1 : 0;

                    break;
                case 4102:
                    optionValue[0] = this.socket.getSoTimeout();

                    break;
                case 4097:
                    optionValue[0] = this.socket.getSendBufferSize();

                    break;
                case 4098:
                    optionValue[0] = this.socket.getReceiveBufferSize();

                    break;
                default:
                    errorCode[0] = 10022;
                    break;
            }
        } catch (Exception e) {
            errorCode[0] = 10022;
            optionValue[0] = null;
        }
    }

    @Override
    public void ioControl(int operationCode, int optionInValue, byte[][] optionInBuffer, int[] errorCode) {
        errorCode[0] = -1;
        throw new NotImplementedException();
    }

    @Override
    public int ioControl(int operationCode, byte[] optionInBuffer, byte[] optionOutBuffer, int[] errorCode) {
        errorCode[0] = -1;
        throw new NotImplementedException();
    }

    /**
     * The reuse argument is not consulted. Only a connected socket can be disconnected, otherwise,
     * including after close, the result is 10057; afterwards connect may be called again.
     */
    @Override
    public void disconnect(int reuse, int[] errorCode) {
        errorCode[0] = 0;

        if (this.socket == null || !this.socket.isConnected()) {
            errorCode[0] = 10057;
            return;
        }

        try {
            this.socket.disconnect();
        } catch (Exception e) {
            errorCode[0] = 10022;
        }
    }

    @Override
    public SocketOperations accept(int[] errorCode) {
        throw new NotImplementedException();
    }

    @Override
    public SocketOperations join(EndPoint endp) {
        throw new NotImplementedException();
    }

    /**
     * Prefers the address recorded by bind and otherwise asks the socket, which gives null before
     * binding. Exceptions, including the one a closed instance raises on its nulled socket, also
     * yield null, and in each such case the code stays 0.
     */
    @Override
    public EndPoint getLocalEndPoint(int[] errorCode) {
        errorCode[0] = 0;

        InetSocketAddress localEP = null;
        try {
            if (this.localAddress != null) {
                localEP = this.localAddress;
            } else {
                localEP = (InetSocketAddress) this.socket.getLocalSocketAddress();
            }
        } catch (Exception e) {
            localEP = null;
        }
        if (localEP == null || localEP.getAddress() == null || localEP.getPort() < 0) {
            return null;
        }

        IPAddress iPAddress = Dns.resolveHost(localEP.getAddress().getHostAddress());

        return new IPEndPoint(iPAddress, localEP.getPort());
    }

    @Override
    public EndPoint getRemoteEndPoint(int[] errorCode) {
        errorCode[0] = 0;

        InetSocketAddress remoteEP = null;
        // A closed or unbound instance returns null with the code left at 0, while a bound but
        // unconnected one has no remote address and gets 10057; unlike the local check, port 0
        // also counts as no peer.
        if (this.socket == null || !this.socket.isBound()) {
            return null;
        }
        try {
            remoteEP = (InetSocketAddress) this.socket.getRemoteSocketAddress();
        } catch (Exception e) {
            remoteEP = null;
        }

        if (remoteEP == null || remoteEP.getAddress() == null || remoteEP.getPort() <= 0) {
            errorCode[0] = 10057;
            return null;
        }

        IPAddress iPAddress = Dns.resolveHost(remoteEP.getAddress().getHostAddress());

        return new IPEndPoint(iPAddress, remoteEP.getPort());
    }

    /**
     * Builds the platform trust store path from java.home plus /lib/security/cacerts and returns
     * an open stream to the caller, or null when the property is missing, the file is absent or
     * opening fails.
     */
    private FileInputStream openDefaultKeyStore() {
        try {
            String javaHome = System.getProperty("java.home");
            if (javaHome == null) {
                return null;
            }
            String keyPath = StringHelper.concatAll(new String[]{javaHome, "/lib/security/cacerts"});
            File keysFile = new File(keyPath);
            if (!keysFile.exists()) {
                return null;
            }
            return new FileInputStream(keysFile);
        } catch (Exception e) {
            return null;
        }
    }

    private javax.net.ssl.SSLSocketFactory createSslSocketFactory() {
        javax.net.ssl.SSLSocketFactory socketFactory = null;

        FileInputStream keyStoreInput = null;
        char[] password = null;
        try {
            String keyStorePath = System.getProperty("javax.net.ssl.keyStore");
            keyStoreInput = null;
            // The key store named by javax.net.ssl.keyStore is used only when its file exists;
            // otherwise the default path from openDefaultKeyStore is tried, which may also give
            // null.
            if (keyStorePath != null) {
                File keysFile = new File(keyStorePath);
                if (keysFile.exists()) {
                    keyStoreInput = new FileInputStream(keysFile);
                } else {
                    keyStoreInput = this.openDefaultKeyStore();
                }
            } else {
                keyStoreInput = this.openDefaultKeyStore();
            }

            String keysPassword = System.getProperty("javax.net.ssl.keyStorePassword");
            if (keysPassword == null) {
                keysPassword = "changeit";
            }
            password = StringHelper.toCharArray(keysPassword);

            javax.net.ssl.SSLContext sc = javax.net.ssl.SSLContext.getInstance("TLS");
            javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
            java.security.KeyStore keyStore = java.security.KeyStore.getInstance("JKS");
            // With no stream, load(null, null) creates an empty key store, so the key manager then
            // has no keys to offer.
            if (keyStoreInput != null) {
                keyStore.load(keyStoreInput, password);
            } else {
                keyStore.load(null, null);
            }
            kmf.init(keyStore, password);
            // Initialising the trust manager factory with a null KeyStore makes it use the
            // platform's default trust material rather than the store loaded above.
            tmf.init((java.security.KeyStore) null);
            sc.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

            socketFactory = sc.getSocketFactory();

            return socketFactory;
        } catch (Exception e) {
            // Any failure returns null, because socketFactory is assigned only after every call
            // that can throw has succeeded.
            return socketFactory;
        }
    }
}
