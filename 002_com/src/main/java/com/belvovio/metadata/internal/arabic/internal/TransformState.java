/*
 * Keeps three matrices: a base that carries the zoom scale, a pending matrix holding committed
 * transforms, and a current one. combinedMatrix multiplies them in that order and caches the
 * product. Every change clears that cache and calls notifyChanged. commit and restoreState work as
 * a pair: commit returns the base and current it replaced, and restoreState puts them back
 * together with a pending matrix.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class TransformState extends TransformSource {
    private RenderContext owner;
    private AffineMatrix baseMatrix;
    private AffineMatrix pendingMatrix;
    private AffineMatrix currentMatrix;
    private float scale;
    private AffineMatrix cachedMatrix;

    public TransformState(RenderContext context) {
        this.baseMatrix = new AffineMatrix();
        this.pendingMatrix = new AffineMatrix();
        this.currentMatrix = new AffineMatrix();
        this.scale = 1.0f;
        this.owner = context;
    }

    /**
     * The pair holds the base and current matrices only; the pending one is not part of it.
     */
    public final MatrixPair getState() {
        return new MatrixPair(this.baseMatrix, this.currentMatrix);
    }

    public final void restoreState(MatrixPair state, AffineMatrix transform) {
        this.baseMatrix = state.getBaseMatrix();
        this.currentMatrix = state.getCurrentMatrix();
        this.pendingMatrix = transform;
        this.invalidate();
    }

    /**
     * The pending matrix is copied before folding in the current matrix and then the transform, so
     * earlier instances are not changed. The current matrix then starts again as identity.
     */
    public final MatrixPair commit(AffineMatrix transform) {
        MatrixPair pair = new MatrixPair(this.baseMatrix, this.currentMatrix);
        this.pendingMatrix = this.pendingMatrix.copy();
        this.pendingMatrix.multiply(this.currentMatrix, 0);
        this.pendingMatrix.multiply(transform, 0);
        this.currentMatrix = new AffineMatrix();
        // The folds use the same order as combinedMatrix, so an identity transform leaves the
        // product, and therefore the cache, unchanged.
        if (!transform.isIdentity()) {
            this.invalidate();
        }
        return pair;
    }

    /**
     * Mode 1 resets to identity, 2 and 3 multiply with order flag 0 or 1, and 4 takes the given
     * matrix itself. Any other mode throws.
     */
    public final void applyMode(AffineMatrix matrix, int mode) {
        switch (mode) {
            case 1: {
                this.currentMatrix = new AffineMatrix();
                break;
            }
            case 2: {
                // Copying first leaves the previous instance as it was, in case a MatrixPair from
                // getState or commit still holds it.
                this.currentMatrix = this.currentMatrix.copy();
                this.currentMatrix.multiply(matrix, 0);
                break;
            }
            case 3: {
                this.currentMatrix = this.currentMatrix.copy();
                this.currentMatrix.multiply(matrix, 1);
                break;
            }
            case 4: {
                this.currentMatrix = matrix;
                break;
            }
            default: {
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: mode");
            }
        }
        this.invalidate();
    }

    public final void setZoom(int mode, double value) {
        // Only the base is rebuilt, as a uniform scale. For example, a converted value of 2 scales
        // both axes by 2, while the pending and current matrices are kept.
        this.baseMatrix = new AffineMatrix();
        this.scale = (float)this.owner.getUnitConverter().convert(value, mode);
        this.baseMatrix.scale(this.scale, this.scale, 0);
        this.invalidate();
    }

    private void invalidate() {
        this.cachedMatrix = null;
        this.notifyChanged();
    }

    @Override
    public final AffineMatrix combinedMatrix() {
        if (this.cachedMatrix == null) {
            this.cachedMatrix = this.baseMatrix.copy();
            this.cachedMatrix.multiply(this.pendingMatrix, 0);
            this.cachedMatrix.multiply(this.currentMatrix, 0);
        }
        return this.cachedMatrix;
    }

    public final float getScale() {
        return this.scale;
    }
}
