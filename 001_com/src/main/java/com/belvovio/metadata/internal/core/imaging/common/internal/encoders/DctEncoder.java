/*
 * Compresses each buffer written to it as a JPEG image into the wrapped output, using the quality,
 * scale and flags fixed at construction.
 */
package com.belvovio.metadata.internal.core.imaging.common.internal.encoders;

import com.belvovio.metadata.internal.core.imaging.common.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.imaging.common.internal.jpeg.JpegCompressor;

public class DctEncoder extends EncoderStream {

    private final int quality;
    private final float scale;
    private final int flags;

    public DctEncoder(SeekableStream output, int quality, float scale, int flags) {
        super(output);
        this.quality = quality;
        this.scale = scale;
        this.flags = flags;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Each call builds its own compressor, so no compression state carries over between
        // writes; mode 1, non-progressive and non-optimized are set before compressing.
        JpegCompressor compressObject = new JpegCompressor();
        compressObject.setMode(1);
        compressObject.setProgressive(false);
        compressObject.setOptimized(false);
        compressObject.compress(buffer, this.quality, this.scale, this.flags, this.output);
    }
}
