/*
 * Copies each raw scanline from the PNG reader byte for byte into a byte-backed target, without
 * looking up any palette colors. convertImage turns off unpacking on the reader before reading any
 * row, and encodeRow then places each row at its row number times bytesPerRow.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.s.internal.ui.ImageRow;
import com.belvovio.metadata.internal.c.a.s.internal.ui.PngImageReader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class PaletteAlphaConverter extends ScanlineConverter {

    private boolean hasAlpha;
    private int[] alphaTable;

    public PaletteAlphaConverter(PngImageReader source, BufferedImage target) {
        super(source, target);

        this.hasAlpha = source.getMetadata().getTransparency() != null;
        if (this.hasAlpha) {
            this.alphaTable = source.getMetadata().getTransparency().getPaletteAlpha();
        }
    }

    @Deprecated
    @Override
    protected void decodeRow(ImageRow row, int[] outputScanline) {
        // empty implementation
    }

    @Override
    public void convertImage() {

        int height = source.imageInfo.height;

        // Set before the loop so that it holds for every row read below.
        source.setUnpack(false);

        for (int rowNum = 0; rowNum < height; rowNum++) {
            encodeRow(source.readRowByte(rowNum), target);
        }
    }

    @Override
    protected void encodeRow(ImageRow row, BufferedImage target) {
        byte[] targetData = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();

        int scanlineOffset = row.getRowNumber();
        int stride = source.imageInfo.bytesPerRow;

        // Rows land bytesPerRow apart in the target, so row 3 with 12 bytes per row starts at byte
        // 36.
        System.arraycopy(row.getScanlineBytes(), 0, targetData, scanlineOffset * stride, stride);
    }
}
