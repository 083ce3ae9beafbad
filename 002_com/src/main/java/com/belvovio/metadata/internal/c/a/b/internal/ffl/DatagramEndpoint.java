package com.belvovio.metadata.internal.c.a.b.internal.ffl;

import com.belvovio.metadata.internal.c.a.b.internal.ggt.IAdaptable;
import com.belvovio.metadata.internal.c.a.b.internal.ggt.HostEndpoint;
import com.belvovio.metadata.internal.c.a.b.internal.ggt.SocketAncillary;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.NotSupportedException;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.socket.ioctl.SelectorAttachment;
import com.belvovio.metadata.internal.c.a.b.internal.eex.ByteArrayConverter;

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

/**
 * Adapts a DatagramChannel and its socket to the DatagramOperations contract, reporting failures
 * through err[0] instead of throwing, except where setOption rejects an option buffer.
 */
class DatagramEndpoint implements DatagramOperations {

    private DatagramSocket socket;
    private DatagramChannel channel;
    private java.net.InetSocketAddress boundAddress;

    /**
     * Opening the channel here means socket is non-null until close; an IOException surfaces as an
     * unchecked exception, so a failed instance never exists.
     */
    public DatagramEndpoint() {
        try {
            this.channel = DatagramChannel.open();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        this.socket = channel.socket();
    }

    @Override
    public int hashCode() {
        if (socket == null) {
            return -1;
        }

        // DatagramSocket exposes no handle, so its string form is hashed instead.
        return socket.toString().hashCode();
    }

    /**
     * Sets the socket handle to blocking or non-blocking mode.
     *
     * @param block true to set blocking mode, false to set non-blocking.
     * @param err   the native error code
     */
    @Override
    public void setBlocking(boolean block, final int[] err) {
        // Every operation resets err[0] first, so callers can check it for zero after any call.
        err[0] = 0;
        if (socket == null) {
            err[0] = 10022;
            return;
        }

        try {
            channel.configureBlocking(block);
        } catch (Exception e) {
            err[0] = 10022;
        }
    }

    /**
     * Binds (assigns a local address to) the socket handle.
     *
     * @param local the local address
     * @param err   the native error code
     */
    @Override
    public void bind(IAdaptable local, final int[] err) {
        err[0] = 0;
        final HostEndpoint endpoint = ObjectConverter.coerce(local, HostEndpoint.class);
        if (endpoint == null) {
            err[0] = 10044;
            return;
        }

        // A socket can be bound only once, and never after connect, so both states are rejected up
        // front.
        if (socket == null || socket.isBound() || socket.isConnected()) {
            err[0] = 10022;
            return;
        }

        try {
            // Bind a temporary socket to obtain a local address, then bind the datagram socket to it.
            Socket socket = new Socket();
            // The temporary Socket resolves the requested address and port, which may be 0, into a
            // concrete local address before the datagram socket is bound.
            socket.bind(new InetSocketAddress(InetAddress.getByName(endpoint.getAddress().toString()), endpoint.getPort()));

            InetSocketAddress socketAddress = (InetSocketAddress) socket.getLocalSocketAddress();
            // boundAddress is assigned before the datagram bind, so it keeps the resolved address
            // even if that bind fails.
            boundAddress = socketAddress;
            // The temporary socket must be closed before the datagram socket binds, or it would
            // still hold the port.
            socket.close();

            this.socket.bind(socketAddress);

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure in resolving or binding is reported as the same code, whatever its
            // cause.
            err[0] = 10048;
            return;
        }
    }

    /**
     * Closes the socket handle and frees the associated resources.
     *
     * @param err the native error code
     */
    @Override
    public void close(final int[] err) {
        err[0] = 0;

        // A second close finds socket null and returns with err[0] still 0.
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                err[0] = 10022;
            }
            // The channel is closed even when closing the socket failed; either failure leaves
            // err[0] set.
            try {
                channel.close();
            } catch (Exception e) {
                err[0] = 10022;
            }
            // Clearing both fields makes every later call take its socket-null branch.
            socket = null;
            channel = null;
        }
    }

    /**
     * Connects the socket to a remote address that messages are sent to and received from.
     *
     * @param remote the remote address
     * @param err    the native error code
     */
    @Override
    public void connect(IAdaptable remote, final int[] err) {
        err[0] = 0;
        final HostEndpoint endpoint = ObjectConverter.coerce(remote, HostEndpoint.class);
        if (endpoint == null) {
            err[0] = 10044;
            return;
        }

        if (socket == null) {
            err[0] = 10022;
            return;
        }

        // Both the socket view and the channel are checked, because either one may report the
        // connection.
        if (socket.isConnected() || channel.isConnected()) {
            err[0] = 10056;
            return;
        }

        try {
            // The host is resolved from the endpoint address's string form; a lookup failure falls
            // to the general catch.
            channel.connect(new InetSocketAddress(InetAddress.getByName(endpoint.getAddress().toString()), endpoint.getPort()));
        } catch (AlreadyConnectedException e) {
            err[0] = 10056;
        } catch (ConnectionPendingException e) {
            err[0] = 10036;
        } catch (UnresolvedAddressException e) {
            err[0] = 10039;
        } catch (UnsupportedAddressTypeException e) {
            err[0] = 10041;
        } catch (AsynchronousCloseException e) {
            // If another thread closes the channel while the connect operation is in progress
            err[0] = 10004;
        } catch (Exception e) {
            err[0] = 10061;
        }
    }

    /**
     * Wait for certain events to occur on the specified socket handle.
     *
     * @param events       the events to wait for
     * @param milliseconds the maximum time, in milliseconds, that this method should block.
     * @param context      the context attachment
     * @param err          the native error code
     * @return {@code events == 2} if the channel could not be registered, otherwise whether a key was selected
     */
    @Override
    public boolean waitForEvent(int events, int milliseconds, SelectorAttachment context, final int[] err) {
        err[0] = 0;

        Selector selector = null;
        try {
            selector = Selector.open();
        } catch (IOException e) {
            err[0] = 0;
        }
        boolean wasBlocking = channel != null && channel.isBlocking();

        // Any nonzero event mask is reduced to 1, which register maps to a write-interest key.
        register(selector, (events == 0) ? 0 : 1, context, err);
        // registration failed: clear the error and release the selector
        if (err[0] != 0) {
            // Registration failure is not passed to the caller; the return value alone signals it.
            err[0] = 0;
            SelectorSupport.release(selector);
            if (wasBlocking)
                setBlocking(true, new int[]{0});
            return events == 2;
        }

        // set from the select result below
        boolean isValid = false;

        // The select timeout is derived here and not from the milliseconds argument directly: 1500
        // ms gives 1500 / 1000 = 1, and negative values use 0.
        long minWaitMills = ObjectConverter.toLong(1, 9);

        if (milliseconds < 0) {
            minWaitMills = ObjectConverter.toLong(0, 9);
        } else if (milliseconds > 999) {
            minWaitMills = ObjectConverter.toLong(milliseconds / 1000, 9);
        }

        int selected = 0;
        try {
            selected = selector.select(minWaitMills);
            isValid = selected > 0;
        } catch (Exception ex) {
            err[0] = 10022;
        }

        SelectorSupport.release(selector);
        if (wasBlocking)
            setBlocking(true, new int[]{0});

        return isValid;
    }

    /**
     * Forces the channel into non-blocking mode, because a Selector rejects blocking channels,
     * then registers it with read or write interest.
     */
    public void register(Selector selector, int events, SelectorAttachment context, final int[] err) {
        err[0] = 0;

        try {
            // Events 0 registers OP_READ (1); any positive value registers OP_WRITE (4).
            int networkEvents = 1;

            if (events > 0) {
                networkEvents = 4;
            }

            if (channel.isBlocking()) {
                channel.configureBlocking(false);
            }

            channel.register(selector, networkEvents, context);

        } catch (Exception ex) {
            err[0] = 10022;
        }
    }

    /**
     * Receives data from a socket.
     *
     * @param buffer       the data buffer
     * @param offset       the position in the buffer at which to begin storing data
     * @param size         the number of bytes to read
     * @param flags        the flags
     * @param err          the native error code
     * @return The number of bytes received
     */
    @Override
    public int receive2(byte[] buffer, int offset, int size, int flags, final int[] err) {
        err[0] = 0;
        int bytesRead = 0;

        if (socket == null) {
            err[0] = 10057;
            return bytesRead;
        }

        try {
            // Only a connected channel may receive; an unconnected one reports the not-connected
            // code even while bound.
            if (!channel.isConnected()) {
                err[0] = 10057;
                return bytesRead;
            }

            // The packet is limited to size bytes starting at offset.
            DatagramPacket datagramPacket = new DatagramPacket(buffer, offset, size);
            if (channel.isBlocking()) {
                channel.socket().receive(datagramPacket);
                bytesRead = datagramPacket.getLength();
            } else {
                bytesRead = channel.read(ByteBuffer.wrap(buffer, offset, size));
            }

            if (bytesRead < 0) {
                bytesRead = 0;
            }
        } catch (Exception ex) {
            bytesRead = 0;
            err[0] = 10054;
        }

        // For SOCK_DGRAM sockets the number of bytes read is zero if a ready-to-read datagram contains
        // an empty message.
        if (err[0] == 0 && bytesRead == 0 && !channel.isBlocking()) {
            err[0] = 10035;
        }
        return bytesRead;
    }

    /**
     * Ancillary data is never filled in; this only forwards to receive2.
     */
    @Override
    public int receive3(byte[] buffer, int offset, int size, int flags, SocketAncillary[] ancillaryData,
                final int[] err) {
        return receive2(buffer, offset, size, flags, err);
    }

    /**
     * Sends data on the specified socket which must be connected to a remote address.
     *
     * @param buffer       the data to send
     * @param offset       the offset in the data to send
     * @param size         the number of bytes to send
     * @param flags        the flags
     * @param err          the native error code
     * @return the number of bytes sent
     */
    @Override
    public int send(final byte[] buffer, final int offset, final int size, final int flags, final int[] err) {
        err[0] = 0;
        int bytesSent = 0;
        if (socket == null) {
            err[0] = 10057;
            return bytesSent;
        }

        try {
            if (!channel.isConnected()) {
                err[0] = 10057;
                return bytesSent;
            }

            // The wrapped copy limits the write to size bytes starting at offset.
            ByteBuffer tmpBuffer = ByteBuffer.wrap(ByteArrayConverter.toArray(buffer), offset, size);
            bytesSent = channel.write(tmpBuffer);

            if (bytesSent < 0) {
                bytesSent = 0;
            }
        } catch (Exception ex) {
            bytesSent = 0;
            err[0] = 10054;
        }

        if (err[0] == 0 && bytesSent == 0 && !channel.isBlocking()) {
            err[0] = 10035;
        }
        return bytesSent;
    }

    /**
     * Sends data to a destination specified by a socket address.
     *
     * @param buffer       the data to send
     * @param offset       the offset in the data to send
     * @param size         the number of bytes to send
     * @param flags        the flags
     * @param remote       the destination for the data
     * @param err          the native error code
     * @return the number of bytes sent
     */
    @Override
    public int sendTo(byte[] buffer, int offset, int size, int flags, IAdaptable remote, final int[] err) {
        // A call connects to remote, first disconnecting from a different peer.
        if (channel.isConnected()) {
            try {
                final HostEndpoint endpoint = ObjectConverter.coerce(remote, HostEndpoint.class);
                if (endpoint != null && !new InetSocketAddress(InetAddress.getByName(endpoint.getAddress().toString()), endpoint.getPort()).equals(channel.getRemoteAddress())) {
                    channel.disconnect();
                }
            } catch (Exception e) {
            }
        }
        if (!channel.isConnected()) {
            connect(remote, err);
        }

        return send(buffer, offset, size, flags, err);
    }

    /**
     * Sets the value of a socket option.
     *
     * @param level        the protocol level for the option
     * @param option       the socket option to set
     * @param optionValue  value to set
     * @param optionBuffer option buffer; not supported and must be null
     * @param optionLen    value used when optionValue is null
     * @param err          the native error code
     */
    @Override
    public void setOption(int level, int option, Object optionValue, byte[] optionBuffer, int optionLen, final int[] err) {
        err[0] = 0;

        // The exception is thrown after err[0] is set to -1, so callers catching it still see a
        // nonzero code.
        if (optionBuffer != null) {
            err[0] = -1;
            throw new NotSupportedException();
        }
        if (socket == null) {
            err[0] = 10022;
            return;
        }

        // Levels 0, 6 and 17 accept only option 1 and 41 is refused; level 17 returns before any
        // option is applied, even when the option is accepted.
        switch (level) {
            case 0:
                if (option != 1) {
                    err[0] = 10042;
                    return;
                }
                break;
            case 6:
                if (option != 1) {
                    err[0] = 10022;
                    return;
                }
                break;
            case 17:
                if (option != 1) {
                    err[0] = 10022;
                }
                return;
            case 41:
                err[0] = 10042;
                return;
            default:
                break;
        }

        try {
            boolean optionBool = false;
            int optionInt = 0;
            switch (option) {
                case 0x0004:
                    if (optionValue != null) {
                        int value = ObjectConverter.requireNonNull(optionValue, int.class);
                        optionBool = value != 0;
                    } else {
                        // With a null value, optionLen stands in for the value: nonzero means
                        // enabled.
                        optionBool = optionLen != 0;
                    }
                    socket.setReuseAddress(optionBool);
                    break;
                case 0x1001:
                    if (optionValue != null) {
                        optionInt = ObjectConverter.requireNonNull(optionValue, int.class);
                    } else {
                        optionInt = optionLen;
                    }
                    socket.setSendBufferSize(optionInt);
                    break;
                case 0x1002:
                    if (optionValue != null) {
                        optionInt = ObjectConverter.requireNonNull(optionValue, int.class);
                    } else {
                        optionInt = optionLen;
                    }
                    socket.setReceiveBufferSize(optionInt);
                    break;
                case 0x1006:
                    if (optionValue != null) {
                        optionInt = ObjectConverter.requireNonNull(optionValue, int.class);
                    } else {
                        optionInt = optionLen;
                    }
                    socket.setSoTimeout(optionInt);
                    break;
                default:
                    // Option codes without a case here are reported as invalid, and no setting
                    // changes.
                    err[0] = 10022;
                    break;
            }
        } catch (Exception ex) {
            err[0] = 10022;
        }
    }



}
