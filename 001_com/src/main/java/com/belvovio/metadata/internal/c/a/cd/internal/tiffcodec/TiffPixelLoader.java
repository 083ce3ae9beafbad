/*
 * Turns ARGB pixels into the sample layout an ImageInfo describes and streams them to a
 * PartialDataWriter in batches of rows. createLoader reads the bits per sample, photometric value
 * and predictor and builds one RasterDataWriter subclass, and createRawLoader does the same for
 * CMYK colour types. Each subclass implements only writeRows, which encodes a run of pixels into
 * the shared byte buffer at bufferOffset and, for sub-byte samples, bitOffset.
 * RasterDataWriter.writeSamples drives the work: it sizes each run with availablePixels, calls
 * writeRows, and flushes the buffer when a batch of rows ends or the buffer is full, converting
 * chroma and swapping 16-bit bytes first where needed. Differencing subclasses keep the previous
 * pixel in fields between writeRows calls and clear them at row or batch ends.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiffcodec;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.ColorPalette;
import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BitCopier;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagingContext;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.MonochromeColors;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.PaletteIndexer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PaletteProvider;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.PartialDataWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.PixelPacker;
import com.belvovio.metadata.internal.c.a.cd.internal.colorconversion.ColorConverterFactory;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.ImageLoaderBase;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.raster3.CmykConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.raster3.YCbCrConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.tiff.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.writers.PlaneWriter;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * Adds only the two static factories and the writer classes they return; the constructor forwards
 * its arguments unchanged to ImageLoaderBase.
 */
public abstract class TiffPixelLoader extends ImageLoaderBase {
    protected TiffPixelLoader(ImageInfo info, int width, int height) {
        super(info, width, height);
    }

    /**
     * The writer is chosen by how many sample sizes the directory lists: one entry means indexed
     * or grey data, three means 24- or 48-bit colour, four with photometric 5 goes to the packing
     * writer, and four or more otherwise needs all 8-bit or all 16-bit samples. Predictor 2 picks
     * the differencing variant where one exists. Any combination left without a writer ends in a
     * TiffImageException; 2-bit grey, for example, matches no case and yields "Unsupported bits
     * per sample 2 count.".
     */
    protected static RasterDataWriter createLoader(ImageInfo info, int width, int height, int componentCount, ArrayPool allocator) {
        int predictorSchema = info.getPredictor();
        RasterDataWriter loader = null;
        int[] bitsPerSample = info.getBitsPerSample();
        int samplesPerPixel = info.getSamplesPerPixel();
        // Every branch below indexes this array, so a missing value is rejected here instead of
        // failing later with a NullPointerException.
        if (bitsPerSample == null) {
            throw new TiffImageException("The bits per sample are not specified");
        }

        /* Create loader according to the format. */
        // Photometric: 0 white is zero, 1 black is zero, 2 RGB, 3 palette, 5 separated, 6 YCbCr
        int photometricInterpretation = info.getPhotometric();
        if (bitsPerSample.length == 1) {
            IColorPalette palette = info.getPalette();
            // Photometric 3 is the only case that uses the palette read from the file; for the
            // other values a palette is built just below.
            if (photometricInterpretation == 3 && palette == null) {
                throw new TiffImageException("The palette is not defined for palettized tiff image.");
            }

            /* Create a palette if it is not specified. */
            if (photometricInterpretation != 3) {
                // Grey data gets a generated palette so the same nearest-index writers can turn
                // colours into grey levels; the boolean tells PaletteProvider whether photometric
                // is 0. Sizes other than 1, 4, 8 and 16 keep whatever palette the directory
                // returned, which may be null.
                switch (bitsPerSample[0]) {
                    case 4:
                        palette = PaletteProvider.create4(photometricInterpretation == 0);
                        break;
                    case 8:
                    // 16-bit grey reuses the 8-bit palette; ShiftedPalette16PixelLoader later
                    // spreads the index over the 16-bit sample range.
                    case 16:
                        palette = PaletteProvider.create8(photometricInterpretation == 0);
                        break;
                    case 1:
                        // For 1-bit data, index 0 is white unless photometric is 1. This way index
                        // 1 always maps to the colour the photometric value assigns to 1.
                        if (photometricInterpretation == 1) {
                            palette = new ColorPalette(new int[] { MonochromeColors.black(), MonochromeColors.white() });
                        }
                        else {
                            palette = new ColorPalette(new int[] { MonochromeColors.white(), MonochromeColors.black() });
                        }
                        break;
                }
            }

            // Differencing exists only for 8- and 16-bit indices; predictor 2 with 1- or 4-bit
            // data leaves loader null and ends in the unsupported-size exception.
            if (predictorSchema == 2) {
                // The & 0xFFFF keeps the low 16 bits of the stored size, since the tag holds
                // unsigned 16-bit values.
                if ((bitsPerSample[0] & 0x000000000000FFFFL) == 8) {
                    // This writer is built with 8 bits per sample and one row per batch and does
                    // not take componentCount.
                    loader = new DeltaPalette1PixelLoader(info, width, height, palette, allocator);
                }
                else if ((bitsPerSample[0] & 0x000000000000FFFFL) == 16) {
                    loader = new DeltaPalette16PixelLoader(info, width, height, componentCount, palette, allocator);
                }
            }
            else {
                switch (bitsPerSample[0]) {
                    case 1:
                        loader = new Palette1PixelLoader(info, width, height, componentCount, palette, allocator);
                        break;
                    case 4:
                        loader = new Palette4PixelLoader(info, width, height, componentCount, palette, allocator);
                        break;
                    case 8:
                        loader = new Palette8PixelLoader(info, width, height, componentCount, palette, allocator);
                        break;
                    case 16:
                        // Real palette data keeps the raw 16-bit index, while 16-bit grey shifts
                        // the index into the high bits so it spans the whole sample range.
                        if (photometricInterpretation == 3) {
                            loader = new Palette16PixelLoader(info, width, height, componentCount, palette, allocator);
                        }
                        else {
                            loader = new ShiftedPalette16PixelLoader(info, width, height, componentCount, palette, allocator);
                        }
                        break;
                }
            }
        }
        else if (bitsPerSample.length == 3) {
            // 8/8/8 with photometric 2 is written as RGB and with photometric 6 through the
            // YCbCrConverter-based writers; any other photometric value with 8/8/8 leaves loader
            // null.
            if ((bitsPerSample[0] & 0x000000000000FFFFL) == 8 &&
                    (bitsPerSample[1] & 0x000000000000FFFFL) == 8 &&
                    (bitsPerSample[2] & 0x000000000000FFFFL) == 8) {
                if (photometricInterpretation == 2) {
                    if (predictorSchema == 2) {
                        loader = new DifferencedRgb24Loader(info, width, height, allocator);
                    }
                    else {
                        loader = new PremultipliedRgb24Loader(info, width, height, componentCount, allocator);
                    }
                }
                else if (photometricInterpretation == 6) {
                    if (predictorSchema == 2) {
                        loader = new PredictedRgb24Loader(width, height, samplesPerPixel, info, allocator);
                    }
                    else {
                        loader = new LookupRgbLoader(width, height, componentCount, info, allocator);
                    }
                }
            }
            else if ((bitsPerSample[0] & 0x000000000000FFFFL) == 16 &&
                    (bitsPerSample[1] & 0x000000000000FFFFL) == 16 &&
                    (bitsPerSample[2] & 0x000000000000FFFFL) == 16 &&
                    photometricInterpretation == 2) {
                if (predictorSchema == 2) {
                    loader = new DifferencedRgb48Loader(info, width, height, componentCount, allocator);
                }
                else {
                    loader = new Rgb48Loader(info, width, height, componentCount, allocator);
                }
            }
        }
        else if (bitsPerSample.length == 4 && photometricInterpretation == 5) {
            // This changes the ImageInfo passed in, before the writer reads it, so the caller's
            // directory keeps ink set 0 afterwards.
            info.setInkSet(0);
            loader = new StreamPixelLoader(info, width, height, componentCount, allocator);
        }
        else if (bitsPerSample.length >= 4) {
            // Both uniformity checks run in turn and at most one can pass, so all-8-bit samples
            // keep the first choice. Mixed sizes such as 8, 8, 8, 16 match neither and reach the
            // exception.
            boolean isFine = true;
            for (int bits : bitsPerSample) {
                if ((bits & 0x000000000000FFFFL) != 8) {
                    isFine = false;
                    break;
                }
            }

            if (isFine) {
                if (predictorSchema == 2) {
                    loader = new DifferencedRgba32Loader(info, width, height, samplesPerPixel, bitsPerSample.length, allocator);
                }
                else {
                    loader = new ArgbReorderLoader(info, width, height, componentCount, bitsPerSample.length, samplesPerPixel, allocator);
                }
            }

            isFine = true;
            for (int bits : bitsPerSample) {
                if ((bits & 0x000000000000FFFFL) != 16) {
                    isFine = false;
                    break;
                }
            }

            if (isFine) {
                if (predictorSchema == 2) {
                    loader = new PredictedRgba32Loader(info, width, height, componentCount, samplesPerPixel, bitsPerSample.length, allocator);
                }
                else {
                    loader = new PremultipliedRgba32Loader(info, width, height, componentCount, bitsPerSample.length, samplesPerPixel, allocator);
                }
            }
        }

        if (loader == null) {
            String message = "Unsupported bits per sample ";
            for (int i = 0; i < bitsPerSample.length; i++) {
                // Lists every size separated by commas, giving for example "Unsupported bits per
                // sample 16, 16, 8 count.".
                message = StringHelper.append(message, bitsPerSample[i]);
                if (i < bitsPerSample.length - 1) {
                    message = StringHelper.concat(message, ", ");
                }
            }

            String fullMessage = StringHelper.concat(message, " count.");
            throw new TiffImageException(fullMessage);
        }

        return loader;
    }

    /**
     * Handles photometric 5 only when the palette's colour type is CMYK or CMYK with alpha,
     * handing all other arguments to CmykConverter unchanged; every other pairing throws
     * NotSupportedException.
     */
    protected static RasterDataWriter createRawLoader(ImageInfo info, int width, int height, int componentCount,
                                                      ImagePalette imagePalette, ArrayPool allocator) {
        ColorType type = imagePalette.getColorType();
        if (info.getPhotometric() == 5 &&
                (ColorType.matches(type, ColorType.cmyk()) || ColorType.matches(type, ColorType.cmykAlpha()))) {
            return new CmykConverter(info, width, height, componentCount, imagePalette, allocator);
        }

        throw new NotSupportedException("Color format not supported of the raw loader");
    }

    /**
     * Writer for four-sample photometric 5 data: PixelPacker returns already encoded bytes for the
     * run and they are appended to the buffer. Bits per sample is fixed at 32, so availablePixels
     * budgets four bytes per pixel.
     */
    private static class StreamPixelLoader extends RasterDataWriter {
        private final Stream stream;

        public StreamPixelLoader(ImageInfo info, int width, int height, int bitsPerSample, ArrayPool allocator) {
            super(info, width, height, bitsPerSample, 32, allocator);
            // Null when the directory has no stream; writeRows then packs without stream
            // arguments.
            stream = info.getStream();
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            byte[] encodedPixels;
            if (stream == null) {
                encodedPixels = PixelPacker.pack(pixels, startIndex, count);
            }
            else {
                // With a stream, PixelPacker also receives the stream of the current
                // ImagingContext; either call returns an array that is then copied in.
                encodedPixels = PixelPacker.pack(pixels, startIndex, count, ImagingContext.current().getStream(), stream);
            }

            // The packed bytes must fit between bufferOffset and the end of buffer, or
            // System.arraycopy throws IndexOutOfBoundsException. bitOffset is not touched, as
            // output here is whole bytes.
            System.arraycopy(encodedPixels, 0, buffer, bufferOffset, encodedPixels.length);
            bufferOffset += encodedPixels.length;
        }
    }

    /**
     * Writes each pixel as the 16-bit index of its nearest palette entry, high byte first: index
     * 300 (0x012C) becomes 0x01, 0x2C. writeChunkyData swaps each pair when the file is
     * little-endian.
     */
    private static class Palette16PixelLoader extends RasterDataWriter {
        private final IColorPalette palette;
        private final PaletteIndexer paletteIndexer;

        public Palette16PixelLoader(ImageInfo info, int width, int height, int bitsPerSample, IColorPalette palette, ArrayPool allocator) {
            super(info, width, height, bitsPerSample, 16, allocator);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
            paletteIndexer = new PaletteIndexer(palette);
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            // Fields are copied into locals for the loop and bufferOffset is stored back only at
            // the end, so an exception inside the loop leaves the field at its earlier value.
            PaletteIndexer localPaletteIndexer = paletteIndexer;
            byte[] localBuffer = buffer;
            int localOffset = bufferOffset;
            for (int i = 0; i < count; i++) {
                int c = localPaletteIndexer.getNearestColorIndex(pixels[startIndex++]);
                localBuffer[localOffset++] = (byte) ((c >> 8) & 0xFF);
                localBuffer[localOffset++] = (byte) (c & 0xFF);
            }

            bufferOffset = localOffset;
        }
    }

    /**
     * Like Palette16PixelLoader but the index is moved into the top bits: with 256 entries
     * bitsForCount gives 8, so shift is 8 and index 5 is written as 0x0500; with 65536 entries
     * shift is 0 and the index is stored as is.
     */
    private static class ShiftedPalette16PixelLoader extends RasterDataWriter {
        private final IColorPalette palette;
        private final PaletteIndexer paletteIndexer;

        public ShiftedPalette16PixelLoader(ImageInfo info, int width, int height, int bitsPerSample, IColorPalette palette, ArrayPool allocator) {
            super(info, width, height, bitsPerSample, 16, allocator);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
            paletteIndexer = new PaletteIndexer(palette);
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            PaletteIndexer localPaletteIndexer = paletteIndexer;
            byte[] localBuffer = buffer;
            int localOffset = bufferOffset;
            int shift = 16 - bitsForCount(localPaletteIndexer.getEntriesCount());
            for (int i = 0; i < count; i++) {
                int c = localPaletteIndexer.getNearestColorIndex(pixels[startIndex++]);
                // The mask keeps only 16 bits, dropping anything shifted past the sample width.
                c = (c << shift) & 0xFFFF;
                localBuffer[localOffset++] = (byte) ((c >> 8) & 0xFF);
                localBuffer[localOffset++] = (byte) (c & 0xFF);
            }

            bufferOffset = localOffset;
        }
    }

    /**
     * Horizontal differencing of 16-bit indices: each sample is the index minus the previous index
     * in the row, shifted like ShiftedPalette16PixelLoader and wrapped to 16 bits. previousIndex
     * carries the last index across writeRows calls that split a row.
     */
    private static class DeltaPalette16PixelLoader extends RasterDataWriter {
        private final IColorPalette palette;
        private final PaletteIndexer paletteIndexer;
        private int previousIndex;

        public DeltaPalette16PixelLoader(ImageInfo info, int width, int height, int bitsPerSample, IColorPalette palette, ArrayPool allocator) {
            super(info, width, height, bitsPerSample, 16, allocator);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
            paletteIndexer = new PaletteIndexer(palette);
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            PaletteIndexer localPaletteIndexer = paletteIndexer;
            byte[] localBuffer = buffer;
            int localOffset = bufferOffset;
            int prevIndex = previousIndex;
            // With 256 entries shift is 8; going from index 10 to index 7 gives diff -3, and (-3
            // << 8) & 0xFFFF is 0xFD00.
            int shift = 16 - bitsForCount(localPaletteIndexer.getEntriesCount());
            // writeChunkyData lowers pixelsRemaining only after this call returns, so the
            // countdown starts at the pixels still due in the batch, this run included.
            long rows = pixelsRemaining;
            for (int i = 0; i < count; i++) {
                int colorIndex = localPaletteIndexer.getNearestColorIndex(pixels[startIndex++]);
                int diff = colorIndex - prevIndex;
                int c = (diff << shift) & 0xFFFF;
                localBuffer[localOffset++] = (byte) ((c >> 8) & 0xFF);
                localBuffer[localOffset++] = (byte) (c & 0xFF);
                // A count that is a multiple of width means a row just ended, so the next row is
                // differenced against 0. With width 4 and 8 pixels due, rows is 4 after the fourth
                // pixel and the fifth pixel starts from 0.
                if ((--rows) % width == 0) {
                    prevIndex = 0;
                }
                else {
                    prevIndex = colorIndex;
                }
            }

            bufferOffset = localOffset;
            previousIndex = prevIndex;
        }
    }

    /**
     * Writes 8-bit nearest-palette indices as byte differences from the previous index, wrapped to
     * 8 bits: 10 then 12 gives 2, and 12 then 10 gives 0xFE. It batches one row at a time, so the
     * reset at the end of pixelsRemaining is a reset at each row end.
     */
    private static class DeltaPalette1PixelLoader extends RasterDataWriter {
        private final IColorPalette palette;
        private final PaletteIndexer paletteIndexer;
        private byte previousByte;

        public DeltaPalette1PixelLoader(ImageInfo info, int width, int height, IColorPalette palette, ArrayPool allocator) {
            super(info, width, height, 1, 8, allocator);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
            paletteIndexer = new PaletteIndexer(palette);
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            PaletteIndexer localPaletteIndexer = paletteIndexer;
            byte[] localBuffer = buffer;
            int localOffset = bufferOffset;
            byte prevByte = previousByte;
            for (int i = 0; i < count; i++) {
                int colorIndex = localPaletteIndexer.getNearestColorIndex(pixels[startIndex++]);
                // Only the low 8 bits of the index are kept.
                byte c = (byte) colorIndex;
                localBuffer[localOffset++] = (byte) ((c & 0xFF) - (prevByte & 0xFF));
                prevByte = c;
            }

            bufferOffset = localOffset;
            // pixelsRemaining has not yet been lowered for this run, so equality with count means
            // the row ends here and the next row starts from 0.
            if (pixelsRemaining - count == 0) {
                previousByte = 0;
            }
            else {
                previousByte = prevByte;
            }
        }
    }

    /**
     * Stores one byte per pixel holding the nearest palette index; indices above 255 keep only
     * their low 8 bits.
     */
    private static class Palette8PixelLoader extends RasterDataWriter {
        private final IColorPalette palette;
        private final PaletteIndexer paletteIndexer;

        public Palette8PixelLoader(ImageInfo info, int width, int height, int bitsPerSample, IColorPalette palette, ArrayPool allocator) {
            super(info, width, height, bitsPerSample, 8, allocator);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
            paletteIndexer = new PaletteIndexer(palette);
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            PaletteIndexer localPaletteIndexer = paletteIndexer;
            byte[] localBuffer = buffer;
            int localOffset = bufferOffset;
            for (int i = 0; i < count; i++) {
                byte c = (byte) localPaletteIndexer.getNearestColorIndex(pixels[startIndex++]);
                localBuffer[localOffset++] = c;
            }

            bufferOffset = localOffset;
        }
    }

    /**
     * Packs two 4-bit nearest-palette indices into each byte, high nibble first, and through
     * bitOffset resumes a byte that the previous call left half filled.
     */
    private static class Palette4PixelLoader extends RasterDataWriter {
        private final IColorPalette palette;
        private final PaletteIndexer paletteIndexer;

        public Palette4PixelLoader(ImageInfo info, int width, int height, int bitsPerSample, IColorPalette palette, ArrayPool allocator) {
            super(info, width, height, bitsPerSample, 4, allocator);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
            paletteIndexer = new PaletteIndexer(palette);
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            PaletteIndexer localPaletteIndexer = paletteIndexer;
            byte[] localBuffer = buffer;
            int localOffset = bufferOffset;
            // bitOffset is 7 when the next index goes into bits 7..4 and 3 when it goes into bits
            // 3..0.
            int localBitOffset = bitOffset;
            byte c;
            while (count > 0) {
                // Because + binds tighter than >>, this is (bitOffset + 1) >> 2, the nibbles left
                // in the current byte: 2 at offset 7 and 1 at offset 3.
                int writeCount = MathUtils.min((localBitOffset + 1 >> 2), count);
                // The byte is read back so a high nibble written by an earlier run survives when
                // only the low nibble is filled now.
                c = buffer[localOffset];
                for (int i = 0; i < writeCount; i++) {
                    int colorIndex = localPaletteIndexer.getNearestColorIndex(pixels[startIndex++]);
                    int shift = localBitOffset - 3;
                    // shift is 4 for the high nibble and 0 for the low one; the XOR turns 0x0F <<
                    // shift into a mask that clears just that nibble before the index is ORed in.
                    // Indices 0xA then 0x3 give byte 0xA3.
                    c &= (((byte) 0x0F << shift) ^ 0xFF);
                    c |= (byte) (colorIndex << shift);
                    localBitOffset -= 4;
                }

                localBuffer[localOffset] = c;
                count -= writeCount;
                // After both nibbles bitOffset is -1, so writing moves to the next byte at offset
                // 7; after only the high nibble it stays at 3 and the same byte is finished later.
                if (localBitOffset < 0) {
                    localBitOffset = 7;
                    localOffset++;
                }
            }

            bufferOffset = localOffset;
            bitOffset = localBitOffset;
        }
    }

    /**
     * Packs one bit per pixel, most significant bit first; nearest index 1 sets the bit and every
     * other index clears it, so with the two-entry palettes from createLoader the bit is the
     * chosen entry.
     */
    private static class Palette1PixelLoader extends RasterDataWriter {
        private final IColorPalette palette;
        private final PaletteIndexer paletteIndexer;

        public Palette1PixelLoader(ImageInfo info, int width, int height, int bitsPerSample, IColorPalette palette, ArrayPool allocator) {
            super(info, width, height, bitsPerSample, 1, allocator);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
            paletteIndexer = new PaletteIndexer(palette);
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            PaletteIndexer localPaletteIndexer = paletteIndexer;
            byte[] localBuffer = buffer;
            int localOffset = bufferOffset;
            int localBitOffset = bitOffset;
            byte c;
            while (count > 0) {
                // At most bitOffset + 1 bits remain in the current byte: 8 in a fresh byte, 3 when
                // bitOffset is 2.
                int writeCount = MathUtils.min(localBitOffset + 1, count);
                c = buffer[localOffset];
                for (int i = 0; i < writeCount; i++) {
                    int color = localPaletteIndexer.getNearestColorIndex(pixels[startIndex++]);
                    // Mask for the current position; bitOffset 7 gives 0x80.
                    byte bit = (byte) (1 << localBitOffset);
                    if (color == 1) {
                        c |= bit;
                    }
                    else {
                        c &= ((byte) (bit ^ 0xFF));
                    }

                    localBitOffset--;
                }

                localBuffer[localOffset] = c;
                count -= writeCount;
                if (localBitOffset < 0) {
                    localBitOffset = 7;
                    localOffset++;
                }
            }

            bufferOffset = localOffset;
            bitOffset = localBitOffset;
        }
    }

    /**
     * Converts RGB into three 8-bit components through the inherited lookup table and writes them
     * as byte differences from the previous pixel. The previous components persist in the three
     * fields between calls and go back to 0 when a call finishes pixelsRemaining.
     */
    private static class PredictedRgb24Loader extends YCbCrConverter {
        private byte lastRed;
        private byte lastGreen;
        private byte lastBlue;

        public PredictedRgb24Loader(int width, int height, int samplesPerPixel, ImageInfo info, ArrayPool allocator) {
            super(width, height, 1, samplesPerPixel, info, allocator);
            // Replaces the count the base constructor set, so the first batch is one row of width
            // pixels.
            pixelsRemaining = width;
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            int[] localLookupTable = lookupTable;
            byte[] localBuffer = buffer;
            int localOffset = bufferOffset;
            int prevRed = lastRed;
            int prevGreen = lastGreen;
            int prevBlue = lastBlue;
            prevRed &= 0xFF;
            prevGreen &= 0xFF;
            prevBlue &= 0xFF;
            for (int i = 0; i < count; i++) {
                int rgb = pixels[startIndex++];
                int red = (rgb >> 16) & 0xFF;
                int grn = (rgb >> 8) & 0xFF;
                int blu = rgb & 0xFF;
                // Each component is the sum of three table entries, one per input channel, each
                // from its own 256-entry block; + binds tighter than >>, so the whole sum is
                // shifted right by 16. Blocks at 0, 256 and 512 feed the first output byte, blocks
                // at 1536, 1792 and 2048 the second, and blocks at 768, 1024 and 1280 the third.
                int yr = localLookupTable[red + 0] + localLookupTable[grn + 256] + localLookupTable[blu + 512] >> 16;
                int pbp = localLookupTable[red + 1536] + localLookupTable[grn + 1792] + localLookupTable[blu + 2048] >> 16;
                int cr = localLookupTable[red + 768] + localLookupTable[grn + 1024] + localLookupTable[blu + 1280] >> 16;
                // Each sum is clamped to 0..255 before it is stored or used as the next
                // prediction.
                if (yr < 0) {
                    yr = 0;
                }
                else if (yr > 0xFF) {
                    yr = 0xFF;
                }

                if (pbp < 0) {
                    pbp = 0;
                }
                else if (pbp > 0xFF) {
                    pbp = 0xFF;
                }

                if (cr < 0) {
                    cr = 0;
                }
                else if (cr > 0xFF) {
                    cr = 0xFF;
                }

                /* Predict pixel values. */
                localBuffer[localOffset++] = (byte) (yr - prevRed);
                // Differences wrap to 8 bits through the byte cast; 30 after 40 is stored as 0xF6.
                localBuffer[localOffset++] = (byte) (pbp - prevGreen);
                localBuffer[localOffset++] = (byte) (cr - prevBlue);
                // The previous values are held as signed bytes, so 200 becomes -56. Only the low 8
                // bits of each difference are written, so this gives the same result: 210 - (-56)
                // = 266 truncates to 10, as does 210 - 200.
                prevRed = (byte) yr;
                prevGreen = (byte) pbp;
                prevBlue = (byte) cr;
            }

            bufferOffset = localOffset;
            // The run finishes the pixels due, so the next batch starts predicting from 0.
            if (pixelsRemaining - count == 0) {
                lastRed = 0;
                lastGreen = 0;
                lastBlue = 0;
            }
            else {
                lastRed = (byte) prevRed;
                lastGreen = (byte) prevGreen;
                lastBlue = (byte) prevBlue;
            }
        }
    }

    /**
     * Blends ARGB pixels over the directory's background colour, converts the result with the
     * lookup table as LookupRgbLoader does, and writes each component as a two-byte sample whose
     * second byte is 0, six bytes per pixel.
     */
    private static class BackgroundRgbaLoader extends YCbCrConverter {

        public BackgroundRgbaLoader(int width, int height, int samplesPerComponent, ImageInfo info, ArrayPool allocator) {
            super(width, height, samplesPerComponent, 48, info, allocator);
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            int[] localLookupTable = lookupTable;
            byte[] localBuffer = buffer;
            int localOffset = bufferOffset;
            // The background colour is read once per call, and only its red, green and blue are
            // used.
            Color bkgColor = directory.getBackgroundColor();
            int backRed = bkgColor.getR() & 0xFF;
            int backGreen = bkgColor.getG() & 0xFF;
            int backBlue = bkgColor.getB() & 0xFF;
            for (int i = 0; i < count; i++) {
                int col = pixels[startIndex++];
                int a = (col >> 24) & 0xFF;
                int r = (col >> 16) & 0xFF;
                int g = (col >> 8) & 0xFF;
                int b = col & 0xFF;
                // Integer alpha blend: a = 128 and r = 255 over black gives (255 * 128 + 0) / 255
                // = 128; a = 255 keeps the pixel and a = 0 yields the background.
                int resultRed = (int) ((r * a + backRed * (0xFF - a)) / (0xFF));
                int resultGreen = (int) ((g * a + backGreen * (0xFF - a)) / (0xFF));
                int resultBlue = (int) ((b * a + backBlue * (0xFF - a)) / (0xFF));
                int yr = localLookupTable[resultRed + 0] + localLookupTable[resultGreen + 256] + localLookupTable[resultBlue + 512] >> 16;
                int pbp = localLookupTable[resultRed + 1536] + localLookupTable[resultGreen + 1792] + localLookupTable[resultBlue + 2048] >> 16;
                int cr = localLookupTable[resultRed + 768] + localLookupTable[resultGreen + 1024] + localLookupTable[resultBlue + 1280] >> 16;
                if (yr < 0) {
                    yr = 0;
                }
                else if (yr > 0xFF) {
                    yr = 0xFF;
                }

                if (pbp < 0) {
                    pbp = 0;
                }
                else if (pbp > 0xFF) {
                    pbp = 0xFF;
                }

                if (cr < 0) {
                    cr = 0;
                }
                else if (cr > 0xFF) {
                    cr = 0xFF;
                }

                // The component goes into the first byte of each pair; writeChunkyData swaps the
                // pairs when the first sample size is 16 and the byte order is little-endian.
                localBuffer[localOffset] = (byte) yr;
                localBuffer[localOffset + 1] = 0;
                localBuffer[localOffset + 2] = (byte) pbp;
                localBuffer[localOffset + 3] = 0;
                localBuffer[localOffset + 4] = (byte) cr;
                localBuffer[localOffset + 5] = 0;
                localOffset += 6;
            }

            bufferOffset = localOffset;
        }
    }

    /**
     * Counterpart of PredictedRgb24Loader without differencing: each pixel becomes three clamped
     * lookup-table components, three bytes per pixel, and nothing is kept between calls.
     */
    private static class LookupRgbLoader extends YCbCrConverter {

        public LookupRgbLoader(int width, int height, int samplesPerComponent, ImageInfo info, ArrayPool allocator) {
            super(width, height, samplesPerComponent, 24, info, allocator);
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            int[] localLookupTable = lookupTable;
            byte[] localBuffer = buffer;
            int localOffset = bufferOffset;
            for (int i = 0; i < count; i++) {
                int rgb = pixels[startIndex++];
                int red = (rgb >> 16) & 0xFF & 0xFF;
                int grn = (rgb >> 8) & 0xFF & 0xFF;
                int blu = rgb & 0xFF & 0xFF;
                int yr = localLookupTable[red + 0] + localLookupTable[grn + 256] + localLookupTable[blu + 512] >> 16;
                int pbp = localLookupTable[red + 1536] + localLookupTable[grn + 1792] + localLookupTable[blu + 2048] >> 16;
                int cr = localLookupTable[red + 768] + localLookupTable[grn + 1024] + localLookupTable[blu + 1280] >> 16;
                if (yr < 0) {
                    yr = 0;
                }
                else if (yr > 0xFF) {
                    yr = 0xFF;
                }

                if (pbp < 0) {
                    pbp = 0;
                }
                else if (pbp > 0xFF) {
                    pbp = 0xFF;
                }

                if (cr < 0) {
                    cr = 0;
                }
                else if (cr > 0xFF) {
                    cr = 0xFF;
                }

                localBuffer[localOffset++] = (byte) yr;
                localBuffer[localOffset++] = (byte) pbp;
                localBuffer[localOffset++] = (byte) cr;
            }

            bufferOffset = localOffset;
        }
    }

    /**
     * Writes R, G, B and A as two-byte samples whose first byte holds the 8-bit difference from
     * the previous pixel and whose second byte is 0. Colour is premultiplied by alpha when the
     * directory reports alpha association 1: r = 200 and a = 128 give 200 * 128 / 255 = 100.
     */
    private static class PredictedRgba32Loader extends RasterDataWriter {
        private final int samplesPerPixel;
        private final boolean premultiplied;
        private byte lastAlpha;
        private byte lastRed;
        private byte lastGreen;
        private byte lastBlue;

        public PredictedRgba32Loader(ImageInfo info, int width, int height, int samplesPerComponent,
                                     int bitsPerSample, int samplesPerPixel, ArrayPool allocator) {
            super(info, width, height, samplesPerComponent, bitsPerSample, allocator);
            this.samplesPerPixel = samplesPerPixel;
            premultiplied = directory.getAlphaAssociation() == 1;
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            byte[] localBuffer = buffer;
            int localOffset = bufferOffset;
            // Byte step per pixel at two bytes per sample; createLoader fills samplesPerPixel with
            // the number of sample sizes, so 4 samples give 8 bytes and 5 give 10, and bytes past
            // the four written samples are left untouched.
            int shift = samplesPerPixel * 2;
            int prevRed = lastRed;
            int prevGreen = lastGreen;
            int prevBlue = lastBlue;
            int prevAlpha = lastAlpha;
            prevRed &= 0xFF;
            prevGreen &= 0xFF;
            prevBlue &= 0xFF;
            prevAlpha &= 0xFF;
            // Counts down the pixels due in the batch so the prediction can be cleared at each row
            // boundary.
            long rows = pixelsRemaining;
            for (int i = 0; i < count; i++) {
                int pixel = pixels[startIndex++];
                int a = (pixel >> 24) & 0xFF;
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;
                if (premultiplied) {
                    r = r * a / 255;
                    g = g * a / 255;
                    b = b * a / 255;
                }

                localBuffer[localOffset] = (byte) (r - prevRed);
                localBuffer[localOffset + 1] = 0;
                localBuffer[localOffset + 2] = (byte) (g - prevGreen);
                localBuffer[localOffset + 3] = 0;
                localBuffer[localOffset + 4] = (byte) (b - prevBlue);
                localBuffer[localOffset + 5] = 0;
                localBuffer[localOffset + 6] = (byte) (a - prevAlpha);
                localBuffer[localOffset + 7] = 0;
                localOffset += shift;
                // A multiple of width marks a row end; the next row is differenced against 0.
                if ((--rows) % width == 0) {
                    prevAlpha = prevRed = prevGreen = prevBlue = 0;
                }
                else {
                    // The premultiplied values are remembered, matching what was differenced.
                    prevAlpha = (byte) a;
                    prevRed = (byte) r;
                    prevGreen = (byte) g;
                    prevBlue = (byte) b;
                }
            }

            bufferOffset = localOffset;
            lastRed = (byte) prevRed;
            lastGreen = (byte) prevGreen;
            lastBlue = (byte) prevBlue;
            lastAlpha = (byte) prevAlpha;
        }
    }

    /**
     * Writes R, G, B and A as 8-bit differences from the previous pixel, keeping the previous
     * values in the PredictorStateLoader fields across calls and clearing them through
     * resetPredictor when the row is complete.
     */
    private static class DifferencedRgba32Loader extends PredictorStateLoader {
        private final int stride;

        public DifferencedRgba32Loader(ImageInfo info, int width, int height, int samplesPerComponent,
                                       int bitsPerSample, ArrayPool allocator) {
            super(info, width, height, samplesPerComponent, allocator);
            // Byte step per pixel; createLoader fills this parameter with the number of sample
            // sizes, so four channels give a 4-byte step and with five the fifth byte of each
            // pixel is not written.
            this.stride = bitsPerSample;
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            byte[] localBuffer = buffer;
            int localOffset = bufferOffset;
            int prevRed = prevChannel0;
            int prevGreen = prevChannel1;
            int prevBlue = prevChannel2;
            int prevAlpha = prevChannel3;
            prevRed &= 0xFF;
            prevGreen &= 0xFF;
            prevBlue &= 0xFF;
            prevAlpha &= 0xFF;
            for (int i = 0; i < count; i++) {
                int pixel = pixels[startIndex++];
                int alp = (pixel >> 24) & 0xFF;
                int red = (pixel >> 16) & 0xFF;
                int grn = (pixel >> 8) & 0xFF;
                int blu = pixel & 0xFF;
                localBuffer[localOffset] = (byte) (red - prevRed);
                localBuffer[localOffset + 1] = (byte) (grn - prevGreen);
                localBuffer[localOffset + 2] = (byte) (blu - prevBlue);
                localBuffer[localOffset + 3] = (byte) (alp - prevAlpha);
                localOffset += stride;
                prevRed = red;
                prevGreen = grn;
                prevBlue = blu;
                prevAlpha = alp;
            }

            bufferOffset = localOffset;
            prevChannel0 = (byte) prevRed;
            prevChannel1 = (byte) prevGreen;
            prevChannel2 = (byte) prevBlue;
            prevChannel3 = (byte) prevAlpha;
            resetPredictor(count);
        }
    }

    /**
     * Like Rgb48Loader but each first byte holds the difference from the previous pixel in the
     * row. The previous values are plain ints 0..255 and are set to 0 whenever the countdown
     * reaches a multiple of width.
     */
    private static class DifferencedRgb48Loader extends RasterDataWriter {
        private int lastRed;
        private int lastGreen;
        private int lastBlue;

        public DifferencedRgb48Loader(ImageInfo info, int width, int height, int samplesPerComponent, ArrayPool allocator) {
            super(info, width, height, samplesPerComponent, 48, allocator);
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            byte[] localBuffer = buffer;
            int localOffset = bufferOffset;
            int prevRed = lastRed;
            int prevGreen = lastGreen;
            int prevBlue = lastBlue;

            // Starts from the pixels still due, this run included, because writeChunkyData lowers
            // pixelsRemaining only after the call.
            long rows = pixelsRemaining;
            for (int i = 0; i < count; i++) {
                int rgb = pixels[startIndex++];

                int red = (rgb >> 16) & 0xFF;
                int grn = (rgb >> 8) & 0xFF;
                int blu = rgb & 0xFF;

                localBuffer[localOffset] = (byte) (red - prevRed);
                localBuffer[localOffset + 1] = 0;
                localBuffer[localOffset + 2] = (byte) (grn - prevGreen);
                localBuffer[localOffset + 3] = 0;
                localBuffer[localOffset + 4] = (byte) (blu - prevBlue);
                localBuffer[localOffset + 5] = 0;
                localOffset += 6;
                if ((--rows) % width == 0) {
                    prevRed = 0;
                    prevGreen = 0;
                    prevBlue = 0;
                }
                else {
                    prevRed = red;
                    prevGreen = grn;
                    prevBlue = blu;
                }
            }

            bufferOffset = localOffset;
            lastRed = prevRed;
            lastGreen = prevGreen;
            lastBlue = prevBlue;
        }
    }

    /**
     * Three bytes per pixel holding the R, G and B differences; PredictorStateLoader makes each
     * batch one row, and resetPredictor clears the state once the row's last pixel has been
     * written.
     */
    private static class DifferencedRgb24Loader extends PredictorStateLoader {
        public DifferencedRgb24Loader(ImageInfo info, int width, int height, ArrayPool allocator) {
            super(info, width, height, 24, allocator);
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            byte[] localBuffer = buffer;
            int localOffset = bufferOffset;
            int prevRed = prevChannel0;
            int prevGreen = prevChannel1;
            int prevBlue = prevChannel2;
            prevRed &= 0xFF;
            prevGreen &= 0xFF;
            prevBlue &= 0xFF;
            for (int i = 0; i < count; i++) {
                int rgb = pixels[startIndex++];
                int red = (rgb >> 16) & 0xFF;
                int grn = (rgb >> 8) & 0xFF;
                int blu = rgb & 0xFF;
                localBuffer[localOffset] = (byte) (red - prevRed);
                localBuffer[localOffset + 1] = (byte) (grn - prevGreen);
                localBuffer[localOffset + 2] = (byte) (blu - prevBlue);
                localOffset += 3;
                prevRed = red;
                prevGreen = grn;
                prevBlue = blu;
            }

            bufferOffset = localOffset;
            prevChannel0 = (byte) prevRed;
            prevChannel1 = (byte) prevGreen;
            prevChannel2 = (byte) prevBlue;
            resetPredictor(count);
        }
    }

    /**
     * Shared state for differencing writers whose previous pixel must survive between writeRows
     * calls. It passes 1 as the batch size to RasterDataWriter, so pixelsRemaining counts what is
     * left of the current row.
     */
    private static abstract class PredictorStateLoader extends RasterDataWriter {
        protected byte prevChannel0;
        protected byte prevChannel1;
        protected byte prevChannel2;
        protected byte prevChannel3;

        protected PredictorStateLoader(ImageInfo info, int width, int height, int bitsPerSample, ArrayPool allocator) {
            super(info, width, height, 1, bitsPerSample, allocator);
            pixelsRemaining = width;
        }

        /**
         * Must run at the end of writeRows, before writeChunkyData lowers pixelsRemaining: if this
         * run used up the row, the next call starts differencing from 0.
         */
        protected void resetPredictor(int count) {
            if (pixelsRemaining - count == 0) {
                prevChannel3 = 0;
                prevChannel0 = 0;
                prevChannel1 = 0;
                prevChannel2 = 0;
            }
        }
    }

    /**
     * Non-differenced counterpart of PredictedRgba32Loader: the same premultiplication, the same
     * R, G, B, A order with a 0 second byte, and the same step of two bytes per sample.
     */
    private static class PremultipliedRgba32Loader extends RasterDataWriter {
        private final int samplesPerPixel;
        private final boolean premultiplied;

        public PremultipliedRgba32Loader(ImageInfo info, int width, int height, int samplesPerComponent,
                                         int samplesPerPixel, int bitsPerSample, ArrayPool allocator) {
            super(info, width, height, samplesPerComponent, bitsPerSample, allocator);
            this.samplesPerPixel = samplesPerPixel;
            // Alpha association 1 means the stored colour is already multiplied by alpha, so the
            // writer multiplies it in.
            premultiplied = directory.getAlphaAssociation() == 1;
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            byte[] localBuffer = buffer;
            int localOffset = bufferOffset;
            int shift = samplesPerPixel * 2;
            for (int i = 0; i < count; i++) {
                int rgb = pixels[startIndex++];
                int alpha = (rgb >> 24) & 0xFF;
                int red = (rgb >> 16) & 0xFF;
                int grn = (rgb >> 8) & 0xFF;
                int blu = rgb & 0xFF;
                if (premultiplied) {
                    red = red * alpha / 255;
                    grn = grn * alpha / 255;
                    blu = blu * alpha / 255;
                }

                localBuffer[localOffset] = (byte) red;
                localBuffer[localOffset + 1] = 0;
                localBuffer[localOffset + 2] = (byte) grn;
                localBuffer[localOffset + 3] = 0;
                localBuffer[localOffset + 4] = (byte) blu;
                localBuffer[localOffset + 5] = 0;
                localBuffer[localOffset + 6] = (byte) alpha;
                localBuffer[localOffset + 7] = 0;
                localOffset += shift;
            }

            bufferOffset = localOffset;
        }
    }

    /**
     * Reorders an ARGB int into R, G, B, A bytes, one byte each; pixelSize is the byte step per
     * pixel, which createLoader fills with the number of sample sizes.
     */
    private static class ArgbReorderLoader extends RasterDataWriter {
        private final int pixelSize;

        public ArgbReorderLoader(ImageInfo info, int width, int height, int samplesPerComponent,
                                 int pixelSize, int bitsPerSample, ArrayPool allocator) {
            super(info, width, height, samplesPerComponent, bitsPerSample, allocator);
            this.pixelSize = pixelSize;
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            byte[] localBuffer = buffer;
            int localOffset = bufferOffset;
            for (int i = 0; i < count; i++) {
                int pixel = pixels[startIndex++];
                // The byte cast keeps only the low 8 bits, so alpha needs no mask.
                byte alpha = (byte) (pixel >> 24);
                byte red = (byte) ((pixel >> 16) & 0xFF);
                byte green = (byte) ((pixel >> 8) & 0xFF);
                byte blue = (byte) (pixel & 0xFF);
                localBuffer[localOffset] = red;
                localBuffer[localOffset + 1] = green;
                localBuffer[localOffset + 2] = blue;
                localBuffer[localOffset + 3] = alpha;
                localOffset += pixelSize;
            }

            bufferOffset = localOffset;
        }
    }

    /**
     * Widens 8-bit RGB into three two-byte samples, value in the first byte and 0 in the second,
     * six bytes per pixel. Read big-endian, red 0xC8 becomes the 16-bit sample 0xC800; for
     * little-endian files writeChunkyData swaps each pair so the meaning holds.
     */
    private static class Rgb48Loader extends RasterDataWriter {
        public Rgb48Loader(ImageInfo info, int width, int height, int samplesPerComponent, ArrayPool allocator) {
            super(info, width, height, samplesPerComponent, 48, allocator);
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            byte[] localBuffer = buffer;
            int localOffset = bufferOffset;
            for (int i = 0; i < count; i++) {
                int pixel = pixels[startIndex++];
                int red = (pixel >> 16) & 0xFF;
                int green = (pixel >> 8) & 0xFF;
                int blue = pixel & 0xFF;
                localBuffer[localOffset] = (byte) red;
                localBuffer[localOffset + 1] = 0;
                localBuffer[localOffset + 2] = (byte) green;
                localBuffer[localOffset + 3] = 0;
                localBuffer[localOffset + 4] = (byte) blue;
                localBuffer[localOffset + 5] = 0;
                localOffset += 6;
            }

            bufferOffset = localOffset;
        }
    }

    /**
     * Writes three bytes per pixel, each colour multiplied by alpha / 255 in float, so alpha 255
     * keeps the colour and alpha 0 gives black; TypeConverter.toByteWrapped turns each product
     * into the stored byte.
     */
    private static class PremultipliedRgb24Loader extends RasterDataWriter {
        public PremultipliedRgb24Loader(ImageInfo info, int width, int height, int samplesPerComponent, ArrayPool allocator) {
            super(info, width, height, samplesPerComponent, 24, allocator);
        }

        @Override
        protected void writeRows(int[] pixels, int startIndex, int count) {
            byte[] localBuffer = buffer;
            int localOffset = bufferOffset;
            for (int i = 0; i < count; i++) {
                int col = pixels[startIndex++];
                float f = ((col >> 24) & 0xFF) / 255.0f;
                byte r = TypeConverter.toByteWrapped(((col >> 16) & 0xFF) * f);
                byte g = TypeConverter.toByteWrapped(((col >> 8) & 0xFF) * f);
                byte b = TypeConverter.toByteWrapped((col & 0xFF) * f);
                localBuffer[localOffset++] = r;
                localBuffer[localOffset++] = g;
                localBuffer[localOffset++] = b;
            }

            bufferOffset = localOffset;
        }
    }

    /**
     * Base of every writer here: it owns a byte buffer sized for a batch of rows, tracks the write
     * position as bufferOffset plus bitOffset for sub-byte samples, and counts the pixels the
     * batch still needs. writeSamples fills and flushes the buffer batch by batch; a subclass only
     * encodes pixels in writeRows and must advance bufferOffset, and bitOffset when it packs bits.
     */
    public static abstract class RasterDataWriter extends DisposableObject {
        protected final ArrayPool allocator;
        protected int width;
        /**
         * Pixels still due in the current batch; lowered after each writeRows call and reset to
         * width times the next batch's row count after a full batch is flushed.
         */
        protected long pixelsRemaining;
        protected byte[] buffer;
        protected int bufferOffset;
        /**
         * Bit position in buffer[bufferOffset] where the next sub-byte sample starts, 7 being the
         * most significant bit; byte-aligned writers leave it at 7.
         */
        protected int bitOffset;
        protected ImageInfo directory;
        /**
         * Image rows not yet reported to the PartialDataWriter through advance.
         */
        private int remainingRows;
        private int bitsPerSample;
        /**
         * Serves as the number of rows gathered per batch: it multiplies width in pixelsRemaining,
         * bytes per row in the buffer size, and caps the rows passed to advance.
         */
        private int channelCount;
        /**
         * When true, each flushed buffer goes through ColorConverterFactory before it is written.
         */
        private boolean hasPredictor;

        protected RasterDataWriter(ImageInfo info, int width, int height, int samplesPerComponent, int bitsPerSample, ArrayPool allocator) {
            this.directory = info;
            // YCbCr data, except for compressions 6 and 7
            hasPredictor = directory.getPhotometric() == 6 &&
                    directory.getCompression() != 7 && directory.getCompression() != 6;
            this.allocator = allocator;
            initBuffer(width, height, samplesPerComponent, bitsPerSample);
        }

        /**
         * Routes by planar configuration; any value other than 1 or 2 writes nothing and raises no
         * error. One call may complete several batches and may end partway through a batch, with
         * the position kept for the next call.
         */
        public void writeSamples(int[] pixels, PartialDataWriter partialDataWriter) {
            // Planar configuration: 1 chunky, 2 planar
            switch (directory.getPlanarConfiguration()) {
                case 1:
                    writeChunkyData(pixels, partialDataWriter);
                    break;
                case 2:
                    writePlanarData(pixels, partialDataWriter);
                    break;
            }
        }

        /**
         * Same routing for byte input; the subclass must override writeRows for byte arrays, or
         * the base version throws NotImplementedException.
         */
        public void writeSamples(byte[] pixels, PartialDataWriter partialDataWriter) {
            switch (directory.getPlanarConfiguration()) {
                case 1:
                    writeChunkyData(pixels, partialDataWriter);
                    break;
                case 2:
                    writePlanarData(pixels, partialDataWriter);
                    break;
            }
        }

        /**
         * Smallest bit count whose range covers valuesCount entries: 256 gives 8, 200 gives 8, 257
         * gives 9, and 0 or 1 give 0.
         */
        protected static int bitsForCount(int valuesCount) {
            int bits = 0;
            int n = 1;
            while (n < valuesCount) {
                n <<= 1;
                bits++;
            }

            return bits;
        }

        protected abstract void writeRows(int[] pixels, int index, int count);

        protected void writeRows(byte[] pixels, int index, int count) {
            throw new NotImplementedException();
        }

        @Override
        protected void releaseManagedResources() {
            // The allocator is keyed by this writer, as in getCapacity, so its slot is returned
            // before the base class releases the rest.
            allocator.release(this);
            super.releaseManagedResources();
        }

        /**
         * Room left in the buffer counted in samples, after taking away the bits already used in
         * the current byte, capped by the request and by the pixels the batch still needs. A
         * 10-byte buffer at offset 3 with bitOffset 3 (4 bits used) and 4-bit samples gives (7 * 8
         * - 4) / 4 = 13.
         */
        private long availablePixels(long pixelsCount) {
            return MathUtils.min(MathUtils.min(pixelsCount, ((buffer.length - bufferOffset) * 8L-(7- bitOffset)) / bitsPerSample), pixelsRemaining);
        }

        /**
         * Starts a fresh pass from the top of the image: bitOffset goes back to 7, remainingRows
         * to height, and a new buffer is allocated for one batch.
         */
        private void initBuffer(int width, int height, int samplesPerComponent, int bitsPerSample) {
            bitOffset = 7;
            this.bitsPerSample = bitsPerSample;
            this.width = width;
            channelCount = samplesPerComponent;
            remainingRows = height;
            // Rows that do not end on a byte boundary are batched one at a time, so every row
            // starts in a fresh byte after the padded flush. Width 10 at 4 bits is 40 bits and may
            // batch several rows; width 5 at 4 bits is 20 bits and is held to one row.
            if (width * bitsPerSample % 8 != 0) {
                channelCount = 1;
            }

            // Both the pixels per batch and the buffer bytes are limited to 4294967295.
            pixelsRemaining = (long) channelCount * width;
            if (pixelsRemaining >= 4294967295L) {
                throw new TiffImageException(StringHelper.format("The total count of pixels can't exceed {0}",
                        new Object[] { 4294967295L }));
            }

            // Bytes per row rounded up to whole bytes, times rows per batch: width 10 at 4 bits
            // gives 5 bytes, and 3 rows give 15.
            long bufferLength = (width * bitsPerSample + 7) / 8 * channelCount;
            if (bufferLength > 4294967295L) {
                throw new TiffImageException(StringHelper.format("The total buffer length {0} exceeds {1} bytes.",
                        new Object[] { bufferLength, 4294967295L }));
            }

            if (allocator.isPooled()) {
                // With a pooled allocator the length is capped at the capacity granted to this
                // writer, so one batch may need several flushes; the length is then passed to
                // alignUp with the sample size in bytes.
                bufferLength = MathUtils.min(allocator.getCapacity(this), bufferLength);
                bufferLength = MathUtils.alignUp(bufferLength, (long) (bitsPerSample / 8));
            }

            buffer = (byte[]) ArrayFactory.getInstance(0).newArray(byte.class, bufferLength);
            // At least one whole sample must fit, or availablePixels would return 0 and nothing
            // could ever be written.
            if (buffer.length * 8 / bitsPerSample == 0) {
                throw new TiffImageException("The buffer allocated is too small. Cannot continue execution.");
            }
        }

        /**
         * Interleaved output. pixels must be an int[] or a byte[]; its elements are used in order
         * from index 0, with pixelsCopied counting how many have gone to writeRows. Each pass
         * writes as much as the buffer and the batch allow, then flushes once the batch is done or
         * no further sample fits. The loop ends when the input is used up or no rows remain.
         */
        private void writeChunkyData(Object pixels, PartialDataWriter partialDataWriter) {
            long pixelsCopied = 0;
            int[] sourceImage32 = TypeConverter.cast(pixels, int[].class);
            byte[] sourceImage8 = TypeConverter.cast(pixels, byte[].class);
            if (sourceImage8 == null && sourceImage32 == null) {
                throw new ArgumentNullException("ConvertChunkyData - Input pixels is null");
            }

            long totalCount = sourceImage32 == null ? sourceImage8.length : sourceImage32.length;
            long localBufferLength = buffer.length;
            // Byte swapping below looks only at the first sample size.
            int bps0 = directory.getBitsPerSample()[0] & 0xFFFF;
            int order = directory.getByteOrder();
            for (long copyCount = availablePixels(totalCount - pixelsCopied); copyCount > 0 ;
                 copyCount = availablePixels(totalCount-pixelsCopied)) {
                if (sourceImage32 != null) {
                    writeRows(sourceImage32, (int)pixelsCopied, (int)copyCount);
                }
                else {
                    writeRows(sourceImage8, (int)pixelsCopied, (int)copyCount);
                }

                // Both counters move by the run length: pixelsCopied indexes the input,
                // pixelsRemaining counts down the batch.
                pixelsCopied += copyCount;
                pixelsRemaining -= copyCount;
                // Number of samples that still fit; 0 means the buffer is full and must be flushed
                // now.
                long writtenPixelsCount = ((localBufferLength - bufferOffset) * 8L-(7- bitOffset)) / bitsPerSample;
                if (pixelsRemaining == 0 || writtenPixelsCount == 0) {
                    // A batch that ends inside a byte still owns that byte, so it is counted in
                    // this flush.
                    if (pixelsRemaining == 0 && bitOffset != 7) {
                        bufferOffset++;
                    }

                    byte[] writeBuffer = buffer;
                    int writeCount = bufferOffset;
                    if (hasPredictor) {
                        // This row count covers all the rows gathered in the buffer.
                        int writeRows = bufferOffset / ((width * bitsPerSample + 7) / 8);
                        // The converter returns a new array, whose length becomes the number of
                        // bytes written. With 100-pixel 24-bit rows, 900 buffered bytes are 3
                        // rows.
                        writeBuffer = ColorConverterFactory.create(directory, width, writeRows).convert(buffer);
                        writeCount = writeBuffer.length;
                    }

                    // 18761 = 0x4949, little-endian ("II") byte order
                    if (bps0 == 16 && order == 18761) {
                        // The writers put the high byte first in each 16-bit pair, so for
                        // little-endian files every pair is swapped in place: 0x01 0x2C becomes
                        // 0x2C 0x01.
                        for (int i = 0; i < writeCount; i += 2) {
                            byte tmp = writeBuffer[i];
                            writeBuffer[i] = writeBuffer[i + 1];
                            writeBuffer[i + 1] = tmp;
                        }
                    }

                    partialDataWriter.write(writeBuffer, writeCount);
                    // Batch complete: report its rows, then size the next batch from the rows
                    // left. With a 3-row batch size, 10 rows left gives 3 and 2 left gives 2; 0
                    // left makes pixelsRemaining 0, which ends the loop.
                    if (pixelsRemaining == 0) {
                        int rowCount = MathUtils.min(remainingRows, channelCount);
                        partialDataWriter.advance(rowCount);
                        remainingRows -= rowCount;
                        pixelsRemaining = width * MathUtils.min(remainingRows, channelCount);
                        bitOffset = 7;
                    }
                    else if (bufferOffset > 0 && bufferOffset < localBufferLength && bitOffset < 7) {
                        buffer[0] = buffer[bufferOffset];
                    }

                    // Each flush restarts writing at the front of the buffer.
                    bufferOffset = 0;
                }
            }
        }

        /**
         * Planar output. It needs a PlaneWriter and builds the planes one after another, each time
         * running the chunky encoding again over the same input from index 0 and copying that
         * plane's samples out of the interleaved buffer. Each plane restarts from the top of the
         * image, because initBuffer resets the row and pixel counters.
         */
        private void writePlanarData(Object pixels, PartialDataWriter partialDataWriter) {
            if (partialDataWriter == null) {
                throw new ArgumentNullException("partialDataWriter");
            }

            int[] sourceImage32 = TypeConverter.cast(pixels, int[].class);
            byte[] sourceImage8 = TypeConverter.cast(pixels, byte[].class);
            if (sourceImage8 == null && sourceImage32 == null) {
                throw new ArgumentNullException("ConvertPlanarData - Input pixels is null");
            }

            // Only a PlaneWriter can take the data plane by plane; any other writer is refused
            // with the directory's compression in the message.
            PlaneWriter planeWriter = TypeConverter.cast(partialDataWriter, PlaneWriter.class);
            if (planeWriter == null) {
                throw new TiffImageException(StringHelper.format("Processing of image data with planar configuration isn't supported for compression={0}",
                        new Object[] { directory.getCompression() }));
            }

            // The current size settings are saved so every plane can rebuild an identical buffer
            // through initBuffer.
            int _bitOffset = bitOffset;
            int oldBps = bitsPerSample;
            int oldWidth = width;
            int oldChannels = channelCount;
            int oldRows = remainingRows;
            int planesCount = directory.getBitsPerSample().length;
            int bpp = directory.getSamplesPerPixel();
            int order = directory.getByteOrder();
            // Scratch space for one plane's share of a flush, a 1/planesCount part of the
            // interleaved buffer, allocated once and reused for every plane.
            byte[] planeBuffer = new byte[(int)(buffer.length / (long)planesCount)];
            int cell = 0;
            for (int planeIndex = 0; planeIndex < planesCount; planeIndex++) {
                int bps = directory.getBitsPerSample()[planeIndex] & 0xFFFF;
                // Allocates a new buffer and resets remainingRows, pixelsRemaining and bitOffset,
                // so this plane walks the whole image again.
                initBuffer(oldWidth, oldRows, oldChannels, oldBps);
                planeWriter.beginPlane();
                long pixelsCopied = 0;
                long total = sourceImage32 == null ? sourceImage8.length : sourceImage32.length;
                long localBufferLength = buffer.length;
                for (long copyCount = availablePixels(total - pixelsCopied); copyCount > 0 ; copyCount = availablePixels(total - pixelsCopied)) {
                    if (sourceImage32 != null) {
                        writeRows(sourceImage32, (int)pixelsCopied, (int)copyCount);
                    }
                    else {
                        writeRows(sourceImage8, (int)pixelsCopied, (int)copyCount);
                    }

                    pixelsCopied += copyCount;
                    pixelsRemaining -= copyCount;
                    // Samples that still fit; 0 forces a flush, as in the chunky path.
                    long writtenPixelsCount = ((localBufferLength - bufferOffset) * 8L-(7 - bitOffset)) / bitsPerSample;
                    if (pixelsRemaining == 0 || writtenPixelsCount == 0) {
                        if (pixelsRemaining == 0 && bitOffset != 7) {
                            bufferOffset++;
                        }

                        int writeIndex = cell;
                        int readIndex = 0;
                        // For each pixel of the last run, BitCopier moves bps bits from the
                        // interleaved buffer into planeBuffer; the source position starts at cell
                        // and steps by the samples-per-pixel value, and the target steps by bps.
                        for (int i = 0; i < copyCount; i++) {
                            BitCopier.copyBits(buffer, writeIndex, planeBuffer, readIndex, bps);
                            writeIndex += bpp;
                            readIndex += bps;
                        }

                        byte[] writeBuffer = planeBuffer;
                        // Bytes of plane data, rounded up: 100 pixels at 8 bits give 100 bytes and
                        // at 1 bit give 13.
                        int writeCount = (int) ((copyCount * (long)bps + 7) / 8);
                        // With hasPredictor only the second and third planes go through
                        // convertChroma; the first plane is written as extracted.
                        if (hasPredictor && (planeIndex == 1 || planeIndex == 2)) {
                            int writeRows = (int) (copyCount / width);
                            writeBuffer = new ColorConverterFactory(directory, width, writeRows).convertChroma(planeBuffer);
                            writeCount = writeBuffer.length;
                        }

                        // Swap decided per plane from that plane's own sample size, unlike the
                        // chunky path.
                        if (bps == 16 && order == 18761) {
                            for (int i = 0; i < writeCount; i += 2) {
                                byte tmp = writeBuffer[i];
                                writeBuffer[i] = writeBuffer[i + 1];
                                writeBuffer[i + 1] = tmp;
                            }
                        }

                        partialDataWriter.write(writeBuffer, writeCount);
                        // Same batch bookkeeping as the chunky path, kept per plane since every
                        // plane restarted its counters.
                        if (pixelsRemaining == 0) {
                            int rowCount = MathUtils.min(remainingRows, channelCount);
                            partialDataWriter.advance(rowCount);
                            remainingRows -= rowCount;
                            pixelsRemaining = width * MathUtils.min(remainingRows, channelCount);
                            bitOffset = 7;
                        }
                        else if (bufferOffset > 0 && bufferOffset < localBufferLength && bitOffset < 7) {
                            // The partly filled byte moves to the front so the next run continues
                            // it.
                            buffer[0] = buffer[bufferOffset];
                        }

                        bufferOffset = 0;
                    }
                }

                // Moves the extraction start past this plane's sample size, so the next plane
                // reads the following sample of each pixel.
                cell += bps;
            }
        }
    }
}
