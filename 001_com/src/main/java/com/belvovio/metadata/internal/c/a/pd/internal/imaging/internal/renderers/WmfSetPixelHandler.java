/*
 * Handles a poly-polyline record. With modify set, the record's polylines are passed to the render
 * context as a whole. Otherwise the polylines, their counts and the record's style go to the
 * builder's addPixel call. Objects that are not WmfRecordPolyPolyline raise ArgumentException
 * naming both types.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.WmfRecordPolyPolyline;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.ImagingObject;

public class WmfSetPixelHandler extends ObjectRenderer {
    @Override
    public void render(ImagingObject value, boolean modify, RenderContext context) {
        WmfRecordPolyPolyline recordPolyPolyline = ValueConverter.tryCast(value, WmfRecordPolyPolyline.class);
        if (recordPolyPolyline == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(value).getName()}));
        }
        if(modify) {
            context.addPolylines(recordPolyPolyline.getPolylines());
        }
        else {
            // Counts and style are read only on this drawing branch; in modify mode just the
            // polylines reach the context.
            context.getBuilder().addPixel(recordPolyPolyline.getPolylines(), recordPolyPolyline.getCounts(), recordPolyPolyline.getStyle());
        }
    }
}
