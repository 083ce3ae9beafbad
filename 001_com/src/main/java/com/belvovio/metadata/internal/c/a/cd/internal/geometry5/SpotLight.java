/*
 * Shades a point with a spot light whose strength falls off with distance and with the angle away
 * from its axis. Both shade methods fetch ambient, diffuse and specular parts from
 * computeComponents or computeComponentsAt, scale all three by one factor and return their sum.
 * They differ only in their input: a Curve2 primitive or an explicit normal nn.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry5;

import com.belvovio.metadata.internal.arrays.MathUtils;

public class SpotLight extends Filter {
    /**
     * The shade methods treat this as the light's position: the vector to the light is axis minus
     * the shaded point.
     */
    public Vector3 axis;
    public Vector3 reverseAxis;
    /**
     * With the defaults 1, 0, 0 the distance factor is 1 at every distance.
     */
    public float constantAttenuation;
    public float linearAttenuation;
    public float quadraticAttenuation;
    /**
     * Cosines of cone angles; outerCutoff is set from the smaller angle, so it exceeds innerCutoff
     * and their difference is positive.
     */
    public float outerCutoff;
    public float innerCutoff;

    public SpotLight(Vector3 axis, Vector3 reverseAxis) {
        // Defaults are set first and then overwritten by copying the arguments into these fresh
        // vectors, so the light never shares the caller's instances.
        this.axis = Vector3.unitZ().copy(); this.reverseAxis = Vector3.negate(Vector3.unitZ()).copy(); this.constantAttenuation = 1; this.linearAttenuation = 0;
        this.quadraticAttenuation = 0;
        this.outerCutoff = (float) MathUtils.cos(0.2243994752564138); this.innerCutoff = (float) MathUtils.cos(0.2617993877991494);
        axis.copyTo(this.axis);
        reverseAxis.copyTo(this.reverseAxis);
    }

    /**
     * Keeps x in [min, max]; the shade methods use it to bound the cone factor to 0..1.
     */
    private static float clamp(float x, float min, float max) {
        if (x < min) return min;
        if (x > max) return max;
        return x;
    }
    public static Vector3 shade(SpotLight shader, Curve2 primitive, Vector3 i, Vector3 point, Vector3 origin) {
        Vector3 L = Vector3.subtract(shader.axis, point).copy();
        // normalizedOrSelf leaves a zero-length vector as it is, so a point exactly at the light
        // gives a zero direction and a dot product of 0.
        Vector3 Ln = L.normalizedOrSelf().copy();

        Vector3 ka = new Vector3(),
                kd = new Vector3(),
                ks = new Vector3();
        Vector3[] refKa = new Vector3[] { ka },
                refKd = new Vector3[] { kd },
                refKs = new Vector3[] { ks };
        // The three components come back through the one-element arrays and are read out straight
        // after the call.
        computeComponents(shader, primitive, i.copy(),
                Ln.copy(),
                Vector3.subtract(origin, point).normalizedOrSelf().copy(),
                refKa,
                refKd,
                refKs);
        ka = refKa[0];
        kd = refKd[0];
        ks = refKs[0];

        // Distance factor 1/(kc + kl*d + kq*d*d); e.g. kc=1, kl=0.1, kq=0 at d=10 gives 1/2 = 0.5.
        float distance = L.length(),
                c = 1 / (shader.constantAttenuation +
                        shader.linearAttenuation * distance +
                        shader.quadraticAttenuation * (distance * distance));

        // Cosine between the direction to the light and the normalized negation of reverseAxis.
        float angularAttenuation = Vector3.dot(Ln.copy(),
                Vector3.negate(shader.reverseAxis).normalizedOrSelf().copy()),
                delta = shader.outerCutoff - shader.innerCutoff;

        // With the default cutoffs of about 0.9749 and 0.9659, the span is about 0.0090; a cosine
        // of 0.97 gives (0.97-0.9659)/0.0090 ≈ 0.45. Cosines at or below innerCutoff give 0, and
        // at or above outerCutoff give 1.
        float spot = clamp((angularAttenuation - shader.innerCutoff) / delta, 0, 1);
        ka = Vector3.multiply(ka, c * spot);
        kd = Vector3.multiply(kd, c * spot);
        ks = Vector3.multiply(ks, c * spot);
        // All three components are scaled by the same distance and cone factor before they are
        // summed.
        return Vector3.add(Vector3.add(ka, kd), ks);
    }

    /**
     * Same attenuation and cone steps as shade, but takes the surface normal nn directly rather
     * than a Curve2 primitive.
     */
    public static Vector3 shadeAtPoint(SpotLight shader, Vector3 i, Vector3 nn, Vector3 point, Vector3 origin) {
        Vector3 L = Vector3.subtract(shader.axis, point).copy();
        Vector3 Ln = L.normalizedOrSelf().copy();

        Vector3 ka = new Vector3(),
                kd = new Vector3(),
                ks = new Vector3();
        Vector3[] refKa = new Vector3[] { ka },
                refKd = new Vector3[] { kd },
                refKs = new Vector3[] { ks };
        computeComponentsAt(shader, i.copy(), nn.copy(),
                Ln.copy(),
                Vector3.subtract(origin, point).normalizedOrSelf().copy(),
                refKa,
                refKd,
                refKs);
        ka = refKa[0];
        kd = refKd[0];
        ks = refKs[0];

        float distance = L.length(),
                c = 1 / (shader.constantAttenuation +
                        shader.linearAttenuation * distance +
                        shader.quadraticAttenuation * (distance * distance));

        float angularAttenuation = Vector3.dot(Ln.copy(),
                Vector3.negate(shader.reverseAxis).normalizedOrSelf().copy()),
                delta = shader.outerCutoff - shader.innerCutoff;

        float spot = clamp((angularAttenuation - shader.innerCutoff) / delta, 0, 1);
        ka = Vector3.multiply(ka, c * spot);
        kd = Vector3.multiply(kd, c * spot);
        ks = Vector3.multiply(ks, c * spot);
        return Vector3.add(Vector3.add(ka, kd), ks);
    }
}
