package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.c.f;
import com.belvovio.metadata.internal.c.a.ms.e.f_2;

/**
 * Represents CameraRaw XMP package.
 */
public final class CameraRawPackage extends XmpPackage {

    /**
     * Full property names whose incoming text is routed to setXmpBoolean in addValue; each must
     * keep the "crs:" prefix, because addValue looks them up by the raw name it receives.
     */
    private static final f BOOLEAN_KEYS = new f("crs:AutoBrightness", "crs:AutoContrast", "crs:AutoExposure", "crs:AutoShadows");

    /**
     * Binds every property of this package to the "crs" prefix and the camera-raw-settings
     * namespace URI; all CameraRawFields keys are read and written under it.
     */
    public CameraRawPackage() {
        super("crs", "http://ns.adobe.com/camera-raw-settings/1.0/");
    }

    /**
     * Adjusts brightness automatically.
     */
    public final boolean getAutoBrightness() {
        // Each auto flag is read through getBoolValue, so the result is a primitive and cannot
        // signal that the property is absent.
        return getBoolValue(CameraRawFields.AUTO_BRIGHTNESS);
    }

    /**
     * Adjusts brightness automatically.
     */
    public final void setAutoBrightness(boolean value) {
        setBoolValue(CameraRawFields.AUTO_BRIGHTNESS, value);
    }

    /**
     * Adjusts contrast automatically.
     */
    public final boolean getAutoContrast() {
        return getBoolValue(CameraRawFields.AUTO_CONTRAST);
    }

    /**
     * Adjusts contrast automatically.
     */
    public final void setAutoContrast(boolean value) {
        setBoolValue(CameraRawFields.AUTO_CONTRAST, value);
    }

    /**
     * Adjusts the exposure automatically.
     */
    public final boolean getAutoExposure() {
        return getBoolValue(CameraRawFields.AUTO_EXPOSURE);
    }

    /**
     * Adjusts the exposure automatically.
     */
    public final void setAutoExposure(boolean value) {
        setBoolValue(CameraRawFields.AUTO_EXPOSURE, value);
    }

    /**
     * Adjusts the shadows automatically.
     */
    public final boolean getAutoShadows() {
        return getBoolValue(CameraRawFields.AUTO_SHADOWS);
    }

    /**
     * Adjusts the shadows automatically.
     */
    public final void setAutoShadows(boolean value) {
        setBoolValue(CameraRawFields.AUTO_SHADOWS, value);
    }

    /**
     * Modifies blue hues or cools/warms the light source.
     * Valid values are integers between -100 and 100.
     */
    public final Integer getBlueHue() {
        // Ranged getters return Integer rather than int, so an unset property can come back as
        // null instead of a made-up zero.
        return getIntValue(CameraRawFields.BLUE_HUE);
    }

    /**
     * Modifies blue hues or cools/warms the light source.
     * Valid values are integers between -100 and 100.
     */
    public final void setBlueHue(Integer value) {
        // Range checks go through setRangedValue with inclusive bounds; the quoted name is passed
        // along as the property label, so keep it matching the accessor name when renaming.
        setRangedValue(value, CameraRawFields.BLUE_HUE, "BlueHue", -100, 100);
    }

    /**
     * Strengthens or lessens the blue color.
     * Valid values are integers between -100 and 100.
     */
    public final Integer getBlueSaturation() {
        return getIntValue(CameraRawFields.BLUE_SATURATION);
    }

    /**
     * Strengthens or lessens the blue color.
     * Valid values are integers between -100 and 100.
     */
    public final void setBlueSaturation(Integer value) {
        setRangedValue(value, CameraRawFields.BLUE_SATURATION, "BlueSaturation", -100, 100);
    }

    /**
     * Adjusts the raster image brightness.
     * Valid values are integers between 0 and 150.
     */
    public final Integer getBrightness() {
        return getIntValue(CameraRawFields.BRIGHTNESS);
    }

    /**
     * Adjusts the raster image brightness.
     * Valid values are integers between 0 and 150.
     */
    public final void setBrightness(Integer value) {
        // Brightness runs 0..150, unlike the symmetric -100..100 colour controls; a value such as
        // 160 goes to setRangedValue outside its bounds.
        setRangedValue(value, CameraRawFields.BRIGHTNESS, "Brightness", 0, 150);
    }

    /**
     * The name of the profile to use as the starting point for renders.
     */
    public final String getCameraProfile() {
        return getString(CameraRawFields.CAMERA_PROFILE);
    }

    /**
     * The name of the profile to use as the starting point for renders.
     */
    public final void setCameraProfile(String value) {
        setTextValue(CameraRawFields.CAMERA_PROFILE, value);
    }

    /**
     * Changes the chromatic aberration compensation applied to the blue channel.
     * Valid values are integers between -100 and 100.
     */
    public final Integer getChromaticAberrationB() {
        return getIntValue(CameraRawFields.CHROMATIC_ABERRATION_B);
    }

    /**
     * Changes the chromatic aberration compensation applied to the blue channel.
     * Valid values are integers between -100 and 100.
     */
    public final void setChromaticAberrationB(Integer value) {
        setRangedValue(value, CameraRawFields.CHROMATIC_ABERRATION_B, "ChromaticAberrationB", -100, 100);
    }

    /**
     * Changes the chromatic aberration compensation applied to the red channel.
     * Valid values are integers between -100 and 100.
     */
    public final Integer getChromaticAberrationR() {
        return getIntValue(CameraRawFields.CHROMATIC_ABERRATION_R);
    }

    /**
     * Changes the chromatic aberration compensation applied to the red channel.
     * Valid values are integers between -100 and 100.
     */
    public final void setChromaticAberrationR(Integer value) {
        setRangedValue(value, CameraRawFields.CHROMATIC_ABERRATION_R, "ChromaticAberrationR", -100, 100);
    }

    /**
     * Adjusts the color noise reduction in a raster image.
     * Valid values are integers between 0 and 100.
     */
    public final Integer getColorNoiseReduction() {
        return getIntValue(CameraRawFields.COLOR_NOISE_REDUCTION);
    }

    /**
     * Adjusts the color noise reduction in a raster image.
     * Valid values are integers between 0 and 100.
     */
    public final void setColorNoiseReduction(Integer value) {
        setRangedValue(value, CameraRawFields.COLOR_NOISE_REDUCTION, "ColorNoiseReduction", 0, 100);
    }

    /**
     * Adjusts the difference in relative brightness of the captured scene and the window size being used.
     * Valid values are integers between -50 and 100.
     */
    public final Integer getContrast() {
        return getIntValue(CameraRawFields.CONTRAST);
    }

    /**
     * Adjusts the difference in relative brightness of the captured scene and the window size being used.
     * Valid values are integers between -50 and 100.
     */
    public final void setContrast(Integer value) {
        // Contrast is asymmetric, -50..100, so a mirrored negative value like -80 is outside the
        // bounds passed here.
        setRangedValue(value, CameraRawFields.CONTRAST, "Contrast", -50, 100);
    }

    /**
     * Valid values:
     * 0 = pixels
     * 1 = inches.
     */
    public final int getCropUnits() {
        // An absent CropUnits reads as 0, so "not set" and "pixels" cannot be told apart from this
        // getter.
        return ValueHelper.getOrDefault(getIntValue(CameraRawFields.CROP_UNITS), 0);
    }

    /**
     * Valid values:
     * 0 = pixels
     * 1 = inches.
     */
    public final void setCropUnits(int value) {
        // Not range-checked: any int, not only 0 or 1, is stored as given.
        setIntValue(CameraRawFields.CROP_UNITS, value);
    }

    /**
     * Modifies green hues or cools/warms the light source.
     * Valid values are integers between -100 and 100.
     */
    public final Integer getGreenHue() {
        return getIntValue(CameraRawFields.GREEN_HUE);
    }

    /**
     * Modifies green hues or cools/warms the light source.
     * Valid values are integers between -100 and 100.
     */
    public final void setGreenHue(Integer value) {
        setRangedValue(value, CameraRawFields.GREEN_HUE, "GreenHue", -100, 100);
    }

    /**
     * Strengthens or lessens the green color.
     * Valid values are integers between -100 and 100.
     */
    public final Integer getGreenSaturation() {
        return getIntValue(CameraRawFields.GREEN_SATURATION);
    }

    /**
     * Strengthens or lessens the green color.
     * Valid values are integers between -100 and 100.
     */
    public final void setGreenSaturation(Integer value) {
        setRangedValue(value, CameraRawFields.GREEN_SATURATION, "GreenSaturation", -100, 100);
    }

    /**
     * A camera raw file is cropped.
     * Valid values:
     * False means no pixels are cropped.
     * True means one or more pixels are cropped.
     */
    public final boolean hasCrop() {
        // The getter and setter names differ, hasCrop and setCrop, but both act on HAS_CROP.
        return getBoolValue(CameraRawFields.HAS_CROP);
    }

    /**
     * A camera raw file is cropped.
     * Valid values:
     * False means no pixels are cropped.
     * True means one or more pixels are cropped.
     */
    public final void setCrop(boolean value) {
        setBoolValue(CameraRawFields.HAS_CROP, value);
    }

    /**
     * A file contains additional settings within the file for Camera Raw to process.
     * Valid values:
     * False means no settings.
     * True means one or more settings are contained in the file.
     */
    public final boolean hasSettings() {
        // The getter and setter names differ, hasSettings and setSettings, but both act on
        // HAS_SETTINGS.
        return getBoolValue(CameraRawFields.HAS_SETTINGS);
    }

    /**
     * A file contains additional settings within the file for Camera Raw to process.
     * Valid values:
     * False means no settings.
     * True means one or more settings are contained in the file.
     */
    public final void setSettings(boolean value) {
        setBoolValue(CameraRawFields.HAS_SETTINGS, value);
    }

    /**
     * Changes how the raster image smooths colors.
     * Valid values are integers between 0 and 100.
     */
    public final Integer getLuminanceSmoothing() {
        return getIntValue(CameraRawFields.LUMINANCE_SMOOTHING);
    }

    /**
     * Changes how the raster image smooths colors.
     * Valid values are integers between 0 and 100.
     */
    public final void setLuminanceSmoothing(Integer value) {
        setRangedValue(value, CameraRawFields.LUMINANCE_SMOOTHING, "LuminanceSmoothing", 0, 100);
    }

    /**
     * The name of an original raw file.
     */
    public final String getRawFileName() {
        return getString(CameraRawFields.RAW_FILE_NAME);
    }

    /**
     * The name of an original raw file.
     */
    public final void setRawFileName(String value) {
        setTextValue(CameraRawFields.RAW_FILE_NAME, value);
    }

    /**
     * Modifies red hues or cools/warms the light source.
     * Valid values are integers between -100 and 100.
     */
    public final Integer getRedHue() {
        return getIntValue(CameraRawFields.RED_HUE);
    }

    /**
     * Modifies red hues or cools/warms the light source.
     * Valid values are integers between -100 and 100.
     */
    public final void setRedHue(Integer value) {
        setRangedValue(value, CameraRawFields.RED_HUE, "RedHue", -100, 100);
    }

    /**
     * Strengthens or lessens the red color.
     * Valid values are integers between -100 and 100.
     */
    public final Integer getRedSaturation() {
        return getIntValue(CameraRawFields.RED_SATURATION);
    }

    /**
     * Strengthens or lessens the red color.
     * Valid values are integers between -100 and 100.
     */
    public final void setRedSaturation(Integer value) {
        setRangedValue(value, CameraRawFields.RED_SATURATION, "RedSaturation", -100, 100);
    }

    /**
     * Strengthens or lessens a color.
     * Valid values are integers between -100 and 100.
     */
    public final Integer getSaturation() {
        return getIntValue(CameraRawFields.SATURATION);
    }

    /**
     * Strengthens or lessens a color.
     * Valid values are integers between -100 and 100.
     */
    public final void setSaturation(Integer value) {
        setRangedValue(value, CameraRawFields.SATURATION, "Saturation", -100, 100);
    }

    /**
     * Lightens or darkens the dark areas of an image.
     * Valid values are integers between 0 and 100.
     */
    public final Integer getShadows() {
        return getIntValue(CameraRawFields.SHADOWS);
    }

    /**
     * Lightens or darkens the dark areas of an image.
     * Valid values are integers between 0 and 100.
     */
    public final void setShadows(Integer value) {
        setRangedValue(value, CameraRawFields.SHADOWS, "Shadows", 0, 100);
    }

    /**
     * Changes the green and magenta balance in the dark areas of an image.
     * Valid values are integers between -100 and 100.
     */
    public final Integer getShadowTint() {
        return getIntValue(CameraRawFields.SHADOW_TINT);
    }

    /**
     * Changes the green and magenta balance in the dark areas of an image.
     * Valid values are integers between -100 and 100.
     */
    public final void setShadowTint(Integer value) {
        setRangedValue(value, CameraRawFields.SHADOW_TINT, "ShadowTint", -100, 100);
    }

    /**
     * Adjusts the raster image detail.
     * Valid values are integers between 0 and 100.
     */
    public final Integer getSharpness() {
        return getIntValue(CameraRawFields.SHARPNESS);
    }

    /**
     * Adjusts the raster image detail.
     * Valid values are integers between 0 and 100.
     */
    public final void setSharpness(Integer value) {
        setRangedValue(value, CameraRawFields.SHARPNESS, "Sharpness", 0, 100);
    }

    /**
     * The color temperature represents the color of a white light source.
     * Valid values are integers between 2000 and 50000.
     */
    public final Integer getTemperature() {
        return getIntValue(CameraRawFields.TEMPERATURE);
    }

    /**
     * The color temperature represents the color of a white light source.
     * Valid values are integers between 2000 and 50000.
     */
    public final void setTemperature(Integer value) {
        // Temperature bounds are 2000..50000 rather than the -100..100 used for the colour
        // sliders.
        setRangedValue(value, CameraRawFields.TEMPERATURE, "Temperature", 2000, 50000);
    }

    /**
     * The green and magenta balance in a light source.
     * Valid values are integers between -150 and 150.
     */
    public final Integer getTint() {
        return getIntValue(CameraRawFields.TINT);
    }

    /**
     * The green and magenta balance in a light source.
     * Valid values are integers between -150 and 150.
     */
    public final void setTint(Integer value) {
        // Tint accepts -150..150, a wider span than the hue and saturation setters.
        setRangedValue(value, CameraRawFields.TINT, "Tint", -150, 150);
    }

    /**
     * The version of the Camera Raw plug-in snapshot.
     */
    public final String getVersion() {
        return getString(CameraRawFields.VERSION);
    }

    /**
     * The version of the Camera Raw plug-in snapshot.
     */
    public final void setVersion(String value) {
        setTextValue(CameraRawFields.VERSION, value);
    }

    /**
     * Sets the amount of vignetting correction for a raster image.
     * Valid values are integers between -100 and 100.
     */
    public final Integer getVignetteAmount() {
        return getIntValue(CameraRawFields.VIGNETTE_AMOUNT);
    }

    /**
     * Sets the amount of vignetting correction for a raster image.
     * Valid values are integers between -100 and 100.
     */
    public final void setVignetteAmount(Integer value) {
        setRangedValue(value, CameraRawFields.VIGNETTE_AMOUNT, "VignetteAmount", -100, 100);
    }

    /**
     * Sets the midpoint for vignetting corrections. The lower the value, the wider the effect.
     * Valid values are integers between 0 and 100.
     */
    public final Integer getVignetteMidpoint() {
        return getIntValue(CameraRawFields.VIGNETTE_MIDPOINT);
    }

    /**
     * Sets the midpoint for vignetting corrections. The lower the value, the wider the effect.
     * Valid values are integers between 0 and 100.
     */
    public final void setVignetteMidpoint(Integer value) {
        setRangedValue(value, CameraRawFields.VIGNETTE_MIDPOINT, "VignetteMidpoint", 0, 100);
    }

    /**
     * Gets whiteBalance from the XMP package.
     */
    public final String getWhiteBalance() {
        // Returns the stored text; setWhiteBalance writes the text of a WhiteBalance value, not
        // the object itself.
        return getString(CameraRawFields.WHITE_BALANCE);
    }

    @Override
    public void addValue(String name, String value) {
        // The four auto flags are sent to setXmpBoolean so their text is stored as XMP booleans;
        // every other name falls through to the base handling unchanged. The case numbers follow
        // the order of names in BOOLEAN_KEYS, so reordering that list changes which branch each
        // name takes.
        switch (BOOLEAN_KEYS.of(name)) {
            case 0: // "crs:AutoBrightness"
            case 1: // "crs:AutoContrast"
            case 2: // "crs:AutoExposure"
            case 3: // "crs:AutoShadows"
                setXmpBoolean(name, value);
                break;
            default:
                super.addValue(name, value);
                break;
        }
    }

    /**
     * Sets whiteBalance in the XMP package.
     */
    public final void setWhiteBalance(WhiteBalance whiteBalance) {
        // Null is refused up front because whiteBalance.getValue() below would otherwise fail
        // without naming the argument.
        if (whiteBalance == null) {
            throw new f_2("whiteBalance");
        }
        setTextValue(CameraRawFields.WHITE_BALANCE, whiteBalance.getValue());
    }

}
