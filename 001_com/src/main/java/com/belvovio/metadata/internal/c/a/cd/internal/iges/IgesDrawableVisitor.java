/*
 * Draws IGES entities (Bézier curves, polylines, polygons and text) onto a shared CanvasShape as
 * vector geometry, using the visitor pattern. Each visit call forwards to a private draw method. A
 * draw method skips invisible entities, then picks a colour: the constructor's override colour
 * first, then the entity's own RGB colour, then Color2.DEFAULT. It then builds a pen or glyph run
 * and draws it tagged with the entity's UID under "EntityID". The line pattern, the target options
 * and the model's line-weight settings decide dash lengths and polygon fills.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.iges;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.FileFormat;
import com.belvovio.metadata.internal.c.a.cd.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.exporters.igesexporter.igesdrawableexporter.IExporterVisitor;
import com.belvovio.metadata.internal.c.a.cd.fileformats.iges.IgesImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.iges.drawables.IBezierCurve;
import com.belvovio.metadata.internal.c.a.cd.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.metadata.internal.c.a.cd.fileformats.iges.drawables.IPolyLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.iges.drawables.IPolygon;
import com.belvovio.metadata.internal.c.a.cd.fileformats.iges.drawables.IText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.ObjImage;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.CadRasterizationOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.PdfOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts2.FontFactory;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.PolygonFigure;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class IgesDrawableVisitor implements IExporterVisitor {
    /**
     * Destination for every geometry this visitor draws; the visitor only adds to it and never
     * creates or clears it.
     */
    private CanvasShape renderTarget;
    /**
     * Export options; a PdfOptions instance triggers dash-gap fixing, and shouldFillPolygons plus
     * the target format decide polygon fills. May be null, which turns fills off.
     */
    private ImageOptionsBase options;
    /**
     * Read only when options is a PdfOptions and a dash pattern exists; with content rendered as a
     * bitmap, zero-length dashes are left as they are.
     */
    private CadRasterizationOptions rasterOptions;
    /**
     * When non-null, replaces every entity's own colour, so all output uses one colour.
     */
    private Color2 defaultColor;
    /**
     * Supplies the model settings used to size dashes for lines whose thickness is zero.
     */
    private IgesImage image;

    /**
     * Draws one cubic segment from the first four control points, keeping only X and Y, so any Z
     * value is dropped.
     */
    private void drawBezierCurve(IBezierCurve iBezierCurve) {
        if (iBezierCurve.getProperties().getVisible()) {
            Color2 propertyColor = null == iBezierCurve.getProperties().getColor()
                    ? null
                    : Color2.fromRgb(0xFF & iBezierCurve.getProperties().getColor().Red, 0xFF & iBezierCurve.getProperties().getColor().Green, 0xFF & iBezierCurve.getProperties().getColor().Blue);

            Color2 pen_color = this.defaultColor != null ? this.defaultColor : propertyColor;
            if (pen_color == null) {
                pen_color = Color2.DEFAULT;
            }

            float thickness = (float) iBezierCurve.getProperties().getLineThickness();

            // The pen gets the raw thickness, even zero; the fallback width computed below only
            // sizes the dash lengths and the Phantom pen.
            ColorWrapper pen = new ColorWrapper(pen_color, thickness);

            if (thickness == 0.0f) {
                // Fallback unit is half of one line-weight step: for example, max weight 8 and 4
                // gradations give 0.5 * 2 = 1.0, so Dashed becomes {3, 1}.
                thickness = (float) (0.5 * (this.image.model.getSettings().getMaxLineWeight() / this.image.model.getSettings().getLineWeightGradations()));
            }
            float w = thickness;


            float[] dashPattern = null;
            switch (iBezierCurve.getProperties().getLinePattern()) {
                case Phantom:
                    // Phantom rebuilds the pen at alpha 127 (about half opacity) and then falls
                    // through to set a solid dash style, so Phantom, Custom and Solid all leave
                    // dashPattern null.
                    pen = new ColorWrapper(Color2.fromArgbComponents(127, pen_color.getRed(), pen_color.getGreen(), pen_color.getBlue()), thickness);
                case Custom:
                case Solid:
                    pen.setDashStyle(0);
                    break;
                case Dotted:
                    // Dash lengths scale with the line width w, so patterns keep their proportions
                    // at any thickness; DashDot is dash 3w, gap w, dot w, gap w.
                    dashPattern = new float[]{w, w};
                    break;
                case Dashed:
                    dashPattern = new float[]{3 * w, 1 * w};
                    break;
                case DashDot:
                    dashPattern = new float[]{3 * w, w, w, w};
                    break;
            }
            if (dashPattern != null) {
                // Zero gaps are filled only for vector PDF output; with zero thickness and a zero
                // fallback, every entry here would be zero and the helper leaves them unchanged.
                if (TypeConverter.isInstanceOf(this.options, PdfOptions.class) && !this.rasterOptions.getContentAsBitmap()) {
                    fillZeroDashLengths(dashPattern);
                }

                pen.setDashPattern(dashPattern);
            }
            VectorPath vp = new VectorPath(pen);
            PolyPath path = new PolyPath();
            vp.setPath(path);
            path.addCubicCurves(new Vector3D[]{
                    new Vector3D(iBezierCurve.getAllPoints()[0].X, iBezierCurve.getAllPoints()[0].Y),
                    new Vector3D(iBezierCurve.getAllPoints()[1].X, iBezierCurve.getAllPoints()[1].Y),
                    new Vector3D(iBezierCurve.getAllPoints()[2].X, iBezierCurve.getAllPoints()[2].Y),
                    new Vector3D(iBezierCurve.getAllPoints()[3].X, iBezierCurve.getAllPoints()[3].Y),
            });
            // The UID tag lets later stages map the drawn geometry back to its source entity.
            vp.getProperties().put("EntityID", iBezierCurve.getEntityUID());
            this.renderTarget.draw((Geometry2) vp);
        }
    }

    /**
     * Joins consecutive points with straight segments, keeping Z, so N points give N-1 lines and
     * one or zero points give none. Colour, thickness and dash handling match the Bézier case.
     */
    private void drawPolyLine(IPolyLine iPolyLine) {
        if (iPolyLine.getProperties().getVisible()) {
            Color2 propertyColor = this.toColor(iPolyLine.getProperties());
            Color2 pen_color = this.defaultColor != null ? this.defaultColor : propertyColor;
            if (pen_color == null) {
                pen_color = Color2.DEFAULT;
            }

            float thickness = (float) iPolyLine.getProperties().getLineThickness();

            ColorWrapper pen = new ColorWrapper(pen_color, thickness);

            if (thickness == 0.0f) {
                thickness = (float) (0.5 * (this.image.model.getSettings().getMaxLineWeight() / this.image.model.getSettings().getLineWeightGradations()));
            }
            float w = thickness;

            float[] dashPattern = null;

            switch (iPolyLine.getProperties().getLinePattern()) {
                case Phantom:
                    pen = new ColorWrapper(Color2.fromArgbComponents(127, pen_color.getRed(), pen_color.getGreen(), pen_color.getBlue()), thickness);
                case Custom:
                case Solid:
                    pen.setDashStyle(0);
                    break;
                case Dotted:
                    dashPattern = new float[]{w, w};
                    break;
                case Dashed:
                    dashPattern = new float[]{3 * w, 1 * w};
                    break;
                case DashDot:
                    dashPattern = new float[]{3 * w, w, w, w};
                    break;
            }
            if (dashPattern != null) {
                if (TypeConverter.isInstanceOf(this.options, PdfOptions.class) && !this.rasterOptions.getContentAsBitmap()) {
                    fillZeroDashLengths(dashPattern);
                }

                pen.setDashPattern(dashPattern);
            }

            VectorPath vp = new VectorPath(pen);
            PolyPath path = new PolyPath();
            vp.setPath(path);

            for (int i = 0; i < iPolyLine.getAllPoints().length - 1; i++) {
                path.addLine(new Vector3D(iPolyLine.getAllPoints()[i].X, iPolyLine.getAllPoints()[i].Y, iPolyLine.getAllPoints()[i].Z),
                        new Vector3D(iPolyLine.getAllPoints()[i + 1].X, iPolyLine.getAllPoints()[i + 1].Y, iPolyLine.getAllPoints()[i + 1].Z));
            }
            vp.getProperties().put("EntityID", iPolyLine.getEntityUID());
            this.renderTarget.draw((Geometry2) vp);
        }
    }

    /**
     * Outlines the polygon with a solid pen and no dash pattern or zero-thickness fallback. When
     * filling is enabled, it also attaches a filled figure built from the same points.
     */
    private void drawPolygon(IPolygon iPolygon) {
        if (iPolygon.getProperties().getVisible()) {
            Color2 propertyColor = this.toColor(iPolygon.getProperties());
            Color2 pen_color = this.defaultColor != null ? this.defaultColor : propertyColor;
            if (pen_color == null) {
                pen_color = Color2.DEFAULT;
            }

            float thickness = (float) iPolygon.getProperties().getLineThickness();

            ColorWrapper pen = new ColorWrapper(pen_color, thickness);

            VectorPath vp = new VectorPath(pen);
            PolyPath path = new PolyPath();
            vp.setPath(path);
            List<Vector3D> list = new List<Vector3D>();
            Vector3D point1 = null;
            Vector3D point2 = null;

            // Each step draws the edge i to i+1 and records point i; after the loop, point2 is the
            // last point. For 4 points this gives 3 edges and the list holds all 4 points in
            // order. No closing edge back to the first point is added here.
            for (int i = 0; i < iPolygon.getAllPoints().length - 1; i++) {
                point1 = new Vector3D(iPolygon.getAllPoints()[i].X, iPolygon.getAllPoints()[i].Y, iPolygon.getAllPoints()[i].Z);
                point2 = new Vector3D(iPolygon.getAllPoints()[i + 1].X, iPolygon.getAllPoints()[i + 1].Y, iPolygon.getAllPoints()[i + 1].Z);
                path.addLine(point1, point2);
                list.addItem(point1);
            }

            list.addItem(point2);
            vp.getProperties().put("EntityID", iPolygon.getEntityUID());

            if (this.options != null && this.options.shouldFillPolygons()) {
                PolygonFigure figure = new PolygonFigure(list);
                // The figure itself gets an empty colour; any visible fill comes from the brush
                // set on the path.
                figure.setColor(Color.getEmpty().Clone());
                // A brush is set only for OBJ output; for other formats the figure is added with
                // whatever brush the path already has.
                if (this.options.getTargetFormat() == FileFormat.OBJ) {
                    if (this.defaultColor == null && propertyColor == null) {
                        // With neither an override nor an entity colour, OBJ fills use
                        // ObjImage.defaultColor, with each channel multiplied by 255 and converted
                        // to int. Otherwise the resolved pen colour is used, which is never null
                        // at this point.
                        vp.setBrush(new SolidBrush(new Color2(TypeConverter.toInt32(255.0f * ObjImage.defaultColor.getRed()),
                                TypeConverter.toInt32(255.0f * ObjImage.defaultColor.getGreen()), TypeConverter.toInt32(255.0f * ObjImage.defaultColor.getBlue()))));
                    } else {
                        vp.setBrush(new SolidBrush(pen_color));
                    }
                }
                vp.paths.addItem(figure);
            }

            this.renderTarget.draw((Geometry2) vp);
        }
    }

    /**
     * Masks each channel with 0xFF so byte-typed components read as 0..255 rather than negative
     * values. Returns null when the entity has no colour, so callers can fall back.
     */
    private Color2 toColor(IDrawableProperties iDrawableProperties) {
        return iDrawableProperties.getColor() == null
                ? null
                : Color2.fromRgb(0xFF & iDrawableProperties.getColor().Red, 0xFF & iDrawableProperties.getColor().Green, 0xFF & iDrawableProperties.getColor().Blue);
    }

    private void drawText(IText iText) {
        if (iText.getProperties().getVisible()) {
            Color2 propertyColor = iText.getProperties().getColor() == null
                    ? null
                    : Color2.fromRgb(0xFF & iText.getProperties().getColor().Red, 0xFF & iText.getProperties().getColor().Green, 0xFF & iText.getProperties().getColor().Blue);
            Color2 pen_color = this.defaultColor != null ? this.defaultColor : propertyColor;
            if (pen_color == null) {
                pen_color = Color2.DEFAULT;
            }
            double angle;
            // Offsets are taken from the text origin; the distance to the upper-left corner
            // becomes the font height, and the origin-to-bottom-end vector gives the baseline
            // direction.
            double upperRightDx = iText.getUpperRight().X - iText.getOrigin().X;
            double upperRightDy = iText.getUpperRight().Y - iText.getOrigin().Y;
            double upperRightLength = MathUtils.sqrt(MathUtils.pow(upperRightDx, 2.0) + MathUtils.pow(upperRightDy, 2.0));
            double bottomDx = iText.getEndBottomLine().X - iText.getOrigin().X;
            double bottomDy = iText.getEndBottomLine().Y - iText.getOrigin().Y;
            double bottomLength = MathUtils.sqrt(MathUtils.pow(bottomDx, 2.0) + MathUtils.pow(bottomDy, 2.0));
            double upperLeftDx = iText.getUpperLeft().X - iText.getOrigin().X;
            double upperLeftDy = iText.getUpperLeft().Y - iText.getOrigin().Y;
            double textHeight = MathUtils.sqrt(MathUtils.pow(upperLeftDx, 2.0) + MathUtils.pow(upperLeftDy, 2.0));
            // The base angle is measured against the X axis using |dx| / length. A zero-length
            // baseline, where the bottom end equals the origin, divides by zero and yields NaN.
            double baseAngle = MathUtils.acos(MathUtils.abs(bottomDx) / bottomLength);
            // Resolve the baseline angle into the full 0..2*pi range by quadrant
            if (bottomDx >= 0.0) {
                // Example: bottomDx = -1 and bottomDy = 1 give baseAngle = pi/4, so the second
                // quadrant yields pi - pi/4 = 3pi/4 (135 degrees). A negative dy with a positive
                // dx gives 2*pi minus baseAngle.
                angle = bottomDy >= 0.0 ? baseAngle : 6.2831853071795862 - baseAngle;

            } else {
                angle = bottomDy >= 0.0 ? 3.1415926535897931 - baseAngle : 3.1415926535897931 + baseAngle;
            }

            CanvasShape canvasShape = new CanvasShape();
            // Text is always set in Arial at the computed height with style 0, whatever the entity
            // specifies.
            Font2 font = FontFactory.getInstance().createFont("Arial", (float) textHeight, 0);
            SizeF2 textSize = new SizeF2(0.0f, 0.0f);
            // Y is negated here, and the matrix below flips Y again. That places the glyphs at the
            // entity's origin while keeping them upright in the Y-up drawing space.
            Vector3D origin = new Vector3D(iText.getOrigin().X, -iText.getOrigin().Y);
            GlyphRun glyphRun = new GlyphRun(font, pen_color, Color2.DEFAULT_TEXT, origin, iText.getText(), textSize.getValue(), 0.0f);
            glyphRun.setTransform(new Matrix2(1.0, 0.0, 0.0, -1.0, 0.0, 0.0));
            // The angle is converted from radians to degrees (times 180/pi) and negated, because
            // the rotation is applied after the Y flip. The rotation pivots on the text origin.
            glyphRun.getTransform().rotate(-(float) (angle * 57.29577951308232), origin);
            glyphRun.getProperties().put("EntityID", iText.getEntityUID());
            this.renderTarget.draw(glyphRun);
        }
    }

    /**
     * Stores the collaborators only; nothing is drawn until a visit method is called. The colour
     * argument, when non-null, overrides every entity's colour.
     */
    public IgesDrawableVisitor(CanvasShape canvasShape, ImageOptionsBase imageOptionsBase, CadRasterizationOptions cadRasterizationOptions, Color2 color, IgesImage igesImage) {
        this.renderTarget = canvasShape;
        this.options = imageOptionsBase;
        this.rasterOptions = cadRasterizationOptions;
        this.defaultColor = color;
        this.image = igesImage;
    }

    /**
     * Each visit overload simply dispatches by static type to the matching draw method. The
     * visitor keeps no state between calls apart from the shared canvas.
     */
    @Override
    public final void visit(IBezierCurve iBezierCurve) {
        drawBezierCurve(iBezierCurve);
    }

    @Override
    public final void visit(IPolyLine iPolyLine) {
        drawPolyLine(iPolyLine);
    }

    @Override
    public final void visit(IPolygon iPolygon) {
        drawPolygon(iPolygon);
    }

    @Override
    public final void visit(IText iText) {
        drawText(iText);
    }

    // Replaces zero-length dash entries with a tenth of the average non-zero entry
    static void fillZeroDashLengths(float[] pattern) {
        // Only entries whose magnitude exceeds Float.MIN_VALUE count towards the average. For {3,
        // 0, 1, 0} the sum is 4 over 2 entries, so each zero becomes 4 / 2 / 10 = 0.2.
        float sum = 0;
        int count = 0;
        for (int i = 0; i < pattern.length; i++) {
            float v_abs = MathUtils.abs(pattern[i]);
            if (v_abs > Float.MIN_VALUE) {
                sum += v_abs;
                count += 1;
            }
        }

        // An all-zero pattern has count 0 and is left unchanged. The array is modified in place,
        // so callers see the new lengths without a return value.
        if (count > 0) {
            float dash_length = sum / count / 10.0f;
            for (int i = 0; i < pattern.length; i++) {
                if (MathUtils.abs(pattern[i]) < Float.MIN_VALUE) {
                    pattern[i] = dash_length;
                }
            }
        }
    }
}
