/*
 * Decodes TIFF raster data laid out in strips or tiles into per-region int or long sample arrays
 * and hands them to an ImageFilter sink. readImage picks one of three nested RegionProcessor
 * readers from the tiling flag and the planar configuration, then passes it to
 * RegionProcessing.run with the requested rectangle. Each reader finds the region's bytes through
 * the offset and byte-count tables, reads and decompresses them through StripSource, optionally
 * upsamples chroma planes, interleaves separate planes and unpacks samples with a
 * StripSampleReader. The strip readers keep lastRowIndex and nextStripRow across processRegion
 * calls, so one call's result depends on the calls before it.
 */
package com.belvovio.metadata.internal.imaging.formats.raster.internal.tiffstrips;

import com.belvovio.metadata.internal.imaging.formats.raster.internal.errors.ImageLoadException;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.exceptions.UnsupportedImageException;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.imagecore.DecodeResult;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.imagecore.RegionProcessing;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.imagecore.Segment;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.imagecore.TileArray;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.info.ImageInfo;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.memory.ByteArrayPools;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.pixelsinks.BufferSizeEstimator;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.pixelsinks.ImageFilter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.pixelsinks.LongPixelFilter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.regions.RegionProcessor;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.runtime.InstanceFactory;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.runtime.Operators;
import com.belvovio.metadata.internal.streamview.DataReader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.strips.StripLayout;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.strips.StripSampleReader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.strips.StripSource;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.system.ArrayHelper;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.system.IntFormatter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.system.ItemPredicate;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.system.MathHelper;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.system.Strings;
import com.belvovio.metadata.internal.imaging.internal.tiff.BaseTiffReader;
import com.belvovio.metadata.internal.imaging.internal.tiff.BitReverser;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.tiling.StripDataSource;
import com.belvovio.metadata.internal.tiling.TileRegionWriter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.ycbcr.ChromaUpsampler;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.ycbcr.YCbCrUpsampler;

/// <summary>
/// Implements TIFF data stripes decoder.
/// </summary>
public class TiffStripDecoder extends BaseTiffReader {
    /**
     * Optional cap on the number of output samples one region may hold. The decode methods of both
     * strip readers throw UnsupportedImageException when it is positive and a region exceeds it,
     * and skip the check when it is zero or negative.
     */
    private static int maxSampleCount;
    /**
     * Shared with both strip readers. A non-zero error mode turns strip decode failures into fills
     * with its background colour instead of exceptions, and shouldApply decides whether
     * applyOptions runs on int output. When it is null, failures always throw and applyOptions
     * always runs.
     */
    private final Segment predictor;

    /**
     * Stores the predictor as given; options, compression and photometric interpretation go to
     * BaseTiffReader, whose getters the readers below query.
     */
    public TiffStripDecoder(ImageInfo options, int compression, int photometricInterpretation, Segment predictor) {
        super(options, compression, photometricInterpretation);
        this.predictor = predictor;
    }

    /**
     * Chooses a reader for the current directory and lets RegionProcessing.run drive it over the
     * requested rectangle; each consumer receives rect.copy() rather than rect itself.
     */
    @Override
    public void readImage(DataReader dataSource, IntRect rect, ImageFilter tagSet) {
        int planarConfig = getDirectory().getPlanarConfiguration();

        // Tiled images always use PlanarStripReader, which branches on planar configuration per
        // tile. Untiled images with planar configuration 1 use ChunkyStripReader, which has one
        // offset per strip; any other value uses TiledStripReader, which splits the offset table
        // into one run per sample plane.
        RegionProcessor reader = isTiled ? new PlanarStripReader(this, dataSource, tagSet) :
                planarConfig == 1 ? new ChunkyStripReader(this, dataSource, tagSet, rect.copy()) :
                        new TiledStripReader(this, dataSource, tagSet, rect.copy());
        RegionProcessing.run(rect.copy(), reader);
    }

    /**
     * Reads whole tiles for TileRegionWriter: processRegion hands this object to writeRegion,
     * which calls back readStrip with a tile index and receives the decoded int samples for that
     * tile.
     */
    static class PlanarStripReader extends RegionProcessor implements StripDataSource {
        private final DataReader dataSource;
        private final ImageFilter tagSet;
        /**
         * Set once at construction: true for photometric value 6 combined with a compression other
         * than 6 or 7. It selects the upsampling steps in both read paths.
         */
        private final boolean isJpegCompressed;
        /**
         * Bit order tables from BitReverser for this directory, built once and reused by every
         * sample reader this object creates.
         */
        private final int[][] bitOrders;
        /**
         * Created only when isJpegCompressed is set; otherwise it stays null and readPlanarStrip
         * never uses it.
         */
        private ChromaUpsampler decompressor;
        private final TiffStripDecoder owner;
        /**
         * Masked with 0xffff so the value always lands in 0..65535 and is never negative.
         */
        private int samplesPerPixel;

        public PlanarStripReader(TiffStripDecoder owner, DataReader dataSource, ImageFilter tagSet) {
            this.tagSet = tagSet;
            this.dataSource = dataSource;
            this.owner = owner;
            this.bitOrders = BitReverser.createTables(owner.getDirectory());
            this.samplesPerPixel = this.owner.getDirectory().getSamplesPerPixel() & 0xffff;
            this.isJpegCompressed = (this.owner.getDirectory().getPhotometric() == 6) && (this.owner.getCompression() != 7) && (this.owner.getCompression() != 6);
            if (isJpegCompressed) {
                // One upsampler sized to the tile, shared by all readPlanarStrip calls;
                // readChunkyStrip builds its own upsampler on every call instead.
                this.decompressor = YCbCrUpsampler.create(this.owner.getDirectory(), this.owner.tileWidth, this.owner.tileLength);
            }
        }

        /**
         * A new TileRegionWriter is created per region from the image width, the tile size and the
         * sink; it calls readStrip for each tile the region needs.
         */
        public void processRegion(IntRect rect) {
            new TileRegionWriter(this.owner.getWidth(), this.owner.tileWidth, this.owner.tileLength, this.tagSet).writeRegion(rect.copy(), this);
        }

        /**
         * Planar configuration 1 reads the tile as one contiguous block through readPlanarStrip.
         * Any other value gathers one block per sample plane through readChunkyStrip and
         * interleaves them.
         */
        public final int[] readStrip(int strip, int x, int y, IntRect rect) {
            return this.owner.getDirectory().getPlanarConfiguration() == 1 ?
                    this.readPlanarStrip(strip, x, y, rect.copy()) : this.readChunkyStrip(strip, x, y, rect.copy());
        }

        /**
         * Reads the single block of tileByteCounts[strip] bytes at tileOffsets[strip], upsamples
         * it when required, and unpacks rect.getWidth() * rect.getHeight() samples into a new int
         * array.
         */
        private int[] readPlanarStrip(int strip, int x, int y, IntRect rect) {
            // Offsets and counts are masked to unsigned 32-bit values, so a stored -1 reads as
            // 4294967295 and is then rejected by allocateStrip.
            long stripWidth = this.owner.tileByteCounts[strip] & 0xffffffffL;
            long offset = this.owner.tileOffsets[strip] & 0xffffffffL;
            byte[] source = this.allocateStrip(stripWidth);
            this.dataSource.readBytes(source, 0, offset, stripWidth);
            if (isJpegCompressed) {
                // The upsampled buffer replaces the raw one, so the unpack below is bounded by the
                // upsampled length, not by the stored byte count.
                source = this.decompressor.upsample(source);
            }

            // Decode data strip
            int length = rect.getWidth() * rect.getHeight();
            // The limit is checked on the sample count before the int array for the tile region is
            // allocated.
            this.owner.checkMemoryLimit(length);
            int[] pixels = new int[length];
            int start = 0;
            StripSampleReader bitExtractor = this.owner.createSampleReader(this.owner.getDirectory(), bitOrders, rect.copy(), false);
            int[] reference = new int[]{start};
            // The one-element array passes the output start index in and the reader's end position
            // back out; output starts at index 0.
            bitExtractor.unpack(source, source.length, pixels, length, reference);
            start = reference[0];
            return pixels;
        }

        /**
         * Rejects counts that cannot index a Java byte array, then checks the memory limit before
         * allocating; a zero count yields an empty array.
         */
        private byte[] allocateStrip(long byteCount) {
            if (byteCount > Integer.MAX_VALUE) {
                throw new ImageLoadException("Invalid strip byte count " + byteCount);
            }
            this.owner.checkMemoryLimit(byteCount);
            return new byte[(int) byteCount];
        }

        /**
         * Reads samplesPerPixel separate blocks for one tile, upsamples planes 1 and 2 when
         * needed, merges all planes into one pixel-interleaved buffer and unpacks that into ints.
         */
        private int[] readChunkyStrip(int strip, int x, int y, IntRect rect) {
            byte[][] sources = new byte[samplesPerPixel][];
            YCbCrUpsampler ijgDecoder = null;
            if (isJpegCompressed) {
                // Created per call with the tile dimensions; only planes 1 and 2 pass through it.
                ijgDecoder = new YCbCrUpsampler(this.owner.getDirectory(), this.owner.tileWidth, this.owner.tileLength);
            }

            // The indexing below treats the offset table as all tiles of plane 0, then all of
            // plane 1, and so on. With 12 offsets and 3 samples, count is 4 and tile 1 of plane 2
            // is entry 2 * 4 + 1 = 9.
            int count = this.owner.tileOffsets.length / samplesPerPixel;
            for (int planeIndex = 0; planeIndex < samplesPerPixel; planeIndex++) {
                int index = planeIndex * count + strip;
                long stripWidth = this.owner.tileByteCounts[index] & 0xffffffffL;
                long offset = this.owner.tileOffsets[index] & 0xffffffffL;

                // Read strip data to raw buffer and decompress if needed
                byte[] chunk = this.allocateStrip(stripWidth);
                this.dataSource.readBytes(chunk, 0, offset, stripWidth);
                // Only planes 1 and 2 go to the upsampler; plane 0 and any plane past 2 are used
                // exactly as read.
                if (planeIndex == 1 || planeIndex == 2) {
                    sources[planeIndex] = isJpegCompressed ? ijgDecoder.upsamplePlane(chunk) : chunk;
                } else {
                    sources[planeIndex] = chunk;
                }
            }

            // Merge separate planes into common byte array for further processing
            long pixelCount = (long) this.owner.tileWidth * this.owner.tileLength;
            // The buffer comes from pool 0 and is sized for every sample of a full tile, even when
            // rect covers less.
            byte[] buffer = ByteArrayPools.get(0).allocate((int) (pixelCount * samplesPerPixel));
            // Each plane array must hold at least tileWidth * tileLength bytes. With 3 samples,
            // pixel 5 fills buffer indices 15, 16 and 17 from planes 0, 1 and 2.
            for (long pixel = 0; pixel < pixelCount; pixel++) {
                for (long sampleIndex = 0; sampleIndex < samplesPerPixel; sampleIndex++) {
                    buffer[(int) (pixel * samplesPerPixel + sampleIndex)] = sources[(int) sampleIndex][(int) pixel];
                }
            }

            // Check memory limit
            int resultSize = rect.getWidth() * rect.getHeight();
            // The estimate covers the int output plus whatever the sink reports through
            // BufferSizeEstimator; a sink that does not implement it adds nothing.
            long allocatedMemory = resultSize * Operators.sizeOf(9);
            BufferSizeEstimator sampleExchange = Operators.tryCast(this.tagSet, BufferSizeEstimator.class);
            if (sampleExchange != null) {
                allocatedMemory += sampleExchange.estimateBytes(resultSize);
            }
            this.owner.checkMemoryLimit(allocatedMemory);

            // Decode data strip
            int[] row = new int[resultSize];
            int rowOffset = 0;
            // Built per call from the shared bit order tables and the current rect, with the last
            // flag off, so this path yields ints only.
            StripSampleReader bitRecordReader = this.owner.createSampleReader(this.owner.getDirectory(), this.bitOrders, rect.copy(), false);
            int[] location = new int[]{rowOffset};
            bitRecordReader.unpack(buffer, buffer.length, row, resultSize, location);
            rowOffset = location[0];
            return row;
        }
    }

    /**
     * Reads untiled strips when each sample plane has its own run of offsets. For each region it
     * reads the matching rows from every plane in lockstep and interleaves them before unpacking.
     */
    static class TiledStripReader extends RegionProcessor {
        /**
         * Per-plane copies of the strip offset run, indexed [plane][strip].
         */
        private final long[][] stripOffsets;
        /**
         * Byte size of one row within a single plane.
         */
        private final int bytesPerRow;
        private final int bitsPerSample;
        private final int leftEdge;
        private final int rightEdge;
        /**
         * Index of the last byte within a plane row. A span from byte 0 to this byte covers a
         * whole row, which allows multi-row reads.
         */
        private final int lastByteColumn;
        private final ImageFilter tagSet;
        private final DataReader dataSource;
        private final StripLayout rowsPerStrip;
        private final StripSampleReader bitWriter;
        private final TiffStripDecoder owner;
        /**
         * Top row of the last region passed to the sink; a later region starting on that same row
         * first drains samples the bit reader still holds.
         */
        private int lastRowIndex;
        /**
         * Set after a tolerated decode failure to the start row of the next strip. Rows before it
         * are filled with fillValue instead of being read, in this region and in later ones.
         */
        private int nextStripRow;
        private final Segment predictor;
        private int planeCount = 1;
        /**
         * Default colour from TileArray, replaced by the predictor's background colour when
         * failures are tolerated.
         */
        private int fillValue = TileArray.getDefaultColor();

        /**
         * Builds the per-plane offset tables, the strip layout and a sample reader bound to the
         * initial rect. That rect's left edge later decides when the reader is repositioned.
         */
        public TiledStripReader(TiffStripDecoder owner, DataReader dataSource, ImageFilter tagSet, IntRect rect) {
            this.leftEdge = rect.getLeft();
            this.rightEdge = rect.getRight();
            this.tagSet = tagSet;
            this.dataSource = dataSource;
            this.owner = owner;

            // Create strip row access helper (tag 273 holds the strip offsets)
            long[] offsets = owner.getDirectory().getLongValues(273);
            // planeCount becomes the masked samples-per-pixel value, and the offset table is split
            // into that many equal runs.
            this.planeCount = owner.getDirectory().getSamplesPerPixel() & 0xffff;
            // Entries per plane; 12 offsets and 3 samples give 4.
            int count = offsets.length / this.planeCount;

            // We need to have replaced bit order table before creating BitReader
            int[][] tableOfReversedBits = BitReverser.createTables(owner.getDirectory());
            // The bit tables must exist before the sample reader is created. The long-sample flag
            // is decided now from the sink and the bits per sample, so it stays fixed for the
            // reader's life.
            this.bitWriter = owner.createSampleReader(owner.getDirectory(), tableOfReversedBits, rect.copy(), this.isHalfFloat());

            this.bitsPerSample = owner.getDirectory().getBitsPerPixel();
            // Per-plane row size: the whole-pixel row size rounded up to bytes, divided by the
            // plane count. 24 bits per pixel, width 10 and 3 planes give ((240 + 7) / 8) / 3 = 10.
            this.bytesPerRow = ((bitsPerSample * owner.getWidth() + 7) / 8) / this.planeCount;
            this.predictor = owner.predictor;
            // The same inputs give ((240 - 1) / 8) / 3 = 9, the last byte index of a 10-byte plane
            // row.
            this.lastByteColumn = ((bitsPerSample * owner.getWidth() - 1) / 8) / this.planeCount;

            // Only a predictor with a non-zero error mode changes the fill colour.
            if (this.predictor != null && this.predictor.getErrorMode() != 0) {
                this.fillValue = this.predictor.getBackgroundColor().toArgb();
            }

            // The layout is built from the number of strips per plane, so a strip index below
            // refers to the same row band in every plane.
            this.rowsPerStrip = new StripLayout(owner.getHeight(), offsets.length / planeCount, owner.getRowsPerStrip());
            // Rejects an offset count that does not divide by the samples per pixel, such as 10
            // offsets for 3 samples.
            if (offsets.length % planeCount != 0) {
                throw new ImageLoadException(Strings.format("Invalid strip offsets value {0} for samples count {1}",
                        new Object[]{offsets.length, (int) owner.getDirectory().getSamplesPerPixel()}));
            }

            this.stripOffsets = new long[planeCount][];
            long[] data = owner.getDirectory().getLongValues(273);
            for (int plane = 0; plane < planeCount; ++plane) {
                long[] newArray = new long[count];
                // Plane p receives entries p * count to p * count + count - 1; with 12 offsets and
                // 3 planes, plane 1 gets entries 4 to 7.
                ArrayHelper.copy(data, plane * count, newArray, 0, count);
                stripOffsets[plane] = newArray;
            }
        }

        /**
         * True only when the sink is a LongPixelFilter and every bits-per-sample entry of the
         * frame tags equals 16 after masking to 16 bits. An empty entry list with such a sink also
         * gives true.
         */
        private boolean isHalfFloat() {
            boolean result = false;
            if (Operators.isInstance(tagSet, LongPixelFilter.class)) {
                result = true;

                int[] bitsPerSample = owner.getFrame().getTags().getBitsPerSample();
                for (int index = 0; index < bitsPerSample.length; index++) {
                    if ((bitsPerSample[index] & 0xffff) != 16) {
                        return false;
                    }
                }
            }

            return result;
        }

        /**
         * Decodes the region, post-processes it and loads it into the sink. lastRowIndex is
         * updated only after decoding, so the next region starting on the same row drains buffered
         * samples first.
         */
        public void processRegion(IntRect rect) {
            Object deltaRow = null;
            int top = rect.getTop();
            Object result;
            // Photometric value 6 with a compression other than 7 or 6 takes the upsampling path;
            // every other combination decodes samples directly.
            if (owner.getDirectory().getPhotometric() == 6 && owner.getCompression() != 7 && owner.getCompression() != 6) {
                result = this.decodeUpsampled(rect.copy());
            } else {
                result = this.decodeStripsInt(rect.copy());
            }

            // The long path never calls applyOptions; it only runs the sample transform before
            // loadLongPixels.
            if (isHalfFloat()) {
                long[] row = Operators.cast(result, long[].class);
                if (predictor != null && predictor.shouldApply()) {

                }

                if (owner.hasSampleTransform()) {
                    owner.transformSamples(row, 0, row.length);
                }

                this.lastRowIndex = top;
                LongPixelFilter floatTagSet = (LongPixelFilter) this.tagSet;
                floatTagSet.loadLongPixels(rect.copy(), row, rect.getLocation().duplicate(), new PointI(rect.getRight(), rect.getBottom()));
            } else {
                int[] row = Operators.cast(result, int[].class);
                // applyOptions runs when there is no predictor or when the predictor asks for it,
                // and always before the sample transform.
                if (predictor == null || predictor.shouldApply()) {
                    applyOptions(owner.getDirectory(), row, rect.copy(), predictor);
                }

                if (owner.hasSampleTransform()) {
                    owner.transformSamples(row, 0, row.length);
                }

                this.lastRowIndex = top;
                // The sink receives the rect, the samples, the top-left point and a point at the
                // right and bottom edges.
                this.tagSet.loadPixels(rect.copy(), row, rect.getLocation().duplicate(), new PointI(rect.getRight(), rect.getBottom()));
            }
        }

        /**
         * Fills an output array of width * height samples for the region. It takes samples the bit
         * reader buffered first, then reads strip by strip from every plane, and fills failed or
         * skipped rows with fillValue.
         */
        private Object decodeStripsInt(IntRect rect) {
            int rowSize = rect.getWidth();
            int left = rect.getLeft();
            int rowCount = rect.getHeight();
            int right = rect.getRight();
            int top = rect.getTop();
            int bottom = rect.getBottom();

            // Prepare buffers for output scanline
            int row = rowSize * rowCount;
            // The memory estimate is the element size from Operators.sizeOf for the chosen kind
            // times the sample count, plus the sink's own estimate on the int path.
            long allocatedMemory;
            if (isHalfFloat()) {
                allocatedMemory = row * Operators.sizeOf(11);
            } else {
                allocatedMemory = row * Operators.sizeOf(9);
                BufferSizeEstimator sampleExchange = Operators.tryCast(this.tagSet, BufferSizeEstimator.class);
                if (sampleExchange != null) {
                    allocatedMemory += sampleExchange.estimateBytes(row);
                }
            }
            owner.checkMemoryLimit(allocatedMemory);

            // Check maximum allowed sample count
            if (TiffStripDecoder.maxSampleCount > 0 && row > TiffStripDecoder.maxSampleCount) {
                throw new UnsupportedImageException();
            }

            // offset is the next output index to write; every index before it is already decoded
            // or filled.
            int offset = 0;
            Object output;
            if (isHalfFloat()) {
                output = new long[row];
            } else {
                output = new int[row];
            }

            // Only a region starting on the same row as the previous one continues from what the
            // bit reader still holds. lastRowIndex starts at 0, so a first region at row 0 also
            // drains.
            if (lastRowIndex == top) {
                int[] reference = new int[]{offset};
                this.bitWriter.drainBuffered(output, row, reference);
                offset = reference[0];
            }

            // Read from the directory; when all sizes are 16 the planes are interleaved two bytes
            // at a time below.
            boolean is16 = true;
            int[] bitsPerSample = owner.getDirectory().getBitsPerSample();
            for (int i = 0; i < bitsPerSample.length; i++) {
                if ((bitsPerSample[i] & 0xffff) != 16) {
                    is16 = false;
                    break;
                }
            }

            // Nothing more is read when the drain already filled the array.
            if (offset < row) {
                // Byte span of the remaining columns within one plane row; the shift binds after
                // the multiply. 24 bits per pixel, column 4, offset 0 and 3 planes give (96 >> 3)
                // / 3 = 4, and right edge 10 gives ((240 - 1) >> 3) / 3 = 9, a 6-byte span.
                int leftByte = (this.bitsPerSample * (left + offset) >> 3) / planeCount;
                int rightByte = (this.bitsPerSample * right - 1 >> 3) / planeCount;
                int totalBytesPerRow = rightByte - leftByte + 1;

                // Locate strip index appropriate for the record
                int stripIndex = 0;
                // Row 0 always falls in strip 0, so the layout is only queried for later rows.
                if (top > 0) {
                    stripIndex = this.rowsPerStrip.getStripIndex(top);
                }

                // availableWidth tracks the current image row, starting at top and stopping at
                // bottom.
                int availableWidth = top;
                while (offset < row && availableWidth < bottom) {
                    // Move the index to the next strip when needed
                    if (availableWidth == this.rowsPerStrip.getStripStartRow(stripIndex + 1)) {
                        // The index moves on when the current row equals the start row the layout
                        // gives for the following strip. It moves at most one step per pass, so
                        // each pass handles only rows within the current strip.
                        ++stripIndex;
                    }

                    // Fill missing scanlines
                    if (availableWidth < nextStripRow) {
                        // breakPoint is the output index where row nextStripRow begins; rowSize
                        // 10, top 10 and nextStripRow 16 give 60.
                        int breakPoint = rowSize * (nextStripRow - top);
                        int[] reference = new int[]{offset};
                        this.fillMissing(output, row, breakPoint, reference);
                        offset = reference[0];

                        // The row is recomputed from how far the output got: offset 60, rowSize 10
                        // and top 10 give row 16.
                        availableWidth = offset / rowSize + top;
                        continue;
                    }

                    // Move reader to next line when starting with first column
                    if (left == this.leftEdge) {
                        // The bit reader is repositioned only for regions whose left edge equals
                        // the edge given at construction.
                        this.bitWriter.moveTo(left, availableWidth);
                    }

                    // Check if there are enough scan lines to load the whole strip and decode
                    int numRows = 1;
                    // Multi-row reads need the span to cover whole plane rows; rows then run to
                    // the end of the strip or the region, whichever comes first. Strip rows 16 to
                    // 31, row 18 and bottom 40 give min(32 - 18, 40 - 18) = 14; otherwise each
                    // pass reads one row.
                    if (leftByte == 0 && rightByte == lastByteColumn) {
                        numRows = MathHelper.min(this.rowsPerStrip.getStripStartRow(stripIndex + 1) - availableWidth, bottom - availableWidth);
                    }
                    // Output index at which this pass is complete: row 18, 14 rows, top 10 and
                    // rowSize 10 give (18 + 14 - 10) * 10 = 220.
                    long rowLimit = (availableWidth + numRows - top) * rowSize;
                    // Bytes requested from each plane for this pass.
                    long stripTotalBytes = numRows * totalBytesPerRow;
                    // One result holder per plane, refilled by readInto on every round.
                    final DecodeResult[] decodeResults = createDecoders(planeCount);

                    final StripSource[] decoders = new StripSource[planeCount];
                    for (int plane = 0; plane < planeCount; ++plane) {
                        // Each plane starts at its strip offset, plus the whole rows already
                        // passed in the strip, plus the left byte. Strip start row 16, row 18,
                        // bytesPerRow 10 and leftByte 4 add 24.
                        long stripOffset = (this.stripOffsets[plane][stripIndex] & 0xffffffffL) + (availableWidth - this.rowsPerStrip.getStripStartRow(stripIndex)) * bytesPerRow + leftByte;
                        decoders[plane] = new StripSource(this.dataSource, stripOffset, stripTotalBytes);
                    }

                    // Each round reads one chunk from every plane. A failure on any plane ends the
                    // pass; otherwise rounds repeat until offset reaches rowLimit.
                    while (true) {
                        for (int plane = 0; plane < planeCount; ++plane) {
                            StripSource decoder = decoders[plane];
                            decoder.getDecoder().readInto(decodeResults[plane]);
                        }

                        // All planes must succeed in the same round, because the planes are
                        // consumed in lockstep.
                        if (!ArrayHelper.trueForAll(decodeResults, new ItemPredicate<DecodeResult>() {
                            @Override
                            public boolean test(DecodeResult item) {
                                return item.status == 0;
                            }
                        })) {
                            // Check if decoder 'broke' during the strip
                            if (predictor == null || predictor.getErrorMode() == 0) {
                                // Find index of the first unsuccessful result
                                int resultIndex = ArrayHelper.findIndex(decodeResults, new ItemPredicate<DecodeResult>() {
                                    @Override
                                    public boolean test(DecodeResult item) {
                                        return item.status != 0;
                                    }
                                });

                                // Decoder failed to decode the strip
                                throw new ImageLoadException(Strings.concat(new String[]{"Failed to decode the image strip ",
                                        IntFormatter.format(stripIndex), ". Details: ", decodeResults[resultIndex].message}));
                            }

                            // Fill missing scanlines
                            nextStripRow = this.rowsPerStrip.getStripStartRow(stripIndex + 1);
                            // nextStripRow now holds the next strip's start row. The rest of this
                            // strip becomes fillValue, and later passes and regions skip those
                            // rows too.
                            int breakPoint = rowSize * (nextStripRow - top);
                            int[] reference = new int[]{offset};
                            this.fillMissing(output, row, breakPoint, reference);
                            offset = reference[0];
                        } else {
                            // Interleaved buffer from pool 0, holding stripTotalBytes from each
                            // plane.
                            final byte[] stripBuffer = ByteArrayPools.get(0).allocate((int) (stripTotalBytes * planeCount));
                            if (is16) {
                                int position = 0;
                                // 16-bit samples move as byte pairs so each sample stays whole.
                                // With 2 planes the order is plane0[0], plane0[1], plane1[0],
                                // plane1[1], plane0[2], and so on.
                                for (long rowPosition = 0; rowPosition < stripTotalBytes; rowPosition = rowPosition + 2) {
                                    for (int plane = 0; plane < planeCount; plane++) {
                                        stripBuffer[position++] = decodeResults[plane].data[(int) rowPosition];
                                        stripBuffer[position++] = decodeResults[plane].data[(int) (rowPosition + 1)];
                                    }
                                }
                            } else {
                                int position = 0;
                                // Otherwise one byte per plane per step: with 3 planes, buffer
                                // index 3 * k + p takes byte k of plane p.
                                for (long rowPosition = 0; rowPosition < stripTotalBytes; rowPosition++) {
                                    for (int plane = 0; plane < planeCount; plane++) {
                                        stripBuffer[position++] = decodeResults[plane].data[(int) rowPosition];
                                    }
                                }
                            }

                            int[] position = new int[]{offset};
                            // Unpacks the interleaved chunk into output starting at offset,
                            // bounded by the total sample count row.
                            bitWriter.unpack(stripBuffer, stripBuffer.length, output, row, position);
                            offset = position[0];

                            // When a chunk falls short of what the pass needs, another round reads
                            // from the same StripSources.
                            if (offset < rowLimit) {
                                continue;
                            }
                        }

                        // The pass advances by numRows even after a failure fill. The next pass
                        // then finds the row below nextStripRow and resyncs from the fill
                        // position.
                        availableWidth += numRows;
                        break;
                    }
                }
            }

            return output;
        }

        /**
         * Upsampling variant: luma plane 0 is read as in decodeStripsInt, while planes 1 and 2 are
         * read at subsampled positions. Those chroma planes are upsampled and cropped to the
         * region's columns, then interleaved with plane 0.
         */
        private Object decodeUpsampled(IntRect rect) {
            if (isHalfFloat()) {
                throw new NotSupportedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
            }

            int rowSize = rect.getWidth();
            int left = rect.getLeft();
            int rowCount = rect.getHeight();
            int right = rect.getRight();
            int top = rect.getTop();
            int bottom = rect.getBottom();
            int row = rowSize * rowCount;
            // Horizontal and vertical subsampling factors, each masked to 16 bits.
            int componentWidth = owner.getDirectory().getYCbCrSubSampling()[0] & 0xffff;
            int componentHeight = owner.getDirectory().getYCbCrSubSampling()[1] & 0xffff;
            // Chroma samples per row, rounded up: width 10 with factor 2 gives 5, and width 11
            // gives 6.
            int subsampledWidth = ((int) owner.getDirectory().getImageWidth() + componentWidth - 1) / componentWidth;
            int subsampledLeft = left / componentWidth;
            // First and last chroma columns of the region: left 4, right 10 and factor 2 give 2
            // and 4. max keeps an empty span (right equal to left) on a single column.
            int subsampledRight = MathHelper.max(left, right - 1) / componentWidth;

            long allocatedMemory = row * Operators.sizeOf(9);
            BufferSizeEstimator sampleExchange = Operators.tryCast(this.tagSet, BufferSizeEstimator.class);
            if (sampleExchange != null) {
                allocatedMemory += sampleExchange.estimateBytes(row);
            }
            this.owner.checkMemoryLimit(allocatedMemory);

            // Check maximum allowed sample count
            if (TiffStripDecoder.maxSampleCount > 0 && row > TiffStripDecoder.maxSampleCount) {
                throw new UnsupportedImageException();
            }

            int offset = 0;
            final int[] output = new int[row];

            if (lastRowIndex == top) {
                int[] reference = new int[]{offset};
                this.bitWriter.drainBuffered(output, row, reference);
                offset = reference[0];
            }

            if (offset < row) {
                // Same byte span as in decodeStripsInt, written with divisions instead of a shift.
                int leftByte = this.bitsPerSample * (left + offset) / 8 / planeCount;
                int rightByte = (this.bitsPerSample * right - 1) / 8 / planeCount;
                int totalBytesPerRow = rightByte - leftByte + 1;

                // Locate strip index appropriate for the record
                int stripIndex = 0;
                if (top > 0) {
                    stripIndex = rowsPerStrip.getStripIndex(top);
                }

                int availableRowCount = top;
                while (offset < row && availableRowCount < bottom) {
                    // Move the index to the next strip when needed
                    if (availableRowCount == rowsPerStrip.getStripStartRow(stripIndex + 1)) {
                        ++stripIndex;
                    }

                    // Fill missing scanlines
                    if (availableRowCount < nextStripRow) {
                        int breakPoint = rowSize * (nextStripRow - top);
                        int[] reference = new int[]{offset};
                        this.fillMissing(output, row, breakPoint, reference);
                        offset = reference[0];

                        availableRowCount = offset / rowSize + top;
                        continue;
                    }

                    // Move reader to next line when starting with first column
                    if (left == this.leftEdge) {
                        this.bitWriter.moveTo(left, availableRowCount);
                    }

                    // Check if there are enough scan lines to load the whole strip and decode
                    int chromaIndex = availableRowCount / componentHeight;
                    int numRows = 1;
                    boolean singleScanLine = false;
                    // singleScanLine marks the full-width case, the only case in which numRows may
                    // exceed 1.
                    if (leftByte == 0 && rightByte == lastByteColumn) {
                        numRows = MathHelper.min(rowsPerStrip.getStripStartRow(stripIndex + 1) - availableRowCount, bottom - availableRowCount);
                        singleScanLine = true;
                    }

                    // Last chroma band touched by this pass.
                    int blocksHigh = (availableRowCount + numRows - 1) / componentHeight;
                    // Chroma block width in full-resolution columns: chroma columns 2 to 4 with
                    // factor 2 give (4 - 2 + 1) * 2 = 6.
                    int chromaWidth = (subsampledRight - subsampledLeft + 1) * componentWidth;
                    // Rows 18 to 31 with factor 2 span bands 9 to 15, a block height of 7 * 2 =
                    // 14.
                    int chromaHeight = (blocksHigh - chromaIndex + 1) * componentHeight;

                    long rowLimit = (availableRowCount + numRows - top) * rowSize;
                    long stripTotalBytes = numRows * totalBytesPerRow;
                    final DecodeResult[] decodeResults = createDecoders(planeCount);

                    final StripSource[] decoders = new StripSource[planeCount];
                    for (int plane = 0; plane < planeCount; plane++) {
                        StripSource decoder;

                        if (plane == 1 || plane == 2) {
                            // Align buffer position to the beginning of the current chroma sub-tile
                            long chromaOffset = (this.stripOffsets[plane][stripIndex] & 0xffffffffL) + (chromaIndex * subsampledWidth + subsampledLeft)
                                    - subsampledWidth * rowsPerStrip.getStripStartRow(stripIndex) / componentHeight;
                            // The chroma read starts at the strip offset, plus the chroma position
                            // of the current band and left column, minus the chroma rows before
                            // the strip. Strip start row 16, band 9, subsampled width 5, left
                            // column 2 and factor 2 give 9 * 5 + 2 - 5 * 16 / 2 = 7 bytes in, and
                            // chromaWidth * chromaHeight bytes are requested.
                            decoder = new StripSource(this.dataSource, chromaOffset, chromaWidth * chromaHeight);
                        } else {
                            // The luma plane uses the same row-and-byte offset as decodeStripsInt.
                            long lumaOffset = (this.stripOffsets[plane][stripIndex] & 0xffffffffL) + (availableRowCount - rowsPerStrip.getStripStartRow(stripIndex)) * bytesPerRow + leftByte;
                            decoder = new StripSource(this.dataSource, lumaOffset, stripTotalBytes);
                        }
                        decoders[plane] = decoder;
                    }

                    while (true) {
                        for (int plane = 0; plane < planeCount; ++plane) {
                            StripSource decoder = decoders[plane];
                            decoder.getDecoder().readInto(decodeResults[plane]);
                        }

                        if (!ArrayHelper.trueForAll(decodeResults, new ItemPredicate<DecodeResult>() {
                            @Override
                            public boolean test(DecodeResult item) {
                                return item.status == 0;
                            }
                        })) {
                            // Check if decoder 'broke' during the strip
                            if (predictor == null || predictor.getErrorMode() == 0) {
                                // Find index of the first unsuccessful result
                                int resultIndex = ArrayHelper.findIndex(decodeResults, new ItemPredicate<DecodeResult>() {
                                    @Override
                                    public boolean test(DecodeResult item) {
                                        return item.status != 0;
                                    }
                                });

                                // Decoder failed to decode the strip
                                throw new ImageLoadException(Strings.concat(new String[]{"Failed to decode the image strip ",
                                        IntFormatter.format(stripIndex), ". Details: ", decodeResults[resultIndex].message}));
                            }

                            // Fill missing scanlines
                            nextStripRow = this.rowsPerStrip.getStripStartRow(stripIndex + 1);
                            int breakPoint = rowSize * (nextStripRow - top);
                            int[] reference = new int[]{offset};
                            this.fillMissing(output, row, breakPoint, reference);
                            offset = reference[0];
                        } else {
                            byte[][] planes = new byte[planeCount][];
                            for (int plane = 0; plane < planeCount; plane++) {
                                if (plane == 1 || plane == 2) {
                                    // A new upsampler is built for each chroma plane on every
                                    // successful round, sized to the chroma block.
                                    YCbCrUpsampler ijgBlockDecoder = new YCbCrUpsampler(owner.getDirectory(), chromaWidth, chromaHeight);
                                    byte[] buffer = ijgBlockDecoder.upsamplePlane(decodeResults[plane].data);
                                    // With singleScanLine, one slice of stripTotalBytes is taken;
                                    // otherwise numRows slices of totalBytesPerRow bytes each.
                                    long bufferElementsCount = singleScanLine ? stripTotalBytes : totalBytesPerRow;
                                    int rowsInBuffer = singleScanLine ? 1 : numRows;
                                    // The upsampled buffer is used as is only when it already
                                    // holds exactly the bytes of the pass.
                                    boolean sameLength = singleScanLine && buffer.length == bufferElementsCount;
                                    byte[] chromaPlane = sameLength ? buffer : new byte[(int) (bufferElementsCount * rowsInBuffer)];
                                    if (!sameLength) {
                                        for (int chunkIndex = 0; chunkIndex < rowsInBuffer; chunkIndex++) {
                                            // Position of the region's first column in upsampled
                                            // row chunkIndex of the block. Row 18, band 9, factor
                                            // 2, block width 6, left 4 and chroma left 2 give (18
                                            // + 0 - 18) * 6 + 4 - 4 = 0; the next row starts at 6.
                                            int targetOffset = (int) ((availableRowCount + chunkIndex - chromaIndex * componentHeight) * chromaWidth + left - subsampledLeft * componentWidth);
                                            ArrayHelper.copy(buffer, targetOffset, chromaPlane, (int) (chunkIndex * bufferElementsCount), (int) bufferElementsCount);
                                        }
                                    }
                                    planes[plane] = chromaPlane;
                                } else {
                                    planes[plane] = decodeResults[plane].data;
                                }
                            }

                            byte[] stripBuffer = ByteArrayPools.get(0).allocate((int) (stripTotalBytes * planeCount));
                            // Byte k of plane p goes to index k * planeCount + p; planes 1 and 2
                            // here are the cropped upsampled arrays.
                            for (long position = 0; position < stripTotalBytes; position++) {
                                for (long bandIndex = 0; bandIndex < planeCount; bandIndex++) {
                                    stripBuffer[(int) (position * planeCount + bandIndex)] = planes[(int) bandIndex][(int) position];
                                }
                            }

                            int[] position = new int[]{offset};
                            bitWriter.unpack(stripBuffer, stripBuffer.length, output, row, position);
                            offset = position[0];

                            if (offset < rowLimit) {
                                continue;
                            }
                        }

                        availableRowCount += numRows;
                        break;
                    }
                }
            }
            return output;
        }

        /**
         * Holders are created fresh for each pass, and readInto refills them on every round.
         */
        private DecodeResult[] createDecoders(int count) {
            final DecodeResult[] decodeResults = new DecodeResult[count];
            for (int i = 0; i < count; i++) {
                decodeResults[i] = new DecodeResult();
            }
            return decodeResults;
        }

        // Fills the output up to the break point with the fill value
        private void fillMissing(Object array, int size, int breakPoint, int[] reference) {
            // Fills from reference[0] up to the smaller of size and breakPoint, leaving
            // reference[0] there. Offset 30, breakPoint 60 and size 100 fill 30 entries; a
            // breakPoint at or below the offset fills nothing.
            int lengthToFill = MathHelper.min(size - reference[0], breakPoint - reference[0]);

            // int arrays get fillValue unchanged and long arrays get it converted through
            // TileArray.toLongColor; an array of any other type is left untouched.
            int[] i = Operators.tryCast(array, int[].class);
            if (i != null) {
                int fillValue = this.fillValue;
                for (int iteration = 0; iteration < lengthToFill; iteration++) {
                    i[reference[0]++] = fillValue;
                }
            } else {
                long[] l = Operators.tryCast(array, long[].class);
                if (l != null) {
                    long longFillValue = TileArray.toLongColor(this.fillValue);
                    for (int iteration = 0; iteration < lengthToFill; iteration++) {
                        l[reference[0]++] = longFillValue;
                    }
                }
            }
        }

        static {
            // Registers a DecodeResult factory with Operators when the class is initialised;
            // create simply delegates to createResult.
            Operators.registerFactory(DecodeResult.class, new InstanceFactory() {
                public DecodeResult createResult() {
                    return new DecodeResult();
                }

                public Object create() {
                    return createResult();
                }
            });
        }
    }

    /**
     * Reads untiled strips that keep all samples of a pixel together. One offset run covers every
     * strip, and one StripSource per pass supplies all samples without interleaving.
     */
    static class ChunkyStripReader extends RegionProcessor {
        /**
         * Tag 273 values as read, one entry per strip.
         */
        private final long[] stripOffsets;
        private final int bytesPerRow;
        private final int bitsPerSample;
        private final int leftEdge;
        private final int rightEdge;
        private final int lastByteColumn;
        private final ImageFilter tagSet;
        private final DataReader dataSource;
        private final StripLayout rowsPerStrip;
        private final StripSampleReader bitWriter;
        private final TiffStripDecoder owner;
        private int lastRowIndex;
        private int nextStripRow;
        private final Segment predictor;
        private int fillValue = TileArray.getDefaultColor();

        public ChunkyStripReader(TiffStripDecoder owner, DataReader dataSource, ImageFilter tagSet, IntRect rect) {
            this.leftEdge = rect.getLeft();
            this.rightEdge = rect.getRight();
            this.tagSet = tagSet;
            this.dataSource = dataSource;
            this.owner = owner;

            // Create strip row access helper (tag 273 holds the strip offsets)
            this.stripOffsets = owner.getDirectory().getLongValues(273);
            // The strip count is the full offset count, unlike TiledStripReader, which divides it
            // by the plane count.
            this.rowsPerStrip = new StripLayout(owner.getHeight(), this.stripOffsets.length, owner.getRowsPerStrip());

            // We need to have replaced bit order table before creating BitReader
            int[][] tableOfReversedBits = BitReverser.createTables(owner.getDirectory());
            this.bitWriter = owner.createSampleReader(owner.getDirectory(), tableOfReversedBits, rect.copy(), this.isHalfFloat());

            this.bitsPerSample = owner.getDirectory().getBitsPerPixel();
            // Whole-pixel row size in bytes: 24 bits per pixel and width 10 give 30.
            this.bytesPerRow = (bitsPerSample * owner.getWidth() + 7) / 8;
            this.predictor = owner.predictor;
            // The same inputs give (240 - 1) / 8 = 29, the last byte of a 30-byte row.
            this.lastByteColumn = (bitsPerSample * owner.getWidth() - 1) / 8;

            if (this.predictor != null && this.predictor.getErrorMode() != 0) {
                this.fillValue = this.predictor.getBackgroundColor().toArgb();
            }
        }

        /**
         * Same rule as in TiledStripReader: true only for a LongPixelFilter sink whose frame lists
         * 16 bits for every sample.
         */
        private boolean isHalfFloat() {
            boolean result = false;
            if (Operators.isInstance(tagSet, LongPixelFilter.class)) {
                result = true;

                int[] bitsPerSample = owner.getFrame().getTags().getBitsPerSample();
                for (int index = 0; index < bitsPerSample.length; index++) {
                    if ((bitsPerSample[index] & 0xffff) != 16) {
                        return false;
                    }
                }
            }

            return result;
        }

        /**
         * Same order as TiledStripReader.processRegion: decode, then applyOptions or the long
         * path, then the sample transform, then lastRowIndex and the sink.
         */
        public void processRegion(IntRect rect) {
            Object deltaRow = null;
            int top = rect.getTop();
            Object result;
            if (owner.getDirectory().getPhotometric() == 6 && owner.getCompression() != 7 && owner.getCompression() != 6) {
                result = this.decodeUpsampled(rect.copy());
            } else {
                result = this.decodeStripsInt(rect.copy());
            }

            if (isHalfFloat()) {
                long[] row = Operators.cast(result, long[].class);
                if (predictor != null && predictor.shouldApply()) {

                }

                if (owner.hasSampleTransform()) {
                    owner.transformSamples(row, 0, row.length);
                }

                this.lastRowIndex = top;
                LongPixelFilter floatTagSet = (LongPixelFilter) this.tagSet;
                floatTagSet.loadLongPixels(rect.copy(), row, rect.getLocation().duplicate(), new PointI(rect.getRight(), rect.getBottom()));
            } else {
                int[] row = Operators.cast(result, int[].class);
                if (predictor == null || predictor.shouldApply()) {
                    applyOptions(owner.getDirectory(), row, rect.copy(), predictor);
                }

                if (owner.hasSampleTransform()) {
                    owner.transformSamples(row, 0, row.length);
                }

                this.lastRowIndex = top;
                this.tagSet.loadPixels(rect.copy(), row, rect.getLocation().duplicate(), new PointI(rect.getRight(), rect.getBottom()));
            }
        }

        /**
         * Same row loop as in TiledStripReader, but each pass uses one StripSource whose chunks
         * are unpacked directly.
         */
        private Object decodeStripsInt(IntRect rect) {
            int rowSize = rect.getWidth();
            int left = rect.getLeft();
            int rowCount = rect.getHeight();
            int right = rect.getRight();
            int top = rect.getTop();
            int bottom = rect.getBottom();

            // Prepare buffers for output scanline
            int row = rowSize * rowCount;
            long allocatedMemory;
            if (isHalfFloat()) {
                allocatedMemory = row * Operators.sizeOf(11);
            } else {
                allocatedMemory = row * Operators.sizeOf(9);
                BufferSizeEstimator sampleExchange = Operators.tryCast(this.tagSet, BufferSizeEstimator.class);
                if (sampleExchange != null) {
                    allocatedMemory += sampleExchange.estimateBytes(row);
                }
            }
            owner.checkMemoryLimit(allocatedMemory);

            // Check maximum allowed sample count
            if (TiffStripDecoder.maxSampleCount > 0 && row > TiffStripDecoder.maxSampleCount) {
                throw new UnsupportedImageException();
            }

            int offset = 0;
            Object output;
            if (isHalfFloat()) {
                output = new long[row];
            } else {
                output = new int[row];
            }

            if (lastRowIndex == top) {
                int[] reference = new int[]{offset};
                this.bitWriter.drainBuffered(output, row, reference);
                offset = reference[0];
            }


            if (offset < row) {
                // No plane division here: 24 bits per pixel, left 4 and offset 0 give byte 12, and
                // right 10 gives byte 29.
                int leftByte = this.bitsPerSample * (left + offset) / 8;
                int rightByte = (this.bitsPerSample * right - 1) / 8;
                int totalBytesPerRow = rightByte - leftByte + 1;

                // Locate strip index appropriate for the record
                int stripIndex = 0;
                if (top > 0) {
                    stripIndex = this.rowsPerStrip.getStripIndex(top);
                }

                int availableWidth = top;
                while (offset < row && availableWidth < bottom) {
                    // Move the index to the next strip when needed
                    if (availableWidth == this.rowsPerStrip.getStripStartRow(stripIndex + 1)) {
                        ++stripIndex;
                    }

                    // Fill missing scanlines
                    if (availableWidth < nextStripRow) {
                        int breakPoint = rowSize * (nextStripRow - top);
                        int[] reference = new int[]{offset};
                        this.fillMissing(output, row, breakPoint, reference);
                        offset = reference[0];

                        availableWidth = offset / rowSize + top;
                        continue;
                    }

                    // Move reader to next line when starting with first column
                    if (left == this.leftEdge) {
                        this.bitWriter.moveTo(left, availableWidth);
                    }

                    // Check if there are enough scan lines to load the whole strip and decode
                    int numRows = 1;
                    // Depends only on the current row and strip, so it is computed before numRows.
                    // Strip start row 16, row 18, 30 bytes per row and left byte 12 give base +
                    // 72.
                    long stripOffset = (this.stripOffsets[stripIndex] & 0xffffffffL) + (availableWidth - this.rowsPerStrip.getStripStartRow(stripIndex)) * bytesPerRow + leftByte;
                    if (leftByte == 0 && rightByte == lastByteColumn) {
                        numRows = MathHelper.min(this.rowsPerStrip.getStripStartRow(stripIndex + 1) - availableWidth, bottom - availableWidth);
                    }

                    long rowLimit = (availableWidth + numRows - top) * rowSize;
                    // Requests numRows * totalBytesPerRow bytes starting at this strip position.
                    StripSource decoder = new StripSource(this.dataSource, stripOffset, numRows * totalBytesPerRow);
                    DecodeResult decodeResult;
                    // Each next() call returns one decoded chunk, and chunks are unpacked until
                    // offset reaches rowLimit. A failed chunk either throws or fills up to the
                    // next strip and ends the pass.
                    do {
                        decodeResult = decoder.getDecoder().next();
                        if (decodeResult.status != 0) {
                            // Check if decoder 'broke' during the strip
                            if (predictor == null || predictor.getErrorMode() == 0) {
                                // Decoder failed to decode the strip
                                throw new ImageLoadException(Strings.concat(new String[]{"Failed to decode the image strip ",
                                        IntFormatter.format(stripIndex), ". Details: ", decodeResult.message}));
                            }

                            // Fill missing scanlines
                            nextStripRow = this.rowsPerStrip.getStripStartRow(stripIndex + 1);
                            int breakPoint = rowSize * (nextStripRow - top);
                            int[] reference = new int[]{offset};
                            this.fillMissing(output, row, breakPoint, reference);
                            offset = reference[0];

                            break;
                        }

                        int[] position = new int[]{offset};
                        // Bounded by decodeResult.length rather than by the length of the data
                        // array.
                        bitWriter.unpack(decodeResult.data, decodeResult.length, output, row, position);
                        offset = position[0];

                    } while (offset < rowLimit);

                    // Advances even after a failure fill; the next pass recomputes the row from
                    // offset once it sees the row below nextStripRow.
                    availableWidth += numRows;
                }
            }

            return output;
        }

        /**
         * Upsampling variant for pixel-interleaved strips. Each pass reads one block from the
         * chroma position of the current band, upsamples it with one ChromaUpsampler and unpacks
         * the region's columns from it.
         */
        private Object decodeUpsampled(IntRect rect) {
            if (isHalfFloat()) {
                throw new NotSupportedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
            }

            int rowSize = rect.getWidth();
            int left = rect.getLeft();
            int rowCount = rect.getHeight();
            int right = rect.getRight();
            int top = rect.getTop();
            int bottom = rect.getBottom();
            int row = rowSize * rowCount;
            // Bytes per pixel in the upsampled data, used below to scale copy positions.
            int stripSize = owner.getDirectory().getSamplesPerPixel() & 0xffff;
            int componentWidth = owner.getDirectory().getYCbCrSubSampling()[0] & 0xffff;
            int componentHeight = owner.getDirectory().getYCbCrSubSampling()[1] & 0xffff;
            int subsampledWidth = ((int) owner.getDirectory().getImageWidth() + componentWidth - 1) / componentWidth;
            int subsampledLeft = left / componentWidth;
            int subsampledRight = MathHelper.max(left, right - 1) / componentWidth;

            long allocatedMemory;
            if (isHalfFloat()) {
                allocatedMemory = row * Operators.sizeOf(11);
            } else {
                allocatedMemory = row * Operators.sizeOf(9);
                BufferSizeEstimator sampleExchange = Operators.tryCast(this.tagSet, BufferSizeEstimator.class);
                if (sampleExchange != null) {
                    allocatedMemory += sampleExchange.estimateBytes(row);
                }
            }
            this.owner.checkMemoryLimit(allocatedMemory);

            // Check maximum allowed sample count
            if (TiffStripDecoder.maxSampleCount > 0 && row > TiffStripDecoder.maxSampleCount) {
                throw new UnsupportedImageException();
            }

            int offset = 0;
            Object output;
            if (isHalfFloat()) {
                output = new long[row];
            } else {
                output = new int[row];
            }

            // Drains buffered samples into output when this region starts on the previous region's
            // top row.
            if (lastRowIndex == top) {
                int[] reference = new int[]{0};
                this.bitWriter.drainBuffered(output, row, reference);
                offset = reference[0];
            } else {
                output = new int[row];
            }

            if (lastRowIndex == top) {
                int[] reference = new int[]{offset};
                this.bitWriter.drainBuffered(output, row, reference);
                offset = reference[0];
            }

            if (offset < row) {
                int leftByte = this.bitsPerSample * (left + offset) / 8;
                int rightByte = (this.bitsPerSample * right - 1) / 8;
                int totalBytesPerRow = rightByte - leftByte + 1;

                // Locate strip index appropriate for the record
                int stripIndex = 0;
                if (top > 0) {
                    stripIndex = this.rowsPerStrip.getStripIndex(top);
                }

                int availableRowCount = top;
                while (offset < row && availableRowCount < bottom) {
                    // Move the index to the next strip when needed
                    if (availableRowCount == this.rowsPerStrip.getStripStartRow(stripIndex + 1)) {
                        ++stripIndex;
                    }

                    // Fill missing scanlines
                    if (availableRowCount < nextStripRow) {
                        int breakPoint = rowSize * (nextStripRow - top);
                        int[] reference = new int[]{offset};
                        this.fillMissing(output, row, breakPoint, reference);
                        offset = reference[0];

                        availableRowCount = offset / rowSize + top;
                        continue;
                    }

                    // Move reader to next line when starting with first column
                    if (left == this.leftEdge) {
                        this.bitWriter.moveTo(left, availableRowCount);
                    }

                    // Check if there are enough scan lines to load the whole strip and decode
                    int chromaIndex = availableRowCount / componentHeight;
                    long stripBase = (this.stripOffsets[stripIndex] & 0xffffffffL);
                    long stripOffset = stripBase + (availableRowCount - this.rowsPerStrip.getStripStartRow(stripIndex)) * bytesPerRow + leftByte;

                    // Without a full-width span, a pass stops at the end of the current chroma
                    // band or the region, whichever comes first. Top 10, bottom 20, row 18 and
                    // factor 2 give min(20 - 18, 20 - 18) = 2.
                    int lumaRowCount = MathHelper.min(MathHelper.max(top, bottom - 1)
                            + 1 - availableRowCount, (chromaIndex + 1) * componentHeight
                            - availableRowCount);
                    int numRows = lumaRowCount;
                    boolean singleScanLine = false;
                    // A full-width span instead reads to the end of the strip or the region, as in
                    // decodeStripsInt.
                    if (leftByte == 0 && rightByte == lastByteColumn) {
                        numRows = MathHelper.min(rowsPerStrip.getStripStartRow(stripIndex + 1) - availableRowCount, bottom - availableRowCount);
                        singleScanLine = true;
                    }

                    int currentRowCount = numRows;
                    int blocksHigh = (availableRowCount + currentRowCount - 1) / componentHeight;
                    int chromaWidth = (subsampledRight - subsampledLeft + 1) * componentWidth;
                    int chromaHeight = (blocksHigh - chromaIndex + 1) * componentHeight;
                    // One upsampler per pass, sized to this pass's chroma block; its
                    // getBytesPerUnit scales the offsets below.
                    ChromaUpsampler ijgDecoder = YCbCrUpsampler.create(owner.getDirectory(), chromaWidth, chromaHeight);

                    // Align buffer position to the beginning of the current chroma subtile
                    int bytesPerSample = ijgDecoder.getBytesPerUnit();
                    // Same alignment as the chroma planes in TiledStripReader, scaled by the unit
                    // size. If getBytesPerUnit returns 6, band 9, subsampled width 5, left column
                    // 2, strip start row 16 and factor 2 give base + (45 + 2) * 6 - 8 * 5 * 6 =
                    // base + 42.
                    long chromaOffset = stripBase + ((chromaIndex * subsampledWidth + subsampledLeft) * bytesPerSample) - (long) (rowsPerStrip.getStripStartRow(stripIndex) / componentHeight) * subsampledWidth * bytesPerSample;
                    // Block size in bytes, multiplied as int before it is widened to long.
                    long chromaBufferBound = chromaWidth * chromaHeight * bytesPerSample;
                    long rowLimit = (availableRowCount + currentRowCount - top) * rowSize;

                    StripSource decoder = new StripSource(this.dataSource, chromaOffset, chromaBufferBound);
                    DecodeResult decodeResult;
                    do {
                        decodeResult = decoder.getDecoder().next();
                        if (decodeResult.status != 0) {
                            // Check if decoder 'broke' during the strip
                            if (predictor == null || predictor.getErrorMode() == 0) {
                                // Decoder failed to decode the strip
                                throw new ImageLoadException(Strings.concat(new String[]{"Failed to decode the image strip ",
                                        IntFormatter.format(stripIndex), ". Details: ", decodeResult.message}));
                            }

                            // Fill missing scanlines
                            nextStripRow = this.rowsPerStrip.getStripStartRow(stripIndex + 1);
                            int breakPoint = rowSize * (nextStripRow - top);
                            int[] reference = new int[]{offset};
                            this.fillMissing(output, row, breakPoint, reference);
                            offset = reference[0];

                            break;
                        }

                        // Each chunk is upsampled on its own before its bytes reach the sample
                        // reader.
                        byte[] decoded = ijgDecoder.upsample(decodeResult.data);
                        // With singleScanLine, the whole pass is one slice of currentRowCount *
                        // totalBytesPerRow bytes; otherwise each row is a slice of
                        // totalBytesPerRow bytes.
                        long bufferElementsCount = singleScanLine ? currentRowCount * totalBytesPerRow : totalBytesPerRow;
                        int rowsCount = singleScanLine ? 1 : currentRowCount;
                        boolean lengthMatch = singleScanLine && decoded.length == bufferElementsCount;
                        byte[] toprocess = lengthMatch ? decoded : new byte[(int) bufferElementsCount];
                        // When the upsampled chunk already has exactly the pass size, it is
                        // unpacked without copying.
                        if (lengthMatch) {
                            int[] reference = new int[]{offset};
                            this.bitWriter.unpack(toprocess, toprocess.length, output, row, reference);
                            offset = reference[0];
                        } else {
                            for (int chunkIndex = 0; chunkIndex < rowsCount; chunkIndex++) {
                                // Start of the region's first column in upsampled row chunkIndex,
                                // scaled by bytes per pixel. Row 18, band 9, factor 2, block width
                                // 6, left 4, chroma left 2 and 3 bytes per pixel give 0 for the
                                // first row and (6 + 0) * 3 = 18 for the next.
                                int targetOffset = (int) (((chunkIndex + availableRowCount - chromaIndex * componentHeight) * chromaWidth + left - subsampledLeft * componentWidth) * stripSize);
                                // Each slice is copied to the start of toprocess and unpacked at
                                // once, so one toprocess array serves every row.
                                ArrayHelper.copy(decoded, targetOffset, toprocess, 0, toprocess.length);
                                int[] reference = new int[]{offset};
                                this.bitWriter.unpack(toprocess, toprocess.length, output, row, reference);
                                offset = reference[0];
                            }
                        }

                    } while (offset < rowLimit);

                    // Advances by this pass's rows; after a failure fill, the next pass resyncs
                    // from offset as in decodeStripsInt.
                    availableRowCount += currentRowCount;
                }
            }

            return output;
        }

        // Fills the output up to the break point with the fill value
        private void fillMissing(Object array, int size, int breakPoint, int[] reference) {
            // Same rule as TiledStripReader.fillMissing: entries from reference[0] up to the
            // smaller of size and breakPoint get the fill colour.
            int lengthToFill = MathHelper.min(size - reference[0], breakPoint - reference[0]);

            int[] i = Operators.tryCast(array, int[].class);
            if (i != null) {
                int fillValue = this.fillValue;
                for (int iteration = 0; iteration < lengthToFill; iteration++) {
                    i[reference[0]++] = fillValue;
                }
            } else {
                long[] l = Operators.tryCast(array, long[].class);
                if (l != null) {
                    // long arrays receive the int colour converted once through
                    // TileArray.toLongColor, and the converted value is reused for every entry.
                    long longFillValue = TileArray.toLongColor(this.fillValue);
                    for (int iteration = 0; iteration < lengthToFill; iteration++) {
                        l[reference[0]++] = longFillValue;
                    }
                }
            }
        }
    }
}
