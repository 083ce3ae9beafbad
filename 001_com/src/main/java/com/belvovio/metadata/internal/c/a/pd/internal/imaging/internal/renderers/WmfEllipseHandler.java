/*
 * Renders an arc record. It checks that the object is a WmfRecordArc, converts the record's bounds
 * to path data using the render context, and hands that path to the context's builder along with
 * the start point, end point and draw mode. The modify flag is not read, so both modes draw.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.WmfRecordArc;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.ImagingObject;

public class WmfEllipseHandler extends ObjectRenderer {
    @Override
    public void render(ImagingObject value, boolean modify, RenderContext context) {
        WmfRecordArc recordArc = ValueConverter.tryCast(value, WmfRecordArc.class);
        if (recordArc == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(value).getName()}));
        }
        PathData pathData = PathConverter.convert(recordArc.getBounds(), context);
        // Only the bounds go through PathConverter; the start and end points are passed to
        // addArcPath as the record holds them.
        context.getBuilder().addArcPath(recordArc.getStart(), recordArc.getEnd(), pathData, recordArc.getDrawMode());
    }
}
