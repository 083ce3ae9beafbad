/*
 * Renders a tiled TIFF image one region at a time by passing itself to a TileRenderer that covers
 * the image's tiles. decodeRegion reads one tile through a PixelDataReader. Contiguous tiles are
 * read as one buffer, and planar tiles are read one plane at a time and interleaved. The tile is
 * then decoded by a decoder created for the requested rectangle, cropped to that rectangle and
 * passed to the inherited convertTile. For YCbCr data that is not JPEG-compressed, the tile or its
 * chroma planes go through colour conversion before decoding.
 */
package com.belvovio.metadata.internal.tiffcodec;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.DecodeResult;
import com.belvovio.metadata.internal.c.a.cd.internal.scanlines.ArrayCaster;
import com.belvovio.metadata.internal.c.a.cd.internal.reading.PixelDataReader;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.TileRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.RectangleRenderable;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.TileCropper;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.colorconversion.ColorConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.colorconversion.ColorConverterFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.ByteArrayBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.tilerender.RasterContext;
import com.belvovio.metadata.internal.tiff.internal.tiles.BaseTiffTileRenderer;

public class TiffTileRasterizer extends BaseTiffTileRenderer implements RectangleRenderable
{
    private final RasterContext imageInfo;
    private final PixelDataReader pixelReader;
    /**
     * True when photometric is 6 (YCbCr) and compression is neither 6 nor 7. In that case tile
     * data is colour-converted before decoding.
     */
    private final boolean jpegCompressed;
    private final ColorConverter colorConverter;

    /**
     * Replaced by a new decoder on each tile decode, so it only holds the decoder for the most
     * recent tile.
     */
    private ArrayCaster decodeContext;

    public TiffTileRasterizer(RasterContext imageInfo, TiffStreamReader reader, ImagePalette palette, ImageDecodeOptions options)
    {
        super(reader, palette, options, imageInfo);

        this.imageInfo = imageInfo;
        int bitsPerSample = imageInfo.getBitsPerSample();
        this.pixelReader = new PixelDataReader(reader, imageInfo.getDirectory(), imageInfo.getLayout(), imageInfo.getTileOffsets(),
            imageInfo.getTileByteCounts(), bitsPerSample);

        // The converter is sized for one full tile and is reused for every contiguous tile.
        this.jpegCompressed = (getState().photometric == 6) && (this.imageInfo.getCompression() != 7)
            && (this.imageInfo.getCompression() != 6);

        if (this.jpegCompressed)
        {
            this.colorConverter = ColorConverterFactory.create(this.imageInfo.getDirectory(), this.imageInfo.getTileWidth(),
                this.imageInfo.getTileHeight(), getOptions());
        }
        else
        {
            this.colorConverter = null;
        }
    }

    @Override
    public void processRegion(Rectangle rect)
    {
        // The writer gets codecInfo when it is set and falls back to sourceInfo otherwise.
        TileRenderer renderer = new TileRenderer(
            this.imageInfo.getWidth(),
            this.imageInfo.getTileWidth(),
            this.imageInfo.getTileHeight(),
            this.writer,
            (this.codecInfo != null) ? this.codecInfo : this.sourceInfo,
            this.context);

        // This object is passed as the RectangleRenderable, with a copy of rect so the renderer
        // cannot change the caller's rectangle.
        renderer.render(rect.Clone(), this);
    }

    @Override
    public final byte[] decodeRegion(int index, int y, int x, Rectangle rect)
    {
        // Planar configuration 1 stores all samples of a pixel together. Any other value is
        // treated as one tile per sample plane.
        byte[] pixels = (this.getState().planarConfiguration == 1) /* PlanarConfiguration.Contiguous */
            ? this.decodeContiguous(index, y, x, rect)
            : this.decodePlanar(index, y, x, rect);

        return this.convertTile(pixels, rect);
    }

    @Override
    protected byte[] readTile(Rectangle rect)
    {
        // Tiles cannot be read by rectangle here; this method always throws.
        throw new NotSupportedException();
    }

    private byte[] decodeContiguous(int index, int y, int x, Rectangle rect)
    {
        int rasterSize = rect.getWidth() * rect.getHeight();
        byte[] finalPixels;
        int[] unused = new int[1];

        int tilePixels = this.imageInfo.getTileHeight() * this.imageInfo.getTileWidth();
        // Bytes per pixel come from the codec's pixel format when one is set. For example, a 256 x
        // 256 tile at 3 bytes per pixel needs 196608 bytes.
        int sampleSize = (this.codecInfo != null)
            ? this.codecInfo.getPixelFormat().getBitsPerPixel() / 8
            : this.imageInfo.getBytesPerPixel();

        // Allocate an array to read raw pixel data of a single tile
        byte[] data = (byte[]) ArrayFactory.get(2).allocate(byte.class,
            tilePixels * sampleSize);

        // Read the tile data
        this.pixelReader.selectTile(index);
        this.imageInfo.prepareReader(this.pixelReader);

        // When colour conversion applies, the read may fill the converter's larger buffer size
        // instead of the raw tile size.
        int converterBufferRequired = data.length;
        if (this.jpegCompressed)
            converterBufferRequired = (int)this.colorConverter.getRequiredBufferSize();
        DecodeResult result = this.imageInfo.readTileData(data, converterBufferRequired);

        if (!result.isSuccess())
        {
            throw new TiffImageException(result.getErrorMessage());
        }

        // Wrap the tile data, converting its colors when upsampling is needed
        ArrayHolder array = (this.jpegCompressed)
            ? this.colorConverter.convert(data)
            : new ByteArrayBuffer(data);

        // Use the tile information to decompress and interpret pixel data of the tile
        this.decodeContext = this.imageInfo.createDecoder(this.codecInfo, this.getState(), rect);
        // Decoding starts from the first byte of the wrapped tile data. The out parameter's value
        // is not used afterward.
        this.decodeContext.setPosition(0);

        this.decodeContext.decode(array, array.length(), rasterSize, unused);

        // Crop the decoded tile to the requested rectangle
        finalPixels = TileCropper.crop(array, rect, this.sourceInfo, this.imageInfo);

        return finalPixels;
    }

    private byte[] decodePlanar(int index, int y, int x, Rectangle rect)
    {
        int rasterSize = rect.getWidth() * rect.getHeight();
        byte[] finalPixels;
        int[] unused = new int[1];

        int tilePixels = this.imageInfo.getTileHeight() * this.imageInfo.getTileWidth();
        // One plane per sample, read as an unsigned 16-bit count.
        int planeCount = this.getState().samplesPerPixel & 0xFFFF;

        // Allocate buffers to read raw pixel data of a single tile plane
        byte[][] planes = new byte[planeCount][];
        ColorConverterFactory ccFactory = null;

        if (this.jpegCompressed)
        {
            // Prepare conversion from YCbCr to RGB
            ccFactory = new ColorConverterFactory(this.imageInfo.getDirectory(), this.imageInfo.getTileWidth(),
                this.imageInfo.getTileHeight());
        }

        // Tiles of each plane are stored one plane after another. For example, 12 offsets and 3
        // planes gives 4 tiles per plane, so tile 2 of plane 1 is entry 1 * 4 + 2 = 6.
        int tilesPerPlane = this.imageInfo.getTileOffsets().length / planeCount;

        for (int i = 0; i < planeCount; i++)
        {
            int planeSize = tilePixels;

            // Read the tile data
            this.pixelReader.selectTile(i * tilesPerPlane + index);
            this.imageInfo.prepareReader(this.pixelReader);

            // Planes 1 and 2 have their own buffer size when upsampling is needed
            if (this.jpegCompressed && (i == 1 || i == 2))
            {
                // Only planes 1 and 2 use the factory's plane buffer size and go through
                // convertPlane. Plane 0 is read at full tile size.
                planeSize = ccFactory.getPlaneBufferSize();
            }

            // Read the tile data
            byte[] data = (byte[]) ArrayFactory.get(0).allocate(byte.class,
                planeSize);
            DecodeResult result = this.imageInfo.readTileData(data, planeSize);

            if (!result.isSuccess())
            {
                throw new TiffImageException(result.getErrorMessage());
            }

            planes[i] = (i == 1 || i == 2)
                ? ((this.jpegCompressed) ? ccFactory.convertPlane(data) : data)
                : data;
        }

        // Convert the tile pixel data (planar => chunky)
        byte[] chunky = (byte[]) ArrayFactory.get(2).allocate(byte.class,
            (long)tilePixels * planeCount);

        // Interleave planes
        for (int j = 0; j < tilePixels; j++)
        {
            for (int k = 0; k < planeCount; k++)
            {
                // Interleaving puts sample k of pixel j at j * planeCount + k. For example, with 3
                // planes, pixel 1 occupies bytes 3, 4 and 5.
                chunky[j * planeCount + k] = planes[k][j];
            }
        }

        // Use the tile information to decompress and interpret pixel data of the tile
        this.decodeContext = this.imageInfo.createDecoder(this.codecInfo, this.getState(), rect);
        this.decodeContext.setPosition(0);

        // The interleaved buffer is decoded as raw bytes, then cropped to the requested rectangle
        // just as on the contiguous path.
        this.decodeContext.decodeBytes(chunky, chunky.length, rasterSize, unused);

        // Crop the decoded tile to the requested rectangle
        finalPixels = TileCropper.crop(chunky, rect, this.sourceInfo, this.imageInfo);

        return finalPixels;
    }
}
