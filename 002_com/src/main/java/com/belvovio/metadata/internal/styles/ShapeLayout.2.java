/*
 * Lays out a page's shape through a ShapeContext and builds the resulting path, with its transform
 * and clip rectangle. The private constructor runs build at once, so createShape and measure each
 * do a full layout pass; createShape yields null when there is no renderer, the shape is
 * unsupported, or layout returns no path. Sizes and points are packed longs with the x or width as
 * float bits in the low 32 bits and the y or height in the high part. applyLayout must run before
 * layoutShape because it sets the renderer's minimum size and the page renderer's position and
 * size that layoutShape reads.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.AffineMatrix;
import com.belvovio.metadata.internal.styles.internal.ColorValue;
import com.belvovio.metadata.internal.styles.internal.GraphicsState;
import com.belvovio.metadata.internal.styles.internal.PathList;
import com.belvovio.metadata.internal.styles.internal.PointCodec;
import com.belvovio.metadata.internal.styles.internal.PointPacker;
import com.belvovio.metadata.internal.styles.internal.RectF;

import java.util.Iterator;

final class ShapeLayout
{
    private ShapeContext renderer;
    private PathList shape;
    private PageRenderState container;

    private ShapeLayout(ShapeContext context, PageRenderState state) throws Exception
    {
        renderer = context;
        container = state;
        build();
    }

    static PathList createShape(ShapeContext context, PageRenderState state) throws Exception
    {
        ShapeLayout layout = new ShapeLayout(context, state);
        return layout.shape;
    }

    static long measure(ShapeContext context, PageRenderState state) throws Exception
    {
        ShapeLayout layout = new ShapeLayout(context, state);
        return layout.measureBounds();
    }

    static boolean shouldUseAlternate(ClippableShape shape, ShapeContext context)
    {
        // A null or unavailable context counts as disabled, so any shape with a clip path then
        // uses the alternate form.
        return shape.hasClipPath() && !isEnabled(context);
    }

    static boolean isFixedType(ClippableShape shape, ShapeContext context)
    {
        ShapeGeometry geo = shape.getGeometry();
        return geo.getType() == 2 && !isEnabled(context);
    }

    /**
     * Orientation 2 swaps the oriented width and height; paragraph nodes can only grow the result.
     * For example, width 100 and a paragraph at offset 80 with size 30 give 110, and a line weight
     * of 2 then adds 7, giving 117.
     */
    static SizeF computeSize(PageRenderState state)
    {
        ClippableShape shape = state.getPage();
        ShapeGeometry geo = shape.getGeometry();
        float width, height;

        switch (geo.getOrientation())
        {
            case 1:
            case 3:
                width = (float) geo.getOrientedWidth();
                height = (float) geo.getOrientedHeight();
                break;
            case 2:
                width = (float) geo.getOrientedHeight();
                height = (float) geo.getOrientedWidth();
                break;
            default:
                width = (float) geo.getBaseWidth();
                height = (float) geo.getBaseHeight();
                break;
        }

        Iterator iterator = shape.collectNodes(8, false).iterator();
        while (iterator.hasNext())
        {
            ParagraphNode para = (ParagraphNode) iterator.next();
            float right = (float) para.getLayout().getHorizontal().getOffset() + para.getLayout().getHorizontal().getSize();
            if (right > width) width = right;

            float bottom = (float) para.getLayout().getVertical().getOffset() + para.getLayout().getVertical().getSize();
            if (bottom > height) height = bottom;
        }

        float lineW = (float) (5.0 + shape.getLineWeight());
        return new SizeF(width + lineW, height + lineW);
    }

    private long measureBounds()
    {
        // A packed size keeps the width as float bits in its low 32 bits.
        long sz = container.getRenderer().getSize(false);
        Margins margins = container.getRenderer().getMargins(false);
        // For example, a width of 50 with left and right margins of 5 gives 60, and a shape width
        // of 200 over a transformed width of 100 doubles that to 120 for shapes that are not group
        // containers.
        float width = Float.intBitsToFloat((int) sz) + margins.marginLeft + margins.marginRight;
        float height = PointCodec.highPart(sz) + margins.marginTop + margins.marginBottom;

        ClippableShape shape = container.getPage();
        if (!shape.isGroupContainer())
        {
            width = (float) (width * (shape.getWidth() / Float.intBitsToFloat((int) shape.getTransformedBounds().getExtent())));
            height = (float) (height * (shape.getHeight() / PointCodec.highPart(shape.getTransformedBounds().getExtent())));
        }

        return PointCodec.pack(width, height);
    }

    private void build() throws Exception
    {
        PageRenderState page = container;
        if (renderer == null || !renderer.supportsShape(page.getPage()))
            return;

        Object shapeData = applyLayout(page);
        PathList path = layoutShape(page, shapeData);
        if (path == null)
            return;

        // The transform is built only after layout, because applyLayout has already reset the page
        // renderer's position and size.
        path.setBounds(buildTransform(page.getRenderer()));
        path.setState(GraphicsState.fromRect(computeClipRect(page)));
        shape = path;
    }

    private static RectF computeClipRect(PageRenderState page)
    {
        SizeF size = computeSize(page);
        ClippableShape shape = page.getPage();
        // Half the line weight pads the clip only for weights up to one; heavier lines add no
        // padding.
        float lineW = shape.getLineWeight() <= 1.0 ? (float) shape.getLineWeight() / 2.0f : 0.0f;
        long bounds = page.getRenderer().getSize(true);
        // The clip starts one computed width left of the origin and spans that width, the computed
        // height and the renderer's width, each edge padded by the line allowance.
        return new RectF(-size.getWidth() - lineW, 0.0f - lineW,
            size.getWidth() + size.getHeight() + Float.intBitsToFloat((int) bounds) + lineW * 2.0f,
            PointCodec.highPart(bounds) + lineW * 2.0f);
    }

    private Object applyLayout(PageRenderState page)
    {
        if (renderer == null || !renderer.supportsShape(page.getPage()))
            return null;

        ClippableShape shape = page.getPage();
        shape.getNodeType();
        long minSize = page.getRenderer().getBounds(true);
        // The minimum width is clamped to at least one and the minimum height to at least zero
        // before being handed to the renderer.
        float maxW = Math.max(1.0f, Float.intBitsToFloat((int) minSize));
        float maxH = Math.max(0.0f, PointCodec.highPart(minSize));
        boolean vertical = checkVertical(shape);
        boolean wrapped = checkWrapped(shape);

        renderer.setMinWidth(maxW);
        renderer.setMinHeight(maxH);
        renderer.setVertical(vertical);

        Object shapeData = renderer.prepareShape(shape);
        long position = page.getRenderer().getPosition().getOrigin();

        // When the document's layout options disallow it, the origin is realigned using the shape
        // type and the renderer's base size instead of the renderer's own position.
        if (!page.getPage().getDocument().getSettings().layoutOptions.isAllowed())
        {
            long resolvedSize = minSize;
            int shapeType = shape.getGeometry().getShapeType();
            RectF originRect = new RectF(page.getRenderer().getPosition().getOrigin(), resolvedSize);
            position = offsetBounds(shapeType, originRect).getOrigin();
        }

        // The renderer's base width replaces the minimum width only for fixed-type shapes, and its
        // base height replaces the minimum height only when the alternate form applies.
        float width = vertical ? renderer.getBaseWidth() : Float.intBitsToFloat((int) minSize);
        float height = wrapped ? renderer.getBaseHeight() : PointCodec.highPart(minSize);
        page.getRenderer().setPosition(position, PointCodec.pack(width, height), true);

        return shapeData;
    }

    private boolean checkWrapped(ClippableShape shape)
    {
        return ShapeLayout.shouldUseAlternate(shape, renderer);
    }

    private boolean checkVertical(ClippableShape shape)
    {
        return ShapeLayout.isFixedType(shape, renderer);
    }

    private static boolean isEnabled(ShapeContext context)
    {
        return context != null && context.isAvailable();
    }

    private PathList layoutShape(PageRenderState page, Object shapeData) throws Exception
    {
        GradientSource fill = ShapeLayout.createFill(page.getPage());
        long position = page.getRenderer().getPosition().getOrigin();
        long offset = page.getRenderer().getOffset().getOrigin();
        long size = page.getRenderer().getSize(true);
        // The vertical coordinate is the renderer's height minus the offset's y plus the
        // position's y.
        float yCoord = PointCodec.highPart(size) - PointPacker.highPart(offset) + PointPacker.highPart(position);

        PathList path = renderer.layout(shapeData, PointCodec.pack(renderer.getBaseWidth(), renderer.getBaseHeight()), yCoord, fill, false);

        return path;
    }

    /**
     * Unfilled shapes get no fill; a transparent fill without an effect container is replaced by a
     * solid default colour.
     */
    private static GradientSource createFill(ClippableShape shape) throws Exception
    {
        if (!shape.isFilled())
            return null;

        if (!shape.hasEffectContainer() && shape.getFillBrush().getColorAttr().isTransparent())
            return PropertyHelper.createSolidFill(ColorValue.DEFAULT_COLOR);

        return shape.getFillBrush().toStyle(null);
    }

    private RectF offsetBounds(int shapeType, RectF rect)
    {
        long origin = ShapeLayout.alignToRect(rect,
            PointCodec.pack(renderer.getBaseWidth(), renderer.getBaseHeight()),
            shapeType,
            container.getPage().getGeometry().getOrientation());
        return new RectF(origin, rect.getExtent());
    }

    private static long alignToRect(RectF rect, long point, int alignment, int orientation)
    {
        long extent = rect.getExtent();
        long origin = rect.getOrigin();
        // When the rectangle is no taller than the point's height there is no room to shift, so
        // the origin is returned unchanged.
        if (PointCodec.highPart(extent) <= PointCodec.highPart(point))
            return origin;

        float shift = 0.0f;
        switch (alignment)
        {
            case 0:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                break;
            // For example, a rectangle height of 100 and a point height of 40 give a shift of 30
            // for alignment 1 and 60 for alignment 2; alignments 0 and 3 to 9 give none, and any
            // other value throws.
            case 1:
                shift = (PointCodec.highPart(extent) - PointCodec.highPart(point)) * 0.5f;
                break;
            case 2:
                shift = PointCodec.highPart(extent) - PointCodec.highPart(point);
                break;
            default:
                throw new IllegalArgumentException();
        }

        // Orientation 2 moves the origin right by the shift, orientations 1, 3 and 5 move it left,
        // and all others move it down.
        switch (orientation)
        {
            case 2:
                return PointPacker.pack(Float.intBitsToFloat((int) origin) + shift, PointPacker.highPart(origin));
            case 1:
            case 3:
            case 5:
                return PointPacker.pack(Float.intBitsToFloat((int) origin) - shift, PointPacker.highPart(origin));
            default:
                return PointPacker.pack(Float.intBitsToFloat((int) origin), PointPacker.highPart(origin) + shift);
        }
    }

    private static AffineMatrix buildTransform(RendererState state)
    {
        int rotation = state.getRotation();
        AffineMatrix matrix = new AffineMatrix();
        matrix.setRotation(rotation, 1);

        long offset = state.getOffset().getOrigin();
        long size = state.getSize(true);

        // After the rotation, a 90-degree turn is shifted right by the renderer's height and a
        // 270-degree turn down by its width, and then the offset translation is added in both
        // cases.
        if (rotation == 90)
            matrix.translate(PointCodec.highPart(size), 0.0f, 1);
        else if (rotation == 270)
            matrix.translate(0.0f, Float.intBitsToFloat((int) size), 1);

        matrix.translate(Float.intBitsToFloat((int) offset), PointPacker.highPart(offset), 1);
        return matrix;
    }
}
