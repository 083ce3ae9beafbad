package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/// <summary>
/// Represent resolution setting of an image.
/// </summary>
public class ResolutionSetting
{
    private double horizontalResolution;
    private double verticalResolution;

    /**
     * The default constructor leaves both resolutions at 0.0.
     */
    public ResolutionSetting()
    {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ResolutionSetting"/> class.
    /// </summary>
    /// <param name="horizontalResolution">The horizontal resolution.</param>
    /// <param name="verticalResolution">The vertical resolution.</param>
    public ResolutionSetting(double horizontalResolution, double verticalResolution)
    {
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;
    }

    /// <summary>
    /// Gets or sets the horizontal resolution.
    /// </summary>
    /// <value>
    /// The horizontal resolution.
    /// </value>
    public double getHorizontalResolution()
    {
        return this.horizontalResolution;
    }

    /**
     * No range check; zero or negative values are stored as given.
     */
    public void setHorizontalResolution(double value)
    {
            this.horizontalResolution = value;
        }

    /// <summary>
    /// Gets or sets the vertical resolution.
    /// </summary>
    /// <value>
    /// The vertical resolution.
    /// </value>
    public double getVerticalResolution()
    {
        return this.verticalResolution;
    }

    public void setVerticalResolution(double value)
    {
            this.verticalResolution = value;
        }
}
