/*
 * Wraps a platform SocketHandle with blocking calls plus queued asynchronous send and receive.
 * Each handle call reports errors through a one-element int array, and a nonzero code becomes a
 * SocketException; transfers also set or clear the connected flag from the outcome. beginSend and
 * beginReceive append a SocketAsyncResult to a per-direction queue and start an IoRunner only if
 * that queue was empty; SocketAsyncResult.complete then removes the finished head and starts the
 * next, so each direction runs one request at a time in arrival order. After disposal, the next
 * completion finishes the remaining queued requests instead of running them.
 */
package com.belvovio.metadata.internal.net.socket;

import com.belvovio.metadata.internal.compat.dotnet.runtime.Collections.Queue;
import com.belvovio.metadata.internal.compat.dotnet.runtime.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.compat.dotnet.runtime.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.compat.dotnet.runtime.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.net.EndPoint;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.net.IPAddress;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.net.IPEndPoint;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.net.Rectangle2;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.net.SocketAddress;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.platform.SocketHandle;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.platform.SocketHandleFactory;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.tasks.AsyncInvoker;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.tasks.AsyncWorkItem;
import com.belvovio.metadata.internal.threading.timers.EventWaitHandle;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.threading.ManualResetEvent;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.threading.ThreadPool;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.threading.WaitCallback;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.types.ByteConverter;
import com.belvovio.metadata.internal.compat.dotnet.runtime.ms.System.ArrayUtil;
import com.belvovio.metadata.internal.compat.dotnet.runtime.ms.System.AsyncCallback;
import com.belvovio.metadata.internal.compat.dotnet.runtime.ms.System.CallbackDelegate;
import com.belvovio.metadata.internal.compat.dotnet.runtime.ms.System.Delegate;
import com.belvovio.metadata.internal.compat.dotnet.runtime.ms.System.Disposable;
import com.belvovio.metadata.internal.compat.dotnet.runtime.ms.System.GC;
import com.belvovio.metadata.internal.compat.dotnet.runtime.ms.System.IAsyncResult;
import com.belvovio.metadata.internal.compat.dotnet.runtime.ms.System.ObjectHelper;

public class AsyncSocket implements Disposable
{
    /**
     * Set by the constructor and cleared to null by disposeCore before the close call.
     */
    private SocketHandle handle;

    private int addressFamily;

    private int socketType;

    private int protocolType;

    /**
     * Package-visible so SocketAsyncResult can snapshot it as wasBlocking; changed only after the
     * handle accepts the new mode.
     */
    boolean blocking = true;

    /**
     * Pending asynchronous sends with the running one at the head; the queue object is also the
     * lock that guards it in beginSend and complete().
     */
    private Queue sendQueue = new Queue(2);

    /**
     * Pending asynchronous receives, guarded and advanced the same way as sendQueue.
     */
    private Queue receiveQueue = new Queue(2);

    /**
     * Probe result shared by all instances: -1 not yet probed, 0 unsupported, 1 supported.
     */
    private static int ipv4Supported = -1;

    /**
     * Same encoding as ipv4Supported, except that a failed probe leaves it at -1.
     */
    private static int ipv6Supported = -1;

    /**
     * Set true by a successful connect, poll or transfer; cleared by failed transfers with codes
     * other than 10035 and 10036, and by disposal.
     */
    private boolean connected = false;

    /**
     * Set only inside disposeCore when a handle was present; throwIfDisposed requires it together
     * with disposed.
     */
    private boolean closing;

    /**
     * Package-visible so complete() can fail non-send operations and stop starting queued work
     * after disposal.
     */
    boolean disposed;

    private static Object syncRoot = null;

    private static CallbackDelegate cachedCallback = null;

    private SocketHandle createHandle(int addressFamily, int socketType, int protocolType, int[] errno) {
        return SocketHandleFactory.create(addressFamily, socketType, protocolType, errno);
    }

    /**
     * Creates the handle immediately; the factory reports failure through r1[0], and any nonzero
     * code aborts construction with a SocketException carrying that code.
     */
    public AsyncSocket(int addressFamily, int socketType, int protocolType) {
        this.addressFamily = addressFamily;
        this.socketType = socketType;
        this.protocolType = protocolType;
        int errno = 0;
        int[] r1 = new int[] { errno };
        handle = createHandle(addressFamily, socketType, protocolType, r1);
        errno = r1[0];
        if (errno != 0) {
            throw new SocketException(errno);
        }

    }

    private void setBlockingHandle(SocketHandle hnd, boolean success, int[] errorcode) {
        hnd.setBlocking(success, errorcode);
    }

    public boolean getBlocking() {
        return blocking;
    }

    /**
     * The handle is switched first, and the cached field changes only if the handle reports no
     * error, so a failed call leaves getBlocking unchanged.
     */
    public void setBlocking(boolean value) {
        throwIfDisposed();
        int errno = 0;
        int[] r1 = new int[] { errno };
        setBlockingHandle(handle, value, r1);
        errno = r1[0];
        if (errno != 0) {
            throw new SocketException(errno);
        }

        blocking = value;
    }

    public boolean getConnected() {
        return connected;
    }

    public int getSocketType() {
        return socketType;
    }

    /**
     * Triggers the probe on first use; once the IPv4 flag is 0 or 1, later calls only read it.
     */
    public static boolean isIPv4Supported()  {
        probeSupport();
        return ipv4Supported == 1;
    }

    public static boolean isIPv6Supported()  {
        probeSupport();
        return ipv6Supported == 1;
    }


    /**
     * Opens and immediately closes a throwaway socket for each family; a RuntimeException from
     * construction or close marks IPv4 as 0. A failed IPv6 probe leaves its flag at -1, so each
     * later call probes again until one succeeds.
     */
    public static void probeSupport() {

        if (ipv4Supported == -1) {
            try {
                // probe by opening and closing an InterNetwork (2) socket
                new AsyncSocket(2, 1, 6).close();
                ipv4Supported = 1;
            }
            catch (RuntimeException ex) {
                ipv4Supported = 0;
            }

        }

        if (ipv6Supported == -1) {
            Rectangle2 Error = null;
            if (Error != null) {
                ipv6Supported = Error.enabled ? -1 : 0;
            }

            if (ipv6Supported != 0) {
                try {
                    // probe by opening and closing an InterNetworkV6 (23) socket
                    new AsyncSocket(23, 1, 6).close();
                    ipv6Supported = 1;
                }
                catch (RuntimeException ex) {
                }

            }

        }

    }

    /**
     * Validates the range, then queues one send. Offset may equal the buffer length when size is
     * 0; for a 10-byte buffer, offset 8 with size 3 is rejected because 8 + 3 > 10. The result
     * completes after a single sendCore call, so the count returned by endSend can be less than
     * size.
     */
    public IAsyncResult beginSend(byte[] buffer, int offset, int size,
                                            int flags, AsyncCallback callback, Object state) {
        throwIfDisposed();

        if (buffer == null) {
            throw new ArgumentException2("buffer");
        }

        if (offset < 0 || offset > ArrayUtil.fromArray(buffer).getLength()) {
            throw new ArgumentOutOfRangeException("offset");
        }

        if (size < 0 || (offset + size) > ArrayUtil.fromArray(buffer).getLength()) {
            throw new ArgumentOutOfRangeException("size");
        }

        SocketAsyncResult result;
        synchronized (sendQueue) {
            // Operation code 2 selects runSend in createDelegate and the send queue in complete().
            result = new SocketAsyncResult(
                    this, state, callback, 2);
            result.buffer = buffer;
            result.offset = offset;
            result.size = size;
            result.flags = flags;
            sendQueue.enqueue(result);
            // Only the request that made the queue non-empty starts a runner, while the lock is
            // still held; later requests wait until complete() on the request ahead of them starts
            // theirs.
            if (sendQueue.size() == 1) {
                final IoRunner runner = new IoRunner(result);
                new AsyncTask() {

                    @Override
                    public void invoke() {
                        runner.runSend();
                    }

                }.start(null, result);
            }

        }

        return result;
    }

    /**
     * This completes when the whole requested range has been filled, a round reads no bytes, or
     * an exception is stored. runReceive keeps rescheduling until size reaches 0 or a round reads
     * no bytes.
     */
    public IAsyncResult beginReceive(byte[] buffer, int offset, int size,
                                               int flags, AsyncCallback callback, Object state) {
        throwIfDisposed();

        if (buffer == null) {
            throw new ArgumentException2("buffer");
        }

        // Each bound is checked on its own. An offset equal to the buffer length with size 0
        // passes, and such an empty request completes with 0 bytes after one round, because
        // receiveCore returns 0 without calling the handle.
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset must be >= 0");
        }

        if (size < 0) {
            throw new ArgumentOutOfRangeException("size must be >= 0");
        }

        if (offset + size > ArrayUtil.fromArray(buffer).getLength()) {
            throw new ArgumentOutOfRangeException("offset + size exceeds the buffer length");
        }

        SocketAsyncResult result;
        synchronized (receiveQueue) {
            // Operation code 4 maps to runReceive in createDelegate and to the receive queue in
            // complete().
            result = new SocketAsyncResult(
                    this, state,
                    callback, 4);
            result.buffer = buffer;
            result.offset = offset;
            result.size = size;
            result.flags = flags;
            receiveQueue.enqueue(result);
            // Same start rule as beginSend: a runner starts only when this request is alone in the
            // queue.
            if (receiveQueue.size() == 1) {
                final IoRunner runner = new IoRunner(result);
                new AsyncTask() {

                    @Override
                    public void invoke() {
                        runner.runReceive();
                    }

                }.start(null, result);
            }

        }

        return result;
    }

    private void bindHandle(SocketHandle hnd, EndPoint localEP, int[] errorcode) {
        hnd.bind(localEP, errorcode);
    }

    public void bind(EndPoint localEP) {
        throwIfDisposed();
        if (localEP == null) {
            throw new ArgumentException2("local_end");
        }

        int errno = 0;
        int[] r1 = new int[] { errno };
        bindHandle(handle, localEP, r1);
        errno = r1[0];
        if (errno != 0) {
            throw new SocketException(errno);
        }

    }

    private void closeHandle(SocketHandle hnd, int[] errorcode) {
        hnd.close(errorcode);
    }

    /**
     * Same as dispose; repeated calls return early in disposeCore.
     */
    public void close() {
        dispose();
    }

    private void connectHandle(SocketHandle hnd, EndPoint remoteEP, int[] errorcode) {
        hnd.connect(remoteEP, errorcode);
    }

    public void connect(EndPoint remoteEP) {
        throwIfDisposed();

        if (remoteEP == null) {
            throw new ArgumentException2("remoteEP");
        }

        // An endpoint with the any-address of either family is refused before the handle is used,
        // so connected stays as it was.
        if (ByteConverter.isInstanceOf(remoteEP, IPEndPoint.class)) {
            IPEndPoint ip = (IPEndPoint) remoteEP;
            if (ip.getAddress().equals(IPAddress.ANY) || ip.getAddress().equals(IPAddress.IPV6_ANY)) {
                // 10049: the requested address is not available
                throw new SocketException(10049);
            }

        }

        int errno = 0;
        int[] r1 = new int[] { errno };
        connectHandle(handle, remoteEP, r1);
        errno = r1[0];
        if (errno != 0) {
            throw new SocketException(errno);
        }

        // Set only after the handle reports success.
        connected = true;
    }

    /**
     * Blocks on the wait handle until the send's runner completes the result, then rethrows a
     * stored exception or error code before returning the count. A result that tryCast cannot
     * convert to SocketAsyncResult is rejected.
     */
    public int endSend(IAsyncResult asyncResult) {
        throwIfDisposed();

        if (asyncResult == null) {
            throw new ArgumentException2("result");
        }

        SocketAsyncResult result = ByteConverter.tryCast(asyncResult, SocketAsyncResult.class);
        if (result == null) {
            throw new ArgumentOutOfRangeException2("Invalid IAsyncResult", "result");
        }

        if (!asyncResult.isCompleted()) {
            asyncResult.getAsyncWaitHandle().waitOne();
        }

        result.throwIfFailed();
        return result.getBytesTransferred();
    }

    /**
     * Same sequence as endSend; the count is the total that runReceive gathered across rounds, for
     * example 60 then 40 bytes gives 100.
     */
    public int endReceive(IAsyncResult asyncResult) {
        throwIfDisposed();

        if (asyncResult == null) {
            throw new ArgumentException2("result");
        }

        SocketAsyncResult result
                = ByteConverter.<SocketAsyncResult>tryCast(asyncResult, SocketAsyncResult.class);
        if (result == null) {
            throw new ArgumentOutOfRangeException2("Invalid IAsyncResult", "result");
        }

        if (!asyncResult.isCompleted()) {
            asyncResult.getAsyncWaitHandle().waitOne();
        }

        result.throwIfFailed();
        return result.getBytesTransferred();
    }

    public int ioControl(long ioControlCode, byte[] optionInValue, byte[] optionOutValue) {
        throw new NotImplementedException();
    }

    private boolean pollHandle(
            SocketHandle hnd, int mode,
            int microSeconds, int[] error) {
        return hnd.poll(mode, microSeconds, this, error);
    }

    /**
     * Only modes 0, 1 and 2 reach the handle. A true result marks the socket connected, while
     * false leaves the flag as it was.
     */
    public boolean poll(int microSeconds, int mode) {
        throwIfDisposed();

        if (mode != 0 && mode != 1 && mode != 2) {
            throw new NotSupportedException("'mode' parameter is not valid.");
        }

        int errno = 0;
        int[] r1 = new int[] { errno };
        boolean success = pollHandle(handle, mode, microSeconds, r1);
        errno = r1[0];
        if (errno != 0) {
            throw new SocketException(errno);
        }

        if (success) {
            connected = true;
        }

        return success;
    }

    private int sendHandle(
            SocketHandle hnd, byte[] buffer, int offset, int count,
            int flag, int[] error) {
        return hnd.send(buffer, offset, count, flag, error);
    }

    public int send(byte[] buffer, int offset, int size,
                                       int socketFlags) {
        throwIfDisposed();

        if (buffer == null) {
            throw new ArgumentException2("buffer");
        }

        if (offset < 0 || offset > ArrayUtil.fromArray(buffer).getLength()) {
            throw new ArgumentOutOfRangeException("offset");
        }

        if (size < 0 || (offset + size) > ArrayUtil.fromArray(buffer).getLength()) {
            throw new ArgumentOutOfRangeException("size");
        }

        return sendCore(buffer, offset, size, socketFlags);
    }

    /**
     * Shared by send and runSend. Returns the handle's count of bytes sent, which can be less than
     * size; any success marks the socket connected, even when the count is zero.
     */
    private int sendCore(
            byte[] buffer, int offset, int size, int socketFlags) {
        int errno = 0;
        int[] r1 = new int[] { errno };
        int status = sendHandle(handle, buffer, offset, size,
                socketFlags, r1);
        errno = r1[0];
        if (errno != 0) {
            // 10035 and 10036 (would block / in progress) keep the connected state
            if (errno != 10035 && errno != 10036) {
                connected = false;
            }

            throw new SocketException(errno);
        }

        connected = true;
        return status;
    }

    private int receiveFromHandle(
            SocketHandle hnd, byte[] buffer, int offset, int count, int flag,
            SocketAddress[] peerEP, int[] error) {
        return hnd.receiveFrom(buffer, offset, count, flag, peerEP, error);
    }

    /**
     * remoteEP is an in/out holder. Its first element must be non-null because it is serialized
     * and passed to the handle; when the handle returns an address, the element is replaced by
     * remoteEP[0].create of that address. Errors update connected the same way as sendCore.
     */
    private int receiveFrom(
            byte[] buffer, int offset, int size,
            int flags, EndPoint[] remoteEP) {
        throwIfDisposed();
        SocketAddress r = remoteEP[0].serialize();
        int errno = 0;
        SocketAddress[] r1 = new SocketAddress[] { r };
        int[] r2 = new int[] { errno };
        int status = receiveFromHandle(handle, buffer, offset, size,
                flags, r1, r2);
        r = r1[0];
        errno = r2[0];
        if (errno != 0) {
            if (errno != 10035 && errno != 10036) {
                connected = false;
            }

            throw new SocketException(errno);
        }

        connected = true;
        if (r != null) {
            remoteEP[0] = remoteEP[0].create(r);
        }

        return status;
    }

    private int receiveHandle(
            SocketHandle hnd, byte[] buffer, int offset, int count, int flag,
            int[] error) {
        return hnd.receive(buffer, offset, count, flag, error);
    }

    public int receive(byte[] buffer, int offset, int size,
                                       int socketFlags) {
        throwIfDisposed();

        if (buffer == null) {
            throw new ArgumentException2("buffer");
        }

        if (offset < 0 || offset > ArrayUtil.fromArray(buffer).getLength()) {
            throw new ArgumentOutOfRangeException("offset");
        }

        if (size < 0 || (offset + size) > ArrayUtil.fromArray(buffer).getLength()) {
            throw new ArgumentOutOfRangeException("size");
        }

        return receiveCore(buffer, offset, size, socketFlags);
    }

    /**
     * A zero size returns 0 at once without calling the handle or touching connected, so a receive
     * of an empty range ends runReceive after one round.
     */
    private int receiveCore(
            byte[] buffer, int offset,
            int size, int socketFlags) {
        if (size == 0) {
            return 0;
        }

        int errno = 0;
        int[] r1 = new int[] { errno };
        int status = receiveHandle(handle, buffer, offset, size,
                socketFlags, r1);
        errno = r1[0];
        if (errno != 0) {
            if (errno != 10035 && errno != 10036) {
                connected = false;
            }

            throw new SocketException(errno);
        }

        connected = true;
        return status;
    }

    private int sendToHandle(
            SocketHandle hnd, byte[] buffer, int offset, int count, int flag,
            EndPoint peerEP, int[] error) {
        return hnd.sendTo(buffer, offset, count, flag, peerEP, error);
    }

    /**
     * Sends to an explicit endpoint and updates connected the same way as sendCore.
     */
    private int sendTo(
            byte[] buffer, int offset, int size,
            int flags, EndPoint remoteEP) {
        int errno = 0;
        int[] r1 = new int[] { errno };
        int status = sendToHandle(handle, buffer, offset, size,
                flags, remoteEP, r1);
        errno = r1[0];
        if (errno != 0) {
            if (errno != 10035 && errno != 10036) {
                connected = false;
            }

            throw new SocketException(errno);
        }

        connected = true;
        return status;
    }

    private void setSocketOptionHandle(SocketHandle hnd,
                                       int optionLevel, int optionName, Object optionValue,
                                       byte[] byteOptionValue, int intOptionValue, int[] error) {
        hnd.setSocketOption(optionLevel, optionName, optionValue, byteOptionValue, intOptionValue, error);
    }

    /**
     * Passes the value only in the int form; the object and byte-array forms are null.
     */
    public void setSocketOption(int optionLevel, int optionName, int optionValue) {
        throwIfDisposed();
        int errno = 0;
        int[] r1 = new int[] { errno };
        setSocketOptionHandle(handle, optionLevel, optionName, null,
                null, optionValue, r1);
        errno = r1[0];
        if (errno != 0) {
            throw new SocketException(errno);
        }

    }

    /**
     * After disposal the handle is null, so the hash becomes -1 and differs from the value
     * returned before.
     */
    @Override
    public int hashCode() {
        if (handle == null) {
            return -1;
        }
        else {
            return handle.hashCode();
        }

    }

    /**
     * Throws only when both flags are set; closing is set only when disposeCore found a handle to
     * close.
     */
    private void throwIfDisposed() {
        if (disposed && closing) {
            throw new ObjectDisposedException(ObjectHelper.getType(this).getFullName());
        }
    }

    /**
     * disposed is set first and the handle field is cleared before closing. A second call
     * therefore returns at once, and the handle is closed at most once, even when close reports an
     * error and this method throws.
     */
    protected void disposeCore(boolean disposing) {
        if (disposed) {
            return;
        }

        disposed = true;
        connected = false;
        if (handle != null) {
            int errno = 0;
            closing = true;
            SocketHandle hnd = handle;
            handle = null;
            int[] r1 = new int[] { errno };
            closeHandle(hnd, r1);
            errno = r1[0];
            if (errno != 0) {
                throw new SocketException(errno);
            }

        }

    }

    /**
     * Maps true to 1 and false to 0 and forwards to setSocketOption, so the same disposal check
     * and error conversion apply.
     */
    public void setNoDelay(boolean value) {
        this.setSocketOption(6, 1, (int) (value ? 1 : 0));
    }

    public int getAvailable() {
        throw new NotImplementedException();
    }

    public int getReceiveBufferSize() {
        throw new NotImplementedException();
    }

    /**
     * If disposeCore throws, suppressFinalize is skipped, but a later finalize returns early
     * because disposed is already true.
     */
    @Override
    public void dispose() {
        disposeCore(true);
        GC.suppressFinalize(this);
    }

    @Override
    protected void finalize() throws Throwable {
        disposeCore(false);
        super.finalize();
    }

    /**
     * Runs invoke through AsyncInvoker on a new AsyncWorkItem. Callers pass the SocketAsyncResult
     * as state and ignore the IAsyncResult from start, because progress is reported through the
     * SocketAsyncResult.
     */
    abstract static class AsyncTask extends Delegate {

        public abstract void invoke();

        public final IAsyncResult start(AsyncCallback callback, Object state) {
            return AsyncInvoker.begin(new AsyncWorkItem(this, callback, state) {

                @Override
                public void execute() {
                    AsyncTask.this.invoke();
                }

            });
        }

    }


    /**
     * Executes one queued request against its owner socket. Each run method ends by storing a
     * count or an exception on the result, and the result's complete() starts the next queued
     * request.
     */
    static final class IoRunner {

        SocketAsyncResult result;

        /**
         * Running total for multi-round receives; runSend uses a local variable of the same name
         * instead.
         */
        private int transferred;

        public IoRunner(SocketAsyncResult result) {
            this.result = result;
        }

        /**
         * Makes one sendCore call and reports a partial send as is rather than retrying. Both
         * paths reach complete(), through setTransferred or setException.
         */
        public void runSend() {
            int errno = 0;
            int transferred;
            try {
                transferred = result.owner.sendCore(result.buffer,
                        result.offset, result.size, result.flags);
            }
            catch (RuntimeException e) {
                result.setException(e);
                return;
            }

            result.setTransferred(transferred);
        }

        public void runSendTo() {
            int errno = 0;
            int transferred;
            try {
                EndPoint[] r1 = new EndPoint[] {
                        result.endPoint };
                transferred = result.owner.receiveFrom(result.buffer,
                        result.offset, result.size, result.flags, r1);
                result.endPoint = r1[0];
            }
            catch (RuntimeException e) {
                result.setException(e);
                return;
            }

            result.setTransferred(transferred);
        }

        /**
         * Moves the window forward only while errorCode is 0: with offset 0, size 100 and 60 bytes
         * read, offset becomes 60, size 40 and the total 60.
         */
        private void advance(int bytes) {
            if (result.errorCode == 0) {
                transferred += bytes;
                result.offset += bytes;
                result.size -= bytes;
            }

        }

        /**
         * Each round reads into the remaining window and reschedules itself on a new AsyncTask
         * while space remains and the last round read something. With size 100, reads of 60 and
         * then 40 complete with 100; if the second read returned 0 it would complete with 60. The
         * request stays at the queue head across rounds, so later receives wait.
         */
        public void runReceive() {
            int errno = 0;
            try {
                int received = result.owner.receiveCore(result.buffer,
                        result.offset, result.size, result.flags);
                advance(received);
                // A zero-byte read ends the loop even when space is left.
                if (result.size > 0 && received > 0) {
                    final IoRunner runner = this;
                    new AsyncTask() {

                        @Override
                        public void invoke() {
                            runner.runReceive();
                        }

                    }.start(null, result);
                    return;
                }
                else {
                    // setBytesTransferred does not complete the result; complete() runs after the
                    // try block, while exceptions complete through setException and return before
                    // it.
                    result.setBytesTransferred(transferred);
                }

            }
            catch (RuntimeException e) {
                result.setException(e);
                return;
            }

            result.complete();
        }

        public void runReceiveFrom() {
            int errno = 0;
            try {
                advance(result.owner.sendTo(result.buffer,
                        result.offset, result.size, result.flags, result.endPoint));
                if (result.size > 0) {
                    final IoRunner runner = this;
                    new AsyncTask() {

                        @Override
                        public void invoke() {
                            runner.runReceiveFrom();
                        }

                    }.start(null, result);
                    return;
                }
                else {
                    result.setBytesTransferred(transferred);
                }

            }
            catch (RuntimeException e) {
                result.setException(e);
                return;
            }

            result.complete();
        }

    }


    /**
     * Carries one request's arguments, outcome and completion signal. IoRunner moves offset and
     * size forward during multi-round receives, so after completion they describe the unfilled
     * remainder rather than the original range.
     */
    static final class SocketAsyncResult implements IAsyncResult {

        public AsyncSocket owner;

        public SocketHandle handle;

        private Object asyncState;

        private AsyncCallback callback;

        private EventWaitHandle waitHandle;

        /**
         * Set by setException, and by complete() when the owner was disposed; rethrown as is by
         * throwIfFailed.
         */
        private RuntimeException exception;

        public EndPoint endPoint;

        public byte[] buffer;

        public int offset;

        public int size;

        public int flags;

        private int bytesTransferred;

        private boolean completed;

        public boolean wasBlocking;

        /**
         * Checked by advance and throwIfFailed; a nonzero value is thrown as a SocketException.
         */
        int errorCode;

        /**
         * A code from 2 to 5 that selects the runner method in createDelegate and the queue in
         * complete().
         */
        private int operation;

        SocketAsyncResult() {

        }

        /**
         * Snapshots the owner's handle and blocking mode at creation; flags starts at 0 and the
         * begin methods overwrite it.
         */
        public SocketAsyncResult(
                AsyncSocket owner, Object state, AsyncCallback cb,
                int operation) {
            this.owner = owner;
            this.wasBlocking = owner.blocking;
            this.handle = owner.handle;
            this.asyncState = state;
            this.callback = cb;
            this.operation = operation;
            flags = 0;
        }

        /**
         * A stored exception takes precedence over errorCode.
         */
        public void throwIfFailed() {
            if (exception != null) {
                throw exception;
            }

            if (errorCode != 0) {
                throw new SocketException(errorCode);
            }

        }

        /**
         * Copies and clears the queue under the caller's lock, then completes each copied result
         * on the thread pool. The queue is already empty, so those completions find nothing to
         * dequeue or start, and for operations other than 2 they record an
         * ObjectDisposedException.
         */
        private void completePending(Queue queue) {
            Object[] q = queue.toArray(new Object[0]);
            queue.clear();
            for (int i = 0; i < ArrayUtil.fromArray(q).getLength(); i++) {
                final SocketAsyncResult result = (SocketAsyncResult) q[i];
                ThreadPool.queueUserWorkItem(new WaitCallback() {

                    @Override
                    public void invoke(Object stateInfo) {
                        result.onCompleted(stateInfo);
                    }

                }, null);
            }

        }

        private void onCompleted(Object state) {
            complete();
        }

        /**
         * The disposal exception is stored before completion is signalled. Then the finished
         * request leaves the queue head, the next request is started after the lock is released
         * (or every pending request is finished if the owner is disposed), and the user callback
         * runs last. The head is removed only if it is this result, so a result completed through
         * completePending does not remove another request.
         */
        public void complete() {
            if (operation != 2 && owner.disposed) {
                exception = new ObjectDisposedException(ByteConverter.getType(owner.getClass()).toString());
            }

            setCompletedSynchronously(true);
            Queue queue = null;
            switch (operation) {
                case 2:
                case 3: {
                    queue = owner.sendQueue;
                    break;
                }
                case 4:
                case 5: {
                    queue = owner.receiveQueue;
                    break;
                }
                default: {
                    break;
                }
            }
            if (queue != null) {
                AsyncTask task = null;
                SocketAsyncResult ar = null;
                synchronized (queue) {
                    if (queue.size() > 0 && queue.peek() == this) {
                        queue.dequeue();
                    }
                    if (queue.size() > 0) {
                        ar = (SocketAsyncResult) queue.peek();
                        if (!owner.disposed) {
                            task = createDelegate(new IoRunner(ar),
                                    ar.operation);
                        }
                        else {
                            completePending(queue);
                        }

                    }

                }

                if (task != null) {
                    task.start(null, ar);
                }

            }

            if (callback != null) {
                callback.invoke(this);
            }

        }

        /**
         * Maps operation codes 2 to 5 to the matching IoRunner method; any other code yields null,
         * and complete() then starts nothing.
         */
        private AsyncTask createDelegate(final IoRunner runner, int operation) {
            switch (operation) {
                case 2: {
                    return new AsyncTask() {

                        @Override
                        public void invoke() {
                            runner.runSend();
                        }

                    };
                }

                case 3: {
                    return new AsyncTask() {

                        @Override
                        public void invoke() {
                            runner.runSendTo();
                        }

                    };
                }

                case 4: {
                    return new AsyncTask() {

                        @Override
                        public void invoke() {
                            runner.runReceive();
                        }

                    };
                }

                case 5: {
                    return new AsyncTask() {

                        @Override
                        public void invoke() {
                            runner.runReceiveFrom();
                        }

                    };
                }

                default: {
                    return null;
                }

            }

        }

        /**
         * Records the count and completes in one step, unlike setBytesTransferred.
         */
        public void setTransferred(int value) {
            bytesTransferred = value;
            complete();
        }

        public void setException(RuntimeException exc) {
            exception = exc;
            complete();
        }

        @Override
        public Object getAsyncState() {
            return asyncState;
        }

        /**
         * Created lazily from the current completed state. setCompletedSynchronously writes
         * completed before taking the same lock, so a handle made after completion starts
         * signalled and one made before is set there; either way waitOne in endSend and endReceive
         * returns.
         */
        @Override
        public EventWaitHandle getAsyncWaitHandle() {
            synchronized (this) {
                if (waitHandle == null) {
                    waitHandle = new ManualResetEvent(completed);
                }

            }

            return waitHandle;
        }

        @Override
        public boolean isCompleted() {
            return completed;
        }

        /**
         * complete() calls this with true to mark the request finished and to release any waiter
         * on an existing wait handle.
         */
        public void setCompletedSynchronously(boolean value) {
            this.completed = value;
            synchronized (this) {
                if (waitHandle != null && value) {
                    ((ManualResetEvent) waitHandle).set();
                }

            }

        }

        public int getBytesTransferred() {
            return bytesTransferred;
        }

        /**
         * Stores the count without completing the result; runReceive calls complete() separately.
         */
        public void setBytesTransferred(int bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
        }

    }

}
