/*
 * Maps gray sample indices through a lookup table built for the image's bit depth and produces
 * opaque gray pixels, except that a sample equal to the transparency gray value becomes
 * transparent. decodeRow produces packed ARGB ints. The overridden decode reads rows with
 * readRowInt, and writeRow stores bytes into the target's byte raster in alpha, blue, green, red
 * order. At 16-bit depth a transparent pixel keeps its gray colour with zero alpha; at other
 * depths it becomes all zeros.
 */
package com.belvovio.metadata.internal.c.a.b.internal.uup;

import com.belvovio.metadata.internal.c.a.b.internal.sso.ImageTypes;
import com.belvovio.metadata.internal.c.a.b.internal.xxj.ImageDataSource;
import com.belvovio.metadata.internal.c.a.b.internal.xxj.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayPaletteAlphaRow extends PixelRowDecoder {
    /**
     * Gray level for each possible sample value, read back as unsigned bytes.
     */
    private byte[] grayTable;
    private boolean hasColorKey = false;
    /**
     * Sample value treated as transparent; it is compared with the raw index, not with the
     * looked-up gray level.
     */
    private int transparentIndex = 0;
    private boolean is16Bit = false;
    private int bitDepth;

    public GrayPaletteAlphaRow(ImageDataSource source, BufferedImage target) {
        super(source, target);

        grayTable = ImageTypes.createGrayTable(source.imageInfo.bitDepth);
        hasColorKey = source.getMetadata().getTransparency() != null;
        if (hasColorKey) transparentIndex = source.getMetadata().getTransparency().getGray();
        // This depth comes from the metadata's depth info, while the table is built from
        // imageInfo.bitDepth.
        bitDepth = source.getMetadata().getDepthInfo().getBitDepth();
        is16Bit = bitDepth == 16;
    }

    @Override
    @Deprecated
    protected void decodeRow(ScanLine row, int[] result) {
        // Packed low-depth rows are unpacked so that each int sample is one pixel index.
        if (!row.unpacked) row = row.unpackToNewLine();
        for (int i = 0; i < result.length; i++) {
            int index = row.intSamples[i];
            // Masking undoes Java's signed bytes, so a table entry of 0xC8 yields 200 instead of
            // -56.
            int value = grayTable[index] & 0xFF;
            if (hasColorKey && index == transparentIndex) {
                if (is16Bit) {
                    result[i] = (value << 16) | (value << 8) | value;
                } else {
                    result[i] = 0;
                }
            } else {
                result[i] = 0xFF000000 | (value << 16) | (value << 8) | value;
            }
        }
    }

    @Override
    public void decode() {
        final int height =  source.imageInfo.height;
        for (int y = 0; y < height; y++) {
            final ScanLine row = source.readRowInt(y);
            writeRow(row, target);
        }
    }

    @Override
    protected void writeRow(ScanLine row, BufferedImage target) {
        if (!row.unpacked) row = row.unpackToNewLine();
        final byte[] targetRaster = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();
        // Target rows are width times four bytes, e.g. row 3 of a 5-pixel-wide image starts at
        // byte 60.
        final int rowOffset = row.getRowIndex() * (source.imageInfo.width * 4);

        for (int i = 0; i < source.imageInfo.width; i++) {
            final int offset = rowOffset + i * 4;
            final int index = row.intSamples[i];
            final int value = grayTable[index] & 0xFF;

            if (hasColorKey && index == transparentIndex) {
                if (is16Bit) {
                    // Alpha byte zero, with the gray level kept in the three colour bytes.
                    targetRaster[offset] = 0;
                    targetRaster[offset + 1] = (byte) value;
                    targetRaster[offset + 2] = (byte) value;
                    targetRaster[offset + 3] = (byte) value;
                } else {
                    targetRaster[offset] = 0;
                    targetRaster[offset + 1] = 0;
                    targetRaster[offset + 2] = 0;
                    targetRaster[offset + 3] = 0;
                }
            } else {
                // Opaque pixel: alpha byte 0xFF, then the gray level in each colour byte.
                targetRaster[offset] = (byte) 0xFF;
                targetRaster[offset + 1] = (byte) value;
                targetRaster[offset + 2] = (byte) value;
                targetRaster[offset + 3] = (byte) value;
            }
        }
    }
}
