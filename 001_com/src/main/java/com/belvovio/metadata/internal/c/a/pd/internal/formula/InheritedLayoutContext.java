/*
 * Creates a child layout context from a parent, sharing or copying the parent's position, row and
 * baseline according to the LineLinker settings.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formula;

import com.belvovio.metadata.internal.c.a.pd.internal.model.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.Preconditions;

final class InheritedLayoutContext extends LayoutContext
{
    InheritedLayoutContext(final LayoutContext context, final LineLinker inheritanceSettings) {
        super();
        Preconditions.checkNotNull(context, "context");
        Preconditions.checkNotNull(inheritanceSettings, "inheritanceSettings");
        final PointF2 position = context.getPosition();
        // When position is inherited, the parent's PointF2 object itself is shared; otherwise a
        // new PointF2 starts at the same coordinates.
        this.position = (inheritanceSettings.inheritsPosition() ? position : new PointF2(position.x, position.y));
        this.row = (inheritanceSettings.inheritsRow() ? context.getRow() : new PageRow());
        // A fresh row still takes the parent row's open flag when the position is shared.
        if (!inheritanceSettings.inheritsRow() && inheritanceSettings.inheritsPosition()) {
            this.row.setOpen(context.getRow().isOpen());
        }
        this.baseline = (inheritanceSettings.inheritsBaseline() ? context.getBaseline() : 0.0f);
        // The size object is always the parent's own, whatever the settings say.
        this.size = context.getSize();
    }
}
