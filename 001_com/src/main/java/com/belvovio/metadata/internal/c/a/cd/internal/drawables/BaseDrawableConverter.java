/*
 * Turns a drawable into vector geometry. The drawable is treated as an entity, and its vertices
 * pass through the entity's own point transform and then a per-point transform at the context's
 * rasterization quality. The result is a path holding a color entry followed by one polyline. The
 * color comes from the draw settings when the draw type is UseDrawColor, otherwise from the
 * entity. Subclasses override the protected convert and reuse buildGeometry, transformVertices and
 * resolveFillColor to produce other shapes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.drawables;

import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.c.a.cd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.colors.ColorWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.context.DrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.converters.DrawableConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.PointTransformer;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.CadEntity;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.PolyPath;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class BaseDrawableConverter implements DrawableConverter
{
    @Override
    public final Geometry2 convert(DwfWhipDrawable d, DrawContext context) {
        // The drawable must be a CadEntity; only a null drawable reaches the null return.
        CadEntity entity = ((CadEntity) d);
        if (entity == null)
            return null;

        return convert(entity, context);
    }

    /**
     * Default conversion draws the entity's own vertices as one open path.
     */
    protected Geometry2 convert(CadEntity entity, DrawContext context) {
        List<Point3D> vertices = entity.getVertices();

        return buildGeometry(entity, vertices, context, false);
    }

    /**
     * Points are transformed in two stages: first by the entity's transformPoints, then one by one
     * by PointTransformer at the given quality. The output keeps the input order, one vector per
     * transformed point.
     */
    protected final List<Vector3D> transformVertices(CadEntity entity, List<Point3D> vertices, RasterizationQualityValue quality) {
        List<Point3D> transformed = entity.transformPoints(vertices);
        List<Vector3D> points = new List<Vector3D>();
        Iterator<Point3D> point3DIterator = transformed.iterator();
        try {
            while (point3DIterator.hasNext()) {
                Point3D p = point3DIterator.next();
                Vector3D v = PointTransformer.transform(p, quality);
                points.addItem(v);
            }
        } finally {
            // Disposal runs in finally, so a disposable iterator is released even when a point
            // transform throws.
            if (TypeConverter.isIteratorOf(point3DIterator, Disposable.class)) {
                ((Disposable) point3DIterator).dispose();
            }
        }
        return points;
    }

    protected final VectorPath buildGeometry(CadEntity entity, List<Point3D> vertices, DrawContext context, boolean isClosed) {
        // Convenience overload that keeps the useDrawColor argument false.
        return buildGeometry(entity, vertices, context, isClosed, false);
    }

    protected final VectorPath buildGeometry(CadEntity entity, List<Point3D> vertices, DrawContext context, boolean isClosed, boolean useDrawColor) {
        List<Vector3D> points = transformVertices(entity, vertices, context.getQuality());
        // A UseDrawColor draw type overrides every entity's own color with the single draw color
        // from the settings.
        Color color = context.getDrawSettings().getDrawType() == CadDrawTypeMode.UseDrawColor ? context.getDrawSettings().getDrawColor() : entity.getColor();
        return buildPath(points, color.Clone().Clone(), isClosed, useDrawColor);
    }

    protected final Color2 resolveFillColor(CadEntity entity, DrawContext context) {
        // Uses the same color choice as buildGeometry, returned as an ARGB Color2 so callers can
        // fill with it.
        Color color = context.getDrawSettings().getDrawType() == CadDrawTypeMode.UseDrawColor ? context.getDrawSettings().getDrawColor() : entity.getColor();
        return new Color2(color.Clone().toArgb());
    }

    private VectorPath buildPath(List<Vector3D> vertices, Color c, boolean isClosed, boolean useDrawColor) {
        VectorPath path = new VectorPath();
        // The color wrapper is accepted before the polyline, so the path's color entry comes first
        // and its geometry second.
        path.accept(new ColorWrapper(new Color2(c.toArgb()), 0.0F));
        // isClosed decides whether the polyline joins its last point back to the first.
        path.accept(PolyPath.fromPoints(vertices.toArray(new Vector3D[0]), isClosed));
        return path;
    }
}
