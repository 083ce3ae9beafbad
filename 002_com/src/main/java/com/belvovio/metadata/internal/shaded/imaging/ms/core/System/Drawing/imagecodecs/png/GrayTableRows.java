/*
 * Maps gray PNG samples through a lookup table built once from the reader's metadata and writes
 * opaque ARGB pixels. The exception is a sample equal to the tRNS gray value, which gets alpha
 * zero.
 */
package com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.png;

import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.awt.colormodel.ImageTypeSpecifiers;
import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.png.pngj.ImageLine;
import com.belvovio.metadata.internal.shaded.imaging.ms.core.System.Drawing.imagecodecs.png.pngj.PngReader;

import java.awt.image.BufferedImage;

class GrayTableRows extends RowConverter {
    private byte[] grayTable;
    private boolean hasTransparency = false;
    private int transparentIndex = 0;
    private boolean is16Bit = false;

    GrayTableRows(PngReader pngImage, BufferedImage targetImage) {
        super(pngImage, targetImage);

        grayTable = ImageTypeSpecifiers.buildGrayPalette(pngImage.imgInfo.tDH);
        hasTransparency = (pngImage.getMetadata().getTRNS() != null);
        if (hasTransparency) {
            // The tRNS gray value is later compared with the raw samples, not with the table
            // outputs.
            transparentIndex = pngImage.getMetadata().getTRNS().getGray();
        }
        is16Bit = pngImage.getMetadata().ier().idR() == 16;
    }

    @Override
    protected void convertLine(ImageLine pngLine, int[] buffer) {
        // Packed sub-byte samples must be unpacked so that each array slot holds one sample.
        if (!pngLine.samplesUnpacked) {
            pngLine = pngLine.unpackToNewImageLine();
        }
        for (int i = 0; i < buffer.length; ++i) {
            int index = pngLine.scanline[i];
            // Masking turns the signed table byte into 0 to 255; a sample whose entry is 0x55
            // becomes 0xFF555555 in the opaque branch.
            int table = grayTable[index] & 0xff;

            if (hasTransparency && index == transparentIndex) {
                // Both branches give alpha zero; for 16-bit images the gray colour is kept,
                // otherwise the pixel is transparent black.
                buffer[i] = is16Bit ? ((table << 16) | (table << 8) | table) : 0;
            } else {
                buffer[i] = 0xff000000 | (table << 16) | (table << 8) | table;
            }
        }
    }
}
