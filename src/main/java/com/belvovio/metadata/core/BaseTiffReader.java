package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.legacy.ByteOrder;

/**
 * Base of the readers that work on one stream: holds the stream and a {@link BinaryStreamHelper}
 * in the reader's byte order (a {@link ByteOrder} value) and encoding.
 */
public class BaseTiffReader {
    private final r encoding;
    private final int byteOrder;
    private p stream;
    private BinaryStreamHelper streamHelper;

    protected BaseTiffReader(p stream, r encoding, int byteOrder) {
        this.encoding = encoding;
        this.byteOrder = byteOrder;
        attachStream(stream);
    }

    public final p getStream() {
        return stream;
    }

    public final r getEncoding() {
        return encoding;
    }

    public final BinaryStreamHelper getStreamHelper() {
        return streamHelper;
    }

    public final boolean isBigEndian() {
        return byteOrder == ByteOrder.BigEndian;
    }

    /**
     * Points the reader at another stream with the same layout, for example the copy that a save
     * writes.
     */
    public void attachStream(p stream) {
        Throw.ifNull(stream, "stream", "Stream could not be null");
        this.stream = stream;
        this.streamHelper = new BinaryStreamHelper(encoding, isBigEndian());
    }
}
