/*
 * Converts ARGB pixel arrays into TIFF sample bytes and hands them, strip by strip, to a
 * PartialDataWriter. createWriter reads the bits per sample, photometric value and predictor from
 * the ImageOptions and picks one BufferedPixelWriter subclass, or throws ImageDecodeException when
 * nothing matches; createRawWriter covers only CMYK raw data. Each writer owns a byte buffer sized
 * for one strip, or smaller when the MemoryScope is limited. The base write methods call the
 * subclass writeSamples for as many pixels as fit, flush the buffer, and finish a strip whenever
 * its pixel count is reached. Subclasses only encode pixels at bufferPos and bitPos, while the
 * differencing writers also keep previous-pixel values across calls and reset them at row ends.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs;

import com.belvovio.metadata.internal.bundled.engine.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.bundled.engine.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.bundled.engine.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.bundled.engine.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArgbColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BitCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CachedPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorTables;
import com.belvovio.metadata.internal.bundled.engine.pd.internal.imaging.internal.compression.PlanarRowWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffRasterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.SubsampledImage;
import com.belvovio.metadata.internal.bundled.engine.pd.internal.imaging.internal.tiffcolor.CmykaRasterBufferPlaceholder;
import com.belvovio.metadata.internal.imaging.internal.rasterconversion.YCbCrConverterBase;
import com.belvovio.metadata.internal.bundled.engine.pd.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ArgbPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.bundled.engine.pd.internal.imagingapi.PartialDataWriter;
import com.belvovio.metadata.internal.bundled.engine.pd.internal.imagingapi.PixelFormat;
import com.belvovio.metadata.internal.bundled.engine.pd.internal.imagingapi.RawDataSettings;
import com.belvovio.metadata.internal.bundled.engine.pd.internal.imagingapi.textQuoteMap;
import com.belvovio.metadata.internal.bundled.engine.pd.internal.options.ImageOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * Base raster type for TIFF output whose static factories choose the per-format sample writer; the
 * writers themselves are the nested BufferedPixelWriter subclasses.
 */
public abstract class TiffPixelDataWriter extends TiffRasterBase {
    protected TiffPixelDataWriter(ImageOptions source, int width, int height) {
        super(source, width, height);
    }

    /**
     * Chooses the writer from the length and values of bitsPerSample, the photometric
     * interpretation and the predictor; the compressor scope later limits each writer's buffer
     * size. DeltaPaletteWriter8, DeltaRgbWriter8 and DeltaChannelWriter8 are built with one-row
     * strips instead of rowsPerStrip. Each path assigns converter at most once, so a null
     * converter at the end means the combination is unsupported and an exception is thrown.
     */
    protected static BufferedPixelWriter createWriter(ImageOptions source, int width, int height, int rowsPerStrip,
                                                      MemoryScope compressor) {
        // The local named planeConfig holds the TIFF Predictor value; 2 (horizontal differencing)
        // selects the writers that store each sample as the difference from the previous pixel in
        // the row.
        final int planeConfig = source.getPredictor();
        BufferedPixelWriter converter = null;
        final int[] bitsPerSample = source.getBitsPerSample();
        final int bitsPerPixel = source.getBitsPerPixel();

        if (bitsPerSample == null) {
            throw new ImageDecodeException("The bits per sample are not specified");
        }

        // TIFF photometric values used below: 0 WhiteIsZero, 1 BlackIsZero, 2 RGB, 3 palette, 5
        // separated (CMYK), 6 YCbCr.
        final int photometric = source.getPhotometric();

        if (bitsPerSample.length == 1) {
            /* 1 bit-per sample might be palette image with 2 colors or bi-color image */
            Palette colorMap = source.getPalette();
            // A palette image can't fall back to a default color map, so a missing palette fails
            // here rather than later in a writer constructor.
            if (photometric == 3 && colorMap == null) {
                throw new ImageDecodeException("The palette is not defined for palettized tiff image.");
            }

            if (photometric != 3) {
                /* There is no direct defined color palette, so we try match bitsPerSample with a default one */
                switch (bitsPerSample[0]) {
                    case 1:
                        // For 1-bit data, index 0 is white unless photometric is 1 (BlackIsZero),
                        // where index 0 is black; PaletteWriter1 sets a bit only for index 1, so
                        // black is written as bit 1 in the default case and as bit 0 under
                        // BlackIsZero.
                        if (photometric != 1) {
                            colorMap = new ArgbPalette(
                                    new int[] {ArgbColorUtils.getWhiteArgb(), ArgbColorUtils.getBlackArgb()});
                        } else {
                            colorMap = new ArgbPalette(
                                    new int[] {ArgbColorUtils.getBlackArgb(), ArgbColorUtils.getWhiteArgb()});
                        }

                        break;
                    case 4:
                        colorMap = ColorUtils.create4BitGrayscale(photometric == 0);
                        break;
                    // 16-bit grayscale reuses the 8-bit grayscale map; ShiftedPaletteWriter16
                    // later moves the chosen index into the high bits of the 16-bit sample.
                    case 8:
                    case 16:
                        colorMap = ColorUtils.create8BitGrayscale(photometric == 0);
                        break;
                    // Other depths keep the source palette, which may be null; no writer below
                    // matches them, so the method ends in the unsupported-format exception.
                    default:
                        break;
                }
            }

            // With the differencing predictor only 8- and 16-bit indices have writers; 1- and
            // 4-bit data leaves converter null and is reported as unsupported.
            if (planeConfig == 2) {
                if ((bitsPerSample[0] & 0xFFFF) == 8) {
                    converter = new DeltaPaletteWriter8(source, width, height, colorMap, compressor);
                } else if ((bitsPerSample[0] & 0xFFFF) == 16) {
                    converter = new DeltaPaletteWriter16(source, width, height, rowsPerStrip, colorMap, compressor);
                }
            } else {
                switch (bitsPerSample[0]) {
                    case 1:
                        converter = new PaletteWriter1(source, width, height, rowsPerStrip, colorMap, compressor);
                        break;
                    case 4:
                        converter = new PaletteWriter4(source, width, height, rowsPerStrip, colorMap, compressor);
                        break;
                    case 8:
                        converter = new PaletteWriter8(source, width, height, rowsPerStrip, colorMap, compressor);
                        break;
                    case 16:
                        // True palette indices are written as they are, while 16-bit grayscale
                        // shifts the index left; for example, with a 256-entry map the shift is 8,
                        // so index 200 becomes 0xC800.
                        if (photometric == 3) {
                            converter = new PaletteWriter16(source, width, height, rowsPerStrip, colorMap, compressor);
                        } else {
                            converter = new ShiftedPaletteWriter16(source, width, height, rowsPerStrip, colorMap,
                                    compressor);
                        }

                        break;
                    default:
                        break;
                }
            }
        } else if (bitsPerSample.length == 3) {
            // Three 8-bit samples: RGB goes to the premultiplying or differencing RGB writers, and
            // YCbCr goes to the lookup-table writers; any other photometric value leaves converter
            // null.
            if ((bitsPerSample[0] & 0xFFFF) == 8
                    && (bitsPerSample[1] & 0xFFFF) == 8
                    && (bitsPerSample[2] & 0xFFFF) == 8) {

                if (photometric == 2) {
                    if (planeConfig == 2) {
                        converter = new DeltaRgbWriter8(source, width, height, compressor);
                    } else {
                        converter = new PremultipliedRgbaWriter8(source, width, height, rowsPerStrip, compressor);
                    }
                } else if (photometric == 6) {
                    if (planeConfig == 2) {
                        // LutRgbWriter8 receives the source bitsPerPixel and no strip height,
                        // while LutRgbWriter24 uses a fixed 24 bits and the requested
                        // rowsPerStrip.
                        converter = new LutRgbWriter8(width, height, bitsPerPixel, source, compressor);
                    } else {
                        converter = new LutRgbWriter24(width, height, rowsPerStrip, source, compressor);
                    }
                }
            } else if ((bitsPerSample[0] & 0xFFFF) == 16
                    && (bitsPerSample[1] & 0xFFFF) == 16
                    && (bitsPerSample[2] & 0xFFFF) == 16) {

                if (photometric == 2) {
                    if (planeConfig == 2) {
                        converter = new DeltaRgbWriter16(source, width, height, rowsPerStrip, compressor);
                    } else {
                        converter = new RgbWriter16(source, width, height, rowsPerStrip, compressor);
                    }
                }
            }
        } else if (bitsPerSample.length == 4 && photometric == 5) {
            source.setExtraSamples(0);
            converter = new CmykWriter32(source, width, height, rowsPerStrip, compressor);
        } else if (bitsPerSample.length >= 4) {
            boolean sameByteLength = true;
            for (int sample : bitsPerSample) {
                if ((sample & 0xFFFF) != 8) {
                    sameByteLength = false;
                    break;
                }
            }

            if (sameByteLength) {
                // bitsPerSample.length becomes the byte stride per pixel, so the 8-bit writers
                // step over any channels past the fourth without writing them.
                if (planeConfig == 2) {
                    converter = new DeltaChannelWriter8(source, width, height, bitsPerPixel, bitsPerSample.length,
                            compressor);
                } else {
                    converter = new RgbaWriter8(source, width, height, rowsPerStrip, bitsPerSample.length,
                            bitsPerPixel, compressor);
                }
            }

            sameByteLength = true;
            for (int sample : bitsPerSample) {
                if ((sample & 0xFFFF) != 16) {
                    sameByteLength = false;
                    break;
                }
            }

            if (sameByteLength) {
                // For 16-bit samples the channel count goes in as channelsPerPixel; those writers
                // advance two bytes per channel.
                if (planeConfig == 2) {
                    converter = new AlphaWriter16(source, width, height, rowsPerStrip, bitsPerPixel,
                            bitsPerSample.length, compressor);
                } else {
                    converter = new RgbaWriter16(source, width, height, rowsPerStrip, bitsPerSample.length, bitsPerPixel,
                            compressor);
                }
            }
        }

        if (converter == null) {
            // Builds a message that lists every sample depth; for example, {8, 8} gives
            // "Unsupported bits per sample 8, 8 count.".
            String sb = "Unsupported bits per sample ";

            for (int i = 0; i < bitsPerSample.length; i++) {
                sb = StringHelper.appendInt(sb, bitsPerSample[i]);
                if (i < bitsPerSample.length - 1) {
                    sb = StringHelper.concat2(sb, ", ");
                }
            }

            sb = StringHelper.concat2(sb, " count.");
            throw new ImageDecodeException(sb);
        }

        return converter;
    }

    /**
     * Only separated (photometric 5) images whose requested raw pixel format is CMYK or CMYKA get
     * a raw writer, with settings and strip height passed through; every other combination throws
     * NotSupportedException.
     */
    protected static BufferedPixelWriter createRawWriter(ImageOptions source, int width, int height, int rowsPerStrip,
                                                         RawDataSettings settings, MemoryScope compressor) {
        PixelFormat pixelFormat = settings.getPixelDataFormat();
        if (source.getPhotometric() == 5 && (PixelFormat.op_Equality(pixelFormat, PixelFormat.getCmyka())
                || PixelFormat.op_Equality(pixelFormat, PixelFormat.getCmyk()))) {
            return new CmykaRasterBufferPlaceholder(source, width, height, rowsPerStrip, settings, compressor);
        } else {
            throw new NotSupportedException("Color format not supported of the raw loader");
        }
    }

    /**
     * Defines contract for writing data considering RowsPerStrip property.
     */
    public abstract static class BufferedPixelWriter extends DisposableBase {
        /**
         * Read again on each write for planar configuration, bits per sample and byte order, and
         * by some writers for extra-sample type and color profile.
         */
        protected ImageOptions source;
        /**
         * Memory scope that caps the buffer size when it is limited; it is released together with
         * this writer.
         */
        protected MemoryScope compressor;
        /**
         * Strip buffer filled by writeSamples; init fixes its length, which bounds how many pixels
         * one flush can hold.
         */
        protected byte[] buffer;
        protected int width;
        /**
         * Pixels still owed to the current strip. It counts down as chunks are written, is
         * reloaded from rowsLeft when a strip finishes, and stays 0 after the last strip.
         */
        protected long pixelsLeft;
        /**
         * Next byte of buffer that writeSamples fills; the bytes before it are complete and ready
         * to flush.
         */
        protected int bufferPos;
        /**
         * Next free bit inside buffer[bufferPos], counting from 7 (most significant bit, byte
         * still empty) down to 0; only the sub-byte palette writers move it.
         */
        protected int bitPos;
        /**
         * Image rows not yet finished; each completed strip subtracts its row count.
         */
        private int rowsLeft;
        private int bitsPerPixel;
        /**
         * Strip height in rows; init forces it to 1 when a row doesn't end on a byte boundary.
         */
        private int rowsPerStrip;
        /**
         * Set for YCbCr images whose compression is neither 6 nor 7; then each flushed buffer goes
         * through SubsampledImage before output.
         */
        private final boolean usesPredictor;

        protected BufferedPixelWriter(ImageOptions source, int width, int height, int rowsPerStrip, int bitsPerPixel,
                                      MemoryScope compressor) {

            // compressor must be assigned before init, because init asks it for this writer's
            // buffer budget.
            this.source = source;
            this.usesPredictor = this.source.getPhotometric() == 6
                    && this.source.getCompression() != 7
                    && this.source.getCompression() != 6;
            this.compressor = compressor;
            this.init(width, height, rowsPerStrip, bitsPerPixel);
        }

        /**
         * Dispatches on planar configuration: 1 (chunky) keeps all samples of a pixel together,
         * and 2 (planar) writes each sample plane separately; any other value writes nothing.
         */
        public void write(int[] pixels, PartialDataWriter writer) {
            switch (this.source.getPlanarConfiguration()) {
                case 1:
                    this.writeChunky(pixels, writer);
                    break;
                case 2:
                    this.writePlanar(pixels, writer);
                    break;
                default:
            }
        }

        /**
         * Byte-array variant of the int overload; it works only for subclasses that override the
         * byte writeSamples.
         */
        public void write(byte[] pixels, PartialDataWriter writer) {
            switch (this.source.getPlanarConfiguration()) {
                case 1:
                    this.writeChunky(pixels, writer);
                    break;
                case 2:
                    this.writePlanar(pixels, writer);
                    break;
                default:
            }
        }

        /**
         * Returns the smallest bc with 2^bc >= value, the bits needed for value distinct indices:
         * 256 gives 8, 257 gives 9, and 0 or 1 give 0.
         */
        protected static int bitCountFor(int value) {
            int bc = 0;
            int val = 1;

            while (val < value) {
                val <<= 1;
                ++bc;
            }

            return bc;
        }

        /**
         * Encodes length pixels starting at pixels[offset] into buffer at bufferPos and bitPos,
         * and must advance those positions; callers size length with pixelsFitting, so the pixels
         * fit in both the buffer and the current strip.
         */
        protected abstract void writeSamples(int[] pixels, int offset, int length);

        /**
         * Default for byte input; a writer that doesn't override it fails on write(byte[], ...).
         */
        protected void writeSamples(byte[] pixels, int offset, int length) {
            throw new NotImplementedException();
        }

        @Override
        protected void releaseManagedResources() {
            // Returns this writer's share of the memory scope before the base class disposes the
            // rest.
            this.compressor.release(this);
            super.releaseManagedResources();
        }

        /**
         * Caps a chunk by three limits: the pixels the caller still has, the whole pixels that fit
         * in the free buffer bits, and the pixels left in the strip. Free bits are the remaining
         * bytes times 8, minus the (7 - bitPos) bits already used in the current byte; for
         * example, 2 free bytes at bitPos 3 with 1 bpp give (16 - 4) / 1 = 12 pixels.
         */
        private long pixelsFitting(long pixelsLeftInBuffer) {
            return MathUtils.min(
                    MathUtils.min(pixelsLeftInBuffer,
                            (((long) this.buffer.length - this.bufferPos) * 8L - (7 - this.bitPos)) / this.bitsPerPixel),
                    this.pixelsLeft);
        }

        /**
         * Sets the per-strip counters and allocates a fresh buffer; writePlanar calls it again for
         * each plane, so the counters and buffer are rebuilt per plane.
         */
        private void init(int width, int height, int rowsPerStrip, int bitsPerPixel) {
            this.bitPos = 7;
            this.bitsPerPixel = bitsPerPixel;
            this.width = width;
            this.rowsPerStrip = rowsPerStrip;
            this.rowsLeft = height;
            // When a row's bits don't fill whole bytes, each strip is cut to one row so the
            // padding added at the strip end starts every row on a new byte; for example, width 10
            // at 1 bpp is 10 bits, so rowsPerStrip becomes 1.
            if ((this.width * bitsPerPixel) % 8 != 0) {
                this.rowsPerStrip = 1;
            }

            // Pixel budget of the first strip; counts of 2^32 - 1 or more are rejected.
            pixelsLeft = (long) this.rowsPerStrip * this.width;
            if (this.pixelsLeft >= 0xFFFFFFFFL) {
                throw new ImageDecodeException(
                        StringHelper.format("The total count of pixels can't exceed {0}", new Object[] {0xFFFFFFFFL}));
            }

            // Bytes for one strip with each row rounded up to whole bytes: width 10 at 1 bpp with
            // 4 rows needs (10 + 7) / 8 * 4 = 8 bytes. Sizes above 2^32 - 1 are cut to
            // Integer.MAX_VALUE.
            long dynamicBufferSize = ((long) this.width * bitsPerPixel + 7) / 8 * this.rowsPerStrip;
            if (dynamicBufferSize > 0xFFFFFFFFL) {
                dynamicBufferSize = Integer.MAX_VALUE;
            }

            // A limited scope shrinks the buffer to the size it has available for this writer, but
            // never below bitsPerPixel / 8 bytes, so a 32-bit writer gets at least 4 bytes; for
            // depths under 8 bits that floor is 0.
            if (compressor.isLimited()) {
                dynamicBufferSize = MathUtils.max(
                        MathUtils.min(this.compressor.getAvailableBufferSize(this), dynamicBufferSize),
                        (long) (bitsPerPixel / 8));
            }
            this.buffer = (byte[]) AllocatorFactory.get(0).allocateArray(byte.class, dynamicBufferSize);

            // Rejects a buffer that can't hold even one pixel, such as a 0-byte buffer or 4 bytes
            // at 48 bpp; without this check the write loops would consume nothing.
            if (this.buffer.length * 8 / bitsPerPixel == 0) {
                throw new ImageDecodeException("The buffer allocated is too small. Cannot continue execution.");
            }
        }

        /**
         * Streams one call's pixels through the strip buffer: it encodes as many as fit, then
         * flushes when the strip is complete or the buffer has no room for another pixel. Input
         * may span several strips or end mid-strip, and the counters carry over to the next call.
         */
        private void writeChunky(Object obj, PartialDataWriter writer) {
            long consumedPixels = 0;
            // The input arrives as either int[] or byte[]; when neither cast yields an array, the
            // call fails.
            int[] pixels = ValueConverter.tryCast(obj, int[].class);
            byte[] bytePixels = ValueConverter.tryCast(obj, byte[].class);
            if (bytePixels == null && pixels == null) {
                throw new ArgumentNullException("ConvertChunkyData - Input pixels is null");
            }
            long allPixelsCount = pixels == null ? bytePixels.length : pixels.length;
            final long bufferSize = this.buffer.length;

            // The depth of the first sample decides whether the 16-bit byte swap below applies.
            final int bps = this.source.getBitsPerSample()[0] & 0xFFFF;
            // byte-order for samples bigger than one byte
            final int byteOrder = this.source.getByteOrder();

            // consumedPixels is still 0, so the first chunk is limited by the whole input length.
            long pixelsLeft = this.pixelsFitting(allPixelsCount - consumedPixels);
            while (pixelsLeft > 0) {
                if (pixels != null) {
                    this.writeSamples(pixels, (int) consumedPixels, (int) pixelsLeft);
                } else {
                    this.writeSamples(bytePixels, (int) consumedPixels, (int) pixelsLeft);
                }

                consumedPixels += pixelsLeft;
                this.pixelsLeft -= pixelsLeft;

                // Counts the whole pixels that still fit after this chunk; zero forces a flush
                // even though the strip isn't done.
                long pixelsPossibleInBuffer = ((bufferSize - this.bufferPos) * 8L - (7 - this.bitPos))
                        / this.bitsPerPixel;

                if (this.pixelsLeft == 0 || pixelsPossibleInBuffer == 0) {
                    // include the partially filled last byte
                    if (this.pixelsLeft == 0 && this.bitPos != 7) {
                        this.bufferPos++;
                    }

                    byte[] raw = this.buffer;
                    int length = this.bufferPos;
                    // Subsampling rewrites the whole rows held in the buffer, so its output length
                    // replaces bufferPos as the amount to send.
                    if (this.usesPredictor) {
                        // The strip height is the whole rows held in the buffer.
                        int height = this.bufferPos / ((this.width * this.bitsPerPixel + 7) / 8);
                        raw = SubsampledImage.create(this.source, this.width, height).subsample(this.buffer);
                        length = raw.length;
                    }

                    // "II" byte order: swap the bytes of each 16-bit sample
                    if (bps == 16 && byteOrder == 0x4949) {
                        // The palette writers store the high byte first, so swapping adjacent
                        // pairs gives low-byte-first samples for little-endian files.
                        for (int i = 0; i < length; i += 2) {
                            byte swap = raw[i];
                            raw[i] = raw[i + 1];
                            raw[i + 1] = swap;
                        }
                    }

                    // Only complete bytes are sent mid-strip, because length stops at bufferPos
                    // and a partly filled byte stays behind.
                    writer.processBuffer(raw, length);

                    // The strip is complete, so its rows are reported and pixelsLeft is reloaded
                    // from the remaining rows; height 10 with 4-row strips gives 4, 4 and finally
                    // 2 rows. bitPos restarts at 7 because the padded last byte was included
                    // above.
                    if (this.pixelsLeft == 0) {
                        int rows = MathUtils.min(this.rowsLeft, this.rowsPerStrip);
                        writer.finishRows(rows);
                        this.rowsLeft -= rows;
                        this.pixelsLeft = this.width * (long) MathUtils.min(this.rowsLeft, this.rowsPerStrip);
                        this.bitPos = 7;
                    } else if (this.bufferPos > 0 && this.bufferPos < bufferSize && this.bitPos < 7) {
                        this.buffer[0] = this.buffer[this.bufferPos];
                    }

                    // Writing restarts at the front of the buffer after every flush.
                    this.bufferPos = 0;
                }

                // The next chunk size becomes 0 once the input is used up, or after the last strip
                // when pixelsLeft stays 0, which ends the loop.
                pixelsLeft = this.pixelsFitting(allPixelsCount - consumedPixels);
            }
        }

        /**
         * Writes each sample plane as its own pass over the input pixels. The pixels are encoded
         * chunky into buffer, then one sample's bits per pixel are copied into buf and sent, with
         * beginPlane marking each plane on the PlanarRowWriter.
         */
        private void writePlanar(Object obj, PartialDataWriter dataWriter) {
            if (dataWriter == null) {
                throw new ArgumentNullException("partialDataWriter");
            }

            int[] pixels = ValueConverter.tryCast(obj, int[].class);
            byte[] bytePixels = ValueConverter.tryCast(obj, byte[].class);
            if (bytePixels == null && pixels == null) {
                throw new ArgumentNullException("ConvertPlanarData - Input pixels is null");
            }

            // Planar output needs the plane-aware writer; any other PartialDataWriter is refused,
            // with the compression value in the message.
            PlanarRowWriter writer = ValueConverter.tryCast(dataWriter, PlanarRowWriter.class);
            if (writer == null) {
                throw new ImageDecodeException(
                        StringHelper.format("Processing of image data with planar configuration isn't supported for compression={0}",
                                new Object[] {this.source.getCompression()}));
            }

            // The counters are captured because init resets them for every plane;
            // originalStripOffsets keeps rowsLeft as it was before any plane consumed rows.
            final int bps = this.bitsPerPixel;
            final int originalWidth = this.width;
            final int originalRowsPerStrip = this.rowsPerStrip;
            final int originalStripOffsets = this.rowsLeft;
            // The number of planes is the number of bits-per-sample entries, and alignedBpp, the
            // source bits per pixel, is the distance in bits between one pixel's samples in
            // buffer.
            final int plainesCount = this.source.getBitsPerSample().length;
            final int alignedBpp = this.source.getBitsPerPixel();

            final int byteOrder = this.source.getByteOrder();

            // Bit offset of the current plane's sample within a pixel; it grows by that plane's
            // depth after each plane.
            int bitOffset = 0;

            // separate buffer for the samples of one plane
            byte[] buf = new byte[(int) (this.buffer.length / plainesCount)];

            // Each plane reruns init, so the rows, strip counters and buffer restart and every
            // plane covers the full image height.
            for (int plane = 0; plane < plainesCount; plane++) {
                // samplesPerPixel holds this plane's bits per sample, masked to 16 bits.
                final int samplesPerPixel = this.source.getBitsPerSample()[plane] & 0xFFFF;
                this.init(originalWidth, originalStripOffsets, originalRowsPerStrip, bps);

                writer.beginPlane();

                long consumedPixels = 0;
                long allPixelsCount = pixels == null ? bytePixels.length : pixels.length;
                final long bufferSize = this.buffer.length;
                long pixelsLeft = this.pixelsFitting(allPixelsCount - consumedPixels);
                while (pixelsLeft > 0) {
                    if (pixels != null) {
                        this.writeSamples(pixels, (int) consumedPixels, (int) pixelsLeft);
                    } else {
                        this.writeSamples(bytePixels, (int) consumedPixels, (int) pixelsLeft);
                    }

                    consumedPixels += pixelsLeft;
                    this.pixelsLeft -= pixelsLeft;

                    long pixelsPossibleInBuffer = ((bufferSize - this.bufferPos) * 8L - (7 - this.bitPos))
                            / this.bitsPerPixel;

                    if (this.pixelsLeft == 0 || pixelsPossibleInBuffer == 0) {
                        // include the partially filled last byte
                        if (this.pixelsLeft == 0 && this.bitPos != 7) {
                            this.bufferPos++;
                        }

                        int srcOffset = bitOffset;
                        int dstOffset = 0;
                        // Gathers one sample per pixel of the latest chunk: source bits step by
                        // alignedBpp from this plane's offset, and destination bits are packed
                        // back to back. With 8-bit samples and 32 bits per pixel, plane 2 reads
                        // bits 16, 48, 80 and so on.
                        for (int i = 0; i < pixelsLeft; i++) {
                            BitCopier.copyBits(this.buffer, srcOffset, buf, dstOffset, samplesPerPixel);
                            srcOffset += alignedBpp;
                            dstOffset += samplesPerPixel;
                        }

                        byte[] raw = buf;
                        // Packed plane bytes, rounded up: 10 pixels give 10 bytes at 8 bits and 2
                        // bytes at 1 bit.
                        int length = (int) ((pixelsLeft * samplesPerPixel + 7) / 8);
                        if (this.usesPredictor) {
                            // Only planes 1 and 2 are subsampled, so plane 0 is sent at full
                            // resolution; h is the number of whole rows in this chunk.
                            if (plane == 1 || plane == 2) {
                                int h = (int) (pixelsLeft / this.width);
                                SubsampledImage image = new SubsampledImage(this.source, this.width, h);
                                raw = image.subsamplePlane(buf);
                                length = raw.length;
                            }
                        }

                        // "II" byte order: swap the bytes of each 16-bit sample
                        if (samplesPerPixel == 16 && byteOrder == 0x4949) {
                            for (int i = 0; i < length; i += 2) {
                                byte swap = raw[i];
                                raw[i] = raw[i + 1];
                                raw[i + 1] = swap;
                            }
                        }

                        // The strip bookkeeping below works as in writeChunky, applied per plane.
                        dataWriter.processBuffer(raw, length);

                        if (this.pixelsLeft == 0) {
                            int rows = MathUtils.min(this.rowsLeft, this.rowsPerStrip);
                            dataWriter.finishRows(rows);
                            this.rowsLeft -= rows;
                            this.pixelsLeft = this.width * (long) MathUtils.min(this.rowsLeft, this.rowsPerStrip);
                            this.bitPos = 7;
                        } else if (this.bufferPos > 0 && this.bufferPos < bufferSize && this.bitPos < 7) {
                            this.buffer[0] = this.buffer[this.bufferPos];
                        }

                        this.bufferPos = 0;
                    }

                    pixelsLeft = this.pixelsFitting(allPixelsCount - consumedPixels);
                }

                // Moves the copy source on by one sample width for the next plane.
                bitOffset += samplesPerPixel;
            }
        }

    }

    /* ADVANCED CONVERTERS */

    private static class LutRgbWriter8 extends YCbCrConverterBase {
        private byte prevR;
        private byte prevG;
        private byte prevB;

        public LutRgbWriter8(int width, int height, int bitsPerPixel, ImageOptions source, MemoryScope compressor) {
            super(width, height, 1, bitsPerPixel, source, compressor);
            // pixelsLeft is set to one row, so the end test in writeSamples marks the row end.
            this.pixelsLeft = width;
        }

        @Override
        protected void writeSamples(int[] pixels, int offset, int length) {
            // The lookupTable field holds nine 256-entry segments of fixed-point terms: segments
            // 0-2 build Y, 3-5 build Cr and 6-8 build Cb from the bits 16-23, 8-15 and 0-7
            // channels. Summing three terms and shifting right by 16 drops the fraction.
            int[] lookupTable = this.lookupTable;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            int prevR = this.prevR & 0xFF;
            int prevG = this.prevG & 0xFF;
            int prevB = this.prevB & 0xFF;

            for (int i = 0; i < length; i++) {
                int pixel = pixels[offset++];
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;

                int y = (lookupTable[r + 0] + lookupTable[g + 256] + lookupTable[b + 512]) >> 16;
                int cb = (lookupTable[r + 1536] + lookupTable[g + 1792] + lookupTable[b + 2048]) >> 16;
                int cr = (lookupTable[r + 768] + lookupTable[g + 1024] + lookupTable[b + 1280]) >> 16;
                // Each sum is clamped to 0..255 so it fits one unsigned byte.
                if (y < 0) {
                    y = 0;
                } else if (y > 255) {
                    y = 255;
                }

                if (cb < 0) {
                    cb = 0;
                } else if (cb > 255) {
                    cb = 255;
                }

                if (cr < 0) {
                    cr = 0;
                } else if (cr > 255) {
                    cr = 255;
                }

                // Differences wrap modulo 256; for example, Y 10 after 250 stores (byte) -240,
                // which is 16.
                buffer[bufferPos++] = (byte) (y - prevR);
                buffer[bufferPos++] = (byte) (cb - prevG);
                buffer[bufferPos++] = (byte) (cr - prevB);

                prevR = (byte) y;
                prevG = (byte) cb;
                prevB = (byte) cr;
            }

            this.bufferPos = bufferPos;

            // pixelsLeft hasn't yet been reduced by this chunk, so this tests whether the chunk
            // ends the row; if it does, the next row starts from zero.
            if (this.pixelsLeft - length == 0) {
                this.prevR = this.prevG = this.prevB = 0;
            } else {
                this.prevR = (byte) prevR;
                this.prevG = (byte) prevG;
                this.prevB = (byte) prevB;
            }
        }
    }

    /**
     * YCbCr writer at 24 bits per pixel that computes components as LutRgbWriter8 does but stores
     * them without differencing, three bytes per pixel in Y, Cb, Cr order.
     */
    private static class LutRgbWriter24 extends YCbCrConverterBase {
        public LutRgbWriter24(int width, int height, int rowsPerStrip, ImageOptions source, MemoryScope compressor) {
            super(width, height, rowsPerStrip, 24, source, compressor);
        }

        @Override
        protected void writeSamples(int[] pixels, int offset, int length) {
            int[] lookupTable = this.lookupTable;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            for (int i = 0; i < length; i++) {
                int pixel = pixels[offset++];
                int r = ((pixel >> 16) & 0xFF) & 0xFF;
                int g = ((pixel >> 8) & 0xFF) & 0xFF;
                int b = (pixel & 0xFF) & 0xFF;

                int y = (lookupTable[r + 0] + lookupTable[g + 256] + lookupTable[b + 512]) >> 16;
                int cb = (lookupTable[r + 1536] + lookupTable[g + 1792] + lookupTable[b + 2048]) >> 16;
                int cr = (lookupTable[r + 768] + lookupTable[g + 1024] + lookupTable[b + 1280]) >> 16;
                if (y < 0) {
                    y = 0;
                } else if (y > 255) {
                    y = 255;
                }

                if (cb < 0) {
                    cb = 0;
                } else if (cb > 255) {
                    cb = 255;
                }

                if (cr < 0) {
                    cr = 0;
                } else if (cr > 255) {
                    cr = 255;
                }

                buffer[bufferPos++] = (byte) y;
                buffer[bufferPos++] = (byte) cb;
                buffer[bufferPos++] = (byte) cr;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Four-byte CMYK writer; textQuoteMap does the conversion, using the source's color profile
     * when there is one.
     */
    private static class CmykWriter32 extends BufferedPixelWriter {
        private final DataStream colorTransform;

        public CmykWriter32(ImageOptions source, int width, int height, int rowsPerStrip, MemoryScope compressor) {
            super(source, width, height, rowsPerStrip, 32, compressor);
            this.colorTransform = source.getColorProfile();
        }

        @Override
        protected void writeSamples(int[] pixels, int offset, int length) {
            // With a profile, the conversion goes from the shared RGB profile in ColorTables to
            // the source profile. The whole result is copied at bufferPos, so its length decides
            // how far bufferPos moves.
            byte[] outPixels = this.colorTransform == null
                    ? textQuoteMap.toCmykBytes(pixels, offset, length)
                    : textQuoteMap.toCmykBytesWithProfile(pixels, offset, length,
                            ColorTables.getInstance().getRgbProfile(), this.colorTransform);

            System.arraycopy(outPixels, 0, this.buffer, this.bufferPos, outPixels.length);
            this.bufferPos += outPixels.length;
        }
    }

    /**
     * Three-byte writer for 8-bit RGB without the predictor; it scales each color byte by alpha /
     * 255 before storing and drops alpha itself.
     */
    private static class PremultipliedRgbaWriter8 extends BufferedPixelWriter {
        public PremultipliedRgbaWriter8(ImageOptions source, int width, int height, int rowsPerStrip,
                                        MemoryScope compressor) {
            super(source, width, height, rowsPerStrip, 24, compressor);
        }

        @Override
        protected void writeSamples(int[] pixels, int offset, int length) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            // premultiply alpha
            for (int i = 0; i < length; i++) {
                int pixel = pixels[offset++];
                // For example, alpha 128 gives a factor of about 0.502, so a channel of 200 is
                // stored as about 100 after floatToByteMasked.
                float alpha = ((pixel >> 24) & 0xFF) / 255f;
                byte b = ValueConverter.floatToByteMasked(((pixel >> 16) & 0xFF) * alpha);
                byte g = ValueConverter.floatToByteMasked(((pixel >> 8) & 0xFF) * alpha);
                byte r = ValueConverter.floatToByteMasked((pixel & 0xFF) * alpha);
                // Bytes are stored in the order bits 16-23, 8-15, 0-7 of the ARGB int.
                buffer[bufferPos++] = b;
                buffer[bufferPos++] = g;
                buffer[bufferPos++] = r;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * 48-bit RGB writer that widens each 8-bit channel to two bytes, with the channel value first
     * and a zero byte second.
     */
    private static class RgbWriter16 extends BufferedPixelWriter {
        public RgbWriter16(ImageOptions source, int width, int height, int rowsPerStrip, MemoryScope compressor) {
            super(source, width, height, rowsPerStrip, 48, compressor);
        }

        @Override
        protected void writeSamples(int[] pixels, int offset, int length) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            for (int i = 0; i < length; i++) {
                int pixel = pixels[offset++];
                int b = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int r = pixel & 0xFF;
                // A pixel 0x00112233 is stored as 11 00 22 00 33 00.
                buffer[bufferPos] = (byte) b;
                buffer[bufferPos + 1] = 0;
                buffer[bufferPos + 2] = (byte) g;
                buffer[bufferPos + 3] = 0;
                buffer[bufferPos + 4] = (byte) r;
                buffer[bufferPos + 5] = 0;
                bufferPos += 6;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Writer for four or more 8-bit channels that stores red, green, blue and alpha in the first
     * four bytes and then advances stride bytes, so any fifth or later channel byte is not
     * written.
     */
    private static class RgbaWriter8 extends BufferedPixelWriter {
        private final int stride;

        public RgbaWriter8(ImageOptions source, int width, int height, int rowsPerStrip, int stride, int bitsPerPixel,
                           MemoryScope compressor) {
            super(source, width, height, rowsPerStrip, bitsPerPixel, compressor);
            this.stride = stride;
        }

        @Override
        protected void writeSamples(int[] pixels, int offset, int length) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            for (int i = 0; i < length; i++) {
                int pixel = pixels[offset++];
                // Casting the shifted int to byte keeps only the top 8 bits of the pixel, so alpha
                // needs no mask.
                byte alpha = (byte) (pixel >> 24);
                byte r = (byte) ((pixel >> 16) & 0xFF);
                byte g = (byte) ((pixel >> 8) & 0xFF);
                byte b = (byte) (pixel & 0xFF);
                buffer[bufferPos] = r;
                buffer[bufferPos + 1] = g;
                buffer[bufferPos + 2] = b;
                buffer[bufferPos + 3] = alpha;
                bufferPos += this.stride; // (r, g, b, a) order
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Differencing writer for 16-bit channels: red, green, blue and alpha each take two bytes,
     * with the difference from the previous pixel in the row in the first byte and zero in the
     * second.
     */
    private static class AlphaWriter16 extends BufferedPixelWriter {
        private final int channelsPerPixel;
        private final boolean premultiplied;
        private byte prevRed;
        private byte prevGreen;
        private byte prevBlue;
        private byte prevAlpha;

        public AlphaWriter16(ImageOptions source, int width, int height, int rowsPerStrip, int bitsPerPixel,
                             int channelsPerPixel, MemoryScope compressor) {
            super(source, width, height, rowsPerStrip, bitsPerPixel, compressor);
            this.channelsPerPixel = channelsPerPixel;
            // Extra-sample type 1 is TIFF associated (premultiplied) alpha, so color channels are
            // scaled by alpha before differencing.
            this.premultiplied = this.source.getExtraSampleType() == 1;
        }

        @Override
        protected void writeSamples(int[] pixels, int offset, int length) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            int stride = this.channelsPerPixel * 2;

            int prevRed = this.prevRed & 0xFF;
            int prevGreen = this.prevGreen & 0xFF;
            int prevBlue = this.prevBlue & 0xFF;
            int prevAlpha = this.prevAlpha & 0xFF;

            // A local copy of pixelsLeft counts down per pixel to find row ends without changing
            // the base-class counter, which the caller reduces after this call.
            long pixelsLeft = this.pixelsLeft;

            for (int i = 0; i < length; i++) {
                int pixel = pixels[offset++];
                int alpha = (pixel >> 24) & 0xFF;
                int red = (pixel >> 16) & 0xFF;
                int green = (pixel >> 8) & 0xFF;
                int blue = pixel & 0xFF;
                if (this.premultiplied) {
                    // Integer scaling truncates: red 200 with alpha 128 gives 25600 / 255 = 100.
                    red = red * alpha / 0xFF;
                    green = green * alpha / 0xFF;
                    blue = blue * alpha / 0xFF;
                }

                buffer[bufferPos] = (byte) (red - prevRed);
                buffer[bufferPos + 1] = 0;
                buffer[bufferPos + 2] = (byte) (green - prevGreen);
                buffer[bufferPos + 3] = 0;
                buffer[bufferPos + 4] = (byte) (blue - prevBlue);
                buffer[bufferPos + 5] = 0;
                buffer[bufferPos + 6] = (byte) (alpha - prevAlpha);
                buffer[bufferPos + 7] = 0;
                bufferPos += stride;

                // A row ends when the remaining count reaches a multiple of width. With width 4
                // and 8 pixels left, the fourth pixel leaves 4, so the fifth pixel is stored
                // relative to zero.
                if (--pixelsLeft % this.width == 0) {
                    prevAlpha = prevRed = prevGreen = prevBlue = 0; // new row begins
                } else {
                    prevAlpha = (byte) alpha;
                    prevRed = (byte) red;
                    prevGreen = (byte) green;
                    prevBlue = (byte) blue;
                }
            }

            this.bufferPos = bufferPos;

            // Predictor state carries over to the next call, so a row split across chunks keeps
            // its differences continuous.
            this.prevRed = (byte) prevRed;
            this.prevGreen = (byte) prevGreen;
            this.prevBlue = (byte) prevBlue;
            this.prevAlpha = (byte) prevAlpha;
        }
    }

    /**
     * 16-bit palette writer with differencing: each sample is the index minus the previous index,
     * shifted into the high bits and stored big-endian, with the previous index reset at row ends.
     */
    private static class DeltaPaletteWriter16 extends BufferedPixelWriter {
        private final CachedPalette quantizer;
        private int prevIndex;

        public DeltaPaletteWriter16(ImageOptions source, int width, int height, int rowsPerStrip, Palette colorMap,
                                    MemoryScope compressor) {
            super(source, width, height, rowsPerStrip, 16, compressor);
            if (colorMap == null) {
                throw new ArgumentNullException("palette");
            }

            this.quantizer = new CachedPalette(colorMap);
        }

        @Override
        protected void writeSamples(int[] pixels, int offset, int length) {
            CachedPalette quantizer = this.quantizer;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int prevIndex = this.prevIndex;
            // For example, 16 palette entries need 4 bits, so shift is 12, and index 3 after index
            // 5 gives (-2 << 12) & 0xFFFF = 0xE000.
            int shift = 16 - bitCountFor(quantizer.getEntriesCount());
            long pixelsLeft = this.pixelsLeft;
            for (int i = 0; i < length; i++) {
                int index = quantizer.getNearestColorIndex(pixels[offset++]);
                int out = (index - prevIndex) << shift & 0xFFFF;
                buffer[bufferPos++] = (byte) ((out >> 8) & 0xFF);
                buffer[bufferPos++] = (byte) (out & 0xFF);
                pixelsLeft--;
                // As in the other differencing writers, a remaining count divisible by width
                // starts the next row from index 0.
                if (pixelsLeft % this.width == 0) {
                    prevIndex = 0;
                } else {
                    prevIndex = index;
                }
            }
            this.bufferPos = bufferPos;
            this.prevIndex = prevIndex;
        }
    }

    /**
     * 8-bit palette writer with differencing, built with one-row strips so pixelsLeft always
     * counts within a single row.
     */
    private static class DeltaPaletteWriter8 extends BufferedPixelWriter {
        private final CachedPalette quantizer;
        private byte prevIndex;

        public DeltaPaletteWriter8(ImageOptions source, int width, int height, Palette colorMap, MemoryScope compressor) {
            super(source, width, height, 1, 8, compressor);
            if (colorMap == null) {
                throw new ArgumentNullException("palette");
            }

            this.quantizer = new CachedPalette(colorMap);
        }

        @Override
        protected void writeSamples(int[] pixels, int offset, int length) {
            CachedPalette quantizer = this.quantizer;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            byte prevIndex = this.prevIndex;
            for (int i = 0; i < length; i++) {
                byte index = (byte) quantizer.getNearestColorIndex(pixels[offset++]);
                // The byte difference wraps modulo 256; for example, index 2 after 250 stores 8.
                buffer[bufferPos++] = (byte) ((index & 0xFF) - (prevIndex & 0xFF));
                prevIndex = index;
            }

            this.bufferPos = bufferPos;
            // pixelsLeft still includes this chunk, so equality means the row ends here and the
            // next row starts from 0.
            if (this.pixelsLeft - length == 0) {
                this.prevIndex = 0;
            } else {
                this.prevIndex = prevIndex;
            }
        }
    }

    /**
     * 48-bit RGB differencing writer: each channel difference goes in the first byte of a two-byte
     * sample, with a zero second byte, and the int fields carry previous values across calls.
     */
    private static class DeltaRgbWriter16 extends BufferedPixelWriter {
        private int prevR;
        private int prevG;
        private int prevB;

        public DeltaRgbWriter16(ImageOptions source, int width, int height, int rowsPerStrip, MemoryScope compressor) {
            super(source, width, height, rowsPerStrip, 48, compressor);
        }

        @Override
        protected void writeSamples(int[] pixels, int offset, int length) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int prevR = this.prevR;
            int prevG = this.prevG;
            int prevB = this.prevB;
            long pixelsLeft = this.pixelsLeft;
            for (int i = 0; i < length; i++) {
                int pixel = pixels[offset++];
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;
                buffer[bufferPos] = (byte) (r - prevR);
                buffer[bufferPos + 1] = 0;
                buffer[bufferPos + 2] = (byte) (g - prevG);
                buffer[bufferPos + 3] = 0;
                buffer[bufferPos + 4] = (byte) (b - prevB);
                buffer[bufferPos + 5] = 0;
                bufferPos += 6;

                // A row end resets the previous values to zero, using the same test as
                // AlphaWriter16.
                if (--pixelsLeft % this.width == 0) {
                    prevR = 0;
                    prevG = 0;
                    prevB = 0;
                } else {
                    prevR = r;
                    prevG = g;
                    prevB = b;
                }
            }

            this.bufferPos = bufferPos;

            this.prevR = prevR;
            this.prevG = prevG;
            this.prevB = prevB;
        }
    }

    /**
     * Shared base for the 8-bit differencing writers: strips are one row, and the four byte fields
     * carry previous channel values between calls.
     */
    private static abstract class DeltaWriterBase extends BufferedPixelWriter {
        protected byte prevA;
        protected byte prevR;
        protected byte prevG;
        protected byte prevB;

        protected DeltaWriterBase(ImageOptions source, int width, int height, int bitsPerPixel,
                                  MemoryScope compressor) {
            super(source, width, height, 1, bitsPerPixel, compressor);
            // With one-row strips, init has already set pixelsLeft to width; this keeps it at
            // exactly one row.
            this.pixelsLeft = width;
        }

        /**
         * Called after a chunk is encoded but before the base class subtracts it, so equality
         * means this chunk ends the row and all previous values reset to zero.
         */
        protected void resetIfDone(int length) {
            if (this.pixelsLeft - length == 0) {
                this.prevA = this.prevR = this.prevG = this.prevB = 0;
            }
        }
    }

    /**
     * 24-bit RGB differencing writer that keeps the previous bits 16-23, 8-15 and 0-7 values in
     * prevA, prevR and prevG respectively, leaving prevB unused.
     */
    private static class DeltaRgbWriter8 extends DeltaWriterBase {
        public DeltaRgbWriter8(ImageOptions source, int width, int height, MemoryScope compressor) {
            super(source, width, height, 24, compressor);
        }

        @Override
        protected void writeSamples(int[] pixels, int offset, int length) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            int prevR = this.prevA & 0xFF;
            int prevG = this.prevR & 0xFF;
            int prevB = this.prevG & 0xFF;

            for (int i = 0; i < length; i++) {
                int pixel = pixels[offset++];
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;

                buffer[bufferPos] = (byte) (r - prevR);
                buffer[bufferPos + 1] = (byte) (g - prevG);
                buffer[bufferPos + 2] = (byte) (b - prevB);
                bufferPos += 3;

                prevR = r;
                prevG = g;
                prevB = b;
            }

            this.bufferPos = bufferPos;

            // State is saved before resetIfDone, so a row-end reset overrides it.
            this.prevA = (byte) prevR;
            this.prevR = (byte) prevG;
            this.prevG = (byte) prevB;

            this.resetIfDone(length);
        }
    }

    /**
     * Differencing writer for four or more 8-bit channels: the first four bytes get the bits
     * 16-23, 8-15, 0-7 and alpha differences, then bufferPos moves on by stride.
     */
    private static class DeltaChannelWriter8 extends DeltaWriterBase {
        private final int stride;

        public DeltaChannelWriter8(ImageOptions source, int width, int height, int bitsPerPixel, int stride,
                                   MemoryScope compressor) {
            super(source, width, height, bitsPerPixel, compressor);
            this.stride = stride;
        }

        @Override
        protected void writeSamples(int[] pixels, int offset, int length) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            // Field mapping: prevA holds the previous bits 16-23 value, prevR bits 8-15, prevG
            // bits 0-7, and prevB alpha.
            int prevA = this.prevA & 0xFF;
            int prevR = this.prevR & 0xFF;
            int prevG = this.prevG & 0xFF;
            int prevB = this.prevB & 0xFF;

            for (int i = 0; i < length; i++) {
                int pixel = pixels[offset++];
                int a = (pixel >> 24) & 0xFF;
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;

                buffer[bufferPos] = (byte) (r - prevA);
                buffer[bufferPos + 1] = (byte) (g - prevR);
                buffer[bufferPos + 2] = (byte) (b - prevG);
                buffer[bufferPos + 3] = (byte) (a - prevB);
                bufferPos += this.stride;

                prevA = r;
                prevR = g;
                prevG = b;
                prevB = a;
            }

            this.bufferPos = bufferPos;

            this.prevA = (byte) prevA;
            this.prevR = (byte) prevR;
            this.prevG = (byte) prevG;
            this.prevB = (byte) prevB;

            this.resetIfDone(length);
        }
    }

    /**
     * 1-bit palette writer that packs pixels most significant bit first; it sets a bit only for
     * palette index 1, and any other index clears it.
     */
    private static class PaletteWriter1 extends BufferedPixelWriter {
        private final CachedPalette quantizer;

        public PaletteWriter1(ImageOptions source, int width, int height, int rowsPerStrip, Palette colorMap,
                              MemoryScope compressor) {
            super(source, width, height, rowsPerStrip, 1, compressor);
            if (colorMap == null) {
                throw new ArgumentNullException("palette");
            }

            this.quantizer = new CachedPalette(colorMap);
        }

        @Override
        protected void writeSamples(int[] pixels, int offset, int length) {
            CachedPalette quantizer = this.quantizer;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int bitPos = this.bitPos;

            while (length > 0) {
                // Pixels that still fit in the current byte: bitPos 7 allows 8, and bitPos 2
                // allows 3.
                final int n = MathUtils.min(bitPos + 1, length);
                // Starting from the byte's current value keeps bits written by an earlier call,
                // including a partial byte carried to buffer[0] after a flush.
                byte color2 = buffer[bufferPos];

                for (int i = 0; i < n; i++) {
                    int index = quantizer.getNearestColorIndex(pixels[offset++]);

                    byte index2 = (byte) (1 << bitPos);
                    if (index == 1) {
                        color2 = (byte) (color2 | index2);
                    } else {
                        color2 = (byte) (color2 & (~index2));
                    }

                    bitPos--;
                }

                buffer[bufferPos] = color2;

                length -= n;

                if (bitPos < 0) // if current byte has not free bits any more, move to the next one
                {
                    bitPos = 7;
                    bufferPos++;
                }
            }

            this.bufferPos = bufferPos;
            this.bitPos = bitPos;
        }
    }

    /**
     * 4-bit palette writer that packs two indices per byte, high nibble first.
     */
    private static class PaletteWriter4 extends BufferedPixelWriter {
        private final CachedPalette quantizer;

        public PaletteWriter4(ImageOptions source, int width, int height, int rowsPerStrip, Palette colorMap,
                              MemoryScope compressor) {
            super(source, width, height, rowsPerStrip, 4, compressor);
            if (colorMap == null) {
                throw new ArgumentNullException("palette");
            }

            this.quantizer = new CachedPalette(colorMap);
        }

        @Override
        protected void writeSamples(int[] pixels, int offset, int length) {
            CachedPalette quantizer = this.quantizer;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int bitPos = this.bitPos;

            while (length > 0) {
                // Nibbles left in the byte: bitPos 7 gives (8 >> 2) = 2, and bitPos 3 gives 1.
                final int n = MathUtils.min((bitPos + 1) >> 2, length);
                byte color2 = this.buffer[bufferPos];

                for (int i = 0; i < n; i++) {
                    int index = quantizer.getNearestColorIndex(pixels[offset++]);
                    // shift is 4 for the high nibble and 0 for the low one. The nibble is cleared
                    // before the OR so earlier bits don't mix in, and only indices below 16 stay
                    // inside it.
                    int shift = bitPos - 3;

                    color2 = (byte) (color2 & (~(0x0F << shift)));
                    color2 |= (byte) (index << shift);

                    bitPos -= 4;
                }

                buffer[bufferPos] = color2;

                length -= n;

                if (bitPos < 0) // if current byte has not free bits any more, move to the next one
                {
                    bitPos = 7;
                    bufferPos++;
                }
            }

            this.bufferPos = bufferPos;
            this.bitPos = bitPos;
        }
    }

    /**
     * 8-bit palette writer that stores one nearest-index byte per pixel.
     */
    private static class PaletteWriter8 extends BufferedPixelWriter {
        private final CachedPalette quantizer;

        public PaletteWriter8(ImageOptions source, int width, int height, int rowsPerStrip, Palette colorMap,
                              MemoryScope compressor) {
            super(source, width, height, rowsPerStrip, 8, compressor);
            if (colorMap == null) {
                throw new ArgumentNullException("palette");
            }

            this.quantizer = new CachedPalette(colorMap);
        }

        @Override
        protected void writeSamples(int[] pixels, int offset, int length) {
            CachedPalette quantizer = this.quantizer;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            for (int i = 0; i < length; i++) {
                byte index = (byte) quantizer.getNearestColorIndex(pixels[offset++]);
                buffer[bufferPos++] = index;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * 16-bit palette writer that stores the nearest index unshifted as a big-endian pair; for
     * example, index 300 becomes 01 2C.
     */
    private static class PaletteWriter16 extends BufferedPixelWriter {
        private final CachedPalette quantizer;

        public PaletteWriter16(ImageOptions source, int width, int height, int rowsPerStrip, Palette colorMap,
                               MemoryScope compressor) {
            super(source, width, height, rowsPerStrip, 16, compressor);
            if (colorMap == null) {
                throw new ArgumentNullException("palette");
            }

            this.quantizer = new CachedPalette(colorMap);
        }

        @Override
        protected void writeSamples(int[] pixels, int offset, int length) {
            CachedPalette quantizer = this.quantizer;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            for (int i = 0; i < length; i++) {
                int index = quantizer.getNearestColorIndex(pixels[offset++]);
                buffer[bufferPos++] = (byte) ((index >> 8) & 0xFF);
                buffer[bufferPos++] = (byte) (index & 0xFF);
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * 16-bit writer for grayscale data mapped through a palette: the nearest index is shifted left
     * by the bits that the entry count doesn't need, then stored big-endian.
     */
    private static class ShiftedPaletteWriter16 extends BufferedPixelWriter {
        private final CachedPalette quantizer;

        public ShiftedPaletteWriter16(ImageOptions source, int width, int height, int rowsPerStrip, Palette colorMap,
                                      MemoryScope compressor) {
            super(source, width, height, rowsPerStrip, 16, compressor);
            if (colorMap == null) {
                throw new ArgumentNullException("palette");
            }

            this.quantizer = new CachedPalette(colorMap);
        }

        @Override
        protected void writeSamples(int[] pixels, int offset, int length) {
            CachedPalette quantizer = this.quantizer;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            // For example, 256 entries give shift 8, so index 255 is stored as FF 00.
            int shift = 16 - bitCountFor(quantizer.getEntriesCount());

            for (int i = 0; i < length; i++) {
                int index = (quantizer.getNearestColorIndex(pixels[offset++]) << shift) & 0xFFFF;
                buffer[bufferPos++] = (byte) ((index >> 8) & 0xFF);
                buffer[bufferPos++] = (byte) (index & 0xFF);
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Non-differencing 16-bit writer for four or more channels; it uses the same byte layout and
     * optional premultiplication as AlphaWriter16 but keeps no predictor state.
     */
    private static class RgbaWriter16 extends BufferedPixelWriter {
        private final int channelsPerPixel;
        private final boolean premultiplied;

        public RgbaWriter16(ImageOptions source, int width, int height, int rowsPerStrip, int channelsPerPixel,
                            int bitsPerPixel, MemoryScope compressor) {
            super(source, width, height, rowsPerStrip, bitsPerPixel, compressor);
            this.channelsPerPixel = channelsPerPixel;
            this.premultiplied = this.source.getExtraSampleType() == 1;
        }

        @Override
        protected void writeSamples(int[] pixels, int offset, int length) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            // Two bytes per channel; with five channels the stride is 10, so the last two bytes of
            // each pixel are not written.
            int stride = this.channelsPerPixel * 2;

            // premultiply alpha
            for (int i = 0; i < length; i++) {
                int pixel = pixels[offset++];
                int alpha = (pixel >> 24) & 0xFF;
                int red = (pixel >> 16) & 0xFF;
                int green = (pixel >> 8) & 0xFF;
                int blue = pixel & 0xFF;

                if (this.premultiplied) {
                    red = red * alpha / 0xFF;
                    green = green * alpha / 0xFF;
                    blue = blue * alpha / 0xFF;
                }

                buffer[bufferPos] = (byte) red;
                buffer[bufferPos + 1] = 0;
                buffer[bufferPos + 2] = (byte) green;
                buffer[bufferPos + 3] = 0;
                buffer[bufferPos + 4] = (byte) blue;
                buffer[bufferPos + 5] = 0;
                buffer[bufferPos + 6] = (byte) alpha;
                buffer[bufferPos + 7] = 0;
                bufferPos += stride;
            }

            this.bufferPos = bufferPos;
        }
    }
}
