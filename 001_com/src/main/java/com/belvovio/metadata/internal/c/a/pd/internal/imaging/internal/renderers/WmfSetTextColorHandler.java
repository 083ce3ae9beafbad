/*
 * Sets the builder's text color from a WmfRecordRectangle's color for both values of modify.
 * Nothing is drawn, and no geometry is added to the context. Other object types raise
 * ArgumentException naming this handler and the rejected type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.WmfRecordRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.ImagingObject;

public class WmfSetTextColorHandler extends ObjectRenderer {
    @Override
    public void render(ImagingObject value, boolean modify, RenderContext context) {
        // tryCast returns null for any value that is not a WmfRecordRectangle, which is the only
        // case that throws; a matching record always reaches the setter.
        WmfRecordRectangle recordRectangle = ValueConverter.tryCast(value, WmfRecordRectangle.class);
        if (recordRectangle == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(value).getName()}));
        }
        context.getBuilder().setTextColor(recordRectangle.getColor());
    }
}
