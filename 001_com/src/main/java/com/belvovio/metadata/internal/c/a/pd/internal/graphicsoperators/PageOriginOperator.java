/*
 * Sets the page origin of the canvas graphics state from a two-value attribute. execute stores the
 * attribute, applyState applies it and flags the context as changed, and write emits the attribute
 * followed by operator byte 0x75.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.attribute.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.AttributeName;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import java.awt.geom.Point2D;
import java.io.DataOutput;
import java.io.IOException;

public class PageOriginOperator extends AttributeOperation {
    public static final int operatorCode = 0x75;

    private Attribute2 pageOrigin;

    @Override
    public void applyState(ComposerContext c) {
        ComposerCanvas context = (ComposerCanvas) c;

        if (pageOrigin != null) {
            // The pair is read as [x, y]; origin[0] and origin[1] are used, so the attribute must
            // yield at least two floats.
            float[] origin = asFloatPair(pageOrigin);
            float x = origin[0];
            float y = origin[1];

            // The existing page-origin point is updated in place, not replaced, so any code
            // holding that point object sees the new location.
            context.getGraphicsState().getPageOrigin().setLocation(new Point2D.Float(x, y));
            // The context is marked as changed only when an origin was actually applied; with no
            // PageOrigin attribute nothing is flagged.
            context.setStateChanged(true);
        }
    }

    @Override
    public String getName() {
        return toHex(0x75);
    }

    @Override
    public void write(DataOutput w) throws IOException {
        writeAttribute(pageOrigin, w);
        w.writeByte(0x75);
    }

    @Override
    protected void execute(Attribute2 a) {
        if (a.getName().equals(AttributeName.PageOrigin)) {
            pageOrigin = a;
        }
    }

    public Attribute2 getPageOrigin() {
        return pageOrigin;
    }

    public void setPageOrigin(Attribute2 pageOrigin) {
        this.pageOrigin = pageOrigin;
    }
}
