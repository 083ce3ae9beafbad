package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.System.au;

/**
 * Each constant is built once at class load from the crs prefix and a local name that starts with
 * a colon. XML names are case-sensitive, so each local name must keep its exact spelling and case
 * to match stored properties.
 */
class CameraRawNames {
    /**
     * When true, indicates the Auto Brightness checkbox is checked.
     */
    public final static String  crsAutoBrightness = au.ar("crs", ":AutoBrightness");

    /**
     * When true, indicates the Auto Contrast checkbox is checked.
     */
    public final static String  crsAutoContrast = au.ar("crs", ":AutoContrast");

    /**
     * When true, indicates the Auto Exposure checkbox is checked.
     */
    public final static String  crsAutoExposure = au.ar("crs", ":AutoExposure");

    /**
     * When true, indicates the Auto Shadows checkbox is checked.
     */
    public final static String  crsAutoShadows = au.ar("crs", ":AutoShadows");

    /**
     * Blue hue adjustment.
     */
    public final static String  crsBlueHue = au.ar("crs", ":BlueHue");

    /**
     * Blue saturation adjustment.
     */
    public final static String  crsBlueSaturation = au.ar("crs", ":BlueSaturation");

    /**
     * Brightness adjustment.
     */
    public final static String  crsBrightness = au.ar("crs", ":Brightness");

    /**
     * Camera profile name.
     */
    public final static String  crsCameraProfile = au.ar("crs", ":CameraProfile");

    /**
     * Chromatic aberration B/Y adjustment.
     */
    public final static String  crsChromaticAberrationB = au.ar("crs", ":ChromaticAberrationB");

    /**
     * Chromatic aberration R/C adjustment.
     */
    public final static String  crsChromaticAberrationR = au.ar("crs", ":ChromaticAberrationR");

    /**
     * Color noise reduction adjustment.
     */
    public final static String  crsColorNoiseReduction = au.ar("crs", ":ColorNoiseReduction");

    /**
     * Contrast adjustment.
     */
    public final static String  crsContrast = au.ar("crs", ":Contrast");

    /**
     * The top border of the crop.
     */
    public final static String  crsCropTop = au.ar("crs", ":CropTop");

    /**
     * The left border of the crop.
     */
    public final static String  crsCropLeft = au.ar("crs", ":CropLeft");

    /**
     * The bottom border of the crop.
     */
    public final static String  crsCropBottom = au.ar("crs", ":CropBottom");

    /**
     * The right border of the crop.
     */
    public final static String  crsCropRight = au.ar("crs", ":CropRight");

    /**
     * The crop rotation angle.
     */
    public final static String  crsCropAngle = au.ar("crs", ":CropAngle");

    /**
     * The width of a cropped image.
     */
    public final static String  crsCropWidth = au.ar("crs", ":CropWidth");

    /**
     * The height of a cropped image.
     */
    public final static String  crsCropHeight = au.ar("crs", ":CropHeight");

    /**
     * The units for the cropping rectangle. 0 = pixels, 1 = inches, 2 = cm.
     */
    public final static String  crsCropUnits = au.ar("crs", ":CropUnits");

    /**
     * Exposure adjustment.
     */
    public final static String  crsExposure = au.ar("crs", ":Exposure");

    /**
     * Green hue adjustment.
     */
    public final static String  crsGreenHue = au.ar("crs", ":GreenHue");

    /**
     * Green saturation adjustment.
     */
    public final static String  crsGreenSaturation = au.ar("crs", ":GreenSaturation");

    /**
     * Set to true if an image has been cropped at any time.
     */
    public final static String  crsHasCrop = au.ar("crs", ":HasCrop");

    /**
     * Set to true if any non-default settings have been made to this image.
     */
    public final static String  crsHasSettings = au.ar("crs", ":HasSettings");

    /**
     * Luminance smoothing adjustment.
     */
    public final static String  crsLuminanceSmoothing = au.ar("crs", ":LuminanceSmoothing");

    /**
     * Name of the raw file in a sidecar .xmp file.
     */
    public final static String  crsRawFileName = au.ar("crs", ":RawFileName");

    /**
     * Red hue adjustment.
     */
    public final static String  crsRedHue = au.ar("crs", ":RedHue");

    /**
     * Red saturation adjustment.
     */
    public final static String  crsRedSaturation = au.ar("crs", ":RedSaturation");

    /**
     * Saturation adjustment.
     */
    public final static String  crsSaturation = au.ar("crs", ":Saturation");

    /**
     * Shadows adjustment.
     */
    public final static String  crsShadows = au.ar("crs", ":Shadows");

    /**
     * Shadows Tint adjustment.
     */
    public final static String  crsShadowTint = au.ar("crs", ":ShadowTint");

    /**
     * Sharpness adjustment.
     */
    public final static String  crsSharpness = au.ar("crs", ":Sharpness");

    /**
     * Color temperature setting.
     */
    public final static String  crsTemperature = au.ar("crs", ":Temperature");

    /**
     * Tint setting.
     */
    public final static String  crsTint = au.ar("crs", ":Tint");

    /**
     * An unordered array of pairs of numbers specifying the tone curve.
     */
    public final static String  crsToneCurve = au.ar("crs", ":ToneCurve");

    /**
     * Name of the user-applied tone curve.
     */
    public final static String  crsToneCurveName = au.ar("crs", ":ToneCurveName");

    /**
     * Camera Raw version number.
     */
    public final static String  crsVersion = au.ar("crs", ":Version");

    /**
     * Vignetting amount.
     */
    public final static String  crsVignetteAmount = au.ar("crs", ":VignetteAmount");

    /**
     * Vignetting midpoint.
     */
    public final static String  crsVignetteMidpoint = au.ar("crs", ":VignetteMidpoint");

    /**
     * The white balance setting.
     */
    public final static String  crsWhiteBalance = au.ar("crs", ":WhiteBalance");
}
