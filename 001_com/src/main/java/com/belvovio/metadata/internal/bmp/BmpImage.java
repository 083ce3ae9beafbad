/*
 * Converts images between java.awt BufferedImage and BMP byte layouts. Almost every path fills
 * data with a 14-byte file header followed by a DIB (info header, optional palette or bit masks,
 * pixel rows) and sets length to the DIB byte count, so writeTo and writeDataTo can copy the DIB
 * without the file header. readOs2Bitmap is the one path that stores raw input bytes instead. The
 * constructors build data from a BufferedImage or an encoded file, while readDib, loadDib and
 * readOs2BitmapData rebuild it from DIB bytes held inside a larger buffer. Decoding goes the other
 * way through getImage, which tries ImageIO first and then decodeImage with its buildPackedImage
 * and buildDirectImage helpers.
 */
package com.belvovio.metadata.internal.bmp;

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

import com.belvovio.metadata.internal.codecs.awt.imaging.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO;

public final class BmpImage
{
    static final boolean DEBUG = false;
    static final int FILE_HEADER_SIZE = 14;
    /**
     * writeV4Header writes the same number as a literal into the color-space field.
     */
    static final int COLOR_SPACE_TYPE = 0x206E6957;
    static final int COLOR_SPACE_CALIBRATED = 0x42475273;
    /**
     * Compression codes as stored in the info header's compression field; the code below uses the
     * bare numbers 0, 3, 4 and 5 rather than these names, so the two must be changed together.
     */
    static final int COMPRESSION_RGB = 0;
    static final int COMPRESSION_RLE8 = 1;
    static final int COMPRESSION_RLE4 = 2;
    static final int COMPRESSION_BITFIELDS = 3;
    static final int COMPRESSION_JPEG = 4;
    static final int COMPRESSION_PNG = 5;
    /**
     * Decoded form of the bitmap, possibly null until getImage decodes data. The short
     * writeInfoHeader overload, getEstimatedSize and writeOs2Header read its width and height, so
     * it must be set before they run.
     */
    private BufferedImage image;
    /**
     * Holds the 14-byte file header followed by the DIB, except after readOs2Bitmap, which stores
     * the raw consumed bytes without that header.
     */
    byte[] data;
    /**
     * Number of DIB bytes, normally data.length minus 14; readDib and loadDib may leave data
     * longer because they pad it.
     */
    int length;
    /**
     * Cached hashCode; zero means not yet computed, so content whose hash is zero is recomputed on
     * every call.
     */
    private int hashCache;

    public BmpImage()
    {
        this.hashCache = 0;
    }

    public BmpImage(final byte[] dibData) {
        this.hashCache = 0;
        this.data = dibData;
    }

    /**
     * Reads an encoded image file. The first ImageIO reader decodes it into image. A BMP file is
     * kept byte for byte, while a PNG or JPEG file is wrapped unchanged behind a 54-byte BMP
     * header whose compression field is 4 (JPEG) or 5 (PNG) and whose bit count is 0. When ImageIO
     * finds no reader, decodeImage parses the bytes as BMP itself. unsupportedColorModel, if
     * given, receives the code only on the PNG/JPEG path.
     */
    public BmpImage(final byte[] fileData, final int[] unsupportedColorModel) throws RecordException {
        this.hashCache = 0;
        try {
            final ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(fileData));
            final Iterator readers = ImageIO.getImageReaders(iis);
            int compression = 0;
            if (readers.hasNext()) {
                final ImageReader reader = (ImageReader)readers.next();
                final String format = reader.getFormatName();
                reader.setInput(iis);
                // The image must be read before writeInfoHeader, which takes width and height from
                // it.
                this.image = reader.read(0);
                if (format.equalsIgnoreCase("BMP")) {
                    compression = 1;
                    this.data = fileData;
                    this.length = this.data.length - 14;
                }
                else if (format.equalsIgnoreCase("PNG") || format.equalsIgnoreCase("JPEG") || format.equalsIgnoreCase("JPG")) {
                    compression = (format.equalsIgnoreCase("JPEG") | format.equalsIgnoreCase("JPG")) ? 4 : 5;
                    if (unsupportedColorModel != null) {
                        unsupportedColorModel[0] = compression;
                    }
                    // 54 is the 14-byte file header plus a 40-byte info header; the encoded file
                    // follows directly, so the pixel offset points at its first byte.
                    final int headerSize = 54;
                    this.data = new byte[headerSize + fileData.length];
                    this.writeFileHeader(headerSize);
                    this.writeInfoHeader(40, 0, compression, fileData.length, 0, 0);
                    int i = 0;
                    for (int index = headerSize; i < fileData.length; ++i, ++index) {
                        this.data[index] = fileData[i];
                    }
                    this.length = this.data.length - 14;
                }
            }
            else {
                final int[] compr = { 0 };
                this.image = decodeImage(fileData, compr);
                if (this.image == null || compr[0] == 4 || compr[0] == 5) {
                    compression = 0;
                }
                else {
                    compression = 1;
                }
                this.data = fileData;
                this.length = this.data.length - 14;
            }
        }
        catch (IOException ioex) {
            // Only IOException is converted here; runtime exceptions thrown while decodeImage
            // parses the bytes propagate unchanged.
            throw new RecordException("Can't read image");
        }
    }

    /**
     * Encodes a BufferedImage as BMP. Images with alpha become either an indexed bitmap whose
     * palette carries alpha, or a 32-bit BITFIELDS bitmap with a 108-byte header. Opaque images
     * are stored as embedded PNG or JPEG when saveAsJpeg is set and a writer exists, otherwise as
     * an indexed or 24-bit bitmap. The chosen compression code is reported through
     * unsupportedColorModelCompression[0] when that array is given.
     */
    public BmpImage(final BufferedImage image, final boolean saveAsJpeg, final int[] unsupportedColorModelCompression) throws RecordException {
        this.hashCache = 0;
        this.image = image;
        final ColorModel cm = image.getColorModel();
        int dibSize = 0;
        int compression = 0;
        int maskOffset = 0;
        int v4size = 0;
        if (cm.hasAlpha()) {
            // Only palettes of at most 8 bits per pixel get the indexed layout.
            if (cm instanceof IndexColorModel && ((IndexColorModel)cm).getPixelSize() <= 8) {
                final boolean hasAlpha = true;
                final IndexColorModel indexCM = (IndexColorModel)cm;
                int bitCount = indexCM.getPixelSize();
                // Pixel sizes 1 and 2 stay as they are, 3 and 4 become 4, and 5 to 8 become 8; a
                // 3-bit palette is thus written as 4 bits with 16 palette slots.
                if (bitCount > 2) {
                    if (bitCount <= 4) {
                        bitCount = 4;
                    }
                    else {
                        bitCount = 8;
                    }
                }
                compression = 0;
                final int colorCount = 1 << bitCount;
                // Rows are padded to a multiple of 4 bytes: width 10 at 4 bits is 40 bits, and (40
                // + 31) / 32 * 4 = 8 bytes.
                final int lineLength = (image.getWidth() * bitCount + 31) / 32 * 4;
                dibSize = lineLength * image.getHeight();
                // File header, 40-byte info header and four bytes (blue, green, red, alpha) per
                // palette slot.
                final int headerSize = 54 + colorCount * 4;
                this.data = new byte[headerSize + dibSize];
                this.writeFileHeader(headerSize);
                this.writeInfoHeader(40, bitCount, compression, dibSize, 0, 0);
                // Palette entries start right after the info header at byte 54.
                int index = 54;
                for (int i = 0; i < colorCount; ++i) {
                    this.data[index++] = (byte)indexCM.getBlue(i);
                    this.data[index++] = (byte)indexCM.getGreen(i);
                    this.data[index++] = (byte)indexCM.getRed(i);
                    this.data[index++] = (byte)(hasAlpha ? indexCM.getAlpha(i) : 0);
                }
                final Raster raster = image.getRaster();
                final int pixelsInByte = 8 / bitCount;
                final int w = image.getWidth();
                final int h = image.getHeight();
                index = 54 + colorCount * 4;
                for (int y = 0; y < h; ++y) {
                    int bitsFilled = 0;
                    // Each row starts at its own padded offset, top row first to match the
                    // negative height written by writeInfoHeader; bytes after the last pixel stay
                    // zero.
                    int dataPos = index + lineLength * y;
                    byte b = 0;
                    for (int x = 0; x < w; ++x) {
                        final int color = raster.getSample(x, y, 0);
                        // A full byte is flushed only when the next pixel needs room, so the last,
                        // possibly partial, byte is written after the loop.
                        if (bitsFilled >= 8) {
                            this.data[dataPos++] = b;
                            b = 0;
                            bitsFilled = 0;
                        }
                        // Pixels fill each byte from the high bits down: at 4 bits, index 3 then
                        // index 5 give 0x30 | 0x05 = 0x35.
                        b |= (byte)(color << (8 - bitCount - bitsFilled));
                        bitsFilled += bitCount;
                    }
                    if (bitsFilled > 0) {
                        this.data[dataPos] = b;
                    }
                }
            }
            else {
                // 32-bit path: 14 + 108 = 122 header bytes, no palette, and no row padding since
                // each pixel already takes four bytes.
                final int bitCount = 32;
                final int headerSize = 122;
                dibSize = image.getWidth() * image.getHeight() * 4;
                this.data = new byte[headerSize + dibSize];
                this.writeFileHeader(headerSize);
                this.writeInfoHeader(108, bitCount, compression = 3, dibSize, 0, 0);
                // Masks 0xFF000000, 0xFF0000, 0xFF00 and 0xFF describe the alpha, red, green and
                // blue fields of the ARGB int that getRGB returns and the loop below stores
                // unchanged.
                this.writeV4Header(-16777216, 16711680, 65280, 255);
                int dataOffset = headerSize;
                for (int h2 = 0; h2 < image.getHeight(); ++h2) {
                    for (int w2 = 0; w2 < image.getWidth(); ++w2) {
                        BinaryIO.writeInt(this.data, dataOffset, image.getRGB(w2, h2));
                        dataOffset += 4;
                    }
                }
            }
        }
        else {
            boolean jpegAvailable = false;
            boolean pngAvailable = false;
            // Writers are looked up only when saveAsJpeg is set.
            if (saveAsJpeg) {
                jpegAvailable = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
                pngAvailable = ImageIO.getImageWritersByFormatName("PNG").hasNext();
            }
            byte[] imageData = null;
            if (jpegAvailable || pngAvailable) {
                try {
                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // PNG is chosen for indexed images or whenever no JPEG writer exists; an RGB
                    // image with both writers goes to JPEG, an indexed one to PNG.
                    final boolean usePng = pngAvailable && (cm instanceof IndexColorModel || !jpegAvailable);
                    compression = (usePng ? 5 : 4);
                    ImageIO.write(image, usePng ? "PNG" : "JPEG", out);
                    imageData = out.toByteArray();
                }
                catch (IOException ex) {}
            }
            // imageData stays null when saveAsJpeg is off, no writer exists or the write throws,
            // and then the raw layouts below are used.
            if (imageData != null) {
                // Same wrapping as the file constructor: 54 header bytes, bit count 0 and the
                // encoded stream as pixel data.
                final int headerSize2 = 54;
                this.data = new byte[headerSize2 + imageData.length];
                this.writeFileHeader(headerSize2);
                this.writeInfoHeader(40, 0, compression, imageData.length, 0, 0);
                int j = 0;
                for (int k = headerSize2; j < imageData.length; ++j, ++k) {
                    this.data[k] = imageData[j];
                }
            }
            else if (cm instanceof IndexColorModel && ((IndexColorModel)cm).getPixelSize() <= 8) {
                // Identical to the alpha palette path above, except that the fourth byte of each
                // palette entry is written as 0.
                final boolean hasAlpha = false;
                final IndexColorModel indexCM = (IndexColorModel)cm;
                int bitCount = indexCM.getPixelSize();
                if (bitCount > 2) {
                    if (bitCount <= 4) {
                        bitCount = 4;
                    }
                    else {
                        bitCount = 8;
                    }
                }
                final int colorCount = 1 << bitCount;
                final int lineLength = (image.getWidth() * bitCount + 31) / 32 * 4;
                dibSize = lineLength * image.getHeight();
                final int headerSize = 54 + colorCount * 4;
                this.data = new byte[headerSize + dibSize];
                this.writeFileHeader(headerSize);
                this.writeInfoHeader(40, bitCount, compression, dibSize, 0, 0);
                int index = 54;
                for (int i = 0; i < colorCount; ++i) {
                    this.data[index++] = (byte)indexCM.getBlue(i);
                    this.data[index++] = (byte)indexCM.getGreen(i);
                    this.data[index++] = (byte)indexCM.getRed(i);
                    this.data[index++] = (byte)(hasAlpha ? indexCM.getAlpha(i) : 0);
                }
                final Raster raster = image.getRaster();
                final int pixelsInByte = 8 / bitCount;
                final int w = image.getWidth();
                final int h = image.getHeight();
                index = 54 + colorCount * 4;
                for (int y = 0; y < h; ++y) {
                    int bitsFilled = 0;
                    int dataPos = index + lineLength * y;
                    byte b = 0;
                    for (int x = 0; x < w; ++x) {
                        final int color = raster.getSample(x, y, 0);
                        if (bitsFilled >= 8) {
                            this.data[dataPos++] = b;
                            b = 0;
                            bitsFilled = 0;
                        }
                        b |= (byte)(color << (8 - bitCount - bitsFilled));
                        bitsFilled += bitCount;
                    }
                    if (bitsFilled > 0) {
                        this.data[dataPos] = b;
                    }
                }
            }
            else {
                // Fallback for every other opaque image: 24 bits per pixel stored blue, green,
                // red.
                final int bitCount = 24;
                final int headerSize3 = 54;
                // Width 3 gives 72 bits, (72 + 31) / 32 * 4 = 12 bytes per row, so 3 padding bytes
                // per row stay zero.
                final int lineLength2 = (image.getWidth() * bitCount + 31) / 32 * 4;
                dibSize = lineLength2 * image.getHeight();
                this.data = new byte[headerSize3 + dibSize];
                this.writeFileHeader(headerSize3);
                compression = 0;
                this.writeInfoHeader(40, bitCount, compression, dibSize, 0, 0);
                for (int h = 0; h < image.getHeight(); ++h) {
                    int dataPos2 = headerSize3 + h * lineLength2;
                    for (int w3 = 0; w3 < image.getWidth(); ++w3) {
                        final int color2 = image.getRGB(w3, h);
                        // The low byte of the RGB int goes first, giving blue, green, red order;
                        // the alpha byte is dropped.
                        this.data[dataPos2++] = (byte)color2;
                        this.data[dataPos2++] = (byte)(color2 >> 8);
                        this.data[dataPos2++] = (byte)(color2 >> 16);
                    }
                }
            }
        }
        if (unsupportedColorModelCompression != null) {
            unsupportedColorModelCompression[0] = compression;
        }
        // length excludes the 14-byte file header, matching what writeTo copies.
        this.length = this.data.length - 14;
    }

    /**
     * Rebuilds a BMP file from a DIB whose header and palette start at startIndex inside bytes but
     * whose pixels lie at oldImageOffset for oldImageSize bytes; dibSize is how many
     * header-plus-palette bytes the source actually holds. Header, palette and pixels are laid out
     * contiguously after a new file header, and the return value is startIndex + length. A span
     * shorter than a 40-byte header clears image and length and returns startIndex unchanged.
     */
    public int readDib(final byte[] bytes, int startIndex, final int dibSize, final int oldImageOffset, final int oldImageSize) throws IOException {
        this.length = oldImageOffset + oldImageSize - startIndex;
        if (this.length < 40) {
            this.image = null;
            this.length = 0;
            return startIndex;
        }
        // Offsets 14 and 16 in the info header hold bit count and compression.
        final int bitCount = BinaryIO.readUnsignedShort(bytes, startIndex + 14);
        final int headerSize = BinaryIO.readInt(bytes, startIndex);
        // Written as a subtraction from bytes.length so a large offset plus size cannot overflow
        // int before the comparison.
        if (oldImageOffset < 0 || oldImageSize < 0 || oldImageOffset > bytes.length - oldImageSize) {
            throw new IOException("Invalid bitmap data size");
        }
        if (headerSize < 40 || headerSize > this.length || headerSize > bytes.length - startIndex) {
            throw new IOException("Invalid bitmap header size");
        }
        int paletteSize = 0;
        final int compression = BinaryIO.readInt(bytes, startIndex + 16);
        // Bit counts below 15 carry a palette sized from the colors-used field at offset 32,
        // clamped to 1 << bitCount; 8 bits with colors-used 0 gives 256 entries, 1024 bytes. A
        // 40-byte header with BITFIELDS carries three 4-byte masks instead.
        if (bitCount < 15) {
            int colors = BinaryIO.readInt(bytes, startIndex + 32);
            if (colors <= 0 || colors > 1 << bitCount) {
                colors = 1 << bitCount;
            }
            paletteSize = colors * 4;
        }
        else if (headerSize == 40 && compression == 3) {
            paletteSize = 12;
        }
        // If the span from header to pixels is too short for the palette, length grows so the
        // output has room for it.
        if (this.length - headerSize - oldImageSize < paletteSize) {
            this.length = headerSize + oldImageSize + paletteSize;
        }
        int size = 14 + this.length;
        // Rounded up to a multiple of 4: a length of 1079 gives 1093, stored as 1096.
        if (size % 4 != 0) {
            size = (size / 4 + 1) * 4;
        }
        this.data = new byte[size];
        for (int j = 0; j < headerSize; ++j) {
            this.data[14 + j] = bytes[startIndex + j];
        }
        if (compression != 3) {
            // Offset 46 is the colors-used field (14 + 32), rewritten with the entry count
            // actually laid out.
            BinaryIO.writeInt(this.data, 46, paletteSize / 4);
        }
        // Palette bytes present in the source; only these are copied, the rest is generated.
        int readBytes = dibSize - headerSize;
        if (readBytes < paletteSize) {
            // the source holds less palette than needed: fill in a grayscale ramp
            final int firstEntry = Math.max(0, headerSize - dibSize);
            final int lastEntry = headerSize + paletteSize - dibSize;
            // Entries are generated from where the source palette stops: with a 40-byte header,
            // dibSize 40 and an 8-byte palette, m takes 0 and 4, writing black then white at bytes
            // 54 and 58.
            for (int m = firstEntry; m < paletteSize && m + 4 <= lastEntry; m += 4) {
                // The ramp spreads 0 to 255 over the slots; in a 1024-byte palette m = 512 gives
                // 255 * 512 / 1020 = 128.
                final byte c = (paletteSize > 4) ? (byte)(255 * m / (paletteSize - 4)) : 0;
                final int dataIndex = 14 + dibSize + m;
                this.data[dataIndex] = c;
                this.data[dataIndex + 1] = c;
                this.data[dataIndex + 2] = c;
                this.data[dataIndex + 3] = 0;
            }
        }
        else {
            readBytes = paletteSize;
        }
        int i = startIndex + headerSize;
        int k = 0;
        int j = 14 + headerSize;
        // Clamped so the copy never reads past the end of bytes.
        readBytes = Math.min(readBytes, bytes.length - i);
        while (k < readBytes) {
            this.data[j + k] = bytes[i + k];
            ++k;
        }
        i = oldImageOffset;
        k = 0;
        // Pixels go right after the palette, matching the offset written at byte 10 below.
        j = 14 + headerSize + paletteSize;
        while (k < oldImageSize) {
            this.data[j + k] = bytes[i + k];
            ++k;
        }
        // Pad bytes added by the rounding are set to zero.
        for (k = 14 + this.length; k < size; ++k) {
            this.data[k] = 0;
        }
        // The file header comes last because data is allocated only once the palette size is
        // known; its size field here is the padded array length.
        this.data[0] = 66;
        this.data[1] = 77;
        BinaryIO.writeInt(this.data, 2, this.data.length);
        BinaryIO.writeInt(this.data, 6, 0);
        BinaryIO.writeInt(this.data, 10, 14 + headerSize + paletteSize);
        return startIndex + this.length;
    }

    /**
     * Fills the 14-byte file header: signature bytes 66 and 77, total size from data.length, a
     * zero reserved field and the pixel offset; data must already be allocated at full size.
     */
    private void writeFileHeader(final int offset) {
        this.data[0] = 66;
        this.data[1] = 77;
        BinaryIO.writeInt(this.data, 2, this.data.length);
        BinaryIO.writeInt(this.data, 6, 0);
        BinaryIO.writeInt(this.data, 10, offset);
    }

    /**
     * Takes width and height from image, so image must be set first.
     */
    private void writeInfoHeader(final int headerSize, final int bitCount, final int compression, final int dibSize, final int xPixelsPerMeter, final int yPixelsPerMeter) {
        this.writeInfoHeader(headerSize, this.image.getWidth(), this.image.getHeight(), bitCount, compression, dibSize, xPixelsPerMeter, yPixelsPerMeter);
    }

    /**
     * Writes the 40 bytes of the info header at offset 14; longer headers add their extra fields
     * separately. Height is stored negated, which marks rows as stored top row first, the order
     * every writer in this class uses. Planes is 1 and the colors-used and colors-important fields
     * are 0.
     */
    private void writeInfoHeader(final int headerSize, final int width, final int height, final int bitCount, final int compression, final int dibSize, final int xPixelsPerMeter, final int yPixelsPerMeter) {
        int index = 14;
        BinaryIO.writeInt(this.data, index, headerSize);
        BinaryIO.writeInt(this.data, index += 4, width);
        BinaryIO.writeInt(this.data, index += 4, -height);
        BinaryIO.writeShort(this.data, index += 4, (short)1);
        BinaryIO.writeShort(this.data, index += 2, (short)bitCount);
        BinaryIO.writeInt(this.data, index += 2, compression);
        BinaryIO.writeInt(this.data, index += 4, dibSize);
        BinaryIO.writeInt(this.data, index += 4, xPixelsPerMeter);
        BinaryIO.writeInt(this.data, index += 4, yPixelsPerMeter);
        BinaryIO.writeInt(this.data, index += 4, 0);
        BinaryIO.writeInt(this.data, index += 4, 0);
    }

    /**
     * Writes the fields after the 40-byte info header: masks in red, green, blue, alpha order from
     * offset 54, then the same number as COLOR_SPACE_TYPE, then zeroes over the next 34 bytes.
     */
    private void writeV4Header(final int alphaMask, final int redMask, final int greenMask, final int blueMask) {
        int index = 54;
        BinaryIO.writeInt(this.data, index, redMask);
        BinaryIO.writeInt(this.data, index += 4, greenMask);
        BinaryIO.writeInt(this.data, index += 4, blueMask);
        BinaryIO.writeInt(this.data, index += 4, alphaMask);
        BinaryIO.writeInt(this.data, index += 4, 544106839);
        Arrays.fill(this.data, index + 4, index + 4 + 34, (byte)0);
    }

    /**
     * Wraps a contiguous DIB of imageSize bytes starting at startIndex in a BMP file header. The
     * pixel offset is computed from the header size plus the palette, with 2-byte palette entries
     * for a bitmap object table and 4-byte entries otherwise. Under 40 bytes, image and length are
     * cleared and data is left as it was.
     */
    public void loadDib(final byte[] bytes, final int startIndex, final int imageSize, final boolean isBitmapObjectTable) throws IOException {
        this.length = imageSize;
        if (this.length < 40) {
            this.image = null;
            this.length = 0;
            return;
        }
        int size = 14 + this.length;
        if (size % 4 != 0) {
            // Rounds past the next multiple of 4: size 55 gives (13 + 2) * 4 = 60, and the extra
            // bytes are zeroed below.
            size = (size / 4 + 2) * 4;
        }
        this.data = new byte[size];
        for (int i = 0; i < this.length; ++i) {
            this.data[14 + i] = bytes[startIndex + i];
        }
        for (int j = 14 + this.length; j < size; ++j) {
            this.data[j] = 0;
        }
        this.data[0] = 66;
        this.data[1] = 77;
        // Unlike readDib, the size field is the unpadded 14 + length.
        BinaryIO.writeInt(this.data, 2, 14 + this.length);
        BinaryIO.writeInt(this.data, 6, 0);
        final int headerSize = BinaryIO.readInt(bytes, startIndex);
        final short bitCount = BinaryIO.readShort(bytes, startIndex + 14);
        int colorsUsed = BinaryIO.readInt(bytes, startIndex + 32);
        // Colors-used 0 at 8 bits or fewer means a full palette, 256 entries for 8 bits.
        if (colorsUsed == 0 && bitCount <= 8) {
            colorsUsed = 1 << bitCount;
        }
        // Because && binds before ||, no palette is counted above 8 bits in an object table or
        // above 16 bits anywhere; between those, the header's colors-used value stands.
        if (isBitmapObjectTable && bitCount > 8 || bitCount > 16) {
            colorsUsed = 0;
        }
        // A 40-byte header with 256 four-byte entries gives 14 + 40 + 1024 = 1078.
        BinaryIO.writeInt(this.data, 10, 14 + headerSize + colorsUsed * (isBitmapObjectTable ? 2 : 4));
    }

    /**
     * Decodes an uncompressed bitmap whose 8-byte header holds width, height, planes and bit count
     * as unsigned 16-bit values, followed by rows padded to 2 bytes. Bit counts below 16 are shown
     * as greys, not through a palette. The pixels go to image, the consumed bytes are copied raw
     * into data with no file header, and their count is returned; fewer than 16 available bytes
     * yields 0 with image cleared.
     */
    public int readOs2Bitmap(final byte[] bytes, int startIndex, final int endIndex) throws RecordException {
        final int startIdx = startIndex;
        if (endIndex - startIndex < 16) {
            this.image = null;
            this.length = 0;
            return 0;
        }
        final int width = BinaryIO.readUnsignedShort(bytes, startIndex);
        final int height = BinaryIO.readUnsignedShort(bytes, startIndex += 2);
        startIndex += 2;
        final int planes = BinaryIO.readUnsignedShort(bytes, startIndex);
        startIndex += 2;
        final int bitCount = BinaryIO.readUnsignedShort(bytes, startIndex);
        startIndex += 2;
        if (planes != 1) {
            throw new RecordException("Error reading bitmap.");
        }
        // Width 10 at 4 bits: (40 + 15) / 16 * 2 = 6 bytes per row.
        final int lineLength = (bitCount * width + 15) / 16 * 2;
        // Type 5 is BufferedImage.TYPE_3BYTE_BGR.
        final BufferedImage img = new BufferedImage(width, height, 5);
        switch (bitCount) {
            case 1:
            case 2:
            case 4: {
                final int pppb = 8 / bitCount;
                final int[] palette = new int[1 << bitCount];
                for (int i = 0; i < palette.length; ++i) {
                    // Evenly spaced greys rounded to nearest: at 2 bits the four entries are 0,
                    // 85, 170 and 255.
                    final int clr = (int)(255.0 * i / (palette.length - 1) + 0.5);
                    palette[i] = (clr | clr << 8 | clr << 16);
                }
                final int shift = 8 - bitCount;
                for (int y = 0; y < height; ++y) {
                    int bitsLeft = 0;
                    int ix = startIndex;
                    byte data = 0;
                    for (int x = 0; x < width; ++x) {
                        if (bitsLeft == 0) {
                            bitsLeft = pppb;
                            data = bytes[ix++];
                        }
                        // The top bitCount bits of the current byte select the pixel, then the
                        // byte shifts left for the next one, so pixels are read from the high bits
                        // first.
                        img.setRGB(x, y, palette[(data & 0xFF) >> shift]);
                        data <<= bitCount;
                        --bitsLeft;
                    }
                    // Rows advance by the padded lineLength, not by the bytes used.
                    startIndex += lineLength;
                }
                break;
            }
            case 8: {
                for (int y = 0; y < height; ++y) {
                    int ix = startIndex;
                    for (int x = 0; x < width; ++x) {
                        // An 8-bit value becomes the same grey in all three channels.
                        final int data = bytes[ix++] & 0xFF;
                        img.setRGB(x, y, data | data << 8 | data << 16);
                    }
                    startIndex += lineLength;
                }
                break;
            }
            case 16: {
                for (int y = 0; y < height; ++y) {
                    int ix = startIndex;
                    for (int x = 0; x < width; ++x) {
                        final short data = BinaryIO.readShort(bytes, ix);
                        // Each 5-bit field scales to 0..255 with rounding: 31 gives 255, 16 gives
                        // 132. The low field lands in the low byte of the RGB value and the high
                        // field in bits 16 to 23.
                        final int r = (int)((data & 0x1F) / 31.0 * 255.0 + 0.5);
                        final int g = (int)((data >> 5 & 0x1F) / 31.0 * 255.0 + 0.5);
                        final int b = (int)((data >> 10 & 0x1F) / 31.0 * 255.0 + 0.5);
                        img.setRGB(x, y, r | g << 8 | b << 16);
                        ix += 2;
                    }
                    startIndex += lineLength;
                }
                break;
            }
            case 24:
            case 32: {
                final int pixelSize = bitCount / 8;
                for (int y = 0; y < height; ++y) {
                    int ix = startIndex;
                    for (int x = 0; x < width; ++x) {
                        // Only the low 24 bits of the int read at each pixel are kept; the
                        // position then advances by 3 or 4 bytes according to the pixel size.
                        final int data2 = BinaryIO.readInt(bytes, ix) & 0xFFFFFF;
                        img.setRGB(x, y, data2);
                        ix += pixelSize;
                    }
                    startIndex += lineLength;
                }
                break;
            }
            default: {
                throw new RecordException("Error reading bitmap: unknown pixel format.");
            }
        }
        this.image = img;
        // length counts the header and every row stepped over, 8 + height * lineLength.
        this.data = new byte[this.length = startIndex - startIdx];
        int i = 0;
        int srcIndex = startIdx;
        while (i < this.data.length) {
            this.data[i] = bytes[srcIndex++];
            ++i;
        }
        return this.length;
    }

    /**
     * Converts a bitmap with a header of 16-bit fields into BMP layout: it writes a file header
     * and a 40-byte info header, then copies each row from the source's 2-byte-aligned stride into
     * a 4-byte-aligned one. The palette area is allocated but never filled, so it stays zero.
     * Returns the number of source bytes consumed, or 0 with data cleared when fewer than 16 bytes
     * are available.
     */
    public int readOs2BitmapData(final byte[] dibData, int startIndex, final int endIndex) throws RecordException {
        final int startIdx = startIndex;
        if (endIndex - startIndex < 16) {
            this.image = null;
            this.length = 0;
            this.data = null;
            return 0;
        }
        final short cbFix = BinaryIO.readShort(dibData, startIndex);
        final short cx = BinaryIO.readShort(dibData, startIndex += 2);
        final short cy = BinaryIO.readShort(dibData, startIndex += 2);
        final short cPlanes = BinaryIO.readShort(dibData, startIndex += 2);
        startIndex += 2;
        final byte cBitCount = dibData[++startIndex];
        ++startIndex;
        // cx 10 at 8 bits: source rows are (80 + 15) / 16 * 2 = 10 bytes and destination rows (80
        // + 31) / 32 * 4 = 12 bytes, the last 2 left zero.
        final int lineSize = (cBitCount * cx + 15) / 16 * 2;
        final int destLineSize = (cBitCount * cx + 31) / 32 * 4;
        int palSize = 0;
        if (cBitCount < 16) {
            palSize = 2 << cBitCount;
        }
        final int headerSize = 54 + palSize * 4;
        final int dataSize = destLineSize * cy;
        this.data = new byte[headerSize + dataSize];
        this.length = this.data.length - 14;
        this.writeFileHeader(headerSize);
        // The explicit-size overload is used because image is not set on this path.
        this.writeInfoHeader(40, cx, cy, cBitCount, 0, dataSize, 0, 0);
        for (int y = 0; y < cy; ++y) {
            System.arraycopy(dibData, startIndex + lineSize * y, this.data, headerSize + destLineSize * y, lineSize);
        }
        // Counted from startIdx, so the header bytes are included in the consumed length.
        final int length = startIndex + lineSize * cy - startIdx;
        return length;
    }

    /**
     * Same decode without reporting the compression code.
     */
    static BufferedImage decodeImage(final byte[] fileData) {
        return decodeImage(fileData, null);
    }

    /**
     * Parses a complete BMP file, file header included, into a BufferedImage. It reads the pixel
     * offset at byte 10, then either a 12-byte header with 16-bit width and height or a longer
     * header with 32-bit fields, optional color masks and an alpha mask. Uncompressed and
     * BITFIELDS pixels are rebuilt through buildPackedImage or buildDirectImage, embedded JPEG or
     * PNG streams go to ImageIO, and any other compression returns null.
     */
    static BufferedImage decodeImage(final byte[] fileData, final int[] unusedColorModelCompression) {
        BufferedImage img = null;
        ColorModel cm = null;
        final int PIXELS_ADDRESS = 10;
        final int INFO_HEADER_ADDR = 14;
        final int dataOffset = BinaryIO.readInt(fileData, PIXELS_ADDRESS);
        int dibStart = INFO_HEADER_ADDR;
        int dibAddr = dibStart;
        final int headerSize = BinaryIO.readInt(fileData, dibAddr);
        dibAddr += 4;
        int long_w = 0;
        int long_h = 0;
        int colorsUsed = 0;
        int redMask = 0;
        int greenMask = 0;
        int blueMask = 0;
        int alpha = 0;
        int bitCount;
        int compression;
        if (headerSize == 12) {
            long_w = BinaryIO.readShort(fileData, dibAddr);
            dibAddr += 2;
            long_h = BinaryIO.readShort(fileData, dibAddr);
            dibAddr += 2;
            dibAddr += 2;
            bitCount = BinaryIO.readShort(fileData, dibAddr);
            dibAddr += 2;
            compression = 0;
            colorsUsed = 0;
        }
        else {
            long_w = BinaryIO.readInt(fileData, dibAddr);
            dibAddr += 4;
            long_h = BinaryIO.readInt(fileData, dibAddr);
            dibAddr += 4;
            dibAddr += 2;
            bitCount = BinaryIO.readShort(fileData, dibAddr);
            dibAddr += 2;
            compression = BinaryIO.readInt(fileData, dibAddr);
            dibAddr += 4;
            // Skips the image size and the two resolution fields.
            dibAddr += 12;
            colorsUsed = BinaryIO.readInt(fileData, dibAddr);
            dibAddr += 4;
            // Skips colors-important, leaving dibAddr at the end of a 40-byte header, where
            // BITFIELDS masks follow.
            dibAddr += 4;
            if (headerSize > 40 || compression == 3) {
                redMask = BinaryIO.readInt(fileData, dibAddr);
                dibAddr += 4;
                greenMask = BinaryIO.readInt(fileData, dibAddr);
                dibAddr += 4;
                blueMask = BinaryIO.readInt(fileData, dibAddr);
                dibAddr += 4;
                // Headers longer than 52 bytes carry an alpha mask after the three color masks.
                if (headerSize > 52) {
                    alpha = BinaryIO.readInt(fileData, dibAddr);
                    dibAddr += 4;
                }
            }
        }
        final int w = long_w;
        if (unusedColorModelCompression != null) {
            unusedColorModelCompression[0] = compression;
        }
        switch (compression) {
            case 0: {
                final int lineLength = (w * bitCount + 31) / 32 * 4;
                if (bitCount == 1) {
                    final int colorCount = 2;
                    // Palette entries are stored blue, green, red, reserved in the file and
                    // reordered to red, green, blue here.
                    final byte[] palette = new byte[colorCount * 3 + 3];
                    int index = 0;
                    for (int i = 0; i < 3; ++i) {
                        int clrAddr = dibStart + headerSize + i * 4;
                        palette[index++] = fileData[clrAddr + 2];
                        palette[index++] = fileData[clrAddr + 1];
                        palette[index++] = fileData[clrAddr];
                    }
                    cm = new IndexColorModel(bitCount, colorCount, palette, 0, false);
                    img = buildPackedImage(cm, w, long_h, fileData, dataOffset, bitCount, lineLength);
                    break;
                }
                if (bitCount <= 8) {
                    // The entry count comes from the gap between header end and pixel offset:
                    // offset 1078 with a 40-byte header gives (1078 - 14 - 40) / 4 = 256.
                    final int actualColorsUsed = (dataOffset - dibStart - headerSize) / 4;
                    final byte[] palette2 = new byte[actualColorsUsed * 3 + 3];
                    int index = 0;
                    for (int j = 0; j < actualColorsUsed; ++j) {
                        int clrAddr = dibStart + headerSize + j * 4;
                        palette2[index++] = fileData[clrAddr + 2];
                        palette2[index++] = fileData[clrAddr + 1];
                        palette2[index++] = fileData[clrAddr];
                    }
                    cm = new IndexColorModel(bitCount, actualColorsUsed, palette2, 0, false);
                    img = buildPackedImage(cm, w, long_h, fileData, dataOffset, bitCount, lineLength);
                    break;
                }
                if (bitCount == 16) {
                    cm = null;
                    // 16-bit uncompressed pixels use 5 bits per channel with masks 0x7C00, 0x3E0
                    // and 0x1F.
                    img = buildDirectImage(w, long_h, fileData, dataOffset, bitCount, 31744, 992, 31, alpha, lineLength);
                    return reencodeAsPng(img);
                }
                if (bitCount == 24) {
                    // 1000 is ColorSpace.CS_sRGB; the model is opaque, not premultiplied, with
                    // byte samples.
                    cm = new ComponentColorModel(ColorSpace.getInstance(1000), false, false, 1, 0);
                    img = buildPackedImage(cm, w, long_h, fileData, dataOffset, bitCount, lineLength);
                    break;
                }
                // 32-bit uncompressed pixels use masks 0xFF0000, 0xFF00 and 0xFF with no alpha.
                img = buildDirectImage(w, long_h, fileData, dataOffset, bitCount, 16711680, 65280, 255, 0, lineLength);
                return reencodeAsPng(img);
            }
            case 3: {
                cm = null;
                final int lineLength2 = (w * bitCount + 31) / 32 * 4;
                img = buildDirectImage(w, long_h, fileData, dataOffset, bitCount, redMask, greenMask, blueMask, alpha, lineLength2);
                return reencodeAsPng(img);
            }
            case 4:
            case 5: {
                try {
                    // The embedded JPEG or PNG starts at the pixel offset; a read failure returns
                    // null.
                    img = ImageIO.read(new ByteArrayInputStream(fileData, dataOffset, fileData.length - dataOffset));
                }
                catch (IOException ex) {}
                return img;
            }
        }
        // Reached only by the 1-bit, indexed and 24-bit cases; indexed images are round-tripped
        // through PNG, and the 24-bit one is returned as built.
        if (cm != null) {
            if (cm instanceof IndexColorModel) {
                img = reencodeAsPng(img);
            }
        }
        return img;
    }

    /**
     * Writes img as PNG followed by four zero bytes and decodes the result. An I/O or index
     * failure returns the image passed in; if ImageIO decodes nothing, read yields null and so
     * does this method.
     */
    private static BufferedImage reencodeAsPng(BufferedImage img) {
        final ByteArrayOutputStream bufStream = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bufStream);
            bufStream.write(0);
            bufStream.write(0);
            bufStream.write(0);
            bufStream.write(0);
            img = ImageIO.read(new ByteArrayInputStream(bufStream.toByteArray()));
        }
        catch (IOException | IndexOutOfBoundsException ex) {}
        return img;
    }

    /**
     * Copies BMP pixel rows into a byte buffer laid out for cm's compatible sample model and wraps
     * it in a BufferedImage. A positive height means rows are stored bottom row first, so reading
     * starts at the last stored row and steps backwards; a negative height reads forward. Row
     * padding is dropped and multi-byte pixels have their byte order reversed.
     */
    private static BufferedImage buildPackedImage(final ColorModel cm, int width, int height, final byte[] data, final int dataOffset, final int bitCount, final int lineLength) {
        int h = Math.abs(height);
        // Sized from 2-byte-aligned rows, which is never less than what the copy loops fill.
        final byte[] imageData = new byte[(h * ((width * bitCount + 15) / 16 * 2) * 4 + 3) / 4];
        int dataPos = 0;
        int imageDataPos;
        int deltaSourcePos;
        if (height > 0) {
            // Height 3 with 12-byte rows reads at dataOffset + 24, then + 12, then + 0, so image
            // row 0 comes from the last stored row.
            imageDataPos = dataOffset + (h - 1) * lineLength;
            deltaSourcePos = -lineLength;
        }
        else {
            imageDataPos = dataOffset;
            deltaSourcePos = lineLength;
        }
        int tmpSourcePos;
        if (bitCount <= 8) {
            dataPos = 0;
            // Only the bytes holding pixels are copied: width 10 at 4 bits copies 5 of each row's
            // 8 bytes.
            final int lineSize = (width * bitCount + 7) / 8;
            for (int y = 0; y < h; ++y) {
                tmpSourcePos = imageDataPos;
                for (int x = 0; x < lineSize; ++x) {
                    imageData[dataPos++] = data[tmpSourcePos++];
                }
                imageDataPos += deltaSourcePos;
            }
        }
        else if (bitCount == 16) {
            for (int y = 0; y < h; ++y) {
                tmpSourcePos = imageDataPos;
                for (int x = 0; x < width; ++x) {
                    // The two bytes of each 16-bit pixel are swapped.
                    imageData[dataPos++] = data[tmpSourcePos + 1];
                    imageData[dataPos++] = data[tmpSourcePos];
                    tmpSourcePos += 2;
                }
                imageDataPos += deltaSourcePos;
            }
        }
        else if (bitCount == 24) {
            for (int y = 0; y < h; ++y) {
                tmpSourcePos = imageDataPos;
                for (int x = 0; x < width; ++x) {
                    // Stored blue, green, red; written red, green, blue to follow the band order
                    // of the sRGB component model.
                    imageData[dataPos++] = data[tmpSourcePos + 2];
                    imageData[dataPos++] = data[tmpSourcePos + 1];
                    imageData[dataPos++] = data[tmpSourcePos];
                    tmpSourcePos += 3;
                }
                imageDataPos += deltaSourcePos;
            }
        }
        else if (bitCount == 32) {
            for (int y = 0; y < h; ++y) {
                tmpSourcePos = imageDataPos;
                for (int x = 0; x < width; ++x) {
                    imageData[dataPos++] = data[tmpSourcePos + 3];
                    imageData[dataPos++] = data[tmpSourcePos + 2];
                    imageData[dataPos++] = data[tmpSourcePos + 1];
                    imageData[dataPos++] = data[tmpSourcePos];
                    tmpSourcePos += 4;
                }
                imageDataPos += deltaSourcePos;
            }
        }
        final DataBufferByte dbb = new DataBufferByte(imageData, imageData.length);
        // The sample model from cm defines how the copied bytes map to pixels.
        final WritableRaster raster = WritableRaster.createWritableRaster(cm.createCompatibleSampleModel(width, h), dbb, null);
        final BufferedImage img = new BufferedImage(cm, raster, false, null);
        return img;
    }

    /**
     * Builds a BufferedImage whose DirectColorModel uses the given masks, with one array element
     * per pixel: bytes up to 8 bits, shorts at 16 and ints at 24 and 32; any other bit count
     * returns null. Rows follow the same height-sign rule as buildPackedImage, and an alpha mask
     * of 0 selects the three-mask model.
     */
    private static BufferedImage buildDirectImage(final int width, int height, final byte[] data, final int dataOffset, final int bitCount, final int redMask, final int greenMask, final int blueMask, final int alphaMask, final int lineLength) {
        final boolean hasAlpha = alphaMask != 0;
        int h = 0;
        int imageDataPos = 0;
        int deltaSourcePos = 0;
        int dataPos = 0;
        int tmpSourcePos = 0;
        DataBuffer dbb = null;
        h = Math.abs(height);
        if (height > 0) {
            imageDataPos = dataOffset + (h - 1) * lineLength;
            deltaSourcePos = -lineLength;
        }
        else {
            imageDataPos = dataOffset;
            deltaSourcePos = lineLength;
        }
        final ColorModel cm = hasAlpha ? new DirectColorModel(bitCount, redMask, greenMask, blueMask, alphaMask) : new DirectColorModel(bitCount, redMask, greenMask, blueMask);
        final int pixelSize = bitCount / 8;
        if (bitCount <= 8) {
            dataPos = 0;
            final byte[] imageData = new byte[width * h];
            for (int y = 0; y < h; ++y) {
                tmpSourcePos = imageDataPos;
                for (int x = 0; x < width; ++x) {
                    imageData[dataPos++] = data[tmpSourcePos];
                    tmpSourcePos += pixelSize;
                }
                imageDataPos += deltaSourcePos;
            }
            dbb = new DataBufferByte(imageData, imageData.length);
        }
        else if (bitCount == 16) {
            dataPos = 0;
            final short[] imageDataS = new short[width * h];
            for (int y = 0; y < h; ++y) {
                tmpSourcePos = imageDataPos;
                for (int x = 0; x < width; ++x) {
                    // Each 16-bit pixel is read whole through BinaryIO, so the masks apply to its
                    // value as BinaryIO decodes it.
                    imageDataS[dataPos++] = BinaryIO.readShort(data, tmpSourcePos);
                    tmpSourcePos += pixelSize;
                }
                imageDataPos += deltaSourcePos;
            }
            dbb = new DataBufferUShort(imageDataS, imageDataS.length);
        }
        else if (bitCount == 24) {
            dataPos = 0;
            final int[] imageDataI = new int[width * h];
            for (int y = 0; y < h; ++y) {
                tmpSourcePos = imageDataPos;
                for (int x = 0; x < width; ++x) {
                    imageDataI[dataPos++] = (data[tmpSourcePos + 2] << 16) + (data[tmpSourcePos + 1] << 8) + data[tmpSourcePos];
                    tmpSourcePos += pixelSize;
                }
                imageDataPos += deltaSourcePos;
            }
            dbb = new DataBufferInt(imageDataI, imageDataI.length);
        }
        else {
            if (bitCount != 32) {
                return null;
            }
            dataPos = 0;
            final int[] imageDataI = new int[width * h];
            for (int y = 0; y < h; ++y) {
                tmpSourcePos = imageDataPos;
                for (int x = 0; x < width; ++x) {
                    imageDataI[dataPos++] = BinaryIO.readInt(data, tmpSourcePos);
                    tmpSourcePos += pixelSize;
                }
                imageDataPos += deltaSourcePos;
            }
            dbb = new DataBufferInt(imageDataI, imageDataI.length);
        }
        final WritableRaster raster = WritableRaster.createWritableRaster(cm.createCompatibleSampleModel(width, h), dbb, null);
        final BufferedImage img = new BufferedImage(cm, raster, false, null);
        return img;
    }

    /**
     * Same value as getSize: DIB bytes, or 0 when there is no data.
     */
    public int getLength() {
        if (this.data == null) {
            return 0;
        }
        return this.length;
    }

    public int getSize() {
        if (this.data == null) {
            return 0;
        }
        return this.length;
    }

    /**
     * Size of a 2-byte-aligned copy of the pixels plus 10, using the bit count at offset 28 and
     * the image dimensions; bit count 24, width 10, height 5 give 10 + 30 * 5 = 160. image must be
     * set.
     */
    public int getEstimatedSize() {
        if (this.data == null) {
            return 0;
        }
        return 10 + (BinaryIO.readShort(this.data, 28) * this.image.getWidth() + 15) / 16 * 2 * this.image.getHeight();
    }

    /**
     * Pixel offset minus the file header: info header plus palette or masks.
     */
    public int getHeaderSize() {
        if (this.data == null) {
            return 0;
        }
        return BinaryIO.readInt(this.data, 10) - 14;
    }

    /**
     * length minus (offset - 14), the bytes from the start of the pixels to the end of the DIB.
     */
    public int getPixelDataLength() {
        if (this.data == null) {
            return 0;
        }
        final int offs = BinaryIO.readInt(this.data, 10);
        return this.length - offs + 14;
    }

    /**
     * Copies the DIB without its 14-byte file header and returns the index after it; buffer must
     * have length bytes free from offset.
     */
    public int writeTo(final byte[] buffer, final int offset) {
        if (this.data == null) {
            return offset;
        }
        System.arraycopy(this.data, 14, buffer, offset, this.length);
        return offset + this.length;
    }

    /**
     * Same copy as writeTo.
     */
    public int writeDataTo(final byte[] buffer, final int offset) {
        if (this.data == null) {
            return offset;
        }
        System.arraycopy(this.data, 14, buffer, offset, this.length);
        return offset + this.length;
    }

    /**
     * Writes 16-bit fields (zero, width, height, row size), skips one byte, writes the bit count
     * byte, then copies each pixel row cut from 4-byte to 2-byte alignment. Requires image and
     * BMP-layout data; returns the index after the last row.
     */
    public int writeOs2Header(final byte[] buffer, int offset) {
        BinaryIO.writeShort(buffer, offset, (short)0);
        offset += 2;
        BinaryIO.writeShort(buffer, offset, (short)this.image.getWidth());
        offset += 2;
        final int h = this.image.getHeight();
        BinaryIO.writeShort(buffer, offset, (short)h);
        offset += 2;
        final short bitCount = BinaryIO.readShort(this.data, 28);
        final int lineSize = (bitCount * this.image.getWidth() + 15) / 16 * 2;
        BinaryIO.writeShort(buffer, offset, (short)lineSize);
        offset += 2;
        ++offset;
        buffer[offset++] = (byte)bitCount;
        final int rowSize = (bitCount * this.image.getWidth() + 31) / 32 * 4;
        // Start of the pixel rows in data, taken from the header's pixel offset.
        int index = this.getHeaderSize() + 14;
        for (int y = 0; y < h; ++y) {
            System.arraycopy(this.data, index + rowSize * y, buffer, offset + lineSize * y, lineSize);
        }
        return offset + lineSize * h;
    }

    @Override
    public boolean equals(final Object obj) {
        // Equal when length matches and the first length bytes of data agree; image is not
        // compared.
        if (obj != null && obj instanceof BmpImage) {
            final BmpImage bmp = (BmpImage)obj;
            if (this.length != bmp.length) {
                return false;
            }
            for (int i = 0; i < this.length; ++i) {
                if (this.data[i] != bmp.data[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplier-31 hash over the first length bytes, kept after the first computation unless
        // it comes out 0.
        if (this.hashCache == 0) {
            int hash = 0;
            for (int i = 0; i < this.length; ++i) {
                hash = hash * 31 + this.data[i];
            }
            this.hashCache = hash;
        }
        return this.hashCache;
    }

    /**
     * Decodes lazily: ImageIO is tried on the full BMP bytes, then decodeImage; every exception is
     * swallowed, so the result can still be null.
     */
    public BufferedImage getImage() {
        if (this.image == null) {
            try {
                this.image = ImageIO.read(new ByteArrayInputStream(this.data));
            }
            catch (Exception ex) {}
            if (this.image == null) {
                try {
                    this.image = decodeImage(this.data);
                }
                catch (Exception ex2) {}
            }
        }
        return this.image;
    }

    /**
     * Replaces the decoded image only; data and the cached hash are left as they are.
     */
    public void setImage(final BufferedImage image) {
        this.image = image;
    }

    /**
     * Returns the internal array itself, so changes made by the caller alter this instance.
     */
    public byte[] getData() {
        return this.data;
    }
}
