/*
 * Performs a four-way flood fill directly in the context's target bitmap. It starts from the
 * record's point mapped through the canvas transform and paints with the ARGB of the source
 * Graphics' brush. draw locks the whole bitmap, copies its pixels into an int array and runs a
 * breadth-first fill over that array, using a queue of pending points and a list of painted ones.
 * It then writes the array back and unlocks. enqueueNeighbor keeps out-of-bounds points, and
 * points already queued or painted, out of the queue.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render;

import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Queue;
import com.belvovio.metadata.internal.color.internal.bitwise.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Graphics;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.imaging.lib.internal.interop.BlockCopy;
import com.belvovio.metadata.internal.core.api.shared.internal.pixels.PixelRegion;
import com.belvovio.metadata.internal.core.api.shared.internal.records.DrawOperation;
import com.belvovio.metadata.internal.core.api.shared.internal.records.FloodOperation;
import com.belvovio.metadata.internal.core.api.shared.ms.System.MathHelper;

public class FloodFillOp extends OpBase {
    @Override
    public void draw(final DrawOperation op, final Canvas canvas, final RenderContext context) {
        final FloodOperation floodFillOperation = (FloodOperation) op;
        int mode = floodFillOperation.getMode();
        int count = 0;
        // Without a Graphics source object there is no fill color, so the record is skipped.
        Graphics g = TypeConverter.castTo(context.getSourceObject(), Graphics.class);

        if (g == null) {
            return;
        }

        int newColor = g.getBrush().getArgb();
        // oldColor comes from the record's fill brush, and the mode decides whether it marks the
        // border or the area to replace.
        int oldColor = floodFillOperation.getFillBrush().getColor().getArgb();

        PointF[] startPts = new PointF[]{new PointF(floodFillOperation.getStartX(), floodFillOperation.getStartY())};
        canvas.getTransform().transformPoints(startPts);

        // The transformed start point is rounded to the nearest device pixel before the bounds
        // check.
        int startX = TypeConverter.toInt32(MathHelper.round(startPts[0].getX()), 14);
        int startY = TypeConverter.toInt32(MathHelper.round(startPts[0].getY()), 14);
        Rectangle2 targetRect = new Rectangle2(0, 0, context.getTargetBitmap().getWidth(), context.getTargetBitmap().getHeight());

        // A start point outside the bitmap returns before locking, so no region is left locked.
        if (!targetRect.contains(new IntPoint(startX, startY))) {
            return;
        }

        PixelRegion region = context.getTargetBitmap().lockRegion(targetRect.asRectangle(), 3, 2498570);
        // The array holds stride/4 ints per row, so any padding at the end of a row is copied too,
        // and row y starts at index y*stride/4.
        int[] pixels = new int[(region.getStride() / 4) * region.getHeight()];
        BlockCopy.readInts(region.getPixels(), pixels, 0, pixels.length);

        // The index is x plus y times ints per row. With stride 400, the point 3,2 reads pixels[3
        // + 2*400/4], which is pixels[203].
        int colorAtPixel = pixels[(int) startX + (int) startY * region.getStride() / 4];

        // Mode 0 fills every reachable pixel whose color differs from oldColor and stops at
        // oldColor. Mode 1 fills only pixels equal to oldColor. If the start pixel does not
        // qualify, nothing is written back.
        if (mode == 0 && colorAtPixel != oldColor
                || mode == 1 && colorAtPixel == oldColor) {

            ItemList<IntPoint> affectedPts = new ItemList<IntPoint>();
            Queue<IntPoint> newPts = new Queue<IntPoint>();

            newPts.enqueue(new IntPoint(startX, startY));

            while (newPts.size() > 0) {
                IntPoint pt = newPts.dequeue().copy();
                // Neighbors are queued without a color test, so the test happens here. A point
                // that fails it is dropped and its neighbors are never explored.
                if (    mode == 0 && oldColor != pixels[(int) pt.getX() + (int) pt.getY() * region.getStride() / 4]
                        || mode == 1 && pixels[(int) pt.getX() + (int) pt.getY() * region.getStride() / 4] == oldColor) {

                    // The pixel is painted and recorded in affectedPts before its neighbors are
                    // queued, so it is never queued again.
                    pixels[(int) pt.getX() + (int) pt.getY() * region.getStride() / 4] = newColor;
                    affectedPts.addItem(pt.copy());
                    IntPoint pLeft = new IntPoint(pt.getX() - 1, pt.getY());
                    IntPoint pRight = new IntPoint(pt.getX() + 1, pt.getY());
                    IntPoint pUp = new IntPoint(pt.getX(), pt.getY() - 1);
                    IntPoint pDown = new IntPoint(pt.getX(), pt.getY() + 1);

                    enqueueNeighbor(pLeft.copy(), targetRect.asRectangle(), newPts, affectedPts);
                    enqueueNeighbor(pRight.copy(), targetRect.asRectangle(), newPts, affectedPts);
                    enqueueNeighbor(pUp.copy(), targetRect.asRectangle(), newPts, affectedPts);
                    enqueueNeighbor(pDown.copy(), targetRect.asRectangle(), newPts, affectedPts);
                }
            }

            // The array is copied back only when a fill ran. The unlock below runs in both cases.
            BlockCopy.writeInts(pixels, 0, region.getPixels(), pixels.length);
        }
        context.getTargetBitmap().unlockRegion(region);
    }

    /**
     * The bounds check comes first, so points at -1 or at the bitmap's width or height never reach
     * the pixel array. Both membership checks are needed because a point can sit in the queue
     * before it has been painted.
     */
    private static void enqueueNeighbor(IntPoint point, Rectangle2 targetRect, Queue<IntPoint> newPts, ItemList<IntPoint> affectedPts) {
        if (targetRect.contains(point.copy()) && !newPts.contains(point.copy()) && !affectedPts.containsItem(point.copy())) {
            newPts.enqueue(point.copy());
        }
    }
}
