/*
 * Picks a decoder for a frame by its TIFF compression code and returns it configured for that
 * frame. The frame and the two int arguments go to every decoder constructor. The compression-5
 * and deflate branches also set sample layout values taken from the frame before returning.
 * Unknown codes raise CodecException instead of returning null.
 */
package com.belvovio.metadata.internal.c.a.b.internal.raster2;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.decoders.DeflateDecoder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.decoders.RawDecoder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.inflate.CcittDecoder;
import com.belvovio.metadata.internal.c.a.b.internal.inflate.InflateStream;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.inflate.JpegDecoder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.inflate.PackBitsDecoder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.enums.CodecType;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.frameoptions.ImageInfo;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiff.ImageCodec;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.array.TypeNames;

public class CodecFactory {

    public static ImageCodec createCodec(ImageInfo frame, int l, int k) {
        ImageCodec codec = null;

        // Codes 2 to 4 share the CCITT decoder, 6 and 7 share the JPEG decoder, and 8 and 32946
        // share the deflate decoder; 32773 gets PackBits.
        switch (frame.getCompression()) {
            case 1:
                codec = new RawDecoder(frame, l, k);
                break;
            case 2:
            case 3:
            case 4:
                codec = new CcittDecoder(frame, l, k);
                break;
            case 5:
                InflateStream flStream = new InflateStream(frame, l, k);
                flStream.setMinLength(frame.getPredictor());
                // Sample counts and bit depths are masked with 0xFFFF so they are read as unsigned
                // 16-bit values.
                flStream.setOffset(frame.getSamplesPerPixel() & 0xFFFF);
                flStream.setBlockSize(frame.getBitsPerSample()[0] & 0xFFFF);
                // The length limit is l times the samples per pixel, e.g. l = 100 with 3 samples
                // gives 300.
                flStream.setMaxLength(l * (frame.getSamplesPerPixel() & 0xFFFF));
                flStream.setWindowSize(8);
                codec = flStream;
                break;
            case 32773:
                codec = new PackBitsDecoder(frame, l, k);
                break;
            case 6:
            case 7:
                codec = new JpegDecoder(frame, l, k);
                break;
            case 8:
            case 32946:
                final boolean CRC = true;
                DeflateDecoder dec = new DeflateDecoder(frame, l, k, CRC);
                dec.setSamplesPerPixel(frame.getSamplesPerPixel() & 0xFFFF);
                dec.setBitsPerSample(frame.getBitsPerSample()[0] & 0xFFFF);
                dec.setScanlineSize(l * (frame.getSamplesPerPixel() & 0xFFFF));
                final int predictor = 1;
                codec = dec;
                break;
            default:
                // The message is built from the CodecType name lookup of the rejected compression
                // code.
                throw new CodecException(StringUtils.concat(new String[]{"codec not supported - Codec #",
                        TypeNames.getName(CodecType.class, frame.getCompression())}));
        }

        return codec;
    }
}
