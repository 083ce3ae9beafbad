/*
 * Joins two media conditions so that both must hold: the description puts " AND " between their
 * descriptions, and a match needs both sides to match.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediaqueries;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;

class MediaAndCondition extends MediaConditionBase {
    private final MediaCondition left;
    private final MediaCondition right;

    public MediaAndCondition(MediaCondition left, MediaCondition right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public String describe() {
        return StringHelper.concatAll(new String[]{left.describe(), " AND ", right.describe()});
    }

    @Override
    public boolean matches(RenderContext2 context) {
        // The && short-circuits, so the right side is not checked when the left one fails.
        return this.left.matches(context) && this.right.matches(context);
    }
}
