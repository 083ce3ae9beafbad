/*
 * Models the outline stroke of a chart shape and turns it into a pen for drawing. A fill type
 * selects the mode: 0 draws nothing, 1 and 2 stroke with getColor(), and 3 renders through a
 * lazily created CustomGeometry. The color is taken from the owning shape's theme by
 * applyThemeFill, which the drawing and visibility paths call first and which does its work only
 * while needsRefresh is set. drawPath asks createRenderPath for a BrushStyle, which layers
 * effective width, dash pattern, gradient stops, arrowheads and joins from the LineFormat, then
 * hands it with the path to the shape's renderer.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.office.model.shapes.graphics.pen.StrokePath;
import com.belvovio.metadata.internal.office.model.shapes.runtime.system.TypeCast;
import com.belvovio.metadata.internal.office.model.shapes.runtime.system.drawing.Pen;
import com.belvovio.metadata.internal.office.model.shapes.runtime.system.drawing.PlotArea;
import com.belvovio.metadata.internal.office.model.shapes.runtime.system.drawing.PointF;
import com.belvovio.metadata.internal.office.model.shapes.runtime.system.drawing.RectangleF;
import com.belvovio.metadata.internal.office.model.shapes.runtime.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.office.model.shapes.runtime.system.drawing.drawing2d.OvalPath;
import com.belvovio.metadata.internal.office.model.shapes.runtime.system.drawing.drawing2d.PathShape;

class ShapeOutline extends ClippedGraphics {
    /**
     * Supplies the theme, color map and renderer used by this outline.
     */
    private final ChartContext3 shape;
    /**
     * Chooses which theme color applyThemeFill resolves.
     */
    private final int shapeType;
    private LineFormat lineFormat;
    private boolean flag;
    /**
     * Set until applyThemeFill has resolved the theme color once; copyFrom and deepCopy carry it
     * over so a copy does not re-resolve.
     */
    private boolean needsRefresh = true;

    ShapeOutline(ChartContext3 shape, int shapeType) {
        // The color starts empty, so with fill type 1 hasVisibleFill reports false until a color
        // is set or resolved from the theme.
        super.fillType = 1;
        this.shape = shape;
        this.shapeType = shapeType;
        super.color = DrawingColor.getEmpty();
        this.flag = false;
    }

    ChartContext3 getShape() {
        return this.shape;
    }

    /**
     * Creates the format on first use; geometry() returns this same object, so both views always
     * agree.
     */
    public LineFormat getLineFormat() {
        if (this.lineFormat == null)
            this.lineFormat = new LineFormat();
        return this.lineFormat;
    }

    public void setLineFormat(LineFormat value) {
        this.lineFormat = value;
    }

    @Override
    public Geometry geometry() {
        if (this.lineFormat == null)
            this.lineFormat = new LineFormat();
        return this.lineFormat;
    }

    /**
     * Does not create a format, so the comparisons can tell an absent format from a default one.
     */
    LineFormat peekLineFormat() {
        return this.lineFormat;
    }

    /**
     * Clamps thin strokes to at least 0.25 points. At 96 dpi a weight of 0.2 is 0.2 * 72 / 96 =
     * 0.15 points, below the limit, so the result is 0.25 * 96 / 72 ≈ 0.333. Negative weights skip
     * the clamp and are returned as is, and fill type 0 always gives 0.
     */
    double getEffectiveWidth() {
        if (getFillType() == 0)
            return 0;
        if (geometry().getWeight() >= 0 && ((geometry().getWeight() * 72 / UnitConverter.getScreenDpi()) < 0.25))
            return (0.25 * UnitConverter.getScreenDpi() / 72);
        return geometry().getWeight();
    }

    /**
     * Side effect: creating the geometry also switches the fill type to 3, so a call on an outline
     * with no pattern changes how it is drawn.
     */
    CustomGeometry getCustomGeometry() {
        if (super.pattern == null) {
            super.pattern = new CustomGeometry();
            setFillType(3);
        }
        return (CustomGeometry) super.pattern;
    }

    void setCustomGeometry(CustomGeometry value) {
        super.pattern = value;
    }

    @Override
    public Pattern2 getPattern() {
        if (super.pattern == null) {
            super.pattern = new CustomGeometry();
            setFillType(3);
        }
        return super.pattern;
    }

    /**
     * Reads the pattern as a CustomGeometry without creating one.
     */
    CustomGeometry getCustomGeometryIfAny() {
        return (CustomGeometry) TypeCast.cast(super.pattern, CustomGeometry.class);
    }


    /**
     * Two outlines that both lack a fill are equal whatever their color. For fill type 3 only the
     * geometries are compared; otherwise the color and the line formats are compared.
     * getCustomGeometry below is reached only when both geometries exist, so the comparison never
     * creates one.
     */
    public boolean isSameAs(ShapeOutline value) {
        if (hasFill() != value.hasFill())
            return false;

        if (hasFill() && value.hasFill()) {
            if (getFillType() != value.getFillType())
                return false;

            if (getFillType() == 3) {
                if ((getCustomGeometryIfAny() != null && value.getCustomGeometryIfAny() == null)
                        || (getCustomGeometryIfAny() == null && value.getCustomGeometryIfAny() != null))
                    return false;
                if ((getCustomGeometryIfAny() != null && value.getCustomGeometryIfAny() != null)
                        && !getCustomGeometry().isSameAs(value.getCustomGeometry()))
                    return false;
            } else {
                if (!getColor().equals(value.getColor()))
                    return false;

                if ((peekLineFormat() != null && value.peekLineFormat() == null)
                        || (peekLineFormat() == null && value.peekLineFormat() != null))
                    return false;

                if ((peekLineFormat() != null && value.peekLineFormat() != null)
                        && !peekLineFormat().isSameAs(value.peekLineFormat()))
                    return false;
            }
        }

        return true;
    }

    /**
     * Same checks as isSameAs, except that line formats are compared with isSimilarTo; custom
     * geometries still need isSameAs.
     */
    public boolean isSimilarTo(ShapeOutline value) {
        if (hasFill() != value.hasFill())
            return false;

        if (hasFill() && value.hasFill()) {
            if (getFillType() != value.getFillType())
                return false;

            if (getFillType() == 3) {
                if ((getCustomGeometryIfAny() != null && value.getCustomGeometryIfAny() == null)
                        || (getCustomGeometryIfAny() == null && value.getCustomGeometryIfAny() != null))
                    return false;
                if ((getCustomGeometryIfAny() != null && value.getCustomGeometryIfAny() != null)
                        && !getCustomGeometry().isSameAs(value.getCustomGeometry()))
                    return false;
            } else {
                if (!getColor().equals(value.getColor()))
                    return false;

                if ((peekLineFormat() != null && value.peekLineFormat() == null)
                        || (peekLineFormat() == null && value.peekLineFormat() != null))
                    return false;

                if ((peekLineFormat() != null && value.peekLineFormat() != null)
                        && !peekLineFormat().isSimilarTo(value.peekLineFormat()))
                    return false;
            }
        }
        return true;
    }

    int getShapeType() {
        return this.shapeType;
    }

    /**
     * Fill type 1 always takes the new color. Type 2 takes it only when its outline exists and is
     * visible. Type 3 instead replaces each visible segment outline with a copy recolored through
     * the shape's color map.
     */
    void renderTo(DrawingColor color) {
        if ((super.visible && super.fillType != 0) || super.fillType == 1)
            setColor(color);

        if (super.fillType == 2) {
            if (getOutline() != null && getOutline().isVisible())
                setColor(color);
        } else if (super.fillType == 3) {
            PathSegment collection = getCustomGeometry().getSegments();
            for (int i = 0; i < collection.getCount(); i++) {
                ShapeFactory segment = collection.getSegment(i);
                if (segment.getOutline() != null && segment.getOutline().isVisible())
                    segment.setOutline(LayoutUtils.buildColoredCopy(shape.getColorMap(), color, segment.getOutline()));
            }
        }
    }

    /**
     * Returns false for fill type 1 and for any visible outline with a fill type other than 0. It
     * returns true only for a hidden type 2 outline whose outline is visible, or a hidden type 3
     * outline with at least one visible segment outline.
     */
    boolean needsRendering() {
        if ((super.visible && super.fillType != 0) || super.fillType == 1)
            return false;

        if (super.fillType == 2) {
            if (getOutline() != null && getOutline().isVisible())
                return true;
        } else if (super.fillType == 3) {
            PathSegment collection = getCustomGeometry().getSegments();
            for (int i = 0; i < collection.getCount(); i++) {
                ShapeFactory segment = collection.getSegment(i);
                if (segment.getOutline() != null && segment.getOutline().isVisible())
                    return true;
            }
        }
        return false;
    }

    /**
     * A hidden outline returns without clearing needsRefresh, so the color is resolved on the
     * first call after it becomes visible. Shape types not listed in the switch leave the color
     * unchanged but still clear the flag. Each resolved theme color is made fully opaque with
     * alpha 255.
     */
    void applyThemeFill() {
        if (!this.needsRefresh)
            return;
        if (!super.visible)
            return;

        switch (this.shapeType) {
            case 0:
            case 2:
            case 4:
            case 5:
            case 13:
                // Theme indices up to 32 tint the text color; higher ones tint the dark color,
                // both by 0.75.
                if (this.shape.getThemeIndex() <= 32) {
                    super.color = this.shape.getTheme().getColorScheme().getThemeColor("tx1");
                    super.color = this.shape.getTheme().getColorScheme().tint(super.color, 0.75d);
                    super.color = DrawingColor.withAlpha(255, super.color);
                } else {
                    super.color = this.shape.getTheme().getColorScheme().getThemeColor("dk1");
                    super.color = this.shape.getTheme().getColorScheme().tint(super.color, 0.75d);
                    super.color = DrawingColor.withAlpha(255, super.color);
                }
                break;

            case 1:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
                super.color = DrawingColor.getEmpty();
                break;

            case 3:
                if (this.shape.getThemeIndex() <= 32) {
                    super.color = this.shape.getTheme().getColorScheme().getThemeColor("tx1");
                    super.color = this.shape.getTheme().getColorScheme().tint(super.color, 0.5d);
                    super.color = DrawingColor.withAlpha(255, super.color);
                } else {
                    if (this.shape.getThemeIndex() <= 40) {
                        super.color = this.shape.getTheme().getColorScheme().getThemeColor("dk1");
                        super.color = this.shape.getTheme().getColorScheme().tint(super.color, 0.5d);
                        super.color = DrawingColor.withAlpha(255, super.color);
                    } else {
                        super.color = this.shape.getTheme().getColorScheme().getThemeColor("dk1");
                        super.color = this.shape.getTheme().getColorScheme().tint(super.color, 0.9d);
                        super.color = DrawingColor.withAlpha(255, super.color);
                    }
                }
                break;

            case 6:
                super.color = DrawingColor.getEmpty();
                break;

            case 16:
            case 17:
                // Theme indices fall into bands: up to 16 use the text color, 17–32 give no color,
                // 33–34 use the dark color, 35–40 use a shaded accent, and anything above gives no
                // color.
                if (this.shape.getThemeIndex() <= 16) {
                    super.color = this.shape.getTheme().getColorScheme().getThemeColor("tx1");
                    super.color = DrawingColor.withAlpha(255, super.color);
                    break;
                } else if (this.shape.getThemeIndex() <= 32) {
                    super.color = DrawingColor.getEmpty();
                    break;
                } else if (this.shape.getThemeIndex() <= 34) {
                    super.color = this.shape.getTheme().getColorScheme().getThemeColor("dk1");
                    super.color = DrawingColor.withAlpha(255, super.color);
                    break;
                } else if (this.shape.getThemeIndex() <= 40) {
                    // Maps theme indices 35–40 to accent1–accent6; for example 37 gives accent3,
                    // shaded by 0.25.
                    int accentNumber = (this.shape.getThemeIndex() - 34);
                    super.color = this.shape.getTheme().getColorScheme().getThemeColor("accent" + accentNumber);
                    super.color = this.shape.getTheme().getColorScheme().shade(super.color, 0.25d);
                    super.color = DrawingColor.withAlpha(255, super.color);
                    break;
                }

                super.color = DrawingColor.getEmpty();
                break;

            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                // Up to 32 uses the text color, 33–40 the dark color, and anything higher the
                // light color.
                if (this.shape.getThemeIndex() <= 32) {
                    super.color = this.shape.getTheme().getColorScheme().getThemeColor("tx1");
                    super.color = DrawingColor.withAlpha(255, super.color);
                    break;
                } else if (this.shape.getThemeIndex() <= 40) {
                    super.color = this.shape.getTheme().getColorScheme().getThemeColor("dk1");
                    super.color = DrawingColor.withAlpha(255, super.color);
                    break;
                }

                super.color = this.shape.getTheme().getColorScheme().getThemeColor("lt1");
                super.color = DrawingColor.withAlpha(255, super.color);
                break;
        }

        this.needsRefresh = false;
    }

    /**
     * The line format is deep-copied. getCustomGeometry on this side creates the geometry if
     * needed and sets fill type 3, overriding the fill type copied just above whenever the source
     * has a pattern.
     */
    void copyFrom(ShapeOutline source) {
        this.needsRefresh = source.needsRefresh;
        super.visible = source.visible;
        super.color = source.color;
        if (source.lineFormat != null) {
            setLineFormat((LineFormat)source.getLineFormat().deepCopy());
        }
        super.fillType = source.fillType;
        if (source.pattern != null) {
            getCustomGeometry().copyFrom(source.getCustomGeometry());
        }

        this.flag = source.flag;
    }

    /**
     * applyThemeFill runs first so the clone receives the resolved color. getLineFormat creates a
     * line format on this outline if it had none.
     */
    public Object deepCopy() {
        ShapeOutline newClone = new ShapeOutline(this.shape, this.shapeType);
        applyThemeFill();
        newClone.needsRefresh = this.needsRefresh;
        newClone.setColor(getColor());
        newClone.setVisible(isVisible());
        newClone.setLineFormat((LineFormat)getLineFormat().deepCopy());
        newClone.setFillType(getFillType());
        newClone.setCustomGeometry((CustomGeometry) TypeCast.cast(super.pattern, CustomGeometry.class));
        return newClone;
    }

    /**
     * Draws one straight segment from (left, top) to (right, bottom).
     */
    void addRectangleCoordinates(float left, float top, float right, float bottom) {
        addLinePath(
                new PointF(left, top),
                new PointF(right, bottom)
        );
    }

    void addLinePath(PointF lineStart, PointF lineEnd) {
        GraphicsPath path = new GraphicsPath();
        path.addLine(lineStart, lineEnd);
        drawPath(path);
    }

    void addRectangle(PlotArea layoutRect) {
        addRectanglePath(new RectangleF(layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight()));
    }

    void addRectanglePath(RectangleF layoutRect) {
        GraphicsPath path = new GraphicsPath();
        path.addRect(layoutRect);
        drawPath(path);
    }

    /**
     * Nothing is drawn when the stroke has no visible fill. The pen is disposed right after
     * drawing, so it must not be kept.
     */
    void drawPath(GraphicsPath path) {
        applyThemeFill();
        if (!hasVisibleFill())
            return;

        BrushStyle pen = createRenderPath(path.getPathData());
        shape.getRenderer().draw(pen, path);
        pen.dispose();
    }

    /**
     * Fill type 3 renders the custom geometry into a Pen and wraps it with the effective width;
     * every other fill type uses the plain colored stroke. An invisible fill yields a pen with an
     * empty color.
     */
    BrushStyle createRenderPath(GraphicsPath path) {
        applyThemeFill();
        if (!hasVisibleFill())
            return new BrushStyle(DrawingColor.getEmpty());

        BrushStyle pen = createDefaultStroke();

        switch (getFillType()) {
            case 3:
                if (getPattern() != null) {
                    Pen p = getCustomGeometry().render(path, pen, false, 1f);
                    BrushStyle pen2 = new BrushStyle(p, (float) getEffectiveWidth());
                    applyLineStyle(pen2);
                    return pen2;
                }
                break;
            default:
                break;
        }

        return pen;
    }

    /**
     * Width is the clamped effective width, not the raw weight.
     */
    private BrushStyle createDefaultStroke() {
        if (!hasVisibleFill())
            return new BrushStyle(DrawingColor.getEmpty());

        BrushStyle pen = new BrushStyle(getColor(), (float) getEffectiveWidth());
        applyLineStyle(pen);
        return pen;
    }

    /**
     * Applies, in order, the cap, the dash style and pattern, the gradient stops, and then
     * arrowheads and joins. Dash and gradient types not listed leave the pen as created.
     */
    private void applyLineStyle(BrushStyle pen) {
        float weight = (float) geometry().getWeight();
        double miterLimit = geometry().getMiterLimit();

        LineFormat lineFormat = getLineFormat();

        switch (geometry().getCapType()) {
            case 2:
                pen.setCapStyle(2);
                break;
        }

        switch (lineFormat.getDashType()) {
            case 0:
                pen.setDashStyle(5);
                // A miter limit strictly between 0 and 1 is scaled by 1 / 0.25 to build the dash;
                // for example 0.5 becomes 2, giving the pattern {3, 2}. Any other value uses {4,
                // 3}.
                if (miterLimit > 0 && miterLimit < 1) {
                    miterLimit = miterLimit / 0.25;
                    pen.setDashPattern(
                            new float[]{
                                    (float) (1 + miterLimit),
                                    (float) miterLimit
                            }
                    );
                } else {
                    pen.setDashPattern(
                            new float[]{
                                    4f,
                                    3f
                            }
                    );
                }
                break;

            case 1:
                pen.setDashStyle(5);
                pen.setDashPattern(
                        new float[]{
                                4f,
                                3f,
                                1f,
                                3f
                        }
                );
                break;

            case 2:
                pen.setDashStyle(5);
                pen.setDashPattern(
                        new float[]{
                                8f,
                                3f
                        }
                );
                break;

            case 3:
                pen.setDashStyle(5);
                pen.setDashPattern(
                        new float[]{
                                8f,
                                3f,
                                1f,
                                3f
                        }
                );
                break;

            case 4:
                pen.setDashStyle(5);
                pen.setDashPattern(
                        new float[]{
                                8f,
                                3f,
                                1f,
                                3f,
                                1f,
                                3f
                        }
                );
                break;

            case 5:
                pen.setDashStyle(2);
                break;

            case 6:
                pen.setDashStyle(0);
                break;

            // Thin lines scale the pattern with their weight: weight 1 gives {3, 1.2}. From 1.25
            // up the pattern is fixed at {3, 1}.
            case 7:
                pen.setDashStyle(5);
                if (weight < 1.25f) {
                    pen.setDashPattern(
                            new float[]{
                                    3f * weight,
                                    1.2f * weight
                            }
                    );
                } else {
                    pen.setDashPattern(
                            new float[]{
                                    3f,
                                    1f
                            }
                    );
                }
                break;
        }

        // Each case places stops on the interval from 0 to 1; cases 2 and 3 bunch them toward
        // opposite ends.
        switch (lineFormat.getGradientType()) {
            case 1:
                pen.setGradientStops(
                        new float[]{
                                0,
                                1f / 6f,
                                1f / 3f,
                                2f / 3f,
                                5f / 6f,
                                1f
                        }
                );
                break;

            case 2:
                pen.setGradientStops(
                        new float[]{
                                0f,
                                0.2f,
                                0.4f,
                                1f
                        }
                );
                break;

            case 3:
                pen.setGradientStops(
                        new float[]{
                                0f,
                                0.6f,
                                0.8f,
                                1f
                        }
                );
                break;

            case 4:
                pen.setGradientStops(
                        new float[]{
                                0f,
                                1f / 3f,
                                2f / 3f,
                                1f
                        }
                );
                break;
        }

        applyArrowheads(pen, lineFormat);
    }

    /**
     * An end with no arrowhead gets end type 2 only when the cap type is 2. Join types 1, 2 and 3
     * map to pen join types 2, 1 and 0; other values leave the join unchanged.
     */
    private void applyArrowheads(BrushStyle pen, LineFormat lineFormat) {
        if (lineFormat.getHeadEndType() != 0) {
            addArrowhead(
                    pen,
                    lineFormat.getHeadEndType(),
                    lineFormat.getHeadEndWidth(),
                    lineFormat.getHeadEndLength(),
                    true);
        } else if (geometry().getCapType() == 2) {
            pen.setHeadEndType(2);
        }

        if (lineFormat.getTailEndType() != 0) {
            addArrowhead(
                    pen,
                    lineFormat.getTailEndType(),
                    lineFormat.getTailEndWidth(),
                    lineFormat.getTailEndLength(),
                    false);
        } else if (geometry().getCapType() == 2) {
            pen.setTailEndType(2);
        }

        switch (lineFormat.getJoinType()) {
            case 1:
                pen.setJoinType(2);
                break;

            case 2:
                pen.setJoinType(1);
                break;

            case 3:
                pen.setJoinType(0);
                break;
        }
    }

    /**
     * Width and height come from size codes 0 and 1, which shrink as the pen gets wider; any other
     * code is fixed at 5. For example, size code 1 with a pen width of 3.5 is not ≤ 2 and not < 3
     * but is < 4, so it gives 4. Arrowhead types other than 1–5 add nothing.
     */
    private void addArrowhead(BrushStyle pen, int headEndType, int headEndWidth, int headEndLength, boolean isStart) {
        float width = 0, height = 0, x = 0, y = 0;

        if (headEndWidth == 0) {
            if (pen.getWidth() <= 2)
                width = 4;
            else if (pen.getWidth() < 3)
                width = 3.5f;
            else if (pen.getWidth() < 4)
                width = 3;
            else if (pen.getWidth() < 5)
                width = 2.5f;
            else
                width = 2;
        } else if (headEndWidth == 1) {
            if (pen.getWidth() <= 2)
                width = 5;
            else if (pen.getWidth() < 3)
                width = 4.5f;
            else if (pen.getWidth() < 4)
                width = 4;
            else if (pen.getWidth() < 5)
                width = 3.5f;
            else
                width = 3;
        } else {
            width = 5;
        }

        if (headEndLength == 0) {
            if (pen.getWidth() <= 2)
                height = 4;
            else if (pen.getWidth() < 3)
                height = 3.5f;
            else if (pen.getWidth() < 4)
                height = 3;
            else if (pen.getWidth() < 5)
                height = 2.5f;
            else
                height = 2;
        } else if (headEndLength == 1) {
            if (pen.getWidth() <= 2)
                height = 5;
            else if (pen.getWidth() < 3)
                height = 4.5f;
            else if (pen.getWidth() < 4)
                height = 4;
            else if (pen.getWidth() < 5)
                height = 3.5f;
            else
                height = 3;
        } else {
            height = 5;
        }

        switch (headEndType) {
            case 1:
                OvalPath ovalPath = new OvalPath(width, height);
                if (isStart)
                    pen.setHeadEnd(ovalPath);
                else
                    pen.setTailEnd(ovalPath);
                break;

            case 2:
                OvalPath ovalPath2 = new OvalPath(width, height);
                // Same oval as type 1, shrunk to 0.9 of its size.
                ovalPath2.setScale(0.9f);
                if (isStart)
                    pen.setHeadEnd(ovalPath2);
                else
                    pen.setTailEnd(ovalPath2);
                break;

            case 3:
                if (isStart)
                    pen.setHeadEndType(19);
                else
                    pen.setTailEndType(19);
                break;

            case 4:
                // Ellipse centered on the origin, which is the end of the line.
                GraphicsPath p1 = new GraphicsPath();
                p1.addEllipse(
                        new RectangleF(
                                -width / 2,
                                -height / 2,
                                width,
                                height
                        )
                );
                StrokePath s1 = new StrokePath(p1, null);
                if (isStart)
                    pen.setHeadEnd(s1);
                else
                    pen.setTailEnd(s1);
                break;

            case 5:
                // Two strokes from (±width/2, -height) meet at the origin to form an open V rather
                // than a filled head.
                GraphicsPath p2 = new GraphicsPath();
                p2.addLine(
                        new PointF(width / 2, -height),
                        new PointF(0, 0)
                );
                p2.addLine(
                        new PointF(-width / 2, -height),
                        new PointF(0, 0)
                );
                PathShape s2 = new StrokePath(null, p2);
                s2.setFillMode(0);
                s2.setEndCap(2);
                s2.setOffset(2, 2);
                if (isStart)
                    pen.setHeadEnd(s2);
                else
                    pen.setTailEnd(s2);
                break;
        }
    }

    /**
     * The theme color is resolved before the checks, so the result can change after the first
     * call. Fill type 3 counts as visible whatever getColor() returns; types 1 and 2 need a
     * non-empty color with non-zero alpha.
     */
    @Override
    boolean hasVisibleFill() {
        applyThemeFill();
        if (!hasFill())
            return false;

        if (getEffectiveWidth() <= 0.0)
            return false;

        if (super.fillType == 0)
            return false;

        if ((super.fillType == 1 || super.fillType == 2)
                && (getColor().isEmpty() || getColor().getAlpha() == 0))
            return false;

        return true;
    }

    /**
     * Solid fill types are turned to grayscale; fill type 3 normalizes its custom geometry
     * instead. Invisible strokes are left untouched.
     */
    @Override
    void adjustColor() {
        if (!hasVisibleFill())
            return;

        if (getFillType() == 2 || getFillType() == 1)
            setColor(LayoutUtils.toGrayscale(getColor()));
        else if (getFillType() == 3)
            getCustomGeometry().normalize();
    }
}
