/*
 * Holds a laid-out path list together with two bounds rectangles and an optional BoundsWrapper
 * tag; everything except the image can be changed after construction.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.PathList;
import com.belvovio.metadata.internal.styles.internal.RectF;

final class LayoutResult {
    private PathList image;
    private RectF alternateBounds;
    private RectF bounds;
    private BoundsWrapper tag;

    LayoutResult(PathList image) {
        this.image = image;
        // Both rectangles start as RectF.EMPTY rather than null, and the tag stays null until
        // setTag is called.
        this.bounds = RectF.EMPTY;
        this.alternateBounds = RectF.EMPTY;
    }

    final PathList getImage() {
        return this.image;
    }

    final BoundsWrapper getTag() {
        return this.tag;
    }

    final void setTag(BoundsWrapper value) {
        this.tag = value;
    }

    final RectF getBounds() {
        return this.bounds;
    }

    final void setBounds(RectF value) {
        this.bounds = value;
    }

    final RectF getAlternateBounds() {
        return this.alternateBounds;
    }

    final void setAlternateBounds(RectF value) {
        this.alternateBounds = value;
    }
}
