/*
 * Base type for requests to a URI whose concrete class is chosen by scheme: a static registry maps
 * lower-cased prefixes to WebRequestCreator factories, filled at class load with http, https, file
 * and ftp, and create looks up the factory for the URI's scheme and lets it build the request.
 * Nearly every instance member throws NotImplementedException for subclasses to override; only the
 * read/write timeout is stored here. A process-wide default proxy is either set explicitly or
 * detected lazily from the JVM's ProxySelector.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.DictionaryEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hashtables.Hashtable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.ByteBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.ObjectStore;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.ISerializable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

/**
 * Makes a request to a Uniform Resource Identifier (URI). This is an <strong>abstract</strong> class.
 * <p>
 * The registration and creation of specific request types is made by {@link #registerPrefix(String, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.WebRequestCreator)}
 * and {@link #create(String requestUriString)} methods respectively.
 */
@ApiAttribute
public abstract class WebRequest implements ISerializable {

    /**
     * Keys are prefixes lower-cased with the invariant culture; registerPrefix adds entries while
     * holding the table's sync root.
     */
    static Hashtable registry;
    /**
     * Becomes true only through setDefaultProxy; while false, getDefaultProxy detects a proxy on
     * first use.
     */
    static boolean defaultProxySet;
    static IWebProxy defaultProxy;
    /**
     * The read/write timeout is the one property the base class stores; it is 0 until set.
     */
    private int timeoutValue;

    static final Object defaultProxyLock;

    static {
        registry = new Hashtable();
        defaultProxySet = false;
        defaultProxyLock = new Object();

        // A single creator instance serves both http and https.
        HttpRequestCreator handler = new HttpRequestCreator();
        // These built-ins are registered first, so a later registerPrefix for any of the four
        // prefixes returns false and cannot replace them.
        registerPrefix("http", handler);
        registerPrefix("https", handler);
        registerPrefix("file", new FileRequestCreator());
        registerPrefix("ftp", new DxfEmbeddedObject());
    }

    protected WebRequest() {
    }

    /**
     * The serialization arguments are ignored; nothing is restored from them.
     */
    protected WebRequest(ObjectStore serializationInfo, ByteBuilder streamingContext) {
    }

    /**
     * Returns rather than throws, so each stub can write throw notImplemented() and still compile
     * when it declares a return value.
     */
    static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception notImplemented() {
        return new NotImplementedException("This method must be implemented in derived classes");
    }

    public String getMethod() {
        throw notImplemented();
    }

    public void setMethod(String method) {
        throw notImplemented();
    }

    public long getContentLength() {
        throw notImplemented();
    }

    public void setContentLength(long length) {
        throw notImplemented();
    }


    public String getContentType() {
        throw notImplemented();
    }

    public void setContentType(String contentType) {
        throw notImplemented();
    }

    public CookieContainer getCookies() {
        throw notImplemented();
    }

    public void setCookies(CookieContainer cookies) {
        throw notImplemented();
    }

    public WebHeaderCollection getHeaders() {
        throw notImplemented();
    }

    public void setHeaders(WebHeaderCollection headers) {
        throw notImplemented();
    }

    public String getReferer() {
        throw notImplemented();
    }

    public void setReferer(String referer) {
        throw notImplemented();
    }

    public boolean getKeepAlive() {
        throw notImplemented();
    }

    public void setKeepAlive(boolean keepAlive) {
        throw notImplemented();
    }

    public IWebProxy getProxy() {
        throw notImplemented();
    }

    public void setProxy(IWebProxy proxy) {
        throw notImplemented();
    }

    public DataSource getRequestUri() {
        throw notImplemented();
    }

    public int getTimeout() {
        throw notImplemented();
    }

    public void setTimeout(int timeout) {
        throw notImplemented();
    }

    public boolean getAllowAutoRedirect() {
        throw notImplemented();
    }

    public void setAllowAutoRedirect(boolean value) {
        throw notImplemented();
    }

    /**
     * Unlike the surrounding properties this works on the base class; any int, including zero or a
     * negative one, is stored without checks.
     */
    public int getReadWriteTimeout() {
        return timeoutValue;
    }

    public void setReadWriteTimeout(int readWriteTimeout) {
        this.timeoutValue = readWriteTimeout;
    }


    public static IWebProxy getDefaultProxy() {
        // Once setDefaultProxy has run, the stored value is returned as is, even null; otherwise
        // detection runs under defaultProxyLock and only while defaultProxy is still null.
        if (!defaultProxySet) {
            synchronized (defaultProxyLock) {
                if (defaultProxy == null) {
                    defaultProxy = createDefaultProxy();
                }
            }
        }
        return defaultProxy;
    }

    /**
     * No lock is taken; setting null is kept, so getDefaultProxy then returns null instead of
     * detecting a proxy.
     */
    public static void setDefaultProxy(IWebProxy proxy) {
        defaultProxy = proxy;
        defaultProxySet = true;
    }

    static IWebProxy createDefaultProxy() {
        return detectSystemProxy();
    }

    public void abort() {
        throw notImplemented();
    }

    public AsyncResult beginGetRequestStream(AsyncCallback2 callback, Object state) {
        throw notImplemented();
    }

    public AsyncResult beginGetResponse(AsyncCallback2 callback, Object state) {
        throw notImplemented();
    }


    /**
     * The text is wrapped in a DataSource and passed to the overload below, so both overloads
     * reach findCreator with the URI's scheme.
     */
    public static WebRequest create(String requestUriString) {
        if (requestUriString == null) {
            throw new ArgumentNullException("requestUriString");
        }

        return create(new DataSource(requestUriString));
    }


    public static WebRequest create(DataSource requestUri) {
        if (requestUri == null) {
            throw new ArgumentNullException("requestUri");
        }

        // A scheme with no registered creator makes findCreator throw NotSupportedException, so no
        // request is built.
        return findCreator(requestUri.getScheme()).create(requestUri);
    }


    /**
     * Behaves exactly as create(DataSource), including the null check and the
     * NotSupportedException for an unregistered scheme.
     */
    public static WebRequest createWithRequestUri(DataSource requestUri) {
        if (requestUri == null) {
            throw new ArgumentNullException("requestUri");
        }

        // Looks up by the URI scheme.
        return findCreator(requestUri.getScheme()).create(requestUri);
    }

    public DataStream endGetRequestStream(AsyncResult result) {
        throw notImplemented();
    }

    public WebResponse endGetResponse(AsyncResult result) {
        throw notImplemented();
    }

    public DataStream getRequestStream() {
        throw notImplemented();
    }

    public WebResponse getResponse() {
        throw notImplemented();
    }

    public static IWebProxy detectSystemProxy() {
        ProxySelector ps = ProxySelector.getDefault();
        try {
            // One fixed http probe address is asked about, so the result is a single proxy for all
            // requests rather than one chosen per destination.
            List l = ProxySelector.getDefault().select(new URI("http://google.com/"));
            Proxy proxy = null;
            for (Object o : l) {
                Proxy p = (Proxy) o;
                // Direct entries have no address, so the first entry that has one is taken; with
                // none, the no-proxy default is returned below.
                if (p.address() != null) {
                    proxy = p;
                    break;
                }
            }

            if (proxy != null) {
                InetSocketAddress addr = (InetSocketAddress) proxy.address();
                return new WebProxy(addr.getHostName(), addr.getPort());
            } else {
                return ProxyDefaults.noProxy();
            }
        } catch (Exception e) {
            // Any exception while probing or selecting falls back to the no-proxy default rather
            // than reaching the caller.
            return ProxyDefaults.noProxy();
        }
    }

    public void setObjectData(ObjectStore serializationInfo, ByteBuilder streamingContext) {
        // Always throws NotSupportedException, unlike getObjectData, which throws
        // NotImplementedException.
        throw new NotSupportedException();
    }

    @Override
    public void getObjectData(ObjectStore serializationInfo, ByteBuilder streamingContext) {
        throw notImplemented();
    }

    /**
     * Registers a new request factory for given prefix.
     *
     * @return True on success, false if prefix is already registered.
     */
    public static boolean registerPrefix(String prefix, WebRequestCreator creator) {
        // Both arguments are checked before the registry is touched, so a null never gets stored.
        if (prefix == null) {
            throw new ArgumentNullException("prefix");
        }
        if (creator == null) {
            throw new ArgumentNullException("creator");
        }

        synchronized (registry.getSyncRoot()) {
            // Lower-casing with the invariant culture makes HTTP and http the same key, so
            // registering HTTP after the static block returns false.
            String targetKey = StringHelper.toLowerCulture(prefix, CultureInfo.getInvariantCulture());

            if (registry.containsKey(targetKey))
                return false;

            registry.add(targetKey, creator);
            return true;
        }
    }


    // find the registered request creator with the longest matching key or throw an exception
    private static WebRequestCreator findCreator(String prefix) {

        // bestHit starts below any key length, so the first key that matches is always taken.
        WebRequestCreator bestCreator = null;
        int bestHit = -1;

        String targetKey = StringHelper.toLowerCulture(prefix, CultureInfo.getInvariantCulture());

        DictionaryEnumerator e = registry.iterator();

        while (e.hasNext()) {
            String key = ValueConverter.tryCast(e.getKey(), String.class);
            // A key replaces the current best only when it is longer than bestHit and
            // equalsCurrent accepts it against the lowered scheme.
            if (key.length() > bestHit && StringHelper.equalsCurrent(targetKey, key)) {
                bestHit = key.length();
                bestCreator = (WebRequestCreator) e.getValue();
            }

        }

        // Reached when no key matched; the exception message is the lowered scheme.
        if (bestCreator == null) {
            throw new NotSupportedException(targetKey);
        }

        return bestCreator;
    }

    static void clearRegistry() {
        // This removes the built-in prefixes too; create then throws NotSupportedException for
        // every scheme until prefixes are registered again.
        registry.clear();
    }

    static void unregisterPrefix(String prefix) {
        // Unlike registerPrefix, the prefix is not lower-cased here, so callers should pass the
        // stored lower-case form.
        registry.remove(prefix);
    }
}
