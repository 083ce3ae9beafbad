/*
 * Decodes rectangular regions of a strip-organized TIFF frame into int ARGB samples or 64-bit long
 * samples and writes them to an image data sink. The constructor splits the strip offsets tag into
 * one offset list per sample plane, builds a strip index that maps rows to strips, and prepares a
 * color converter and an optional sample corrector. decode picks the raw or the upsampling read
 * path, then applies the corrector and the predictor before writing to the sink. Both read paths
 * open one ScanlineDecoder per plane inside the current strip, interleave the plane bytes and feed
 * them to the converter. A strip that fails to decode is filled with the fill color when the color
 * map has entries; otherwise an exception is thrown. decodedTop and stripEndRow persist between
 * decode calls.
 */
package com.belvovio.metadata.internal.tiff.decoding;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.imaging.core.cad.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.imaging.core.cad.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.imaging.core.cad.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.imaging.core.cad.internal.runtime.EntityFilter;
import com.belvovio.metadata.internal.imaging.core.cad.internal.runtime.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.core.cad.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.imaging.core.cad.internal.types.TypeConverter;
import com.belvovio.metadata.internal.imaging.core.cad.internal.imagecore.BufferInfo;
import com.belvovio.metadata.internal.imaging.core.cad.internal.imagecore.ColorMap;
import com.belvovio.metadata.internal.imaging.core.cad.internal.imagecore.DecodeDefaults;
import com.belvovio.metadata.internal.imaging.core.cad.internal.imagecore.ImageDataSink;
import com.belvovio.metadata.internal.imaging.core.cad.internal.imagecore.LongRenderTarget;
import com.belvovio.metadata.internal.imaging.core.cad.internal.rendering.BaseTileRenderer;
import com.belvovio.metadata.internal.imaging.core.cad.internal.upsampling.ColorConverterFactory;
import com.belvovio.metadata.internal.imaging.core.cad.internal.colorconversion.TiffColorConverterBase;
import com.belvovio.metadata.internal.imaging.core.cad.internal.tiffdecoding.ColorConverter;
import com.belvovio.metadata.internal.imaging.core.cad.internal.tiffdecoding.IccTransform;
import com.belvovio.metadata.internal.imaging.core.cad.internal.tiffdecoding.ScanlineDecoder;
import com.belvovio.metadata.internal.imaging.core.cad.internal.tiffdecoding.StripIndex;
import com.belvovio.metadata.internal.imaging.core.cad.internal.tiffframes.TiffFrame;
import com.belvovio.metadata.internal.imaging.core.cad.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.imaging.core.cad.internal.pooling.ArrayFactory;
import com.belvovio.metadata.internal.imaging.core.cad.internal.pooling.ArrayPool;

/// Decodes stripped TIFF images.
public class TiffStripImage extends BaseTileRenderer {
    /**
     * Stream handed to every ScanlineDecoder to fetch the compressed strip bytes.
     */
    private final TiffStreamReader reader;

    /**
     * Strip offsets indexed first by sample plane and then by strip; the constructor builds them
     * by slicing the tag array into samplesPerPixel consecutive runs.
     */
    private final long[][] stripOffsets;

    /**
     * Receives each decoded region. The 16-bit path casts it to LongRenderTarget, and the read
     * paths probe it as a ProgressTracker for extra memory overhead.
     */
    private final ImageDataSink pixelSink;

    /**
     * Maps image rows to strip indices and strip start rows; getStartRow(stripKey + 1) gives the
     * first row past the current strip.
     */
    private final StripIndex stripTable;

    /**
     * Bytes in one row of a single plane: the bit count is rounded up to whole bytes, then divided
     * by the plane count; used to step from a strip's start offset down to a given row.
     */
    private final int stripRowBytes;

    /**
     * Converter that turns interleaved plane bytes into output samples and, through readPixels,
     * can hand back pixels it already holds.
     */
    private final ColorConverter scanlineBuffer;

    /**
     * Color map of the frame, possibly null. It decides the fill color, whether the sample
     * corrector is built, and whether a corrupted strip is filled or fatal.
     */
    private final ColorMap transparencyInfo;

    /**
     * Color written over corrupted strips; replaced by the color map's background when the map has
     * at least one entry.
     */
    private int fillColor = DecodeDefaults.getDefaultFillColor();

    /**
     * rowBits value from the decoder state; multiplied by bits per sample and by column positions
     * to derive byte offsets.
     */
    private final int bitsPerRow;

    private final int imageRight;

    /**
     * Left edge of the constructor's rectangle; a region starting at this column makes the
     * converter reposition before each read.
     */
    private final int imageLeft;

    /**
     * Index of the last byte of a row within one plane; when a request spans from byte 0 to this
     * byte, whole strip runs can be read in one go.
     */
    private final int lastByteColumn;

    /**
     * Frame supplying tags, compression, predictor handling and memory reservation.
     */
    private final TiffFrame imageContext;

    /**
     * Number of sample planes, the low 16 bits of the state value; the constructor rejects zero,
     * so it is at least 1 afterwards.
     */
    private final int samplesPerPixel;

    /**
     * Optional corrector for int samples; built only when there is no color map or the map has
     * alpha, otherwise null.
     */
    private final IccTransform sampleCorrector;

    /**
     * Top row of the last region handed to the sink; when the next region starts on this row, the
     * converter's held pixels are taken before anything is read.
     */
    private int decodedTop;

    /**
     * First row after the last strip found corrupted. Rows above it are filled without reading the
     * stream; it starts at zero, so nothing is skipped until a failure occurs.
     */
    private int stripEndRow;

    /**
     * True when samples are produced as 64-bit values; selects long[] buffers and an 8-byte pixel
     * size.
     */
    private final boolean sixteenBit;

    /// Creates a new instance of the TiffStripImage class.
    /// The image decoder object.
    /// The reader object used to access the image data.
    /// The image data sink.
    /// The rectangle specifying the source window.
    /// Array pool instance that should be used by the reader.
    public TiffStripImage(TiffFrame frame, TiffStreamReader reader, ImageDataSink sink, Rectangle rectangle, ArrayPool pool)
    {
        // The base class gets the tags and pool first, because every getState() call below depends
        // on it.
        super(frame.getTags(), pool);
        imageLeft = rectangle.getLeft();
        imageRight = rectangle.getRight();
        this.pixelSink = sink;
        this.reader = reader;
        this.imageContext = frame;

        // Decided once here; buffer types, the memory estimate and the sink cast all follow this
        // flag.
        this.sixteenBit = has16BitSamples(this.pixelSink, this.imageContext);

        // 273 is the StripOffsets tag
        long[] stripOffsets = frame.getTags().getLongArray(273);
        // Zero must be rejected before the divisions below, which would otherwise divide by zero.
        this.samplesPerPixel = getState().samplesPerPixel & 0xFFFF;
        if (this.samplesPerPixel == 0)
        {
            throw new TiffImageException(StringHelper.format("Invalid samples per pixel value {0}",
                    new Object[]{Integer.valueOf(this.samplesPerPixel)}));
        }
        // Example: 12 offsets with 3 samples per pixel give 4 strips per plane.
        int strips = stripOffsets.length / this.samplesPerPixel;

        int[][] colorLut = TiffColorConverterBase.createColorLut(getState());
        this.scanlineBuffer = frame.createColorConverter(getState(), colorLut, rectangle.Clone(), this.sixteenBit);
        this.bitsPerRow = getState().rowBits;
        // Example: bitsPerRow 12, 8 bits per sample, 3 planes: (96 + 7) / 8 = 12 bytes, then 12 /
        // 3 = 4 bytes per plane row.
        this.stripRowBytes = ((this.bitsPerRow * frame.getBitsPerSample()) + 7) / 8 / this.samplesPerPixel;
        this.transparencyInfo = frame.getColorMap();
        // Same numbers: (96 - 1) / 8 = 11, then 11 / 3 = 3, the last byte index of a 4-byte plane
        // row.
        this.lastByteColumn = (this.bitsPerRow * frame.getBitsPerSample() - 1) / 8 / this.samplesPerPixel;

        // Only a map with entries overrides the default fill color; a null or empty map keeps the
        // default.
        if (this.transparencyInfo != null)
        {
            if (this.transparencyInfo.getEntryCount() != 0)
            {
                this.fillColor = this.transparencyInfo.getBackground().toArgb();
            }
        }

        this.stripTable = new StripIndex(frame.getHeight(), strips, frame.getRowsPerStrip());

        // The strip count above was found by truncating division; 10 offsets over 3 planes would
        // give 3 strips and leave one offset unused, so such a tag is rejected.
        if (stripOffsets.length % this.samplesPerPixel != 0)
        {
            throw new TiffImageException(StringHelper.format("Invalid strip offsets value {0} for samples count {1}",
                    new Object[]{Integer.valueOf(stripOffsets.length), Integer.valueOf(getState().samplesPerPixel)}));
        }

        this.stripOffsets = new long[this.samplesPerPixel][];
        long[] allOffsets = frame.getTags().getLongArray(273);
        for (int i = 0; i < this.samplesPerPixel; i++)
        {
            long[] planeOffsets = new long[strips];
            // Plane i takes offsets i*strips up to (i+1)*strips; with 4 strips, plane 1 gets tag
            // entries 4 to 7.
            System.arraycopy(allOffsets, i * strips, planeOffsets, 0, strips);
            this.stripOffsets[i] = planeOffsets;
        }

        // This is the same color-map condition that decode checks before it applies the corrector.
        if (this.transparencyInfo == null || this.transparencyInfo.hasAlpha())
        {
            this.sampleCorrector = createReader(getState(), rectangle.Clone(), transparencyInfo);
        }
        else
        {
            this.sampleCorrector = null;
        }
    }

    /// Decodes the specified row region.
    /// The region.
    @Override
    public void decode(Rectangle region)
    {
        // Captured before reading so that decodedTop records where this region began.
        int decodeCursor = region.getTop();
        Object samples;
        // The upsampling path, which handles planes 1 and 2 at reduced resolution, is taken only
        // for photometric value 6 with compression other than 6 or 7; every other frame reads all
        // planes at full resolution.
        if (getState().photometric == 6 && imageContext.getCompression() != 7 && imageContext.getCompression() != 6)
        {
            samples = readUpsampledSamples(region.Clone());
        }
        else
        {
            samples = readRawSamples(region.Clone());
        }

        // The 16-bit branch skips the sample corrector, and the sink must be a LongRenderTarget
        // for the cast to succeed.
        if (this.sixteenBit)
        {
            long[] longSamples = TypeConverter.checkedCast(samples, long[].class);

            if (transparencyInfo != null)
            {
                if (transparencyInfo.hasAlpha())
                {
                }
            }
            if (imageContext.hasPredictor())
            {
                // The predictor runs over the whole region buffer after color conversion.
                imageContext.applyPredictor(longSamples, 0, longSamples.length);
            }
            // Set before writing, so a following decode call that starts on the same row reuses
            // the converter's held pixels.
            this.decodedTop = decodeCursor;
            ((LongRenderTarget) pixelSink).writeRegion(region.Clone(), longSamples,
                region.getLocation().Clone(),
                new Point(region.getRight(), region.getBottom()));
            return;
        }

        int[] intSamples = TypeConverter.checkedCast(samples, int[].class);
        // The corrector runs only when the color map is absent or has alpha, the corrector exists
        // and it reports itself active.
        if ((this.transparencyInfo == null || this.transparencyInfo.hasAlpha()) && this.sampleCorrector != null && this.sampleCorrector.isActive())
        {
            this.sampleCorrector.apply(intSamples, region.Clone());
        }
        if (imageContext.hasPredictor())
        {
            imageContext.applyPredictor(intSamples, 0, intSamples.length);
        }
        this.decodedTop = decodeCursor;
        // The target point is the region's right and bottom edge, paired with its top-left
        // location.
        this.pixelSink.writeRegion(region.Clone(), intSamples,
            region.getLocation().Clone(),
            new Point(region.getRight(), region.getBottom()));

    }

    /// Returns the size of each pixel in bytes.
    /// The pixel size.
    @Override
    public long getPixelSize()
    {
        // 8 bytes for long samples, 4 for int ARGB samples, matching the per-sample memory
        // reservation.
        return this.sixteenBit ? 8 : 4;
    }

    /// Releases managed resources if there are any
    @Override
    protected void releaseManagedResources()
    {
        // The corrector is null when the color map lacks alpha, so it is checked before disposal.
        if (this.sampleCorrector != null)
        {
            this.sampleCorrector.dispose();
        }

        super.releaseManagedResources();
    }

    /// Reads the requested image region as raw image data.
    /// The source rectangle.
    /// The raw sample data read from the image.
    private Object readRawSamples(Rectangle rect)
    {
        int width = rect.getWidth();
        int left = rect.getLeft();
        int height = rect.getHeight();
        int right = rect.getRight();
        int top = rect.getTop();
        int bottom = rect.getBottom();
        // Example: a 100 by 20 region needs 2000 samples.
        int totalSamples = width * height;
        long memoryUsage;
        // The estimate is 8 bytes per long sample, or 4 bytes per int sample plus the tracker's
        // overhead; 2000 int samples give 8000 bytes before overhead.
        if (this.sixteenBit)
        {
            memoryUsage = totalSamples * 8L;
        }
        else
        {
            memoryUsage = totalSamples * 4L;
            ProgressTracker progressTracker = TypeConverter.cast(this.pixelSink, ProgressTracker.class);
            if (progressTracker != null)
            {
                memoryUsage += progressTracker.getMemoryOverhead(totalSamples);
            }
        }

        // Memory is reserved before the sample buffer is allocated.
        this.imageContext.reserveMemory(memoryUsage);
        int samplesDecoded = 0;
        Object samples;
        if (this.sixteenBit)
        {
            samples = new long[totalSamples];
        }
        else
        {
            samples = new int[totalSamples];
        }

        // When the region starts at decodedTop, the converter's held pixels fill the front of the
        // buffer, and the holder array carries the new count back.
        if (this.decodedTop == top)
        {
            int[] colorConverterSamplesDecoded = new int[] { samplesDecoded };
            this.scanlineBuffer.readPixels(samples, totalSamples, colorConverterSamplesDecoded);
            samplesDecoded = colorConverterSamplesDecoded[0];
        }

        // All-16-bit planes are interleaved two bytes at a time further down; any other width is
        // interleaved one byte at a time.
        boolean all16Bits = true;
        int[] bitsPerSampleArray = getState().bitsPerSample;
        for (int i = 0; i < bitsPerSampleArray.length; i++)
        {
            if ((bitsPerSampleArray[i] & 0xffff) != 16)
            {
                all16Bits = false;
                break;
            }
        }

        //// Decoding the remaining data
        if (samplesDecoded < totalSamples)
        {
            // Byte offset within one plane row of the first sample still missing. Example:
            // bitsPerRow 24, left 10, nothing decoded, 3 planes: 240 >> 3 = 30, then 30 / 3 = 10.
            int startByte = this.bitsPerRow * (left + samplesDecoded) >> 3;
            startByte /= this.samplesPerPixel;
            // Last byte of column right - 1; with right 20: (480 - 1) >> 3 = 59, then 59 / 3 = 19,
            // so the stride is 19 - 10 + 1 = 10 bytes.
            int endByte = (this.bitsPerRow * right - 1) >> 3;
            endByte /= this.samplesPerPixel;
            int rectangleRowStrideBytes = endByte - startByte + 1;
            int stripKey = 0;
            //// Skip strips preceding the requested region
            if (top > 0)
            {
                // Starts at the strip that holds the top row; strips above it are never opened.
                stripKey = this.stripTable.getStripIndex(top);
            }

            int decodingRow = top;
            while (samplesDecoded < totalSamples && decodingRow < bottom)
            {
                //// Switching to the next strip
                if (decodingRow == this.stripTable.getStartRow(stripKey + 1))
                {
                    stripKey++;
                }

                // Rows of a strip that failed earlier are filled up to stripEndRow, counted from
                // top. Example: width 100, top 0, stripEndRow 16 fills up to sample 1600, and
                // decodingRow then becomes 16.
                if (decodingRow < this.stripEndRow)
                {
                    // This strip was previously reported as corrupted, skip it
                    int samplesTillNextStrip = width * (this.stripEndRow - top);
                    int[] fillBackgroundSamplesDecoded = new int[] { samplesDecoded };
                    this.fillBackground(samples, totalSamples, samplesTillNextStrip, fillBackgroundSamplesDecoded);
                    samplesDecoded = fillBackgroundSamplesDecoded[0];
                    decodingRow = samplesDecoded / width + top;
                    continue;
                }

                // The converter is repositioned only when the region begins at the window's left
                // edge.
                if (left == this.imageLeft)
                {
                    this.scanlineBuffer.setPosition(left, decodingRow);
                }

                int rowsToDecode = 1;

                // Checking if we can read the whole strip at once
                if (startByte == 0 && endByte == this.lastByteColumn)
                {
                    rowsToDecode = MathUtils.min(this.stripTable.getStartRow(stripKey + 1) - decodingRow, bottom - decodingRow);
                }

                // Sample count the buffer must reach after this pass. Example: top 40, decodingRow
                // 40, 8 rows, width 100 gives 800.
                long rowSamplesDecoded = ((long)(decodingRow + rowsToDecode - top)) * width;
                // Bytes requested from each plane's decoder for this pass: rows times the per-row
                // stride.
                long rowCompressedBytes = ((long)rowsToDecode) * rectangleRowStrideBytes;

                BufferInfo[] buffers = (BufferInfo[]) SystemArray.toJavaArray(SystemArray.newInstance(TypeConverter.getTypeInfo(BufferInfo.class), this.samplesPerPixel));
                ScanlineDecoder[] subDecoders = new ScanlineDecoder[this.samplesPerPixel];

                for (int i = 0; i < this.samplesPerPixel; i++)
                {
                    // The offset is the strip start, taken as unsigned 32 bits, plus rows already
                    // passed in the strip times the plane row bytes, plus startByte. Example:
                    // start 1000, 8 rows in, 4 bytes per row, startByte 0 gives 1032.
                    long stripOffset = ((this.stripOffsets[i][stripKey] & 0xFFFFFFFFL) + ((long)(decodingRow - this.stripTable.getStartRow(stripKey)) * this.stripRowBytes + startByte));
                    subDecoders[i] = new ScanlineDecoder(this.reader, stripOffset, rowCompressedBytes);
                }

                // Repeats reads from the same decoders until the converter reaches
                // rowSamplesDecoded; the break below ends the pass after success or fill.
                while (true)
                {
                    for (int i = 0; i < this.samplesPerPixel; i++)
                    {
                        subDecoders[i].getReader().readInto(buffers[i]);
                    }

                    // Verify if all planes were correctly decoded
                    if (SystemArray.allMatch(buffers, new EntityFilter<BufferInfo>() {
						@Override
						public boolean test(BufferInfo bufferInfo) {
							return bufferInfo.height == 0;
						}
					}))
                    {
                        // The rented buffer is sized for the bytes of all planes in this pass.
                        byte[] decodedBuffer = (byte[]) ArrayFactory.getPool(0).rent(byte.class, rowCompressedBytes * this.samplesPerPixel);
                        if (all16Bits)
                        {
                            int bufPos = 0;
                            // With 3 planes, step i = 0 writes R0 R1 G0 G1 B0 B1, keeping each
                            // plane's 16-bit value intact.
                            for (long i = 0; i < rowCompressedBytes; i += 2)
                            {
                                for (int k = 0; k < this.samplesPerPixel; k++)
                                {
                                    decodedBuffer[bufPos++] = buffers[k].data[(int) i];
                                    decodedBuffer[bufPos++] = buffers[k].data[(int) (i + 1)];
                                }
                            }
                        }
                        else
                        {
                            int bufPos = 0;
                            // With one byte per sample, the output runs P0 P1 P2 for each byte
                            // index.
                            for (long i = 0; i < rowCompressedBytes; i++)
                            {
                                for (int k = 0; k < this.samplesPerPixel; k++)
                                {
                                    decodedBuffer[bufPos++] = buffers[k].data[(int) i];
                                }
                            }
                        }

                        int[] rowSamplesDecodedHolder = new int[] { samplesDecoded };
                        // The converter advances the shared sample count by what it produced from
                        // this batch.
                        this.scanlineBuffer.convertSamples(decodedBuffer, decodedBuffer.length, samples, totalSamples, rowSamplesDecodedHolder);
                        samplesDecoded = rowSamplesDecodedHolder[0];
                        // Fewer samples than the target means the decoders hold more of the
                        // requested rows, so another read round follows.
                        if (samplesDecoded < rowSamplesDecoded)
                        {
                            continue;
                        }
                    }
                    else
                    {
                        //// The strip is corrupted, filling it with the transparency color (if any)
                        if (this.transparencyInfo != null && this.transparencyInfo.getEntryCount() != 0)
                        {
                            // Recorded so that later passes and later decode calls skip the rows
                            // of this strip.
                            this.stripEndRow = this.stripTable.getStartRow((stripKey + 1));
                            int samplesTillNextStrip = width * (this.stripEndRow - top);
                            int[] fillBackgroundSamplesDecoded = new int[] { samplesDecoded };
                            this.fillBackground(samples, totalSamples, samplesTillNextStrip, fillBackgroundSamplesDecoded);
                            samplesDecoded = fillBackgroundSamplesDecoded[0];
                        }
                        else
                        {
                            // The first plane with nonzero height supplies the detail text of the
                            // exception.
                            final int bufferIndex = SystemArray.findIndex(buffers, new EntityFilter<BufferInfo>() {
								@Override
								public boolean test(BufferInfo bufferInfo) {
														return bufferInfo.height != 0;
								}
							});
                            throw new TiffImageException(StringHelper.concat(new String[]{"Failed to decode the image strip ", IntFormatter.toText(stripKey), ". Details: ", buffers[bufferIndex].name}));
                        }
                    }

                    break;
                }

                // Moves past the rows just handled, either one row or the remainder of the strip.
                decodingRow += rowsToDecode;
            }
        }

        // Slots never written stay zero in the returned buffer.
        return samples;
    }

    /// Reads the requested image region as upsampled image data.
    /// The tile rectangle.
    /// The sample data read from the image.
    private Object readUpsampledSamples(Rectangle rect)
    {
        // Only int output is supported on this path; 16-bit frames throw NotImplementedException.
        if (this.sixteenBit)
        {
            throw new NotImplementedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
        }

        int width = rect.getWidth();
        int left = rect.getLeft();
        int height = rect.getHeight();
        int right = rect.getRight();
        int top = rect.getTop();
        int bottom = rect.getBottom();
        int totalSamples = width * height;
        // The horizontal factor comes first and the vertical factor second, each taken as its low
        // 16 bits.
        int horizontalSubsampling = getState().subsampling[0] & 0xFFFF;
        int verticalSubsampling = getState().subsampling[1] & 0xFFFF;
        // Subsampled row length, rounded up: rowStride 101 with factor 2 gives 51.
        int subsampledPitch = ((int) getState().rowStride + horizontalSubsampling - 1) / horizontalSubsampling;
        // Column of left within the subsampled planes: left 10 with factor 2 gives 5.
        int subsampledStartRow = left / horizontalSubsampling;
        // With right 20 and factor 2: max(10, 19) / 2 = 9; max keeps the value at or beyond the
        // left column for empty widths.
        int subsampledEndRow = MathUtils.max(left, right - 1) / horizontalSubsampling;
        long memoryUsage = totalSamples * 4L;
        ProgressTracker progressTracker = TypeConverter.cast(this.pixelSink, ProgressTracker.class);
        if (progressTracker != null)
        {
            memoryUsage += progressTracker.getMemoryOverhead(totalSamples);
        }

        this.imageContext.reserveMemory(memoryUsage);
        int samplesDecoded = 0;
        int[] samples = new int[totalSamples];
        // Reuses pixels the converter already holds when the region starts at decodedTop, as on
        // the raw path.
        if (this.decodedTop == top)
        {
            int[] colorConverterSamplesDecoded = new int[] { samplesDecoded };
            this.scanlineBuffer.readPixels(samples, totalSamples, colorConverterSamplesDecoded);
            samplesDecoded = colorConverterSamplesDecoded[0];
        }

        //// Decoding the remaining data
        if (samplesDecoded < totalSamples)
        {
            // Same byte range as the raw path, computed with division instead of a shift.
            int startByte = this.bitsPerRow * (left + samplesDecoded) / 8;
            startByte /= this.samplesPerPixel;
            int endByte = (this.bitsPerRow * right - 1) / 8;
            endByte /= this.samplesPerPixel;
            int rectangleRowStrideBytes = endByte - startByte + 1;
            int stripKey = 0;
            //// Skip strips preceding the requested region
            if (top > 0)
            {
                stripKey = this.stripTable.getStripIndex(top);
            }

            int decodingRow = top;
            while (samplesDecoded < totalSamples && decodingRow < bottom)
            {
                //// Switching to the next strip
                if (decodingRow == this.stripTable.getStartRow(stripKey + 1))
                {
                    stripKey++;
                }

                if (decodingRow < this.stripEndRow)
                {
                    // This strip was previously reported as corrupted, skip it
                    int samplesTillNextStrip = width * (this.stripEndRow - top);
                    int[] fillBackgroundSamplesDecoded = new int[] { samplesDecoded };
                    this.fillBackground(samples, totalSamples, samplesTillNextStrip, fillBackgroundSamplesDecoded);
                    samplesDecoded = fillBackgroundSamplesDecoded[0];
                    decodingRow = samplesDecoded / width + top;
                    continue;
                }

                if (left == this.imageLeft)
                {
                    this.scanlineBuffer.setPosition(left, decodingRow);
                }

                // Subsampled row holding decodingRow: row 9 with vertical factor 2 is subsampled
                // row 4.
                int subsampledDecodingRow = decodingRow / verticalSubsampling;
                int rowsToDecode = 1;

                // Checking if we can read the whole strip at once
                boolean stripPredecoded = false;
                // stripPredecoded records that this pass covers whole plane rows; it later decides
                // how the subsampled planes are laid out.
                if (startByte == 0 && endByte == this.lastByteColumn)
                {
                    stripPredecoded = true;
                    rowsToDecode = MathUtils.min(this.stripTable.getStartRow(stripKey + 1) - decodingRow, bottom - decodingRow);
                }

                // Example: rows 8 to 15 with vertical factor 2 give subsampled rows 4 to 7.
                int subsampledLastDecodingRow = (decodingRow + rowsToDecode - 1) / verticalSubsampling;
                // With columns 5 to 9 and factor 2: (9 - 5 + 1) * 2 = 10 bytes.
                int planeSubsampledStrideBytes = (subsampledEndRow - subsampledStartRow + 1) * horizontalSubsampling;
                // Subsampled rows times the vertical factor: (7 - 4 + 1) * 2 = 8.
                int subsampledRowsToDecode = (subsampledLastDecodingRow - subsampledDecodingRow + 1) * verticalSubsampling;
                long rowSamplesDecoded = ((long)(decodingRow + rowsToDecode - top)) * width;
                long rowCompressedBytes = ((long)rowsToDecode) * rectangleRowStrideBytes;
                BufferInfo[] buffers = (BufferInfo[]) SystemArray.toJavaArray(SystemArray.newInstance(TypeConverter.getTypeInfo(BufferInfo.class), this.samplesPerPixel));
                ScanlineDecoder[] subDecoders = new ScanlineDecoder[this.samplesPerPixel];
                for (int i = 0; i < this.samplesPerPixel; i++)
                {
                    // Planes 1 and 2 are read at subsampled positions; plane 0 and any plane past
                    // 2 use the full-resolution offsets of the raw path.
                    if (i == 1 || i == 2)
                    {
                        // The offset is the strip start, plus subsampled row times pitch, plus
                        // start column, minus the pitch times the strip's first row divided by the
                        // vertical factor. Example: start 5000, pitch 51, row 4, column 5, strip
                        // row 0 gives 5209.
                        long stripOffset = ((this.stripOffsets[i][stripKey] & 0xFFFFFFFFL) + ((long)(subsampledDecodingRow * subsampledPitch + subsampledStartRow) - (subsampledPitch * this.stripTable.getStartRow(stripKey) / verticalSubsampling)));
                        subDecoders[i] = new ScanlineDecoder(this.reader, stripOffset, ((long)planeSubsampledStrideBytes) * subsampledRowsToDecode);
                    }
                    else
                    {
                        long stripOffset = ((this.stripOffsets[i][stripKey] & 0xFFFFFFFFL) + ((long)(decodingRow - this.stripTable.getStartRow(stripKey)) * this.stripRowBytes + startByte));
                        subDecoders[i] = new ScanlineDecoder(this.reader, stripOffset, rowCompressedBytes);
                    }
                }

                while (true)
                {
                    for (int i = 0; i < this.samplesPerPixel; i++)
                    {
                        subDecoders[i].getReader().readInto(buffers[i]);
                    }

                    // Verify if all planes were correctly decoded
                    if (SystemArray.allMatch(buffers, new EntityFilter<BufferInfo>() {
                        @Override
                        public boolean test(BufferInfo bufferInfo) {
                            return bufferInfo.height == 0;
                        }
                    }))
                    {
                        byte[][] planeSamples = new byte[this.samplesPerPixel][];
                        for (int i = 0; i < this.samplesPerPixel; i++)
                        {
                            if (i == 1 || i == 2)
                            {
                                // The factory expands a subsampled plane back to the requested
                                // stride and row count.
                                ColorConverterFactory converterFactory = new ColorConverterFactory(this.imageContext.getTags(), planeSubsampledStrideBytes, subsampledRowsToDecode);
                                byte[] decodedPlaneBuffer = converterFactory.convert(buffers[i].data);

                                // A whole-strip pass is treated as one row of rowCompressedBytes;
                                // otherwise there are rowsToDecode rows of the stride. When the
                                // expanded buffer already has exactly that size, it is used as is.
                                long outputStrideBytes = stripPredecoded ? rowCompressedBytes : rectangleRowStrideBytes;
                                int outputRowsToDecode = stripPredecoded ? 1 : rowsToDecode;
                                boolean expandSamples = stripPredecoded && decodedPlaneBuffer.length == outputStrideBytes;
                                byte[] uncompressedBuffer = expandSamples ? decodedPlaneBuffer :
                                    new byte[(int)(outputStrideBytes * outputRowsToDecode)];

                                if (!expandSamples)
                                {
                                    for (int y = 0; y < outputRowsToDecode; y++)
                                    {
                                        // The source offset selects the row within the expanded
                                        // block and shifts by left's position inside its
                                        // subsampled group. Example: decodingRow 9, subsampled row
                                        // 4, factor 2 gives block row 1; left 10 with column 5
                                        // gives shift 0.
                                        System.arraycopy(decodedPlaneBuffer,
                                            (int)(((long)(decodingRow + y) - subsampledDecodingRow * verticalSubsampling) * planeSubsampledStrideBytes
                                                + left - subsampledStartRow * horizontalSubsampling),
                                            uncompressedBuffer, (int)(y * outputStrideBytes), (int)outputStrideBytes);
                                    }
                                }

                                planeSamples[i] = uncompressedBuffer;
                            }
                            else
                            {
                                planeSamples[i] = buffers[i].data;
                            }
                        }

                        // Interleaves one byte per plane per index, so the converter sees P0 P1 P2
                        // for each position.
                        byte[] interleavedBuffer = (byte[]) ArrayFactory.getPool(0).rent(byte.class, rowCompressedBytes * this.samplesPerPixel);
                        for (long idx = 0; idx < rowCompressedBytes; idx++)
                        {
                            for (long plane = 0; plane < this.samplesPerPixel; plane++)
                            {
                                interleavedBuffer[(int)(idx * this.samplesPerPixel + plane)] = planeSamples[(int)plane][(int)idx];
                            }
                        }

                        int[] rowSamplesDecodedHolder = new int[] { samplesDecoded };
                        this.scanlineBuffer.convertSamples(interleavedBuffer, interleavedBuffer.length, samples, totalSamples, rowSamplesDecodedHolder);
                        samplesDecoded = rowSamplesDecodedHolder[0];
                        // Below the target count, the decoders are read again for the rest of the
                        // requested rows.
                        if (samplesDecoded < rowSamplesDecoded)
                        {
                            continue;
                        }
                    }
                    else
                    {
                        //// The strip is corrupted, filling it with the transparency color (if any)
                        if (this.transparencyInfo != null && this.transparencyInfo.getEntryCount() != 0)
                        {
                            // Remembered so that rows of this strip are filled rather than read on
                            // later passes.
                            this.stripEndRow = this.stripTable.getStartRow((stripKey + 1));
                            int samplesTillNextStrip = width * (this.stripEndRow - top);
                            int[] fillBackgroundSamplesDecoded = new int[] { samplesDecoded };
                            this.fillBackground(samples, totalSamples, samplesTillNextStrip, fillBackgroundSamplesDecoded);
                            samplesDecoded = fillBackgroundSamplesDecoded[0];
                        }
                        else
                        {
                            // The first failed plane's name goes into the exception message.
                            final int bufferIndex = SystemArray.findIndex(buffers, new EntityFilter<BufferInfo>() {
                                @Override
                                public boolean test(BufferInfo bufferInfo) {
                                    return bufferInfo.height != 0;
                                }
                            });
                            throw new TiffImageException(StringHelper.concat(new String[]{"Failed to decode the image strip ", IntFormatter.toText(stripKey), ". Details: ", buffers[bufferIndex].name}));
                        }
                    }

                    break;
                }

                decodingRow += rowsToDecode;
            }
        }

        // Slots never written stay zero in the returned buffer.
        return samples;
    }

    /// Fills the buffer with background color starting from the current position.
    /// The samples buffer.
    /// The total samples buffer capacity.
    /// The minimum samples count to fill.
    /// The number of samples filled with background color.
    private void fillBackground(Object buffer, int totalSamples, int minimumSamplesToFill, int[] samplesDecoded)
    {
        // Fills up to the smaller of the free room and the distance to the minimum. Example: total
        // 2000, current 800, minimum 1600 fills 800 slots and leaves the count at 1600.
        int samplesToFill = MathUtils.min(totalSamples - samplesDecoded[0], minimumSamplesToFill - samplesDecoded[0]);
        // An int[] buffer gets fillColor directly; otherwise a long[] buffer gets it widened by
        // DecodeDefaults.expandToLong.
        int[] intBuffer = TypeConverter.cast(buffer, int[].class);
        if (intBuffer != null)
        {
            int backgroundColor = this.fillColor;
            for (int i = 0; i < samplesToFill; i++)
            {
                // The holder's count advances in place, so the caller reads the new position after
                // the call.
                intBuffer[samplesDecoded[0]++] = backgroundColor;
            }
            return;
        }
        long[] longBuffer = TypeConverter.cast(buffer, long[].class);
        if (longBuffer != null)
        {
            long backgroundColor = DecodeDefaults.expandToLong(this.fillColor);
            for (int i = 0; i < samplesToFill; i++)
            {
                longBuffer[samplesDecoded[0]++] = backgroundColor;
            }
        }
    }

}
