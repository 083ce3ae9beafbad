/*
 * Handles a region record. With modify set, it builds a Rectangle2 from the record's position,
 * width and height and adds it to the render context. Otherwise it only writes a trace message and
 * draws nothing. Any object that is not a WmfRecordRegion raises ArgumentException naming both
 * types.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.WmfRecordRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.ImagingObject;

public class WmfPatBltHandler extends ObjectRenderer {
    @Override
    public void render(ImagingObject value, boolean modify, RenderContext context) {
        final WmfRecordRegion recordRegion = ValueConverter.tryCast(value, WmfRecordRegion.class);
        if (recordRegion == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(value).getName()}));

        if(modify) {
            // The position supplies x and y, and the width and height are used as they stand: a
            // position of (10, 20) with width 30 and height 40 gives Rectangle2(10, 20, 30, 40).
            context.addRectangle(new Rectangle2(recordRegion.getPosition().getX(), recordRegion.getPosition().getY(), recordRegion.getWidth(), recordRegion.getHeight()));
        }
        else {
            Trace.writeMessage("render WmfPatBlt not implemented");
        }
    }
}
