/*
 * Supplies a decoder and writes up to a requested amount into it on each call.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.pixelsources;

import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.pixels.PixelDecoder;

public interface PixelSource {
    PixelDecoder getDecoder();

    int decode(int count);
}
