/*
 * Builds the outline of a seven-point block arrow inside a given rectangle as a GraphicsPath. The
 * shaft width and length come from the preset geometry's guides, or from fixed ratios when there
 * are no guides or more than two. When the shaft collapses, a few open line segments or a triangle
 * are drawn instead. Otherwise the preset variant chooses whether the head points down or up, and
 * the seven points are joined into one closed figure.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.render.shapes.gdi.core.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.render.shapes.gdi.core.drawing.PointF;
import com.belvovio.metadata.internal.imaging.render.shapes.gdi.core.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.render.shapes.gdi.core.NumberConverter;

/**
 * Only buildPath is overridden here; the constructor hands all its arguments unchanged to
 * ShapeBase.
 */
class SevenPointCallout extends ShapeBase
{
    SevenPointCallout(RenderContext2 context, float width, float height, ShapeStyle style)
    {
        super(context, width, height, style);
    }

    /**
     * Works in three steps: it computes adj1 and adj2 from the guides, checks for collapsed
     * shapes, then places the points for the variant.
     */
    @Override
    GraphicsPath buildPath(RectangleF renderRect)
    {     
        // Every branch of the guide switch assigns both values, so these starting values of 1f are
        // never read.
        float adj1 = 1f;
        float adj2 = 1f;
        
        PointF[] pts;        
        // Seven slots are needed for the full arrow; the collapsed branches fill only the first
        // four or three.
        pts = new PointF[7];    

        GraphicsPath path = new GraphicsPath();
        
        // adj1 is the shaft width, adj2 the shaft length; both come from the adjust guides (21600 = full size)
        switch (presetGeometry.geometry.guides.size())
        {
            case 2:
                    // Guide 1 gives the margin on each side of the shaft, and guide 0 gives the
                    // shaft length. For example, width 100 with guide 1 at 5400 gives 100 - 2 * 25
                    // = 50, and height 200 with guide 0 at 16200 gives 150.
                    adj1 = renderRect.getWidth()- 2 * (NumberConverter.convert(presetGeometry.geometry.guides.get(1).getValue()) / 21600 * renderRect.getWidth());
                    adj2 = NumberConverter.convert(presetGeometry.geometry.guides.get(0).getValue()) / 21600 * renderRect.getHeight();
                    break;                    
            case 1:
                    // A single guide with id 327 sets the shaft length, counted up from the
                    // bottom. A value of 5400 on height 200 gives 200 - 50 = 150. The width then
                    // uses the fixed default ratio.
                    if (presetGeometry.geometry.guides.get(0).getId() == 327)
                    {
                        adj2 = renderRect.getHeight() - (NumberConverter.convert(presetGeometry.geometry.guides.get(0).getValue()) / 21600 * renderRect.getHeight());
                        adj1 = renderRect.getWidth() - 2 * (renderRect.getWidth() * 0.24842593f);
                    }
                    else
                    {
                        // Any other single guide sets only the width. A value at or above half of
                        // 21600 makes adj1 zero or negative.
                        adj1 = renderRect.getWidth() - 2 * (NumberConverter.convert(presetGeometry.geometry.guides.get(0).getValue()) / 21600 * renderRect.getWidth());
                        adj2 = renderRect.getHeight() * 0.74819446f;
                    }
                    break;
            // With the fixed ratios, width 100 and height 200 give adj1 of about 50.3 and adj2 of
            // about 149.6.
            default: 
                    adj2 = renderRect.getHeight() * 0.74819446f;
                    adj1 = renderRect.getWidth() - 2 * (renderRect.getWidth() * 0.24842593f);
                    break;
        }
        
        // This uses an exact float comparison, so the length must equal the height exactly. The
        // branch draws three open segments: the top edge split at its centre, and a line from that
        // centre down to the bottom. closeFigure is not called here.
        if (adj1 <= 0 && adj2 == renderRect.getHeight())
        {
            // zero-width shaft over the full height: only lines remain
            pts[0] = new PointF(renderRect.getX(), renderRect.getY());
            pts[1] = new PointF(renderRect.getX() + renderRect.getWidth() / 2, renderRect.getY());
            pts[2] = new PointF(renderRect.getWidth() + renderRect.getX(), renderRect.getY());
            pts[3] = new PointF(renderRect.getWidth() / 2 + renderRect.getX(), renderRect.getHeight() + renderRect.getY());

            path.addLine(pts[0], pts[1]);
            path.addLine(pts[1], pts[2]);
            path.addLine(pts[1], pts[3]);
        }
        else if (adj1 <= 0 && adj2 <= 0)
        {
            // no shaft at all: a plain triangle
            pts[0] = new PointF(renderRect.getWidth() / 2 + renderRect.getX(), renderRect.getY());
            pts[1] = new PointF(renderRect.getWidth() + renderRect.getX(), renderRect.getHeight() + renderRect.getY());
            pts[2] = new PointF(renderRect.getX(), renderRect.getHeight() + renderRect.getY()); 
            
            // These are three explicit edges, and unlike the main branch the figure is not closed
            // with closeFigure.
            path.addLine(pts[0], pts[1]);
            path.addLine(pts[1], pts[2]);
            path.addLine(pts[2], pts[0]);
        }
        else
        {
            // Variants 1 and 4 give identical points, and so do variants 2 and 3.
            switch (presetGeometry.variant)
            {
                case 1: // shaft on top, head pointing down
                        // For a rectangle at the origin with width 100, height 200, adj1 50 and
                        // adj2 150, the points are (25,0), (75,0), (75,150), (100,150), (50,200),
                        // (0,150) and (25,150). The shaft is centred, and its left edge sits at
                        // (width - adj1) / 2.
                        pts[0] = new PointF((renderRect.getWidth() - adj1) / 2 + renderRect.getX(), renderRect.getY());
                        pts[1] = new PointF((renderRect.getWidth() - adj1) / 2 + adj1 + renderRect.getX(), renderRect.getY());
                        pts[2] = new PointF((renderRect.getWidth() - adj1) / 2 + adj1 + renderRect.getX(), adj2 + renderRect.getY());
                        pts[3] = new PointF(renderRect.getWidth() + renderRect.getX(), adj2 + renderRect.getY());
                        pts[4] = new PointF(renderRect.getWidth() / 2 + renderRect.getX(), renderRect.getHeight() + renderRect.getY());
                        pts[5] = new PointF(renderRect.getX(), adj2 + renderRect.getY());
                        pts[6] = new PointF((renderRect.getWidth() - adj1) / 2 + renderRect.getX(), adj2 + renderRect.getY());
                        break;
                case 4: // shaft on top, head pointing down
                        pts[0] = new PointF((renderRect.getWidth() - adj1) / 2 + renderRect.getX(), renderRect.getY());
                        pts[1] = new PointF((renderRect.getWidth() - adj1) / 2 + adj1 + renderRect.getX(), renderRect.getY());
                        pts[2] = new PointF((renderRect.getWidth() - adj1) / 2 + adj1 + renderRect.getX(), adj2 + renderRect.getY());
                        pts[3] = new PointF(renderRect.getWidth() + renderRect.getX(), adj2 + renderRect.getY());
                        pts[4] = new PointF(renderRect.getWidth() / 2 + renderRect.getX(), renderRect.getHeight() + renderRect.getY());
                        pts[5] = new PointF(renderRect.getX(), adj2 + renderRect.getY());
                        pts[6] = new PointF((renderRect.getWidth() - adj1) / 2 + renderRect.getX(), adj2 + renderRect.getY());
                        break;
                case 2: // head on top pointing up, shaft below
                        // This mirrors the downward arrow vertically. The head's base lies at
                        // height - adj2, which is 50 in the same example, the apex is at (50,0),
                        // and the shaft runs from y 50 down to the bottom edge.
                        pts[0] = new PointF(renderRect.getX(), renderRect.getHeight() - adj2 + renderRect.getY());
                        pts[1] = new PointF(renderRect.getWidth() / 2 + renderRect.getX(), renderRect.getY());
                        pts[2] = new PointF(renderRect.getWidth() + renderRect.getX(), renderRect.getHeight() - adj2 + renderRect.getY());
                        pts[3] = new PointF((renderRect.getWidth() - adj1) / 2 + adj1 + renderRect.getX(), renderRect.getHeight() - adj2 + renderRect.getY());
                        pts[4] = new PointF((renderRect.getWidth() - adj1) / 2 + adj1 + renderRect.getX(), renderRect.getHeight() + renderRect.getY());
                        pts[5] = new PointF((renderRect.getWidth() - adj1) / 2 + renderRect.getX(), renderRect.getHeight() + renderRect.getY());
                        pts[6] = new PointF((renderRect.getWidth() - adj1) / 2 + renderRect.getX(), renderRect.getHeight() - adj2 + renderRect.getY());
                        break;
                case 3: // head on top pointing up, shaft below
                        pts[0] = new PointF(renderRect.getX(), renderRect.getHeight() - adj2 + renderRect.getY());
                        pts[1] = new PointF(renderRect.getWidth() / 2 + renderRect.getX(), renderRect.getY());
                        pts[2] = new PointF(renderRect.getWidth() + renderRect.getX(), renderRect.getHeight() - adj2 + renderRect.getY());
                        pts[3] = new PointF((renderRect.getWidth() - adj1) / 2 + adj1 + renderRect.getX(), renderRect.getHeight() - adj2 + renderRect.getY());
                        pts[4] = new PointF((renderRect.getWidth() - adj1) / 2 + adj1 + renderRect.getX(), renderRect.getHeight() + renderRect.getY());
                        pts[5] = new PointF((renderRect.getWidth() - adj1) / 2 + renderRect.getX(), renderRect.getHeight() + renderRect.getY());
                        pts[6] = new PointF((renderRect.getWidth() - adj1) / 2 + renderRect.getX(), renderRect.getHeight() - adj2 + renderRect.getY());
                        break;
            }
        
            // The seven edges join the points in array order and end back at pts[0]. closeFigure
            // then marks the outline as one closed figure.
            path.addLine(pts[0], pts[1]);
            path.addLine(pts[1], pts[2]);
            path.addLine(pts[2], pts[3]);
            path.addLine(pts[3], pts[4]);
            path.addLine(pts[4], pts[5]);
            path.addLine(pts[5], pts[6]);
            path.addLine(pts[6], pts[0]);
            path.closeFigure();           
        }

        return path;
    }
}
