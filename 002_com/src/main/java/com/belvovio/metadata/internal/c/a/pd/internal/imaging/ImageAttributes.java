package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions.ColorMapExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions.ColorMatrixExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdi.GdiColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdiimaging.GdiImageAttributes;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.SerializableAttribute;

/**
 * Thin wrapper: every setter and clear method forwards to nativeAttributes, converting
 * ColorMatrix, ColorMap and Color values to their Gdi counterparts on the way. Overloads without
 * colorType leave the choice of color type to the native object.
 */
@SerializableAttribute
public final class ImageAttributes {
    /**
     * Public and final: the reference never changes, but callers can reach the native settings
     * directly and bypass this class.
     */
    public final GdiImageAttributes nativeAttributes = new GdiImageAttributes();

    /**
     * Specifies a color matrix to use for adjusting colors in subsequent rendering operations.
     *
     * @param newColorMatrix The newColorMatrix to be set.
     */
    public void setColorMatrix(ColorMatrix newColorMatrix) {
        // Only this overload rejects a null matrix before conversion; the colorType and flags
        // overloads hand their argument straight to ColorMatrixExtensions.
        if (newColorMatrix == null) {
            throw new ArgumentNullException("newColorMatrix");
        }

        // The native attributes receive the converted Gdi matrix, which is produced anew on every
        // call.
        this.nativeAttributes.setColorMatrix(ColorMatrixExtensions.toGdiColorMatrix(newColorMatrix));
    }

    /**
     * Specifies a color matrix to use for adjusting colors in subsequent rendering operations.
     *
     * @param newColorMatrix The newColorMatrix to be set.
     * @param colorType      The colorType to be set.
     */
    public void setColorMatrix(ColorMatrix newColorMatrix, int colorType) {
        // colorType is forwarded as given; this class does no range checking on it.
        this.nativeAttributes.setColorMatrix(ColorMatrixExtensions.toGdiColorMatrix(newColorMatrix), colorType);
    }

    /**
     * Specifies a color matrix to use for adjusting colors in subsequent rendering operations.
     *
     * @param newColorMatrix The newColorMatrix to be set.
     * @param colorType      The colorType to be set.
     * @param flags          The flags.
     */
    public void setColorMatrix(ColorMatrix newColorMatrix, int colorType, int flags) {
        // Flags are likewise forwarded unchanged; their meaning is left to the native attributes.
        this.nativeAttributes.setColorMatrix(ColorMatrixExtensions.toGdiColorMatrix(newColorMatrix), colorType, flags);
    }

    /**
     * Disables color matrix adjustment for subsequent rendering operations.
     */
    public void clearColorMatrix() {
        this.nativeAttributes.clearColorMatrix();
    }

    /**
     * Disables color matrix adjustment for subsequent rendering operations.
     *
     * @param colorType The colorType.
     */
    public void clearColorMatrix(int colorType) {
        this.nativeAttributes.clearColorMatrix(colorType);
    }

    /**
     * Specifies two color matrices for adjusting the colors of subsequent interpolated drawings.
     *
     * @param colorMatrix The colorMatrix.
     * @param grayMatrix  The grayMatrix.
     */
    public void setColorMatrices(ColorMatrix colorMatrix, ColorMatrix grayMatrix) {
        // Both matrices are converted independently, and neither is checked for null here.
        this.nativeAttributes.setColorMatrices(
                ColorMatrixExtensions.toGdiColorMatrix(colorMatrix),
                ColorMatrixExtensions.toGdiColorMatrix(grayMatrix));
    }

    /**
     * Specifies two color matrices for adjusting the colors of subsequent interpolated drawings.
     *
     * @param colorMatrix The colorMatrix.
     * @param grayMatrix  The grayMatrix.
     * @param colorType   The colorType.
     */
    public void setColorMatrices(ColorMatrix colorMatrix, ColorMatrix grayMatrix, int colorType) {
        this.nativeAttributes.setColorMatrices(
                ColorMatrixExtensions.toGdiColorMatrix(colorMatrix),
                ColorMatrixExtensions.toGdiColorMatrix(grayMatrix),
                colorType);
    }

    /**
     * Specifies two color matrices for adjusting the colors of subsequent interpolated drawings.
     *
     * @param colorMatrix The colorMatrix.
     * @param grayMatrix  The grayMatrix.
     * @param colorType   The colorType.
     * @param flags       The flags.
     */
    public void setColorMatrices(ColorMatrix colorMatrix, ColorMatrix grayMatrix, int colorType, int flags) {
        // All four arguments pass through; only the two matrices are converted.
        this.nativeAttributes.setColorMatrices(
                ColorMatrixExtensions.toGdiColorMatrix(colorMatrix),
                ColorMatrixExtensions.toGdiColorMatrix(grayMatrix),
                colorType,
                flags);
    }

    /**
     * Specifies a threshold value for subsequent rendering operations.
     *
     * @param threshold The threshold.
     */
    public void setThreshold(float threshold) {
        // The threshold is forwarded unvalidated; this class imposes no range on it.
        this.nativeAttributes.setThreshold(threshold);
    }

    /**
     * Specifies a threshold value for subsequent rendering operations.
     *
     * @param threshold The threshold.
     * @param colorType The colorType.
     */
    public void setThreshold(float threshold, int colorType) {
        this.nativeAttributes.setThreshold(threshold, colorType);
    }

    /**
     * Disables the threshold setting for subsequent rendering operations.
     */
    public void clearThreshold() {
        this.nativeAttributes.clearThreshold();
    }

    /**
     * Disables the threshold setting for subsequent rendering operations.
     *
     * @param colorType The colorType.
     */
    public void clearThreshold(int colorType) {
        this.nativeAttributes.clearThreshold(colorType);
    }

    /**
     * Specifies a gamma value for subsequent rendering operations.
     *
     * @param gamma The gamma.
     */
    public void setGamma(float gamma) {
        // Gamma is not range-checked here; zero or negative values go straight to the native
        // attributes.
        this.nativeAttributes.setGamma(gamma);
    }

    /**
     * Specifies a gamma value for subsequent rendering operations.
     *
     * @param gamma     The gamma.
     * @param colorType The colorType.
     */
    public void setGamma(float gamma, int colorType) {
        this.nativeAttributes.setGamma(gamma, colorType);
    }

    /**
     * Disables the gamma setting for subsequent rendering operations.
     */
    public void clearGamma() {
        this.nativeAttributes.clearGamma();
    }

    /**
     * Disables the gamma setting for subsequent rendering operations.
     *
     * @param colorType The colorType.
     */
    public void clearGamma(int colorType) {
        this.nativeAttributes.clearGamma(colorType);
    }

    /**
     * Sets the state of all color-adjustment settings to the identity state.
     */
    public void setNoOp() {
        // The identity state is set through a single native call; clearNoOp is its counterpart.
        this.nativeAttributes.setNoOp();
    }

    /**
     * Sets the state of all color-adjustment settings to the identity state.
     *
     * @param colorType The colorType.
     */
    public void setNoOp(int colorType) {
        this.nativeAttributes.setNoOp(colorType);
    }

    /**
     * Clears the color-adjustment settings.
     */
    public void clearNoOp() {
        this.nativeAttributes.clearNoOp();
    }

    /**
     * Clears the color-adjustment settings.
     *
     * @param colorType The colorType.
     */
    public void clearNoOp(int colorType) {
        this.nativeAttributes.clearNoOp(colorType);
    }

    /**
     * Specifies a range of colors to be used as the color key for subsequent rendering operations.
     *
     * @param colorLow  The colorLow.
     * @param colorHigh The colorHigh.
     */
    public void setColorKey(Color colorLow, Color colorHigh) {
        // The colors are reduced to ARGB ints here, so the stored key no longer depends on the
        // Color objects. A null colorLow or colorHigh throws NullPointerException at toArgb.
        this.nativeAttributes.setColorKey(GdiColor.fromArgb(colorLow.toArgb()),
                GdiColor.fromArgb(colorHigh.toArgb()));
    }

    /**
     * Specifies a range of colors to be used as the color key for subsequent rendering operations.
     *
     * @param colorLow  The colorLow.
     * @param colorHigh The colorHigh.
     * @param colorType The colorType.
     */
    public void setColorKey(Color colorLow, Color colorHigh, int colorType) {
        // The same ARGB conversion and null behavior apply as in the overload above, with
        // colorType passed along.
        this.nativeAttributes.setColorKey(GdiColor.fromArgb(colorLow.toArgb()),
                GdiColor.fromArgb(colorHigh.toArgb()), colorType);
    }

    /**
     * Disables the color-key setting for subsequent rendering operations.
     */
    public void clearColorKey() {
        this.nativeAttributes.clearColorKey();
    }

    /**
     * Disables the color-key setting for subsequent rendering operations.
     *
     * @param colorType The colorType.
     */
    public void clearColorKey(int colorType) {
        this.nativeAttributes.clearColorKey(colorType);
    }

    /**
     * Specifies whether the red, green, blue, or alpha channel is associated with a 32bpp image.
     *
     * @param channelFlags The channelFlags.
     */
    public void setOutputChannel(int channelFlags) {
        // channelFlags is forwarded unchanged, with no validation in this class.
        this.nativeAttributes.setOutputChannel(channelFlags);
    }

    /**
     * Specifies whether the red, green, blue, or alpha channel is associated with a 32bpp image.
     *
     * @param channelFlags The channelFlags.
     * @param colorType    The colorType.
     */
    public void setOutputChannel(int channelFlags, int colorType) {
        this.nativeAttributes.setOutputChannel(channelFlags, colorType);
    }

    /**
     * Disables the channel setting.
     */
    public void clearOutputChannel() {
        this.nativeAttributes.clearOutputChannel();
    }

    /**
     * Disables the channel setting.
     *
     * @param colorType The colorType.
     */
    public void clearOutputChannel(int colorType) {
        this.nativeAttributes.clearOutputChannel(colorType);
    }

    /**
     * Specifies an output color profile from a color profile file.
     *
     * @param iccProfileFilePath The ICC profile file path.
     */
    public void setOutputChannelColorProfile(String iccProfileFilePath) {
        // The path string is passed on as given; this method itself neither opens nor checks the
        // file.
        this.nativeAttributes.setOutputChannelColorProfile(iccProfileFilePath);
    }

    /**
     * Specifies an output color profile from a color profile file.
     *
     * @param iccProfileFilePath The ICC profile file path.
     * @param colorType          The colorType.
     */
    public void setOutputChannelColorProfile(String iccProfileFilePath, int colorType) {
        this.nativeAttributes.setOutputChannelColorProfile(iccProfileFilePath, colorType);
    }

    /**
     * Disables the color-profile setting.
     */
    public void clearOutputChannelColorProfile() {
        this.nativeAttributes.clearOutputChannelColorProfile();
    }

    /**
     * Disables the color-profile setting.
     *
     * @param colorType The colorType.
     */
    public void clearOutputChannelColorProfile(int colorType) {
        this.nativeAttributes.clearOutputChannelColorProfile(colorType);
    }

    /**
     * Specifies multiple pairs of remap colors to be used for subsequent rendering operations.
     *
     * @param map The map.
     */
    public void setRemapTable(ColorMap[] map) {
        // No null check happens here; the array goes straight to
        // ColorMapExtensions.toGdiColorMaps.
        this.nativeAttributes.setRemapTable(ColorMapExtensions.toGdiColorMaps(map));
    }

    /**
     * Specifies multiple pairs of remap colors to be used for subsequent rendering operations.
     *
     * @param map       The map.
     * @param colorType The colorType.
     */
    public void setRemapTable(ColorMap[] map, int colorType) {
        this.nativeAttributes.setRemapTable(ColorMapExtensions.toGdiColorMaps(map), colorType);
    }

    /**
     * Clears the remap colors of the image attributes.
     */
    public void clearRemapTable() {
        this.nativeAttributes.clearRemapTable();
    }

    /**
     * Clears the remap colors of the image attributes.
     *
     * @param colorType The colorType.
     */
    public void clearRemapTable(int colorType) {
        this.nativeAttributes.clearRemapTable(colorType);
    }

    /**
     * Sets the brushremaptable.
     * Sets the remap table for brush objects.
     * Specifies multiple pairs of remap colors to be used for subsequent filling operations involving brushes.
     *
     * @param map The map.
     */
    public void setBrushRemapTable(ColorMap[] map) {
        // This uses a different native method than setRemapTable, and it has no colorType
        // overload.
        this.nativeAttributes.setBrushRemapTable(ColorMapExtensions.toGdiColorMaps(map));
    }

    /**
     * Clears the brushremaptable.
     */
    public void clearBrushRemapTable() {
        this.nativeAttributes.clearBrushRemapTable();
    }

    /**
     * Specifies how bitmaps or metafiles that lie outside the target rectangle are tiled. This is used for the subsequent rendering of a textured rectangle or ellipse.
     *
     * @param wrapMode The wrapMode.
     */
    public void setWrapMode(int wrapMode) {
        this.nativeAttributes.setWrapMode(wrapMode);
    }

    /**
     * Specifies how bitmaps or metafiles that lie outside the target rectangle are tiled. This is used for the subsequent rendering of a textured rectangle or ellipse.
     *
     * @param wrapMode The wrapMode.
     * @param color    The color.
     */
    public void setWrapMode(int wrapMode, Color color) {
        // The color is converted through its ARGB int, so a null color throws NullPointerException
        // at toArgb.
        this.nativeAttributes.setWrapMode(wrapMode, GdiColor.fromArgb(color.toArgb()));
    }

    /**
     * Sets the wraptype.
     * Specifies how bitmaps or metafiles that lie outside the target rectangle are tiled. This is used for the subsequent rendering of a textured rectangle or ellipse.
     *
     * @param wrapMode The wrapMode.
     * @param color    The color.
     * @param clamp    the flag that indicates whether clamp ot not.
     */
    public void setWrapMode(int wrapMode, Color color, boolean clamp) {
        // Clamp is forwarded as given, alongside the converted color.
        this.nativeAttributes.setWrapMode(wrapMode, GdiColor.fromArgb(color.toArgb()), clamp);
    }
}
