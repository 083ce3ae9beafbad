package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.v3.ImageSize;

/**
 * Defaults are weight 25, limit 1000 and empty dimensions. Nothing here sets enabled, so it stays
 * false.
 */
public class StrokeSettings extends SettingsBase implements IStrokeSettings
{
    private ImageSize dimensions = new ImageSize();

    /**
     * Gets the dimensions.
     * 
     * @return The dimensions.
     */
    ImageSize getDimensions()
    {
        return dimensions.copy();
    }

    /**
     * Sets the dimensions.
     * 
     * @param value The dimensions.
     */
    void setDimensions(ImageSize value)
    {
        // A null value throws NullPointerException.
        dimensions = value.copy();
    }

    private boolean enabled;

    /**
     * Gets a value indicating whether this <see cref="StrokeSettings"/> is enabled.
     * 
     * @return The value indicating if settings is enabled.
     */
    public final boolean isEnabled()
    {
        return enabled;
    }

    private int weight;

    /**
     * Gets the weight settings.
     * 
     * @return The weight.
     */
    public final int getWeight()
    {
        return weight;
    }

    /**
     * Sets the weight settings.
     * 
     * @param value The weight.
     */
    public final void setWeight(int value)
    {
        weight = value;
    }

    private int limit;

    /**
     * Gets the limit
     * 
     * @return The limit.
     */
    public final int getLimit()
    {
        return limit;
    }

    /**
     * Sets the limit.
     * 
     * @param value The limit.
     */
    public final void setLimit(int value)
    {
        limit = value;
    }

    /**
     * Initializes a new instance of the <see cref="StrokeSettings"/> class.
     */
    public StrokeSettings()
    {
        setWeight(25);
        setDimensions(ImageSize.EMPTY.copy());
        setLimit(1000);
    }
}
