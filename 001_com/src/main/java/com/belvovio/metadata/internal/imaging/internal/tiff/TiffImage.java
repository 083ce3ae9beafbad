/*
 * Frame reader for one TIFF image. Its pixel data is decoded by a RasterDecoder chosen once, at
 * construction, from the compression code in DecoderOptions. readRegion rewinds the data stream
 * and wraps it in a reader with the options' byte order. It then lets that decoder fill the pixel
 * sink for the requested rectangle. canWrite reports false.
 */
package com.belvovio.metadata.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt2.CcittFaxDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.DeflateStrip;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt2.IndexedStrip;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.LzwStrip;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt2.PackBitsStrip;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt2.PostProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt2.PredictorStrip;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.StripDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.CompressionType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.DecoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.FrameReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PixelDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteOrderReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public class TiffImage implements FrameReader
{
    /**
     * Image width
     */
    private final int width;
    /**
     * Image height
     */
    private final int height;

    /**
     * Decoding settings: the compression code selects the decoder, and the byte order is applied
     * to every read.
     */
    private final DecoderOptions dataOptions;

    private final DataStream dataStream;

    private final ProgressListener pageInfo;

    private final RasterDecoder codec;

    /**
     * dataOptions and dataStream are required; pageInfo is not checked here and is passed on to
     * the decoders that accept it. Because the decoder is built in the constructor, an unsupported
     * compression makes construction itself throw.
     */
    public TiffImage(DecoderOptions dataOptions, int width, int height, DataStream dataStream,
                     ProgressListener pageInfo)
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
        this.pageInfo = pageInfo;

        this.codec = createCodec();
    }

    @Override
    public boolean canWrite()
    {
        return false;
    }

    @Override
    public ImageHeader getPalette()
    {
        // TODO:  The getPalette method is not yet implemented.
        throw new NotImplementedException();
    }

    public RasterDecoder getCodec()
    {
        return codec;
    }

    @Override
    public void readRegion(Rectangle2 region, PixelDataLoader sink)
    {
        // Rewinding to position 0 before each decode means a call does not depend on where a
        // previous read left the stream.
        this.dataStream.seek(0, 0);
        ByteStreamReader reader = ByteOrderReader.create(this.dataStream, this.dataOptions.getByteOrder());
        // The decoder receives region.copy() rather than the caller's rectangle.
        this.getCodec().decode(reader, region.copy(), sink);
    }

    @Override
    public void readRegionWithPalette(Rectangle2 region, ImageHeader palette, PixelSink2 sink)
    {
        // TODO: The readRegionWithPalette method is not yet implemented.
        throw new NotImplementedException();
    }

    private RasterDecoder createCodec()
    {
        RasterDecoder codec;
        // Cases follow the TIFF Compression tag values: 1 none, 2 to 4 CCITT, 5 LZW, 6 and 7 JPEG,
        // 8 and 32946 Deflate, 32773 PackBits.
        switch (dataOptions.getCompression())
        {
            case 1:
                codec = new IndexedStrip(dataOptions, width, height, pageInfo);
                break;
            case 2:
            case 3:
            case 4:
                codec = new CcittFaxDecoder(dataOptions, width, height, pageInfo);
                break;
            case 5:
                LzwStrip strip = new LzwStrip(dataOptions, width, height, pageInfo);
                // The LZW, Deflate and PackBits strip decoders are configured alike. Tile width
                // comes from the options, the rows-per-strip setter receives bits per sample, and
                // the current-row setter receives the first sample format. The tile-height setter
                // receives width times bits per sample, so a 100-pixel-wide 8-bit image passes
                // 800. getSampleFormats() must have at least one element here.
                strip.setTileWidth(dataOptions.getTileWidth());
                ((StripDecoder) strip).setRowsPerStrip(TypeCast.toInt(dataOptions.getBitsPerSample(), 8));
                strip.setCurrentRow(TypeCast.toInt(dataOptions.getSampleFormats()[0], 8));
                strip.setTileHeight(width * TypeCast.toInt(dataOptions.getBitsPerSample(), 8));
                // Only the LZW decoder gets a stride setting.
                strip.setStride(8);
                codec = strip;
                break;
            case 6:
                codec = new PostProcessor(dataOptions, width, height);
                break;
            case 7:
                codec = new PredictorStrip(dataOptions, width, height);
                break;
            case 8:
            case 32946:
                int i = 1;
                // Both Deflate codes, 8 and 32946, share this decoder, and only it takes the extra
                // true argument.
                DeflateStrip deflate = new DeflateStrip(dataOptions, width, height, pageInfo,
                        true);
                deflate.setTileWidth(dataOptions.getTileWidth());
                ((StripDecoder) deflate).setRowsPerStrip(TypeCast.toInt(dataOptions.getBitsPerSample(), 8));
                deflate.setCurrentRow(TypeCast.toInt(dataOptions.getSampleFormats()[0], 8));
                deflate.setTileHeight(width * TypeCast.toInt(dataOptions.getBitsPerSample(), 8));
                codec = deflate;
                break;
            case 32773:
                PackBitsStrip packBits = new PackBitsStrip(dataOptions, width, height, pageInfo);
                packBits.setTileWidth(dataOptions.getTileWidth());
                ((StripDecoder) packBits).setRowsPerStrip(TypeCast.toInt(dataOptions.getBitsPerSample(), 8));
                packBits.setCurrentRow(TypeCast.toInt(dataOptions.getSampleFormats()[0], 8));
                packBits.setTileHeight(width * TypeCast.toInt(dataOptions.getBitsPerSample(), 8));
                codec = packBits;
                break;
            default:
                // Any other compression code lands here, and the message names the code through
                // EnumBase.getName on CompressionType.
                throw new ArgumentOutOfRangeException(
                        StringHelper.concatAll(new String[]{"codec not supported - Codec #", EnumBase.getName(CompressionType.class, dataOptions.getCompression())}));
        }

        return codec;
    }

    public DecoderOptions getDataOptions()
    {
        return dataOptions;
    }
}
