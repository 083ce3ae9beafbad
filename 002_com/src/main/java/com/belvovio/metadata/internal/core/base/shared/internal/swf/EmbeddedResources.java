/*
 * Loads three bundled resources on first request and keeps each as a static byte array for reuse.
 * Each getter checks its cache, takes its own lock and checks again, so a thread that waited on
 * the lock finds the array already set and does not read the resource a second time. The viewer
 * data is rebuilt from an unchanged header plus a transformed body and then trimmed; the two data
 * files are returned exactly as read.
 */
package com.belvovio.metadata.internal.core.base.shared.internal.swf;

import com.belvovio.metadata.internal.core.base.shared.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.base.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.base.shared.internal.io.StreamWriter;
import com.belvovio.metadata.internal.core.base.shared.internal.util.ByteArrayAdapter;
import com.belvovio.metadata.internal.core.base.shared.internal.codec.ResourceLoader;
import com.belvovio.metadata.internal.core.base.shared.internal.codec.StreamTransform;

public class EmbeddedResources {

    /**
     * Null until the first getViewerSwf call, then holds the trimmed bytes.
     */
    private static byte[] viewerSwfCache;
    /**
     * Separate lock objects let the three resources load independently of each other.
     */
    private static final Object viewerSwfLock = new Object();

    /// <summary>
    /// Decompressed content of the embedded Viewer.swf.
    /// </summary>
    public static byte[] getViewerSwf() {
        if (viewerSwfCache == null) {
            synchronized (viewerSwfLock) {
                if (viewerSwfCache == null) {
                    // Read embedded stream
                    SeekableStream stream = ResourceLoader.openResource("/Aspose/Foundation/Resources/Viewer.swf");
                    try {
                        // Decompress to memory
                        MemoryStream2 test = new MemoryStream2();
                        try {
                            StreamWriter s = new StreamWriter(test);
                            try {
                                // The header is copied unchanged into the memory stream so the
                                // transformed body follows it at offset 8.
                                int headerLength = 8;
                                // dataOffset is counted in the rebuilt stream, header included, so
                                // the cached bytes start 30 bytes into the transformed body.
                                int dataOffset = 38;
                                // Header is not compressed
                                byte[] header = new byte[headerLength];
                                stream.read(header, 0, headerLength);
                                s.writeBytes(header);
                                // Decompress the rest
                                s.writeBytes(StreamTransform.transform(ByteArrayAdapter.readBytes(stream, (int) (stream.getLength() - headerLength)), 0, 1));
                                // Skip the leading bytes and the last four bytes
                                s.getBaseStream().setPosition(dataOffset);
                                // Reads from offset 38 up to four bytes before the end: a
                                // 1000-byte rebuilt stream yields 958 bytes.
                                viewerSwfCache = ByteArrayAdapter.readBytes((SeekableStream) test, (int) (test.getLength() - dataOffset - 4));
                            } finally {
                                // Disposal runs innermost first: the writer, then the memory
                                // stream, then the resource stream.
                                if (s != null)
                                    s.dispose();
                            }
                        } finally {
                            if (test != null)
                                test.dispose();
                        }
                    } finally {
                        if (stream != null)
                            stream.dispose();
                    }
                }
            }
        }
        // Every later call returns this same array instance, so callers share it.
        return viewerSwfCache;
    }

    private static byte[] pageAbcDataCache;
    private static final Object pageAbcDataLock = new Object();

    /// <summary>
    /// Content of the embedded PageAbcData.bin.
    /// </summary>
    public static byte[] getPageAbcData() {
        if (pageAbcDataCache == null) {
            synchronized (pageAbcDataLock) {
                if (pageAbcDataCache == null) {
                    // Read embedded stream
                    SeekableStream stream = ResourceLoader.openResource("/Aspose/Foundation/Resources/PageAbcData.bin");
                    try {
                        // The whole resource is cached with no header handling or trimming.
                        pageAbcDataCache = ByteArrayAdapter.readAll(stream);
                    } finally {
                        if (stream != null)
                            stream.dispose();
                    }
                }
            }
        }
        // Shared instance, as with the viewer data.
        return pageAbcDataCache;
    }

    private static byte[] documentDescriptorCache;
    private static final Object documentDescriptorLock = new Object();

    /// <summary>
    /// Content of the embedded DocumentDescriptorAbcData.bin.
    /// </summary>
    public static byte[] getDocumentDescriptorData() {
        // Same check, lock, check-again pattern as the other getters, guarded by its own lock
        // object.
        if (documentDescriptorCache == null) {
            synchronized (documentDescriptorLock) {
                if (documentDescriptorCache == null) {
                    // Read embedded stream
                    SeekableStream stream = ResourceLoader.openResource("/Aspose/Foundation/Resources/DocumentDescriptorAbcData.bin");
                    try {
                        documentDescriptorCache = ByteArrayAdapter.readAll(stream);
                    } finally {
                        if (stream != null)
                            stream.dispose();
                    }
                }
            }
        }
        return documentDescriptorCache;
    }
}
