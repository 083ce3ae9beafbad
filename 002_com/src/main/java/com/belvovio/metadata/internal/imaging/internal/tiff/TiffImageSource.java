/*
 * Decodes the pixels of one TIFF frame from a byte stream. The constructor picks a decoder class
 * from the compression code in ImageInfo and keeps it as a template. Each loadPixels call builds a
 * new reader of the same kind, gives it the current frame, applies PropertyCopier between it and
 * the template, and reads the region. All of this happens under the stream's shared lock after
 * seeking to position 0. Raw data is not offered: isRawDataAvailable is false and loadRawData
 * throws.
 */
package com.belvovio.metadata.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.imaging.api.core.internal.enums.TiffCompression;
import com.belvovio.metadata.internal.imaging.api.core.internal.images.Segment;
import com.belvovio.metadata.internal.imaging.api.core.internal.options.ImageInfo;
import com.belvovio.metadata.internal.imaging.api.core.internal.readers.CcittReader;
import com.belvovio.metadata.internal.imaging.api.core.internal.readers.DeflateReader;
import com.belvovio.metadata.internal.imaging.api.core.internal.readers.JpegReader;
import com.belvovio.metadata.internal.imaging.api.core.internal.readers.LzwReader;
import com.belvovio.metadata.internal.imaging.api.core.internal.readers.OldJpegReader;
import com.belvovio.metadata.internal.imaging.api.core.internal.readers.PackBitsReader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.tiffstrips.TiffStripDecoder;
import com.belvovio.metadata.internal.imaging.api.core.internal.streams.TiffStreamFactory;
import com.belvovio.metadata.internal.imaging.api.core.internal.system.ImageLoadException;

public class TiffImageSource implements com.belvovio.metadata.internal.imaging.api.core.internal.loading.ImageSource
{
    private final int width;
    private final int height;
    private final com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream dataStream;
    /**
     * Must be set before createReader runs, because the decoder choice is read from it.
     */
    private ImageInfo imageInfo;

    public final ImageInfo getImageInfo()
    {
        return imageInfo;
    }

    private void setImageInfo(ImageInfo value)
    {
        imageInfo = value;
    }

    /**
     * Encoded input handed to every decoder this class creates.
     */
    private final Segment input;

    /**
     * Always false, matching loadRawData, which always throws.
     */
    public final boolean isRawDataAvailable()
    {
        return false;
    }

    private final BaseTiffReader reader;
    /**
     * Null until setFrame is called; each per-call reader in loadPixels receives this value.
     */
    private TiffFrame frame;

    public final void setFrame(TiffFrame value)
    {
        // The frame is forwarded to the template reader only when the reference actually changes.
        if (frame != value)
        {
            frame = value;
            reader.setFrame(value);
        }
    }

    public final BaseTiffReader getReader()
    {
        return reader;
    }

    public TiffImageSource(ImageInfo dataOptions, int width, int height, com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream dataStream, Segment input)
    {
        if (dataOptions == null)
        {
            throw new com.belvovio.metadata.internal.imaging.api.core.internal.system.ArgumentNullException("dataOptions");
        }

        if (dataStream == null)
        {
            throw new com.belvovio.metadata.internal.imaging.api.core.internal.system.ArgumentNullException("dataStream");
        }

        // The info is stored before createReader runs, since its switch reads the compression code
        // from this field.
        setImageInfo(dataOptions);
        this.width = width;
        this.height = height;
        this.dataStream = dataStream;
        this.input = input;
        reader = createReader(input);
    }

    public final void loadPixels(com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect region, com.belvovio.metadata.internal.imaging.api.core.internal.loading.ImageFilter target)
    {
        // The lock comes from the stream's shared sync root, so concurrent loads over the same
        // stream cannot move its position under each other.
        synchronized (com.belvovio.metadata.internal.imaging.api.core.internal.images.StreamHolder.getSyncRoot(dataStream))
        {
            boolean succeeded = false;
            // The stream is moved to position 0 before the writer wraps it, so offsets read during
            // decoding start from the beginning.
            dataStream.seek(0L, 0);
            com.belvovio.metadata.internal.imaging.api.core.internal.images.ByteStreamWriter dataWriter = new com.belvovio.metadata.internal.imaging.api.core.internal.images.ByteStreamWriter(dataStream);
            try
            {
                // Byte order comes from the image info, not from the frame.
                com.belvovio.metadata.internal.streamview.DataReader reader = TiffStreamFactory.createReader(dataWriter, imageInfo.getByteOrder());
                // Each call builds its own reader, so decoding state is not shared between calls;
                // the frame and the PropertyCopier step must come before readImage.
                BaseTiffReader imageReader = createReader(input);
                imageReader.setFrame(frame);
                com.belvovio.metadata.internal.imaging.api.core.internal.reflection.PropertyCopier.copy(imageReader, getReader(), null, null);
                imageReader.readImage(reader, region.toRectangle(), target);
                // Set only after readImage returns, so any exception leaves it false for the
                // finally block.
                succeeded = true;
            }
            finally
            {
                if (dataWriter != null)
                {
                    // mark the wrapper as failed before disposing it when reading did not complete
                    if (!succeeded)
                    {
                        dataWriter.setErrorState(true);
                    }
                    dataWriter.dispose();
                }
            }
        }
    }

    public final void loadRawData(com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect region, com.belvovio.metadata.internal.imaging.api.core.internal.images.FrameContext context, com.belvovio.metadata.internal.imaging.api.core.internal.loading.RawDataLoader loader)
    {
        // Always throws; callers can tell beforehand from isRawDataAvailable.
        throw new com.belvovio.metadata.internal.imaging.api.core.internal.system.NotSupportedException();
    }

    /**
     * The two JPEG cases use the parameter and the rest use the field. Both callers pass the
     * field's value, so they always see the same segment.
     */
    private BaseTiffReader createReader(Segment input)
    {
        BaseTiffReader reader = null;
        switch (imageInfo.getCompression())
        {
            case 1:
                // Compression code 1 uses the strip decoder with no extra setup.
                reader = new TiffStripDecoder(imageInfo, width, height, this.input);
                break;
            case 2:
            case 3:
            case 4:
                // Codes 2, 3 and 4 share one CCITT reader.
                reader = new CcittReader(imageInfo, width, height, this.input);
                break;
            case 5:
            {
                reader = new LzwReader(imageInfo, width, height, this.input);
                LzwReader r = (LzwReader)reader;
                // Predictor, sample count and the first bits-per-sample entry are set, each masked
                // as unsigned 16-bit. Row length is width times samples: 100 pixels with 3 samples
                // gives 300. Only the first bits-per-sample element is used.
                r.setPredictor(imageInfo.getPredictor());
                r.setSamplesPerPixel(imageInfo.getSamplesPerPixel() & 0xFFFF);
                r.setBitsPerSample(imageInfo.getBitsPerSample()[0] & 0xFFFF);
                r.setRowLength(width * (imageInfo.getSamplesPerPixel() & 0xFFFF));
                r.setCodeSize(8);
                break;
            }
            case 6:
                reader = new OldJpegReader(imageInfo, width, height, input);
                break;
            case 7:
                reader = new JpegReader(imageInfo, width, height, input);
                break;
            case 8:
            case 32946:
            {
                // Codes 8 and 32946 share one deflate reader, set up the same way as the LZW case
                // except for the code size.
                reader = new DeflateReader(imageInfo, width, height, this.input, true);
                DeflateReader r = (DeflateReader)reader;
                r.setPredictor(imageInfo.getPredictor());
                r.setSamplesPerPixel(imageInfo.getSamplesPerPixel() & 0xFFFF);
                r.setBitsPerSample(imageInfo.getBitsPerSample()[0] & 0xFFFF);
                r.setRowLength(width * (imageInfo.getSamplesPerPixel() & 0xFFFF));
                break;
            }
            case 32773:
            {
                // Gets the same predictor, sample, bit depth and row length settings as the
                // deflate case.
                reader = new PackBitsReader(imageInfo, width, height, this.input);
                PackBitsReader r = (PackBitsReader)reader;
                r.setPredictor(imageInfo.getPredictor());
                r.setSamplesPerPixel(imageInfo.getSamplesPerPixel() & 0xFFFF);
                r.setBitsPerSample(imageInfo.getBitsPerSample()[0] & 0xFFFF);
                r.setRowLength(width * (imageInfo.getSamplesPerPixel() & 0xFFFF));
                break;
            }
            default:
                // Any other code throws ImageLoadException, which names the compression through
                // TypeNames.
                throw new ImageLoadException(com.belvovio.metadata.internal.array.StringUtils.concat(new String[]{"codec not supported - Codec #", com.belvovio.metadata.internal.array.TypeNames.getName(TiffCompression.class, imageInfo.getCompression())}));
        }

        return reader;
    }
}
