package com.belvovio.metadata.legacy;

import java.io.InputStream;

/**
 * {@link License} holds the methods for setting the license.
 */
public final class License {

    /**
     * Sets the license from a file path.
     */
    @SuppressWarnings("WeakerAccess")
    public final void setLicense(String licensePath) {
        // Declared outside the try so that finally can dispose it. It stays null if opening the
        // file fails.
        com.belvovio.metadata.internal.c.a.ms.e.g.p stream = null;
        try {
            stream = com.belvovio.metadata.internal.c.a.ms.e.g.f.qW(licensePath);
            new ds().a(stream, new ap());
        } finally {
            // The license file stream is disposed even when applying the license throws.
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Sets the license from a stream.
     */
    public final void setLicense(InputStream licenseStream) {
        new ds().a(com.belvovio.metadata.internal.c.a.ms.e.g.p.C(licenseStream), new ap());
    }
}
