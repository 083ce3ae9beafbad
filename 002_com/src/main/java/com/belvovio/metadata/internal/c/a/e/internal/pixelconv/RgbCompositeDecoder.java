/*
 * Converts 3-byte RGB rows into a 4-byte raster with alpha and applies an optional transparent
 * color. The constructor stores that color both as a packed int for decodeRow and as three bytes
 * for writeRow, so the byte path can compare without unpacking. render feeds raw rows to writeRow
 * in order.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconv;

import com.belvovio.metadata.internal.mime.internal.scanline.DecodeContext;
import com.belvovio.metadata.internal.mime.internal.scanline.ScanRow;
import com.belvovio.metadata.internal.mime.internal.scanline.TableReader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbCompositeDecoder extends ModuleContext {
    private boolean hasColorKey;
    private int keyRgb = 0;
    private byte[] keyBytes;

    public RgbCompositeDecoder(DecodeContext source, BufferedImage image) {
        super(source, image);
        hasColorKey = source.getInfo().getTransparency() != null;
        if (hasColorKey) {
            int[] keyColor = source.getInfo().getTransparency().getRgb();
            keyRgb = keyColor[0] << 16 | keyColor[1] << 8 | keyColor[2];
            // Both sides of the byte comparison are signed Java bytes cast the same way, so key
            // component 200 and raw byte 200 both become -56 and match.
            keyBytes = new byte[3];
            keyBytes[0] = (byte) keyColor[0];
            keyBytes[1] = (byte) keyColor[1];
            keyBytes[2] = (byte) keyColor[2];
        }
    }

    @Override
    @Deprecated
    protected void decodeRow(ScanRow row, int[] line) {
        for (int i = 0; i < line.length; i++) {
            line[i] = TableReader.readRgb(row, i);
            if (!hasColorKey || line[i] != keyRgb)
                line[i] |= 0xFF << 24;
        }
    }

    @Override
    public void render() {
        int height = source.header.height;
        for (int lineIndex = 0; lineIndex < height; lineIndex++) {
            writeRow(source.getRawRow(lineIndex), image);
        }
    }

    @Override
    protected void writeRow(ScanRow row, BufferedImage image) {
        byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        int lineIndex = row.getIndex();
        int width = source.header.width;
        // Source pixels take 3 bytes and destination pixels take 4, so the two indexes advance at
        // different rates; pixel 2 reads from byte 6 and writes at offset + 8.
        int offset = lineIndex * (width * 4);
        byte[] rowBytes = row.getBytes();
        for (int x = 0; x < width; x++) {
            int srcIndex = x * 3;
            int dstIndex = offset + x * 4;
            byte red = rowBytes[srcIndex];
            byte green = rowBytes[srcIndex + 1];
            byte blue = rowBytes[srcIndex + 2];
            // The alpha byte is set to 0xFF only for pixels that differ from the key; for a
            // matching pixel that byte is not written here.
            if (!hasColorKey || red != keyBytes[0] || green != keyBytes[1] || blue != keyBytes[2])
                pixels[dstIndex] = (byte) 0xFF;
            // Color bytes follow the alpha byte in blue, green, red order.
            pixels[dstIndex + 1] = blue;
            pixels[dstIndex + 2] = green;
            pixels[dstIndex + 3] = red;
        }
    }
}
