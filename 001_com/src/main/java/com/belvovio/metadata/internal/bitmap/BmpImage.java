/*
 * Builds and reads in-memory BMP byte streams, each a 14-byte file header followed by a DIB info
 * header, an optional color table and pixel rows. The converting constructor writes a
 * BufferedImage as packed indexed rows, 32-bit bit fields, an embedded JPEG or PNG stream, or
 * 24-bit rows. copyPixelRows, loadFromBytes and loadRawRows instead wrap header and pixel bytes
 * taken from a larger buffer. Every path fills the shared data array and sets length, which equals
 * and hashCode compare. getImage turns data back into a BufferedImage on first use, first through
 * ImageIO and then through the static decoder, whose helpers check bounds and build rasters.
 */
package com.belvovio.metadata.internal.bitmap;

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
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import com.belvovio.metadata.internal.imaging.core.shared.internal.binary.ByteOrderUtil;
import com.belvovio.metadata.internal.imaging.core.shared.internal.exceptions.ImageException2;

/**
 * Holds one bitmap both as encoded bytes and as a cached decoded image; which of the two is filled
 * first depends on the constructor or loader used.
 */
public final class BmpImage {

    /**
     * Decoded form; null until the converting constructor, setImage or getImage supplies it, and
     * reset to null by loaders that reject short input.
     */
    private BufferedImage image;
    /**
     * Whole BMP stream: bytes 0 to 13 are the file header written by writeFileHeader, and the info
     * header starts at offset 14.
     */
    byte[] data;
    /**
     * Count of bytes that equals and hashCode compare, starting at offset 0 of data; the
     * constructor and loadRawRows set it to data.length minus the 14-byte file header.
     */
    int length;

    /**
     * Zero means not yet computed, so a hash that really is 0 is recomputed on every call.
     */
    private int hashCache = 0;

    /**
     * Leaves data null; one of the load methods has to fill it before equals, hashCode or getImage
     * can use it.
     */
    public BmpImage() {
    }

    /**
     * Chooses the encoding from the color model and allowEncoders; formatOut, if given, receives
     * the compression value chosen: 0 for raw rows, 3 for 32-bit bit fields, 4 for JPEG, 5 for
     * PNG.
     */
    public BmpImage(BufferedImage image, boolean allowEncoders, int[] formatOut) throws ImageException2 {
        int format = 0;
        this.image = image;
        ColorModel cm = image.getColorModel();
        if (cm.hasAlpha()) {
            // Palette images of up to 8 bits with alpha keep their palette, and the alpha of each
            // entry goes into the fourth byte of that entry.
            if (cm instanceof IndexColorModel && ((IndexColorModel) cm).getPixelSize() <= 8) {
                IndexColorModel indexCm = (IndexColorModel) cm;
                int bpp = indexCm.getPixelSize();
                // Depths of 1 and 2 are kept, 3 and 4 become 4, and 5 to 8 become 8; a 3-bit
                // palette, for example, is written as 4 bpp with 16 table entries.
                if (bpp > 2) {
                    if (bpp <= 4)
                        bpp = 4;
                    else
                        bpp = 8;
                }
                int colorCount = 1 << bpp;
                // Row size in bytes, rounded up to a whole number of 32-bit words; for width 10 at
                // 4 bpp there are 40 bits, (40 + 31) / 32 = 2 words, so 8 bytes.
                int stride = (image.getWidth() * bpp + 31) / 32 * 4;
                int imageLen = stride * image.getHeight();
                // 54 is the 14-byte file header plus the 40-byte info header, and the table takes
                // 4 bytes per entry.
                data = new byte[54 + colorCount * 4 + imageLen];
                writeFileHeader(14 + 40 + colorCount * 4);
                // writeInfoHeader stores the height as negative, which marks the rows as top-down,
                // so image row y is written at start + stride * y.
                writeInfoHeader(40, bpp, 0, imageLen, 0, 0);
                int dataPos = 54;
                for (int i = 0; i < colorCount; i++) {
                    data[dataPos++] = (byte) indexCm.getBlue(i);
                    data[dataPos++] = (byte) indexCm.getGreen(i);
                    data[dataPos++] = (byte) indexCm.getRed(i);
                    data[dataPos++] = (byte) indexCm.getAlpha(i);
                }
                Raster raster = image.getRaster();
                int step = 8 / bpp;
                int w = image.getWidth();
                int h = image.getHeight();
                int start = 54 + colorCount * 4;
                // Packs samples starting at the high bits of each byte and writes a byte out only
                // when the next sample no longer fits. At 4 bpp the first sample is shifted left
                // by 4, the second by 0, and the third sample first flushes the byte.
                for (int y = 0; y < h; y++) {
                    int x = 0;
                    int shift = 0;
                    int pos = start + stride * y;
                    byte b = 0;
                    while (x < w) {
                        int s = raster.getSample(x, y, 0);
                        if (shift >= 8) {
                            data[pos++] = b;
                            b = 0;
                            shift = 0;
                        }
                        b |= (s << (8 - bpp - shift));
                        shift += bpp;
                        x++;
                    }
                    // Writes the last, partly filled byte of the row; unused low bits and row
                    // padding stay zero from the array allocation.
                    if (shift > 0)
                        data[pos] = b;
                }
            } else {
                // 32 bit RGBA
                data = new byte[122 + image.getWidth() * image.getHeight() * 4];
                // 122 is the 14-byte file header plus a 108-byte V4 header; 32-bit rows need no
                // padding, so the pixels take exactly width * height * 4 bytes.
                format = 3;
                writeFileHeader(14 + 108);
                writeInfoHeader(108, 32, format, image.getWidth() * image.getHeight() * 4, 0, 0);
                writeV4Header(0xFF000000, 0x00FF0000, 0x0000FF00, 0x000000FF);
                int pos = 14 + 40 + 68;
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        // Stores the default ARGB int returned by getRGB for each pixel, 4 bytes
                        // per pixel, in the row order the negative height implies.
                        ByteOrderUtil.writeInt(data, pos, image.getRGB(x, y));
                        pos += 4;
                    }
                }
            }
        } else {
            // Opaque images are embedded as JPEG or PNG only when the caller allows it and ImageIO
            // has a writer registered for that format.
            byte[] encodedData = null;
            boolean jpeg = false, png = false;
            if (allowEncoders) {
                jpeg = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
                png = ImageIO.getImageWritersByFormatName("PNG").hasNext();
            }
            if (jpeg || png) {
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is chosen for palette images, or whenever no JPEG writer exists; every
                    // other case is written as JPEG.
                    if (png && (cm instanceof IndexColorModel || !jpeg)) {
                        format = 5;
                        ImageIO.write(image, "PNG", stream);
                    } else {
                        format = 4;
                        ImageIO.write(image, "JPEG", stream);
                    }
                    encodedData = stream.toByteArray();
                } catch (IOException e) {
                    ;
                }
            }
            // The embedded stream follows the 54-byte headers directly; bpp is 0, and the
            // compression field holds 4 or 5 to name the stream type.
            if (encodedData != null) {
                data = new byte[54 + encodedData.length];
                writeFileHeader(54);
                writeInfoHeader(40, 0, format, encodedData.length, 0, 0);
                for (int i = 0, pos = 54; i < encodedData.length; i++, pos++)
                    data[pos] = encodedData[i];
            } else if (cm instanceof IndexColorModel && ((IndexColorModel) cm).getPixelSize() <= 8) {
                IndexColorModel indexCm = (IndexColorModel) cm;
                int bpp = indexCm.getPixelSize();
                if (bpp > 2) {
                    if (bpp <= 4)
                        bpp = 4;
                    else
                        bpp = 8;
                }
                int colorCount = 1 << bpp;
                int stride = (image.getWidth() * bpp + 31) / 32 * 4;
                int imageLen = stride * image.getHeight();
                data = new byte[54 + colorCount * 4 + imageLen];
                writeFileHeader(54 + colorCount * 4);
                writeInfoHeader(40, bpp, format, imageLen, 0, 0);
                int dataPos = 54;
                for (int i = 0; i < colorCount; i++) {
                    data[dataPos++] = (byte) indexCm.getBlue(i);
                    data[dataPos++] = (byte) indexCm.getGreen(i);
                    data[dataPos++] = (byte) indexCm.getRed(i);
                    data[dataPos++] = (byte) 0;
                }
                Raster raster = image.getRaster();
                int step = 8 / bpp;
                int w = image.getWidth();
                int h = image.getHeight();
                int start = 54 + colorCount * 4;
                for (int y = 0; y < h; y++) {
                    int x = 0;
                    int shift = 0;
                    int pos = start + stride * y;
                    byte b = 0;
                    while (x < w) {
                        int s = raster.getSample(x, y, 0);
                        if (shift >= 8) {
                            data[pos++] = b;
                            b = 0;
                            shift = 0;
                        }
                        b |= (s << (8 - bpp - shift));
                        shift += bpp;
                        x++;
                    }
                    if (shift > 0)
                        data[pos] = b;
                }
            } else {
                // 24 bit RGB
                int stride = (image.getWidth() * 24 + 31) / 32 * 4;
                // Each row holds 3 bytes per pixel padded to a 4-byte multiple; width 3 gives (72
                // + 31) / 32 * 4 = 12 bytes, of which 9 carry pixels and 3 stay zero.
                data = new byte[54 + stride * image.getHeight()];
                writeFileHeader(54);
                format = 0;
                writeInfoHeader(40, 24, format, stride * image.getHeight(), 0, 0);
                for (int y = 0; y < image.getHeight(); y++) {
                    int pos = 54 + y * stride;
                    // write row
                    for (int x = 0; x < image.getWidth(); x++) {
                        int rgb = image.getRGB(x, y);
                        // Takes blue, green and red from the low, middle and high bytes of the
                        // ARGB int, which is the byte order of 24-bit BMP pixels.
                        data[pos++] = (byte) rgb;
                        data[pos++] = (byte) (rgb >> 8);
                        data[pos++] = (byte) (rgb >> 16);
                    }
                }
            }

        }
        if (formatOut != null) {
            formatOut[0] = format;
        }
        // Excludes the 14-byte file header, which every branch above writes.
        length = data.length - 14;
    }

    /**
     * Builds a full BMP from an info header at headerPos and pixel bytes at pixelsPos, which may
     * lie apart in bytes. The palette sits right after the header and the pixels right after the
     * palette. Returns headerPos plus the final length.
     */
    public int copyPixelRows(byte[] bytes, int headerPos, int headerLen, int pixelsPos, int pixelsLen) throws IOException {
        length = pixelsPos + pixelsLen - headerPos;
        // Fewer than 40 bytes cannot hold an info header, so the object is cleared and the
        // caller's position is returned unchanged.
        if (length < 40) {
            image = null;
            length = 0;
            return headerPos;
        }
        // Within the info header, bits per pixel is read at offset 14, compression at 16 and the
        // color count at 32.
        int bpp = ByteOrderUtil.readUShort(bytes, headerPos + 14);
        int infoHeaderSize = ByteOrderUtil.readInt(bytes, headerPos);
        int colorTableSize = 0;
        int compression = ByteOrderUtil.readInt(bytes, headerPos + 16);
        // Below 15 bpp a color table is expected, and a count of zero or one over 2^bpp means the
        // full 2^bpp entries; at 4 bpp with a count of 0 that is 16 entries, 64 bytes.
        if (bpp < 15) {
            int colorCount = ByteOrderUtil.readInt(bytes, headerPos + 32);
            if (colorCount == 0 || colorCount > 1 << bpp)
                colorCount = 1 << bpp;
            colorTableSize = colorCount * 4;
        } else {
            // A 40-byte header with compression 3 is followed by three 4-byte color masks, which
            // are treated as a 12-byte table.
            if (infoHeaderSize == 40) {
                if (compression == 3)
                    colorTableSize += 12;
            }
        }
        // Enlarges length when the source gap between header and pixels is smaller than header,
        // table and pixels need.
        if (length - infoHeaderSize - pixelsLen < colorTableSize)
            length = infoHeaderSize + pixelsLen + colorTableSize;
        // Rounds the buffer up to a multiple of 4; 14 + 1071 = 1085 becomes 1088.
        int len = 14 + length;
        if (len % 4 != 0)
            len = (len / 4 + 1) * 4;
        data = new byte[len];
        for (int i = 0; i < infoHeaderSize; i++)
            data[i + 14] = bytes[headerPos + i];
        // Rewrites the color count at file offset 46 with the number of table entries, except for
        // bit fields, where those 12 bytes hold masks.
        if (compression != 3)
            ByteOrderUtil.writeInt(data, 14 + 32, colorTableSize / 4);
        // Palette bytes the source holds between the end of the info header and headerPos +
        // headerLen.
        int paletteLen = headerLen - infoHeaderSize;
        if (paletteLen < colorTableSize) {
            // source palette is incomplete, fill a grayscale one
            for (int i = 0; i < colorTableSize; i = i + 4) {
                byte b = (byte) (255 * i / (colorTableSize - 4));
                data[14 + headerLen + i] = b;
                data[14 + headerLen + i + 1] = b;
                data[14 + headerLen + i + 2] = b;
                data[14 + headerLen + i + 3] = 0;
            }
        } else {
            paletteLen = colorTableSize;
        }
        for (int i = 0; i < paletteLen; i++)
            data[14 + infoHeaderSize + i] = bytes[headerPos + infoHeaderSize + i];
        // Pixels are placed right after the computed table even if the source had a different gap
        // there.
        for (int i = 0; i < pixelsLen; i++)
            data[14 + infoHeaderSize + colorTableSize + i] = bytes[pixelsPos + i];
        for (int i = 14 + length; i < len; i++)
            data[i] = 0;
        data[0] = 'B';
        data[1] = 'M';
        // File size is the padded array length, and offset 10 points at the first pixel byte,
        // right after header and table.
        ByteOrderUtil.writeInt(data, 2, data.length);
        ByteOrderUtil.writeInt(data, 6, 0);
        ByteOrderUtil.writeInt(data, 10, 14 + infoHeaderSize + colorTableSize);
        return headerPos + length;
    }

    /**
     * Writes the 'BM' magic, the total size taken from data.length, a zero reserved field and the
     * pixel offset, so data must already be allocated at its final size.
     */
    private void writeFileHeader(int headerLen) {
        data[0] = 'B';
        data[1] = 'M';
        ByteOrderUtil.writeInt(data, 2, data.length);
        ByteOrderUtil.writeInt(data, 6, 0);
        ByteOrderUtil.writeInt(data, 10, headerLen);
    }

    /**
     * Takes width and height from image, so it is only usable once image is set.
     */
    private void writeInfoHeader(int headerLen, int bpp, int format, int dataLen, int xDpi, int yDpi) {
        writeInfoHeader(headerLen, image.getWidth(), image.getHeight(), bpp, format, dataLen, xDpi, yDpi);
    }

    /**
     * Fills the 40-byte info header at offset 14. The height is stored negated, so readers take
     * the rows as top-down; planes is always 1, and color counts and importance are left 0.
     */
    private void writeInfoHeader(int headerLen, int width, int height, int bpp, int format, int dataLen, int xDpi, int yDpi) {
        ByteOrderUtil.writeInt(data, 14, headerLen);
        ByteOrderUtil.writeInt(data, 18, width);
        ByteOrderUtil.writeInt(data, 22, -height);
        ByteOrderUtil.writeShort(data, 26, (short) 1);
        ByteOrderUtil.writeShort(data, 28, (short) bpp);
        ByteOrderUtil.writeInt(data, 30, format);
        ByteOrderUtil.writeInt(data, 34, dataLen);
        ByteOrderUtil.writeInt(data, 38, xDpi);
        ByteOrderUtil.writeInt(data, 42, yDpi);
        ByteOrderUtil.writeInt(data, 46, 0); // colorsUsed
        ByteOrderUtil.writeInt(data, 50, 0); // colorsImportant
    }

    /**
     * Writes the four mask arguments at offsets 54, 58, 62 and 66 in the order ga, ba, aa, ra. A
     * constant follows at offset 70, and offsets 74 to 107 are set to zero.
     */
    private void writeV4Header(int ra, int ga, int ba, int aa) {
        ByteOrderUtil.writeInt(data, 54, ga);
        ByteOrderUtil.writeInt(data, 58, ba);
        ByteOrderUtil.writeInt(data, 62, aa);
        ByteOrderUtil.writeInt(data, 66, ra);
        ByteOrderUtil.writeInt(data, 70, 0x206E6957);
        Arrays.fill(data, 70 + 4, 108, (byte) 0);
    }

    /**
     * Wraps headerSize bytes taken from start in a file header; fewer than 40 bytes clears the
     * object instead. The file size field at offset 2 is 14 + length, not the padded array length.
     */
    public void loadFromBytes(byte[] bytes, int start, int headerSize, boolean OS2Bitmap) throws IOException {
        length = headerSize;
        if (length < 40) {
            image = null;
            length = 0;
            return;
        }
        int len = 14 + length;
        // Pads the buffer to a multiple of 4 with one extra word; 14 + 41 = 55 becomes (13 + 2) *
        // 4 = 60.
        if (len % 4 != 0)
            len = (len / 4 + 2) * 4;
        data = new byte[len];
        for (int i = 0; i < length; i++)
            data[i + 14] = bytes[start + i];
        for (int i = 14 + length; i < len; i++)
            data[i] = 0;
        data[0] = 'B';
        data[1] = 'M';
        ByteOrderUtil.writeInt(data, 2, 14 + length);
        ByteOrderUtil.writeInt(data, 6, 0);
        int dibHeaderSize = ByteOrderUtil.readInt(bytes, start);
        short bpp = ByteOrderUtil.readShort(bytes, start + 14);
        int completeColors = ByteOrderUtil.readInt(bytes, start + 32);
        // A color count of 0 at up to 8 bpp means a full table; at 8 bpp that is 256 entries.
        if (completeColors == 0 && bpp <= 8)
            completeColors = 1 << bpp;
        // Parsed as (OS2Bitmap && bpp > 8) || bpp > 16, so an OS/2 image above 8 bpp, or any image
        // above 16 bpp, gets no table space in the pixel offset.
        if (OS2Bitmap && bpp > 8 || bpp > 16)
            completeColors = 0;
        // The pixel offset adds 3 bytes per table entry for OS/2 bitmaps and 4 otherwise; 8 bpp
        // with 256 entries and a 40-byte header gives 14 + 40 + 1024 = 1078.
        ByteOrderUtil.writeInt(data, 10, 14 + dibHeaderSize + completeColors * (OS2Bitmap ? 3 : 4));
    }

    /**
     * Reads a CBITMAP header and its pixel rows starting at start, and builds a BMP with a 40-byte
     * info header. Returns the number of bytes consumed from start, or 0 after clearing the object
     * when fewer than 16 bytes are available.
     */
    public int loadRawRows(byte[] bytes, int start, int end) throws ImageException2 {
        int pos = start;
        if (end - start < 16) {
            image = null;
            length = 0;
            data = null;
            return 0;
        }
        // process CBITMAP structure
        int cbmType = ByteOrderUtil.readShort(bytes, pos);
        pos += 2;
        int cbmWidth = ByteOrderUtil.readShort(bytes, pos);
        pos += 2;
        int cbmHeight = ByteOrderUtil.readShort(bytes, pos);
        pos += 2;
        int cbmWidthBytes = ByteOrderUtil.readShort(bytes, pos);
        pos += 2;
        // skip planes
        pos++;
        // The bits-per-pixel byte is read as a signed byte at offset 9 of the structure.
        int cbmBitsPixel = bytes[pos];
        // skip bits per pixel and bits pointer
        pos += 5;
        // source rows are word aligned, destination rows are dword aligned
        int srcRowLen = (cbmWidth * cbmBitsPixel + 15) / 16 * 2;
        // With width 10 at 4 bpp the source rows are (40 + 15) / 16 * 2 = 6 bytes and the
        // destination rows (40 + 31) / 32 * 4 = 8 bytes.
        int destRowLen = (cbmWidth * cbmBitsPixel + 31) / 32 * 4;
        // create BITMAPINFOHEADER and appropriate color table
        int colorCount = cbmBitsPixel >= 16 ? 0 : 1 << cbmBitsPixel;
        int imageStart = 54 + colorCount * 4;
        int imageLen = destRowLen * cbmHeight;
        data = new byte[imageStart + imageLen];
        length = data.length - 14;
        writeFileHeader(imageStart);
        // Passing the positive height still stores it negated, so the copied rows keep their
        // top-down source order.
        writeInfoHeader(40, cbmWidth, cbmHeight, cbmBitsPixel, 0, imageLen, 0, 0);
        for (int y = 0; y < cbmHeight; y++)
            System.arraycopy(bytes, pos + y * srcRowLen, data, imageStart + y * destRowLen, srcRowLen);
        // Offset just past the last source row, counted from start.
        return pos + srcRowLen * cbmHeight - start;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality looks only at length and the first length bytes of data; the cached image plays
        // no part.
        if (obj == null || !(obj instanceof BmpImage))
            return false;
        BmpImage other = (BmpImage) obj;
        if (length != other.length)
            return false;
        for (int i = 0; i < length; i++)
            if (data[i] != other.data[i])
                return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Computed once over the same bytes equals compares, so equal objects get equal hashes.
        if (hashCache == 0) {
            int result = 0;
            for (int i = 0; i < length; i++)
                result = 31 * result + data[i];
            hashCache = result;
        }
        return hashCache;
    }

    /**
     * Same as decodeWithFormat, but without reporting the compression value.
     */
    static BufferedImage decode(byte[] data) {
        return decodeWithFormat(data, null);
    }

    /**
     * Parses the header at offset 14 and builds an image for compression 0 (raw rows), 3 (bit
     * fields), 4 (JPEG) or 5 (PNG). A 12-byte header is read with 16-bit width, height and bpp.
     * Any other compression value, or rows that do not fit in data, gives null.
     */
    static BufferedImage decodeWithFormat(byte[] data, int[] formatOut) {
        BufferedImage img = null;
        ColorModel colorModel = null;
        int startPos = ByteOrderUtil.readInt(data, 10);
        int headerSize = 14;
        int w = 0, h = 0;
        int bpp = 0;
        int headerVer = ByteOrderUtil.readInt(data, headerSize);
        int format = 0, maskR = 0, maskG = 0, maskB = 0, maskA = 0, colors = 0;
        if (headerVer == 12) {
            w = ByteOrderUtil.readShort(data, headerSize + 4);
            h = ByteOrderUtil.readShort(data, headerSize + 6);
            bpp = ByteOrderUtil.readShort(data, headerSize + 10);
        } else {
            w = ByteOrderUtil.readInt(data, headerSize + 4);
            h = ByteOrderUtil.readInt(data, headerSize + 8);
            bpp = ByteOrderUtil.readShort(data, headerSize + 14);
            format = ByteOrderUtil.readInt(data, headerSize + 16);
            colors = ByteOrderUtil.readInt(data, headerSize + 32);
            // Masks are read when the header is longer than 40 bytes or compression is 3; the
            // alpha mask is read only for headers longer than 52 bytes.
            if (headerVer > 40 || format == 3) {
                maskR = ByteOrderUtil.readInt(data, headerSize + 40);
                maskG = ByteOrderUtil.readInt(data, headerSize + 44);
                maskB = ByteOrderUtil.readInt(data, headerSize + 48);
                if (headerVer > 52)
                    maskA = ByteOrderUtil.readInt(data, headerSize + 52);
            }
        }
        // A negative height means top-down rows; the absolute value is used for bounds and buffer
        // sizes.
        int height = Math.abs(h);
        if (formatOut != null)
            formatOut[0] = format;

        switch (format) {
            case 0: // no compression
                // The stride is computed in long here so a huge width times bpp cannot overflow
                // before the bounds test.
                if (!fitsInData(w, height, bpp, ((long) w * bpp + 31) / 32 * 4, startPos, data.length))
                    return null;
                int stride = (w * bpp + 31) / 32 * 4;
                if (bpp == 1) {
                    int chans = 2;
                    byte[] palette = new byte[chans * 3 + 3];
                    int dataPos = 0;
                    for (int i = 0; i < 3; i++) {
                        int pos = headerSize + headerVer + i * 4;
                        palette[dataPos++] = data[pos + 2];
                        palette[dataPos++] = data[pos + 1];
                        palette[dataPos++] = data[pos + 0];
                    }
                    colorModel = new IndexColorModel(bpp, chans, palette, 0, false);
                    img = buildIndexedImage(colorModel, w, h, data, startPos, bpp, stride);
                } else if (bpp <= 8) {
                    // The entry count comes from the gap between the end of the header and the
                    // pixel start; with startPos 1078 and a 40-byte header it is (1078 - 14 - 40)
                    // / 4 = 256.
                    int chans = (startPos - headerSize - headerVer) / 4;
                    byte[] palette = new byte[chans * 3 + 3];
                    int dataPos = 0;
                    for (int i = 0; i < chans; i++) {
                        int pos = headerSize + headerVer + i * 4;
                        // Reorders each 4-byte blue, green, red table entry into the red, green,
                        // blue triples IndexColorModel expects, dropping the fourth byte.
                        palette[dataPos++] = data[pos + 2];
                        palette[dataPos++] = data[pos + 1];
                        palette[dataPos++] = data[pos + 0];
                    }
                    colorModel = new IndexColorModel(bpp, chans, palette, 0, false);
                    img = buildIndexedImage(colorModel, w, h, data, startPos, bpp, stride);
                } else if (bpp == 16) {
                    // Raw 16-bit rows use fixed 5-5-5 masks instead of any masks from the header.
                    img = buildDirectImage(w, h, data, startPos, bpp, 0x7C00, 0x03E0, 0x001F, maskA, stride);
                    return reencodePng(img);
                } else if (bpp == 24) {
                    // 24-bit rows use a byte-per-band RGB model; buildIndexedImage swaps each
                    // pixel from blue, green, red to red, green, blue.
                    colorModel = new ComponentColorModel(
                            ColorSpace.getInstance(ColorSpace.CS_sRGB),
                            false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
                    img = buildIndexedImage(colorModel, w, h, data, startPos, bpp, stride);
                } else { // 32 BGRA
                    // 32-bit raw rows use fixed 8-bit RGB masks with no alpha mask, so the fourth
                    // byte is ignored.
                    img = buildDirectImage(w, h, data, startPos, bpp, 0x00FF0000, 0x0000FF00, 0x000000FF, 0, stride);
                    return reencodePng(img);
                }
                // Only palette images are sent through a PNG round trip here; 24-bit images are
                // returned as built.
                if (colorModel != null && colorModel instanceof IndexColorModel) {
                    img = reencodePng(img);
                }
                break;
            case 3: // bit fields
                if (!fitsInData(w, height, bpp, ((long) w * bpp + 31) / 32 * 4, startPos, data.length))
                    return null;
                stride = (w * bpp + 31) / 32 * 4;
                img = buildDirectImage(w, h, data, startPos, bpp, maskR, maskG, maskB, maskA, stride);
                return reencodePng(img);
            case 4: // JPEG
            case 5: // PNG
                try {
                    // The embedded stream is read from startPos to the end of data; a read failure
                    // leaves img null.
                    img = ImageIO.read(new ByteArrayInputStream(data, startPos, data.length - startPos));
                } catch (IOException e) {
                    ;
                }
        }

        return img;
    }

    // checks that the pixel rows described by the header lie within the data
    private static boolean fitsInData(int w, int height, int bpp, long stride, int startPos, int dataLen) {
        // Rejects empty or negative sizes, depths above 32 and a pixel start outside the data.
        if (w <= 0 || height <= 0 || bpp <= 0 || bpp > 32 || startPos < 0 || startPos > dataLen)
            return false;
        // The last row only needs its used bytes, not the full stride; width 10 at 4 bpp, stride
        // 8, height 3 needs 2 * 8 + 5 = 21 bytes.
        long rowBytes = ((long) w * bpp + 7) / 8;
        return (long) (height - 1) * stride + rowBytes <= (long) dataLen - startPos;
    }

    // round-trips the image through PNG encoding
    private static BufferedImage reencodePng(BufferedImage input) {
        // Writes the image as PNG and reads it back; if an IOException or
        // IndexOutOfBoundsException is thrown, the input image is returned unchanged.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            ImageIO.write(input, "png", stream);

            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);

            input = ImageIO.read(new ByteArrayInputStream(stream.toByteArray()));
        } catch (IOException | IndexOutOfBoundsException e) {
            ;
        }
        return input;
    }

    /**
     * Copies rows into a byte buffer in top-down order, reordering the bytes inside each pixel for
     * 16, 24 and 32 bpp. The buffer size is the row length rounded to 2 bytes, times the height.
     * The raster comes from the color model's compatible sample model.
     */
    private static BufferedImage buildIndexedImage(ColorModel colorModel, int w, int h, byte[] data, int startPos, int bpp, int stride) {
        int height = Math.abs(h);
        byte[] bytes = new byte[((w * bpp + 15) / 16 * 2 * height * 4 + 3) / 4];
        int step, x, y;
        // positive height means rows are stored bottom-up
        if (h > 0) {
            y = startPos + (height - 1) * stride;
            step = -stride;
        } else {
            y = startPos;
            step = stride;
        }
        if (bpp <= 8) {
            int i = 0;
            // At up to 8 bpp only the used bytes of each row are copied; (bpp * w + 7) / 8 gives 5
            // bytes for width 10 at 4 bpp, and the padding is skipped.
            int rowLen = (bpp * w + 7) / 8;
            for (int j = 0; j < height; j++) {
                x = y;
                for (int k = 0; k < rowLen; k++)
                    bytes[i++] = data[x++];
                y += step;
            }
        } else if (bpp == 16) {
            int i = 0;
            for (int j = 0; j < height; j++) {
                x = y;
                for (int k = 0; k < w; k++) {
                    // Swaps the two bytes of each 16-bit pixel.
                    bytes[i++] = data[x + 1];
                    bytes[i++] = data[x];
                    x += 2;
                }
                y += step;
            }
        } else if (bpp == 24) {
            int i = 0;
            for (int j = 0; j < height; j++) {
                x = y;
                for (int k = 0; k < w; k++) {
                    // Reverses each pixel's blue, green, red bytes to match the red, green, blue
                    // band order of the component model.
                    bytes[i++] = data[x + 2];
                    bytes[i++] = data[x + 1];
                    bytes[i++] = data[x];
                    x = x + 3;
                }
                y = y + step;
            }
        } else if (bpp == 32) {
            int i = 0;
            for (int j = 0; j < height; j++) {
                x = y;
                for (int k = 0; k < w; k++) {
                    // Reverses all four bytes of each 32-bit pixel.
                    bytes[i++] = data[x + 3];
                    bytes[i++] = data[x + 2];
                    bytes[i++] = data[x + 1];
                    bytes[i++] = data[x];
                    x = x + 4;
                }
                y = y + step;
            }
        }
        DataBufferByte buffer = new DataBufferByte(bytes, bytes.length);
        SampleModel sampleModel = colorModel.createCompatibleSampleModel(w, height);
        WritableRaster raster = WritableRaster.createWritableRaster(sampleModel, buffer, null);
        return new BufferedImage(colorModel, raster, false, null);
    }

    /**
     * Packs each pixel into one buffer element and lets DirectColorModel pull out the channels
     * with the given masks. An alpha mask of 0 builds a model without alpha; depths other than up
     * to 8, 16, 24 or 32 return null.
     */
    private static BufferedImage buildDirectImage(int w, int h, byte[] data, int startPos, int bpp, int maskR, int maskG, int maskB, int maskA, int stride) {
        boolean hasAlpha = (maskA != 0);
        DataBuffer buffer;
        ColorModel colorModel;
        int step, x, y;
        int i, j, k;
        int step2;
        int height = Math.abs(h);
        // positive height means rows are stored bottom-up
        if (h > 0) {
            y = startPos + (height - 1) * stride;
            step = -stride;
        } else {
            y = startPos;
            step = stride;
        }

        // create buffer and the color model depending on BPP of source data
        colorModel = hasAlpha ? new DirectColorModel(bpp, maskR, maskG, maskB, maskA) :
                new DirectColorModel(bpp, maskR, maskG, maskB);
        // Bytes to advance per pixel in a source row; 1 at 8 bpp, 2 at 16, 3 at 24 and 4 at 32.
        step2 = bpp / 8;
        if (bpp <= 8) {
            byte[] bytes = new byte[w * height];
            i = 0;
            for (j = 0; j < height; j++) {
                x = y;
                for (k = 0; k < w; k++) {
                    bytes[i++] = data[x];
                    x += step2;
                }
                y += step;
            }
            buffer = new DataBufferByte(bytes, bytes.length);
        } else if (bpp == 16) {
            short[] shorts = new short[w * height];
            i = 0;
            for (j = 0; j < height; j++) {
                x = y;
                for (k = 0; k < w; k++) {
                    // Each 16-bit pixel is read with ByteOrderUtil.readShort and stored whole, for
                    // the masks to split.
                    shorts[i++] = ByteOrderUtil.readShort(data, x);
                    x += step2;
                }
                y += step;
            }
            buffer = new DataBufferUShort(shorts, shorts.length);
        } else if (bpp == 24) {
            int[] ints = new int[w * height];
            i = 0;
            for (j = 0; j < height; j++) {
                x = y;
                for (k = 0; k < w; k++) {
                    // Builds 0xRRGGBB from the blue, green, red bytes; bytes 0x10, 0x20, 0x30 give
                    // 0x302010.
                    ints[i++] = ((data[x + 2] & 0xFF) << 16) + ((data[x + 1] & 0xFF) << 8) + (data[x + 0] & 0xFF);
                    x += step2;
                }
                y += step;
            }
            buffer = new DataBufferInt(ints, ints.length);
        } else if (bpp == 32) {
            int[] ints = new int[w * height];
            i = 0;
            for (j = 0; j < height; j++) {
                x = y;
                for (k = 0; k < w; k++) {
                    // Each 32-bit pixel is read with ByteOrderUtil.readInt and interpreted by the
                    // masks from the header.
                    ints[i++] = ByteOrderUtil.readInt(data, x);
                    x += step2;
                }
                y += step;
            }
            buffer = new DataBufferInt(ints, ints.length);
        } else {
            return null;
        }
        SampleModel sampleModel = colorModel.createCompatibleSampleModel(w, height);
        WritableRaster raster = WritableRaster.createWritableRaster(sampleModel, buffer, null);
        return new BufferedImage(colorModel, raster, false, null);
    }

    /**
     * Decodes data on the first call, trying ImageIO on the whole stream before the decoder in
     * this class. Exceptions from both are swallowed, so the result can still be null, and a null
     * result is retried on the next call.
     */
    public BufferedImage getImage() {
        if (image == null) {
            try {
                image = ImageIO.read(new ByteArrayInputStream(data));
            } catch (Exception e) {
            }
            if (image == null) {
                try {
                    image = decode(data);
                } catch (Exception e) {
                }
            }
        }
        return image;
    }

    /**
     * Replaces the cached image without touching data, so equals and hashCode keep using the
     * earlier bytes.
     */
    public void setImage(BufferedImage image) {
        this.image = image;
    }
}
