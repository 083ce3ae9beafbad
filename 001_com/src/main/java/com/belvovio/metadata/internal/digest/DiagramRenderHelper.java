/*
 * Renders a diagram into a target stream by creating a DiagramRenderer for the diagram, stream and
 * index and calling render once.
 */
package com.belvovio.metadata.internal.digest;

class DiagramRenderHelper {
    static void renderDiagram(Diagram diagram, com.belvovio.metadata.internal.digest.base.system.io.DataStream target, int index) throws Exception {
        com.belvovio.metadata.internal.digest.DiagramRenderer renderer = new com.belvovio.metadata.internal.digest.DiagramRenderer(diagram, target, index);
        renderer.render();
    }
}
