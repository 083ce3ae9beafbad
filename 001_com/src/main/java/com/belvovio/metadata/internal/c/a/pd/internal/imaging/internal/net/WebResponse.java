/*
 * Base type for responses obtained through a request; almost every accessor throws,
 * NotSupportedException for most and NotImplementedException for getIsFromCache and getObjectData,
 * so a concrete response must override whatever its callers use. supportsHeaders answers false by
 * default, and dispose is routed through closeResponse.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.ByteBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.ObjectStore;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.ISerializable;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

/**
 * Returns a response from a Uniform Resource Identifier (URI). This is an abstract class.
 * <p>
 * The registration and creation of specific request types is made by {@link WebRequest} class.
 */
@ApiAttribute
public abstract class WebResponse implements ISerializable, Disposable {
    protected WebResponse() {
    }

    protected WebResponse(ObjectStore serializationInfo, ByteBuilder streamingContext) {
        // Throws on every call, so a subclass that chains to this serialization constructor cannot
        // be built.
        throw new NotSupportedException();
    }

    public long getContentLength() {
        throw new NotSupportedException();
    }

    public void setContentLength(long length) {
        throw new NotSupportedException();
    }

    public String getContentType() {
        throw new NotSupportedException();
    }

    public void setContentType(String contentType) {
        throw new NotSupportedException();
    }

    public WebHeaderCollection getHeaders() {
        throw new NotSupportedException();
    }

    /**
     * Returns rather than throws, letting the stubs below write throw notImplemented().
     */
    static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception notImplemented() {
        return new NotImplementedException();
    }

    public boolean supportsHeaders() {
        // Defaults to false; a subclass that overrides getHeaders is expected to override this as
        // well so callers know headers can be read.
        return false;
    }

    public boolean getIsFromCache() {
        throw notImplemented();
    }

    public DataSource getResponseUri() {
        throw new NotSupportedException();
    }

    public void closeResponse() {
        throw new NotSupportedException();
    }

    public DataStream getResponseStream() {
        throw new NotSupportedException();
    }

    @Override
    public void dispose() {
        // Disposal is only as good as closeResponse: a subclass that overrides closeResponse gets
        // a working dispose, while on the base class both throw NotSupportedException.
        closeResponse();
    }

    public void setObjectData(ObjectStore serializationInfo, ByteBuilder streamingContext) {
        // Always throws NotSupportedException, unlike getObjectData below, which throws
        // NotImplementedException.
        throw new NotSupportedException();
    }

    @Override
    public void getObjectData(ObjectStore serializationInfo, ByteBuilder streamingContext) {
        throw notImplemented();
    }
}
