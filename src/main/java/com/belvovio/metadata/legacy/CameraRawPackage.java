package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.CameraRawNames;

import com.belvovio.metadata.internal.c.a.ms.c.StringSwitch;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

// Represents Adobe Camera RAW XMP fields.

@Deprecated
public final class CameraRawPackage extends XmpPackage {
    /**
     * These four keys are matched by position in addValue, so cases 0 to 3 map to this order;
     * adding a key here also needs a new case there.
     */
    private static final StringSwitch BOOLEAN_KEYS = new StringSwitch(
            "crs:AutoBrightness",
            "crs:AutoContrast",
            "crs:AutoExposure",
            "crs:AutoShadows");

    /**
     * Every field of this package lives under the "crs" prefix bound to this namespace URI.
     */
    public CameraRawPackage() {
        super("crs", "http://ns.adobe.com/camera-raw-settings/1.0/");
    }

    // Gets a value indicating whether automatic brightness adjustment is applied.
    public final boolean getAutoBrightness() {
        // An absent key yields whatever getBoolValue returns for a missing field; the getter has
        // no separate "unset" state.
        return this.getBool(CameraRawNames.crsAutoBrightness);
    }

    // Sets a value indicating whether automatic brightness adjustment is applied.
    public final void setAutoBrightness(boolean value)
    {
        this.setBoolValue(CameraRawNames.crsAutoBrightness, value);
    }

    // Gets a value indicating whether automatic contrast adjustment is applied.
    public final boolean getAutoContrast() {
        return this.getBool(CameraRawNames.crsAutoContrast);
    }

    // Sets a value indicating whether automatic contrast adjustment is applied.
    public final void setAutoContrast(boolean value)
    {
        this.setBoolValue(CameraRawNames.crsAutoContrast, value);
    }

    // Gets a value indicating whether automatic exposure adjustment is applied.
    public final boolean getAutoExposure() {
        return this.getBool(CameraRawNames.crsAutoExposure);
    }

    // Sets a value indicating whether automatic exposure adjustment is applied.
    public final void setAutoExposure(boolean value)
    {
        this.setBoolValue(CameraRawNames.crsAutoExposure, value);
    }

    // Gets a value indicating whether automatic shadow adjustment is applied.
    public final boolean getAutoShadows() {
        return this.getBool(CameraRawNames.crsAutoShadows);
    }

    // Sets a value indicating whether automatic shadow adjustment is applied.
    public final void setAutoShadows(boolean value)
    {
        this.setBoolValue(CameraRawNames.crsAutoShadows, value);
    }

    // Gets the value of Blue Hue field.
    public final Integer getBlueHue() {
        // Returns null when the field is absent, which is why ranged fields use Integer rather
        // than int.
        return this.getInt(CameraRawNames.crsBlueHue);
    }

    // Sets the value of Blue Hue field.
    public final void setBlueHue(Integer value)
    {
        // Accepts -100 through 100; setRangedValue receives the display name "BlueHue" for its
        // out-of-range report.
        this.setNullableIntInternal(value, CameraRawNames.crsBlueHue, "BlueHue", -100, 100);
    }

    // Gets the value of Blue Saturation field.
    public final Integer getBlueSaturation() {
        return this.getInt(CameraRawNames.crsBlueSaturation);
    }

    // Sets the value of Blue Saturation field.
    public final void setBlueSaturation(Integer value)
    {
        this.setNullableIntInternal(value, CameraRawNames.crsBlueSaturation, "BlueSaturation", -100, 100);
    }

    // Gets the value of Brightness field.
    public final Integer getBrightness() {
        return this.getInt(CameraRawNames.crsBrightness);
    }

    // Sets the value of Brightness field.
    public final void setBrightness(Integer value)
    {
        // Unlike the colour fields, Brightness is bounded 0 to 150, with no negative values
        // allowed.
        this.setNullableIntInternal(value, CameraRawNames.crsBrightness, "Brightness", 0, 150);
    }

    // Gets the camera profile applied to the image.
    public final String getCameraProfile() {
        return this.getString(CameraRawNames.crsCameraProfile);
    }

    // Sets the camera profile applied to the image.
    public final void setCameraProfile(String value)
    {
        this.setTextValue(CameraRawNames.crsCameraProfile, value);
    }

    // Gets the value of Chromatic Aberration Blue field.
    public final Integer getChromaticAberrationB() {
        return this.getInt(CameraRawNames.crsChromaticAberrationB);
    }

    // Sets the value of Chromatic Aberration Blue field.
    public final void setChromaticAberrationB(Integer value)
    {
        this.setNullableIntInternal(value, CameraRawNames.crsChromaticAberrationB, "ChromaticAberrationB", -100, 100);
    }

    // Gets the value of Chromatic Aberration Red field.
    public final Integer getChromaticAberrationR() {
        return this.getInt(CameraRawNames.crsChromaticAberrationR);
    }

    // Sets the value of Chromatic Aberration Red field.
    public final void setChromaticAberrationR(Integer value)
    {
        this.setNullableIntInternal(value, CameraRawNames.crsChromaticAberrationR, "ChromaticAberrationR", -100, 100);
    }

    // Gets the value of Color Noise Reduction field.
    public final Integer getColorNoiseReduction() {
        return this.getInt(CameraRawNames.crsColorNoiseReduction);
    }

    // Sets the value of Color Noise Reduction field.
    public final void setColorNoiseReduction(Integer value)
    {
        this.setNullableIntInternal(value, CameraRawNames.crsColorNoiseReduction, "ColorNoiseReduction", 0, 100);
    }

    // Gets the value of Contrast field.
    public final Integer getContrast() {
        return this.getInt(CameraRawNames.crsContrast);
    }

    // Sets the value of Contrast field.
    public final void setContrast(Integer value)
    {
        // Contrast is bounded asymmetrically, -50 to 100.
        this.setNullableIntInternal(value, CameraRawNames.crsContrast, "Contrast", -50, 100);
    }

    // Gets the value of Crop Units field.
    public final int getCropUnits() {
        // Crop Units is not nullable: an absent field reads as 0, so "unset" and an explicit 0
        // look the same.
        return Defaults.valueOrDefault(this.getInt(CameraRawNames.crsCropUnits), 0);
    }

    // Sets the value of Crop Units field.
    public final void setCropUnits(int value)
    {
        // No range check is made here, unlike the ranged Integer setters.
        this.setIntValue(CameraRawNames.crsCropUnits, value);
    }

    // Gets the value of Green Hue field.
    public final Integer getGreenHue() {
        return this.getInt(CameraRawNames.crsGreenHue);
    }

    // Sets the value of Green Hue field.
    public final void setGreenHue(Integer value)
    {
        this.setNullableIntInternal(value, CameraRawNames.crsGreenHue, "GreenHue", -100, 100);
    }

    // Gets the value of Green Saturation field.
    public final Integer getGreenSaturation() {
        return this.getInt(CameraRawNames.crsGreenSaturation);
    }

    // Sets the value of Green Saturation field.
    public final void setGreenSaturation(Integer value)
    {
        this.setNullableIntInternal(value, CameraRawNames.crsGreenSaturation, "GreenSaturation", -100, 100);
    }

    // Gets a value indicating whether the HasCrop field is set.
    public final boolean hasCrop() {
        // The getter is named hasCrop, but it reads and writes the CROP field.
        return this.getBool(CameraRawNames.crsHasCrop);
    }

    // Sets a value indicating whether the HasCrop field is set.
    public final void setCrop(boolean value)
    {
        this.setBoolValue(CameraRawNames.crsHasCrop, value);
    }

    // Gets a value indicating whether the HasSettings field is set.
    public final boolean hasSettings() {
        return this.getBool(CameraRawNames.crsHasSettings);
    }

    // Sets a value indicating whether the HasSettings field is set.
    public final void setSettings(boolean value)
    {
        this.setBoolValue(CameraRawNames.crsHasSettings, value);
    }

    // Gets the value of Luminance Smoothing field.
    public final Integer getLuminanceSmoothing() {
        return this.getInt(CameraRawNames.crsLuminanceSmoothing);
    }

    // Sets the value of Luminance Smoothing field.
    public final void setLuminanceSmoothing(Integer value)
    {
        this.setNullableIntInternal(value, CameraRawNames.crsLuminanceSmoothing, "LuminanceSmoothing", 0, 100);
    }

    // Gets the source raw file name.
    public final String getRawFileName() {
        return this.getString(CameraRawNames.crsRawFileName);
    }

    // Sets the source raw file name.
    public final void setRawFileName(String value)
    {
        this.setTextValue(CameraRawNames.crsRawFileName, value);
    }

    // Gets the value of Red Hue field.
    public final Integer getRedHue() {
        return this.getInt(CameraRawNames.crsRedHue);
    }

    // Sets the value of Red Hue field.
    public final void setRedHue(Integer value)
    {
        this.setNullableIntInternal(value, CameraRawNames.crsRedHue, "RedHue", -100, 100);
    }

    // Gets the value of Red Saturation field.
    public final Integer getRedSaturation() {
        return this.getInt(CameraRawNames.crsRedSaturation);
    }

    // Sets the value of Red Saturation field.
    public final void setRedSaturation(Integer value)
    {
        this.setNullableIntInternal(value, CameraRawNames.crsRedSaturation, "RedSaturation", -100, 100);
    }

    // Gets the value of Saturation field.
    public final Integer getSaturation() {
        return this.getInt(CameraRawNames.crsSaturation);
    }

    // Sets the value of Saturation field.
    public final void setSaturation(Integer value)
    {
        this.setNullableIntInternal(value, CameraRawNames.crsSaturation, "Saturation", -100, 100);
    }

    // Gets the value of Shadows field.
    public final Integer getShadows() {
        return this.getInt(CameraRawNames.crsShadows);
    }

    // Sets the value of Shadows field.
    public final void setShadows(Integer value)
    {
        this.setNullableIntInternal(value, CameraRawNames.crsShadows, "Shadows", 0, 100);
    }

    // Gets the value of Shadow Tint field.
    public final Integer getShadowTint() {
        return this.getInt(CameraRawNames.crsShadowTint);
    }

    // Sets the value of Shadow Tint field.
    public final void setShadowTint(Integer value)
    {
        this.setNullableIntInternal(value, CameraRawNames.crsShadowTint, "ShadowTint", -100, 100);
    }

    // Gets the value of Sharpness field.
    public final Integer getSharpness() {
        return this.getInt(CameraRawNames.crsSharpness);
    }

    // Sets the value of Sharpness field.
    public final void setSharpness(Integer value)
    {
        this.setNullableIntInternal(value, CameraRawNames.crsSharpness, "Sharpness", 0, 100);
    }

    // Gets the value of Temperature field.
    public final Integer getTemperature() {
        return this.getInt(CameraRawNames.crsTemperature);
    }

    // Sets the value of Temperature field.
    public final void setTemperature(Integer value)
    {
        // Temperature is bounded 2000 to 50000, far wider than the other ranged fields.
        this.setNullableIntInternal(value, CameraRawNames.crsTemperature, "Temperature", 2000, 50000);
    }

    // Gets the value of Tint field.
    public final Integer getTint() {
        return this.getInt(CameraRawNames.crsTint);
    }

    // Sets the value of Tint field.
    public final void setTint(Integer value)
    {
        // Tint is bounded -150 to 150.
        this.setNullableIntInternal(value, CameraRawNames.crsTint, "Tint", -150, 150);
    }

    // Gets the version of Camera Raw plugin used.
    public final String getVersion() {
        return this.getString(CameraRawNames.crsVersion);
    }

    // Sets the version of Camera Raw plugin used.
    public final void setVersion(String value)
    {
        this.setTextValue(CameraRawNames.crsVersion, value);
    }

    // Gets the value of Vignette Amount field.
    public final Integer getVignetteAmount() {
        return this.getInt(CameraRawNames.crsVignetteAmount);
    }

    // Sets the value of Vignette Amount field.
    public final void setVignetteAmount(Integer value)
    {
        this.setNullableIntInternal(value, CameraRawNames.crsVignetteAmount, "VignetteAmount", -100, 100);
    }

    // Gets the value of Vignette Midpoint field.
    public final Integer getVignetteMidpoint() {
        return this.getInt(CameraRawNames.crsVignetteMidpoint);
    }

    // Sets the value of Vignette Midpoint field.
    public final void setVignetteMidpoint(Integer value)
    {
        this.setNullableIntInternal(value, CameraRawNames.crsVignetteMidpoint, "VignetteMidpoint", 0, 100);
    }

    // Gets the white balance mode of the image.
    public final String getWhiteBalance() {
        return this.getString(CameraRawNames.crsWhiteBalance);
    }

    // Adds a value; the automatic adjustment keys are stored as booleans.
    @Override
    public void addValue(String key, String value) {
        // Returns the position of key in BOOLEAN_KEYS; any other result, including a miss, falls
        // to the default branch.
        switch (BOOLEAN_KEYS.of(key)) {
            case 0:
            case 1:
            case 2:
            case 3:
                // The automatic adjustment keys are stored through setXmpBoolean rather than as
                // plain text, so they read back through getBoolValue.
                this.setXmpBoolean(key, value);
                break;
            default:
                super.addValue(key, value);
                break;
        }
    }

    // Sets the white balance mode of the image.
    public final void setWhiteBalance(com.belvovio.metadata.legacy.WhiteBalance whiteBalance) {
        // Null is rejected; the field is never cleared through this setter.
        if (whiteBalance == null) {
            throw new ArgumentNullException("whiteBalance");
        }
        // Only the WhiteBalance's underlying value is stored as text; getWhiteBalance returns that
        // string, not the object.
        this.setTextValue(CameraRawNames.crsWhiteBalance, whiteBalance.getValue());
    }
}
