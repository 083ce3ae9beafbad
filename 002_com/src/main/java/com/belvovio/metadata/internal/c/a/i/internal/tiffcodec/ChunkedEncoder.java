package com.belvovio.metadata.internal.c.a.i.internal.tiffcodec;

import com.belvovio.metadata.internal.c.a.i.internal.options.EncoderParams;
import com.belvovio.metadata.internal.c.a.i.internal.output.DataSink;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;

/**
 * Implements the encoder which passes the raw pixel data to a {@code RowEncoder}.
 */
public class ChunkedEncoder extends com.belvovio.metadata.internal.c.a.i.internal.encoding.StreamEncoder {

    private final int columns;
    private final int rows;
    private RowEncoder encoder;

    /**
     * Initializes a new instance of the {@code ChunkedEncoder} class.
     *
     * @param options The options.
     * @param width   The bitmap width.
     * @param height  The bitmap height.
     */
    public ChunkedEncoder(EncoderParams options, int width, int height) {
        super(options, width, height);
        this.columns = width;
        this.rows = height;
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
        // The row encoder is built on the first call with that call's output, and later outputs
        // are ignored.
        if (this.encoder == null) {
            this.encoder = new RowEncoder(this.columns, this.rows, output, this.getParameters());
        }

        // Only the raw data of byteDecoder is forwarded together with the pixels.
        this.encoder.encode(bytes, byteDecoder.getRawData());
    }
}
