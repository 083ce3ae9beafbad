package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.f;
import com.belvovio.metadata.internal.c.a.ms.e.g_2;

// Represents Adobe Camera RAW XMP fields.

@Deprecated
public final class CameraRawPackage extends XmpPackage {
    /**
     * These four keys are matched by position in addValue, so cases 0 to 3 map to this order;
     * adding a key here also needs a new case there.
     */
    private static final f BOOLEAN_KEYS = new f(
            "crs:autobrightness",
            "crs:autocontrast",
            "crs:autoexposure",
            "crs:autoshadows");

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
        return this.getBoolValue(CameraRawFields.AUTO_BRIGHTNESS);
    }

    // Sets a value indicating whether automatic brightness adjustment is applied.
    public final void setAutoBrightness(boolean value)
    {
        this.setBoolValue(CameraRawFields.AUTO_BRIGHTNESS, value);
    }

    // Gets a value indicating whether automatic contrast adjustment is applied.
    public final boolean getAutoContrast() {
        return this.getBoolValue(CameraRawFields.AUTO_CONTRAST);
    }

    // Sets a value indicating whether automatic contrast adjustment is applied.
    public final void setAutoContrast(boolean value)
    {
        this.setBoolValue(CameraRawFields.AUTO_CONTRAST, value);
    }

    // Gets a value indicating whether automatic exposure adjustment is applied.
    public final boolean getAutoExposure() {
        return this.getBoolValue(CameraRawFields.AUTO_EXPOSURE);
    }

    // Sets a value indicating whether automatic exposure adjustment is applied.
    public final void setAutoExposure(boolean value)
    {
        this.setBoolValue(CameraRawFields.AUTO_EXPOSURE, value);
    }

    // Gets a value indicating whether automatic shadow adjustment is applied.
    public final boolean getAutoShadows() {
        return this.getBoolValue(CameraRawFields.AUTO_SHADOWS);
    }

    // Sets a value indicating whether automatic shadow adjustment is applied.
    public final void setAutoShadows(boolean value)
    {
        this.setBoolValue(CameraRawFields.AUTO_SHADOWS, value);
    }

    // Gets the value of Blue Hue field.
    public final Integer getBlueHue() {
        // Returns null when the field is absent, which is why ranged fields use Integer rather
        // than int.
        return this.getIntValue(CameraRawFields.BLUE_HUE);
    }

    // Sets the value of Blue Hue field.
    public final void setBlueHue(Integer value)
    {
        // Accepts -100 through 100; setRangedValue receives the display name "BlueHue" for its
        // out-of-range report.
        this.setRangedValue(value, CameraRawFields.BLUE_HUE, "BlueHue", -100, 100);
    }

    // Gets the value of Blue Saturation field.
    public final Integer getBlueSaturation() {
        return this.getIntValue(CameraRawFields.BLUE_SATURATION);
    }

    // Sets the value of Blue Saturation field.
    public final void setBlueSaturation(Integer value)
    {
        this.setRangedValue(value, CameraRawFields.BLUE_SATURATION, "BlueSaturation", -100, 100);
    }

    // Gets the value of Brightness field.
    public final Integer getBrightness() {
        return this.getIntValue(CameraRawFields.BRIGHTNESS);
    }

    // Sets the value of Brightness field.
    public final void setBrightness(Integer value)
    {
        // Unlike the colour fields, Brightness is bounded 0 to 150, with no negative values
        // allowed.
        this.setRangedValue(value, CameraRawFields.BRIGHTNESS, "Brightness", 0, 150);
    }

    // Gets the camera profile applied to the image.
    public final String getCameraProfile() {
        return this.getString(CameraRawFields.CAMERA_PROFILE);
    }

    // Sets the camera profile applied to the image.
    public final void setCameraProfile(String value)
    {
        this.setTextValue(CameraRawFields.CAMERA_PROFILE, value);
    }

    // Gets the value of Chromatic Aberration Blue field.
    public final Integer getChromaticAberrationB() {
        return this.getIntValue(CameraRawFields.CHROMATIC_ABERRATION_B);
    }

    // Sets the value of Chromatic Aberration Blue field.
    public final void setChromaticAberrationB(Integer value)
    {
        this.setRangedValue(value, CameraRawFields.CHROMATIC_ABERRATION_B, "ChromaticAberrationB", -100, 100);
    }

    // Gets the value of Chromatic Aberration Red field.
    public final Integer getChromaticAberrationR() {
        return this.getIntValue(CameraRawFields.CHROMATIC_ABERRATION_R);
    }

    // Sets the value of Chromatic Aberration Red field.
    public final void setChromaticAberrationR(Integer value)
    {
        this.setRangedValue(value, CameraRawFields.CHROMATIC_ABERRATION_R, "ChromaticAberrationR", -100, 100);
    }

    // Gets the value of Color Noise Reduction field.
    public final Integer getColorNoiseReduction() {
        return this.getIntValue(CameraRawFields.COLOR_NOISE_REDUCTION);
    }

    // Sets the value of Color Noise Reduction field.
    public final void setColorNoiseReduction(Integer value)
    {
        this.setRangedValue(value, CameraRawFields.COLOR_NOISE_REDUCTION, "ColorNoiseReduction", 0, 100);
    }

    // Gets the value of Contrast field.
    public final Integer getContrast() {
        return this.getIntValue(CameraRawFields.CONTRAST);
    }

    // Sets the value of Contrast field.
    public final void setContrast(Integer value)
    {
        // Contrast is bounded asymmetrically, -50 to 100.
        this.setRangedValue(value, CameraRawFields.CONTRAST, "Contrast", -50, 100);
    }

    // Gets the value of Crop Units field.
    public final int getCropUnits() {
        // Crop Units is not nullable: an absent field reads as 0, so "unset" and an explicit 0
        // look the same.
        return NumberDefaults.orDefault(this.getIntValue(CameraRawFields.CROP_UNITS), 0);
    }

    // Sets the value of Crop Units field.
    public final void setCropUnits(int value)
    {
        // No range check is made here, unlike the ranged Integer setters.
        this.setIntValue(CameraRawFields.CROP_UNITS, value);
    }

    // Gets the value of Green Hue field.
    public final Integer getGreenHue() {
        return this.getIntValue(CameraRawFields.GREEN_HUE);
    }

    // Sets the value of Green Hue field.
    public final void setGreenHue(Integer value)
    {
        this.setRangedValue(value, CameraRawFields.GREEN_HUE, "GreenHue", -100, 100);
    }

    // Gets the value of Green Saturation field.
    public final Integer getGreenSaturation() {
        return this.getIntValue(CameraRawFields.GREEN_SATURATION);
    }

    // Sets the value of Green Saturation field.
    public final void setGreenSaturation(Integer value)
    {
        this.setRangedValue(value, CameraRawFields.GREEN_SATURATION, "GreenSaturation", -100, 100);
    }

    // Gets a value indicating whether the HasCrop field is set.
    public final boolean hasCrop() {
        // The getter is named hasCrop, but it reads and writes the CROP field.
        return this.getBoolValue(CameraRawFields.CROP);
    }

    // Sets a value indicating whether the HasCrop field is set.
    public final void setCrop(boolean value)
    {
        this.setBoolValue(CameraRawFields.CROP, value);
    }

    // Gets a value indicating whether the HasSettings field is set.
    public final boolean hasSettings() {
        return this.getBoolValue(CameraRawFields.SETTINGS);
    }

    // Sets a value indicating whether the HasSettings field is set.
    public final void setSettings(boolean value)
    {
        this.setBoolValue(CameraRawFields.SETTINGS, value);
    }

    // Gets the value of Luminance Smoothing field.
    public final Integer getLuminanceSmoothing() {
        return this.getIntValue(CameraRawFields.LUMINANCE_SMOOTHING);
    }

    // Sets the value of Luminance Smoothing field.
    public final void setLuminanceSmoothing(Integer value)
    {
        this.setRangedValue(value, CameraRawFields.LUMINANCE_SMOOTHING, "LuminanceSmoothing", 0, 100);
    }

    // Gets the source raw file name.
    public final String getRawFileName() {
        return this.getString(CameraRawFields.RAW_FILE_NAME);
    }

    // Sets the source raw file name.
    public final void setRawFileName(String value)
    {
        this.setTextValue(CameraRawFields.RAW_FILE_NAME, value);
    }

    // Gets the value of Red Hue field.
    public final Integer getRedHue() {
        return this.getIntValue(CameraRawFields.RED_HUE);
    }

    // Sets the value of Red Hue field.
    public final void setRedHue(Integer value)
    {
        this.setRangedValue(value, CameraRawFields.RED_HUE, "RedHue", -100, 100);
    }

    // Gets the value of Red Saturation field.
    public final Integer getRedSaturation() {
        return this.getIntValue(CameraRawFields.RED_SATURATION);
    }

    // Sets the value of Red Saturation field.
    public final void setRedSaturation(Integer value)
    {
        this.setRangedValue(value, CameraRawFields.RED_SATURATION, "RedSaturation", -100, 100);
    }

    // Gets the value of Saturation field.
    public final Integer getSaturation() {
        return this.getIntValue(CameraRawFields.SATURATION);
    }

    // Sets the value of Saturation field.
    public final void setSaturation(Integer value)
    {
        this.setRangedValue(value, CameraRawFields.SATURATION, "Saturation", -100, 100);
    }

    // Gets the value of Shadows field.
    public final Integer getShadows() {
        return this.getIntValue(CameraRawFields.SHADOWS);
    }

    // Sets the value of Shadows field.
    public final void setShadows(Integer value)
    {
        this.setRangedValue(value, CameraRawFields.SHADOWS, "Shadows", 0, 100);
    }

    // Gets the value of Shadow Tint field.
    public final Integer getShadowTint() {
        return this.getIntValue(CameraRawFields.SHADOW_TINT);
    }

    // Sets the value of Shadow Tint field.
    public final void setShadowTint(Integer value)
    {
        this.setRangedValue(value, CameraRawFields.SHADOW_TINT, "ShadowTint", -100, 100);
    }

    // Gets the value of Sharpness field.
    public final Integer getSharpness() {
        return this.getIntValue(CameraRawFields.SHARPNESS);
    }

    // Sets the value of Sharpness field.
    public final void setSharpness(Integer value)
    {
        this.setRangedValue(value, CameraRawFields.SHARPNESS, "Sharpness", 0, 100);
    }

    // Gets the value of Temperature field.
    public final Integer getTemperature() {
        return this.getIntValue(CameraRawFields.TEMPERATURE);
    }

    // Sets the value of Temperature field.
    public final void setTemperature(Integer value)
    {
        // Temperature is bounded 2000 to 50000, far wider than the other ranged fields.
        this.setRangedValue(value, CameraRawFields.TEMPERATURE, "Temperature", 2000, 50000);
    }

    // Gets the value of Tint field.
    public final Integer getTint() {
        return this.getIntValue(CameraRawFields.TINT);
    }

    // Sets the value of Tint field.
    public final void setTint(Integer value)
    {
        // Tint is bounded -150 to 150.
        this.setRangedValue(value, CameraRawFields.TINT, "Tint", -150, 150);
    }

    // Gets the version of Camera Raw plugin used.
    public final String getVersion() {
        return this.getString(CameraRawFields.VERSION);
    }

    // Sets the version of Camera Raw plugin used.
    public final void setVersion(String value)
    {
        this.setTextValue(CameraRawFields.VERSION, value);
    }

    // Gets the value of Vignette Amount field.
    public final Integer getVignetteAmount() {
        return this.getIntValue(CameraRawFields.VIGNETTE_AMOUNT);
    }

    // Sets the value of Vignette Amount field.
    public final void setVignetteAmount(Integer value)
    {
        this.setRangedValue(value, CameraRawFields.VIGNETTE_AMOUNT, "VignetteAmount", -100, 100);
    }

    // Gets the value of Vignette Midpoint field.
    public final Integer getVignetteMidpoint() {
        return this.getIntValue(CameraRawFields.VIGNETTE_MIDPOINT);
    }

    // Sets the value of Vignette Midpoint field.
    public final void setVignetteMidpoint(Integer value)
    {
        this.setRangedValue(value, CameraRawFields.VIGNETTE_MIDPOINT, "VignetteMidpoint", 0, 100);
    }

    // Gets the white balance mode of the image.
    public final String getWhiteBalance() {
        return this.getString(CameraRawFields.WHITE_BALANCE);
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
            throw new g_2("whiteBalance");
        }
        // Only the WhiteBalance's underlying value is stored as text; getWhiteBalance returns that
        // string, not the object.
        this.setTextValue(CameraRawFields.WHITE_BALANCE, whiteBalance.getValue());
    }
}
