package com.belvovio.metadata.legacy;

/**
 * The raw AVI main header (the avih chunk): ten little-endian 32-bit fields, then four reserved.
 */
final class AviMainHeader {
    private final int[] fields = new int[10];

    AviMainHeader(byte[] data, com.belvovio.metadata.core.BinaryStreamHelper helper) {
        for (int i = 0; i < fields.length && i * 4 + 4 <= data.length; i++) {
            fields[i] = (int) helper.toUnsigned(data, i * 4, 4);
        }
    }

    final int getMicroSecPerFrame() {
        return fields[0];
    }

    final int getMaxBytesPerSec() {
        return fields[1];
    }

    final int getPaddingGranularity() {
        return fields[2];
    }

    final int getFlags() {
        return fields[3];
    }

    final int getTotalFrames() {
        return fields[4];
    }

    final int getInitialFrames() {
        return fields[5];
    }

    final int getStreams() {
        return fields[6];
    }

    final int getSuggestedBufferSize() {
        return fields[7];
    }

    final int getWidth() {
        return fields[8];
    }

    final int getHeight() {
        return fields[9];
    }
}
