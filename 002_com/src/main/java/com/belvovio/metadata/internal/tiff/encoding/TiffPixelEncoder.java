/*
 * Converts int pixels (which most encoders read as alpha, red, green and blue bytes from high to
 * low) into packed TIFF sample bytes. create picks one EncoderBase subclass from the directory's
 * sample widths, photometric value and configuration value. write then feeds pixel arrays through
 * a ChunkWriter. EncoderBase owns a pooled strip buffer sized in initBuffer, asks the subclass's
 * writeRows to pack as many pixels as fit, and flushes the buffer whenever a strip completes or
 * the buffer fills. Subclasses share bufferPos, bitPos and pixelsLeft with that loop, and the
 * delta variants keep predictor state across calls and clear it at row or strip ends.
 */
package com.belvovio.metadata.internal.tiff.encoding;

import com.belvovio.metadata.internal.shaded.imaging.sdk.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.sdk.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.buffers.BufferPool;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.color.YCbCrEncoderBase;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.compression.CompressionType;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.encoders.ImageEncoderBase;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.errors.UnsupportedFormatException;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.factory.EncoderFactory;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.filters.RowFilter;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.ifd.ImageFileDirectory;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.io.SeekableStream;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.raster.ChunkWriter;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.raster.ColorPalette;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.raster.PlanarWriter;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.tiling.BilevelPalette;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.tiling.ColorModel;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.tiling.GrayPalettes;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.tiling.MarkerRegistry;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.tiling.PaletteMap;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ProcessingState;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.tiling.RowPacker;
import com.belvovio.metadata.internal.shaded.imaging.sdk.internal.tiling.SampleCopier;
import com.belvovio.metadata.internal.shaded.imaging.sdk.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.shaded.imaging.sdk.ms.System.MathHelper;
import com.belvovio.metadata.internal.shaded.imaging.sdk.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.imaging.sdk.ms.System.SystemArray;

/**
 * The constructor only forwards to ImageEncoderBase; encoders are built through the static
 * factories, which return nested EncoderBase instances rather than TiffPixelEncoder objects.
 */
public abstract class TiffPixelEncoder extends ImageEncoderBase {
    protected TiffPixelEncoder(ImageFileDirectory imageFileDirectory, int colCount, int rowCount) {
        super(imageFileDirectory, colCount, rowCount);
    }

    /**
     * Chooses an encoder by the number of samples first, then by each sample's width, the
     * photometric value and the configuration value. Any combination not matched leaves
     * encoderBase null, which ends in an UnsupportedFormatException that lists the widths.
     */
    protected static EncoderBase create(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight,
                                        int planeHeight) {
        // A configuration value of 2 sends each supported layout to its Delta encoder; any other
        // value picks the plain encoder.
        int configuration = imageFileDirectory.planarConfiguration();
        // Always 0 here; it is only passed to setSampleOffset in the four-sample, photometric 5
        // branch.
        int phase = 0;

        EncoderBase encoderBase = null;

        // One entry per sample per pixel; the length of this array decides the outer branch taken.
        int[] bits = imageFileDirectory.bitsPerSamples();

        // Passed to the delta and ARGB encoders as their bits-per-sample argument, which
        // EncoderBase uses to size the buffer and count its capacity.
        int maxBitsPerSample = imageFileDirectory.bitsPerSample();

        // The null check must come before bits.length is read below.
        if (bits == null) {
            throw new UnsupportedFormatException("The bits per sample are not specified");
        }

        int photometric = imageFileDirectory.photometric();

        // Single-sample images are all encoded as palette indexes, so a palette must exist or be
        // synthesized before any encoder is built.
        if (bits.length == 1) {
            ColorPalette palette = imageFileDirectory.palette();

            // Photometric 3 is the palettized case, as the message states; no fallback palette is
            // made for it.
            if (photometric == 3 && palette == null) {
                throw new UnsupportedFormatException("The palette is not defined for palettized tiff image.");
            }

            // For non-palette images, a palette is built for 1, 4, 8 and 16 bits. Other widths
            // keep the directory's palette, but no encoder case below matches them, so for example
            // 2 bits ends in "Unsupported bits per sample 2 count."
            if (photometric != 3) {
                switch (bits[0]) {
                    case 1:
                        // With photometric 1, index 0 is black and index 1 is white; otherwise the
                        // order is reversed. BilevelEncoder sets a bit only for index 1, so this
                        // order decides which color a set bit means.
                        palette =
                                photometric == 1
                                        ? new BilevelPalette(new int[]{MarkerRegistry.black(), MarkerRegistry.white()})
                                        : new BilevelPalette(new int[]{MarkerRegistry.white(), MarkerRegistry.black()});
                        break;
                    case 4:
                        // The gray4 flag is true only for photometric 0, and gray8 below uses the
                        // same test.
                        palette = GrayPalettes.gray4(photometric == 0);
                        break;
                    case 8:
                    // 16-bit gray reuses the 8-bit gray palette; ShiftedPaletteEncoder16 then
                    // moves each index into the high bits of the 16-bit sample.
                    case 16:
                        palette = GrayPalettes.gray8(photometric == 0);
                        break;
                }
            }

            // With configuration 2, only 8- and 16-bit single samples are handled; any other width
            // falls through to the error at the end.
            if (configuration == 2) {
                if ((bits[0] & 0xFFFF) == 8) {
                    // This constructor takes no planeHeight; DeltaPaletteEncoder8 always uses
                    // one-row strips.
                    encoderBase = new DeltaPaletteEncoder8(imageFileDirectory, targetWidth, targetHeight, palette);
                } else if ((bits[0] & 0xFFFF) == 16) {
                    encoderBase = new DeltaPaletteEncoder16(imageFileDirectory, targetWidth, targetHeight, planeHeight,
                            palette);
                }
            } else {
                // bits[0] is compared without the 0xFFFF mask here, unlike the configuration 2
                // branch above.
                switch (bits[0]) {
                    case 1:
                        encoderBase = new BilevelEncoder(imageFileDirectory, targetWidth, targetHeight, planeHeight,
                                palette);
                        break;
                    case 4:
                        encoderBase = new PaletteEncoder4(imageFileDirectory, targetWidth, targetHeight, planeHeight,
                                palette);
                        break;
                    case 8:
                        encoderBase = new PaletteEncoder8(imageFileDirectory, targetWidth, targetHeight, planeHeight,
                                palette);
                        break;
                    case 16:
                        // Palettized 16-bit images store the raw index, while gray 16-bit images
                        // store it shifted into the top bits.
                        if (photometric == 3) {
                            encoderBase = new PaletteEncoder16(imageFileDirectory, targetWidth, targetHeight,
                                    planeHeight, palette);
                        } else {
                            encoderBase = new ShiftedPaletteEncoder16(imageFileDirectory, targetWidth, targetHeight,
                                    planeHeight, palette);
                        }
                        break;
                }
            }
        } else if (bits.length == 3) {
            // All three samples must be 8 bits wide; only the low 16 bits of each entry are
            // compared.
            if ((bits[0] & 0x0000FFFF) == 8 && (bits[1] & 0x0000FFFF) == 8 && (bits[2] & 0x0000FFFF) == 8) {

                // Photometric 2 picks the RGB encoders and 6 the YCbCr encoders; any other
                // photometric value with three 8-bit samples leaves encoderBase null.
                if (photometric == 2) {
                    if (configuration == 2) {
                        encoderBase = new DeltaRgb24Encoder(imageFileDirectory, targetWidth, targetHeight);
                    } else {
                        encoderBase = new PremultipliedRgb24Encoder(imageFileDirectory, targetWidth, targetHeight,
                                planeHeight);
                    }
                } else if (photometric == 6) {
                    if (configuration == 2) {
                        // The delta YCbCr encoder takes no planeHeight and works on one-row
                        // strips.
                        encoderBase =
                                new DeltaYCbCrEncoder(targetWidth, targetHeight, maxBitsPerSample, imageFileDirectory);
                    } else {
                        encoderBase = new YCbCrEncoder(targetWidth, targetHeight, planeHeight, imageFileDirectory);
                    }
                }
            } else if ((bits[0] & 0xFFFF) == 16 && (bits[1] & 0xFFFF) == 16 && (bits[2] & 0xFFFF) == 16) {
                // 16-bit triples are only supported for photometric 2; other values fall through
                // to the error.
                if (photometric == 2) {
                    if (configuration == 2) {
                        encoderBase = new DeltaRgb48Encoder(imageFileDirectory, targetWidth, targetHeight, planeHeight);
                    } else {
                        encoderBase = new Rgb48Encoder(imageFileDirectory, targetWidth, targetHeight, planeHeight);
                    }
                }
            }
        } else if (bits.length == 4 && photometric == 5) {
            // The sample offset is set on the directory before the 32-bit encoder is constructed,
            // so that constructor and its later writes see it.
            imageFileDirectory.setSampleOffset(phase);
            encoderBase = new TransformedEncoder32(imageFileDirectory, targetWidth, targetHeight, planeHeight);
        }
        else if (bits.length >= 4) {
            // Both scans below always run. Since each entry is compared with 8 and then with 16,
            // at most one flag can be true for a non-empty array, so at most one assignment
            // happens.
            boolean is8bit = true;
            for (int num : bits)
                if ((num & 0xFFFF) != 8) {
                    is8bit = false;
                    break;
                }
            // Every sample is 8 bits; bits.length is passed on as the per-pixel sample count that
            // sets the byte stride.
            if (is8bit)
                if (configuration == 2) {
                    encoderBase =
                            new DeltaArgbEncoder(imageFileDirectory, targetWidth, targetHeight, maxBitsPerSample, bits.length);
                } else {
                    encoderBase = new PlainArgbEncoder(imageFileDirectory, targetWidth, targetHeight, planeHeight,
                            bits.length, maxBitsPerSample);
                }

            boolean is16bit = true;
            for (int num : bits)
                if ((num & 0xFFFF) != 16) {
                    is16bit = false;
                    break;
                }
            // Every sample is 16 bits; these encoders write two bytes per sample.
            if (is16bit)
                if (configuration == 2) {
                    encoderBase =
                            new DeltaPremultipliedRgbaEncoder(imageFileDirectory, targetWidth, targetHeight, planeHeight,
                                    maxBitsPerSample, bits.length);
                } else {
                    encoderBase =
                            new PlainPremultipliedRgbaEncoder(imageFileDirectory, targetWidth, targetHeight, planeHeight,
                                    bits.length, maxBitsPerSample);
                }
        }

        // The message joins the widths with ", ", for example {8, 8} gives "Unsupported bits per
        // sample 8, 8 count."
        if (encoderBase == null) {
            String samples = "Unsupported bits per sample ";
            for (int idx = 0; idx < bits.length; idx++) {
                samples = StringHelper.append(samples, bits[idx]);
                if (idx < bits.length - 1) {
                    samples = StringHelper.append(samples, ", ");
                }
            }
            samples = StringHelper.append(samples, " count.");
            throw new UnsupportedFormatException(samples);
        }

        return encoderBase;
    }

    /**
     * Hands everything, including the processing state, to EncoderFactory; none of create's
     * dispatch rules apply on this path.
     */
    protected static EncoderBase createWithColorModel(ImageFileDirectory imageFileDirectory, int targetWidth,
                                                             int targetHeight, int planeHeight,
                                                             ProcessingState processingState) {
        return EncoderFactory.create(imageFileDirectory, targetWidth, targetHeight, planeHeight, processingState);
    }

    /**
     * Drives the strip loop shared by all encoders. Subclasses only implement writeRows (and
     * optionally encodeBytes); buffering, flushing, row skipping and the chunky or planar split
     * are handled here.
     */
    public abstract static class EncoderBase {
        /**
         * Set when the output needs RowFilter applied before each flush; fixed at construction.
         */
        private boolean needsSubsampling;
        /**
         * Image rows not yet flushed; it starts at the target height and drops by the strip height
         * after each completed strip.
         */
        private int rowsLeft;
        /**
         * Bits one pixel occupies in the buffer; this is the divisor in every capacity
         * calculation.
         */
        private int bitsPerSample;
        /**
         * Rows per strip buffer: the plane height, or 1 when a row does not end on a byte
         * boundary.
         */
        private int height;
        protected ImageFileDirectory source;
        /**
         * Index of the byte writeRows writes next; reset to 0 after each flush.
         */
        protected int bufferPos;
        /**
         * Next free bit inside buffer[bufferPos], counting down from 7; 7 means that byte has no
         * bits yet. Only sub-byte encoders move it.
         */
        protected int bitPos;
        protected int width;
        /**
         * Pixels still needed to complete the current strip. The base loop subtracts each batch
         * after writeRows returns, and several subclasses read it during writeRows to find row
         * ends.
         */
        protected long pixelsLeft;
        /**
         * Strip buffer taken from BufferPool; initBuffer replaces it.
         */
        protected byte[] buffer;

        /**
         * source must be assigned first because needsSubsampling reads it, and initBuffer must run
         * before any write.
         */
        protected EncoderBase(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight, int planeHeight,
                                     int bitsPerSample) {
            source = imageFileDirectory;
            // Photometric 6 is the value create maps to the YCbCr encoders; compression values 7
            // and 6 skip the row filter.
            needsSubsampling = source.photometric() == 6 && source.compression() != 7 && source.compression() != 6;
            initBuffer(targetWidth, targetHeight, planeHeight, bitsPerSample);
        }

        /**
         * Sample format value 1 takes the chunky path and 2 the planar path; any other value
         * writes nothing and raises no error.
         */
        public final void write(int[] pixels, ChunkWriter chunkWriter) {
            switch (source.sampleFormat()) {
                case 1:
                    writeChunky(pixels, chunkWriter);
                    break;
                case 2:
                    writePlanar(pixels, chunkWriter);
                    break;
            }
        }

        /**
         * Byte input goes through encodeBytes, which throws NotSupportedException unless a
         * subclass overrides it.
         */
        public final void write(byte[] pixels, ChunkWriter chunkWriter) {
            switch (source.sampleFormat()) {
                case 1:
                    writeChunky(pixels, chunkWriter);
                    break;
                case 2:
                    writePlanar(pixels, chunkWriter);
                    break;
            }
        }

        /**
         * Packs length pixels starting at pixels[start] into buffer from bufferPos and bitPos, and
         * must leave both advanced past them. The base loop never asks for more than batchSize, so
         * the buffer has room. pixelsLeft still holds the count from before this batch while it
         * runs.
         */
        protected abstract void writeRows(int[] pixels, int start, int length);

        /**
         * Returns the bits needed to index paletteCount entries, rounded up to a power of two. For
         * 5, n goes 1, 2, 4, 8, so it returns 3. For 1 it returns 0, and for 0 or less it returns
         * 1.
         */
        protected static int bitsFor(int paletteCount) {
            int result = 0;
            int n = 1;

            while (n < paletteCount) {
                n <<= 1;
                result++;
            }

            return paletteCount >= 1 ? result : result + 1;
        }

        /**
         * Default for byte input; only encoders that override this accept byte arrays.
         */
        protected void encodeBytes(byte[] pixelBytes, int start, int length) {
            throw new NotSupportedException();
        }

        /**
         * Smallest of the pixels requested, the pixels that still fit, and pixelsLeft. Free bits
         * are the unused bytes times 8, minus bits already taken in the current byte. For example,
         * with a 10-byte buffer, bufferPos 9, bitPos 3 and 4 bits per pixel, (1*8 - 4)/4 gives 1.
         */
        private long batchSize(long requested) {
            return MathHelper.min(MathHelper.min(requested,
                    (((long) buffer.length - bufferPos) * 8 - (7 - bitPos)) / bitsPerSample), pixelsLeft);
        }

        /**
         * Sets the strip geometry and allocates a fresh buffer. writePlanar calls it again before
         * each plane; bufferPos is not touched here.
         */
        private void initBuffer(int targetWidth, int targetHeight, int planeHeight, int bitsPer) {
            bitPos = 7;
            bitsPerSample = bitsPer;
            width = targetWidth;
            height = planeHeight;
            rowsLeft = targetHeight;

            // Rows whose bits do not end on a byte boundary are buffered one row at a time. For
            // example, width 3 at 4 bits is 12 bits, so height becomes 1.
            boolean scanLineNeedsAlignment = (width * bitsPerSample) % 8 != 0;
            if (scanLineNeedsAlignment) {
                height = 1;
            }

            // The first strip always holds height rows, even if targetHeight is smaller; later
            // strips are trimmed by rowsLeft in the flush step.
            pixelsLeft = (long) height * width;

            // The cap is 0xFFFFFFFF pixels, and reaching it exactly also throws.
            if (pixelsLeft >= 0xFFFFFFFFL) {
                throw new UnsupportedFormatException(
                        StringHelper.format("The total count of pixels can't exceed {0}", 0xFFFFFFFFL));
            }

            // Each row is rounded up to whole bytes before multiplying by the rows. Width 100 at
            // 24 bits with height 8 gives 300 * 8 = 2400 bytes; width 3 at 4 bits with height 1
            // gives (12+7)/8 = 2.
            long requiredBufferLength = ((width * bitsPerSample + 7) / 8) * height;

            if (requiredBufferLength > 0xFFFFFFFFL) {
                throw new UnsupportedFormatException(
                        StringHelper.format("The total buffer lenght {0} exceeds {1} bytes.", requiredBufferLength,
                                0xFFFFFFFFL));
            }

            // The length later used for capacity is buffer.length as returned by the pool, not
            // requiredBufferLength.
            buffer = BufferPool.getInstance(0).allocate((int) requiredBufferLength);
            // Rejects a buffer that cannot hold one pixel. For example, a 5-byte buffer at 48 bits
            // gives 40/48 = 0.
            if ((buffer.length * 8 / bitsPerSample) == 0) {
                throw new UnsupportedFormatException(
                        "The buffer allocated is too small. Cannot continue execution.");
            }
        }

        /**
         * Interleaved path: fills the strip buffer batch by batch and flushes it to the writer
         * whenever the strip is complete or the buffer has no room for another pixel.
         */
        private void writeChunky(Object inputPixels, ChunkWriter partialDataWriter) {
            // One-element array holding how many input elements have been consumed so far.
            final long processed[] = {0};

            // Exactly one of these is expected to be non-null; int input goes to writeRows and
            // byte input to encodeBytes.
            int[] ints = TypeConverter.castTo(inputPixels, int[].class);
            byte[] bytes = TypeConverter.castTo(inputPixels, byte[].class);

            if (bytes == null && ints == null) {
                throw new ArgumentNullException("ConvertChunkyData - Input pixels is null");
            }

            // One input element is treated as one pixel.
            long total = ints == null ? bytes.length : ints.length;
            long bufLen = buffer.length;

            // This local shadows the field: the first sample's width decides the byte swap below,
            // while the field this.bitsPerSample drives the capacity math.
            int bitsPerSample = source.bitsPerSamples()[0] & 0xFFFF;
            int byteOrder = source.byteOrder();

            long batch = batchSize(total - processed[0]);

            // The loop stops when batchSize returns 0, meaning the input is used up or no rows
            // remain after the last strip.
            while (batch > 0) {
                if (ints != null) {
                    writeRows(ints, (int) processed[0], (int) batch);
                } else {
                    encodeBytes(bytes, (int) processed[0], (int) batch);
                }

                processed[0] += batch;
                pixelsLeft -= batch;

                // Despite its name, this is the number of whole pixels that still fit, recomputed
                // after writeRows has moved bufferPos and bitPos.
                long remainingBufferBits = ((bufLen - bufferPos) * 8 - (7 - bitPos)) / this.bitsPerSample;

                // Flush when the strip is complete or no further pixel fits in the buffer.
                if (pixelsLeft == 0 || remainingBufferBits == 0) {
                    // A half-filled last byte still belongs to the strip. For example, 3 pixels at
                    // 4 bits leave bufferPos 1 and bitPos 3, so bufferPos becomes 2 and both bytes
                    // are written.
                    if (pixelsLeft == 0 && bitPos != 7) {
                        bufferPos++; // increment position if not completed
                        // bit accumulation
                    }

                    // outputBuffer starts as the strip buffer itself and may be replaced by the
                    // filter result.
                    byte[] outputBuffer = buffer;
                    int bytesAccumulated = bufferPos;

                    if (needsSubsampling) {
                        // The row count covers every whole row held in the buffer.
                        int filteredRowCount = bufferPos / ((width * this.bitsPerSample + 7) / 8);
                        outputBuffer =
                                RowFilter.create(source, width, filteredRowCount).applyTo(buffer);
                        bytesAccumulated = outputBuffer.length;
                    }

                    // Encoders write 16-bit values high byte first; when byteOrder is 18761, each
                    // byte pair is swapped in place before writing.
                    if (bitsPerSample == 16 && byteOrder == 18761) {
                        for (int p = 0; p < bytesAccumulated; p += 2) {
                            byte temporary = outputBuffer[p];
                            outputBuffer[p] = outputBuffer[p + 1];
                            outputBuffer[p + 1] = temporary;
                        }
                    }

                    // Only the first bytesAccumulated bytes are written, since the pooled buffer
                    // can be longer than the data.
                    partialDataWriter.writeBytes(outputBuffer, bytesAccumulated);

                    if (pixelsLeft == 0) {
                        // we have accumulated enough pixels
                        int skippedRowsCount = MathHelper.min(rowsLeft, height);
                        partialDataWriter.skipRows(skippedRowsCount);
                        rowsLeft -= skippedRowsCount;
                        // When rowsLeft reaches 0, this sets pixelsLeft to 0, so batchSize returns
                        // 0 from then on.
                        pixelsLeft = width * MathHelper.min(rowsLeft, height);
                        bitPos = 7;
                    } else if (bufferPos > 0 && bufferPos < bufLen)
                    {
                        // Sub-byte encoders read buffer[bufferPos] as their starting accumulator,
                        // so moving the half-filled byte to index 0 keeps its bits; bitPos is left
                        // unchanged to match.
                        if (bitPos < 7) // if a partially filled byte is left over
                        {
                            buffer[0] = buffer[bufferPos]; // move the partially
                            // filled byte to the beginning of the buffer
                        }
                    }

                    // bufferPos restarts at 0 after every flush, whether or not a partial byte was
                    // carried.
                    bufferPos = 0;
                }

                // The next batch is sized against the buffer after the flush.
                batch = batchSize(total - processed[0]);
            }
        }

        /**
         * Planar path: for each sample plane, it re-encodes the whole input into the interleaved
         * buffer, then copies out that plane's samples into planeBuffer and writes only those.
         */
        private void writePlanar(Object inputPixels, ChunkWriter partialDataWriter) {
            final long processed[] = {0};

            // Unlike writeChunky, this path rejects a null writer up front.
            if (partialDataWriter == null) {
                throw new ArgumentNullException("partialDataWriter");
            }

            int[] ints = TypeConverter.castTo(inputPixels, int[].class);
            byte[] bytes = TypeConverter.castTo(inputPixels, byte[].class);

            if (bytes == null && ints == null) {
                throw new ArgumentNullException("ConvertPlanarData - Input pixels is null");
            }

            // The writer must also be a PlanarWriter; otherwise the error names the compression
            // type.
            PlanarWriter planarWriter =
                    TypeConverter.castTo(partialDataWriter, PlanarWriter.class);
            if (planarWriter == null) {
                throw new UnsupportedFormatException(
                        StringHelper.format(
                                "Processing of image data with planar configuration isn't supported for compression={0}",
                                EnumHelper2.getName(CompressionType.class, source.compression())));
            }

            // The starting geometry is kept so each plane restarts from the same strip layout.
            int originalBitPos = bitPos;
            int originalBits = bitsPerSample;
            int originalWidth = width;
            int originalHeight = height;
            int originalRowsLeft = rowsLeft;
            // samplesPerPixel is the plane count, and bitsPerPixel from the directory is the
            // stride between pixels when pulling one sample out.
            int samplesPerPixel = source.bitsPerSamples().length;
            int bitsPerPixel = source.bitsPerSample();
            int byteOrder = source.byteOrder();

            // Each plane gets the buffer's share per sample. For example, 2400 bytes with 4
            // samples gives 600 bytes.
            int planeSizeInBytes = (int) (buffer.length / samplesPerPixel);

            // Allocated once and reused by every plane and flush.
            byte[] planeBuffer = new byte[planeSizeInBytes];

            // Bit offset of the current sample inside each interleaved pixel; it grows by that
            // sample's width after each plane.
            int planeBitOffset = 0;

            for (int currentPlane = 0; currentPlane < samplesPerPixel; ++currentPlane) {
                // The low 16 bits give this plane's sample width, used for copying, the byte count
                // and the swap.
                int bitsInSample = source.bitsPerSamples()[currentPlane] & 0xFFFF;

                // Restores pixelsLeft, rowsLeft, height and bitPos and allocates a new buffer, so
                // each plane runs from the first strip again.
                initBuffer(originalWidth, originalRowsLeft, originalHeight, originalBits);
                // Called on the writer before each plane's bytes are written.
                planarWriter.reset();
                processed[0] = 0;

                // The input is read again from the beginning for every plane.
                long total = ints == null ? bytes.length : ints.length;
                long bufLen = buffer.length;

                long batch = batchSize(total - processed[0]);

                while (batch > 0) {
                    if (ints != null) {
                        writeRows(ints, (int) processed[0], (int) batch);
                    } else {
                        encodeBytes(bytes, (int) processed[0], (int) batch);
                    }

                    processed[0] += batch;
                    pixelsLeft -= batch;

                    // Whole pixels that still fit, using the bitsPerSample field as the divisor.
                    long remainingBufferBits = ((bufLen - bufferPos) * 8 - (7 - bitPos)) / bitsPerSample;

                    if (pixelsLeft == 0 || remainingBufferBits == 0) {
                        if (pixelsLeft == 0 && bitPos != 7) {
                            bufferPos++; // increment position if not
                            // completed bit accumulation
                        }

                        // For three 8-bit samples, plane 1 reads from bit 8, 32, 56 and so on,
                        // with a stride of 24 bits per pixel.
                        int inputBitOffset = planeBitOffset;
                        int outputBitOffset = 0;

                        // Copies one sample for each pixel of the latest batch into planeBuffer,
                        // packed from bit 0 with no gaps.
                        for (long i = 0; i < batch; i++) {
                            SampleCopier.copySamples(buffer, inputBitOffset, planeBuffer, outputBitOffset,
                                    bitsInSample);
                            inputBitOffset += bitsPerPixel;
                            outputBitOffset += bitsInSample;
                        }

                        byte[] outputBuffer = planeBuffer;
                        // Rounded up to whole bytes. For example, 5 samples at 4 bits give
                        // (20+7)/8 = 3 bytes.
                        int bytesCount = (int) ((batch * bitsInSample + 7) / 8);

                        if (needsSubsampling) {
                            // Only planes 1 and 2 go through the row filter; plane 0 is written as
                            // copied.
                            if (currentPlane == 1 || currentPlane == 2) // apply
                            // filter to chroma planes
                            {
                                // The row count is the batch size in whole rows of width pixels.
                                int filteredRowsCount = (int) (batch / width);
                                RowFilter rowFilter = new RowFilter(source, width, filteredRowsCount);

                                outputBuffer = rowFilter.apply(planeBuffer);
                                bytesCount = outputBuffer.length;
                            }
                        }

                        // The swap depends on this plane's sample width, not on the first
                        // sample's.
                        if (bitsInSample == 16 && byteOrder == 18761) {
                            for (int p = 0; p < bytesCount; p += 2) {
                                byte temporary = outputBuffer[p];
                                outputBuffer[p] = outputBuffer[p + 1];
                                outputBuffer[p + 1] = temporary;
                            }
                        }

                        partialDataWriter.writeBytes(outputBuffer, bytesCount);

                        if (pixelsLeft == 0) {
                            // we have accumulated enough pixels
                            int skippedRowsCount = MathHelper.min(rowsLeft, height);
                            partialDataWriter.skipRows(skippedRowsCount);
                            rowsLeft -= skippedRowsCount;
                            pixelsLeft = width * MathHelper.min(rowsLeft, height);
                            bitPos = 7;
                        } else if (bufferPos > 0 && bufferPos < bufLen)
                        {
                            // Carries a half-filled byte to the front, as in the chunky path, so
                            // the next writeRows keeps its bits.
                            if (bitPos < 7) // if a partially filled byte is left over
                            {
                                buffer[0] = buffer[bufferPos]; // move the partially
                                // filled byte to the beginning of the buffer
                            }
                        }
                        bufferPos = 0;
                    }

                    batch = batchSize(total - processed[0]);
                }

                // Moves to the next sample's bits for the next plane.
                planeBitOffset += bitsInSample;
            }
        }
    }

    /**
     * Writes 32 bits per pixel using whatever bytes RowPacker returns. It never moves bitPos, so
     * the buffer stays byte-aligned.
     */
    private static class TransformedEncoder32 extends EncoderBase {
        private final SeekableStream transform;

        public TransformedEncoder32(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight,
                                           int planeHeight) {
            super(imageFileDirectory, targetWidth, targetHeight, planeHeight, 32);
            // The directory may supply no transform stream; writeRows checks for that on each
            // call.
            transform = imageFileDirectory.transform();
        }

        @Override
        protected void writeRows(int[] pixels, int start, int length) {
            byte[] rows;

            // Without a stream, pixels are packed directly; with one, the packer also gets the
            // current ColorModel mode and the stream.
            if (transform == null) {
                rows = RowPacker.pack(pixels, start, length);
            } else {
                rows =
                        RowPacker.pack(pixels, start, length, ColorModel.getInstance().getMode(), transform);
            }

            // Copies all packed bytes and advances bufferPos by their count. The base loop only
            // sees bufferPos, so this count must match 4 bytes per pixel for its capacity math to
            // hold.
            SystemArray.copyBytes(rows, 0, buffer, bufferPos, rows.length);
            bufferPos += rows.length;
        }
    }

    /**
     * Writes each pixel's palette index as a 16-bit value, high byte first.
     */
    private static class PaletteEncoder16 extends EncoderBase {
        private final ColorPalette palette;
        private final PaletteMap paletteMap;

        public PaletteEncoder16(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight,
                                       int planeHeight, ColorPalette palette) {
            super(imageFileDirectory, targetWidth, targetHeight, planeHeight, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
            // The map is built once from the palette and reused for every pixel.
            paletteMap = new PaletteMap(palette);
        }

        @Override
        protected void writeRows(int[] pixels, int start, int length) {
            // Fields are copied into locals for the loop, and bufferPos is stored back at the end,
            // since the base loop reads the field.
            PaletteMap paletteMap = this.paletteMap;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            for (int i = 0; i < length; i++) {
                int paletteIndex = paletteMap.map(pixels[start++]);

                // For example, index 0x0102 is written as bytes 0x01 then 0x02.
                buffer[bufferPos++] = (byte) ((paletteIndex >> 8) & 0xFF); // MSB
                buffer[bufferPos++] = (byte) ((paletteIndex) & 0xFF); // LSB
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Writes 16-bit samples whose top bits hold the palette index, so a small index range fills
     * the high end of the sample.
     */
    private static class ShiftedPaletteEncoder16 extends EncoderBase {
        private final ColorPalette palette;
        private final PaletteMap paletteMap;

        public ShiftedPaletteEncoder16(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight,
                                              int planeHeight, ColorPalette palette) {
            super(imageFileDirectory, targetWidth, targetHeight, planeHeight, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
            paletteMap = new PaletteMap(palette);
        }

        @Override
        protected void writeRows(int[] pixels, int start, int length) {
            PaletteMap paletteMap = this.paletteMap;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            // The shift puts the index into the top bits: with 256 entries, bitsFor gives 8, so
            // the shift is 8 and index 5 becomes 0x0500; with 65536 entries the shift is 0.
            int bits = 16 - bitsFor(paletteMap.entryCount());

            for (int i = 0; i < length; i++) {
                int paletteIndex = paletteMap.map(pixels[start++]);

                // The mask keeps only 16 bits after shifting.
                paletteIndex = (paletteIndex << bits) & 0x0000FFFF;

                buffer[bufferPos++] = (byte) ((paletteIndex >> 8) & 0xFF); // MSB
                buffer[bufferPos++] = (byte) ((paletteIndex) & 0xFF); // LSB

            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Writes 16-bit differences between consecutive palette indexes, shifted like
     * ShiftedPaletteEncoder16, with the predictor restarting at each row.
     */
    private static class DeltaPaletteEncoder16 extends EncoderBase {
        private final ColorPalette palette;
        private final PaletteMap paletteMap;
        /**
         * Previous index within the current row, kept across writeRows calls; 0 at the start of a
         * row.
         */
        private int lastSample;

        public DeltaPaletteEncoder16(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight,
                                            int planeHeight, ColorPalette palette) {
            super(imageFileDirectory, targetWidth, targetHeight, planeHeight, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
            paletteMap = new PaletteMap(palette);
        }

        @Override
        protected void writeRows(int[] pixels, int start, int length) {
            PaletteMap paletteMap = this.paletteMap;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int lastSample = this.lastSample;
            int bits = 16 - bitsFor(paletteMap.entryCount());

            // Local copy of the pre-batch pixelsLeft, counted down per pixel only to find row
            // boundaries; the field is left for the base loop to update.
            long pixelsLeft = this.pixelsLeft;

            for (int i = 0; i < length; i++) {
                int paletteIndex = paletteMap.map(pixels[start++]);

                // For example, previous 10, current 7 and shift 8 give -3 << 8 = -768, written as
                // bytes 0xFD and 0x00.
                int delta = (paletteIndex - lastSample) << bits;

                buffer[bufferPos++] = (byte) ((delta >> 8) & 0xFF); // MSB
                buffer[bufferPos++] = (byte) ((delta) & 0xFF); // LSB

                pixelsLeft--;

                // For example, with width 4 and pixelsLeft 8 at the start, it reaches 4 after the
                // fourth pixel, so the next pixel is coded against 0.
                if (pixelsLeft % width == 0) // reset predictor every scanline
                {
                    lastSample = 0;
                } else {
                    lastSample = paletteIndex;
                }
            }

            this.bufferPos = bufferPos;
            this.lastSample = lastSample;
        }
    }

    /**
     * Writes 8-bit differences between consecutive palette indexes, with one-row strips so the
     * predictor resets per row.
     */
    private static class DeltaPaletteEncoder8 extends EncoderBase {
        private final ColorPalette palette;
        private final PaletteMap paletteMap;
        /**
         * Last index written, kept across calls within a strip.
         */
        private byte prevByte;

        public DeltaPaletteEncoder8(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight,
                                           ColorPalette palette) {
            // The strip height is forced to 1, so each strip is one row.
            super(imageFileDirectory, targetWidth, targetHeight, 1, 8);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
            paletteMap = new PaletteMap(palette);
        }

        @Override
        protected void writeRows(int[] pixels, int start, int length) {
            PaletteMap paletteMap = this.paletteMap;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            byte currByte;
            byte prevByte = this.prevByte;

            for (int i = 0; i < length; i++) {
                currByte = (byte) paletteMap.map(pixels[start++]);

                // The difference wraps to one byte. For example, previous 200 and current 10 give
                // -190, stored as 66.
                buffer[bufferPos++] = (byte) ((currByte & 0xFF) - (prevByte & 0xFF));

                prevByte = currByte;
            }

            this.bufferPos = bufferPos;

            // pixelsLeft still holds the pre-batch count, so this is true exactly when this batch
            // completes the strip.
            if (pixelsLeft - length == 0) {
                this.prevByte = 0; // reset predictor every strip
            } else {
                this.prevByte = prevByte;
            }
        }
    }

    /**
     * Writes the palette index of each pixel as one byte.
     */
    private static class PaletteEncoder8 extends EncoderBase {
        private final ColorPalette palette;
        private final PaletteMap paletteMap;

        public PaletteEncoder8(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight,
                                      int planeHeight, ColorPalette palette) {
            super(imageFileDirectory, targetWidth, targetHeight, planeHeight, 8);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
            paletteMap = new PaletteMap(palette);
        }

        @Override
        protected void writeRows(int[] pixels, int start, int length) {
            PaletteMap paletteMap = this.paletteMap;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            byte currByte;

            for (int i = 0; i < length; i++) {
                // The cast keeps only the low 8 bits of the index.
                currByte = (byte) paletteMap.map(pixels[start++]);
                buffer[bufferPos++] = currByte;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Packs two 4-bit palette indexes per byte, high nibble first, picking up a half-filled byte
     * left by an earlier call.
     */
    private static class PaletteEncoder4 extends EncoderBase {
        private final ColorPalette palette;
        private final PaletteMap paletteMap;

        public PaletteEncoder4(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight,
                                      int planeHeight, ColorPalette palette) {
            super(imageFileDirectory, targetWidth, targetHeight, planeHeight, 4);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
            paletteMap = new PaletteMap(palette);
        }

        @Override
        protected void writeRows(int[] pixels, int start, int length) {
            PaletteMap paletteMap = this.paletteMap;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int bitPos = this.bitPos;

            int pixelsLeftToEncode = length;

            while (pixelsLeftToEncode > 0) {
                // (bitPos + 1) >> 2 gives 2 free nibbles when bitPos is 7 and 1 when it is 3.
                int maxPixelsToEncode = MathHelper.min(((bitPos + 1) >> 2), pixelsLeftToEncode);
                // Starts from the byte already in the buffer so a nibble written earlier, or
                // carried to index 0 by the base loop, is kept.
                byte accumulator = this.buffer[bufferPos];

                for (int i = 0; i < maxPixelsToEncode; i++) {
                    int paletteIndex = paletteMap.map(pixels[start++]);

                    // The shift is 4 for the high nibble (bitPos 7) and 0 for the low nibble
                    // (bitPos 3); for example, index 0xA at bitPos 7 becomes 0xA0.
                    int shift = (bitPos - 3);

                    // Only the target nibble is cleared before the index is ORed in.
                    accumulator &= (byte) ~(15 << shift);
                    accumulator |= (byte) (paletteIndex << shift);

                    bitPos -= 4;
                }

                buffer[bufferPos] = accumulator;

                pixelsLeftToEncode -= maxPixelsToEncode;

                // bitPos drops to -1 after the low nibble, so the byte is full and the next one
                // starts at bit 7.
                if (bitPos < 0) {
                    bufferPos++;
                    bitPos = 7;
                }
            }

            // bitPos is stored back so the base loop's capacity math and final-byte rounding see
            // the half-filled byte.
            this.bufferPos = bufferPos;
            this.bitPos = bitPos;
        }
    }

    /**
     * Packs one bit per pixel, most significant bit first, continuing inside a half-filled byte.
     */
    private static class BilevelEncoder extends EncoderBase {
        private final ColorPalette palette;
        private final PaletteMap paletteMap;

        public BilevelEncoder(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight,
                                     int planeHeight, ColorPalette palette) {
            super(imageFileDirectory, targetWidth, targetHeight, planeHeight, 1);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
            paletteMap = new PaletteMap(palette);
        }

        @Override
        protected void writeRows(int[] pixels, int start, int length) {
            PaletteMap paletteMap = this.paletteMap;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int bitPos = this.bitPos;

            int pixelsLeftToEncode = length;

            while (pixelsLeftToEncode > 0) {
                // Encodes at most the bits left in the current byte, for example 8 when bitPos is
                // 7.
                int maxPixelsToEncode = MathHelper.min(bitPos + 1, pixelsLeftToEncode);
                byte accumulator = buffer[bufferPos];

                for (int i = 0; i < maxPixelsToEncode; i++) {
                    int paletteIndex = paletteMap.map(pixels[start++]);

                    int shift = bitPos;

                    // For example, bitPos 7 gives the mask 0x80.
                    byte bitFlag = (byte) (1 << shift);

                    // Only index 1 sets the bit; every other index clears it, so the palette order
                    // chosen in create decides which color a 1 bit means.
                    if (paletteIndex == 1) {
                        accumulator |= bitFlag; // OR
                    } else {
                        accumulator &= (byte) ~bitFlag; // AND with
                        // complement
                    }

                    bitPos--;
                }

                buffer[bufferPos] = accumulator;

                pixelsLeftToEncode -= maxPixelsToEncode;

                if (bitPos < 0) {
                    bufferPos++;
                    bitPos = 7;
                }
            }

            this.bufferPos = bufferPos;
            this.bitPos = bitPos;
        }
    }

    /**
     * Converts RGB pixels to YCbCr bytes and writes each channel as the difference from the
     * previous pixel in the same one-row strip.
     */
    private static class DeltaYCbCrEncoder extends YCbCrEncoderBase {
        private byte prevY;
        private byte prevCb;
        private byte prevCr;

        public DeltaYCbCrEncoder(int targetWidth, int targetHeight, int maxBitsPerSample,
                                        ImageFileDirectory imageFileDirectory) {
            super(targetWidth, targetHeight, 1, maxBitsPerSample, imageFileDirectory);
            // Sets pixelsLeft to one row, matching the strip height of 1 passed to the base.
            pixelsLeft = targetWidth;
        }

        @Override
        protected void writeRows(int[] pixels, int start, int length) {
            int pixelValue;
            byte redChannel;
            byte greenChannel;
            byte blueChannel;
            int red = 0;
            int green = 0;
            int blue = 0;
            int y = 0;
            int cb = 0;
            int cr = 0;
            int maxValue = 255;
            // Per-channel lookup table: red, green and blue terms for Y start at 0, 256 and 512,
            // for Cr at 768, 1024 and 1280, and for Cb at 1536, 1792 and 2048.
            int[] coeff = yCbCrTable;
            byte yClamped;
            byte cbClamped;
            byte crClamped;

            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            byte prevY = this.prevY;
            byte prevCb = this.prevCb;
            byte prevCr = this.prevCr;

            for (int i = 0; i < length; i++) {
                pixelValue = pixels[start++];

                redChannel = (byte) ((pixelValue >> 16) & 0xFF);
                greenChannel = (byte) ((pixelValue >> 8) & 0xFF);
                blueChannel = (byte) (pixelValue & 0xFF);

                red = redChannel & 0xFF;
                green = greenChannel & 0xFF;
                blue = blueChannel & 0xFF;

                // Each sum is shifted right 16 bits and then clamped to 0..255 below.
                y = (coeff[0 + red] + coeff[256 + green] + coeff[512 + blue]) >> 16;
                cb = (coeff[1536 + red] + coeff[1792 + green] + coeff[2048 + blue]) >> 16;
                cr = (coeff[768 + red] + coeff[1024 + green] + coeff[1280 + blue]) >> 16;

                if (y < 0) {
                    y = 0;
                } else if (y > maxValue) {
                    y = maxValue;
                }

                if (cb < 0) {
                    cb = 0;
                } else if (cb > maxValue) {
                    cb = maxValue;
                }

                if (cr < 0) {
                    cr = 0;
                } else if (cr > maxValue) {
                    cr = maxValue;
                }

                yClamped = (byte) y;
                cbClamped = (byte) cb;
                crClamped = (byte) cr;

                // Differences are taken on unsigned values and wrap to one byte, in Y, Cb, Cr
                // order.
                buffer[bufferPos++] = (byte) ((yClamped & 0xFF) - (prevY & 0xFF));
                buffer[bufferPos++] = (byte) ((cbClamped & 0xFF) - (prevCb & 0xFF));
                buffer[bufferPos++] = (byte) ((crClamped & 0xFF) - (prevCr & 0xFF));

                prevY = yClamped;
                prevCb = cbClamped;
                prevCr = crClamped;
            }

            this.bufferPos = bufferPos;

            // pixelsLeft still holds the pre-batch count, so the predictors go back to 0 only when
            // this batch finishes the row.
            if (pixelsLeft - length == 0) {
                this.prevY = 0; // reset predictor every strip
                this.prevCb = 0; // reset predictor every strip
                this.prevCr = 0; // reset predictor every strip
            } else {
                this.prevY = prevY;
                this.prevCb = prevCb;
                this.prevCr = prevCr;
            }
        }
    }

    /**
     * Converts RGB pixels to YCbCr with the same table and clamping as the delta variant and
     * writes three bytes per pixel with no prediction.
     */
    private static class YCbCrEncoder extends YCbCrEncoderBase {
        public YCbCrEncoder(int targetWidth, int targetHeight, int planeHeight, ImageFileDirectory imageFileDirectory) {
            super(targetWidth, targetHeight, planeHeight, 24, imageFileDirectory);
        }

        @Override
        protected void writeRows(int[] pixels, int start, int length) {
            int pixelValue;
            byte redChannel;
            byte greenChannel;
            byte blueChannel;
            int red = 0;
            int green = 0;
            int blue = 0;
            int y = 0;
            int cb = 0;
            int cr = 0;
            int maxValue = 255;
            int[] coeff = yCbCrTable;
            byte yClamped;
            byte cbClamped;
            byte crClamped;

            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            for (int i = 0; i < length; i++) {
                pixelValue = pixels[start++];

                redChannel = (byte) ((pixelValue >> 16) & 0xFF);
                greenChannel = (byte) ((pixelValue >> 8) & 0xFF);
                blueChannel = (byte) (pixelValue & 0xFF);

                red = redChannel & 0xFF;
                green = greenChannel & 0xFF;
                blue = blueChannel & 0xFF;

                // The same table offsets and right shift by 16 as DeltaYCbCrEncoder, with results
                // clamped to 0..255 below.
                y = (coeff[0 + red] + coeff[256 + green] + coeff[512 + blue]) >> 16;
                cb = (coeff[1536 + red] + coeff[1792 + green] + coeff[2048 + blue]) >> 16;
                cr = (coeff[768 + red] + coeff[1024 + green] + coeff[1280 + blue]) >> 16;

                if (y < 0) {
                    y = 0;
                } else if (y > maxValue) {
                    y = maxValue;
                }

                if (cb < 0) {
                    cb = 0;
                } else if (cb > maxValue) {
                    cb = maxValue;
                }

                if (cr < 0) {
                    cr = 0;
                } else if (cr > maxValue) {
                    cr = maxValue;
                }

                yClamped = (byte) y;
                cbClamped = (byte) cb;
                crClamped = (byte) cr;

                buffer[bufferPos++] = yClamped;
                buffer[bufferPos++] = cbClamped;
                buffer[bufferPos++] = crClamped;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Writes each sample as a two-byte slot holding the difference from the previous pixel in the
     * low 8 bits, optionally premultiplying color by alpha.
     */
    private static class DeltaPremultipliedRgbaEncoder extends EncoderBase {
        private final int pixelStride;
        /**
         * True only when the directory's extraSamples value is 1; alpha itself is never scaled.
         */
        private final boolean premultiplied;
        private byte prevR;
        private byte prevG;
        private byte prevB;
        private byte prevA;

        public DeltaPremultipliedRgbaEncoder(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight,
                                                    int planeHeight, int maxBitsPerSample, int bitsPerPixel) {
            super(imageFileDirectory, targetWidth, targetHeight, planeHeight, maxBitsPerSample);
            // Despite the parameter name, create passes the sample count here, which sets the
            // per-pixel stride.
            this.pixelStride = bitsPerPixel;
            premultiplied = source.extraSamples() == 1;
        }

        @Override
        protected void writeRows(int[] pixels, int start, int length) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            // Two bytes per sample, so 4 samples give 8 bytes per pixel.
            int pixelStride = this.pixelStride * 2;
            int r;
            int g;
            int b;
            int a;
            byte prevR = this.prevR;
            byte prevG = this.prevG;
            byte prevB = this.prevB;
            byte prevA = this.prevA;

            long pixelsLeft = this.pixelsLeft;

            for (int i = 0; i < length; i++) {
                int pixelValue = pixels[start++];

                a = (pixelValue >> 24) & 0xFF;
                r = (pixelValue >> 16) & 0xFF;
                g = (pixelValue >> 8) & 0xFF;
                b = pixelValue & 0xFF;

                // associated alpha: store color premultiplied by alpha
                if (premultiplied) {
                    // Integer division truncates. For example, r 200 and a 128 give 25600 / 255 =
                    // 100.
                    r = r * a / 0xFF;
                    g = g * a / 0xFF;
                    b = b * a / 0xFF;
                }

                // r
                buffer[bufferPos + 0] = (byte) (r - (prevR & 0xFF));
                // The second byte of each slot is always 0; only the first holds the 8-bit
                // difference.
                buffer[bufferPos + 1] = 0;

                // g
                buffer[bufferPos + 2] = (byte) (g - (prevG & 0xFF));
                buffer[bufferPos + 3] = 0;

                // b
                buffer[bufferPos + 4] = (byte) (b - (prevB & 0xFF));
                buffer[bufferPos + 5] = 0;

                // a
                buffer[bufferPos + 6] = (byte) (a - (prevA & 0xFF));
                buffer[bufferPos + 7] = 0;

                bufferPos += pixelStride;

                pixelsLeft--;

                // Predictors restart at each row, found when the pre-batch pixel count minus the
                // pixels done so far is a multiple of width.
                if (pixelsLeft % width == 0) {
                    prevR = 0; // reset predictor every scanline
                    prevG = 0; // reset predictor every scanline
                    prevB = 0; // reset predictor every scanline
                    prevA = 0; // reset predictor every scanline
                } else {
                    prevR = (byte) r;
                    prevG = (byte) g;
                    prevB = (byte) b;
                    prevA = (byte) a;
                }
            }

            this.bufferPos = bufferPos;
            this.prevR = prevR;
            this.prevG = prevG;
            this.prevB = prevB;
            this.prevA = prevA;
        }
    }

    /**
     * Writes red, green, blue and alpha bytes as differences from the previous pixel, clearing
     * predictors through resetPredictor when a strip ends.
     */
    private static class DeltaArgbEncoder extends DeltaEncoderBase {
        private final int pixelStride;

        public DeltaArgbEncoder(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight, int maxBitsPerSample,
                                       int bitsPerPixel) {
            super(imageFileDirectory, targetWidth, targetHeight, maxBitsPerSample);
            this.pixelStride = bitsPerPixel;
        }

        @Override
        protected void writeRows(int[] pixels, int start, int length) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int pixel;
            byte r;
            byte g;
            byte b;
            byte a;
            byte prevR = this.prevR;
            byte prevG = this.prevG;
            byte prevB = this.prevB;
            byte prevA = this.prevA;

            for (int i = 0; i < length; i++) {
                pixel = pixels[start++];

                // The byte cast keeps the top 8 bits of the pixel as alpha, including when the
                // sign bit is set.
                a = (byte) (pixel >> 24);
                r = (byte) ((pixel >> 16) & 0xFF);
                g = (byte) ((pixel >> 8) & 0xFF);
                b = (byte) (pixel & 0xFF);

                // r
                buffer[bufferPos + 0] = (byte) ((r & 0xFF) - (prevR & 0xFF));

                // g
                buffer[bufferPos + 1] = (byte) ((g & 0xFF) - (prevG & 0xFF));

                // b
                buffer[bufferPos + 2] = (byte) ((b & 0xFF) - (prevB & 0xFF));

                // a
                buffer[bufferPos + 3] = (byte) ((a & 0xFF) - (prevA & 0xFF));

                // Moves by the sample count in bytes; only the first four bytes of each pixel are
                // written.
                bufferPos += pixelStride;

                prevR = r;
                prevG = g;
                prevB = b;
                prevA = a;
            }

            this.bufferPos = bufferPos;
            this.prevR = prevR;
            this.prevG = prevG;
            this.prevB = prevB;
            this.prevA = prevA;

            // Called after the predictors are stored, so when this batch ends the strip it
            // overrides them with 0.
            resetPredictor(length);
        }
    }

    /**
     * Copies each pixel's channels as bytes in red, green, blue, alpha order.
     */
    private static class PlainArgbEncoder extends EncoderBase {
        private final int pixelStride;

        public PlainArgbEncoder(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight,
                                       int planeHeight, int bitsPerPixel, int maxBitsPerSample) {
            super(imageFileDirectory, targetWidth, targetHeight, planeHeight, maxBitsPerSample);
            this.pixelStride = bitsPerPixel;
        }

        @Override
        protected void writeRows(int[] pixels, int start, int length) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            int pixelStride = this.pixelStride;
            byte r;
            byte g;
            byte b;
            byte a;

            for (int i = 0; i < length; i++) {
                int pixelValue = pixels[start++];

                a = (byte) (pixelValue >> 24);
                r = (byte) ((pixelValue >> 16) & 0xFF);
                g = (byte) ((pixelValue >> 8) & 0xFF);
                b = (byte) (pixelValue & 0xFF);

                // The int holds alpha in the top byte, but the output puts alpha last.
                buffer[bufferPos] = r;
                buffer[bufferPos + 1] = g;
                buffer[bufferPos + 2] = b;
                buffer[bufferPos + 3] = a;

                bufferPos += pixelStride;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Writes each sample as a two-byte slot with the 8-bit value first and 0 second, optionally
     * premultiplying color by alpha.
     */
    private static class PlainPremultipliedRgbaEncoder extends EncoderBase {
        private final int pixelStride;
        private final boolean premultiplied;

        public PlainPremultipliedRgbaEncoder(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight,
                                                    int planeHeight, int samplesPerPixel, int maxBitsPerSample) {
            super(imageFileDirectory, targetWidth, targetHeight, planeHeight, maxBitsPerSample);
            this.pixelStride = samplesPerPixel;
            premultiplied = source.extraSamples() == 1;
        }

        @Override
        protected void writeRows(int[] pixels, int start, int length) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            // Two bytes per sample, so 4 samples give 8 bytes per pixel.
            int pixelStride = this.pixelStride * 2;
            int r;
            int g;
            int b;
            int a;

            for (int i = 0; i < length; i++) {
                int pixelValue = pixels[start++];

                a = (pixelValue >> 24) & 0xFF;
                r = (pixelValue >> 16) & 0xFF;
                g = (pixelValue >> 8) & 0xFF;
                b = pixelValue & 0xFF;

                // associated alpha: store color premultiplied by alpha
                if (premultiplied) {
                    // Truncating integer scaling. For example, g 255 and a 51 give 51.
                    r = r * a / 0xFF;
                    g = g * a / 0xFF;
                    b = b * a / 0xFF;
                }

                buffer[bufferPos] = (byte) r;
                buffer[bufferPos + 1] = 0;
                buffer[bufferPos + 2] = (byte) g;
                buffer[bufferPos + 3] = 0;
                buffer[bufferPos + 4] = (byte) b;
                buffer[bufferPos + 5] = 0;
                buffer[bufferPos + 6] = (byte) a;
                buffer[bufferPos + 7] = 0;

                bufferPos += pixelStride;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Predictor storage shared by the 8-bit delta encoders, which always use one-row strips.
     */
    private static abstract class DeltaEncoderBase extends EncoderBase {
        protected byte prevR;
        protected byte prevG;
        protected byte prevB;
        protected byte prevA;

        protected DeltaEncoderBase(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight,
                                          int bitsPerSample) {
            super(imageFileDirectory, targetWidth, targetHeight, 1, bitsPerSample);
            // pixelsLeft is set to one row, matching the strip height of 1.
            pixelsLeft = width;
        }

        /**
         * Subclasses call this at the end of writeRows. The base loop subtracts the batch only
         * afterwards, so pixelsLeft - pixelsCount == 0 means this batch completed the strip.
         */
        protected final void resetPredictor(int pixelsCount) {
            if (pixelsLeft - pixelsCount == 0) {
                prevA = 0; // reset predictor every strip
                prevR = 0; // reset predictor every strip
                prevG = 0; // reset predictor every strip
                prevB = 0; // reset predictor every strip
            }
        }
    }

    /**
     * Writes red, green and blue bytes as differences from the previous pixel in the row, three
     * bytes per pixel.
     */
    private static class DeltaRgb24Encoder extends DeltaEncoderBase {
        public DeltaRgb24Encoder(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight) {
            super(imageFileDirectory, targetWidth, targetHeight, 24);
        }

        @Override
        protected void writeRows(int[] pixels, int start, int length) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int pixel;
            byte r;
            byte g;
            byte b;
            byte prevR = this.prevR;
            byte prevG = this.prevG;
            byte prevB = this.prevB;

            for (int i = 0; i < length; i++) {
                pixel = pixels[start++];
                r = (byte) ((pixel >> 16) & 0xFF);
                g = (byte) ((pixel >> 8) & 0xFF);
                b = (byte) (pixel & 0xFF);

                buffer[bufferPos] = (byte) ((r & 0xFF) - (prevR & 0xFF));
                buffer[bufferPos + 1] = (byte) ((g & 0xFF) - (prevG & 0xFF));
                buffer[bufferPos + 2] = (byte) ((b & 0xFF) - (prevB & 0xFF));

                // No stride parameter is used: exactly three bytes per pixel, matching the 24 bits
                // passed to the base.
                bufferPos += 3;

                prevR = r;
                prevG = g;
                prevB = b;
            }

            this.bufferPos = bufferPos;
            this.prevR = prevR;
            this.prevG = prevG;
            this.prevB = prevB;

            resetPredictor(length);
        }
    }

    /**
     * Scales red, green and blue by alpha and writes three bytes per pixel; alpha itself is not
     * written.
     */
    private static class PremultipliedRgb24Encoder extends EncoderBase {
        public PremultipliedRgb24Encoder(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight,
                                                int planeHeight) {
            super(imageFileDirectory, targetWidth, targetHeight, planeHeight, 24);
        }

        @Override
        protected void writeRows(int[] pixels, int start, int length) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int pixel;
            byte r;
            byte g;
            byte b;
            float a;

            for (int i = 0; i < length; i++) {
                pixel = pixels[start++];

                // Alpha becomes a fraction of 255. For example, 128 gives about 0.502, so red 255
                // becomes 128.0, and the cast stores the bit pattern 0x80.
                a = ((pixel >> 24) & 0xFF) / 255f;
                r = (byte) (((pixel >> 16) & 0xFF) * a);
                g = (byte) (((pixel >> 8) & 0xFF) * a);
                b = (byte) ((pixel & 0xFF) * a);

                buffer[bufferPos++] = r;
                buffer[bufferPos++] = g;
                buffer[bufferPos++] = b;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Writes each of red, green and blue as a two-byte slot with the 8-bit value first and 0
     * second, 6 bytes per pixel.
     */
    public static class Rgb48Encoder extends EncoderBase {
        public Rgb48Encoder(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight, int planeHeight) {
            super(imageFileDirectory, targetWidth, targetHeight, planeHeight, 48);
        }

        @Override
        protected void writeRows(int[] pixels, int start, int length) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int pixel;
            int r;
            int g;
            int b;

            for (int i = 0; i < length; i++) {
                pixel = pixels[start++];

                // Alpha in the top byte is ignored.
                r = (pixel >> 16) & 0xFF;
                g = (pixel >> 8) & 0xFF;
                b = (pixel & 0xFF);

                buffer[bufferPos + 0] = (byte) (r);
                buffer[bufferPos + 1] = 0;

                buffer[bufferPos + 2] = (byte) (g);
                buffer[bufferPos + 3] = 0;

                buffer[bufferPos + 4] = (byte) (b);
                buffer[bufferPos + 5] = 0;

                bufferPos += 6;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Like Rgb48Encoder, but the first byte of each slot holds the difference from the previous
     * pixel, and predictors restart at each row.
     */
    private static class DeltaRgb48Encoder extends EncoderBase {
        private int prevR;
        private int prevG;
        private int prevB;

        public DeltaRgb48Encoder(ImageFileDirectory imageFileDirectory, int targetWidth, int targetHeight, int planeHeight) {
            super(imageFileDirectory, targetWidth, targetHeight, planeHeight, 48);
        }

        @Override
        protected void writeRows(int[] pixels, int start, int length) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int pixel;
            int r;
            int g;
            int b;
            int prevR = this.prevR;
            int prevG = this.prevG;
            int prevB = this.prevB;

            long pixelsLeft = this.pixelsLeft;

            for (int i = 0; i < length; i++) {
                pixel = pixels[start++];

                r = (pixel >> 16) & 0xFF;
                g = (pixel >> 8) & 0xFF;
                b = (pixel & 0xFF);

                // The difference is taken on ints and only its low byte is kept. For example, 5 -
                // 250 = -245 is stored as 11.
                buffer[bufferPos + 0] = (byte) (r - prevR);
                buffer[bufferPos + 1] = 0;

                buffer[bufferPos + 2] = (byte) (g - prevG);
                buffer[bufferPos + 3] = 0;

                buffer[bufferPos + 4] = (byte) (b - prevB);
                buffer[bufferPos + 5] = 0;

                bufferPos += 6;

                pixelsLeft--;

                // Row boundary test on the local countdown, as in DeltaPaletteEncoder16.
                if (pixelsLeft % width == 0) {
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
}
