package com.belvovio.metadata.core;

/// <summary>
/// Canon-specific lighting optimizer metadata package.
/// </summary>
public final class Cr2LightingOptPackage extends RawDictionaryBasePackage {
    /**
     * Kept in a plain field rather than through setValue, so findValue does not see it. It is 0
     * until setSize runs.
     */
    private long size;

    @Override
    Iterable<PropertyDescriptor> createPropertyDescriptors() {
        return new Cr2LightingOptDescriptors().getDescriptors();
    }

    /// <summary>
    /// Gets the size.
    /// </summary>
    public final long getSize() {
        return this.size;
    }

    /**
     * Public, unlike the package-private property setters below. There is no range check, and any
     * long is kept as given.
     */
    public final void setSize(long value) {
        this.size = value;
    }

    /// <summary>
    /// Gets the peripheral illumination correction.
    /// </summary>
    public final int getPeripheralIlluminationCorr() {
        // A missing entry reads as 0. The stored long is narrowed to int, keeping only its low 32
        // bits, so 0x100000005L would read back as 5.
        return (int) findValue("PeripheralIlluminationCorr").getOrDefault(0L).longValue();
    }

    final void setPeripheralIlluminationCorr(int value) {
        // Widened to long for storage, so any int, negatives included, reads back unchanged
        // through the getter.
        setValue("PeripheralIlluminationCorr",  (long) value);
    }

    /// <summary>
    /// Gets the auto lighting optimizer.
    /// </summary>
    public final int getAutoLightingOptimizer() {
        return (int) findValue("AutoLightingOptimizer").getOrDefault(0L).longValue();
    }

    final void setAutoLightingOptimizer(int value) {
        setValue("AutoLightingOptimizer",  (long) value);
    }

    /// <summary>
    /// Gets the highlight tone priority.
    /// </summary>
    public final int getHighlightTonePriority() {
        return (int) findValue("HighlightTonePriority").getOrDefault(0L).longValue();
    }

    final void setHighlightTonePriority(int value) {
        setValue("HighlightTonePriority",  (long) value);
    }

    /// <summary>
    /// Gets the long exposure noise reduction.
    /// </summary>
    public final int getLongExposureNoiseReduction() {
        return (int) findValue("LongExposureNoiseReduction").getOrDefault(0L).longValue();
    }

    final void setLongExposureNoiseReduction(int value) {
        setValue("LongExposureNoiseReduction",  (long) value);
    }

    /// <summary>
    /// Gets the high ISO noise reduction.
    /// </summary>
    public final int getHighISONoiseReduction() {
        return (int) findValue("HighISONoiseReduction").getOrDefault(0L).longValue();
    }

    final void setHighISONoiseReduction(int value) {
        setValue("HighISONoiseReduction",  (long) value);
    }

    /// <summary>
    /// Gets the digital lens optimizer.
    /// </summary>
    public final int getDigitalLensOptimizer() {
        return (int) findValue("DigitalLensOptimizer").getOrDefault(0L).longValue();
    }

    final void setDigitalLensOptimizer(int value) {
        setValue("DigitalLensOptimizer",  (long) value);
    }
}
