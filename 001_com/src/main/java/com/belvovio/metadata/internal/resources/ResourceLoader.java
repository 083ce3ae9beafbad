package com.belvovio.metadata.internal.resources;

import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.s.internal.io.Angle360Function;
import com.belvovio.metadata.internal.c.a.s.internal.binary.ExceptionHandler;
import com.belvovio.metadata.internal.c.a.s.ms.System.Strings;
import com.belvovio.metadata.internal.c.a.s.ms.System.PointF2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helper class for resources loading.
 *
 */
public class ResourceLoader {
    /**
     * Returns input stream for resource.
     *
     * @param resourceName the name of the resource.
     * @return The resource input stream.
     */
    public static Angle360Function getResource(String resourceName) {
        return openStream("resources", resourceName);
    }

    /**
     * Opens an embedded resource as a stream.
     *
     * @param resourceDir  the resource directory.
     * @param resourceName the name of the resource.
     * @return The resource input stream.
     */
    public static Angle360Function openStream(String resourceDir, String resourceName) {
        // The resource is first looked up relative to this class's package, then under the fixed
        // absolute prefix; a missing resource in both places throws IllegalStateException rather
        // than returning null.
        InputStream stream = null;
        try {
            stream = ResourceLoader.class.getResourceAsStream(resourceDir.replace('.', '/') + '/' + resourceName);

            if (stream == null) {
                // Dots in the directory become slashes, so "a.b" resolves to "a/b/name" in either
                // lookup.
                stream = ResourceLoader.class.getResourceAsStream("/com/belvovio/metadata/internal/c/a/s/" + resourceDir.replace('.', '/') + '/' + resourceName);
                if (stream == null) {
                    if (stream == null) {
                        throw new IllegalStateException(Strings.format("Resource file {0} not found in assembly.", resourceName));
                    }
                }
            }

            // The stream is wrapped here and the underlying InputStream is closed in the finally
            // block right after, so the wrapper must not depend on it staying open.
            return Angle360Function.fromInputStream(stream);
        }
        finally {
            // A failure while closing is passed to ExceptionHandler instead of replacing the
            // result or the not-found exception.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                ExceptionHandler.handle(e);
            }
        }
    }

    /**
     * Loads bytes from embedded resource.
     *
     * @param resourceDir  the resource directory.
     * @param resourceName the name of the resource.
     * @return The resource byte array.
     */
    public static byte[] loadBytes(String resourceDir, String resourceName) {
        return readAll(openStream(resourceDir, resourceName));
    }

    /**
     * Loads a memory stream from embedded resource.
     *
     * @param resourceDir  the resource directory.
     * @param resourceName the name of the resource.
     * @return The resource MemoryStream.
     */
    public static PointF2 loadMemoryStream(String resourceDir, String resourceName) {
        return new PointF2(loadBytes(resourceDir, resourceName));
    }

    /**
     * Reads until read returns zero or less, copying through a 16 KB buffer; an empty resource
     * gives an empty array.
     */
    private static byte[] readAll(Angle360Function stream) {
        byte[] buffer = new byte[16 * 1024];
        MemoryStream ms = new MemoryStream();
        try {
            int read;
            while ((read = stream.read(buffer, 0, buffer.length)) > 0) {
                ms.write(buffer, 0, read);
            }
            return ms.toArray();
        } finally {
            if (ms != null) {
                // The memory stream is disposed even when a read throws.
                ms.dispose();
            }
        }
    }
}
