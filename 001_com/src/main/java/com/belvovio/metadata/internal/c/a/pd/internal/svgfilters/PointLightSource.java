/*
 * Models a light at a fixed point. The colour goes to the base class as a packed ARGB int, and
 * getDirection computes, for each surface point, the normalized vector from that point to the
 * stored position.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgfilters;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class PointLightSource extends LightSource
{
    private float lightX;
    private float lightY;
    private float lightZ;

    public PointLightSource(float x, float y, float z, Color2 color)
    {
        super(color.toArgb());
        this.lightX = x;
        this.lightY = y;
        this.lightZ = z;
    }

    @Override
    public boolean isPointLight()
    {
        // Returns true for this point source.
        return true;
    }

    // unit vector from the surface point towards the light
    @Override
    public void getDirection(float x, float y, float z, float[] coeffs)
    {
        coeffs[0] = this.lightX - x;
        coeffs[1] = this.lightY - y;
        coeffs[2] = this.lightZ - z;
        float l = (float)MathHelper.sqrt(coeffs[0] * coeffs[0] + coeffs[1] * coeffs[1] + coeffs[2] * coeffs[2]);
        // When the surface point sits exactly on the light, the length is 0; the vector is then
        // left as all zeros instead of being divided.
        if (l > 0)
        {
            l = 1.0f / l;
            coeffs[0] *= l;
            coeffs[1] *= l;
            coeffs[2] *= l;
        }
    }
}
