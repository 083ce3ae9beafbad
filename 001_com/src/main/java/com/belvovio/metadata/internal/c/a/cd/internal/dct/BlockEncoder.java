/*
 * Turns an image source into a single buffer of samples. It rewinds the source stream, splits it
 * into one pixel buffer per component for the given region, and merges those buffers into one
 * coefficient buffer. It then records the image quality and stretches samples narrower than 8 bits
 * up to the 0–255 range. The ArrayPool set through setTable is passed to both the splitter and the
 * merger, so it must be set before encode runs. getCoefficients and getQuality return values only
 * after encode has run.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dct;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.TableHolder;
import com.belvovio.metadata.internal.jpeg.codec.CoefficientMerger;
import com.belvovio.metadata.internal.jpeg.codec.ComponentSplitter;
import com.belvovio.metadata.internal.jpeg.codec.ImageSource;

/**
 * JPEG block encoder.
 */
public final class BlockEncoder extends BaseCodec implements TableHolder {
    /**
     * Encoded coefficients
     */
    private ByteBuffer2 coefficients;
    /**
     * Quality value
     */
    private int quality;
    /**
     * Coefficient table pool
     */
    private ArrayPool table;

    public final ByteBuffer2 getCoefficients() {
        return coefficients;
    }

    public final int getQuality() {
        return quality;
    }

    @Override
    public final ArrayPool getTable() {
        return this.table;
    }

    @Override
    public final void setTable(ArrayPool value) {
        this.table = value;
    }

    //#region Methods

    /**
     * Encode bytes
     *
     * @param source The Source.
     * @param region The region.
     */
    public void encode(ImageSource source, Rectangle region) {
        StreamContainer stream = source.getStream();
        // Rewinding means the splitter always reads from the start, even if the stream was read
        // earlier.
        stream.setPosition(0);

        ComponentSplitter splitter = new ComponentSplitter();
        splitter.setRegion(region.Clone());

        splitter.setTable(this.table);
        ByteBuffer2[] pixels = splitter.split(stream);

        CoefficientMerger merger = new CoefficientMerger();
        merger.setTable(this.table);
        // The merger receives the splitter's image info and layout, so it can only run after split
        // has filled them.
        coefficients = merger.merge(pixels, splitter.getImageInfo(), splitter.getLayout());

        quality = splitter.getImageInfo().getQuality();

        // Rescaling runs on the merged buffer, so the per-component pixel buffers are not touched.
        rescale(splitter.getImageInfo().getBitDepth());

        // Disposing of arrays
        for (ByteBuffer2 buffer : pixels) {
            // The per-component buffers are released only after merge has consumed them.
            buffer.dispose();
        }
    }

    /**
     * Rescale the colors.
     *
     * @param bitDepth The Bit depth.
     */
    private void rescale(int bitDepth) {
        if (bitDepth < 8) {
            // Example with bitDepth 4: maxValue is 15, so a sample of 15 becomes 15*255/15 = 255
            // and a sample of 7 becomes 1785/15 = 119. Depths of 8 or more leave the data
            // unchanged.
            int maxValue = (1 << bitDepth) - 1;
            int max = 255;
            ArrayHolder caches = this.coefficients.getChunkLength();
            for (int i = 0, l = caches.getLength(); i < l; i++) {
                // Masking with 255 reads the byte as unsigned. The largest product, 255*255, fits
                // easily in an int.
                caches.setByte(i, (byte) (((caches.getByte(i) & 255) * max) / maxValue));
            }
        }
    }
    //#endregion
}
