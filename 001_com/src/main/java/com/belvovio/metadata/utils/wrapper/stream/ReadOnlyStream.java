package com.belvovio.metadata.utils.wrapper.stream;

import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

import java.io.InputStream;

/**
 * The {@code ReadOnlyStream} class.
 */
public class ReadOnlyStream extends StreamWrapper {

    /**
     * Initializes a new instance of the {@code ReadOnlyStream} class.
     *
     * @param bytes the array of bytes to create this stream from.
     */
    public ReadOnlyStream(byte[] bytes) {
        this(new m(bytes));
    }

    /**
     * Initializes a new instance of the {@code ReadOnlyStream} class.
     *
     * @param inputStream input stream.
     */
    public ReadOnlyStream(InputStream inputStream) {
        this(p.C(inputStream));
    }

    /**
     * Initializes a new instance of the {@code ReadOnlyStream} class.
     *
     * @param dataStream data stream.
     */
    public ReadOnlyStream(final p dataStream) {
        super(dataStream);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // This overrides the base class, which throws on read. Writes still throw
        // NotSupportedException.
        return this.baseStream.read(buffer, offset, count);
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canWrite() {
        // This is a flag only. Actual write calls are rejected by the inherited write.
        return false;
    }
}
