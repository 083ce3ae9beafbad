/*
 * Requires a TransformObject and hands its value straight to setWorldTransform on the render
 * context's device context itself, not on the DeviceContext from getBackgroundMode() that several
 * other renderers here update. fRender is not read, so the transform is set on every pass and
 * nothing is drawn.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.TransformObject;

public class SetTransformRecord extends ObjectRenderer {
    @Override
    public void render(ImagingObject imagingObject, boolean fRender, RenderContext renderContext) {
        TransformObject transformObject = TypeCast.tryCast(imagingObject, TransformObject.class);
        // A null result from tryCast, for any type other than TransformObject, leads to an
        // ArgumentException naming this class and the type received.
        if (transformObject == null) {
            ArgumentException argumentException = new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(imagingObject).getName()}));
            throw argumentException;
        }
        renderContext.getDeviceContext().setWorldTransform(transformObject.getValue());
    }
}
