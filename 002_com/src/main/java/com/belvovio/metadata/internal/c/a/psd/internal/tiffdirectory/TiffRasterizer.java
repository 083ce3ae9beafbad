/*
 * Exposes a TIFF image's encoded strips as a raw frame source. The constructor stores the options,
 * builds a DitheringFilter whose pixel format and palette follow the photometric interpretation
 * and bits per sample, then builds a template strip reader chosen by the compression code.
 * setImageSize hands the frame to that template and sizes the buffer's lines, and both read
 * methods use whatever frame it last stored. Each read locks on the stream's sync root,
 * repositions the shared stream, builds a fresh reader of the same kind, copies fields between it
 * and the template, and lets it decode the requested rectangle.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory;

import com.belvovio.metadata.internal.imaging.raster.psd.ChangeListener;
import com.belvovio.metadata.internal.imaging.raster.psd.ClipMode;
import com.belvovio.metadata.internal.imaging.raster.psd.DitheringFilter;
import com.belvovio.metadata.internal.imaging.raster.psd.IRawFrameSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.raster.psd.PhotometricConstants;
import com.belvovio.metadata.internal.imaging.raster.psd.PixelFormat;
import com.belvovio.metadata.internal.imaging.raster.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.raster.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster.psd.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.metadata.internal.imaging.raster.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.cloning.TiffDecompressor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers.ByteBufferRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers.DataRecoveryRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers.ImageHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers.ImageRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers.PackBitsRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers.ScanlineRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers.TiffImageHeader;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.frames.PsdImageFrame;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.guards.LockGuard;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.helpers.StringFormatter;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.readers.DataReaderFactory;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.streamlocks.DateValue;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.streamlocks.Disposer;
import com.belvovio.metadata.internal.imaging.raster.psd.system.EnumHelper;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

/**
 * Represents Tiff stream RAW data reader.
 *
 */
public class TiffRasterizer implements IRawFrameSource {

    /**
     * Passed to every strip reader created here, and multiplied by samples per pixel for the pixel
     * offset of the LZW, PackBits and Deflate readers.
     */
    private final int width;

    private final int height;

    /**
     * Shared with other users: both reads synchronize on its sync root before moving its position,
     * and it may itself be the DateValue lock that releaseStreamLock releases.
     */
    private final Stream2 dataStream;

    private final LoadOptions2 imageSource;

    /**
     * Template reader built once in the constructor; it receives the frame from setImageSize, and
     * its fields are copied into the per-call reader on every read.
     */
    private final TiffStripReader converter;

    /**
     * Assigned first in the constructor because buildRawData and createCompressionConverter both
     * read it.
     */
    private TiffOptions options;
    /**
     * Compared by reference in setImageSize, so only a different frame object triggers an update.
     */
    private PsdImageFrame imageSize;
    private DitheringFilter rawDataBuffer;

    /**
     * Reset only after a stream lock has actually been released.
     */
    private final LockGuard releaseGuard = new LockGuard();

    /**
     * Initializes a new instance of the {@link TiffRasterizer} class.
     *
     * @param dataOptions  The Tiff image data options.
     * @param width        The image width.
     * @param height       The image height.
     * @param dataStream   The source image data stream.
     * @param imageSource  The source image data.
     */
    public TiffRasterizer(TiffOptions dataOptions, int width, int height, Stream2 dataStream, LoadOptions2 imageSource) {
        // Width, height and imageSource are not checked; only the options and the stream must be
        // non-null.
        if (dataOptions == null) {
            throw new ArgumentNullException("dataOptions");
        }
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // Options must be stored before buildRawData, which derives the pixel format and palette
        // from them.
        this.setOptions(dataOptions);
        this.buildRawData();

        this.dataStream = dataStream;
        this.width = width;
        this.height = height;
        this.imageSource = imageSource;
        // Runs after width and height are assigned: createCompressionConverter reads both fields,
        // and before assignment they would still be zero.
        this.converter = createCompressionConverter(this.imageSource);
    }

    /**
     * Gets a value indicating whether the raw data buffer is available.
     */
    @Override
    public final boolean isRawDataAvailable() {
        // The filter built in buildRawData gets no buffer there, so this stays false until a
        // buffer is attached to it elsewhere.
        return rawDataBuffer.getBuffer() != null;
    }

    /**
     * Gets the raw data buffer.
     */
    @Override
    public final DitheringFilter getRawDataBuffer() {
        return rawDataBuffer;
    }

    /**
     * Sets the image size.
     * Passes it to the {@link #converter} and updates the line size of the {@link #rawDataBuffer}.
     */
    public final void setImageSize(PsdImageFrame value) {
        if (this.imageSize != value) {
            this.imageSize = value;
            this.converter.setImageInfo(this.imageSize);
            // Line size in bytes, rounded up to a whole byte: 1 bit per pixel at width 10 gives
            // (10 + 7) / 8 = 2 bytes; 24 bits per pixel at width 10 gives 247 / 8 = 30 bytes.
            this.rawDataBuffer.setLineSize(((options.getBitsPerPixel() * this.imageSize.getWidth()) + 7) / 8);
        }
    }

    /**
     * Gets the converter.
     */
    public final TiffStripReader getConverter() {
        return converter;
    }

    /**
     * Reads the raw data into a buffer.
     */
    @Override
    public final void readStrips(Rectangle2 srcRect, ChangeListener copyEngine) {
        // Locking on the stream's sync root keeps concurrent reads from moving the same stream
        // position under each other.
        synchronized (DateValue.syncRoot(dataStream)) {
            // Moves the shared stream to offset 0 before wrapping it, so the reader never starts
            // from a position left by an earlier read.
            this.dataStream.seek(0, 0);

            RandomAccessStream tmpStream = new RandomAccessStream(dataStream);
            try {
                // The reader takes its byte order from the options, which governs how multi-byte
                // values in the strips are decoded.
                DataReader reader = DataReaderFactory.create(tmpStream, options.getByteOrder());
                // A fresh reader per call keeps per-read state out of the template converter;
                // copyFields then copies fields between the fresh reader and the template.
                final TiffStripReader rawDataReader = this.createCompressionConverter(imageSource);
                rawDataReader.setImageInfo(this.imageSize);
                TiffDecompressor.copyFields(rawDataReader, this.converter, null, null);
                rawDataReader.readStrips(reader, srcRect, copyEngine);
            } finally {
                tmpStream.close();
            }
        }
    }

    /**
     * Reads the RAW data into a buffer with the specified raw data buffer and clip mode.
     */
    @Override
    public final void readStripsWithOptions(Rectangle2 rect, DitheringFilter filteredRawData, ClipMode clipMode) {
        synchronized (DateValue.syncRoot(dataStream)) {
            this.dataStream.seek(0, 0);

            RandomAccessStream tmpStream = new RandomAccessStream(dataStream);
            try {
                DataReader reader = DataReaderFactory.create(tmpStream, options.getByteOrder());
                final TiffStripReader rawDataReader = this.createCompressionConverter(imageSource);
                rawDataReader.setImageInfo(this.imageSize);
                // Unlike readStrips, this path also attaches the rasterizer's own raw data buffer
                // to the reader before decoding.
                rawDataReader.setRawData(this.rawDataBuffer);
                TiffDecompressor.copyFields(rawDataReader, this.converter, null, null);
                rawDataReader.readStripsWithOptions(reader, rect, filteredRawData, clipMode);
            } finally {
                tmpStream.close();
            }
        }
    }

    /**
     * Releases the lock held on the data stream, if any.
     */
    public final void releaseStreamLock() {
        // getStreamLock yields null when the stream is not a DateValue, and then neither the
        // release nor the guard reset happens.
        DateValue streamLock = this.getStreamLock();
        if (streamLock != null) {
            Disposer.getInstance().release(streamLock);
            this.releaseGuard.reset();
        }
    }

    /**
     * Creates the strip reader for the compression of the options.
     *
     * @param source    The source image data.
     * @return The strip reader.
     */
    private TiffStripReader createCompressionConverter(LoadOptions2 source) {
        // Compression codes 2 to 4 share one reader type, and 8 and 32946 share another; any code
        // not listed throws an ArgumentException naming the code.
        switch (options.getCompression()) {
            case 1 /* no compression */:
                return new ImageHeader(options, width, height, source);
            case 2 /* CCITT 1D */:
            case 3 /* Group 3 fax */:
            case 4 /* Group 4 fax */:
                return new ImageRenderer(options, width, height, source);
            case 5 /* LZW */: {
                // Masking with 0xffff reads the 16-bit sample values as unsigned; width 100 with 3
                // samples per pixel gives a pixel offset of 300.
                ScanlineRenderer converter = new ScanlineRenderer(options, width, height, source);
                converter.setStripCount(options.getPredictor());
                converter.setPlaneIndex(options.getSamplesPerPixel() & 0xffff);
                // Only the first bits-per-sample entry is used here, so the array must hold at
                // least one element.
                converter.setStripOffset(options.getBitsPerSample()[0] & 0xffff);
                converter.setPixelOffset(this.width * (options.getSamplesPerPixel() & 0xffff));
                // Code bits are set only for the LZW reader, not for the PackBits or Deflate ones
                // below.
                converter.setCodeBits(8);
                return converter;
            }
            case 6 /* old JPEG */:
                return new TiffImageHeader(options, width, height, source);
            case 7 /* JPEG */:
                return new ByteBufferRenderer(options, width, height, source);
            case 32773 /* PackBits */: {
                PackBitsRenderer converterDeflate = new PackBitsRenderer(options, width, height, source);
                converterDeflate.setStripCount(options.getPredictor());
                converterDeflate.setPlaneIndex(options.getSamplesPerPixel() & 0xffff);
                converterDeflate.setStripOffset(options.getBitsPerSample()[0] & 0xffff);
                converterDeflate.setPixelOffset(this.width * (options.getSamplesPerPixel() & 0xffff));
                return converterDeflate;
            }
            case 8 /* Deflate */:
            case 32946 /* Deflate */: {
                // Both Deflate codes build this reader with the extra flag set to true.
                DataRecoveryRenderer converterDeflate = new DataRecoveryRenderer(options, width, height, source, true);
                converterDeflate.setStripCount(options.getPredictor());
                converterDeflate.setPlaneIndex(options.getSamplesPerPixel() & 0xffff);
                converterDeflate.setStripOffset(options.getBitsPerSample()[0] & 0xffff);
                converterDeflate.setPixelOffset(this.width * (options.getSamplesPerPixel() & 0xffff));
                return converterDeflate;
            }
            default:
                throw new ArgumentException(StringFormatter.concat(new String[]{"codec not supported - Codec #", EnumHelper.toString(TiffCompressions.class, options.getCompression())}));
        }
    }

    private void setOptions(TiffOptions value) {
        this.options = value;
    }

    /**
     * Builds the raw data buffer for the photometric interpretation of the options.
     * Sets the pixel format, the palette and the dithering method.
     */
    private void buildRawData() {
        DitheringFilter rawData = new DitheringFilter();
        // The source palette is set first; the monochrome case below may replace it, and the final
        // dithering choice depends on whether any palette is left.
        rawData.setPalette(options.getSource());

        int photometric = options.getPhotometric();
        int[] bitsPerSample = options.getBitsPerSample();
        int alphaStorage = options.getAlphaStorage();

        switch (photometric) {
            case 0 /* PHOTOMETRIC_MINISWHITE */:
            case 1 /* PHOTOMETRIC_MINISBLACK */:
                // Two samples give grayscale with alpha; one 1-bit sample gives monochrome with
                // the fixed monochrome palette; any other sample count leaves the pixel format
                // unset.
                if (bitsPerSample.length == 2) {
                    rawData.setPixelFormat(PixelFormat.grayscaleAlpha(bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff));
                } else if (bitsPerSample.length == 1) {
                    if ((bitsPerSample[0] & 0xffff) == 1) {
                        rawData.setPixelFormat(PixelFormat.monochrome());
                        rawData.setPalette(PhotometricConstants.monochromePalette());
                    } else {
                        rawData.setPixelFormat(PixelFormat.grayscale(bitsPerSample[0] & 0xffff));
                    }
                }
                break;

            case 2 /* PHOTOMETRIC_RGB */:
                // Four or more samples give RGBA from the first four depths, exactly three give
                // RGB, and fewer leave the pixel format unset.
                if (bitsPerSample.length >= 4) {
                    rawData.setPixelFormat(PixelFormat.rgba(bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff, bitsPerSample[2] & 0xffff, bitsPerSample[3] & 0xffff));
                } else if (bitsPerSample.length == 3) {
                    rawData.setPixelFormat(PixelFormat.rgb(bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff, bitsPerSample[2] & 0xffff));
                }
                break;

            case 3 /* PHOTOMETRIC_PALETTE */:
                // An indexed format needs both a single sample and a palette; otherwise no pixel
                // format is set.
                if (bitsPerSample.length == 1 && rawData.getPalette() != null) {
                    rawData.setPixelFormat(PixelFormat.indexed(bitsPerSample[0] & 0xffff));
                }
                break;

            case 5 /* PHOTOMETRIC_SEPARATED */:
                // Only set when no ink names are given: five or more samples give CMYKA, exactly
                // four give CMYK.
                if (options.getInkNames() == null) {
                    if (bitsPerSample.length >= 5) {
                        rawData.setPixelFormat(PixelFormat.cmyka(bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff, bitsPerSample[2] & 0xffff, bitsPerSample[3] & 0xffff, bitsPerSample[4] & 0xffff));
                    } else if (bitsPerSample.length == 4) {
                        rawData.setPixelFormat(PixelFormat.cmyk(bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff, bitsPerSample[2] & 0xffff, bitsPerSample[3] & 0xffff));
                    }
                }
                break;

            case 6 /* PHOTOMETRIC_YCBCR */:
                // YCbCr, like CIE Lab below, needs at least three samples and an alpha storage of
                // zero.
                if (bitsPerSample.length >= 3 && alphaStorage == 0) {
                    rawData.setPixelFormat(PixelFormat.yCbCr(bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff, bitsPerSample[2] & 0xffff));
                }
                break;

            case 8 /* PHOTOMETRIC_CIELAB */:
                if (bitsPerSample.length >= 3 && alphaStorage == 0) {
                    rawData.setPixelFormat(PixelFormat.cieLab(bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff, bitsPerSample[2] & 0xffff));
                }
                break;
        }

        // Dithering method 1 is chosen whenever a palette exists, which includes the monochrome
        // case, and 0 otherwise.
        rawData.setDitheringMethod(rawData.getPalette() != null ? 1 : 0);

        rawDataBuffer = rawData;
    }

    private DateValue getStreamLock() {
        // Yields the stream as a DateValue; releaseStreamLock treats a null result as no lock
        // held.
        return TypeUtils.<DateValue>castTo(this.dataStream, DateValue.class);
    }

}
