/*
 * Path-visitor type that the strokers implement; it declares nothing of its own.
 */
package com.belvovio.metadata.internal.stroke;

import com.belvovio.metadata.internal.core.drawing.elements.internal.paths.PathVisitor;

public interface StrokeSink extends PathVisitor
{
}
