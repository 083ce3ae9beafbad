/*
 * Expands an image stored at one bit per pixel into the pixel format of an ImagePalette target,
 * using two endpoint colours derived from black and white. The constructor converts black and
 * white into the target format, or the palette's first and last entries if black and white
 * collapse to one value. It then either packs them into a 256-row table or, for CMYK/CMYKA wider
 * than 32 bits, keeps two whole-pixel byte arrays. The table maps each source byte of eight pixels
 * to their packed destination bits. copyPixels writes the intersection of two rectangles into a
 * destination buffer, picking the whole-pixel or bit-packing path by the same colour-type test.
 * Source bits are read least significant first, while destination pixels are packed most
 * significant first.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rasterCache;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.codec2.DefaultColors;
import com.belvovio.metadata.internal.c.a.cd.internal.palettepacking.CmykToRgbConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.palettepacking.PixelConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.palettepacking.ColorConverterFactory;

/**
 * Nothing changes after construction; lookupTable is either the 256-row packing table or the
 * two-row endpoint table, and copyPixels picks the matching path by repeating the constructor's
 * colour-type test.
 */
class IndexedBitmapConverter {
    private final int width;
    private final int bitsPerPixel;
    private final int stride;
    /**
     * On the packing path it is indexed by a whole source byte, 256 rows each bitsPerPixel bytes
     * long. On the whole-pixel path it is indexed by a single bit value 0 or 1, two rows of 4 or 5
     * bytes.
     */
    private final byte[][] lookupTable;
    /**
     * Source bits, one per pixel; in copyPixels pixel n is bit n % 8 of byte n / 8, counted from
     * the least significant bit, with rows of width pixels laid end to end.
     */
    private final byte[] image;
    private final ImagePalette sourceImage;

    IndexedBitmapConverter(byte backgroundColor, byte[] bw1BppIndexedImage,
                           Rectangle rectangle, ImagePalette source, Object state) {
        // An empty array is rejected the same way as null.
        if (bw1BppIndexedImage == null || bw1BppIndexedImage.length == 0) {
            throw new ArgumentNullException("bw1BppIndexedImage");
        }
        this.stride = source.getStride();
        ColorType colorType = source.getColorType();
        this.bitsPerPixel = colorType.getBitsPerPixel();
        // Only CMYK or CMYKA with more than 32 bits per pixel takes the whole-pixel branch; every
        // other type goes through integer endpoints, which convertEndpoints can produce only for
        // 32 bits or fewer.
        if ((!ColorType.areEqual(colorType, ColorType.getCmyk())
                && !ColorType.areEqual(colorType, ColorType.getCmyka()))
                || colorType.getBitsPerPixel() <= 32) {
            int[] endPoints = getPaletteEndpoints(backgroundColor, source, state);
            this.lookupTable = buildLookupTable(endPoints, this.bitsPerPixel);
        } else {
            this.lookupTable = toEndpointBytes(DefaultColors.getBlack(), DefaultColors.getWhite(), backgroundColor, source, state);
        }
        this.image = bw1BppIndexedImage;
        this.width = rectangle.getWidth();
        this.sourceImage = source;
    }

    static int[] getPaletteEndpoints(byte backgroundColor, ImagePalette source, Object state) {
        int black = DefaultColors.getBlack();
        int white = DefaultColors.getWhite();

        IColorPalette palette = source.getPalette();
        int[] colors = convertEndpoints(black, white, palette, backgroundColor, source, state);
        // When black and white map to the same value, the first and last palette entries are tried
        // as endpoints instead; a null palette skips this retry.
        if (colors[0] == colors[1] && palette != null) {
            {
                colors = convertEndpoints(palette.getArgb32Color(0), palette.getArgb32Color(palette.getEntriesCount() - 1),
                        palette, backgroundColor, source, state);
            }
        }
        // Equal endpoints would make every output pixel identical, so this is an error.
        if (colors[0] == colors[1]) {
            throw new ArgumentException("Palette does not have enough color entries", "palette");
        }
        return colors;
    }

    /**
     * Mask for bit b of a source byte, used by buildLookupTable.
     */
    private static final byte[] bitMasks = new byte[]
            {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, (byte) 0x80};

    // Copies whole pixels, one lookup entry per source bit
    private void copyWholePixels(Rectangle srcRect, byte[] dest, Rectangle destRect) {
        // srcBitIdx and srcIndex keep running across rows without resetting, so the bitmap is read
        // as one continuous bit stream.
        Rectangle copyRect = Rectangle.intersect(srcRect, destRect);
        byte[] srcArray = this.image;
        int destStride = this.sourceImage.getColorType().getBytesPerPixel();
        int srcBitIdx = 0;
        int srcIndex = 0;
        int destIndex = 0;
        // This is the padding skipped in dest after each row: the target stride minus the bytes
        // written for the row.
        int srcStride = this.sourceImage.getStride() - copyRect.getWidth() * destStride;

        for (int i = 0; i < copyRect.getHeight(); ++i) {
            for (int j = 0; j < copyRect.getWidth(); ++j) {
                if (srcBitIdx == 0x8) {
                    srcIndex++;
                    srcBitIdx = 0;
                }

                // Bits are taken least significant first; index is 0 or 1 and picks the black or
                // white entry.
                byte index = (byte) (((srcArray[srcIndex] & 0xFF) >> srcBitIdx) & 0x01);
                byte[] destBytes = lookupTable[index & 0xFF];
                for (int b = 0; b < destStride; b++) {
                    dest[destIndex++] = destBytes[b];
                }
                srcBitIdx++;
            }
            destIndex += srcStride;
        }
    }

    void copyPixels(Rectangle srcRect, byte[] dest, Rectangle destRect) {
        // Same test as the constructor, so the path matches the table that was built.
        if ((ColorType.areEqual(this.sourceImage.getColorType(), ColorType.getCmyk())
                || ColorType.areEqual(this.sourceImage.getColorType(), ColorType.getCmyka()))
                && this.sourceImage.getColorType().getBitsPerPixel() > 32) {
            copyWholePixels(srcRect, dest, destRect);
            return;
        }

        Rectangle r = Rectangle.intersect(srcRect, destRect);
        // Destination starting bit for pixel 0
        int destBitIdx = ((r.getLeft() - destRect.getLeft()) * this.bitsPerPixel);
        // Bit offset inside the first destination byte; when non-zero, that byte already holds
        // earlier pixels whose bits must survive.
        int destBitRes = ((r.getLeft() * this.bitsPerPixel) % 8);
        // Byte index of the row's first destination pixel.
        int destIdx = (((r.getTop() - destRect.getTop()) * this.stride) + (destBitIdx / 8));
// Index of starting pixel
        int srcIdx = ((r.getTop() * this.width) + r.getLeft());
        int temp0;

        // Per row, the first pixel is located in the bitmap and in its lookup row. Example with
        // bitsPerPixel 4 and srcIdx 13: rowStart 5, rowByteStart 1, at most 3 pixels come from
        // that byte, and pixel 5 of the lookup row starts at bit 20, that is byte 2 with bit
        // offset 4.
        for (int row = 0; row < r.getHeight(); row++) {
// Position of the first pixel within its source byte
            int rowStart = (srcIdx % 8);
// Byte containing the starting bit for the row
            int rowByteStart = (srcIdx / 8);
// Update the index of beginning of row pixel
            srcIdx += this.width;
// Pixels of the row that are still to be written
            int remaining = r.getWidth();
// Partial count of the current row
            int toComplete = MathUtils.min(8 - rowStart, remaining);
// The bit within the byte for this row
            int rowBitIdx = (rowStart * this.bitsPerPixel);
// Index of the byte containing the start of the row's first pixel
            int rowByteIdx = (rowBitIdx / 8);
// Bit offset within that byte
            rowBitIdx = (rowBitIdx % 8);
// Initial position of destination writer
            int currentIdx = destIdx;
// The accumulator that gets flushed to destination when full
            int accumulator = 0;
// The bits that have been filled in the accumulator
            int accumFill = 0;
            byte color[];
            // The preload keeps the top destBitRes bits of the first byte: with destBitRes 4, (256
            // >> 4) - 1 is 0x0F, its complement keeps 0xF0, and those bits go to the top of the
            // accumulator.
            if (destBitRes != 0) {
// Load the partial initial row byte
                accumulator = ((byte) (dest[currentIdx] & 0xFF & ~((256 >> destBitRes) - 1)) & 0xFF) << 24;
                accumFill = destBitRes;
            }
            while (toComplete > 0) {
                // One lookup row gives all eight pixels of the source byte already packed; only
                // toComplete of them, starting at rowByteIdx and rowBitIdx, are copied.
                color = lookupTable[(this.image[rowByteStart] & (0xFF))];
                int shift = 24 - accumFill;
                int bitsLeft = toComplete * this.bitsPerPixel;
                do {
                    // Assemble
                    accumulator |= ((byte) ((color[rowByteIdx++] & 0xFF) << rowBitIdx) & 0xFF) << shift;
                    // Shifting left by rowBitIdx dropped the bits of pixels before the start, so
                    // only 8 - rowBitIdx valid bits were added.
                    accumFill += 8 - rowBitIdx;
                    shift = 24 - accumFill;
                    bitsLeft -= 8 - rowBitIdx;
                    rowBitIdx = 0;
                    // A negative count means the last byte brought bits beyond the wanted pixels;
                    // taking them off accumFill lets the next bytes overwrite them.
                    if (bitsLeft < 0) {
                        accumFill += bitsLeft;
                    }
                    // The accumulator holds 32 bits and each byte is placed at 24 - accumFill, so
                    // once more than 24 bits are filled, or the chunk is done, whole bytes are
                    // flushed from the top.
                    if (accumFill > 24 || bitsLeft <= 0) {
                        for (; accumFill >= 8; accumFill -= 8) {
                            dest[currentIdx++] = (byte) (accumulator >> 24);
                            accumulator <<= 8;
                        }
                        shift = 24 - accumFill;
                    }
                } while (bitsLeft > 0);
                remaining -= toComplete;
                // Later source bytes start at pixel 0 of their lookup row and supply up to eight
                // pixels each.
                rowByteIdx = 0;
                rowByteStart++;
                toComplete = MathUtils.min(8, remaining);
            }
// Store the final partial byte
            if (accumFill > 0) {
                byte loaded = dest[currentIdx];
                // temp0 marks the low 8 - accumFill bits of the existing byte, which are kept;
                // accumFill 3 gives 0x1F, so only the top 3 bits come from the accumulator.
                temp0 = (1 << 8 - accumFill) - 1;
                dest[currentIdx] = (byte) ((byte) (loaded & 0xFF & temp0) & 0xFF | accumulator >> 24 & ~temp0);
            }
            // Each row starts one target stride further on, while srcIdx has already advanced by
            // width.
            destIdx += this.stride;
        }
    }

    /**
     * Row s packs eight pixels, bit b of s choosing palette[0] or palette[1], so each endpoint
     * must fit in bitD bits.
     */
    private static byte[][] buildLookupTable(int[] palette, int bitD) {
// Destination for that byte
        byte[][] table = new byte[256][];
        int tableRow = 0;
        int destIdx = 0;
        int src;
// Length of a row holding the translation of eight source bits
        int destLength = ((((8 * bitD) + 7)) / 8);
//We add 7 to this so that the division rounds upwards
        for (int s = 0; s < 256; s++) {
            // Eight pixels of bitD bits make 8 * bitD bits, so each row is bitD bytes long.
            table[s] = new byte[destLength];
            tableRow = 0;
// Destination bit position
            destIdx = 0;
            src = 0x00;
            // Example with bitD 1 and endpoints 0 and 1: s = 0b101 sets bits 31 and 29 of src,
            // giving the byte 0xA0; the first pixel takes the most significant bits.
            for (int b = 0; b < 8; b++) {
// Bit b of s selects the palette entry, placed at the next free bits
                src |= palette[(s & (bitMasks[b] & 0xFF)) >> b] << 32 - bitD - destIdx;
                destIdx += bitD;
// Flush every completed byte
                while (destIdx >= 8) {
                    table[s][tableRow] = (byte) (src >> 24);
                    tableRow++;
                    destIdx -= 8;
                    src = (src << 8);
                }
            }
            if (destIdx > 0) {
                table[s][tableRow] = (byte) (src >> (8 * 3));
            }
        }
        return table;
    }

    private static int[] convertEndpoints(int black, int white, IColorPalette palette, byte backgroundColor, ImagePalette source, Object state) {
        int bitsPerPixel = source.getColorType().getBitsPerPixel();
        // Results are returned as ints, so wider formats are refused.
        if (bitsPerPixel > 32) {
            throw new NotImplementedException("The images with more than 32 bits per pixel are not supported.");
        }

        ColorType type = ColorType.getRgba32();
        // Two RGBA pixels, black then white, each with backgroundColor as alpha; components are
        // bits 16–23, 8–15 and 0–7 of the ARGB ints.
        byte[] tempBlack = new byte[]
                {
                        (byte) ((black >> 16) & 0xff),
                        (byte) ((black >> 8) & 0xff),
                        (byte) (black & 0xff),
                        backgroundColor,
                        (byte) ((white >> 16) & 0xff),
                        (byte) ((white >> 8) & 0xff),
                        (byte) (white & 0xff),
                        backgroundColor
                };
        Rectangle blackAndWhite = new Rectangle(0, 0, 1, 1);

        PixelConverter converter =
                ColorConverterFactory.convert(1, 1, 4,
                        null, type, blackAndWhite, palette,
                        source.getColorType(), 4, source.getConversionOptions(), source.getSourceProfile(),
                        source.getDestinationProfile(), source.getConversionFlags(), state);

        int bytesPerColor = (bitsPerPixel + 7) / 8; // we add 7 to round upwards
        byte[] finalTempColors = new byte[2 * bytesPerColor];

        // Each 1x1 conversion must yield exactly one pixel's bytes; black fills the first
        // bytesPerColor bytes, and white, read from source offset 4, fills the second.
        if (converter.convert(blackAndWhite, tempBlack, 0, finalTempColors, 0) != bytesPerColor) {
            throw new ArgumentException("Cannot convert to destination file format.");
        }

        if (converter.convert(blackAndWhite, tempBlack, 4, finalTempColors, bytesPerColor)
                != bytesPerColor) {
            throw new ArgumentException("Cannot convert to destination file format.");
        }

        int[] results = new int[2];
        // Bytes are joined big-endian, then shifted right to drop padding bits: with 4 bits per
        // pixel the byte 0xF0 becomes 0x0F, and 24 bits need no shift.
        int rightIfWeHaveOne = (8 - (bitsPerPixel % 8));
        rightIfWeHaveOne = rightIfWeHaveOne == 8 ? 0 : rightIfWeHaveOne;
        for (int c = 0; c < 2; c++) {
            int result = 0;
            for (int p = 0; p < bytesPerColor; p++) {
                result = (result << 8) | (0xFF & finalTempColors[c * bytesPerColor + p]);
            }

            results[c] = (result >> rightIfWeHaveOne);
        }

        return results;
    }

    /**
     * Builds whole-pixel byte arrays for black and white; the constructor calls it only for CMYK
     * or CMYKA, where the converted array holds two 4-byte pixels.
     */
    static byte[][] toEndpointBytes(int black, int white, byte backgroundColor, ImagePalette source, Object state) {
        ColorType type = source.getColorType();

//      Convert rgb to same type as source:
        byte[] rgbBlackAndWhite = new byte[]
                {
                        (byte) ((black >> 16) & 0xff),
                        (byte) ((black >> 8) & 0xff),
                        (byte) (black & 0xff),
                        (byte) ((white >> 16) & 0xff),
                        (byte) ((white >> 8) & 0xff),
                        (byte) (white & 0xff)
                };

        byte[] blackAndWhite = rgbBlackAndWhite;
        // The converter writes the two pixels into an 8-byte array, 4 bytes each.
        if (ColorType.areEqual(type, ColorType.getCmyk()) || ColorType.areEqual(type, ColorType.getCmyka())) {
            {
                ColorType targetType = ColorType.getRgb24();
                Rectangle blackAndWhiteRectangle = new Rectangle(0, 0, 2, 1);

                PixelConverter fromRgb = new CmykToRgbConverter();
                fromRgb.initialize(2, 1, 6,
                        null,
                        targetType,
                        blackAndWhiteRectangle,
                        null,
                        ColorType.getCmyk(),
                        8,
                        source.getConversionOptions(),
                        null,
                        null,
                        0, state);

                blackAndWhite = new byte[8];
                fromRgb.convert(blackAndWhiteRectangle, rgbBlackAndWhite, 0, blackAndWhite, 0);
            }
        }

        // CMYKA pixels get backgroundColor as a fifth byte.
        if (ColorType.areEqual(type, ColorType.getCmyka())) {
            {
                byte[] blck = new byte[5];
                blck[0] = blackAndWhite[0];
                blck[1] = blackAndWhite[1];
                blck[2] = blackAndWhite[2];
                blck[3] = blackAndWhite[3];
                blck[4] = backgroundColor;

                byte[] wht = new byte[5];
                wht[0] = blackAndWhite[4];
                wht[1] = blackAndWhite[5];
                wht[2] = blackAndWhite[6];
                wht[3] = blackAndWhite[7];
                wht[4] = backgroundColor;

                return new byte[][]
                        {
                                blck,
                                wht
                        };
            }
        }

        // Other types keep the plain 4-byte pixels.
        byte[] blck = new byte[4];
        {
            blck[0] = blackAndWhite[0];
            blck[1] = blackAndWhite[1];
            blck[2] = blackAndWhite[2];
            blck[3] = blackAndWhite[3];
        }

        byte[] wht = new byte[4];
        {
            wht[0] = blackAndWhite[4];
            wht[1] = blackAndWhite[5];
            wht[2] = blackAndWhite[6];
            wht[3] = blackAndWhite[7];
        }
        return new byte[][]
                {
                        blck,
                        wht
                };
    }
}
