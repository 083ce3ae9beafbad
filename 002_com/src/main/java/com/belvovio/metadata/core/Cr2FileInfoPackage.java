package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Provides read access to metadata of the CanonRaw (Canon Raw File .CR2;.CRW) file info.
 */
public final class Cr2FileInfoPackage extends RawDictionaryBasePackage {
    /**
     * The size is held in a plain field, not set through setProperty like the other values in this
     * package.
     */
    private long size;

    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        // The descriptor list comes from CanonImageProperties and is rebuilt on every call.
        return new CanonImageProperties().createPropertyDescriptors();
    }

    /**
     * Gets the size of the file in bytes.
     *
     * @return the size of the file in bytes.
     */
    public final long getSize() {
        return size;
    }

    public final void setSize(long value) {
        size = value;
    }

    /**
     * Gets the file number.
     *
     * @return the file number.
     */
    public final int getFileNumberOrShutterCount() {
        // The value is stored as a long and cast to int, so values outside the int range wrap.
        return (int) this.getProperty("FileNumberOrShutterCount").getValueOrDefault(0L).longValue();
    }

    final void setFileNumberOrShutterCount(int value) {
        // Widened to long to match how the getter reads this property.
        this.setProperty("FileNumberOrShutterCount", (long) value);
    }

    /**
     * Gets the bracket mode.
     *
     * @return the bracket mode.
     */
    public final int getBracketMode() {
        // Returns 0 when the property is absent. Every getter below uses the same conversion and
        // the same default.
        return c.toUInt16(this.getProperty("BracketMode").getValueOrDefault(0L), 11);
    }

    final void setBracketMode(int value) {
        // Stored as a long through ValueConverter. Every setter below uses the same conversion, so
        // the getters can read the values back.
        this.setProperty("BracketMode", c.toInt64(value, 8));
    }

    /**
     * Gets the bracket value.
     *
     * @return the bracket value.
     */
    public final int getBracketValue() {
        return c.toUInt16(this.getProperty("BracketValue").getValueOrDefault(0L), 11);
    }

    final void setBracketValue(int value) {
        this.setProperty("BracketValue", c.toInt64(value, 8));
    }

    /**
     * Gets the bracket shot number.
     *
     * @return the bracket shot number.
     */
    public final int getBracketShotNumber() {
        return c.toUInt16(this.getProperty("BracketShotNumber").getValueOrDefault(0L), 11);
    }

    final void setBracketShotNumber(int value) {
        this.setProperty("BracketShotNumber", c.toInt64(value, 8));
    }

    /**
     * Gets the raw JPG quality.
     *
     * @return the raw JPG quality.
     */
    public final int getRawJpgQuality() {
        return c.toUInt16(this.getProperty("RawJpgQuality").getValueOrDefault(0L), 11);
    }

    final void setRawJpgQuality(int value) {
        this.setProperty("RawJpgQuality", c.toInt64(value, 8));
    }

    /**
     * Gets the size of the raw JPG.
     *
     * @return the size of the raw JPG.
     */
    public final int getRawJpgSize() {
        return c.toUInt16(this.getProperty("RawJpgSize").getValueOrDefault(0L), 11);
    }

    final void setRawJpgSize(int value) {
        this.setProperty("RawJpgSize", c.toInt64(value, 8));
    }

    /**
     * Gets the long exposure noise reduction.
     *
     * @return the long exposure noise reduction.
     */
    public final int getLongExposureNoiseReduction2() {
        return c.toUInt16(this.getProperty("LongExposureNoiseReduction2").getValueOrDefault(0L), 11);
    }

    final void setLongExposureNoiseReduction2(int value) {
        this.setProperty("LongExposureNoiseReduction2", c.toInt64(value, 8));
    }

    /**
     * Gets the white balance of the bracket mode.
     *
     * @return the white balance of the bracket mode.
     */
    public final int getWBBracketMode() {
        return c.toUInt16(this.getProperty("WBBracketMode").getValueOrDefault(0L), 11);
    }

    final void setWBBracketMode(int value) {
        this.setProperty("WBBracketMode", c.toInt64(value, 8));
    }

    /**
     * Gets the white balance bracketvalue of the blue/amber axis.
     *
     * @return the white balance bracketvalue of the blue/amber axis.
     */
    public final int getWBBracketValueAB() {
        return c.toUInt16(this.getProperty("WBBracketValueAB").getValueOrDefault(0L), 11);
    }

    final void setWBBracketValueAB(int value) {
        this.setProperty("WBBracketValueAB", c.toInt64(value, 8));
    }

    /**
     * Gets the white balance bracket value of the green/magenta axis.
     *
     * @return the white balance bracket value of the green/magenta axis.
     */
    public final int getWBBracketValueGM() {
        return c.toUInt16(this.getProperty("WBBracketValueGM").getValueOrDefault(0L), 11);
    }

    final void setWBBracketValueGM(int value) {
        this.setProperty("WBBracketValueGM", c.toInt64(value, 8));
    }

    /**
     * Gets the filter effect.
     *
     * @return the filter effect.
     */
    public final int getFilterEffect() {
        return c.toUInt16(this.getProperty("FilterEffect").getValueOrDefault(0L), 11);
    }

    final void setFilterEffect(int value) {
        this.setProperty("FilterEffect", c.toInt64(value, 8));
    }

    /**
     * Gets the toning effect.
     *
     * @return the toning effect.
     */
    public final int getToningEffect() {
        return c.toUInt16(this.getProperty("ToningEffect").getValueOrDefault(0L), 11);
    }

    final void setToningEffect(int value) {
        this.setProperty("ToningEffect", c.toInt64(value, 8));
    }

    /**
     * Gets the macro magnification.
     *
     * @return the macro magnification.
     */
    public final int getMacroMagnification() {
        return c.toUInt16(this.getProperty("MacroMagnification").getValueOrDefault(0L), 11);
    }

    final void setMacroMagnification(int value) {
        this.setProperty("MacroMagnification", c.toInt64(value, 8));
    }

    /**
     * Gets the live setting of the view shooting.
     *
     * @return the live setting of the view shooting.
     */
    public final int getLiveViewShooting() {
        return c.toUInt16(this.getProperty("LiveViewShooting").getValueOrDefault(0L), 11);
    }

    final void setLiveViewShooting(int value) {
        this.setProperty("LiveViewShooting", c.toInt64(value, 8));
    }

    /**
     * Gets the upper setting for focus distance.
     *
     * @return the upper setting for focus distance.
     */
    public final int getFocusDistanceUpper() {
        return c.toUInt16(this.getProperty("FocusDistanceUpper").getValueOrDefault(0L), 11);
    }

    final void setFocusDistanceUpper(int value) {
        this.setProperty("FocusDistanceUpper", c.toInt64(value, 8));
    }

    /**
     * Gets the lower setting for focus distance.
     *
     * @return the lower setting for focus distance.
     */
    public final int getFocusDistanceLower() {
        return c.toUInt16(this.getProperty("FocusDistanceLower").getValueOrDefault(0L), 11);
    }

    final void setFocusDistanceLower(int value) {
        this.setProperty("FocusDistanceLower", c.toInt64(value, 8));
    }

    /**
     * Gets the shutter mode.
     *
     * @return the shutter mode.
     */
    public final int getShutterMode() {
        return c.toUInt16(this.getProperty("ShutterMode").getValueOrDefault(0L), 11);
    }

    final void setShutterMode(int value) {
        this.setProperty("ShutterMode", c.toInt64(value, 8));
    }

    /**
     * Gets the flash exposure lock.
     *
     * @return the flash exposure lock.
     */
    public final int getFlashExposureLock() {
        return c.toUInt16(this.getProperty("FlashExposureLock").getValueOrDefault(0L), 11);
    }

    final void setFlashExposureLock(int value) {
        this.setProperty("FlashExposureLock", c.toInt64(value, 8));
    }

    /**
     * Gets the lens type.
     *
     * @return the lens type.
     */
    public final int getRFLensType() {
        return c.toUInt16(this.getProperty("RFLensType").getValueOrDefault(0L), 11);
    }

    final void setRFLensType(int value) {
        this.setProperty("RFLensType", c.toInt64(value, 8));
    }
}
