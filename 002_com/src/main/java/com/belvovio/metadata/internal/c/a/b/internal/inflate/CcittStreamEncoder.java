package com.belvovio.metadata.internal.c.a.b.internal.inflate;

import com.belvovio.metadata.internal.c.a.b.internal.ffh.IPartialDataWriter;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.NotSupportedException;
import com.belvovio.metadata.internal.c.a.b.internal.streams.FrameContext;
import com.belvovio.metadata.internal.imaging.internal.tiff.EncoderBase;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.array.ResourceReleaser;

public class CcittStreamEncoder extends EncoderBase implements CloseableIterator {
    private CcittStripWriter stripEncoder;
    private boolean disposed;
    private final int width;
    private final int height;

    /**
     * Initializes a new instance of the {@link CcittStreamEncoder} class.
     *
     * @param imageInfo The image info.
     * @param width The width.
     * @param height The height.
     */
    public CcittStreamEncoder(ImageInfo imageInfo, int width, int height) {
        super(imageInfo, width, height);
        this.width = width;
        this.height = height;
    }

    /**
     * Encodes the specified source.
     *
     * @param source The source pixels.
     * @param rect The source rectangle.
     * @param writer The data writer.
     */
    @Override
    public void encode(int[] source, IntRect rect, IPartialDataWriter writer) {
        if (this.stripEncoder == null) {
            // Width and height are passed as columns and rows per strip, so the whole image forms
            // one strip, written only after width * height samples. The writer given on the first
            // call is kept.
            this.stripEncoder = new CcittStripWriter(this.width, this.height, writer, getImageInfo());
        }

        this.stripEncoder.encodeRows(source, rect.copy());
    }

    /**
     * Releases the strip writer first, then hands this object to ResourceReleaser.
     */
    public final void dispose() {
        releaseEncoder(true);
        ResourceReleaser.release(this);
    }

    private void releaseEncoder(boolean disposing) {
        // Check to see if Dispose has already been called.
        if (!this.disposed) {
            try {
                // If disposing equals true, dispose the strip encoder.
                if (disposing && this.stripEncoder != null) {
                    this.stripEncoder.dispose();
                    this.stripEncoder = null;
                }
            } finally {
                // disposed is set even when disposing the strip writer throws, so a second dispose
                // does nothing.
                this.disposed = true;
            }
        }
    }

    /**
     * Decoding is not supported.
     *
     * @param source The source data.
     * @param rect The source rectangle.
     * @param writer The data writer.
     * @param frame The frame context.
     */
    @Override
    public void decode(byte[] source, IntRect rect, IPartialDataWriter writer, FrameContext frame) {
        throw new NotSupportedException();
    }
}
