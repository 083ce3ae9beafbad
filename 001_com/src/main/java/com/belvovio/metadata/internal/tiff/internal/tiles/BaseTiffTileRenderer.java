/*
 * Base for TIFF tile renderers that read a tile's bytes, optionally convert them from the source
 * palette and format to a target one, and write them to an ImageDecodeOptions writer. render calls
 * the subclass's readTile, then convertTile, then writeRegion with the color map, so the writer
 * gets converted bytes whenever a converter exists. createDecoder decides whether a conversion
 * happens. The constructor also calls it once to work out the size of a pixel.
 */
package com.belvovio.metadata.internal.tiff.internal.tiles;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.lib.imaging.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.palettepacking.ColorConverterFactory;
import com.belvovio.metadata.internal.lib.imaging.core.internal.palettepacking.PixelConverter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.raster.RasterContext;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayFactory;

public abstract class BaseTiffTileRenderer extends BaseTileRenderer {
    protected final TiffStreamReader reader;
    protected final ImagePalette sourceInfo;
    /**
     * Holds the target palette and format; when it is null, no conversion takes place.
     */
    protected final ImagePalette codecInfo;
    protected final ImageDecodeOptions writer;
    protected final ColorMap context;
    /**
     * Bytes per pixel used for sizing: the source bytes, plus the target bytes when a conversion
     * exists.
     */
    private long pixelBytes;

    protected BaseTiffTileRenderer(TiffStreamReader reader, ImagePalette info, ImageDecodeOptions writer, RasterContext context) {
        super(context.getImageInfo(), context.getColorData().getPool());
        this.reader = reader;
        this.sourceInfo = context.getPalette();
        this.codecInfo = info;
        this.writer = writer;
        this.context = context.getColorMap();
        // Integer division drops formats below one byte, so a 1-bit format counts as 0. A 24-bit
        // source converted to 32 bits gives 3 + 4 = 7.
        this.pixelBytes = TypeConverter.toInt64Checked(this.sourceInfo.getFormat().getBitCount() / 8, 0x9);
        // A 1x1 rectangle is enough to test whether a converter would be created at all.
        if (this.createDecoder(new Rectangle(0, 0, 1, 1)) != null) {
            this.pixelBytes += TypeConverter.toInt64Checked(this.codecInfo.getFormat().getBitCount() / 8, 0x9);
        }

    }

    @Override
    public void render(final Rectangle region) {
        byte[] tile = this.readTile(region);
        tile = this.convertTile(tile, region);
        // The region is passed with its start location and its right/bottom corner.
        this.writer.writeRegion(region, tile, region.getLocation(), new Point(region.getRight(), region.getBottom()), this.context);
    }

    @Override
    public long getPixelBytes() {
        return this.pixelBytes;
    }

    protected abstract byte[] readTile(Rectangle range);

    protected final byte[] convertTile(byte[] tile, Rectangle range) {
        final PixelConverter converter = this.createDecoder(range);
        if (converter == null) {
            return tile;
        }

        // The output buffer is sized as the target stride times the height.
        byte[] buffer = new byte[this.getStrideBytes(range) * range.getHeight()];
        converter.convert(range, tile, 0, buffer, 0);
        return buffer;
    }

    protected final byte[] allocateBuffer(Rectangle region) {
        // The row size rounds up to whole bytes. For example, 1 bit per pixel at width 10 gives
        // (10 + 7) / 8 = 2.
        int rowSize = (this.getState().bitsPerPixel * region.getWidth() + 0x7) / 0x8;
        int length = region.getHeight() * rowSize;
        return (byte[]) ArrayFactory.pool(0x2).allocate(byte.class, length);
    }

    private int getStrideBytes(Rectangle range) {
        int left = range.getLeft();
        int right = range.getRight();
        // Full-width rows use the target palette's line size, and the width is compared as an
        // unsigned value.
        if (left == 0 && right == (this.getState().width & 0xFFFFFFFFL)) {
            return this.codecInfo.getLineSize();
        }

        int bits = this.codecInfo.getFormat().getBitCount();
        // Otherwise it counts the bytes from the one holding the left pixel to the one that ends
        // the right edge. For example, with 4 bits, left 3 and right 8, the result is (32 + 7) / 8
        // - 12 / 8 = 4 - 1 = 3.
        int i = bits * left / 8;
        return (bits * right + 7) / 8 - i;
    }

    // Returns null when the source data already matches the target format and palette.
    private PixelConverter createDecoder(Rectangle range) {
        if (this.codecInfo == null) {
            return null;
        }

        // Palettes are compared by reference, so equal but separate palette objects still lead to
        // a converter.
        if (ColorType.areEqual(this.sourceInfo.getFormat(), this.codecInfo.getFormat()) && this.sourceInfo.getPalette() == this.codecInfo.getPalette()) {
            return null;
        }

        Object mapping = null;
        if (this.context != null) {
            mapping = this.context.getMapping();
        }

        // The source stride is the packed row width rounded up to whole bytes, and the target
        // stride comes from getStrideBytes.
        return ColorConverterFactory.convert(range.getWidth(), range.getHeight(), (this.sourceInfo.getFormat().getBitCount() * range.getWidth() + 0x7) / 8, this.sourceInfo.getPalette(), this.sourceInfo.getFormat(), range, this.codecInfo.getPalette(), this.codecInfo.getFormat(), this.getStrideBytes(range), this.codecInfo.getDitheringMethod(), this.codecInfo.getMappingMode(), this.codecInfo.getConverterOptions(), this.codecInfo.getIndexCount(), mapping);
    }
}
