/*
 * Exposes seven log-info values from the inherited raw dictionary as int properties. Each getter
 * looks its key up with findValue, falls back to 0L when absent and narrows the long to int; each
 * setter widens its int to long and stores it under the same key string, so a getter and setter
 * pair must share one key.
 */
package com.belvovio.metadata.core;

/// <summary>
/// Canon-specific log info metadata package.
/// </summary>
public final class Cr2LogInfoPackage extends RawDictionaryBasePackage {
    /**
     * Builds a new Cr2LogInfoDescriptors on each call and returns its descriptors.
     */
    @Override
    Iterable<PropertyDescriptor> createPropertyDescriptors() {
        return new Cr2LogInfoDescriptors().getDescriptors();
    }

    /**
     * The int cast keeps only the low 32 bits, so a stored 4294967297L reads back as 1; an absent
     * value reads as 0, like a stored zero.
     */
    public final int getCompressionFormat() {
        return (int) findValue("CompressionFormat").getOrDefault(0L).longValue();
    }

    /**
     * Setters are package-private, so code outside this package can only read these values.
     */
    final void setCompressionFormat(int value) {
        setValue("CompressionFormat",  (long) value);
    }

    public final int getSharpness() {
        return (int) findValue("Sharpness").getOrDefault(0L).longValue();
    }

    final void setSharpness(int value) {
        setValue("Sharpness",  (long) value);
    }

    public final int getSaturation() {
        return (int) findValue("Saturation").getOrDefault(0L).longValue();
    }

    final void setSaturation(int value) {
        setValue("Saturation",  (long) value);
    }

    public final int getColorTone() {
        return (int) findValue("ColorTone").getOrDefault(0L).longValue();
    }

    final void setColorTone(int value) {
        setValue("ColorTone",  (long) value);
    }

    public final int getColorSpace2() {
        return (int) findValue("ColorSpace2").getOrDefault(0L).longValue();
    }

    final void setColorSpace2(int value) {
        setValue("ColorSpace2",  (long) value);
    }

    public final int getColorMatrix() {
        return (int) findValue("ColorMatrix").getOrDefault(0L).longValue();
    }

    final void setColorMatrix(int value) {
        setValue("ColorMatrix",  (long) value);
    }

    public final int getCanonLogVersion() {
        return (int) findValue("CanonLogVersion").getOrDefault(0L).longValue();
    }

    final void setCanonLogVersion(int value) {
        setValue("CanonLogVersion",  (long) value);
    }
}
