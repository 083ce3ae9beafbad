/*
 * Decodes the pixel data of one TIFF image by handing the work to a strip reader chosen from the
 * compression code in the options. The constructor checks its inputs, stores them and builds the
 * reader once. As a result, an unsupported code or inconsistent strip tables fail at construction
 * rather than at decode. decode rewinds the stream, wraps it as a TiffStream in the options' byte
 * order, and passes it with the target pixels and mapper to that reader. Only decoding is
 * provided: encoding and point lookup throw NotImplementedException, and raw data is reported as
 * unavailable.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff;

import com.belvovio.metadata.internal.imaging.codecs.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.codecs.ms.System.Enums;
import com.belvovio.metadata.internal.imaging.codecs.ms.System.IO.OutputTarget;
import com.belvovio.metadata.internal.imaging.codecs.ms.System.NotImplementedException;
import com.belvovio.metadata.internal.imaging.codecs.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.imaging.codecs.ms.System.Strings;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.DecodeContext;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.PixelSource;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.PointF;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers.DeflateReader;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers.HuffmanReader;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers.JpegReader;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers.LzwReader;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers.OldJpegReader;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers.PackBitsReader;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers.UncompressedReader;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffCompression;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffImageOptions;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.interfaces.ImageDecoder;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.interfaces.ImageEncoder;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.interfaces.PixelMapper;
import com.belvovio.metadata.internal.imaging.codecs.ms.lang.Operators;

/// <summary>
/// 	<para>Implements a codec for decoding TIFF images </para>
/// </summary>
public class ImageDataReader implements ImageDecoder
{

    /**
     * Always false.
     */
    @Override
    public boolean isRawDataAvailable()
    {
        return false;
    }

    /**
     * Not supported by this decoder; any call throws NotImplementedException.
     */
    @Override
    public PointF getPoint()
    {
        throw new NotImplementedException();
    }

    /**
     * Image size in pixels, passed unchanged to whichever reader createCodec builds.
     */
    private final int width;
    private final int height;

    /**
     * dataOptions and dataStream must not be null; context is stored without a check and passed
     * only to the readers that take it. Every field is assigned before createCodec runs because
     * that method reads them; calling it earlier would fail on the still-null options.
     */
    public ImageDataReader(TiffImageOptions dataOptions, int width, int height, OutputTarget dataStream, DecodeContext context)
    {
        if (dataOptions == null)
        {
            throw new ArgumentNullException("dataOptions");
        }
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        this.dataOptions = dataOptions;
        this.dataStream = dataStream;
        this.width = width;
        this.height = height;
        this.context = context;
        // StripCodec's constructor throws ImageFormatException when strip offsets or byte counts
        // are null or of different lengths, so that error also surfaces here.
        this.codec = createCodec();
    }

    private final DecodeContext context;
    /**
     * The single reader for this image, fixed for the object's lifetime.
     */
    private final StripCodec codec;

    public StripCodec getCodec()
    {
        return codec;
    }

    /**
     * Rewinds to the start of the stream before each call, then lets the reader fill
     * allPixelsSource.getPixelSource().
     */
    @Override
    public void decode(PixelSource allPixelsSource, PixelMapper mapper)
    {
        // origin 0: seek from the beginning of the stream
        dataStream.seek(0L, 0);
        // The byte order from the options decides how multi-byte values are read from the stream.
        TiffStream tiffStream = TiffStreamReader.read(dataStream, dataOptions.getByteOrder());
        getCodec().decode(tiffStream, allPixelsSource.getPixelSource(), mapper);

    }

    /**
     * This decoder does not encode; any call throws NotImplementedException.
     */
    @Override
    public void encode(PixelSource pixelsSource, PointF opaqueOffset, ImageEncoder encoder)
    {
        throw new NotImplementedException();
    }

    /**
     * Maps the compression code to a reader. The PackBits, LZW and Deflate readers also receive
     * the predictor, the samples per pixel, the first bits-per-sample entry and a row size of
     * width × samples per pixel (e.g. 200 × 4 = 800). Only the LZW reader also gets a unit width
     * of 8, and the two JPEG readers are built without the decode context.
     */
    private StripCodec createCodec()
    {
        StripCodec codec;
        switch (dataOptions.getCompression())
        {
            case 1: // no compression
                codec = new UncompressedReader(dataOptions, width, height, context);
                break;
            case 2: // CCITT 1D
            case 3: // CCITT Group 3 fax
            case 4: // CCITT Group 4 fax
                codec = new HuffmanReader(dataOptions, width, height, context);
                break;
            case 32773: // PackBits
                PackBitsReader packBitsReader = new PackBitsReader(dataOptions, width, height, context);

                packBitsReader.setPredictor(dataOptions.getPredictor());
                packBitsReader.setSamplesPerPixel(Operators.castToInt32(dataOptions.getSamplesPerPixel(), 8));
                packBitsReader.setBitsPerSample(Operators.castToInt32(dataOptions.getBitsPerSample()[0], 8));
                packBitsReader.setRowSize(width * Operators.castToInt32(dataOptions.getSamplesPerPixel(), 8));
                codec = packBitsReader;
                break;
            case 5: // LZW

                LzwReader lzwReader = new LzwReader(dataOptions, width, height, context);
                lzwReader.setPredictor(dataOptions.getPredictor());
                lzwReader.setSamplesPerPixel(Operators.castToInt32(dataOptions.getSamplesPerPixel(), 8));
                lzwReader.setBitsPerSample(Operators.castToInt32(dataOptions.getBitsPerSample()[0], 8));
                lzwReader.setRowSize(width * Operators.castToInt32(dataOptions.getSamplesPerPixel(), 8));
                lzwReader.setUnitWidth(8);
                codec = lzwReader;
                break;
            case 7: // JPEG
                codec = new JpegReader(dataOptions, width, height);
                break;
            // Old-style JPEG, code 6, can be read here, though CodecWriterFactory has no writer
            // case for it.
            case 6: // old-style JPEG
                codec = new OldJpegReader(dataOptions, width, height);
                break;
            case 8: // Deflate
            case 32946: // old Deflate

                // Codes 8 and 32946 share one reader.
                DeflateReader deflateReader = new DeflateReader(dataOptions, width, height, context, true);
                deflateReader.setPredictor(dataOptions.getPredictor());
                deflateReader.setSamplesPerPixel(Operators.castToInt32(dataOptions.getSamplesPerPixel(), 8));
                deflateReader.setBitsPerSample(Operators.castToInt32(dataOptions.getBitsPerSample()[0], 8));
                deflateReader.setRowSize(width * Operators.castToInt32(dataOptions.getSamplesPerPixel(), 8));
                codec = deflateReader;
                break;
            default:
                // Any other code throws NotSupportedException, naming the code through the
                // TiffCompression enum.
                throw new NotSupportedException(Strings.concat("codec not supported - Codec #", Enums.getName(TiffCompression.class, dataOptions.getCompression())));
        }

        return codec;
    }


    /**
     * Returns the same options object given to the constructor.
     */
    public TiffImageOptions getDataOptions()
    {
        return dataOptions;
    }


    private final TiffImageOptions dataOptions;
    private final OutputTarget dataStream;
}
