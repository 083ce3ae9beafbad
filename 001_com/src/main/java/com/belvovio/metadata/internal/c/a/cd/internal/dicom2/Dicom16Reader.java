/*
 * Decodes rectangular regions of 16-bit, one-sample-per-pixel DICOM frames into opaque grey ARGB
 * pixels. readRegion first scans the whole frame in the stream to find the sample range and
 * whether any sample is negative. It then rewinds to the pixel data and lets the page decoder feed
 * tiles through RegionClipper, which clips each tile to the requested rectangle and calls
 * toPixels. toPixels rescales the samples and records their stored range; convertFrame and
 * applyWindowLevel then map them through a window lookup table to 8-bit grey. The min/max fields
 * are per-instance state written during a call, so the scan must run before decoding within one
 * readRegion call.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dicom2;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageLoadException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.async.AsyncActionResult;
import com.belvovio.metadata.internal.c.a.cd.internal.async.AsyncHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.DisposableSinkWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageBufferPolicy;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.TileGrid;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.imageFormat.DicomImageHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.imageFormat.DicomImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.c.a.cd.internal.tiles.PageDecoder;
import com.belvovio.metadata.internal.c.a.cd.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.cd.system.IAsyncResult;
import com.belvovio.metadata.internal.c.a.cd.system.MulticastDelegate;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

class Dicom16Reader extends DicomImageLoader
{

    public Dicom16Reader(Stream stm, DicomImageInfo info, PageDecoder codec2)
    {
        super(stm, info, codec2);
    }

    /**
     * windowMin/windowMax hold the range of the stored 16-bit samples (after any negative-value
     * shift), set by storeSample and read by applyWindowLevel when the window is unset.
     */
    private int windowMin;
    private int windowMax;
    /**
     * pixelMin/pixelMax hold the rescaled sample range; scanWindowRange sets them over the whole
     * frame, and storePixel then overwrites them for each decoded tile.
     */
    private int pixelMin;
    private int pixelMax;

    @Override
    protected void readRegion(final DicomImageHandler imageHandler, Rectangle sourceRectangle, int frameIndex, ImageDataSink imageRaster)
    {
        prepareRegion(sourceRectangle.Clone(), frameIndex);

        // Must run before decoding, because it sets hasNegativeValues, which toPixels reads to
        // decide whether to shift samples upward.
        scanWindowRange(frameIndex);

        // The scan moved the stream past the frame's samples, so this rewinds it to the start of
        // the pixel data before the page decoder reads.
        stream.setPosition(info.getPixelDataOffset());

        // photometric interpretation codes; 3 is RGB
        switch (photometricType)
        {
            // Types 0 to 2 all reach decodeRegion, but convertFrame still rejects type 2. Any
            // value other than 0 to 3 matches no case, so nothing is written to the sink.
            case 0:
            case 1:
            case 2:
                decodeRegion(imageHandler, sourceRectangle.Clone(), frameIndex, imageRaster);
                break;

            case 3:
                throw new NotSupportedException("Variant for SamplesPerPixel equal 1 and BitsAllocatedequal 16 and when PhotometricInterpretation equals RGB is not supported.");
        }

    }

    private void decodeRegion(final DicomImageHandler imageHandler, Rectangle sourceRectangle, int frameIndex, ImageDataSink imageRaster)
    {
        // The caller's sink is used directly unless the handler's buffer policy asks for a
        // wrapper. The finally block disposes only that wrapper, never the caller's sink.
        ImageDataSink sink = imageRaster;

        if (ImageBufferPolicy.needsBuffer(imageHandler))
        {
            sink = new DisposableSinkWrapper(imageHandler, imageRaster);
        }

        try
        {
            // The clipper trims each decoded tile to sourceRectangle and converts its bytes
            // through toPixels. getHeaderLength supplies the per-pixel figure it reports in
            // estimateLength.
            RegionClipper receiver = new RegionClipper(
                    sink,
                    sourceRectangle.Clone(),
                    new RegionClipper.PixelProvider()
                    {
                        @Override
                        public String getDelegateId()
                        {
                            // Prefixes a fixed text with this instance's identity hash, so
                            // separate provider instances get distinct ids.
                            return System.identityHashCode(this) + "Aspose.FileFormats.Dicom.Internal.Readers.ReaderDicomFile16.PrepareImage(Aspose.CAD.Rectangle,System.Byte[])";
                        }

                        @Override
                        public int[] provide(Rectangle srcRectangle, byte[] bytedata)
                        {
                            return toPixels(srcRectangle, bytedata);
                        }
                    },
                    getHeaderLength()
            );

            // Raw data goes straight to the clipper as decode options. Otherwise the decoder
            // writes int pixels to a ColorPacker, which repacks them into bytes and hands them to
            // the same clipper.
            if (pageDecoder.isRawData())
            {
                pageDecoder.loadRegion(sourceRectangle.Clone(), frameIndex, null, receiver);
            } else
            {
                pageDecoder.loadRegion(sourceRectangle.Clone(), frameIndex, new ColorPacker(receiver, info), null);
            }
        } finally
        {
            DisposableSinkWrapper disposable = TypeConverter.cast(sink, DisposableSinkWrapper.class);
            if (disposable != null)
            {
                disposable.dispose();
            }
        }
    }

    private int[] toPixels(Rectangle rectangle, final byte[] data)
    {
        // Two bytes are needed per pixel. The long cast keeps width times height from overflowing
        // int; for example, 100 by 100 needs at least 20000 bytes.
        if (data == null || rectangle.getWidth() < 0 || rectangle.getHeight() < 0
                || (long) data.length < 2L * rectangle.getWidth() * rectangle.getHeight())
        {
            throw new ImageLoadException("Decode error");
        }

        final int[] pixels = new int[rectangle.getWidth() * rectangle.getHeight()];

        int pixelPosition = 0;
        for (int i = 0; i < pixels.length; i++)
        {
            final int bytePosition = i * 2;
            // Samples are little-endian: bytes 0x34, 0x12 give 0x1234 = 4660. With slope 1 and
            // intercept 0 the pixel stays 4660.
            pixels[pixelPosition] = TypeConverter.toInt32((((data[bytePosition + 1] & 0xff) << 8) + (data[bytePosition] & 0xff)) * info.getRescaleSlope() + info.getRescaleIntercept());

            if (photometricType == 0)
            {
                // Type 0 inverts the value within the 16-bit range, so 4660 becomes 65535 - 4660 =
                // 60875.
                pixels[pixelPosition] = 0xFFFF - pixels[pixelPosition];
            }

            storePixel(pixelPosition, pixels[pixelPosition], pixels);

            pixelPosition++;
        }

        final byte[] rawData = new byte[pixels.length * 2];
        int offset = 0;
        if (info.hasNegativeValues())
        {
            for (final int pixelValue : pixels)
            {
                // Negative values are shifted up by Short.MAX_VALUE, so -100 is stored as 32667
                // and fits the unsigned 16-bit lookup range.
                final byte[] sample = ByteConverter.getBytes(pixelValue + Short.MAX_VALUE);
                // Only the first two bytes from getBytes are kept, and storeSample tracks the
                // window range on them.
                storeSample(offset, sample, rawData);
                offset += 2;
            }
        } else
        {
            for (final int pixelValue : pixels)
            {
                final byte[] sample = ByteConverter.getBytes(pixelValue);
                storeSample(offset, sample, rawData);
                offset += 2;
            }
        }

        // rawData is laid out as two bytes per pixel, matching what applyWindowLevel indexes.
        return convertFrame(rectangle.getWidth(), rectangle.getHeight(), rawData);
    }

    private int[] convertFrame(int width, int height, byte[] data)
    {
        // prepareFrame is called for every frame before conversion, whatever the photometric type,
        // including the ones that then throw.
        prepareFrame(width, height, data);

        int[] pixels = null;

        switch (photometricType)
        {
            case 0:
            case 1:
                pixels = toArgb(width, height, data);

                break;

            case 2:
                throw new NotSupportedException("Variant for SamplesPerPixel equal 1 and BitsAllocatedequal 16 and when PhotometricInterpretation equals PALETTE COLOR is not supported.");

            case 3:
                throw new NotSupportedException("Variant for SamplesPerPixel equal 1 and BitsAllocatedequal 8 and when PhotometricInterpretation equals RGB is not supported.");
        }

        return pixels;
    }

    /**
     * Changes made here go through info's setters, so an adjusted center or width stays on info
     * for later calls.
     */
    private byte[] applyWindowLevel(int width, int height, byte[] data)
    {
        if (info.hasNegativeValues())
        {
            // Raises the center by 32768 to follow samples that toPixels shifted upward.
            info.setWindowCenter(info.getWindowCenter() - Short.MIN_VALUE);
        }

        // A width near zero is treated as unset and replaced by the stored sample span, windowMax
        // - windowMin.
        if (MathUtils.abs(info.getWindowWidth()) < 0.001)
        {
            info.setWindowWidth((double) windowMax - (double) windowMin);
        }

        // fall back to the middle of the sample range when the window center is unset or out of range
        if (info.getWindowCenter() == 0 || (double) windowMin > info.getWindowCenter() || (double) windowMax < info.getWindowCenter())
        {
            info.setWindowCenter(((float) windowMax + (float) windowMin) / 2.0f);
        }

        // With center 100 and width 50, upperBound = 125 and lowerBound = 125 - 50 = 75.
        final int upperBound = NumericConverter.toInt32(Double.valueOf((double) info.getWindowCenter() + 0.5 * info.getWindowWidth()));
        final int lowerBound = upperBound - NumericConverter.toInt32(Double.valueOf(info.getWindowWidth()));

        // Mapping linear function: Y = aX + b
        // after the window width is not 0
        int divider = upperBound - lowerBound;
        // Clamping to at least 1 keeps k finite when the bounds coincide.
        divider = divider < 1 ? 1 : divider;
        // k scales the window span onto 0 to 255; a span of 50 gives k = 5.1.
        double k = (double) 255 / (double) divider;

        // There are 65536 entries, one per unsigned 16-bit sample, so any stored sample indexes
        // directly.
        final byte[] lookUpTable = new byte[65536];

        // Values of the image data input less than window max will be
        // mapped to a value within the range of 0 to 255. Values
        // greater than window max will be mapped to 255 for the
        // data output because UInt8.MaxValue is 255.

        for (int i = 0; i < 65536; i++)
        {
            // i = src
            if (i <= lowerBound)
            {
                lookUpTable[i] = 0; // dst
            } else if (i >= upperBound)
            {
                lookUpTable[i] = (byte)0xff; // dst
            } else
            {
                // Inside the window, with lowerBound 75 and k 5.1, i = 100 gives 5.1 * 25 = 127.5
                // before TypeConverter.toByte.
                lookUpTable[i] = TypeConverter.toByte(k * (double) (i - lowerBound));
            }
        }

        final byte[] retVal = new byte[height * width * 4];
        int initial = 0;
        double dstPixelValue;
        for (int i = 0; i < height; i++)
        {

            for (int j = 0; j < width; j++)
            {
                // initial advances by 4 per output pixel, so initial / 4 is the pixel index and
                // times 2 gives the byte offset of its little-endian sample.
                final int tempdst = ((data[initial / 4 * 2 + 1] & 0xff) << 8) + (data[initial / 4 * 2] & 0xff);
                dstPixelValue = lookUpTable[tempdst];

                // The same grey byte fills all four output slots, so every pixel has equal channel
                // values.
                retVal[initial++] = (byte) dstPixelValue;
                retVal[initial++] = (byte) dstPixelValue;
                retVal[initial++] = (byte) dstPixelValue;
                retVal[initial++] = (byte) dstPixelValue;

            }
        }
        return retVal;
    }

    /**
     * Turns the four-byte grey records from applyWindowLevel into ARGB ints, with alpha always
     * 255.
     */
    private int[] toArgb(int width, int height, byte[] data)
    {
        final byte[] rawData = applyWindowLevel(width, height, data);
        int initialimg = 0, initial = 0;
        final int[] retVal = new int[height * width];
        for (int i = 0; i < height; i++)
        {

            for (int j = 0; j < width; j++)
            {
                // Bytes 1 to 3 of each record are used as red, green and blue; byte 0 is skipped,
                // but it holds the same value.
                final int red = rawData[initialimg + 1] & 0xFF;
                final int green = rawData[initialimg + 2] & 0xFF;
                final int blue = rawData[initialimg + 3] & 0xFF;

                final int pixel = 255 << 24 | red << 16 | green << 8 | blue;
                retVal[initial] = pixel;
                initial++;
                initialimg += 4;

            }
        }
        return retVal;
    }

    /**
     * Type 3 throws here before any stream access; types outside 0 to 3 return without scanning,
     * so pixelMin, pixelMax and hasNegativeValues are left unchanged.
     */
    private void scanWindowRange(int frameIndex)
    {
        switch (photometricType)
        {
            case 0:
            case 1:
            case 2:
                break;

            case 3:
                throw new NotSupportedException("Variant for SamplesPerPixel equal 1 and BitsAllocatedequal 16 and when PhotometricInterpretation equals RGB is not supported.");

            default:
                return;
        }

        try
        {
            final Rectangle sourceRectangle = new Rectangle(0, 0, info.getWidth(), info.getHeight());
            // Asks the page decoder's chunk allocator for a chunk size covering the full frame;
            // the finally block releases it for this reader even if reading fails.
            final Rectangle targetSize = pageDecoder.getChunkAllocator().allocateChunk(2, sourceRectangle.Clone(), this).Clone();

            final int frameSize = info.getWidth() * info.getHeight();
            // Frames are stored back to back at two bytes per sample: frame 1 of a 512 by 512
            // image starts 524288 bytes after the pixel data offset.
            stream.setPosition(info.getPixelDataOffset() + ((long) frameIndex * frameSize * 2));

            // Despite its name, chunkHeight is the chunk's pixel count, so the buffer holds two
            // bytes per pixel.
            final int chunkHeight = targetSize.getWidth() * targetSize.getHeight();
            final byte[] data = new byte[chunkHeight * 2];
            boolean seeded = false;

            for (final Object region : TileGrid.split(sourceRectangle.Clone(), targetSize.Clone()))
            {
                // Each tile reads up to one chunk; shifting the byte count right by one gives
                // whole samples, so an odd trailing byte is dropped.
                final int itemsRet = stream.read(data, 0, chunkHeight * 2) >> 1;

                for (int i = 0; i < itemsRet; i++)
                {
                    final int sampleOffset = i << 1;
                    int sample;
                    // A pixel representation of 0 assembles unsigned little-endian samples; any
                    // other value reads them as signed 16-bit through ByteConverter.toInt16.
                    if (info.getPixelRepresentation() == 0)
                    {
                        sample = TypeConverter.toInt32((((data[sampleOffset + 1] & 0xff) << 8) + (data[sampleOffset] & 0xff)) * info.getRescaleSlope() + info.getRescaleIntercept());
                        if (photometricType == 0)
                        {
                            sample = 0xFFFF - sample;
                        }
                    } else
                    {
                        sample = TypeConverter.toInt32((ByteConverter.toInt16(data, sampleOffset) * info.getRescaleSlope()) + info.getRescaleIntercept());
                        if (photometricType == 0)
                        {
                            sample = 0xFFFF - sample;
                        }
                    }
                    // The first sample of the frame seeds min/max.
                    if (!seeded)
                    {
                        seeded = true;
                        pixelMin = sample;
                        pixelMax = sample;
                    } else
                    {
                        pixelMin = (pixelMin > sample) ? sample : pixelMin;
                        pixelMax = (pixelMax < sample) ? sample : pixelMax;
                    }
                }

            }

            // hasNegativeValues comes from the rescaled minimum of the whole frame, not from the
            // requested region.
            info.setHasNegativeValues(pixelMin < 0);

        } finally
        {
            pageDecoder.getChunkAllocator().releaseChunk(this);
        }
    }

    /**
     * The first position of each tile resets the range, so after decoding, pixelMin/pixelMax
     * describe only the last tile passed to toPixels.
     */
    private void storePixel(int pixelPosition, int pixel, int[] pixels)
    {
        if (pixelPosition == 0)
        {
            pixelMin = pixel;
            pixelMax = pixel;
        } else
        {
            pixelMin = (pixelMin > pixel) ? pixel : pixelMin;
            pixelMax = (pixelMax < pixel) ? pixel : pixelMax;
        }

        pixels[pixelPosition] = pixel;
    }

    /**
     * Offset 0 resets the window range, so windowMin/windowMax cover the samples of the current
     * tile only.
     */
    private void storeSample(int sampleOffset, final byte[] sample, final byte[] rawData)
    {
        // The stored bytes are read back as unsigned, so a shifted sample such as 32667 is
        // compared as stored.
        final int pixel = ByteConverter.toUInt16(sample, 0);
        if (sampleOffset == 0)
        {
            windowMin = pixel;
            windowMax = pixel;
        } else
        {
            windowMin = (windowMin > pixel) ? pixel : windowMin;
            windowMax = (windowMax < pixel) ? pixel : windowMax;
        }

        rawData[sampleOffset] = sample[0];
        rawData[sampleOffset + 1] = sample[1];
    }

    /**
     * The result is passed to RegionClipper as its per-pixel figure for estimateLength.
     */
    private int getHeaderLength()
    {
        return (TypeConverter.sizeOf(9) * 2 + TypeConverter.sizeOf(6) * 6);
    }

    /**
     * Sits between the page decoder and RegionClipper when data is not raw, turning int pixels
     * back into bytes for the clipper's byte-based writeRegion.
     */
    private static class ColorPacker implements ImageDataSink, ProgressTracker
    {
        private final ImageDecodeOptions sink;
        private final DicomImageInfo format;

        public ColorPacker(ImageDecodeOptions sink, DicomImageInfo format)
        {
            this.sink = sink;
            this.format = format;
        }

        @Override
        public final void writeRows(final Rectangle rectangle, final int[] pixels, final Point location, final Point size)
        {
            final byte[] imageData = packPixels(pixels);
            // Forwards location and size unchanged; only the pixel array is converted.
            sink.writeRegion(rectangle.Clone(), imageData, location.Clone(), size.Clone());
        }

        @Override
        public final long estimateLength(final long pixelCount)
        {
            // Bytes per pixel round up from bits, so 12 bits counts as 2. The downstream estimate
            // is added only when the wrapped sink also tracks progress.
            long len = pixelCount * ((format.getBitsPerPixel() + 7) / 8);

            ProgressTracker progressTracker = TypeConverter.cast(sink, ProgressTracker.class);
            if (progressTracker != null)
            {
                len += progressTracker.estimateLength(pixelCount);
            }

            return len;
        }

        private byte[] packPixels(int[] pixels)
        {
            // Packs bits 16-23 first: with 24 bits per pixel, 0xFF102030 becomes 0x10, 0x20, 0x30;
            // with 8 bits, only 0x10 is kept.
            final int pixelLengthInBytes = (format.getBitsPerPixel() + 7) / 8;
            final byte[] data = new byte[pixels.length * pixelLengthInBytes];

            int pixelIndex = 0;
            for (int i = 0; i < pixels.length; i++)
            {
                data[pixelIndex] = (byte)(pixels[i] >> 16 & 0xff);
                if (pixelLengthInBytes > 1)
                {
                    data[pixelIndex + pixelLengthInBytes - 2] = (byte)(pixels[i] >> 8 & 0xff);
                    if (pixelLengthInBytes > 2)
                    {
                        data[pixelIndex + pixelLengthInBytes - 1] = (byte)(pixels[i] & 0xff);
                    }
                }
                pixelIndex += pixelLengthInBytes;
            }

            return data;
        }
    }

    /**
     * Clips every incoming tile to a fixed bounds rectangle, converts it to ints through the
     * provider, and writes only the overlapping rows to the sink.
     */
    private static class RegionClipper implements ImageDecodeOptions, ProgressTracker
    {
        private final ImageDataSink sink;
        private final Rectangle bounds = new Rectangle();

        private final PixelProvider provider;
        private final int bytesPerPixel;

        public RegionClipper(ImageDataSink sink, Rectangle bounds, PixelProvider provider, int bytesPerPixel)
        {
            this.sink = sink;
            bounds.CloneTo(this.bounds);
            this.provider = provider;
            this.bytesPerPixel = bytesPerPixel;
        }

        @Override
        public final void writeRegion(Rectangle r, byte[] data, Point location, Point size)
        {
            writeRegionWithFilter(r.Clone(), data, location.Clone(), size.Clone(), null);
        }

        @Override
        public final void writeRegionWithFilter(Rectangle rectangle, byte[] data, Point location, Point size, ColorMap colorMap)
        {
            // Tiles that fall wholly outside bounds are dropped before any conversion.
            final Rectangle clipped = Rectangle.intersect(rectangle.Clone(), bounds.Clone()).Clone();

            if (clipped.getWidth() <= 0 || clipped.getHeight() <= 0)
            {
                return;
            }

            // The provider converts the whole incoming rectangle, so it needs data for all of it,
            // not just the clipped part.
            final int[] sourcePixels = provider.provide(rectangle.Clone(), data);
            int[] targetPixels = sourcePixels;

            if (!Rectangle.op_Equality(clipped, rectangle))
            {
                // For rectangle (0,0,10,10) clipped to (2,3,5,4), the rows start at source indexes
                // 32, 42, 52 and 62 and go to target indexes 0, 5, 10 and 15.
                targetPixels = new int[clipped.getWidth() * clipped.getHeight()];

                // The source offset for each row is the clipped rectangle's position inside the
                // incoming rectangle plus row * width.
                int destinationOffset = (clipped.getTop() - rectangle.getTop()) * rectangle.getWidth() + clipped.getLeft() - rectangle.getLeft();
                int sourceOffset = 0;
                for (int row = 0; row < clipped.getHeight(); row++)
                {
                    SystemArray.copy(
                            sourcePixels,
                            destinationOffset + row * rectangle.getWidth(),
                            targetPixels,
                            sourceOffset++ * clipped.getWidth(),
                            clipped.getWidth()
                    );
                }
            }

            // The fourth argument is the clipped rectangle's far corner (right, bottom), not its
            // width and height.
            sink.writeRows(
                    clipped.Clone(),
                    targetPixels,
                    clipped.getLocation().Clone(),
                    new Point(clipped.getRight(), clipped.getBottom())
            );
        }

        @Override
        public final long estimateLength(final long pixelCount)
        {
            // Reports a fixed byte count per pixel, independent of the sink.
            return bytesPerPixel * pixelCount;
        }

        /**
         * Wraps the pixel conversion as a delegate so it can also run asynchronously through
         * AsyncHelper.
         */
        public static abstract class PixelProvider extends MulticastDelegate
        {
            public abstract int[] provide(Rectangle rectangle, byte[] data);

            /**
             * Runs provide in the async action and stores its result with pushResult, for
             * endProvide to read back.
             */
            public final IAsyncResult beginProvide(final Rectangle rectangle, final byte[] data, AsyncCallback callback, Object asyncState)
            {
                return AsyncHelper.beginInvoke(new AsyncActionResult(this, callback, asyncState)
                {
                    @Override
                    public void invoke()
                    {
                        PixelProvider.this.pushResult(PixelProvider.this.provide(rectangle, data));
                    }
                });
            }

            /**
             * Waits on the async call through endInvoke, then returns the stored result as an int
             * array.
             */
            public final int[] endProvide(IAsyncResult result)
            {
                AsyncHelper.endInvoke(this, result);
                return (int[]) peekResult();
            }
        }
    }

}
