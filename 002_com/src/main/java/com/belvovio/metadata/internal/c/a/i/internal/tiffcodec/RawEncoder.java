package com.belvovio.metadata.internal.c.a.i.internal.tiffcodec;

import com.belvovio.metadata.internal.c.a.i.internal.options.EncoderParams;
import com.belvovio.metadata.internal.c.a.i.internal.output.DataSink;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;

/**
 * Implements the raw encoder.
 */
public class RawEncoder extends BaseEncoder {

    private final StripWriter stripEncoder;

    /**
     * Initializes a new instance of the {@code RawEncoder} class.
     *
     * @param options The options.
     * @param width   The bitmap width.
     * @param height  The bitmap height.
     */
    public RawEncoder(EncoderParams options, int width, int height) {
        super(options, width, height);
        // The strip writer is built in the constructor, so rows go straight to each call's output
        // with no buffering.
        this.stripEncoder = BaseEncoder.createStripWriter(this.getParameters(), width, height, this.getRowsPerStrip());
    }

    /**
     * Encodes specified pixels into destination.
     *
     * @param bytes       The pixel bytes to encode.
     * @param byteDecoder The byte decoder for pixels to encode.
     * @param output      The destination.
     */
    @Override
    public void encode(int[] bytes, ArrayEntry byteDecoder, DataSink output) {

        // A null pixel array is ignored rather than treated as an error.
        if (bytes != null) {
            this.stripEncoder.encodeRows(bytes, output);
        }
    }
}
