/*
 * Reads TIFF pixel data for one image. The constructor picks a strip decoder from the compression
 * code once. Each read then rewinds the stream, wraps it in a record reader using the options'
 * byte order, and hands it to that decoder together with the destination region and output buffer.
 * Only the interleaved path is supported: supportsPlanes reports false, and both plane methods
 * throw NotSupportedException2. Unlike the encoder side, this reader also accepts old JPEG (code
 * 6).
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiff;

import com.belvovio.metadata.internal.core.api.imaging.internal.buffers.ColorPlanes;
import com.belvovio.metadata.internal.core.api.imaging.internal.buffers.LayoutBase;
import com.belvovio.metadata.internal.core.api.imaging.internal.buffers.Region;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.core.api.imaging.internal.decoders.DeflateDecoder;
import com.belvovio.metadata.internal.core.api.imaging.internal.decoders.FaxDecoder;
import com.belvovio.metadata.internal.core.api.imaging.internal.decoders.JpegDecoder;
import com.belvovio.metadata.internal.core.api.imaging.internal.decoders.LzwDecoder;
import com.belvovio.metadata.internal.core.api.imaging.internal.decoders.OldJpegDecoder;
import com.belvovio.metadata.internal.core.api.imaging.internal.decoders.PackBitsDecoder;
import com.belvovio.metadata.internal.core.api.imaging.internal.decoders.RawDecoder;
import com.belvovio.metadata.internal.core.api.imaging.internal.decoders.StripGeometry;
import com.belvovio.metadata.internal.core.api.imaging.internal.constants.CodecId;
import com.belvovio.metadata.internal.core.api.imaging.internal.streams.MetafileRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.streams.RecordFactory;
import com.belvovio.metadata.internal.core.api.imaging.internal.options.LayoutOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.pipeline.BlockListener;
import com.belvovio.metadata.internal.core.api.imaging.internal.pipeline.Holder;
import com.belvovio.metadata.internal.core.api.imaging.internal.pipeline.ImageSource;
import com.belvovio.metadata.internal.core.api.imaging.internal.util.ColorMath;
import com.belvovio.metadata.internal.core.api.imaging.system.NamedEnum;
import com.belvovio.metadata.internal.core.api.imaging.system.io.Stream2;

public class ImageDataReader implements ImageSource {
    private final int width;
    private final int height;
    private final LayoutOptions options;
    private final Stream2 dataStream;
    /**
     * Layout settings handed to the non-JPEG decoders. Unlike the options and the stream, the
     * constructor does not check this for null.
     */
    private final LayoutBase settings;
    private final StripCodec codec;

    /**
     * The decoder is built last because createCodec reads the width, height, options and settings
     * fields. Every decoder is a StripCodec, so construction fails with ImageException when the
     * options' strip offsets or strip byte counts are missing or of unequal length.
     */
    public ImageDataReader(LayoutOptions dataOptions, int width, int height, Stream2 dataStream, LayoutBase imageSettings) {
        if (dataOptions == null)
            throw new ArgumentNullException2("dataOptions");
        if (dataStream == null)
            throw new ArgumentNullException2("dataStream");
        
        this.options = dataOptions;
        this.dataStream = dataStream;
        this.width = width;
        this.height = height;
        settings = imageSettings;
        codec = createCodec();
    }

    @Override
    public boolean supportsPlanes() {
        // Returns false, so callers should use read. getColorPlanes and readPlanes both throw.
        return false;
    }
    
    @Override
    public ColorPlanes getColorPlanes() {
        throw new NotSupportedException2();
    }

    public StripCodec getCodec() {
        return codec;
    }
    
    @Override
    public void read(Region destRegion, Holder outputBuffer) {
        // Seeks to position 0 before every read, so repeated calls decode from the same starting
        // point. The record reader is rebuilt each time with the options' current byte order.
        dataStream.seek(0L, 0);
        MetafileRecord record = RecordFactory.create(dataStream, options.getByteOrder());
        getCodec().decodeStrips(record, destRegion.copy(), outputBuffer);
    }
    
    @Override
    public void readPlanes(Region region, ColorPlanes c, BlockListener listener) {
        throw new NotSupportedException2();
    }

    /**
     * Maps the compression code to a decoder. Deflate and PkDeflate share a branch, as do the
     * three CCITT codes, and any other code throws ArgumentException2 naming it. The PackBits,
     * Deflate and LZW decoders also receive the photometric value, samples per pixel and the first
     * bits-per-sample entry. Their row sample count is width times samples per pixel: 64 pixels at
     * 4 samples gives 256.
     */
    private StripCodec createCodec() {
        StripCodec result;
        switch (options.getCompression()) {
            case 32773 /* CompressionType.PackBits */:
                PackBitsDecoder pd = new PackBitsDecoder(options, width, height, settings);
                pd.setPhotometric(options.getPhotometric());
                pd.setSamplesPerPixel(ColorMath.toInt(options.getSamplesPerPixel(), 8));
                pd.setBitsPerSample(ColorMath.toInt(options.getBitsPerSample()[0], 8));
                ((StripGeometry) pd).setRowSampleCount(width * ColorMath.toInt(options.getSamplesPerPixel(), 8));
                result = pd;
                break;
            case 8 /* CompressionType.Deflate */:
            case 32946 /* CompressionType.PkDeflate */:
                int predictor = 1;

                DeflateDecoder dd = new DeflateDecoder(options, width, height, settings, true);
                dd.setPhotometric(options.getPhotometric());
                dd.setSamplesPerPixel(ColorMath.toInt(options.getSamplesPerPixel(), 8));
                dd.setBitsPerSample(ColorMath.toInt(options.getBitsPerSample()[0], 8));
                ((StripGeometry) dd).setRowSampleCount(width * ColorMath.toInt(options.getSamplesPerPixel(), 8));
                result = dd;
                break;
            case 5 /* CompressionType.Lzw */:
                LzwDecoder ld = new LzwDecoder(options, width, height, settings);
                ld.setPhotometric(options.getPhotometric());
                ld.setSamplesPerPixel(ColorMath.toInt(options.getSamplesPerPixel(), 8));
                ld.setBitsPerSample(ColorMath.toInt(options.getBitsPerSample()[0], 8));
                ((StripGeometry) ld).setRowSampleCount(width * ColorMath.toInt(options.getSamplesPerPixel(), 8));
                // Only the LZW decoder gets a code bit count, and it is fixed at 8.
                ld.setCodeBitCount(8);
                result = ld;
                break;
            // The JPEG and old JPEG decoders get neither the layout settings nor any of the sample
            // setters.
            case 7 /* CompressionType.Jpeg */:
                result = new JpegDecoder(options, width, height);
                break;
            case 6 /* CompressionType.OldJpeg */:
                result = new OldJpegDecoder(options, width, height);
                break;
            case 4 /* CompressionType.CcittGroup4Fax */:
            case 3 /* CompressionType.CcittGroup3Fax */:
            case 2 /* CompressionType.CcittRle */:
                // All three CCITT codes use the same decoder.
                result = new FaxDecoder(options, width, height, settings);
                break;
            case 1 /* CompressionType.Raw */:
                result = new RawDecoder(options, width, height, settings);
                break;
            default:
                throw new ArgumentException2(StringConcat.concat(new String[]{"codec not supported - Codec #", NamedEnum.getName(CodecId.class, options.getCompression())}));
        }
        return result;
    }

    public LayoutOptions getOptions() {
        return options;
    }    
}
