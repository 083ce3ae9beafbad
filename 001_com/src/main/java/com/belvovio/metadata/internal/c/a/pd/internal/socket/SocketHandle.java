/*
 * Adapts a blocking java.net.Socket to the ISocketOperations contract, so callers get results
 * through return values and a numeric code in error[0] instead of exceptions for ordinary I/O
 * failures. Each method first resets error[0] to 0, then checks the wrapped socket's state (null,
 * bound, connected) before delegating to the Socket or its streams. Option calls pass a level
 * filter first and then map the option name onto a Socket setter or getter. Once close() nulls the
 * field, later calls take their null-socket paths. Listening, accepting, non-blocking mode,
 * selectors and the asynchronous begin/end calls are not served: they set an error code, return
 * null or 0, or throw.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.socket;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.features.FeatureFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArraySegment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.Dns;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.EndPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.IPEndPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.IPHostEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.PacketInformation;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OperationNotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.sockets.LingerOption;
import com.belvovio.metadata.internal.c.a.pd.internal.sockets.ManagedSocket;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ByteArrayConverter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.Selector;

/**
 * Socket operations backed by a java.net.Socket. Failures are reported through the error array
 * as numeric socket error codes rather than thrown.
 */
class SocketHandle implements ISocketOperations {

    /**
     * The wrapped socket; close() sets it to null, and the null checks in the other methods treat
     * that as the closed state.
     */
    private Socket socket;

    /**
     * Initializes a new instance of the SocketHandle class.
     *
     * @param socket A socket that is to be mapped to neutral form.
     */
    public SocketHandle(Socket socket) {
        // The socket is stored as given, with no copy and no null check; a null here behaves the
        // same as a closed handle.
        this.socket = socket;
    }

    @Override
    public int hashCode() {
        // A closed or absent socket hashes to -1, so the hash changes once close() has run.
        if (socket == null) {
            return -1;
        }
        return socket.toString().hashCode();
    }

    @Override
    public int available(int[] error) {
        error[0] = 0;
        int ret = 0;
        // An unconnected or closed socket yields 0 with error 0; only a failure while reading the
        // stream's count sets an error code.
        if (socket != null && socket.isConnected()) {
            try {
                InputStream stream = socket.getInputStream();
                ret = stream.available();
            } catch (Exception ex) {
                error[0] = 10054;
            }
        }
        return ret;
    }

    @Override
    public void setBlocking(boolean value, int[] error) {
        error[0] = 0;
        // Only blocking mode is accepted: true returns quietly with error 0, false throws.
        if (!value) {
            throw new OperationNotSupportedException();
        }
    }

    @Override
    public EndPoint getLocalEndPoint(int[] error) {
        error[0] = 0;
        IPEndPoint ret = null;
        InetSocketAddress ipep = null;
        try {
            // A null socket throws here, and the catch turns that into a null endpoint, so the
            // method returns null with error 0.
            ipep = (InetSocketAddress) socket.getLocalSocketAddress();
        } catch (Exception ex) {
            ipep = null;
        }
        // Port 0 is accepted for the local side.
        if (ipep != null && ipep.getAddress() != null
                && ipep.getPort() >= 0) {
            // The address text is resolved through Dns and the first entry of the address list
            // becomes the endpoint address, paired with the socket's own port.
            IPHostEntry hostEntry = Dns.getHostEntry(ipep.getAddress().getHostAddress());
            ret = new IPEndPoint(hostEntry.getAddressList()[0], ipep.getPort());
        }
        return ret;
    }

    @Override
    public EndPoint getRemoteEndPoint(int[] error) {
        error[0] = 0;
        IPEndPoint ret = null;
        InetSocketAddress ipep = null;
        // An unbound socket returns null with error 0; only a bound socket without a usable remote
        // address sets 10057.
        if (socket != null && socket.isBound()) {
            try {
                ipep = (InetSocketAddress) socket.getRemoteSocketAddress();
            } catch (Exception ex) {
                ipep = null;
            }
            // Unlike the local side, port 0 is rejected here, so a socket with no remote peer ends
            // in the error branch.
            if (ipep != null && ipep.getAddress() != null
                    && ipep.getPort() > 0) {
                IPHostEntry hostEntry = Dns.getHostEntry(ipep.getAddress().getHostAddress());
                ret = new IPEndPoint(hostEntry.getAddressList()[0], ipep.getPort());
            } else {
                error[0] = 10057;
            }
        }
        return ret;
    }

    @Override
    public ISocketOperations accept(int[] error) {
        // Accepting is not offered on this handle: it always reports 10022 and returns null.
        error[0] = 10022;
        return null;
    }

    @Override
    public void bind(EndPoint endpoint, int[] error) {
        error[0] = 0;
        // Endpoints that are not IPEndPoint instances fail the cast and are rejected with 10044
        // before any socket state is checked.
        IPEndPoint endPointInfo = ValueConverter.castTo(endpoint, IPEndPoint.class);
        if (endPointInfo == null) {
            error[0] = 10044;
            return;
        }
        // Binding is allowed only once and only before connecting; a closed handle gets the same
        // 10022.
        if (socket == null || socket.isBound() || socket.isConnected()) {
            error[0] = 10022;
            return;
        }
        try {
            // The endpoint's address is turned into text and resolved again with
            // InetAddress.getByName; any failure of resolution or binding is reported as 10048.
            socket.bind(new InetSocketAddress(InetAddress.getByName(endPointInfo.getAddress().toString()), endPointInfo.getPort()));
        } catch (Exception ex) {
            error[0] = 10048;
        }
    }

    @Override
    public void close(int[] error) {
        error[0] = 0;
        try {
            if (socket != null) {
                // The field is cleared only after a successful close; if close throws, the socket
                // stays referenced and 10022 is reported.
                socket.close();
                socket = null;
            }
        } catch (Exception ex) {
            error[0] = 10022;
        }
    }

    @Override
    public void connect(EndPoint endpoint, int[] error) {
        error[0] = 0;
        IPEndPoint endPointInfo = ValueConverter.castTo(endpoint, IPEndPoint.class);
        if (endPointInfo == null) {
            error[0] = 10044;
            return;
        }
        if (socket == null) {
            error[0] = 10022;
            return;
        }
        // A second connect on a connected socket is refused with 10056 rather than passed to the
        // Socket.
        if (socket.isConnected()) {
            error[0] = 10056;
            return;
        }
        try {
            // This is a blocking connect with no timeout argument; any exception, including failed
            // resolution, is reported as 10061.
            socket.connect(new InetSocketAddress(InetAddress.getByName(endPointInfo.getAddress().toString()), endPointInfo.getPort()));
        } catch (Exception ex) {
            error[0] = 10061;
        }
    }

    @Override
    public void listen(int backlog, int[] error) {
        // Listening is not offered on this handle, so any backlog gets 10022.
        error[0] = 10022;
    }

    @Override
    public boolean beginReceiveAsync(int position, int socketFlags, ManagedSocket target, int[] error) {
        error[0] = 0;
        throw new NotSupportedException();
    }

    @Override
    public int receive(byte[] buffer, int offset, int size, int socketFlags, int[] error) {
        error[0] = 0;
        int ret = 0;
        // Reading needs a live connection; a closed or unconnected handle reports 10057 and
        // returns 0.
        if (socket == null || !socket.isConnected()) {
            error[0] = 10057;
            return ret;
        }
        try {
            int read = 0;
            int size2 = size;
            InputStream stream = socket.getInputStream();
            // Reads block until data, end of stream (-1) or the requested total is reached. When
            // ret plus the last read would exceed the request, the next length is what remains;
            // otherwise it is the last read's length. Example with size 10: read 4 gives ret 4, 8
            // is not over 10 so next length 4; read 4 gives ret 8, 12 is over 10 so next length 2;
            // read 2 gives ret 10 and the loop breaks.
            while ((read = stream.read(buffer, offset, size)) != -1) {
                offset += read;
                ret += read;
                if (((ret + read) > size2)) {

                    size = size2 - ret;
                } else {
                    size = read;
                }
                // The loop stops as soon as the requested total has been read, so it does not wait
                // for end of stream.
                if (ret >= size2) {
                    break;
                }
            }
            if (ret < 0) {
                ret = 0;
            }
        } catch (Exception ex) {
            // Any stream failure discards the count already read and reports 0 with 10054.
            error[0] = 10054;
            ret = 0;
            return ret;
        }

        return ret;
    }

    @Override
    public int receiveMessages(byte[] buffer, int offset, int size, int socketFlags, PacketInformation[] messageInfos, int[] error) {
        // Message information is not filled in; this is a plain receive on the connected stream.
        return receive(buffer, offset, size, socketFlags, error);
    }

    @Override
    public int send(byte[] buffer, int offset, int size, int socketFlags, int[] error) {
        error[0] = 0;
        int ret = 0;
        if (socket == null || !socket.isConnected()) {
            error[0] = 10057;
            return ret;
        }
        try {
            OutputStream stream = socket.getOutputStream();
            // The buffer goes through ByteArrayConverter before the write, and offset and size
            // index into the converted array.
            stream.write(ByteArrayConverter.convert(buffer), offset, size);
            // On success the whole requested size counts as sent, since the stream write either
            // completes or throws.
            ret = size;
        } catch (Exception ex) {
            error[0] = 10054;
        }
        return ret;
    }

    @Override
    public int sendTo(byte[] buffer, int offset, int size, int socketFlags, EndPoint remoteEndPoint, int[] error) {
        // The remote endpoint is ignored; data goes to the peer the socket is already connected
        // to.
        return send(buffer, offset, size, socketFlags, error);
    }

    @Override
    public void setOption(int optionLevel, int optionName, Object option, byte[] optionBytes, int intValue, int[] error) {
        error[0] = 0;
        // Options in raw byte form are not handled: error[0] becomes -1 and the call throws.
        if (optionBytes != null) {
            error[0] = -1;
            throw new NotSupportedException();
        }
        if (socket == null) {
            error[0] = 10022;
            return;
        }
        // The level filter runs before the name mapping: level 0 accepts only name 1 (else 10042),
        // level 6 accepts only name 1 (else 10022), levels 17 and 41 always end with an error
        // code, and any other level goes straight to the name mapping.
        switch (optionLevel) {
            case 0:
                if (optionName != 1) {
                    error[0] = 10042;
                    return;
                }
                break;
            case 6:
                if (optionName != 1) {
                    error[0] = 10022;
                    return;
                }
                break;
            case 17:
                if (optionName == 1) {
                    error[0] = 10042;
                } else {
                    error[0] = 10022;
                }
                return;
            case 41:
                error[0] = 10042;
                return;
        }
        try {
            boolean bval = false;
            int ival = 0;
            switch (optionName) {
                case 1:
                    // Boolean options read the boxed option as an int when it is present,
                    // otherwise intValue; any non-zero value means on, so option 2 and intValue 0
                    // enables no-delay.
                    bval = (option != null) ? (ValueConverter.requireNotNull(option, int.class) != 0) : (intValue != 0);
                    socket.setTcpNoDelay(bval);
                    break;
                case 4:
                    bval = (option != null) ? (ValueConverter.requireNotNull(option, int.class) != 0) : (intValue != 0);
                    socket.setReuseAddress(bval);
                    break;
                case 8:
                    bval = (option != null) ? (ValueConverter.requireNotNull(option, int.class) != 0) : (intValue != 0);
                    socket.setKeepAlive(bval);
                    break;
                case -129:
                    // Name -129 turns lingering off regardless of the option value.
                    socket.setSoLinger(false, 0);
                    break;
                case 128:
                    // Name 128 needs a LingerOption; any other object, or null, fails the cast and
                    // reports 10022 without touching the socket.
                    LingerOption lingerVal = ValueConverter.castTo(option, LingerOption.class);
                    if (lingerVal != null) {
                        socket.setSoLinger(lingerVal.isEnabled(), lingerVal.getLingerTime());
                    } else {
                        error[0] = 10022;
                    }
                    break;
                case 4102:
                    // Integer options take the boxed option when given, else intValue, and pass it
                    // to the Socket setter unchanged.
                    ival = (option != null) ? ValueConverter.requireNotNull(option, int.class) : intValue;
                    socket.setSoTimeout(ival);
                    break;
                case 4098:
                    ival = (option != null) ? ValueConverter.requireNotNull(option, int.class) : intValue;
                    socket.setReceiveBufferSize(ival);
                    break;
                case 4097:
                    ival = (option != null) ? ValueConverter.requireNotNull(option, int.class) : intValue;
                    socket.setSendBufferSize(ival);
                    break;
                case 256:
                    bval = (option != null) ? (ValueConverter.requireNotNull(option, int.class) != 0) : (intValue != 0);
                    socket.setOOBInline(bval);
                    break;
                // Unmapped option names report 10022 without changing the socket.
                default:
                    error[0] = 10022;

                    return;
            }
        } catch (Exception ex) {
            // A setter that throws, for example on a negative buffer size, is reported as 10022.
            error[0] = 10022;
            option = null;
        }
    }

    @Override
    public void getOption(int optionLevel, int optionName, Object[] option, int[] error) {
        // option[0] is cleared first, so every early return and failure leaves the caller with
        // null.
        option[0] = null;
        error[0] = 0;
        if (socket == null) {
            error[0] = 10022;
            return;
        }
        // The same level filter as setOption, with the same error codes for each level.
        switch (optionLevel) {
            case 0:
                if (optionName != 1) {
                    error[0] = 10042;
                    return;
                }
                break;
            case 6:
                if (optionName != 1) {
                    error[0] = 10022;
                    return;
                }
                break;
            case 17:
                if (optionName == 1) {
                    error[0] = 10042;
                } else {
                    error[0] = 10022;
                }
                return;
            case 41:
                error[0] = 10042;
                return;
        }
        try {
            int val = 0;
            int size = 0;
            switch (optionName) {
                case 1:
                    // Boolean options are reported as 1 or 0 integers, matching how setOption
                    // reads them.
                    option[0] = ValueConverter.cloneIfCloneable((socket.getTcpNoDelay() ? 1 : 0));
                    break;
                case 4:
                    option[0] = ValueConverter.cloneIfCloneable((socket.getReuseAddress() ? 1 : 0));
                    break;
                case 8:
                    option[0] = ValueConverter.cloneIfCloneable((socket.getKeepAlive() ? 1 : 0));
                    break;
                case -129:
                    val = socket.getSoLinger();
                    // Socket.getSoLinger returns -1 when lingering is disabled, so name -129
                    // reports 1 in that case and 0 when lingering is on.
                    if (val == -1) {
                        option[0] = ValueConverter.cloneIfCloneable(1);
                    } else {
                        option[0] = ValueConverter.cloneIfCloneable(0);
                    }
                    break;
                case 128:
                    val = socket.getSoLinger();
                    if (val == -1) {
                        // The -1 disabled marker is mapped to 0, so a disabled linger comes back
                        // as a LingerOption with enabled false and time 0; a linger time of 3
                        // gives enabled true and time 3.
                        val = 0;
                    }
                    LingerOption lv = new LingerOption((val != 0), val);
                    option[0] = lv;
                    break;
                case 4102:
                    option[0] = ValueConverter.cloneIfCloneable(socket.getSoTimeout());
                    break;
                case 4098:
                    option[0] = ValueConverter.cloneIfCloneable(socket.getReceiveBufferSize());
                    break;
                case 4097:
                    option[0] = ValueConverter.cloneIfCloneable(socket.getSendBufferSize());
                    break;
                case 256:
                    option[0] = ValueConverter.cloneIfCloneable((socket.getOOBInline() ? 1 : 0));
                    break;
                default:
                    error[0] = 10022;
                    return;
            }
        } catch (Exception ex) {
            error[0] = 10022;
            option[0] = null;
        }
    }

    @Override
    public void ioControl(int size, int offset, byte[][] buffer, int[] error) {
        // Control codes are not handled: error[0] is set to -1 and the call throws.
        error[0] = -1;
        throw new NotSupportedException();
    }

    @Override
    public int ioControlBytes(int inSize, byte[] buffer, byte[] option, int[] error) {
        error[0] = -1;
        throw new NotSupportedException();
    }

    @Override
    public void shutdown(int how, int[] error) {
        error[0] = 0;
        // Shutdown needs a live connection; a closed or unconnected handle reports 10057.
        if (socket == null || !socket.isConnected()) {
            error[0] = 10057;
            return;
        }
        try {
            // how 0 stops input, 1 stops output and 2 stops both; any other value does nothing and
            // leaves error at 0.
            switch (how) {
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
            error[0] = 10022;
        }
    }

    @Override
    public void registerSelector(Selector manager, int asyncFlags, ManagedSocket target, int[] error) {
        // Selector registration is not offered on this handle, and the call throws without setting
        // error[0].
        throw new InvalidOperationException();
    }

    @Override
    public boolean isReadable() {
        throw new InvalidOperationException();
    }

    @Override
    public ISocketOperations createForAddress(EndPoint localEndPoint) {
        // No new handle is created: the endpoint is ignored and this same instance is returned.
        return this;
    }

    @Override
    public boolean isRaw() {
        return false;
    }

    @Override
    public boolean isDatagram() {
        return false;
    }

    @Override
    public AsyncResult beginAccept(ManagedSocket acceptSocket, int receiveSize, AsyncCallback callback, Object state) {
        // The asynchronous accept, receive and send pairs below are not served: begin calls return
        // null, end calls return null or 0, and none of them touch error[0] or invoke the
        // callback.
        return null;
    }

    @Override
    public ManagedSocket endAccept(byte[][] buffer, int[] bytesTransferred, AsyncResult asyncResult) {
        return null;
    }

    @Override
    public AsyncResult beginReceiveBytes(byte[] buffer, int offset, int size, int socketFlags, int[] error, AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public AsyncResult beginReceiveList(IGenericList<ArraySegment<Byte>> buffers, int socketFlags, int[] error, AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public int endReceive(AsyncResult result, int[] error) {
        return 0;
    }

    @Override
    public AsyncResult beginSendBytes(byte[] buffer, int offset, int size, int socketFlags, int[] error, AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public AsyncResult beginSendList(IGenericList<ArraySegment<Byte>> buffers, int socketFlags, int[] error, AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public int endSend(AsyncResult result, int[] error) {
        return 0;
    }

    @Override
    public int getReceiveBufferLength() {
        try {
            if (socket != null) {
                return socket.getReceiveBufferSize();
            }
        } catch (SocketException ex) {
            FeatureFlags.report(ex.toString(), ex);
        }
        throw new OperationNotSupportedException();
    }

}
