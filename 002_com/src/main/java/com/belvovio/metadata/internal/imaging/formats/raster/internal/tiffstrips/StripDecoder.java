/*
 * Decodes TIFF raster data stored as strips or tiles into one pixel per array element for a
 * requested rectangle, then hands the pixels to an image filter. readImage picks one of three
 * nested loaders based on tiling and planar configuration, and TileLoader.load drives that loader.
 * Each loader finds a compressed block through a TileReader and calls the subclass hooks
 * prepareRows and then decompressBlock to get raw bytes. It may upsample YCbCr chroma, interleaves
 * separate planes, and passes the bytes to the LzwReader from createConverter. Predictor and alpha
 * steps follow, then writePixels. The strip loaders keep their converter, strip bounds and
 * damaged-row limit in fields, so a later call on the same loader resumes from that state.
 */
package com.belvovio.metadata.internal.imaging.formats.raster.internal.tiffstrips;

import com.belvovio.metadata.internal.imaging.formats.raster.internal.converters.LzwReader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.drawing.IntRect;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.drawing.PointI;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.errors.TiffException;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.exceptions.UnsupportedImageException;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.io.DataReader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.loading.PixelLoader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.memory.AllocatorProvider;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.pixels.ImageFilter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.pixels.MemoryCostProvider;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.pixels.SixteenBitImageFilter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.regions.RegionDecoder;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.regions.TileRegionWriter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.runtime.ObjectFactory;
import com.belvovio.metadata.internal.c.a.b.internal.streams.DecodeState;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.streams.Segment;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.streams.TileArray;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.streams.TileLoader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.strips.TileReader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.tiff.BaseTiffReader;
import com.belvovio.metadata.internal.imaging.internal.tiff.BitReverser;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.upsampling.JpegReader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.upsampling.PredictorEncoder;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.util.AnnotationFilter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.util.ArrayBase;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.util.HexIntFormatter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.util.MathUtil;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.util.StringUtils;

/**
 * Subclasses supply the two decompression hooks; the loaders below own the reading loop and call
 * those hooks once per block. The setters store layout values, and bytesPerSample is the one that
 * this class reads back, to size tile buffers.
 */
abstract class StripDecoder extends BaseTiffReader {
    /**
     * A positive value caps how many pixels one decoded rectangle may hold, and larger rectangles
     * throw UnsupportedImageException. Zero or a negative value turns the check off.
     */
    private static int maxPixelCount;
    /**
     * Every loader copies this into its chunkPredictor field. It supplies the background fill
     * colour, the error mode that decides between throwing and filling damaged rows, and the flag
     * that gates applyPredictor. Some paths accept null and some require a value.
     */
    private final Segment predictor;
    private int stripHeight;
    private int channelCount;
    private int rowBytes;
    private int bytesPerSample;

    public StripDecoder(ImageInfo options, int tileWidth, int tileHeight, Segment predictor) {
        super(options, tileWidth, tileHeight);
        this.predictor = predictor;
    }

    public final void setStripHeight(int value) {
        this.stripHeight = value;
    }

    public final void setChannelCount(int value) {
        this.channelCount = value;
    }

    public final void setRowBytes(int value) {
        this.rowBytes = value;
    }

    public final int getBytesPerSample() {
        return this.bytesPerSample;
    }

    public final void setBytesPerSample(int value) {
        this.bytesPerSample = value;
    }

    @Override
    public void readImage(DataReader dataStream, IntRect rect, ImageFilter source) {
        // Tiled images always go to ChunkyStripLoader, whatever their planar configuration,
        // because that loader branches on planar configuration per tile. Striped images use
        // SimpleStripLoader for interleaved samples and PlanarStripLoader for separate planes.
        int planarConfig = this.getOptions().getPlanarConfiguration();
        // planar configuration 1 stores the samples of a pixel interleaved (chunky)
        PixelLoader pixelLoader = this.isTiled ? new ChunkyStripLoader(this, dataStream, source, rect.copy())
                : planarConfig == 1
                        ? new SimpleStripLoader(this, dataStream, source, rect.copy())
                        : new PlanarStripLoader(this, dataStream, source, rect.copy());
        // Loading is delegated to TileLoader, which drives the chosen loader over the rectangle.
        // Each loader writes its finished pixels into the filter itself rather than returning
        // them.
        TileLoader.load(rect.copy(), pixelLoader);
    }

    /**
     * Called immediately before every decompressBlock call, after the TileReader has been
     * positioned on the block to read. All three loaders keep the order seek, prepareRows,
     * decompressBlock.
     */
    protected abstract void prepareRows(TileReader tileArray);

    /**
     * Fills the given buffer with up to count decompressed bytes. Callers treat a false enabled
     * flag as failure with name as the error text, and treat count as the number of bytes actually
     * produced.
     */
    protected abstract DecodeState decompressBlock(byte[] source, int count);

    /**
     * Decodes tiled images one tile at a time. As a RegionDecoder it is called back by
     * TileRegionWriter through decodeRows, once for each tile that the rectangle touches. Each
     * tile is decoded completely within one call, and a failed tile always throws; there is no
     * background fallback here.
     */
    private static class ChunkyStripLoader extends PixelLoader implements RegionDecoder {

        private final StripDecoder decoder;
        private final ImageFilter source;
        private final TileReader rowBuffer;
        private final int rowCount;
        private final IntRect bufferStream = new IntRect();
        private final int rowByteCount;
        private final int[][] huffmanTables;
        private final Segment chunkPredictor;

        private LzwReader lzwReader;

        private JpegReader jpegReader;
        private final boolean needsJpegDecode;

        public ChunkyStripLoader(StripDecoder decoder, DataReader dataStream, ImageFilter source, IntRect rect) {
            rect.copyTo(this.bufferStream);
            this.source = source;
            this.decoder = decoder;
            this.rowCount = decoder.getRowCount();
            int bitsPerPixel = this.decoder.getOptions().getBitsPerPixel();
            // Row size in bytes is rounded up to whole bytes. For example, a width of 10 at 3 bits
            // per pixel gives (30 + 7) / 8 = 4 bytes.
            this.rowByteCount = (this.decoder.getWidth() * bitsPerPixel + 7) / 8;
            // The reader receives the decoder's complete offset and byte-count lists. decodePlanar
            // does its own arithmetic to find a tile within a given plane.
            this.rowBuffer = new TileReader(dataStream, decoder.getOptions(), decoder.getHeight(),
                    decoder.dataOffsets, decoder.byteCounts, this.rowCount);
            // This table is passed to every createConverter call and stays the same for the life
            // of the loader.
            this.huffmanTables = BitReverser.createColorMapTable(decoder.getOptions());
            this.chunkPredictor = decoder.predictor;
            // photometric interpretation 6 is YCbCr, which may need chroma upsampling
            this.needsJpegDecode = (this.decoder.getOptions().getPhotometricInterpretation() == 6
                && this.decoder.getSamplesPerPixel() != 7
                && this.decoder.getSamplesPerPixel() != 6);
            // The chroma reader is sized to one tile, because each tile is upsampled on its own.
            if (this.needsJpegDecode) {
                this.jpegReader = PredictorEncoder.createReader(this.decoder.getOptions(), this.decoder.tileWidth, this.decoder.tileHeight);
            }
        }

        /**
         * TileRegionWriter splits the rectangle across tiles using the image width and tile size,
         * then calls decodeRows on this object for each tile.
         */
        public void decode(IntRect rect) {
            (new TileRegionWriter(decoder.getWidth(),
                    this.decoder.tileWidth, this.decoder.tileHeight, this.source))
                    .writeRegion(rect.copy(), this);
        }

        /**
         * Both branches return exactly activeRect width times height pixels, in row-major order.
         */
        public final int[] decodeRows(int stripIndex, int top, int bottom, IntRect activeRect) {
            int[] result;
            if (decoder.getOptions().getPlanarConfiguration() == 1) {
                result = this.decodeChunky(stripIndex, top, bottom, activeRect.copy());
            } else {
                result = this.decodePlanar(stripIndex, top, bottom, activeRect.copy());
            }
            return result;
        }

        private int[] decodeChunky(int stripIndex, int top, int bottom, IntRect activeRect) {
            int bytesRead;
            int pixelCount = activeRect.getWidth() * activeRect.getHeight();
            // type code 9: 32-bit integer pixels
            long bufferSize = (long)pixelCount * ObjectConverter.sizeOfTypeCode(9);
            // A filter that reports extra memory cost has that cost added to the pixel array size.
            // The limit check then sees the total before any allocation happens.
            MemoryCostProvider memoryRequirement = ObjectConverter.coerce((Object)this.source, MemoryCostProvider.class);
            if (memoryRequirement != null) {
                bufferSize += (long)memoryRequirement.estimate((long)bufferSize);
            }
            this.decoder.checkMemoryLimit(bufferSize);
            int[] output = new int[pixelCount];
            int pos = 0;
            // The raw buffer holds one uncompressed tile, tileWidth × tileHeight × bytesPerSample
            // bytes. A 256×256 tile with 3 bytes per sample needs 196608 bytes.
            int rawBufferSize = this.decoder.tileHeight * this.decoder.tileWidth * this.decoder.getBytesPerSample();
            byte[] rawData = AllocatorProvider.getAllocator(0).allocate(rawBufferSize);

            // seekToIndex selects the tile, and prepareRows must run after the seek and before
            // decompressBlock.
            this.rowBuffer.seekToIndex(stripIndex);
            this.decoder.prepareRows(this.rowBuffer);
            // When upsampling, only the encoded length of the subsampled tile is requested.
            // Otherwise the request is for the full raw buffer.
            int jpegReq = (int)(this.needsJpegDecode ? this.jpegReader.getEncodedLength() : rawData.length);
            DecodeState decodeRes = this.decoder.decompressBlock(rawData, jpegReq).copy();
            if (!decodeRes.enabled) {
                throw new TiffException(decodeRes.name);
            }
            // When upsampling, the converter reads the bytes that jpegReader.decode returns rather
            // than the raw block.
            byte[] bytes = needsJpegDecode ? this.jpegReader.decode(rawData) : rawData;
            // Each tile gets a fresh converter that seeks to 0, because each tile's data starts at
            // its own beginning. The false argument selects 32-bit output.
            this.lzwReader = this.decoder.createConverter(this.decoder.getOptions(), this.huffmanTables, activeRect.copy(), false);
            this.lzwReader.seek(0);
            int[] intReadLength = new int[]{0};
            // The converter fills output up to pixelCount. The one-element array passes the start
            // index in and returns the end index.
            this.lzwReader.decode(bytes, bytes.length, output, pixelCount, intReadLength);
            bytesRead = intReadLength[0];
            // The predictor runs only after the whole tile is converted. Alpha handling runs only
            // when hasTiles reports true.
            applyPredictor(this.decoder.getOptions(), output, activeRect.copy(), this.chunkPredictor);
            if (this.decoder.hasTiles()) {
                this.decoder.applyAlphaToInts(output, 0, output.length);
            }
            return output;
        }

        /**
         * Handles tiles stored as separate planes. It decompresses tile stripIndex in every plane,
         * interleaves the planes into chunky order, and converts the result like decodeChunky.
         */
        private int[] decodePlanar(int stripIndex, int top, int bottom, IntRect activeRect) {
            int bytesRead;
            int pixelCount = activeRect.getWidth() * activeRect.getHeight();
            long bufferSize = (long)pixelCount * ObjectConverter.sizeOfTypeCode(9);
            MemoryCostProvider memoryRequirement = ObjectConverter.coerce((Object)this.source, MemoryCostProvider.class);
            if (memoryRequirement != null) {
                bufferSize += (long)memoryRequirement.estimate((long)bufferSize);
            }
            this.decoder.checkMemoryLimit(bufferSize);
            int[] output = new int[pixelCount];
            int pos = 0;
            // Each plane buffer is sized at one byte per sample per pixel of the tile.
            int rawBufferSize = this.decoder.tileHeight * this.decoder.tileWidth;
            // Samples per pixel is read as an unsigned 16-bit value. Zero is rejected here because
            // the strips-per-plane division below divides by it.
            int numSamples = this.decoder.getOptions().getSamplesPerPixel() & 0xFFFF;
            if (numSamples == 0) {
                throw new TiffException(StringUtils.format("Invalid samples count {0}",
                        new Object[]{Integer.valueOf(numSamples)}));
            }
            byte[][] data = new byte[numSamples][];
            PredictorEncoder jpegRd = null;
            if (this.needsJpegDecode) {
                jpegRd = new PredictorEncoder(this.decoder.getOptions(), this.decoder.tileWidth, this.decoder.tileHeight);
            }
            // Offsets are grouped plane by plane. With 12 offsets and 3 samples there are 4 tiles
            // per plane, so tile 2 of plane 1 is at index 1 × 4 + 2 = 6.
            int stripsPerPlane = this.decoder.dataOffsets.length / numSamples;
            for (int i = 0; i < numSamples; ++i) {
                this.rowBuffer.seekToIndex(i * stripsPerPlane + stripIndex);
                this.decoder.prepareRows(this.rowBuffer);
                int bufLen = rawBufferSize;
                // planes 1 and 2 hold the chroma samples
                if (i == 1 || i == 2) {
                    // Planes 1 and 2 request only their subsampled length when upsampling. Plane 0
                    // and any planes after 2 always request a full tile.
                    bufLen = this.needsJpegDecode ? jpegRd.getSubsampledLength() : rawBufferSize;
                }
                byte[] buffer = AllocatorProvider.getAllocator(0).allocate(bufLen);
                DecodeState decodeRes = this.decoder.decompressBlock(buffer, bufLen).copy();
                if (!decodeRes.enabled) {
                    throw new TiffException(decodeRes.name);
                }
                if (i == 1 || i == 2) {
                    // Whatever jpegRd.encode returns becomes plane i. The interleave loop reads
                    // the first rawBufferSize bytes of every plane, so each plane must be at least
                    // that long.
                    data[i] = this.needsJpegDecode ? jpegRd.encode(buffer) : buffer;
                    continue;
                }
                data[i] = buffer;
            }
            long planeLength = rawBufferSize;
            // The interleaved buffer has room for all samples of the tile. For a 2×2 tile with 3
            // planes, planeLength is 4, the buffer holds 12 bytes, and sample k of pixel j goes to
            // index j × 3 + k, so pixel 1, sample 2 lands at 5.
            byte[] rawStripBuffer = AllocatorProvider.getAllocator(0).allocate((int)(planeLength * numSamples));
            // interleave the separate planes into chunky order
            for (long j = 0L; j < planeLength; ++j) {
                for (long k = 0L; k < numSamples; ++k) {
                    rawStripBuffer[(int)(j * numSamples + k)] = data[(int)k][(int)j];
                }
            }
            // Conversion follows the same steps as decodeChunky once the planes have been merged.
            this.lzwReader = this.decoder.createConverter(this.decoder.getOptions(), this.huffmanTables, activeRect.copy(), false);
            this.lzwReader.seek(0);
            int[] intReadLength = new int[]{0};
            this.lzwReader.decode(rawStripBuffer, rawStripBuffer.length, output, pixelCount, intReadLength);
            bytesRead = intReadLength[0];
            applyPredictor(this.decoder.getOptions(), output, activeRect.copy(), this.chunkPredictor);
            if (this.decoder.hasTiles()) {
                this.decoder.applyAlphaToInts(output, 0, output.length);
            }
            return output;
        }
    }

    /**
     * Decodes striped images whose samples are stored in separate planes, with one TileReader per
     * plane. Each pass of the main loop reads one block from every plane, interleaves them, and
     * feeds the converter. The fields below carry strip position and damage state between loop
     * passes and between decode calls.
     */
    private static class PlanarStripLoader extends PixelLoader {

        private final StripDecoder decoder;
        private final ImageFilter source;
        private final TileReader[] stripBuffers;
        private final int rowCount;
        private final IntRect bufferStream = new IntRect();
        private final int rowByteCount;
        private final int[][] huffmanTables;
        private final Segment chunkPredictor;

        /**
         * Rows above this value are filled with the background colour instead of being decoded. It
         * starts at 0 and rises only after a damaged strip when the error mode is tolerant.
         */
        private int stripLimit;
        private LzwReader lzwReader;

        /**
         * Bytes per plane in the current strip. When the converter position reaches this value
         * times the plane count, the next strip is loaded.
         */
        private int stripRowLimit;
        /**
         * Set after a background fill or a damaged strip, so the next pass seeks every plane to
         * the current row again.
         */
        private boolean reloadStrip;
        private PredictorEncoder jpegReader;

        // registers a factory that creates empty decode states
        static {
            // Runs once when the class is initialised, so the factory is in place before any
            // loader of this type decodes.
            ObjectConverter.registerFactory(DecodeState.class, new ObjectFactory() {
                public DecodeState createState() {
                    return new DecodeState();
                }

                public Object create() {
                    return createState();
                }
            });
        }

        public PlanarStripLoader(StripDecoder decoder, DataReader dataStream, ImageFilter source, IntRect rect) {
            rect.copyTo(this.bufferStream);
            this.source = source;
            this.decoder = decoder;
            // TIFF tags 273 (StripOffsets) and 279 (StripByteCounts)
            long[] stripOffsets = decoder.getOptions().getCachedLongArray(273);
            long[] stripByteCounts = decoder.getOptions().getCachedLongArray(279);
            this.rowCount = decoder.getRowCount();
            int bitsPerPixel = this.decoder.getOptions().getBitsPerPixel();
            this.rowByteCount = (this.decoder.getWidth() * bitsPerPixel + 7) / 8;
            int numSamples = decoder.getOptions().getSamplesPerPixel() & 0xFFFF;
            if (numSamples == 0) {
                throw new TiffException(StringUtils.format("Invalid samples count {0}",
                        new Object[]{Integer.valueOf(decoder.getOptions().getSamplesPerPixel())}));
            }
            // Both strip lists must split evenly into planes. For example, 10 offsets with 3
            // samples leaves a remainder of 1 and throws.
            int stripsPerPlane = stripOffsets.length / numSamples;
            if (stripOffsets.length % numSamples != 0) {
                throw new TiffException(StringUtils.format("Invalid strip offsets value {0} for samples count {1}",
                        new Object[]{Integer.valueOf(stripOffsets.length), Integer.valueOf(decoder.getOptions().getSamplesPerPixel())}));
            }
            if (stripByteCounts.length % numSamples != 0) {
                throw new TiffException(StringUtils.format("Invalid strip bytes count {0} for samples count {1}",
                        new Object[]{Integer.valueOf(stripByteCounts.length), Integer.valueOf(decoder.getOptions().getSamplesPerPixel())}));
            }
            // Plane i gets the slice starting at i × stripsPerPlane. With 4 strips per plane,
            // plane 2 reads entries 8 to 11.
            this.stripBuffers = new TileReader[numSamples];
            for (int i = 0; i < numSamples; ++i) {
                long[] offsets = new long[stripsPerPlane];
                long[] bytecounts = new long[stripsPerPlane];
                ArrayBase.copyRange(decoder.getOptions().getCachedLongArray(273),
                        i * stripsPerPlane, offsets, 0, stripsPerPlane);
                ArrayBase.copyRange(decoder.getOptions().getCachedLongArray(279),
                        i * stripsPerPlane, bytecounts, 0, stripsPerPlane);
                this.stripBuffers[i] = new TileReader(dataStream, decoder.getOptions(), decoder.getHeight(),
                        offsets, bytecounts, this.rowCount);
            }
            this.huffmanTables = StripDecoder.createColorMapTable(decoder.getOptions());
            this.chunkPredictor = decoder.predictor;
        }

        /**
         * True only when the target filter accepts 16-bit output and every bits-per-sample entry,
         * read as unsigned, equals 16. An empty bits array with a 16-bit filter also gives true.
         */
        private boolean isSixteenBit() {
            boolean result = false;
            if (ObjectConverter.isInstanceOf((Object)this.source, SixteenBitImageFilter.class)) {
                result = true;
                int[] bitsPerSamples = this.decoder.getCachedConverter().getImageInfo().getBitsPerSample();
                for (int i = 0; i < bitsPerSamples.length; ++i) {
                    if ((bitsPerSamples[i] & 0xFFFF) == 16) continue;
                    result = false;
                    break;
                }
            }
            return result;
        }

        /**
         * YCbCr data, except with 6 or 7 samples per pixel, goes through the chroma-upsampling
         * path. All other data is decoded directly.
         */
        public void decode(IntRect rect) {
            // photometric interpretation 6 is YCbCr, which may need chroma upsampling
            if (this.decoder.getOptions().getPhotometricInterpretation() == 6
                    && this.decoder.getSamplesPerPixel() != 7
                    && this.decoder.getSamplesPerPixel() != 6) {
                this.decodeUpsampled(rect.copy());
            } else {
                this.decodeDirect(rect.copy());
            }
        }

        /**
         * Decodes the rectangle into int or long pixels by walking pos from 0 to pixelCount. Each
         * loop pass either fills background rows, flushes pixels the converter already holds, or
         * reads one block from each plane.
         */
        private void decodeDirect(IntRect rect) {
            int result;
            boolean sixteenBit = this.isSixteenBit();
            int pixelCount = rect.getWidth() * rect.getHeight();
            if (sixteenBit) {
                // type code 11: 64-bit integer pixels
                long bufferSize = (long)pixelCount * ObjectConverter.sizeOfTypeCode(11);
            } else {
                // type code 9: 32-bit integer pixels
                long bufferSize = (long)pixelCount * ObjectConverter.sizeOfTypeCode(9);
                MemoryCostProvider memoryRequirement = ObjectConverter.coerce((Object)this.source, MemoryCostProvider.class);
                if (memoryRequirement != null) {
                    bufferSize += (long)memoryRequirement.estimate((long)bufferSize);
                }
                this.decoder.checkMemoryLimit(bufferSize);
            }
            // This cap applies to both output widths.
            if (maxPixelCount > 0 && pixelCount > maxPixelCount) {
                throw new UnsupportedImageException();
            }
            // The buffer is an int or long array held as Object, and convertValue turns it back
            // into its typed form wherever pixels are written.
            Object result2 = sixteenBit ? new long[pixelCount] : new int[pixelCount];
            int numSamples = this.decoder.getOptions().getSamplesPerPixel() & 0xFFFF;
            int pos = 0;
            int stripOffset = 0;
            // One strip of all planes takes rowByteCount × rowCount bytes, split evenly across the
            // plane buffers. A width of 100 at 24 bits per pixel with 16 rows gives 300 × 16 =
            // 4800 bytes, or 1600 per plane for 3 planes.
            int rawBufferSize = this.rowByteCount * this.rowCount;
            byte[] rawStripBuffer = AllocatorProvider.getAllocator(0).allocate(rawBufferSize);
            byte[][] rawRowBuffers = new byte[numSamples][];

            for (int i = 0; i < numSamples; ++i) {
                rawRowBuffers[i] = AllocatorProvider.getAllocator(0).allocate(rawBufferSize / numSamples);
            }
            // The fill colour comes from the predictor, or the default colour when there is none.
            // The long form is used for 16-bit output.
            int backgroundArgb = this.chunkPredictor != null ? this.chunkPredictor.getBackgroundColor().getArgb() : ArgbColor.getDefaultColor().getArgb();
            long backgroundLong = TileArray.toLong(backgroundArgb);
            while (pos < pixelCount) {
                int currentRow;
                boolean predictorReset = false;
                int pos2 = 0;
                // The current row comes from the output position. With a width of 100 and a top of
                // 50, pos 250 gives row 52.
                currentRow = pos / rect.getWidth() + rect.getTop();
                // This branch covers rows in a damaged strip. Pixels the converter already holds
                // are flushed first, then background is written up to the row that mapPosition
                // gives for the failing plane.
                if (currentRow < this.stripLimit) {
                    if (this.lzwReader != null) {
                        int[] intReadLength = new int[]{pos};
                        this.lzwReader.writePending(result2, pixelCount, intReadLength);
                        pos = intReadLength[0];
                        if (pos == pixelCount) continue;
                    }
                    int pixelsToWrite = this.stripBuffers[stripOffset].mapPosition(currentRow) - rect.getTop();
                    // With a mapped row of 60, a top of 50, a width of 100 and pos 250, this
                    // writes (10 × 100) − 250 = 750 background pixels, capped by what is left of
                    // the output.
                    int fillCount = MathUtil.min(pixelsToWrite * rect.getWidth() - pos, pixelCount - pos);
                    if (sixteenBit) {
                        long[] buffer = ObjectConverter.convertValue((Object)result2, long[].class);
                        for (result = 0; result < fillCount; ++result) {
                            buffer[pos++] = backgroundLong;
                        }
                    } else {
                        int[] buffer = ObjectConverter.convertValue((Object)result2, int[].class);
                        for (result = 0; result < fillCount; ++result) {
                            buffer[pos++] = backgroundArgb;
                        }
                    }
                    // After a fill, the next decoded strip must be sought from scratch rather than
                    // continued.
                    this.reloadStrip = true;
                    continue;
                }
                boolean lzwAtEnd = false;
                if (this.lzwReader != null) {
                    pos2 = this.lzwReader.getPosition();
                    lzwAtEnd = this.lzwReader.isAtEnd();
                }
                // A new strip is started when a reload is forced, or when the converter has
                // consumed a whole strip across all planes without reporting its end.
                if (this.reloadStrip || pos2 == this.stripRowLimit * numSamples && !lzwAtEnd) {
                    predictorReset = true;
                    // Plane 0's reader finds the strip that holds currentRow, and the value it
                    // returns is used as that strip's first row. The converter seeks there, and
                    // the row count that remains is measured from it.
                    int stripStart = this.stripBuffers[0].seekToPosition(currentRow);
                    this.lzwReader = this.decoder.createConverter(this.decoder.getOptions(), this.huffmanTables, this.bufferStream.copy(), sixteenBit);
                    // Fewer rows remain near the bottom of the image. With a height of 100, a
                    // strip start of 96, 16 rows per strip and 300 bytes per row over 3 planes,
                    // the limit is 4 × 300 / 3 = 400 bytes per plane.
                    this.stripRowLimit = MathUtil.min(this.decoder.getHeight() - stripStart, this.rowCount) * this.rowByteCount / numSamples;
                    this.lzwReader.seek(stripStart);
                    this.reloadStrip = false;
                }
                // Pixels the converter still holds are written before any new bytes are read. If
                // that fills the output, the loop ends.
                int[] intReadLength = new int[]{pos};
                this.lzwReader.writePending(result2, pixelCount, intReadLength);
                pos = intReadLength[0];
                if (pos >= pixelCount) continue;
                int[] rawBufferReadSize = new int[numSamples];
                DecodeState[] decodeRes = this.createResultArray(numSamples);

                // Bytes to request per plane equal the consumed amount per plane plus one buffer,
                // capped at stripRowLimit, minus the consumed amount. With 0 consumed, a 1600-byte
                // buffer and a limit of 400, the request is 400.
                int[] jpegActualLength = new int[]{MathUtil.min(this.lzwReader.getPosition() / numSamples + rawRowBuffers[0].length, this.stripRowLimit) - this.lzwReader.getPosition() / numSamples};
                for (int i = 0; i < numSamples; ++i) {
                    // Only a fresh strip re-seeks every plane. Otherwise each plane continues from
                    // where its previous read stopped.
                    if (predictorReset) {
                        this.stripBuffers[i].seekToPosition(currentRow);
                    }
                    this.decoder.prepareRows(this.stripBuffers[i]);
                    this.decoder.decompressBlock(rawRowBuffers[i], jpegActualLength[0]).copyTo(decodeRes[i]);
                    rawBufferReadSize[i] = decodeRes[i].count;
                }
                // True when every plane produced exactly the requested byte count.
                boolean sameLength = ArrayBase.trueForAll(ArrayBase.wrap(rawBufferReadSize),
                        new AnnotationFilter<Integer>() {
                            @Override
                            public boolean matches(Integer item) {
                                return item.intValue() == jpegActualLength[0];
                            }
                        });
                int[] minLength = new int[]{jpegActualLength[0]};
                // When any plane came up short, only the smallest short count is interleaved, so
                // no plane is read past its valid data.
                if (!sameLength) {
                    Integer[] lengthData = ArrayBase.findAll(Integer.class, ArrayBase.wrap(rawBufferReadSize),
                            new AnnotationFilter<Integer>() {
                                @Override
                                public boolean matches(Integer item) {
                                    return item.intValue() != jpegActualLength[0];
                                }
                            });
                    ArrayBase.sort(ArrayBase.wrap(lengthData));
                    minLength[0] = lengthData[0];
                }
                // This check reads the options rather than the filter, so 16-bit samples are
                // interleaved as byte pairs even when the output is 32-bit.
                boolean is16Bit = true;
                int[] bitsPerSample = this.decoder.getOptions().getBitsPerSample();
                for (int i = 0; i < bitsPerSample.length; ++i) {
                    if ((bitsPerSample[i] & 0xFFFF) == 16) continue;
                    is16Bit = false;
                    break;
                }
                if (is16Bit) {
                    int count = 0;
                    // Sixteen-bit samples move two bytes at a time. With 2 planes the order is a0
                    // a1 b0 b1 a2 a3 b2 b3.
                    for (int i = 0; i < minLength[0]; i += 2) {
                        for (int j = 0; j < numSamples; ++j) {
                            rawStripBuffer[count++] = rawRowBuffers[j][i];
                            rawStripBuffer[count++] = rawRowBuffers[j][i + 1];
                        }
                    }
                } else {
                    int count = 0;
                    for (int i = 0; i < minLength[0]; ++i) {
                        for (int j = 0; j < numSamples; ++j) {
                            rawStripBuffer[count++] = rawRowBuffers[j][i];
                        }
                    }
                }
                intReadLength[0] = pos;
                // The converter continues from pos and reports the new output position through the
                // array.
                this.lzwReader.decode(rawStripBuffer, numSamples * jpegActualLength[0], result2, pixelCount, intReadLength);
                pos = intReadLength[0];
                // When all planes were complete, the loop simply continues with the next block.
                if (sameLength) continue;
                // The first plane whose count equals the shortest count is taken as the failing
                // plane. It is used for the fill mapping and for the error message.
                stripOffset = ArrayBase.findIndex(ArrayBase.wrap(rawBufferReadSize),
                        new AnnotationFilter<Integer>() {
                            @Override
                            public boolean matches(Integer i) {
                                return i.intValue() == minLength[0];
                            }
                        });
                // In tolerant mode (a non-zero error mode), rows up to the failing plane's mapped
                // row become background on the following passes, and the strip after them is
                // reloaded. Otherwise a TiffException names the strip, the plane and the decoder's
                // error text.
                if (this.chunkPredictor != null && this.chunkPredictor.getErrorMode() != 0) {
                    this.stripLimit = this.stripBuffers[stripOffset].mapPosition(currentRow);
                    this.reloadStrip = true;
                    continue;
                }
                throw new TiffException(StringUtils.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                        new Object[]{Integer.valueOf(this.stripBuffers[stripOffset].getIndex()), Integer.valueOf(stripOffset), decodeRes[stripOffset].name}));
            }
            // The cast to SixteenBitImageFilter is sound because isSixteenBit returns true only
            // for that filter type.
            if (sixteenBit) {
                long[] buffer = ObjectConverter.convertValue((Object)result2, long[].class);
                if (this.chunkPredictor != null && this.chunkPredictor.isPredictorApplied()) {}
                if (this.decoder.hasTiles()) {
                    this.decoder.applyAlphaToLongs(buffer, 0, buffer.length);
                }
                ((SixteenBitImageFilter)this.source).writePixels(rect.copy(), buffer, rect.getLocation().copy(),
                        new PointI(rect.getRight(), rect.getBottom()));
            } else {
                int[] buffer = ObjectConverter.convertValue((Object)result2, int[].class);
                // The predictor is applied when there is no predictor object or when the object
                // reports it as applied.
                if (this.chunkPredictor == null || this.chunkPredictor.isPredictorApplied()) {
                    applyPredictor(this.decoder.getOptions(), buffer, rect.copy(), this.chunkPredictor);
                }
                if (this.decoder.hasTiles()) {
                    this.decoder.applyAlphaToInts(buffer, 0, buffer.length);
                }
                this.source.writePixels(rect.copy(), buffer, rect.getLocation().copy(), new PointI(rect.getRight(), rect.getBottom()));
            }
        }

        /**
         * Decodes YCbCr planes whose chroma planes 1 and 2 are subsampled, using the same loop as
         * decodeDirect but expanding chroma before interleaving. Only 32-bit output is possible on
         * this path.
         */
        private void decodeUpsampled(IntRect rect) {
            boolean sixteenBit = this.isSixteenBit();
            if (sixteenBit) {
                throw new NotSupportedException("Upsampling 16-bit TIFF data is not supported at the moment. Please use IPartialArgb32PixelLoader instead.");
            }
            int pixelCount = rect.getWidth() * rect.getHeight();
            long bufferSize = (long)pixelCount * ObjectConverter.sizeOfTypeCode(9);
            MemoryCostProvider memoryRequirement = ObjectConverter.coerce((Object)this.source, MemoryCostProvider.class);
            if (memoryRequirement != null) {
                bufferSize += (long)memoryRequirement.estimate((long)bufferSize);
            }
            this.decoder.checkMemoryLimit(bufferSize);
            if (maxPixelCount > 0 && pixelCount > maxPixelCount) {
                throw new UnsupportedImageException();
            }
            int[] result2 = new int[pixelCount];
            int numSamples = this.decoder.getOptions().getSamplesPerPixel() & 0xFFFF;
            int pos = 0;
            int stripOffset = 0;
            int rawBufferSize = this.rowByteCount * this.rowCount;
            byte[] rawStripBuffer = AllocatorProvider.getAllocator(0).allocate(rawBufferSize);
            byte[][] rawRowBuffers = new byte[numSamples][];
            for (int i = 0; i < numSamples; ++i) {
                rawRowBuffers[i] = AllocatorProvider.getAllocator(0).allocate(rawBufferSize / numSamples);
            }
            while (pos < pixelCount) {
                int currentRow;
                boolean predictorReset = false;
                int pos2 = 0;
                currentRow = pos / rect.getWidth() + rect.getTop();
                if (currentRow < this.stripLimit) {
                    if (this.lzwReader != null) {
                        int[] intReadLength = new int[]{pos};
                        this.lzwReader.writePending(result2, pixelCount, intReadLength);
                        pos = intReadLength[0];
                        if (pos == pixelCount) continue;
                    }
                    // stripLimit becomes positive only in tolerant mode, which requires a
                    // predictor, so chunkPredictor is non-null whenever this line runs.
                    int backgroundArgb = this.chunkPredictor.getBackgroundColor().getArgb();
                    int pixelsToWrite = this.stripBuffers[stripOffset].mapPosition(currentRow) - rect.getTop();
                    int fillCount = MathUtil.min(pixelsToWrite * rect.getWidth() - pos, pixelCount - pos);
                    for (int i = 0; i < fillCount; ++i) {
                        result2[pos++] = backgroundArgb;
                    }
                    this.reloadStrip = true;
                    continue;
                }
                boolean lzwAtEnd = false;
                if (this.lzwReader != null) {
                    pos2 = this.lzwReader.getPosition();
                    lzwAtEnd = this.lzwReader.isAtEnd();
                }
                if (this.reloadStrip || pos2 == this.stripRowLimit * numSamples && !lzwAtEnd) {
                    predictorReset = true;
                    int stripStart = this.stripBuffers[0].seekToPosition(currentRow);
                    this.lzwReader = this.decoder.createConverter(this.decoder.getOptions(), this.huffmanTables, this.bufferStream.copy(), sixteenBit);
                    int rowsRemain = MathUtil.min(this.decoder.getHeight() - stripStart, this.rowCount);
                    this.stripRowLimit = rowsRemain * this.rowByteCount / numSamples;
                    this.lzwReader.seek(stripStart);
                    this.reloadStrip = false;
                    // A new chroma helper is built for each strip, sized to the image width and
                    // the rows that strip actually holds.
                    this.jpegReader = new PredictorEncoder(this.decoder.getOptions(), this.decoder.getWidth(), rowsRemain);
                }
                int[] intReadLength = new int[]{pos};
                this.lzwReader.writePending(result2, pixelCount, intReadLength);
                pos = intReadLength[0];
                if (pos < pixelCount) {
                    int[] rawBufferReadSize = new int[numSamples];
                    int[] rawBufferWritten = new int[numSamples];
                    DecodeState[] decodeRes = this.createResultArray(numSamples);

                    int rawReadSize = MathUtil.min(this.lzwReader.getPosition() / numSamples + rawRowBuffers[0].length, this.stripRowLimit) - this.lzwReader.getPosition() / numSamples;
                    for (int i = 0; i < numSamples; ++i) {
                        if (predictorReset) {
                            this.stripBuffers[i].seekToPosition(currentRow);
                        }
                        this.decoder.prepareRows(this.stripBuffers[i]);
                        // planes 1 and 2 hold the subsampled chroma samples
                        rawBufferWritten[i] = i == 1 || i == 2 ? this.jpegReader.getSubsampledLength() : rawReadSize;
                        this.decoder.decompressBlock(rawRowBuffers[i], rawBufferWritten[i]).copyTo(decodeRes[i]);
                        rawBufferReadSize[i] = decodeRes[i].count;
                    }
                    // The first plane whose produced count differs from its own request marks the
                    // strip as damaged. That plane's count then limits how many bytes are
                    // interleaved.
                    boolean sameLength = true;
                    int originalItm = 0;
                    for (int i = 0; i < numSamples; ++i) {
                        if (rawBufferReadSize[i] == rawBufferWritten[i]) continue;
                        originalItm = i;
                        sameLength = false;
                        break;
                    }
                    int length = sameLength ? rawReadSize : rawBufferReadSize[originalItm];
                    byte[][] rawBuffers = new byte[numSamples][];
                    for (int i = 0; i < numSamples; ++i) {
                        // Chroma buffers are expanded through encode before interleaving. Luma and
                        // any further planes are used as read.
                        rawBuffers[i] = i == 1 || i == 2 ? this.jpegReader.encode(rawRowBuffers[i]) : rawRowBuffers[i];
                    }
                    int count = 0;
                    for (int i = 0; i < length; ++i) {
                        for (int j = 0; j < numSamples; ++j) {
                            rawStripBuffer[count++] = rawBuffers[j][i];
                        }
                    }
                    intReadLength[0] = pos;
                    this.lzwReader.decode(rawStripBuffer, numSamples * rawReadSize, result2, pixelCount, intReadLength);
                    pos = intReadLength[0];
                    if (!sameLength) {
                        stripOffset = originalItm;
                        // A missing predictor or an error mode of 0 means a damaged strip throws.
                        // Otherwise its rows are filled with background and the strip is reloaded.
                        if (this.chunkPredictor == null || this.chunkPredictor.getErrorMode() == 0) {
                            throw new TiffException(StringUtils.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                    new Object[]{Integer.valueOf(this.stripBuffers[stripOffset].getIndex()), Integer.valueOf(stripOffset), decodeRes[stripOffset].name}));
                        }
                        this.stripLimit = this.stripBuffers[stripOffset].mapPosition(currentRow);
                        this.reloadStrip = true;
                    }
                }
            }
            // The predictor gate and the alpha step match decodeDirect's 32-bit branch.
            if (this.chunkPredictor == null || this.chunkPredictor.isPredictorApplied()) {
                applyPredictor(this.decoder.getOptions(), result2, rect.copy(), this.chunkPredictor);
            }
            if (this.decoder.hasTiles()) {
                this.decoder.applyAlphaToInts(result2, 0, result2.length);
            }
            this.source.writePixels(rect.copy(), result2, rect.getLocation().copy(), new PointI(rect.getRight(), rect.getBottom()));
        }

        /**
         * decompressBlock results are copied into these objects with copyTo, so each plane needs
         * its own fresh instance.
         */
        private DecodeState[] createResultArray(int size) {
            DecodeState[] result = new DecodeState[size];
            for (int i = 0; i < size; ++i) {
                result[i] = new DecodeState();
            }
            return result;
        }
    }

    /**
     * Decodes striped images with interleaved samples through a single TileReader. Each loop pass
     * decompresses up to one buffer of the current strip and converts it, carrying strip state in
     * the fields below.
     */
    private static class SimpleStripLoader extends PixelLoader {

        private final StripDecoder decoder;
        private final ImageFilter source;
        private final TileReader rowBuffer;
        private final int rowCount;
        private final IntRect bufferStream = new IntRect();
        private final int rowByteCount;
        private final int[][] huffmanTables;
        private final Segment chunkPredictor;

        private int stripLimit;
        private boolean reloadStrip;
        private int stripRowLimit;
        private LzwReader lzwReader;
        private JpegReader jpegReader;

        public SimpleStripLoader(StripDecoder decoder, DataReader dataStream, ImageFilter source, IntRect rect) {
            rect.copyTo(this.bufferStream);
            this.source = source;
            this.decoder = decoder;
            this.rowCount = decoder.getRowCount();
            int bitsPerPixel = this.decoder.getOptions().getBitsPerPixel();
            this.rowByteCount = (this.decoder.getWidth() * bitsPerPixel + 7) / 8;
            // Unlike the other loaders, this reader is built without explicit offset and
            // byte-count arrays.
            this.rowBuffer = new TileReader(dataStream, decoder.getOptions(), decoder.getHeight(), this.rowCount);
            this.huffmanTables = StripDecoder.createColorMapTable(decoder.getOptions());
            this.chunkPredictor = decoder.predictor;
        }

        private boolean isSixteenBit() {
            boolean result = false;
            if (ObjectConverter.isInstanceOf((Object)this.source, SixteenBitImageFilter.class)) {
                result = true;
                int[] bitsPerSamples = this.decoder.getCachedConverter().getImageInfo().getBitsPerSample();
                for (int i = 0; i < bitsPerSamples.length; ++i) {
                    if ((bitsPerSamples[i] & 0xFFFF) == 16) continue;
                    result = false;
                    break;
                }
            }
            return result;
        }

        /**
         * Sixteen-bit output and chroma upsampling cannot be combined and throw
         * NotSupportedException. All other combinations decode the rectangle with a single buffer,
         * loading strips on demand.
         */
        public void decode(IntRect rect) {
            boolean sixteenBit = this.isSixteenBit();
            // photometric interpretation 6 is YCbCr, which may need chroma upsampling
            boolean upsample = this.decoder.getOptions().getPhotometricInterpretation() == 6 && this.decoder.getSamplesPerPixel() != 7 && this.decoder.getSamplesPerPixel() != 6;
            if (sixteenBit && upsample) {
                throw new NotSupportedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
            }
            int pixelCount = rect.getWidth() * rect.getHeight();
            // type codes 11 and 9: 64-bit and 32-bit integer pixels
            long bufferSize = sixteenBit ? (long)pixelCount * ObjectConverter.sizeOfTypeCode(11) : (long)pixelCount * ObjectConverter.sizeOfTypeCode(9);
            if (!sixteenBit) {
                MemoryCostProvider memoryRequirement = ObjectConverter.coerce((Object)this.source, MemoryCostProvider.class);
                if (memoryRequirement != null) {
                    bufferSize += (long)memoryRequirement.estimate((long)bufferSize);
                }
            }
            this.decoder.checkMemoryLimit(bufferSize);
            if (maxPixelCount > 0 && pixelCount > maxPixelCount) {
                throw new UnsupportedImageException();
            }
            Object result = sixteenBit ? new long[pixelCount] : new int[pixelCount];
            int pos = 0;
            // Pixels the converter still holds from a previous decode call on this loader are
            // written before anything new is read.
            if (this.lzwReader != null) {
                int[] intReadLength = new int[]{pos};
                this.lzwReader.writePending(result, pixelCount, intReadLength);
                pos = intReadLength[0];
            }
            if (pos < pixelCount) {
                byte[] rawStripBuffer;
                // When upsampling, the buffer holds one encoded strip. Otherwise it holds one
                // uncompressed strip of rowByteCount × rowCount bytes.
                if (upsample) {
                    this.jpegReader = PredictorEncoder.createReader(this.decoder.getOptions(), this.decoder.getWidth(), this.rowCount);
                    rawStripBuffer = AllocatorProvider.getAllocator(0).allocate((int)this.jpegReader.getEncodedLength());
                } else {
                    rawStripBuffer = AllocatorProvider.getAllocator(0).allocate(this.rowByteCount * this.rowCount);
                }
                int backgroundArgb = this.chunkPredictor != null ? this.chunkPredictor.getBackgroundColor().getArgb() : ArgbColor.getDefaultColor().getArgb();
                long backgroundLong = TileArray.toLong(backgroundArgb);
                while (pos < pixelCount) {
                    int currentRow;
                    if (this.lzwReader != null) {
                        int[] intReadLength = new int[]{pos};
                        this.lzwReader.writePending(result, pixelCount, intReadLength);
                        pos = intReadLength[0];
                    }
                    currentRow = pos / rect.getWidth() + rect.getTop();
                    // Rows below stripLimit belong to a damaged strip and are filled with
                    // background up to stripLimit itself.
                    if (currentRow < this.stripLimit) {
                        int pixelsToWrite = this.stripLimit - rect.getTop();
                        // With a stripLimit of 64, a top of 32, a width of 10 and pos 100, this
                        // writes (32 × 10) − 100 = 220 background pixels.
                        int fillCount = MathUtil.min(pixelsToWrite * rect.getWidth() - pos, pixelCount - pos);
                        if (sixteenBit) {
                            long[] buffer = ObjectConverter.convertValue(result, long[].class);
                            for (int i = 0; i < fillCount; ++i) {
                                buffer[pos++] = backgroundLong;
                            }
                        } else {
                            int[] buffer = ObjectConverter.convertValue(result, int[].class);
                            for (int i = 0; i < fillCount; ++i) {
                                buffer[pos++] = backgroundArgb;
                            }
                        }
                        this.reloadStrip = true;
                        continue;
                    }
                    // The flush above may have completed the output, in which case the loop
                    // condition ends it.
                    if (pos >= pixelCount) continue;
                    // The current strip is kept until the converter reaches stripRowLimit. A
                    // reload is forced when no converter exists yet or reloadStrip is set.
                    if (this.lzwReader != null && this.lzwReader.getPosition() != this.stripRowLimit && !this.reloadStrip) {
                        // block is already loaded
                    } else {
                        int stripOffset = this.rowBuffer.seekToPosition(currentRow);
                        this.decoder.prepareRows(this.rowBuffer);
                        // With a height of 100, a strip start of 96, 8 rows per strip and 30 bytes
                        // per row, rowsLeft is 4 and stripRowLimit is 120 bytes.
                        int rowsLeft = MathUtil.min(this.decoder.getHeight() - stripOffset, this.rowCount);
                        this.stripRowLimit = rowsLeft * this.rowByteCount;
                        // The new converter is positioned at the strip's first row through seek.
                        this.lzwReader = this.decoder.createConverter(this.decoder.getOptions(), this.huffmanTables, this.bufferStream.copy(), sixteenBit);
                        this.lzwReader.seek(stripOffset);
                        if (upsample) {
                            this.jpegReader = PredictorEncoder.createReader(this.decoder.getOptions(), this.decoder.getWidth(), rowsLeft);
                        }
                        this.reloadStrip = false;
                    }
                    // Upsampling reads a whole encoded strip at once. Otherwise the request is the
                    // bytes left in the strip, capped by the buffer: a limit of 240 at position
                    // 200 asks for 40.
                    int readLength = upsample ? (int)this.jpegReader.getEncodedLength() : MathUtil.min(this.stripRowLimit - this.lzwReader.getPosition(), rawStripBuffer.length);
                    final DecodeState decodeRes = this.decoder.decompressBlock(rawStripBuffer, readLength).copy();
                    // Upsampled data is converted only when decompression succeeded. Plain data
                    // converts whatever bytes were produced, even on failure, so good rows of a
                    // damaged strip are kept.
                    if (upsample) {
                        if (decodeRes.enabled) {
                            byte[] bytes = this.jpegReader.decode(rawStripBuffer);
                            int[] intReadLength = new int[]{pos};
                            this.lzwReader.decode(bytes, bytes.length, result, pixelCount, intReadLength);
                            pos = intReadLength[0];
                        }
                    } else if (decodeRes.count > 0) {
                        int[] intReadLength = new int[]{pos};
                        this.lzwReader.decode(rawStripBuffer, decodeRes.count, result, pixelCount, intReadLength);
                        pos = intReadLength[0];
                    }
                    // On success the loop continues. On failure it throws unless the error mode is
                    // tolerant, in which case the rest of the strip becomes background on the next
                    // pass, which also sets reloadStrip.
                    if (decodeRes.enabled) continue;
                    if (this.chunkPredictor == null || this.chunkPredictor.getErrorMode() == 0) {
                        throw new TiffException(StringUtils.concat(
                                new String[] { "The strip ", HexIntFormatter.toHex(this.rowBuffer.getIndex()), " has corrupt data and cannot be decoded. Error: ", decodeRes.name }));
                    }
                    this.stripLimit = this.rowBuffer.mapPosition(currentRow);
                }
            }
            // The output steps match PlanarStripLoader.decodeDirect: alpha, then the predictor for
            // 32-bit output, then writePixels with the rectangle's corners.
            if (sixteenBit) {
                long[] buffer = ObjectConverter.convertValue(result, long[].class);
                if (this.chunkPredictor != null && this.chunkPredictor.isPredictorApplied()) {}
                if (this.decoder.hasTiles()) {
                    this.decoder.applyAlphaToLongs(buffer, 0, buffer.length);
                }
                ((SixteenBitImageFilter)this.source).writePixels(rect.copy(), buffer, rect.getLocation().copy(),
                        new PointI(rect.getRight(), rect.getBottom()));
            } else {
                int[] buffer = ObjectConverter.convertValue(result, int[].class);
                if (this.chunkPredictor == null || this.chunkPredictor.isPredictorApplied()) {
                    applyPredictor(this.decoder.getOptions(), buffer, rect.copy(), this.chunkPredictor);
                }
                if (this.decoder.hasTiles()) {
                    this.decoder.applyAlphaToInts(buffer, 0, buffer.length);
                }
                this.source.writePixels(rect.copy(), buffer, rect.getLocation().copy(), new PointI(rect.getRight(), rect.getBottom()));
            }
        }
    }
}
