/*
 * Builds ARGB ints from int-sample RGB rows and makes pixels equal to the optional color key
 * transparent. It relies on the base class's convertImage to read rows and write them with setRGB.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.s.internal.ui.ImageRow;
import com.belvovio.metadata.internal.c.a.s.internal.ui.PixelHelper;
import com.belvovio.metadata.internal.c.a.s.internal.ui.PngImageReader;

import java.awt.image.BufferedImage;

/// <summary>
/// Converts RGB image with an optional color key into ARGB format.
/// </summary>
public class RgbKeyedRowDecoder extends ScanlineConverter {

    private boolean hasColorKey;
    private int colorKeyRgb = 0;

    public RgbKeyedRowDecoder(PngImageReader source, BufferedImage target) {
        super(source, target);

        // Initialize color key
        this.hasColorKey = source.getMetadata().getTransparency() != null;
        if (this.hasColorKey) {
            int[] colorKey = source.getMetadata().getTransparency().getRgbKey();
            this.colorKeyRgb = colorKey[0] << 16 | colorKey[1] << 8 | colorKey[2];
        }
    }

    @Override
    protected void decodeRow(ImageRow row, int[] outputScanline) {

        for (int i = 0; i < outputScanline.length; ++i) {
            outputScanline[i] = PixelHelper.getPixelRgbFromInts(row, i);

            // colorKeyRgb has a zero top byte, so a matching pixel is left with alpha 0; for a key
            // of (0, 0, 255), only the value 0x0000FF matches.
            if (!this.hasColorKey || outputScanline[i] != this.colorKeyRgb) {
                outputScanline[i] |= 0xFF << 24;
            }
        }
    }
}
