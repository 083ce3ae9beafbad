package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

/**
 * Exposure metadata including camera parameters.
 */
public class ExposureSettings {

    /**
     * Every field defaults to 0 and no setter checks its range, so 0 cannot be told apart from a
     * value that was never set.
     */
    private int exposure;
    private int aperture;
    private int iso;
    private int focalLength;
    private int whiteBalance;
    private int contrast;
    private int saturation;
    private int sharpness;
    private int brightness;
    private int hue;
    private int noise;

    /**
     * Gets exposure value.
     *
     * @return The exposure.
     */
    public int getExposure() {
        return exposure;
    }

    /**
     * Sets exposure value.
     *
     * @param exposure The exposure.
     */
    public void setExposure(int exposure) {
        // All setters store the value unchanged; any scaling or units are up to the code that
        // reads the value.
        this.exposure = exposure;
    }

    /**
     * Gets aperture value.
     *
     * @return The aperture.
     */
    public int getAperture() {
        return aperture;
    }

    /**
     * Sets aperture value.
     *
     * @param aperture The aperture.
     */
    public void setAperture(int aperture) {
        this.aperture = aperture;
    }

    /**
     * Gets ISO speed rating.
     *
     * @return The ISO.
     */
    public int getIso() {
        return iso;
    }

    /**
     * Sets ISO speed rating.
     *
     * @param iso The ISO value.
     */
    public void setIso(int iso) {
        this.iso = iso;
    }

    /**
     * Gets focal length.
     *
     * @return The focal length.
     */
    public int getFocalLength() {
        return focalLength;
    }

    /**
     * Sets focal length.
     *
     * @param focalLength The focal length.
     */
    public void setFocalLength(int focalLength) {
        this.focalLength = focalLength;
    }

    /**
     * Gets white balance.
     *
     * @return The white balance.
     */
    public int getWhiteBalance() {
        return whiteBalance;
    }

    /**
     * Sets white balance.
     *
     * @param whiteBalance The white balance.
     */
    public void setWhiteBalance(int whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    /**
     * Gets contrast level.
     *
     * @return The contrast.
     */
    public int getContrast() {
        return contrast;
    }

    /**
     * Sets contrast level.
     *
     * @param contrast The contrast.
     */
    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    /**
     * Gets saturation level.
     *
     * @return The saturation.
     */
    public int getSaturation() {
        return saturation;
    }

    /**
     * Sets saturation level.
     *
     * @param saturation The saturation.
     */
    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    /**
     * Gets sharpness level.
     *
     * @return The sharpness.
     */
    public int getSharpness() {
        return sharpness;
    }

    /**
     * Sets sharpness level.
     *
     * @param sharpness The sharpness.
     */
    public void setSharpness(int sharpness) {
        this.sharpness = sharpness;
    }

    /**
     * Gets brightness level.
     *
     * @return The brightness.
     */
    public int getBrightness() {
        return brightness;
    }

    /**
     * Sets brightness level.
     *
     * @param brightness The brightness.
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    /**
     * Gets hue adjustment.
     *
     * @return The hue.
     */
    public int getHue() {
        return hue;
    }

    /**
     * Sets hue adjustment.
     *
     * @param hue The hue.
     */
    public void setHue(int hue) {
        this.hue = hue;
    }

    /**
     * Gets noise level.
     *
     * @return The noise.
     */
    public int getNoise() {
        return noise;
    }

    /**
     * Sets noise level.
     *
     * @param noise The noise.
     */
    public void setNoise(int noise) {
        this.noise = noise;
    }
}
