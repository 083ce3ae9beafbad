/*
 * Hands the input bytes back unchanged, wrapped as a ByteBuffer2. createDecoder picks this decoder
 * for every case other than uncompressed or non-JPEG YCbCr. Image size comes from the options
 * through the one-argument SubsampleBase constructor.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.subsampling;

import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.core.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.collections.ByteCollection;

/// <summary>
/// Implements optimized decoding algorithm for passthrough decoding.
/// </summary>
class PassthroughDecoder extends SubsampleBase implements BlockDecoder {

    public PassthroughDecoder(TiffOptions options) {
        super(options);
    }

    @Override
    public final ByteCollection decode(byte[] data) {
    	
        return passthrough(new ByteBuffer2(data));
    }

    public final ByteCollection passthrough(ByteCollection source) {
        return source;
    }

    @Override
    public int bytesPerBlock() {
        // This is the per-pixel size with no subsampling: one first-channel byte, each extra
        // channel, and two chroma bytes.
        return 1 + extraChannelCount + 2;
    }

    @Override
    public long totalBytes() {
    	
        // Each pixel counts as one block, so a 10x10 image with no extra channels reports 100 * 3
        // = 300 bytes.
        return (long) imageWidth * imageHeight * bytesPerBlock();
    }
}
