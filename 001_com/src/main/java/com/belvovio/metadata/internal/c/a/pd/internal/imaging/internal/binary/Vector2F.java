/*
 * Immutable two-dimensional float vector: each operation returns a scalar or a new Vector2F.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

public class Vector2F {
    public final float x;

    public final float y;

    public Vector2F( float x, float y ) {
        this.x = x;
        this.y = y;
    }

    public static float dot( final Vector2F a, final Vector2F b ) {
        return a.x * b.x + a.y * b.y;
    }

    public final float length() {
        return (float) MathUtils.sqrt(x * x + y * y);
    }

    public final float angle() {
        return (float) MathUtils.atan2(y, x);
    }

    public final float angleTo( Vector2F value ) {
        // The cosine of the angle between the vectors is dot / (|a| |b|); for (1, 0) and (0, 1)
        // that is 0, whose arc cosine is π/2. A zero-length vector makes the quotient NaN or
        // infinite, and NaN is returned.
        float result = dot(this, value) / (this.length() * value.length());

        if (FloatFormatter.isNaN(result) || FloatFormatter.isInfinite(result))
            return Float.intBitsToFloat(0x7fc00000);
        else
            return (float) MathUtils.acos(result);
    }

    public final Vector2F negate() {
        return new Vector2F(-x, -y);
    }

    public final Vector2F rotate( float angle, float length ) {
        // The result has the given length whatever this vector's length; only this vector's
        // direction is used.
        float theta = this.angle() + angle;
        return new Vector2F(length * (float) MathUtils.cos(theta), length * (float) MathUtils.sin(theta));
    }
}
