/*
 * Draws a path record. After checking that the object is a WmfRecordPath, it converts the record's
 * bounds to path data using the render context and adds that path to the builder with the record's
 * draw mode. The modify flag is not read, so the same path is added in both modes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.WmfRecordPath;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.ImagingObject;

public class WmfRectangleHandler extends ObjectRenderer {
    @Override
    public void render(ImagingObject value, boolean modify, RenderContext context) {
        WmfRecordPath recordPath = ValueConverter.tryCast(value, WmfRecordPath.class);
        if (recordPath == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(value).getName()}));
        }
        // The conversion receives the context as well as the bounds, and the builder stores the
        // resulting path data rather than the raw bounds.
        PathData pathData = PathConverter.convert(recordPath.getBounds(), context);
        context.getBuilder().addPathData(pathData, recordPath.getDrawMode());
    }
}
