/*
 * Reads each image file directory (IFD) of a TIFF stream into a TiffFrame and wraps the frames in
 * a TiffImage. load builds a data source over the stream and hands it to readTiffFrames. That
 * method checks the byte-order header, then follows the chain of IFD offsets and reads each IFD's
 * tags, EXIF and XMP data. Before a frame is decoded, fillStripByteCounts supplies any strip sizes
 * the file leaves out, using estimateScanLineSize for compression 1. IFDs whose compression is not
 * in ExifParser.SupportedCompressions first go through a generic codec, and TiffPixelSource copies
 * its ARGB pixels into a new frame; all other IFDs are decoded by TiffRasterReader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.argb.Argb32PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.CodecImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.frames.FrameDimension;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.operators.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeldata.ColorModel;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeldata.TypeSizes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelChunkLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawpixels.RawPixelGrabber;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodec.TiffRasterReader;
import com.belvovio.metadata.internal.c.a.pd.internal.formaterrors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.loaderrors.ImageLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.core.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.StreamSource;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.TiffDataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.TiffShortType;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffmodel.TiffDataType;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffmodel.TiffRational;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffmodel.TiffFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffImage;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffoptions.TiffOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.TypedList;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpPacket;
import com.belvovio.metadata.internal.c.a.pd.internal.exif.ExifData;

import java.util.Arrays;

public class TiffLoader implements ImageLoader {
    /**
     * Adapts a decoded CodecImage to PixelLoader so that PixelChunkLoader can copy its pixels into
     * a TiffFrame one rectangle at a time; all sizes are counted in 32-bit ARGB ints.
     */
    private static class TiffPixelSource implements PixelLoader {
        private final CodecImage stream;
        private final TiffFrame image;

        TiffPixelSource(CodecImage stream, TiffFrame image) {
            this.stream = stream;
            this.image = image;
        }

        @Override
        public final ColorModel getColorModel() {
            return image.getColorModel();
        }

        /**
         * The color model comes from the target frame and cannot be replaced; setting it throws
         * NotSupportedException.
         */
        @Override
        public final void setColorModel(ColorModel colorModel) { throw new NotSupportedException(); }

        /**
         * Reads the rectangle from the codec as one ARGB int per pixel and stores it in the frame;
         * for example, a 10x4 rectangle uses a 40-element buffer.
         */
        @Override
        public void writePixels(Rectangle rect) {
            int[] pixels = new int[rect.getWidth() * rect.getHeight()];
            Argb32PixelReader.readPixels(stream, pixels, rect);
            image.saveArgb32Pixels(rect, pixels);
        }

        /**
         * Returns the byte size of an int array of width times height entries, which matches the
         * buffer that writePixels allocates.
         */
        @Override
        public long getPixelBufferSize(Rectangle rect) {
            return TypeSizes.getArraySize(Integer.class, rect.getWidth() * rect.getHeight());
        }

        @Override
        public long getRowSize(Rectangle rect) {
            return TypeSizes.getArraySize(Integer.class, rect.getWidth());
        }

        /**
         * Each element is one int, so this returns the size of a single-element int array.
         */
        @Override
        public long getElementCount() {
            return TypeSizes.getArraySize(Integer.class, 1);
        }
    }

    /**
     * Fills in strip byte counts when strip offsets exist with a nonzero first offset but the
     * counts are missing or start with zero; otherwise the options are left unchanged. For any
     * compression other than 1, every strip gets the space between the estimated end of the IFD
     * and the end of this IFD's data. For compression 1, every strip gets the same computed size.
     */
    private static void fillStripByteCounts(TiffOptions options, TiffDataSource imageSource,
                                           long tagOffset, long nextTagOffset) {
        long imageSourceCapacity;
        TiffDataType[] allTags = options.getTags();
        long tagCount = allTags.length;
        long[] stripByteCounts = options.getLongArray(279);

        long[] offsets = options.getLongArray(273);
        if ((offsets != null) && (offsets.length > 0) && (offsets[0] != 0) &&
                ((stripByteCounts == null) || ((stripByteCounts.length > 0) && (stripByteCounts[0] == 0)))) {
            //StripByteCounts is not specified
            if (stripByteCounts == null) {
                // A missing array is created with one count per offset; an existing array is
                // overwritten in place.
                stripByteCounts = new long[offsets.length];
            }

            //Estimate capacity of stream portion related to current Ifd
            imageSourceCapacity = imageSource.readUInt32(nextTagOffset);
            // The 4-byte value after this IFD's entries is taken as the end of its data. A value
            // of zero, or one past the source length, falls back to the whole source length.
            if ((imageSourceCapacity == 0) || (imageSourceCapacity > imageSource.getLength())) {
                imageSourceCapacity = imageSource.getLength() & 0xFFFFFFFFL;
            }

            if (options.getCompression() != 1) {
                // Estimates the end of this IFD as its offset, plus the 2-byte entry count, plus
                // 12 bytes per entry, plus the 4-byte next pointer, plus each tag's aligned data.
                // With offset 8, 10 tags and 66 bytes of tag data, this gives 8+2+120+4+66 = 200.
                long estimatedIfdLength = tagOffset + 2 + 12 * tagCount + 4;
                for (TiffDataType tiffTag :allTags) {
                    estimatedIfdLength += tiffTag.getAlignedDataSize();
                }

                // Continuing the example with a capacity of 10000, each strip may take up to 9800
                // bytes; the result is masked to 32 bits.
                long maxStripSize = (imageSourceCapacity - estimatedIfdLength) & 0xFFFFFFFFL;
                // With planar configuration 2, the space is split among the samples per pixel, so
                // 3 samples give 3266 bytes per strip.
                if (options.getPlanarConfiguration() == 2) {
                    maxStripSize /= options.getSamplesPerPixel() & 0xFFFF;
                }

                for (int i = 0; i < stripByteCounts.length; i++) {
                    stripByteCounts[i] = maxStripSize;
                }

                // The last strip is clipped so that it ends at the capacity; an offset of 9000
                // with 3266 bytes becomes 1000 bytes.
                if (((offsets[stripByteCounts.length - 1] + stripByteCounts[stripByteCounts.length - 1]) & 0xFFFFFFFFL) > imageSourceCapacity) {
                    stripByteCounts[stripByteCounts.length - 1] = (imageSourceCapacity - offsets[stripByteCounts.length - 1]) & 0xFFFFFFFFL;
                }
            }
            else {
                // For compression 1, every strip gets the estimated scan-line size multiplied by
                // the value from TiffColorConverter.computeRowBytes.
                Arrays.fill(stripByteCounts, (estimateScanLineSize(options) * TiffColorConverter.computeRowBytes(options)) & 0xFFFFFFFFL);
            }

            // The counts are stored back in the options, so that later decoding of this frame sees
            // them.
            options.setStripByteCounts(stripByteCounts);
        }
    }

    /**
     * Returns the byte length of one scan line, based on the first bits-per-sample value. A
     * missing or empty bits-per-sample array raises ImageFormatException.
     */
    private static long estimateScanLineSize(TiffOptions options) {
        int[] bitsPerSample = options.getBitsPerSample();
        if ((bitsPerSample == null) || (bitsPerSample.length == 0)) {
            throw new ImageFormatException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }

        // With planar configuration 1, a line holds every sample of each pixel; otherwise it holds
        // one sample per pixel.
        long width = options.getPlanarConfiguration() == 1
            ? (options.getSamplesPerPixel() & 0xFFFF) * options.getImageWidth()
            : options.getImageWidth();

        // For photometric 6 with planar configuration 1, horizontal subsampling applies. A missing
        // subsampling tag counts as a factor of 2, while a value that is not a short, is empty or
        // is zero raises ImageFormatException.
        if (options.getPlanarConfiguration() == 1 && options.getPhotometric() == 6)
        {
            TiffDataType ycbcrSubSamplingTag = options.getTag(530);
            if (ycbcrSubSamplingTag == null) {
                ycbcrSubSamplingTag = new TiffShortType(530);
                ycbcrSubSamplingTag.setValue(new int[] { 2 });
            }

            if (!Operators.is(ycbcrSubSamplingTag.getValue(), int[].class)) {
                throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
            }

            int[] ycbcrSubSampling = Operators.as(ycbcrSubSamplingTag.getValue(), int[].class);
            if (ycbcrSubSampling == null || ycbcrSubSampling.length == 0) {
                throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
            }
            int subSamplingHor = ycbcrSubSampling[0] & 0xFFFF;
            if (subSamplingHor == 0) {
                throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
            }

            // Rounds the width up to a multiple of the horizontal factor; width 101 with factor 2
            // gives 51 blocks, then 102 pixels.
            long complementedWidth = ((options.getImageWidth() + (subSamplingHor - 1)) / subSamplingHor);
            if (complementedWidth > Integer.MAX_VALUE)
            {
                complementedWidth = 0;
            }

            complementedWidth *= subSamplingHor;
            // Adds luma bytes and two bytes per subsampled block; with 8-bit samples on 102
            // pixels, this gives 102 + 2*(102/2) = 204.
            width = ((((complementedWidth * (bitsPerSample[0] & 0xFFFF) + 7) & 0xFFFFFFFFL) / 8) + (2 * (((((complementedWidth * (bitsPerSample[0] & 0xFFFF) + 7) & 0xFFFFFFFFL) / 8) / subSamplingHor))));
        }
        else
        {
            // Rounds the bits up to whole bytes; 3 samples on 100 pixels at 8 bits give (2400+7)/8
            // = 300.
            width = (((width * (bitsPerSample[0] & 0xFFFF) + 7) & 0xFFFFFFFFL) / 8);
        }

        return width;
    }

    @Override
    public Image load(StreamContainer stream, LoadOptions options) {
        TiffFrame[] framesData = readTiffFrames(stream, ExifParser.createDataSource(stream, true), options);
        return new TiffImage(framesData);
    }

    /**
     * Walks the IFD chain and returns the frames in file order. A null container raises
     * ArgumentNullException before any reading, and a RuntimeException during reading is rethrown
     * as ImageLoadException.
     */
    private static TiffFrame[] readTiffFrames(StreamContainer streamContainer, TiffDataSource imageSource, LoadOptions options) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }


        TypedList images = new TypedList<TiffFrame>();
        try
        {
            //Read ifd for current frame and create appropriate image handler
            byte[] header = new byte[2];
            // Reads the two bytes at position 0, which must be the TIFF byte-order marker "II" or
            // "MM"; any other value is reported as a corrupt header.
            imageSource.read(header, 0, 0, header.length);
            // The pointer to the first IFD sits at byte 4; after that, this variable holds the
            // position of each next-IFD pointer.
            long ifdOffset = 4;
            int alignByteOrder;
            if ((header[0] & 0xFF) == 0x49 && (header[1] & 0xFF) == 0x49)
            {
                alignByteOrder = 0x4949;
            }
            else if ((header[0] & 0xFF) == 0x4d && (header[1] & 0xFF) == 0x4d)
            {
                alignByteOrder = 0x4D4D;
            }
            else
            {
                throw new ImageFormatException("Tiff file header is corrupted.");
            }

            // Declared outside the loop, so each IFD's readBackgroundColor call starts from the
            // value left by the previous IFD.
            byte[] bgColorBuff = null;
            do
            {
                // Reads the pointer as an unsigned 32-bit value. An offset at or past the source
                // length ends the walk and keeps the frames read so far.
                ifdOffset = imageSource.readUInt32(ifdOffset) & 0xFFFFFFFFL;
                if (ifdOffset >= imageSource.getLength())
                    break; //offset points past the end of the data

                // A zero pointer ends the chain, because it also fails the loop condition.
                if (ifdOffset > 0)
                {
                    ExifParser.IfdHeader cifh;
                    // The IFD header is read with buffering turned off, and buffering is turned
                    // back on even if the read throws.
                    imageSource.setBuffered(false);
                    try
                    {
                        cifh = ExifParser.readIfdHeader(imageSource, options, ifdOffset); //Read ifd header
                    }
                    finally
                    {
                        imageSource.setBuffered(true);
                    }

                    long bufferOffset;
                    TiffOptions currentOptions = new TiffOptions(cifh.tags);
                    try
                    {
                        currentOptions.setByteOrder(alignByteOrder);
                        ExifParser.ImageInfo imageInfo
                            = ExifParser.readImageInfo(cifh.tags, imageSource, ifdOffset, options);
                        XmpPacket xmpData = ExifParser.readXmpData(cifh.tags);
                        int height,
                            width;


                        //StripByteCounts tag may be not defined. In this rare case we will need to determine strip size from file.
                        bufferOffset = ifdOffset + 2 + 12 * cifh.entryCount;
                        // bufferOffset is where this IFD's next-IFD pointer lies; an IFD at 8 with
                        // 10 entries puts it at 8+2+120 = 130.
                        fillStripByteCounts(currentOptions, imageSource, ifdOffset, bufferOffset);
                        // Setting ifdOffset here makes the next iteration, including one reached
                        // by continue, read the following IFD pointer from this position.
                        ifdOffset = bufferOffset;

                        // An IFD with no tags ends the walk, and the frames already read are kept.
                        if (cifh.tags.length > 0)
                        {
                            height = (int) (currentOptions.getImageHeight() & (long)0xFFFFFFFF);
                            width = (int) (currentOptions.getImageWidth() & (long)0xFFFFFFFF);

                            //Read background color data
                            byte[][] data = new byte[][]{bgColorBuff};
                            // The buffer is passed in a one-element array so that
                            // readBackgroundColor can replace it.
                            ExifParser.readBackgroundColor(cifh.tags, data);
                            bgColorBuff = data[0];

                            //Compression not handled by the native reader: try the generic codec first
                            if (currentOptions.hasTag(259)
                                && (ExifParser.SupportedCompressions.indexOf(currentOptions.getCompression()) < 0))
                            {
                                // Reached only when a compression tag is present and its value is
                                // not in SupportedCompressions.
                                boolean advancedDecoderFailed = false;
                                try
                                {
                                    // The codec reads the container's shared stream, so access is
                                    // serialized on the container's sync root.
                                    synchronized (streamContainer.getSyncRoot())
                                    {
                                        CodecImage image = new CodecImage(streamContainer.getStream());
                                        try
                                        {
                                            // Uses the codec page whose index equals the number of
                                            // frames collected so far. If the codec has no such
                                            // page, nothing is decoded here and the IFD falls
                                            // through to the raster reader below.
                                            if ((image.getFrameCount(FrameDimension.getPage()) > images.size()))
                                            {
                                                image.setActiveFrame(FrameDimension.getPage(), images.size());

                                                TiffOptions advOptions = new TiffOptions(cifh.tags);
                                                try {
                                                    // The new frame describes the decoded pixels, with
                                                    // photometric 2, compression 1, three 8-bit samples,
                                                    // and the codec's resolutions as whole-number
                                                    // rationals.
                                                    advOptions.setPhotometric(2);
                                                    advOptions.setCompression(1);

                                                    advOptions.setXResolution(new TiffRational(Operators.toUInt32(image.getHorizontalResolution()), 1));
                                                    advOptions.setYResolution(new TiffRational(Operators.toUInt32(image.getVerticalResolution()), 1));
                                                    advOptions.setBitsPerSample(new int[]{8, 8, 8});


                                                    TiffFrame advImage = new TiffFrame(advOptions, image.getWidth(),
                                                            image.getHeight());
                                                    try {
                                                        // Copies the whole page through TiffPixelSource; on
                                                        // any failure, the frame and its options are closed
                                                        // and the error is rethrown.
                                                        PixelChunkLoader.loadPixels(new Rectangle(0, 0, image.getWidth(), image.getHeight()),
                                                                new TiffPixelSource(image, advImage), options);
                                                        images.addItem(advImage);
                                                    } catch (Throwable e) {
                                                        advImage.close();
                                                        throw e;
                                                    }
                                                } catch (Throwable e) {
                                                    if (advOptions != null)
                                                        advOptions.close();
                                                    throw e;
                                                }

                                                // Skips the raster path, and the loop continues with
                                                // the next IFD pointer taken from ifdOffset.
                                                continue;
                                            }
                                        }
                                        finally
                                        {
                                            image.dispose();
                                        }
                                    }
                                }
                                catch (RuntimeException ex1)
                                {
                                    // Only RuntimeException is caught here; other Throwables
                                    // propagate out of readTiffFrames.
                                    advancedDecoderFailed = true;
                                }

                                if (advancedDecoderFailed)
                                {
                                    //Keep an empty frame in place of the one that could not be decoded
                                    images.addItem(new TiffFrame(new TiffOptions(cifh.tags), width, height));
                                    // Adding a placeholder keeps the frame count in step with IFD
                                    // order, so the next codec page index still matches.
                                    continue;
                                }
                            }


                            // The raster reader gets its own copy of the options, and that copy is
                            // closed once this frame has been built.
                            TiffOptions options0 = new TiffOptions(currentOptions);
                            try
                            {
                                TiffRasterReader rasterImage = new TiffRasterReader(options0,
                                    width, height, streamContainer.getStream(), options);

                                //Grab raw pixels
                                RawPixelGrabber.grab(rasterImage.getRawData(), null, bgColorBuff, cifh.tags);

                                //Create the frame for the decoded data
                                TiffFrame img = TiffFrame.create(currentOptions, width, height, rasterImage);
                                // Links the reader back to the frame it feeds.
                                rasterImage.setFrame(img);

                                if (imageInfo.hasExifData())
                                {
                                    ExifData exifData = new ExifData();
                                    exifData.setCommonTags(imageInfo.getCommonTags());
                                    exifData.setExifTags(imageInfo.getExifTags());
                                    exifData.setGpsTags(imageInfo.getGpsTags());
                                    // Records whether the data source is a StreamSource.
                                    exifData.setFromStreamSource(Operators.is(imageSource, StreamSource.class));
                                    img.setExifData(exifData);
                                }

                                img.setXmpData(xmpData);
                                images.addItem(img);
                            }
                            finally
                            {
                                options0.close();
                            }
                        }
                        else
                        {
                            //no image data
                            break;
                        }
                    }
                    finally
                    {
                        // Closed for every IFD, including on break, on continue and when an
                        // exception is thrown.
                        currentOptions.close();
                    }
                }
            } while (ifdOffset > 0);

            // Frames are returned in the order their IFDs appear in the chain.
            return (TiffFrame[])images.toArray(new TiffFrame[0]);
        }
        catch (RuntimeException ex)
        {
            // Any RuntimeException, such as one from a corrupt header, becomes an
            // ImageLoadException with the original message appended.
            throw new ImageLoadException(StringHelper.concat(new String[]{"Unable to read file. Exception: ", ex.getMessage()}));
        }
    }

}
