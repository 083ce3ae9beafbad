package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.BitRowDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles.ImageAssembler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles.RegionWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiledTiffImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ImageSource;

/**
 * Represents pixel source for a TIFF image rasterizing the tile.
 */
public class ByteRasterTileRenderer extends ByteRasterRenderer implements PixelSource {
    private final TiledTiffImage sourceImage;

    /**
     * Initializes a new instance of the {@link ByteRasterTileRenderer} class.
     *
     * @param tiff         The tiff image.
     * @param stream       The stream.
     * @param outSettings  Data settings to process.
     * @param processor    Pixel consumer.
     * @param rectangle    A rectangular part of image to decode.
     */
    public ByteRasterTileRenderer(TiledTiffImage tiff, ImageSource stream, RawDataSettings2 outSettings, BytePixelProcessor processor, Rectangle2 rectangle) {
        super(tiff, stream, outSettings, processor, rectangle);
        this.sourceImage = tiff;
    }

    /**
     * Renders the specified rectangle tile by tile.
     *
     * @param destRectangle Rectangle that should be filled with pixels data.
     */
    @Override
    public void renderRegion(Rectangle2 destRectangle) {
        RegionWriter writer = new RegionWriter(
            this.sourceImage.getWidth(),
            this.sourceImage.getTileWidth(),
            this.sourceImage.getTileLength(),
            this.processor,
            this.targetFormat != null ? this.targetFormat : this.sourceFormat,
            this.colorContext);

        writer.writeRegion(destRectangle, this);
    }

	@Override
    public final byte[] renderBytePixels(int bitOffset, int stride, int bordersMask, Rectangle2 rectangle) {
        // Decode the tile with the tile width as the row length.
        BitRowDecoder decoder = new BitRowDecoder(rectangle, this.sourceImage.getTileWidth(), 0, this.sourceImage.getOptions().getPlanarConfiguration() == 0);
        this.byteSource.setStream(decoder);
        // The bit skip must follow setStream; skipping first would move the previous decoder
        // instead.
        this.byteSource.skipBits(bitOffset);
        byte[] imageBytes = this.byteSource.decodeBytes(rectangle);
        TiffColorConverter.applyTransferTable(imageBytes, 0, imageBytes.length);

        // Decoded tile bytes are assembled using the source format before the rows are converted
        // to the output format.
        ImageAssembler.assemble(imageBytes, rectangle, this.sourceFormat, this.sourceImage);

        return this.convertRows(imageBytes, rectangle);
    }
}
