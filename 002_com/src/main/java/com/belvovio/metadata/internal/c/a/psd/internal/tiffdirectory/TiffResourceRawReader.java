package com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory;

import com.belvovio.metadata.internal.imaging.raster.psd.DitheringFilter;
import com.belvovio.metadata.internal.imaging.raster.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster.psd.RowSink;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.colormanagement.ColorSpaceAware;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.colormanagement.MemoryScope;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.helpers.Disposable;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.helpers.StreamRegistrar;

/**
 * Base class for disposable raw data readers that decode rows of a Tiff image.
 */
public abstract class TiffResourceRawReader extends ColorDataConverterBase implements Disposable, ColorSpaceAware {

    /**
     * Decodes the specified row array of buffers and copy data to the specified row buffers.
     *
     * @param rows The row buffer array.
     * @param rect        The rectangle for row buffer array.
     * @param rowSink       The handler to copy pixels to the specified row buffer array.
     */
    public abstract void decodeRows(int[] rows, Rectangle2 rect, RowSink rowSink);

    /**
     * Decodes pixels into array of buffers and then copy rows to the specified byte buffer.
     *
     * @param byteBuffer      The byte buffer.
     * @param rect            The rectangle.
     * @param rowSink         The handler to copy pixels to the specified byte buffer.
     * @param filteredRawData The filtered raw data buffer.
     */
    public abstract void decodeRowsWithBuffer(byte[] byteBuffer, Rectangle2 rect, RowSink rowSink, DitheringFilter filteredRawData);

    @Override
    public final MemoryScope getPalette() {
        return palette;
    }

    @Override
    public final void setPalette(MemoryScope value) {
        palette = value;
    }

    /**
     * The palette.
     */
    private MemoryScope palette;

    /**
     * Initializes a new instance of the {@link TiffResourceRawReader} class.
     *
     * @param dataOptions The image data options.
     * @param width       The image width.
     * @param height      The image height.
     */
    protected TiffResourceRawReader(TiffOptions dataOptions, int width, int height) {
        super(dataOptions, width, height);
    }

    /**
     * Indicates whether this instance was disposed.
     */
    private boolean disposed;


    /**
     * Flags the object as disposed before unregistering it from StreamRegistrar.
     */
    @Override
    public final void dispose() {
        disposeOnce(/*disposing*/true);
        StreamRegistrar.unregister(this);
    }

    private void disposeOnce(boolean disposing) {
        // Guards against running releaseResources more than once when dispose is called
        // repeatedly.
        if (!disposed) {
            try {
                if (disposing) {
                    releaseResources();
                }
            } finally {
                // Set in finally, so even when releaseResources throws, later dispose calls skip
                // it. That throw still propagates, so the unregister step in dispose is skipped on
                // that call.
                disposed = true;
            }
        }
    }

    /**
     * Releases the resources.
     */
    protected void releaseResources() {
    }

}
