/*
 * Paints a scroll-like shape straight onto the shared graphics. draw derives every size from the
 * bounds and fills an outer outline with the shape's fill. It then fills a curled ribbon with a
 * texture built from that same fill darkened to 85 percent. When a line style is set, it finally
 * strokes both outlines and a fold line. The graphics state is saved first and restored at the end
 * of a normal run, so the smoothing change stays local to this shape.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.TypeCast;
import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.drawing.Bitmap;
import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.drawing.Brush;
import com.belvovio.metadata.internal.shapes.Graphics;
import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.drawing.TextureBrush;
import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.security.streams.BoundsCalculator;
import com.belvovio.metadata.internal.imaging.engine.shapes.support.paint.BrushWrapper;
import com.belvovio.metadata.internal.imaging.engine.shapes.support.paint.Pen;

class ScrollShapeRenderer extends ShapeBase2 {
    ScrollShapeRenderer(RenderContext2 context, float x, float y, ShapeOptions options) throws Exception {
        super(context, x, y, options);
    }

    /**
     * Renders a scroll shape
     */
    @Override
    void draw() throws Exception {
        float x = this.left;
        float y = this.top;
        float width = shapeContext.getBounds().getWidth();
        float height = shapeContext.getBounds().getHeight();

        float centerX = x + width / 2;
        // Lengths scale with height and the curl scales with width; height 100 and width 200 give
        // scrollLength 84, scrollHeight 16.8, scrollWidth 50.4 and curlSize 12, with centerX at x
        // + 100.
        float scrollLength = 0.84f * height;
        float scrollHeight = 0.2f * scrollLength;
        float scrollWidth = 0.6f * scrollLength;
        float curlSize = 0.06f * width;

        // Define first half points
        PointF p1 = new PointF(x, y + scrollLength / 2);
        PointF p2 = new PointF(x + scrollWidth, y);
        PointF p3 = new PointF(x + scrollWidth, y + scrollHeight);
        PointF p4 = new PointF(centerX, y + scrollHeight);
        PointF p5 = new PointF(centerX + curlSize / 2, y + scrollHeight * 1.25f);
        PointF p6 = new PointF(centerX + curlSize / 2, y + scrollHeight * 2);
        PointF p7 = new PointF(x + width - scrollWidth, y + scrollHeight * 2);
        PointF p8 = new PointF(x + width - scrollWidth, y + height - scrollLength);
        PointF p9 = new PointF(x + width, y + height - scrollLength / 2);

        // Define second half points (mirrored)
        PointF p10 = new PointF(x + width - scrollWidth, y + height);
        PointF p11 = new PointF(x + width - scrollWidth, y + height - scrollHeight);
        PointF p12 = new PointF(centerX, y + height - scrollHeight);
        PointF p13 = new PointF(centerX - curlSize / 2, y + height - scrollHeight * 1.5f);
        PointF p14 = new PointF(centerX - curlSize / 2, y + scrollLength - scrollHeight);
        PointF p15 = new PointF(x + scrollWidth, y + scrollLength - scrollHeight);
        PointF p16 = new PointF(x + scrollWidth, y + scrollLength);

        // Define curl rectangles for arcs
        RectangleF arcRect1 = new RectangleF(centerX - curlSize / 2, y + scrollHeight, curlSize, scrollHeight / 2);
        RectangleF arcRect2 = new RectangleF(centerX - curlSize / 2, y + scrollHeight + scrollHeight / 2, curlSize, scrollHeight / 2);
        RectangleF arcRect3 = new RectangleF(centerX - curlSize / 2, y + height - scrollHeight * 1.5f, curlSize, scrollHeight / 2);

        // Save graphics state
        GraphicsState graphicsState = graphics.save();
        graphics.setSmoothingMode(4, true);

        // Fill outer path
        GraphicsPath path = new GraphicsPath();
        path.addLines(new PointF[]{p1, p2, p3, p4});
        // The arc on arcRect1 runs from its top midpoint, which is p4, to its right midpoint,
        // which is p5, bending the top edge around the upper curl.
        path.addArc(arcRect1, -90, 90);
        path.addLines(new PointF[]{p5, p6, p7, p8, p9, p10, p11, p12});
        path.addArc(arcRect3, 90, 90);
        path.addLines(new PointF[]{p13, p14, p15, p16});
        path.closeFigure();

        Brush shapeBrush = TextRenderer.createBrush(shapeContext.getFill(), path);
        graphics.fillPath(shapeBrush, path);

        // Draw ribbon
        GraphicsPath ribbonPath = new GraphicsPath();
        // The ribbon follows arcRect1 from its right point down to its bottom, which is arcRect2's
        // top, then goes counter-clockwise round arcRect2's left side to its bottom at p6's
        // height, and closes with a line across to p6.
        ribbonPath.addArc(arcRect1, 0, 90);
        ribbonPath.addArc(arcRect2, -90, -180);
        ribbonPath.addLineCoordinates(centerX, p6.getY(), p6.getX(), p6.getY());
        ribbonPath.closeFigure();

        RectangleF boundsPath = BoundsCalculator.getBounds(path);
        RectangleF ribbonBounds = BoundsCalculator.getBounds(ribbonPath);

        // Render the fill into a bitmap and build a darker texture for the ribbon
        Bitmap brushBitmap = new Bitmap((int) (boundsPath.getRight() + 0.5), (int) (boundsPath.getBottom() + 0.5));
        try {
            Bitmap backgroundBitmap = new Bitmap((int) (ribbonBounds.getWidth() + 0.5), (int) (ribbonBounds.getHeight() + 0.5));
            try {
                Graphics bitmapGraphics = Graphics.fromImage(brushBitmap);
                try {
                    BrushWrapper useBrush = TypeCast.as(shapeBrush, BrushWrapper.class);
                    // When the brush is a BrushWrapper, its inner brush paints the bitmap instead
                    // of the wrapper.
                    bitmapGraphics.fillRectangle(useBrush == null ? shapeBrush : useBrush.getInnerBrush(), boundsPath);
                } finally {
                    if (bitmapGraphics != null) {
                        bitmapGraphics.dispose();
                    }
                }

                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel, the same rounding used to size both bitmaps.
                int rectX = (int) (ribbonBounds.getX() + 0.5);
                int rectY = (int) (ribbonBounds.getY() + 0.5);
                for (int i = rectX; i < rectX + backgroundBitmap.getWidth(); i++) {
                    for (int j = rectY; j < rectY + backgroundBitmap.getHeight(); j++) {
                        DrawingColor c = brushBitmap.getPixel(i, j);
                        double gamma = 0.85; // darkens the colour channels for the curled part
                        // Each RGB channel is scaled by 0.85 and truncated while alpha is kept, so
                        // a channel of 200 becomes 170; masking with 255 keeps every value in 0 to
                        // 255.
                        backgroundBitmap.setPixel(i - rectX, j - rectY,
                                DrawingColor.fromArgb(
                                        c.getA() & 255,
                                        (int) ((c.getR() & 255) * gamma),
                                        (int) ((c.getG() & 255) * gamma),
                                        (int) ((c.getB() & 255) * gamma)));
                    }
                }
                TextureBrush backgroundBrush = new TextureBrush(backgroundBitmap);
                graphics.fillPath(backgroundBrush, ribbonPath);
            } finally {
                if (backgroundBitmap != null) {
                    // The nested finally blocks dispose both bitmaps even if painting throws, the
                    // ribbon bitmap first.
                    backgroundBitmap.dispose();
                }
            }
        } finally {
            if (brushBitmap != null) {
                brushBitmap.dispose();
            }
        }

        // Draw outlines and fold line
        if (!shapeContext.getLine().isEmpty()) {
            Pen penBrush = TextRenderer.createPen(shapeContext.getLine());
            graphics.drawPath(penBrush, path);
            graphics.drawPath(penBrush, ribbonPath);
            // The fold line is vertical at p14's x and runs from a quarter of scrollHeight above
            // p6 down to p14.
            graphics.drawLine(penBrush,
                    p14.getX(), p6.getY() - scrollHeight / 4,
                    p14.getX(), p14.getY());
        }

        graphics.restore(graphicsState);
    }
}
