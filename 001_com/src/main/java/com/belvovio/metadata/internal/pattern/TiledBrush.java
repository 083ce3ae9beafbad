/*
 * Fills rectangular areas with a repeating tile and writes the pixels to a PixelSink. The
 * constructor builds the tile once, sized from the source's thickness and angle times scale/100.
 * It resamples the source's dash pixels when scale differs from 100% and takes them through
 * ArrayUtils.copyIntArray otherwise. process then reads that tile for each pixel of a requested
 * area, shifted by the source's offsets.
 */
package com.belvovio.metadata.internal.pattern;

import com.belvovio.metadata.internal.imaging.raster2.core.Pen;
import com.belvovio.metadata.internal.imaging.raster2.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.canvas.BufferedCanvas;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.resampling.BaseResampler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.kernels.ResampleContext;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.util.MathUtils;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.numeric.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.raster.ArrayUtils;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.raster.PartialProcessor;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.raster.PixelSink;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.raster.RasterSinkAdapter;
import com.belvovio.metadata.internal.c.a.i.internal.transform.PixelRowBuffer;

public class TiledBrush implements PartialProcessor
{
    private final PixelSink target;
    private int[] tiles;
    private final PatternSettings source;
    private final Rectangle2 bounds = new Rectangle2();
    /**
     * For example, thickness 8, angle 4 and scale 150 give a 12 by 6 tile.
     */
    private final int tileWidth;
    private final int tileHeight;

    public TiledBrush(PixelSink target, Rectangle2 bounds, PatternSettings source) {
        // Uses a fixed filter type for BaseResampler.create.
        this(target, bounds, source, 6);
    }
    
    private TiledBrush(PixelSink target, Rectangle2 bounds, PatternSettings source, int filterType) {
        this.target = target;
        this.source = source;
        bounds.copyTo(this.bounds);

        double scale = source.getScale() / 100.0;
        this.tileWidth = ColorMath.toInt(MathUtils.round(source.getThickness() * scale));
        this.tileHeight = ColorMath.toInt(MathUtils.round(source.getAngle() * scale));
        
        // resample the pattern pixels to the scaled tile size unless the scale is 100%
        if (MathUtils.abs(scale - 1.0) > 0.0001) {
            Rectangle2 tileBounds = new Rectangle2(0, 0, this.tileWidth, this.tileHeight);
            BufferedCanvas canvas = new BufferedCanvas(tileBounds);
            try {
                RasterSinkAdapter sinkAdapter = new RasterSinkAdapter(canvas);
                BaseResampler resampler = BaseResampler.create(filterType, source.getThickness(), source.getAngle(), this.tileWidth, this.tileHeight, canvas.getPixelFormat(), sinkAdapter, ResampleContext.DEFAULT.kernel());
                try {
                    this.tiles = new int[this.tileWidth * this.tileHeight];
                    Rectangle2 fullBounds = new Rectangle2(0, 0, source.getThickness(), source.getAngle());
                    // Resamples the thickness by angle block of source pixels into the tile-sized
                    // canvas through the sink adapter.
                    resampler.resample(fullBounds.getBounds(), source.getDashes(), new Pen(), new Pen(fullBounds.getWidth(), fullBounds.getHeight()));
                    
                    PixelRowBuffer pixelRows = new PixelRowBuffer();
                    canvas.drawTo(tileBounds, pixelRows);
                    // The tile becomes the canvas pixels read back through PixelRowBuffer,
                    // replacing the array allocated above.
                    this.tiles = pixelRows.getValues();
                } finally {
                    // The resampler closes before the canvas it writes into, and both close even
                    // when resampling throws.
                    resampler.close();
                }
            } finally {
                canvas.close();
            }
        } else {
            // At 100% the tile comes straight from the source dashes, read as tileWidth entries
            // per row.
            this.tiles = ArrayUtils.copyIntArray(source.getDashes());
        }
    }
    
    @Override
    public final void process(Rectangle2 area) {
        int height = area.getHeight();
        int width = area.getWidth();
        
        // Stays all zero when either tile side is zero or negative, so the area is written blank.
        int[] pixels = new int[height * width];

        int tileWidth = this.tileWidth;
        int tileHeight = this.tileHeight;

        if (tileWidth > 0 && tileHeight > 0)
        {
            // Subtracting the offset from the tile size shifts the pattern; tileWidth 4 with
            // offset X 1 gives 3, so column 0 reads tile column 3 and column 1 reads tile column
            // 0.
            int offsetX = tileWidth - source.getOffsetX();
            int offsetY = tileHeight - source.getOffsetY();
            int[] tiles = this.tiles;

            // repeat the tile over the area, shifted by the pattern offset
            for (int row = 0; row < height; row++)
            {
                int pixelOffset = row * width;
                for (int col = 0; col < width; col++)
                {
                    // abs keeps the index non-negative, and the phase depends only on row and col
                    // within area, not on where area sits.
                    int top = MathUtils.abs(offsetY + row) % tileHeight;
                    int left = MathUtils.abs(offsetX + col) % tileWidth;

                    pixels[pixelOffset++] = tiles[top * tileWidth + left];
                }
            }
        }

        // The whole area goes out in one write, row-major with width pixels per row.
        target.write(area, pixels);
    }
}
