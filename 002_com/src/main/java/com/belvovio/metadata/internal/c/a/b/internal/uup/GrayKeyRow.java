/*
 * Turns each scanline pixel into a packed int with ScanLineReader.getGray and sets full alpha on
 * it unless it equals the transparency colour key, so keyed pixels keep alpha zero. The row loop
 * and setRGB come from the base class decode.
 */
package com.belvovio.metadata.internal.c.a.b.internal.uup;

import com.belvovio.metadata.internal.c.a.b.internal.xxj.ImageDataSource;
import com.belvovio.metadata.internal.c.a.b.internal.xxj.ScanLine;
import com.belvovio.metadata.internal.c.a.b.internal.xxj.ScanLineReader;

import java.awt.image.BufferedImage;

public class GrayKeyRow extends PixelRowDecoder {
    private boolean hasColorKey;
    private int colorKey = 0;

    public GrayKeyRow(ImageDataSource source, BufferedImage target) {
        super(source, target);

        hasColorKey = source.getMetadata().getTransparency() != null;
        if (hasColorKey) {
            int[] rgb = source.getMetadata().getTransparency().getRgb();
            // Packs the key as 0xRRGGBB, e.g. (1, 2, 3) becomes 0x010203, so it can be compared
            // with the pixel before alpha is added.
            colorKey = (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
        }
    }

    @Override
    protected void decodeRow(ScanLine row, int[] result) {
        for (int x = 0; x < result.length; x++) {
            result[x] = ScanLineReader.getGray(row, x);
            // The comparison must come before alpha is ORed in, or no pixel could match the key.
            if (!hasColorKey || result[x] != colorKey) {
                result[x] |= 0xFF000000;
            }
        }
    }
}
