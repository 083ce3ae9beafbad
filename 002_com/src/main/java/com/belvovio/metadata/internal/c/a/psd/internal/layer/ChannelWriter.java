/*
 * Buffers pixel data in a raster of the given size, then on dispose serializes it into the
 * Resolution target. Callers may make any number of writeData calls first. dispose must come last,
 * since it both writes the block and releases the raster.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.layer;

import com.belvovio.metadata.internal.bundled.imaging.psd.internal.converters.RleEncoder;
import com.belvovio.metadata.internal.bundled.imaging.psd.internal.vector.Resolution;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.IntRect;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Size;
import com.belvovio.metadata.internal.bundled.imaging.psd.internal.encoding.ImageDefaults;
import com.belvovio.metadata.internal.bundled.imaging.psd.system.io.ByteStream;

public class ChannelWriter implements Disposable {

    private final Resolution output;

    private final RasterImage encoder;

    public ChannelWriter(Size size, Resolution output) {
        this.output = output;
        this.encoder = new RasterImage(size.getWidth(), size.getHeight());
    }

    public final void writeData(int[] data, IntRect rect) {
        Resolution.write(this.encoder, data, rect);
    }

    @Override
    public final void dispose() {
        // The block is written before the raster is disposed, because writing reads the raster's
        // pixels; as called here it uses block type 0 and no compression.
        writeBlock(0, ImageDefaults.none());
        this.encoder.dispose();
    }

    private void writeBlock(int blockType, ImageDefaults compression) {
        this.output.setCompression(blockType);
        ByteStream stream = new ByteStream();
        try {
            this.encoder.writeTo(stream, compression);
            this.output.setData(stream.toArray());
            // With RLE compression, the raw bytes stored just above are read back and replaced by
            // their encoded form.
            if (compression.equals(ImageDefaults.rle())) {
                this.output.setData(RleEncoder.encode(this.output.getData()));
            }
        } finally {
            // The stream is released even when writing or encoding throws.
            stream.dispose();
        }
    }

}
