package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 * Each constant is built once at class load from the crs prefix and a local name that starts with
 * a colon. XML names are case-sensitive, so each local name must keep its exact spelling and case
 * to match stored properties.
 */
public class CameraRawNames {
    /**
     * When true, indicates the Auto Brightness checkbox is checked.
     */
    public final static String  crsAutoBrightness = au.concat("crs", ":AutoBrightness");

    /**
     * When true, indicates the Auto Contrast checkbox is checked.
     */
    public final static String  crsAutoContrast = au.concat("crs", ":AutoContrast");

    /**
     * When true, indicates the Auto Exposure checkbox is checked.
     */
    public final static String  crsAutoExposure = au.concat("crs", ":AutoExposure");

    /**
     * When true, indicates the Auto Shadows checkbox is checked.
     */
    public final static String  crsAutoShadows = au.concat("crs", ":AutoShadows");

    /**
     * Blue hue adjustment.
     */
    public final static String  crsBlueHue = au.concat("crs", ":BlueHue");

    /**
     * Blue saturation adjustment.
     */
    public final static String  crsBlueSaturation = au.concat("crs", ":BlueSaturation");

    /**
     * Brightness adjustment.
     */
    public final static String  crsBrightness = au.concat("crs", ":Brightness");

    /**
     * Camera profile name.
     */
    public final static String  crsCameraProfile = au.concat("crs", ":CameraProfile");

    /**
     * Chromatic aberration B/Y adjustment.
     */
    public final static String  crsChromaticAberrationB = au.concat("crs", ":ChromaticAberrationB");

    /**
     * Chromatic aberration R/C adjustment.
     */
    public final static String  crsChromaticAberrationR = au.concat("crs", ":ChromaticAberrationR");

    /**
     * Color noise reduction adjustment.
     */
    public final static String  crsColorNoiseReduction = au.concat("crs", ":ColorNoiseReduction");

    /**
     * Contrast adjustment.
     */
    public final static String  crsContrast = au.concat("crs", ":Contrast");

    /**
     * The top border of the crop.
     */
    public final static String  crsCropTop = au.concat("crs", ":CropTop");

    /**
     * The left border of the crop.
     */
    public final static String  crsCropLeft = au.concat("crs", ":CropLeft");

    /**
     * The bottom border of the crop.
     */
    public final static String  crsCropBottom = au.concat("crs", ":CropBottom");

    /**
     * The right border of the crop.
     */
    public final static String  crsCropRight = au.concat("crs", ":CropRight");

    /**
     * The crop rotation angle.
     */
    public final static String  crsCropAngle = au.concat("crs", ":CropAngle");

    /**
     * The width of a cropped image.
     */
    public final static String  crsCropWidth = au.concat("crs", ":CropWidth");

    /**
     * The height of a cropped image.
     */
    public final static String  crsCropHeight = au.concat("crs", ":CropHeight");

    /**
     * The units for the cropping rectangle. 0 = pixels, 1 = inches, 2 = cm.
     */
    public final static String  crsCropUnits = au.concat("crs", ":CropUnits");

    /**
     * Exposure adjustment.
     */
    public final static String  crsExposure = au.concat("crs", ":Exposure");

    /**
     * Green hue adjustment.
     */
    public final static String  crsGreenHue = au.concat("crs", ":GreenHue");

    /**
     * Green saturation adjustment.
     */
    public final static String  crsGreenSaturation = au.concat("crs", ":GreenSaturation");

    /**
     * Set to true if an image has been cropped at any time.
     */
    public final static String  crsHasCrop = au.concat("crs", ":HasCrop");

    /**
     * Set to true if any non-default settings have been made to this image.
     */
    public final static String  crsHasSettings = au.concat("crs", ":HasSettings");

    /**
     * Luminance smoothing adjustment.
     */
    public final static String  crsLuminanceSmoothing = au.concat("crs", ":LuminanceSmoothing");

    /**
     * Name of the raw file in a sidecar .xmp file.
     */
    public final static String  crsRawFileName = au.concat("crs", ":RawFileName");

    /**
     * Red hue adjustment.
     */
    public final static String  crsRedHue = au.concat("crs", ":RedHue");

    /**
     * Red saturation adjustment.
     */
    public final static String  crsRedSaturation = au.concat("crs", ":RedSaturation");

    /**
     * Saturation adjustment.
     */
    public final static String  crsSaturation = au.concat("crs", ":Saturation");

    /**
     * Shadows adjustment.
     */
    public final static String  crsShadows = au.concat("crs", ":Shadows");

    /**
     * Shadows Tint adjustment.
     */
    public final static String  crsShadowTint = au.concat("crs", ":ShadowTint");

    /**
     * Sharpness adjustment.
     */
    public final static String  crsSharpness = au.concat("crs", ":Sharpness");

    /**
     * Color temperature setting.
     */
    public final static String  crsTemperature = au.concat("crs", ":Temperature");

    /**
     * Tint setting.
     */
    public final static String  crsTint = au.concat("crs", ":Tint");

    /**
     * An unordered array of pairs of numbers specifying the tone curve.
     */
    public final static String  crsToneCurve = au.concat("crs", ":ToneCurve");

    /**
     * Name of the user-applied tone curve.
     */
    public final static String  crsToneCurveName = au.concat("crs", ":ToneCurveName");

    /**
     * Camera Raw version number.
     */
    public final static String  crsVersion = au.concat("crs", ":Version");

    /**
     * Vignetting amount.
     */
    public final static String  crsVignetteAmount = au.concat("crs", ":VignetteAmount");

    /**
     * Vignetting midpoint.
     */
    public final static String  crsVignetteMidpoint = au.concat("crs", ":VignetteMidpoint");

    /**
     * The white balance setting.
     */
    public final static String  crsWhiteBalance = au.concat("crs", ":WhiteBalance");
}
