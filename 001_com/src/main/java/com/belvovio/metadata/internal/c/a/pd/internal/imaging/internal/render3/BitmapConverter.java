/*
 * Turns a bitmap into one bit per pixel, either as a packed byte array (toBytes) or as a new 1bpp
 * indexed bitmap (convert). Both paths first bring the source to 32bpp ARGB through loadPixels.
 * packRows then walks the rows, and packRow sets one bit per pixel by comparing the sum of three
 * channel bytes with THRESHOLD. The inverted field is instance state shared by both paths: only
 * convert sets it, so after a convert call, toBytes on the same instance also uses the inverted
 * test.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio.BitWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.interop.MemoryMarshal;

public class BitmapConverter
{
    // Threshold for the sum of three channel bytes of a pixel.
    private static final int THRESHOLD = 500;

    /**
     * When true, a pixel whose channel sum is above THRESHOLD gives a set bit; when false, a pixel
     * whose sum is below it does.
     */
    private boolean inverted;

    public byte[] toBytes(Bitmap bitmap)
    {
        final PixelBuffer buffer = loadPixels(bitmap);
        // Rounds up to whole bytes, e.g. 10 gives 1 + 1 = 2 bytes; packRow uses this same
        // getBitsPerPixel value as the number of pixels it packs per row.
        final int rowSize = buffer.getBitsPerPixel() / 8 + ((buffer.getBitsPerPixel() % 8 > 0) ? 1 : 0);

        return packRows(buffer, rowSize);
    }

    public Bitmap convert(Bitmap bitmap)
    {
        this.inverted = true;
        final PixelBuffer pixelBuffer = loadPixels(bitmap);
        boolean disposeResult = true;
        // The result is disposed in the outer finally unless the method reaches its return, so the
        // caller only receives a finished bitmap, which it then owns.
        final Bitmap result = new Bitmap(bitmap.getWidth10(), bitmap.getHeight11(), 196865); // 1bpp indexed
        try
        {
            result.setResolution(bitmap.getHorizontalResolution(), bitmap.getVerticalResolution());
            final ColorPalette2 resultData = result.lockBits(new Rectangle2(0, 0, result.getWidth10(), result.getHeight11()), 2 /* write only */, 196865);
            try
            {
                // Packing with the destination stride as the row size places each row where the
                // locked buffer expects it, so the whole array can be copied in one block.
                final byte[] packedBytes = packRows(pixelBuffer, resultData.getStride());
                MemoryMarshal.copyBytesToBuffer(packedBytes, 0,  resultData.getScan0(), packedBytes.length);
            }
            finally
            {
                // Unlocking in finally releases the lock even if packing or the copy throws.
                result.unlockBits(resultData);
            }

            disposeResult = false;
            return result;
        }
        finally
        {
            if (disposeResult)
            {
                result.dispose();
            }
        }
    }

    private byte[] packRows(PixelBuffer source, int rowSize)
    {
        final int height = source.getHeight();
        // Each row starts at byte i * rowSize, so bits past the last pixel of a row are padding;
        // e.g. 10 pixels in a 2-byte row leave 6 spare bits.
        final byte[] bitmapData = new byte[rowSize * height];

        final BitWriter bw = new BitWriter(bitmapData);
        final int stride = source.getStride();
        for (int i = 0; i < height; i++)
        {
            // Source rows are located by the source stride, which can differ from rowSize.
            final int offset = i * stride;
            bw.seek(i * rowSize);
            packRow(source, bw, offset);
        }

        // Writes out a final, partly filled byte.
        bw.flushByte();

        return bitmapData;
    }

    private void packRow(PixelBuffer buffer, BitWriter bitWriter, int offset)
    {
        final byte[] srcData = buffer.getPixels();
        final int bpp = buffer.getBitsPerPixel();

        for (int i = 0; i < bpp; i++)
        {
            // Reads the bytes at offsets 1 to 3 of each 4-byte pixel and skips offset 0, so the
            // sum ranges from 0 to 765. Example: 200, 200 and 200 sum to 600, which gives a set
            // bit when inverted and a clear bit otherwise; a sum of exactly 500 is clear in both
            // modes.
            final int luminance = (srcData[offset + 1] & 0xff) + (srcData[offset + 2] & 0xff) + (srcData[offset + 3] & 0xff);

            boolean bit;

            if (this.inverted)
            {
                bit = luminance > THRESHOLD;
            }
            else
            {
                bit = luminance < THRESHOLD;
            }

            if (bit)
            {
                bitWriter.accumulateBit();
            }

            // Called for every pixel, so clear bits still take their place in the row.
            bitWriter.advanceBit();
            offset += 4; // Point to the next 32-bit value in the input.
        }
    }

    private static PixelBuffer loadPixels(Bitmap bmp)
    {
        Bitmap img32Bpp = null;
        try
        {
            // 2498570 = 32bpp ARGB
            if (bmp.getPixelFormat() != 2498570)
            {
                // Draws the source onto a new 32bpp ARGB bitmap of the same size and resolution,
                // so the packing code can count on 4 bytes per pixel.
                img32Bpp = new Bitmap(bmp.getWidth10(), bmp.getHeight11(), 2498570);
                img32Bpp.setResolution(bmp.getHorizontalResolution(), bmp.getVerticalResolution());

                final GraphicsCanvas c = ImageDecoder.createRenderer(img32Bpp);
                try
                {
                    c.fillPoint(bmp, 0, 0);
                }
                finally
                {
                    c.dispose();
                }
            }
            else
            {
                img32Bpp = bmp;
            }

            // A read-only lock in 32bpp ARGB format; the PixelBuffer is built while the bits are
            // locked.
            final ColorPalette2 srcData = img32Bpp.lockBits(new Rectangle2(0, 0, img32Bpp.getWidth10(), img32Bpp.getHeight11()), 1 /* read only */, 2498570);
            try
            {
                return new PixelBuffer(srcData);
            }
            finally
            {
                img32Bpp.unlockBits(srcData);
            }
        }
        finally
        {
            // Disposes only the temporary copy made above; the caller's bitmap stays open.
            if (img32Bpp != bmp && img32Bpp != null)
            {
                img32Bpp.dispose();
            }
        }
    }
}
