package com.belvovio.metadata.internal.c.a.cd.internal.tiffcodec;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.external.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.external.imaging.core.internal.codec2.BlockSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.external.imaging.core.internal.encoding.TiffEncoderBase;
import com.belvovio.metadata.internal.external.imaging.core.internal.imageinfo.ImageInfo;

/**
 * This Encoder buffers rows of a standard TIFF image
 */
public class BufferedTiffEncoder extends TiffEncoderBase {
    private final int width;
    private final int height;

    // Created on the first write; encodes once all scan lines of the strip are buffered
    private TiffStripEncoder encoder;

    /**
     * Initializes a new instance of the {@code BufferedTiffEncoder} class.
     *
     * @param info   Information about the image
     * @param width  Image width
     * @param height Image height
     */
    public BufferedTiffEncoder(ImageInfo info, int width, int height) {
        super(info, width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void encodeRows(int[] colors, Rectangle rectangle, BlockSink sink) {
        // The sink of the first call receives the whole encoded strip; later calls' sinks are
        // ignored.
        if (this.encoder == null) {
            // The encoder is sized to the whole image, so the JPEG is emitted only after all rows
            // have been written.
            this.encoder = new TiffStripEncoder(width, height, sink, getImageInfo(), getArrayPool());
        }

        this.encoder.writeRows(colors, rectangle);
    }

    /**
     * Not supported by this encoder.
     *
     * @param bytes     Pixel byte values
     * @param rectangle Rectangle
     * @param sink      Where to write
     * @param pallete   Palette
     */
    @Override
    public void encodeBytes(byte[] bytes, Rectangle rectangle, BlockSink sink, ImagePalette pallete) {
        throw new NotImplementedException();
    }

    @Override
    protected void releaseEncoderResources() {
        if (this.encoder != null) {
            this.encoder.dispose();
            this.encoder = null;
        }

        super.releaseEncoderResources();
    }
}
