/*
 * Converts 16-bit-per-channel RGB rows into packed ARGB ints for the inherited setRGB loop. Pixels
 * that match the optional transparent color keep alpha 0.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconv;

import com.belvovio.metadata.internal.mime.internal.scanline.DecodeContext;
import com.belvovio.metadata.internal.mime.internal.scanline.ScanRow;
import com.belvovio.metadata.internal.mime.internal.scanline.TableReader;

import java.awt.image.BufferedImage;

public class Rgb16Decoder extends ModuleContext {
    private boolean hasColorKey;
    private int keyRgb = 0;

    public Rgb16Decoder(DecodeContext source, BufferedImage image) {
        super(source, image);
        hasColorKey = source.getInfo().getTransparency() != null;
        if (hasColorKey) {
            int[] keyColor = source.getInfo().getTransparency().getRgb();
            // Key components are packed as 0xRRGGBB, so {255, 0, 255} gives 0xFF00FF, for
            // comparison with TableReader.readRgb16 results.
            keyRgb = keyColor[0] << 16 | keyColor[1] << 8 | keyColor[2];
        }
    }

    @Override
    protected void decodeRow(ScanRow row, int[] line) {
        for (int i = 0; i < line.length; i++) {
            line[i] = TableReader.readRgb16(row, i);
            // Matching pixels keep alpha 0 and all others get 0xFF.
            if (!hasColorKey || line[i] != keyRgb)
                line[i] |= 0xFF << 24;
        }
    }
}
