/*
 * Builds and holds a whole bitmap file in memory: `data` starts with a 14-byte file header, then
 * an info header, an optional color table or mask block, and the pixel rows. Bytes come from one
 * of two sources: the constructor encodes a BufferedImage, or readBitmap, loadDib and readRawRows
 * repackage raw bitmap bytes from a larger buffer. Each of these sets `data` and `dataLength`. The
 * accessors, writeTo, copyTo and writeCoreHeader read back from `data`, and getPixelDataSize and
 * writeCoreHeader also need `image`. getImage decodes `data` lazily, first through ImageIO and
 * then through decodeImage, which parses the headers itself and builds indexed or direct-color
 * rasters.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.bmp;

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

import javax.imageio.ImageIO;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.binary.BigEndianCodec;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.exceptions.PsdException;

public final class BmpImage {

    /**
     * Decoded picture; stays null after the no-argument constructor and after the short-input
     * cases until getImage fills it from data.
     */
    private BufferedImage image;
    /**
     * Complete file bytes, including the 14-byte file header at index 0; null until a builder
     * runs, and readRawRows resets it to null on short input.
     */
    byte[] data;
    /**
     * Count of bytes after the 14-byte file header; this is what writeTo and copyTo copy and what
     * getLength reports.
     */
    int dataLength;
    /**
     * Zero means not yet computed, so a content hash that happens to be zero is recomputed on
     * every call.
     */
    private int cachedHash = 0x0;

    public BmpImage() {
    }

    /**
     * Chooses a layout from the color model. Indexed with alpha gives a palette whose fourth byte
     * is alpha; other alpha images become 32-bit with masks; opaque images with compress set and a
     * writer available become embedded PNG or JPEG; other opaque indexed images get a palette; the
     * rest become 24-bit. When compression is non-null, its first slot receives the type code
     * written into the header.
     */
    public BmpImage(BufferedImage image, boolean compress, int[] compression) throws PsdException {
        this.image = image;

        ColorModel cm = image.getColorModel();

        int bitCount, headerSize, dataSize, hResolution = 0, vResolution = 0, compType = 0, colorsUsed = 0;
        if (cm.hasAlpha()) {
            if (cm instanceof IndexColorModel && ((IndexColorModel) cm).getPixelSize() <= 8) {
                IndexColorModel icm = (IndexColorModel) cm;
                int pixelSize = icm.getPixelSize();
                // Pixel sizes 3 and 4 become 4 and sizes 5 to 8 become 8, while 1 and 2 are kept,
                // so every sample fits the packed field.
                if (pixelSize > 2 && pixelSize <= 4) {
                    pixelSize = 4;
                } else if (pixelSize > 4) {
                    pixelSize = 8;
                }
                bitCount = pixelSize;

                int colors = 1 << pixelSize;
                // Rows are padded to a multiple of 4 bytes; for example width 10 at 4 bits is 40
                // bits, (40+31)/32 = 2 words, so 8 bytes.
                int rowBytes = ((image.getWidth() * pixelSize + 31) / 32) * 4;
                dataSize = rowBytes * image.getHeight();
                headerSize = 54;

                // 54 covers the 14-byte file header plus the 40-byte info header; each palette
                // entry adds 4 bytes, so an 8-bit image has its pixels at 54 + 1024 = 1078.
                headerSize += colors * 4;
                data = new byte[headerSize + dataSize];

                // data must be allocated before writeFileHeader, because that call stores
                // data.length as the file size.
                writeFileHeader(headerSize);
                writeInfoHeader(40, bitCount, compType, dataSize, hResolution, vResolution);

                int offset = 54;
                for (int j = 0; j < colors; j++) {
                    data[offset++] = (byte) icm.getBlue(j);
                    data[offset++] = (byte) icm.getGreen(j);
                    data[offset++] = (byte) icm.getRed(j);
                    // Palette entries are stored blue, green, red, then this path puts the entry's
                    // alpha in the fourth byte.
                    data[offset++] = (byte) icm.getAlpha(j);
                }

                Raster raster = image.getRaster();
                int shift, pixelsPerByte = 8 / pixelSize;
                int width = image.getWidth();
                int height = image.getHeight();

                int pixelOffset = 54 + colors * 4;
                // Packs pixels from the high bits down and flushes a full byte only when the next
                // pixel arrives. At 4 bits, pixel 0 shifts by 4 and pixel 1 by 0; shift then
                // reaches 8, so pixel 2 triggers the write.
                for (int y = 0; y < height; y++) {
                    // Each row restarts at its own padded offset, so padding bytes keep the zeros
                    // from allocation.
                    offset = pixelOffset + y * rowBytes;
                    int b = 0;
                    shift = 0;
                    for (int x = 0; x < width; x++) {
                        int pixel = raster.getSample(x, y, 0);

                        if (shift >= 8) {
                            data[offset++] = (byte) b;
                            b = 0;
                            shift = 0;
                        }
                        b = b | (pixel << (8 - pixelSize - shift));
                        shift += pixelSize;
                    }

                    // Writes the last byte of the row, whether full or partial, since the loop
                    // only flushes before a following pixel.
                    if (shift > 0) {
                        data[offset] = (byte) b;
                    }
                }
            } else {
                bitCount = 32;
                // 122 is the 14-byte file header plus the 108-byte info header; 4 bytes per pixel
                // need no row padding.
                headerSize = 122;
                dataSize = image.getWidth() * image.getHeight() * 4;
                data = new byte[headerSize + dataSize];

                writeFileHeader(headerSize);

                compType = 3;
                writeInfoHeader(108, bitCount, compType, dataSize, hResolution, vResolution);
                // writeColorMasks stores red, green, blue, then alpha, in that order starting at
                // offset 54, so the argument order differs from the stored order.
                writeColorMasks(0xff000000, 0x00ff0000, 0x0000ff00, 0x000000ff);

                int offset = headerSize;
                for (int row = 0; row < image.getHeight(); row++) {
                    for (int col = 0; col < image.getWidth(); col++) {
                        // Rows are written starting with row 0; this matches the negated height
                        // that writeInfoHeader stores.
                        BigEndianCodec.writeInt(data, offset, image.getRGB(col, row));
                        offset += 4;
                    }
                }
            }
        } else {
            // Writer lookups only happen when compress is set; otherwise both flags stay false and
            // an uncompressed path is taken.
            boolean hasJPEG = false, hasPNG = false;
            if (compress) {
                hasJPEG = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
                hasPNG = ImageIO.getImageWritersByFormatName("PNG").hasNext();
            }

            byte[] buf = null;
            if (hasJPEG || hasPNG) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is used for indexed images or when no JPEG writer exists; type 5 marks
                    // PNG and 4 marks JPEG, and decodeImage maps both back to ImageIO.
                    if (hasPNG && (cm instanceof IndexColorModel || !hasJPEG)) {
                        compType = 5;
                        ImageIO.write(image, "PNG", baos);
                    } else {
                        compType = 4;
                        ImageIO.write(image, "JPEG", baos);
                    }
                    // An IOException leaves buf null, so control falls through to the uncompressed
                    // branches below.
                    buf = baos.toByteArray();
                } catch (IOException e) {
                }
            }

            if (buf != null) {
                // The embedded stream stands in for pixel rows, so the bit count is 0 and the size
                // field holds the encoded length.
                bitCount = 0;
                headerSize = 14 + 40;
                data = new byte[headerSize + buf.length];

                writeFileHeader(headerSize);
                writeInfoHeader(40, bitCount, compType, buf.length, hResolution, vResolution);

                for (int i = 0, index = headerSize; i < buf.length; i++, index++) {
                    data[index] = buf[i];
                }
            } else if (cm instanceof IndexColorModel && ((IndexColorModel) cm).getPixelSize() <= 8) {
                IndexColorModel icm = (IndexColorModel) cm;
                int pixelSize = icm.getPixelSize();
                if (pixelSize > 2 && pixelSize <= 4) {
                    pixelSize = 4;
                } else if (pixelSize > 4) {
                    pixelSize = 8;
                }
                bitCount = pixelSize;

                int colors = 1 << pixelSize;
                int rowBytes = ((image.getWidth() * pixelSize + 31) / 32) * 4;
                dataSize = rowBytes * image.getHeight();
                headerSize = 54;

                headerSize += colors * 4;
                data = new byte[headerSize + dataSize];

                writeFileHeader(headerSize);
                writeInfoHeader(40, bitCount, compType, dataSize, hResolution, vResolution);

                int offset = 54;
                for (int j = 0; j < colors; j++) {
                    data[offset++] = (byte) icm.getBlue(j);
                    data[offset++] = (byte) icm.getGreen(j);
                    data[offset++] = (byte) icm.getRed(j);
                    data[offset++] = 0;
                }

                Raster raster = image.getRaster();
                int shift;
                int pixelsPerByte = 8 / pixelSize;
                int width = image.getWidth();
                int height = image.getHeight();

                int pixelOffset = 54 + colors * 4;
                for (int y = 0; y < height; y++) {
                    offset = pixelOffset + y * rowBytes;
                    int b = 0;
                    shift = 0;
                    for (int x = 0; x < width; x++) {
                        int pixel = raster.getSample(x, y, 0);

                        if (shift >= 8) {
                            data[offset++] = (byte) b;
                            b = 0;
                            shift = 0;
                        }
                        b = b | (pixel << (8 - pixelSize - shift));
                        shift += pixelSize;
                    }

                    if (shift > 0) {
                        data[offset] = (byte) b;
                    }
                }
            } else {
                bitCount = 24;
                headerSize = 54;
                // 24-bit rows are padded to 4 bytes; for example width 3 gives 9 bytes, rounded to
                // 12.
                int rowBytes = ((image.getWidth() * bitCount + 31) / 32) * 4;
                dataSize = rowBytes * image.getHeight();
                data = new byte[headerSize + dataSize];

                writeFileHeader(headerSize);
                compType = 0;
                writeInfoHeader(40, bitCount, compType, dataSize, hResolution, vResolution);

                for (int y = 0; y < image.getHeight(); y++) {
                    int offset = headerSize + y * rowBytes;

                    for (int x = 0; x < image.getWidth(); x++) {
                        int rgb = image.getRGB(x, y);
                        // getRGB returns 0xAARRGGBB, so the low byte (blue) is stored first, then
                        // green, then red; alpha is dropped.
                        data[offset++] = (byte) rgb;
                        data[offset++] = (byte) (rgb >> 8);
                        data[offset++] = (byte) (rgb >> 16);
                    }
                }
            }
        }

        if (compression != null) {
            compression[0] = compType;
        }
        // Excludes the file header, matching what writeTo copies.
        dataLength = data.length - 14;
    }

    /**
     * pos is the start of the info header and length is the number of bytes available there for
     * header and table. bitsOffset and bitsLength locate the pixel bytes, which may sit elsewhere.
     * Returns pos + dataLength. If fewer than 40 bytes span pos to the end of the bits, image and
     * dataLength are cleared, data is left as it was, and pos is returned unchanged.
     */
    public int readBitmap(byte[] data, int pos, int length, int bitsOffset, int bitsLength) throws IOException {
        dataLength = bitsOffset + bitsLength - pos;
        if (dataLength < 40) {
            this.image = null;
            dataLength = 0;
            return pos;
        }

        int bitCount = BigEndianCodec.readUnsignedShort(data, pos + 14), colorTableUsedBytes = 0,
                headerLength = BigEndianCodec.readInt(data, pos);

        int compression = BigEndianCodec.readInt(data, pos + 16);

        // Depths below 15 carry a palette; colors-used at header offset 32 is clamped to 1 <<
        // bitCount, so an 8-bit header with 0 reserves 256 entries, or 1024 bytes.
        if (bitCount < 15) {
            int colorsUsed = BigEndianCodec.readInt(data, pos + 32);
            if (colorsUsed == 0 || colorsUsed > 1 << bitCount) {
                colorsUsed = 1 << bitCount;
            }
            colorTableUsedBytes = colorsUsed * 4;
        } else if (headerLength == 40 && compression == 3) {
            colorTableUsedBytes = 12;
        }

        // make room for the full color table when the source holds less
        if ((dataLength - headerLength - bitsLength) < colorTableUsedBytes) {
            dataLength = headerLength + bitsLength + colorTableUsedBytes;
        }

        int dataSize = 14 + dataLength; // file header plus bitmap data

        // alignment to dword
        if (dataSize % 4 != 0) {
            // Rounds up to a multiple of 4; for example 14 + 1063 = 1077 becomes 1080.
            dataSize = ((dataSize / 4) + 1) * 4;
        }
        this.data = new byte[dataSize];

        for (int i = 0; i < headerLength; i++) {
            this.data[14 + i] = data[pos + i];
        }

        // store the number of palette entries unless bit fields are used
        if (compression != 3) {
            // With compression 3 the table bytes are masks, not palette entries, so the count
            // field from the source is kept.
            BigEndianCodec.writeInt(this.data, 14 + 32, colorTableUsedBytes / 4);
        }

        int dataCopyBytes = length - headerLength; // number of bytes remaining after the header
        int cIndex = pos + headerLength;

        // When too few bytes follow the header, a gray ramp is written: entry i/4 gets
        // 0xff*i/(table-4). A 2-entry table gives 0 and 255. The copy below then overlays whatever
        // source bytes exist.
        if (dataCopyBytes < colorTableUsedBytes) {
            // fill the color table with a gray ramp
            for (int i = 0; i < colorTableUsedBytes; i += 4) {
                byte b = (byte) (0xff * i / (colorTableUsedBytes - 4));

                this.data[14 + length + i] = b;
                this.data[14 + length + i + 1] = b;
                this.data[14 + length + i + 2] = b;
                this.data[14 + length + i + 3] = 0;
            }
        } else {
            // Enough source bytes exist, so exactly the table size is copied.
            dataCopyBytes = colorTableUsedBytes;
        }

        // copy color table
        for (int i = 0, index = 14 + headerLength; i < dataCopyBytes; i++, index++) {
            this.data[index] = data[cIndex + i];
        }

        // Pixel bytes go directly after the table; this offset is also stored at file offset 10
        // below.
        cIndex = 14 + headerLength + colorTableUsedBytes;
        for (int i = 0; i < bitsLength; i++) {
            this.data[cIndex + i] = data[bitsOffset + i]; // copy pixel data
        }

        // zero the padding bytes
        for (int i = dataLength + 14; i < dataSize; i++) {
            this.data[i] = 0;
        }

        // fill header
        this.data[0] = 'B';
        this.data[1] = 'M';

        // file size
        BigEndianCodec.writeInt(this.data, 2, this.data.length);

        // reserved
        BigEndianCodec.writeInt(this.data, 6, 0);

        // Location of data
        BigEndianCodec.writeInt(this.data, 10, cIndex);

        return pos + dataLength;
    }

    /**
     * headerSize here is the pixel-data offset stored at 10; the file-size field reads
     * data.length, so data must already have its final size.
     */
    private void writeFileHeader(int headerSize) {
        data[0] = 'B';
        data[1] = 'M';
        BigEndianCodec.writeInt(data, 2, data.length);
        BigEndianCodec.writeInt(data, 6, 0);
        BigEndianCodec.writeInt(data, 10, headerSize);
    }

    /**
     * Takes the dimensions from image, so image must be set; readRawRows uses the explicit
     * overload instead.
     */
    private void writeInfoHeader(int headerSize, int bits, int rleMode, int dataSize,
                                 int hResolution, int vResolution) {
        writeInfoHeader(headerSize, image.getWidth(), image.getHeight(), bits, rleMode, dataSize, hResolution, vResolution);
    }

    private void writeInfoHeader(int headerSize, int width, int height, int bits, int rleMode, int dataSize,
                                 int hResolution, int vResolution) {
        BigEndianCodec.writeInt(data, 14, headerSize);
        BigEndianCodec.writeInt(data, 18, width);
        // Stores the height negated, which marks rows as top-down; the encoders above write row 0
        // first to match.
        BigEndianCodec.writeInt(data, 22, -height);

        // Planes = 1 at 26, then bits at 28, compression at 30, image size at 34 and resolutions
        // at 38 and 42; colors-used and important colors at 46 and 50 are always 0.
        BigEndianCodec.writeShort(data, 26, (short) 1);
        BigEndianCodec.writeShort(data, 28, (short) bits);
        BigEndianCodec.writeInt(data, 30, rleMode);
        BigEndianCodec.writeInt(data, 34, dataSize);
        BigEndianCodec.writeInt(data, 38, hResolution);
        BigEndianCodec.writeInt(data, 42, vResolution);
        BigEndianCodec.writeInt(data, 46, 0);
        BigEndianCodec.writeInt(data, 50, 0);
    }

    private void writeColorMasks(int alphaMask, int redMask, int greenMask, int blueMask) {
        // Masks land at 54 to 69, the first bytes after a 40-byte info header, followed by a fixed
        // word at 70 and zeros up to 108, filling the rest of the 108-byte header.
        BigEndianCodec.writeInt(data, 54, redMask);
        BigEndianCodec.writeInt(data, 58, greenMask);
        BigEndianCodec.writeInt(data, 62, blueMask);
        BigEndianCodec.writeInt(data, 66, alphaMask);
        BigEndianCodec.writeInt(data, 70, 0x206E6957);
        Arrays.fill(data, 74, 108, (byte) 0);
    }

    /**
     * Wraps a complete DIB (info header, table and bits) of length bytes at srcOff by copying it
     * after a new file header, then derives the pixel offset from the copied header. Under 40
     * bytes, image and dataLength are cleared and data is left unchanged.
     */
    public void loadDib(byte[] data, int srcOff, int length, boolean os2HeaderV1) throws IOException {
        this.dataLength = length;
        if (this.dataLength < 40) {
            this.image = null;
            this.dataLength = 0;
            return;
        }

        int dataSize = 14 + this.dataLength; // file header plus bitmap data

        // alignment to dword
        if (dataSize % 4 != 0) {
            // Adds two words rather than one; for example 14 + 41 = 55 gives (13 + 2) * 4 = 60,
            // while an already aligned size gets no padding.
            dataSize = ((dataSize / 4) + 2) * 4;
        }
        this.data = new byte[dataSize];

        for (int i = 0; i < this.dataLength; i++) {
            this.data[14 + i] = data[srcOff + i]; // copy bitmap data
        }

        // zero the padding bytes
        for (int i = this.dataLength + 14; i < dataSize; i++) {
            this.data[i] = 0;
        }

        this.data[0] = 'B';
        this.data[1] = 'M';

        // file size.
        BigEndianCodec.writeInt(this.data, 2, 14 + this.dataLength);

        // reserved.
        BigEndianCodec.writeInt(this.data, 6, 0);

        int headerSize = BigEndianCodec.readInt(data, srcOff);

        short bits = BigEndianCodec.readShort(data, srcOff + 14);
        int coloursUsed = BigEndianCodec.readInt(data, srcOff + 32);
        // A zero color count with 8 or fewer bits means a full table, for example 256 entries at 8
        // bits.
        if (coloursUsed == 0 && bits <= 8) {
            coloursUsed = 1 << bits;
        }
        // No table is assumed for OS/2 v1 headers above 8 bits or for any depth above 16.
        if ((os2HeaderV1 && bits > 8) || bits > 16) {
            coloursUsed = 0;
        }

        int colourTableSizeInHeader = 4 * coloursUsed;

        if (os2HeaderV1) {
            // OS/2 v1 entries are counted at two bytes each here instead of four.
            colourTableSizeInHeader = 2 * coloursUsed;
        }

        // offset of the pixel data
        BigEndianCodec.writeInt(this.data, 10, 14 + headerSize + colourTableSizeInHeader);
    }

    /**
     * Reads a compact record (type, width, height, row size, one skipped byte, bits per pixel)
     * followed by rows padded to 2 bytes. It re-packs them into a bitmap with rows padded to 4
     * bytes and returns the bytes consumed. Fewer than 16 bytes before end clears image, data and
     * dataLength and returns 0; beyond that check, the rows are assumed to fit before end.
     */
    public int readRawRows(byte[] data, int pos, int end) throws PsdException {
        int startPos = pos;
        if ((end - pos) < 16) {
            this.image = null;
            this.dataLength = 0;
            this.data = null;
            return 0;
        }

        // image type
        BigEndianCodec.readShort(data, pos);
        pos += 2;
        short width = BigEndianCodec.readShort(data, pos);
        pos += 2;
        short height = BigEndianCodec.readShort(data, pos);
        pos += 2;
        // byte size per row
        BigEndianCodec.readShort(data, pos);
        pos += 2;

        pos++; // skip first byte

        int bitsPerPixel = data[pos++];
        // Source rows are padded to 2 bytes and destination rows to 4; at 1 bit, width 40 gives 6
        // source bytes and 8 destination bytes.
        int bytesPerRow = ((bitsPerPixel * width + 15) / 16) * 2;
        int bytesPerRowDst = ((bitsPerPixel * width + 31) / 32) * 4;

        int paletteSize = 0;
        if (bitsPerPixel < 16) {
            // Reserves 2 << bits entries, for example 4 entries (16 bytes) at 1 bit; the table
            // bytes are left zero.
            paletteSize = 2 << bitsPerPixel;
        }
        int headerSize = 14 + 40 + paletteSize * 4;

        // calculate total size needed for allocation
        this.data = new byte[headerSize + bytesPerRowDst * height];
        this.dataLength = this.data.length - 14;

        writeFileHeader(headerSize);
        // image is not set here, so the overload with explicit dimensions is used; the stored
        // negative height keeps the copied rows top-down.
        writeInfoHeader(40, width, height, bitsPerPixel, 0, bytesPerRowDst * height, 0, 0);

        for (int y = 0; y < height; y++) {
            int dstPos = headerSize + bytesPerRowDst * y;
            int srcPos = pos + bytesPerRow * y;
            // Each row lands at its 4-byte-aligned slot, so the extra destination bytes remain
            // zero.
            System.arraycopy(data, srcPos, this.data, dstPos, bytesPerRow);
        }

        pos += bytesPerRow * height;

        return pos - startPos;
    }

    /**
     * Decodes without reporting the compression type.
     */
    static BufferedImage toImage(byte[] bitmap) {
        return decodeImage(bitmap, null);
    }

    /**
     * Reads the pixel offset at 10 and the info header size at 14. A 12-byte header has 16-bit
     * fields and no compression; larger headers have 32-bit fields, masks when the size exceeds 40
     * or compression is 3, and an alpha mask only above 52. The compression code goes to cType
     * before decoding. Returns null when the pixels do not fit or the type is not handled.
     */
    static BufferedImage decodeImage(byte[] bitmapGdi, int[] cType) {
        BufferedImage image = null;
        ColorModel cm = null;
        int width, height, bitCount, dataOffset, compressionType = 0, colorsUsed = 0;
        int maskR = 0, maskG = 0, maskB = 0, maskA = 0, headerSize;

        dataOffset = BigEndianCodec.readInt(bitmapGdi, 10);
        headerSize = BigEndianCodec.readInt(bitmapGdi, 14);

        if (headerSize == 12) {
            width = BigEndianCodec.readShort(bitmapGdi, 14 + 4);
            height = BigEndianCodec.readShort(bitmapGdi, 14 + 6);
            bitCount = BigEndianCodec.readShort(bitmapGdi, 14 + 10);

            compressionType = 0;
        } else {
            width = BigEndianCodec.readInt(bitmapGdi, 14 + 4);
            height = BigEndianCodec.readInt(bitmapGdi, 14 + 8);
            bitCount = BigEndianCodec.readShort(bitmapGdi, 14 + 14);
            compressionType = BigEndianCodec.readInt(bitmapGdi, 14 + 16);
            colorsUsed = BigEndianCodec.readInt(bitmapGdi, 14 + 32);

            if (headerSize > 40 || compressionType == 3) {
                maskR = BigEndianCodec.readInt(bitmapGdi, 14 + 40);
                maskG = BigEndianCodec.readInt(bitmapGdi, 14 + 44);
                maskB = BigEndianCodec.readInt(bitmapGdi, 14 + 48);
                if (headerSize > 52) {
                    maskA = BigEndianCodec.readInt(bitmapGdi, 14 + 52);
                }
            }
        }

        // Negative height means top-down rows; the absolute value sizes the checks, while the
        // signed value sets the row order in the builders.
        int absHeight = Math.abs(height);

        if (cType != null) {
            cType[0] = compressionType;
        }

        switch (compressionType) {
            case 0: {
                int bytesPerRow = ((width * bitCount + 31) / 32) * 4;
                if (!fitsIn(bitmapGdi, dataOffset, width, absHeight, bitCount, bytesPerRow)) {
                    return null;
                }

                // A 1-bit image gets a 2-entry model; three stored BGR entries are read into RGB
                // order, and colorTable has room for mapSize + 1 entries.
                if (bitCount == 1) {
                    int mapSize = 2;
                    byte[] colorTable = new byte[mapSize * 3 + 3];
                    int curr = 0;

                    for (int i = 0; i < 3; i++) {
                        int idx = 14 + headerSize + i * 4;
                        colorTable[curr++] = bitmapGdi[idx + 2];
                        colorTable[curr++] = bitmapGdi[idx + 1];
                        colorTable[curr++] = bitmapGdi[idx];
                    }
                    cm = new IndexColorModel(bitCount, mapSize, colorTable, 0, false);

                    image = buildIndexedImage(cm, width, height, bitmapGdi, dataOffset, bitCount, bytesPerRow);
                } else if (bitCount <= 8) {
                    // The table length is the gap between the header end and the pixels; for
                    // example offset 1078 with a 40-byte header gives (1078 - 54) / 4 = 256.
                    int mapSize = (dataOffset - 14 - headerSize) / 4;
                    byte[] colorTable = new byte[mapSize * 3 + 3];
                    int curr = 0;

                    for (int i = 0; i < mapSize; i++) {
                        int idx = 14 + headerSize + i * 4;
                        colorTable[curr++] = bitmapGdi[idx + 2];
                        colorTable[curr++] = bitmapGdi[idx + 1];
                        colorTable[curr++] = bitmapGdi[idx];
                    }
                    cm = new IndexColorModel(bitCount, mapSize, colorTable, 0, false);

                    image = buildIndexedImage(cm, width, height, bitmapGdi, dataOffset, bitCount, bytesPerRow);
                } else if (bitCount == 16) {
                    // 16-bit rows use fixed channel masks plus the alpha mask from the header, and
                    // the result goes through normalizeImage.
                    image = buildDirectImage(width, height, bitmapGdi, dataOffset, bitCount, 31744, 992, 31, maskA, bytesPerRow);
                    return normalizeImage(image);

                } else if (bitCount == 24) {
                    // 24-bit pixels use a byte sRGB component model; buildIndexedImage swaps BGR
                    // to RGB for it.
                    cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
                    image = buildIndexedImage(cm, width, height, bitmapGdi, dataOffset, bitCount, bytesPerRow);
                } else {
                    // Remaining depths use 8-bit masks in 0xRRGGBB layout and no alpha.
                    image = buildDirectImage(width, height, bitmapGdi, dataOffset, bitCount, 0xff0000, 0xff00, 255, 0, bytesPerRow);
                    return normalizeImage(image);
                }
                break;
            }

            // only supported mode is bit fields
            case 3:
                // Bit-field images use the masks read from the header.
                int bytesPerRow = ((width * bitCount + 31) / 32) * 4;
                if (!fitsIn(bitmapGdi, dataOffset, width, absHeight, bitCount, bytesPerRow)) {
                    return null;
                }
                image = buildDirectImage(width, height, bitmapGdi, dataOffset, bitCount, maskR, maskG, maskB, maskA, bytesPerRow);
                return normalizeImage(image);

            case 4:
            case 5:
                try {
                    // Types 4 and 5 hold an embedded PNG or JPEG stream from the pixel offset to
                    // the end; a read failure leaves null.
                    image = ImageIO.read(new ByteArrayInputStream(bitmapGdi, dataOffset, bitmapGdi.length - dataOffset));
                } catch (IOException e) {
                }
                return image;

            // Other compression types, such as run-length coding, are not decoded, so null is
            // returned.
            default:
                break;
        }

        // Only indexed results are re-encoded; the 24-bit component image is returned as built.
        if (cm != null && cm instanceof IndexColorModel) {
            // all Indexed images must be normalized
            image = normalizeImage(image);
        }
        return image;
    }

    /**
     * Rejects non-positive sizes and offsets outside the buffer. The row size is the larger of the
     * padded stride and the packed byte count, computed in long so large dimensions cannot
     * overflow int. Width 3 at 24 bits needs 12 * height bytes after the offset.
     */
    private static boolean fitsIn(byte[] buf, int offset, int width, int height, int bitCount, int bytesPerRow) {
        if (width <= 0 || height <= 0 || bitCount <= 0 || offset < 0 || offset > buf.length) {
            return false;
        }
        long rowBytes = Math.max(bytesPerRow, ((long) width * bitCount + 7) / 8);
        return rowBytes * height <= buf.length - offset;
    }

    /**
     * Round-trips the image through the PNG writer and reader, with four zero bytes appended after
     * the stream. On IOException or IndexOutOfBoundsException the input image is returned
     * unchanged.
     */
    private static BufferedImage normalizeImage(BufferedImage image) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            ImageIO.write(image, "png", bos);

            bos.write(0);
            bos.write(0);
            bos.write(0);
            bos.write(0);

            image = ImageIO.read(new ByteArrayInputStream(bos.toByteArray()));
        } catch (IOException | IndexOutOfBoundsException ignored) {
        }

        return image;
    }

    private static BufferedImage buildIndexedImage(ColorModel cm, int width, int height,
                                                   byte[] bitmapGdi, int dataOffset,
                                                   int bitCount, int bytesPerRow) {
        BufferedImage image;
        int i, y, start, step;
        // Works out to height times rows rounded to 2 bytes; the +3 and /4 cancel the *4. Rows are
        // filled below at their packed byte length.
        byte[] raster = new byte[(Math.abs(height) * (((width * bitCount + 15) / 16) * 2) * 4 + 1 * 3) / 4];

        if (height > 0) {
            // Positive height means the stored rows run bottom-up, so reading starts at the last
            // stored row and steps backward to fill the raster top-down.
            start = dataOffset + (Math.abs(height) - 1) * bytesPerRow;
            step = -bytesPerRow;
        } else {
            start = dataOffset;
            step = bytesPerRow;
        }

        if (bitCount <= 8) {
            // Rows are copied at ceil(bits * width / 8) bytes, dropping the file's 4-byte padding
            // to match the packed sample model created below.
            int headerRowSize = (bitCount * width + 7) / 8;

            for (i = 0, y = 0; y < Math.abs(height); y++, start += step) {
                for (int j = 0, x = start; j < headerRowSize; j++, i++) {
                    raster[i] = bitmapGdi[x++];
                }
            }
        } else if (bitCount == 16) {
            for (i = 0, y = 0; y < Math.abs(height); y++, start += step) {
                for (int x = 0, pos = start; x < width; x++, pos += 2, i += 2) {
                    raster[i + 0] = bitmapGdi[pos + 1];  // MSB first
                    raster[i + 1] = bitmapGdi[pos + 0];  // LSB
                }
            }
        } else if (bitCount == 24) {
            for (i = 0, y = 0; y < Math.abs(height); y++, start += step) {
                for (int x = 0, pos = start; x < width; x++, pos += 3, i += 3) {
                    // Stored BGR bytes are reversed into the RGB order the component model
                    // expects.
                    raster[i + 0] = bitmapGdi[pos + 2];
                    raster[i + 1] = bitmapGdi[pos + 1];
                    raster[i + 2] = bitmapGdi[pos + 0];
                }
            }
        } else if (bitCount == 32) {
            for (i = 0, y = 0; y < Math.abs(height); y++, start += step) {
                for (int x = 0, pos = start; x < width; x++, pos += 4, i += 4) {
                    // All four stored bytes are reversed into the raster.
                    raster[i + 0] = bitmapGdi[pos + 3];
                    raster[i + 1] = bitmapGdi[pos + 2];
                    raster[i + 2] = bitmapGdi[pos + 1];
                    raster[i + 3] = bitmapGdi[pos + 0];
                }
            }
        }

        DataBuffer dataBuffer = new DataBufferByte(raster, raster.length);
        WritableRaster wr = WritableRaster.createWritableRaster(cm.createCompatibleSampleModel(width, Math.abs(height)), dataBuffer, null);
        image = new BufferedImage(cm, wr, false, null);

        return image;
    }

    /**
     * Builds one array element per pixel for a DirectColorModel with the given masks; the model
     * gets an alpha channel only when alphaMask is non-zero. Row order follows the sign of height,
     * as in buildIndexedImage.
     */
    private static BufferedImage buildDirectImage(int width, int height, byte[] bitmapGdi, int dataOffset, int bitCount,
                                                  int redMask, int greenMask, int blueMask, int alphaMask, int bytesPerRow) {
        BufferedImage image;
        int i, y, start, step, bpp;

        boolean hasAlpha = false;
        if (alphaMask != 0) hasAlpha = true;

        DataBuffer dataBuffer = null;
        ColorModel cm;

        if (height > 0) {
            start = dataOffset + (Math.abs(height) - 1) * bytesPerRow;
            step = -bytesPerRow;
        } else {
            start = dataOffset;
            step = bytesPerRow;
        }

        if (hasAlpha) {
            cm = new DirectColorModel(bitCount, redMask, greenMask, blueMask, alphaMask);
        } else {
            cm = new DirectColorModel(bitCount, redMask, greenMask, blueMask);
        }

        // Bytes per pixel, used to step through each stored row.
        bpp = bitCount / 8;

        if (bitCount <= 8) {
            byte[] raster = new byte[width * Math.abs(height)];

            for (i = 0, y = 0; y < Math.abs(height); y++, start += step) {
                for (int x = 0, pos = start; x < width; x++, pos += bpp, i++) {
                    raster[i] = (byte) (0xff & bitmapGdi[pos]);
                }
            }
            dataBuffer = new DataBufferByte(raster, raster.length);
        } else if (bitCount == 16) {
            short[] raster = new short[width * Math.abs(height)];

            for (i = 0, y = 0; y < Math.abs(height); y++, start += step) {
                for (int x = 0, pos = start; x < width; x++, pos += bpp, i++) {
                    // Each 16-bit value is read through the codec at the pixel's position and then
                    // split by the masks.
                    raster[i] = BigEndianCodec.readShort(bitmapGdi, pos);
                }
            }
            dataBuffer = new DataBufferUShort(raster, raster.length);
        } else if (bitCount == 24) {
            int[] raster = new int[width * Math.abs(height)];

            for (i = 0, y = 0; y < Math.abs(height); y++, start += step) {
                for (int x = 0, pos = start; x < width; x++, pos += bpp, i++) {
                    // The byte at pos+2 becomes the high byte, giving 0xRRGGBB values that suit
                    // the 0xff0000, 0xff00 and 255 masks passed for this depth.
                    raster[i] = ((0xff & bitmapGdi[pos + 2]) << 16) + ((0xff & bitmapGdi[pos + 1]) << 8) + (0xff & bitmapGdi[pos]);
                }
            }
            dataBuffer = new DataBufferInt(raster, raster.length);
        } else if (bitCount == 32) {
            int[] raster = new int[width * Math.abs(height)];

            i = 0;
            for (y = 0; y < Math.abs(height); y++, start += step) {
                for (int x = 0, pos = start; x < width; x++, pos += bpp, i++) {
                    raster[i] = BigEndianCodec.readInt(bitmapGdi, pos);
                }
            }
            dataBuffer = new DataBufferInt(raster, raster.length);
        } else {
            // Unsupported depths yield null.
            return null;
        }

        WritableRaster wr = WritableRaster.createWritableRaster(cm.createCompatibleSampleModel(width, Math.abs(height)), dataBuffer, null);
        image = new BufferedImage(cm, wr, false, null);

        return image;
    }

    /**
     * Returns dataLength, or 0 when no bytes exist; getSize returns the same value.
     */
    public int getLength() {
        if (data == null) {
            return 0;
        } else {
            return dataLength;
        }
    }

    public int getSize() {
        if (data == null) {
            return 0;
        } else {
            return dataLength;
        }
    }

    public int getPixelDataSize() {
        if (data == null) {
            return 0;
        } else {
            // Matches the size writeCoreHeader produces: a 10-byte prefix plus rows rounded to 2
            // bytes. At 8 bits, width 3 gives 4-byte rows, so height 5 gives 30. Needs image to be
            // set.
            return 10 + (((BigEndianCodec.readShort(data, 28) * image.getWidth() + 15) / 16) * 2) * image.getHeight();
        }
    }

    public int getDibHeaderSize() {
        if (data == null) {
            return 0;
        } else {
            // The pixel offset minus the file header, which covers the info header plus any color
            // table or masks.
            return BigEndianCodec.readInt(data, 10) - 14;
        }
    }

    public int getImageSize() {
        if (data == null) {
            return 0;
        } else {
            int colorMapOffset = BigEndianCodec.readInt(data, 10);
            // Bytes from the start of the pixels to the end of the data region, found by removing
            // the header part (offset - 14) from dataLength.
            return dataLength - colorMapOffset + 14;
        }
    }

    /**
     * Copies the bytes after the file header; target needs dataLength free bytes from offset.
     * Returns the next free offset, or offset itself when there is no data.
     */
    public int writeTo(byte[] target, int offset) {
        if (data == null) {
            return offset;
        } else {
            System.arraycopy(data, 14, target, offset, dataLength);
            return offset + dataLength;
        }
    }

    public int copyTo(byte[] target, int pos) {
        if (data == null) {
            return pos;
        } else {
            System.arraycopy(data, 14, target, pos, dataLength);
            return pos + dataLength;
        }
    }

    /**
     * Writes the compact layout that readRawRows reads: type 0, 16-bit width and height, row size,
     * a skipped byte, the bit count, then each row cut from its 4-byte stride to a 2-byte stride.
     * Needs image for the dimensions and returns the position after the rows.
     */
    public int writeCoreHeader(byte[] dib, int pos) {
        BigEndianCodec.writeShort(dib, pos, (short) 0); // ImageType
        pos += 2;

        BigEndianCodec.writeShort(dib, pos, (short) image.getWidth()); // Image Size X
        pos += 2;

        int imageSizeY = image.getHeight();
        BigEndianCodec.writeShort(dib, pos, (short) imageSizeY); // Image Size Y
        pos += 2;

        short bits = BigEndianCodec.readShort(data, 28);
        int byteSizePerRow = ((bits * image.getWidth() + 15) / 16) * 2;
        BigEndianCodec.writeShort(dib, pos, (short) byteSizePerRow); // byte size per row
        pos += 2;

        // The skipped byte is left untouched in dib, matching readRawRows, which ignores it.
        pos++;
        dib[pos++] = (byte) bits;

        int bytesPerRow = ((bits * image.getWidth() + 31) / 32) * 4;
        int srcImageStart = getDibHeaderSize() + 14;
        for (int y = 0; y < imageSizeY; y++) {
            System.arraycopy(data, srcImageStart + bytesPerRow * y, dib, pos + byteSizePerRow * y, byteSizePerRow);
        }

        return pos + byteSizePerRow * imageSizeY;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the first dataLength bytes of each data array starting at index 0, so the file
        // header is included and the trailing bytes are not compared.
        if (obj != null && obj instanceof BmpImage) {
            BmpImage other = (BmpImage) obj;
            if (this.dataLength != other.dataLength) {
                return false;
            }
            for (int i = 0; i < this.dataLength; i++) {
                if (this.data[i] != other.data[i]) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same byte range that equals compares and caches the result.
        if (cachedHash == 0) {
            int h = 0;
            for (int i = 0; i < this.dataLength; i++) {
                h = 31 * h + this.data[i];
            }
            cachedHash = h;
        }
        return cachedHash;
    }

    /**
     * Tries ImageIO on the full file bytes, then decodeImage; exceptions are swallowed. The result
     * is cached, so later changes to data are not reflected, and null is returned if both decoders
     * fail.
     */
    public BufferedImage getImage() {
        if (image == null) {
            try {
                image = ImageIO.read(new ByteArrayInputStream(data));
            } catch (Exception ignored) {
            }
            if (image == null) {
                try {
                    image = BmpImage.toImage(data);
                } catch (Exception ignored) {
                }
            }
        }
        return image;
    }

    /**
     * Replaces the cached picture without touching data; getPixelDataSize and writeCoreHeader then
     * use its dimensions.
     */
    public void setImage(BufferedImage image) {
        this.image = image;
    }
}
