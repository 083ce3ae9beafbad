/*
 * Models a spot light at a fixed origin aimed at a fixed target. The constructor precomputes the
 * unit direction from origin to target and the cosine of the cone angle. For a point, illuminate
 * writes the unit vector toward the light and returns an intensity. The other illumination methods
 * scale that vector by the intensity, store the intensity as a fourth component, or do the latter
 * for a row of points stepped along x.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;

public class SpotLight extends RgbColorConverter {
    private final float originX;
    private final float originY;
    private final float originZ;
    private final float targetX;
    private final float targetY;
    private final float targetZ;
    private final float exponent;
    private final float coneAngle;
    /**
     * A point is lit only when its cosine exceeds this value; a 60-degree cone gives 0.5.
     */
    private final float cosCutoff;
    private final float[] direction = new float[3];

    public SpotLight(float originX, float originY, float originZ, float targetX, float targetY, float targetZ, float exponent, float coneAngle, Color2 color) {
        super(color.getColorSpace());
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
        this.exponent = exponent;
        this.coneAngle = coneAngle;
        // cone angle is given in degrees
        this.cosCutoff = (float) MathUtils.cos(coneAngle * 0.017453292519943295d);
        this.direction[0] = targetX - originX;
        this.direction[1] = targetY - originY;
        this.direction[2] = targetZ - originZ;
        // If origin equals target, the length is 0, invLength is infinite and every direction
        // component becomes NaN.
        float invLength = 1.0f / ((float) MathUtils.sqrt(
                this.direction[0] * this.direction[0] +
                this.direction[1] * this.direction[1] +
                this.direction[2] * this.direction[2]));

        this.direction[0] *= invLength;
        this.direction[1] *= invLength;
        this.direction[2] *= invLength;
    }

    public float illuminate(float x, float y, float z, float[] out) {
        float dx = originX - x;
        float dy = originY - y;
        float dz = originZ - z;

        float invDist = 1.0f / ((float) MathUtils.sqrt(dx * dx + dy * dy + dz * dz));
        float nx = dx * invDist;
        float ny = dy * invDist;
        float nz = dz * invDist;

        // The minus sign flips the point-to-light vector. This gives the cosine between the aim
        // direction and the ray from the light to the point, where 1 means on the axis.
        float cosAngle = -(nx * direction[0] + ny * direction[1] + nz * direction[2]);
        out[0] = nx;
        out[1] = ny;
        out[2] = nz;

        if (cosAngle <= cosCutoff) {
            return 0.0f;
        }

        // Repeated squaring raises cosCutoff / cosAngle to the 64th power, so the light fades to 0
        // at the cone edge. With cutoff 0.5, a point on the axis has ratio 0.5 and 0.5^64 ≈ 5e-20,
        // giving nearly full strength. At cosAngle 0.51 the ratio is about 0.98, whose 64th power
        // is about 0.28, so about 0.72 remains.
        float factor = cosCutoff / cosAngle;
        float factor2 = factor * factor;
        float factor4 = factor2 * factor2;
        float factor8 = factor4 * factor4;
        float factor16 = factor8 * factor8;
        float factor32 = factor16 * factor16;
        factor32 = 1.0f - factor32 * factor32;

        // The falloff is then multiplied by cosAngle to the power exponent, so larger exponents
        // dim off-axis points more.
        return factor32 * ((float) MathUtils.pow(cosAngle, exponent));
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    public float getOriginX() {
        return originX;
    }

    public float getOriginY() {
        return originY;
    }

    public float getOriginZ() {
        return originZ;
    }

    public float getTargetX() {
        return targetX;
    }

    public float getTargetY() {
        return targetY;
    }

    public float getTargetZ() {
        return targetZ;
    }

    public float getExponent() {
        return exponent;
    }

    public float getConeAngle() {
        return coneAngle;
    }

    public void illuminateScaled(float x, float y, float z, float[] out) {
        float intensity = illuminate(x, y, z, out);
        out[0] = out[0] * intensity;
        out[1] = out[1] * intensity;
        out[2] = out[2] * intensity;
    }

    public void illuminateAlpha(float x, float y, float z, float[] out) {
        // out needs at least four entries: the first three receive the direction and the fourth
        // the intensity.
        out[3] = illuminate(x, y, z, out);
    }

    /**
     * If out is null, a new count-by-4 array comes from FloatArrays.allocate. y stays fixed while
     * x advances by stepX per sample, and each sample's z is read from normals[i][3].
     */
    public float[][] illuminateRow(float x, float y, float stepX, int count, float[][] normals, float[][] out) {
        float[][] result = out;
        if (result == null) {
            result = FloatArrays.allocate(count, 4);
        }

        for (int i = 0; i < count; i++) {
            illuminateAlpha(x, y, normals[i][3], result[i]);
            x = x + stepX;
        }
        return result;
    }
}
