/*
 * A transformed path that, when visible, wraps its normal visit between visitClipping and
 * endVisitClipping. A visitor can therefore hold clipping state, such as GeometryVisitor's
 * transform stack, around the path's own visit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths.TransformedPath;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

@ApiAttribute
public class CanvasElement extends TransformedPath {
    private TextStyleKey renderTransform;

    @Override
    public void accept(ShapeVisitor visitor) {
        if (this.isVisible()) {
            visitor.visitClipping(this);
            // super.accept must run between the two calls; moving it outside them would visit the
            // path's content without the clipping state.
            super.accept(visitor);
            visitor.endVisitClipping(this);
        }
    }

    public TextStyleKey getRenderTransform() {
        return this.renderTransform;
    }

    public void setRenderTransform(TextStyleKey value) {
        this.renderTransform = value;
    }

    public CanvasElement duplicate() {
        // Only renderTransform is carried over; the path's other state is left at the new object's
        // defaults.
        CanvasElement result = new CanvasElement();
        result.renderTransform = this.renderTransform;
        return result;
    }

    @Override
    public String toString() {
        return StringHelper.format("ApsCanvas RenderTransform = \"{0}\"", new Object[]{this.getTransform()});
    }
}
