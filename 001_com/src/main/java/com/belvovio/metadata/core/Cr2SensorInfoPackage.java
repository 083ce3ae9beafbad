/*
 * Exposes CR2 sensor geometry as int properties kept by name in the inherited dictionary: sensor
 * width and height, the four sensor borders and the four black-mask borders. Each getter reads its
 * keyed value through toLong(0L) and TypeCasts.castToInt. Each package-private setter writes
 * through TypeCasts.castFromInt under the same key. This class does not override
 * getPropertyDescriptors.
 */
package com.belvovio.metadata.core;

/**
 * Ten of the thirteen names in Cr2SensorInfoIndex have accessors here; the three Unknown entries
 * have none.
 */
public final class Cr2SensorInfoPackage extends RawDictionaryBasePackage {
    /**
     * The key text matches the SensorWidth name in the index, and the getter and setter must use
     * the identical string.
     */
    public final int getSensorWidth() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt((getPropertyValue("SensorWidth").toLong(0L)), 11);
    }

    /**
     * Package-private, so only code in com.belvovio.metadata.core can store a width.
     */
    final void setSensorWidth(int value) {
        setPropertyValue("SensorWidth", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    public final int getSensorHeight() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt((getPropertyValue("SensorHeight").toLong(0L)), 11);
    }

    final void setSensorHeight(int value) {
        setPropertyValue("SensorHeight", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    /**
     * The four sensor borders are independent keys, so no check ties them to the width or height.
     */
    public final int getSensorLeftBorder() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt((getPropertyValue("SensorLeftBorder").toLong(0L)), 11);
    }

    final void setSensorLeftBorder(int value) {
        setPropertyValue("SensorLeftBorder", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    public final int getSensorTopBorder() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt((getPropertyValue("SensorTopBorder").toLong(0L)), 11);
    }

    final void setSensorTopBorder(int value) {
        setPropertyValue("SensorTopBorder", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    /**
     * The conversion is the same as for every other getter here; changing it in one place only
     * would make the types disagree.
     */
    public final int getSensorRightBorder() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt((getPropertyValue("SensorRightBorder").toLong(0L)), 11);
    }

    final void setSensorRightBorder(int value) {
        setPropertyValue("SensorRightBorder", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    public final int getSensorBottomBorder() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt((getPropertyValue("SensorBottomBorder").toLong(0L)), 11);
    }

    final void setSensorBottomBorder(int value) {
        setPropertyValue("SensorBottomBorder", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    /**
     * The black-mask borders follow the same left, top, right, bottom pattern as the sensor
     * borders, under their own keys.
     */
    public final int getBlackMaskLeftBorder() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt((getPropertyValue("BlackMaskLeftBorder").toLong(0L)), 11);
    }

    final void setBlackMaskLeftBorder(int value) {
        setPropertyValue("BlackMaskLeftBorder", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    public final int getBlackMaskTopBorder() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt((getPropertyValue("BlackMaskTopBorder").toLong(0L)), 11);
    }

    final void setBlackMaskTopBorder(int value) {
        setPropertyValue("BlackMaskTopBorder", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    public final int getBlackMaskRightBorder() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt((getPropertyValue("BlackMaskRightBorder").toLong(0L)), 11);
    }

    final void setBlackMaskRightBorder(int value) {
        setPropertyValue("BlackMaskRightBorder", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }

    /**
     * This is the last getter; its key corresponds to BlackMaskBottomBorder in the index.
     */
    public final int getBlackMaskBottomBorder() {
        return com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt((getPropertyValue("BlackMaskBottomBorder").toLong(0L)), 11);
    }

    /**
     * A new accessor added here needs the same key string in both its getter and its setter.
     */
    final void setBlackMaskBottomBorder(int value) {
        setPropertyValue("BlackMaskBottomBorder", com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castFromInt(value, 8));
    }
}
