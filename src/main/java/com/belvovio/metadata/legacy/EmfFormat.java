/*
 * Read-only EMF image format: it reports type 7 and the MIME type image/x-emf, while cleanMetadata
 * and setMetadata always throw the exception built by createException.
 */
package com.belvovio.metadata.legacy;

import java.io.InputStream;

@Deprecated
public final class EmfFormat extends ImageFormat {
    public EmfFormat(String sourceFileName) {
        super(sourceFileName);
    }

    public EmfFormat(InputStream input) {
        super(input);
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public void cleanMetadata() {
        throw createException();
    }

    @Override
    String getMimeType() {
        return "image/x-emf";
    }

    @Override
    void setMetadata(Metadata[] value) {
        throw createException();
    }
}
