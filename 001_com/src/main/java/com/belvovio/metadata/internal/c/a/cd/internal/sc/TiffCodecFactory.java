/*
 * Picks a reader for one strip of a TIFF image from the image's compression value, configures the
 * reader for two of the value groups, and then attaches the caller's array pool to it. An
 * unsupported value throws before any pool is attached.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.sc;

import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.memory.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.StringExtensions;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffcodecs.BufferedTiffEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffcodecs.CcittEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffcodecs.FlateTiffDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffcodecs.PackBitsTiffDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffcodecs.TempFileTiffEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffcodecs.UncompressedTiffDecoder;
import com.belvovio.metadata.internal.imaging.tiff3.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;

/**
 * Creates an instance of codecs over a TIFF image
 */
public final class TiffCodecFactory {
    private TiffCodecFactory() {
    }

    /**
     * Creates a new reader on every call. Several values share one reader type, and no instance is
     * cached.
     */
    public static TiffBufferedReader createCodec(ImageInfo imageInfo, int rowCount, int strip, ArrayPool arrayPool) {
        TiffBufferedReader codec = null;
        // Cases are TIFF compression tag values
        switch (imageInfo.getCompression()) {
            case 1:
                codec = new UncompressedTiffDecoder(imageInfo, rowCount, strip);
                break;
            case 2:
            case 3:
            case 4:
                codec = new CcittEncoder(imageInfo, rowCount, strip);
                break;
            case 5:
                // The setters receive derived values. Samples per pixel and the first
                // bits-per-sample entry are read as unsigned 16-bit through & 0xFFFF, and the row
                // setter gets rows times samples per pixel. For example, 16 rows with 3 samples
                // gives 48. Bits per sample is fixed at 8.
                FlateTiffDecoder flateDecoder = new FlateTiffDecoder(imageInfo, rowCount, strip);
                flateDecoder.setSampleCount(imageInfo.getPredictor());
                flateDecoder.setColumnCount(Integer.valueOf(imageInfo.getSamplesPerPixel()) & 0xFFFF);
                flateDecoder.setStripWidth(Integer.valueOf(imageInfo.getBitsPerSample()[0]) & 0xFFFF);
                flateDecoder.setRowCount(rowCount * (Integer.valueOf(imageInfo.getSamplesPerPixel()) & 0xFFFF));
                flateDecoder.setBitsPerSample(8);
                codec = flateDecoder;
                break;
            case 6:
            case 7:
                codec = new BufferedTiffEncoder(imageInfo, rowCount, strip);
                break;
            case 8:
            case 32946:
                // Values 8 and 32946 share one temp-file backed object built with the true flag.
                // It gets the same unsigned reads and the same rows-times-samples product as case
                // 5.
                TempFileTiffEncoder defDecoder = new TempFileTiffEncoder(imageInfo, rowCount, strip, true);
                defDecoder.setBitDepth(Integer.valueOf(imageInfo.getSamplesPerPixel()) & 0xFFFF);
                defDecoder.setPredictor(Integer.valueOf(imageInfo.getBitsPerSample()[0]) & 0xFFFF);
                defDecoder.setStripHeight(rowCount * (Integer.valueOf(imageInfo.getSamplesPerPixel()) & 0xFFFF));
                codec = defDecoder;
                break;
            case 32773:
                codec = new PackBitsTiffDecoder(imageInfo, rowCount, strip);
                break;
            default:
                // Any value not listed, including 0, ends here with the value rendered through the
                // TiffCompressions enum text.
                throw new ArgumentOutOfRangeException(StringExtensions.concat(new String[]{"codec not supported - Codec #",
                        EnumExtensions.toString(TiffCompressions.class, imageInfo.getCompression())}));
        }

        // Reached only after a case has assigned codec, so codec is non-null here.
        codec.setArrayPool(arrayPool);
        return codec;
    }
}
