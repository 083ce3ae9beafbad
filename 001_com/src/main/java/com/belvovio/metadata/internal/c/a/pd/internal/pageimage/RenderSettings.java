package com.belvovio.metadata.internal.c.a.pd.internal.pageimage;

import com.belvovio.metadata.internal.c.a.pd.internal.devices.ColorTableOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.DeviceOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.DeviceOptionsRegistry;

/**
 * Class RenderSettings.
 **/
public abstract class RenderSettings extends DeviceOptions implements ColorTableOptions {

    /**
     * The resolution.
     */
    private float resolution = 96f;
    /**
     * The render quality.
     */
    private mathMode renderQuality = mathMode.HighQuality;
    /**
     * The text rendering mode.
     */
    private textMode textRenderingMode = textMode.AntiAliasGridFit;
    /**
     * The image interpolation mode.
     */
    private InterpolationMode imageInterpolation = InterpolationMode.HighQualityBicubic;
    /**
     * The color table.
     */
    private int[] colorTable;


    /**
     * Initializes a new instance of the RenderSettings class.
     */
    public RenderSettings() {
        // Each new settings object registers itself with the device options registry when built.
        DeviceOptionsRegistry.register(this, true);
    }

    /**
     * Gets the color table.
     *
     * @return the color table.
     */
    @Override
    public int[] getColorTable() {
        // Returns the stored array itself, so changes by the caller show here.
        return colorTable;
    }

    @Override
    public void setColorTable(int[] table) {
        // Stores the given reference without a copy; null is accepted.
        colorTable = table;
    }

    /**
     * Gets the resolution (DPI) used to render the drawing.
     *
     * @return the resolution DPI.
     */
    public float getResolution() {
        return resolution;
    }

    /**
     * No range check; zero or negative values are stored as given.
     */
    public void setResolution(float dpi) {
        resolution = dpi;
    }

    /**
     * Gets the quality (speed/rendering quality tradeoff) to use when drawing.
     *
     * @return a {@link mathMode}.
     */
    public mathMode getRenderQuality() {
        return renderQuality;
    }

    /**
     * Sets the quality (speed/rendering quality tradeoff) to use when drawing.
     *
     * @param quality a {@link mathMode}.
     */
    public void setRenderQuality(mathMode quality) {
        renderQuality = quality;
    }

    /**
     * Gets a value specifying how text is rendered.
     * The default value is {@link textMode#AntiAliasGridFit}.
     *
     * @return a {@link textMode}.
     */
    public textMode getTextRenderingMode() {
        return textRenderingMode;
    }

    /**
     * Sets a value specifying how text is rendered.
     *
     * @param mode a {@link textMode}.
     */
    public void setTextRenderingMode(textMode mode) {
        textRenderingMode = mode;
    }

    /**
     * Gets the image interpolation method to use when drawing.
     *
     * @return a {@link InterpolationMode}.
     */
    public InterpolationMode getImageInterpolation() {
        return imageInterpolation;
    }

    /**
     * Sets the image interpolation method to use when drawing.
     *
     * @param interpolation a {@link InterpolationMode}.
     */
    public void setImageInterpolation(InterpolationMode interpolation) {
        imageInterpolation = interpolation;
    }

    /**
     * Gets the name of the output type.
     *
     * @return the type name
     */
    abstract String getTypeName();

    /**
     * Gets the id of the output type.
     *
     * @return the type id
     */
    abstract int getTypeId();

    /**
     * Maps quality to a fixed integer code; any unlisted value gives 0, the same as Default.
     */
    static int mapQuality(mathMode quality) {
        switch (quality) {
            case Default:
                return 0;
            case HighSpeed:
                return 1;
            case HighQuality:
                return 2;
            case None:
                return 3;
            case AntiAlias:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Maps text mode to a code from 0 to 5; an unlisted value gives 0, like SystemDefault.
     */
    static int mapTextMode(textMode mode) {
        switch (mode) {
            case SystemDefault:
                return 0;
            case SingleBitPerPixelGridFit:
                return 1;
            case SingleBitPerPixel:
                return 2;
            case AntiAliasGridFit:
                return 3;
            case AntiAlias:
                return 4;
            case ClearTypeGridFit:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Codes follow the declaration order, 0 for Default up to 7 for HighQualityBicubic; unknown
     * values give 0.
     */
    static int mapInterpolation(InterpolationMode interpolation) {
        switch (interpolation) {
            case Default:
                return 0;
            case Low:
                return 1;
            case High:
                return 2;
            case Bilinear:
                return 3;
            case Bicubic:
                return 4;
            case NearestNeighbor:
                return 5;
            case HighQualityBilinear:
                return 6;
            case HighQualityBicubic:
                return 7;
            default:
                return 0;
        }
    }

}
