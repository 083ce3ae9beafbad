/*
 * Resamples a destination rectangle tile by tile: it maps destRect through transformRectangle,
 * fills the iterator's pixel buffer one segment at a time by nearest-neighbour lookup in
 * srcArgbPixels, and writes each finished segment to the PixelDestination. The loop ends once the
 * written segment areas add up to the view's area.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelDestination;

/**
 Class overrides standard resampling to use with tiled images.
 */
class TiledRenderer extends Resampler
{
    public TiledRenderer(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, PixelDestination source)
    {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, source);
    }

    @Override
    public void resample(Rectangle2 destRect, int[] srcArgbPixels, Point2 srcContainerSize, Point2 destConterinerSize)
    {
        Rectangle2 view = transformRectangle(destRect);
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return;

        double xScale = getInverseScaleX();
        double yScale = getInverseScaleY();

        int xStart = view.getLeft();
        int yStart = view.getTop();

        TileIterator iterator = ColorUtils.allocatePixelBuffer(view);

        int rowIndex = 0;
        int destLength = view.getWidth()*view.getHeight();
        int width = destRect.getWidth();
        int segmentWidth = iterator.getTile().getWidth();
        int segmentHeight = iterator.getTile().getHeight();

        int r = 0;
        int c = 0;
        int rect_length = 0;
        PixelDestination source = getSource();
        int tileWidth = getTargetWidth();


        int x = 0;
        int y = 0;


        while (rect_length < destLength)
        {
            // Segments are clipped at the view's right and bottom edges; e.g. xStart 0, right 10,
            // x 8 and width 4 overshoot by 2, leaving width 2.
            if (x + xStart + segmentWidth > view.getRight())
            {
                segmentWidth -= ((x + xStart + segmentWidth) - view.getRight());
            }

            if (y + yStart + segmentHeight > view.getBottom())
            {
                segmentHeight -= ((y + yStart + segmentHeight) - view.getBottom());
            }

            for (r = 0; r < segmentHeight; r++)
            {
                for (c = 0; c < segmentWidth; c++)
                {
                    // Samples at the pixel center (+0.5) scaled by the inverse factor, then shifts
                    // into srcArgbPixels, whose rows are destRect's width apart.
                    int i = (int)(xScale * (c + xStart + x + 0.5)) - destRect.getLeft();

                    int yT = (int)(yScale * (r + yStart + y + 0.5)) - destRect.getTop();

                    int argb = srcArgbPixels[i + yT * width];
                    iterator.getPixels()[rowIndex + c] = argb;
                }
                // Rows are packed at the segment width, matching the area handed to the writer.
                rowIndex += segmentWidth;
            }

            Rectangle2 rect = new Rectangle2(view.getLeft() + x, view.getTop() + y, segmentWidth, segmentHeight);
            source.write(rect.copy(), iterator.getPixels(), rect.getLocation().copy(), new Point2(rect.getRight(), rect.getBottom()));

            // Resets so the next segment fills the buffer from its start.
            rowIndex = 0;
            rect_length += segmentWidth*segmentHeight;

            // Segments taller than one row advance down at the same x; one-row segments advance
            // right and wrap to the next row at full tile width once x reaches the view width.
            if (segmentHeight > 1)
            {
                y += segmentHeight;
            }
            else
            {
                x += segmentWidth;

                if (x >= view.getWidth())
                {
                    x = 0;
                    y++;
                    segmentWidth = iterator.getTile().getWidth();
                }
            }
        }
    }
}
