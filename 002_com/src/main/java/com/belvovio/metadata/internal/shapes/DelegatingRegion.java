/*
 * Base for cursors that wrap another cursor. Volatility, error and formula checks, dependency and
 * precedent collection, the calculated and marked flags and preparation are all forwarded to
 * inner, leaving navigation and values to subclasses.
 */
package com.belvovio.metadata.internal.shapes;

abstract class DelegatingRegion extends BaseRegion {
    /**
     * Replaced in place by rebind, so a subclass holding its own copy of this reference would keep
     * the old cursor.
     */
    protected CellCursor inner;

    public DelegatingRegion(int width, int height, CellCursor inner) {
        super(width, height);
        this.inner = inner;
    }

    protected DelegatingRegion(DelegatingRegion other, int flags, CellCursor inner) {
        super(flags);
        this.inner = inner;
    }

    public boolean isVolatile() {
        return inner.isVolatile();
    }

    /**
     * Rebinds the wrapped cursor but keeps this wrapper, so every holder of this object sees the
     * new binding.
     */
    public CellCursor rebind(EvalContext context) {
        inner = inner.rebind(context);
        return this;
    }

    public boolean hasErrors() {
        return inner.hasErrors();
    }

    public boolean hasFormulas() {
        return inner.hasFormulas();
    }

    public boolean collectDependencies(EvalContext context, int[] indices) {
        return inner.collectDependencies(context, indices);
    }

    public boolean collectPrecedents(EvalContext context, int[] indices) {
        return inner.collectPrecedents(context, indices);
    }

    public boolean isCalculated() {
        return inner.isCalculated();
    }

    public void setCalculated(boolean value) {
        inner.setCalculated(value);
    }

    public boolean isMarked() {
        return inner.isMarked();
    }

    public void setMarked(boolean value) {
        inner.setMarked(value);
    }

    public void prepare(EvalContext context) {
        inner.prepare(context);

    }
}
