/*
 * Requires a BrushObject. It converts the object's value to a graphics path with
 * GeometryConverter.toGraphicsPath and hands that path to fitSize on the DeviceContext returned by
 * getBackgroundMode(). fRender is ignored and nothing is drawn directly here. The only output is
 * the state change on that device context.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.BrushObject;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.ImagingObject;

public class SetBrushRecord extends ObjectRenderer {
    @Override
    public void render(ImagingObject imagingObject, boolean fRender, RenderContext renderContext) {
        BrushObject brushObject = TypeCast.tryCast(imagingObject, BrushObject.class);
        // A null from tryCast means the object is not a BrushObject. The call then ends with an
        // ArgumentException whose message names this class and the given object's class.
        if (brushObject == null) {
            ArgumentException argumentException = new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(imagingObject).getName()}));
            throw argumentException;
        }
        // The conversion runs before fitSize is called, so a failure in GeometryConverter leaves
        // the device context unchanged.
        renderContext.getDeviceContext().getBackgroundMode().fitSize(GeometryConverter.toGraphicsPath(brushObject.getValue()));
    }
}
