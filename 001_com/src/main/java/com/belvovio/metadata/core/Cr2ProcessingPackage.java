/*
 * Exposes CR2 processing settings as int properties kept by name in the inherited dictionary: tone
 * curve, sharpness, sensor levels, white balance, colour temperature, picture style, digital gain
 * and white-balance shifts. Each getter looks up its key with getPropertyValue, widens it with
 * toLong(0L) and narrows it with TypeCasts.castToInt. Each setter converts the int with
 * TypeCasts.castFromInt and stores it under the same key. Getters are public but setters are
 * package-private, so only code in this package can change a value.
 */
package com.belvovio.metadata.core;

/**
 * The class declares no fields, so every value lives in the RawDictionaryBasePackage storage it
 * inherits.
 */
public final class Cr2ProcessingPackage extends RawDictionaryBasePackage {

    /**
     * Adds no descriptors of its own; it returns what a fresh PropertyDescriptorBuilder builds
     * with nothing added.
     */
    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        return new PropertyDescriptorBuilder().build();
    }

    /**
     * The key string must match the one in setToneCurve exactly, or the getter would read a
     * different and possibly absent entry.
     */
    public final int getToneCurve() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt(getPropertyValue("ToneCurve").toLong(0L), 11);
    }

    /**
     * With no access modifier, code outside com.belvovio.metadata.core can read this value but not
     * overwrite it.
     */
    final void setToneCurve(int value) {
        setPropertyValue("ToneCurve", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    public final int getSharpness() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt(getPropertyValue("Sharpness").toLong(0L), 11);
    }

    final void setSharpness(int value) {
        setPropertyValue("Sharpness", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    /**
     * All getters pass the same conversion arguments, so a change here should be mirrored in every
     * other getter to keep the types consistent.
     */
    public final int getSharpnessFrequency() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt(getPropertyValue("SharpnessFrequency").toLong(0L), 11);
    }

    final void setSharpnessFrequency(int value) {
        setPropertyValue("SharpnessFrequency", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    /**
     * The sensor red and blue levels use separate keys, and this class has no green counterpart.
     */
    public final int getSensorRedLevel() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt(getPropertyValue("SensorRedLevel").toLong(0L), 11);
    }

    final void setSensorRedLevel(int value) {
        setPropertyValue("SensorRedLevel", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    public final int getSensorBlueLevel() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt(getPropertyValue("SensorBlueLevel").toLong(0L), 11);
    }

    final void setSensorBlueLevel(int value) {
        setPropertyValue("SensorBlueLevel", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    public final int getWhiteBalanceRed() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt(getPropertyValue("WhiteBalanceRed").toLong(0L), 11);
    }

    /**
     * WhiteBalanceRed, WhiteBalanceBlue and WhiteBalance are independent entries, so writing one
     * does not update the others.
     */
    final void setWhiteBalanceRed(int value) {
        setPropertyValue("WhiteBalanceRed", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    public final int getWhiteBalanceBlue() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt(getPropertyValue("WhiteBalanceBlue").toLong(0L), 11);
    }

    final void setWhiteBalanceBlue(int value) {
        setPropertyValue("WhiteBalanceBlue", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    public final int getWhiteBalance() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt(getPropertyValue("WhiteBalance").toLong(0L), 11);
    }

    final void setWhiteBalance(int value) {
        setPropertyValue("WhiteBalance", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    /**
     * Read like the rest: the stored value is widened to long first, then narrowed to an int with
     * castToInt.
     */
    public final int getColorTemperature() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt(getPropertyValue("ColorTemperature").toLong(0L), 11);
    }

    final void setColorTemperature(int value) {
        setPropertyValue("ColorTemperature", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    public final int getPictureStyle() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt(getPropertyValue("PictureStyle").toLong(0L), 11);
    }

    final void setPictureStyle(int value) {
        setPropertyValue("PictureStyle", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    public final int getDigitalGain() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt(getPropertyValue("DigitalGain").toLong(0L), 11);
    }

    final void setDigitalGain(int value) {
        setPropertyValue("DigitalGain", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    /**
     * The AB and GM shifts are two separate keys, each with its own getter and setter pair.
     */
    public final int getWBShiftAB() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt(getPropertyValue("WBShiftAB").toLong(0L), 11);
    }

    final void setWBShiftAB(int value) {
        setPropertyValue("WBShiftAB", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    public final int getWBShiftGM() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt(getPropertyValue("WBShiftGM").toLong(0L), 11);
    }

    /**
     * A new property added to this class needs the same key string in both its getter and its
     * setter.
     */
    final void setWBShiftGM(int value) {
        setPropertyValue("WBShiftGM", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }
}
