package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * Converts a width by height pixel block, located by column and line indices in srcData, into
 * tgtData laid out as tgtDataFormat.
 */
public interface IColorConverter {

    /**
     * Decodes the pixels
     *
     * @param srcDataFormat The source data format.
     * @param srcData       The source data.
     * @param srcColIdx     The source offset.
     * @param srcLineIdx    Index of the source line.
     * @param width         The width.
     * @param height        The height.
     * @param tgtDataFormat The tgt data format.
     * @param tgtData       The tgt data.
     * @param tgtDecoded    The tgt decoded.
     */
    int convert(PixelDataFormat srcDataFormat, byte[] srcData, int srcColIdx, int srcLineIdx, int width, int height, PixelDataFormat tgtDataFormat, byte[] tgtData, int tgtDecoded);
}
