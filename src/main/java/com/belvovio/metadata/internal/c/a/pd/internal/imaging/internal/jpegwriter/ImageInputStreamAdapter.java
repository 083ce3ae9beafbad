package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegwriter;

import java.io.FilterInputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Adapts an {@code javax.imageio.stream.ImageInputStream} to an
 * {@code java.io.InputStream}.
 */
public class ImageInputStreamAdapter extends FilterInputStream {

    private final ImageInputStream imageInput;

    public ImageInputStreamAdapter(ImageInputStream pImageInput) {
        // Every method forwards to imageInput, so the inherited input field stays null and unused.
        super(null);

        imageInput = pImageInput;
    }

    public int read() throws IOException {
        return imageInput.read();
    }

    public int read(byte b[], int off, int len) throws IOException {
        return imageInput.read(b, off, len);
    }

    public long skip(long n) throws IOException {
        return imageInput.skipBytes(n);
    }

    public int available() throws IOException {
        // Only a cached stream is relied on for its length, and uncached streams report 0. The
        // result is clamped to the range 0 to Integer.MAX_VALUE.
        return imageInput.isCached() ? (int) Math.max(0L, Math.min(Integer.MAX_VALUE, imageInput.length() - imageInput.getStreamPosition())) : 0;
    }

    public void close() throws IOException {
        imageInput.close();
    }

    /**
     * readlimit is ignored. Marks on an ImageInputStream nest, so each reset returns to the most
     * recent mark.
     */
    public synchronized void mark(int readlimit) {
        imageInput.mark();
    }

    public synchronized void reset() throws IOException {
        imageInput.reset();
    }

    public boolean markSupported() {
        return true;
    }
}
