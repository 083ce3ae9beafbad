/*
 * Turns palette-indexed PNG rows into ARGB ints by looking each index up in the PLTE chunk. Alpha
 * comes from the tRNS palette alphas when that chunk exists; otherwise every pixel is opaque.
 */
package com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.png;

import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.png.pngj.ImageLine;
import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.png.pngj.PngReader;
import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.PngChunkPLTE;

import java.awt.image.BufferedImage;

class PaletteRows extends RowConverter {
    private boolean hasTransparency;
    private int[] transparencyValues;


    PaletteRows(PngReader pngImage, BufferedImage targetImage)
    {
        super(pngImage, targetImage);

        hasTransparency = (pngImage.getMetadata().getTRNS() != null);
        if (hasTransparency) {
            transparencyValues = pngImage.getMetadata().getTRNS().getPalletteAlpha();
        }
    }

    @Override
    protected void convertLine(ImageLine pngLine, int[] buffer) {

        if (!pngLine.samplesUnpacked) {
            pngLine = pngLine.unpackToNewImageLine();
        }

        // Unpacked lines may hold samples in either the byte or the int array, so the sample type
        // picks which one to read, and the byte is masked to 0 to 255.
        boolean byteBuffer = pngLine.sampleType == ImageLine.SampleType.BYTE;

        PngChunkPLTE plte = pngImage.getMetadata().getPLTE();
        int[] rgb = new int[3];

        for (int i = 0; i < buffer.length; ++i) {

            int palIndex = byteBuffer ? pngLine.scanlineb[i] & 0xff : pngLine.scanline[i];
            // An index past the last palette entry yields black instead of an out-of-range lookup.
            if (palIndex >= plte.getNentries()) {
                rgb[0] = rgb[1] = rgb[2] = 0;
            }
            else {
                plte.getEntryRgb(palIndex, rgb);
            }

            buffer[i] = (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];

            if (hasTransparency) {
                // tRNS may list fewer alphas than there are palette entries; with three alphas,
                // index 5 gets 0xff and stays opaque.
                int trnsVal = palIndex < transparencyValues.length ? transparencyValues[palIndex] : 0xff;
                buffer[i] |= (trnsVal << 24);
            }
            else {
                buffer[i] |= 0xff000000;
            }
        }

    }
}
