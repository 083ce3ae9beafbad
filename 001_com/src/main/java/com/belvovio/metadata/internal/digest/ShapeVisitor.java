/*
 * Callback interface that receives one ShapeNode per visit call.
 */
package com.belvovio.metadata.internal.digest;

public interface ShapeVisitor {
    void visit(ShapeNode node);
}
