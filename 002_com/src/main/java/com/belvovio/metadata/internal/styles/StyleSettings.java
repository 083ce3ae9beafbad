/*
 * Mutable holder for one set of style options: two on/off state flags, a segment count, an
 * optional affine matrix, four float edges, a ratio and an offset, and six feature flags. Each
 * field has a plain getter and setter with no checks, so callers may set fields in any order and
 * read back exactly what they stored.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AffineMatrix;

final class StyleSettings {
    private boolean enabled;
    /**
     * Stored apart from enabled, and no setter changes the other flag, so both can be true at
     * once.
     */
    private boolean disabled;
    /**
     * Starts at 4, and setSegmentCount accepts any int, including zero or a negative value.
     */
    private int segmentCount = 4;

    /**
     * Null until setMatrix is called, so readers of getMatrix must handle null.
     */
    private AffineMatrix matrix;

    /**
     * The four edges start at 0 and are never compared, so left may exceed right or top exceed
     * bottom.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;

    /**
     * Starts at 0.5, and offset starts at 0; neither setter limits the range.
     */
    private float ratio = 0.5f;
    private float offset = 0.0f;

    private boolean fillEnabled;
    private boolean strokeEnabled;
    private boolean shadowEnabled;
    private boolean glowEnabled;
    private boolean smoothEnabled;
    private boolean roundEnabled;

    StyleSettings() {
        // Matches Java's default for the field, so a new instance starts with both state flags
        // false.
        this.disabled = false;
    }

    final boolean isEnabled() {
        return this.enabled;
    }

    final void setEnabled(boolean value) {
        this.enabled = value;
    }

    final boolean isDisabled() {
        return this.disabled;
    }

    final void setDisabled(boolean value) {
        this.disabled = value;
    }

    /**
     * Always the negation of isDisabled and unrelated to enabled: after setEnabled(true) alone,
     * isEnabled and isNotDisabled both return true.
     */
    final boolean isNotDisabled() {
        return !this.disabled;
    }

    final int getSegmentCount() {
        return this.segmentCount;
    }

    final void setSegmentCount(int value) {
        this.segmentCount = value;
    }

    final AffineMatrix getMatrix() {
        return this.matrix;
    }

    final void setMatrix(AffineMatrix value) {
        this.matrix = value;
    }

    final float getLeft() {
        return this.left;
    }

    final void setLeft(float value) {
        this.left = value;
    }

    final float getTop() {
        return this.top;
    }

    final void setTop(float value) {
        this.top = value;
    }

    final float getRight() {
        return this.right;
    }

    final void setRight(float value) {
        this.right = value;
    }

    final float getBottom() {
        return this.bottom;
    }

    final void setBottom(float value) {
        this.bottom = value;
    }

    final float getRatio() {
        return this.ratio;
    }

    final void setRatio(float value) {
        this.ratio = value;
    }

    final float getOffset() {
        return this.offset;
    }

    final void setOffset(float value) {
        this.offset = value;
    }

    final boolean isFillEnabled() {
        return this.fillEnabled;
    }

    final void setFillEnabled(boolean value) {
        this.fillEnabled = value;
    }

    final boolean isStrokeEnabled() {
        return this.strokeEnabled;
    }

    final void setStrokeEnabled(boolean value) {
        this.strokeEnabled = value;
    }

    final boolean isShadowEnabled() {
        return this.shadowEnabled;
    }

    final void setShadowEnabled(boolean value) {
        this.shadowEnabled = value;
    }

    final boolean isGlowEnabled() {
        return this.glowEnabled;
    }

    final void setGlowEnabled(boolean value) {
        this.glowEnabled = value;
    }

    /**
     * This getter and isRoundEnabled are public, while their setters stay package-private.
     */
    public final boolean isSmoothEnabled() {
        return this.smoothEnabled;
    }

    final void setSmoothEnabled(boolean value) {
        this.smoothEnabled = value;
    }

    public final boolean isRoundEnabled() {
        return this.roundEnabled;
    }

    final void setRoundEnabled(boolean value) {
        this.roundEnabled = value;
    }
}
