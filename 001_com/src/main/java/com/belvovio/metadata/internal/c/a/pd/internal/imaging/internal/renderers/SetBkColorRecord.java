/*
 * Requires a BkColorObject and passes its value to setTextLeft on the DeviceContext returned by
 * getBackgroundMode() of the render context's device context. fRender is not read, so this state
 * change happens on both drawing and non-drawing passes. Nothing is drawn.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.BkColorObject;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.ImagingObject;

public class SetBkColorRecord extends ObjectRenderer {
    @Override
    public void render(ImagingObject imagingObject, boolean fRender, RenderContext renderContext) {
        BkColorObject bkColorObject = TypeCast.tryCast(imagingObject, BkColorObject.class);
        // Other object types make tryCast give null and are rejected with an ArgumentException
        // that joins this class's name, " don't render object " and the given object's class name.
        if (bkColorObject == null) {
            ArgumentException argumentException = new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(imagingObject).getName()}));
            throw argumentException;
        }
        renderContext.getDeviceContext().getBackgroundMode().setTextLeft(bkColorObject.getValue());
    }
}
