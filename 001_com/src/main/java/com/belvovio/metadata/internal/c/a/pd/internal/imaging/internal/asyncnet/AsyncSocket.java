/*
 * Adapts an asynchronous client channel, or after listen a server channel, to the AsyncSocketApi
 * calls, reporting most failures as numeric codes written into the first slot of an int[]
 * errorCode argument instead of throwing. Asynchronous work comes in two styles: SocketEventArgs
 * methods, whose completion handlers set a socket error and call args.complete, and begin/end
 * pairs that return a private AsyncResultBase subclass. In a begin/end pair, the completion
 * handler fills the result, marks it completed, which signals any wait handle, and invokes the
 * caller's callback. The end method waits on that handle if needed, rethrows a stored failure and
 * returns the recorded value. The socket and listener fields are the state shared by every call:
 * listen closes and drops the client channel before creating the listener, and close shuts
 * whichever one is active.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.asyncnet;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Net.Sockets.SocketException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ArraySegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.AsyncTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.Dns;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.EndPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.HostEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.IPEndPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.PackedBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sockets.SocketEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sockets.SocketHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.operations.AsyncOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tasks.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tasks.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.ManualResetEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.WaitHandle;

import java.io.IOException;
import java.net.ConnectException;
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
 * Holds a client channel in socket or, after listen, a server channel in listener;
 * getLocalEndPoint and close look at listener first, while isConnected looks at socket first.
 */
public class AsyncSocket implements AsyncSocketApi {

    /**
     * Assigned only in listen, so sockets built from a channel (including accepted ones) keep it
     * null and accept or beginAcceptWithCallback on them throw InvalidOperationException.
     */
    private AsyncServerSocketChannel listener;
    /**
     * Becomes null after close or listen; the send and receive paths use it without a null check,
     * so a NullPointerException there falls into their final catch and reports 10061.
     */
    AsyncSocketChannel socket;

    /**
     * AsyncSocketChannel.create can fail with a checked IOException, which is wrapped in a
     * RuntimeException so that callers of this constructor need no throws clause.
     */
    public AsyncSocket()
    {
        try {
            socket = AsyncSocketChannel.create();
        }
        catch (IOException ioe) {
            throw new RuntimeException("Cannot open AsynchronousSocketChannel", ioe);
        }
    }

    /**
     * Stores the given channel as is, without a null check; accept, beginAccept and
     * beginAcceptWithCallback use this to wrap each newly accepted connection.
     */
    public AsyncSocket(AsyncSocketChannel socket)
    {
       this.socket = socket;
    }

    /**
     * The code that close writes goes to a local array and is dropped, so a failed close never
     * stops the new channel from being installed.
     */
    private void replaceSocket(AsyncSocketChannel socket) {
        int[] errorCode = new int[1];
        close(errorCode);
        this.socket = socket;
    }

    @Override
    public int available(int[] errorCode) {
      return 0;
    }

    @Override
    public void setBlocking(boolean blocking, int[] errorCode) {
    }

    @Override
    public EndPoint getLocalEndPoint(int[] errorCode) {
        // The code is cleared first, so it stays 0 on success and on IOExceptions other than a
        // closed channel.
        errorCode[0] = 0;

        // GetLocalEndPoint returns null if the underlying socket has been closed
        InetSocketAddress localAddress = null;
        try {
            // Once listen has run, the listener's bound address is the local endpoint, so it is
            // checked before the client channel.
            if (listener != null)
                localAddress = listener.getLocalAddress();
            else if (socket != null)
                localAddress = socket.getLocalAddress();
        }
        catch (ClosedChannelException x) {
            // A closed channel sets 10057 and leaves localAddress null, so the method then returns
            // null with that code; any other IOException returns null with code 0.
            errorCode[0] = 10057;
        }
        catch (IOException x) {
            localAddress = null;
        }

        // A missing address object or a port of 0 or less counts as having no endpoint, and the
        // result is null.
        if (localAddress == null || localAddress.getAddress() == null || localAddress.getPort() <= 0)
            return null;

        // The address is resolved from its literal form and the first address returned is used.
        HostEntry resolved = Dns.resolve(localAddress.getAddress().getHostAddress());
        // The port comes from the channel's own address, not from the resolver; only the address
        // part is replaced by the resolved entry.
        return new IPEndPoint(resolved.getAddresses()[0], localAddress.getPort());
    }

    @Override
    public EndPoint getRemoteEndPoint(int[] errorCode) {
        // Unlike getLocalEndPoint, every path that ends without an address sets 10057, including a
        // null socket after close or listen.
        errorCode[0] = 0;

        // We require a valid address e.g. after Accept
        InetSocketAddress remoteAddress = null;
        if (socket != null) {
            try {
                remoteAddress = socket.getRemoteAddress();
            }
            catch (ClosedChannelException x) {
                errorCode[0] = 10057;
            }
            catch (IOException x) {
                remoteAddress = null;
            }
        }

        // Reached with remoteAddress still null both when the channel was closed and when it
        // simply reports no peer, so both cases give 10057 and null.
        if (remoteAddress == null || remoteAddress.getAddress() == null || remoteAddress.getPort() <= 0) {
            errorCode[0] = 10057;
            return null;
        }

        // Resolves the literal address text the same way as getLocalEndPoint and keeps the first
        // entry with the channel's port.
        HostEntry resolved = Dns.resolve(remoteAddress.getAddress().getHostAddress());
        return new IPEndPoint(resolved.getAddresses()[0], remoteAddress.getPort());
    }

    @Override
    public AsyncSocketApi accept(int[] errorCode) {
        errorCode[0] = 0;
        // Without a listener this throws rather than writing a code, so callers must run listen
        // before accept.
        if (listener == null) {
            throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
        }
        try {
            // Calling get() on what accept returns blocks this thread until a connection arrives,
            // which makes this path synchronous; any exception raised here or while waiting is
            // turned into a code by toErrorCode.
            AsyncSocketChannel acceptSocket = (AsyncSocketChannel) listener.accept().get();
            // A null channel is reported as 10035 (WSAEWOULDBLOCK) instead of an error, and null
            // is returned.
            if (acceptSocket == null) {
                errorCode[0] = 10035; // WSAEWOULDBLOCK
                return null;
            }
            // The accepted connection gets its own AsyncSocket with listener null, so it acts as a
            // client socket and cannot accept in turn.
            return new AsyncSocket(acceptSocket);
        }
        catch (Exception x) {
            errorCode[0] = toErrorCode(x);
            return null;
        }
    }

    @Override
    public void bind(EndPoint localEndPoint, int[] errorCode) {
        errorCode[0] = 0;

        // A null from tryCast stops here with 10044 before the channel is touched.
        IPEndPoint endpoint = (IPEndPoint) ValueConverter.tryCast(localEndPoint, IPEndPoint.class);
        if (endpoint == null) {
            errorCode[0] = 10044; // WSAESOCKTNOSUPPORT
            return;
        }

        // A socket closed or dropped by listen gives 10022.
        if (socket == null) {
            errorCode[0] = 10022;
            return;
        }

        try {
            // The endpoint address is turned into text and looked up through
            // InetAddress.getByName; text that cannot be resolved raises UnknownHostException,
            // which the catch below maps to 11001.
            InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(endpoint.getAddress().toString()), endpoint.getPort());
            socket.connect(socketAddress);
        }
        catch (ConnectionPendingException x) {
            errorCode[0] = 10037; // WSAEALREADY
        }
        catch (InvalidArgumentException x) {
            errorCode[0] = 10022;
        }
        catch (UnsupportedAddressTypeException x) {
            errorCode[0] = 10049;
        }
        catch (ClosedChannelException x) {
            errorCode[0] = 10058;
        }
        catch (UnknownHostException x) {
            errorCode[0] = 11001;
        }
        catch (ConnectException x) {
            errorCode[0] = 10061;
        }
        catch (IOException x) {
            errorCode[0] = 10048;
        }
    }

    @Override
    public void close(int[] errorCode) {
        // Only one channel is closed per call: the listener if present, else the client channel.
        errorCode[0] = 0;
        if (listener != null) {
            try {
                listener.close();
            } catch (IOException x) {
                errorCode[0] = 10022;
            }
            // The field is cleared even when close threw, so a second close finds nothing and
            // returns with code 0.
            listener = null;
        }
        else if (socket != null) {
           try {
               // A failing close still ends with socket set to null, reporting 10022 in errorCode.
               socket.close();
           } catch (IOException x) {
               errorCode[0] = 10022;
           }
           socket = null;
        }
    }


    @Override
    public void connect(EndPoint remoteEndPoint, int[] errorCode) {
    }

    @Override
    public void sendObjects(int count, int size, Object[] objectsOut, int[] errorCode) {
    }

    @Override
    public void sendBuffers(int size, int bufferCount, byte[][] buffersOut, int[] errorCode) {
    }

    @Override
    public int ioControl(int size, byte[] optionInValue, byte[] optionOutValue, int[] errorCode) {
        return 0;
    }

    @Override
    public void listen(int backlog, int[] errorCode) {
        errorCode[0] = 0;

        // listen needs the client channel, because its local address becomes the listener's bind
        // address; without it the code is 10022.
        if (socket == null) {
            errorCode[0] = 10022;
            return;
        }

        InetSocketAddress endpoint = null;
        try {
            // A failure to read the local address is rethrown unchecked instead of being written
            // to errorCode, and nothing has been closed yet at that point.
            endpoint = socket.getLocalAddress();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        try {
            // A close failure is ignored; the client channel is dropped either way, so after
            // listen this instance can only accept.
            socket.close();
        } catch (IOException x) {
        }
        socket = null;

        try {
            // listener is assigned before bind runs, so when bind fails the instance keeps an
            // unbound listener that close will still shut and isBound will query.
            listener = AsyncServerSocketChannel.create();
            listener.bind(endpoint, backlog);
        }
        catch (ConnectionPendingException x) {
            errorCode[0] = 10037; // WSAEALREADY
        }
        catch (InvalidArgumentException x) {
            errorCode[0] = 10022;
        }
        catch (UnsupportedAddressTypeException x) {
            errorCode[0] = 10049;
        }
        catch (ClosedChannelException x) {
            errorCode[0] = 10058;
        }
        catch (UnknownHostException x) {
            errorCode[0] = 11001;
        }
        catch (IOException x) {
            errorCode[0] = 10048;
        }
    }

    @Override
    public boolean poll(int microSeconds, int selectMode, SocketHandle inputs, int[] errorCode) {
        return false;
    }

    @Override
    public int receive(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode) {
        return 0;
    }

    @Override
    public int receiveBuffers(byte[] buffer, int offset, int size, int socketFlags, PackedBytes[] data, int[] errorCode) {
        return 0;
    }

    @Override
    public int send(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode) {
        return 0;
    }

    @Override
    public int receiveFrom(byte[] buffer, int offset, int size, int socketFlags, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.EndPoint remoteEP, int[] errorCode) {
        return 0;
    }

    @Override
    public void sendMessage(int operation, int bufferCount, Object overlapped, byte[] buffersIn, int count, int[] errorCode) {
    }

    @Override
    public void setTtl(int ttl, int[] errorCode) {
    }

    @Override
    public void registerSelector(Selector selector, int selectMode, SocketHandle socketHandle, int[] errorCode) {
    }

    @Override
    public boolean isReadable() {
      return false;
    }

    @Override
    public AsyncSocketApi createAccepted(EndPoint endPoint) {
        return null;
    }

    @Override
    public boolean isConnected()
    {
      // True whenever the active channel reports any local address; for a listener this gives the
      // same answer as isBound.
      if (socket != null) {
          try {
              return socket.getLocalAddress() != null;
          }
          catch (IOException x) {
              return false;
          }
      }
      else if (listener != null) {
         try {
           return listener.getLocalAddress() != null;
         }
         catch (IOException x) {
             return false;
         }
      }
      return false;
    }

    @Override
    public boolean isBound()
    {
        // Only a listener can count as bound; a client channel returns false here whatever its
        // state.
        if (listener != null) {
            try {
                return listener.getLocalAddress() != null;
            }
            catch (IOException x) {
                return false;
            }
        }
        return false;
    }

    /**
     * Errors raised while starting the connect are written to errorCode and args is never
     * completed; once started, the outcome reaches the caller only through args.
     */
    public void connectAsync(final int[] errorCode, final SocketEventArgs args) {
        errorCode[0] = 0;

        try {
            // If tryCast yields null, endpoint.getAddress() throws NullPointerException, which the
            // final catch reports as 10061; an unresolvable address also ends there because no
            // IOException catch precedes it.
            IPEndPoint endpoint = (IPEndPoint) ValueConverter.tryCast(args.getRemoteEndPoint(), IPEndPoint.class);
            InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(endpoint.getAddress().toString()), endpoint.getPort());
            socket.connect(socketAddress, null, new CompletionHandler<Void, Object>() {
                @Override
                public void onCompleted(Void result, Object attachment) {
                    args.setSocketError(0);
                    args.complete(args);
                }

                @Override
                public void onFailed(Throwable t, Object attachment) {
                    // Every asynchronous connect failure is reported as 10061, whatever the
                    // Throwable was.
                    args.setSocketError(10061);
                    args.complete(args);
                }
            });
        }
        catch (AlreadyConnectedException x) {
            errorCode[0] = 10056;
        }
        catch (ConnectionPendingException x) {
            errorCode[0] = 10037; // WSAEALREADY
        }
        catch (UnresolvedAddressException x) {
            errorCode[0] = 10039;
        }
        catch (UnsupportedAddressTypeException x) {
            errorCode[0] = 10041;
        }
        catch (OperationAbortedException x) {
            errorCode[0] = 995;
        }
        catch (SecurityException x) {
            errorCode[0] = 10013;
        }
        catch (Exception x) {
            errorCode[0] = 10061;
        }
    }

    /**
     * Same SocketEventArgs pattern as connectAsync, but without a listener the call throws
     * NullPointerException inside the try and reports 10061, instead of throwing like
     * beginAcceptWithCallback.
     */
    public void beginAccept(final int[] errorCode, final SocketEventArgs args) {
        errorCode[0] = 0;

        try {
            listener.accept(null, new CompletionHandler<AsyncSocketChannel, Object>() {
                @Override
                public void onCompleted(AsyncSocketChannel result, Object attachment) {
                    args.setSocketError(0);
                    // The accept socket is stored on args before complete is called, so completion
                    // handlers can read it.
                    args.setAcceptSocket(new AsyncSocket(result));
                    args.complete(args);
                }

                @Override
                public void onFailed(Throwable t, Object attachment) {
                    args.setSocketError(10061);
                    args.complete(args);
                }
            });
        }
        catch (AcceptPendingException x) {
            errorCode[0] = 10037; // WSAEALREADY
        }
        catch (NotYetBoundException x) {
            errorCode[0] = 10022;
        }
        catch (OperationAbortedException x) {
            errorCode[0] = 995;
        }
        catch (Exception x) {
            errorCode[0] = 10061;
        }
    }

    /**
     * Returns the AcceptResult right away, or null with a code when the accept cannot be started;
     * the callback is invoked on the completion thread without a null check.
     */
    public AsyncResult beginAcceptWithCallback(final int[] errorCode, final AsyncCallback2 callback, final Object state) {
      errorCode[0] = 0;

      if (listener == null) {
        throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
      }
      try {
          final AcceptResult result = new AcceptResult(state);
          listener.accept(null, new CompletionHandler<AsyncSocketChannel, Object>() {
              @Override
              public void onCompleted(AsyncSocketChannel socketChannel, Object attachment) {
                  // The owner is set before setCompleted, so an endAccept woken by the wait handle
                  // finds the accepted socket.
                  result.setOwner(new AsyncSocket(socketChannel));
                  result.setCompleted(true);
                  callback.invoke(result);
              }

              @Override
              public void onFailed(Throwable t, Object attachment) {
                  // setException also marks the result completed, so waiters wake and endAccept
                  // rethrows the failure.
                  result.setException(t);
                  callback.invoke(result);
              }
          });
          return result;
        }
        catch (AcceptPendingException x) {
            errorCode[0] = 10037;
        }
        catch (NotYetBoundException x) {
            errorCode[0] = 10022;
        }
        catch (OperationAbortedException x) {
            errorCode[0] = 995;
        }
        catch (Exception x) {
            errorCode[0] = 10061;
        }
        return null;
    }


    /**
     * This overload has no errorCode slot, so start failures are thrown as SocketException
     * carrying the same codes the other begin methods write.
     */
    @Override
    public AsyncResult beginAcceptInto(SocketHandle socketHandle, final int receiveSize, final AsyncCallback2 callback, final Object state)
    {
        try {
            final ReceiveFromResult result = new ReceiveFromResult(socketHandle, state);
            listener.accept(null, new CompletionHandler<AsyncSocketChannel, Object>() {
                @Override
                public void onCompleted(AsyncSocketChannel socketChannel, Object attachment) {
                    result.setData(new byte[receiveSize]);
                    result.setCount(receiveSize);
                    callback.invoke(result);
                }

                @Override
                public void onFailed(Throwable t, Object attachment) {
                    result.setException(t);
                    callback.invoke(result);
                }
            });
            return result;
        }
        catch (AcceptPendingException x) {
           throw new SocketException(10037);
        }
        catch (NotYetBoundException x) {
            throw new SocketException(10022);
        }
        catch (OperationAbortedException x) {
            throw new SocketException(995);
        }
        catch (Exception x) {
            throw new SocketException(10061);
        }
    }

    /**
     * Accepts two kinds of result: a ReceiveFromResult from beginAcceptInto is routed through
     * endReceiveFrom with throwaway out arrays and its handle converted with toAsyncSocket; any
     * other result must be an AcceptResult.
     */
    public AsyncSocketApi endAccept(AsyncResult asyncResult) {
        if (asyncResult == null) throw new ArgumentNullException("result");

        ReceiveFromResult receiveFromResult = (ReceiveFromResult) ValueConverter.tryCast(asyncResult, ReceiveFromResult.class);
        if (receiveFromResult != null)
        {
            return endReceiveFrom(new byte[][] { new byte[0] }, new int[] { 0 }, receiveFromResult).toAsyncSocket();
        }

        AcceptResult result = (AcceptResult) ValueConverter.tryCast(asyncResult, AcceptResult.class);
        if (result == null) throw new ArgumentException("Invalid IAsyncResult", "result");
        // The wait handle is only needed when the operation has not finished, and it is created on
        // first request.
        if (!asyncResult.isCompleted()) asyncResult.getAsyncWaitHandle().waitOne();

        // A stored failure is rethrown here, so a failed accept surfaces on the thread that calls
        // endAccept and not in the callback.
        result.throwIfFaulted();
        return result.getOwner();
    }

    /**
     * Uses its array arguments as out slots: buffer[0] receives the result's data and errorCode[0]
     * receives its count, while the return value is the SocketHandle given when the operation
     * began.
     */
    @Override
    public SocketHandle endReceiveFrom(byte[][] buffer, int[] errorCode, AsyncResult asyncResult)
    {
        if (asyncResult == null) throw new ArgumentNullException("result");

        ReceiveFromResult result = (ReceiveFromResult) ValueConverter.tryCast(asyncResult, ReceiveFromResult.class);
        if (result == null) throw new ArgumentException("Invalid IAsyncResult", "result");
        if (!asyncResult.isCompleted()) asyncResult.getAsyncWaitHandle().waitOne();

        result.throwIfFaulted();
        buffer[0] = result.getData();
        errorCode[0] = result.getCount();
        return result.getEndPoint();
    }

    /**
     * Pairs with endConnect; returns null after writing a code when the connect cannot be started,
     * and a null or non-IPEndPoint endpoint ends in the final catch as 10061.
     */
    public AsyncResult beginConnect(final EndPoint remoteEndPoint, final int[] errorCode, final AsyncCallback2 callback, final Object state) {
        errorCode[0] = 0;

        try {
            final AsyncResultBase result = new AsyncResultBase(state);
            IPEndPoint endpoint = (IPEndPoint) ValueConverter.tryCast(remoteEndPoint, IPEndPoint.class);
            InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(endpoint.getAddress().toString()), endpoint.getPort());
            socket.connect(socketAddress, null, new CompletionHandler<Void, Object>() {
                @Override
                public void onCompleted(Void unused, Object attachment) {
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void onFailed(Throwable t, Object attachment) {
                    result.setException(t);
                    callback.invoke(result);
                }
            });
            return result;
        }
        catch (AlreadyConnectedException x) {
            errorCode[0] = 10056;
        }
        catch (ConnectionPendingException x) {
            errorCode[0] = 10037; // WSAEALREADY
        }
        catch (UnresolvedAddressException x) {
            errorCode[0] = 10039;
        }
        catch (UnsupportedAddressTypeException x) {
            errorCode[0] = 10041;
        }
        catch (OperationAbortedException x) {
            errorCode[0] = 995;
        }
        catch (SecurityException x) {
            errorCode[0] = 10013;
        }
        catch (Exception x) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * Forwards unchanged, so both names share sendAsync's buffer handling and codes.
     */
    public void sendAsyncCompat(final int[] errorCode, final SocketEventArgs args) {
        sendAsync(errorCode, args);
    }

    /**
     * Forwards unchanged to receiveAsync.
     */
    public void receiveAsyncCompat(final int[] errorCode, final SocketEventArgs args) {
        receiveAsync(errorCode, args);
    }

    /**
     * Completion is reported only through args, and errorCode covers only failures raised while
     * the operation is being started.
     */
    public void sendAsync(final int[] errorCode, final SocketEventArgs args) {
        errorCode[0] = 0;

        try {

            // Read ops
            ByteBuffer buffer;
            // A single buffer is used through its offset and count window; otherwise the buffer
            // list is flattened into one new array, so the channel works on a copy.
            if (args.getBuffer() != null)
                buffer = ByteBuffer.wrap(args.getBuffer(), args.getOffset(), args.getCount());
            else
                buffer = ByteBuffer.wrap(flatten(args.getBufferList()));

            socket.read(buffer, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void onCompleted(Integer result, Object attachment) {
                    // With a buffer list the channel filled the flattened copy, so copyToSegments
                    // spreads the first result bytes back over the caller's segments before
                    // completion is signalled.
                    if (args.getBufferList() != null)
                        copyToSegments(buffer.array(), result, args.getBufferList());
                    args.setBytesTransferred(result);
                    args.setSocketError(0);
                    args.complete(args);
                }

                @Override
                public void onFailed(Throwable t, Object attachment) {
                    args.setBytesTransferred(0);
                    args.setSocketError(10061);
                    args.complete(args);
                }
            });
        }
        catch (IllegalArgumentException x) {
            errorCode[0] = 10022;
        }
        catch (OperationPendingException x) {
            errorCode[0] = 10037; // WSAEALREADY
        }
        catch (NotYetConnectedException x) {
            errorCode[0] = 10057;
        }
        catch (OperationAbortedException x) {
            errorCode[0] = 995;
        }
        catch (Exception x) {
            errorCode[0] = 10061;
        }
    }

    /**
     * Chooses its buffer the same way as sendAsync, but the flattened copy only feeds the channel,
     * so nothing is copied back into the segments on completion.
     */
    public void receiveAsync(final int[] errorCode, final SocketEventArgs args) {
        errorCode[0] = 0;

        try {

            // Write ops
            ByteBuffer buffer = null;
            if (args.getBuffer() != null)
               buffer = ByteBuffer.wrap(args.getBuffer(), args.getOffset(), args.getCount());
            else
            {
               byte[] data = flatten(args.getBufferList());
               buffer = ByteBuffer.wrap(data, 0, data.length);
            }

            socket.write(buffer, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void onCompleted(Integer result, Object attachment) {
                    // The byte count recorded is whatever the single channel call completed; no
                    // further call is made for any remainder.
                    args.setBytesTransferred(result);
                    args.setSocketError(0);
                    args.complete(args);
                }

                @Override
                public void onFailed(Throwable t, Object attachment) {
                    args.setBytesTransferred(0);
                    args.setSocketError(10061);
                    args.complete(args);
                }
            });
        }
        catch (IoPendingException x) {
            errorCode[0] = 10037; // WSAEALREADY
        }
        catch (NotYetConnectedException x) {
            errorCode[0] = 10057;
        }
        catch (OperationAbortedException x) {
            errorCode[0] = 995;
        }
        catch (Exception x) {
            errorCode[0] = 10061;
        }
    }

    /**
     * Returns a ReceiveResult without segments, so completion just records the byte count for
     * endReceive; returns null after writing a code when the read cannot be started.
     */
    @Override
    public AsyncResult beginReceive(byte[] buffer, int offset, int size,
            int socketFlags, int[] errorCode,
            final AsyncCallback2 callback, final Object state)
    {
        try {
            // The wrap covers only buffer[offset, offset+size), so the channel cannot place bytes
            // outside that window.
            ByteBuffer buf = ByteBuffer.wrap(buffer, offset, size);
            final ReceiveResult result = new ReceiveResult(state);
            socket.read(buf, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void onCompleted(Integer nBytesRead, Object attachment) {
                    result.setBytesReceived(nBytesRead);
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void onFailed(Throwable t, Object attachment) {
                    result.setException(t);
                    callback.invoke(result);
                }
            });
            return result;
        }
        catch (IllegalArgumentException x) {
            errorCode[0] = 10022;
        }
        catch (OperationPendingException x) {
            errorCode[0] = 10037;
        }
        catch (NotYetConnectedException x) {
            errorCode[0] = 10057;
        }
        catch (OperationAbortedException x) {
            errorCode[0] = 995;
        }
        catch (Exception x) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * Reads into one flattened copy of the segments, and the result keeps both the segments and
     * that copy so the bytes can be copied back when the count arrives.
     */
    @Override
    public AsyncResult beginReceiveSegments(ElementList<ArraySegment<Byte>> buffer, int socketFlags, int[] errorCode,
                                     final AsyncCallback2 callback, final Object state)
    {
        try {
            ByteBuffer buf = ByteBuffer.wrap(flatten(buffer));
            // Passing the segments here makes setBytesReceived copy the data into them before
            // setCompleted runs, so the callback and endReceive see filled segments.
            final ReceiveResult result = new ReceiveResult(state, buffer, buf);
            socket.read(buf, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void onCompleted(Integer nBytesRead, Object attachment) {
                    result.setBytesReceived(nBytesRead);
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void onFailed(Throwable t, Object attachment) {
                    result.setException(t);
                    callback.invoke(result);
                }
            });
            return result;
        }
        catch (IllegalArgumentException x) {
            errorCode[0] = 10022;
        }
        catch (OperationPendingException x) {
            errorCode[0] = 10037;
        }
        catch (NotYetConnectedException x) {
            errorCode[0] = 10057;
        }
        catch (OperationAbortedException x) {
            errorCode[0] = 995;
        }
        catch (Exception x) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * Waits for completion if needed, rethrows any stored failure, then returns the bytes
     * received.
     */
    @Override
    public int endReceive(AsyncResult asyncResult, int[] errorCode) {
        if (asyncResult == null) throw new ArgumentNullException("result");

        ReceiveResult result = (ReceiveResult) ValueConverter.tryCast(asyncResult, ReceiveResult.class);
        if (result == null) throw new ArgumentException("Invalid IAsyncResult", "result");
        if (!asyncResult.isCompleted())
        {
            asyncResult.getAsyncWaitHandle().waitOne();
        }

        result.throwIfFaulted();
        // Nothing in this class assigns pendingCount, so this writes 0 into errorCode[0].
        errorCode[0] = result.getPendingCount();
        return result.getBytesReceived();
    }

    /**
     * Pairs with endSend; the SendResult records the count the channel reports as written, and
     * start failures return null with a code.
     */
    @Override
    public AsyncResult beginSend(byte[] data, int offset, int size,
            int socketFlags, int[] errorCode, final AsyncCallback2 callback,
            final Object state)
    {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(data, offset, size);
            final SendResult result = new SendResult(state);
            socket.write(buffer, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void onCompleted(Integer nBytesRead, Object attachment) {
                    result.setBytesSent(nBytesRead);
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void onFailed(Throwable t, Object attachment) {
                    result.setException(t);
                    callback.invoke(result);
                }
            });
            return result;
        }
        catch (IoPendingException x) {
            errorCode[0] = 10037;
        }
        catch (NotYetConnectedException x) {
            errorCode[0] = 10057;
        }
        catch (OperationAbortedException x) {
            errorCode[0] = 995;
        }
        catch (Exception x) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * Flattens the segments into one array and sends it in a single write; for example segments of
     * 3 and 2 bytes go out as one 5-byte buffer.
     */
    @Override
    public AsyncResult beginSendSegments(ElementList<ArraySegment<Byte>> data, int socketFlags, int[] errorCode,
                                  final AsyncCallback2 callback, final Object state)
    {
        try {
            byte[] all = flatten(data);
            ByteBuffer buffer = ByteBuffer.wrap(all, 0, all.length);
            final SendResult result = new SendResult(state);
            socket.write(buffer, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void onCompleted(Integer nBytesRead, Object attachment) {
                    result.setBytesSent(nBytesRead);
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void onFailed(Throwable t, Object attachment) {
                    result.setException(t);
                    callback.invoke(result);
                }
            });
            return result;
        }
        catch (IoPendingException x) {
            errorCode[0] = 10037;
        }
        catch (NotYetConnectedException x) {
            errorCode[0] = 10057;
        }
        catch (OperationAbortedException x) {
            errorCode[0] = 995;
        }
        catch (Exception x) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * Same wait-then-rethrow sequence as endReceive, returning the recorded bytes sent and writing
     * pendingCount into errorCode[0].
     */
    @Override
    public int endSend(AsyncResult asyncResult, int[] errorCode) {

        if (asyncResult == null) throw new ArgumentNullException("result");

        SendResult result = (SendResult) ValueConverter.tryCast(asyncResult, SendResult.class);
        if (result == null) throw new ArgumentException("Invalid IAsyncResult", "result");
        if (!asyncResult.isCompleted()) asyncResult.getAsyncWaitHandle().waitOne();

        result.throwIfFaulted();
        errorCode[0] = result.getPendingCount();
        return result.getBytesSent();
    }

    public void endConnect(AsyncResult asyncResult) {
        if (asyncResult == null) throw new ArgumentNullException("result");

        // Casting to the base type means any result from this class's begin methods passes this
        // check, not only one from beginConnect.
        AsyncResultBase result = (AsyncResultBase) ValueConverter.tryCast(asyncResult, AsyncResultBase.class);
        if (result == null) throw new ArgumentException("Invalid IAsyncResult", "result");
        if (!asyncResult.isCompleted()) asyncResult.getAsyncWaitHandle().waitOne();

        // A connect failure stored by the completion handler is rethrown here; success returns
        // nothing.
        result.throwIfFaulted();
    }

    /**
     * reuseSocket is not used; close runs later on AsyncRunner and writes its code into the
     * caller's array then, so errorCode reads 0 until the action has run.
     */
    public AsyncResult beginDisconnect(final int[] errorCode, boolean reuseSocket, AsyncCallback2 callback, Object state) {
        errorCode[0] = 0;
        return AsyncRunner.run(new AsyncAction(callback, callback, state)
        {
            @Override
            protected void execute()
            {
                close(errorCode);
            }
        });
    }

    /**
     * Expects the AsyncOperation that AsyncRunner.run returned and hands its target and the result
     * to AsyncRunner.completeOperation.
     */
    public void endDisconnect(AsyncResult asyncResult) {
        AsyncOperation asyncOperation = (AsyncOperation) ValueConverter.tryCast(asyncResult, AsyncOperation.class);
        if (asyncOperation == null) throw new ArgumentException("Invalid IAsyncResult", "result");
        AsyncRunner.completeOperation((AsyncTarget) asyncOperation.getTarget(), asyncResult);
    }

    /**
     * Used by accept; any exception type not listed here becomes 10061.
     */
    private int toErrorCode(Exception x)
    {
        if (x instanceof AcceptPendingException)
            return 10037; // WSAEALREADY
        if (x instanceof NotYetBoundException)
            return 10022;
        return 10061;
    }

    private int toConnectErrorCode(Exception x)
    {
        if (x instanceof ConnectionPendingException)
            return 10037; // WSAEALREADY
        if (x instanceof InvalidArgumentException)
            return 10022;
        if (x instanceof UnsupportedAddressTypeException)
            return 10049;
        if (x instanceof ClosedChannelException)
            return 10058;
        if (x instanceof UnknownHostException)
            return 11001;
        if (x instanceof ConnectException)
            return 10061;
        if (x instanceof IOException)
            return 10048;
        return 10061;
    }

    /**
     * Two passes: the first sums the segment counts to size the array, the second copies each
     * window in list order; an empty list yields a zero-length array.
     */
    private static byte[] flatten(ElementList<ArraySegment<Byte>> segments)
    {
        int totalSize = 0;
        for (ArraySegment<Byte> segment : segments)
        {
            totalSize += segment.getCount();
        }

        byte[] all = new byte[totalSize];
        int destPos = 0;
        for (ArraySegment<Byte> segment : segments)
        {
            Byte[] array = segment.getArray();
            int startPos = segment.getOffset();
            int maxPos = startPos + segment.getCount();
            for (int pos = startPos; pos<maxPos; pos++)
            {
                // Null elements in a Byte[] cannot be unboxed, so they are written as 0.
                all[destPos++] = array[pos] != null ? array[pos] : 0;
            }
        }
        return all;
    }

    /**
     * Reverses flatten, filling each segment window in list order from the start of all; for
     * example lenAll 4 with windows of 3 and 2 bytes fills the first window and one byte of the
     * second, then returns.
     */
    private static void copyToSegments(byte[] all, int lenAll, ElementList<ArraySegment<Byte>> segments)
    {
        int destPos = 0;
        for (ArraySegment<Byte> segment : segments)
        {
            Byte[] array = segment.getArray();
            int startPos = segment.getOffset();
            int maxPos = startPos + segment.getCount();
            for (int pos = startPos; pos<maxPos; pos++)
            {
                array[pos] = all[destPos++];
                // The limit is checked after each copy, so a nonempty first window receives one
                // byte even when lenAll is 0.
                if (destPos >= lenAll) return;
            }
        }
    }

    /**
     * Result for beginAcceptInto, read back by endReceiveFrom and endAccept; endPoint is the
     * SocketHandle given when the operation began.
     */
    static class ReceiveFromResult extends AsyncResultBase
    {
        private ReceiveFromResult(SocketHandle endPoint, Object state)
        {
            super(state);
            this.endPoint = endPoint;
        }

        private byte[] data;
        private int count;
        private SocketHandle endPoint;

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public SocketHandle getEndPoint() {
            return endPoint;
        }
    }

    // returned from sockets async methods
    private static class AsyncResultBase implements AsyncResult
    {
        /**
         * Stores the caller's state object, which getAsyncState returns unchanged.
         */
        private AsyncResultBase(Object state)
        {
            this.state = state;
        }

        private Object state;
        /**
         * Created on first request in getAsyncWaitHandle; remains null when no caller ever needs
         * to wait.
         */
        private WaitHandle waitHandle;
        private boolean completed = false;
        /**
         * Set only through setException and read by throwIfFaulted.
         */
        private Throwable exception;
        private int pendingCount = 0;

        @Override
        public Object getAsyncState() {
            return state;
        }

        @Override
        public WaitHandle getAsyncWaitHandle() {
            // Creation happens under the lock so concurrent callers share one event, and it starts
            // signalled if completed is already true.
            synchronized (this)
            {
                if (waitHandle == null)
                {
                    waitHandle = new ManualResetEvent(completed);
                }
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

        /**
         * Paired with the locked lazy creation, completion cannot be missed: either the handle is
         * created already signalled from completed, or it exists when set is called here.
         */
        public void setCompleted(boolean completed)
        {
            this.completed = completed;
            synchronized (this)
            {
                // Passing false never resets an existing handle; only a true value signals it.
                if (waitHandle != null && completed)
                {
                    ((ManualResetEvent)waitHandle).set();
                }
            }
        }

        /**
         * Completing here is what wakes a blocked end method, which then rethrows the stored
         * exception.
         */
        public void setException(Throwable exception)
        {
            this.exception = exception;
            setCompleted(true);
        }

        /**
         * A RuntimeException is rethrown as is; a checked Throwable, such as an IOException from
         * the channel, is wrapped so this method needs no throws clause.
         */
        public void throwIfFaulted()
        {
            if (exception != null)
            {
                if (exception instanceof RuntimeException)
                {
                    throw (RuntimeException)exception;
                }
                else
                {
                    throw new RuntimeException(exception);
                }
            }
        }

        public int getPendingCount()
        {
            return pendingCount;
        }
    }

    /**
     * Result for beginAcceptWithCallback; owner stays null until an accept succeeds.
     */
    private static class AcceptResult extends AsyncResultBase
    {
        private AcceptResult(Object state)
        {
            super(state);
        }

        private AsyncSocket owner;

        public void setOwner(AsyncSocket owner) {
            this.owner = owner;
        }

        public AsyncSocket getOwner() {
            return owner;
        }
    }

    /**
     * Result for beginSend and beginSendSegments, holding the count read by endSend.
     */
    private static class SendResult extends AsyncResultBase
    {
        private SendResult(Object state)
        {
            super(state);
        }

        private int bytesSent;
        public int getBytesSent() {
            return bytesSent;
        }

        public void setBytesSent(int nBytesRead) {
            this.bytesSent = nBytesRead;
        }
    }

    /**
     * Result for beginReceive, which uses the one-argument constructor, and beginReceiveSegments,
     * which also passes the caller's segments and the flattened buffer.
     */
    private static class ReceiveResult extends AsyncResultBase
    {
        private ReceiveResult(Object state)
        {
            super(state);
        }

        private ReceiveResult(Object state, ElementList<ArraySegment<Byte>> segments, ByteBuffer buffer)
        {
            super(state);
            this.segments = segments;
            this.buffer = buffer;
        }

        private int bytesReceived;
        private ElementList<ArraySegment<Byte>> segments;
        private ByteBuffer buffer;

        public int getBytesReceived() {
            return bytesReceived;
        }

        /**
         * With segments present, the first nBytesRead bytes of the flattened buffer are copied
         * back into them here, before the handler marks the result completed.
         */
        public void setBytesReceived(int nBytesRead) {
            this.bytesReceived = nBytesRead;
            if (segments != null)
            {
                copyToSegments(buffer.array(), nBytesRead, segments);
            }
        }
    }
}
