/*
 * Maps each palette-index sample of a row to a gray level through a lookup table built for the
 * image's bit depth and packs it as ARGB. When the image has a transparency entry, that one index
 * gets alpha zero and every other index is opaque.
 */
package com.belvovio.metadata.internal.c.a.n.internal.png;

import com.belvovio.metadata.internal.core.lib.imaging.internal.pngreader.PixelRow;
import com.belvovio.metadata.internal.core.lib.imaging.internal.pngreader.PixelSource;
import com.belvovio.metadata.internal.core.lib.imaging.internal.tables.GrayLookupTables;

import java.awt.image.BufferedImage;

/**
 * Indexed GreyScale row reader.
 */
class IndexedGrayRowReader extends PixelRowReader {

    /**
     * Grayscale lookup table.
     */
    private byte[] lookup;

    /**
     * Indicates whether image has transparency table.
     */
    private boolean hasTransparency = false;

    /**
     * Index of transparent pixel.
     */
    private int transparentIndex = 0;

    /**
     * Set when the header bit depth is 16. It only decides whether the transparent index keeps its
     * gray RGB bits, because alpha is zero in both cases.
     */
    private boolean transparentIsOpaque = false;

    IndexedGrayRowReader(PixelSource source, BufferedImage image) {
        super(source, image);
        lookup = GrayLookupTables.create(source.info.bitDepth);
        hasTransparency = source.getImage().getTransparency() != null;
        if (hasTransparency) {
            transparentIndex = source.getImage().getTransparency().getTransparentIndex();
        }
        transparentIsOpaque = source.getImage().getHeader().getBitDepth() == 16;
    }

    @Override
    protected void convertRow(PixelRow row, int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int index = row.values[i];
            // Masking makes the signed table byte unsigned, so a stored -128 gives gray 128 and an
            // opaque pixel of 0xFF808080.
            int gray = lookup[index] & 0xFF;

            if (hasTransparency && index == transparentIndex) {
                if (transparentIsOpaque) {
                    pixels[i] = (gray << 16) | (gray << 8) | gray;
                } else {
                    // Outside the 16-bit case, the transparent pixel is all zero: black with zero
                    // alpha.
                    pixels[i] = 0;
                }
            } else {
                pixels[i] = 0xff000000 | (gray << 16) | (gray << 8) | gray;
            }
        }
    }
}
