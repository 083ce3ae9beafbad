/*
 * Gathers pixel blocks into a compressor whose compression is chosen from the image's photometric
 * value, with a predictor attached, and counts the pixels still expected. Only when the count
 * reaches zero is the whole image compressed into memory and passed to the strip output in one
 * write. All rows are then committed together.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.core.internal.tiffencoding;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.CompressionMapper;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.tiffcompression.Predictor;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.tiffcompression.TiffCompressor;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.tiffio.StripOutput;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.tiffoptions.EncoderOptions;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffoptions.SizeCalculator;
import com.belvovio.metadata.internal.thirdparty.imaging.core.system.io.MemoryStream;

public class TiffStripWriter
{
    final private StripOutput output;
    final private TiffCompressor compressor;
    final private int height;
    final private int width;
    /**
     * Pixels not yet received; starts at width times height, so a 100x50 image starts at 5000.
     */
    private int remaining;

    public TiffStripWriter(int width, int height, StripOutput output,
                           SizeCalculator sizeCalculator) {
        this.width = width;
        this.height = height;
        this.output = output;
        this.remaining = this.height * this.width;

        EncoderOptions encoderOptions = new EncoderOptions();
        encoderOptions.setCompression(CompressionMapper.fromPhotometric(sizeCalculator.getPhotometric()));
        this.compressor = new TiffCompressor(encoderOptions, width, height);
        this.compressor.setPredictor(new Predictor());
    }

    public void writeBlock(int[] pixels, Rectangle2 rect) {
        compressor.addPixels(rect.copy(), pixels);

        // Each block subtracts its area: a 100x10 block takes 5000 down to 4000.
        remaining -= rect.getWidth() * rect.getHeight();

        // Once every pixel has arrived, the compressed data is written out in one go
        if (remaining == 0) {
            MemoryStream compressed = new MemoryStream();
            try {
                compressor.save(compressed);
                byte[] buffer = compressed.getBuffer();
                // Only the first getLength bytes of the backing array are passed on.
                output.write(buffer, (int) compressed.getLength());
                // The whole image is one compressed unit, so every row is committed at once.
                output.commitRows(height);
            }
            finally {
                // Runs even when saving or writing throws.
                compressed.dispose();
            }
        }
    }
}
