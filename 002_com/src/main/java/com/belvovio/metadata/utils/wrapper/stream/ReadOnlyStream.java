/*
 * ReadOnlyStream is a StreamWrapper that enables reading by forwarding read to the wrapped stream
 * while reporting itself as not writable. Every constructor ends in the p constructor, so byte
 * arrays and InputStreams are first wrapped as streams; write and writeByte still throw from the
 * base class.
 */
package com.belvovio.metadata.utils.wrapper.stream;

import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

import java.io.InputStream;

public class ReadOnlyStream extends StreamWrapper {
    public ReadOnlyStream(byte[] data) {
        this(new m(data));
    }

    public ReadOnlyStream(InputStream stream) {
        this(p.C(stream));
    }

    public ReadOnlyStream(p stream) {
        super(stream);
    }

    @Override
    public int read(byte[] bytes, int offset, int length) {
        return inner.read(bytes, offset, length);
    }

    @Override
    public boolean canRead() {
        // Always true, whatever the wrapped stream would report.
        return true;
    }

    @Override
    public boolean canWrite() {
        return false;
    }
}
