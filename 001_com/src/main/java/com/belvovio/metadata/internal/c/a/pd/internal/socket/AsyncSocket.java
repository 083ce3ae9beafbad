/*
 * Adapts a socket object held in `socket` and a listening object held in `acceptor` to
 * ISocketOperations, and reports most failures as numeric codes written into a one-element int
 * array. Instead of throwing, connect, listen and accept block and return their outcome. Every
 * begin method except beginDisconnect registers a DictionaryEntry2 completion handler on the
 * underlying object and returns an AsyncOperation subclass. The handler fills that operation and
 * marks it completed, then invokes the caller's callback, and the matching end method waits on it,
 * rethrows any stored failure and reads the result. The *Async and *Buffer methods report through
 * a parseListener instead, and buffer lists are flattened by copyToArray and written back by
 * copyFromArray.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.socket;

import com.belvovio.metadata.internal.c.a.pd.internal.sockets.buffer;
import com.belvovio.metadata.internal.c.a.pd.internal.sockets.parseListener;
import com.belvovio.metadata.internal.c.a.pd.internal.sockets.SocketErrorException;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.WaitHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.ManualResetEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.AsyncDelegateRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.AsyncDelegateTask;
import com.belvovio.metadata.internal.c.a.pd.internal.messaging.DelegateAsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.SocketFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.Dns;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.EndPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.IPEndPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.IPAddress;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.sourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Delegate;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;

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
 * Provides means for network communications based on the Sockets model.
 * This implementation is built on asynchronous channels; error codes are Winsock codes.
 */
public class AsyncSocket implements ISocketOperations {

    /**
     * Assigned only by listen. While it is non-null the instance acts as a listener:
     * getLocalEndPoint, isConnected and close consult it before `socket`, and accept and
     * beginAccept throw InvalidOperationException2 when it is null.
     */
    private Disposable acceptor;
    /**
     * Becomes null after listen or close. connect and listen check it and report 10022 when it is
     * null. The asynchronous methods dereference it without a check, so for them a null here
     * surfaces through their final catch as 10061.
     */
    commands socket;

    /**
     * Opens a fresh object through commands.create(). An IOException is rethrown unchecked, so a
     * successfully constructed instance never starts with `socket` null.
     */
    public AsyncSocket() {
        try {
            socket = commands.create();
        } catch (IOException ex) {
            throw new RuntimeException("Cannot open AsynchronousSocketChannel", ex);
        }
    }

    /**
     * Used to wrap each accepted connection. The result has no acceptor, and because the argument
     * is not checked, `socket` may be null.
     */
    public AsyncSocket(commands socket) {
        this.socket = socket;
    }

    /**
     * Closes whatever this instance currently holds, throwing away that close's error code through
     * a scratch array, then adopts the given object. The buffer-based beginAccept uses it to move
     * an accepted connection into a socket the caller supplied.
     */
    private void replaceChannel(commands socket) {
        this.close(new int[] {0});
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
        // The code is reset first, so it stays 0 for every IOException other than
        // ClosedChannelException; those are swallowed and give a null result with code 0.
        errorCode[0] = 0;

        InetSocketAddress socketAddr = null;

        try {
            // The acceptor is asked first, so a listening instance reports the address it is bound
            // to. For example, an acceptor bound on port 8080 yields an IPEndPoint with the first
            // resolved address and port 8080.
            if (acceptor != null) {
                socketAddr = acceptor.getLocalAddress();
            } else if (socket != null) {
                socketAddr = socket.getLocalAddress();
            }
        } catch (ClosedChannelException e) {
            errorCode[0] = 10057;   // Thrown when the local end point of a closed socket is requested.
        } catch (IOException e) {

        }

        // A null address or a port of 0, meaning not bound, gives a null result. The address is
        // resolved from its literal form and only the first address returned is used.
        if (socketAddr != null && socketAddr.getAddress() != null && socketAddr.getPort() > 0) {
            IPAddress address = Dns.resolve(socketAddr.getAddress().getHostAddress());
            return new IPEndPoint(address.getAddress()[0], socketAddr.getPort());
        } else {
            return null;
        }
    }

    @Override
    public EndPoint getRemoteEndPoint(int[] errorCode) {
        // Only `socket` is consulted, never the acceptor, so after listen this always returns null
        // with 10057.
        errorCode[0] = 0;

        InetSocketAddress socketAddr = null;

        if (socket != null) {
            try {
                socketAddr = socket.getRemoteAddress();
            } catch (ClosedChannelException e) {
                errorCode[0] = 10057;  // Thrown when the remote end point of a closed socket is requested.
            } catch (IOException e) {

            }
        }

        // Unlike getLocalEndPoint, every null result sets 10057 here, including the case where no
        // exception occurred because the socket simply has no remote peer.
        if (socketAddr != null && socketAddr.getAddress() != null && socketAddr.getPort() > 0) {
            IPAddress address = Dns.resolve(socketAddr.getAddress().getHostAddress());
            return new IPEndPoint(address.getAddress()[0], socketAddr.getPort());
        } else {
            errorCode[0] = 10057;
            return null;
        }
    }

    @Override
    public ISocketOperations accept(int[] errorCode) {
        // This blocks until the acceptor yields a connection. A null channel is reported as 10035,
        // and every exception from the wait, including interruption, is mapped by
        // toAcceptErrorCode.
        errorCode[0] = 0;

        if (acceptor == null) {
            throw new InvalidOperationException2("You must call Bind and Listen before calling Accept.");
        }

        try {
            commands channel = (commands) acceptor.acceptFuture().get();
            if (channel == null) {
                errorCode[0] = 10035;
                return null;
            }
            // Each accepted connection gets its own AsyncSocket with `socket` set and no acceptor.
            // The listening instance keeps its acceptor and can accept again.
            return new AsyncSocket(channel);
        } catch (Exception ex) {
            errorCode[0] = toAcceptErrorCode(ex);
            return null;
        }
    }

    @Override
    public void connect(EndPoint endPoint, int[] errorCode) {
        // This is a synchronous connect. Only IPEndPoint targets are accepted: if castTo yields
        // null the code is 10044 and nothing is attempted.
        errorCode[0] = 0;

        IPEndPoint ipEndPoint = ValueConverter.castTo(endPoint, IPEndPoint.class);
        if (ipEndPoint == null) {
            errorCode[0] = 10044;
            return;
        }

        if (socket == null) {
            errorCode[0] = 10022;
            return;
        }

        try {
            // The target is built by passing the address's toString() to InetAddress.getByName.
            // That text must therefore be a form getByName can parse, or it is looked up as a host
            // name, which can fail with UnknownHostException and give 11001.
            socket.connect(new InetSocketAddress(InetAddress.getByName(ipEndPoint.getAddress().toString()), ipEndPoint.getPort()));
        } catch (ConnectionPendingException e) {
            errorCode[0] = 10037;
        } catch (InvalidSocketStateException e) {
            errorCode[0] = 10022;
        } catch (UnsupportedAddressTypeException e) {
            errorCode[0] = 10049;
        } catch (ClosedChannelException e) {
            errorCode[0] = 10058;
        } catch (UnknownHostException e) {
            errorCode[0] = 11001;
        } catch (ConnectException e) {
            errorCode[0] = 10061;
        } catch (IOException e) {
            // ClosedChannelException, UnknownHostException and ConnectException are all
            // IOException subclasses, so they must stay above this catch. Any other IOException
            // maps to 10048.
            errorCode[0] = 10048;
        }
    }

    @Override
    public void close(int[] errorCode) {
        // Only one object is closed: the acceptor when listening, otherwise the socket. The field
        // is nulled even when close threw and 10022 was reported, so a second call finds both null
        // and leaves the code at 0.
        errorCode[0] = 0;

        if (acceptor != null) {
            try {
                acceptor.close();
            } catch (IOException e) {
                errorCode[0] = 10022;
            }
            acceptor = null;
        } else if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                errorCode[0] = 10022;
            }
            socket = null;
        }
    }

    @Override
    public void bind(EndPoint localEndPoint, int[] errorCode) {

    }

    @Override
    public void getOption(int level, int name, Object[] value, int[] errorCode) {

    }

    @Override
    public void getOption(int level, int name, byte[][] value, int[] errorCode) {

    }

    @Override
    public int ioControl(int ioControlCode, byte[] optionInValue, byte[] optionOutValue, int[] errorCode) {
        return 0;
    }

    @Override
    public void listen(int backlog, int[] errorCode) {
        // Turns this instance into a listener. It reads the local address of `socket`, closes and
        // drops it, then creates an acceptor bound to that same address with the given backlog.
        // After this call send, receive and connect no longer have a socket to use.
        errorCode[0] = 0;

        if (socket == null) {
            errorCode[0] = 10022;
            return;
        }

        InetSocketAddress address = null;
        try {
            // A failure to read the local address is thrown unchecked rather than reported as a
            // code.
            address = socket.getLocalAddress();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // A failed close is ignored, and the field is nulled regardless, so from here on close,
        // isConnected and getLocalEndPoint go through the acceptor.
        try {
            socket.close();
        } catch (IOException e) {

        }
        socket = null;

        try {
            // The acceptor is assigned before bind runs, so if bind throws it stays set and a
            // later close() will close it.
            acceptor = Disposable.create();
            acceptor.bind(address, backlog);
        } catch (ConnectionPendingException e) {
            errorCode[0] = 10037;
        } catch (InvalidSocketStateException e) {
            errorCode[0] = 10022;
        } catch (UnsupportedAddressTypeException e) {
            errorCode[0] = 10049;
        } catch (ClosedChannelException e) {
            errorCode[0] = 10058;
        } catch (UnknownHostException e) {
            errorCode[0] = 11001;
        } catch (IOException e) {
            errorCode[0] = 10048;
        }
    }

    @Override
    public boolean poll(int microSeconds, int mode, buffer buffer, int[] errorCode) {
        return false;
    }

    @Override
    public int receive(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode) {
        return 0;
    }

    @Override
    public int receive(byte[] buffer, int offset, int size, int socketFlags, SocketFlags[] outSocketFlags, int[] errorCode) {
        return 0;
    }

    @Override
    public int send(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode) {
        return 0;
    }

    @Override
    public int receiveFrom(byte[] buffer, int offset, int size, int socketFlags, EndPoint remoteEndPoint, int[] errorCode) {
        return 0;
    }

    @Override
    public void setOption(int level, int name, Object optVal, byte[] optionBytes, int optionLength, int[] errorCode) {

    }

    @Override
    public void shutdown(int how, int[] errorCode) {

    }

    @Override
    public void select(Selector readSelector, int mode, buffer buffer, int[] errorCode) {

    }

    @Override
    public boolean isBound() {
        return false;
    }

    @Override
    public ISocketOperations accept(EndPoint endPoint) {

        return null;
    }


    /**
     * Reports true whenever the held object returns a non-null local address. A listening instance
     * therefore also counts, because the acceptor's address is checked when `socket` is null.
     */
    @Override
    public boolean isConnected() {
        if (socket != null) {
            try {
                return socket.getLocalAddress() != null;
            } catch (IOException e) {
                return false;
            }
        } else if (acceptor != null) {
            try {
                return acceptor.getLocalAddress() != null;
            } catch (IOException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * True only while an acceptor exists and reports a local address; an IOException from that
     * query gives false.
     */
    @Override
    public boolean isListening() {
        if (acceptor != null) {
            try {
                return acceptor.getLocalAddress() != null;
            } catch (IOException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Starts one accept on the acceptor and reports the outcome through the listener. On success
     * the listener receives a new AsyncSocket with code 0, on any failure 10061, and complete is
     * called in both cases. Errors raised while starting go into errorCode instead: ItemDictionary
     * 10037, NotYetBoundException 10022, IntegerCollection 995, anything else 10061, including a
     * null acceptor.
     */
    public void acceptAsync(final int[] errorCode, final parseListener listener) {
        errorCode[0] = 0;

        try {
            acceptor.accept(null, new DictionaryEntry2<commands, Object>() {
                @Override
                public void complete(commands socket, Object attachment) {
                    listener.setAcceptSocket(new AsyncSocket(socket));
                    listener.setErrorCode(0);
                    listener.complete(listener);
                }

                @Override
                public void fail(Throwable exc, Object attachment) {
                    listener.setErrorCode(10061);
                    listener.complete(listener);
                }
            });
        } catch (ItemDictionary e) {
            errorCode[0] = 10037;
        } catch (NotYetBoundException e) {
            errorCode[0] = 10022;
        } catch (IntegerCollection e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
    }

    /* Maps to BeginAccept/EndAccept */
    public AsyncResult beginAccept(int[] errorCode, final AsyncCallback2 callback, Object callbackState) {
        // A null acceptor throws before any code is set. On success the operation is returned at
        // once, and a start-up failure returns null with the code set.
        errorCode[0] = 0;

        if (acceptor == null) {
            throw new InvalidOperationException2("You must call Bind and Listen before calling Accept.");
        }

        try {
            // Declared final so the anonymous handler can fill it once the accept completes.
            final AcceptOperation operation = new AcceptOperation(callbackState);
            acceptor.accept(null, new DictionaryEntry2<commands, Object>() {
                @Override
                public void complete(commands socket, Object attachment) {
                    // The accepted socket is stored before setCompleted, and completion is
                    // signalled before the callback runs. A callback that calls endAccept
                    // therefore finds isCompleted true and gets the socket without blocking.
                    operation.setAcceptedSocket(new AsyncSocket(socket));
                    operation.setCompleted(true);
                    callback.invoke(operation);
                }

                @Override
                public void fail(Throwable exc, Object attachment) {
                    // setException also marks the operation completed, so endAccept wakes and
                    // rethrows rather than waiting forever.
                    operation.setException(exc);
                    callback.invoke(operation);
                }
            });
            return operation;
        } catch (ItemDictionary e) {
            errorCode[0] = 10037;
        } catch (NotYetBoundException e) {
            errorCode[0] = 10022;
        } catch (IntegerCollection e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }

        return null;
    }

    /**
     * Delivers the accepted connection into the caller's socket rather than a new one. On
     * completion, acceptSocket.getSocketOperations() is cast to AsyncSocket and its channel
     * replaced, and no data is received: the operation completes with an empty array and a count
     * of 0. Start-up failures are thrown as SocketErrorException carrying the code rather than
     * returned.
     */
    @Override
    public AsyncResult beginAccept(final buffer acceptSocket, int receiveSize, final AsyncCallback2 callback, Object callbackState) {
        try {
            final ReceiveFromOperation operation = new ReceiveFromOperation(acceptSocket, callbackState);
            acceptor.accept(null, new DictionaryEntry2<commands, Object>() {
                @Override
                public void complete(commands channel, Object attachment) {
                    ((AsyncSocket) acceptSocket.getSocketOperations()).replaceChannel(channel);
                    operation.setData(new byte[0]);
                    operation.setCount(0);
                    operation.setCompleted(true);
                    callback.invoke(operation);
                }

                @Override
                public void fail(Throwable exc, Object attachment) {
                    operation.setException(exc);
                    callback.invoke(operation);
                }
            });
            return operation;
        } catch (ItemDictionary e) {
            throw new SocketErrorException(10037);
        } catch (NotYetBoundException e) {
            throw new SocketErrorException(10022);
        } catch (IntegerCollection e) {
            throw new SocketErrorException(995);
        } catch (Exception e) {
            throw new SocketErrorException(10061);
        }
    }

    /**
     * Dispatches on the kind of result. A ReceiveFromOperation from the buffer-based beginAccept
     * is finished by the three-argument endAccept using scratch arrays, and the caller's socket
     * operations are returned. An AcceptOperation is waited on and its accepted socket returned.
     * Any other type throws ArgumentException2.
     */
    public ISocketOperations endAccept(AsyncResult asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException3("result");
        }

        ReceiveFromOperation receiveOperation = ValueConverter.castTo(asyncResult, ReceiveFromOperation.class);
        if (receiveOperation != null) {
            return endAccept(new byte[][] {new byte[0]}, new int[] {0}, receiveOperation).getSocketOperations();
        }

        AcceptOperation operation = ValueConverter.castTo(asyncResult, AcceptOperation.class);
        if (operation == null) {
            throw new ArgumentException2("Invalid IAsyncResult", "result");
        }

        // The wait handle is created lazily with the current completed state, so asking for it
        // after completion gives an event that is already set and waitOne returns immediately.
        if (!asyncResult.isCompleted()) {
            asyncResult.getAsyncWaitHandle().waitOne();
        }
        // A stored RuntimeException is rethrown as is, and a checked one is wrapped, so callers
        // only ever see unchecked exceptions here.
        operation.rethrowException();

        return operation.getAcceptedSocket();
    }

    /**
     * The one-element arrays act as out parameters. The return value is the buffer that was passed
     * to beginAccept, which ReceiveFromOperation keeps as its endPoint; for an accept, data is an
     * empty array and the count is 0.
     */
    @Override
    public buffer endAccept(byte[][] data, int[] bytesTransferred, AsyncResult asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException3("result");
        }

        ReceiveFromOperation operation = ValueConverter.castTo(asyncResult, ReceiveFromOperation.class);
        if (operation == null) {
            throw new ArgumentException2("Invalid IAsyncResult", "result");
        }

        if (!asyncResult.isCompleted()) {
            asyncResult.getAsyncWaitHandle().waitOne();
        }
        operation.rethrowException();

        data[0] = operation.getData();
        bytesTransferred[0] = operation.getCount();
        return operation.getEndPoint();
    }

    /**
     * The remote endpoint comes from the listener. A non-IP endpoint makes castTo yield null, and
     * the dereference then lands in the final catch as 10061, as does an UnknownHostException from
     * getByName. The completion handler reports 0 or 10061, and the cause of a failure is not
     * kept.
     */
    public void connectAsync(int[] errorCode, final parseListener listener) {
        errorCode[0] = 0;

        try {
            IPEndPoint ipEndPoint = ValueConverter.castTo(listener.getRemoteEndPoint(), IPEndPoint.class);
            socket.connect(new InetSocketAddress(InetAddress.getByName(ipEndPoint.getAddress().toString()), ipEndPoint.getPort()), null,
                    new DictionaryEntry2<Void, Object>() {
                @Override
                public void complete(Void result, Object attachment) {
                    listener.setErrorCode(0);
                    listener.complete(listener);
                }

                @Override
                public void fail(Throwable exc, Object attachment) {
                    listener.setErrorCode(10061);
                    listener.complete(listener);
                }
            });
        } catch (AlreadyConnectedException e) {
            errorCode[0] = 10056;
        } catch (ConnectionPendingException e) {
            errorCode[0] = 10037;
        } catch (UnresolvedAddressException e) {
            errorCode[0] = 10039;
        } catch (UnsupportedAddressTypeException e) {
            errorCode[0] = 10041;
        } catch (IntegerCollection e) {
            errorCode[0] = 995;
        } catch (SecurityException e) {
            errorCode[0] = 10013;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
    }

    /**
     * Uses the plain AsyncOperation because a connect has no result beyond success or failure. The
     * code is reset to 0 first, and a start-up failure returns null with the code set by the same
     * mapping as connectAsync.
     */
    public AsyncResult beginConnect(EndPoint endPoint, int[] errorCode, final AsyncCallback2 callback, Object callbackState) {
        errorCode[0] = 0;

        try {
            final AsyncOperation operation = new AsyncOperation(callbackState);
            IPEndPoint ipEndPoint = ValueConverter.castTo(endPoint, IPEndPoint.class);
            socket.connect(new InetSocketAddress(InetAddress.getByName(ipEndPoint.getAddress().toString()), ipEndPoint.getPort()), null,
                    new DictionaryEntry2<Void, Object>() {
                @Override
                public void complete(Void result, Object attachment) {
                    operation.setCompleted(true);
                    callback.invoke(operation);
                }

                @Override
                public void fail(Throwable exc, Object attachment) {
                    operation.setException(exc);
                    callback.invoke(operation);
                }
            });
            return operation;
        } catch (AlreadyConnectedException e) {
            errorCode[0] = 10056;
        } catch (ConnectionPendingException e) {
            errorCode[0] = 10037;
        } catch (UnresolvedAddressException e) {
            errorCode[0] = 10039;
        } catch (UnsupportedAddressTypeException e) {
            errorCode[0] = 10041;
        } catch (IntegerCollection e) {
            errorCode[0] = 995;
        } catch (SecurityException e) {
            errorCode[0] = 10013;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * Waits only if the operation is not yet complete, then rethrows any stored failure. Nothing
     * else is returned, because a connect result carries no data.
     */
    public void endConnect(AsyncResult asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException3("result");
        }

        AsyncOperation operation = ValueConverter.castTo(asyncResult, AsyncOperation.class);
        if (operation == null) {
            throw new ArgumentException2("Invalid IAsyncResult", "result");
        }

        if (!asyncResult.isCompleted()) {
            asyncResult.getAsyncWaitHandle().waitOne();
        }
        operation.rethrowException();
    }

    public AsyncResult beginDisconnect(final int[] errorCode, boolean reuseSocket, AsyncCallback2 callback, Object callbackState) {
        // Runs close(errorCode) as a delegate task through AsyncDelegateRunner. The caller's
        // errorCode array is shared with that task, so the value it finally holds is written only
        // when the task runs; close resets it to 0 before any failure code.
        errorCode[0] = 0;
        return AsyncDelegateRunner.begin(new AsyncDelegateTask(callback,
                callback, callbackState) {
            @Override
            protected void execute() {
                AsyncSocket.this.close(errorCode);
            }
        });
    }

    public void endDisconnect(AsyncResult asyncResult) {
        // Only a DelegateAsyncResult, as produced by beginDisconnect, is accepted. Its delegate
        // and the result are handed back to AsyncDelegateRunner.end.
        DelegateAsyncResult result = ValueConverter.castTo(asyncResult,
                DelegateAsyncResult.class);
        if (result == null) {
            throw new ArgumentException2("Invalid IAsyncResult", "result");
        }
        AsyncDelegateRunner.end((Delegate) result.getAsyncDelegate(), asyncResult);
    }

    public void sendBuffer(int[] errorCode, final parseListener listener) {
        // The data comes from the listener's array slice when one is set, otherwise from its
        // buffer list flattened by copyToArray; for example, segments of 3 and 2 bytes become one
        // 5-byte array. A bad offset or count makes ByteBuffer.wrap throw
        // IndexOutOfBoundsException, which lands in the final catch as 10061.
        errorCode[0] = 0;

        try {
            final ByteBuffer buf;
            if (listener.getBuffer() != null) {
                buf = ByteBuffer.wrap(listener.getBuffer(), listener.getOffset(), listener.getCount());
            } else {
                buf = ByteBuffer.wrap(copyToArray(listener.getBufferList()));
            }
            socket.write(buf, null, new DictionaryEntry2<Integer, Object>() {
                @Override
                public void complete(Integer result, Object attachment) {
                    if (listener.getBufferList() != null) {
                        // The first `result` bytes of the flattened copy are written back into the
                        // list segments. Since the copy was taken from those segments, their
                        // values are unchanged except that null elements now hold 0.
                        copyFromArray(buf.array(), result.intValue(), listener.getBufferList());
                    }
                    listener.setBytesTransferred(result.intValue());
                    listener.setErrorCode(0);
                    listener.complete(listener);
                }

                @Override
                public void fail(Throwable exc, Object attachment) {
                    listener.setBytesTransferred(0);
                    listener.setErrorCode(10061);
                    listener.complete(listener);
                }
            });
        } catch (IllegalArgumentException e) {
            errorCode[0] = 10022;
        } catch (LineLinker e) {
            errorCode[0] = 10037;
        } catch (NotYetConnectedException e) {
            errorCode[0] = 10057;
        } catch (IntegerCollection e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
    }

    /**
     * Same behaviour as sendBuffer, with no extra handling.
     */
    public void sendAsync(int[] errorCode, parseListener listener) {
        sendBuffer(errorCode, listener);
    }

    /**
     * Writes one array slice. errorCode is written only on a start-up failure, so on success it
     * keeps whatever value the caller put there; the byte count is read later through endSend.
     */
    @Override
    public AsyncResult beginSend(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode, final AsyncCallback2 callback, Object callbackState) {
        try {
            ByteBuffer buf = ByteBuffer.wrap(buffer, offset, size);
            final SendOperation operation = new SendOperation(callbackState);
            socket.write(buf, null, new DictionaryEntry2<Integer, Object>() {
                @Override
                public void complete(Integer result, Object attachment) {
                    operation.setTransferred(result);
                    operation.setCompleted(true);
                    callback.invoke(operation);
                }

                @Override
                public void fail(Throwable exc, Object attachment) {
                    operation.setException(exc);
                    callback.invoke(operation);
                }
            });
            return operation;
        } catch (IllegalArgumentException e) {
            errorCode[0] = 10022;
        } catch (LineLinker e) {
            errorCode[0] = 10037;
        } catch (NotYetConnectedException e) {
            errorCode[0] = 10057;
        } catch (IntegerCollection e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * Sends a flattened copy of the list. SendOperation keeps both the list and the ByteBuffer so
     * that setTransferred can copy the written bytes back into the segments before the operation
     * is marked completed.
     */
    @Override
    public AsyncResult beginSend(IGenericList<sourceStream<Byte>> buffers, int socketFlags, int[] errorCode, final AsyncCallback2 callback, Object callbackState) {
        try {
            ByteBuffer buf = ByteBuffer.wrap(copyToArray(buffers));
            final SendOperation operation = new SendOperation(callbackState, buffers, buf);
            socket.write(buf, null, new DictionaryEntry2<Integer, Object>() {
                @Override
                public void complete(Integer result, Object attachment) {
                    operation.setTransferred(result);
                    operation.setCompleted(true);
                    callback.invoke(operation);
                }

                @Override
                public void fail(Throwable exc, Object attachment) {
                    operation.setException(exc);
                    callback.invoke(operation);
                }
            });
            return operation;
        } catch (IllegalArgumentException e) {
            errorCode[0] = 10022;
        } catch (LineLinker e) {
            errorCode[0] = 10037;
        } catch (NotYetConnectedException e) {
            errorCode[0] = 10057;
        } catch (IntegerCollection e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * Returns the number of bytes written. errorCode is set from getFlags, which is never changed
     * after initialization, so it is always 0 here; failures arrive as rethrown unchecked
     * exceptions instead.
     */
    @Override
    public int endSend(AsyncResult asyncResult, int[] errorCode) {
        if (asyncResult == null) {
            throw new ArgumentNullException3("result");
        }

        SendOperation operation = ValueConverter.castTo(asyncResult, SendOperation.class);
        if (operation == null) {
            throw new ArgumentException2("Invalid IAsyncResult", "result");
        }

        if (!asyncResult.isCompleted()) {
            asyncResult.getAsyncWaitHandle().waitOne();
        }
        operation.rethrowException();

        errorCode[0] = operation.getFlags();
        return operation.getTransferred();
    }

    public void receiveBuffer(int[] errorCode, final parseListener listener) {
        // With an array slice, ByteBuffer.wrap shares the caller's array, so data lands in it
        // directly. Unlike the send paths there is no IllegalArgumentException case, so such
        // errors fall to 10061.
        errorCode[0] = 0;

        try {
            final ByteBuffer buf;

            // When a buffer list is used, data is read into a temporary array and copied back
            // into the list segments on completion.
            if (listener.getBuffer() != null) {
                buf = ByteBuffer.wrap(listener.getBuffer(), listener.getOffset(), listener.getCount());
            } else {
                byte[] array = copyToArray(listener.getBufferList());
                buf = ByteBuffer.wrap(array, 0, array.length);
            }

            socket.read(buf, null, new DictionaryEntry2<Integer, Object>() {
                @Override
                public void complete(Integer result, Object attachment) {
                    // Copy-back is needed only for the list form. For example, with segments of 4
                    // and 4 bytes and a read of 6, the first segment is filled and 2 bytes go to
                    // the second.
                    if (listener.getBuffer() == null) {
                        copyFromArray(buf.array(), result.intValue(), listener.getBufferList());
                    }
                    listener.setBytesTransferred(result);
                    listener.setErrorCode(0);
                    listener.complete(listener);
                }

                @Override
                public void fail(Throwable exc, Object attachment) {
                    listener.setBytesTransferred(0);
                    listener.setErrorCode(10061);
                    listener.complete(listener);
                }
            });
        } catch (LoopLinker e) {
            errorCode[0] = 10037;
        } catch (NotYetConnectedException e) {
            errorCode[0] = 10057;
        } catch (IntegerCollection e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
    }

    /**
     * Same behaviour as receiveBuffer, with no extra handling.
     */
    public void receiveAsync(int[] errorCode, parseListener listener) {
        receiveBuffer(errorCode, listener);
    }

    /**
     * The ByteBuffer wraps the caller's array, so received bytes are already in place when the
     * callback runs. Only the count is stored, for endReceive.
     */
    @Override
    public AsyncResult beginReceive(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode, final AsyncCallback2 callback, Object callbackState) {
        try {
            ByteBuffer buf = ByteBuffer.wrap(buffer, offset, size);
            final ReceiveOperation operation = new ReceiveOperation(callbackState);
            socket.read(buf, null, new DictionaryEntry2<Integer, Object>() {
                @Override
                public void complete(Integer result, Object attachment) {
                    operation.setTransferred(result);
                    operation.setCompleted(true);
                    callback.invoke(operation);
                }

                @Override
                public void fail(Throwable exc, Object attachment) {
                    operation.setException(exc);
                    callback.invoke(operation);
                }
            });
            return operation;
        } catch (LoopLinker e) {
            errorCode[0] = 10037;
        } catch (NotYetConnectedException e) {
            errorCode[0] = 10057;
        } catch (IntegerCollection e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
        return null;
    }

    @Override
    public AsyncResult beginReceive(final IGenericList<sourceStream<Byte>> buffers, int socketFlags, int[] errorCode, final AsyncCallback2 callback, Object callbackState) {
        try {
            // As with receiveBuffer, the bytes are read into this flattened copy and then copied
            // back into the list segments.
            final byte[] array = copyToArray(buffers);
            // The temporary array is as long as all segments together, so a single read can fill
            // at most that many bytes.
            ByteBuffer buf = ByteBuffer.wrap(array, 0, array.length);
            final ReceiveOperation operation = new ReceiveOperation(callbackState);
            socket.read(buf, null, new DictionaryEntry2<Integer, Object>() {
                @Override
                public void complete(Integer result, Object attachment) {
                    // Data is copied into the segments before setCompleted, so once endReceive
                    // returns, the caller's segments already hold the received bytes.
                    copyFromArray(array, result.intValue(), buffers);
                    operation.setTransferred(result);
                    operation.setCompleted(true);
                    callback.invoke(operation);
                }

                @Override
                public void fail(Throwable exc, Object attachment) {
                    operation.setException(exc);
                    callback.invoke(operation);
                }
            });
            return operation;
        } catch (LoopLinker e) {
            errorCode[0] = 10037;
        } catch (NotYetConnectedException e) {
            errorCode[0] = 10057;
        } catch (IntegerCollection e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * Returns the byte count stored by the handler. errorCode is always 0 because flags is never
     * changed, and failures are rethrown as unchecked exceptions.
     */
    @Override
    public int endReceive(AsyncResult asyncResult, int[] errorCode) {
        if (asyncResult == null) {
            throw new ArgumentNullException3("result");
        }

        ReceiveOperation operation = ValueConverter.castTo(asyncResult, ReceiveOperation.class);
        if (operation == null) {
            throw new ArgumentException2("Invalid IAsyncResult", "result");
        }

        if (!asyncResult.isCompleted()) {
            asyncResult.getAsyncWaitHandle().waitOne();
        }
        operation.rethrowException();

        errorCode[0] = operation.getFlags();
        return operation.getTransferred();
    }

    /**
     * Used by accept for failures during the blocking wait. Only two exception types get their own
     * code; everything else becomes 10061.
     */
    private int toAcceptErrorCode(Exception ex) {
        if (ex instanceof ItemDictionary) {
            return 10037;
        } else if (ex instanceof NotYetBoundException) {
            return 10022;
        } else {
            return 10061;
        }
    }

    /**
     * Follows the same order as the catch chain in connect, so the IOException subclasses are
     * matched before the general IOException case; a non-IO exception gives 10061.
     */
    private int toConnectErrorCode(Exception ex) {
        if (ex instanceof ConnectionPendingException) {
            return 10037;
        } else if (ex instanceof InvalidSocketStateException) {
            return 10022;
        } else if (ex instanceof UnsupportedAddressTypeException) {
            return 10049;
        } else if (ex instanceof ClosedChannelException) {
            return 10058;
        } else if (ex instanceof UnknownHostException ) {
            return 11001;
        } else if (ex instanceof ConnectException) {
            return 10061;
        } else if (ex instanceof IOException) {
            return 10048;
        } else return 10061;
    }

    // Flattens the segments into one array; null elements become 0.
    private static byte[] copyToArray(IGenericList<sourceStream<Byte>> buffers) {
        // First pass sums segment lengths; an empty list gives a zero-length array.
        int length = 0;
        for (sourceStream stream : buffers) {
            length += stream.getLength();
        }

        byte[] target = new byte[length];
        int pos = 0;
        // Each segment's array must be a Byte[], given the cast. For example, segments (offset 2,
        // length 3) and (offset 0, length 2) produce five bytes: elements 2 to 4 of the first
        // array, then 0 and 1 of the second.
        for (sourceStream segment : buffers) {
            Byte[] sourceArray = (Byte[])segment.getArray();
            int start = segment.getOffset();
            int end = start + segment.getLength();

            for (int i = start; i < end; i++) {
                target[pos++] = sourceArray[i] == null ? 0 : sourceArray[i];
            }
        }

        return target;
    }

    // Copies the transferred bytes back into the segments.
    private static void copyFromArray(byte[] source, int length, IGenericList<sourceStream<Byte>> buffers) {
        // Walks the segments in the same order as copyToArray, so positions in `source` line up
        // with the flattened layout.
        int pos = 0;
        for (sourceStream segment : buffers) {
            Byte[] targetArray = (Byte[])segment.getArray();
            int start = segment.getOffset();
            int end = start + segment.getLength();

            for (int i = start; i < end; i++) {
                targetArray[i] = source[pos++];

                // The copy stops as soon as `length` bytes have been placed, leaving later
                // segments and the rest of the current one untouched.
                if (pos >= length) {
                    return;
                }
            }
        }
    }

    @Override
    public int getAvailableCount() {
        throw new NotSupportedException2();
    }

    /**
     * Adds the byte count to the shared completion state; the count is set by the handler just
     * before setCompleted.
     */
    private static class ReceiveOperation extends AsyncOperation {

        private int transferred;

        private ReceiveOperation(Object state) {
            super(state);
        }

        public int getTransferred() {
            return transferred;
        }

        public void setTransferred(int transferred) {
            this.transferred = transferred;
        }
    }

    /**
     * The single-argument form is for array sends. The list form keeps the list and the flattened
     * buffer so the copy-back runs inside setTransferred.
     */
    private static class SendOperation extends AsyncOperation {

        private int transferred;
        private IGenericList<sourceStream<Byte>> buffers;
        private ByteBuffer buffer;

        private SendOperation(Object state) {
            super(state);
        }

        private SendOperation(Object state, IGenericList<sourceStream<Byte>> buffers, ByteBuffer buffer) {
            super(state);
            this.buffers = buffers;
            this.buffer = buffer;
        }

        public int getTransferred() {
            return transferred;
        }

        public void setTransferred(int transferred) {
            this.transferred = transferred;

            // The copy-back runs here rather than in the handler, and since the handler calls
            // setTransferred before setCompleted, the segments are updated before anyone waiting
            // is released.
            if (buffers != null) {
                copyFromArray (buffer.array(), transferred, buffers);
            }
        }
    }

    /**
     * Carries the result of the buffer-based beginAccept. endPoint holds the caller's socket
     * passed at start, which endAccept hands back, and data and count are set to an empty array
     * and 0 on completion.
     */
    static class ReceiveFromOperation extends AsyncOperation {

        private byte[] data;
        private int count;
        private buffer endPoint;

        private ReceiveFromOperation(buffer endPoint, Object state) {
            super(state);
            this.endPoint = endPoint;
        }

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

        public buffer getEndPoint() {
            return endPoint;
        }
    }

    /**
     * Holds the new AsyncSocket produced by beginAccept until endAccept collects it.
     */
    private static class AcceptOperation extends AsyncOperation {

        private AsyncSocket acceptedSocket;

        private AcceptOperation(Object state) {
            super(state);
        }

        public void setAcceptedSocket(AsyncSocket acceptedSocket) {
            this.acceptedSocket = acceptedSocket;
        }

        public AsyncSocket getAcceptedSocket() {
            return acceptedSocket;
        }
    }

    /**
     * Shared completion state for every AsyncSocket begin method except beginDisconnect. It holds
     * the caller's state object, a completed flag, a stored failure and a lazily created
     * ManualResetEvent.
     */
    private static class AsyncOperation implements AsyncResult{

        private Object state;
        private WaitHandle waitHandle;
        private boolean completed = false;
        private Throwable exception;
        private int flags = 0;

        private AsyncOperation(Object state) {
            this.state = state;
        }

        @Override
        public Object getAsyncState() {
            return state;
        }

        @Override
        public WaitHandle getAsyncWaitHandle() {
            // Creation and signalling both lock on this object. An event created after completion
            // therefore starts in the set state, and one created before is set by setCompleted.
            synchronized (this) {
                if (waitHandle == null) {
                    waitHandle = new ManualResetEvent(completed);
                }
            }
            return waitHandle;
        }

        @Override
        public boolean getCompletedSynchronously() {
            // Always false, because results are only ever delivered through the completion
            // handler.
            return false;
        }

        @Override
        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;

            // Passing false only stores the flag; an event that was already set stays set.
            synchronized (this) {
                if (waitHandle != null && completed) {
                    ((ManualResetEvent)waitHandle).set();
                }
            }
        }

        /**
         * A failure also counts as completion, so the end methods stop waiting and rethrow.
         */
        public void setException(Throwable exception) {
            this.exception = exception;
            setCompleted(true);
        }

        /**
         * Called by each end method after waiting. It does nothing when the operation succeeded.
         */
        public void rethrowException() {
            if (exception != null) {
                if (exception instanceof RuntimeException) {
                    throw (RuntimeException)exception;
                } else {
                    throw new RuntimeException(exception);
                }
            }
        }

        /**
         * Always returns 0, because this field is private and nothing assigns it after its
         * initializer.
         */
        public int getFlags() {
            return flags;
        }
    }
}
