/*
 * Converts bitmap images between java.awt BufferedImage objects and BMP-style byte arrays carried
 * inside metafile records. Each entry keeps a decoded image plus a byte array laid out as a BMP
 * file: a 14-byte file header followed by the DIB, with dataLength counting only the bytes after
 * that header. The constructors build the array from encoded bytes or from a BufferedImage. The
 * read methods rebuild it from DIB, core and file-bitmap forms found inside a larger record
 * buffer, adding a synthetic file header so that ImageIO can decode it and using decodeImage when
 * ImageIO returns null. The write and copy methods emit the bytes after the file header into an
 * output buffer, and the size getters derive their values from header fields stored in data.
 */
package com.belvovio.metadata.internal.imaging.common.bitmap.internal.metafile;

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
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public final class RecordEntry
{
    static final boolean ENABLE_DEBUG = false;

    /**
     * Length of the "BM" file header that always opens data when it is built as a BMP file;
     * dataLength and the copy methods skip these bytes.
     */
    static final int FILE_HEADER_SIZE = 14;

    /**
     * Written by writeColorHeader into the 32-bit slot at file offset 70, straight after the four
     * channel masks.
     */
    static final int PROFILE_SIGNATURE = 0x206E6957;
    static final int COLOR_SPACE_SIGNATURE = 0x42475273;

    /**
     * Codes for the compression field at info-header offset 16 (file offset 30); they are also
     * reported to callers through the outCompression arrays.
     */
    static final int COMPRESSION_RGB = 0;
    static final int COMPRESSION_RLE8 = 1;
    static final int COMPRESSION_RLE4 = 2;
    static final int COMPRESSION_BITFIELDS = 3;
    static final int COMPRESSION_JPEG = 4;
    static final int COMPRESSION_PNG = 5;

    /**
     * Length of the basic info header; readDib and loadFromBytes treat any shorter input as empty.
     */
    private static final int INFO_HEADER_SIZE = 40;

    /**
     * Decoded form of data; it is null when neither ImageIO nor decodeImage could decode the
     * bytes.
     */
    BufferedImage image;
    /**
     * BMP file bytes in most paths, but readCoreBitmap stores the raw core-bitmap bytes here with
     * no file header in front.
     */
    byte[] data;
    /**
     * Number of bytes after the file header that belong to the record; data can be longer because
     * readDib and loadFromBytes round it up to a multiple of four.
     */
    int dataLength;
    /**
     * Zero means "not yet computed", so when the content hash itself is 0 it is recomputed on
     * every call.
     */
    private int hashCache = 0;

    /**
     * Leaves every field at its default until one of the read methods fills the entry.
     */
    RecordEntry()
    {
    }

    /**
     * dataLength stays 0 here, so the length getters and copy methods treat this entry as holding
     * no bytes.
     */
    RecordEntry(byte[] data)
    {
        this.data = data;
        try
        {
            // Exceptions are ignored so that the fallback below still runs; ImageIO.read also
            // returns null when no reader recognises the bytes.
            image = ImageIO.read(new ByteArrayInputStream(this.data));
        }
        catch (Exception e) { }
        if (image == null)
            image = decodeImage(this.data);
    }

    /**
     * Sniffs the format with the first ImageIO reader. BMP input is kept as is, and PNG or JPEG
     * input is wrapped behind synthetic BMP headers. Input that no reader matches is decoded by
     * decodeImage and kept as is. For any other recognised format data stays null. Only
     * IOException is turned into MetafileException.
     */
    RecordEntry(byte[] data, int[] outCompression) throws MetafileException
    {
        try
        {
            ImageInputStream stream = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
            Iterator iter = ImageIO.getImageReaders(stream);
            if (iter.hasNext())
            {
                ImageReader reader = (ImageReader)iter.next();
                String formatName = reader.getFormatName();
                reader.setInput(stream);
                image = reader.read(0);
                // BMP input already starts with its own file header, so only the length after it
                // is counted.
                if (formatName.equalsIgnoreCase("BMP"))
                {
                    boolean originalData = true;
                    this.data = data;
                    dataLength = this.data.length - FILE_HEADER_SIZE;
                }
                else if (formatName.equalsIgnoreCase("PNG") || formatName.equalsIgnoreCase("JPEG") || formatName.equalsIgnoreCase("JPG"))
                {
                    // outCompression is filled only in this branch; other inputs leave the
                    // caller's array untouched.
                    int compression = (formatName.equalsIgnoreCase("JPEG") || formatName.equalsIgnoreCase("JPG")) ? COMPRESSION_JPEG : COMPRESSION_PNG;
                    if (outCompression != null)
                        outCompression[0] = compression;

                    // Header is 14 + 40 = 54 bytes; for a 1000-byte PNG, data is 1054 bytes long
                    // with the pixel offset at 54 and dataLength 1040.
                    int infoHeaderSize = 40;
                    int fileHeaderSize = FILE_HEADER_SIZE + infoHeaderSize;
                    this.data = new byte[fileHeaderSize + data.length];
                    // data must be allocated first because writeFileHeader stores data.length, and
                    // image must already be read because writeInfoHeader takes its width and
                    // height.
                    writeFileHeader(fileHeaderSize);
                    // Bit depth is written as 0 and the image-size field holds the length of the
                    // embedded stream.
                    writeInfoHeader(infoHeaderSize, 0, compression, data.length, 0, 0);
                    for (int i = 0, j = fileHeaderSize; i < data.length; i++, j++)
                        this.data[j] = data[i];
                    dataLength = this.data.length - FILE_HEADER_SIZE;
                }
            }
            else
            {
                // With no ImageIO reader, the bytes are parsed as a BMP file by the static
                // decoder, which also reports the stored compression code.
                int[] outParamCompression = new int[1];
                image = decodeImage(data, outParamCompression);
                boolean originalData = (image != null && outParamCompression[0] != COMPRESSION_JPEG && outParamCompression[0] != COMPRESSION_PNG);
                this.data = data;
                dataLength = this.data.length - FILE_HEADER_SIZE;
            }
        }
        catch (IOException ex)
        {
            throw new MetafileException("Can't read image");
        }
    }


    /**
     * Encodes an image as BMP file bytes in one of four ways. Images with alpha become 32-bit
     * bitfields or packed palette data with alpha in each entry. Opaque images become embedded
     * PNG/JPEG when bestQuality is set and ImageIO has writers, or else a packed palette or 24-bit
     * RGB. The chosen compression code goes to outCompression[0].
     */
    public RecordEntry(BufferedImage image, boolean bestQuality, int[] outCompression) throws MetafileException
    {
        this.image = image;
        ColorModel model = image.getColorModel();
        int compression = COMPRESSION_RGB;
        int colorProfileLength = 0;
        int renderingIntent = 0;
        int gamma = 0;
        int pixelSize;
        int paletteSize;
        int rowLength;
        int imageSize;
        int headerSize;
        int j;
        if (model.hasAlpha())
        {
            // Alpha with a non-palette model, or with a palette wider than 8 bits, is stored as 32
            // bits per pixel with channel masks.
            if (!(model instanceof IndexColorModel) || ((IndexColorModel)model).getPixelSize() > 8)
            {
                // 14-byte file header plus a 108-byte info header with mask fields; pixelSize
                // holds a byte count here, for example 10x5 pixels gives 200 bytes and a data
                // array of 322.
                headerSize = 122;
                pixelSize = image.getWidth() * image.getHeight() * 4;
                data = new byte[headerSize + pixelSize];
                writeFileHeader(headerSize);
                compression = 3;
                writeInfoHeader(108, 32, compression, pixelSize, 0, 0);
                writeColorHeader(0xFF000000, 0xFF0000, 0xFF00, 0xFF);
                // Rows are written top to bottom, which matches the negative height written by
                // writeInfoHeader. Four-byte pixels make every row a multiple of four, so no
                // padding is needed.
                j = headerSize;
                for (int y = 0; y < image.getHeight(); y++)
                {
                    for (int x = 0; x < image.getWidth(); x++)
                    {
                        BinaryCodec.writeInt(data, j, image.getRGB(x, y));
                        j += 4;
                    }
                }
            }
            else
            {
                // Palette bit depth is rounded to a depth that BMP stores: 1 and 2 stay, 3 and 4
                // become 4, 5 to 8 become 8.
                IndexColorModel palette = (IndexColorModel)model;
                pixelSize = palette.getPixelSize();
                if (pixelSize <= 2)
                    pixelSize = pixelSize;
                else if (pixelSize <= 4)
                    pixelSize = 4;
                else
                    pixelSize = 8;

                // A full table of 2^bits entries is always written, because the info header leaves
                // the colors-used field at 0.
                paletteSize = 1 << pixelSize;
                // Rows are padded to 4-byte multiples; for example 10 pixels at 4 bits give (40 +
                // 31) / 32 = 2 words, that is 8 bytes.
                rowLength = ((image.getWidth() * pixelSize + 31) / 32) * 4;
                imageSize = rowLength * image.getHeight();
                // For example 4 bits per pixel gives 14 + 40 + 16 * 4 = 118 bytes before the
                // pixels.
                headerSize = FILE_HEADER_SIZE + INFO_HEADER_SIZE + paletteSize * 4;
                data = new byte[headerSize + imageSize];
                writeFileHeader(headerSize);
                writeInfoHeader(INFO_HEADER_SIZE, pixelSize, compression, imageSize, 0, 0);
                j = FILE_HEADER_SIZE + INFO_HEADER_SIZE;
                for (int i = 0; i < paletteSize; i++)
                {
                    // Entries are stored blue, green, red, then alpha in the fourth byte, so the
                    // palette's transparency is kept.
                    data[j++] = (byte)palette.getBlue(i);
                    data[j++] = (byte)palette.getGreen(i);
                    data[j++] = (byte)palette.getRed(i);
                    data[j++] = (byte)palette.getAlpha(i);
                }

                Raster raster = image.getRaster();
                int pixelsPerByte = 8 / pixelSize;
                int width = image.getWidth();
                int height = image.getHeight();
                int startDataOffset = FILE_HEADER_SIZE + INFO_HEADER_SIZE + paletteSize * 4;
                // Pixels are packed most significant bits first. At 4 bits, pixel 3 gives b =
                // 0x30; pixel 5 then gives b = 0x35 and bitsInByte 8, so the next pixel flushes
                // it. The last partial byte is stored after the loop.
                for (int y = 0; y < height; y++)
                {
                    int bitsInByte = 0;
                    // Each row starts from its padded position, so the padding bytes keep the
                    // zeroes of the new array.
                    int ptr = startDataOffset + rowLength * y;
                    byte b = 0;
                    for (int x = 0; x < width; x++)
                    {
                        int pixel = raster.getSample(x, y, 0);
                        if (bitsInByte >= 8)
                        {
                            data[ptr++] = b;
                            bitsInByte = 0;
                            b = 0;
                        }

                        b |= pixel << (8 - pixelSize - bitsInByte);
                        bitsInByte += pixelSize;
                    }

                    if (bitsInByte > 0)
                    {
                        data[ptr] = b;
                    }
                }
            }
        }
        else
        {
            boolean supportJpeg = false, supportPng = false;
            // The embedded formats are considered only when the caller asks for best quality.
            if (bestQuality)
            {
                supportJpeg = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
                supportPng = ImageIO.getImageWritersByFormatName("PNG").hasNext();
            }

            byte[] newData = null;
            try
            {
                if (supportJpeg || supportPng)
                {
                    ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
                    // PNG is used for palette images or when no JPEG writer exists; every other
                    // opaque image goes to JPEG.
                    if (supportPng && (model instanceof IndexColorModel || !supportJpeg))
                    {
                        compression = COMPRESSION_PNG;
                        ImageIO.write(image, "PNG", outBytes);
                    }
                    else
                    {
                        compression = COMPRESSION_JPEG;
                        ImageIO.write(image, "JPEG", outBytes);
                    }
                    newData = outBytes.toByteArray();
                }
            }
            catch (IOException ex)
            {
            }

            if (newData != null)
            {
                // Embedded streams sit behind a 54-byte header with bit depth 0 and the
                // compression code chosen above.
                headerSize = FILE_HEADER_SIZE + INFO_HEADER_SIZE;
                data = new byte[headerSize + newData.length];
                writeFileHeader(headerSize);
                writeInfoHeader(INFO_HEADER_SIZE, 0, compression, newData.length, 0, 0);

                j = headerSize;
                for (int i = 0; i < newData.length; i++, j++)
                    data[j] = newData[i];
            }
            else if (model instanceof IndexColorModel && ((IndexColorModel)model).getPixelSize() <= 8)
            {
                // Same packing as the alpha palette branch, but the fourth byte of each palette
                // entry is written as 0.
                IndexColorModel palette = (IndexColorModel)model;
                pixelSize = palette.getPixelSize();
                if (pixelSize <= 2)
                    pixelSize = pixelSize;
                else if (pixelSize <= 4)
                    pixelSize = 4;
                else
                    pixelSize = 8;

                paletteSize = 1 << pixelSize;
                rowLength = ((image.getWidth() * pixelSize + 31) / 32) * 4;
                imageSize = rowLength * image.getHeight();
                headerSize = FILE_HEADER_SIZE + INFO_HEADER_SIZE + paletteSize * 4;
                data = new byte[headerSize + imageSize];
                writeFileHeader(headerSize);
                writeInfoHeader(INFO_HEADER_SIZE, pixelSize, compression, imageSize, 0, 0);
                j = FILE_HEADER_SIZE + INFO_HEADER_SIZE;

                for (int i = 0; i < paletteSize; i++)
                {
                    data[j++] = (byte)palette.getBlue(i);
                    data[j++] = (byte)palette.getGreen(i);
                    data[j++] = (byte)palette.getRed(i);
                    data[j++] = 0;
                }

                Raster raster = image.getRaster();
                int pixelsPerByte = 8 / pixelSize;
                int width = image.getWidth();
                int height = image.getHeight();
                int startDataOffset = FILE_HEADER_SIZE + INFO_HEADER_SIZE + paletteSize * 4;
                for (int y = 0; y < height; y++)
                {
                    int bitsInByte = 0;
                    int ptr = startDataOffset + rowLength * y;
                    byte b = 0;
                    for (int x = 0; x < width; x++)
                    {
                        int pixel = raster.getSample(x, y, 0);
                        if (bitsInByte >= 8)
                        {
                            data[ptr++] = b;
                            bitsInByte = 0;
                            b = 0;
                        }

                        b |= pixel << (8 - pixelSize - bitsInByte);
                        bitsInByte += pixelSize;
                    }

                    if (bitsInByte > 0)
                    {
                        data[ptr] = b;
                    }
                }
            }
            else
            {
                // Remaining opaque images use 24 bits per pixel; a width of 3 gives 9 bytes of
                // pixels padded to a row of 12.
                pixelSize = 24;
                headerSize = FILE_HEADER_SIZE + INFO_HEADER_SIZE;
                rowLength = ((image.getWidth() * pixelSize + 31) / 32) * 4;
                imageSize = rowLength * image.getHeight();
                data = new byte[headerSize + imageSize];
                writeFileHeader(headerSize);
                compression = 0;
                writeInfoHeader(INFO_HEADER_SIZE, pixelSize, compression, imageSize, 0, 0);

                for (int y = 0; y < image.getHeight(); y++)
                {
                    int ptr = headerSize + y * rowLength;
                    for (int x = 0; x < image.getWidth(); x++)
                    {
                        // getRGB returns a packed int; its low three bytes are stored in blue,
                        // green, red order.
                        int rgb = image.getRGB(x, y);
                        data[ptr++] = (byte)(rgb);
                        data[ptr++] = (byte)(rgb >> 8);
                        data[ptr++] = (byte)(rgb >> 16);
                    }
                }
            }
        }

        // dataLength always excludes the 14-byte file header, whatever branch filled data.
        if (outCompression != null)
            outCompression[0] = compression;
        dataLength = data.length - FILE_HEADER_SIZE;
    }


    /**
     * Copies a DIB whose header and color table start at offset and whose bits start at offsetBits
     * into a new BMP file array, then decodes it. The result is offset plus the byte span
     * consumed. When the span is shorter than an info header, the entry is cleared and offset
     * comes back unchanged. The header is copied first, then the color table, then the bits right
     * after the table; the table falls back to a gray ramp when the source table is short.
     */
    int readDib(byte[] buffer, int offset, int bufferSize, int offsetBits, int bitsSize) throws IOException
    {
        // Span from the start of the header to the end of the bits; it is enlarged below when the
        // color table needs more room.
        dataLength = bitsSize + offsetBits - offset;
        if (dataLength < INFO_HEADER_SIZE)
        {
            image = null;
            dataLength = 0;
            return offset;
        }

        int bitsPerPixel = BinaryCodec.readUnsignedShort(buffer, offset + 14);
        int headerLength = BinaryCodec.readInt(buffer, offset);
        // Lengths and offsets are checked against the buffer before any copying uses them.
        if (headerLength < 0 || headerLength > buffer.length - offset || offsetBits < 0 || bitsSize < 0 || bitsSize > buffer.length - offsetBits)
            throw new IOException("Invalid bitmap header.");
        int colorsNumber = 0;
        int compressionType = BinaryCodec.readInt(buffer, offset + 16);
        // Depths under 15 bits use a color table. A colors-used field of 0 or above 2^bpp is
        // replaced by 2^bpp, and the count is then turned into bytes; for example 4 bpp with 0
        // gives 16 entries, 64 bytes.
        if (bitsPerPixel < 15)
        {
            colorsNumber = BinaryCodec.readInt(buffer, offset + 32);
            if (colorsNumber == 0 || colorsNumber > (1 << bitsPerPixel))
            {
                colorsNumber = 1 << bitsPerPixel;
            }

            colorsNumber = colorsNumber * 4;
        }
        else if (headerLength == 40 && compressionType == 3)
        {
            // A 40-byte header with bitfields compression is followed by three 4-byte channel
            // masks, which take the place of the table.
            colorsNumber = 3 * 4;
        }

        // Guarantees room for the whole table even if the source span is shorter.
        if (dataLength - headerLength - bitsSize < colorsNumber)
        {
            dataLength = headerLength + bitsSize + colorsNumber;
        }

        int imageSize = FILE_HEADER_SIZE + dataLength;
        // Rounds the file length up to a multiple of four; for example 1001 becomes 1004, and 1004
        // stays 1004.
        int padding = (imageSize % 4 != 0) ? ((imageSize / 4) + 1) * 4 : imageSize;
        data = new byte[padding];

        for (int i = 0; i < headerLength; i++)
            data[FILE_HEADER_SIZE + i] = buffer[offset + i];

        // The copied header gets the number of table entries actually reserved, except for
        // bitfields, where colorsNumber counts mask bytes instead.
        if (compressionType != 3)
            BinaryCodec.writeInt(data, FILE_HEADER_SIZE + 32, colorsNumber / 4);

        // bufferSize - headerLength is the number of table bytes the caller's buffer holds. When
        // that is fewer than needed, a gray ramp from 0 to 255 is written from file offset 14 +
        // bufferSize; for example a two-entry table gives 0 and 255.
        int countNecessaryColors = bufferSize - headerLength;
        if (countNecessaryColors < colorsNumber)
        {
            for (int i = 0; i < colorsNumber; i += 4)
            {
                byte color = (byte)(255 * i / (colorsNumber - 4));
                data[FILE_HEADER_SIZE + bufferSize + i] = color;
                data[FILE_HEADER_SIZE + bufferSize + i + 1] = color;
                data[FILE_HEADER_SIZE + bufferSize + i + 2] = color;
                data[FILE_HEADER_SIZE + bufferSize + i + 3] = 0;
            }
        }
        else
            countNecessaryColors = colorsNumber;

        // The available table bytes are placed directly after the copied header.
        int ptr = offset + headerLength;
        int tPtr = FILE_HEADER_SIZE + headerLength;
        for (int i = 0; i < countNecessaryColors; i++)
            data[tPtr + i] = buffer[ptr + i];

        // Bits start right after the full reserved table; ptr is kept because it becomes the pixel
        // offset written at byte 10.
        ptr = FILE_HEADER_SIZE + headerLength + colorsNumber;
        tPtr = offsetBits;
        for (int i = 0; i < bitsSize; i++)
            data[ptr + i] = buffer[tPtr + i];

        for (int i = dataLength + FILE_HEADER_SIZE; i < padding; i++)
            data[i] = 0;

        data[0] = (byte)'B';
        data[1] = (byte)'M';
        // The file-size field records the padded array length.
        BinaryCodec.writeInt(data, 2, data.length);
        BinaryCodec.writeInt(data, 6, 0);
        BinaryCodec.writeInt(data, 10, ptr);

        try
        {
            image = ImageIO.read(new ByteArrayInputStream(data));
        }
        catch (Exception e) { }
        if (image == null)
            image = decodeImage(data);
        return offset + dataLength;
    }


    /**
     * The size field is read from data.length, so callers must allocate data at its final size
     * before calling this.
     */
    private void writeFileHeader(int imageDataOffset)
    {
        data[0] = (byte)'B';
        data[1] = (byte)'M';
        BinaryCodec.writeInt(data, 2, data.length);
        BinaryCodec.writeInt(data, 6, 0);
        BinaryCodec.writeInt(data, 10, imageDataOffset);
    }


    private void writeInfoHeader(int headerLength, int bpp, int compression, int imageDataLength, int hres, int vres)
    {
        // Width and height come from image, so image must be set before this overload is used.
        writeInfoHeader(headerLength, image.getWidth(), image.getHeight(), bpp, compression, imageDataLength, hres, vres);
    }


    private void writeInfoHeader(int headerLength, int width, int height, int bpp, int compression, int imageDataLength, int hres, int vres)
    {
        BinaryCodec.writeInt(data, 14, headerLength);
        BinaryCodec.writeInt(data, 18, width);
        // A negative height marks the rows as stored top to bottom, the order in which every
        // writer here fills them.
        BinaryCodec.writeInt(data, 22, -height);
        // BMP requires exactly one plane.
        BinaryCodec.writeShort(data, 26, (short)1);
        BinaryCodec.writeShort(data, 28, (short)bpp);
        BinaryCodec.writeInt(data, 30, compression);
        BinaryCodec.writeInt(data, 34, imageDataLength);
        BinaryCodec.writeInt(data, 38, hres);
        BinaryCodec.writeInt(data, 42, vres);
        // Colors-used and colors-important are 0, so readers assume a full table of 2^bpp entries.
        BinaryCodec.writeInt(data, 46, 0);
        BinaryCodec.writeInt(data, 50, 0);
    }


    /**
     * Fills the mask part of the extended header at file offsets 54 to 69 in red, green, blue,
     * alpha order, then the slot at 70, and zeroes the rest up to offset 108.
     */
    private void writeColorHeader(int alphaMask, int redMask, int greenMask, int blueMask)
    {
        BinaryCodec.writeInt(data, 54, redMask);
        BinaryCodec.writeInt(data, 58, greenMask);
        BinaryCodec.writeInt(data, 62, blueMask);
        BinaryCodec.writeInt(data, 66, alphaMask);
        BinaryCodec.writeInt(data, 70, PROFILE_SIGNATURE);
        Arrays.fill(data, 74, 108, (byte)0);
    }


    /**
     * Copies a length-byte DIB that starts at offset behind a new file header and decodes it.
     * Unlike readDib, the pixel offset comes from the header's colors field instead of a layout
     * rebuilt from pieces. Inputs shorter than an info header clear the entry.
     */
    void loadFromBytes(byte[] buffer, int offset, int length, boolean requireMonochrome) throws IOException
    {
        dataLength = length;
        if (dataLength < INFO_HEADER_SIZE)
        {
            image = null;
            dataLength = 0;
            return;
        }

        int fileDataOffset = FILE_HEADER_SIZE + dataLength;
        // For example 14 + 45 = 59 is not a multiple of four, so the array gets (14 + 2) * 4 = 64
        // bytes; 64 itself is kept unchanged.
        int correctDataOffset = (fileDataOffset % 4 != 0) ? ((fileDataOffset / 4) + 2) * 4 : fileDataOffset;
        data = new byte[correctDataOffset];
        for (int i = 0; i < dataLength; i++)
            data[FILE_HEADER_SIZE + i] = buffer[offset + i];

        for (int i = dataLength + FILE_HEADER_SIZE; i < correctDataOffset; i++)
            data[i] = 0;

        data[0] = (byte)'B';
        data[1] = (byte)'M';
        // Here the size field holds the unpadded length, not data.length.
        BinaryCodec.writeInt(data, 2, FILE_HEADER_SIZE + dataLength);
        BinaryCodec.writeInt(data, 6, 0);
        int headerSize = BinaryCodec.readInt(buffer, offset);
        short bitsPerPixel = BinaryCodec.readShort(buffer, offset + 14);
        int colors = BinaryCodec.readInt(buffer, offset + 32);
        // A colors-used field of 0 at 8 bits or less means a full table. Because && binds tighter
        // than ||, the table is dropped when requireMonochrome is set above 8 bits, or at any
        // depth above 16.
        if (colors == 0 && bitsPerPixel <= 8)
            colors = 1 << bitsPerPixel;
        if (requireMonochrome && bitsPerPixel > 8 || bitsPerPixel > 16)
            colors = 0;
        // Pixel offset is header plus table; monochrome tables count 2 bytes per entry. For
        // example a 40-byte header with two colors gives 62, or 58 in monochrome mode.
        BinaryCodec.writeInt(data, 10, FILE_HEADER_SIZE + headerSize + colors * (requireMonochrome ? 2 : 4));

        try
        {
            image = ImageIO.read(new ByteArrayInputStream(data));
        }
        catch (Exception e) { }
        if (image == null)
            image = decodeImage(data);
    }


    @SuppressWarnings({"StatementWithEmptyBody", "SuspiciousNameCombination"})
    int readCoreBitmap(byte[] buffer, int offset, int offsetBits) throws MetafileException
    {
        int firstOffset = offset;
        if (offsetBits - offset < 16)
        {
            image = null;
            dataLength = 0;
            return 0;
        }

        int imageWidth = BinaryCodec.readUnsignedShort(buffer, offset);
        offset += 2;

        int imageHeight = BinaryCodec.readUnsignedShort(buffer, offset);
        offset += 2;

        int colorPlanes = BinaryCodec.readUnsignedShort(buffer, offset);
        offset += 2;

        int bitsPerPixel = BinaryCodec.readUnsignedShort(buffer, offset);
        offset += 2;

        if (colorPlanes != 1)
        {
            throw new MetafileException("Error reading bitmap.");
        }

        // Row size is computed in long so that large widths cannot overflow before the buffer
        // check.
        if (!fitsInBuffer(buffer, offset, 2L * (((long)bitsPerPixel * imageWidth + 15) / 16), imageHeight))
        {
            throw new MetafileException("Error reading bitmap.");
        }

        // For example 1 bpp at width 10 gives 2 * ((10 + 15) / 16) = 2 bytes per row.
        int scanWidth = 2 * ((bitsPerPixel * imageWidth + 15) / 16);
        BufferedImage tempImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_3BYTE_BGR);

        switch (bitsPerPixel)
        {
            case 1:
            case 2:
            case 4:
                // Low depths map indices to evenly spaced grays: 1 bpp gives 0 and 255; 2 bpp
                // gives 0, 85, 170, 255.
                int pixelsInByte = 8 / bitsPerPixel;
                int colorCount = 1 << bitsPerPixel;
                int[] grayPalette = new int[colorCount];
                for (int i = 0; i < colorCount; ++i)
                {
                    int gray = (int)((255.0 * i) / (colorCount - 1) + 0.5);
                    grayPalette[i] = gray | (gray << 8) | (gray << 16);
                }

                // The top bitsPerPixel bits are taken and the byte is shifted left after each
                // pixel. For example, at 2 bpp the byte 0b11010010 yields 3, 1, 0, 2.
                int factor = 8 - bitsPerPixel;
                for (int y = 0; y < imageHeight; ++y)
                {
                    int index = 0;
                    int ptr = offset;
                    byte currentByte = 0;
                    for (int x = 0; x < imageWidth; ++x)
                    {
                        if (index == 0)
                        {
                            index = pixelsInByte;
                            currentByte = buffer[ptr++];
                        }

                        tempImage.setRGB(x, y, grayPalette[(currentByte & 0xFF) >> factor]);
                        currentByte <<= bitsPerPixel;
                        --index;
                    }

                    // offset advances by the padded row width, while ptr walked only the pixels
                    // actually used.
                    offset += scanWidth;
                }

                break;
            case 8:
                for (int y = 0; y < imageHeight; ++y)
                {
                    int ptr = offset;
                    for (int x = 0; x < imageWidth; ++x)
                    {
                        // Each byte becomes a gray with the same value in all three channels.
                        int colorValue = buffer[ptr++] & 0xFF;
                        tempImage.setRGB(x, y, colorValue | (colorValue << 8) | (colorValue << 16));
                    }

                    offset += scanWidth;
                }

                break;
            case 16:
                for (int y = 0; y < imageHeight; ++y)
                {
                    int ptr = offset;
                    for (int x = 0; x < imageWidth; ++x)
                    {
                        short pixel = BinaryCodec.readShort(buffer, ptr);
                        // Each 5-bit field is scaled to 0-255 with rounding; 31 gives 255 and 16
                        // gives 132.
                        int red = (int)(((pixel & 0x1F) / 31.0) * 255 + 0.5);
                        pixel >>= 5;
                        int green = (int)(((pixel & 0x1F) / 31.0) * 255 + 0.5);
                        pixel >>= 5;
                        int blue = (int)(((pixel & 0x1F) / 31.0) * 255 + 0.5);
                        tempImage.setRGB(x, y, red | (green << 8) | (blue << 16));
                        ptr += 2;
                    }

                    offset += scanWidth;
                }

                break;
            case 24:
            case 32:
                // A full int is read at each pixel and only its low 24 bits are kept; step
                // advances 3 or 4 bytes.
                int step = bitsPerPixel / 8;
                for (int y = 0; y < imageHeight; ++y)
                {
                    int ptr = offset;
                    for (int x = 0; x < imageWidth; ++x)
                    {
                        int pixel = BinaryCodec.readInt(buffer, ptr);
                        tempImage.setRGB(x, y, pixel & 0xffffff);
                        ptr += step;
                    }

                    offset += scanWidth;
                }

                break;
            default:
                throw new MetafileException("Error reading bitmap: unknown pixel format.");
        }

        image = tempImage;
        // Consumed length covers the 8 header bytes and every padded row.
        dataLength = offset - firstOffset;
        data = new byte[dataLength];
        for (int i = 0; i < data.length; ++i)
            data[i] = buffer[firstOffset++];

        return dataLength;
    }


    /**
     * Reads a file-bitmap form with a 10-byte header: type, width, height, stored row width, a
     * planes byte and a bit-depth byte. Its rows are 2-byte aligned; they are re-laid into a
     * 4-byte-aligned BMP file and decoded. The result is the number of source bytes consumed, or 0
     * when fewer than 16 bytes come before offsetBits.
     */
    int readFileBitmap(byte[] buffer, int offset, int offsetBits) throws MetafileException
    {
        int firstOffset = offset;
        if (offsetBits - offset < 16)
        {
            image = null;
            dataLength = 0;
            data = null;
            return 0;
        }

        BinaryCodec.readShort(buffer, offset); // bitmap type
        offset += 2;
        short width = BinaryCodec.readShort(buffer, offset);
        offset += 2;
        short height = BinaryCodec.readShort(buffer, offset);
        offset += 2;
        BinaryCodec.readShort(buffer, offset); // stored scan width
        offset += 2;
        offset++; // bit planes
        byte bpp = buffer[offset++];
        // For example 1 bpp at width 40 gives 6 source bytes per row and 8 padded bytes.
        int scanWidth = 2 * ((bpp * width + 15) / 16); // each scan must reside on a 16 bit boundary
        int paddedScanWidth = 4 * ((bpp * width + 31) / 32); // each scan must reside on a 32 bit boundary
        if (bpp < 0 || width < 0 || height < 0 || !fitsInBuffer(buffer, offset, scanWidth, height))
            throw new MetafileException("Error reading bitmap.");

        int colors = 0;
        if (bpp < 16)
            colors = 2 << bpp;
        int headerSize = FILE_HEADER_SIZE + INFO_HEADER_SIZE + colors * 4;
        int imageSize = paddedScanWidth * height;
        data = new byte[headerSize + imageSize];
        dataLength = data.length - FILE_HEADER_SIZE;
        writeFileHeader(headerSize);
        // Compression 0 and a negative height, so source rows are copied in stored order, each to
        // its padded position.
        writeInfoHeader(INFO_HEADER_SIZE, width, height, bpp, 0, imageSize, 0, 0);
        for (int i = 0; i < height; ++i)
            System.arraycopy(buffer, offset + scanWidth * i, data, headerSize + paddedScanWidth * i, scanWidth);

        try
        {
            image = ImageIO.read(new ByteArrayInputStream(data));
        }
        catch (Exception e) { }
        if (image == null)
            image = decodeImage(data);
        // Consumed bytes are the 10 header bytes plus height source rows.
        return offset + scanWidth * height - firstOffset;
    }


    static BufferedImage decodeImage(byte[] buffer)
    {
        return decodeImage(buffer, null);
    }


    /**
     * Parses a BMP file held in buffer without ImageIO. It reads the pixel offset at byte 10 and
     * the info header at 14, then handles core (12-byte) or longer headers. Embedded PNG/JPEG goes
     * to ImageIO, bitfields and direct depths go through createDirectColorImage, and palette or
     * 24-bit data goes through buildRasterImage. The result is null when the offsets are out of
     * range, the pixels do not fit, or the compression is RLE or unknown.
     */
    static BufferedImage decodeImage(byte[] buffer, int[] outCompression)
    {
        BufferedImage image = null;
        ColorModel model = null;
        int imageOffset = BinaryCodec.readInt(buffer, 10);

        int startInfoHeader = 14;
        int headerSize = BinaryCodec.readInt(buffer, startInfoHeader);
        if (imageOffset < 0 || imageOffset > buffer.length || headerSize < 12 || headerSize > buffer.length - startInfoHeader)
            return null;
        int paletteSize = 0;
        int colorsCount = 0;
        int bpp;
        int width;
        int height;
        int compression;
        int redMask = 0;
        int greenMask = 0;
        int blueMask = 0;
        int alphaMask = 0;
        int colorSpaceType = 0;
        int renderingIntent = 0;
        // Core headers hold 16-bit width, height and depth and never use compression.
        if (headerSize == 12)
        {
            width = BinaryCodec.readShort(buffer, startInfoHeader + 4);
            height = BinaryCodec.readShort(buffer, startInfoHeader + 6);
            bpp = BinaryCodec.readShort(buffer, startInfoHeader + 10);
            compression = COMPRESSION_RGB;
        }
        else
        {
            width = BinaryCodec.readInt(buffer, startInfoHeader + 4);
            height = BinaryCodec.readInt(buffer, startInfoHeader + 8);
            bpp = BinaryCodec.readShort(buffer, startInfoHeader + 14);
            compression = BinaryCodec.readInt(buffer, startInfoHeader + 16);
            colorsCount = BinaryCodec.readInt(buffer, startInfoHeader + 32);
            // Masks follow the 40-byte header for bitfields, or are part of longer headers; alpha
            // is read only when the header extends past offset 52.
            if (headerSize > 40 || compression == 3)
            {
                redMask = BinaryCodec.readInt(buffer, startInfoHeader + 40);
                greenMask = BinaryCodec.readInt(buffer, startInfoHeader + 44);
                blueMask = BinaryCodec.readInt(buffer, startInfoHeader + 48);
                if (headerSize > 52)
                    alphaMask = BinaryCodec.readInt(buffer, startInfoHeader + 52);
            }
        }

        // A negative height means top-down rows; the absolute value is used for the size checks.
        int absHeight = Math.abs(height);

        if (outCompression != null)
            outCompression[0] = compression;

        int scanWidth;
        switch (compression)
        {
            case COMPRESSION_JPEG:
            case COMPRESSION_PNG:
                try
                {
                    // The embedded stream starts at the pixel offset and runs to the end of the
                    // buffer.
                    image = ImageIO.read(new ByteArrayInputStream(buffer, imageOffset, buffer.length - imageOffset));
                }
                catch (IOException ex) { }
                return image;

            case COMPRESSION_BITFIELDS:
                if (!fitsInBuffer(buffer, imageOffset, ((long)width * bpp + 7) / 8, absHeight))
                    return null;
                // Rows are 4-byte aligned; for example width 10 at 24 bpp gives 32 bytes.
                scanWidth = (width * bpp + 31) / 32 * 4; // in bytes
                return reencodeAsPng(createDirectColorImage(width, height, buffer, imageOffset, bpp, redMask, greenMask, blueMask, alphaMask, scanWidth));
            case COMPRESSION_RGB:
                break;
            // RLE and unknown codes return the still-null image.
            default:
                return image;
        }

        // The check uses the unpadded row width, while reads step by the padded scanWidth.
        if (!fitsInBuffer(buffer, imageOffset, ((long)width * bpp + 7) / 8, absHeight))
            return null;
        scanWidth = ((width * bpp + 31) / 32) * 4; // each scan must reside on a 32 bit boundary
        if (bpp == 1)
        {
            // The two palette entries are converted from blue-green-red-reserved quads into the
            // red-green-blue triples IndexColorModel expects.
            int colorsCount1 = 1 << bpp;
            byte[] rgb1 = new byte[colorsCount1 * 3 + 3];
            int index1 = 0;
            int offset = startInfoHeader + headerSize;
            for (int i = 0; i <= colorsCount1; ++i)
            {
                rgb1[index1++] = buffer[offset + 2];
                rgb1[index1++] = buffer[offset + 1];
                rgb1[index1++] = buffer[offset];
                offset += 4;
            }

            model = new IndexColorModel(bpp, colorsCount1, rgb1, 0, false);
            image = buildRasterImage(model, width, height, buffer, imageOffset, bpp, scanWidth);
        }
        else if (bpp <= 8)
        {
            // Palette size is taken from the gap between the header and the pixels; for example
            // offset 118 with a 40-byte header gives (118 - 14 - 40) / 4 = 16 entries.
            int colorsCount2 = (imageOffset - startInfoHeader - headerSize) / 4;
            byte[] rgb2 = new byte[(colorsCount2) * 3 + 3];
            int index2 = 0;
            int offset2 = startInfoHeader + headerSize;
            for (int i = 0; i < colorsCount2; ++i)
            {
                rgb2[index2++] = buffer[offset2 + 2];
                rgb2[index2++] = buffer[offset2 + 1];
                rgb2[index2++] = buffer[offset2];
                offset2 += 4;
            }

            model = new IndexColorModel(bpp, colorsCount2, rgb2, 0, false);
            image = buildRasterImage(model, width, height, buffer, imageOffset, bpp, scanWidth);
        }
        else if (bpp == 16)
        {
            // 16-bit data without bitfields uses fixed 5-5-5 masks.
            return reencodeAsPng(createDirectColorImage(width, height, buffer, imageOffset, bpp, 0x7C00, 0x3E0, 0x1F, alphaMask, scanWidth));
        }
        else if (bpp == 24)
        {
            // Byte-component sRGB model; buildRasterImage supplies its samples in red, green, blue
            // order.
            model = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
            image = buildRasterImage(model, width, height, buffer, imageOffset, bpp, scanWidth);
        }
        else
        {
            // Other depths use 8-bit red, green and blue masks with no alpha.
            return reencodeAsPng(createDirectColorImage(width, height, buffer, imageOffset, bpp, 0xFF0000, 0xFF00, 0xFF, 0, scanWidth));
        }
        // Palette images are passed through a PNG round trip before they are returned.
        if (model != null && model instanceof IndexColorModel)
            image = reencodeAsPng(image);
        return image;
    }

    /**
     * Works in long so that rowBytes * rows cannot overflow; for example 4 rows of 30 bytes at
     * offset 100 need a buffer of at least 220 bytes.
     */
    private static boolean fitsInBuffer(byte[] buffer, int offset, long rowBytes, int rows)
    {
        return offset >= 0 && rowBytes >= 0 && rows >= 0 && rowBytes * rows <= buffer.length - (long)offset;
    }

    /**
     * Encodes the image as PNG, appends four zero bytes and reads the stream back. On IOException
     * or IndexOutOfBoundsException the input image is returned unchanged; if the read-back yields
     * null, the result is null.
     */
    private static BufferedImage reencodeAsPng(BufferedImage image)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try
        {
            ImageIO.write(image, "png", stream);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            image = ImageIO.read(new ByteArrayInputStream(stream.toByteArray()));
        }
        catch (IOException ex) { }
        catch (IndexOutOfBoundsException ex) { }
        return image;
    }


    @SuppressWarnings("SuspiciousNameCombination")
    private static BufferedImage buildRasterImage(ColorModel model, int width, int height, byte[] buffer, int offset, int bpp, int scanWidth)
    {
        boolean bottomUp = height > 0;
        if (height < 0)
            height = -height;

        int bytesPerScan = (width * bpp + 15) / 16 * 2; // each scan must reside on a 16 bit boundary
        // Sized to height * bytesPerScan, which is never smaller than the bytes each branch below
        // copies per row.
        byte[] data = new byte[(height * bytesPerScan * 4 + 3) / 4];

        int ptr, step;
        // Bottom-up data starts at the last stored row and walks backwards; for example height 3,
        // scanWidth 8 and offset 100 read rows at 116, 108, 100.
        if (bottomUp)
        {
            ptr = offset + (height - 1) * scanWidth;
            step = -scanWidth;
        }
        else
        {
            ptr = offset;
            step = scanWidth;
        }

        int p = 0;
        if (bpp <= 8)
        {
            // Palette rows are copied without padding, which matches the packed stride of the
            // compatible sample model.
            int len = (width * bpp + 7) / 8;
            for (int k = 0; k < height; ++k)
            {
                int ptr3 = ptr;
                for (int j = 0; j < len; ++j)
                {
                    data[p++] = buffer[ptr3++];
                }

                ptr += step;
            }
        }
        else if (bpp == 16)
        {
            for (int k = 0; k < height; ++k)
            {
                int ptr3 = ptr;
                for (int j = 0; j < width; ++j)
                {
                    // The two bytes of each 16-bit pixel are swapped.
                    data[p++] = buffer[ptr3 + 1];
                    data[p++] = buffer[ptr3];
                    ptr3 += 2;
                }

                ptr += step;
            }
        }
        else if (bpp == 24)
        {
            for (int k = 0; k < height; ++k)
            {
                int ptr3 = ptr;
                for (int j = 0; j < width; ++j)
                {
                    // Stored blue, green, red bytes are reversed into red, green, blue order for
                    // the component model.
                    data[p++] = buffer[ptr3 + 2];
                    data[p++] = buffer[ptr3 + 1];
                    data[p++] = buffer[ptr3];
                    ptr3 += 3;
                }

                ptr += step;
            }
        }
        else if (bpp == 32)
        {
            for (int k = 0; k < height; ++k)
            {
                int ptr3 = ptr;
                for (int j = 0; j < width; ++j)
                {
                    // All four bytes are reversed per pixel.
                    data[p++] = buffer[ptr3 + 3];
                    data[p++] = buffer[ptr3 + 2];
                    data[p++] = buffer[ptr3 + 1];
                    data[p++] = buffer[ptr3];
                    ptr3 += 4;
                }

                ptr += step;
            }
        }
        DataBufferByte db = new DataBufferByte(data, data.length);
        WritableRaster raster = Raster.createWritableRaster(model.createCompatibleSampleModel(width, height), db, null);
        BufferedImage resultImage = new BufferedImage(model, raster, false, null);
        return resultImage;
    }


    /**
     * Builds a DirectColorModel image from channel masks, with one array element per pixel (byte,
     * ushort or int depending on depth). It flips bottom-up rows the same way as buildRasterImage
     * and returns null for depths other than at most 8, 16, 24 or 32.
     */
    private static BufferedImage createDirectColorImage(int width, int height, byte[] buffer, int offset, int bpp, int redMask, int greenMask, int blueMask, int alphaMask, int scanWidth)
    {
        // An alpha channel is added to the model only when a non-zero alpha mask was read.
        boolean hasAlpha = (alphaMask != 0);
        boolean bottomUp = height > 0;
        if (height < 0)
            height = -height;

        int ptr, step;
        if (bottomUp)
        {
            ptr = offset + (height - 1) * scanWidth;
            step = -scanWidth;
        }
        else
        {
            ptr = offset;
            step = scanWidth;
        }

        ColorModel model;
        if (hasAlpha)
            model = new DirectColorModel(bpp, redMask, greenMask, blueMask, alphaMask);
        else
            model = new DirectColorModel(bpp, redMask, greenMask, blueMask);

        DataBuffer db;
        int p = 0;
        // Bytes per pixel, used to advance within a row.
        int step2 = bpp / 8;
        if (bpp <= 8)
        {
            byte[] data = new byte[width * height];
            for (int k = 0; k < height; ++k)
            {
                int offset2 = ptr;
                for (int j = 0; j < width; ++j)
                {
                    int rgba = buffer[offset2];
                    data[p++] = (byte)rgba;
                    offset2 += step2;
                }

                ptr += step;
            }

            db = new DataBufferByte(data, data.length);
        }
        else if (bpp == 16)
        {
            short[] data = new short[width * height];
            for (int k = 0; k < height; ++k)
            {
                int offset2 = ptr;
                for (int j = 0; j < width; ++j)
                {
                    int rgba = BinaryCodec.readShort(buffer, offset2);
                    data[p++] = (short)rgba;
                    offset2 += step2;
                }

                ptr += step;
            }

            db = new DataBufferUShort(data, data.length);
        }
        else if (bpp == 24)
        {
            int[] data = new int[width * height];
            for (int k = 0; k < height; ++k)
            {
                int offset2 = ptr;
                for (int j = 0; j < width; ++j)
                {
                    // The third stored byte becomes the highest of the three and the first the
                    // lowest.
                    int rgba = (buffer[offset2 + 2] << 16) + (buffer[offset2 + 1] << 8) + buffer[offset2];
                    data[p++] = rgba;
                    offset2 += step2;
                }

                ptr += step;
            }

            db = new DataBufferInt(data, data.length);
        }
        else if (bpp == 32)
        {
            int[] data = new int[width * height];
            for (int k = 0; k < height; ++k)
            {
                int offset2 = ptr;
                for (int j = 0; j < width; ++j)
                {
                    int rgba;
                    // Whole 32-bit pixels are taken through BinaryCodec and matched against the
                    // masks as read.
                    rgba = BinaryCodec.readInt(buffer, offset2);
                    data[p++] = rgba;
                    offset2 += step2;
                }

                ptr += step;
            }

            db = new DataBufferInt(data, data.length);
        }
        else
        {
            return null;
        }
        WritableRaster raster = Raster.createWritableRaster(model.createCompatibleSampleModel(width, height), db, null);
        BufferedImage dibImage = new BufferedImage(model, raster, false, null);
        return dibImage;
    }


    /**
     * Zero when no bytes are held; otherwise the length after the file header.
     */
    int getPayloadLength()
    {
        if (data == null)
            return 0;
        return dataLength;
    }


    int getDataLength()
    {
        if (data == null)
            return 0;
        return dataLength;
    }


    /**
     * Size of the core form written by writeCoreHeader: a 10-byte header plus 2-byte-aligned rows,
     * with bit depth read at offset 28. For example 1 bpp, width 20 and height 3 give 10 + 4 * 3 =
     * 22.
     */
    int getBitmapSize()
    {
        if (data == null)
            return 0;
        int scanWidth = (BinaryCodec.readShort(data, 28) * image.getWidth() + 15) / 16 * 2;
        return 10 + scanWidth * image.getHeight();
    }


    /**
     * Pixel offset minus the file header, that is, the info header plus the color table; offset
     * 118 gives 104.
     */
    int getHeaderSize()
    {
        if (data == null)
            return 0;
        return BinaryCodec.readInt(data, 10) - FILE_HEADER_SIZE;
    }


    /**
     * Bytes from the pixel offset to the end of the record; for example dataLength 200 with offset
     * 118 gives 96.
     */
    int getPixelDataSize()
    {
        if (data == null)
            return 0;
        int headerSize = BinaryCodec.readInt(data, 10);
        return dataLength - headerSize + FILE_HEADER_SIZE;
    }


    /**
     * Copies the bytes after the file header to output at ptr and returns the position after them;
     * output must have dataLength bytes free there.
     */
    int copyDataTo(byte[] output, int ptr)
    {
        if (data == null)
            return ptr;
        System.arraycopy(data, FILE_HEADER_SIZE, output, ptr, dataLength);
        ptr += dataLength;
        return ptr;
    }


    int writeDataTo(byte[] output, int ptr)
    {
        if (data == null)
            return ptr;
        System.arraycopy(data, FILE_HEADER_SIZE, output, ptr, dataLength);
        ptr += dataLength;
        return ptr;
    }


    /**
     * Writes the 10-byte core form header (type 0, width, height, row width, one byte skipped, bit
     * depth from offset 28) and then repacks each 4-byte-aligned row into 2-byte alignment. The
     * result is the position after the last row, which matches getBitmapSize.
     */
    int writeCoreHeader(byte[] output, int ptr)
    {
        BinaryCodec.writeShort(output, ptr, (short)0);
        ptr += 2;
        BinaryCodec.writeShort(output, ptr, (short)image.getWidth());
        ptr += 2;
        BinaryCodec.writeShort(output, ptr, (short)image.getHeight());
        ptr += 2;

        short bitPlanes = BinaryCodec.readShort(data, 28);
        int dstScanWidth = (bitPlanes * image.getWidth() + 15) / 16 * 2;
        BinaryCodec.writeShort(output, ptr, (short)dstScanWidth);
        ptr += 2;
        // This byte is skipped, so it keeps whatever output already held there.
        ptr++; // byte left unwritten
        output[ptr++] = (byte)bitPlanes;

        // For example 1 bpp at width 40 gives source rows of 8 bytes and destination rows of 6.
        int srcScanWidth = (bitPlanes * image.getWidth() + 31) / 32 * 4;
        int srcOffset = FILE_HEADER_SIZE + getHeaderSize();
        for (int i = 0; i < image.getHeight(); ++i)
            System.arraycopy(data, srcOffset + srcScanWidth * i, output, ptr + dstScanWidth * i, dstScanWidth);
        return ptr + dstScanWidth * image.getHeight();
    }


    /**
     * Two entries are equal when their dataLength values match and data agrees over its first
     * dataLength bytes, counted from index 0.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof RecordEntry))
            return false;
        RecordEntry entry = (RecordEntry)obj;
        if (dataLength != entry.dataLength)
            return false;
        for (int i = 0; i < dataLength; ++i)
        {
            if (data[i] != entry.data[i])
                return false;
        }

        return true;
    }


    @Override
    public int hashCode()
    {
        if (hashCache == 0)
        {
            int hash = 0;
            for (int i = 0; i < dataLength; i++)
            {
                hash = hash * 31 + data[i];
            }

            hashCache = hash;
        }

        return hashCache;
    }
}
