/*
 * Abstract base for raster converters that adds one helper, which turns a single byte into a
 * two-byte little-endian pair using the codec's byte expansion; the constructor passes image and
 * region straight to the base.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelpacking;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.CodecSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ImageRegion;

/**
 * Represents the channel converter.
 */
public abstract class ChannelConverter extends RasterConverter {

    protected ChannelConverter(Bitmap image, ImageRegion region) {
        super(image, region);
    }

    /**
     * The low byte goes first and the high byte second, so an expanded value of 0x1234 gives
     * {0x34, 0x12}; any expanded value up to 0xff, negatives included, gets a zero high byte.
     */
    protected byte[] toTwoBytes(byte singleByte) {
        byte[] ret = new byte[2];
        int value = CodecSupport.expandByte(singleByte);
        if (value > 0xff) {
            ret[0] = (byte) (value & 0xff);
            ret[1] = (byte) ((value >> 8) & 0xff);
        } else {
            ret[0] = (byte) (value & 0xff);
            ret[1] = 0;
        }
        return ret;
    }
}
