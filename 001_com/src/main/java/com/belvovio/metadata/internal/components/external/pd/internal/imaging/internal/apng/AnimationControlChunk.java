/*
 * Holds an animation frame count and play count, and serializes them as a twelve-byte array that
 * starts with the acTL type code ahead of the two counts.
 */
package com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.apng;

import com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.png.PngChunk;
import com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.converters.BigEndianConverter;

/**
 * APNG chunk containing animation data.
 */
public class AnimationControlChunk extends PngChunk {
    private int frameCount;
    private int playCount;

    public final int getFrameCount() {
        return frameCount;
    }

    public final void setFrameCount(int value) {
        frameCount = value;
    }

    public final int getPlayCount() {
        return playCount;
    }

    public final void setPlayCount(int value) {
        playCount = value;
    }

    @Override
    protected byte[] encodeData() {
        // Layout: type code at offset 0, frame count at 4, play count at 8, each written
        // big-endian in four bytes.
        byte[] result = new byte[12];

        BigEndianConverter.writeInt32(ApngChunkTypes.acTL, result, 0);
        // Masking widens the int to its unsigned value in a long, so a count of -1 is passed as
        // 4294967295.
        BigEndianConverter.writeInt32(frameCount & 0xffffffffL, result, 4);
        BigEndianConverter.writeInt32(playCount & 0xffffffffL, result, 8);

        return result;
    }
}
