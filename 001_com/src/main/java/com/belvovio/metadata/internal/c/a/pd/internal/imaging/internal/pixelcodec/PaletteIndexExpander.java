package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PixelRowReader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;

/**
 * Class for Palette Index Expander per pixel reader
 */
public class PaletteIndexExpander implements PixelRowReader {

    /**
     * The palette
     */
    private Palette palette;

    /**
     * Initializes a new instance of the PaletteIndexExpander class.
     *
     * @param colorPalette The palette
     */
    public PaletteIndexExpander(Palette colorPalette) {
        // The palette is required up front, so unpackSamples never has to check it.
        if (colorPalette == null) {
            throw new ArgumentNullException("colorPalette");
        }

        this.palette = colorPalette;
    }

    /**
     * Expands the palette.
     *
     * @param sampleSize     Size of the sample.
     * @param target         The target.
     * @param targetOffset   The target offset.
     * @param count          The count.
     * @param rawData        The raw data.
     * @param sourceOffset   The source offset.
     * @param alignmentOfBit The alignment of bit.
     */
    @Override
    public void unpackSamples(int sampleSize, int[] target, int targetOffset, int count, byte[] rawData, int sourceOffset, int alignmentOfBit) {
        for (int i = 0; i < count; i++) {
            byte paletteIndex = rawData[sourceOffset++];
            // Adding 256 and masking with 0xff turns the signed byte into an index 0..255; byte -1
            // gives index 255. One source byte is read per pixel regardless of sampleSize.
            target[targetOffset++] = this.palette.getArgb32Color((256 + paletteIndex) & 0xff);
        }
    }
}
