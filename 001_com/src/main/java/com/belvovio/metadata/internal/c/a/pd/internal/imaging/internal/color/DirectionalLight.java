/*
 * A light with one fixed direction: a unit vector computed once from azimuth and elevation in
 * degrees, with the colour's components passed to RgbColorConverter. fillDirection and
 * convertBlock ignore their position and colour inputs and return that same vector for every
 * point.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;

public class DirectionalLight extends RgbColorConverter {
    private final float azimuth;
    private final float elevation;
    private final float dirX;
    private final float dirY;
    private final float dirZ;

    public DirectionalLight(float azimuth, float elevation, Color2 color) {
        super(color.toComponents());
        this.azimuth = azimuth;
        this.elevation = elevation;
        // The constant converts degrees to radians; elevation 90 gives a direction of (0, 0, 1)
        // whatever the azimuth.
        dirX = (float) MathUtils.cos(0.017453292519943295D * azimuth) * (float) MathUtils.cos(0.017453292519943295D * elevation);
        dirY = (float) MathUtils.sin(0.017453292519943295D * azimuth) * (float) MathUtils.cos(0.017453292519943295D * elevation);
        dirZ = (float) MathUtils.sin(0.017453292519943295D * elevation);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    public float getAzimuth() {
        return this.azimuth;
    }

    public float getElevation() {
        return this.elevation;
    }

    /**
     * dir must hold at least three elements; x, y and z are not read.
     */
    public void fillDirection(float x, float y, float z, float[] dir) {
        dir[0] = dirX;
        dir[1] = dirY;
        dir[2] = dirZ;
    }

    @Override
    public float[][] convertBlock(float r, float g, float b, int count, float[][] dest, float[][] destDirection) {
        float[][] result = destDirection;
        if (result == null)
        {
            // Every row references the one sharedDirection array, so writing into any row changes
            // all of them.
            result = new float[count][];
            float[] sharedDirection = new float[3];

            sharedDirection[0] = dirX;
            sharedDirection[1] = dirY;
            sharedDirection[2] = dirZ;
            for (int i = 0; i < count; i++) {
                result[i] = sharedDirection;
            }
        }
        else {
            // Existing rows are overwritten in place and each must hold at least three elements.
            for (int i = 0; i < count; i++) {
                result[i][0] = dirX;
                result[i][1] = dirY;
                result[i][2] = dirZ;
            }
        }
        return result;
    }
}
