/*
 * Runs one HTTP request over a connection from ConnectionFactory and reports the outcome through
 * RequestAsyncResult objects. Callers set the method, headers and length. They take a body stream
 * with beginGetRequestStream/endGetRequestStream and a response with
 * beginGetResponse/endGetResponse; getRequestStream and getResponse wrap those pairs with the
 * timeout. The connection calls back into buildRequestHeaderBytes for the request line and
 * headers, attachRequestStream when a body stream opens, and processResponse or the error handlers
 * when a reply or failure arrives. processResponse uses checkResponseStatus to either resend,
 * replaying a buffered body, or complete the pending result.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.webrequest;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.RequestException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.Net.WebException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.Net.ProtocolViolationException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.Net.WebExceptionStatus;
import com.belvovio.metadata.internal.c.a.psd.internal.security.CertificateCollection;
import com.belvovio.metadata.internal.c.a.psd.internal.serialization.Archive;
import com.belvovio.metadata.internal.c.a.psd.internal.serialization.Options;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CharBuffer2;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.psd.internal.runtime.CloneableValue;
import com.belvovio.metadata.internal.c.a.psd.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Band;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ConnectionHandle;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.HttpStatus;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.LongHashing;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.UriScheme;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Version;
import com.belvovio.metadata.internal.c.a.psd.system.ApiMirror;
import com.belvovio.metadata.internal.c.a.psd.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.psd.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.psd.system.EnumNames;
import com.belvovio.metadata.internal.c.a.psd.system.io.Stream2;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A raw HTTP client request.
 */
@ApiMirror
public class HttpWebRequest extends WebRequest {

    /**
     * The URI given at construction; it stays fixed while actualUri follows redirects, and
     * handleAuthentication uses it when looking up NTLM credentials.
     */
    private UriScheme requestUri;
    /**
     * Current target, replaced by handleRedirect with the Location value resolved against it; the
     * request line, Host, cookies and proxy bypass checks all read this one.
     */
    private UriScheme actualUri;
    /**
     * Set by handleRedirect when a redirect changes scheme or host, so the next
     * getOrCreateConnection builds a fresh connection instead of reusing the old one.
     */
    private boolean connectionDirty;
    private boolean allowAutoRedirect = true;
    /**
     * Read by allowsRequestBody: when false the body is not replayable, so redirects and
     * authentication retries of body-carrying methods fail or stop.
     */
    private boolean allowBuffering = true;
    private CertificateCollection certificates;
    private String connectionGroup;
    /**
     * Read only by buildHeaders: together with submitted it makes a zero Content-Length be sent
     * explicitly rather than omitted.
     */
    private boolean hasEntityBody;
    /**
     * -1 means no length set; buildHeaders then sends no Content-Length, and handleRedirect resets
     * it to -1 before following a Location.
     */
    private long contentLength = -1L;
    private WebRequestListener eventListener;
    private CookieContainer cookieContainer;
    private Credentials credentials;
    /**
     * Plain flag separate from abortFlag. Besides abort, it is set when a final response or error
     * has been delivered and cleared when processResponse resends. beginGetResponse consults it to
     * decide whether to hand back a held response or requestError.
     */
    private boolean aborted;
    /**
     * Read in beginGetRequestStream: when true and a requestStream already exists, that stream is
     * handed back at once without connecting.
     */
    boolean useBuffering;
    /**
     * Set by whichever begin method connects first, so neither begin method connects a second
     * time; checkNotStarted rejects header edits after it is set.
     */
    private boolean started;
    private WebHeaderCollection webHeaders;
    private boolean keepAlive = true;
    /**
     * Redirect limit checked in checkResponseStatus against redirectCount; with 50, at most 50
     * redirects are followed and the next 3xx response fails.
     */
    private int maxAutoRedirect = 50;
    private String mediaType = StringFormatter.DEFAULT_MEDIA_TYPE;
    private String method = "GET";
    /**
     * Copy of method taken at each begin call; handleRedirect may change method afterwards without
     * touching this copy, and getObjectData serializes it.
     */
    private String initialMethod = "GET";
    private boolean pipelined = true;
    private boolean preAuthenticate;
    /**
     * Set by applyAuthorization once credentials are pre-applied; it stops buildHeaders from
     * applying them again and also blocks the challenge-driven retry in checkResponseStatus.
     */
    private boolean proxyAuthAttempted;
    private Version version = HttpVersions.HTTP_1_1;
    /**
     * When true, buildRequestHeaderBytes sends version as given even if the connection reports a
     * greater one.
     */
    private boolean versionOverridden;
    /**
     * Version actually written in the request line, chosen in buildRequestHeaderBytes;
     * buildHeaders reads it to decide on Expect: 100-continue, so it must be set first.
     */
    private Version effectiveVersion;
    private WebProxy proxy;
    /**
     * When true, buildHeaders sends Transfer-Encoding: chunked and no Content-Length;
     * processResponse clears it before a resend because the replayed body has a known length.
     */
    private boolean sendChunked;
    private HttpConnection connection;
    /**
     * Wait limit passed to waitOne by getRequestStream and endGetResponse; setTimeout accepts -1
     * and any non-negative value.
     */
    private int timeout = 100000;
    /**
     * Body stream supplied by attachRequestStream; abort closes it, and checkResponseStatus copies
     * its buffered bytes into bufferedBody when a resend is needed.
     */
    RequestStream requestStream;
    /**
     * Latest response built by processResponse; handleAuthentication, checkResponseStatus and
     * abort close or dispose it and set it to null when it is not handed out.
     */
    private HttpResponse response;
    /**
     * Result of the current request-stream call; beginGetRequestStream refuses a second one while
     * it is set, and abort fails it if still incomplete.
     */
    RequestAsyncResult pendingResult;
    /**
     * Result of the current beginGetResponse call; processResponse completes it, or creates its
     * own completed result when this is null.
     */
    private RequestAsyncResult pendingResponseResult;
    /**
     * Handle returned by connection.connect; abort cancels it once and drops it.
     */
    private ConnectionHandle connectionHandle;
    /**
     * 0 until abort runs, then 1; only the first abort call can change it, and isAborted reads it
     * without writing.
     */
    private AtomicInteger abortFlag = new AtomicInteger(0);
    /**
     * Set when beginGetRequestStream starts sending; buildHeaders then emits Content-Length even
     * when the length is 0.
     */
    private boolean submitted;
    /**
     * Number of redirects followed so far, reset to 0 on the first connect and increased by
     * handleRedirect.
     */
    private int redirectCount;
    private boolean expectContinue;
    /**
     * Copy of the body kept for resending after an authentication challenge or redirect;
     * attachRequestStream sizes the next request from bufferedLength and writeBody writes these
     * bytes.
     */
    private byte[] bufferedBody;
    private int bufferedLength;
    /**
     * Set by beginGetResponse; afterwards beginGetRequestStream refuses to run, so the request
     * stream must be requested before the response.
     */
    private boolean closed;
    /**
     * Error recorded when no caller result could take it; the completion callback in
     * beginGetResponse reports it when aborted is set.
     */
    private ArgumentException2 requestError;
    /**
     * Reentrant, so getOrCreateConnection can lock again while beginGetRequestStream or
     * processResponse already hold it.
     */
    private final ReentrantLock syncLock = new ReentrantLock();
    /**
     * When true together with aborted, abort skips its cleanup; handleAuthentication and
     * processResponse clear it before resending.
     */
    private boolean authPending;
    NtlmState ntlmState;
    /**
     * Bit flags read by buildHeaders: 1 asks for gzip and 2 for deflate in Accept-Encoding.
     */
    private int automaticDecompression;
    /**
     * buffering number of bytes default to 64k
     */
    static int bufferSize = 64 * 1024;
    private int continueTimeout = 300000; //5 minutes
    /**
     * These default instances have no owner; the constructor replaces both with owner-bound ones,
     * which authenticate and reset need because they dereference owner.
     */
    private AuthState serverAuthState = new AuthState();
    private AuthState proxyAuthState = new AuthState();
    /**
     * Host override; when null, getHost falls back to the host of actualUri.
     */
    private String host;
    /**
     * When false, checkResponseStatus returns false instead of throwing, so the response is handed
     * out as final.
     */
    private boolean connectionReusable;
    private boolean unsafeAuthentication;
    private boolean authenticationRequired;
    NtlmState ntlmProxyState;

    /**
     * Creates a request for the given URI.
     *
     */
    HttpWebRequest(UriScheme requestUri) {
        // Both URIs start equal; only actualUri moves on redirect.
        this.requestUri = requestUri;
        this.actualUri = requestUri;
        this.proxy = DefaultProxyProvider.getProxy();
        this.webHeaders = new WebHeaderCollection(1);
        this.setConnectionReusable(true);
        this.initAuthStates();
    }

    /**
     * Binds one tracker to server challenges (401) and one to proxy challenges (407).
     */
    private void initAuthStates() {
        this.serverAuthState = new AuthState(this, false);
        this.proxyAuthState = new AuthState(this, true);
    }

    /**
     * Only allowed before the first connect; checkNotStarted throws afterwards.
     */
    public void setAccept(String accept) {
        this.checkNotStarted();
        this.webHeaders.set("Accept", accept);
    }

    public UriScheme getActualUri() {
        return actualUri;
    }

    public int getAutomaticDecompression() {
        return automaticDecompression;
    }

    /**
     * True when the body can be replayed: buffering is allowed and the method is not HEAD, GET,
     * MKCOL, CONNECT or TRACE. For example POST gives true with allowBuffering on and false with
     * it off. Redirect, authentication and early-error handling use this to decide whether a body
     * must be resent.
     */
    boolean allowsRequestBody() {
        return allowBuffering && !"HEAD".equals(method) && !"GET".equals(method) && !"MKCOL".equals(method)
                && !"CONNECT".equals(method) && !"TRACE".equals(method);
    }

    /**
     * Created lazily on first access, so this never returns null.
     */
    public CertificateCollection getCertificates() {
        if (this.certificates == null) {
            this.certificates = new CertificateCollection();
        }
        return this.certificates;
    }

    @Override
    public long getContentLength() {
        return contentLength;
    }

    void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    boolean isConnectionReusable() {
        return connectionReusable;
    }

    void setConnectionReusable(boolean reusable) {
        this.connectionReusable = reusable;
    }

    @Override
    public void setContentType(String contentType) {
        // A null or all-whitespace value removes the header instead of sending an empty one.
        if (contentType == null || StringFormatter.trim(contentType).length() == 0) {
            this.webHeaders.remove("Content-Type");
        } else {
            this.webHeaders.set("Content-Type", contentType);
        }
    }

    @Override
    public Credentials getCredentials() {
        return credentials;
    }

    @Override
    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public WebHeaderCollection getWebHeaders() {
        return webHeaders;
    }

    /**
     * Used for the Host header, the absolute-form request line and the redirect host comparison,
     * so an override affects all three.
     */
    String getHost() {
        if (host == null) {
            return this.actualUri.getHost();
        } else {
            return host;
        }
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public int getContinueTimeout() {
        return continueTimeout;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setMethod(String methodName) {
        // Null or blank names are rejected before anything is stored.
        if (methodName == null || "".equals(StringFormatter.trim(methodName)))
            throw new InvalidValueException("not a valid method");
        // Known methods are stored upper-cased and any other name is kept exactly as given: "post"
        // becomes "POST", while "patch" is upper-cased, not found in the list, and restored to
        // "patch".
        this.method = StringFormatter.toUpperCase(methodName);
        if ("HEAD".equals(this.method) || "GET".equals(this.method) ||
                "POST".equals(this.method) || "PUT".equals(this.method) ||
                "DELETE".equals(this.method) || "CONNECT".equals(this.method)
                || "TRACE".equals(this.method) ||
                "MKCOL".equals(this.method)) {
            return;
        }
        this.method = methodName;
    }

    @Override
    public WebProxy getProxy() {
        return this.proxy;
    }

    /**
     * The original URI
     */
    @Override
    public UriScheme getRequestUri() {
        return this.requestUri;
    }

    public boolean isSendChunked() {
        return this.sendChunked;
    }

    public HttpConnection getConnection() {
        return this.getOrCreateConnection();
    }

    @Override
    public void setTimeout(int timeout) {
        // -1 is the only negative value accepted; -2, for example, is rejected.
        if (timeout < -1) {
            throw new ArgumentException("value");
        }
        this.timeout = timeout;
    }

    public String getTransferEncoding() {
        return this.webHeaders.get("Transfer-Encoding");
    }

    public void setUserAgent(String userAgent) {
        this.webHeaders.add("User-Agent", userAgent);
    }

    public boolean isUnsafeAuthentication() {
        return unsafeAuthentication;
    }

    boolean isExpectContinue() {
        return this.expectContinue;
    }

    void setExpectContinue(boolean value) {
        this.expectContinue = value;
    }

    UriScheme getCurrentUri() {
        return this.actualUri;
    }

    /**
     * True while the connection is open and not broken; buildHeaders and buildRequestHeaderBytes
     * use it to pick Proxy-Connection and the absolute-URI request line. It needs connection to be
     * non-null, so it must follow getOrCreateConnection.
     */
    boolean isUsingProxy() {
        return this.connection.isOpen() && !this.connection.isBroken();
    }

    /**
     * Returns the cached connection unless none exists yet or a redirect to a new scheme or host
     * set connectionDirty; the flag is cleared once the new connection is made.
     */
    public HttpConnection getOrCreateConnection() {
        this.syncLock.lock();
        try {
            if (this.connectionDirty || this.connection == null) {
                this.connection = ConnectionFactory.create(this.actualUri, this.proxy);
                this.connectionDirty = false;
            }
        } finally {
            this.syncLock.unlock();
        }
        return this.connection;
    }

    /**
     * Checks run in order: abort state, a method that may carry a body, a known length unless
     * chunked or buffered, and Transfer-Encoding consistency. Then, under syncLock, it refuses
     * after beginGetResponse or while another call is pending. Otherwise it either connects or
     * hands back the existing buffered stream at once.
     */
    @Override
    public AsyncResult beginGetRequestStream(AsyncCallback callback, Object state) {
        if (this.isAborted()) {
            throw new WebException("The request was canceled.", 6);
        } else {
            // Unlike allowsRequestBody, MKCOL is accepted here; only GET, CONNECT, HEAD and TRACE
            // are refused.
            boolean needsBody = !"GET".equals(this.method) && !"CONNECT".equals(this.method) &&
                    !"HEAD".equals(this.method) && !"TRACE".equals(this.method);
            if (this.method == null || !needsBody) {
                throw new ProtocolViolationException(StringFormatter.concat(new String[]{
                        "Cannot send data when method is: ",
                        this.method}));
            }
            // With keep-alive and neither chunking nor buffering, the end of the body could not be
            // marked, so a length is required.
            if (this.contentLength == -1L && !this.sendChunked && !this.allowBuffering &&
                    this.isKeepAlive()) {
                throw new ProtocolViolationException("Content-Length not set");
            }
            String chunked = this.getTransferEncoding();
            // A Transfer-Encoding header set by hand must be matched by sendChunked, otherwise the
            // headers would disagree with how the body is framed.
            if (!this.sendChunked && chunked != null && !"".equals(StringFormatter.trim(chunked))) {
                throw new ProtocolViolationException("SendChunked should be true.");
            }
            this.syncLock.lock();
            try {
                if (this.closed) {
                    throw new ArgumentException3("The operation cannot be " +
                            "performed once the request has been submitted."
                    );
                } else if (this.pendingResult != null) {
                    throw new ArgumentException3(StringFormatter.concat(new String[]{
                            "Cannot re-call start of asynchronous ",
                            "method while a previous call is still in progress."}));
                } else {
                    this.pendingResult = new RequestAsyncResult(this, callback, state);
                    // The method is captured at call time; later redirects may change method but
                    // not this copy.
                    this.initialMethod = this.method;
                    // Without buffering, or when no stream exists yet, the result is returned
                    // incomplete and is finished later from the connection side or by abort;
                    // started makes the connect happen only once.
                    if (!this.useBuffering || this.requestStream == null) {
                        this.submitted = true;
                        RequestAsyncResult pending = this.pendingResult;
                        if (!this.started) {
                            this.started = true;
                            this.redirectCount = 0;
                            this.connection = this.getOrCreateConnection();
                            this.connectionHandle = this.connection.connect(
                                    this, this.connectionGroup);
                        }

                        return pending;
                    } else {
                        // A buffered stream from an earlier call is reused: the result completes
                        // synchronously and the callback runs before returning.
                        this.pendingResult.complete(true, this.requestStream);
                        this.pendingResult.invokeCallback();
                        return this.pendingResult;
                    }
                }
            } finally {
                this.syncLock.unlock();
            }
        }
    }

    /**
     * Finishes a pending call started by {@link #beginGetRequestStream(AsyncCallback, Object)}.
     */
    @Override
    public Stream2 endGetRequestStream(AsyncResult asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        } else {
            // A result of another type is refused, since only RequestAsyncResult carries the
            // stream and error.
            RequestAsyncResult result = TypeUtils.cast(asyncResult, RequestAsyncResult.class);
            if (result == null) {
                throw new InvalidValueException("Invalid IAsyncResult");
            } else {
                // Storing the result here lets abort find and fail it while this thread waits.
                this.pendingResult = result;
                // Blocks with no timeout; only getRequestStream bounds the wait.
                result.waitForCompletion();
                ArgumentException2 error = result.getException();
                if (error != null) {
                    throw error;
                } else {
                    return result.getResultStream();
                }
            }
        }
    }

    @Override
    public Stream2 getRequestStream() {
        // Reuses an outstanding begin call rather than starting a second one, which
        // beginGetRequestStream would refuse.
        AsyncResult pending = this.pendingResult;
        if (pending == null) {
            pending = this.beginGetRequestStream(null, null);
            this.pendingResult = (RequestAsyncResult) pending;
        }
        // If the result does not complete within timeout, the request is aborted, which fails
        // pending results, and a timeout error is thrown.
        if (!pending.isCompleted() && !pending.getAsyncWaitHandle().waitOne(this.timeout, false)) {
            this.abort();
            throw new WebException("The request timed out", 14);
        }
        return this.endGetRequestStream(pending);
    }

    /**
     * Decides whether the body is ready to go out before the response is read. It needs an open
     * stream and a replayable body, and a stream still writable with unknown length must wait.
     * Otherwise the buffered count must equal contentLength, unless the length is unknown and
     * writing has ended. Example: length 10 with 4 bytes buffered waits; length 10 with 10 bytes,
     * or length -1 with the stream no longer writable, goes on to tryWrite.
     */
    private boolean tryWriteBody(AsyncOperations operation) {
        if (this.requestStream != null && !this.requestStream.isClosed() && this.allowsRequestBody()) {
            if (this.contentLength < 0L && this.requestStream.canWrite()) {
                return false;
            } else if (this.requestStream.getBufferedLength() != this.contentLength &&
                    (this.contentLength != -1L || this.requestStream.canWrite())) {
                return false;
            } else {
                return this.requestStream.tryWrite(operation);
            }
        } else {
            return false;
        }
    }

    /**
     * Begins an asynchronous request for an Internet resource.
     */
    @Override
    public AsyncResult beginGetResponse(AsyncCallback callback, Object state) {
        if (this.isAborted()) {
            throw new WebException("The request was canceled.", 6);
        } else if (this.method == null) {
            throw new ProtocolViolationException("Method is null.");
        } else {
            String chunked = this.getTransferEncoding();
            // Same Transfer-Encoding consistency rule as for the request stream.
            if (!this.sendChunked && chunked != null && !"".equals(StringFormatter.trim(chunked))) {
                throw new ProtocolViolationException("SendChunked should be true.");
            } else {
                this.syncLock.lock();
                // Marking closed first makes any later beginGetRequestStream fail, so the body
                // stream must be taken before this call.
                this.closed = true;
                // A second call is refused while one is pending unless aborted is set. aborted is
                // also set after a response or error has been delivered, so a finished request can
                // be asked again.
                if (this.pendingResponseResult != null && !this.aborted) {
                    // The lock is released by hand here because this branch has no finally block.
                    this.syncLock.unlock();
                    throw new ArgumentException3(StringFormatter.concat(new String[]{
                            "Cannot re-call start of asynchronous ",
                            "method while a previous call is still in progress."}));
                } else {
                    this.pendingResponseResult = new RequestAsyncResult(this, callback, state);
                    RequestAsyncResult responseResult = this.pendingResponseResult;
                    this.initialMethod = this.method;
                    // syncLock is passed along with a condition that tries to flush the body
                    // through tryWriteBody and a callback that runs when that step ends.
                    AsyncOperations.run(this.syncLock, new WriteCondition() {
                        @Override
                        public boolean isSatisfied(AsyncOperations operation) {
                            return HttpWebRequest.this.tryWriteBody(operation);
                        }
                    }, new CompletionCallback() {
                        @Override
                        public void complete(AsyncOperations operation) {
                            boolean completedSynchronously = operation.getCompletedSynchronously();
                            // A failure while writing the body completes the response result with
                            // that error.
                            if (operation.isFailed()) {
                                responseResult.complete(completedSynchronously, operation.getException());
                                responseResult.invokeCallback();
                            } else {
                                // When an earlier delivery or error set aborted, the request is
                                // not sent again: a held response or recorded requestError is
                                // handed back, with the error taking precedence when both exist.
                                if (HttpWebRequest.this.aborted) {
                                    ArgumentException2 error = HttpWebRequest.this.requestError;
                                    if (HttpWebRequest.this.response != null) {
                                        if (error == null) {
                                            responseResult.complete(completedSynchronously,
                                                    HttpWebRequest.this.response);
                                        } else {
                                            responseResult.complete(completedSynchronously, error);
                                        }
                                        responseResult.invokeCallback();
                                        return;
                                    }
                                    if (error != null) {
                                        responseResult.complete(completedSynchronously, error);
                                        responseResult.invokeCallback();
                                        return;
                                    }
                                }

                                // Connects only if beginGetRequestStream has not already done so.
                                if (!HttpWebRequest.this.started) {
                                    HttpWebRequest.this.started = true;
                                    HttpWebRequest.this.redirectCount = 0;
                                    HttpWebRequest.this.connection = HttpWebRequest.this.getOrCreateConnection();
                                    HttpWebRequest.this.connectionHandle = HttpWebRequest.this.connection
                                            .connect(HttpWebRequest.this, HttpWebRequest.this.connectionGroup);
                                }

                            }
                        }
                    });
                    // Returned before completion; processResponse or an error handler completes
                    // it.
                    return responseResult;
                }
            }
        }
    }


    /**
     * Receives the response from the  resource.
     */
    @Override
    public WebResponse endGetResponse(AsyncResult asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        }

        RequestAsyncResult result = TypeUtils.cast(asyncResult,RequestAsyncResult.class);
        if (result == null) {
            throw new InvalidValueException("Invalid IAsyncResult", "asyncResult");
        } else if (!result.waitOne(this.timeout, false)) {
            // On timeout the request is aborted before the error is thrown, so pending results and
            // streams are released.
            this.abort();
            throw new WebException("The request timed out", 14);
        } else {
            // An error stored in the result is rethrown as is; otherwise the response stored by
            // processResponse is returned.
            if (result.hasException()) {
                throw result.getException();
            }
            return result.getResponse();
        }
    }

    /**
     * Returns a response from an Internet resource.
     */
    @Override
    public WebResponse getResponse() {
        // Each call starts a new beginGetResponse, so after an earlier response it only succeeds
        // because that delivery set aborted.
        return endGetResponse(beginGetResponse(null, null));
    }

    boolean isAuthPending() {
        return this.authPending;
    }

    void setAuthPending(boolean authPending) {
        this.authPending = authPending;
    }

    boolean isAborted() {
        // compareAndSet(0, 0) succeeds only while the flag is 0 and never changes it, so this is
        // true for any value set by abort.
        return !this.abortFlag.compareAndSet(0, 0);
    }

    /**
     * Cancels an asynchronous request to an Internet resource.
     */
    @Override
    public void abort() {
        // only the first call does the cleanup
        if (this.abortFlag.compareAndSet(0, 1)) {
            // Cleanup is skipped only when aborted and authPending are both true; in every other
            // state the request is torn down.
            if (!this.aborted || !this.authPending) {
                this.aborted = true;
                // Errors from cancelling, completing results, closing the stream or disposing the
                // response are swallowed so that each later step still runs.
                if (this.connectionHandle != null) {
                    try {
                        this.connectionHandle.cancel(this, Band.ABORT);
                    } catch (RuntimeException ex) {
                        //ignore this exception
                    }
                    this.connectionHandle = null;
                }

                if (this.pendingResult != null) {
                    RequestAsyncResult pending = this.pendingResult;
                    // Only an incomplete result is failed, so one that already carries a stream or
                    // response keeps it; the callback runs so waiting callers wake up.
                    if (!pending.isCompleted()) {
                        try {
                            pending.complete(false, new WebException("Aborted.", 6));
                            pending.invokeCallback();
                        } catch (RuntimeException ex) {
                            //ignore this exception
                        }

                    }
                    // Clearing the field lets later calls see no operation in progress.
                    this.pendingResult = null;
                }

                if (this.pendingResponseResult != null) {
                    final RequestAsyncResult pendingResponse = this.pendingResponseResult;
                    if (!pendingResponse.isCompleted()) {
                        try {
                            pendingResponse.complete(false, new WebException("Aborted.", 6));
                            pendingResponse.invokeCallback();
                        } catch (RuntimeException ex) {
                            //ignore this exception
                        }

                    }
                    this.pendingResponseResult = null;
                }

                if (this.requestStream != null) {
                    try {
                        this.requestStream.close();
                        this.requestStream = null;
                    } catch (RuntimeException ex) {
                        //ignore this exception
                    }

                }

                if (this.response != null) {

                    try {
                        this.response.dispose();
                        this.response = null;
                    } catch (RuntimeException ex) {
                        //ignore this exception
                    }

                }

            }
        }
    }

    /**
     * Writes configuration and addressing fields only; credentials, cookies, the connection,
     * streams, response, pending results and authentication state are not included.
     */
    @Override
    public void getObjectData(Archive info, Options context) {
        info.add("requestUri", this.requestUri, TypeUtils.getTypeInfo(UriScheme.class));
        info.add("actualUri", this.actualUri, TypeUtils.getTypeInfo(UriScheme.class));
        info.add("allowAutoRedirect", this.allowAutoRedirect);
        info.add("allowBuffering", this.allowBuffering);
        info.add("certificates", this.certificates, TypeUtils.getTypeInfo(CertificateCollection.class));
        info.add("connectionGroup", this.connectionGroup);
        info.add("contentLength", this.contentLength);
        info.add("webHeaders", this.webHeaders, TypeUtils.getTypeInfo(WebHeaderCollection.class));
        info.add("keepAlive", this.keepAlive);
        info.add("maxAutoRedirect", this.maxAutoRedirect);
        info.add("mediaType", this.mediaType);
        info.add("method", this.method);
        info.add("initialMethod", this.initialMethod);
        info.add("pipelined", this.pipelined);
        info.add("version", this.version, TypeUtils.getTypeInfo(Version.class));
        info.add("proxy", this.proxy, TypeUtils.getTypeInfo(WebProxy.class));
        info.add("sendChunked", this.sendChunked);
        info.add("timeout", this.timeout);
        // redirectCount is stored under the key "redirects", not under its field name.
        info.add("redirects", this.redirectCount);
        info.add("host", this.host);
    }

    private void checkNotStarted() {
        if (this.started) {
            throw new ArgumentException3("request started");
        }
    }

    /**
     * Forwards to the listener when one is attached; otherwise the event is dropped.
     */
    void notifyEvent(int eventType, WebHeaderCollection headers) {
        if (this.eventListener != null) {
            this.eventListener.onEvent(eventType, headers);
        }

    }

    /**
     * Used when a redirect turns the request into a GET; chunked framing is dropped with the body.
     */
    private void resetToGet() {
        this.method = "GET";
        this.webHeaders.remove("Transfer-Encoding");
        this.sendChunked = false;
    }

    /**
     * Follows a 3xx status: counts it, adjusts the method, checks that the body can be resent,
     * then resolves Location against actualUri. Returns true when a new request must be sent and
     * false for 304; ambiguous or unsupported codes throw.
     */
    private boolean handleRedirect(RequestAsyncResult result, int statusCode, WebResponse redirectResponse) {
        // Counted before the status is examined, so a redirect that then fails still counts toward
        // maxAutoRedirect.
        ++this.redirectCount;
        RequestException error = null;
        Object newUrl = null;
        switch (statusCode) {
            // 300 offers several choices, so there is no single place to follow.
            case 300: {
                error = new WebException("Ambiguous redirect.");
            }
            break;
            // 301 and 302 turn only POST into GET; any other method, such as PUT, is kept.
            case 302:
            case 301: {
                if ("POST".equals(this.method)) {
                    this.resetToGet();
                }
            }
            break;
            // 303 always switches to GET, whatever the original method.
            case 303: {
                this.resetToGet();
            }
            break;
            case 304: {
                //not modified
                return false;
            }
            case 305: {
                error = new UnsupportedFeatureException("Proxy support not available.");
            }
            break;
            // 307 keeps method and body unchanged.
            case 307: {
            }
            break;
            // Any other status, such as 306 or codes above 307, is refused.
            default: {
                error = new ProtocolViolationException(StringFormatter.concat(new String[]{
                        "Invalid status code: ",
                        HttpStatus.getDescription(statusCode)}));
            }
        }
        // After any method change, a method other than GET or HEAD can only be redirected if its
        // body can be resent.
        if (!"GET".equals(this.method) && !"HEAD".equals(this.method) && !this.allowsRequestBody()) {
            // Example: a 307 after a PUT with allowBuffering off ends here, because the body
            // cannot be replayed.
            error = new WebException("The request requires buffering data to succeed.",
                    null, 7, this.response);
        }
        if (error != null) {
            throw error;
        } else {
            // The length is cleared; a replayed body sets it again in attachRequestStream.
            this.contentLength = -1L;
            // A redirect without a Location header cannot be followed and fails.
            String location = this.response.getHeaders().get("Location");
            if (location == null) {
                throw new WebException(StringFormatter.concat(new String[]{
                        "No Location header found for ",
                        HttpStatus.getDescription(statusCode)}), 7);
            } else {
                final UriScheme previous = this.actualUri;

                try {
                    // A relative Location such as "/next" is resolved against the current URI; a
                    // parse failure becomes a WebException naming the location and status.
                    this.actualUri = new UriScheme(this.actualUri, location);
                } catch (RuntimeException ex) {

                    throw new WebException(StringFormatter.format("Invalid URL ({0}) for {1}",
                            new Object[]{
                                    location,
                                    Integer.valueOf(statusCode)}), 7);
                }

                // A new connection is needed when scheme or host differs, compared
                // case-insensitively; moving from http to https, for example, marks the connection
                // dirty. getHost returns the override when one is set.
                this.connectionDirty = !StringFormatter.equalsIgnoreCase(
                        this.actualUri.getScheme(), previous.getScheme()
                ) || !StringFormatter.equalsIgnoreCase(this.getHost(), previous.getHost());
                return true;
            }
        }
    }

    /**
     * Adds the per-request headers in place and returns the whole collection as text, so it must
     * run after effectiveVersion is chosen and a connection exists. It settles body framing,
     * Expect, connection persistence, Host, cookies, Accept-Encoding and pre-authentication.
     */
    private String buildHeaders() {
        boolean needsBody = false;
        if (this.sendChunked) {
            needsBody = true;
            this.webHeaders.set("Transfer-Encoding", "chunked");
            this.webHeaders.remove("Content-Length");
        } else if (this.contentLength != -1L) {
            if (this.serverAuthState.getAttempts() != 1 && this.proxyAuthState.getAttempts() != 1) {
                if (this.contentLength > 0L) {
                    needsBody = true;
                }

                // A length of 0 is only written once a body was started or flagged; a new
                // zero-length request sends no Content-Length.
                if (this.hasEntityBody || this.submitted || this.contentLength > 0L) {
                    this.webHeaders.add("Content-Length", LongHashing.toString(this.contentLength));
                }
            } else if (!this.hasEntityBody && !this.submitted && this.contentLength <= 0L) {
                // During that NTLM step a request with no body omits the header.
                this.webHeaders.remove("Content-Length");
            } else {
                // Example: contentLength 500 with serverAuthState at one attempt sends
                // Content-Length: 0.
                this.webHeaders.add("Content-Length", "0");
            }

            this.webHeaders.remove("Transfer-Encoding");
        } else {
            this.webHeaders.remove("Content-Length");
        }

        // Expect: 100-continue is sent only for an effective HTTP/1.1 request with a body on a
        // connection that supports it, and expectContinue mirrors the choice.
        if (Version.equals(this.effectiveVersion, HttpVersions.HTTP_1_1) &&
                needsBody &&
                this.connection.supportsContinue()) {
            this.webHeaders.set("Expect", "100-continue");
            this.expectContinue = true;
        } else {
            this.webHeaders.remove("Expect");
            this.expectContinue = false;
        }

        // Only one of Connection and Proxy-Connection is kept, chosen by isUsingProxy.
        boolean useProxy = this.isUsingProxy();
        String connectionHeader = useProxy ? "Proxy-Connection" : "Connection";
        this.webHeaders.remove(!useProxy ? "Proxy-Connection" : "Connection");
        Version connectionVersion = this.connection.getVersion();
        // An unknown connection version is treated as HTTP/1.0.
        boolean connectionIs10 = connectionVersion == null ||
                Version.equals(connectionVersion, HttpVersions.HTTP_1_0);
        // With keep-alive and either side at 1.0, the keep-alive token is added unless already
        // present. HTTP/1.1 persists by default, so at 1.1 only an explicit close is written, when
        // keepAlive is off.
        if (this.keepAlive &&
                (Version.equals(this.version, HttpVersions.HTTP_1_0) || connectionIs10)) {
            if (this.webHeaders.get(connectionHeader) == null ||
                    StringFormatter.indexOf(this.webHeaders.get(connectionHeader), "keep-alive", (short) 5) == -1) {
                this.webHeaders.set(connectionHeader, "keep-alive");
            }
        } else if (!this.keepAlive && Version.equals(this.version, HttpVersions.HTTP_1_1)) {
            this.webHeaders.set(connectionHeader, "close");
        }

        this.webHeaders.add("Host", this.getHost());
        // Cookies come from the container for the current URI, so a redirect gets the cookies of
        // its new target; an empty result removes any old Cookie header.
        if (this.cookieContainer != null) {
            String cookies = this.cookieContainer.getCookieHeader(this.actualUri);
            if (!"".equals(cookies)) {
                this.webHeaders.set("Cookie", cookies);
            } else {
                this.webHeaders.remove("Cookie");
            }
        }

        String encoding = null;
        // Example: automaticDecompression 3 sets both bits and yields "gzip, deflate"; 0 leaves
        // any existing Accept-Encoding header alone.
        if ((this.automaticDecompression & 1) != 0) {
            encoding = "gzip";
        }

        if ((this.automaticDecompression & 2) != 0) {
            encoding = encoding != null ? "gzip, deflate" : "deflate";
        }

        if (encoding != null) {
            this.webHeaders.set("Accept-Encoding", encoding);
        }

        // Pre-authentication runs once; proxyAuthAttempted stays set afterwards.
        if (!this.proxyAuthAttempted && this.preAuthenticate) {
            this.applyAuthorization();
        }

        return this.webHeaders.toString();
    }

    /**
     * Proxy credentials are used only when the proxy applies to actualUri and no request
     * credentials exist; the header name follows the same choice.
     */
    private void applyAuthorization() {
        boolean useProxyAuth = this.proxy != null
                && !this.proxy.isBypassed(this.actualUri);

        Authorization auth = AuthorizationFactory.create(this, useProxyAuth && this.credentials == null
                ? this.proxy.getProxyCredentials() : this.credentials);

        // When no authorization can be built, existing auth headers are left as they are.
        if (auth == null) {
            return;
        }

        // Both headers are removed first so at most one authorization header is sent.
        this.webHeaders.remove("Proxy-Authorization");
        this.webHeaders.remove("Authorization");
        String headerName = useProxyAuth && this.credentials == null
                ? "Proxy-Authorization" : "Authorization";

        this.webHeaders.put(headerName, auth.getMessage());
        this.proxyAuthAttempted = true;
    }

    /**
     * Completes the request-stream result, or the response result if there is none, with a
     * WebException carrying status; does nothing after abort. With no cause, the message uses the
     * name of status in WebExceptionStatus; otherwise it shows the number and the cause's message.
     */
    void failWithError(int status, ArgumentException2 error) {
        if (!this.isAborted()) {
            RequestAsyncResult pending = this.pendingResult;
            if (pending == null) {
                pending = this.pendingResponseResult;
            }
            if (pending != null) {
                WebException webError;
                if (error == null) {
                    String message = StringFormatter.concat(
                            new String[]{"Error: ", EnumNames.getName(WebExceptionStatus.class, status)});
                    webError = new WebException(message, status);
                } else {
                    String message = StringFormatter.format("Error: {0} ({1})",
                            new Object[]{Integer.valueOf(status), error.getMessage()});
                    webError = new WebException(message, error, status);
                }
                pending.complete(false, webError);
                pending.invokeCallback();
            }
        }
    }

    byte[] buildRequestHeaderBytes() {
        CharBuffer2 builder = new CharBuffer2();
        String path;
        if (!this.isUsingProxy()) {
            path = this.actualUri.getPathAndQuery();
        } else {
            path = StringFormatter.format("{0}://{1}{2}",
                    new Object[]{this.actualUri.getScheme(), this.getHost(), this.actualUri.getPathAndQuery()}
            );
        }
        // The requested version is kept when overridden, when the connection reports none, or when
        // the connection's version is not greater; otherwise the connection's version is used.
        if (this.versionOverridden || this.connection.getVersion() == null
                || !Version.isGreaterThan(this.connection.getVersion(), this.version)) {
            this.effectiveVersion = this.version;
        } else {
            this.effectiveVersion = this.connection.getVersion();
        }
        // effectiveVersion is set before buildHeaders runs, since buildHeaders reads it for
        // Expect: 100-continue.
        builder.appendFormat("{0} {1} HTTP/{2}.{3}\r\n",
                this.method, path, Integer.valueOf(this.effectiveVersion.getMajor()), Integer.valueOf(this.effectiveVersion.getMinor()));
        builder.append(this.buildHeaders());
        String headers = builder.toString();
        return CodePageEncoding.getUtf8().encode2(headers);
    }

    /**
     * Takes the body stream once the connection has one; ignored after abort. When a body is held
     * for replay, its length replaces contentLength, chunked framing is removed and stream
     * buffering is switched off, since the bytes come from bufferedBody.
     */
    void attachRequestStream(RequestStream requestStream) {
        if (!this.isAborted()) {
            this.requestStream = requestStream;
            if (this.bufferedBody != null) {
                this.webHeaders.remove("Transfer-Encoding");
                this.contentLength = (long) this.bufferedLength;
                this.requestStream.setBuffering(false);
            }

            this.requestStream.beginWrite(false, new HttpWebRequest$3(this));
        }
    }

    /**
     * Builds the write step. A replay body is written in one go and the stream closed, unless an
     * NTLM step with a count of 1 is in progress, in which case nothing is written. Bodyless
     * methods, the time before beginGetResponse, and a closed stream need no wait; otherwise the
     * stream's tryWrite decides.
     */
    private void writeBody(CompletionCallback callback) {
        AsyncOperations.run(new WriteCondition() {
            @Override
            public boolean isSatisfied(AsyncOperations operation) {
                if (HttpWebRequest.this.bufferedBody != null) {
                    if (HttpWebRequest.this.proxyAuthState.getAttempts() != 1
                            && HttpWebRequest.this.serverAuthState.getAttempts() != 1) {
                        HttpWebRequest.this.requestStream.write(HttpWebRequest.this.bufferedBody,
                                0, HttpWebRequest.this.bufferedLength);
                        HttpWebRequest.this.bufferedBody = null;
                        HttpWebRequest.this.requestStream.close();
                    }
                    return false;
                } else if ("HEAD".equals(HttpWebRequest.this.method)
                        || "GET".equals(HttpWebRequest.this.method)
                        || "MKCOL".equals(HttpWebRequest.this.method)
                        || "CONNECT".equals(HttpWebRequest.this.method)
                        || "TRACE".equals(HttpWebRequest.this.method)) {
                    return false;
                } else if (!HttpWebRequest.this.closed) {
                    return false;
                } else if (HttpWebRequest.this.requestStream.isClosed()) {
                    return false;
                } else {
                    return HttpWebRequest.this.requestStream.tryWrite(operation);
                }
            }
        }, callback);
    }

    private void handleRequestException(ArgumentException2 error) {
        WebException webError = TypeUtils.cast(error,WebException.class);
        if (webError != null) {
            this.failWithError(webError.getStatus(), webError);
        } else {
            // A WebException keeps its own status; any other error is reported with status 4.
            this.failWithError(4, error);
        }
    }

    /**
     * Reports a failure while reading the response. The response result is preferred over the
     * request-stream result, and an incoming WebException is passed on unchanged instead of being
     * wrapped.
     */
    void handleResponseStreamError(int status, ArgumentException2 error, String detail) {
        if (!this.isAborted()) {
            this.syncLock.lock();
            try {
                String message = StringFormatter.format("Error getting response stream ({0}): {1}",
                        new Object[]{detail, Integer.valueOf(status)});
                RequestAsyncResult pending = this.pendingResponseResult;
                if (pending == null) {
                    pending = this.pendingResult;
                }
                WebException webError;
                if (TypeUtils.isInstance(error, WebException.class)) {
                    webError = (WebException) error;
                } else {
                    webError = new WebException(message, error, status, null);
                }

                if (pending != null) {
                    // An incomplete result takes the error now; if the request-stream result had
                    // already completed, the error is kept in requestError for beginGetResponse to
                    // report.
                    if (!pending.isCompleted()) {
                        pending.complete(false, webError);
                        pending.invokeCallback();
                    } else if (pending == this.pendingResult) {
                        this.requestError = webError;
                    }

                    // Both results are cleared and aborted is set, so a later beginGetResponse
                    // returns requestError instead of sending again.
                    this.aborted = true;
                    this.pendingResponseResult = null;
                    this.pendingResult = null;
                } else {
                    // With no caller waiting, the error is stored for a later beginGetResponse.
                    this.aborted = true;
                    this.requestError = webError;
                }

            } finally {
                this.syncLock.unlock();
            }
        }
    }

    /**
     * Handles an error status that arrives while a POST or PUT body is still being written and no
     * response call is pending; 401 and 407 are left to the authentication path. The error goes
     * into requestError. The response is closed when the body is buffered, chunked or fits in the
     * stream buffer; otherwise suppressResponse is set on the stream.
     */
    private void handleResponseError(HttpVersion errorResponse) {
        int status = errorResponse.statusCode;
        if (status >= 400 && status != 401 && status != 407) {
            if (this.requestStream != null && this.pendingResponseResult == null &&
                    !this.requestStream.isWriteComplete()) {
                this.requestError = new WebException(errorResponse.statusDescription, null,
                        7, this.response);
                if (this.allowBuffering || this.sendChunked ||
                        this.requestStream.bufferSize >= this.contentLength) {
                    this.response.close();
                } else {
                    this.requestStream.suppressResponse = true;
                }

            }
        }
    }

    /**
     * Continues an NTLM handshake on the same stream; it returns false when the challenged side
     * has made no NTLM attempt, and the caller then reconnects. Otherwise the stream's NtlmState
     * gets this request and, when present, the NTLM credential for the original URI. The result is
     * marked started, the flags cleared and the response closed; true tells processResponse not to
     * reconnect.
     */
    private boolean handleAuthentication(RequestAsyncResult result) {
        boolean isProxy = this.response.getStatusCode() == 407;
        if ((isProxy ? this.proxyAuthState.getAttempts() : this.serverAuthState.getAttempts()) == 0) {
            return false;
        } else {
            RequestStream stream = TypeUtils.cast(this.response.getSource(),RequestStream.class);
            if (stream != null) {
                NtlmState ntlm = stream.getNtlmState();
                ntlm.setRequest(this);
                Credentials creds = !isProxy ? this.credentials : this.proxy.getProxyCredentials();
                if (creds != null) {
                    ntlm.setCredential(creds.getCredential(this.requestUri, "NTLM"));
                    ntlm.setUnsafeAuthentication(this.unsafeAuthentication);
                }
            }

            result.markStarted();
            this.authPending = false;
            this.aborted = false;
            this.response.close();
            this.response = null;
            return true;
        }
    }

    /**
     * Entry point for a received response, run under syncLock. After abort the incoming stream is
     * closed and nothing else happens. Otherwise a response is built, early POST/PUT errors are
     * checked, and checkResponseStatus chooses a resend (NTLM continuation or a new connect) or
     * completion with the response or an error.
     */
    void processResponse(HttpVersion responseInfo) {
        this.syncLock.lock();
        try {
            if (this.isAborted()) {
                if (responseInfo.responseStream != null) {
                    responseInfo.responseStream.close();
                }

            } else {
                WebException webError = null;

                try {
                    this.response = new HttpResponse(this.actualUri, this.method, responseInfo, this.cookieContainer);
                } catch (ArgumentException2 error) {

                    // A failure to build the response is wrapped with status 7 and its stream
                    // closed, then delivered below.
                    webError = new WebException(error.getMessage(), error, 7, null);
                    if (responseInfo.responseStream != null) {
                        responseInfo.responseStream.close();
                    }
                }


                // Only POST and PUT can still be sending a body when the reply comes.
                if (webError == null && ("POST".equals(this.method) || "PUT".equals(this.method))) {
                    this.handleResponseError(responseInfo);
                    if (this.requestError != null) {
                        webError = (WebException) this.requestError;
                    }
                }

                RequestAsyncResult pending = this.pendingResponseResult;
                boolean ownsPending = false;
                // A response that arrives before beginGetResponse gets a locally created, already
                // completed result; ownsPending marks it so errors are saved in requestError and
                // aborted for beginGetResponse to pick up.
                if (pending == null && this.response != null) {
                    ownsPending = true;
                    pending = new RequestAsyncResult(null, null);
                    pending.complete(false, this.response);
                }

                if (pending != null) {
                    // Errors set aborted so the next beginGetResponse does not send the request
                    // again.
                    if (webError != null) {
                        this.aborted = true;
                        if (!pending.isCompleted()) {
                            pending.complete(false, webError);
                        }
                        pending.invokeCallback();
                    } else {
                        // Picks which tracker's in-progress state is checked below: the proxy one
                        // only when the proxy is in use and not bypassed for actualUri.
                        boolean proxyFlag = this.isUsingProxy() && !this.proxy.isBypassed(this.actualUri);

                        try {
                            if (this.checkResponseStatus(pending)) {
                                // Before a resend, chunked framing is dropped because any replayed
                                // body goes out from bufferedBody with a known length.
                                if (this.sendChunked) {
                                    this.sendChunked = false;
                                    this.webHeaders.remove("Transfer-Encoding");
                                }

                                if (this.response != null) {
                                    // An NTLM continuation reuses the current stream, so nothing
                                    // more happens here.
                                    if (this.handleAuthentication(pending)) {
                                        return;
                                    }

                                    this.response.dispose();
                                }

                                // Other resends clear the per-attempt flags, drop the response and
                                // connect again; getOrCreateConnection makes a new connection if a
                                // redirect marked it dirty.
                                this.authPending = false;
                                this.aborted = false;
                                this.response = null;
                                pending.markStarted();
                                this.connection = this.getOrCreateConnection();
                                this.connectionHandle = this.connection.connect(this, this.connectionGroup);
                            } else {
                                // A response below 400 while the handshake is in progress marks
                                // the NTLM exchange done on the stream that carried it.
                                if ((proxyFlag ? this.proxyAuthState.isInProgress() : this.serverAuthState.isInProgress())
                                        && this.response != null && this.response.getStatusCode() < 400) {

                                    RequestStream stream = TypeUtils.cast(this.response.getSource(),RequestStream.class);
                                    if (stream != null) {
                                        stream.getNtlmState().setDone(true);
                                    }
                                }

                                if (this.requestStream != null) {
                                    this.requestStream.finish();
                                }

                                // aborted marks the request as finished, so a later
                                // beginGetResponse returns this response instead of sending again.
                                this.aborted = true;
                                pending.complete(false, this.response);
                                pending.invokeCallback();
                            }
                        } catch (WebException ex) {

                            if (ownsPending) {
                                this.requestError = ex;
                                this.aborted = true;
                            }

                            pending.complete(false, ex);
                            pending.invokeCallback();
                        }
                          catch (ArgumentException2 ex) {
                            // Other errors are wrapped with status 7; both kinds also go into
                            // requestError when no caller result existed.
                            WebException wrapped = new WebException(ex.getMessage(), ex, 7, null);

                            if (ownsPending) {
                                this.requestError = wrapped;
                                this.aborted = true;
                            }

                            pending.complete(false, wrapped);
                            pending.invokeCallback();
                        }
                    }
                }
            }
        } finally {
            this.syncLock.unlock();
        }
    }

    /**
     * A 407 goes to the proxy tracker; every other status goes to the server tracker.
     */
    private boolean authenticate(WebResponse authResponse, int statusCode) {
        return statusCode == 407 ? this.proxyAuthState.authenticate(authResponse, statusCode) :
                this.serverAuthState.authenticate(authResponse, statusCode);
    }

    /**
     * Returns true when the request must be sent again, false when the response is final, and
     * throws for errors. An authentication retry needs an unanswered 401 with credentials or a 407
     * through a proxy, no pre-authentication, and a built authorization. A redirect is followed
     * for 3xx when allowAutoRedirect is set.
     */
    private boolean checkResponseStatus(RequestAsyncResult result) {
        // An error stored in the result ends processing at once.
        if (result.hasException()) {
            this.bufferedBody = null;
            throw result.getException();
        } else {
            ArgumentException2 error = result.getException();
            HttpResponse httpResult = result.getResponse();
            int errorCode = 7;
            int statusCode = 0;
            if (error == null && this.response != null) {
                statusCode = this.response.getStatusCode();
                if ((!this.serverAuthState.isAuthenticated() && statusCode == 401 && this.credentials != null ||
                        this.isUsingProxy() && !this.proxyAuthState.isAuthenticated() && statusCode == 407)
                        && !this.proxyAuthAttempted && this.authenticate(this.response, statusCode)) {

                    // A replayable body is copied from the stream for the retry; an empty one is
                    // not kept.
                    if (this.allowsRequestBody()) {
                        if (this.requestStream.getBufferedLength() > 0) {
                            this.bufferedBody = this.requestStream.getBufferedBody();
                            this.bufferedLength = this.requestStream.getBufferedLength();
                        }

                        return true;
                    }

                    // When the body cannot be replayed, methods other than PUT and POST retry
                    // without one.
                    if (!"PUT".equals(this.method) && !"POST".equals(this.method)) {
                        this.bufferedBody = null;
                        return true;
                    }

                    // PUT or POST without a replayable body cannot retry: on a non-reusable
                    // connection the challenge response is returned as final, otherwise the stream
                    // is discarded and an error thrown.
                    if (!this.isConnectionReusable()) {
                        return false;
                    }

                    this.requestStream.discard();
                    this.requestStream = null;
                    this.response.dispose();
                    this.response = null;
                    this.bufferedBody = null;
                    throw new WebException(StringFormatter.concat(new String[]{
                            "This request requires buffering ",
                            "of data for authentication or ",
                            "redirection to be sucessful."}));
                }

                this.bufferedBody = null;
                // Example: a 404 yields "The remote server returned an error: (404) ..." and the
                // response is closed.
                if (statusCode >= 400) {
                    String message = StringFormatter.format("The remote server returned an error: ({0}) {1}.",
                            new Object[]{Integer.valueOf(statusCode), this.response.getStatusDescription()});
                    error = new WebException(message, null, errorCode, this.response);
                    this.response.close();
                } else {
                    //not modified
                    if (statusCode == 304 && this.allowAutoRedirect) {
                        // With automatic redirects on, 304 is reported as an error, but the
                        // response stays open.
                        String message = StringFormatter.format("The remote server returned an error: ({0}) {1}.",
                                new Object[]{Integer.valueOf(statusCode), this.response.getStatusDescription()});
                        error = new WebException(message, null, errorCode, this.response);
                    } else if (statusCode >= 300 && this.allowAutoRedirect
                            && this.redirectCount >= this.maxAutoRedirect) {
                        // Example with the default limit 50: the 51st 3xx response arrives with
                        // redirectCount 50 and fails here.
                        error = new WebException("Max. redirections exceeded.",
                                null, errorCode, this.response);
                        this.response.close();
                    }
                }
            }

            this.bufferedBody = null;
            if (error == null) {
                boolean redirected = false;
                int code = statusCode;
                if (this.allowAutoRedirect && code >= 300) {
                    redirected = this.handleRedirect(result, statusCode, this.response);
                    // Checked after handleRedirect, so a POST turned into GET does not carry its
                    // body to the new location.
                    if (this.allowsRequestBody() && this.requestStream.getBufferedLength() > 0) {
                        this.bufferedBody = this.requestStream.getBufferedBody();
                        this.bufferedLength = this.requestStream.getBufferedLength();
                    }

                    // Unless unsafeAuthentication is set, both trackers are reset and their
                    // authorization headers removed, so credentials are not sent on to the new
                    // location.
                    if (redirected && !this.unsafeAuthentication) {
                        this.serverAuthState.reset();
                        this.proxyAuthState.reset();
                    }
                }

                // The result's response is closed for any 3xx except 304, whether or not the
                // redirect was followed.
                if (httpResult != null && code >= 300 && code != 304) {
                    httpResult.close();
                }

                return redirected;
            } else if (!this.isConnectionReusable()) {
                // On a non-reusable connection the error is dropped and the response is completed
                // as final.
                return false;
            } else {
                // Otherwise the stream is discarded and the response released before the error is
                // thrown.
                if (this.requestStream != null) {
                    this.requestStream.discard();
                    this.requestStream = null;
                }

                this.response = null;
                throw error;
            }
        }
    }

    boolean isAuthenticationRequired() {
        return this.authenticationRequired;
    }

    void setAuthenticationRequired(boolean required) {
        this.authenticationRequired = required;
    }

    /**
     * Tracks authentication against one side, server or proxy: whether the last authorization was
     * complete and how many NTLM authorizations were made. buildHeaders and writeBody hold the
     * body back while either tracker's count is exactly 1.
     */
    private static class AuthState extends CloneableValue {

        HttpWebRequest owner;
        boolean isProxy;
        private boolean authenticated;
        private int attempts;

        /**
         * Owner stays null here; copy fills it through copyTo.
         */
        public AuthState() {

        }

        public boolean isAuthenticated() {
            return this.authenticated;
        }

        public int getAttempts() {
            return this.attempts;
        }

        /**
         * True once a complete authorization exists and at least one NTLM attempt was made.
         */
        public boolean isInProgress() {
            return this.authenticated && this.attempts != 0;
        }

        public AuthState(HttpWebRequest owner, boolean isProxy) {
            this.owner = owner;
            this.isProxy = isProxy;
            this.authenticated = false;
            this.attempts = 0;
        }

        /**
         * Builds the authorization for a challenge and stores it in the owner's headers. It fails
         * for a 401 without credentials, a status belonging to the other side, or missing proxy
         * credentials. Challenge values are tried in order and the first that yields an
         * authorization wins; with two WWW-Authenticate values where the factory returns null for
         * the first, the second is used.
         */
        public boolean authenticate(WebResponse response, int statusCode) {
            // Cleared first so a refused challenge leaves the tracker unauthenticated.
            this.authenticated = false;
            if (statusCode == 401 && this.owner.credentials == null) {
                return false;
            } else if (this.isProxy != (statusCode == 407)) {
                return false;
            } else if (this.isProxy && (this.owner.proxy == null ||
                    this.owner.proxy.getProxyCredentials() == null)) {
                return false;
            } else {
                String[] challenges = response.getHeaders().getValues(
                        this.isProxy ? "Proxy-Authenticate" : "WWW-Authenticate", false);

                if (challenges != null && challenges.length != 0) {
                    Credentials creds = !this.isProxy ? this.owner.credentials : this.owner.proxy.getProxyCredentials();
                    Authorization auth = null;

                    String[] challString = challenges;

                    for (String scheme : challString) {
                        auth = AuthorizationFactory.create(scheme, this.owner, creds);
                        if (auth != null) {
                            break;
                        }
                    }

                    if (auth == null) {
                        return false;
                    } else {
                        this.owner.webHeaders.put(this.isProxy ? "Proxy-Authorization" : "Authorization",
                                auth.getMessage());
                        // A multi-step scheme can return an incomplete authorization; only NTLM
                        // raises the attempt count.
                        this.authenticated = auth.isComplete();
                        if ("NTLM".equals(auth.getProtocol().getName())) {
                            ++this.attempts;
                        }

                        return true;
                    }
                } else {
                    return false;
                }
            }
        }

        /**
         * Also removes this side's authorization header from the owner.
         */
        public void reset() {
            this.authenticated = false;
            this.attempts = 0;
            this.owner.webHeaders.remove(this.isProxy ? "Proxy-Authorization" : "Authorization");
        }

        /**
         * A proxy tracker prints with the Proxy prefix, followed by its authenticated flag and
         * attempt count.
         */
        @Override
        public String toString() {
            return StringFormatter.format("{0}AuthState [{1}:{2}]", new Object[]{this.isProxy ? "Proxy" : "",
                    Boolean.valueOf(this.authenticated), Integer.valueOf(this.attempts)});
        }

        /**
         * The owner reference is shared, not copied.
         */
        public void copyTo(AuthState other) {
            other.owner = this.owner;
            other.isProxy = this.isProxy;
            other.authenticated = this.authenticated;
            other.attempts = this.attempts;
        }

        public AuthState copy() {
            AuthState copy = new AuthState();
            this.copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         * Owners are compared with ObjectUtils.equals; all four fields must match.
         */
        private boolean isEqualTo(AuthState other) {
            return ObjectUtils.equals(other.owner, this.owner) && other.isProxy == this.isProxy
                    && other.authenticated == this.authenticated
                    && other.attempts == this.attempts;
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled a null argument fails here; otherwise the next check returns
            // false.
            assert obj != null;
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            } else if (!(obj instanceof AuthState)) {
                return false;
            } else {
                return this.isEqualTo((AuthState) obj);
            }
        }

        @Override
        public Object Clone() {
            return this.copy();
        }
    }
}
