/*
 * Holds camera settings (type, X, Y and an optional three-value matrix) for a StateOwner and
 * counts every change in a version number that callers can compare. NaN coordinates, type -1 and a
 * null matrix form the unset state, set by the constructor and by reset. Of the setters, only the
 * type setter marks the owner dirty; the coordinate and matrix setters only bump the version.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;

final class CameraState {
    private float cameraX;
    private float cameraY;
    private int cameraType;
    private float[] matrixValues = null;
    private final StateOwner owner;
    /**
     * Starts at 0 and only increases; reset and copyFrom add two steps each because they also go
     * through setCameraType.
     */
    private long version;

    CameraState(StateOwner owner) {
        this.cameraX = Float.NaN;
        this.cameraY = Float.NaN;
        this.cameraType = -1;
        this.matrixValues = null;
        this.owner = owner;
    }

    public final int getCameraType() {
        return this.cameraType;
    }

    public final void setCameraType(int cameraType) {
        this.cameraType = cameraType;
        this.getOwner().setDirty(true);
        this.incrementVersion();
    }

    public final float getCameraX() {
        return this.cameraX;
    }

    public final void setCameraX(float cameraX) {
        this.cameraX = cameraX;
        this.incrementVersion();
    }

    public final float getCameraY() {
        return this.cameraY;
    }

    public final void setCameraY(float cameraY) {
        this.cameraY = cameraY;
        this.incrementVersion();
    }

    public final void setMatrix(float len, float minLen, float minToRet) {
        // The three values are summed and checked once. If any is NaN or infinite, or the sum
        // overflows, the matrix is cleared instead of stored. Example: (1, NaN, 2) clears it, and
        // so does (3e38, 3e38, 0), although each of those values is finite.
        if (!FloatChecks.isNonFinite(len + minLen + minToRet)) {
            if (this.matrixValues == null) {
                this.matrixValues = new float[3];
            }

            this.matrixValues[0] = len;
            this.matrixValues[1] = minLen;
            this.matrixValues[2] = minToRet;
        } else {
            this.matrixValues = null;
        }

        this.incrementVersion();
    }

    public final float[] getMatrix() {
        // Returns a copy, so callers cannot change the stored values; getMatrixValues below
        // returns the array itself.
        return this.matrixValues != null ? (float[]) this.matrixValues.clone() : null;
    }

    final StateOwner getOwner() {
        return this.owner;
    }

    final float[] getMatrixValues() {
        return this.matrixValues;
    }

    final void reset() {
        this.matrixValues = null;
        // Goes through setCameraType, so the owner is marked dirty.
        this.setCameraType(-1);
        this.cameraX = Float.NaN;
        this.cameraY = Float.NaN;
        this.incrementVersion();
    }

    final void copyFrom(CameraSnapshot state) {
        this.matrixValues = state.getMatrix();
        this.setCameraType(state.getCameraType());
        this.cameraX = state.getCameraX();
        this.cameraY = state.getZoom();
        this.incrementVersion();
    }

    final long getVersion() {
        return this.version;
    }

    private void incrementVersion() {
        ++this.version;
    }

    @Override
    public boolean equals(Object obj) {
        final CameraSnapshot handle = TypeConverter.castTo(obj, CameraSnapshot.class);
        if (handle == null) {
            return super.equals(obj);
        } else {
            float[] matrix = handle.getMatrixValues();
            if ((this.matrixValues == null && matrix != null) || (this.matrixValues != null && matrix == null)) {
                return false;
            } else {
                if (this.matrixValues != null && matrix != null) {
                    if (this.matrixValues.length != matrix.length) {
                        return false;
                    }

                    for (int i = 0; i < this.matrixValues.length; ++i) {
                        // Uses !=, so a NaN element never compares equal.
                        if (this.matrixValues[i] != matrix[i]) {
                            return false;
                        }
                    }
                }

                return this.cameraX != handle.getCameraX() ? false : (this.cameraY != handle.getZoom() ? false : this.cameraType == handle.getCameraType());
            }
        }
    }

    @Override
    public int hashCode() {
        // Every instance returns the same hash code, so hash-based collections fall back to equals
        // for every comparison.
        return 23456;
    }
}
