/*
 * Wraps a java.nio DatagramChannel and its DatagramSocket as a UdpSocket that never reports
 * failure by throwing. Instead each method writes a Winsock error code into err[0], or 0 on
 * success. The constructor opens the channel. bind or connect sets up the endpoints, and send and
 * receive4 work only while the channel is connected; sendTo reconnects to the given peer before
 * sending. select registers the channel with a Selector made for that call. Because that needs
 * non-blocking mode, it switches a blocking channel over and restores blocking mode afterwards.
 * close nulls both fields, and the null socket is what most methods test to detect a closed
 * object.
 */
package com.belvovio.metadata.internal.udp;

import com.belvovio.metadata.internal.common.base.system.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.common.base.system.internal.buffers.ByteArrays;
import com.belvovio.metadata.internal.common.base.system.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.common.base.system.internal.net.PacketInfo;
import com.belvovio.metadata.internal.common.base.system.internal.net.IpEndpoint;
import com.belvovio.metadata.internal.common.base.system.internal.net.Addressable;
import com.belvovio.metadata.internal.common.base.system.internal.selection.SelectionHandler;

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
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;

// Error codes written to err[0] are Winsock error codes.
class UdpSocketImpl implements UdpSocket {
    /**
     * The channel's own socket view, used for bind, socket options and blocking receive; null once
     * closed.
     */
    private DatagramSocket socket;
    /**
     * Set by bind to the address that was actually bound.
     */
    private InetSocketAddress localAddress;

    private DatagramChannel channel;

    public UdpSocketImpl() {

        try {
            channel = DatagramChannel.open();
        } catch (IOException e) {
            // Failing to open the channel makes the constructor throw unchecked rather than yield
            // an object without a channel.
            throw new RuntimeException(e);
        }
        socket = channel.socket();
    }

    @Override
    public int hashCode() {
        // Hash is taken from the socket's string form, and is -1 after close.
        return socket == null? -1 : socket.toString().hashCode();
    }

    @Override
    public void setBlocking(boolean blocking, int[] err) {
        err[0] = 0;

        if (socket == null) {
            err[0] = 10022;
            return;
        }

        try {
            // Any failure to change the mode is reported as 10022.
            channel.configureBlocking(blocking);
        } catch (Exception e) {
            err[0] = 10022;
        }

    }

    @Override
    public void bind(Addressable addr, int[] err) {
        err[0] = 0;
        // Anything that is not an IpEndpoint gives 10044; a closed, already bound or connected
        // socket gives 10022 before any bind is tried.
        IpEndpoint ep = ObjectConverter.castTo(addr, IpEndpoint.class);
        if (ep == null) {
            err[0] = 10044;
            return;
        } else if (socket == null || socket.isBound() || socket.isConnected()) {
            err[0] = 10022;
            return;
        }

        try {
            // The temporary socket is only used to resolve the local address to bind to.
            Socket temp = new Socket();
            // The endpoint's address goes through its string form and InetAddress.getByName; any
            // exception while resolving or binding is reported as 10048.
            temp.bind(new InetSocketAddress(InetAddress.getByName(ep.getAddress().toString()), ep.getPort()));
            localAddress = (InetSocketAddress)temp.getLocalSocketAddress();
            temp.close();

            socket.bind(localAddress);

        } catch (Exception e) {
            e.printStackTrace();
            err[0] = 10048;
        }
    }

    @Override
    public void close(int[] err) {

        err[0] = 0;
        if (socket != null) {
            // Socket and channel are closed in separate try blocks, so the channel is still closed
            // when closing the socket fails. Afterwards both fields are nulled, so a second close
            // does nothing and returns 0.
            try{
                socket.close();
            } catch (Exception e) {
                err[0] = 10022;
            }
            try {
                channel.close();
            } catch (Exception e) {
                err[0] = 10022;
            }
            socket = null;
            channel = null;
        }
    }

    @Override
    public void connect(Addressable addr, int[] err) {
        err[0] = 0;

        IpEndpoint ep = ObjectConverter.castTo(addr, IpEndpoint.class);
        if (ep == null) {
            err[0] = 10044;

            return;
        }
        if (socket == null) {
            err[0] = 10022;

            return;
        }
        // Connecting twice is rejected up front with 10056, without calling the channel.
        if(socket.isConnected() || channel.isConnected()) {
            err[0] = 10056;
            return;
        }

        try {
            // Each channel exception maps to its own code; any other failure, including a failed
            // name lookup, ends in 10061.
            channel.connect(new InetSocketAddress(InetAddress.getByName(ep.getAddress().toString()), ep.getPort()));
        } catch (AlreadyConnectedException ace) {
            err[0] = 10056;
        } catch (ConnectionPendingException cpe) {
            err[0] = 10036;
        } catch (UnresolvedAddressException uae) {
            err[0] = 10039;
        } catch (UnsupportedAddressTypeException uate) {
            err[0] = 10041;
        } catch (AsynchronousCloseException ase) {
            // close was called
            err[0] = 10004;
        } catch (Exception e) {
            err[0] = 10061;
        }

    }

    @Override
    public boolean select(int mode, int maxTimeWait, SelectionHandler handler, int[] err) {
        boolean isSelected = false;
        err[0] = 0;

        Selector selector = null;
        try {
            selector = Selector.open();
        } catch (IOException e) {
            // Something broke.
            err[0] = 0;
        }
        // Blocking mode is read before registerWith switches it off, so that it can be put back
        // below.
        boolean wasBlocking = channel != null && channel.isBlocking();
        // Mode 0 registers for reading; any other mode registers for writing.
        registerWith(selector, mode == 0 ? 0 : 1, handler, err);

        // If registration fails, the error is cleared, the selector closed and blocking restored.
        // The result is then true only for mode 2.
        if (err[0] != 0) {
            err[0] = 0;
            SelectorHelper.closeSelector(selector);
            if (wasBlocking)
                setBlocking(true, new int[]{0});

            return mode == 2?true:false;
        }

        // maxTimeWait from 0 to 999 keeps the default of 1, a negative value uses 0, and a larger
        // one uses whole thousands. For example 2500 gives 2500/1000 = 2, before the conversion by
        // toLong.
        long timeout = ObjectConverter.toLong((Integer)1, 9);
        if (maxTimeWait < 0) {
            timeout = ObjectConverter.toLong((Integer)0, 9);
        } else if (maxTimeWait > 999) {
            timeout = ObjectConverter.toLong((Integer)(maxTimeWait/1000), 9);
        }

        int readyChannels = 0;
        try {
            readyChannels = selector.select(timeout);
            isSelected = readyChannels > 0;
        } catch (Exception e) {
            err[0] = 10022;
        }

        // The selector lives only for this call, so the channel's registration goes with it.
        // Blocking mode can be restored only after that, since a channel still registered with an
        // open selector cannot be made blocking.
        SelectorHelper.closeSelector(selector);
        if (wasBlocking)
            setBlocking(true, new int[]{0});

        return isSelected;
    }

    /**
     * Public, so a caller may register with its own selector; in that case the channel is left
     * non-blocking, because only select restores the mode.
     */
    public void registerWith(Selector selector, int mode, SelectionHandler handler, int[] err) {
        err[0] = 0;
        try {
            int interestedOp = SelectionKey.OP_READ;
            if (mode > 0) {
                interestedOp = SelectionKey.OP_WRITE;
            }

            // A selector accepts only non-blocking channels, so a blocking channel is switched
            // over; select switches it back once its selector is closed.
            if (channel.isBlocking()) {
                channel.configureBlocking(false);
            }

            // The handler is attached to the selection key, so whoever processes the selected keys
            // can reach it.
            channel.register(selector, interestedOp, handler);
        } catch (Exception e) {
            err[0] = 10022;
        }
    }


    @Override
    public int receive4(byte[] buffer, int index, int count, int socketFlags, int[] err) {
        err[0] = 0;
        int numOfBytesReceived = 0;

        if (socket == null) {
            err[0] = 10057;
            return  numOfBytesReceived;
        }

        try {
            // Only a connected channel can receive here; otherwise 10057 is reported with 0 bytes.
            if(!channel.isConnected()) {
                err[0] = 10057;
                return  numOfBytesReceived;
            }

            byte[] dataBytes = buffer;
            // Receives count bytes starting at index.
            DatagramPacket packet = new DatagramPacket(dataBytes, index, count);
            // A blocking channel receives through the socket, which blocks until a datagram
            // arrives. A non-blocking channel reads directly and gets 0 when none is waiting.
            if (channel.isBlocking()) {
                channel.socket().receive(packet);
                numOfBytesReceived = packet.getLength();
            } else {
                numOfBytesReceived = channel.read(ByteBuffer.wrap(dataBytes, index, count));
            }
            if (numOfBytesReceived < 0) {
                numOfBytesReceived = 0;
            }
        } catch (Exception e) {
            // Any failure is reported as 10054. The count is whatever was set before the failure,
            // 0 if the read itself failed.
            err[0] = 10054;
        }

        // Zero bytes on a non-blocking channel with no error is reported as 10035, the would-block
        // code.
        if (err[0] == 0 && numOfBytesReceived == 0 && !channel.isBlocking()) {
            err[0] = 10035;
        }
        return numOfBytesReceived;
    }

    @Override
    public int receiveWithInfo(byte[] buffer, int index, int count, int socketFlags, PacketInfo[] packetInfo, int[] err) {
        // Packet info and socket flags are not used; this is a plain receive4.
        return receive4(buffer, index, count, socketFlags, err);
    }

    @Override
    public int send(byte[] buffer, int index, int count, int socketFlags, int[] err) {
        err[0] = 0;
        int numOfBytesSent = 0;

        if (socket == null) {
            err[0] = 10057;
            return  numOfBytesSent;
        }

        try {
            if(!channel.isConnected()) {
                err[0] = 10057;
                return  numOfBytesSent;
            }

            // The bytes from index, count long, are wrapped after ByteArrays.convert, and the
            // channel sends them as a single datagram to the connected peer.
            ByteBuffer bytes = ByteBuffer.wrap(ByteArrays.convert(buffer), index, count);
            numOfBytesSent = channel.write(bytes);

            if (numOfBytesSent < 0) {
                numOfBytesSent = 0;
            }
        } catch (Exception e) {
            err[0] = 10054;
        }

        // As in receive4, a non-blocking send that moved 0 bytes without error is reported as
        // 10035.
        if (err[0] == 0 && numOfBytesSent == 0 && !channel.isBlocking()) {
            err[0] = 10035;
        }

        return numOfBytesSent;
    }

    @Override
    public int sendTo(byte[] buffer, int index, int count, int socketFlags, Addressable addr, int[] err) {
        // Connects to addr, first disconnecting from a different peer; a failed connect is
        // reported by send as 10057.
        if(channel.isConnected()) {
            try {
                IpEndpoint ep = ObjectConverter.castTo(addr, IpEndpoint.class);
                // The target is resolved and compared with the current peer, and the channel
                // disconnects only when they differ. Any exception here is ignored and the
                // existing connection kept.
                if (ep != null && !new InetSocketAddress(InetAddress.getByName(ep.getAddress().toString()), ep.getPort()).equals(channel.getRemoteAddress()))
                    channel.disconnect();
            } catch (Exception e) {
            }
        }
        if(!channel.isConnected())
            connect(addr, err);

        return  send(buffer, index, count, socketFlags, err);

    }

    @Override
    public void setOption(int optionLevel, int optionName, Object optionValue, byte[] optionBytes, int defaultOption, int[] err) {
        err[0] = 0;
        // Raw option bytes are not supported: err[0] is set to -1 and then the call throws.
        if (optionBytes != null) {
            err[0] = -1;
            throw new NotSupportedException();
        }
        if (socket == null) {
            err[0] = 10022;
            return;
        }

        // Option levels: 0 = IP, 6 = TCP, 17 = UDP, 41 = IPv6.
        switch (optionLevel) {
            case 0:
                if (optionName != 1) {
                    err[0] = 10042;
                    return;
                }
                break;
            case 6:
                if (optionName != 1) {
                    err[0] = 10022;
                    return;
                }
                break;
            case 17:
                if (optionName != 1) {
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
            boolean reuseAddress = false;
            int optInt = 0;
            int optVal = 0;
            switch (optionName)
            {
                case 4097: // send buffer size
                    // Uses the unboxed optionValue when one is given, otherwise defaultOption; the
                    // same rule holds for the next two sizes.
                    optVal = defaultOption;
                    if (optionValue != null) {
                        optVal = ObjectConverter.unbox(optionValue, int.class);
                    }
                    socket.setSendBufferSize(optVal);
                    break;
                case 4098: // receive buffer size
                    optVal = defaultOption;
                    if (optionValue != null) {
                        optVal = ObjectConverter.unbox(optionValue, int.class);
                    }
                    socket.setReceiveBufferSize(optVal);
                    break;
                case 4102: // receive timeout
                    optVal = defaultOption;
                    if (optionValue != null) {
                        optVal = ObjectConverter.unbox(optionValue, int.class);
                    }
                    socket.setSoTimeout(optVal);
                    break;
                case 4: // reuse address
                    if (optionValue != null) {
                        // Any nonzero int turns address reuse on; with no value, defaultOption
                        // decides the same way.
                        reuseAddress = ObjectConverter.unbox(optionValue, int.class) != 0;
                    }
                    else {
                        reuseAddress = defaultOption != 0;
                    }
                    socket.setReuseAddress(reuseAddress);
                    break;
                default:
                    err[0] = 10022;
                    break;
            }

        }
        catch (Exception e) {
            // Exceptions from the socket setters, such as the IllegalArgumentException thrown for
            // a non-positive buffer size, are reported as 10022.
            err[0] = 10022;
            e = null;
        }
    }
}
