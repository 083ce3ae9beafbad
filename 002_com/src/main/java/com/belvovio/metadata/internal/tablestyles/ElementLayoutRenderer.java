/*
 * Builds drawable elements for a shape's connector paths and draws them, and estimates the
 * rectangle such a shape would occupy. renderElements resolves a camera preset and style, and
 * buildElements turns each path into a GraphicsState with fill and outline brushes.
 * applyAppearance then gives each element a mesh, and transformBounds grows a shared extent vector
 * from those meshes before drawElements runs. computeBounds repeats the same steps on a single
 * rectangle so it can size the result. With caching on, createSurface keeps one surface and
 * drawSurface only records the draw in pendingDraw, so flushSurface must be called afterwards to
 * run it and reset both fields.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.ms.System.Action;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.NullableValue;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.internal.contour.CapOptions;
import com.belvovio.metadata.internal.c.a.s.internal.contour.Interpolator;
import com.belvovio.metadata.internal.c.a.s.internal.contour.MeshBuilder;
import com.belvovio.metadata.internal.geometry.contour.Point2;
import com.belvovio.metadata.internal.c.a.s.internal.contour.RenderSurface;
import com.belvovio.metadata.internal.c.a.s.internal.contour.Size2;
import com.belvovio.metadata.internal.c.a.s.internal.contour.Transform;
import com.belvovio.metadata.internal.c.a.s.internal.contour.Vector3;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.common.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.transforms.Paint2;
import com.belvovio.metadata.internal.c.a.s.internal.widening.PathWidener;
import com.belvovio.metadata.internal.c.a.s.internal.arrays.Logger2;

/**
 * The scale passed to the constructors goes to the base renderer, together with a fixed second
 * value of 100.
 */
class ElementLayoutRenderer extends ShapeRenderer2 {
    /**
     * Set by drawSurface only in caching mode. Each call replaces the previous action, so only the
     * last draw recorded before flushSurface is run.
     */
    private Action<RenderSurface> pendingDraw;
    /**
     * Created lazily on the first createSurface call in caching mode. It is handed back to every
     * later call, whatever size or quality is asked for, until flushSurface sets it to null.
     */
    private RenderSurface cachedSurface;
    private boolean cachingEnabled;

    /**
     * Same as the two-argument constructor with caching turned off.
     */
    public ElementLayoutRenderer(float scale) {
        this(scale, false);
    }

    public ElementLayoutRenderer(float scale, boolean cachingEnabled) {
        super(scale, 100.0F);
        setCachingEnabled(cachingEnabled);
    }

    /**
     * Returns false when there are no paths, no camera data or no preset matrix. It returns true
     * once those exist, even if no path yields a drawable element.
     */
    public final boolean renderElements(BaseCanvas canvas, GraphicsContext options, AutoShape shape,
            ConnectorPath[] paths, RotatedBounds bounds, StyleSource styleSource) {

        if (paths.length == 0)
            return false;

        ImageData imageData = ShapeDefaults.fromCameraNode(shape);
        if (imageData == null)
            return false;

        // One-element array used as an out parameter, so resolveStyle can report the flag that
        // later picks the preset variant.
        boolean[] isNonZero = new boolean[] { false };
        Shape3DStyle style = StyleHelper.resolveStyle(shape, isNonZero);
        boolean isNonZeroFill = isNonZero[0];

        float[] tex_mat = ShapeDefaults.buildPreset(imageData.getCode(), imageData.getValues(), imageData.getScale(),
                isNonZeroFill);
        if (tex_mat == null)
            return false;

        // A null style gives an empty NullableValue, so the notEquals test below fails and isMulti
        // stays false.
        NullableValue fillValue = (style != null) ? style.getFillColor() : new NullableValue<ColorValue>();
        fillValue = fillValue.copy();

        int arrow = getArrowType(style, false);
        boolean isMulti = NullableValue.notEquals(fillValue, null) && isMultiStroke(arrow);
        // Each callee gets its own copy of this transform, so none of them can change the one the
        // next call sees.
        Transform shadow = ShadingSolver.fromArray(tex_mat).copy();

        Vector3 p0 = new Vector3();
        Point2 s0 = new Point2();
        // buildElements assigns fresh objects into these slots. They are copied back into p0 and
        // s0, which then hold the extent and the centre used for drawing.
        Vector3[] c0 = { p0 };
        Point2[] s0Ref = { s0 };
        ItemList<GraphicsState> element = buildElements(shape, bounds, paths, styleSource, arrow, canvas, options,
                style, shadow.copy(), isMulti, c0, s0Ref);
        c0[0].copyTo(p0);
        s0Ref[0].copyTo(s0);
        // Every path was empty or had neither fill nor outline, so there is nothing to draw, but
        // this still counts as handled.
        if (element.size() == 0)
            return true;

        // Shape type 6, or having no style at all, selects the shorter drawElements overload,
        // which receives no shapes from Shape3DFactory and no arrow type.
        if (style != null && style.getShapeType() != 6) {
            drawElements(canvas, shape, element, shadow.copy(), s0.copy(), p0.copy(), arrow, tex_mat,
                    Shape3DFactory.createShapes(style));
        } else {
            drawElements(canvas, shape, element, shadow.copy(), s0.copy(), p0.copy(), tex_mat);
        }

        // The element list is released only after drawing, because drawElements still reads the
        // meshes and brushes.
        disposeStates(element);
        return true;
    }

    /**
     * Starts from the shape's own rectangle and may replace it with the text layout area. When
     * both a camera and a preset exist, it measures a one-rectangle element through the same mesh
     * path as rendering. The result is centred on the rectangle's centre, with width (x +
     * z*unitScale(skewX) + 1) * 2 converted to an int. For example, x=50 and z=0 give a width of
     * 102.
     */
    final RectF computeBounds(AutoShape shape, RotatedBounds bounds) {
        RectF size = new RectF(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
        ImageData imageData = ShapeDefaults.fromCameraNode(shape);
        PlaceholderShape phs = TypeConverter.as(shape, PlaceholderShape.class);
        ImageData textCam = null;
        Shape3DStyle pageStyle = null;
        // The text area is used only for a placeholder whose text is non-empty and which has both
        // page camera data and a page style. Its origin is the shape position plus the insets and
        // layout margins.
        if (phs != null && phs.hasTextFrame()) {
            TextFrame tf = phs.getTextFrame();
            if (tf != null && !StringHelper.isNullOrEmpty(phs.getTextHolder().getText())) {
                textCam = ShapeDefaults.fromPageData(tf);
                pageStyle = StyleHelper.getStyleOf(tf);
            }
            if (pageStyle != null && textCam != null) {
                RotatedBounds newBounds = null;
                RectF textRect = new RectF();
                RotatedBounds[] newBounds0 = { newBounds };
                RectF[] textRect0 = { textRect };
                LayoutCache.computeLayout(tf.layout, newBounds0, textRect0, null);
                newBounds = newBounds0[0];
                textRect0[0].copyTo(textRect);
                ITextFrameLayout layout = tf.layout;
                LayoutMargins layoutMargins = layout.getMargins().copy();
                TextInset insets = tf.getTextProperties().getInsets();
                Point2 p0 = new Point2(shape.getX() + insets.insetX + layoutMargins.xCoord, shape.getY()
                        + insets.insetY + layoutMargins.yCoord);
                Point2 s1 = new Point2(layout.getExtent().xCoord, LayoutCache.measureHeight(layout));
                size = new RectF(p0.getX(), p0.getY(), s1.getX(), s1.getY());
            }
        }
        // Neither the shape nor its text frame has camera data, so no 3D expansion applies.
        if (imageData == null && textCam == null)
            return size;
        // The shape's own camera data wins, and the text frame camera is only a fallback.
        if (imageData == null) {
            imageData = textCam;
        }
        boolean[] isNonZeroFill = new boolean[] { false };
        Shape3DStyle style = StyleHelper.resolveStyle(shape, isNonZeroFill);
        boolean isNonZero0 = isNonZeroFill[0];
        if (style == null) {
            style = pageStyle;
        }

        float[] tex_mat = ShapeDefaults.buildPreset(imageData.getCode(), imageData.getValues(), imageData.getScale(),
                isNonZero0);
        if (tex_mat == null)
            return size;
        float inset, baseline;
        inset = (style != null) ? style.getInset() : 0.0f;
        baseline = (style != null) ? style.getBaseline() : 0.0f;
        NullableValue fillValue = (style != null) ? style.getFillColor() : new NullableValue<ColorValue>();
        fillValue = fillValue.copy();

        int arrow = getArrowType(style, false);
        // Unlike renderElements, this tests arrow types 2 and 3 directly instead of calling
        // isMultiStroke.
        boolean isMulti = NullableValue.notEquals(fillValue, null) && (arrow == 2 || arrow == 3);

        Transform shadow = ShadingSolver.fromArray(tex_mat).copy();

        // Mirrors about the bounds centre: with flagA set, x becomes 2*centerX - x. For example,
        // centerX=100 and x=30 give 170. flagB does the same for y.
        Matrix matrix = new Matrix(((bounds.getFlagA() == 1) ? -1 : 1), 0.0f, 0.0f, ((bounds.getFlagB() == 1) ? -1
                : 1), (bounds.getFlagA() == 1) ? bounds.getCenterX() * 2.0f : 0.0f,
                (bounds.getFlagB() == 1) ? bounds.getCenterY() * 2.0f : 0.0f);

        GraphicsState shader = new GraphicsState();
        shader.setShapeType(arrow);
        GraphicsPath strokes = new GraphicsPath();
        strokes.addRectangleClosedF(size.copy());
        strokes.transform(matrix);
        shader.setPaths(new ItemList<GraphicsPath>());
        shader.getPaths().addItem(strokes);
        // Flags 6 match what buildElements sets for a filled path, namely 2 | 4.
        shader.setFlags(6);
        shader.setLayer(0);
        // Starting extent, half the size in x and y with the inset as depth. transformBounds then
        // updates it from the meshes.
        Vector3 point = new Vector3(size.getWidth() / 2.0f, size.getHeight() / 2.0f, inset);
        Point2 texCenter = new Point2(size.getLeft() + size.getWidth() / 2.0f, size.getTop() + size.getHeight()
                / 2.0f);
        ItemList<GraphicsState> shaderList = new ItemList<GraphicsState>();
        shaderList.addItem(shader);
        applyAppearance(shaderList, style, baseline, inset, texCenter.copy(), isMulti);
        EffectList2 effects = shape.getStyles().getEffects();
        // Effects add a second, mesh-only element. It is added after applyAppearance, which needs
        // every element to have at least one path.
        if (effects != null && !effects.isEmpty()) {
            RotatedBounds texBox = bounds;
            if (isClipped()) {
                texBox = shape.getOwnerContext().getBounds(true);
            }
            RectF texRect = EffectBounds.applyEffects(effects, strokes.getBounds().copy()).copy();
            // Because the origin is zero, both translation terms are zero and texMat is a pure
            // flip.
            Point2 texOrigin = new Point2(0.0f, 0.0f);
            Paint2 texMat = new Paint2((texBox.getFlagA() == 1) ? -1 : 1, 0.0f, 0.0f,
                    ((texBox.getFlagB() == 1) ? -1 : 1), (texBox.getFlagA() == 1) ? -texOrigin.getX() * 2.0f : 0.0f,
                    (texBox.getFlagB() == 1) ? texOrigin.getY() * 2.0f : 0.0f);
            // Height available to the effects mesh: baseline minus inset, minus the icon height
            // when the style has an icon.
            float texHeight = baseline - inset;
            if (style != null && style.getIcon() != null) {
                texHeight -= (float) style.getIcon().getHeight();
            }
            GraphicsState texShader = new GraphicsState();
            shader.setShapeType(arrow);
            texShader.setMesh(createMesh(texCenter.copy(), texHeight, texRect.copy(), false, offset, texMat));
            shaderList.addItem(texShader);
        }

        Vector3[] vec = { point };
        transformBounds(shaderList, shadow.copy(), vec);
        vec[0].copyTo(point);

        Size2 newSize = new Size2(0, 0);
        // The inverse preset transform supplies the skews that turn the depth into extra width and
        // height.
        Transform shader1 = ShadingSolver.fromArrayInverse(tex_mat).copy();

        newSize.setWidth(TypeConverter.toInt32((point.getX() + point.getZ() * MathHelper.unitScale(shader1
                .getSkewX()) + 1) * 2.0f, 13));
        newSize.setHeight(TypeConverter.toInt32((point.getY() + point.getZ() * MathHelper.unitScale(shader1
                .getSkewY()) + 1) * 2.0f, 13));
        // Centres the measured size on the same point the rectangle was centred on.
        float x = texCenter.getX() - newSize.getWidth() / 2.0f;
        float y = texCenter.getY() - newSize.getHeight() / 2.0f;
        return new RectF(x, y, newSize.getWidth(), newSize.getHeight());
    }

    /**
     * Produces one element per path that gets a fill or an outline. It writes the extent into
     * point1 and the centre into s0. Both are first set to zero, so callers still read defined
     * values when the list comes back empty.
     */
    private ItemList<GraphicsState> buildElements(AutoShape shape, RotatedBounds bounds, ConnectorPath[] paths,
            StyleSource styleSource, int arrow, BaseCanvas canvas, GraphicsContext options, Shape3DStyle style,
            Transform m9, boolean isMulti, Vector3[] point1, Point2[] s0) {
        point1[0] = new Vector3(0, 0, 0);
        s0[0] = new Point2(0, 0);
        RectF rect;
        float inset, baseline;
        inset = (style != null) ? style.getInset() : 0.0f;
        baseline = (style != null) ? style.getBaseline() : 0.0f;
        NullableValue fillValue = (style != null) ? style.getFillColor() : new NullableValue<ColorValue>();
        fillValue = fillValue.copy();

        // This six-slot array is shared by every resolveFill call in the loop below.
        FillStyle[] fillStyleArr = new FillStyle[6];
        // Starts at 1 and only grows, to the largest diagonal of any widened path. The result is
        // passed on as the radius for the special element.
        float texRadius = 1.0f;
        RotatedBounds boxBounds;

        Point2 shadowOffset = new Point2(0.0f, 0.0f);

        Matrix matrix = new Matrix(((bounds.getFlagA() == 1) ? -1 : 1), 0.0f, 0.0f, ((bounds.getFlagB() == 1) ? -1
                : 1), (bounds.getFlagA() == 1) ? bounds.getCenterX() * 2.0f : 0.0f,
                (bounds.getFlagB() == 1) ? bounds.getCenterY() * 2.0f : 0.0f);
        boxBounds = bounds;
        // Clipped shapes use the owner context's bounds. The matrix also rotates by the shape's
        // rotation relative to its parent, around that box's centre.
        if (isClipped()) {
            boxBounds = shape.getOwnerContext().getBounds(true);
            matrix.rotateAt(shape.getRotation() - shape.getParentNode().getRotation(), new PointF(boxBounds.getCenterX(
                    ), boxBounds.getCenterY()));
        }
        NullableValue isNonZeroStroke = (style != null) ? style.getLineColor() : new NullableValue<ColorValue>();
        isNonZeroStroke = isNonZeroStroke.copy();
        float strokeWidth = (style != null) ? style.getLineWidth() : 0.0f;
        // Set to 1 only when a line colour exists, is not none, and the line width is positive.
        int isNonZeroShader = (isNonZeroStroke.hasValue() && !((ColorValue) isNonZeroStroke.getValue()).isNone() && strokeWidth > 0)
                ? 1
                : 0;

        ItemList<GraphicsState> shaderList = new ItemList<GraphicsState>();
        for (ConnectorPath elemData : paths) {
            // Paths with no points produce no element at all.
            if (elemData.fillFormat.getPointCount() == 0)
                continue;
            GraphicsState shader = new GraphicsState();
            shader.setShapeType(arrow);
            EffectStyle effectStyle = shape.getResolver().resolveEffect(boxBounds, canvas.getCurrentTransform(),
                    elemData.fillFormat, options);
            boolean isNonZero = false;
            // ' fill style
            if (elemData.getStyleA() != 0) {
                FillStyle fillStyle = shape.getResolver().resolveFill(canvas, boxBounds, elemData.fillFormat,
                        fillStyleArr, elemData.getStyleA(), styleSource, options);
                // Fill types 0 and -1 are treated as no fill, so isNonZero stays false.
                if (fillStyle != null && fillStyle.getType() != 0 && fillStyle.getType() != -1) {

                    // When the path also has an outline style with a visible effect larger than 1,
                    // the fill is rendered through that effect and without the mirror matrix.
                    if (fillStyle.getType() != 0 && elemData.getStyleB() != 0 && effectStyle != null
                            && effectStyle.isVisible() && effectStyle.getSize() > 1) {
                        shader.setFill(renderPath(canvas, elemData.getFillFormat(), fillStyle, effectStyle, null,
                                null, scale));
                    } else {
                        // Type 1 becomes a solid colour brush. Every other type renders the path
                        // through the mirror matrix.
                        shader.setFill((fillStyle.getType() != 1) ? renderPath(canvas, elemData.getFillFormat(),
                                fillStyle, null, matrix, null, scale) : renderPlaceholder(fillStyle.getColorValue()
                                .toColor()));
                        // With a visible stroke, the plain fill moves to the outline and the fill
                        // is rendered again with a stroke 0.3 times the line width. For example, a
                        // width of 10 gives 3.
                        if (isNonZeroShader != 0) {
                            shader.setOutline(shader.getFillPath());
                            EffectStyle outlineStyle = new EffectStyle(((ColorValue) isNonZeroStroke.getValue())
                                    .toColor(), 0.3f * strokeWidth);
                            shader.setFill(renderPath(canvas, elemData.getFillFormat(), fillStyle, outlineStyle, null,
                                    outlineStyle, scale));
                        }
                    }
                    // Records that a fill was produced. This selects flag 2 below and stops the
                    // path from being widened into an outline later.
                    isNonZero = true;
                }
            }
            // Without a visible stroke, the outline is the style fill colour if there is one,
            // otherwise the fill brush, which may still be null.
            if (isNonZeroShader == 0) {
                shader.setOutline(NullableValue.notEquals(fillValue, null)
                        ? renderPlaceholder(((ColorValue) fillValue.getValue()).toColor())
                        : shader.getFillPath());
            }
            // ' outline style
            if (elemData.getStyleB() != 0 && effectStyle != null && effectStyle.isVisible()
                    && effectStyle.getFillStyle() != null && effectStyle.getFillStyle().getType() != 0
                    && effectStyle.getFillStyle().getType() != -1) {

                // With a style fill colour, the effect only supplies a fill when the path has none
                // yet. It widens a clone with a solid brush, so the source path stays unchanged.
                if (NullableValue.notEquals(fillValue, null)) {
                    if (shader.getFillPath() == null) {
                        if (effectStyle.getFillStyle().getType() != 1) {
                            // ' draw surface with stroke-brush
                            Brush2 fillBrush = effectStyle.getBrush();
                            fillBrush.setDashStyle(0);
                            GraphicsPath widened = (GraphicsPath) elemData.getFillFormat().deepClone();
                            PathWidener.widen(widened, fillBrush);
                            shader.setFill(renderPath(canvas, widened, effectStyle.getFillStyle(), null, matrix, null,
                                    scale));
                        } else {
                            shader.setFill(renderPlaceholder(effectStyle.getColorValue().toColor()));
                        }
                    }
                } else {
                    // Without a style fill colour, the effect becomes the outline, and it also
                    // serves as the fill when the path has none.
                    if (effectStyle.getFillStyle().getType() != 1) {
                        Brush2 borderBrush = effectStyle.getBrush();
                        borderBrush.setDashStyle(0);
                        GraphicsPath border = (GraphicsPath) elemData.getFillFormat().deepClone();
                        PathWidener.widen(border, borderBrush);
                        shader.setOutline(renderPath(canvas, border, effectStyle.getFillStyle(), null, matrix, null,
                                scale));
                    } else {
                        shader.setOutline(renderPlaceholder(effectStyle.getColorValue().toColor()));
                    }
                    if (shader.getFillPath() == null) {
                        shader.setFill(shader.getOutlinePath());
                    }
                }
            }
            // Elements with neither a fill nor an outline are dropped.
            if (shader.getFillPath() != null || shader.getOutlinePath() != null) {
                // Cloned so that scaling, mirroring and widening never change the caller's path.
                GraphicsPath path = (GraphicsPath) elemData.fillFormat.deepClone();

                if (isNonZero && effectStyle != null && effectStyle.isVisible()) {
                    applyTransform(path, effectStyle);
                }
                path.transform(matrix);
                shader.setPaths(new ItemList<GraphicsPath>());
                shader.getPaths().addItem(path);
                // Flag 4 is always set, and 2 is added when a fill was produced.
                shader.setFlags(((isNonZero) ? 2 : 0) | 4);
                shader.setLayer(0);
                // A path with no fill but an effect that has size or offset is widened into a
                // stroke shape. It is then moved to layer 1 and marked closed.
                if (!isNonZero && effectStyle != null
                        && (effectStyle.getSize() > 0 || effectStyle.getDx() > 0 || effectStyle.getDy() > 0)) {

                    Brush2 widen = effectStyle.getBrush();
                    if (inset != 0) {
                        widen.setDashStyle(0);
                    }
                    // The point types are checked before widening changes them. Only a path
                    // without a high bit is later split into subpaths.
                    boolean scaleFlag = hasHighBitSet(path);
                    PathWidener.widen(path, widen);
                    // ' track the largest widened path extent
                    rect = path.getBounds().copy();
                    texRadius = MathHelper.maxOf(texRadius, MathHelper.diagonal(rect.getWidth(), rect
                            .getHeight()));
                    shader.setClosed(true);
                    shader.setFlags(shader.getFlags() | 2);
                    shader.setLayer(1);
                    Point2 boundsSize = new Point2(bounds.getWidth(), bounds.getHeight());

                    Point2 transPt = getOffsetPoint(effectStyle.getOffsetVector(), effectStyle.getDx(),
                            boundsSize.copy()).copy();
                    Point2 shipPt = getOffsetPoint(effectStyle.getSecondaryVector(), effectStyle.getDy(),
                            boundsSize.copy()).copy();
                    // Overwritten by each widened path, so the offset of the last widened path
                    // wins.
                    Point2.subtract(shipPt, transPt).copyTo(shadowOffset);
                    if (!scaleFlag) {
                        shader.setPaths(splitByBitRuns(path));
                    }
                }
                shaderList.addItem(shader);
            }
        }
        // With no elements, point1 and s0 keep the zeros set at the start.
        if (shaderList.size() == 0)
            return shaderList;

        point1[0] = new Vector3(bounds.getRectangle().getWidth() / 2.0f, bounds.getRectangle().getHeight() / 2.0f,
                inset);
        s0[0] = new Point2(bounds.getCenterX(), bounds.getCenterY());

        // With exactly one element, the offset is mirrored like the geometry and moved into the
        // centre. For example, an offset of (4,3) with flagA set becomes (-4,3), and a centre of
        // (100,50) becomes (96,53).
        if (shaderList.size() == 1) {
            if (bounds.getFlagA() == 1) {
                shadowOffset.setX(-shadowOffset.getX());
            }
            if (bounds.getFlagB() == 1) {
                shadowOffset.setY(-shadowOffset.getY());
            }
            Point2.add(s0[0], shadowOffset).copyTo(s0[0]);
        }
        applyAppearance(shaderList, style, baseline, inset, s0[0].copy(), isMulti);
        boolean arc = true;
        // For Paragraph4, the special element is kept when the first run's language equals the
        // text source marker, or when its label is paintable.
        if (TypeConverter.isInstanceOf(shape, Paragraph4.class)) {
            Paragraph4 arcH = (Paragraph4) shape;
            arc = !(arcH.getTextSource().getFirstRun().getProps().getLanguage() != arcH.getTextSource().getMarker() && !isPaintable(arcH
                    .getTextSource().getFirstRun().getProps().getLabel()));
        }
        if (arc) {
            GraphicsState arcT = buildSpecialElement(shape, bounds, canvas, options, paths, texRadius, style, baseline,
                    s0[0].copy(), shadowOffset.copy());
            if (arcT != null) {
                shaderList.addItem(arcT);
            }
        }
        // Runs last, after the special element is added, so its mesh also counts toward the
        // extent.
        transformBounds(shaderList, m9.copy(), point1);
        return shaderList;
    }

    /**
     * Five value-size codes count as not paintable, and every other code does.
     */
    private boolean isPaintable(OleObjectShape label) {
        switch (label.getValueSize()) {
        case 13:
        case 40:
        case 91:
        case 116:
        case 132:
            return false;
        default:
            return true;
        }
    }

    /**
     * Acts only on a visible solid (type 1) fill whose size exceeds 2. It scales the path about
     * its centre so each side grows by that size. For example, a width of 100 with size 4 gives a
     * factor of 1.04, so the width becomes 104.
     */
    private void applyTransform(GraphicsPath path, EffectStyle effectStyle) {
        boolean isSolid = effectStyle != null && effectStyle.isVisible() && effectStyle.getFillStyle().getType() == 1;
        if (isSolid && effectStyle.getSize() > 2) {
            RectF pathBounds = path.getBounds().copy();
            float cx = pathBounds.getLeft() + pathBounds.getWidth() / 2.0f;
            float cy = pathBounds.getTop() + pathBounds.getHeight() / 2.0f;
            {
                Matrix matrix0 = new Matrix();
                matrix0.translate(cx, cy);
                matrix0.scale((pathBounds.getWidth() + (float) effectStyle.getSize()) / pathBounds.getWidth(),
                        (pathBounds.getHeight() + (float) effectStyle.getSize()) / pathBounds.getHeight());
                matrix0.translate(-cx, -cy);
                path.transform(matrix0);
            }

        }
    }

    /**
     * Gives each element a new MeshBuilder from its first path and adds the remaining paths into
     * the same mesh. When there are several paths, texture coordinates are remapped onto the unit
     * square. Every element passed in must have at least one path. Each mesh call gets its own
     * copy of the centre k. The iterator is disposed in finally whenever it supports that.
     */
    private void applyAppearance(ItemList<GraphicsState> shaderList, Shape3DStyle style, float baseline, float inset,
            Point2 k, boolean isMulti) {
        CapOptions caps = CapOptionsFactory.createCapOptions(style);
        Iterator<GraphicsState> iterator = shaderList.getEnumerator();
        try {
            while (iterator.hasNext()) {
                GraphicsState item = iterator.next();
                item.setMesh(new MeshBuilder(item.getPaths().get_Item(0), baseline, inset, item.getFlags(), item
                        .getLayerValue(), caps, isMulti, item.getExtra(), new NullableValue<Point2>(k.copy())));
                for (int j = 1; j < item.getPaths().size(); j++) {
                    item.getMesh().buildMeshes(item.getPaths().get_Item(j), baseline, inset, item.getFlags(), item
                            .getLayerValue(), caps, isMulti, item.getExtra(), new NullableValue<Point2>(k.copy()));
                }
                if (item.getPaths().size() > 1) {
                    item.getMesh().mapTexCoords(new Point2(0, 0), new Point2(1.0f, 1.0f));
                }
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns null unless the shape has an outer shadow, glow or soft edge. Otherwise it renders
     * the shape into a bitmap that serves as both fill and outline, and lays it on a mesh of shape
     * type 1. The incoming texRadius is replaced by a third of the texture diagonal.
     */
    private GraphicsState buildSpecialElement(AutoShape shape, RotatedBounds bounds, BaseCanvas canvas,
            GraphicsContext options, ConnectorPath[] elem, float texRadius, Shape3DStyle style, float baseline,
            Point2 c0, Point2 shadowOffset) {
        // ' use the effects only if any of them is defined
        EffectList2 effects = shape.getStyles().getEffects();
        if (effects != null
                && (effects.getOuterShadow() != null || effects.getGlow() != null || effects.getSoftEdge() != null)) {

            RectF textureRect = new RectF();
            RotatedBounds bounds1 = bounds;
            if (isClipped()) {
                bounds1 = shape.getOwnerContext().getBounds(true);
            }
            RectF[] textureRect0 = { textureRect };
            Bitmap texture = renderBitmap(canvas, options, shape, elem, bounds1, texRadius, (byte) 2, textureRect0);
            textureRect0[0].copyTo(textureRect);

            GraphicsState special = new GraphicsState();
            special.setFill(texture);
            special.setOutline(texture);
            Paint2 texMat = new Paint2(((bounds1.getFlagA() == 1) ? -1 : 1), 0.0f, 0.0f, ((bounds1
                    .getFlagB() == 1) ? -1 : 1), (bounds1.getFlagA() == 1) ? -shadowOffset.getX() * 2.0f : 0.0f,
                    (bounds1.getFlagB() == 1) ? shadowOffset.getY() * 2.0f : 0.0f);
            // Example: baseline 10, inset 2 and icon height 1.5 give 10 - 2.5 = 7.5. The icon
            // height below 2 is then doubled to 3, leaving 4.5.
            float maxHeight = baseline - (((style != null) ? style.getInset() : 0.0f) + 0.5f);
            if (style != null && style.getIcon() != null) {
                float iconHeight = (float) style
                        .getIcon().getHeight();
                if (iconHeight < 2.0f)
                    iconHeight *= 2.0f;
                maxHeight -= iconHeight;
            }
            texRadius = MathHelper.diagonal(textureRect.getWidth(), textureRect.getHeight()) / 3.0f;
            special.setMesh(createMesh(c0.copy(), maxHeight, textureRect
                    .copy(), false, texRadius, texMat));
            special.setShapeType(1);
            return special;
        }
        return null;
    }

    /**
     * Every element must already have a mesh. For each one, the mesh bounds under its own copy of
     * m9 are computed into two corners, and each extent component is updated from its current
     * value and the unitScale of those corner coordinates.
     */
    private void transformBounds(ItemList<GraphicsState> shaderList, Transform m9, Vector3[] extent) {
        Iterator<GraphicsState> iterator = shaderList.getEnumerator();
        try {
            while (iterator.hasNext()) {
                GraphicsState item = iterator.next();
                Vector3 p0 = new Vector3();
                Vector3 p1 = new Vector3();
                Vector3[] p0Ref = { p0 };
                Vector3[] p1Ref = { p1 };
                item.getMesh().computeBounds(m9.copy(), p0Ref, p1Ref);
                p0Ref[0].copyTo(p0);
                p1Ref[0].copyTo(p1);
                extent[0].setX(Interpolator.lerp(extent[0].getX(), MathHelper.unitScale(p0.getX()),
                        MathHelper.unitScale(p1.getX())));
                extent[0].setY(Interpolator.lerp(extent[0].getY(), MathHelper.unitScale(p0.getY()),
                        MathHelper.unitScale(p1.getY())));
                extent[0].setZ(Interpolator.lerp(extent[0].getZ(), MathHelper.unitScale(p0.getZ()),
                        MathHelper.unitScale(p1.getZ())));
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected RenderSurface createSurface(BaseCanvas canvas, Point2 size, int quality) {
        // Qualities 2 through 5 turn on the quality flag of a new surface. It only matters when a
        // surface is actually created.
        boolean qualityFlag = quality == 2 || quality == 3 || quality == 4 || quality == 5;
        // In caching mode, size and quality are used only on the first call. Later calls return
        // the same surface until flushSurface clears it.
        if (isCachingEnabled()) {
            if (cachedSurface == null) {
                ImageSize sz = createImageBuffer(size.copy(), canvas).getImageSize();
                cachedSurface = new RenderSurface(sz.getPixelFormatCode(), sz.getMode(), qualityFlag);
                cachedSurface.setSeed(0L);
                cachedSurface.setBrush(createBrush());
            }
            return cachedSurface;
        }
        return super.createSurface(canvas, size.copy(), quality);
    }

    @Override
    protected void drawSurface(BaseCanvas canvas, RenderSurface surface, Paint2 texMat, Point2 ab, Size2 size) {
        // In caching mode, nothing is drawn now, and the given surface is not used. The action
        // draws onto whatever surface flushSurface passes in.
        if (isCachingEnabled()) {
            pendingDraw = new Action() {
                public void draw(RenderSurface target) {
                    AbstractImageWriter raster = ElementLayoutRenderer.this.toRasterCanvas(target);
                    try {
                        // ab and size are copied when the action runs, not when it is stored. The
                        // objects passed in must therefore stay unchanged until flushSurface.
                        ElementLayoutRenderer.this.drawRaster(canvas, raster, texMat, ab.copy(), size.copy());
                    } finally {
                        if (raster != null) {
                            raster.dispose();
                        }
                    }
                }

                @Override
                public void invoke(Object o) {
                    // Bridges the untyped Action interface to draw, and assumes the argument is a
                    // RenderSurface.
                    draw((RenderSurface) o);
                }
            };
        } else {
            super.drawSurface(canvas, surface, texMat, ab.copy(), size.copy());
        }
    }

    /**
     * Masking with 0xFF reads each point-type byte as unsigned. The test then looks for bit 0x80
     * in any of them.
     */
    protected static boolean hasHighBitSet(GraphicsPath path) {
        byte[] arr = path.getPointTypes();
        for (byte b : arr) {
            if (((b & 0xFF) & 0x80) == 0x80) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits a path into runs, where a run begins at each point whose type has its low three bits
     * clear. For example, types [0,1,1,0,3] give [0,1,1] and [0,3]. With fewer than two runs,
     * including an empty path, the original path object itself is returned in the list.
     */
    protected static ItemList<GraphicsPath> splitByBitRuns(GraphicsPath path) {
        byte[] types = path.getPointTypes();
        int counter = 0;
        int n = 0;

        // a new part begins at each point type whose low three bits are clear
        for (byte b : types) {
            if (((b & 0xFF) & 7) == 0 && n > 0) {
                counter++;
                n = 0;
            }
            n++;
        }
        if (n > 0)
            counter++;
        ItemList<GraphicsPath> newSurface = new ItemList<GraphicsPath>(counter);
        if (counter < 2) {
            newSurface.addItem(path);
            return newSurface;
        }
        PointF[] p0 = path.getPoints();
        ItemList<PointF> verts = new ItemList<PointF>();
        ItemList<Byte> data = new ItemList<Byte>();
        for (int i = 0; i < path.getPointCount(); i++) {
            if (((types[i] & 0xFF) & 7) == 0 && verts.size() > 0) {
                // Each run keeps copies of its points, its packed types and the source fill mode.
                newSurface.addItem(new GraphicsPath(verts.toArray(new PointF[0]), Logger2
                        .packBits(data), path.getFillMode()));
                verts.clear();
                data.clear();
            }
            verts.addItem(p0[i].copy());
            data.addItem(types[i]);
        }
        if (verts.size() > 0) {
            newSurface.addItem(new GraphicsPath(verts.toArray(new PointF[0]), Logger2.packBits(data), path
                    .getFillMode()));
        }
        return newSurface;
    }

    /**
     * Uses the three-argument preset. It is true when any of the first values, at most four, is
     * non-zero. For example, a two-value preset checks only those two values.
     */
    static boolean hasVisibleFill(EffectTarget target) {
        ImageData imageData = ShapeDefaults.fromCameraNode(target.getAnimation());
        if (imageData == null)
            return false;
        float[] tex_mat = ShapeDefaults.buildPreset(imageData.getCode(), imageData.getValues(), imageData.getScale());
        if (tex_mat == null)
            return false;

        for (int i = 0; i < MathHelper.minOf(4, tex_mat.length); i++) {
            if (tex_mat[i] != 0)
                return true;
        }
        return false;
    }

    /**
     * Does nothing unless caching is on and both a recorded draw and a surface exist. Clearing
     * both afterwards makes the next createSurface build a new surface.
     */
    public final void flushSurface() {
        if (isCachingEnabled() && pendingDraw != null && cachedSurface != null) {
            pendingDraw.invoke(cachedSurface);
            cachedSurface = null;
            pendingDraw = null;
        }
    }

    /**
     * Membership test over a fixed set of 25 codes.
     */
    static boolean isTypeCodeSupported(int code) {
        switch (code) {
        case 68:
        case 69:
        case 70:
        case 71:
        case 73:
        case 74:
        case 82:
        case 83:
        case 105:
        case 106:
        case 107:
        case 108:
        case 109:
        case 110:
        case 111:
        case 112:
        case 113:
        case 115:
        case 116:
        case 122:
        case 123:
        case 124:
        case 125:
        case 127:
        case 128:
            return true;

        default:
            return false;
        }
    }

    public final boolean isCachingEnabled() {
        return cachingEnabled;
    }

    /**
     * Turning caching off while a draw is pending means flushSurface will no longer run it.
     */
    protected final void setCachingEnabled(boolean value) {
        cachingEnabled = value;
    }
}
