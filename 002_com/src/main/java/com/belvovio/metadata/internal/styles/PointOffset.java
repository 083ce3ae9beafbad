/*
 * Shifts by the x and y offsets read from an OffsetSource. applyTo appends the shift to a render
 * state's transform, and transform applies the same shift to a ColorValue; neither uses the
 * subtype or the point. getKind reports a fixed 5.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ColorValue;
import com.belvovio.metadata.internal.common.layout.styles.internal.OffsetTransform;
import com.belvovio.metadata.internal.common.layout.styles.internal.RenderState;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class PointOffset extends PointTransform {
    private OffsetSource source;

    public PointOffset(final OffsetSource source, final ScopeContext context) {
        super(context);
        this.source = source;
    }

    @Override
    public final void applyTo(final RenderState style, final int subtype, final DataPoint2 point) {
        style.getTransform().append(this.buildOffset());
    }

    @Override
    public final ColorValue transform(final ColorValue value, final DataPoint2 point) {
        return OffsetTransform.apply(value, this.buildOffset());
    }

    private OffsetTransform buildOffset() {
        // The source is read on every call, so later changes to its offsets take effect; the
        // double offsets are narrowed to float.
        return TypeCaster.createOffset((float) this.source.getOffsetX(), (float) this.source.getOffsetY());
    }

    @Override
    public final int getKind() {
        return 5;
    }
}
