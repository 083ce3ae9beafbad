/*
 * Picks and configures the TIFF encoder for an image from the compression code held in its
 * options. createCodec switches on that code. Most branches only construct a codec from the
 * options and image size. The LZW and Deflate branches also copy predictor, sample and row-layout
 * values into the codec, and the JPEG branch changes the options themselves first. A code without
 * a branch ends in an ArgumentOutOfRangeException2 naming the compression, so a new compression
 * needs its own case here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite;

import com.belvovio.metadata.internal.c.a.pd.internal.tiff2.TiffOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffconstants.CompressionTag;
import com.belvovio.metadata.internal.c.a.pd.internal.codecs.CcittCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.codecs.DeflateCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.codecs.JpegCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.codecs.LzwCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.codecs.PackBitsCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.codecs.RawCodec;
import com.belvovio.metadata.internal.tiff.value.IntArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.ShortArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;

/**
 TIFF encoder factory.
*/
class TiffCodecFactory
{
    /**
     Create codec by specified tiff options.
     
     @param options Tiff options.
     @param width Width of image.
     @param height Height of image.
     @return Tiff encoder.
    */
    public static TiffEncoder createCodec(TiffOptions2 options, int width, int height)
    {
        TiffEncoder codec;

        // Codes 2, 3 and 4 share one CCITT branch, and 8 and 32946 share one Deflate branch, so
        // editing such a branch changes the behaviour for every code grouped on it.
        switch (options.getCompression())
        {
            // no compression
            case 1:
                {
                    codec = new RawCodec(options, width, height);
                    break;
                }
            // CCITT variants
            case 2:
            case 3:
            case 4:
                {
                    codec = new CcittCodec(options, width, height);
                    break;
                }
            // LZW
            case 5:
                {
                    LzwCodec lzwCodec = new LzwCodec(options, width, height);
                    lzwCodec.setPredictor(options.getPredictor());
                    // Samples per pixel and the first bits-per-sample entry are narrowed with
                    // toIntClamped before being set. Only index 0 of the bits-per-sample array is
                    // read, so later entries have no effect on the codec.
                    lzwCodec.setSamplesPerPixel(ValueConverter.toIntClamped(options.getSamplesPerPixel(), 8));
                    lzwCodec.setBitsPerSample(ValueConverter.toIntClamped(options.getBitsPerSample()[0], 8));
                    // Row length in bytes is width times samples per pixel, e.g. width 100 with 3
                    // samples per pixel gives 300. Bits per sample does not enter this product.
                    lzwCodec.setBytesPerRow(width * ValueConverter.toIntClamped(options.getSamplesPerPixel(), 8));
                    lzwCodec.setBitsPerPixel(8);
                    codec = lzwCodec;
                    break;
                }
            // PackBits
            case 32773:
                {
                    codec = new PackBitsCodec(options, width, height);
                    break;
                }
            // Deflate variants
            case 8:
            case 32946:
                {
                    int unusedFlag = 1;
                    DeflateCodec deflateCodec = new DeflateCodec(options, width, height, true);
                    // Unlike the LZW branch, these values are passed without toIntClamped and no
                    // predictor is set on the codec.
                    deflateCodec.setSamplesPerPixel(options.getSamplesPerPixel());
                    deflateCodec.setBitsPerSample(options.getBitsPerSample()[0]);
                    deflateCodec.setBytesPerRow(width * options.getSamplesPerPixel());
                    codec = deflateCodec;

                    break;
                }
            // JPEG
            case 7:
                {
                    // JPEG alters the caller's options before the codec is built. Rows per strip
                    // becomes the full height, so the whole image forms one strip. Tag 530 with
                    // values 2, 2 and tag 284 with value 1 are added, and these changes are
                    // already in the options when JpegCodec is constructed.
                    options.setRowsPerStrip(ValueConverter.toUnsignedLong(height, 9));
                    ShortArrayTag subSamplingTag = new ShortArrayTag(530);
                    subSamplingTag.setValues(new short[] { 2, 2 });
                    IntArrayTag planarConfigTag = new IntArrayTag(284);
                    planarConfigTag.setValues(new int[] { 1 });
                    options.addTag(subSamplingTag);
                    options.addTag(planarConfigTag);
                    codec = new JpegCodec(options, width, height);
                    break;
                }
            default:
                {
                    // The message carries the CompressionTag enum name for the unsupported code.
                    throw new ArgumentOutOfRangeException2(StringHelper.concat(new String[] { "codec not supported - Codec #", EnumUtils.getName(CompressionTag.class, options.getCompression()) }));
                }
        }

        return codec;
    }
}
