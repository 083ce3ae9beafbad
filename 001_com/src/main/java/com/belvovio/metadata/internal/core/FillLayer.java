/*
 * Draws the fill of a shape owned by a ShapeRenderer. It takes the brush target, the transform
 * matrix and the ARGB color from that owner, and this layer's opacity, and switches the owner's
 * redraw off for the duration of the draw.
 */
package com.belvovio.metadata.internal.core;

class FillLayer extends RenderLayer {
    private ShapeRenderer owner;

    public FillLayer(ShapeRenderer owner) {
        this.owner = owner;
    }

    @Override
    protected mathQuoteMap getFillBrush() {
        return (mathQuoteMap) owner.getFillFormat().getBrush().getTarget();
    }

    @Override
    protected boolean isFillEnabled() {
        return false;
    }

    @Override
    public int getStackLevel() {
        // The stack level is 2 when an outline exists and 1 when it does not.
        return hasOutline() ? 2 : 1;
    }

    @Override
    protected void drawWithStroke(com.belvovio.metadata.internal.core.internal.geometry.CurveSegment path) {
        owner.setRedrawEnabled(false);
        renderFill((mathQuoteMap) owner.getFillFormat().getBrush().getTarget(), owner.getTransform().getMatrix(),
                owner.getColor().toArgb(), getOpacity(),
                new com.belvovio.metadata.internal.core.ms.System.Ref<Float>());
        owner.setRedrawEnabled(true);
    }
}
