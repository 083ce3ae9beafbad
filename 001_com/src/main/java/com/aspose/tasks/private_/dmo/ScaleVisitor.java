/*
 * Multiplies the geometry of an element tree by one factor. applyScale stores the factor and
 * starts the walk from a shape, and each hook rewrites positions, sizes, path and polyline points,
 * fill bounds and brush rectangles or origins. It also descends into child shapes and brush
 * contents. Pen widths change only if setScaled(true) was called first. visited is never cleared,
 * so a pen handled in an earlier applyScale call is not scaled again in a later one.
 */
package com.aspose.tasks.private_.dmo;

import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.IntSize;
import com.aspose.tasks.private_.font2.PointF2;

import java.util.HashMap;
import java.util.Map;

public class ScaleVisitor extends ElementVisitor
{
    // Pens already handled, so a pen shared by several elements is scaled once
    private Map<com.aspose.tasks.private_.drawing.Pen, com.aspose.tasks.private_.drawing.Pen> visited = new HashMap<com.aspose.tasks.private_.drawing.Pen, com.aspose.tasks.private_.drawing.Pen>();
    /**
     * Factor stored by applyScale, narrowed from double to float.
     */
    private float scale;
    /**
     * False by default, which leaves pen widths untouched.
     */
    private boolean scaled;

    /**
     * Pages and sub-path groups carry no geometry of their own, so their hooks do nothing.
     */
    @Override
    public void visitSvgPage(SvgPage page)
    {
    }

    @Override
    public void visitPathGroup(SubPath group)
    {
    }

    /**
     * Example: with scale 2, a point (3, 4) becomes (6, 8) and a size 10 by 5 becomes 20 by 10.
     */
    public void applyScale(Shape shape, double scale)
    {
        setScale((float)scale);
        shape.accept(this);
    }

    @Override
    public void visitNode(GroupElement node)
    {
        if (node.getClip() != null)
        {
            scaleMatrix(node.getClip());
        }
        if (node.getFill() != null)
        {
            node.setFill(scaleStroke(node.getFill()));
        }
        if (node.getChild() != null)
        {
            // The child is reached only through this explicit accept call.
            node.getChild().accept(this);
        }
    }

    /**
     * Origin is scaled as well as extent, so (1, 2, 3, 4) at factor 2 becomes (2, 4, 6, 8).
     */
    public Bounds scaleRect(Bounds rect)
    {
        return new Bounds(rect.getX() * getScale(),
            rect.getY() * getScale(),
            rect.getWidth() * getScale(),
            rect.getHeight() * getScale());
    }

    @Override
    public void visitTextRun(TextRun run)
    {
        if (run.getChild() != null)
        {
            run.getChild().accept(this);
        }
        if (run.getClip() != null)
        {
            scaleMatrix(run.getClip());
        }
        if (run.getBrush() != null)
        {
            scaleElement(run.getBrush());
        }
        // Location and size are replaced with new scaled values rather than changed in place.
        run.setLocation(scalePoint(run.getLocation().copy()).copy());
        run.setSize(scaleSize(run.getSize().copy()).copy());
    }

    @Override
    public void visitPathShape(PathShape shape)
    {
        if (shape.getClip() != null)
        {
            scaleMatrix(shape.getClip());
        }
        if (shape.getPen() != null)
        {
            scaleLineWidth(shape.getPen());
        }
        if (shape.getBrush() != null)
        {
            scaleElement(shape.getBrush());
        }
        if (shape.getChild() != null)
        {
            shape.getChild().accept(this);
        }
    }

    @Override
    public void visitPolyline(PolylineElement element)
    {
        for (int i = 0; i < element.getPoints().size(); i++)
        {
            // Each point is replaced at its own index, so order and count are kept.
            element.getPoints().set(i, scalePoint(((PointF2)element.getPoints().get(i)).copy()).copy());
        }
    }

    @Override
    public void visitPathSegment(PathSegment element)
    {
        // All four points are scaled into a fresh Quad, which setPath then copies into the
        // segment.
        Quad quad = new Quad();
        quad.setControl1(scalePoint(element.getPath().getControl1().copy()).copy());
        quad.setControl2(scalePoint(element.getPath().getControl2().copy()).copy());
        quad.setEnd(scalePoint(element.getPath().getEnd().copy()).copy());
        quad.setStart(scalePoint(element.getPath().getStart().copy()).copy());
        element.setPath(quad.copy());
    }

    @Override
    public void visitImage(ImageElement element)
    {
        if (element.getFill() != null)
        {
            element.setFill(scaleStroke(element.getFill()));
        }
        element.setLocation(scalePoint(element.getLocation().copy()).copy());
        element.setSize(scaleSize(element.getSize().copy()).copy());
    }

    @Override
    public boolean visitMaskGroup(MaskGroup group)
    {
        return true;
    }

    /**
     * Only the bounds change; the brush data is passed to the new BlobFunction as is.
     */
    private BlobFunction scaleStroke(BlobFunction brush)
    {
        return new BlobFunction(scaleRect(brush.getBounds().copy()).copy(), brush.getData());
    }

    private void scaleMatrix(com.aspose.tasks.private_.drawing.Matrix matrix)
    {
        matrix.scale(getScale(), getScale(), 1);
        matrix.scale((float)(1 / (double)getScale()), (float)(1 / (double)getScale()),
            0);
    }

    private void scaleLineWidth(com.aspose.tasks.private_.drawing.Pen lineWidth)
    {
        // A pen met again, for example one shared by two shapes, is skipped. Because it is
        // recorded even when scaled is false, turning scaled on later does not scale it.
        if (visited.containsKey(lineWidth))
        {
            return;
        }
        visited.put(lineWidth, lineWidth);
        if (scaled) {
            lineWidth.setWidth(lineWidth.getWidth() * getScale());
        }
    }

    private void scaleElement(com.aspose.tasks.private_.drawing.Brush el)
    {
        // A brush that is not an OutlinedBrush is left entirely unchanged, including its rectangle
        // or origin.
        com.aspose.tasks.private_.drawing.OutlinedBrush border = com.aspose.tasks.private_.runtime.ColorRounding.asType(el, com.aspose.tasks.private_.drawing.OutlinedBrush.class);
        if (border == null)
        {
            return;
        }
        scaleLineWidth(border.getPen());
        // The type code picks the cast: 3 for RectangleBrush and 5 for ContentBrush; any other
        // code changes only the pen.
        switch (el.getType())
        {
        case 3:
            com.aspose.tasks.private_.drawing.RectangleBrush rect = (com.aspose.tasks.private_.drawing.RectangleBrush)el;
            rect.setRectangle(scaleRect(rect.getRectangle().copy()).copy());
            break;

        case 5:
            com.aspose.tasks.private_.drawing.ContentBrush lineEl = (com.aspose.tasks.private_.drawing.ContentBrush)el;
            lineEl.setOrigin(scalePoint(lineEl.getOrigin().copy()).copy());
            // The content is walked by this same visitor, so it gets the same factor and shares
            // the visited pens.
            lineEl.getContent().accept(this);
            break;

        default:
            break;
        }
    }

    private void scaleOffset(com.aspose.tasks.private_.drawing.Offset offset)
    {
        offset.setValue(offset.getValue() * getScale());
    }

    private PointF2 scalePoint(PointF2 pt)
    {
        return new PointF2(pt.getX() * getScale(), pt.getY() * getScale());
    }

    private IntSize scaleSize(IntSize size)
    {
        return new IntSize(size.getWidth() * getScale(), size.getHeight() * getScale());
    }

    /**
     * Has to be called before applyScale to have any effect on pen widths.
     */
    public void setScaled(boolean scaled)
    {
        this.scaled = scaled;
    }

    private float getScale()
    {
        return scale;
    }

    private void setScale(float scale)
    {
        this.scale = scale;
    }
}
