/*
 * Requires a DibToDevObject and, when fRender is true, draws a Rectangle2 through the render
 * context. The rectangle's left and top come from the object's point, and its width and height
 * from the object's own width and height. Apart from the type check, the method has no effect on
 * the render context unless fRender is true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.DibToDevObject;
import com.belvovio.metadata.internal.c.a.pd.internal.l57t.ImagingObject;

public class WmfSetDibToDevRecord extends ObjectRenderer {
    @Override
    public void render(ImagingObject imagingObject, boolean fRender, RenderContext renderContext) {
        DibToDevObject dibToDevObject = TypeCast.tryCast(imagingObject, DibToDevObject.class);
        // Any object other than a DibToDevObject makes tryCast return null. That case throws an
        // ArgumentException combining this renderer's class name, " don't render object " and the
        // object's class name.
        if (dibToDevObject == null) {
            ArgumentException argumentException = new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(imagingObject).getName()}));
            throw argumentException;
        }
        if (fRender) {
            // Rectangle2 takes x, y, width, height in that order. For example, a point (10, 20)
            // with width 30 and height 40 gives a rectangle spanning x from 10 to 40 and y from 20
            // to 60.
            renderContext.drawRectangle(new Rectangle2(dibToDevObject.getPoint().getX(), dibToDevObject.getPoint().getY(), dibToDevObject.getWidth(), dibToDevObject.getHeight()));
        } else {
            Trace.notImplemented("render WmfSetDibToDev not implemented");
        }
    }
}
