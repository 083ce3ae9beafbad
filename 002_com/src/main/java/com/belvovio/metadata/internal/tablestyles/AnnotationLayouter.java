/*
 * Turns an annotation's text into 3D extruded drawing states and passes them to the inherited
 * drawShapes routine. layoutAnnotation picks a style (the shape's ahead of the frame's), removes
 * borders that are too thin or sit on tiny shapes, and builds a preset polygon and a transform
 * from that style. It then lays the text out into per-run glyph paths and gives each path a
 * primary and secondary paint from its fill, halo, shadow or line fill. Each painted path gets a
 * mesh whose bounds widen a running bounding volume. Frames with non-default run fills also get
 * one rasterized bitmap state, and the static helpers answer questions about a text frame.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.geometry.contour.CapOptions;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.InterpolationHelper;
import com.belvovio.metadata.internal.geometry.contour.MeshBuilder;
import com.belvovio.metadata.internal.geometry.contour.Point2;
import com.belvovio.metadata.internal.geometry.contour.Transform;
import com.belvovio.metadata.internal.geometry.contour.Vector3;
import com.belvovio.metadata.internal.tablestyles.internal.paths.ShapePath;
import com.belvovio.metadata.internal.tablestyles.ms.System.IDisposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Iterator;

class AnnotationLayouter extends ShapeRenderer2 {

    /**
     * Border sizes are compared against this unit: a top or bottom border whose width or height is
     * at most 1 is dropped when the shape itself is large enough to keep borders.
     */
    private static final Point2 unitSize = new Point2(1, 1);

    private static final Point2 minCellSize = new Point2(8, 8); // Shapes smaller than this in both dimensions lose their borders

    public AnnotationLayouter(float scale) {
        super(scale, 100);
    }

    /**
     * Returns false on each early exit: empty text, no style for either the shape or the frame, no
     * preset polygon, or no glyph paths. Once glyph paths exist it returns true, even if no state
     * ends up buffered for drawing. The page frame's borders are changed in place as a side
     * effect.
     */
    public final boolean layoutAnnotation(BaseCanvas canvas, GraphicsContext context, AutoShape shape, TextFrame textFrame) {
        boolean retValue = false;
        if (StringHelper.isNullOrEmpty(textFrame.getText())) {
            return retValue;
        }
        ShapeStyleInfo shapeStyle = ShapeDefaults.fromCameraNode(shape);
        ShapeStyleInfo frameStyle = ShapeDefaults.fromPageData(textFrame);
        // At least one style is needed; further down the shape style wins whenever both exist.
        if (frameStyle == null && shapeStyle == null) {
            return retValue;
        }
        ShapeFrame shapeFrame = ShapeLookup.findForShape(shape);
        ShapeFrame pageFrame = ShapeLookup.findForPage(textFrame);
        boolean shapeHasBorder = true;
        if (pageFrame != null) {
            // The test needs both sides small: a 6x6 shape loses its top and bottom borders, but a
            // 6x20 shape keeps them and only has each border checked for thinness.
            if ((shape.getWidth() < minCellSize.getX()) && (shape.getHeight() < minCellSize.getY())) {
                pageFrame.setTopBorder(null);
                pageFrame.setBottomBorder(null);
            } else {
                if ((pageFrame.getTopBorder() != null) && ((pageFrame.getTopBorder().getWidth() <= unitSize.getX()) || (pageFrame.getTopBorder().getHeight() <= unitSize.getY()))) {
                    pageFrame.setTopBorder(null);
                }
                if ((pageFrame.getBottomBorder() != null) && ((pageFrame.getBottomBorder().getWidth() <= unitSize.getX()) || (pageFrame.getBottomBorder().getHeight() <= unitSize.getY()))) {
                    pageFrame.setBottomBorder(null);
                }
            }
            // The flag passed to buildPreset stays true when there is no page frame, and otherwise
            // is true only if no top border survived the pruning above.
            shapeHasBorder = (pageFrame.getTopBorder() == null);
        }
        float[] basicPoly = null;
        if (shapeStyle != null) {
            basicPoly = ShapeDefaults.buildPreset(shapeStyle.getPresetType(), shapeStyle.getWidthRatio(), shapeStyle.getHeightRatio(), shapeHasBorder);
        } else {
            basicPoly = ShapeDefaults.buildPreset(frameStyle.getPresetType(), frameStyle.getWidthRatio(), frameStyle.getHeightRatio(), shapeHasBorder);
        }

        if (basicPoly == null) {
            return retValue;
        }
        // Example: a page frame inset of 2 and a shape-frame spacing of 4 give thickness 2 and
        // depth 6. Depth is 0 unless both the shape frame and the shape style exist.
        float thickness = (pageFrame != null) ? pageFrame.getInset() : 0;
        float depth = (shapeFrame != null) && (shapeStyle != null) ? shapeFrame.getSpacing() + thickness : 0;
        NullableValue shadowList = (pageFrame != null) ? pageFrame.getShadowList() : new NullableValue<ColorValue>();
        NullableValue shadowColor = shadowList.resolve();
        int arrowType = getArrowType(pageFrame, false);
        // Arrows are used only when the resolved shadow colour counts as set and the arrow type
        // from the page frame is 2 or 3.
        boolean usesArrows = NullableValue.isSet(shadowColor, null) && ((arrowType == 2) || (arrowType == 3));
        Transform tform = ShadingSolver.solve(basicPoly).getTransform();
        RotatedBounds bounds = null;
        RectF rect2 = new RectF();
        // Single-element arrays act as out parameters; their contents are copied back into the
        // locals right after each call.
        RotatedBounds[] tempVar = new RotatedBounds[]{bounds};
        RectF[] tempVar2 = new RectF[]{rect2};
        LayoutCache.computeLayout(textFrame.layout, tempVar, tempVar2, null);
        bounds = tempVar[0];
        tempVar2[0].copyTo(rect2);
        ShapePath shapePaths = LayoutCache.createPaint(textFrame.layout, context);
        RectF baseRect = new RectF();
        ItemList<TextStyle2> runStyles = null;
        ItemList<TextStyle2>[] tempVar3 = new ItemList[]{runStyles};
        RectF[] tempVar4 = new RectF[]{baseRect};
        GraphicsPath[] glyphPaths = ShapeConverter2.renderShapeParts(canvas, context, shape, textFrame, bounds, shapePaths, tempVar3, tempVar4);
        runStyles = tempVar3[0];
        tempVar4[0].copyTo(baseRect);
        if ((glyphPaths == null) || (glyphPaths.length == 0)) {
            return retValue;
        }
        Point2 screenLoc = new Point2();
        RectF glyphRect = new RectF();
        // For an unmeasured frame the glyph origin is the shape position plus the frame offset
        // plus the body insets. Example: shape at (100,50), offset (5,5), insets left 2 and top 3
        // give (107,58); with a text area of 40 by 20 and no shape style, the anchor is its
        // centre, (127,68). With a shape style the anchor is the shape's centre instead.
        if (!textFrame.isMeasured()) {
            ITextFrameLayout textLayout = textFrame.layout;
            AxisLayoutResult maxLines = textLayout.getBodyFormat().getInsets();
            FrameOffset rectangle = textFrame.getFormat().getOffset();
            Point2 glyhpLoc = new Point2(shape.getX() + rectangle.x + maxLines.left, shape.getY() + rectangle.y + maxLines.top);
            // The text area takes its X from the layout bounds' left value and its Y from the
            // measured layout height.
            Point2 textArea = new Point2(textLayout.getBounds().left, LayoutCache.measureHeight(textLayout));
            Point2 anchorLoc = (shapeStyle == null) ?
                    new Point2(glyhpLoc.getX() + textArea.getX() / 2, glyhpLoc.getY() + textArea.getY() / 2) :
                    new Point2(shape.getX() + shape.getWidth() / 2.0f, shape.getY() + shape.getHeight() / 2.0f);
            anchorLoc.addTo(screenLoc);
            glyphRect = new RectF(glyhpLoc.getX(), glyhpLoc.getY(), textArea.getX(), textArea.getY());
        } else {
            Point2 anchorLoc = (shapeStyle == null) ?
                    new Point2(baseRect.getLeft() + baseRect.getWidth() / 2.0f, baseRect.getTop() + baseRect.getHeight() / 2.0f) :
                    new Point2(shape.getX() + shape.getWidth() / 2.0f, shape.getY() + shape.getHeight() / 2.0f);
            anchorLoc.addTo(screenLoc);
            baseRect.copyTo(glyphRect);
        }
        // When clipped, the anchor is replaced by the centre of the shape's rotated bounds,
        // discarding both anchors computed above.
        if (isClipped()) {
            screenLoc = new Point2(shape.getGeometry().getRotatedBounds().getCenterX(), shape.getGeometry().getRotatedBounds().getCenterY());
        }
        // The bounding volume starts at half the base rectangle's width and height with the
        // thickness as depth; each mesh's rounded bounds are then folded into it.
        Vector3 floatingRect = new Vector3(baseRect.getWidth() / 2, baseRect.getHeight() / 2, thickness);
        NullableValue glowColor = ((pageFrame != null) ? pageFrame.getGlowList() : new NullableValue<ColorValue>()).resolve();
        float glowDepth = (pageFrame != null) ? pageFrame.getShadowDistance() : 0;
        // A halo needs both a glow colour and a positive shadow distance from the page frame;
        // without a page frame neither is present.
        boolean haloEffect = glowColor.hasValue() && (glowDepth > 0);
        ItemList<GraphicsState> bufferedShapes = new ItemList<GraphicsState>();
        boolean forceCapping = false;
        // Glyph paths and run styles are indexed in step, so runStyles must hold at least as many
        // items as there are paths. Paths without points are skipped and produce no state.
        for (int i = 0; i < glyphPaths.length; i++) {
            GraphicsPath currentPath = glyphPaths[i];
            TextStyle2 textStyle = runStyles.getItem(i);
            if (currentPath.getPointCount() == 0) {
                continue;
            }
            GraphicsState state = new GraphicsState();
            state.setArrowType(arrowType);
            // Image fills and image effect contents are rotated to the glyph rectangle's angle
            // before any painting uses them.
            if (TypeConverter.isInstanceOf(textStyle.getFill(), ImageContent.class)) {
                TypeConverter.as(textStyle.getFill(), ImageContent.class).setRotation(glyphRect.getAngle());
            }
            if (TypeConverter.isInstanceOf(textStyle.getEffect().content, ImageContent.class)) {
                TypeConverter.as(textStyle.getEffect().content, ImageContent.class).setRotation(glyphRect.getAngle());
            }

            FillStyle fillStyle = textStyle.getFill();
            // Fill types 0 and -1 give no primary paint here. Type 1 becomes a solid placeholder
            // of the fill colour, and any other type is rendered through renderCap with the
            // optional shadow.
            if ((fillStyle != null) && (fillStyle.getFillType() != 0) && (fillStyle.getFillType() != -1)) {
                EffectStyle effect = null;
                if ((textStyle.getEffect() != null) && textStyle.getEffect().isEnabled()) {
                    effect = textStyle.getEffect().getShadow();
                    // The shadow scale grows with the run size relative to 96: a size-48 run with
                    // scale 2 ends up at scale 1.
                    effect.setScale((textStyle.getSize() / 96.0f) * effect.getScale());
                }
                state.setPrimaryPaint(fillStyle.getFillType() != 1
                        ? renderCap(canvas, currentPath, fillStyle, effect, null, null, scale)
                        : renderPlaceholder(fillStyle.getColorValue().getColor()));
                // With a halo, the plain fill paint moves to the secondary slot and the primary is
                // re-rendered with a halo sized (run size / 48) × glow depth, e.g. 24 / 48 × 3 =
                // 1.5.
                if (haloEffect) {
                    state.setSecondaryPaint(state.getPrimaryPaint());
                    float ratio = (textStyle.getSize() / 48.0f) * glowDepth;
                    EffectStyle halo = new EffectStyle(((ColorValue) glowColor.getValue()).getColor(), ratio);
                    state.setPrimaryPaint(renderCap(canvas, currentPath, fillStyle, null, null, halo, scale));
                }
            }

            // Without a halo, the secondary paint is a placeholder in the shadow colour if one is
            // set, otherwise the same paint as the primary.
            if (!haloEffect) {
                state.setSecondaryPaint(NullableValue.isSet(shadowColor, null)
                        ? renderPlaceholder(((ColorValue) shadowColor.getValue()).getColor())
                        : state.getPrimaryPaint());
            }
            // When there is no shadow colour, an enabled effect line fill of a type other than 0
            // or -1 replaces the secondary paint. A path with no fill then falls back to that
            // secondary as its primary.
            if (NullableValue.isEmpty(shadowColor, null)) {
                EffectStyle effect = textStyle.getEffect();
                if ((effect != null) && effect.isEnabled() && (effect.getLineFill() != null) && (effect.getLineFill().getFillType() != 0) && (effect.getLineFill().getFillType() != -1)) {
                    effect.getLineColor().getColor();
                    state.setSecondaryPaint(effect.getLineFill().getFillType() != 1
                            ? renderCap(canvas, currentPath, effect.getLineFill(), null, null, null, scale)
                            : renderPlaceholder(effect.getLineColor().getColor()));
                }
                if (state.getPrimaryPaint() == null) {
                    state.setPrimaryPaint(state.getSecondaryPaint());
                }
            }

            // Only paths that ended up with at least one paint get a mesh and are buffered for
            // drawing.
            if ((state.getPrimaryPaint() != null) || (state.getSecondaryPaint() != null)) {
                CapOptions headSetting = null;
                // Runs of size 40 or more take cap options from the page frame. forceCapping is
                // overwritten on every painted path, so the last painted path decides its final
                // value.
                if (runStyles.getItem(i).getSize() >= 40.0f) {
                    headSetting = CapOptionsFactory.fromFrame(pageFrame);
                }
                forceCapping = (headSetting != null);
                state.setLineCap(6);
                state.setLineJoin(0);
                // The mesh gets a copy of the anchor, so later changes to screenLoc do not reach
                // already built meshes.
                state.applyMesh(new MeshBuilder(
                        currentPath,
                        depth,
                        thickness,
                        state.getArrowLength(),
                        state.getArrowWidth(),
                        headSetting,
                        usesArrows,
                        false,
                        new NullableValue<Point2>(screenLoc.copy())));
                bufferedShapes.addItem(state);
                // Updates rectangle
                Vector3 calculatedRect = new Vector3();
                Vector3 maxPoint = new Vector3();
                Vector3[] tempVar5 = new Vector3[]{calculatedRect};
                Vector3[] tempVar6 = new Vector3[]{maxPoint};
                // The mesh bounds are taken under the style transform; the min and max corners are
                // rounded and merged axis by axis into the running volume through
                // InterpolationHelper.lerp.
                state.getMeshBuilder().computeBounds(tform.getTransform(), tempVar5, tempVar6);
                tempVar5[0].copyTo(calculatedRect);
                tempVar6[0].copyTo(maxPoint);
                floatingRect.setX(InterpolationHelper.lerp(floatingRect.getX(), MathHelper.roundValue(calculatedRect.getX()), MathHelper.roundValue(maxPoint.getX())));
                floatingRect.setY(InterpolationHelper.lerp(floatingRect.getY(), MathHelper.roundValue(calculatedRect.getY()), MathHelper.roundValue(maxPoint.getY())));
                floatingRect.setZ(InterpolationHelper.lerp(floatingRect.getZ(), MathHelper.roundValue(calculatedRect.getZ()), MathHelper.roundValue(maxPoint.getZ())));
            }
        }
        // Frames with any non-default run fill are also rasterized whole into a bitmap that serves
        // as both paints of one extra state. The renderer is disposed even if rendering throws.
        if (hasUnsupportedContent(textFrame)) {
            RectF bufferedRectangle = new RectF();
            ShapeConverter2 renderer = new ShapeConverter2(null);
            Bitmap bmp;
            try {
                RectF[] tempVar7 = new RectF[]{bufferedRectangle};
                bmp = renderer.renderToBitmap(context, shape, textFrame, tempVar7, true);
                tempVar7[0].copyTo(bufferedRectangle);
            } finally {
                if (renderer != null) {
                    renderer.dispose();
                }
            }

            Point2 centerLoc = ((shapeStyle == null) ?
                    new Point2(bufferedRectangle.getLeft() + bufferedRectangle.getWidth() / 2, bufferedRectangle.getTop() + bufferedRectangle.getHeight() / 2) :
                    new Point2(shape.getX() + shape.getWidth() / 2, shape.getY() + shape.getHeight() / 2)).copy();
            GraphicsState state = new GraphicsState();
            state.setArrowType(0);
            state.setPrimaryPaint(bmp);
            state.setSecondaryPaint(bmp);
            ShapePath unalteredPath = new ShapePath();
            // The bitmap plane's depth is the extrusion depth minus the inset and the top border
            // height: depth 6, inset 2 and a border height of 1 give 3.
            float localZScale = depth - ((pageFrame != null) ? pageFrame.getInset() : 0);
            if ((pageFrame != null) && (pageFrame.getTopBorder() != null)) {
                localZScale -= (float) pageFrame.getTopBorder().getHeight();
            }
            state.applyMesh(renderFrame(centerLoc.copy(), localZScale, bufferedRectangle.getAngle(), false, rectangle, unalteredPath));
            Vector3 calculatedRect = new Vector3();
            Vector3 maxPoint = new Vector3();
            Vector3[] tempVar9 = new Vector3[]{calculatedRect};
            Vector3[] tempVar10 = new Vector3[]{maxPoint};
            state.getMeshBuilder().computeBounds(tform.getTransform(), tempVar9, tempVar10);
            tempVar9[0].copyTo(calculatedRect);
            tempVar10[0].copyTo(maxPoint);
            floatingRect.setX(InterpolationHelper.lerp(floatingRect.getX(), MathHelper.roundValue(calculatedRect.getX()), MathHelper.roundValue(maxPoint.getX())));
            floatingRect.setY(InterpolationHelper.lerp(floatingRect.getY(), MathHelper.roundValue(calculatedRect.getY()), MathHelper.roundValue(maxPoint.getY())));
            floatingRect.setZ(InterpolationHelper.lerp(floatingRect.getZ(), MathHelper.roundValue(calculatedRect.getZ()), MathHelper.roundValue(maxPoint.getZ())));
            bufferedShapes.addItem(state);
        }
        // Returns true without drawing when nothing was buffered, for example when every glyph
        // path was empty.
        if (bufferedShapes.size() == 0) {
            return true;
        }
        // Cap shapes come from the page frame when there is one, otherwise from the shape frame.
        ItemList capsToUse = Shape3DFactory.createShapes((pageFrame != null) ? pageFrame : shapeFrame, forceCapping);
        drawShapes(canvas, shape, bufferedShapes, tform.getTransform(), screenLoc.copy(), floatingRect.copy(), arrowType, basicPoly, capsToUse);
        // The buffered states are disposed only after drawShapes has used them.
        disposeAll(bufferedShapes);
        return true;
    }

    /**
     * Returns true at the first run whose font fill properties are not the default, and false for
     * a null frame or when every run uses the default. Both iterators are disposed on every exit
     * path if they implement IDisposable.
     */
    public static boolean hasUnsupportedContent(TextFrame shape) {
        if (shape == null) {
            return false;
        }
        Iterator paragraphs = shape.getParagraphs().iterator();
        try {
            while (paragraphs.hasNext()) {
                Iterator runs = ((Paragraph2) paragraphs.next()).getRuns().iterator();
                try {
                    while (runs.hasNext()) {
                        TextRun2 run = (TextRun2) runs.next();
                        if (run.getRunProps().getFontProps().getFillProps().isDefault() == false) {
                            return true;
                        }
                    }
                } finally {
                    if (TypeConverter.is(runs, IDisposable.class)) {
                        ((IDisposable) runs).dispose();
                    }
                }
            }
            return false;
        } finally {
            if (TypeConverter.is(paragraphs, IDisposable.class)) {
                ((IDisposable) paragraphs).dispose();
            }
        }
    }

    /**
     * Reports whether the frame found for this page currently has a top border. Because
     * layoutAnnotation clears borders in place, the answer can change after a layout call.
     */
    public static boolean hasCustomBorder(TextFrame shape) {
        ShapeFrame shapeFrame = ShapeLookup.findForPage(shape);
        if (shapeFrame != null) {
            return shapeFrame.getTopBorder() != null;
        } else {
            return false;
        }
    }

    /**
     * Delegates to the frame options, so tf must not be null.
     */
    public static boolean isSelectable(TextFrame tf) {
        return tf.getOptions().isSelectable();
    }
}
