/*
 * Adapts a single blocking java.net.Socket to the ISocketImpl contract. Failures come back through
 * the one-element NErrorCode array as numeric codes instead of exceptions; most methods first
 * clear it to 0. Connection state is read from the wrapped socket each time. After close()
 * succeeds the field is null, so the guarded calls take their error branches. End points are
 * turned into IpEndPoint values through Dns.getHostEntry. Options pass through a level filter in
 * setOption and getOption and then map by opName onto Socket setters and getters, while
 * non-blocking mode, polling and control calls throw.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.net;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ByteArrayHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.network.Dns;
import com.belvovio.metadata.internal.c.a.cd.internal.network.EndPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.network.IpEndPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.network.HostEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.network.WsaBuffer;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.sockets.LingerOption;
import com.belvovio.metadata.internal.c.a.cd.internal.sockets.PollAttachment;
import com.belvovio.metadata.internal.c.a.cd.internal.types.ArraySegment;
import com.belvovio.metadata.internal.c.a.cd.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.cd.system.IAsyncResult;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.Selector;

/**
 * All state lives in the one Socket field, and there is no locking, so the null checks and the
 * calls that follow are not atomic against a concurrent close.
 */
class SocketAdapter implements ISocketImpl {
    private Socket socket;

    /**
     * The socket is stored as given, and a null socket is accepted. With it, the guarded methods
     * set an error code or return 0 or null instead of throwing.
     */
    public SocketAdapter(Socket socket) {
        this.socket = socket;
    }

    @Override
    public int hashCode() {
        // The hash comes from the socket's string form, so two adapters over the same socket hash
        // alike, and an adapter with no socket, including one that has been closed, always hashes
        // to -1.
        return (this.socket == null) ? -1 : socket.toString().hashCode();
    }

    @Override
    public int available2(int[] NErrorCode) {
        NErrorCode[0] = 0;
        int intReturn = 0;

        // A missing or unconnected socket yields 0 with code 0, the same as a connected socket
        // with nothing buffered.
        if ((this.socket != null) && this.socket.isConnected()) {
            try {
                intReturn = this.socket.getInputStream().available();
            } catch (Exception e) {
                // Any exception from the input stream becomes code 10054 with a result of 0.
                NErrorCode[0] = 10054;
            }
        }

        return intReturn;
    }

    @Override
    public void setBlocking(boolean blockingMode, int[] NErrorCode) {
        NErrorCode[0] = 0;
        // Only blocking mode is accepted. Passing true changes nothing because the wrapped Socket
        // is already blocking, while false throws after the code has been cleared.
        if (!blockingMode) {
            throw new NotSupportedException();
        }
    }

    @Override
    public EndPoint getLocalEndPoint(int[] NErrorCode) {
        NErrorCode[0] = 0;
        IpEndPoint epReturn = null;

        InetSocketAddress sai = null;

        // a missing socket ends up here as well and yields no end point
        try {
            // The cast sits inside the try, so a ClassCastException is absorbed the same way as a
            // null socket.
            sai = (InetSocketAddress)this.socket.getLocalSocketAddress();
        } catch (Exception e) {
            sai = null;
        }

        // An unbound socket reports no local address and returns null here with code 0. Port 0
        // passes this check, unlike the remote check, which needs a positive port.
        if ((sai == null) || (sai.getAddress() == null) || (sai.getPort() < 0)) {
            return null;
        }

        // The numeric host string goes through Dns.getHostEntry, and the first entry of its
        // address list becomes the end point address.
        HostEntry he = Dns.getHostEntry(sai.getAddress().getHostAddress());
        epReturn = new IpEndPoint(he.getAddressList()[0], sai.getPort());

        return epReturn;
    }

    @Override
    public EndPoint getRemoteEndPoint(int[] NErrorCode) {
        NErrorCode[0] = 0;
        IpEndPoint epReturn = null;

        // An unbound or missing socket returns null with code 0. A bound socket with no usable
        // peer returns null with code 10057, for example one bound but never connected, whose
        // remote address is null.
        if ((this.socket != null) && this.socket.isBound()) {
            InetSocketAddress sai = null;

            try {
                sai = (InetSocketAddress)this.socket.getRemoteSocketAddress();
            } catch (Exception e) {
                sai = null;
            }

            // Port 0 is treated as no peer, the same as a null address.
            if ((sai == null) || (sai.getAddress() == null) || (sai.getPort() <= 0)) {
                NErrorCode[0] = 10057;
                return null;
            }

            HostEntry he = Dns.getHostEntry(sai.getAddress().getHostAddress());
            epReturn = new IpEndPoint(he.getAddressList()[0], sai.getPort());
            return epReturn;
        }

        return epReturn;
    }

    @Override
    public ISocketImpl duplicate(int[] NErrorCode) {
        // Duplication is not offered: the result is always null with code 10022.
        NErrorCode[0] = 10022;
        return null;
    }

    @Override
    public void bind(EndPoint localEP, int[] NErrorCode) {
        NErrorCode[0] = 0;
        // TypeConverter.cast yields null for an end point that is not an IpEndPoint, and that case
        // is reported as 10044 before the socket is looked at.
        IpEndPoint ipep = TypeConverter.cast(localEP, IpEndPoint.class);
        if (ipep == null) {
            NErrorCode[0] = 10044;
        } else if ((this.socket != null) && !this.socket.isBound() && !this.socket.isConnected()) {
            try {
                // The address is rebuilt from its string form via InetAddress.getByName, so both a
                // failed lookup and a failed bind end up as code 10048.
                this.socket.bind(new InetSocketAddress(InetAddress.getByName(ipep.getAddress().toString()), ipep.getPort()));
            } catch (Exception e) {
                NErrorCode[0] = 10048;
            }

        } else {
            NErrorCode[0] = 10022;
        }
    }

    @Override
    public void close(int[] NErrorCode) {
        NErrorCode[0] = 0;

        try {
            if (this.socket != null) {
                // The field is cleared only after close() returns. If close throws, the socket
                // stays in place and the code is 10022, so the call can be retried.
                this.socket.close();
                this.socket = null;
            }
        } catch (Exception e) {
            NErrorCode[0] = 10022;
        }

    }

    @Override
    public void connect(EndPoint remoteEP, int[] NErrorCode) {
        NErrorCode[0] = 0;
        // The checks run in order: end point type (10044), missing socket (10022), already
        // connected (10056). Only then is a connection attempted.
        IpEndPoint ipep = TypeConverter.cast(remoteEP, IpEndPoint.class);
        if (ipep == null) {
            NErrorCode[0] = 10044;
        } else if (this.socket == null) {
            NErrorCode[0] = 10022;
        } else if (this.socket.isConnected()) {
            NErrorCode[0] = 10056;
        } else {
            try {
                // Socket.connect with no timeout blocks until it succeeds or fails. A resolution
                // error and a refused or failed connect both map to 10061.
                this.socket.connect(new InetSocketAddress(InetAddress.getByName(ipep.getAddress().toString()), ipep.getPort()));
            } catch (Exception e) {
                NErrorCode[0] = 10061;
            }

        }
    }

    @Override
    public void listen(int backlog, int[] NErrorCode) {
        // Listening is never supported here: the call only sets 10022.
        NErrorCode[0] = 10022;
    }

    @Override
    public boolean poll(int microSeconds, int mode, PollAttachment attachment, int[] NErrorCode) {
        NErrorCode[0] = 0;
        // The code is cleared before the throw, so a caller that catches the exception sees 0.
        throw new NotImplementedException();
    }

    @Override
    public int receive(byte[] buffer, int offset, int size, int socketFlags, int[] NErrorCode) {
        NErrorCode[0] = 0;
        int intReturn = 0;

        if ((this.socket != null) && this.socket.isConnected()) {
            try {
                // read blocks until at least one byte arrives. Its -1 end-of-stream result is
                // turned into 0, so a closed peer and an empty read both come back as 0 with code
                // 0.
                intReturn = this.socket.getInputStream().read(ByteArrayHelper.toBytes(buffer), offset, size);
                if (intReturn < 0) {
                    intReturn = 0;
                }
            } catch (Exception e) {
                NErrorCode[0] = 10054;
                intReturn = 0;
            }

            return intReturn;
        }

        // Reached only when the socket is missing or not connected.
        NErrorCode[0] = 10057;

        return intReturn;
    }

    @Override
    public int receiveWithBuffers(byte[] bytes, int i, int wsaBufferArrayLength, int intValue2, WsaBuffer[] wsArray, int[] errorCode) {
        // Delegates straight to receive with the same offset, size and flags, so the bytes land in
        // the flat array and wsArray is not passed on.
        return this.receive(bytes, i, wsaBufferArrayLength, intValue2, errorCode);
    }

    @Override
    public int send(byte[] buffer, int offset, int size, int nsocketFlags, int[] NErrorCode) {
        NErrorCode[0] = 0;
        int intReturn = 0;

        if ((this.socket != null) && this.socket.isConnected()) {
            try {
                // OutputStream.write either writes the whole range or throws, which is why success
                // reports the full size requested.
                this.socket.getOutputStream().write(ByteArrayHelper.toBytes(buffer), offset, size);
                intReturn = size;
            } catch (Exception e) {
                NErrorCode[0] = 10054;
                intReturn = 0;
            }

            return intReturn;
        }

        NErrorCode[0] = 10057;

        return intReturn;
    }

    @Override
    public int sendTo(byte[] buffer, int offset, int size, int socketFlags, EndPoint remoteEP, int[] NErrorCode) {
        // Delegates to send, so the data goes to the connected peer and remoteEP is not consulted.
        return this.send(buffer, offset, size, socketFlags, NErrorCode);
    }

    @Override
    public void setOption(int opLevel, int opName, Object opValue, byte[] bOpValue, int byteOpValueOfs, int[] NErrorCode) {
        NErrorCode[0] = 0;
        // A byte-array option value is refused first, with code -1 set before
        // NotImplementedException is thrown, even when the socket is null.
        if (bOpValue != null) {
            NErrorCode[0] = -1;
            throw new NotImplementedException();
        } else if (this.socket == null) {
            NErrorCode[0] = 10022;
        } else {
            // The level filter runs before opName dispatch. Levels 0 and 6 allow only opName 1,
            // rejecting others with 10042 and 10022 respectively. Level 17 is always rejected, and
            // level 41 always gets 10042. Any other level goes straight to the opName switch, so
            // level 6 with opName 1 reaches setTcpNoDelay.
            switch(opLevel) {
                case 0:
                    if (opName != 1) {
                        NErrorCode[0] = 10042;
                        return;
                    }
                    break;
                case 6:
                    if (opName != 1) {
                        NErrorCode[0] = 10022;
                        return;
                    }
                    break;
                case 17:
                    if (opName == 1) {
                        NErrorCode[0] = 10042;
                    } else {
                        NErrorCode[0] = 10022;
                    }

                    return;
                case 41:
                    NErrorCode[0] = 10042;
                    return;
                default:
                    break;
            }

            try {
                int intValue = 0;
                boolean boolValue = false;
                // Boolean options read opValue as an int and treat nonzero as true. When opValue
                // is null, byteOpValueOfs stands in, so opValue null with byteOpValueOfs 1 enables
                // the option.
                switch(opName) {
                    case -129:
                        // This case only switches linger off, and it ignores both value arguments.
                        this.socket.setSoLinger(false, 0);
                        break;
                    case 1:
                        if (opValue != null) {
                            boolValue = TypeConverter.requireValue(opValue, int.class).intValue() != 0;
                        } else {
                            boolValue = byteOpValueOfs != 0;
                        }

                        this.socket.setTcpNoDelay(boolValue);
                        break;
                    case 4:
                        if (opValue != null) {
                            boolValue = TypeConverter.requireValue(opValue, int.class).intValue() != 0;
                        } else {
                            boolValue = byteOpValueOfs != 0;
                        }

                        this.socket.setReuseAddress(boolValue);
                        break;
                    case 8:
                        if (opValue != null) {
                            boolValue = TypeConverter.requireValue(opValue, int.class).intValue() != 0;
                        } else {
                            boolValue = byteOpValueOfs != 0;
                        }

                        this.socket.setKeepAlive(boolValue);
                        break;
                    case 128:
                        // Linger needs a LingerOption. Anything else, including null, gives 10022
                        // and leaves the socket untouched.
                        LingerOption linger = TypeConverter.cast(opValue, LingerOption.class);
                        if (linger != null) {
                            this.socket.setSoLinger(linger.isEnabled(), linger.getLingerTime());
                        } else {
                            NErrorCode[0] = 10022;
                        }
                        break;
                    case 256:
                        if (opValue != null) {
                            boolValue = TypeConverter.requireValue(opValue, int.class).intValue() != 0;
                        } else {
                            boolValue = byteOpValueOfs != 0;
                        }

                        this.socket.setOOBInline(boolValue);
                        break;
                    case 4097:
                        // Integer options start from byteOpValueOfs and are overridden by opValue
                        // when it is present, so opValue 8192 sets a send buffer of 8192 whatever
                        // the offset is.
                        intValue = byteOpValueOfs;
                        if (opValue != null) {
                            intValue = TypeConverter.requireValue(opValue, int.class).intValue();
                        }

                        this.socket.setSendBufferSize(intValue);
                        break;
                    case 4098:
                        intValue = byteOpValueOfs;
                        if (opValue != null) {
                            intValue = TypeConverter.requireValue(opValue, int.class).intValue();
                        }

                        this.socket.setReceiveBufferSize(intValue);
                        break;
                    case 4102:
                        intValue = byteOpValueOfs;
                        if (opValue != null) {
                            intValue = TypeConverter.requireValue(opValue, int.class).intValue();
                        }

                        // Socket treats a timeout of 0 as infinite. A negative value makes it
                        // throw, which the catch below turns into 10022.
                        this.socket.setSoTimeout(intValue);
                        break;
                    default:
                        NErrorCode[0] = 10022;
                        break;
                }
            } catch (Exception e) {
                // Conversion failures from TypeConverter, illegal arguments and socket errors all
                // collapse into 10022.
                NErrorCode[0] = 10022;
            }

        }
    }

    @Override
    public void getOption(int opLevel, int opName, Object[] opValue, int[] NErrorCode) {
        // The output slot is cleared first, so every rejection path leaves it null.
        opValue[0] = null;
        NErrorCode[0] = 0;
        if (this.socket == null) {
            NErrorCode[0] = 10022;
        } else {
            // This level filter matches the one in setOption, so a level and name pair is rejected
            // the same way in both directions.
            switch(opLevel) {
                case 0:
                    if (opName != 1) {
                        NErrorCode[0] = 10042;
                        return;
                    }
                    break;
                case 6:
                    if (opName != 1) {
                        NErrorCode[0] = 10022;
                        return;
                    }
                    break;
                case 17:
                    if (opName == 1) {
                        NErrorCode[0] = 10042;
                    } else {
                        NErrorCode[0] = 10022;
                    }

                    return;
                case 41:
                    NErrorCode[0] = 10042;
                    return;
                default:
                    break;
            }

            try {
                int intValue = 0;
                switch(opName) {
                    case -129:
                        // getSoLinger returns -1 when linger is off. This case therefore reports 1
                        // for off and 0 for on, the mirror of what the same opName does in
                        // setOption.
                        intValue = this.socket.getSoLinger();
                        if (intValue == -1) {
                            opValue[0] = 1;
                        } else {
                            opValue[0] = 0;
                        }
                        break;
                    case 1:
                        // Boolean options are reported as the integers 1 or 0, matching the
                        // nonzero test that setOption applies.
                        opValue[0] = this.socket.getTcpNoDelay() ? 1 : 0;
                        break;
                    case 4:
                        opValue[0] = this.socket.getReuseAddress() ? 1 : 0;
                        break;
                    case 8:
                        opValue[0] = this.socket.getKeepAlive() ? 1 : 0;
                        break;
                    case 128:
                        // A disabled linger of -1 becomes LingerOption(false, 0). A linger of 5
                        // seconds becomes LingerOption(true, 5).
                        intValue = this.socket.getSoLinger();
                        if (intValue == -1) {
                            intValue = 0;
                        }

                        opValue[0] = new LingerOption(intValue != 0, intValue);
                        break;
                    case 256:
                        opValue[0] = this.socket.getOOBInline() ? 1 : 0;
                        break;
                    case 4097:
                        intValue = this.socket.getSendBufferSize();
                        opValue[0] = intValue;
                        break;
                    case 4098:
                        intValue = this.socket.getReceiveBufferSize();
                        opValue[0] = intValue;
                        break;
                    case 4102:
                        intValue = this.socket.getSoTimeout();
                        opValue[0] = intValue;
                        break;
                    default:
                        NErrorCode[0] = 10022;
                        break;
                }
            } catch (Exception e) {
                NErrorCode[0] = 10022;
                // On failure the value is reset to null even if a case had already stored one.
                opValue[0] = null;
            }

        }
    }

    @Override
    public void control(int opLevel, int opName, byte[][] optionValue, int[] NErrorCode) {
        // The code is set to -1 before the throw, unlike poll, which clears it.
        NErrorCode[0] = -1;
        throw new NotImplementedException();
    }

    @Override
    public int ioControl(int controlCode, byte[] optionInValue, byte[] optionOutValue, int[] NErrorCode) {
        NErrorCode[0] = -1;
        throw new NotImplementedException();
    }

    @Override
    public void shutdown(int how, int[] NErrorCode) {
        NErrorCode[0] = 0;
        // Shutdown needs a connected socket. A how of 0 closes input, 1 closes output and 2 closes
        // both, and any other value does nothing with code 0.
        if ((this.socket != null) && this.socket.isConnected()) {
            try {
                switch(how) {
                    case 0:
                        this.socket.shutdownInput();
                        break;
                    case 1:
                        this.socket.shutdownOutput();
                        break;
                    case 2:
                        this.socket.shutdownInput();
                        this.socket.shutdownOutput();
                }
            } catch (Exception e) {
                NErrorCode[0] = 10022;
            }

        } else {
            NErrorCode[0] = 10057;
        }
    }

    @Override
    public void select(Selector sel, int microSeconds, PollAttachment attachment, int[] NErrorCode) {
        // Selector-based readiness is not offered: the call throws without touching NErrorCode.
        throw new InvalidOperationException();
    }

    @Override
    public boolean isReady() {
        // Readiness cannot be queried and always throws.
        throw new InvalidOperationException();
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isListening() {
        return false;
    }

    @Override
    public IAsyncResult beginSend(byte[] buffer, int offset, int size, int nsocketFlags, int[] NErrorCode, AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public int endSend(IAsyncResult asyncResult, int[] NErrorCode) {
        return 0;
    }

    @Override
    public IAsyncResult beginSendBuffers(IGenericList<ArraySegment<Byte>> buffers, int nsocketFlags, int[] NErrorCode, AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public IAsyncResult beginPoll(PollAttachment attachment, int microSeconds, AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public PollAttachment endPoll(byte[][] optionOutValue, int[] NErrorCode, IAsyncResult asyncResult) {
        return null;
    }

    @Override
    public IAsyncResult beginReceive(byte[] buffer, int offset, int size, int socketFlags, int[] NErrorCode, AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public IAsyncResult beginReceiveBuffers(IGenericList<ArraySegment<Byte>> buffers, int socketFlags, int[] NErrorCode, AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public int endReceive(IAsyncResult asyncResult, int[] NErrorCode) {
        return 0;
    }

    @Override
    public ISocketImpl attach(EndPoint change) {
        // The adapter returns itself unchanged, and the change argument is not read.
        return this;
    }
}
