/*
 * Turns a circle entity into drawable output: a stroked polyline path for a draw context, plain
 * point lists, or a point array for a layout rasterizer. Every route first gets a radius from the
 * subclass's getScale and rejects zero, negative or non-finite values. It then asks
 * computeArcParams for the start and end parameters, samples the arc with ArcSampler and maps
 * every sample through matrices built from the OCS-to-WCS transform of a direction vector.
 * Subclasses supply the scale and arc parameters, and may override the center, thickness,
 * subdivision, point and dash-adjust hooks.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadrender;

import com.belvovio.metadata.internal.c.a.cd.internal.runtime.FloatFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.ConversionContext;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.PolyPath;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.ArcSampler;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.LineWidthCalculator;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.PointTransformer;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.ViewTransforms;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.rasterize.CadLayoutRasterizer;
import com.belvovio.metadata.internal.c.a.cd.internal.rasterize.GeometryUtils;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public abstract class CircleConverter extends CadEntityConverter2 implements GeometryProvider {
    protected Brush createBoundary(Color2 color) {
        return null;
    }

    /**
     * Subclasses write the arc's start parameter into fArr[0] and its end into fArr2[0]. The
     * boolean is includeVertices on the draw-context route and forHatch on the rasterizer route,
     * where tessellateCircle3D is only ever called with false.
     */
    protected abstract void computeArcParams(CadCircle cadCircle, boolean z, float[] fArr, float[] fArr2);

    /**
     * By default the display radius equals the radius. Both reach ArcSampler as separate
     * arguments, so a subclass can override this to change one without the other.
     */
    protected float getDisplayScale(CadDrawContext drawContext, CadCircle entity) {
        return getScale(drawContext, entity);
    }

    protected float getDisplayScale(CadLayoutRasterizer rasterizer, CadCircle entity) {
        return getScale(rasterizer, entity);
    }

    protected abstract float getScale(CadDrawContext drawContext, CadCircle cadCircle);

    protected abstract float getScale(CadLayoutRasterizer cadLayoutRasterizer, CadCircle cadCircle);

    protected TransformationMatrix getTransform(CadDrawContext drawContext) {
        return drawContext.getTransform();
    }

    @Override // com.belvovio.metadata.internal.c.a.cd.internal.cadrender.GeometryProvider
    public Geometry2 toGraphics(CadEntityBase entity, CadDrawContext drawContext, ConversionContext conversionContext) {
        CadCircle cadCircle = (CadCircle) entity;
        // The scaled radius counts as degenerate only when it is strictly between 0 and 1e-5. For
        // example, radius 2 with scaleFactor 1e-6 gives 2e-6 and returns null. A zero radius
        // passes this check and is rejected later in tessellateCircle.
        if (isDegenerate(null, cadCircle.getRadius() * drawContext.scaleFactor)) {
            return null;
        }
        // Uses the draw context's own transform with includeVertices and forHatch both false, so
        // the samples are not passed through PointTransformer.transformPoints.
        List<Vector3D> pt = tessellateCircle(cadCircle, drawContext, getTransform(drawContext), false, false);
        if (pt == null || pt.size() == 0) {
            return null;
        }
        PolyPath path = new PolyPath();
        path.addPolyline((Vector3D[]) pt.toArray(new Vector3D[0]));
        VectorPath geometry = new VectorPath(GeometryUtils.createPen(conversionContext));
        // The path's transform is taken from conversionContext.getDrawContext(), not from the
        // drawContext argument used for tessellation.
        geometry.setTransform(getTransform(conversionContext.getDrawContext()));
        float[] pattern = getDashPattern(drawContext, cadCircle, conversionContext);
        // A dash pattern is applied only when it has at least two entries; null or a single value
        // leaves the pen's dash settings as createPen made them. Offset and phase are reset to 0
        // so the dashes start at the first sample point.
        if (pattern != null && pattern.length > 1) {
            geometry.getPen().setDashPattern(pattern);
            geometry.getPen().setDashOffset(0);
            geometry.getPen().setDashPhase(0);
        }
        geometry.setPath(path);
        return geometry;
    }

    private float[] getDashPattern(CadDrawContext drawContext, CadCircle entity, ConversionContext conversionContext) {
        float[] pattern = GeometryUtils.getLineTypePattern(entity.getLineTypeName(), entity.getLayerName(), entity.getLineScale(), drawContext.getCadImage(), drawContext.lineTypes);
        if (pattern != null && pattern.length > 1) {
            // Sum of all entries; for example, [0.5, 0.25] totals 0.75. It is handed to
            // adjustDashPattern as the pattern length, which the default implementation ignores.
            float total = 0.0f;
            for (float f : pattern) {
                total += f;
            }
            // The line-type pattern first goes through scaleDashArray with factor 1/getScale() of
            // the draw context, and adjustDashPattern may then rewrite it. The conversion
            // context's dash scale is applied on top only when it exceeds 1.
            float[] scaled = adjustDashPattern(drawContext, entity, total, GeometryUtils.scaleDashArray(pattern, 1.0f / drawContext.getScale()));
            if (scaled != null && scaled.length > 1 && conversionContext.getDashScale() > 1.0f) {
                scaled = GeometryUtils.scaleDashArray(scaled, conversionContext.getDashScale());
            }
            return scaled;
        }
        // Null or single-entry patterns come back untouched, and toGraphics then skips dashing.
        return pattern;
    }

    protected float[] adjustDashPattern(CadDrawContext drawContext, CadCircle entity, float length, float[] pattern) {
        return pattern;
    }

    @Override // com.belvovio.metadata.internal.c.a.cd.internal.cadrender.GeometryProvider
    public List<Vector3D> toPoints(CadEntityBase entity, CadDrawContext drawContext) {
        return tessellateCircle((CadCircle) entity, drawContext, getTransform(drawContext), false, false);
    }

    @Override // com.belvovio.metadata.internal.c.a.cd.internal.cadrender.GeometryProvider
    public List<Vector3D[]> toPointArrays(CadEntityBase entity, CadLayoutRasterizer rasterizer) {
        CadCircle cadCircle = (CadCircle) entity;
        // tessellateCircle3D returns null for a rejected radius, and the list then holds one null
        // element.
        Vector3D[] array = tessellateCircle3D(cadCircle, rasterizer, false);
        List<Vector3D[]> result = new List<>();
        result.addItem(array);
        return result;
    }

    @Override // com.belvovio.metadata.internal.c.a.cd.internal.cadrender.GeometryProvider
    public boolean isDegenerate(List<Vector3D> points, double scale) {
        // The points argument is ignored. Zero, negative values and values of 1e-5 or more are all
        // non-degenerate.
        return scale > 0.0d && scale < 1.0E-5d;
    }

    @Override // com.belvovio.metadata.internal.c.a.cd.internal.cadrender.GeometryProvider
    public List<Vector3D> toPointsTransformed(CadEntityBase entity, CadDrawContext context, TransformationMatrix ocsMatrix, boolean includeVertices) {
        // Unlike toPoints, this uses the caller's ocsMatrix and sets both flags. computeArcParams
        // therefore receives true, and the samples go through PointTransformer.transformPoints.
        return tessellateCircle((CadCircle) entity, context, ocsMatrix, true, true);
    }

    private List<Vector3D> tessellateCircle(CadCircle entity, CadDrawContext drawContext, TransformationMatrix ocsMatrix, boolean includeVertices, boolean forHatch) {
        RasterizationQualityValue quality;
        float radius = getScale(drawContext, entity);
        // Comparing the float with Double.MIN_VALUE rejects zero and negative radii, because every
        // positive float is at least that large. NaN fails every comparison, so NaN and the
        // infinities are caught by isNonFinite instead.
        if (radius < Double.MIN_VALUE || FloatFormatter.isNonFinite(radius)) {
            return null;
        }
        float displayRadius = getDisplayScale(drawContext, entity);
        float fstart = 0.0f;
        float fend = 0.0f;
        // One-element arrays act as out parameters for computeArcParams; the initial zeros remain
        // if a subclass writes nothing.
        float[] fstartArr = {fstart};
        float[] fendArr = {fend};
        computeArcParams(entity, includeVertices, fstartArr, fendArr);
        float arcStart = fstartArr[0];
        float arcEnd = fendArr[0];
        // getSubdivisions (1 by default) is passed to tessellateArc as logicalRadius, where it
        // becomes the X scale factor. getThickness (0 by default) becomes ArcSampler's thickness
        // argument.
        float logicalRadius = getSubdivisions(entity);
        float thickness = getThickness(entity);
        // Without rasterization options, arc sampling quality defaults to High. The draw context's
        // general quality is passed separately and is used for the final toPoint conversion.
        if (drawContext.getRasterizationOptions() == null) {
            quality = RasterizationQualityValue.High;
        } else {
            quality = drawContext.getRasterizationOptions().getQuality().getArc();
        }
        RasterizationQualityValue quality2 = quality;
        List<Vector3D> arcPoints = tessellateArc(radius, displayRadius, getCenter(entity, drawContext), arcEnd, arcStart, thickness, quality2, ocsMatrix, logicalRadius, entity.getExtrusionDirection(), drawContext.getQuality());
        return forHatch ? PointTransformer.transformPoints(arcPoints) : arcPoints;
    }

    private Vector3D[] tessellateCircle3D(CadCircle entity, CadLayoutRasterizer rasterizer, boolean forHatch) {
        float radius = getScale(rasterizer, entity);
        if (radius < Double.MIN_VALUE || FloatFormatter.isNonFinite(radius)) {
            return null;
        }
        float displayRadius = getDisplayScale(rasterizer, entity);
        float fstart = 0.0f;
        float fend = 0.0f;
        float[] fstartArr = {fstart};
        float[] fendArr = {fend};
        computeArcParams(entity, forHatch, fstartArr, fendArr);
        float arcStart = fstartArr[0];
        float arcEnd = fendArr[0];
        // On this route getSubdivisions is stored as thickness and reaches tessellatePoints as
        // extrusionNormal, the X scale of the OCS matrix. ArcSampler itself always gets thickness
        // 0 here.
        float thickness = getSubdivisions(entity);
        RasterizationQualityValue quality;
        Point3D center = getCenter(entity, rasterizer);
        if (rasterizer.getRasterizationOptions() == null) {
            quality = RasterizationQualityValue.High;
        } else {
            quality = rasterizer.getRasterizationOptions().getQuality().getArc();
        }
        RasterizationQualityValue quality2 = quality;
        // getPointAt returns null unless overridden, and the value is forwarded to
        // tessellatePoints as end.
        Point3D c2 = getPointAt(entity, radius);
        Point3D p3 = new Point3D(entity.getExtrusionDirection().getX(), entity.getExtrusionDirection().getY(), entity.getExtrusionDirection().getZ());
        // a zero extrusion direction falls back to the Z axis
        if (MathUtils.abs(p3.getX()) < 1.0E-4f && MathUtils.abs(p3.getY()) < 1.0E-4f && MathUtils.abs(p3.getZ()) < 1.0E-4f) {
            p3 = new Point3D(0.0d, 0.0d, 1.0d, 1.0d);
        }
        // The rasterizer's insert transform takes the place of the draw-context transform that the
        // other routes use.
        TransformationMatrix insertMatrix = ViewTransforms.getInsertTransform(rasterizer, true, true, false);
        Vector3D[] p = tessellatePoints(radius, displayRadius, center, p3, arcEnd, arcStart, c2, quality2, thickness, rasterizer.getQuality(), insertMatrix);
        return p;
    }

    protected List<Vector3D> tessellateArc(float radius, float displayRadius, Point3D center, float arcEnd, float arcStart, float thickness, RasterizationQualityValue quality, TransformationMatrix ocsMatrix, float logicalRadius, Cad3DPoint extrusionDirection, RasterizationQualityValue quality2) {
        // ArcSampler yields the raw samples around center; each one is then mapped by toPoint with
        // the combined matrix and the draw-context quality.
        Point3D[] arcResult = ArcSampler.sampleArc(radius, displayRadius, center, arcEnd, arcStart, thickness, quality);
        List<Vector3D> result = new List<>();
        TransformationMatrix matrix = TransformationMatrix.op_Multiply(ocsMatrix, ViewTransforms.getOcsToWcsMatrix(extrusionDirection));
        // The combined matrix is the product of ocsMatrix, the OCS-to-WCS matrix for the extrusion
        // direction, and an X-only scale by logicalRadius. With the default logicalRadius of 1,
        // that scale is 1 on every axis.
        TransformationMatrix matrix2 = TransformationMatrix.op_Multiply(matrix, TransformationMatrix.scale(logicalRadius, 1.0d, 1.0d));
        int index = 0;
        while (index < arcResult.length) {
            result.addItem(toPoint(arcResult[index], matrix2, quality2));
            index++;
        }
        return result;
    }

    /**
     * Returns the line width that LineWidthCalculator computes for the circle in this draw
     * context. The rasterizer overload delegates through the rasterizer's drawContext field.
     */
    protected final float getScaledRadius(CadDrawContext drawContext, CadCircle circle) {
        return LineWidthCalculator.getLineWidth(circle, drawContext);
    }

    protected final float getScaledRadius(CadLayoutRasterizer rasterizer, CadCircle circle) {
        return getScaledRadius(rasterizer.drawContext, circle);
    }

    protected Vector3D[] tessellatePoints(float radius, float displayRadius, Point3D center, Point3D start, float arcEnd, float arcStart, Point3D end, RasterizationQualityValue quality, float extrusionNormal, RasterizationQualityValue ocsTransform, TransformationMatrix drawTransform) {
        Point3D[] arcResult = ArcSampler.sampleArc(radius, displayRadius, center, arcEnd, arcStart, 0.0f, quality);
        Vector3D[] result = new Vector3D[arcResult.length];
        // The OCS-to-WCS matrix is built from start, which tessellateCircle3D fills with the
        // extrusion direction or the Z-axis fallback, and is then scaled in X by extrusionNormal.
        TransformationMatrix ocsToWcs = ViewTransforms.getOcsToWcsMatrix(new Cad3DPoint(start.getX(), start.getY(), start.getZ()));
        TransformationMatrix ocsDraw = TransformationMatrix.op_Multiply(ocsToWcs, TransformationMatrix.scale(extrusionNormal, 1.0d, 1.0d));
        int index = 0;
        while (index < arcResult.length) {
            // Each sample is transformed by drawTransform times ocsDraw, with the product rebuilt
            // for every point. ocsTransform is the quality value handed to transformPoint.
            result[index] = PointTransformer.transformPoint(arcResult[index], TransformationMatrix.op_Multiply(drawTransform, ocsDraw), null, ocsTransform);
            index++;
        }
        return result;
    }

    /**
     * Both overloads copy the entity's center coordinates into a new Point3D and ignore the
     * context argument. Subclasses can override them to place the center elsewhere.
     */
    protected Point3D getCenter(CadCircle entity, CadDrawContext drawContext) {
        CadCircle cadCircle = entity;
        return new Point3D(cadCircle.getCenterPoint().getX(), cadCircle.getCenterPoint().getY(), cadCircle.getCenterPoint().getZ());
    }

    protected Point3D getCenter(CadCircle entity, CadLayoutRasterizer rasterizer) {
        CadCircle cadCircle = entity;
        return new Point3D(cadCircle.getCenterPoint().getX(), cadCircle.getCenterPoint().getY(), cadCircle.getCenterPoint().getZ());
    }

    protected float getThickness(CadCircle entity) {
        return 0.0f;
    }

    /**
     * The default of 1 keeps the X scale factor at 1 in both tessellateArc and tessellatePoints.
     */
    protected int getSubdivisions(CadCircle entity) {
        return 1;
    }

    protected Point3D getPointAt(CadCircle entity, double x) {
        return null;
    }
}
