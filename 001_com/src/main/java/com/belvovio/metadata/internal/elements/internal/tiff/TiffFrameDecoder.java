/*
 * Decodes a strip-organised TIFF frame by choosing a StripImageBase codec from the compression
 * code once, at construction, and handing each decodeFrame call to that codec's decodeRegion.
 * Every decode repositions the shared input stream and wraps it in a reader whose byte order comes
 * from the options. The DecodeContext given to the constructor reaches only the codec
 * constructors, never the reader.
 */
package com.belvovio.metadata.internal.elements.internal.tiff;

import com.belvovio.metadata.internal.elements.internal.drawing.DecodeContext;
import com.belvovio.metadata.internal.elements.internal.drawing.PixelData;
import com.belvovio.metadata.internal.elements.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.elements.internal.helpers.StringFormatter;
import com.belvovio.metadata.internal.elements.internal.strips.DeflateStripImage;
import com.belvovio.metadata.internal.elements.internal.strips.CcittStripImage;
import com.belvovio.metadata.internal.elements.internal.strips.JpegStripImage;
import com.belvovio.metadata.internal.elements.internal.strips.LzwStripImage;
import com.belvovio.metadata.internal.elements.internal.strips.OldJpegStripImage;
import com.belvovio.metadata.internal.elements.internal.strips.PackBitsStripImage;
import com.belvovio.metadata.internal.elements.internal.strips.RawStripImage;
import com.belvovio.metadata.internal.elements.internal.enums.TiffCodec;
import com.belvovio.metadata.internal.elements.internal.readers.EndianReaderFactory;
import com.belvovio.metadata.internal.elements.internal.readers.LittleEndianReader;
import com.belvovio.metadata.internal.elements.internal.options.DataOptions;
import com.belvovio.metadata.internal.elements.internal.sinks.FrameDecoder;
import com.belvovio.metadata.internal.elements.internal.sinks.IPixelTransform;
import com.belvovio.metadata.internal.elements.internal.sinks.PixelSink;
import com.belvovio.metadata.internal.elements.internal.types.TypeUtil;
import com.belvovio.metadata.internal.elements.system.EnumBase;
import com.belvovio.metadata.internal.elements.system.exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.elements.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.elements.system.exceptions.NotImplementedException2;
import com.belvovio.metadata.internal.elements.system.io.Stream2;

public class TiffFrameDecoder implements FrameDecoder {
    private final int frameWidth;
    private final int frameHeight;
    private final DataOptions dataOptions;
    private final Stream2 dataStream;
    /**
     * Handed to the raw, CCITT, LZW, Deflate and PackBits strip codecs; the two JPEG codecs are
     * built without it.
     */
    private final DecodeContext byteOrder;
    /**
     * Built once per decoder, so every decodeFrame call shares one codec and its configured
     * predictor and row settings.
     */
    private final StripImageBase codec;

    public TiffFrameDecoder(DataOptions dataOptions, int width, int height, Stream2 dataStream, DecodeContext byteOrder) {
        if (dataOptions == null)
            throw new ArgumentNullException2("dataOptions");
        if (dataStream == null)
            throw new ArgumentNullException2("dataStream");

        this.dataOptions = dataOptions;
        this.dataStream = dataStream;
        this.frameWidth = width;
        this.frameHeight = height;
        this.byteOrder = byteOrder;
        // Must come after all field assignments, since createCodec reads dataOptions, the frame
        // size and byteOrder; invalid strip arrays make StripImageBase throw here, so a bad frame
        // fails at construction.
        this.codec = createCodec();
    }

    @Override
    public boolean isTiled() {
        return false;
    }

    @Override
    public PixelData createPixelData() {
        throw new NotImplementedException2();
    }

    public StripImageBase getCodec() {
        return this.codec;
    }

    @Override
    public void decodeFrame(Rectangle2 rect, IPixelTransform sink) {
        // Moves the stream to offset 0 with origin 0 before each decode, so the read position left
        // by an earlier decode does not carry over.
        dataStream.seek(0L, 0);
        // A new reader is made on every call from the options' byte order, not from the byteOrder
        // field.
        LittleEndianReader reader = EndianReaderFactory.create(dataStream, dataOptions.getByteOrder());
        // Goes through getCodec(), so a subclass overriding it controls which codec decodes.
        getCodec().decodeRegion(reader, rect.copy(), sink);
    }

    @Override
    public void decodeTile(Rectangle2 tile, PixelData data, PixelSink blockSink) {
        throw new NotImplementedException2();
    }

    /**
     * Same compression mapping as TiffCodecFactory, plus code 6 for the older JPEG strip format;
     * unknown codes throw ArgumentOutOfRangeException2 carrying the TiffCodec name.
     */
    private StripImageBase createCodec() {
        StripImageBase codec;
        switch (dataOptions.getCompression()) {
            case 1:
                codec = new RawStripImage(dataOptions, frameWidth, frameHeight, this.byteOrder);
                break;
            case 2:
            case 3:
            case 4:
                codec = new CcittStripImage(dataOptions, frameWidth, frameHeight, this.byteOrder);
                break;
            // LZW, Deflate and PackBits each get the predictor, samples per pixel, the first
            // bits-per-sample entry and row bytes (width 640 with 3 samples gives 1920); LZW also
            // sets pixel bytes to 8.
            case 5: {
                LzwStripImage lzw = new LzwStripImage(dataOptions, frameWidth, frameHeight, this.byteOrder);
                lzw.setPredictor(dataOptions.getPredictor());
                lzw.setSamplesPerPixel(TypeUtil.toInt(dataOptions.getSamplesPerPixel(), 8));
                lzw.setBitsPerSample(TypeUtil.toInt(dataOptions.getBitsPerSample()[0], 8));
                lzw.setRowBytes(frameWidth * TypeUtil.toInt(dataOptions.getSamplesPerPixel(), 8));
                lzw.setPixelBytes(8);
                codec = lzw;
                break;
            }
            case 8:
            case 32946: {
                DeflateStripImage deflate = new DeflateStripImage(dataOptions, frameWidth, frameHeight,
                        this.byteOrder, true);
                deflate.setPredictor(dataOptions.getPredictor());
                deflate.setSamplesPerPixel(TypeUtil.toInt(dataOptions.getSamplesPerPixel(), 8));
                deflate.setBitsPerSample(TypeUtil.toInt(dataOptions.getBitsPerSample()[0], 8));
                deflate.setRowBytes(frameWidth * TypeUtil.toInt(dataOptions.getSamplesPerPixel(), 8));
                codec = deflate;
                break;
            }
            case 32773: {
                PackBitsStripImage packBits = new PackBitsStripImage(dataOptions, frameWidth, frameHeight,
                        this.byteOrder);
                packBits.setPredictor(dataOptions.getPredictor());
                packBits.setSamplesPerPixel(TypeUtil.toInt(dataOptions.getSamplesPerPixel(), 8));
                packBits.setBitsPerSample(TypeUtil.toInt(dataOptions.getBitsPerSample()[0], 8));
                packBits.setRowBytes(frameWidth * TypeUtil.toInt(dataOptions.getSamplesPerPixel(), 8));
                codec = packBits;
                break;
            }
            // Codes 6 and 7 get no predictor or size settings and no byteOrder.
            case 6:
                codec = new OldJpegStripImage(dataOptions, frameWidth, frameHeight);
                break;
            case 7:
                codec = new JpegStripImage(dataOptions, frameWidth, frameHeight);
                break;

            default:
                throw new ArgumentOutOfRangeException2(StringFormatter.concat(new String[]{"codec not supported - Codec #", EnumBase.getName(TiffCodec.class, dataOptions.getCompression())}));
        }

        return codec;
    }

    /**
     * @return the dataOptions
     */
    public DataOptions getDataOptions() {
        return dataOptions;
    }
}
