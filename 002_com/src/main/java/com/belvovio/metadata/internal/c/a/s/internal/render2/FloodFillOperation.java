/*
 * Flood-fills the rendering surface from a seed point held in a NamedItem record. The seed goes
 * through the subclass hook applyRegions and is rounded to a pixel. It is ignored if it lies
 * outside the surface. Otherwise the whole surface is locked and copied into an int array. The
 * array is filled breadth-first through four-connected neighbours with the current brush colour,
 * then written back and unlocked.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.imaging.core.lib.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.imaging.core.lib.Collections.Generic.ItemQueue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Graphics;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.imaging.lib.internal.interop.BlockCopy;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.lib.internal.metafile2.NamedItem;
import com.belvovio.metadata.internal.imaging.core.lib.internal.raster.PixelRegion;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordOperation;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordVisitor;
import com.belvovio.metadata.internal.imaging.core.lib.ms.System.MathHelper;

/**
 * Common preparation for flood-fill operations on the rendering surface.
 */
public abstract class FloodFillOperation extends RecordOperation
{
    protected FloodFillOperation(RecordVisitor visitor)
    {
        super(visitor);
    }

    @Override
    public void apply(EmfRecord record, RenderOptions options)
    {
        NamedItem item = (NamedItem) record;
        long fillMode = item.getMode();

        Graphics g = TypeConverter.castTo(options.getGraphics(), Graphics.class);
        // Without a Graphics there is no brush colour, so nothing happens; this return comes
        // before any region is locked.
        if (g == null)
            return;

        int brushColor = g.getColorHolder().getValue();
        int colorRef = item.getColorSlot().getColor().getValue();
        // A one-element array lets applyRegions replace or change the seed in place before it is
        // read back below.
        PointF[] seedPoints = new PointF[] { item.getSeed().getPosition() };
        applyRegions(seedPoints, options);
        int x = TypeConverter.toInt32(MathHelper.round(seedPoints[0].getX()), 14);
        int y = TypeConverter.toInt32(MathHelper.round(seedPoints[0].getY()), 14);

        Rectangle2 bounds = new Rectangle2(0, 0,
            options.getSurface().getWidth(),
            options.getSurface().getHeight());

        if (!bounds.contains(new IntPoint(x, y)))
        {
            // An off-surface seed leaves the surface untouched; no region is locked yet, so no
            // unlock is needed.
            return;
        }

        PixelRegion region = options.getSurface().lockRegion(
            bounds.getRectangle(),
            3,
            2498570);

        // One int per pixel: stride/4 ints per row times the row count, so any row padding is
        // copied too.
        int[] pixels = new int[region.getStride() / 4 * region.getHeight()];
        BlockCopy.readInts(region.getDataPointer(), pixels, 0, pixels.length);

        // The pixel index is x + (y*stride)/4; with stride 400 (100 ints per row), seed (3, 2)
        // reads element 800/4 + 3 = 203.
        int colorAtPoint = pixels[x + y * region.getStride() / 4];

        // Mode 0 fills up to the reference color; mode 1 fills the area having the reference color.
        if (fillMode == 0L && colorAtPoint != colorRef || fillMode == 1L && colorAtPoint == colorRef)
        {
            // fillPoints records each recoloured pixel so enqueueNeighbor never queues it again,
            // which bounds the loop by the pixel count.
            ItemList<IntPoint> fillPoints = new ItemList<IntPoint>();
            ItemQueue<IntPoint> queue = new ItemQueue<IntPoint>();
            queue.enqueue(new IntPoint(x, y));

            while (queue.size() > 0)
            {
                IntPoint point = (IntPoint) queue.dequeue();
                point = point.getPoint();

                // The test is repeated for each dequeued pixel because a queued neighbour may not
                // match; such a pixel is dropped without being recorded.
                if (fillMode == 0L && colorRef != pixels[point.getX() + point.getY() * region.getStride() / 4]
                    || fillMode == 1L && pixels[point.getX() + point.getY() * region.getStride() / 4] == colorRef)
                {
                    pixels[point.getX() + point.getY() * region.getStride() / 4] = brushColor;
                    fillPoints.addItem(point.getPoint());

                    IntPoint point1 = new IntPoint(point.getX() - 1, point.getY());
                    IntPoint point2 = new IntPoint(point.getX() + 1, point.getY());
                    IntPoint point3 = new IntPoint(point.getX(), point.getY() - 1);
                    IntPoint point4 = new IntPoint(point.getX(), point.getY() + 1);

                    enqueueNeighbor(point1.getPoint(), bounds.getRectangle(), queue, fillPoints);
                    enqueueNeighbor(point2.getPoint(), bounds.getRectangle(), queue, fillPoints);
                    enqueueNeighbor(point3.getPoint(), bounds.getRectangle(), queue, fillPoints);
                    enqueueNeighbor(point4.getPoint(), bounds.getRectangle(), queue, fillPoints);
                }
            }

            BlockCopy.writeInts(pixels, 0, region.getDataPointer(), pixels.length);
        }

        // Reached whether or not the fill ran, releasing the region locked above; a mode other
        // than 0 or 1 skips the fill and the pixels are never written back.
        options.getSurface().unlockRegion(region);
    }

    /**
     * Queues a neighbour only if it lies inside the surface rectangle, which keeps its index
     * inside the copied rows. It must also be neither queued nor already filled.
     */
    private static void enqueueNeighbor(IntPoint neighbor, Rectangle2 bounds,
        ItemQueue<IntPoint> queue, ItemList<IntPoint> fillPoints)
    {
        if (bounds.contains(neighbor.getPoint()))
        {
            if (!queue.contains(neighbor.getPoint())
                && !fillPoints.containsItem(neighbor.getPoint()))
            {
                queue.enqueue(neighbor.getPoint());
            }
        }
    }

    @Override
    public boolean isApplicable(EmfRecord record, RenderOptions options)
    {
        // Returns false for every record and options combination.
        return false;
    }

    /**
     * Transforms the seed points in place before they are used as pixel coordinates.
     *
     * @param seedPoints The seed point array to convert.
     * @param options    The render options for coordinate conversion.
     */
    protected abstract void applyRegions(PointF[] seedPoints, RenderOptions options);
}
