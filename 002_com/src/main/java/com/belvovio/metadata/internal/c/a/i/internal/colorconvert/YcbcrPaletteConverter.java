package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.fixedpoint.FixedPoint;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert.PaletteMatcher;

/**
 * The YcbcrPaletteConverter class. It is converter for YCBCR palette
 */
public class YcbcrPaletteConverter extends YcbcrConverterBase
{
    private byte outBuffer;
    private PaletteMatcher colorMatcher;
    private int indexMask;
    private int finalShift;


    /**
     * Converts a single row of pixels.
     *
     * @param src      Source buffer.
     * @param srcIndex Index in the source buffer to start reading from. The index must be pointing to a valid position in the source buffer.
     * @param srcX     X coordinate of the source row.
     * @param width    Row width.
     * @param height   Row height.
     * @param dest     Destination buffer.
     * @param destIndex Index in the destination buffer to start writing to. The index must be pointing to a valid position in the destination buffer.
     * @param destWidth Destination buffer width.
     */
    @Override
    protected void convertRow(byte[] src, int srcIndex, int srcX, int width, int height, byte[] dest, int destIndex, int destWidth) {
        // Same starting-shift formula as PackedPaletteRowWriter, so a row starting mid-byte fills
        // the correct bit slot.
        packRowWithPalette(src, srcIndex, srcX, width, height, dest, destIndex, destWidth,
                (pixelsPerByte - ((srcX / srcBitsPerPixel) % pixelsPerByte) - 1) * destBitsPerPixel);
    }

    /**
     * Perform before converting.
     */
    @Override
    protected void prepare()
    {
        // The base prepare must run first because it creates the decode buffer that the lookups
        // below index into.
        super.prepare();

        if (destBitsPerPixel <= 8 && destPalette == null)
        {
            throw new ArgumentNullException("DestinationColorPalette");
        }

        this.colorMatcher = new PaletteMatcher(destPalette);
        this.indexMask = (1 << destBitsPerPixel) - 1;
        // Shift of the first pixel in a fresh byte. Example: 2 bits per pixel gives 6.
        this.finalShift = 8 - destBitsPerPixel;

    }

    private void packRowWithPalette(byte[] src, int srcIndex, int srcX, int width, int height, byte[] dest, int destIndex, int destWidth, int initialBitShift) {
        for (int y = 0; y < height; y++) {
            int start = srcIndex + srcLineSize * y;
            int destInd = destIndex + destWidth * y;
            int initialBitShift0 = initialBitShift;
            // Every lookup is taken relative to the decode buffer offset, so the table results may
            // be negative as long as the offset keeps the index in range.
            int initialBitShiftBuffer = decodeBuffer.getOffset();
            byte[] decodeBufferData0 = decodeBuffer.getData();

            int bitShift = initialBitShift0;
            int decodeBufferData = initialBitShiftBuffer;
            byte[] decodeBufferData1 = decodeBufferData0;

            int Y = 0;
            int Cb = 0;
            int Cr = 0;

            int decodeBufferX0_CrToRedTable = 0;
            int decodeBufferX0_CbToGreenTable = 0;
            int decodeBufferX0_CbToBlueTable = 0;
            int converted;
            int srcInd = start;

            for (int x = 0; x < width; x++) {

                // Interleaved input has 3 bytes per pixel in the order Y, Cb, Cr.
                Y = (int)(src[srcInd++] & 0xFF);
                Cb = (int)(src[srcInd++] & 0xFF);
                Cr = (int)(src[srcInd++] & 0xFF);

                decodeBufferX0_CbToBlueTable = decodeBufferData + Y + cbToBlueTable[Cb];
                // The green terms stay in 16.16 fixed point until they are added together. Their
                // rounding constant comes from cbToGreenTable.
                decodeBufferX0_CbToGreenTable = decodeBufferData + Y + (FixedPoint.shiftRight((crToGreenTable[Cr] + cbToGreenTable[Cb]), 16));
                decodeBufferX0_CrToRedTable = decodeBufferData + Y + crToRedTable[Cr];

                converted =
                        (int)(0xff << 24
                                | ((int)(decodeBufferData1[decodeBufferX0_CrToRedTable]) & 0xFF) << 16
                                | ((int)(decodeBufferData1[decodeBufferX0_CbToGreenTable]) & 0xFF) << 8
                                | ((int)(decodeBufferData1[decodeBufferX0_CbToBlueTable]) & 0xFF));

                // The decoded RGB value is matched to the nearest palette entry. Indices wider
                // than the bit depth become defaultIndex.
                converted = colorMatcher.getNearestColorIndex(converted);
                if (converted > indexMask) {
                    converted = defaultIndex;
                }
                outBuffer =
                        (byte)((outBuffer & 0xFF) |
                                ((byte)(converted << bitShift) & 0xFF));
                bitShift -= destBitsPerPixel;
                if ((bitShift < 0) || ((x+1) == width))
                {
                    bitShift = finalShift;
                    dest[destInd++] = outBuffer;
                    outBuffer = 0;
                }
            }
        }
    }

    /**
     * Convert an area of a planar image.
     *
     * @param imageArea Area to convert.
     * @param srcData   Source planes.
     * @param srcIndex Initial offset in the source planes.
     * @param srcX      X coordinate of the source planes.
     * @param width     Planes width.
     * @param srcWidth  Width in bytes.
     * @param dest      Destination buffer.
     * @param destIndex Initial offset in the destination buffer.
     * @param destWidth Destination image width.
     * @param srcStride Row stride of the source planes.
     */
    @Override
    protected void convertPlanarRegion(Rectangle2 imageArea, byte[][] srcData, int srcIndex, int srcX, int width, int srcWidth, byte[] dest, int destIndex, int destWidth, int srcStride) {
        int y;
        // The packing state is set up once for the whole area, not per row.
        int initialBitShift = (pixelsPerByte - ((srcX / srcBitsPerPixel) % pixelsPerByte) - 1) * destBitsPerPixel;
        // The skip value moves from the right edge of one row to the left edge of the next within
        // the stride.
        int skip = srcStride - imageArea.getWidth();
        int srcInd = srcIndex + imageArea.getLeft() + srcStride * imageArea.getTop();
        int initialBitShiftBuffer = decodeBuffer.getOffset();
        byte[] decodeBufferData = decodeBuffer.getData();
        byte[] srcY = srcData[0];
        byte[] srcCb = srcData[1];
        byte[] srcCr = srcData[2];
        // Each row is written at destIndex plus destWidth times the row number.
        int destInd = destIndex;
        int DY;
        int DCb;
        int DCr;
        int convertedY;
        int converted0;
        int converted1;
        int converted2;
        int converted;
        int colorLookup;
        int bitshift;
        int bitsPerPixel = destBitsPerPixel;
        int IndexMask = indexMask;
        int colorNotFoundIndex = defaultIndex;
        int decodeBufferX0_CrToRedTable;
        int decodeBufferX0_CbToGreenTable;
        int decodeBufferX0_CbToBlueTable;
        int left = imageArea.getLeft();
        int right = imageArea.getRight();
        int height = imageArea.getHeight();
        byte[] dest0 = dest;
        // the partially filled byte is not stored back to the field
        byte outByte = outBuffer;
        for (y = 0; y < height; y++)
        {
            bitshift = initialBitShift;
            destInd = destIndex + destWidth * y;
            int x;
            for (x = left; x < right; x++)
            {
                // The three planes share one index, so they must have the same layout and stride.
                DY = srcY[srcInd] & 0xFF;
                DCb = srcCb[srcInd] & 0xFF;
                DCr = srcCr[srcInd] & 0xFF;
                convertedY = initialBitShiftBuffer + DY;

                decodeBufferX0_CbToBlueTable = convertedY + cbToBlueTable[DCb];
                decodeBufferX0_CbToGreenTable = convertedY + ((cbToGreenTable[DCb] + crToGreenTable[DCr]) >> 16);
                decodeBufferX0_CrToRedTable = convertedY + crToRedTable[DCr];
                converted0 = (int)decodeBufferData[decodeBufferX0_CrToRedTable];
                converted1 = (int)decodeBufferData[decodeBufferX0_CbToGreenTable];
                converted2 = (int)decodeBufferData[decodeBufferX0_CbToBlueTable];
                converted =
                        (int)(0xff << 24
                                | ((int)(converted0) & 0xFF) << 16
                                | ((int)(converted1) & 0xFF) << 8
                                | ((int)(converted2) & 0xFF));
                colorLookup = colorMatcher.getNearestColorIndex(converted);
                if (colorLookup > IndexMask) {
                    colorLookup = colorNotFoundIndex;
                }
                outByte =
                        (byte)((outByte & 0xFF) |
                                ((byte)(colorLookup << bitshift) & 0xFF));
                bitshift -= bitsPerPixel;
                // The end-of-row flush compares x, which starts at left, with right, so a partial
                // byte is written at the end of each row.
                if ((bitshift < 0) || ((x+1) == right))
                {
                    bitshift = finalShift;
                    dest0[destInd++] = outByte;
                    outByte = 0;
                }
                srcInd++;
            }

            srcInd += skip;
        }
    }

}
