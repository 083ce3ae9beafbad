/*
 * Base class for text-fit calculations: subclasses supply the available width and decide whether
 * primary or secondary font metrics apply, and this class turns widths into counts of characters
 * or samples. Metrics load lazily through loadPrimary and loadSecondary, and each is followed by
 * the matching compute...Scale call that caches its scale. In non-raw mode the available width is
 * multiplied by primaryScale before text widths are subtracted, so primary metrics must be loaded
 * even when secondary metrics do the measuring.
 */
package com.belvovio.metadata.internal.shapes;

abstract class TextMeasurer2 extends TextRunBase {
    /**
     * When true the available width is used as given; when false it is first multiplied by
     * primaryScale.
     */
    private final boolean rawMode;
    protected double primaryScale;
    protected double secondaryScale;

    TextMeasurer2(boolean rawMode) {
        this.rawMode = rawMode;
    }

    protected abstract void loadSecondary();

    protected abstract void loadPrimary();

    public abstract double getAvailableWidth();

    protected abstract boolean isPrimaryActive();

    /**
     * Either metrics object may be null until loaded, and subclasses may point both fields at the
     * same instance.
     */
    protected FontMetrics3 primaryMetrics;
    protected FontMetrics3 secondaryMetrics;

    /**
     * Initializes primary scale from metrics.
     */
    protected void computePrimaryScale() {
        primaryScale = computeScale(primaryMetrics);
    }

    /**
     * Initializes secondary scale from metrics.
     */
    protected void computeSecondaryScale() {
        secondaryScale = computeScale(secondaryMetrics);
    }

    @Override
    public int countFitting(String text, char ch) {
        FontMetrics3 metrics = getActiveMetrics();

        double charWidth = metrics.getCharWidth(ch);
        // A zero or negative character width returns 0 before any division.
        if (charWidth <= 0) {
            return 0;
        }

        double availableWidth;
        if (com.belvovio.metadata.internal.system.StringHelper.isNullOrEmpty(text)) {
            availableWidth = rawMode ? getAvailableWidth() : getAvailableWidth() * primaryScale;
            return (int) (availableWidth / charWidth);
        }

        availableWidth = rawMode ? getAvailableWidth() : getAvailableWidth() * primaryScale;
        // When text is wider than the space, the difference is negative and the cast truncates
        // toward zero, so the count can be negative.
        return (int) ((availableWidth - metrics.getTextWidth(text)) / charWidth);
    }

    @Override
    public int countFitting(String text, String sample) {
        FontMetrics3 metrics = getActiveMetrics();

        double sampleWidth = metrics.getTextWidth(sample);
        if (sampleWidth <= 0) {
            return 0;
        }

        double availableWidth;
        if (com.belvovio.metadata.internal.system.StringHelper.isNullOrEmpty(text)) {
            availableWidth = rawMode ? getAvailableWidth() : getAvailableWidth() * primaryScale;
            return (int) (availableWidth / sampleWidth);
        }

        availableWidth = rawMode ? getAvailableWidth() : getAvailableWidth() * primaryScale;
        return (int) ((availableWidth - metrics.getTextWidth(text)) / sampleWidth);
    }

    @Override
    public boolean fits(String text) {
        if (com.belvovio.metadata.internal.system.StringHelper.isNullOrEmpty(text))
            return true;

        FontMetrics3 metrics = getActiveMetrics();
        double availableWidth = rawMode ? getAvailableWidth() : getAvailableWidth() * primaryScale;

        // The comparison is strict, so text exactly as wide as the available space is reported as
        // not fitting; empty or null text always fits.
        return availableWidth > metrics.getTextWidth(text);
    }

    @Override
    public int countFitting(char[] chars) {
        FontMetrics3 metrics = getActiveMetrics();
        double availableWidth = rawMode ? getAvailableWidth() : getAvailableWidth() * primaryScale;

        // Hands the whole fit to the metrics object, which receives the scaled width and fixed
        // option values.
        return metrics.countFittingChars(availableWidth, chars, false, false, 1);
    }

    @Override
    protected int countFitting(String text) {
        // In the primary branch, raw mode divides by primaryScale to convert widths into counts;
        // the secondary branch divides by secondaryScale instead.
        if (isPrimaryActive()) {
            if (!rawMode && com.belvovio.metadata.internal.system.StringHelper.isNullOrEmpty(text)) {
                // For empty text in non-raw primary mode this returns before the metrics load, so the
                // later empty-text check in this branch is only reached in raw mode.
                return (int) getAvailableWidth();
            }

            if (primaryMetrics == null) {
                loadPrimary();
            }

            // A zero or negative scale returns 0, so none of the divisions below can divide by
            // zero.
            if (primaryScale <= 0.0) {
                return 0;
            }

            if (com.belvovio.metadata.internal.system.StringHelper.isNullOrEmpty(text)) {
                return rawMode ? (int) (getAvailableWidth() / primaryScale) : (int) (getAvailableWidth());
            }

            if (rawMode) {
                return (int) ((getAvailableWidth() - primaryMetrics.getTextWidth(text)) / primaryScale);
            }

            return (int) (getAvailableWidth() - primaryMetrics.getTextWidth(text) / primaryScale);
        }

        if (secondaryMetrics == null) {
            loadSecondary();
        }

        if (secondaryScale <= 0.0) {
            return 0;
        }

        // Raw mode measures against secondary metrics only and never loads the primary.
        if (rawMode) {
            double width = com.belvovio.metadata.internal.system.StringHelper.isNullOrEmpty(text) ? getAvailableWidth() : (getAvailableWidth() - secondaryMetrics.getTextWidth(text));
            return (int) (width / secondaryScale);
        }

        if (primaryMetrics == null) {
            loadPrimary();
        }

        if (com.belvovio.metadata.internal.system.StringHelper.isNullOrEmpty(text)) {
            // Non-raw secondary mode converts the width with the primary scale and divides by the
            // secondary: width 64, primaryScale 7, secondaryScale 8 and text width 48 give
            // (448-48)/8 = 50.
            return (int) (getAvailableWidth() * primaryScale / secondaryScale);
        }

        return (int) ((getAvailableWidth() * primaryScale - secondaryMetrics.getTextWidth(text)) / secondaryScale);
    }

    /**
     * Returns the metrics chosen by isPrimaryActive, loading them first if they are missing.
     */
    private FontMetrics3 getActiveMetrics() {
        if (isPrimaryActive()) {
            if (primaryMetrics == null) {
                loadPrimary();
            }

            return primaryMetrics;
        }

        if (secondaryMetrics == null) {
            loadSecondary();
        }

        // Non-raw callers multiply by primaryScale even when measuring with secondary metrics, so
        // the primary is loaded here as well.
        if (!rawMode && primaryMetrics == null) {
            loadPrimary();
        }

        return secondaryMetrics;
    }
}
