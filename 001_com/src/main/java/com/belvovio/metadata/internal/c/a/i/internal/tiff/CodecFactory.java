/*
 * Picks and configures the row encoder for a TIFF image from the compression code in the layout
 * options. TiffWriter's StripSink calls create once when it is built, then feeds every pixel block
 * through the returned codec. For Deflate and LZW, the sample layout is also copied onto the
 * codec. For JPEG, the options themselves are changed, so the caller's options carry those changes
 * into the directory that is written later.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiff;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.core.api.imaging.internal.encoders.DeflateRowCodec;
import com.belvovio.metadata.internal.core.api.imaging.internal.encoders.FaxRowCodec;
import com.belvovio.metadata.internal.core.api.imaging.internal.encoders.JpegRowCodec;
import com.belvovio.metadata.internal.core.api.imaging.internal.encoders.LzwRowCodec;
import com.belvovio.metadata.internal.core.api.imaging.internal.encoders.PackBitsRowCodec;
import com.belvovio.metadata.internal.core.api.imaging.internal.encoders.RawRowCodec;
import com.belvovio.metadata.internal.core.api.imaging.internal.constants.CodecId;
import com.belvovio.metadata.internal.core.api.imaging.internal.tags.AbsFunction;
import com.belvovio.metadata.internal.core.api.imaging.internal.tags.ShortTag;
import com.belvovio.metadata.internal.core.api.imaging.internal.options.LayoutOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.util.ColorMath;
import com.belvovio.metadata.internal.core.api.imaging.system.NamedEnum;

/**
 * Encoder codec factory.
 */
class CodecFactory {
    /**
     * Switches on the compression code. PkDeflate and Deflate share one path, and the three CCITT
     * codes share another. Because the options object belongs to the caller, the JPEG branch's
     * changes are still visible after this returns. Any other code throws ArgumentException2, and
     * the message names the code through CodecId. This includes 6 (old JPEG), which
     * ImageDataReader accepts for decoding.
     */
    public static RowCodec create(LayoutOptions options, int width, int height) {
        RowCodec result;
        switch (options.getCompression()) {
            case 32773 /* CompressionType.PackBits */:
                result = new PackBitsRowCodec(options, width, height);
                break;
            case 32946 /* CompressionType.PkDeflate */:
            case 8 /* CompressionType.Deflate */:
                int predictor = 1;

                // Only the first entry of the bits-per-sample array reaches the codec. The row
                // sample count is width times samples per pixel: 100 pixels at 3 samples gives
                // 300.
                DeflateRowCodec dd = new DeflateRowCodec(options, width, height, true);
                dd.setSamplesPerPixel(options.getSamplesPerPixel());
                dd.setBitsPerSample(options.getBitsPerSample()[0]);
                dd.setRowSampleCount(width * options.getSamplesPerPixel());
                result = dd;
                break;
            case 5 /* CompressionType.Lzw */:
                LzwRowCodec ld = new LzwRowCodec(options, width, height);
                ld.setPhotometric(options.getPhotometric());
                ld.setSamplesPerPixel(ColorMath.toInt(options.getSamplesPerPixel(), 8));
                ld.setBitsPerSample(ColorMath.toInt(options.getBitsPerSample()[0], 8));
                ld.setRowSampleCount(width * ColorMath.toInt(options.getSamplesPerPixel(), 8));
                // The LZW codec's code bit count is fixed at 8, whatever the bits per sample.
                ld.setCodeBitCount(8);
                result = ld;
                break;
            case 7 /* CompressionType.Jpeg */:
                // JPEG data is written as one strip holding every row. Two extra tags, 0x212 with
                // {2, 2} and 0x11c with {1}, are added to the options so that they reach the
                // directory.
                options.setRowsPerStrip(ColorMath.toLong(height, 9));
                ShortTag tag = new ShortTag(0x212);
                tag.setValue(new short[] { 2, 2 });
                AbsFunction tag2 = new AbsFunction(0x11c);
                tag2.setValue(new int[] { 1 });

                options.addTag(tag);
                options.addTag(tag2);
                result = new JpegRowCodec(options, width, height);
                break;
            case 1 /* CompressionType.Raw */:
                result = new RawRowCodec(options, width, height);
                break;
            case 4 /* CompressionType.CcittGroup4Fax */:
            case 3 /* CompressionType.CcittGroup3Fax */:
            case 2 /* CompressionType.CcittRle */:
                result = new FaxRowCodec(options, width, height);
                break;
            // Reached for every compression code without a case above.
            default:
                throw new ArgumentException2(StringConcat.concat(new String[]{"codec not supported - Codec #", NamedEnum.getName(CodecId.class, options.getCompression())}));
        }
        return result;
    }
}
