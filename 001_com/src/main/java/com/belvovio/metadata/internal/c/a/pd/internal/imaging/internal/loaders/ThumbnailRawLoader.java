/*
 * Reuses the thumbnail parsing with a ThumbnailRaw block and a pixel packing that puts the first
 * plane in the low byte and the third plane in bits 16 to 23.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

public class ThumbnailRawLoader extends ThumbnailLoader {

    @Override
    public int getId() {
        return 1033;
    }

    @Override
    protected com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.Thumbnail createResource() {
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.ThumbnailRaw();
    }

    @Override
    protected int[] decodePixels(byte[] dataBytes, int pixelsCount) {
        final int[] pixels = new int[pixelsCount];
        for (int i = 0; i < pixelsCount; i++) {
            // Adding 256 leaves the low eight bits unchanged, so the mask still yields 0-255, and
            // byte -1 gives 255.
            final int r = (dataBytes[MIN_LENGTH + i] + 256) & 0xff;
            final int g = (dataBytes[MIN_LENGTH + i + pixelsCount] + 256) & 0xff;
            final int b = (dataBytes[MIN_LENGTH + i + 2 * pixelsCount] + 256) & 0xff;
            // Bytes 0x10, 0x20 and 0x30 pack to 0xFF302010.
            pixels[i] = 0xff000000 | b << 16 | g << 8 | r;
        }

        return pixels;
    }
}
