/*
 * Adapts socket calls, which report failures through a one-slot int array, onto a BlobFunction
 * channel for connected traffic and an AsyncServerChannel for accepting, and turns Java channel
 * exceptions into numeric socket error codes. A socket starts with a channel, and bind fixes its
 * local address. listen closes that channel and binds a listener to the same address; after that
 * the accept-style calls go to the listener, and getLocalEndPoint prefers it. Each begin method
 * starts a channel operation with a Holder callback and hands back an AsyncResultBase subclass at
 * once; the matching end method waits on its wait handle and rethrows any stored error.
 * SocketAsyncArgs-based methods report completion through onCompleted with a socket error and a
 * byte count, and segment lists are flattened into one array before I/O. Many interface methods
 * here do nothing and return zero, false or null.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.net;

import com.belvovio.metadata.internal.compat.adapters.dotnet.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.adapters.dotnet.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.adapters.dotnet.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.compat.adapters.dotnet.internal.Exceptions.Net.Sockets.SocketException;
import com.belvovio.metadata.internal.compat.adapters.dotnet.internal.addressing.Dns;
import com.belvovio.metadata.internal.compat.adapters.dotnet.internal.addressing.EndPoint;
import com.belvovio.metadata.internal.compat.adapters.dotnet.internal.addressing.IpEndPoint;
import com.belvovio.metadata.internal.compat.adapters.dotnet.internal.addressing.HostEntry;
import com.belvovio.metadata.internal.compat.adapters.dotnet.internal.addressing.WsaBuffer;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.compat.adapters.dotnet.internal.invocation.AsyncActionResult;
import com.belvovio.metadata.internal.compat.adapters.dotnet.internal.invocation.AsyncHelper;
import com.belvovio.metadata.internal.compat.adapters.dotnet.internal.messaging.AsyncResult;
import com.belvovio.metadata.internal.compat.adapters.dotnet.internal.sockets.SocketAsyncArgs;
import com.belvovio.metadata.internal.compat.adapters.dotnet.internal.sockets.PollAttachment;
import com.belvovio.metadata.internal.compat.adapters.dotnet.internal.types.ArraySegment;
import com.belvovio.metadata.internal.compat.adapters.dotnet.internal.types.Delegate;
import com.belvovio.metadata.internal.compat.adapters.dotnet.system.AsyncCallback;
import com.belvovio.metadata.internal.compat.adapters.dotnet.system.IAsyncResult;
import com.belvovio.metadata.internal.compat.adapters.dotnet.system.Threading.ManualResetEvent;
import com.belvovio.metadata.internal.compat.adapters.dotnet.system.Threading.WaitHandle;
import com.belvovio.metadata.internal.compat.adapters.dotnet.system.collections.Generic.IGenericList;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.NotYetBoundException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.Selector;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;

/**
 * Socket implementation backed by asynchronous channels.
 */
public class AsyncSocket implements ISocketImpl {

    /**
     * Channel used for bind, connect, read and write. It is null after close, and after listen has
     * handed its address to listener. It is package-private, unlike listener.
     */
    BlobFunction channel;
    /**
     * Non-null only after listen opened it. When set, close and getLocalEndPoint act on it instead
     * of channel, and the accept-style methods need it.
     */
    private AsyncServerChannel listener;

    /**
     * Opens a fresh channel right away. An IOException from open becomes an unchecked
     * RuntimeException, so construction either gives a socket with a live channel or fails.
     */
    public AsyncSocket() {
        try {
            this.channel = BlobFunction.open();
        } catch (IOException e) {
            throw new RuntimeException("Cannot open AsynchronousSocketChannel", e);
        }
    }

    /**
     * Wraps an existing channel, as the accept completion handlers do for each accepted
     * connection. No listener is set, so the new socket acts as a connected peer.
     */
    public AsyncSocket(BlobFunction asyncSocketChannel) {
        channel = asyncSocketChannel;
    }

    /**
     * Closes whatever this socket holds (the listener if set, otherwise the old channel) before
     * installing the new one. The close error code goes to a local array and is discarded, so a
     * failed close does not stop the swap.
     */
    private void replaceChannel(BlobFunction channel) {

        int[] errorCode = new int[1];
        this.close(errorCode);
        this.channel = channel;
    }


    /**
     * Reports zero bytes available and leaves errorCode as the caller passed it.
     */
    @Override
    public int available2(int[] errorCode) {
        return 0;
    }

    /**
     * The blocking flag is ignored and errorCode is not written.
     */
    @Override
    public void setBlocking(boolean blocking, int[] errorCode) {
    }

    /**
     * Prefers the listener's address over the channel's. A ClosedChannelException gives 10057, the
     * code labeled NotConnected elsewhere in this file. Any other IOException leaves errorCode at
     * 0. Either way the result is null.
     */
    @Override
    public EndPoint getLocalEndPoint(int[] errorCode) {

        errorCode[0] = 0;

        InetSocketAddress address = null;

        try {
            if (listener != null) {
                address = listener.getLocalAddress();
            } else if (channel != null) {
                address = channel.getLocalAddress();
            }
        } catch (ClosedChannelException e) {
            errorCode[0] = 10057;
        } catch (IOException e) {
            address = null;
        }
        if (address != null && address.getAddress() != null && address.getPort() > 0) {
            // The address is resolved from its literal form and only the first address returned is
            // used for the end point.
            HostEntry host = Dns.getHostEntry(address.getAddress().getHostAddress());
            return new IpEndPoint(host.getAddressList()[0], address.getPort());
        }
        return null;
    }

    /**
     * Only the channel is consulted, so after listen (channel null) this returns null. Every null
     * return sets errorCode to 10057, which overwrites the 0 left by a plain IOException. A
     * non-null return leaves errorCode at 0.
     */
    @Override
    public EndPoint getRemoteEndPoint(int[] errorCode) {

        errorCode[0] = 0;

        InetSocketAddress address = null;
        if (channel != null) {
            try {
                address = channel.getRemoteAddress();
            } catch (ClosedChannelException e) {
                errorCode[0] = 10057;
            } catch (IOException e) {
                address = null;
            }
        }
        if (address != null && address.getAddress() != null && address.getPort() > 0) {
            // Resolved the same way as the local end point: the literal host address is looked up
            // and its first entry is paired with the port.
            HostEntry host = Dns.getHostEntry(address.getAddress().getHostAddress());
            return new IpEndPoint(host.getAddressList()[0], address.getPort());
        }
        errorCode[0] = 10057;
        return null;
    }

    /**
     * Accepts one connection from the listener rather than copying this socket, and throws
     * InvalidOperationException unless listen has run. A null accepted channel sets 10035. Any
     * exception is mapped by mapException to 10037, 10022 or 10061. Both failure cases return
     * null.
     */
    @Override
    public ISocketImpl duplicate(int[] errorCode) {

        errorCode[0] = 0;

        if (listener == null)
            throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");

        try {
            BlobFunction acceptedChannel = (BlobFunction) listener.accept().get();
            if (acceptedChannel == null) {
                errorCode[0] = 10035;
                return null;
            }
            return new AsyncSocket(acceptedChannel);
        } catch (Exception ex) {
            errorCode[0] = mapException(ex);
        }
        return null;
    }

    /**
     * Only IpEndPoint end points are accepted; anything else gives 10044 without touching the
     * channel. A closed socket, whose channel is null, gives 10022.
     */
    @Override
    public void bind(EndPoint local, int[] errorCode) {

        errorCode[0] = 0;

        IpEndPoint endPoint = TypeConverter.cast(local, IpEndPoint.class);
        if (endPoint == null) {
            errorCode[0] = 10044; //SocketNotSupported
        } else {
            if (this.channel == null) {
                errorCode[0] = 10022;
            } else {
                // The catch order matters here. ClosedChannelException and UnknownHostException
                // are IOException subclasses, so they must come before the last branch, which maps
                // any other IOException to 10048.
                try {
                    // The address string is resolved again through InetAddress.getByName, and that
                    // lookup is where an UnknownHostException (11001) can arise.
                    channel.bind(new InetSocketAddress(InetAddress.getByName(endPoint.getAddress().toString()), endPoint.getPort()));
                } catch (ConnectionPendingException ex) {
                    errorCode[0] = 10037; //AlreadyInProgress
                } catch (LayoutBase ex) {
                    errorCode[0] = 10022;
                } catch (UnsupportedAddressTypeException ex) {
                    errorCode[0] = 10049; //AddressNotAvailable
                } catch (ClosedChannelException ex) {
                    errorCode[0] = 10058; //Shutdown
                } catch (UnknownHostException ex) {
                    errorCode[0] = 11001; //HostNotFound
                } catch (IOException ex) {
                    errorCode[0] = 10048;
                }
            }
        }
    }

    /**
     * Closes only one of the two: the listener when listening, else the channel. The field is set
     * to null even when close throws. A failed close therefore reports 10022 once, and a repeated
     * close returns 0 without touching that field again.
     */
    @Override
    public void close(int[] errorCode) {
        errorCode[0] = 0;
        if (listener != null) {
            try {
                listener.close();
            } catch (IOException e) {
                errorCode[0] = 10022;
            }
            listener = null;
        } else if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                errorCode[0] = 10022;
            }
            channel = null;
        }
    }

    /**
     * Does nothing. connectAsync and beginConnect are the methods that call channel.connect.
     */
    @Override
    public void connect(EndPoint remote, int[] errorCode) {
    }

    /**
     * Does nothing; result and errorCode are left as the caller passed them.
     */
    @Override
    public void getOption(int level, int name, Object[] result, int[] errorCode) {
    }

    @Override
    public void control(int level, int code, byte[][] key, int[] errorCode) {
    }

    @Override
    public int ioControl(int code, byte[] inValue, byte[] outValue, int[] errorCode) {
        return 0;
    }

    /**
     * Turns a bound client socket into a listening one. It reads the channel's local address,
     * closes and drops the channel, then binds a new AsyncServerChannel to that address with the
     * given backlog. The address is read first because the channel is gone afterwards. An
     * IOException while reading it escapes as a RuntimeException, not as an error code.
     */
    @Override
    public void listen(int backlog, int[] errorCode) {
        errorCode[0] = 0;
        if (channel == null) {
            errorCode[0] = 10022;
        } else {
            InetSocketAddress address = null;
            try {
                address = channel.getLocalAddress();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // the client channel is replaced by a listener bound to the same address
            try {
                // Close failures are ignored. The channel is dropped either way, so the listener
                // becomes the only live handle.
                channel.close();
            } catch (IOException e) {
            }
            channel = null;

            try {
                // If bind throws after open succeeds, listener stays non-null and the error code
                // comes from the same catch chain bind uses.
                listener = AsyncServerChannel.open();
                listener.bind(address, backlog);
            } catch (ConnectionPendingException ex) {
                errorCode[0] = 10037; //AlreadyInProgress
            } catch (LayoutBase ex) {
                errorCode[0] = 10022; //InvalidArgument
            } catch (UnsupportedAddressTypeException ex) {
                errorCode[0] = 10049; //AddressNotAvailable
            } catch (ClosedChannelException ex) {
                errorCode[0] = 10058; //Shutdown
            } catch (UnknownHostException ex) {
                errorCode[0] = 11001; //HostNotFound
            } catch (IOException ex) {
                errorCode[0] = 10048; //AddressAlreadyInUse
            }
        }
    }

    /**
     * Returns false and leaves errorCode untouched.
     */
    @Override
    public boolean poll(int microSeconds, int mode, PollAttachment pollAttachment, int[] errorCode) {
        return false;
    }

    /**
     * The synchronous receive, send and sendTo methods return 0 without moving data; the
     * asynchronous methods below do the channel I/O.
     */
    @Override
    public int receive(byte[] buffer, int offset, int count, int flags, int[] errorCode) {
        return 0;
    }

    @Override
    public int receiveWithBuffers(byte[] buffer, int bufOffset, int byteOffset, int flags, WsaBuffer[] outBuffers, int[] errorCode) {
        return 0;
    }

    @Override
    public int send(byte[] outBuffer, int offset, int byteOffset, int flags, int[] errorCode) {
        return 0;
    }

    @Override
    public int sendTo(byte[] outBuffer, int offset, int count, int flags, EndPoint remote, int[] errorCode) {
        return 0;
    }

    @Override
    public void setOption(int level, int name, Object value, byte[] byteValue, int intValue, int[] errorCode) {
    }

    /**
     * Does nothing; the channel stays open until close.
     */
    @Override
    public void shutdown(int how, int[] errorCode) {

    }

    /**
     * Does nothing; result is not written.
     */
    @Override
    public void select(Selector read, int pollMode, PollAttachment attachment, int[] result) {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Returns null for any end point; no socket is created.
     */
    @Override
    public ISocketImpl attach(EndPoint remoteEP) {
        return null;
    }

    /**
     * Determines whether the channel or listener behind this socket has a local address
     */
    @Override
    public boolean isConnected() {
        // The channel is checked first, so the listener is consulted only once listen has set the
        // channel to null. Having a local address is what counts, so a bound but unconnected
        // channel also reports true. An IOException reports false.
        if (channel != null) {
            try {
                return this.channel.getLocalAddress() != null;
            } catch (IOException e) {
                return false;
            }
        } else if (listener != null) {
            try {
                return listener.getLocalAddress() != null;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * when listen is called channel is replaced with listener
     * if this function returns true then all calls must be channeled to listener
     */
    @Override
    public boolean isListening() {
        // True only when a listener exists and reports a local address. An IOException from that
        // query gives false.
        if (listener != null) {
            try {
                return listener.getLocalAddress() != null;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Starts one asynchronous accept on the listener and reports through the SocketAsyncArgs
     * callback rather than a result object. On success the accepted channel is wrapped in a new
     * AsyncSocket, set as the accept socket, with error 0. Any failure reports 10061, whatever its
     * cause. There is no listener check: before listen the call throws inside the try, and the
     * final catch maps it to 10061.
     */
    public void acceptAsync(int[] errorCode, SocketAsyncArgs e) {
        errorCode[0] = 0;
        try {
            // The null is the attachment passed through to the handler, which ignores it.
            listener.beginAccept(null, new Holder<BlobFunction, Object>() {

                @Override
                public void completed(BlobFunction result, Object attachment) {
                    e.setAcceptSocket(new AsyncSocket(result));
                    e.setSocketError(0);
                    e.onCompleted(e);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    e.setSocketError(10061); //ConnectionRefused
                    e.onCompleted(e);
                }
            });
        } catch (AcceptPendingException ex) {
            errorCode[0] = 10037; //AlreadyInProgress
        } catch (NotYetBoundException ex) {
            errorCode[0] = 10022; //InvalidArgument
        } catch (OperationAbortedException ex) {
            errorCode[0] = 995; // OperationAborted
        } catch (Exception ex) {
            errorCode[0] = 10061; //ConnectionRefused
        }
    }

    /**
     * Unlike acceptAsync, a missing listener throws InvalidOperationException before anything
     * starts. The AcceptResult is returned at once. The handler stores the accepted socket before
     * complete(true), so endAccept, which waits for completion, can read it. Synchronous failures
     * return null with the mapped error code.
     */
    public IAsyncResult beginAccept(int[] errorCode, AsyncCallback callback, Object state) {

        errorCode[0] = 0;

        if (listener == null)
            throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");

        try {
            final AcceptResult result = new AcceptResult(state);

            listener.beginAccept(null, new Holder<BlobFunction, Object>() {

                @Override
                public void completed(BlobFunction acceptedChannel, Object attachment) {
                    result.setAcceptedSocket(new AsyncSocket(acceptedChannel));
                    result.complete(true);
                    // The callback runs after the result is marked complete, so calling endAccept
                    // from inside it does not wait.
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.completeWithError(exc);
                    callback.invoke(result);
                }
            });

            return result;
        } catch (AcceptPendingException ex) {
            errorCode[0] = 10037; //AlreadyInProgress
        } catch (NotYetBoundException ex) {
            errorCode[0] = 10022; //InvalidArgument
        } catch (OperationAbortedException ex) {
            errorCode[0] = 995; // OperationAborted
        } catch (Exception ex) {
            errorCode[0] = 10061; //ConnectionRefused
        }
        return null;
    }

    /**
     * Polls a listening socket by starting an accept. Completion only marks the ReceiveFromResult
     * done: no data or byte count is set and the accepted channel is not kept. The pollAttachment
     * is stored so that endPoll returns it. Synchronous failures are thrown as SocketException,
     * using the same codes the other accept paths put in errorCode.
     */
    @Override
    public IAsyncResult beginPoll(final PollAttachment pollAttachment, int microSeconds, final AsyncCallback callback, Object state) {
        try {
            final ReceiveFromResult result = new ReceiveFromResult(pollAttachment, state);

            listener.beginAccept(null, new Holder<BlobFunction, Object>() {

                @Override
                public void completed(BlobFunction acceptedChannel, Object attachment) {
                    result.complete(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.completeWithError(exc);
                    callback.invoke(result);
                }
            });

            return result;
        } catch (AcceptPendingException ex) {
            throw new SocketException(10037); //AlreadyInProgress
        } catch (NotYetBoundException ex) {
            throw new SocketException(10022); //InvalidArgument
        } catch (OperationAbortedException ex) {
            throw new SocketException(995); // OperationAborted
        } catch (Exception ex) {
            throw new SocketException(10061); //ConnectionRefused
        }
    }

    /**
     * Handles both result kinds this class produces for accepts. A ReceiveFromResult from
     * beginPoll is finished through endPoll with throwaway one-slot arrays, and the socket comes
     * from the PollAttachment it returns. An AcceptResult is waited on and its stored socket is
     * returned. Any other IAsyncResult is rejected with ArgumentException.
     */
    public ISocketImpl endAccept(IAsyncResult result) {
        if (result == null)
            throw new ArgumentNullException("result");

        ReceiveFromResult rr = TypeConverter.cast(result, ReceiveFromResult.class);
        if (rr != null) {
            return AsyncSocket.this.endPoll(new byte[][]{new byte[0]}, new int[]{0}, rr).getSocket();
        }

        AcceptResult aresult = TypeConverter.cast(result, AcceptResult.class);
        if (aresult == null)
            throw new ArgumentException("Invalid IAsyncResult", "result");

        // Blocks on the wait handle only if the operation is still running. A handle created after
        // completion starts signaled, so a finished result returns at once.
        if (!result.isCompleted())
            result.getAsyncWaitHandle().waitOne();

        // A failure stored by completeWithError surfaces here as an exception rather than as a
        // null socket.
        aresult.rethrowIfError();

        return aresult.getAcceptedSocket();
    }

    /**
     * Waits for a beginPoll result and rethrows any stored error. It then writes the result's data
     * into inBuffer[0] and its byte count into errorCode[0], so that slot carries a count, not an
     * error code. The returned attachment is the one given to beginPoll.
     */
    @Override
    public PollAttachment endPoll(byte[][] inBuffer, int[] errorCode, IAsyncResult result) {
        if (result == null)
            throw new ArgumentNullException("result");

        ReceiveFromResult aresult = TypeConverter.cast(result, ReceiveFromResult.class);
        if (aresult == null)
            throw new ArgumentException("Invalid IAsyncResult", "result");

        if (!result.isCompleted())
            result.getAsyncWaitHandle().waitOne();

        aresult.rethrowIfError();

        inBuffer[0] = aresult.getData();
        errorCode[0] = aresult.getBytesTransferred();

        return aresult.getRemoteEndPoint();
    }

    //
    // Encapsulates the result of a BeginAccept call
    //
    private static class AcceptResult extends AsyncResultBase {
        /**
         * Written by the accept completion handler before complete(true); stays null if the accept
         * failed.
         */
        private AsyncSocket acceptedSocket;

        private AcceptResult(Object asyncState) {
            super(asyncState);
        }

        public void setAcceptedSocket(AsyncSocket acceptedSocket) {
            this.acceptedSocket = acceptedSocket;
        }

        public AsyncSocket getAcceptedSocket() {
            return acceptedSocket;
        }
    }


    /**
     * Takes the remote end point from e and starts an asynchronous connect on the channel. It
     * reports through e.onCompleted: 0 on success, 10061 for any failure. A remote end point that
     * is not an IpEndPoint, a failed name lookup, or a null channel after listen or close each
     * throws inside the try and falls through to 10061.
     */
    public void connectAsync(int[] errorCode, SocketAsyncArgs e) {
        errorCode[0] = 0;
        try {
            final IpEndPoint endPoint = TypeConverter.cast(e.getRemoteEndPoint(), IpEndPoint.class);
            channel.connect(new InetSocketAddress(InetAddress.getByName(endPoint.getAddress().toString()), endPoint.getPort()), null, new Holder<Void, Object>() {

                @Override
                public void completed(Void result, Object attachment) {
                    e.setSocketError(0);
                    e.onCompleted(e);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    e.setSocketError(10061); //ConnectionRefused
                    e.onCompleted(e);
                }
            });
        } catch (AlreadyConnectedException ex) {
            errorCode[0] = 10056; //IsConnected
        } catch (ConnectionPendingException ex) {
            errorCode[0] = 10037; //AlreadyInProgress
        } catch (UnresolvedAddressException ex) {
            errorCode[0] = 10039; //DestinationAddressRequired
        } catch (UnsupportedAddressTypeException ex) {
            errorCode[0] = 10041; //ProtocolType
        } catch (OperationAbortedException ex) {
            errorCode[0] = 995; // OperationAborted
        } catch (SecurityException ex) {
            errorCode[0] = 10013; //AccessDenied
        } catch (Exception ex) {
            errorCode[0] = 10061; //ConnectionRefused
        }
    }

    /**
     * Makes the same connect as connectAsync, but completion is recorded in an AsyncResultBase
     * returned at once, and then the callback runs; endConnect reports the outcome. On a
     * synchronous failure the result is null and errorCode holds the mapped code.
     */
    public IAsyncResult beginConnect(EndPoint remoteEP, int[] errorCode, final AsyncCallback callback, Object state) {

        errorCode[0] = 0;

        final AsyncResultBase result;
        try {
            result = new AsyncResultBase(state);
            final IpEndPoint endPoint = TypeConverter.cast(remoteEP, IpEndPoint.class);
            channel.connect(new InetSocketAddress(InetAddress.getByName(endPoint.getAddress().toString()), endPoint.getPort()), null, new Holder<Void, Object>() {
                @Override
                public void completed(Void v, Object attachment) {
                    result.complete(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.completeWithError(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (AlreadyConnectedException ex) {
            errorCode[0] = 10056; //IsConnected
        } catch (ConnectionPendingException ex) {
            errorCode[0] = 10037; //AlreadyInProgress
        } catch (UnresolvedAddressException ex) {
            errorCode[0] = 10039; //DestinationAddressRequired
        } catch (UnsupportedAddressTypeException ex) {
            errorCode[0] = 10041; //ProtocolType
        } catch (OperationAbortedException ex) {
            errorCode[0] = 995; // OperationAborted
        } catch (SecurityException ex) {
            errorCode[0] = 10013; //AccessDenied
        } catch (Exception ex) {
            errorCode[0] = 10061; //ConnectionRefused
        }
        return null;
    }

    /**
     * Accepts any AsyncResultBase, so results from the other begin methods also pass the type
     * check. It waits for completion and then rethrows a stored failure; a successful connect
     * returns normally.
     */
    public void endConnect(IAsyncResult result) {
        if (result == null)
            throw new ArgumentNullException("result");

        AsyncResultBase response = TypeConverter.cast(result, AsyncResultBase.class);
        if (response == null)
            throw new ArgumentException("Invalid IAsyncResult", "result");
        if (!result.isCompleted()) {
            result.getAsyncWaitHandle().waitOne();
        }
        response.rethrowIfError();
    }

    /**
     * Runs close through AsyncHelper rather than through channel operations. errorCode is reset
     * now, and close writes the same array again when execute runs, so the caller should read it
     * after the operation completes.
     */
    public IAsyncResult beginDisconnect(final int[] errorCode, boolean reuseSocket, AsyncCallback callback, Object state) {
        errorCode[0] = 0;
        return AsyncHelper.beginInvoke(
                new AsyncActionResult(callback, callback, state) {
                    @Override
                    protected void execute() {
                        AsyncSocket.this.close(errorCode);
                    }
                });
    }

    /**
     * Rejects anything that is not an AsyncResult, then lets AsyncHelper.endInvoke finish it with
     * the delegate taken from that result.
     */
    public void endDisconnect(IAsyncResult result) {
        AsyncResult aresult = TypeConverter.cast(result, AsyncResult.class);

        if (aresult == null)
            throw new ArgumentException("Invalid IAsyncResult", "result");

        AsyncHelper.endInvoke((Delegate) aresult.getAsyncDelegate(), result);
    }

    /**
     * Starts an asynchronous channel read into the storage that args describes and reports through
     * args.onCompleted. With a single buffer, ByteBuffer.wrap shares the array, so the bytes land
     * directly at the args offset, limited to count. With a buffer list, the read goes into a
     * flattened copy that the completion handler copies back into the segments.
     */
    public void sendBuffer(final int[] errorCode, final SocketAsyncArgs args) {
        errorCode[0] = 0;

        try {
            ByteBuffer buffer;
            if (args.getBuffer() != null)
                buffer = ByteBuffer.wrap(args.getBuffer(), args.getOffset(), args.getCount());
            else
                buffer = ByteBuffer.wrap(flattenList(args.getBufferList()));
            // Example: segments of 3 and 2 bytes make a 5-byte copy. A read of 4 bytes fills all
            // of the first segment and the first byte of the second.
            this.channel.read(buffer, null, new Holder<Integer, Object>() {
                @Override
                public void completed(Integer integer, Object attachment) {
                    if (args.getBufferList() != null)
                        copyToList(buffer.array(), integer, args.getBufferList());
                    args.setBytesTransferred(integer);
                    args.setSocketError(0);

                    args.onCompleted(args);
                }

                @Override
                public void failed(Throwable e, Object attachment) {
                    // Failures report 10061 and zero bytes, whatever the cause.
                    args.setBytesTransferred(0);
                    args.setSocketError(10061); // ConnectionRefused
                    args.onCompleted(args);
                }
            });

        } catch (IllegalArgumentException ex) {
            errorCode[0] = 10022; //InvalidArgument
        } catch (ReadPendingException ex) {
            errorCode[0] = 10037; //AlreadyInProgress
        } catch (NotYetConnectedException ex) {
            errorCode[0] = 10057; //NotConnected
        } catch (OperationAbortedException ex) {
            errorCode[0] = 995; // OperationAborted
        } catch (Exception ex) {
            errorCode[0] = 10061; // ConnectionRefused
        }
    }

    /**
     * Delegates entirely to sendBuffer, so it does the same channel read.
     */
    public void sendAsync(int[] errorCode, SocketAsyncArgs e) {
        sendBuffer(errorCode, e);
    }


    /**
     * Starts a channel read into buffer[offset, offset+size) and returns a ReceiveResult, which
     * endReceive (not endSend) accepts. The handler records the byte count, completes the result
     * and then runs the callback. A failure is stored for endReceive to rethrow. errorCode is
     * written only on a synchronous failure.
     */
    @Override
    public IAsyncResult beginSend(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode, final AsyncCallback callback, Object state) {
        try {
            ByteBuffer buffer2 = ByteBuffer.wrap(buffer, offset, size);
            final ReceiveResult result = new ReceiveResult(state);

            channel.read(buffer2, null, new Holder<Integer, Object>() {

                @Override
                public void completed(Integer bytesTransferred, Object attachment) {
                    result.setBytesTransferred(bytesTransferred);
                    result.complete(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.completeWithError(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (IllegalArgumentException ex) {
            errorCode[0] = 10022; //InvalidArgument
        } catch (ReadPendingException ex) {
            errorCode[0] = 10037; //AlreadyInProgress
        } catch (NotYetConnectedException ex) {
            errorCode[0] = 10057; //NotConnected
        } catch (OperationAbortedException ex) {
            errorCode[0] = 995; // OperationAborted
        } catch (Exception ex) {
            errorCode[0] = 10061; // ConnectionRefused
        }
        return null;
    }

    /**
     * Reads into a flattened copy of the segments. The ReceiveResult gets both the list and the
     * ByteBuffer, so its setBytesTransferred copies the first bytesTransferred bytes back into the
     * segments before complete(true) lets endReceive return.
     */
    @Override
    public IAsyncResult beginSendBuffers(IGenericList<ArraySegment<Byte>> buffers, int socketFlags, int[] errorCode, final AsyncCallback callback, Object state) {

        try {
            ByteBuffer buffer = ByteBuffer.wrap(flattenList(buffers));
            final ReceiveResult result = new ReceiveResult(state, buffers, buffer);

            channel.read(buffer, null, new Holder<Integer, Object>() {

                @Override
                public void completed(Integer bytesTransferred, Object attachment) {
                    result.setBytesTransferred(bytesTransferred);
                    result.complete(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.completeWithError(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (IllegalArgumentException ex) {
            errorCode[0] = 10022; //InvalidArgument
        } catch (ReadPendingException ex) {
            errorCode[0] = 10037; //AlreadyInProgress
        } catch (NotYetConnectedException ex) {
            errorCode[0] = 10057; //NotConnected
        } catch (OperationAbortedException ex) {
            errorCode[0] = 995; // OperationAborted
        } catch (Exception ex) {
            errorCode[0] = 10061; // ConnectionRefused
        }
        return null;
    }


    /**
     * Pairs with beginSend and beginSendBuffers, which produce ReceiveResult. errorCode[0] is set
     * from getErrorCode, which stays 0 because nothing in this class assigns it. Failures arrive
     * as exceptions from rethrowIfError instead.
     */
    @Override
    public int endReceive(IAsyncResult result, int[] errorCode) {
        if (result == null)
            throw new ArgumentNullException("result");

        ReceiveResult aresult = TypeConverter.cast(result, ReceiveResult.class);
        if (aresult == null)
            throw new ArgumentException("Invalid IAsyncResult", "result");

        if (!result.isCompleted())
            result.getAsyncWaitHandle().waitOne();

        aresult.rethrowIfError();

        errorCode[0] = aresult.getErrorCode();

        return aresult.getBytesTransferred();
    }

    /**
     * Starts an asynchronous channel write of the args data: the single buffer region if set,
     * otherwise the segments flattened in list order. Completion reports the count the channel
     * wrote, with error 0; failure reports 0 bytes and 10061. Nothing is copied back, since a
     * write does not change its source.
     */
    public void receiveBuffer(int[] errorCode, final SocketAsyncArgs args) {
        errorCode[0] = 0;
        try {
            ByteBuffer buffer;
            if (args.getBuffer() != null) {
                buffer = ByteBuffer.wrap(args.getBuffer(), args.getOffset(), args.getCount());
            } else {
                byte[] b = flattenList(args.getBufferList());
                buffer = ByteBuffer.wrap(b, 0, b.length);
            }
            channel.write(buffer, null, new Holder<Integer, Object>() {

                @Override
                public void completed(Integer read, Object attachment) {
                    args.setBytesTransferred(read);
                    args.setSocketError(0);

                    args.onCompleted(args);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    args.setBytesTransferred(0);
                    args.setSocketError(10061); // ConnectionRefused
                    args.onCompleted(args);
                }

            });
        } catch (ClipShape ex) {
            errorCode[0] = 10037; //AlreadyInProgress
        } catch (NotYetConnectedException ex) {
            errorCode[0] = 10057; //NotConnected
        } catch (OperationAbortedException ex) {
            errorCode[0] = 995; // OperationAborted
        } catch (Exception ex) {
            errorCode[0] = 10061; // ConnectionRefused
        }
    }

    /**
     * Delegates to receiveBuffer, so it writes to the channel.
     */
    public void receiveAsync(int[] errorCode, SocketAsyncArgs e) {
        receiveBuffer(errorCode, e);
    }

    /**
     * Writes buffer[offset, offset+size) to the channel and returns a SendResult, which endSend
     * accepts. The handler stores the written count, then completes the result and runs the
     * callback.
     */
    @Override
    public IAsyncResult beginReceive(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode, final AsyncCallback callback, Object state) {
        try {
            ByteBuffer buffer2 = ByteBuffer.wrap(buffer, offset, size);
            final SendResult receiveResult = new SendResult(state);

            channel.write(buffer2, null, new Holder<Integer, Object>() {
                @Override
                public void completed(Integer read, Object attachment) {
                    receiveResult.setBytesTransferred(read);
                    receiveResult.complete(true);
                    callback.invoke(receiveResult);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    receiveResult.completeWithError(exc);
                    callback.invoke(receiveResult);
                }

            });
            return receiveResult;
        } catch (ClipShape ex) {
            errorCode[0] = 10037; //AlreadyInProgress
        } catch (NotYetConnectedException ex) {
            errorCode[0] = 10057; //NotConnected
        } catch (OperationAbortedException ex) {
            errorCode[0] = 995; // OperationAborted
        } catch (Exception ex) {
            errorCode[0] = 10061; // ConnectionRefused
        }
        return null;
    }

    /**
     * Flattens the segments and writes them as one buffer, so segments of 3 and 2 bytes send up to
     * 5 bytes in list order. The result is a SendResult for endSend.
     */
    @Override
    public IAsyncResult beginReceiveBuffers(IGenericList<ArraySegment<Byte>> buffers, int socketFlags, int[] errorCode, final AsyncCallback callback, Object state) {
        try {
            byte[] b = flattenList(buffers);
            ByteBuffer buffer = ByteBuffer.wrap(b, 0, b.length);
            final SendResult receiveResult = new SendResult(state);

            channel.write(buffer, null, new Holder<Integer, Object>() {
                @Override
                public void completed(Integer read, Object attachment) {
                    receiveResult.setBytesTransferred(read);
                    receiveResult.complete(true);
                    callback.invoke(receiveResult);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    receiveResult.completeWithError(exc);
                    callback.invoke(receiveResult);
                }

            });
            return receiveResult;
        } catch (ClipShape ex) {
            errorCode[0] = 10037; //AlreadyInProgress
        } catch (NotYetConnectedException ex) {
            errorCode[0] = 10057; //NotConnected
        } catch (OperationAbortedException ex) {
            errorCode[0] = 995; // OperationAborted
        } catch (Exception ex) {
            errorCode[0] = 10061; // ConnectionRefused
        }
        return null;
    }

    /**
     * Pairs with beginReceive and beginReceiveBuffers. As in endReceive, errorCode[0] is written
     * as 0 and failures are rethrown.
     */
    @Override
    public int endSend(IAsyncResult result, int[] errorCode) {
        if (result == null)
            throw new ArgumentNullException("result");

        SendResult aresult = TypeConverter.cast(result, SendResult.class);
        if (aresult == null)
            throw new ArgumentException("Invalid IAsyncResult", "result");

        if (!result.isCompleted())
            result.getAsyncWaitHandle().waitOne();

        aresult.rethrowIfError();

        errorCode[0] = aresult.getErrorCode();

        return aresult.getBytesTransferred();
    }

    /**
     * Used by duplicate. It tells apart only a pending accept (10037) and an unbound listener
     * (10022); every other exception becomes 10061.
     */
    private int mapException(Exception ex) {
        if (ex instanceof AcceptPendingException) {
            return 10037;    //AlreadyInProgress
        } else if (ex instanceof NotYetBoundException) {
            return 10022;    //InvalidArgument
        }
        return 10061;    //ConnectionRefused
    }

    /**
     * Gives the same mapping as the catch chains in bind and listen. The instanceof order matters:
     * ClosedChannelException and UnknownHostException are IOException subclasses and would
     * otherwise fall into the 10048 branch.
     */
    private int mapIoException(Exception ex) {
        if (ex instanceof ConnectionPendingException) {
            return 10037; //AlreadyInProgress
        } else if (ex instanceof LayoutBase) {
            return 10022; //InvalidArgument
        } else if (ex instanceof UnsupportedAddressTypeException) {
            return 10049; //AddressNotAvailable
        } else if (ex instanceof ClosedChannelException) {
            return 10058; //Shutdown
        } else if (ex instanceof UnknownHostException) {
            return 11001; //HostNotFound
        } else if (ex instanceof IOException) {
            return 10048; //AddressAlreadyInUse
        }
        return 10061;    //ConnectionRefused
    }

    /**
     * squash array of buffers into single byte array
     */
    private static byte[] flattenList(IGenericList<ArraySegment<Byte>> buffers) {
        // Works in two passes. The first sums the segment counts to size the array, and the second
        // copies each segment's range [offset, offset+count) in list order. Null Byte entries
        // become 0, since the segments hold boxed Bytes. An empty list gives a zero-length array.
        int size = 0;
        for (ArraySegment<Byte> b : buffers) {
            size += b.getCount();
        }
        byte[] buffer2 = new byte[size];
        int k = 0;

        for (ArraySegment<Byte> b : buffers) {
            Byte[] temp = b.getArray();
            int from = b.getOffset();
            int to = from + b.getCount();
            for (int j = from; j < to; j++) {
                buffer2[k++] = temp[j] == null ? 0 : temp[j];
            }
        }

        return buffer2;
    }

    /**
     * copy back to list from byte array
     */
    private static void copyToList(byte[] buffer, int transferred, IGenericList<ArraySegment<Byte>> buffers) {
        // Walks the segments in the same order flattenList used, so position k in buffer maps back
        // to the slot it came from. It stops once transferred bytes are copied. With segments of 3
        // and 2 and transferred 4, it fills 3 slots of the first and 1 of the second, leaving the
        // last slot as it was.
        int k = 0;
        for (ArraySegment<Byte> b : buffers) {
            Byte[] temp = b.getArray();
            int from = b.getOffset();
            int to = from + b.getCount();
            for (int j = from; j < to; j++) {
                temp[j] = buffer[k++];
                if (k >= transferred)
                    return;
            }
        }
    }

    /**
     * implementation of IAsyncResult interface
     */
    private static class AsyncResultBase implements IAsyncResult {

        private Object asyncState;
        /**
         * Created only when someone asks to wait. complete signals it only if it already exists.
         */
        private WaitHandle waitHandle;
        /**
         * Set by complete; isCompleted reads it without locking.
         */
        private boolean completed = false;
        /**
         * Stored by completeWithError and rethrown by rethrowIfError.
         */
        private Throwable error;
        /**
         * Only ever 0: no code in this file assigns it.
         */
        private int errorCode = 0;

        private AsyncResultBase(Object asyncState) {
            this.asyncState = asyncState;
        }

        @Override
        public Object getAsyncState() {
            return asyncState;
        }

        /**
         * Shares the object's monitor with complete. Either the handle is created after completion
         * and starts signaled from completed, or it exists when complete runs and is set there, so
         * a waiter does not miss the signal.
         */
        @Override
        public WaitHandle getAsyncWaitHandle() {
            synchronized (this) {
                if (waitHandle == null)
                    waitHandle = new ManualResetEvent(completed);
            }

            return waitHandle;
        }

        @Override
        public boolean getCompletedSynchronously() {
            return false;
        }

        @Override
        public boolean isCompleted() {
            return completed;
        }

        //
        // mark operation as completed
        //
        public void complete(boolean completed) {
            // completed is written before the lock is taken. A complete(false) call records
            // not-completed and leaves the handle alone.
            this.completed = completed;
            synchronized (this) {
                if (waitHandle != null && completed) {
                    ((ManualResetEvent) waitHandle).set();
                }
            }
        }

        //
        // mark operation as completed with error
        //
        public void completeWithError(Throwable exc) {
            // The error is stored first, so it is in place once the result reports completed and
            // rethrowIfError is called.
            this.error = exc;
            complete(true);
        }

        /**
         * Unchecked exceptions are rethrown as they are. Checked ones, such as an IOException from
         * the channel, are wrapped in RuntimeException so callers need no throws clause.
         */
        public void rethrowIfError() {
            if (error != null)
                if (error instanceof RuntimeException)
                    throw (RuntimeException) error;
                else
                    throw new RuntimeException(error);
        }

        public int getErrorCode() {
            return errorCode;
        }

    }

    /**
     * encapsulates state and completion callback for Receive operation
     */
    private static class ReceiveResult extends AsyncResultBase {

        private int bytesTransferred;
        /**
         * Set only by the buffer-list constructor. When present, setBytesTransferred copies the
         * bytes read back into these segments.
         */
        private IGenericList<ArraySegment<Byte>> buffers;
        /**
         * The flattened copy that the channel read filled; its backing array is the source for the
         * copy-back.
         */
        private ByteBuffer buffer;

        private ReceiveResult(Object asyncState) {
            super(asyncState);
        }

        private ReceiveResult(Object asyncState, IGenericList<ArraySegment<Byte>> buffers, ByteBuffer buffer) {
            super(asyncState);
            this.buffers = buffers;
            this.buffer = buffer;
        }

        public int getBytesTransferred() {
            return bytesTransferred;
        }

        public void setBytesTransferred(int value) {
            this.bytesTransferred = value;
            if (this.buffers != null) {
                copyToList(buffer.array(), value, buffers);
            }
        }

    }

    /**
     * encapsulates state and completion callback for Poll operation
     */
    static class ReceiveFromResult extends AsyncResultBase {

        /**
         * Returned by endPoll in inBuffer[0]; beginPoll does not set it.
         */
        private byte[] data;
        private int bytesTransferred;
        /**
         * The attachment given to beginPoll. endPoll hands it back, and endAccept takes the socket
         * from it.
         */
        private PollAttachment remoteEndPoint;

        private ReceiveFromResult(PollAttachment remoteEndPoint, Object asyncState) {
            super(asyncState);
            this.remoteEndPoint = remoteEndPoint;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] value) {
            this.data = value;
        }

        public int getBytesTransferred() {
            return bytesTransferred;
        }

        public void setBytesTransferred(int value) {
            this.bytesTransferred = value;
        }

        public PollAttachment getRemoteEndPoint() {
            return remoteEndPoint;
        }
    }

    /**
     * encapsulates state and completion callback for Send operation
     */
    private static class SendResult extends AsyncResultBase {

        /**
         * The count written by the channel, read back by endSend.
         */
        private int bytesTransferred;

        private SendResult(Object asyncState) {
            super(asyncState);
        }

        public int getBytesTransferred() {
            return bytesTransferred;
        }

        public void setBytesTransferred(int value) {
            this.bytesTransferred = value;
        }

    }

}
