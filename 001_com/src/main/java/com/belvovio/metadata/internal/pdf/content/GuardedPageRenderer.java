/*
 * A page renderer that draws until one chosen image has been drawn and then ignores the rest.
 * Every drawing override forwards to PageRenderer only while the stopped flag is clear, and
 * drawImage sets the flag after drawing the object passed to setStopPage. rasterizeCopy is
 * separate: it decodes a GraphicsObject's bytes as an image, paints it over white and returns a
 * PNG-backed copy with the same placement.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.pdf.Color2;
import com.belvovio.metadata.internal.pdf.ImageFormat2;
import com.belvovio.metadata.internal.pdf.system.drawing.Bitmap;
import com.belvovio.metadata.internal.pdf.system.drawing.Graphics;
import com.belvovio.metadata.internal.pdf.system.drawing.ImageBase;
import com.belvovio.metadata.internal.pdf.system.drawing.Point;
import com.belvovio.metadata.internal.pdf.system.drawing.RectangleF;
import com.belvovio.metadata.internal.pdf.system.io.MemoryStream;

public class GuardedPageRenderer extends PageRenderer
{
    /**
     * Matched by reference in drawImage, not with equals, so an equal but distinct object does not
     * stop rendering.
     */
    private GraphicsObject stopPage;
    /**
     * Once true it stays true, because no member clears it; one instance therefore renders a
     * single pass up to the stop image.
     */
    private boolean stopped;

    public void setStopPage(GraphicsObject stopPage)
    {
        this.stopPage = stopPage;
    }

    @Override
    public void beginShape(ShapeElement shapeElement)
    {
        // Begin and end calls are suppressed alike after stopping. A shape begun before the stop
        // image therefore receives no endShape through this renderer, and the same holds for
        // offsets, fills and clips.
        if (stopped)
        {
            return;
        }
        super.beginShape(shapeElement);
    }

    @Override
    public void endShape(ShapeElement shapeElement)
    {
        if (stopped)
        {
            return;
        }
        super.endShape(shapeElement);
    }

    @Override
    public void drawText(TextRun text)
    {
        if (stopped)
        {
            return;
        }
        super.drawText(text);
    }

    @Override
    public void beginOffset(OffsetAnchor paint) throws Exception
    {
        if (stopped)
        {
            return;
        }
        super.beginOffset(paint);
    }

    @Override
    public void endOffset(OffsetAnchor paint) throws Exception
    {
        if (stopped)
        {
            return;
        }
        super.endOffset(paint);
    }

    @Override
    public void beginFill(FillStyle fillStyle) throws Exception
    {
        if (stopped)
        {
            return;
        }
        super.beginFill(fillStyle);
    }

    @Override
    public void beginClip(TextFormat clipRectangle)
    {
        if (stopped)
        {
            return;
        }
        super.beginClip(clipRectangle);
    }

    @Override
    public void endClip(TextFormat clipRectangle)
    {
        if (stopped)
        {
            return;
        }
        super.endClip(clipRectangle);
    }

    @Override
    public void endFill(FillStyle fillStyle)
    {
        if (stopped)
        {
            return;
        }
        super.endFill(fillStyle);
    }

    @Override
    public void drawPolyPath(PolyPath polyPath)
    {
        if (stopped)
        {
            return;
        }
        super.drawPolyPath(polyPath);
    }

    @Override
    public void drawBezierPath(BezierPath bezierPath)
    {
        if (stopped)
        {
            return;
        }
        super.drawBezierPath(bezierPath);
    }

    @Override
    public void drawImage(GraphicsObject page)
    {
        if (stopped)
        {
            return;
        }
        super.drawImage(page);
        // Checked after drawing, so the stop image itself is rendered and only later calls are
        // skipped.
        if (page == stopPage)
        {
            stopped = true;
        }
    }

    public GraphicsObject rasterizeCopy(GraphicsObject source) throws Exception
    {

        ImageBase image = ImageBase.
                fromStream(new MemoryStream(source.getData()));

        RectangleF bounds = new RectangleF(0.0F, 0.0F,
                image.getSize().getWidth(),
                image.getSize().getHeight());

        //Initialize surface based on the image dimensions
        Bitmap target = new Bitmap((int)bounds.getWidth(),
                (int)bounds.getHeight());
        try
        {
            //Get graphics object for surface
            Graphics graphic = Graphics.fromImage(target);
            try
            {
                //Fill the background and draw the image
                graphic.clear(Color2.getWhite());
                graphic.drawImage(image, Point.getEmpty());
            } finally {
                if (graphic != null) graphic.dispose();
            }

            // Get raster copy.
            MemoryStream target2 = new MemoryStream();
            try
            {
                target.save(target2, ImageFormat2.getPng());
                target2.seek(0L, 0);
                // Only the pixel data changes: location, size, transform and opacity come from the
                // source. The clip path is set after construction because the constructor takes
                // none.
                final GraphicsObject raster = new GraphicsObject(
                        source.getLocation(),
                        source.getSize(),
                        target2.toArray(),
                        source.getTransform(),
                        source.getOpacity()
                );
                raster.setClipPath(source.getClipPath());
                return raster;
            } finally {
                if (target2 != null) target2.close();
            }
        } finally {
            if (target != null) target.dispose();
        }
    }
}
