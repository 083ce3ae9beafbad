/*
 * A null or identity transform returns the given visitor itself, so no per-point arithmetic is
 * added.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.transform;

import com.belvovio.metadata.internal.c.a.cd.internal.path.PathVisitor;

import java.awt.geom.AffineTransform;

public class TransformSinks {

    public static PathVisitor wrap(AffineTransform transform, PathVisitor sink) {
        return (transform == null || transform.isIdentity()) ? sink : new AffineTransformSink(sink, transform);
    }
}
