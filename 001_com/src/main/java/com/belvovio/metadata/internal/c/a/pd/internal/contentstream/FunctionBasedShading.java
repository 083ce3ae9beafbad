/*
 * Turns a gradient brush into a PDF shading pattern whose colors come from a PostScript calculator
 * function. The constructor builds a StitchingFunction from the brush's colors, paths and gradient
 * points, then compiles its PostScript text into a type 4 function object. When the pattern is
 * written, beforeSave emits a type 1 shading dictionary in device RGB, with a matrix fitted to the
 * bounding box of the brush's polyline points and a reference to the function. accept2 then writes
 * the function as its own object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;

public class FunctionBasedShading extends BrushPattern {
    private static final String SHADING_KEY = "/Shading";

    private Brush brush;
    private ShadingFunction function;
    private PostScriptFunction shadingParams;

    @Override
    public void accept2(PdfObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        beforeSave(writer);
        writer.endDictionary();
        writer.endObject();

        // Written after this object is closed, so the function is a separate object that the
        // /Function entry reaches by reference.
        function.accept2(writer);
    }

    /**
     * Initializes a new instance of the {@link FunctionBasedShading} class.
     *
     * @param brush Source brush.
     */
    public FunctionBasedShading(PdfDocument document, Brush brush) {
        super(document);

        // A null brush fails here, before the brush's colors, paths or gradient are read.
        if (null == brush) {
            throw new ArgumentNullException3("brush");
        }

        this.brush = brush;
        this.shadingParams = new StitchingFunction(this.brush.getColors(), this.brush.getPaths(),
                this.brush.getGradient().getPoints());

        // Must come after shadingParams is set, because createShadingFunction reads its PostScript
        // program.
        this.function = createShadingFunction();
    }

    /**
     * Save shading dictionary and bound it to stream.
     */
    @Override
    public void beforeSave(PdfObjectWriter writer) {
        super.beforeSave(writer);

        writer.writeKey(SHADING_KEY);
        writer.beginDictionary();

        writer.writeEntry("/ShadingType", 1); // Function type-based shading.
        // The color space name gets a leading slash so it is written as a PDF name, matching the
        // function's three outputs.
        writer.writeNameEntry("/ColorSpace", StringHelper.concat5(new String[]{"/", ColorSpace2.deviceRgb().getName()}));

        Matrix2 matrix = new Matrix2();

        // For points (3,5), (1,8) and (4,6) the box is x=1, y=5, width 3, height 3.
        RectangleF2 mathRect = computeBounds(collectCurves()).getBounds();

        // Translating by the box corner and scaling by its size fits the function's 0-to-1 domain
        // to the box.
        matrix.translate(mathRect.getX(), mathRect.getY());
        matrix.scale(mathRect.getWidth(), mathRect.getHeight());

        writer.writeEntry("/Matrix", matrix.toArray());

        writer.writeReferenceEntry("/Function", this.function.getReference());

        writer.endDictionary();

        writeMatrix(writer);
    }

    /**
     * Pattern type.
     */
    @Override
    protected int getPatternType() {
        // In PDF, pattern type 2 is a shading pattern, as opposed to type 1 tiling.
        return 2;
    }

    @Override
    protected Matrix2 getTransform() {
        return this.brush.getMatrix();
    }

    private ShadingFunction createShadingFunction() {
        // Two inputs, each with domain 0 to 1, and three outputs, each with range 0 to 1, one per
        // RGB component.
        PostScriptType4Function function = new PostScriptType4Function(this.document, 2, 3,
                new float[]{0, 1, 0, 1},
                new float[]{0, 1, 0, 1, 0, 1});
        function.setProgram(this.shadingParams.toPostScript());

        return function;
    }

    private static RectangleF2 computeBounds(PointF2[] points) {
        // Null or empty input gives a default rectangle instead of the extreme float sentinels.
        if (null == points || 0 == points.length) {
            return new RectangleF2();
        }

        // The maxima start at -Float.MAX_VALUE because Float.MIN_VALUE is the smallest positive
        // float, not the most negative.
        float minX = Float.MAX_VALUE,
                minY = Float.MAX_VALUE,
                maxX = -Float.MAX_VALUE,
                maxY = -Float.MAX_VALUE;

        for (int i = 0; i < points.length; ++i) {
            if (minX > points[i].getX()) {
                minX = points[i].getX();
            }
            if (minY > points[i].getY()) {
                minY = points[i].getY();
            }

            if (maxX < points[i].getX()) {
                maxX = points[i].getX();
            }
            if (maxY < points[i].getY()) {
                maxY = points[i].getY();
            }
        }

        return new RectangleF2(minX, minY, maxX - minX, maxY - minY);
    }

    private PointF2[] collectCurves() {
        ElementList points = new ElementList();
        for (int i = 0; i < this.brush.getPaths().getCount(); ++i) {
            // Items that do not cast to PathFigure are skipped.
            PathFigure path = ValueConverter.castTo(this.brush.getPaths().getItem(i), PathFigure.class);
            if (null == path) {
                continue;
            }

            for (int j = 0; j < path.getChildCount(); ++j) {
                // Only polyline segments give points, so other segment kinds do not affect the
                // bounds.
                PolyLineSegment seg = ValueConverter.castTo(path.getChild(j), PolyLineSegment.class);
                if (null == seg) {
                    continue;
                }

                PointF2[] list = seg.getPoints().toArray();
                points.addAll(list);
            }
        }

        return (PointF2[]) ManagedArray.wrap(points.toArray(ValueConverter.getTypeInfo(PointF2.class)));
    }
}
