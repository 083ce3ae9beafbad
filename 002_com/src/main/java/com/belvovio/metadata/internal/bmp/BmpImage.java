/*
 * Converts between BufferedImage objects and in-memory BMP files. The encoding constructor and the
 * loadDib, wrapDibData and loadRawPixels builders each fill data with a 14-byte file header
 * followed by a DIB. getImage and the static decodeBitmap path turn such bytes back into an image.
 * The builders share private header writers that write at fixed offsets into data, so data must
 * already be allocated at its final size before they run. Decoding reads the headers, checks that
 * the pixel block fits, unpacks rows into a Java raster, and often round-trips the result through
 * PNG. Equality and hashing look only at the stored bytes, never at the cached image.
 */
package com.belvovio.metadata.internal.bmp;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;

import com.belvovio.metadata.internal.common.imaging.shared.internal.exceptions.FormatException;
import com.belvovio.metadata.internal.common.imaging.shared.internal.io.BinaryReader;

public final class BmpImage
{
    /**
     * Decoded image: the source image when built by the encoding constructor, otherwise filled
     * lazily by getImage or set by setImage; cleared when a builder rejects input shorter than its
     * minimum.
     */
    private BufferedImage image;

    /**
     * Complete BMP file bytes; offsets 0 to 13 hold the file header and the DIB starts at offset
     * 14.
     */
    byte[] data;
    /**
     * Number of bytes of data that equals and hashCode compare: data.length minus 14 after the
     * constructor and loadRawPixels, the given DIB length in loadDib, the covered span in
     * wrapDibData, and 0 when input was rejected.
     */
    int dataLength;

    /**
     * Memoized hashCode; 0 means not yet computed, so a byte sequence whose hash really is 0 is
     * rehashed on every call.
     */
    private int hashCache = 0;

    /**
     * Leaves data null; loadDib, wrapDibData or loadRawPixels must run before getImage, equals or
     * hashCode read it.
     */
    public BmpImage()
    {
    }

    /**
     * Encodes image as a top-down BMP and reports the chosen biCompression code in
     * imageCompression[0] when that array is given. Images with alpha become paletted files, with
     * alpha in each palette entry's fourth byte, or 32-bit V4 bit-field files. Opaque images
     * become an embedded PNG or JPEG when allowCompressedBmp is set and a writer exists, otherwise
     * a paletted or 24-bit uncompressed file.
     */
    public BmpImage(BufferedImage image, boolean allowCompressedBmp, int[] imageCompression) throws FormatException
    {
        this.image = image;

        ColorModel cm = image.getColorModel();
        // Stays 0 (uncompressed) unless the 32-bit, JPEG or PNG branch changes it; the value is
        // both written into the header and handed back to the caller.
        int compression = 0;
        if (cm.hasAlpha())
        {
            // 32 bit-per-pixel Windows V4 BMPs support transparency
            int bitsInRed = 0;
            int bitsInGreen = 0;
            int bitsInBlue = 0;
            int bitsInAlpha = 0;

            // Indexed images with at most 8 bits per pixel keep their alpha in the palette entries
            if (cm instanceof IndexColorModel && ((IndexColorModel) cm).getPixelSize() <= 8)
            {
                // Paletted BMP with transparent color
                IndexColorModel icm = (IndexColorModel) cm;

                // Rounds the pixel size up to a BMP palette depth: 1 and 2 stay, 3 and 4 become 4,
                // and 5 to 8 become 8. For example, a 3-bit model is stored as 4 bits with 16
                // palette slots.
                int bitsPerColor = icm.getPixelSize();
                if (bitsPerColor <= 2)
                {
                }
                else if (bitsPerColor <= 4)
                {
                    bitsPerColor = 4;
                }
                else
                {
                    bitsPerColor = 8;
                }

                // The palette always has 2^bitsPerColor entries, read from the color model by
                // index.
                int colorCount = 1 << bitsPerColor;
                // Rows are padded to a multiple of 4 bytes: width 10 at 4 bits gives (40 + 31) /
                // 32 * 4 = 8 bytes, of which 5 hold pixels and the rest stay zero.
                int rowLength = (image.getWidth() * bitsPerColor + 31) / 32 * 4;
                int length = rowLength * image.getHeight();
                // 14 bytes of file header
                // 40 bytes of info header
                // 4 bytes per color palette entry
                data = new byte[54 + 4 * colorCount + length];
                // Called after data is allocated because bfSize is taken from data.length; the
                // pixel offset skips both headers and the 4-byte palette entries.
                writeFileHeader(54 + 4 * colorCount);
                // writeInfoHeader stores the height negated, which is why the loop below writes
                // the top row first.
                writeInfoHeader(40, bitsPerColor, compression, length, 0, 0);
                int position = 54;
                // RGB color palette
                for (int x = 0; x < colorCount; x++)
                {
                    data[position++] = (byte) icm.getBlue(x);
                    data[position++] = (byte) icm.getGreen(x);
                    data[position++] = (byte) icm.getRed(x);
                    // Unlike the opaque paletted branch, the fourth palette byte carries the
                    // entry's alpha instead of zero.
                    data[position++] = (byte) icm.getAlpha(x);
                }

                // Now encode bitmap data
                Raster raster = image.getRaster();
                int bytesPerValue = 8 / bitsPerColor;
                int width = image.getWidth();
                int height = image.getHeight();

                int rowBase = 54 + 4 * colorCount;
                // Packs samples most significant bits first. With 4 bits, the first pixel lands in
                // bits 7 to 4 (shift 8 - 4 - 0 = 4) and the second in bits 3 to 0.
                for (int y = 0; y < height; y++)
                {
                    int bit = 0;
                    int pos = rowBase + rowLength * y;
                    byte value = 0;
                    for (int x = 0; x < width; x++)
                    {
                        int sample = raster.getSample(x, y, 0);
                        // A byte is flushed only when the next sample needs room, so the row's
                        // last byte is still pending when the inner loop ends.
                        if (bit >= 8)
                        {
                            data[pos++] = value;
                            value = 0;
                            bit = 0;
                        }

                        value |= (sample << (8 - bitsPerColor - bit));
                        bit += bitsPerColor;
                    }

                    // Stores that pending final byte; without it every row would lose its last
                    // samples.
                    if (bit > 0)
                    {
                        data[pos] = value;
                    }
                }
            }
            else
            {
                // Original 32bit format
                int bitsPerPixel = 32;
                // Counts the 14-byte file header plus the 108-byte V4 info header. Pixels follow
                // immediately with no palette and no row padding, since 4-byte pixels already keep
                // rows aligned.
                int headerLength = 108 + 14;
                int length = image.getWidth() * image.getHeight() * 4;

                data = new byte[headerLength + length];
                writeFileHeader(headerLength);
                // Bit-field compression (3) tells readers to take the channel layout from the
                // masks written next.
                compression = 0x3;
                writeInfoHeader(108, bitsPerPixel, compression, length, 0, 0);

                // The masks match the ARGB int returned by getRGB, so each pixel int can be stored
                // unchanged by writeInt32.
                bitsInAlpha = 0xFF000000;
                bitsInRed = 0x00FF0000;
                bitsInGreen = 0x0000FF00;
                bitsInBlue = 0x000000FF;
                writeBitMasks(bitsInAlpha, bitsInRed, bitsInGreen, bitsInBlue);

                int pos = headerLength;
                for (int y = 0; y < image.getHeight(); y++)
                {
                    for (int x = 0; x < image.getWidth(); x++)
                    {
                        BinaryReader.writeInt32(data, pos, image.getRGB(x, y));
                        pos += 4;
                    }
                }
            }
        }
        else
        {
            // Check for indexed, gray or color
            boolean encodeJpeg = false;
            boolean encodePng = false;

            // Probes ImageIO for installed writers; when compression is disallowed, both flags
            // stay false and the uncompressed encodings below are used.
            if (allowCompressedBmp)
            {
                Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("JPEG");
                encodeJpeg = writers.hasNext();

                writers = ImageIO.getImageWritersByFormatName("PNG");
                encodePng = writers.hasNext();
            }

            byte[] compressed = null;

            // Check if we can save bitmap as JPEG or PNG
            if (encodeJpeg || encodePng)
            {
                try
                {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    // PNG is chosen for indexed images or when no JPEG writer exists, otherwise
                    // JPEG; biCompression 5 marks an embedded PNG and 4 an embedded JPEG.
                    if (encodePng && (cm instanceof IndexColorModel || !encodeJpeg))
                    {
                        compression = 5;
                        ImageIO.write(image, "PNG", buffer);
                    }
                    else
                    {
                        compression = 4;
                        ImageIO.write(image, "JPEG", buffer);
                    }

                    compressed = buffer.toByteArray();
                }
                catch (IOException ioE)
                {
                    // An encoder failure clears the result so that the uncompressed encodings
                    // below are used.
                    compressed = null;
                }
            }

            if (compressed != null)
            {
                // Compression succeeded
                int bitsPerPixel = 0;
                // An embedded stream gets a plain 40-byte info header with biBitCount 0 and
                // biSizeImage set to the stream length; the encoded bytes start right after it, at
                // offset 54.
                int headerLength = 14 + 40;
                int length = compressed.length;

                // Create header
                data = new byte[headerLength + length];
                writeFileHeader(headerLength);
                writeInfoHeader(40, bitsPerPixel, compression, length, 0, 0);

                int pos = headerLength;
                for (int x = 0; x < compressed.length; x++)
                {
                    data[pos++] = compressed[x];
                }
            }
            else
            {
                // Compression failed or not allowed
                if (cm instanceof IndexColorModel && ((IndexColorModel) cm).getPixelSize() <= 8)
                {
                    // Paletted BMP
                    IndexColorModel icm = (IndexColorModel) cm;
                    // Uses the same depth rounding, palette size, row padding and MSB-first
                    // packing as the alpha-paletted branch above; the only difference is a zero
                    // fourth byte in each palette entry.
                    int bitsPerColor = icm.getPixelSize();
                    if (bitsPerColor <= 2)
                    {
                    }
                    else if (bitsPerColor <= 4)
                    {
                        bitsPerColor = 4;
                    }
                    else
                    {
                        bitsPerColor = 8;
                    }

                    int colorCount = 1 << bitsPerColor;
                    int rowLength = (image.getWidth() * bitsPerColor + 31) / 32 * 4;
                    int length = rowLength * image.getHeight();
                    // 14 bytes of file header
                    // 40 bytes of info header
                    // 4 bytes per color palette entry
                    data = new byte[54 + 4 * colorCount + length];
                    writeFileHeader(54 + 4 * colorCount);
                    writeInfoHeader(40, bitsPerColor, compression, length, 0, 0);

                    int position = 54;
                    // RGB color palette
                    for (int x = 0; x < colorCount; x++)
                    {
                        data[position++] = (byte) icm.getBlue(x);
                        data[position++] = (byte) icm.getGreen(x);
                        data[position++] = (byte) icm.getRed(x);
                        data[position++] = 0;
                    }

                    // Now encode bitmap data
                    Raster raster = image.getRaster();
                    int bytesPerValue = 8 / bitsPerColor;
                    int width = image.getWidth();
                    int height = image.getHeight();

                    int rowBase = 54 + 4 * colorCount;
                    for (int y = 0; y < height; y++)
                    {
                        int bit = 0;
                        int pos = rowBase + rowLength * y;
                        byte value = 0;
                        for (int x = 0; x < width; x++)
                        {
                            int sample = raster.getSample(x, y, 0);
                            if (bit >= 8)
                            {
                                data[pos++] = value;
                                value = 0;
                                bit = 0;
                            }

                            value |= (sample << (8 - bitsPerColor - bit));
                            bit += bitsPerColor;
                        }

                        if (bit > 0)
                        {
                            data[pos] = value;
                        }
                    }
                }
                else
                {
                    // Unpaletted BMP
                    int bitsPerPixel = 24;
                    int headerLength = 54;
                    // Each row holds three bytes per pixel padded to 4: width 3 gives (72 + 31) /
                    // 32 * 4 = 12 bytes, with 9 used and 3 left zero.
                    int rowLength = (image.getWidth() * bitsPerPixel + 31) / 32 * 4;
                    int length = rowLength * image.getHeight();

                    data = new byte[headerLength + length];
                    writeFileHeader(headerLength);
                    // Set to 0 here so that this header never carries a 4 or 5 left over from a
                    // failed JPEG or PNG attempt.
                    compression = 0;
                    writeInfoHeader(40, bitsPerPixel, compression, length, 0, 0);

                    for (int y = 0; y < image.getHeight(); y++)
                    {
                        int pos = headerLength + y * rowLength;
                        for (int x = 0; x < image.getWidth(); x++)
                        {
                            // getRGB returns ARGB, so the lowest byte is blue; the three stores
                            // emit blue, green, red, the byte order BMP uses for 24-bit pixels.
                            int rgb = image.getRGB(x, y);
                            data[pos++] = (byte) rgb;
                            rgb >>= 8;
                            data[pos++] = (byte) rgb;
                            rgb >>= 8;
                            data[pos++] = (byte) rgb;
                        }
                    }
                }
            }
        }

        // Out-parameter: only the first element is written.
        if (imageCompression != null)
        {
            imageCompression[0] = compression;
        }
        // Excludes the 14-byte file header from the count that equals and hashCode use.
        dataLength = data.length - 14;
    }

    /**
     * Builds a BMP file from a DIB whose info header and pixel bytes both live in headerData,
     * possibly apart. Bytes from headerIndex + headerSize up to headerIndex + headerLength are
     * treated as the palette. Returns the index just past the covered span, or headerIndex
     * unchanged when the span is under 40 bytes. Throws IOException when the declared header size
     * does not fit in headerData.
     */
    public int wrapDibData(byte[] headerData, int headerIndex, int headerLength, int pixelIndex, int pixelLength) throws IOException
    {
        // The span runs from the header through the end of the pixels. For example, a header at
        // 100 and 400 pixel bytes at 1164 give 1164 + 400 - 100 = 1464.
        dataLength = pixelIndex + pixelLength - headerIndex;
        if (dataLength < 40)
        {
            image = null;
            dataLength = 0;
            return headerIndex;
        }

        int bitsPerPixel = BinaryReader.readUInt16(headerData, headerIndex + 14);
        int headerSize = BinaryReader.readInt32(headerData, headerIndex);
        // Rejects a header size that would run past the array, before that size is used as a copy
        // length.
        if (headerSize < 0 || headerSize > headerData.length - headerIndex)
        {
            throw new IOException("Invalid DIB header size");
        }
        int colorCount = 0;
        int compression = BinaryReader.readInt32(headerData, headerIndex + 16);

        // Compute the size of the color palette in bytes
        if (bitsPerPixel < 15)
        {
            // Below 15 bits per pixel a palette is assumed. biClrUsed is used when it lies in 1 to
            // 2^bits, otherwise the full 2^bits entries are taken; 8 bits with biClrUsed 0 gives
            // 256 entries.
            int palletteSize = BinaryReader.readInt32(headerData, headerIndex + 32);
            if (palletteSize <= 0 || palletteSize > (1 << bitsPerPixel))
            {
                palletteSize = 1 << bitsPerPixel;
            }

            // colorCount is a byte count at four bytes per entry: 256 entries give 1024.
            colorCount = palletteSize * 4;
        }
        else if (headerSize == 40 && compression == 3)
        {
            // A 40-byte header with bit fields is followed by three 4-byte masks, which are
            // reserved here like a palette.
            colorCount = 12;
        }

        // Make room for the color table if the given data is too small to hold it
        if ((dataLength - headerSize - pixelLength) < colorCount)
        {
            // Grows the span so that the header, the full palette and the pixels all fit, even
            // when the input gap between header and pixels is shorter than the palette.
            dataLength = headerSize + pixelLength + colorCount;
        }

        // Reserve buffer the size of the file
        int bufferLength = dataLength + 14;
        // round up to DWORD size
        if ((bufferLength % 4) != 0)
        {
            // Pads the file to a multiple of 4 bytes: 14 + 1063 = 1077 becomes 1080.
            bufferLength = (bufferLength / 4 + 1) * 4;
        }

        // A fresh array starts all zero, so padding and any unfilled palette bytes are zero;
        // bfSize below records this padded length.
        data = new byte[bufferLength];

        // Copy header
        if (headerSize >= 0)
        {
            // The header bytes land right after the 14-byte file header.
            System.arraycopy(headerData, headerIndex + 0, data, 14, headerSize);
        }

        // Fix clrUsed to the number of palette entries unless bit fields are used
        if (compression != 3)
        {
            // Offset 46 is biClrUsed (14 + 32). It is rewritten to the entry count chosen above so
            // that it agrees with the palette room reserved in bfOffBits.
            BinaryReader.writeInt32(data, 46, colorCount / 4);
        }

        // Copy palette if it exists, otherwise fill in a gray scale palette
        int copyLength = headerLength - headerSize;
        // copyLength is the number of palette bytes actually present after the header in
        // headerData. When it is too few, a gray ramp with value 255 * x / (colorCount - 4) is
        // written starting at 14 + headerLength, just past where the supplied bytes are placed
        // below. For a 1-bit palette the two entries get 0 and 255.
        if (copyLength < colorCount)
        {
            for (int x = 0; x < colorCount; x += 4)
            {
                // The colorCount > 4 test avoids dividing by zero for a single-entry palette.
                byte paletteValue = (byte) (colorCount > 4 ? 255 * x / (colorCount - 4) : 0);
                int outPos = 14 + headerLength + x;
                data[outPos] = paletteValue;
                data[outPos + 1] = paletteValue;
                data[outPos + 2] = paletteValue;
                data[outPos + 3] = 0;
            }
        }
        else
        {
            // When enough bytes are present, exactly one palette's worth is copied and the rest is
            // ignored.
            copyLength = colorCount;
        }

        int inputPos = headerIndex + headerSize;
        int outPos = 14 + headerSize;
        // A negative copyLength, which occurs when headerLength is below headerSize, skips the
        // copy.
        if (copyLength >= 0)
        {
            System.arraycopy(headerData, inputPos + 0, data, outPos + 0, copyLength);
        }

        // Copy bits
        outPos = 14 + headerSize + colorCount;
        // Pixels always start after the full reserved palette, which matches the bfOffBits written
        // below.
        if (pixelLength >= 0)
        {
            System.arraycopy(headerData, pixelIndex + 0, data, outPos + 0, pixelLength);
        }

        // Fill rest with zeroes
        for (int x = dataLength + 14; x < bufferLength; x++)
        {
            data[x] = 0;
        }

        // Done with bitmap data.
        // Now fill the BITMAPFILEHEADER fields
        // -- bfType
        data[0] = (byte)'B';
        data[1] = (byte)'M';
        // -- bfSize
        BinaryReader.writeInt32(data, 2, data.length);
        // -- bfReserved1
        BinaryReader.writeInt32(data, 6, 0);
        // -- bfOffBits
        BinaryReader.writeInt32(data, 10, 14 + headerSize + colorCount);

        // The result includes any growth made for a short palette gap, so it can point past the
        // input pixels.
        return headerIndex + dataLength;
    }

    // Write file header
    private void writeFileHeader(int offset)
    {
        // bfSize comes from data.length, so data must already be allocated at its final size; the
        // reserved write at offset 6 clears both 2-byte reserved fields at once.
        data[0] = (byte)'B';
        data[1] = (byte)'M';
        // -- bfSize
        BinaryReader.writeInt32(data, 2, data.length);
        // -- bfReserved1
        BinaryReader.writeInt32(data, 6, 0);
        // -- bfOffBits
        BinaryReader.writeInt32(data, 10, offset);
    }

    // Write info header
    private void writeInfoHeader(int headerLength, int bitCount, int compression, int imageLength, int xPelsPerMeter, int yPelsPerMeter)
    {
        // Takes the dimensions from the image field, so it works only once image is set, as in the
        // encoding constructor.
        writeInfoHeader(headerLength, image.getWidth(), image.getHeight(), bitCount, compression, imageLength, xPelsPerMeter, yPelsPerMeter);
    }

    /**
     * Writes the 40-byte BITMAPINFOHEADER fields at offset 14 whatever headerLength declares; a
     * larger declared size such as 108 leaves the extra fields to writeBitMasks or to zero. Height
     * is stored negated, marking rows as top-down, and every caller writes the top row first.
     * biClrUsed 0 means the full palette for the bit depth.
     */
    private void writeInfoHeader(int headerLength, int width, int height, int bitCount, int compression, int imageLength, int xPelsPerMeter, int yPelsPerMeter)
    {
        // Info header follows the file header
        int offset = 14;
        // - biSize
        BinaryReader.writeInt32(data, offset, headerLength);
        // - biWidth
        BinaryReader.writeInt32(data, offset + 4, width);
        // - biHeight
        BinaryReader.writeInt32(data, offset + 8, -height);
        // - biPlanes
        BinaryReader.writeInt16(data, offset + 12, (short) 1);
        // - biBitCount
        BinaryReader.writeInt16(data, offset + 14, (short) bitCount);
        // - biCompression
        BinaryReader.writeInt32(data, offset + 16, compression);
        // - biSizeImage
        BinaryReader.writeInt32(data, offset + 20, imageLength);
        // - biXPelsPerMeter
        BinaryReader.writeInt32(data, offset + 24, xPelsPerMeter);
        // - biYPelsPerMeter
        BinaryReader.writeInt32(data, offset + 28, yPelsPerMeter);
        // - biClrUsed
        BinaryReader.writeInt32(data, offset + 32, 0);
        // - biClrImportant
        BinaryReader.writeInt32(data, offset + 36, 0);
    }

    // Write bit masks
    private void writeBitMasks(int bitsInAlpha, int bitsInRed, int bitsInGreen, int bitsInBlue)
    {
        // The masks start right after the 40 BITMAPINFOHEADER bytes (14 + 40 = 54) in red, green,
        // blue, alpha order, as in the V4 layout; the V4 fields after the endpoints stay zero from
        // allocation.
        int offset = 40 + 14;

        // - bV4RedMask
        BinaryReader.writeInt32(data, offset, bitsInRed);
        // - bV4GreenMask
        BinaryReader.writeInt32(data, offset + 4, bitsInGreen);
        // - bV4BlueMask
        BinaryReader.writeInt32(data, offset + 8, bitsInBlue);
        // - bV4AlphaMask
        BinaryReader.writeInt32(data, offset + 12, bitsInAlpha);
        // - bV4CSType ("Win ")
        BinaryReader.writeInt32(data, offset + 16, 0x206E6957);
        // - bV4Endpoints
        Arrays.fill(data, offset + 20, offset + 20 + 34, (byte) 0);
    }

    /**
     * Wraps a packed DIB (header, optional color table, pixels) from dibData into a BMP file.
     * Input under 40 bytes clears the image and leaves data as it was.
     */
    public void loadDib(byte[] dibData, int dibOffset, int dibLength, boolean hasPalette) throws IOException
    {
        dataLength = dibLength;
        if (dataLength < 40)
        {
            image = null;
            dataLength = 0;
            return;
        }

        int bufferLength = 14 + dataLength;
        if (bufferLength % 4 != 0)
        {
            // Rounds up past the next multiple of 4 and then adds one more word: 14 + 41 = 55
            // becomes (13 + 2) * 4 = 60. A length that is already aligned gets no padding.
            bufferLength = (bufferLength / 4 + 2) * 4;
        }
        data = new byte[bufferLength];

        // BITMAPINFO
        System.arraycopy(dibData, dibOffset + 0, data, 14, dataLength);

        // Fill rest with zeroes
        for (int x = dataLength + 14; x < bufferLength; x++)
        {
            data[x] = 0;
        }

        // BITMAPFILEHEADER
        // -- bfType
        data[0] = (byte) 'B';
        data[1] = (byte) 'M';
        // -- bfSize
        BinaryReader.writeInt32(data, 2, 14 + dataLength);
        // -- bfReserved1
        BinaryReader.writeInt32(data, 6, 0);
        // -- bfOffBits
        int biSize = BinaryReader.readInt32(dibData, dibOffset);
        short bitCount = BinaryReader.readInt16(dibData, dibOffset + 14);
        int colorsUsed = BinaryReader.readInt32(dibData, dibOffset + 32);
        // biClrUsed 0 at 8 bits or fewer means the full table, for example 256 entries for 8 bits.
        if (colorsUsed == 0 && bitCount <= 8)
        {
            colorsUsed = (1 << bitCount);
        }

        // This reads as (hasPalette && bitCount > 8) || bitCount > 16. No color table is counted
        // above 16 bits, nor above 8 bits when hasPalette is set.
        if (hasPalette && bitCount > 8 || bitCount > 16)
        {
            colorsUsed = 0;
        }
        // With hasPalette set, table entries count 2 bytes each, otherwise 4. A 40-byte header
        // with 256 entries gives 14 + 40 + 1024 = 1078, or 566 with hasPalette.
        BinaryReader.writeInt32(data, 10, 14 + biSize + (colorsUsed * (hasPalette ? 2 : 4)));
    }

    /**
     * Reads a compact 10-byte header (ignored word, 16-bit width and height, ignored planes word,
     * ignored byte, bits-per-pixel byte) followed by rows padded to 2 bytes. It rebuilds these as
     * a BMP with 4-byte rows and a zero-filled palette. Returns the bytes consumed from index, or
     * returns 0 and clears all state when fewer than 16 bytes are available.
     */
    public int loadRawPixels(byte[] buffer, int index, int endIndex) throws FormatException
    {
        int startIndex = index;
        if ((endIndex - index) < 16)
        {
            // Too few bytes
            image = null;
            dataLength = 0;
            data = null;
            return 0;
        }

        // Load header (first field ignored)
        BinaryReader.readInt16(buffer, index);
        index += 2;
        short width = BinaryReader.readInt16(buffer, index);
        index += 2;
        short height = BinaryReader.readInt16(buffer, index);
        index += 2;
        // Planes (ignored)
        BinaryReader.readInt16(buffer, index);
        index += 2;
        // Number of bits per pixel
        index++;
        byte bitsPerPixel = buffer[index++];

        // Compute
        int rowLength = ((bitsPerPixel * width + 15) / 16 * 2);
        // Source rows align to 2 bytes and BMP rows to 4: width 10 at 1 bit gives 2 source bytes
        // and 4 output bytes per row.
        int rowLength2 = (bitsPerPixel * width + 31) / 32 * 4;
        int paletteColors = 0;
        if (bitsPerPixel < 16)
        {
            // Reserves 2 << bits entries, which is twice 2^bits: 1 bit gives 4 entries, or 16
            // bytes. They stay zero because no palette is read.
            paletteColors = 2 << bitsPerPixel;
        }

        // Create header
        int headerLength = 14 + 40 + paletteColors * 4;
        int pixelLength = rowLength2 * height;

        data = new byte[headerLength + pixelLength];
        dataLength = data.length - 14;
        writeFileHeader(headerLength);

        // Write bitmap header
        writeInfoHeader(40, width, height, bitsPerPixel, 0, pixelLength, 0, 0);
        // Copy pixel rows
        for (int y = 0; y < height; y++)
        {
            // Rows are copied in source order, and the negated height in the header makes the
            // first source row the top row. Only rowLength bytes are copied per row, so the extra
            // output padding stays zero.
            System.arraycopy(buffer, index + rowLength * y, data, headerLength + rowLength2 * y, rowLength);
        }

        // Consumed bytes are the 10 header bytes plus every source row: width 10, height 3 at 1
        // bit gives 10 + 2 * 3 = 16.
        return (index + rowLength * height) - startIndex;
    }

    /**
     * Decodes a whole BMP file without reporting the compression code.
     */
    static BufferedImage decodeImage(byte[] data) {
        return decodeBitmap(data, null);
    }

    /**
     * Parses the file and info headers of source and builds a BufferedImage. It returns null for
     * compression codes other than 0, 3, 4 and 5, for pixel data that does not fit, and for
     * streams ImageIO cannot read. When imageCompression is given, its first element receives
     * biCompression before any decoding.
     */
    static BufferedImage decodeBitmap(byte[] source, int[] imageCompression)
    {
        // Offset of the pixel data
        int offset = BinaryReader.readInt32(source, 10);

        // Get header length
        int headerIndex = 14;
        // The header size picks the layout: 12 means the core header with 16-bit fields, and any
        // other size is read with 32-bit width and height.
        int headerLength = BinaryReader.readInt32(source, headerIndex);
        BufferedImage image = null;
        ColorModel cm = null;

        // BITMAP
        int width = 0;
        int height = 0;
        short bitCount = 0;
        int compression = 0;

        int red = 0;
        int green = 0;
        int blue = 0;
        int alpha = 0;

        // Load according to header format
        if (headerLength == 12)
        {
            // BITMAPCOREHEADER

            // Short width
            width = BinaryReader.readInt16(source, headerIndex + 4);
            // Short height
            height = BinaryReader.readInt16(source, headerIndex + 6);
            // Bits per pixel
            bitCount = BinaryReader.readInt16(source, headerIndex + 10);
        }
        else
        {
            // BITMAPINFO etc
            // Int width
            width = BinaryReader.readInt32(source, headerIndex + 4);
            // Int height
            height = BinaryReader.readInt32(source, headerIndex + 8);
            // Bits per pixel
            bitCount = BinaryReader.readInt16(source, headerIndex + 14);
            // Compression
            compression = BinaryReader.readInt32(source, headerIndex + 16);
            // Colors used (value not needed)
            BinaryReader.readInt32(source, headerIndex + 32);

            // Masks are read for V4 and later headers, and also for a 40-byte header with bit
            // fields, where the three masks follow the header at the same +40 position. The alpha
            // mask needs a header over 52 bytes, so it stays 0 in the 40-byte case.
            if (headerLength > 40 || compression == 3)
            {
                // BITMAPV4HEADER
                // Red mask
                red = BinaryReader.readInt32(source, headerIndex + 40);
                // Green mask
                green = BinaryReader.readInt32(source, headerIndex + 44);
                // Blue mask
                blue = BinaryReader.readInt32(source, headerIndex + 48);
                if (headerLength > 52)
                {
                    // Alpha mask
                    alpha = BinaryReader.readInt32(source, headerIndex + 52);
                }
            }
        }

        // Row count regardless of orientation (negative height means top-down rows)
        int absHeight = Math.abs(height);

        // Compression
        if (imageCompression != null)
        {
            imageCompression[0] = compression;
        }

        // Get image
        switch (compression)
        {
            case 0:
                // No compression
                int paddedRowLength = (width * bitCount + 31) / 32 * 4;
                // Checked before any indexing, so a short or inconsistent file yields null instead
                // of out-of-range reads.
                if (!pixelDataFits(source, offset, width, absHeight, bitCount, paddedRowLength))
                {
                    image = null;
                    break;
                }
                if (bitCount == 1)
                {
                    // One-bit palette
                    byte[] rgba = new byte[2 * 3 + 3];

                    int rgbroot = 0;
                    int rgbOffset = 0;

                    // Reads three BGRx palette entries into a 9-byte RGB table; the 2-entry
                    // IndexColorModel uses only the first two.
                    for (int y = 0; y < 3; y++)
                    {
                        rgbroot = headerIndex + headerLength + y * 4;

                        rgba[rgbOffset++] = source[rgbroot + 2];
                        rgba[rgbOffset++] = source[rgbroot + 1];
                        rgba[rgbOffset++] = source[rgbroot];
                    }

                    cm = new IndexColorModel(bitCount, 2, rgba, 0, false);
                    image = createIndexedImage(cm, width, height, source, offset, bitCount, paddedRowLength);
                }
                else if (bitCount <= 8)
                {
                    // Palette follows the info header
                    int colorCount = (offset - headerIndex - headerLength) / 4;
                    // The palette size comes from the gap between the info header and the pixels,
                    // not from biClrUsed. Offset 1078 with a 40-byte header gives (1078 - 14 - 40)
                    // / 4 = 256 entries.
                    byte[] rgba = new byte[colorCount * 3 + 3];

                    int rgbOffset = 0;
                    for (int x = 0; x < colorCount; x++)
                    {
                        int rootIndex = headerIndex + headerLength + x * 4;

                        rgba[rgbOffset++] = source[rootIndex + 2];
                        rgba[rgbOffset++] = source[rootIndex + 1];
                        rgba[rgbOffset++] = source[rootIndex];
                    }

                    // Entries are packed RGB triples converted from BGRx, without alpha.
                    cm = new IndexColorModel(bitCount, colorCount, rgba, 0, false);
                    image = createIndexedImage(cm, width, height, source, offset, bitCount, paddedRowLength);
                }
                else if (bitCount == 16)
                {
                    // Create true color image with 16 bit 555 or 5551 pixels
                    image = createDirectImage(width, height, source, offset, bitCount, 0x7C00, 0x03E0, 0x001F, alpha, paddedRowLength);
                    // Direct-color results are round-tripped through PNG, so the caller gets the
                    // image type the PNG reader produces, or this image if the round trip fails.
                    image = reencodeAsPng(image);
                }
                else if (bitCount == 24)
                {
                    // Create true color image with 24 bits per pixel
                    cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
                    // 24-bit data goes through createIndexedImage, which reverses each BGR triple
                    // into the RGB order of this sRGB byte model. This result is not re-encoded
                    // afterwards.
                    image = createIndexedImage(cm, width, height, source, offset, bitCount, paddedRowLength);
                }
                else
                {
                    // Create true color image with 32 bits per pixel
                    image = createDirectImage(width, height, source, offset, bitCount, 0xff0000, 0xff00, 0xff, 0, paddedRowLength);
                    // The masks exclude the top byte, so any alpha stored there is dropped before
                    // the PNG round trip.
                    image = reencodeAsPng(image);
                }
                break;

            case 3:
                // Bit fields
                paddedRowLength = (width * bitCount + 31) / 32 * 4;
                if (!pixelDataFits(source, offset, width, absHeight, bitCount, paddedRowLength))
                {
                    image = null;
                    break;
                }
                // Uses the masks read from the header; a 40-byte header leaves alpha at 0.
                image = createDirectImage(width, height, source, offset, bitCount, red, green, blue, alpha, paddedRowLength);
                image = reencodeAsPng(image);
                break;

            case 4:
            case 5:
                // Images were compressed via encoder
                try
                {
                    // The embedded JPEG or PNG stream runs from bfOffBits to the end of source.
                    ByteArrayInputStream compressedStream = new ByteArrayInputStream(source, offset, source.length - offset);
                    image = ImageIO.read(compressedStream);
                }
                catch (IOException e)
                {
                    // Not readable by ImageIO
                    image = null;
                }
                break;
        }

        // Applies only to the paletted cases of 1 to 8 bits, because only they leave an
        // IndexColorModel in cm.
        if (cm != null && cm instanceof IndexColorModel)
        {
            image = reencodeAsPng(image);
        }
        return image;
    }

    /**
     * Checks that every row the decoders will touch lies inside source. It fails for a negative
     * width or row count, a non-positive bit count, an offset outside the array, a width where
     * width * bitCount * 4 + 31 exceeds Integer.MAX_VALUE, or a negative padded length; an empty
     * image passes. Only the last row is counted without padding: width 10 at 24 bits over 5 rows
     * needs 32 * 4 + 30 = 158 bytes.
     */
    private static boolean pixelDataFits(byte[] source, int offset, int width, int rows, int bitCount, int paddedRowLength)
    {
        if (width < 0 || rows < 0 || bitCount <= 0 || offset < 0 || offset > source.length
                || (long) width * bitCount * 4 + 31 > Integer.MAX_VALUE || paddedRowLength < 0)
        {
            return false;
        }
        if (width == 0 || rows == 0)
        {
            return true;
        }
        long needed = (long) paddedRowLength * (rows - 1) + ((long) width * bitCount + 7) / 8;
        return needed <= source.length - offset;
    }

    /**
     * Writes img as PNG, appends four zero bytes, and reads the result back, so the caller gets
     * ImageIO's own decoding of the pixels. On IOException or IndexOutOfBoundsException the input
     * image is returned unchanged.
     */
    private static BufferedImage reencodeAsPng(BufferedImage img)
    {
        // Replace with PNG image reloaded from stream
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try
        {
            ImageIO.write(img, "png", buffer);
            // Pad the stream with four zero bytes
            buffer.write(0);
            buffer.write(0);
            buffer.write(0);
            buffer.write(0);

            img = ImageIO.read(new ByteArrayInputStream(buffer.toByteArray()));
        }
        catch (IOException | IndexOutOfBoundsException e)
        {
            // Not readable by ImageIO
        }

        return img;
    }

    /**
     * Copies rows into a fresh byte buffer, top row first, and reorders bytes within each pixel to
     * match the byte-backed model cm. The buffer is wrapped in a raster built from cm's compatible
     * sample model. A negative height means the rows are already top-down; a positive one means
     * they are read from the last stored row backwards.
     */
    private static BufferedImage createIndexedImage(ColorModel cm, int width, int height, byte[] data, int dataOffset, int bitCount, int paddedRowLength)
    {
        // Decode image data into new buffer
        int rows = Math.abs(height);
        int unpaddedRowLength = (width * bitCount + 15) / 16 * 2;
        // (n * 4 + 3) / 4 equals n, so the buffer holds one 2-byte-aligned row per image row. For
        // example, width 3 at 24 bits gives rows of (72 + 15) / 16 * 2 = 10 bytes, so 30 bytes for
        // 3 rows.
        byte[] buffer = new byte[(unpaddedRowLength * rows * 4 + 3) / 4];
        int offsetBase = 0;
        int offsetStep = 0;
        // Positive height: rows are stored bottom-up
        if (height > 0)
        {
            offsetStep = -paddedRowLength;
            // Bottom-up storage starts at the last stored row, which is the image's top row, and
            // steps back one padded row each time. For example, 5 rows of 32 bytes at offset 54
            // start at 54 + 128 = 182.
            offsetBase = dataOffset + paddedRowLength * (rows - 1);
        }
        else
        {
            offsetStep = paddedRowLength;
            offsetBase = dataOffset;
        }

        if (bitCount <= 8)
        {
            // 1, 2, 4, 8: copy packed row bytes
            int dst = 0;
            // Packed pixels are copied unchanged, and only the used bytes of each row are taken:
            // width 10 at 1 bit copies 2 bytes and skips the padding.
            int rowLength = (width * bitCount + 7) / 8;
            for (int rowOffset = offsetBase, y = 0; y < rows; rowOffset += offsetStep, y++)
            {
                for (int src = rowOffset, x = 0; x < rowLength; src++, x++)
                {
                    buffer[dst++] = data[src];
                }
            }
        }
        else if (bitCount == 16)
        {
            // 16
            int dst = 0;
            for (int rowOffset = offsetBase, y = 0; y < rows; rowOffset += offsetStep, y++)
            {
                for (int src = rowOffset, x = 0; x < width; src += 2, x++)
                {
                    // The two bytes of each 16-bit pixel are swapped.
                    buffer[dst++] = data[src + 1];
                    buffer[dst++] = data[src];
                }
            }
        }
        else if (bitCount == 24)
        {
            // 24
            int dst = 0;
            for (int rowOffset = offsetBase, y = 0; y < rows; rowOffset += offsetStep, y++)
            {
                for (int src = rowOffset, x = 0; x < width; src += 3, x++)
                {
                    // Each BGR triple is reversed to RGB.
                    buffer[dst++] = data[src + 2];
                    buffer[dst++] = data[src + 1];
                    buffer[dst++] = data[src];
                }
            }
        }
        else if (bitCount == 32)
        {
            // 32
            int dst = 0;
            for (int rowOffset = offsetBase, y = 0; y < rows; rowOffset += offsetStep, y++)
            {
                for (int src = rowOffset, x = 0; x < width; src += 4, x++)
                {
                    // All four bytes of each pixel are reversed.
                    buffer[dst++] = data[src + 3];
                    buffer[dst++] = data[src + 2];
                    buffer[dst++] = data[src + 1];
                    buffer[dst++] = data[src];
                }
            }
        }

        // Construct bitmap from buffer
        DataBuffer dbuf = new DataBufferByte(buffer, buffer.length);
        // dst advanced with no padding between rows, so the buffer's rows lie back to back at the
        // stride the compatible sample model expects.
        WritableRaster raster = WritableRaster.createWritableRaster(cm.createCompatibleSampleModel(width, rows), dbuf, null);
        BufferedImage image = new BufferedImage(cm, raster, false, null);
        return image;
    }

    /**
     * Reads each pixel as one integer of bitCount bits and interprets it through a
     * DirectColorModel built from the given masks, with alpha only when alphaMask is non-zero. Row
     * order is handled as in createIndexedImage. Returns null for bit counts above 8 other than
     * 16, 24 and 32.
     */
    private static BufferedImage createDirectImage(int width, int height, byte[] data, int dataOffset, int bitCount, int redMask, int greenMask, int blueMask, int alphaMask, int paddedRowLength)
    {
        boolean hasAlpha = alphaMask != 0;
        int rows = Math.abs(height);
        // Decode image data into new buffer and image
        int offsetBase = 0;
        int offsetStep = 0;
        BufferedImage image = null;
        // Positive height: rows are stored bottom-up
        if (height > 0)
        {
            offsetStep = -paddedRowLength;
            offsetBase = dataOffset + paddedRowLength * (rows - 1);
        }
        else
        {
            offsetStep = paddedRowLength;
            offsetBase = dataOffset;
        }

        // Color mask
        ColorModel cm = null;
        if (hasAlpha)
        {
            cm = new DirectColorModel(bitCount, redMask, greenMask, blueMask, alphaMask);
        }
        else
        {
            cm = new DirectColorModel(bitCount, redMask, greenMask, blueMask);
        }

        // The byte step per pixel, which is 2, 3 or 4 in the multi-byte cases below.
        int bytesPerPixel = bitCount / 8;
        // Use ColorModel to correctly interprete data buffer
        DataBuffer dbuf;
        if (bitCount <= 8)
        {
            int dst = 0;
            byte[] buffer = new byte[width * rows];
            for (int rowOffset = offsetBase, y = 0; y < rows; rowOffset += offsetStep, y++)
            {
                for (int src = rowOffset, x = 0; x < width; src += bytesPerPixel, x++)
                {
                    // 1 pixel = 1 byte
                    buffer[dst++] = data[src];
                }
            }

            dbuf = new DataBufferByte(buffer, buffer.length);
        }
        else if (bitCount == 16)
        {
            int dst = 0;
            short[] buffer = new short[width * rows];
            for (int rowOffset = offsetBase, y = 0; y < rows; rowOffset += offsetStep, y++)
            {
                for (int src = rowOffset, x = 0; x < width; src += bytesPerPixel, x++)
                {
                    // Get two bytes (16 bits)
                    buffer[dst++] = BinaryReader.readInt16(data, src);
                }
            }

            dbuf = new DataBufferUShort(buffer, buffer.length);
        }
        else if (bitCount == 24)
        {
            int dst = 0;
            // Each 24-bit pixel is assembled from three little-endian bytes into the low 24 bits
            // of an int, which the masks then split.
            int[] buffer = new int[width * rows];
            for (int rowOffset = offsetBase, y = 0; y < rows; rowOffset += offsetStep, y++)
            {
                for (int src = rowOffset, x = 0; x < width; src += bytesPerPixel, x++)
                {
                    // Get three bytes read as 24 bits
                    buffer[dst++] = ((data[src + 2] & 0xFF) << 16) + ((data[src + 1] & 0xFF) << 8) + (data[src] & 0xFF);
                }
            }

            dbuf = new DataBufferInt(buffer, buffer.length);
        }
        else if (bitCount == 32)
        {
            int dst = 0;
            int[] buffer = new int[width * rows];
            for (int rowOffset = offsetBase, y = 0; y < rows; rowOffset += offsetStep, y++)
            {
                for (int src = rowOffset, x = 0; x < width; src += bytesPerPixel, x++)
                {
                    // Get four bytes read as 32 bits
                    buffer[dst++] = BinaryReader.readInt32(data, src);
                }
            }

            dbuf = new DataBufferInt(buffer, buffer.length);
        }
        else
        {
            return null;
        }

        // Construct bitmap from buffer
        WritableRaster raster = WritableRaster.createWritableRaster(cm.createCompatibleSampleModel(width, rows), dbuf, null);
        image = new BufferedImage(cm, raster, false, null);
        return image;
    }

    /**
     * Two BmpImage objects are equal when dataLength matches and the first dataLength bytes of
     * data match; the decoded image is ignored. Two instances with dataLength 0 compare equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof BmpImage))
        {
            return false;
        }

        BmpImage otherBmp = (BmpImage) obj;
        if (dataLength != otherBmp.dataLength)
        {
            return false;
        }

        // Data comparison
        for (int i = 0; i < dataLength; i++)
        {
            if (data[i] != otherBmp.data[i])
            {
                return false;
            }
        }

        return true;
    }

    /**
     * A 31-multiplier polynomial starting from 0, over the same bytes that equals compares; the
     * result is stored in hashCache after the first non-zero computation.
     */
    @Override
    public int hashCode()
    {
        if (hashCache == 0)
        {
            int hashCode = 0;
            for (int i = 0; i < dataLength; i++)
            {
                hashCode = 31 * hashCode + data[i];
            }

            hashCache = hashCode;
        }

        return hashCache;
    }

    /**
     * Decodes data on the first call and keeps the result. ImageIO is tried first, then
     * decodeImage; any exception from either is swallowed, so null means neither could decode.
     */
    public BufferedImage getImage()
    {
        if (image == null)
        {
            // First try loading bitmap image using builtin methods
            try
            {
                image = ImageIO.read(new ByteArrayInputStream(data));
            }
            catch (Exception ex)
            {
                // Nothing to do
            }

            // Try to parse bitmap manually
            if (image == null)
            {
                try
                {
                    image = decodeImage(data);
                }
                catch (Exception e)
                {
                    // Nothing to do
                }
            }
        }

        return image;
    }

    /**
     * Replaces the cached image only; data, equals and hashCode are unaffected.
     */
    public void setImage(BufferedImage image)
    {
        this.image = image;
    }
}
