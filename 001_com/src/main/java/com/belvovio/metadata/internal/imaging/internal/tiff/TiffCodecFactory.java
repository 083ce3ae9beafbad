/*
 * Maps a TIFF compression number from the decoder options to the image encoder that writes strip
 * data in that format. The caller passes the options plus stride and row count, and the chosen
 * encoder is built from those same three values. Some branches first tune the encoder with
 * settings read from the options. The JPEG branch also changes the shared options, setting the
 * rows per strip and adding two tags. Later steps that write the frame's tags see those changes.
 */
package com.belvovio.metadata.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoders.CcittEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoders.DeflateEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoders.StreamEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoders.TiffJpegCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoders.TiffPackBitsCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoders.TiffUncompressedCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.CompressionType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.DecoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata.ShortEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata.TiffShortsTag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

class TiffCodecFactory {
    /**
     * Picks the encoder only from options.getCompression(). Compression values 2, 3 and 4 share
     * the CCITT encoder, and 8 and 32946 share the deflate encoder. The options object is passed
     * on by reference, so any changes made here stay visible to the caller.
     */
    public static ImageEncoder createCodec(DecoderOptions options, int stride, int rows) {
        ImageEncoder encoder;
        switch (options.getCompression()) {
            case 1:
                encoder = new TiffUncompressedCodec(options, stride, rows);
                break;
            case 2:
            case 3:
            case 4:
                encoder = new CcittEncoder(options, stride, rows);
                break;
            case 5:
                // The bit limit is samples per pixel times stride. For example, 3 samples with a
                // stride of 100 give 300. Only the first bits-per-sample entry sets the row width.
                StreamEncoder le = new StreamEncoder(options, stride, rows);
                le.setBitPosition(options.getPredictor());
                le.setBitCount(ValueConverter.toInt(Integer.valueOf(options.getSamplesPerPixel()), 8));
                le.setRowWidth(ValueConverter.toInt(Integer.valueOf(options.getBitsPerSample()[0]), 8));
                le.setBitLimit(ValueConverter.toInt(Integer.valueOf(options.getSamplesPerPixel()), 8) * stride);
                le.setBlockSize(8);
                encoder = le;
                break;
            case 7:
                // One strip for the whole image, plus the tags the JPEG codec expects.
                options.setRowsPerStrip(ValueConverter.toUInt32(Integer.valueOf(rows), 9));
                TiffShortsTag referenceBW = new TiffShortsTag(530);
                referenceBW.setValues(new short[]{2, 2});
                ShortEntry inkSet = new ShortEntry(284);
                inkSet.setValues(new int[]{1});
                options.addTag(referenceBW);
                options.addTag(inkSet);
                encoder = new TiffJpegCodec(options, stride, rows);
                break;
            case 8:
            case 32946:
                // The bit count is stride times samples per pixel, for example 100 times 3 is 300.
                // The block length uses only the first entry of bits per sample.
                DeflateEncoder de = new DeflateEncoder(options, stride, rows, true);
                de.setByteCount(options.getSamplesPerPixel());
                de.setBlockLength(options.getBitsPerSample()[0]);
                de.setBitCount(stride * options.getSamplesPerPixel());
                encoder = de;
                break;
            case 32773:
                encoder = new TiffPackBitsCodec(options, stride, rows);
                break;
            // Any compression value without a case above, such as 6, throws
            // ArgumentOutOfRangeException. The message names the value through CompressionType.
            default:
                throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{"codec not supported - Codec #",
                        EnumBase.getName(CompressionType.class, options.getCompression())}));
        }
        return encoder;
    }
}
