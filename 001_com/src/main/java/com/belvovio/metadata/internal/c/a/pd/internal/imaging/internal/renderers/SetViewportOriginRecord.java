/*
 * Requires a PositionObject and calls moveTo on the render context's device context with the X and
 * Y of the object's point, passed as two separate coordinates. fRender is not consulted, so the
 * position moves on every call and nothing is drawn.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.PositionObject;

public class SetViewportOriginRecord extends ObjectRenderer {
    @Override
    public void render(ImagingObject imagingObject, boolean fRender, RenderContext renderContext) {
        PositionObject positionObject = TypeCast.tryCast(imagingObject, PositionObject.class);
        // tryCast gives null unless the object is a PositionObject. In that case an
        // ArgumentException is thrown, built from this class's name and the given object's class
        // name.
        if (positionObject == null) {
            ArgumentException argumentException = new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(imagingObject).getName()}));
            throw argumentException;
        }
        // The point is read twice, once for X and once for Y, and each coordinate goes to moveTo
        // as given, with no conversion step.
        renderContext.getDeviceContext().moveTo(positionObject.getPoint().getX(), positionObject.getPoint().getY());
    }
}
