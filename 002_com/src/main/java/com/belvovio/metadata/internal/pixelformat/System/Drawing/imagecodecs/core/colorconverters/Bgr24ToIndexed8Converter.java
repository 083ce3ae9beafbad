/*
 * Turns three-byte Y, Cb, Cr pixels into palette indices and packs them several to a byte when the
 * destination bit depth allows. For each pixel, packRow builds an opaque ARGB color through the
 * static YCbCrToRgbaConverter helpers. It then asks the inherited color table for the nearest
 * entry and ORs that index into the packedByte field at the current bit position. A byte is
 * written when its bits are used up or the row ends, so every row begins on a fresh byte. The
 * constructor also fetches the shared lookup table and fills four chroma tables.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.RangeLimitTable;
import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.DctMath;
import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.ScanDecoder;
import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;

/**
 * Color converter for Ycc to indexed conversion.
 */
public class Bgr24ToIndexed8Converter extends PackedIndexedConverterBase
{
    private final RangeLimitTable lookupBuffer;
    /**
     * Holds the indices packed so far for the current destination byte; it is cleared after each
     * flush, and the last pixel of a row always flushes, so no bits carry across rows.
     */
    private byte packedByte;

    private int[] crToRedTable;
    private int[] cbToBlueTable;
    private int[] crToGreenTable;
    private int[] cbToGreenTable;

    public Bgr24ToIndexed8Converter(int width, int height, int sourceBpp,
                                    ColorModel2 sourcePalette,FrameContext sourcePalette2, ColorModel2 destPalette, int destBpp,
                                    ColorPalette colorTable, int colorTableLength)
    {
        super(width, height, sourceBpp, sourcePalette, sourcePalette2.getFormat(),
              destPalette, destBpp, colorTable, colorTableLength);
        lookupBuffer = ScanDecoder.getSharedTables();
        initTables();
    }

    /**
     * copyLengthInBytes counts source pixels of three bytes each, and shiftStart is the bit
     * position of the first index in every row.
     */
    @Override
    protected void packRow(byte[] source, int sourceOffset, int sourceStartBitOffset,
                           int copyLengthInBytes, int rowsToCopy, byte[] destination,
                           int destinationOffset, int destStride, int shiftStart)
    {
        int sourceIndex;
        int destIndex;
        int bitIndex;

        for (int y = 0; y < rowsToCopy; y++)
        {
            sourceIndex = sourceOffset + sourceStride * y;
            destIndex = y * destStride + destinationOffset;

            bitIndex = shiftStart;
            lookupBuffer.getOffset();
            lookupBuffer.getTable();

            for (int x = 0; x < copyLengthInBytes; x++)
            {
                byte Y = source[sourceIndex++];
                byte Cb = source[sourceIndex++];
                byte Cr = source[sourceIndex++];

                // get color
                int sourceColor = 0xff000000 |
                    ((YCbCrToRgbaConverter.yCbCrToRed(Y, Cb, Cr) & 0xff) << 16) |
                    ((YCbCrToRgbaConverter.yCbCrToGreen(Y, Cb, Cr) & 0xff) << 8) |
                    ((YCbCrToRgbaConverter.yCbCrToBlue(Y, Cb, Cr)  & 0xff));

                // Any index above destColorIndexMask is replaced by fallbackColorIndex before it
                // is shifted into packedByte.
                int result = copyColorTable.getNearestColorIndex(sourceColor);
                if(result > destColorIndexMask) result = fallbackColorIndex;

                // set index
                packedByte = (byte) ((packedByte & 0xff) | (byte)(result << bitIndex));

                // shift index
                bitIndex -= destBpp;
                // With destBpp 4 and bitIndex starting at 4, the first index fills the high nibble
                // and bitIndex drops to 0; the second fills the low nibble, bitIndex drops to -4,
                // and the byte is flushed. The last pixel of a row also forces a flush, so a
                // half-filled byte is still written.
                if(bitIndex < 0 || ((x + 1) == copyLengthInBytes))
                {
                    // new byte
                    bitIndex = bitShiftReset;
                    destination[destIndex++] = packedByte;
                    packedByte = 0;
                }
            }
        }
    }


    private static int toFixed16(double value)
    {
        // Scales by 65536 and adds 0.5, rounding positive values to nearest.
        return (int)((value * (1 << 16)) + 0.5);
    }

    private void initTables()
    {
        crToRedTable = new int[256];
        cbToBlueTable = new int[256];
        crToGreenTable = new int[256];
        cbToGreenTable = new int[256];

        // Stores scaled chroma terms for centered values i - 128, starting at -128, in the same
        // fixed-point layout the other YCbCr converters use.
        int i = 0, value = -128;
        while (i < 255) {
            crToRedTable[i] = DctMath.shiftRight(32768 + toFixed16(+1.40200) * value, 16);
            cbToBlueTable[i] = DctMath.shiftRight(32768 + toFixed16(+1.77200) * value, 16);
            crToGreenTable[i] = -toFixed16(+0.71414) * value;
            cbToGreenTable[i] = 32768 - toFixed16(+0.34414) * value;
            ++i;
            ++value;
        }
    }
}
