/*
 * Computes a lit color for a light at a stored position and weakens it with distance. Both
 * evaluate overloads take the offset from n to position and pass normalizedOrSelf copies of it and
 * of v − n to computeLighting, along with one-element buffers. They then copy the three buffered
 * terms back, scale each by the attenuation factor and return ambient + diffuse + specular. The
 * overloads differ only in the first two values they forward.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry5;

public class Attenuator extends Filter {
    public Vector3 position = Vector3.unitZ().copy();
    /**
     * constantTerm, linearTerm and quadraticTerm are c, l and q in the factor 1 / (c + l·dist +
     * q·dist²); the defaults 1, 0, 0 give a factor of 1 at every distance.
     */
    public float constantTerm = 1.0f;
    public float linearTerm = 0.0f;
    public float quadraticTerm = 0.0f;

    public Attenuator(Vector3 position) {
        position.copyTo(this.position);
    }

    public static Vector3 evaluate(Attenuator f, Curve2 curve, Vector3 uvw, Vector3 n, Vector3 v) {
        Vector3 l = Vector3.subtract(f.position, n).copy();

        Vector3 ambient = new Vector3();
        Vector3 diffuse = new Vector3();
        Vector3 specular = new Vector3();

        // computeLighting gets one-element arrays so it can hand results back through slot 0;
        // whatever each slot holds afterwards is copied into the local vectors.
        Vector3[] aBuf = new Vector3[]{ambient};
        Vector3[] dBuf = new Vector3[]{diffuse};
        Vector3[] sBuf = new Vector3[]{specular};
        computeLighting(f, curve, uvw.copy(), l.normalizedOrSelf().copy(), Vector3.subtract(v, n).normalizedOrSelf().copy(), aBuf, dBuf, sBuf);
        aBuf[0].copyTo(ambient);
        dBuf[0].copyTo(diffuse);
        sBuf[0].copyTo(specular);

        float dist = l.length();

        // Example: c = 1, l = 0.5, q = 0 and dist = 2 give 1 / (1 + 1 + 0) = 0.5, which halves all
        // three terms.
        float A = 1.0f / (f.constantTerm + (f.linearTerm * dist) + (f.quadraticTerm * (dist * dist)));

        Vector3.multiply(ambient, A).copyTo(ambient);
        Vector3.multiply(diffuse, A).copyTo(diffuse);
        Vector3.multiply(specular, A).copyTo(specular);

        return Vector3.add(Vector3.add(ambient, diffuse), specular);
    }

    public static Vector3 evaluate(Attenuator f, Vector3 o, Vector3 d, Vector3 n, Vector3 v) {
        Vector3 l = Vector3.subtract(f.position, n).copy();

        Vector3 ambient = new Vector3();
        Vector3 diffuse = new Vector3();
        Vector3 specular = new Vector3();

        Vector3[] aBuf = new Vector3[]{ambient};
        Vector3[] dBuf = new Vector3[]{diffuse};
        Vector3[] sBuf = new Vector3[]{specular};
        computeLighting(f, o.copy(), d.copy(), l.normalizedOrSelf().copy(), Vector3.subtract(v, n).normalizedOrSelf().copy(), aBuf, dBuf, sBuf);
        aBuf[0].copyTo(ambient);
        dBuf[0].copyTo(diffuse);
        sBuf[0].copyTo(specular);

        float dist = l.length();

        float A = 1.0f / (f.constantTerm + (f.linearTerm * dist) + (f.quadraticTerm * (dist * dist)));

        Vector3.multiply(ambient, A).copyTo(ambient);
        Vector3.multiply(diffuse, A).copyTo(diffuse);
        Vector3.multiply(specular, A).copyTo(specular);

        return Vector3.add(Vector3.add(ambient, diffuse), specular);
    }
}
