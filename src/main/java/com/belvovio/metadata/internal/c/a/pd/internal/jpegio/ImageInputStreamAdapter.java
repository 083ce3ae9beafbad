/*
 * Presents an ImageInputStream as a java.io InputStream by forwarding reads, skips, close, mark
 * and reset to it. available reports remaining bytes only for cached streams, and marking is
 * always reported as supported.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.jpegio;

import java.io.FilterInputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class ImageInputStreamAdapter extends FilterInputStream {
    private final ImageInputStream imageInput;

    public ImageInputStreamAdapter(ImageInputStream imageInput) {
        // The parent gets no stream; every overridden method goes to imageInput instead.
        super(null);

        this.imageInput = imageInput;
    }

    @Override
    public int read() throws IOException {
        return imageInput.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return imageInput.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        return imageInput.skipBytes(n);
    }

    @Override
    public int available() throws IOException {
        // Length 1000 at position 400 gives 600; an unknown length of -1 gives a negative result
        // that clamps to 0.
        return imageInput.isCached()
            ? (int) Math.max(0, Math.min(Integer.MAX_VALUE, imageInput.length() - imageInput.getStreamPosition()))
            : 0;
    }

    @Override
    public void close() throws IOException {
        imageInput.close();
    }

    @Override
    public synchronized void mark(int readlimit) {
        // The read limit is ignored; positions go on the ImageInputStream's own mark stack, which
        // reset pops.
        imageInput.mark();
    }

    @Override
    public synchronized void reset() throws IOException {
        imageInput.reset();
    }

    @Override
    public boolean markSupported() {
        return true;
    }
}
