package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/**
 * Each constant is built once at class load from the crs prefix and a local name that starts with
 * a colon. XML names are case-sensitive, so each local name must keep its exact spelling and case
 * to match stored properties.
 */
public class CameraRawNames {
    /**
     * When true, indicates the Auto Brightness checkbox is checked.
     */
    public final static String  crsAutoBrightness = StringHelper.concat("crs", ":AutoBrightness");

    /**
     * When true, indicates the Auto Contrast checkbox is checked.
     */
    public final static String  crsAutoContrast = StringHelper.concat("crs", ":AutoContrast");

    /**
     * When true, indicates the Auto Exposure checkbox is checked.
     */
    public final static String  crsAutoExposure = StringHelper.concat("crs", ":AutoExposure");

    /**
     * When true, indicates the Auto Shadows checkbox is checked.
     */
    public final static String  crsAutoShadows = StringHelper.concat("crs", ":AutoShadows");

    /**
     * Blue hue adjustment.
     */
    public final static String  crsBlueHue = StringHelper.concat("crs", ":BlueHue");

    /**
     * Blue saturation adjustment.
     */
    public final static String  crsBlueSaturation = StringHelper.concat("crs", ":BlueSaturation");

    /**
     * Brightness adjustment.
     */
    public final static String  crsBrightness = StringHelper.concat("crs", ":Brightness");

    /**
     * Camera profile name.
     */
    public final static String  crsCameraProfile = StringHelper.concat("crs", ":CameraProfile");

    /**
     * Chromatic aberration B/Y adjustment.
     */
    public final static String  crsChromaticAberrationB = StringHelper.concat("crs", ":ChromaticAberrationB");

    /**
     * Chromatic aberration R/C adjustment.
     */
    public final static String  crsChromaticAberrationR = StringHelper.concat("crs", ":ChromaticAberrationR");

    /**
     * Color noise reduction adjustment.
     */
    public final static String  crsColorNoiseReduction = StringHelper.concat("crs", ":ColorNoiseReduction");

    /**
     * Contrast adjustment.
     */
    public final static String  crsContrast = StringHelper.concat("crs", ":Contrast");

    /**
     * The top border of the crop.
     */
    public final static String  crsCropTop = StringHelper.concat("crs", ":CropTop");

    /**
     * The left border of the crop.
     */
    public final static String  crsCropLeft = StringHelper.concat("crs", ":CropLeft");

    /**
     * The bottom border of the crop.
     */
    public final static String  crsCropBottom = StringHelper.concat("crs", ":CropBottom");

    /**
     * The right border of the crop.
     */
    public final static String  crsCropRight = StringHelper.concat("crs", ":CropRight");

    /**
     * The crop rotation angle.
     */
    public final static String  crsCropAngle = StringHelper.concat("crs", ":CropAngle");

    /**
     * The width of a cropped image.
     */
    public final static String  crsCropWidth = StringHelper.concat("crs", ":CropWidth");

    /**
     * The height of a cropped image.
     */
    public final static String  crsCropHeight = StringHelper.concat("crs", ":CropHeight");

    /**
     * The units for the cropping rectangle. 0 = pixels, 1 = inches, 2 = cm.
     */
    public final static String  crsCropUnits = StringHelper.concat("crs", ":CropUnits");

    /**
     * Exposure adjustment.
     */
    public final static String  crsExposure = StringHelper.concat("crs", ":Exposure");

    /**
     * Green hue adjustment.
     */
    public final static String  crsGreenHue = StringHelper.concat("crs", ":GreenHue");

    /**
     * Green saturation adjustment.
     */
    public final static String  crsGreenSaturation = StringHelper.concat("crs", ":GreenSaturation");

    /**
     * Set to true if an image has been cropped at any time.
     */
    public final static String  crsHasCrop = StringHelper.concat("crs", ":HasCrop");

    /**
     * Set to true if any non-default settings have been made to this image.
     */
    public final static String  crsHasSettings = StringHelper.concat("crs", ":HasSettings");

    /**
     * Luminance smoothing adjustment.
     */
    public final static String  crsLuminanceSmoothing = StringHelper.concat("crs", ":LuminanceSmoothing");

    /**
     * Name of the raw file in a sidecar .xmp file.
     */
    public final static String  crsRawFileName = StringHelper.concat("crs", ":RawFileName");

    /**
     * Red hue adjustment.
     */
    public final static String  crsRedHue = StringHelper.concat("crs", ":RedHue");

    /**
     * Red saturation adjustment.
     */
    public final static String  crsRedSaturation = StringHelper.concat("crs", ":RedSaturation");

    /**
     * Saturation adjustment.
     */
    public final static String  crsSaturation = StringHelper.concat("crs", ":Saturation");

    /**
     * Shadows adjustment.
     */
    public final static String  crsShadows = StringHelper.concat("crs", ":Shadows");

    /**
     * Shadows Tint adjustment.
     */
    public final static String  crsShadowTint = StringHelper.concat("crs", ":ShadowTint");

    /**
     * Sharpness adjustment.
     */
    public final static String  crsSharpness = StringHelper.concat("crs", ":Sharpness");

    /**
     * Color temperature setting.
     */
    public final static String  crsTemperature = StringHelper.concat("crs", ":Temperature");

    /**
     * Tint setting.
     */
    public final static String  crsTint = StringHelper.concat("crs", ":Tint");

    /**
     * An unordered array of pairs of numbers specifying the tone curve.
     */
    public final static String  crsToneCurve = StringHelper.concat("crs", ":ToneCurve");

    /**
     * Name of the user-applied tone curve.
     */
    public final static String  crsToneCurveName = StringHelper.concat("crs", ":ToneCurveName");

    /**
     * Camera Raw version number.
     */
    public final static String  crsVersion = StringHelper.concat("crs", ":Version");

    /**
     * Vignetting amount.
     */
    public final static String  crsVignetteAmount = StringHelper.concat("crs", ":VignetteAmount");

    /**
     * Vignetting midpoint.
     */
    public final static String  crsVignetteMidpoint = StringHelper.concat("crs", ":VignetteMidpoint");

    /**
     * The white balance setting.
     */
    public final static String  crsWhiteBalance = StringHelper.concat("crs", ":WhiteBalance");
}
