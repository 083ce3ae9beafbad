/*
 * Decodes a rectangular region of a strip-organized raster image into 32-bit or 64-bit pixel
 * buffers and writes them to a ScanlineSink. readImage builds one of three nested StripDecoder
 * implementations and hands it, with the region bounds, to RegionTiler.process. The two strip
 * decoders find rows through a StripTable, read raw bytes at computed offsets with StripReader,
 * and turn bytes into pixels with a ScanlineDecoder obtained from the owner. Both keep
 * per-instance state across decode calls: the top row of the last region written, and the end row
 * of strips that were replaced by a background fill after a read failure.
 */
package com.belvovio.metadata.internal.ccitt;

import com.belvovio.metadata.internal.imaging.engine.core.exceptions.ImageTooLargeException;
import com.belvovio.metadata.internal.imaging.engine.core.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.InstanceFactory;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.io.ArrayReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.memory.Buffers;
import com.belvovio.metadata.internal.imaging.engine.core.internal.scanline.ScanlineDecoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.scanline.StripReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.scanline.StripTable;
import com.belvovio.metadata.internal.imaging.engine.core.internal.errors.UnsupportedFormatException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.decoders.StripDecoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.regions.RegionCallback;
import com.belvovio.metadata.internal.imaging.engine.core.internal.regions.RegionProcessor;
import com.belvovio.metadata.internal.imaging.engine.core.internal.decoding.DecodeParams;
import com.belvovio.metadata.internal.imaging.engine.core.internal.decoding.DecodeResult;
import com.belvovio.metadata.internal.imaging.engine.core.internal.decoding.RegionTiler;
import com.belvovio.metadata.internal.imaging.engine.core.internal.decoding.TiffSampleUtil;
import com.belvovio.metadata.internal.imaging.engine.core.internal.samples.SampleDecoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.samples.TiffSampleDecoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.geometry.IntPoint;
import com.belvovio.metadata.internal.imaging.engine.core.internal.geometry.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.sinks.ExtraSizeProvider;
import com.belvovio.metadata.internal.imaging.engine.core.internal.sinks.ScanlineSink;
import com.belvovio.metadata.internal.imaging.engine.core.internal.sinks.WideScanlineSink;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.Predicate;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.SystemArray;
import com.belvovio.metadata.internal.tiff5.ImageFileDirectory;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.RasterCodec;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffColorConverter;

/**
 * RasterCodec subclass that adds DecodeParams and chooses the strip decoder. The nested decoders
 * read the owner's directory, size, strip tables, memory checks and background helpers, and copy
 * its predictor at construction.
 */
public class TiffImageReader extends RasterCodec
{
    /**
     * Shared by every instance. A positive value caps the pixel count (width times height) of one
     * decoded region, and larger regions throw ImageTooLargeException; zero or a negative value
     * turns the check off.
     */
    private static int maxStripPixels;
    /**
     * Decode parameters given to the strip decoders. When non-null with a nonzero mode, a failed
     * strip is filled with its blank value instead of throwing. When null or enabled, processRows
     * runs on 32-bit output.
     */
    private final DecodeParams predictor;

    public TiffImageReader(ImageFileDirectory directory, int imageWidth, int imageHeight,
                           DecodeParams predictor)
    {
        super(directory, imageWidth, imageHeight);
        this.predictor = predictor;
    }

    @Override
    public void readImage(ArrayReader stream, Rectangle2 region, ScanlineSink output)
    {
        int planarConfig = getDirectory().getPlanarConfiguration();
        // jpegEnabled, an inherited field, is tested first, so when it is set the planar
        // configuration is not looked at here; TiffJpegDecoder checks it again per tile. Otherwise
        // a planar configuration of 1 selects the decoder with a single offset table, and any
        // other value selects the one that reads a strip per sample plane.
        StripDecoder decoder = jpegEnabled
                ? new TiffJpegDecoder(this, stream, output)
                : planarConfig == 1
                ? new TiffContigStripDecoder(this, stream, output, region.getBounds())
                : new TiffSeparateStripDecoder(this, stream, output, region.getBounds());

        // Both strip decoders were built with these same bounds. They keep the left edge as
        // regionStart and compare later regions against it.
        RegionTiler.process(region.getBounds(), decoder);
    }

    /**
     * Tile-oriented decoder. decode hands the region to a RegionProcessor with this instance as
     * its RegionCallback, and decodeRegion returns one int pixel array per strip index. A strip is
     * read whole, is decoded through a TiffSampleDecoder when useJpeg holds, and then goes through
     * a fresh line decoder.
     */
    static class TiffJpegDecoder extends StripDecoder implements RegionCallback
    {

        private final ArrayReader stream;
        private final ScanlineSink source;
        private final TiffImageReader owner;
        /**
         * Palette built once from the directory and passed to every line decoder this instance
         * creates.
         */
        private final int[][] lookupTables;
        /**
         * True when the directory's photometric interpretation is 6 and the owner's compression is
         * neither 6 nor 7. Only then are strip bytes run through a TiffSampleDecoder before line
         * decoding.
         */
        private final boolean useJpeg;
        /**
         * Created only in the constructor and only when useJpeg is true. It stays null otherwise,
         * and it is read only under useJpeg.
         */
        private SampleDecoder jpegDecoder;
        private int samplesPerPixel;

        public TiffJpegDecoder(TiffImageReader owner, ArrayReader stream, ScanlineSink source)
        {
            this.source = source;
            this.stream = stream;
            this.owner = owner;
            lookupTables = TiffColorConverter.createPalette(owner.getDirectory());
            // Masking with 65535 reads the 16-bit count as unsigned, so it is never negative.
            samplesPerPixel = owner.getDirectory().getSamplesPerPixel() & 65535;
            useJpeg = owner.getDirectory().getPhotometricInterpretation() == 6
                    && owner.getCompression() != 7 && owner.getCompression() != 6;
            if (useJpeg)
            {
                jpegDecoder = TiffSampleDecoder.create(owner.getDirectory(), owner.width, owner.height);
            }
        }

        @Override
        public void decode(Rectangle2 region)
        {
            // A new RegionProcessor is made for every region. It gets the owner's image width, the
            // owner's width and height fields, and the sink, and this instance is passed as the
            // callback.
            RegionProcessor proc = new RegionProcessor(owner.getImageWidth(), owner.width, owner.height, source);
            proc.process(region.getBounds(), this);
        }

        @Override
        public final int[] decodeRegion(int stripIndex, int tileX, int tileY, Rectangle2 bounds)
        {
            // Planar configuration 1 reads the single strip at stripIndex. Any other value reads
            // one strip per sample plane and interleaves their bytes before decoding.
            return owner.getDirectory().getPlanarConfiguration() == 1
                    ? decodePlanar(stripIndex, tileX, tileY, bounds.getBounds())
                    : decodeInterleaved(stripIndex, tileX, tileY, bounds.getBounds());
        }

        private int[] decodePlanar(int stripIndex, int dstX, int dstY, Rectangle2 tile)
        {
            // Masking to unsigned 32 bits keeps large entries positive. An entry whose low 32 bits
            // are all set gives 4294967295, which allocateStrip then rejects.
            long byteCount = owner.stripByteCounts[stripIndex] & 0xffffffffL;
            long offset = owner.stripOffsets[stripIndex] & 0xffffffffL;
            byte[] packed = allocateStrip(byteCount);
            // Reads byteCount bytes starting at file offset into packed, beginning at index 0.
            stream.readInto(packed, 0, offset, byteCount);
            byte[] decoded = useJpeg ? jpegDecoder.decode(packed) : packed;
            // A 64 by 16 tile gives 1024 pixels. The memory limit is checked before the int array
            // is allocated.
            int pixelCount = tile.getWidth() * tile.getHeight();
            owner.checkMemoryLimit(pixelCount);
            int[] pixels = new int[pixelCount];
            int offset2 = 0;
            // A line decoder is built for every tile, using the tile's own bounds. The false flag
            // is the same argument the strip decoders pass as isSixteenBit, so output goes into an
            // int array.
            ScanlineDecoder scanlineDecoder = owner.createLineDecoder(owner.getDirectory(),
                    lookupTables,
                    tile.getBounds(),
                    false);

            int[] resultOut1 = { 0 };
            // The whole decoded buffer is offered, and at most pixelCount ints are written. The
            // decoder reports its end position through the one-element array.
            scanlineDecoder.decode(decoded, decoded.length, pixels, pixelCount, resultOut1);
            int result1 = resultOut1[0];
            return pixels;
        }

        /**
         * Java arrays are int-indexed, so a count above Integer.MAX_VALUE, such as 3000000000,
         * throws ImageTooLargeException before the memory limit is checked. Smaller counts are
         * checked against the owner's limit and then allocated exactly.
         */
        private byte[] allocateStrip(long byteCount)
        {
            if (byteCount > Integer.MAX_VALUE)
            {
                throw new ImageTooLargeException();
            }
            owner.checkMemoryLimit(byteCount);
            return new byte[(int)byteCount];
        }

        private int[] decodeInterleaved(int stripIndex, int dstX, int dstY, Rectangle2 tile)
        {
            // One raw or decoded byte array per sample plane, indexed by plane.
            byte[][] samples = new byte[samplesPerPixel][];
            TiffSampleDecoder jpeg = null;
            if (useJpeg)
            {
                // A fresh TiffSampleDecoder is made per tile here. decodePlanar reuses the
                // jpegDecoder made in the constructor instead.
                jpeg = new TiffSampleDecoder(owner.getDirectory(), owner.width, owner.height);
            }
            // Offsets are grouped plane by plane, so plane s uses indices s*stripsPerPlane onward.
            // With 12 offsets and 3 samples there are 4 strips per plane, and strip 2 of plane 1
            // sits at index 6.
            int stripsPerPlane = owner.stripOffsets.length / samplesPerPixel;
            for (int spp = 0; spp < samplesPerPixel; spp++)
            {
                int offsetIndex = spp * stripsPerPlane + stripIndex;
                long byteCount = owner.stripByteCounts[offsetIndex] & 0xffffffffL;
                long offset = owner.stripOffsets[offsetIndex] & 0xffffffffL;
                byte[] raw = allocateStrip(byteCount);
                stream.readInto(raw, 0, offset, byteCount);
                // Only planes 1 and 2 go through the TiffSampleDecoder when useJpeg holds. Every
                // other plane is kept exactly as read.
                if (spp != 1 && spp != 2)
                {
                    samples[spp] = raw;
                }
                else
                {
                    samples[spp] = useJpeg ? jpeg.decodeBytes(raw) : raw;
                }
            }
            // The product is formed in long so the loop bounds do not wrap. Each plane array must
            // hold at least pixelCount bytes, or the copy below throws
            // ArrayIndexOutOfBoundsException.
            long pixelCount = (long)tile.getWidth() * tile.getHeight();
            byte[] interleaved = Buffers.of(0).newBytes((int)(pixelCount * samplesPerPixel));
            // The byte for pixel p and sample s goes to index p*samplesPerPixel+s. With 3 samples,
            // pixel 5, sample 2 lands at index 17.
            for (long p = 0; p < pixelCount; p = p + 1L)
            {
                for (long s = 0; s < samplesPerPixel; s = s + 1)
                {
                    interleaved[(int)(p * samplesPerPixel + s)] = samples[(int)s][(int)p];
                }
            }
            int pixelCount2 = tile.getWidth() * tile.getHeight();
            // The estimate is the pixel count times the element size for type code 9, plus
            // whatever the sink reports when it implements ExtraSizeProvider. The check runs
            // before the output array is allocated.
            long estSize = pixelCount2 * TypeConverter.elementSize(9);
            ExtraSizeProvider extra = TypeConverter.castTo(source, ExtraSizeProvider.class);
            if (extra != null)
            {
                estSize += extra.sizeFor(pixelCount2);
            }
            owner.checkMemoryLimit(estSize);
            int[] pixels = new int[pixelCount2];
            int offset2 = 0;
            ScanlineDecoder scanlineDecoder = owner.createLineDecoder(owner.getDirectory(),
                    lookupTables,
                    tile.getBounds(),
                    false);

            int[] resultOut2 = { 0 };
            // The interleaved bytes are decoded into pixelCount2 ints. The end position comes back
            // through the one-element array, and the pixel array is returned as is.
            scanlineDecoder.decode(interleaved, interleaved.length, pixels, pixelCount2, resultOut2);
            int result2 = resultOut2[0];
            return pixels;
        }
    }

    /**
     * Decoder for images whose samples are stored in separate planes. For each run of rows it
     * reads the same byte range from every plane's strip, interleaves the bytes into one
     * pixel-ordered buffer, and feeds that to a single line decoder created once for the
     * construction bounds. Offsets, StripTable rows and rowBytes are all counted within one plane.
     */
    static class TiffSeparateStripDecoder extends StripDecoder
    {

        /**
         * One offset array per sample plane, copied in the constructor from the directory's
         * combined array. planeOffsets[s][i] is strip i of plane s.
         */
        private final long[][] planeOffsets;
        private final ArrayReader stream;
        private final ScanlineSink source;
        private final TiffImageReader owner;
        /**
         * Maps rows to strips using the strips-per-plane count, the image height and the owner's
         * rows per strip.
         */
        private final StripTable stripTable;
        /**
         * Built once with the construction bounds. Its position carries over between calls: seek
         * moves it, and decode continues from where it stopped.
         */
        private final ScanlineDecoder rowDecoder;
        /**
         * Filled from getBitsPerPixel, so it counts all samples of a pixel. Byte positions derived
         * from it are divided by samplesPerPixel to get per-plane positions.
         */
        private final int bitsPerSample;
        /**
         * Left edge of the construction bounds. rowDecoder.seek runs only for regions whose left
         * edge equals this value.
         */
        private final int regionStart;
        private final int regionEnd;
        /**
         * Bytes in one image row of one plane, rounded up to a whole byte before the division by
         * samplesPerPixel.
         */
        private final int rowBytes;
        /**
         * Index of the last byte of a full row within one plane. A region whose first byte is 0
         * and whose last byte equals this value spans the full width, and is then read as a
         * multi-row block.
         */
        private final int lastByteIndex;
        private final DecodeParams predictor;
        private int samplesPerPixel = 1;
        /**
         * Default background from TiffSampleUtil. The constructor replaces it with the predictor's
         * blank value when the predictor mode is nonzero.
         */
        private int fillValue = TiffSampleUtil.getFillValue();
        /**
         * First row after the rows already covered by a background fill following a failed strip.
         * Rows above it are filled again rather than read again. It starts at 0, so nothing is
         * skipped until a failure happens.
         */
        private int decodedRowEnd;
        /**
         * Top row of the region last written to the sink. When the next region starts at the same
         * row, the line decoder is asked to supply output first, before any bytes are read.
         */
        private int previousRegionStart;

        /**
         * Runs once when the class is initialized. It registers a factory with TypeConverter that
         * creates a new DecodeResult on every create call.
         */
        static
        {
            TypeConverter.registerFactory(DecodeResult.class, new InstanceFactory() {
                public DecodeResult createResult()
                {
                    return new DecodeResult();
                }

                @Override
                public Object create()
                {
                    return createResult();
                }
            });
        }

        public TiffSeparateStripDecoder(TiffImageReader owner, ArrayReader stream, ScanlineSink source, Rectangle2 bounds)
        {
            regionStart = bounds.getX();
            regionEnd = bounds.getRight();
            this.source = source;
            this.stream = stream;
            this.owner = owner;
            // Offsets of all planes in one array. Its length must be a multiple of
            // samplesPerPixel, which is checked below.
            long[] allOffsets = owner.getDirectory().getCachedLongValues(273);
            samplesPerPixel = owner.getDirectory().getSamplesPerPixel() & 65535;
            // Integer division: 10 offsets with 3 samples gives 3 strips per plane, and the
            // remainder makes the check below throw. A samplesPerPixel of 0 throws
            // ArithmeticException at this line.
            int stripsPerPlane = allOffsets.length / samplesPerPixel;
            int[][] lookupTables = TiffColorConverter.createPalette(owner.getDirectory());
            // source is assigned above, which isSixteenBit needs in order to choose between long
            // and int output.
            rowDecoder = owner.createLineDecoder(owner.getDirectory(), lookupTables,
                    bounds.getBounds(), isSixteenBit());
            bitsPerSample = owner.getDirectory().getBitsPerPixel();
            // With 24 bits per pixel, width 100 and 3 samples: (2400+7)/8 = 300 bytes, divided by
            // 3 gives 100 bytes per plane row.
            rowBytes = (bitsPerSample * owner.getImageWidth() + 7) / 8 / samplesPerPixel;
            predictor = owner.predictor;
            // Same example: (2400-1)/8 = 299, divided by 3 gives 99, the last byte index in a
            // plane row.
            lastByteIndex = (bitsPerSample * owner.getImageWidth() - 1) / 8 / samplesPerPixel;
            if (predictor != null && predictor.getMode() != 0)
                fillValue = predictor.getBlank().getValue();

            // Built from strips per plane, because every plane has the same strip layout.
            stripTable = new StripTable(owner.getImageHeight(), allOffsets.length / samplesPerPixel, owner.getRowsPerStrip());
            if (allOffsets.length % samplesPerPixel != 0)
                throw new UnsupportedFormatException(
                        StringHelper.format("Invalid strip offsets value {0} for samples count {1}",
                                Integer.valueOf(allOffsets.length),
                                Integer.valueOf(owner.getDirectory().getSamplesPerPixel())));

            planeOffsets = new long[samplesPerPixel][];
            long[] sourceOffsets = owner.getDirectory().getCachedLongValues(273);
            // Plane s receives the stripsPerPlane offsets starting at s*stripsPerPlane. With 4
            // strips per plane, plane 2 gets indices 8 to 11.
            for (int spp = 0; spp < samplesPerPixel; spp++)
            {
                long[] planeOffsets = new long[stripsPerPlane];
                SystemArray.copyLongs(sourceOffsets, spp * stripsPerPlane, planeOffsets, 0, stripsPerPlane);
                this.planeOffsets[spp] = planeOffsets;
            }

        }

        /**
         * True only when the sink is a WideScanlineSink and every bits-per-sample entry of the
         * owner's pixel format, read as unsigned 16-bit, is exactly 16. An empty entry array gives
         * true. The result chooses long[] or int[] buffers and the sink's write method, so it must
         * agree everywhere within one decode call.
         */
        private boolean isSixteenBit()
        {
            boolean isSource16bit = false;
            if (TypeConverter.isInstanceOf(source, WideScanlineSink.class))
            {
                isSource16bit = true;
                int[] sourceBits = owner.getPixelFormat().getFormatInfo().getBitsPerSample();
                for (int sampleBitIndex = 0; sampleBitIndex < sourceBits.length; sampleBitIndex++)
                {
                    if ((sourceBits[sampleBitIndex] & 65535) != 16)
                    {
                        return false;
                    }
                }
                return isSource16bit;
            }
            return isSource16bit;
        }

        @Override
        public void decode(Rectangle2 region)
        {
            Object decoded = null;
            int regionTop = region.getTop();
            // Photometric interpretation 6 with a compression other than 6 or 7 takes the
            // chroma-upsampling path. Everything else uses plain strip reading.
            if (owner.getDirectory().getPhotometricInterpretation() == 6 && owner.getCompression() != 7
                    && owner.getCompression() != 6)
            {
                decoded = decodeSubsampled(region.getBounds());
            }
            else
            {
                decoded = decodeStrips(region.getBounds());
            }
            // 16-bit output uses the WideScanlineSink write and the 16-bit background helper.
            // processRows runs only on the 32-bit path below.
            if (isSixteenBit())
            {
                long[] typedBuffer16 = TypeConverter.toTyped(decoded, long[].class);
                if (predictor != null && predictor.isEnabled())
                {
                }
                if (owner.isAlphaMasked())
                {
                    owner.applyBackgroundArgb16(typedBuffer16, 0, typedBuffer16.length);
                }
                // Recorded before the write, so the next region with the same top row starts by
                // draining the line decoder.
                previousRegionStart = regionTop;
                WideScanlineSink wideSource = (WideScanlineSink)source;
                // The sink receives the bounds, the buffer, the output flags, and the bottom-right
                // corner as an IntPoint.
                wideSource.write(region.getBounds(),
                        typedBuffer16,
                        region.getOutput().getFlags(),
                        new IntPoint(region.getRight(), region.getBottom()));
            }
            else
            {
                int[] typedBuffer32 = TypeConverter.toTyped(decoded, int[].class);
                // processRows also runs when there is no predictor at all. It is skipped only for
                // a non-null predictor that is disabled.
                if (predictor == null || predictor.isEnabled())
                {
                    processRows(owner.getDirectory(), typedBuffer32, region.getBounds(), predictor);
                }
                if (owner.isAlphaMasked())
                {
                    owner.applyBackgroundArgb(typedBuffer32, 0, typedBuffer32.length);
                }
                previousRegionStart = regionTop;
                source.write(region.getBounds(),
                        typedBuffer32,
                        region.getOutput().getFlags(),
                        new IntPoint(region.getRight(), region.getBottom()));
            }
        }

        private Object decodeStrips(Rectangle2 region)
        {
            int regionWidth = region.getWidth();
            int regionLeft = region.getX();
            int regionHeight = region.getHeight();
            int regionRight = region.getRight();
            int regionTop = region.getTop();
            int regionBottom = region.getBottom();
            // Output holds one element per pixel: a 200 by 50 region needs 10000 elements.
            int sizeToDecode = regionWidth * regionHeight;

            long estSize;
            if (isSixteenBit())
            {
                // 16-bit estimates use element type code 11 and leave out the sink's extra size.
                // 32-bit estimates use type code 9 plus the extra size.
                estSize = sizeToDecode * TypeConverter.elementSize(11);
            }
            else
            {
                estSize = sizeToDecode * TypeConverter.elementSize(9);
                ExtraSizeProvider extra = TypeConverter.castTo(source, ExtraSizeProvider.class);
                if (extra != null)
                {
                    estSize += extra.sizeFor(sizeToDecode);
                }
            }
            owner.checkMemoryLimit(estSize);

            // Runs after the memory check, so an oversized region can fail either on the owner's
            // limit or on maxStripPixels.
            if (maxStripPixels > 0 && sizeToDecode > maxStripPixels)
                throw new ImageTooLargeException();

            int outPos = 0;
            Object dest;
            if (isSixteenBit())
            {
                dest = new long[sizeToDecode];
            }
            else
            {
                dest = new int[sizeToDecode];
            }
            // When this region starts on the same row as the previous one, decode is called with
            // no source bytes. Its reported position becomes the start index, and reading from the
            // stream resumes only after it.
            if (previousRegionStart == regionTop)
            {
                int[] outResult_1 = { 0 };
                rowDecoder.decode(dest, sizeToDecode, outResult_1);
                outPos = outResult_1[0];
            }

            // samples are interleaved two bytes at a time when every sample is 16 bits wide
            boolean flipPixels = true;
            // Checks the directory's sample depths, not the sink's format as isSixteenBit does. An
            // empty array leaves flipPixels true.
            int[] sampleDepths = owner.getDirectory().getBitsPerSample();
            for (int side : sampleDepths)
            {
                if ((side & 65535) != 16)
                {
                    flipPixels = false;
                    break;
                }
            }

            if (outPos < sizeToDecode)
            {
                // Bit offset of the first needed pixel, turned into bytes and then into a
                // per-plane byte. With 24 bits per pixel, left 10, outPos 0 and 3 samples: 240>>3
                // = 30, divided by 3 gives 10.
                int firstByte = bitsPerSample * (regionLeft + outPos) >> 3;
                firstByte /= samplesPerPixel;
                // Same example with right edge 50: (1200-1)>>3 = 149, divided by 3 gives 49, so
                // bytesPerRow is 40.
                int lastByte = (bitsPerSample * regionRight - 1) >> 3;
                lastByte /= samplesPerPixel;
                int bytesPerRow = lastByte - firstByte + 1;
                int stripIndex = 0;
                // Row 0 always lies in strip 0. Other top rows are looked up once here, and the
                // loop then advances one strip at a time.
                if (regionTop > 0)
                {
                    stripIndex = stripTable.findStrip(regionTop);
                }
                long stripOffset;
                int rowPos = regionTop;
                // Stops when the buffer is full or every row of the region has been handled,
                // whichever comes first.
                while (outPos < sizeToDecode && rowPos < regionBottom)
                {
                    // Moves to the next strip when the current row is that strip's first row. Rows
                    // advance by at most one strip per piece, so a single step is enough.
                    if (rowPos == stripTable.stripStart(stripIndex + 1))
                    {
                        stripIndex += 1;
                    }
                    // Rows before decodedRowEnd belong to a strip that already failed. With width
                    // 200, top 0 and decodedRowEnd 16, the fill runs to index 3200, and rowPos
                    // becomes 16.
                    if (rowPos < decodedRowEnd)
                    {
                        int toCopy = regionWidth * (decodedRowEnd - regionTop);
                        int[] outResult_2 = { outPos };
                        fillBackground(dest, sizeToDecode, toCopy, outResult_2);
                        outPos = outResult_2[0];
                        rowPos = outPos / regionWidth + regionTop;
                        continue;
                    }
                    // Repositions the line decoder only for regions that share the
                    // construction-time left edge.
                    if (regionLeft == regionStart)
                    {
                        rowDecoder.seek(regionLeft, rowPos);
                    }
                    int planePiece = 1;
                    // A full-width region is read as a block reaching to the strip end or the
                    // region bottom. With the strip's rows starting at 0 and the next strip at 16,
                    // rowPos 4 and bottom 10, the piece is min(12, 6) = 6 rows. Partial-width
                    // regions go one row at a time.
                    if (firstByte == 0 && lastByte == lastByteIndex)
                    {
                        planePiece = MathHelper.min(stripTable.stripStart(stripIndex + 1) - rowPos, regionBottom - rowPos);
                    }
                    // Output index after this piece: rowPos 4, 6 rows, top 0 and width 200 give
                    // 2000.
                    long nextOutPos = (rowPos + planePiece - regionTop) * regionWidth;
                    long bytesPerStrip = planePiece * bytesPerRow;
                    DecodeResult[] sourceBytesArray = createBuffers(samplesPerPixel);
                    StripReader[] readers = new StripReader[samplesPerPixel];
                    for (int plane = 0; plane < samplesPerPixel; plane++)
                    {
                        // Plane strip start, plus whole rows already inside the strip times
                        // rowBytes, plus the first needed byte. A strip starting at row 0, rowPos
                        // 4, rowBytes 100 and firstByte 0 give base+400.
                        stripOffset = (planeOffsets[plane][stripIndex] & 0xffffffffL)
                                + (rowPos - stripTable.stripStart(stripIndex)) * rowBytes
                                + firstByte;
                        readers[plane] = new StripReader(stream, stripOffset, bytesPerStrip);
                    }
                    // The loop reads every plane, then either handles a failure or decodes. It
                    // repeats while the decoder's position is short of nextOutPos.
                    while (true)
                    {
                        for (int plane = 0; plane < samplesPerPixel; plane++)
                        {
                            readers[plane].open().readInto(sourceBytesArray[plane]);
                        }
                        // One nonzero status in any plane counts as a failure of the whole piece.
                        if (!SystemArray.trueForAll(sourceBytesArray, new Predicate() {
                            public boolean matches(DecodeResult s)
                            {
                                return s.status == 0;
                            }

                            @Override
                            public boolean invoke(Object o)
                            {
                                return matches((DecodeResult)o);
                            }
                        }))
                        {
                            // With an active predictor mode, rows up to the next strip's start are
                            // marked done and filled with the background. Execution then falls
                            // through to advance rowPos and leave the loop.
                            if (predictor != null && predictor.getMode() != 0)
                            {
                                decodedRowEnd = stripTable.stripStart(stripIndex + 1);
                                int toCopy = regionWidth * (decodedRowEnd - regionTop);
                                int[] outResult_3 = { outPos };
                                fillBackground(dest, sizeToDecode, toCopy, outResult_3);
                                outPos = outResult_3[0];
                            }
                            else
                            {
                                // Without that mode, decoding stops. The message names the strip
                                // index and the error text of the first plane whose status is
                                // nonzero.
                                int errorIndex = SystemArray.findIndex(
                                        sourceBytesArray,
                                        new Predicate() {
                                            public boolean matches(DecodeResult s)
                                            {
                                                return s.status != 0;
                                            }

                                            @Override
                                            public boolean invoke(Object o)
                                            {
                                                return matches((DecodeResult)o);
                                            }
                                        });
                                throw new UnsupportedFormatException(
                                        StringHelper.concatAll("Failed to decode the image strip ",
                                                IntegerFormatter.toDecimal(stripIndex),
                                                ". Details: ",
                                                sourceBytesArray[errorIndex].errorMessage)
                                );
                            }
                        }
                        else
                        {
                            // Holds bytesPerStrip bytes from each plane, interleaved.
                            byte[] dataPacked = Buffers.of(0).newBytes((int)(bytesPerStrip * samplesPerPixel));
                            int pixelLen;
                            // Two-byte steps keep each 16-bit sample whole. With 3 planes A, B and
                            // C the order is A0 A1 B0 B1 C0 C1 A2 A3, and so on.
                            if (flipPixels)
                            {
                                pixelLen = 0;
                                for (long pos = 0; pos < bytesPerStrip; pos = pos + 2)
                                {
                                    for (int plane = 0; plane < samplesPerPixel; plane++)
                                    {
                                        dataPacked[pixelLen++] = sourceBytesArray[plane].data[(int)pos];
                                        dataPacked[pixelLen++] = sourceBytesArray[plane].data[(int)(pos + 1)];
                                    }
                                }
                            }
                            else
                            {
                                // One byte per plane per step: A0 B0 C0 A1 B1 C1.
                                pixelLen = 0;
                                for (long pos = 0; pos < bytesPerStrip; pos = pos + 1)
                                {
                                    for (int plane = 0; plane < samplesPerPixel; plane++)
                                    {
                                        dataPacked[pixelLen++] = sourceBytesArray[plane].data[(int)pos];
                                    }
                                }
                            }
                            int[] outResult_4 = { outPos };
                            // Decoded pixels are appended to dest starting at outPos, and the new
                            // end comes back through the array.
                            rowDecoder.decode(dataPacked, dataPacked.length, dest, sizeToDecode, outResult_4);
                            outPos = outResult_4[0];
                            if (outPos < nextOutPos)
                            {
                                continue;
                            }
                        }
                        // Reached after a successful piece, or after a background fill. The row
                        // cursor moves past the piece either way.
                        rowPos += planePiece;
                        break;
                    }
                }
            }
            return dest;
        }

        private Object decodeSubsampled(Rectangle2 region)
        {
            // Only 32-bit output is produced here. A 16-bit sink throws NotSupportedException
            // before any work is done.
            if (isSixteenBit())
            {
                throw new NotSupportedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
            }

            int regionWidth = region.getWidth();
            int regionLeft = region.getX();
            int regionHeight = region.getHeight();
            int regionRight = region.getRight();
            int regionTop = region.getTop();
            int regionBottom = region.getBottom();
            int sizeToDecode = regionWidth * regionHeight;
            // Chroma subsampling factors, read as unsigned 16-bit values. A factor of 0 would
            // throw ArithmeticException in the divisions below.
            int horizontalSamplingFactor = owner.getDirectory().getYCbCrSubsampling()[0] & 65535;
            int verticalSamplingFactor = owner.getDirectory().getYCbCrSubsampling()[1] & 65535;
            // Chroma samples per image row, rounded up: width 101 with a horizontal factor of 2
            // gives 51.
            int chromaRowWidth = ((int)owner.getDirectory().getImageWidth() + horizontalSamplingFactor - 1) / horizontalSamplingFactor;
            int firstColumn = regionLeft / horizontalSamplingFactor;
            // Chroma columns that cover the region: left 10, right 50 and a factor of 2 give
            // columns 5 to 24. The max keeps lastColumn equal to firstColumn for an empty region.
            int lastColumn = MathHelper.max(regionLeft, regionRight - 1) / horizontalSamplingFactor;
            // Output here is always int[], so the estimate always uses type code 9 plus the sink's
            // extra size.
            long estSize = sizeToDecode * TypeConverter.elementSize(9);
            ExtraSizeProvider extra = TypeConverter.castTo(source, ExtraSizeProvider.class);
            if (extra != null)
            {
                estSize += extra.sizeFor(sizeToDecode);
            }
            owner.checkMemoryLimit(estSize);

            if (maxStripPixels > 0 && sizeToDecode > maxStripPixels)
                throw new ImageTooLargeException();

            int outPos = 0;
            int[] dest = new int[sizeToDecode];
            if (previousRegionStart == regionTop)
            {
                int[] outResult_1 = { 0 };
                rowDecoder.decode(dest, sizeToDecode, outResult_1);
                outPos = outResult_1[0];
            }

            if (outPos < sizeToDecode)
            {
                // Same per-plane byte positions as in decodeStrips, using division by 8 instead of
                // a shift.
                int firstByte = bitsPerSample * (regionLeft + outPos) / 8 / samplesPerPixel;
                int lastByte = (bitsPerSample * regionRight - 1) / 8 / samplesPerPixel;
                int bytesPerRow = lastByte - firstByte + 1;
                int stripIndex = 0;
                if (regionTop > 0)
                {
                    stripIndex = stripTable.findStrip(regionTop);
                }
                int rowPos = regionTop;
                while (outPos < sizeToDecode && rowPos < regionBottom)
                {
                    if (rowPos == stripTable.stripStart(stripIndex + 1))
                    {
                        stripIndex = stripIndex + 1;
                    }
                    if (rowPos < decodedRowEnd)
                    {
                        int toCopy = regionWidth * (decodedRowEnd - regionTop);
                        int[] outResult_2 = { outPos };
                        fillBackground(dest, sizeToDecode, toCopy, outResult_2);
                        outPos = outResult_2[0];
                        rowPos = outPos / regionWidth + regionTop;
                        continue;
                    }
                    if (regionLeft == regionStart)
                    {
                        rowDecoder.seek(regionLeft, rowPos);
                    }
                    // Chroma row that holds rowPos: row 5 with a vertical factor of 2 is chroma
                    // row 2.
                    int outStripIndex = rowPos / verticalSamplingFactor;
                    int planePiece = 1;
                    boolean srcStripLength = false;
                    // srcStripLength records that this piece spans the full width and may cover
                    // several rows. planePiece stays 1 whenever it is false.
                    if (firstByte == 0 && lastByte == lastByteIndex)
                    {
                        planePiece = MathHelper.min(stripTable.stripStart(stripIndex + 1) - rowPos, regionBottom - rowPos);
                        srcStripLength = true;
                    }
                    // Chroma row of the last row in the piece. Together with outStripIndex it
                    // gives the number of chroma rows to read.
                    int lastRowPiece = (rowPos + planePiece - 1) / verticalSamplingFactor;
                    // Luma-sized width of the chroma block: columns 5 to 24 with a factor of 2
                    // give 40. Rows 4 to 9 with a vertical factor of 2 cover chroma rows 2 to 4,
                    // so tileHeight is 6.
                    int tileWidth = (lastColumn - firstColumn + 1) * horizontalSamplingFactor;
                    int tileHeight = (lastRowPiece - outStripIndex + 1) * verticalSamplingFactor;
                    long nextOutPos = (rowPos + planePiece - regionTop) * regionWidth;
                    long bytesPerStrip = planePiece * bytesPerRow;
                    long stripOffset;
                    DecodeResult[] result = createBuffers(samplesPerPixel);
                    StripReader[] readers = new StripReader[samplesPerPixel];
                    for (int plane = 0; plane < samplesPerPixel; plane++)
                    {
                        if (plane != 1 && plane != 2) // full-resolution plane
                        {
                            // Planes other than 1 and 2 use the same offset rule as decodeStrips.
                            stripOffset = (planeOffsets[plane][stripIndex] & 0xffffffffL)
                                    + (rowPos - stripTable.stripStart(stripIndex)) * rowBytes
                                    + firstByte;
                            readers[plane] = new StripReader(stream, stripOffset, bytesPerStrip);
                        }
                        else // subsampled chroma plane
                        {
                            // Plane strip start, plus chroma row times chromaRowWidth plus the
                            // first column, minus chroma rows before the strip's first row. With
                            // width 51, chroma row 2, column 5 and the strip starting at row 4
                            // with a vertical factor of 2, this gives base + 107 - 102 = base+5.
                            stripOffset = (planeOffsets[plane][stripIndex] & 0xffffffffL)
                                    + (outStripIndex * chromaRowWidth + firstColumn)
                                    - chromaRowWidth * stripTable.stripStart(stripIndex) / verticalSamplingFactor;
                            // A chroma plane reads tileWidth*tileHeight bytes, for example 40*6 =
                            // 240.
                            readers[plane] = new StripReader(stream, stripOffset, tileWidth * tileHeight);
                        }
                    }
                    while (true)
                    {
                        for (int plane = 0; plane < samplesPerPixel; plane++)
                        {
                            readers[plane].open().readInto(result[plane]);
                        }
                        // Failure handling matches decodeStrips: fill and move on under an active
                        // predictor mode, throw otherwise.
                        if (!SystemArray.trueForAll(
                                result,
                                new Predicate() {
                                    public boolean matches(DecodeResult s)
                                    {
                                        return s.status == 0;
                                    }

                                    @Override
                                    public boolean invoke(Object o)
                                    {
                                        return matches((DecodeResult)o);
                                    }
                                }))
                        {
                            if (predictor != null && predictor.getMode() != 0)
                            {
                                decodedRowEnd = stripTable.stripStart(stripIndex + 1);
                                int toCopy = regionWidth * (decodedRowEnd - regionTop);
                                int[] outResult_3 = { outPos };
                                fillBackground(dest, sizeToDecode, toCopy, outResult_3);
                                outPos = outResult_3[0];
                            }
                            else
                            {
                                int errorIndex = SystemArray.findIndex(
                                        result,
                                        new Predicate() {
                                            public boolean matches(DecodeResult s)
                                            {
                                                return s.status != 0;
                                            }

                                            @Override
                                            public boolean invoke(Object o)
                                            {
                                                return matches((DecodeResult)o);
                                            }
                                        });
                                throw new UnsupportedFormatException(
                                        StringHelper.concatAll("Failed to decode the image strip ",
                                                IntegerFormatter.toDecimal(stripIndex),
                                                ". Details: ",
                                                result[errorIndex].errorMessage));
                            }
                        }
                        else
                        {
                            byte[][] dataPacked = new byte[samplesPerPixel][];
                            for (int plane = 0; plane < samplesPerPixel; plane++)
                            {
                                if (plane != 1 && plane != 2) // full-resolution plane is used as read
                                {
                                    dataPacked[plane] = result[plane].data;
                                }
                                else // subsampled chroma plane is upsampled to the strip rows
                                {
                                    // Each chroma block is expanded by a TiffSampleDecoder sized
                                    // to the block.
                                    byte[] blockData = new TiffSampleDecoder(owner.getDirectory(), tileWidth,
                                            tileHeight).decodeBytes(result[plane].data);
                                    // Full-width pieces need bytesPerStrip bytes at once;
                                    // otherwise one row of bytesPerRow bytes is needed. An
                                    // expanded block of exactly that size is used directly.
                                    long fitStripSize = srcStripLength ? bytesPerStrip : bytesPerRow;
                                    int fitPlanePiece = srcStripLength ? 1 : planePiece;
                                    boolean fullStrip = srcStripLength && blockData.length == fitStripSize;
                                    byte[] strip = fullStrip ? blockData : new byte[(int)(fitStripSize * fitPlanePiece)];
                                    if (!fullStrip)
                                    {
                                        for (int planeRow = 0; planeRow < fitPlanePiece; planeRow++)
                                        {
                                            // Source index is the row within the block times
                                            // tileWidth, plus the left offset inside the block.
                                            // rowPos 5, block start row 4, tileWidth 40, left 10
                                            // and firstColumn 5 with a factor of 2 give 40.
                                            SystemArray.copyBytes(
                                                    blockData,
                                                    (int)((rowPos + planeRow - outStripIndex * verticalSamplingFactor)
                                                            * tileWidth
                                                            + regionLeft
                                                            - firstColumn * horizontalSamplingFactor),
                                                    strip,
                                                    (int)(planeRow * fitStripSize),
                                                    (int)fitStripSize);
                                        }
                                    }
                                    dataPacked[plane] = strip;
                                }
                            }
                            // Byte pos of plane p goes to pos*samplesPerPixel+p. There is no
                            // two-byte variant, since 16-bit output was rejected above.
                            byte[] decoded = Buffers.of(0).newBytes((int)(bytesPerStrip * samplesPerPixel));
                            for (long pos = 0; pos < bytesPerStrip; pos = pos + 1)
                            {
                                for (long plane = 0; plane < samplesPerPixel; plane = plane + 1)
                                {
                                    decoded[(int)(pos * samplesPerPixel + plane)] = dataPacked[(int)plane][(int)pos];
                                }
                            }
                            int[] outResult_4 = { outPos };
                            // Decoding appends at outPos, and the loop repeats while the position
                            // is short of nextOutPos.
                            rowDecoder.decode(decoded, decoded.length, dest, sizeToDecode, outResult_4);
                            outPos = outResult_4[0];
                            if (outPos < nextOutPos)
                            {
                                continue;
                            }
                        }
                        rowPos += planePiece;
                        break;
                    }
                }
            }
            return dest;
        }

        /**
         * A separate DecodeResult per plane, so each reader fills its own status, data and error
         * message.
         */
        private DecodeResult[] createBuffers(int length)
        {
            DecodeResult[] buffers = new DecodeResult[length];
            for (int plane = 0; plane < length; plane++)
            {
                buffers[plane] = new DecodeResult();
            }
            return buffers;
        }

        /**
         * Writes the fill value from outPos up to the smaller of count and length. With count
         * 10000, length 3200 and outPos 1000, 2200 values are written and outPos ends at 3200.
         * When length is not above outPos, nothing is written.
         */
        private void fillBackground(Object buffer, int count, int length, int[] outPos)
        {
            int toCopy = MathHelper.min(count - outPos[0], length - outPos[0]);
            int[] buff32 = TypeConverter.castTo(buffer, int[].class);
            if (buff32 != null)
            {
                int localFillVal = fillValue;
                for (int i = 0; i < toCopy; i++)
                {
                    buff32[outPos[0]++] = localFillVal;
                }
            }
            else
            {
                long[] buff64 = TypeConverter.castTo(buffer, long[].class);
                if (buff64 != null)
                {
                    // long buffers get the fill value widened by TiffSampleUtil. If castTo gives
                    // null for both types, the buffer is left untouched.
                    long localFillVal = TiffSampleUtil.widenFill(fillValue);
                    for (int i = 0; i < toCopy; i++)
                    {
                        buff64[outPos[0]++] = localFillVal;
                    }
                }
            }
        }
    }

    /**
     * Decoder for images whose samples are stored together in each strip. Every row range is one
     * contiguous byte run at one offset, and it goes straight to the line decoder. Its state and
     * region handling mirror TiffSeparateStripDecoder, without the per-plane split.
     */
    static class TiffContigStripDecoder extends StripDecoder
    {

        /**
         * All strip offsets, indexed directly by the StripTable's strip index.
         */
        private final long[] stripOffsets;
        private final ArrayReader stream;
        private final ScanlineSink source;
        private final TiffImageReader owner;
        private final StripTable stripTable;
        private final ScanlineDecoder rowDecoder;
        private final int bitsPerSample;
        private final int regionStart;
        private final int regionEnd;
        private final int rowBytes;
        private final int lastByteIndex;
        private final DecodeParams predictor;
        private int fillValue = TiffSampleUtil.getFillValue();
        private int decodedRowEnd;
        private int previousRegionStart;

        public TiffContigStripDecoder(TiffImageReader owner, ArrayReader stream, ScanlineSink source, Rectangle2 bounds)
        {
            regionStart = bounds.getX();
            regionEnd = bounds.getRight();
            this.source = source;
            this.stream = stream;
            this.owner = owner;
            stripOffsets = owner.getDirectory().getCachedLongValues(273);
            // The StripTable is built from the full offset count, because every strip holds all
            // samples.
            stripTable = new StripTable(owner.getImageHeight(), stripOffsets.length, owner.getRowsPerStrip());

            int[][] lookupTables = TiffColorConverter.createPalette(owner.getDirectory());
            rowDecoder = owner.createLineDecoder(owner.getDirectory(), lookupTables,
                    bounds.getBounds(), isSixteenBit());
            bitsPerSample = owner.getDirectory().getBitsPerPixel();
            // Full row size in bytes, rounded up: 24 bits per pixel and width 100 give 300.
            rowBytes = (bitsPerSample * owner.getImageWidth() + 7) / 8;
            predictor = owner.predictor;
            // Last byte index of a full row: (2400-1)/8 = 299.
            lastByteIndex = (bitsPerSample * owner.getImageWidth() - 1) / 8;
            if (predictor != null && predictor.getMode() != 0)
                fillValue = predictor.getBlank().getValue();
        }

        private boolean isSixteenBit()
        {
            boolean isSource16bit = false;
            if (TypeConverter.isInstanceOf(source, WideScanlineSink.class))
            {
                isSource16bit = true;
                int[] sourceBits = owner.getPixelFormat().getFormatInfo().getBitsPerSample();
                for (int sampleBitIndex = 0; sampleBitIndex < sourceBits.length; sampleBitIndex++)
                {
                    if ((sourceBits[sampleBitIndex] & 65535) != 16)
                    {
                        return false;
                    }
                }
                return isSource16bit;
            }
            return isSource16bit;
        }

        @Override
        public void decode(Rectangle2 region)
        {
            Object decoded = null;
            int regionTop = region.getTop();
            // Same path choice as in the per-plane decoder, based on photometric interpretation
            // and compression.
            if (owner.getDirectory().getPhotometricInterpretation() == 6 && owner.getCompression() != 7
                    && owner.getCompression() != 6)
            {
                decoded = decodeSubsampled(region.getBounds());
            }
            else
            {
                decoded = decodeStrips(region.getBounds());
            }
            if (isSixteenBit())
            {
                long[] typedBuffer16 = TypeConverter.toTyped(decoded, long[].class);
                if (predictor != null && predictor.isEnabled())
                {
                }
                if (owner.isAlphaMasked())
                {
                    owner.applyBackgroundArgb16(typedBuffer16, 0, typedBuffer16.length);
                }
                // Recorded before the write, so a following region with the same top drains the
                // line decoder first.
                previousRegionStart = regionTop;
                WideScanlineSink wideSource = (WideScanlineSink)source;
                wideSource.write(region.getBounds(),
                        typedBuffer16,
                        region.getOutput().getFlags(),
                        new IntPoint(region.getRight(), region.getBottom()));
            }
            else
            {
                int[] typedBuffer32 = TypeConverter.toTyped(decoded, int[].class);
                // processRows runs unless a non-null predictor is disabled.
                if (predictor == null || predictor.isEnabled())
                {
                    processRows(owner.getDirectory(), typedBuffer32, region.getBounds(), predictor);
                }
                if (owner.isAlphaMasked())
                {
                    owner.applyBackgroundArgb(typedBuffer32, 0, typedBuffer32.length);
                }
                previousRegionStart = regionTop;
                source.write(region.getBounds(),
                        typedBuffer32,
                        region.getOutput().getFlags(),
                        new IntPoint(region.getRight(), region.getBottom()));
            }
        }

        private Object decodeStrips(Rectangle2 region)
        {
            int regionWidth = region.getWidth();
            int regionLeft = region.getX();
            int regionHeight = region.getHeight();
            int regionRight = region.getRight();
            int regionTop = region.getTop();
            int regionBottom = region.getBottom();
            int sizeToDecode = regionWidth * regionHeight;

            long estSize;
            if (isSixteenBit())
            {
                estSize = sizeToDecode * TypeConverter.elementSize(11);
            }
            else
            {
                estSize = sizeToDecode * TypeConverter.elementSize(9);
                ExtraSizeProvider extra = TypeConverter.castTo(source, ExtraSizeProvider.class);
                if (extra != null)
                {
                    estSize += extra.sizeFor(sizeToDecode);
                }
            }
            owner.checkMemoryLimit(estSize);

            // The region cap applies after the owner's memory check.
            if (maxStripPixels > 0 && sizeToDecode > maxStripPixels)
                throw new ImageTooLargeException();

            int outPos = 0;
            Object dest;
            if (isSixteenBit())
            {
                dest = new long[sizeToDecode];
            }
            else
            {
                dest = new int[sizeToDecode];
            }
            // When this region continues on the previous region's top row, output already held by
            // the line decoder is taken first, and reading starts at the reported position.
            if (previousRegionStart == regionTop)
            {
                int[] outResult_1 = { 0 };
                rowDecoder.decode(dest, sizeToDecode, outResult_1);
                outPos = outResult_1[0];
            }
            if (outPos < sizeToDecode)
            {
                // No per-plane division here: 24 bits per pixel and left 10 give byte 30. Right 50
                // gives last byte 149, so a row read is 120 bytes.
                int firstByte = bitsPerSample * (regionLeft + outPos) / 8;
                int lastByte = (bitsPerSample * regionRight - 1) / 8;
                int bytesPerRow = lastByte - firstByte + 1;
                int stripIndex = 0;
                if (regionTop > 0)
                {
                    stripIndex = stripTable.findStrip(regionTop);
                }
                long stripOffset;
                int rowPos = regionTop;
                while (outPos < sizeToDecode && rowPos < regionBottom)
                {
                    if (rowPos == stripTable.stripStart(stripIndex + 1))
                    {
                        stripIndex += 1;
                    }
                    // Rows already covered by a failed strip are filled rather than read. rowPos
                    // is then recomputed from the filled position.
                    if (rowPos < decodedRowEnd)
                    {
                        int toCopy = regionWidth * (decodedRowEnd - regionTop);
                        int[] outResult_2 = { outPos };
                        fillBackground(dest, sizeToDecode, toCopy, outResult_2);
                        outPos = outResult_2[0];
                        rowPos = outPos / regionWidth + regionTop;
                    }
                    else
                    {
                        if (regionLeft == regionStart)
                        {
                            rowDecoder.seek(regionLeft, rowPos);
                        }
                        // Offset of the first needed byte: strip start, plus rows into the strip
                        // times rowBytes, plus firstByte.
                        stripOffset = (stripOffsets[stripIndex] & 0xffffffffL)
                                + (rowPos - stripTable.stripStart(stripIndex)) * rowBytes
                                + firstByte;
                        int planePiece = 1;
                        // Full-width regions read up to the strip end or the region bottom in one
                        // go. Otherwise a single row is read.
                        if (firstByte == 0 && lastByte == lastByteIndex)
                        {
                            planePiece = MathHelper.min(stripTable.stripStart(stripIndex + 1) - rowPos, regionBottom - rowPos);
                        }
                        long nextOutPos = (rowPos + planePiece - regionTop) * regionWidth;
                        long bytesPerStrip = planePiece * bytesPerRow;
                        StripReader reader = new StripReader(stream, stripOffset, bytesPerStrip);
                        while (true)
                        {
                            // fetch returns one result with status, data, length and error
                            // message. Only result.length bytes of data are decoded.
                            DecodeResult result = reader.open().fetch();
                            if (result.status != 0)
                            {
                                // An active predictor mode turns a failed strip into background
                                // rows up to the next strip's start. Otherwise the failure becomes
                                // an UnsupportedFormatException.
                                if (predictor != null && predictor.getMode() != 0)
                                {
                                    decodedRowEnd = stripTable.stripStart(stripIndex + 1);
                                    int toCopy = regionWidth * (decodedRowEnd - regionTop);
                                    int[] outResult_3 = { outPos };
                                    fillBackground(dest, sizeToDecode, toCopy, outResult_3);
                                    outPos = outResult_3[0];
                                }
                                else
                                {
                                    throw new UnsupportedFormatException(StringHelper.concatAll(
                                                    "Failed to decode the image strip ",
                                                    IntegerFormatter.toDecimal(stripIndex),
                                                    ". Details: ",
                                                    result.errorMessage));
                                }
                            }
                            else
                            {
                                int[] outResult_4 = { outPos };
                                rowDecoder.decode(result.data, result.length, dest, sizeToDecode, outResult_4);
                                outPos = outResult_4[0];
                                // Until the decoder reaches the piece's end index, the read and
                                // decode are repeated.
                                if (outPos < nextOutPos)
                                {
                                    continue;
                                }
                            }
                            rowPos += planePiece;
                            break;
                        }
                    }
                }
            }
            return dest;
        }

        private Object decodeSubsampled(Rectangle2 region)
        {
            // 16-bit sinks are rejected before any allocation.
            if (isSixteenBit())
            {
                throw new NotSupportedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
            }

            int regionWidth = region.getWidth();
            int regionLeft = region.getX();
            int regionHeight = region.getHeight();
            int regionRight = region.getRight();
            int regionTop = region.getTop();
            int regionBottom = region.getBottom();
            int sizeToDecode = regionWidth * regionHeight;
            // Used only to scale the source index when copying a single row out of an expanded
            // block.
            int samplesPerPixel = owner.getDirectory().getSamplesPerPixel() & 65535;
            int horizontalSamplingFactor = owner.getDirectory().getYCbCrSubsampling()[0] & 65535;
            int verticalSamplingFactor = owner.getDirectory().getYCbCrSubsampling()[1] & 65535;
            // Chroma row width, rounded up: width 101 and a factor of 2 give 51.
            int chromaRowWidth = ((int)owner.getDirectory().getImageWidth() + horizontalSamplingFactor - 1) / horizontalSamplingFactor;
            int firstColumn = regionLeft / horizontalSamplingFactor;
            int lastColumn = MathHelper.max(regionLeft, regionRight - 1) / horizontalSamplingFactor;
            long estSize;
            if (isSixteenBit())
            {
                estSize = sizeToDecode * TypeConverter.elementSize(11);
            }
            else
            {
                estSize = sizeToDecode * TypeConverter.elementSize(9);
                ExtraSizeProvider extra = TypeConverter.castTo(source, ExtraSizeProvider.class);
                if (extra != null)
                {
                    estSize += extra.sizeFor(sizeToDecode);
                }
            }
            owner.checkMemoryLimit(estSize);

            if (maxStripPixels > 0 && sizeToDecode > maxStripPixels)
                throw new ImageTooLargeException();

            int outPos = 0;
            Object dest;
            if (isSixteenBit())
            {
                dest = new long[sizeToDecode];
            }
            else
            {
                dest = new int[sizeToDecode];
            }
            // When the region starts on the previous top row, the decoder's reported position
            // becomes the start index. Otherwise dest is replaced with a new int array.
            if (previousRegionStart == regionTop)
            {
                int[] outResult_1 = { 0 };
                rowDecoder.decode(dest, sizeToDecode, outResult_1);
                outPos = outResult_1[0];
            }
            else
            {
                dest = new int[sizeToDecode];
            }
            // Under the same condition a second call is made, starting from the position the first
            // call reported.
            if (previousRegionStart == regionTop)
            {
                int[] outResult_2 = { outPos };
                rowDecoder.decode(dest, sizeToDecode, outResult_2);
                outPos = outResult_2[0];
            }

            if (outPos < sizeToDecode)
            {
                int firstByte = bitsPerSample * (regionLeft + outPos) / 8;
                int lastByte = (bitsPerSample * regionRight - 1) / 8;
                int bytesPerRow = lastByte - firstByte + 1;
                int stripIndex = 0;
                if (regionTop > 0)
                {
                    stripIndex = stripTable.findStrip(regionTop);
                }
                long stripOffset;
                int rowPos = regionTop;
                while (outPos < sizeToDecode && rowPos < regionBottom)
                {
                    if (rowPos == stripTable.stripStart(stripIndex + 1))
                    {
                        stripIndex = stripIndex + 1;
                    }
                    if (rowPos < decodedRowEnd)
                    {
                        int toCopy = regionWidth * (decodedRowEnd - regionTop);
                        int[] outResult_3 = { outPos };
                        fillBackground(dest, sizeToDecode, toCopy, outResult_3);
                        outPos = outResult_3[0];
                        rowPos = outPos / regionWidth + regionTop;
                    }
                    else
                    {
                        if (regionLeft == regionStart)
                        {
                            rowDecoder.seek(regionLeft, rowPos);
                        }
                        // Chroma row holding rowPos, which anchors both the block offset and the
                        // row arithmetic below.
                        int outStripIndex = rowPos / verticalSamplingFactor;
                        stripOffset = stripOffsets[stripIndex] & 0xffffffffL;
                        long lumaOffset = stripOffset
                                + (rowPos - stripTable.stripStart(stripIndex)) * rowBytes
                                + firstByte;
                        // By default the piece ends at the end of the current chroma row group or
                        // the region's last row, whichever is first. rowPos 5 with a factor of 2
                        // and bottom 50 gives min(45, 1) = 1. The max keeps the piece at least one
                        // row tall for an empty region.
                        int planePiece = MathHelper.min(
                                MathHelper.max(regionTop, regionBottom - 1) + 1 - rowPos,
                                (outStripIndex + 1) * verticalSamplingFactor - rowPos);
                        boolean srcStripLength = false;
                        // Full-width regions instead take rows to the strip end or the region
                        // bottom, and are marked so the expanded block can be used whole.
                        if (firstByte == 0 && lastByte == lastByteIndex)
                        {
                            planePiece = MathHelper.min(stripTable.stripStart(stripIndex + 1) - rowPos, regionBottom - rowPos);
                            srcStripLength = true;
                        }
                        int lastRowPiece = (rowPos + planePiece - 1) / verticalSamplingFactor;
                        int tileWidth = (lastColumn - firstColumn + 1) * horizontalSamplingFactor;
                        int tileHeight = (lastRowPiece - outStripIndex + 1) * verticalSamplingFactor;
                        // A new block decoder is made for every piece, sized to the tile. Its unit
                        // size scales every chroma offset and length below.
                        SampleDecoder blockDecoder = TiffSampleDecoder.create(owner.getDirectory(), tileWidth, tileHeight);
                        int unitSize = blockDecoder.getUnitSize();
                        // Strip start, plus (chroma row times chromaRowWidth plus the first
                        // column) in units, minus whole chroma rows before the strip start. Unit
                        // 6, width 51, chroma row 2, column 5 and the strip starting at row 0 give
                        // base+642.
                        long stripOffsetLocal = stripOffset
                                + (outStripIndex * chromaRowWidth + firstColumn) * unitSize
                                - (long)(stripTable.stripStart(stripIndex) / verticalSamplingFactor) * chromaRowWidth * unitSize;
                        // Bytes to read for the block: tileWidth 40, tileHeight 2 and unit 6 give
                        // 480. The product is formed in int before it is widened.
                        long bytesPerStrip = tileWidth * tileHeight * unitSize;
                        long nextOutPos = (rowPos + planePiece - regionTop) * regionWidth;
                        // Bytes the line decoder needs for the whole piece when it spans the full
                        // width.
                        long stripSize = planePiece * bytesPerRow;
                        StripReader reader = new StripReader(stream, stripOffsetLocal, bytesPerStrip);
                        while (true)
                        {
                            DecodeResult result = reader.open().fetch();
                            if (result.status != 0)
                            {
                                if (predictor != null && predictor.getMode() != 0)
                                {
                                    decodedRowEnd = stripTable.stripStart(stripIndex + 1);
                                    int toCopy = regionWidth * (decodedRowEnd - regionTop);
                                    int[] outResult_4 = { outPos };
                                    fillBackground(dest, sizeToDecode, toCopy, outResult_4);
                                    outPos = outResult_4[0];
                                }
                                else
                                {
                                    throw new UnsupportedFormatException(StringHelper.concatAll(
                                                    "Failed to decode the image strip ",
                                                    IntegerFormatter.toDecimal(stripIndex),
                                                    ". Details: ",
                                                    result.errorMessage));
                                }
                            }
                            else
                            {
                                // The fetched bytes are expanded to block pixels before rows are
                                // taken from them.
                                byte[] blockData = blockDecoder.decode(result.data);
                                long fitStripSize = srcStripLength ? stripSize : bytesPerRow;
                                int fitPlanePiece = srcStripLength ? 1 : planePiece;
                                // A full-width block whose expanded length matches the needed size
                                // is decoded in one call.
                                boolean fullStrip = srcStripLength && blockData.length == fitStripSize;
                                byte[] strip = fullStrip ? blockData : new byte[(int)fitStripSize];
                                if (fullStrip)
                                {
                                    int[] outResult_5 = { outPos };
                                    rowDecoder.decode(strip, strip.length, dest, sizeToDecode, outResult_5);
                                    outPos = outResult_5[0];
                                }
                                else
                                {
                                    // Otherwise each row is copied into the reused strip buffer
                                    // and decoded at once, before the next row overwrites it.
                                    // rowPos 5, block start row 4, tileWidth 40, left 10 equal to
                                    // column 5 times a factor of 2, and 3 samples give source
                                    // index 120.
                                    for (int planeRow = 0; planeRow < fitPlanePiece; planeRow++)
                                    {
                                        SystemArray.copyBytes(
                                                blockData,
                                                (int)(((rowPos + planeRow - outStripIndex * verticalSamplingFactor)
                                                        * tileWidth
                                                        + regionLeft
                                                        - firstColumn * horizontalSamplingFactor) * samplesPerPixel),
                                                strip,
                                                0,
                                                strip.length);
                                        int[] outResult_5 = { outPos };
                                        rowDecoder.decode(strip, strip.length, dest, sizeToDecode, outResult_5);
                                        outPos = outResult_5[0];
                                    }
                                }
                                // The piece repeats until the decoder's position reaches the
                                // piece's end index.
                                if (outPos < nextOutPos)
                                {
                                    continue;
                                }
                            }
                            rowPos += planePiece;
                            break;
                        }
                    }
                }
            }
            return dest;
        }

        private void fillBackground(Object buffer, int count, int length, int[] outPos)
        {
            // Same rule as the per-plane decoder: the fill stops at the smaller of count and
            // length. A length at or below outPos writes nothing.
            int toCopy = MathHelper.min(count - outPos[0], length - outPos[0]);
            int[] buff32 = TypeConverter.castTo(buffer, int[].class);
            if (buff32 != null)
            {
                int localFillVal = fillValue;
                for (int i = 0; i < toCopy; i++)
                {
                    buff32[outPos[0]++] = localFillVal;
                }
            }
            else
            {
                long[] buff64 = TypeConverter.castTo(buffer, long[].class);
                if (buff64 != null)
                {
                    // long buffers receive the widened fill value. A buffer of neither type is
                    // left unchanged.
                    long localFillVal = TiffSampleUtil.widenFill(fillValue);
                    for (int i = 0; i < toCopy; i++)
                    {
                        buff64[outPos[0]++] = localFillVal;
                    }
                }
            }
        }
    }
}
