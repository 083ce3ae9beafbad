package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

/**
 * WMF CIEXYZTRIPLE Object
 */
public class WmfCieXyzTriple
{
    /**
     * Instance of the WMF CIEXYZ object.
     */
    private WmfCieXyz blue = new WmfCieXyz();

    /**
     * Instance of the WMF CIEXYZ object.
     */
    private WmfCieXyz green = new WmfCieXyz();

    /**
     * Instance of the WMF CIEXYZ object.
     */
    private WmfCieXyz red = new WmfCieXyz();

    /**
     * Gets or sets a CIEXYZ that defines the red endpoint of a device's color space.
     */
    public WmfCieXyz getCiexyzRed()
    {
        return red;
    }

    public void setCiexyzRed(WmfCieXyz value)
    {
        // The setter calls CloneTo on the given value with the existing field as target and keeps
        // the same field object, while the getter returns that object itself, so edits through it
        // change this triple. Null throws NullPointerException.
        value.CloneTo(red);
    }

    /**
     * Gets or sets a CIEXYZ that defines the green endpoint of a device's color space.
     */
    public WmfCieXyz getCiexyzGreen()
    {
        return green;
    }

    public void setCiexyzGreen(WmfCieXyz value)
    {
        value.CloneTo(green);
    }

    /**
     * Gets or sets a CIEXYZ that defines the blue endpoint of a device's color space.
     */
    public WmfCieXyz getCiexyzBlue()
    {
        return blue;
    }

    public void setCiexyzBlue(WmfCieXyz value)
    {
        value.CloneTo(blue);
    }
}
