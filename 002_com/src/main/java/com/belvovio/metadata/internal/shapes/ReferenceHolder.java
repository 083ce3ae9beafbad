/*
 * Bundles an operand with a primary and a secondary region and tracks whether those regions may be
 * reused. Copies share regions and mark them non-reusable, and release marks them reusable again.
 * propagate refreshes the primary region against a context before passing that context to both
 * regions. resolve chooses the primary region from the context's value kind and result shape.
 */
package com.belvovio.metadata.internal.shapes;

class ReferenceHolder {
    Value operand;
    Region primary;
    SecondaryRegion secondary;

    void reset() {
        operand = null;
        primary = null;
        secondary = null;
    }

    int getFirstIndex() {
        return -1;
    }

    int getSecondIndex() {
        return -1;
    }

    /**
     * Both indexes are ignored here; only the operand is stored.
     */
    void setOperand(Value operand, int first, int second) {
        this.operand = operand;
    }

    void clearOperand() {
        this.operand = null;
    }

    void resetWith(EvalContext ctx, int first, int second, boolean flag) {
        operand = null;
        propagate(ctx);
    }

    /**
     * When refresh returns a different region, that region is marked reusable and replaces primary
     * before propagation, so the context reaches the refreshed region.
     */
    void propagate(EvalContext ctx) {
        if (primary != null) {
            final Region refreshed = primary.refresh(ctx);
            if (primary != refreshed) {
                refreshed.setReusable(true);
                primary = refreshed;
            }
            primary.propagate(ctx);
        }
        if (secondary != null) {
            secondary.propagate(ctx);
        }
    }

    ReferenceHolder copy(int mask) {
        final ReferenceHolder dup = new ReferenceHolder();
        dup.copyFields(this, mask);
        return dup;
    }

    /**
     * Mask bit 2 copies the operand through its own copy(mask). Bits 4 and 8 share the source's
     * regions by reference and mark them non-reusable, since two holders now point at them. Null
     * source fields leave this holder's fields as they were.
     */
    void copyFields(ReferenceHolder source, int mask) {
        if ((mask & 2) != 0 && source.operand != null) {
            operand = source.operand.copy(mask);
        }
        if ((mask & 4) != 0 && source.primary != null) {
            primary = source.primary;
            primary.setReusable(false);
        }
        if ((mask & 8) != 0 && source.secondary != null) {
            secondary = source.secondary;
            secondary.setReusable(false);
        }
    }

    void release() {
        if (primary != null) {
            primary.setReusable(true);
        }
        if (secondary != null) {
            secondary.setReusable(true);
        }
    }

    /**
     * Kind 1 acts only when the result has more than one row, kind 2 only when it has more than
     * one column, and kind 3 always; range cursors become array views first. A result with more
     * than one row and more than one column goes into a CachedRegion, created once and refilled on
     * later calls; otherwise the cursor itself becomes primary. Any other kind, or a single row or
     * column, sets primary to EMPTY and returns the cursor unchanged.
     */
    CellCursor resolve(CellCursor cursor, EvalContext ctx) {
        switch (ctx.valueKind) {
            case 1: {
                if (ctx.resultState.rowCount() <= 1) {
                    break;
                }
                if (cursor.isRange()) {
                    cursor = ArrayFactory.buildArrayView(cursor, ctx);
                }
                if (ctx.resultState.columnCount() > 1) {
                    if (primary == null) {
                        primary = new CachedRegion(ctx, false);
                    }
                    primary.fill(ctx, cursor);
                } else {
                    primary = cursor;
                }
                return cursor;
            }
            case 2: {
                if (ctx.resultState.columnCount() <= 1) {
                    break;
                }
                if (cursor.isRange()) {
                    cursor = ArrayFactory.buildArrayView(cursor, ctx);
                }
                if (ctx.resultState.rowCount() > 1) {
                    if (primary == null) {
                        primary = new CachedRegion(ctx, true);
                    }
                    primary.fill(ctx, cursor);
                } else {
                    primary = cursor;
                }
                return cursor;
            }
            case 3: {
                if (cursor.isRange()) {
                    cursor = ArrayFactory.buildArrayView(cursor, ctx);
                }
                primary = cursor;
                return cursor;
            }
        }
        primary = RegionConstants.EMPTY;
        return cursor;
    }
}
