/*
 * Turns a base URI plus a reference into a loaded resource. getResource decodes data: URIs itself;
 * any other reference is resolved with resolveUri and passed to loadResource, which picks a path
 * by scheme. File bytes come from the abstract fetchBytes, and res bytes from getEmbeddedBytes.
 * http and https go through a WebRequest whose options are applied by a handler from
 * WebRequestFactory. Failures are caught and returned as a LoadedResource holding the exception,
 * and the fromBytes and fromResponse helpers fill in the default code page when none is given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.loading.BytesResource;
import com.belvovio.metadata.internal.c.a.pd.internal.loading.LoadedResource;
import com.belvovio.metadata.internal.c.a.pd.internal.loading.ResponseResource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.CredentialCache;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.HttpWebResponse;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.WebRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.WebResponse;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.metadata.internal.c.a.pd.internal.patterns.FontShorthandParser;
import com.belvovio.metadata.internal.c.a.pd.internal.patterns.FontShorthandResult;
import com.belvovio.metadata.internal.c.a.pd.internal.requesthandlers.RequestHandler;

public abstract class ResourceLoader {
    /**
     * Captures the segment after "data:", the next segment, and the text after "base64," up to a
     * semicolon; only group 3, the payload, is ever decoded.
     */
    private static final FontShorthandParser dataUriPattern = new FontShorthandParser(
            "data:([^;]*);\\s*([^;]*);*\\s*base64\\s*,\\s*([^;]*)",
            66
    );

    private static final String dataUriPrefix = "data:";

    /**
     * Positions in this set drive the switches in loadResource. Indexes 0 to 3 are matched against
     * the URI scheme, and index 4 against the file extension to default the content type to
     * text/css.
     */
    private static final AttributeNameSet allowedSchemes = new AttributeNameSet("file", "http", "https", "res",
            ".css");

    protected ResourceLoader() {
    }

    /**
     * With no usable base, the reference stands alone, and a relative non-empty reference is
     * treated as a local path and turned into a file URI. An empty reference returns the base
     * unchanged. A relative base is first made a file URI and the call repeated, so new
     * Uri(baseUri, relativeUri) only ever receives an absolute base.
     */
    public Uri resolveUri(Uri baseUri, String relativeUri) {
        if (baseUri == null || (!baseUri.isAbsoluteUri() && baseUri.getOriginalString().length() == 0)) {
            Uri uri = new Uri(relativeUri, 0);
            if (!uri.isAbsoluteUri() && uri.getOriginalString().length() > 0) {
                uri = new Uri(PathHelper.toFileUriString(relativeUri));
            }

            return uri;
        }

        if (StringExtensions.isNullOrEmpty(relativeUri)) {
            return baseUri;
        }

        if (!baseUri.isAbsoluteUri()) {
            return resolveUri(new Uri(PathHelper.toFileUriString(baseUri.getOriginalString())), relativeUri);
        }

        return new Uri(baseUri, relativeUri);
    }

    public LoadedResource getResource(Uri baseUri, String relativeUri, ResourceOptions requestHeaders) {
        // A data: reference is never resolved against the base, and the prefix test ignores case,
        // so "DATA:" is decoded here too.
        if (relativeUri != null && StringExtensions.startsWithIgnoreCase(relativeUri, dataUriPrefix)) {
            try {
                return decodeDataUri(relativeUri, requestHeaders);
            } catch (RuntimeException ex) {
                return fromException(ex);
            }
        }

        Uri uri = resolveUri(baseUri, relativeUri);
        return loadResource(uri, requestHeaders);
    }

    protected LoadedResource loadResource(Uri uri, ResourceOptions options) {
        try {
            byte[] cache = null;
            String contentType = null;
            // Schemes outside the first four entries leave cache null and reach the same return
            // with no bytes.
            switch (allowedSchemes.indexOf(uri.getScheme())) {
                case 0: {
                    String[] typeParam = { contentType };
                    cache = fetchBytes(uri, typeParam);
                    contentType = typeParam[0];
                    break;
                }
                case 1:
                case 2:
                    // http and https return directly, skipping the extension-based type fallback
                    // below.
                    return fetchResponse(uri, options);
                case 3: {
                    String[] typeParam = { contentType };
                    cache = getEmbeddedBytes(uri, typeParam);
                    contentType = typeParam[0];
                    break;
                }
            }

            // The extension decides the type only when no loader supplied one; e.g. a file URI
            // ending in .css whose fetchBytes left the type null matches the ".css" entry and
            // becomes text/css.
            if (contentType == null) {
                switch (allowedSchemes.indexOf(PathHelper.getExtension(uri.getAbsoluteUri()))) {
                    case 4:
                        contentType = "text/css";
                        break;
                }
            }

            return fromBytesWithCacheAndType(cache, null, contentType);
        } catch (RuntimeException ex) {
            return fromException(ex);
        }
    }

    /**
     * Implementations return the file bytes and may set inOutType[0] to report a content type;
     * leaving it null lets the extension check decide.
     */
    protected abstract byte[] fetchBytes(Uri uri, String[] inOutType);

    protected WebRequest createWebRequest(Uri uri, ResourceOptions options) {
        WebRequest webRequest = WebRequest.create(uri);
        webRequest.setCredentials(CredentialCache.getDefaultCredentials());
        // Default credentials are set either way, but a request handler is created and applied
        // only when options are given.
        if (options != null) {
            RequestHandler requestHandler = WebRequestFactory.getInstance().createHandler(webRequest);
            requestHandler.applyOptions(webRequest, options);
        }

        return webRequest;
    }

    protected LoadedResource fetchResponse(Uri uri, ResourceOptions options) {
        WebRequest webRequest = createWebRequest(uri, options);
        // getResponse is not wrapped here; when called from loadResource, any RuntimeException it
        // throws becomes an error resource.
        WebResponse webResponse = webRequest.getResponse();
        return fromResponse(webResponse);
    }

    /**
     * Returns null unless overridden, so res URIs produce a resource with null bytes.
     */
    protected byte[] getEmbeddedBytes(Uri uri, String[] inOutType) {
        return null;
    }

    protected LoadedResource decodeDataUri(String dataUri, ResourceOptions options) {
        // Expecting URI in format: data:[<MIME-type>][;charset=<encoding>][;base64],<data>
        FontShorthandResult match = dataUriPattern.match(dataUri);
        if (!match.isSuccess()) {
            throw new FormatException(StringExtensions.format("The '{0}' is not Base64 string.", new Object[] { dataUri }));
        }

        match.getGroups().getGroup(1).getValue();
        // The payload is decoded only when the exact lower-case marker ";base64," appears;
        // otherwise a resource with null bytes and no type is returned even though the pattern
        // matched.
        if (dataUri.indexOf(";base64,") >= 0) {
            return fromBytes(ObjectConverter.fromBase64(match.getGroups().getGroup(3).getValue()));
        }
        return fromBytesWithCacheAndType(null, null, null);
    }

    protected LoadedResource fromException(Exception e) {
        return new LoadedResource(e);
    }

    protected LoadedResource fromBytes(byte[] bytes) {
        return fromBytesWithCacheAndType(bytes, null, null);
    }

    protected LoadedResource fromBytesWithCache(byte[] bytes, CodePageEncoding defaultEncoding) {
        return fromBytesWithCacheAndType(bytes, defaultEncoding, null);
    }

    protected LoadedResource fromBytesWithType(byte[] bytes, String type) {
        return fromBytesWithCacheAndType(bytes, null, type);
    }

    protected LoadedResource fromBytesWithCacheAndType(byte[] bytes, CodePageEncoding defaultEncoding,
                                                       String type) {
        if (defaultEncoding == null) {
            defaultEncoding = CodePageEncoding.getDefault();
        }

        return new BytesResource(bytes, defaultEncoding, type);
    }

    protected LoadedResource fromResponse(WebResponse response) {
        return fromResponseWithCache(response, null);
    }

    protected LoadedResource fromResponseWithCache(WebResponse response, CodePageEncoding defaultEncoding) {
        if (defaultEncoding == null) {
            defaultEncoding = CodePageEncoding.getDefault();
        }

        // A response that castTo does not turn into an HttpWebResponse ends in ArgumentException
        // naming its type.
        HttpWebResponse httpWebResponse = ValueConverter.castTo(response, HttpWebResponse.class);
        if (httpWebResponse != null) {
            return new ResponseResource(httpWebResponse, defaultEncoding);
        }

        throw new ArgumentException("Unknown WebResponse Type: " + ObjectExtensions.getTypeName(response));
    }
}
