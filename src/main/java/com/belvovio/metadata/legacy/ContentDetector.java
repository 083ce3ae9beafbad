package com.belvovio.metadata.legacy;

/**
 * Recognizes one document type from the content of a stream.
 */
interface ContentDetector {
    /**
     * Tells whether the stream holds a document of this type. The stream is read from its start
     * and left at its start.
     */
    boolean detect(com.belvovio.metadata.internal.c.a.ms.e.g.p stream);
}
