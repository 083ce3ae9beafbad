/*
 * Handles a polygon record in two modes. With modify set, each vertex is added to the render
 * context one at a time in array order. Otherwise the whole point array is converted by
 * PointConverter and added to the context's builder as a single polygon. Objects that are not
 * WmfRecordPolygon raise ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.PointConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.WmfRecordPolygon;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.ImagingObject;

public class WmfPolygonHandler extends ObjectRenderer {
    @Override
    public void render(ImagingObject value, boolean modify, RenderContext context) {
        WmfRecordPolygon recordPolygon = ValueConverter.tryCast(value, WmfRecordPolygon.class);
        if (recordPolygon == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(value).getName()}));
        }
        Point2[] points = recordPolygon.getPoints();
        // An empty point array adds nothing in modify mode, while the draw branch still passes the
        // empty converted array to addPolygon.
        if(modify) {
            for (int i = 0; i < points.length; i++) {
                context.addPoint(points[i]);
            }
        }
        else {
            context.getBuilder().addPolygon(PointConverter.convert(points));
        }
    }
}
