/*
 * Produces a PathList layout for a shape. createLayout first lets a DocumentContext apply its top
 * element to the shape's top container with a context flag temporarily set, then takes that
 * context's layout map and next id and runs a new ShapeLayout. layoutShape returns the result of
 * resolvePosition when it is non-null, and otherwise runs layoutInner and resolves again.
 * layoutInner finds or creates the shape's LayoutResult, registers one result per part, each
 * framed by a lazily created BoundsCalculator, then registers the shape's own result. Content
 * bounds come from the shape's rect array, clipped for group layouts, or from a mapping out of a
 * 21600-unit space.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AffineMatrix;
import com.belvovio.metadata.internal.arabic.internal.BidiChar;
import com.belvovio.metadata.internal.arabic.internal.BoundsCalculator;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.PathList;
import com.belvovio.metadata.internal.arabic.internal.RectF;
import com.belvovio.metadata.internal.arabic.internal.ShapeItem;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

import java.util.HashMap;
import java.util.Map;

final class ShapeLayout extends LayoutBase
{
    /**
     * Width, height and style are copied into every LayoutParams built by createLayoutParams.
     */
    private int shapeWidth;
    private ShapeStyle2 shapeStyle;
    /**
     * Created on first use by getTransformer and shared by every part.
     */
    private BoundsCalculator transformer;
    private int shapeHeight;

    ShapeLayout(LayoutHost host, int width, int height, ShapeStyle2 style, Map<ShapeNode, LayoutResult> layoutMap)
    {
        super(host, layoutMap);
        shapeWidth = width;
        shapeHeight = height;
        shapeStyle = style;
    }

    /**
     * When the shape's context is not a DocumentContext, the layout map stays a new empty HashMap
     * and the id stays 0.
     */
    static PathList createLayout(ShapeContext context) throws Exception
    {
        ShapeNode dmlShape = context.getShape();
        Map<ShapeNode, LayoutResult> layoutMap = new HashMap<>();
        int layoutId = 0;
        DocumentContext documentContext = TypeCaster.cast(dmlShape.getContext(), DocumentContext.class);
        if (documentContext != null)
        {
            ShapeElement topShape = documentContext.findElement(dmlShape.hasTextChildren());
            if (topShape != null)
            {
                ShapeNode layoutHost = dmlShape.getTopContainer();
                // The previous flag value is saved, set to true during apply, and put back
                // afterwards.
                boolean isLayoutPass = documentContext.getFlags().isSet();
                documentContext.getFlags().setFlag(true);
                topShape.apply(layoutHost);
                documentContext.getFlags().setFlag(isLayoutPass);
            }

            layoutMap = documentContext.getLayoutMap();
            layoutId = documentContext.getFlags().getNextId();
        }

        ShapeLayout shapeLayout = new ShapeLayout(dmlShape.getContext().getFactory(), 0, layoutId, null, layoutMap);
        return shapeLayout.layoutShape(context, true);
    }

    /**
     * Throws IllegalArgumentException for a missing shape. When force is false, clearTransformer
     * runs on the shape after the second resolve.
     */
    final PathList layoutShape(ShapeContext context, boolean force) throws Exception
    {
        ShapeNode dmlShape = context.getShape();
        if (dmlShape == null)
        {
            throw new IllegalArgumentException("DmlShape");
        }
        else
        {
            PathList result = resolvePosition(context, true);
            if (result != null)
            {
                return result;
            }
            else
            {
                layoutInner(dmlShape, context);
                result = resolvePosition(context, true);
                if (!force)
                {
                    clearTransformer(dmlShape);
                }

                return result;
            }
        }
    }

    /**
     * On a cache miss the new result gets an empty PathList and no content bounds. On a hit its
     * shape bounds are cleared before content bounds are computed. Parts are registered before the
     * shape itself.
     */
    private void layoutInner(ShapeNode shape, ShapeContext context) throws Exception
    {
        LayoutParamsBase layoutParams = createLayoutParams();
        LayoutResult item = LayoutCache.find(shape, layoutParams);
        if (item == null)
        {
            item = new LayoutResult(new PathList());
        }
        else
        {
            LayoutHelper.clear(item.getShapeBounds());
            item.setContent(createContentBounds(context, shape, item));
        }

        for (Map.Entry<ShapeNode, ShapeItem> part : layoutParams.getEntries().entrySet())
        {
            applyPart(part.getKey(), part.getValue());
        }

        registerLayout(shape, item);
    }

    /**
     * A single LayoutAnchor for the host is added before the size and style.
     */
    private LayoutParamsBase createLayoutParams()
    {
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.add(new LayoutAnchor(host));
        layoutParams.setWidth(shapeWidth);
        layoutParams.setHeight(shapeHeight);
        layoutParams.setStyle(shapeStyle);
        return layoutParams;
    }

    /**
     * Each part gets its own one-item path list, and its frame, clip and content all use the same
     * calculated rectangle.
     */
    private void applyPart(ShapeNode shape, ShapeItem part) throws Exception
    {
        PathList pathList = new PathList();
        pathList.add(part);
        RectF layoutFrame = getTransformer().calculate(pathList);
        LayoutResult partLayout = new LayoutResult(pathList);
        partLayout.setFrame(layoutFrame);
        partLayout.setClip(layoutFrame);
        partLayout.setContent(new BoundsWrapper(layoutFrame));
        registerLayout(shape, partLayout);
    }

    /**
     * A null array from computeBounds gives filled bounds in a group layout and null otherwise. A
     * non-null array is wrapped as is.
     */
    private BoundsWrapper createContentBounds(ShapeContext context, ShapeNode layoutPart, LayoutResult layoutPartData) throws Exception
    {
        BoundsWrapper bounds = null;
        long[] dmlShapePos = computeBounds(context, layoutPart, layoutPartData);
        ShapeFiller backgroundFiller = dmlShapePos == null && context.isGroupLayout() ? new ShapeFiller(host) : null;
        if (backgroundFiller != null)
        {
            backgroundFiller.fill(layoutPartData.getShapeBounds(), layoutPartData.getPathData());
            bounds = backgroundFiller.build();
        }
        else if (dmlShapePos != null)
        {
            bounds = new BoundsWrapper(dmlShapePos);
        }

        return bounds;
    }

    /**
     * The checks run in order: no rect array gives null, an empty array gives the result's path
     * data, and an unrotated shape with visible extent gives its calculated bounds if they are not
     * empty. Otherwise the points from the second getRectArray call are transformed in place and
     * returned.
     */
    private static long[] computeBounds(ShapeContext context, ShapeNode layoutPart, LayoutResult layoutPartData) throws Exception
    {
        if (layoutPart.getRectArray() == null)
        {
            return null;
        }
        else
        {
            long[] pathPoints = layoutPart.getRectArray();
            if (TypeCaster.fromLongArray(pathPoints).isEmpty())
            {
                return TypeCaster.toLongArray(layoutPartData.getPathData());
            }

            if (layoutPart.hasVisibleExtent() && layoutPart.getRotation() == (double) 0.0F)
            {
                BoundsCalculator calculator = new BoundsCalculator(false, true);
                RectF rect = calculator.calculate(layoutPartData.getShapeBounds());
                RectF pos = context.isGroupLayout() ? adjustBounds(layoutPart, rect) : rect;
                if (!pos.isEmpty())
                {
                    return TypeCaster.toLongArray(pos);
                }
            }

            // Map the points from the 21600-unit geometry space onto the shape, rotated about its centre
            AffineMatrix transformMatrix = new AffineMatrix();
            // scaleX reads the low 32 bits of the size bits as a float, and scaleY comes from
            // BidiChar.toFloatValue on the same value.
            int sizeBits = (int) layoutPart.getSizeBits();
            float scaleX = Float.intBitsToFloat(sizeBits) / 21600.0F;
            float scaleY = BidiChar.toFloatValue(layoutPart.getSizeBits()) / 21600.0F;
            // Example with both scales 0.5 and rotation 0: the point (21600, 10800) becomes
            // (10800, 0), then (5400, 0), then (10800, 5400).
            transformMatrix.translate(-10800.0F, -10800.0F, 1);
            transformMatrix.scale(scaleX, scaleY, 1);
            transformMatrix.rotate((float) layoutPart.getRotation(), 1);
            transformMatrix.translate(scaleX * 10800.0F, scaleY * 10800.0F, 1);
            transformMatrix.apply(pathPoints);
            return pathPoints;
        }
    }

    private static RectF adjustBounds(ShapeNode layout, RectF dmlShapePos)
    {
        // Node kinds 202 and 1 count as groups.
        boolean isGroup = layout.getNodeKind() == 202 || layout.getNodeKind() == 1;
        ClippableShape clippedShape = TypeCaster.cast(layout, ClippableShape.class);
        // A group keeps its calculated rectangle here, and any other node gets RectF.EMPTY. An
        // empty result makes computeBounds fall through to the matrix mapping.
        if (clippedShape == null || !clippedShape.hasVisibleExtent() || clippedShape.isTopClipped() || clippedShape.isBottomClipped())
        {
            return isGroup ? dmlShapePos : RectF.EMPTY;
        }
        else
        {
            float clipLeft = (float) clippedShape.getClipInsets().getLeft();
            float clipTop = (float) clippedShape.getClipInsets().getTop();
            float clipRight = (float) clippedShape.getClipInsets().getRight();
            float clipBottom = (float) clippedShape.getClipInsets().getBottom();
            // Example: height 100 with top 10 and bottom 20 passes, since 30 < 100. The width test
            // counts the left inset twice.
            boolean noClip = clipTop + clipBottom < clippedShape.getHeight() && clipLeft * 2.0F + clipRight < clippedShape.getWidth();
            if (isGroup && noClip)
            {
                float topOffset = clippedShape.getLeftOffset() == null ? 0.0F : (float) clippedShape.getLeftOffset().getUnits().getTopExtent();
                float bottomOffset = clippedShape.getRightOffset() == null ? 0.0F : (float) clippedShape.getRightOffset().getUnits().getBottomExtent();
                float height = dmlShapePos.getHeight() + topOffset + bottomOffset;
                float clippedHeight = (float) (clippedShape.getHeight() - clipTop - clipBottom);
                // Example: rectangle height 80 with offsets 5 and 5 gives 90, while shape height
                // 100 less insets 10 and 20 gives 70, so the height is 70.
                return new RectF(clippedShape.getRenderingState().getLeftBound() + clipLeft, dmlShapePos.getTop() - clipTop - topOffset, (float) (clippedShape.getWidth() - clipRight - clipLeft * 2.0F), MathUtil.minF(height, clippedHeight));
            }
            else
            {
                // Without usable clipping, the rendering state's top-left corner is used with the
                // full shape size.
                return new RectF(clippedShape.getRenderingState().getLeftBound(), clippedShape.getRenderingState().getTopBound(), (float) clippedShape.getWidth(), (float) clippedShape.getHeight());
            }
        }
    }

    /**
     * Built once on first use, so every part is framed by the same calculator.
     */
    private BoundsCalculator getTransformer()
    {
        if (this.transformer == null)
        {
            this.transformer = new BoundsCalculator();
        }

        return this.transformer;
    }
}
