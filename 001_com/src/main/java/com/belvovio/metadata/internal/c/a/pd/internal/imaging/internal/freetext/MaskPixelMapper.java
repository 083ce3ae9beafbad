/*
 * Reads one mask channel as a background of alpha-only ARGB pixels placed in the header's
 * rectangle. Any point outside that rectangle, or past the end of the channel, gets the header's
 * flagOne as alpha with zero colour bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

class MaskPixelMapper extends PixelSource {
    private final int originX;
    private final int originY;
    private final int maskWidth;
    private final int maskHeight;
    private final int outsideArgb;

    MaskPixelMapper(byte[] channel, ImageHeader header) {
        this.channel = channel;
        this.originX = header.getLeft();
        this.maskWidth = header.getRight() - this.originX;
        this.originY = header.getTop();
        this.maskHeight = header.getBottom() - this.originY;
        this.outsideArgb = (header.getFlagOne() & 255) << 24;
    }

    @Override
    public int getBackgroundPixel(int x, int y, int channelIndex) {
        int column = x - this.originX;
        int row = y - this.originY;
        if (column < 0 || row < 0 || column >= this.maskWidth || row >= this.maskHeight) {
            return this.outsideArgb;
        }

        // Computed as long so a large row times width cannot wrap. With origin (5,5) and width 10,
        // point (7,6) gives index 1 * 10 + 2 = 12.
        long index = (long) row * (long) this.maskWidth + (long) column;
        if (this.channel == null || index >= this.channel.length) {
            return this.outsideArgb;
        }

        return (this.channel[(int) index] & 255) << 24;
    }
}
