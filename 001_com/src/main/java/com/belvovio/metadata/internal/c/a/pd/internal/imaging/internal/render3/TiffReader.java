/*
 * Parses the start of a TIFF stream: the byte-order mark, the magic number 42, the first directory
 * offset, then each 12-byte directory entry, keeping the tags it recognizes in fields. The
 * constructors parse everything at once, so the getters only return stored values. isSupported
 * combines those values into a yes or no on a fixed set of pixel layouts and compressions. isTiff
 * is a separate static check that looks only at the first two bytes. All file offsets are taken
 * relative to the stream position at construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio.EndianBinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream2;

public class TiffReader
{
    /**
     * Each field below starts at the value used when its tag is missing from the directory.
     */
    private int photometric = 32767; // PhotometricInterpretation.Unspecified

    private int resolutionUnit = 2; // 2 = inch

    private int compression = 1; // CompressionType.None

    private int planarConfiguration = 1; // PlanarConfiguration.Chunky

    private int inkSet = 1; // InkSet.Cmyk

    private int samplesPerPixel = 1;

    private int numberOfInks = 4;

    /**
     * The one-element default lets the layout checks read element 0 when BitsPerSample is absent.
     */
    private int[] bitsPerSample = new int[] { 0 };

    /**
     * Holds the ImageWidth tag value (tag 256), which getWidth reports.
     */
    private long xResolutionNumerator;

    /**
     * Holds the ImageLength tag value (tag 257), which getHeight reports.
     */
    private long yResolutionNumerator;

    private double xResolution;

    private double yResolution;

    /**
     * Every offset read from the file is added to this position, so the TIFF data may start
     * partway into a stream.
     */
    private final long startOffset;

    private static final int defaultSamples = 1;

    private static final int defaultInks = 4;

    // BitsPerSample holds one value per sample, and SamplesPerPixel is a 16-bit field.
    private static final long maxBitsPerSampleCount = 0xFFFFL;

    public TiffReader(byte[] bytes)
    
    {
        // Wraps the bytes in a stream and parses them at once.
        this(new EndianBinaryReader(new MemoryStream2(bytes)));
    }

    public TiffReader(EndianBinaryReader reader)
    {
        startOffset = reader.getSource().getPosition();
        readIfd(reader);
    }

    private void readIfd(EndianBinaryReader reader)
    {
        // 0x4d4d reads the same in either byte order, so this test does not depend on the reader's
        // own endianness; any other mark, including 0x4949, gives false. The flag is passed on as
        // swapMode, so the helpers swap bytes only when it is false.
        boolean le = reader.readShort() == 0x4d4d;
        // Without the magic number 42, parsing stops and every field keeps its default.
        if (readUInt16(reader, le) != 0x002A)
        {
            return;
        }

        // Offset of the first directory, relative to startOffset.
        final long startIfdOffset = readUInt32(reader, le);

        reader.getSource().setPosition(this.startOffset + startIfdOffset);
        final int count = readUInt16(reader, le);

        // Each entry is 12 bytes: tag, type, count, then a 4-byte value or offset. The next
        // entry's position is advanced before anything is read, so a seek made for one entry does
        // not disturb the next.
        long position = reader.getSource().getPosition();
        for (int i = 0; i < count; i++)
        {
            reader.getSource().setPosition(position);
            position += 12L;
            final int valueIndicator = readUInt16(reader, le);
            final int valueType = readUInt16(reader, le);
            final long valueCount = readUInt32(reader, le);

            // Check if data is in the header value or an offset, based off
            // of data size and count.
            if ((valueType == 1 || valueType == 2) && (valueCount > 4L) || (valueType == 3) && (valueCount > 2L) || (valueType == 4) && (valueCount > 1L))
            {
                // Example: BitsPerSample with type 3 and count 3 needs 6 bytes, more than the 4
                // that fit, so the value field is an offset to follow.
                final long headerOffset = readUInt32(reader, le);

                reader.getSource().setPosition(this.startOffset + headerOffset);
            }
            else if (valueType == 5)
            {
                // A type 5 rational needs 8 bytes, so it is always stored at an offset.
                final long headerOffset = readUInt32(reader, le);

                reader.getSource().setPosition(this.startOffset + headerOffset);
            }

            switch (valueIndicator)
            {
            case 256: // 0x00000100ImageWidth
                // SHORT-typed values are read as 16 bits and others as 32; the mask keeps the
                // result nonnegative.
                this.xResolutionNumerator = valueType == 3 ? readUInt16(reader, le) & 0x00000000ffffffffL : readUInt32(reader, le);
                break;

            case 257: // 0x00000101ImageLength
                yResolutionNumerator = valueType == 3 ? readUInt16(reader, le) & 0x00000000ffffffffL : readUInt32(reader, le);
                break;

            case 258: // 0x00000102BitsPerSample
                // Counts above 0xFFFF are ignored and the previous array is kept; the cap also
                // keeps the int cast in readUInt16Array in range.
                if (valueCount >= 0L && valueCount <= maxBitsPerSampleCount)
                {
                    this.bitsPerSample = readUInt16Array(reader, le, valueCount);
                }
                break;
            case 259: // 0x00000103Compression
                // Read as 16 bits whatever type the entry declares.
                this.compression = readUInt16(reader, le);
                break;

            case 262: // 0x00000106PhotometricInterpretation
                this.photometric = readUInt16(reader, le);
                break;

            case 277: // 0x00000115SamplesPerPixel
                this.samplesPerPixel = readUInt16(reader, le);
                break;

            case 282: // 0x0000011AXResolution
                this.xResolution = readRational(reader, le);
                break;

            case 283: // 0x0000011BYResolution
                this.yResolution = readRational(reader, le);
                break;

            case 284: // 0x0000011CPlanarConfiguration
                this.planarConfiguration = readUInt16(reader, le);
                break;

            case 296: // 0x00000128ResolutionUnit
                this.resolutionUnit = readUInt16(reader, le);
                break;

            case 332: // 0x0000014CInkSet
                this.inkSet = readUInt16(reader, le);
                break;

            case 334: // 0x0000014ENumberOfInks
                this.numberOfInks = readUInt16(reader, le);
                break;

            // Other tags are skipped; the loop seeks to the next entry anyway.
            default:
                break;
            }
        }
    }

    /**
     * Checks only that the first two bytes are 0x4949 or 0x4d4d; it neither checks the magic
     * number nor parses the directory.
     */
    public static boolean isTiff(byte[] bytes)
    {
        final MemoryStream2 ms = new MemoryStream2(bytes);
        
        try
        {
            final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.BinaryReader reader = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.BinaryReader(ms);
            final short bom = reader.readShort();

            if ((bom == 0x4949) || (bom == 0x4d4d))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        finally
        {
            // The stream is disposed whether or not the read throws.
            ms.dispose();
        }
    }

    private static int readUInt16(EndianBinaryReader reader, boolean swapMode)
    {
        int res = reader.readSwappedUShort();
        // Swaps the two bytes when swapMode is false, and returns the value as read when it is
        // true.
        return swapMode ? (int) res : (int) BitUtils.swapBytes16(res);
    }

    private static long readUInt32(EndianBinaryReader reader, boolean swapMode)
    {
        long res = reader.readLong();

        // Applies the same rule as readUInt16 to the 32-bit read.
        return swapMode ? (long) res : BitUtils.reverseBytes(res);
    }

    private static int[] readUInt16Array(EndianBinaryReader reader, boolean swapMode, long length)
    {
        final int[] result = new int[(int) length];
        for (int i = 0; i < result.length; i++) 
        {
            result[i] = readUInt16(reader, swapMode);
        }

        return result;
    }

    private static double readRational(EndianBinaryReader reader, boolean swapMode)
    {
        final long n = readUInt32(reader, swapMode);
        final long p = readUInt32(reader, swapMode);
        // Numerator over denominator as a double, e.g. 300/1 gives 300.0; a zero denominator gives
        // 0 instead of infinity or NaN.
        return p != 0L ? n / (double) p : 0;
    }

    public int getWidth()
    {
        // Falls back to 100 when the tag was absent or zero.
        return this.xResolutionNumerator != 0L ? (int) this.xResolutionNumerator : 100;
    }

    public int getHeight()
    {
        return this.yResolutionNumerator != 0L ? (int) this.yResolutionNumerator : 100;
    }

    public double getXResolution()
    {
        return this.xResolution;
    }

    public double getYResolution()
    {
        return this.yResolution;
    }

    public boolean isSupported()
    {
        // 1 = no unit, 2 = inch, 3 = centimeter
        if (resolutionUnit != 1 && resolutionUnit != 2 && resolutionUnit != 3)
        {
            // An unknown resolution unit rejects the image before any layout check.
            return false;
        }

        // Accepts the image if any one layout test passes; e.g. photometric 1 with one bit per
        // sample and compression 4 passes the first test.
        return this.isMonochromeUncompressed() || this.isGrayscaleDeep() || this.isPaletteColor() || this.isRgbChunky() || this.isCmyk();
    }

    private boolean isMonochromeUncompressed()
    {
        // Accepts 0 bits (the default when BitsPerSample is absent) or 1 bit, with any of six
        // compression codes.
        return (this.photometric == 0 || this.photometric == 1) // 0 = WhiteIsZero, 1 = BlackIsZero
                && (this.bitsPerSample[0] == 0 || this.bitsPerSample[0] == 1) && (this.compression == 1 || this.compression == 2 || this.compression == 3 || this.compression == 4 || this.compression == 5 || this.compression == 32773); // 1 = None,  2 = Rle, 3 = Fax3, 4 = Fax4, 5 = Lzw,  32773 = PackBits
    }

    private boolean isGrayscaleDeep()
    {
        // Needs 4, 8 or 16 bits in the first sample, with one of three compression codes.
        return (this.photometric == 0 || this.photometric == 1) // 0 = WhiteIsZero, 1 = BlackIsZero
                && (this.bitsPerSample[0] == 4 || this.bitsPerSample[0] == 8 || this.bitsPerSample[0] == 16
                ) && (this.compression == 1 || this.compression == 2 || this.compression == 32773); // 1 = None, 2 = Rle, 32773 = PackBits
    }

    private boolean isPaletteColor()
    {
        // Needs 1, 4 or 8 bits in the first sample, with one of three compression codes.
        return this.photometric == 3 // 3 = Palettized
                && (this.bitsPerSample[0] == 1 || this.bitsPerSample[0] == 4 || this.bitsPerSample[0] == 8)
                && (this.compression == 1 || this.compression == 5 || this.compression == 32773); // 1 = None, 5 = Lzw, 32773 = PackBits
    }

    private boolean isRgbChunky()
    {
        // Requires one BitsPerSample entry per sample, all 8 or all 16; e.g. SamplesPerPixel 3
        // with {8, 8, 8} passes, {8, 8} fails on length and {8, 8, 16} fails allBitsEqual.
        return this.photometric == 2 // 2 = RGB
                && this.planarConfiguration == 1 && this.bitsPerSample.length == this.samplesPerPixel && this.allBitsEqual()
                && (this.compression == 1 || this.compression == 5 || this.compression == 6 || this.compression == 32773); // 1 = None, 5 = Lzw, 6 = JPEG, 32773 = PackBits
    }

    private boolean isCmyk()
    {
        // With no InkSet or NumberOfInks tag, the defaults 1 and 4 already pass those tests, so
        // photometric 5 with matching samples and an accepted compression is enough.
        return this.photometric == 5 && this.planarConfiguration == 1 && this.inkSet == 1 && this.numberOfInks == 4 && this.bitsPerSample.length == this.samplesPerPixel && this.allBitsEqual()
                && (this.compression == 1 || this.compression == 5 || this.compression == 6 || this.compression == 32773); // 1 = None, 5 = Lzw, 6 = JPEG, 32773 = PackBits
    }

    private boolean allBitsEqual()
    {
        // Starts true only when the first value is 8 or 16, then ANDs in each element's equality
        // with the first; e.g. {16, 16, 16, 16} gives true and {16, 8} gives false.
        boolean eightOrSixteen = this.bitsPerSample[0] == 8 || this.bitsPerSample[0] == 16;
        for (int i = 0; i < this.bitsPerSample.length; i++)
        {
            eightOrSixteen = eightOrSixteen && this.bitsPerSample[i] == this.bitsPerSample[0];
        }

        return eightOrSixteen;
    }
}
