/*
 * Adapts a UDP DatagramChannel and its DatagramSocket to the SocketAdapter interface. Each outcome
 * goes through a one-element int array: slot 0 is reset to 0 on entry and set to a numeric code on
 * failure, so most failures do not throw. The constructor opens the channel, and the other methods
 * work on that channel or its socket until close sets both to null; after that, most calls report
 * a code without touching them. select builds a temporary Selector and lets register attach the
 * channel in non-blocking mode, then restores the earlier mode. send writes only on a connected
 * channel, so sendTo connects to the destination first.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.net;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.webrequest.EndPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.webrequest.RemoteEndPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.webrequest.IpEndPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.sockets.SocketCallback;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.lang.TypeUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.bytes.ByteArrayConverter;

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

class DatagramSocketImpl implements SocketAdapter {

    /**
     * Socket view of the channel. close sets it to null, and the other methods test it for null to
     * detect a closed adapter.
     */
    private DatagramSocket socket;

    private DatagramChannel channel;

    /**
     * Local address resolved by bind through a temporary socket.
     */
    private InetSocketAddress localAddress;

    ///
    /// Initializes a new instance of the DatagramSocketImpl class.
    ///
    public DatagramSocketImpl() {
        // An open failure is rethrown unchecked, so a constructed instance always starts with both
        // a channel and a socket.
        try {
            this.channel = DatagramChannel.open();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }

        this.socket = this.channel.socket();
    }

    ///
    /// @returns Hash code
    ///
    @Override
    public int hashCode() {
        // After close the hash is the fixed value -1; before that it comes from the socket's
        // string form.
        if (this.socket == null) {
            return -1;
        }

        return this.socket.toString().hashCode();
    }

    @Override
    public void setBlocking(boolean pVal, int[] pError) {
        // A closed adapter and any configureBlocking failure both report 10022.
        pError[0] = 0;

        if (this.socket == null) {
            pError[0] = (10022);
            return;
        }

        try {
            this.channel.configureBlocking(pVal);
        } catch (Exception ex) {
            pError[0] = (10022);
        }
    }

    @Override
    public void bind(EndPoint pAddr, int[] pError) {
        pError[0] = 0;
        // castOrNull gives null for an endpoint that is not an IpEndPoint, and that case reports
        // 10044.
        IpEndPoint addr = TypeUtils.castOrNull(pAddr, IpEndPoint.class);

        if (addr == null) {
            pError[0] = (10044);
            return;
        }

        // A closed, already bound or already connected socket is not bound again.
        if (this.socket == null || this.socket.isBound() || this.socket.isConnected())
        {
            pError[0] = (10022);
            return;
        }

        try {
            // resolve the local address with a temporary socket, then bind to it
            Socket tmpSocket = new Socket();
            // The endpoint address is turned into text and resolved by name, and a throwaway TCP
            // Socket is bound there. Its local address is kept, so a port of 0 becomes the
            // concrete port the system picked.
            tmpSocket.bind(new InetSocketAddress(InetAddress.getByName(addr.getAddress().toString()), addr.getPort()));
            localAddress = (InetSocketAddress)tmpSocket.getLocalSocketAddress();

            tmpSocket.close();

            // The temporary socket is closed before the UDP socket binds to the same address.
            this.socket.bind(localAddress);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including name resolution, prints the stack trace and reports 10048.
            pError[0] = (10048);
        }
    }

    @Override
    public void close(int[] pError) {
        pError[0] = 0;

        // The socket and the channel are each closed even if the first close fails; either failure
        // leaves 10022. Once both are nulled, a second close does nothing and reports 0.
        if (this.socket != null) {
            try {
                this.socket.close();
            }
            catch (Exception ex) {
                pError[0] = (10022);
            }

            // close the channel
            try {
                this.channel.close();
            }
            catch (Exception ex) {
                pError[0] = (10022);
            }

            this.socket = null;
            this.channel = null;
        }
    }

    @Override
    public void connect(EndPoint pAddr, int[] pError) {
        pError[0] = 0;
        IpEndPoint addr = TypeUtils.castOrNull(pAddr, IpEndPoint.class);

        if (addr == null) {
            pError[0] = (10044);
            return;
        }

        if (this.socket == null) {
            pError[0] = (10022);
            return;
        }

        // An adapter that is already connected reports 10056 without trying again.
        if (this.socket.isConnected() || this.channel.isConnected())
        {
            pError[0] = (10056);
            return;
        }

        // connect
        try {
            // For a datagram channel, connect fixes the single peer used by read and write. Each
            // NIO exception maps to its own code, and any other failure maps to 10061.
            this.channel.connect(new InetSocketAddress(InetAddress.getByName(addr.getAddress().toString()), addr.getPort()));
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
        pError[0] = 0;

        Selector selector = null;
        try {
            selector = Selector.open();
        } catch (IOException ex) {
            pError[0] = (0);
        }

        // Registering switches the channel to non-blocking; it is switched back once the
        // selector is closed.
        boolean wasBlocking = this.channel != null && this.channel.isBlocking();
        // pAccess 0 registers for reading; any other value, including 2, registers for writing.
        register(selector, (int)(pAccess == 0 ? 0 : 1), pCallback, pError);

        // If registration fails, the code is cleared and the result depends only on pAccess. For
        // example, a closed adapter polled with pAccess 2 returns true, and with 0 returns false.
        if (pError[0] != 0) {
            pError[0] = 0;
            SelectorHelper.closeSelector(selector);
            if (wasBlocking)
                setBlocking(true, new int[]{0});
            return (pAccess == 2);
        }

        boolean result = false;
        int n;
        // The selector timeout is castToLong(1, 9) by default, castToLong(0, 9) for a negative
        // pLen, and castToLong(pLen / 1000, 9) above 999. For example, pLen 2500 gives
        // castToLong(2, 9) through integer division.
        long timeout = TypeUtils.castToLong(1,9);

        if (pLen < 0) {
            timeout = TypeUtils.castToLong(0,9);
        } else if (pLen > 999) {
            timeout = TypeUtils.castToLong((pLen/1000),9);
        }

        try {
            // Any ready key counts as success. The callback stays as the key's attachment and is
            // not invoked here.
            n = selector.select(timeout);
            result = n > 0;
        } catch (Exception ex) {
            n = 0;
            pError[0] = 10022;
        }

        // The selector is closed before blocking mode is restored, because a channel still
        // registered with a selector cannot be made blocking again.
        SelectorHelper.closeSelector(selector);
        if (wasBlocking)
            setBlocking(true, new int[]{0});

        return result;

    }

    /**
     * Helper for select. Any positive pAccess selects OP_WRITE, otherwise OP_READ, and pCallback
     * becomes the key's attachment. A blocking channel cannot be registered, so the channel is
     * switched to non-blocking first. Every failure reports 10022.
     */
    public void register(Selector pSelector, int pAccess, SocketCallback pCallback, int[] pError) {
        pError[0] = 0;

        try {
            int op = SelectionKey.OP_READ;

            if (pAccess > 0) {
                op = SelectionKey.OP_WRITE;
            }

            if (this.channel.isBlocking()) {
                this.channel.configureBlocking(false);
            }
            this.channel.register(pSelector, op, pCallback);
        } catch (Exception ex) {
            pError[0] = 10022;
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

        DatagramPacket packet;
        try {
            // Reading needs a connected channel, so an unconnected one reports 10057.
            if (!this.channel.isConnected()) {
                pError[0] = (10057);
                return n;
            }

            packet = new DatagramPacket(pBuf, pOffSet, pLen);

            // In blocking mode the datagram is received through the socket straight into pBuf at
            // pOffSet, and the packet gives its length. In non-blocking mode the channel reads
            // into a buffer wrapping the same region and returns 0 when no datagram is waiting.
            if (this.channel.isBlocking()) {
                this.channel.socket().receive(packet);

                n = packet.getLength();
            } else {
                n = this.channel.read(ByteBuffer.wrap(pBuf, pOffSet, pLen));
            }

            if (n < 0) {
                n = 0;
            }
        } catch (Exception ex) {
            // Any exception reports 10054 with a count of 0.
            pError[0] = (10054);
            n = 0;
        }

        // In non-blocking mode, a zero count with no earlier code is reported with a separate code.
        if (pError[0] == 0 && n == 0 && !this.channel.isBlocking()) {
            pError[0] = 10035;
        }

        return n;
    }

    @Override
    public int receiveFrom(byte[] pBuf, int pOffSet, int pLen, int pFlags, RemoteEndPoint[] pAddress, int[] pError) {
        // Delegates to receive, so data comes only from the connected peer.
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

            if (!this.channel.isConnected()) {
                pError[0] = (10057);
                return n;
            }

            // The range pOffSet to pOffSet + pLen of the converted bytes is written as one
            // datagram.
            ByteBuffer buffer = ByteBuffer.wrap(ByteArrayConverter.convert(pBuf), pOffSet, pLen);
            n = this.channel.write(buffer);

            if (n < 0) {
                n = 0;
            }
        } catch (Exception ex) {
            pError[0] = 10054;
            n = 0;
        }

        // As in receive, a zero count with no error on a non-blocking channel reports 10035.
        if (pError[0] == 0 && n == 0 && !this.channel.isBlocking()) {
            pError[0] = 10035;
        }

        return n;

    }

    @Override
    public int sendTo(byte[] pBuf, int pOffSet, int pLen, int pFlags, EndPoint pAddress, int[] pError) {

        // A channel connected to a different peer is disconnected, and resolution failures here
        // are ignored. For example, a channel connected to port 5000 that is asked to send to port
        // 6000 is disconnected and then connected to 6000.
        if (this.channel.isConnected()) {
            try {
                IpEndPoint addr = TypeUtils.castOrNull(pAddress, IpEndPoint.class);
                if (addr != null && !new InetSocketAddress(InetAddress.getByName(addr.getAddress().toString()), addr.getPort()).equals(this.channel.getRemoteAddress())) {
                    this.channel.disconnect();
                }
            } catch (Exception ex) {
            }
        }
        if (!this.channel.isConnected()) {
            // send resets the code, so a failed connect shows up as 10057 from send's connection
            // check.
            connect(pAddress, pError);
        }

        return send(pBuf, pOffSet, pLen, pFlags, pError);
    }

    @Override
    public void setOption(int pLevel, int pOptName, Object pObject, byte[] pValue, int pLenOrValue, int[] pError) {

        pError[0] =(0);

        // A raw byte value is not supported: the code is set to -1 and UnsupportedFeatureException
        // is thrown.
        if (pValue != null) {
            pError[0] = (-1);
            throw new UnsupportedFeatureException();
        }

        if (this.socket == null) {
            pError[0] =(10022);
            return;
        }

        // Level 0x29 reports 10042. Level 0x06 lets only option 0x0001 through. Level 0x11 returns
        // without applying anything and reports 10022 unless the option is 0x0001. Level 0 lets
        // only 0x0001 through and otherwise reports 10042. Other levels go straight to the option
        // switch.
        switch (pLevel) {
            case 0x29: {
                pError[0] =(10042);
                return;
            }
            case 0x06: {
                switch (pOptName) {
                    case 0x0001: {
                        // valid
                        break;
                    }
                    default: {
                        pError[0] =(10022);
                        return;
                    }
                }
                break;
            }
            case 0x11: {
                if (pOptName != 0x0001) {
                    pError[0] =(10022);
                }
                return;
            }
            case 0x0000: {
                if (pOptName != 0x0001) {
                    pError[0] =(10042);
                    return;
                }
                break;
            }
            default:
                break;
        }

        try {
            int tmpIntvalue = 0;
            boolean tmpBoolvalue = false;
            // Each listed option takes its value from pObject when that is non-null, else from
            // pLenOrValue. Any unlisted option, including 0x0001 passed through by the level
            // checks, reports 10022.
            switch (pOptName) {
                case 0x1006: {//SocketOptionName.ReceiveTimeout:
                    tmpIntvalue = pLenOrValue;
                    if (pObject != null) {
                        tmpIntvalue = (TypeUtils.unboxAs(pObject, int.class)).intValue();
                    }

                    this.socket.setSoTimeout(tmpIntvalue);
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
                    this.socket.setReceiveBufferSize(tmpIntvalue);
                    break;
                }
                case 0x0004: {//SocketOptionName.ReuseAddress:
                    // Nonzero means true. For example, pLenOrValue 0 with pObject Integer 1
                    // enables address reuse.
                    tmpBoolvalue = (pLenOrValue != 0);
                    if (pObject != null) {
                        tmpBoolvalue = (TypeUtils.unboxAs(pObject, int.class)).intValue() != 0;
                    }

                    this.socket.setReuseAddress(tmpBoolvalue);
                    break;
                }

                default: {
                    pError[0] =(10022);
                    break;
                }
            }
        } catch (Exception ex) {
            // Failures from unboxing or from the socket setters report 10022.
            pError[0] =(10022);
            ex = null;
        }
    }

}
